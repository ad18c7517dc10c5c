package app.datastore

import java.io.IOException

/** Stored data that cannot be read. */
class StoreFailure(message: String?, cause: Throwable?) : IOException(message, cause)

/** Turns a storage failure into the data the store uses instead. */
interface FailureHandler {
    fun handle(failure: StoreFailure): Any?
}
