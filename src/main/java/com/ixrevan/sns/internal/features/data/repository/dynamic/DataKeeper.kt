/*
 * Caches one value of type T in a state flow and fills it by running a suspending fetcher on the
 * given scope and dispatcher. Under a mutex, concurrent update calls share one running fetch job,
 * and each caller joins it before reading the state. A fetch result becomes a success state; a
 * thrown error keeps the previous data with the error. setData and clear overwrite the state
 * directly.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.core.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Suppress("REDUNDANT_VISIBILITY_MODIFIER")
internal class DataKeeper<T : Any>(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val fetcher: suspend (name: Any?, T?) -> T?,
    private val key: String,
) {

    private val mutex = Mutex()
    /**
     * Last launched fetch; checked and replaced only under the mutex, but joined outside it.
     */
    private var updateJob: Job? = null
    private val state = MutableStateFlow<DataState<T>>(DataState.Initial())

    public val publicState: StateFlow<DataState<T>> = state

    public suspend fun refresh(force: Boolean, name: Any? = null): DataState<T> {
        return if (force || !state.value.hasData()) {
            Logger.d(key, "DataKeeper $key getAsResult, need to refresh, force=$force")
            update(name)
            // StateFlow.first returns the current value at once, so this is whatever the joined
            // job, or a later setData or clear, left.
            state.first()
        } else {
            state.value
        }
    }

    public suspend fun getOrThrow(force: Boolean, name: Any? = null): T? {
        return if (force || state.value.getDataOrNull() == null) {
            Logger.d(key, "DataKeeper $key getOrThrow, need to refresh, force=$force")
            update(name)
            state.first().getOrThrow()
        } else {
            state.value.getDataOrNull()
        }
    }

    public suspend fun update(name: Any? = null) {
        mutex.withLock {
            // A new update starts only when no job is running; otherwise the running one is awaited
            if ((updateJob == null || !updateJob!!.isActive) && (updateJob == null || updateJob!!.isCompleted)) {
                Logger.d(key, "DataKeeper $key Updating ...")
                updateJob = launchUpdate(name)
            } else {
                Logger.d(key, "DataKeeper $key refresh: waiting for existing update job to finish")
            }
        }
        // Joining outside the lock lets other callers reach the mutex and attach to this same job
        // while it runs.
        updateJob?.join()
    }

    public fun setData(data: T) {
        Logger.d(key, "DataKeeper $key Update")
        state.value = DataState.success(data)
    }

    private fun launchUpdate(name: Any?): Job {
        return scope.launch(dispatcher) {
            // Read before fetching so it is passed to the fetcher and kept in the error state if
            // the fetch throws.
            val old = state.value.getDataOrNull()
            try {
                val data = fetcher(name, old)
                state.value = DataState.success(data)
                Logger.d(key, "DataKeeper $key Updated")
            } catch (e: Throwable) {
                Logger.e(key, "DataKeeper $key Updating failed: ${e.message}")
                state.value = DataState.error(old, e)
            }
        }
    }

    public suspend fun refreshIfEmpty() {
        if (!state.value.hasData()) {
            Logger.d(key, "DataKeeper $key refreshIfEmpty, refreshing")
            update()
        } else {
            Logger.d(key, "DataKeeper $key refreshIfEmpty, no need to refresh")
        }
    }

    public fun clear() {
        Logger.d(key, "DataKeeper $key Cleared")
        state.value = DataState.Initial()
    }

}
