package app.work

import java.util.concurrent.CountDownLatch

/** The result slot of a background job: the finishing thread sets [error], then releases [signal]. */
class PendingResult {
    @JvmField
    val signal = CountDownLatch(1)

    @Volatile
    @JvmField
    var error: Throwable? = null
}
