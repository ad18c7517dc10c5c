// Stand-in for an obfuscated lifecycle-library lambda; kind 3 is an awaitClose handler disposing its target.
package androidx.lifecycle

import kotlinx.coroutines.DisposableHandle

class e1_2(private val target: Any?, kind: Int) : () -> Unit {
    override fun invoke() = (target as DisposableHandle).dispose()
}
