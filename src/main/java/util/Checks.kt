/*
 * Throws IllegalArgumentException or IllegalStateException, without a message, when the condition
 * is false.
 */
package util

object Checks {
    fun checkArgument(ok: Boolean) {
        if (!ok) throw IllegalArgumentException()
    }

    fun checkState(ok: Boolean) {
        if (!ok) throw IllegalStateException()
    }
}
