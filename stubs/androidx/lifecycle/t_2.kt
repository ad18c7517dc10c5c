// Stand-in for an obfuscated lifecycle-library lambda; kind 7 is the write actor's loop (ensureActive, receive, consume).
package androidx.lifecycle

import app.datastore.WriteActor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/** Kind 7: hands each queued message to the actor's consumer until none is pending. */
class t_2(private val actor: WriteActor, continuation: Any?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        do {
            actor.scope.ensureActive()
            actor.consume(actor.messages.receive())
        } while (actor.pending.value.decrementAndGet() != 0)
    }
}
