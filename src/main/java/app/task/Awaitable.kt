package app.task

/** Blocks until a pending job ends, and rethrows its failure. */
interface Awaitable {
    fun await()
}
