// Stand-in for an obfuscated lifecycle-library lambda; kind 1 is the dropWhile predicate of the store's data flow.
package androidx.lifecycle

import app.datastore.DataState
import app.datastore.StoreState

/** Kind 1: true for data no newer than the start state [captured], which was already emitted. */
class u_2(private val captured: Any?, continuation: Any?, kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(item: Any?) = item is DataState && item.version <= (captured as StoreState).version
}
