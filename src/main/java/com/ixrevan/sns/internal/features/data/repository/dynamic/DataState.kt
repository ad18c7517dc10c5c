/*
 * A fetch result that is Initial, Success or Failure, where Failure keeps the earlier data beside
 * its error. Success and Failure may both hold null data, so hasData is false then as well as for
 * Initial.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

sealed class DataState<T : Any> {

    class Initial<T : Any> : DataState<T>()

    data class Success<T : Any>(val data: T?) : DataState<T>()

    /**
     * Keeps the data held before the failed fetch.
     */
    data class Failure<T : Any>(val data: T?, val error: Throwable) : DataState<T>()

    fun hasData() = getDataOrNull() != null

    fun getDataOrNull(): T? = when (this) {
        is Initial -> null
        is Success -> data
        is Failure -> data
    }

    /**
     * Throws the stored error even when earlier data is held; Initial gives null.
     */
    fun getOrThrow(): T? = if (this is Failure) throw error else getDataOrNull()

    companion object {
        fun <T : Any> success(data: T?): DataState<T> = Success(data)

        fun <T : Any> error(data: T?, error: Throwable): DataState<T> = Failure(data, error)
    }
}
