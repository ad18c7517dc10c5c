package app.datastore

import app.livechat.LiveChatBridge
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

typealias State = StoreState
typealias Data = DataState
typealias ReadException = ReadFailedState
typealias Final = FinalState
typealias UnInitialized = UninitializedState

/** The cache's state cell, as a flow of states. */
val LiveChatBridge.flow: Any? get() = delegate

/** Kind 2 reads the store's state (reading the file again first); kind 0 signs a collector on. */
class StoreBlock(private val store: DataStoreImpl, continuation: Any?, private val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? {
        if (kind == 0) return store.signOn()
        DataStoreImpl.reload(store, true)
        return store.cache.currentState()
    }
}

/** Signs a collector off when the data flow ends. */
class CompletionBlock(private val store: DataStoreImpl, continuation: Any?) : suspend (FlowCollector<Any?>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, cause: Throwable?) = store.signOff()
}

/** True until the state is final. */
class StatePredicateBlock(arity: Int, continuation: Any?, kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?) = state !is Final
}

/** The data of each state; a failed read is thrown. */
class StateValueFlow(upstream: Flow<Any?>, kind: Int) : Flow<Any?> by upstream.map({
    when (it) {
        is Data -> it.value
        is ReadException -> throw it.exception
        else -> throw IllegalStateException("Unexpected state: $it")
    }
})

/** Makes the one emitted value from the latest value of each combined flow, in flow order. */
fun interface CombineTransform : suspend (Array<Any?>) -> Any?
