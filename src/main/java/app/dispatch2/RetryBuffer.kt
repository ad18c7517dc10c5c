package app.dispatch2

/** Message ids waiting to be sent again after a failed send, and how often they went back in. */
object RetryBuffer {
    /** Server errors that never get better on retry. */
    val excludedCodes: Set<Int?> = setOf(501, 505)
    val retryableCodes: Set<Int?> = (500..599).toSet() + setOf(408, 429)
    var attempts = 0
    val pending = ArrayList<Int>()
}
