package app.flow

import kotlinx.coroutines.flow.MutableStateFlow

/** A thread-safe observable cell: its current value first, then each change. */
typealias StateCell<T> = MutableStateFlow<T>

object StateCells {
    fun <T> create(initial: T): StateCell<T> = MutableStateFlow(initial)
}
