/*
 * Runs one of several suspend bodies chosen by a mode number, so one class serves as the block for
 * DataStore reads, queued updates, file watching, channel sends, flow combination, layout
 * callbacks and a measurement source registration. Each secondary constructor fixes the mode and
 * places its arguments in the captured, savedValue and extra slots. invoke then casts the receiver
 * and those slots back to the types its branch expects. A mismatch between a constructor's slots
 * and the branch its mode reaches shows up only as a ClassCastException when the block is invoked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalCoroutinesApi::class, FlowPreview::class)

package app.datastore

import android.app.Activity
import android.net.Uri
import android.view.InputEvent
import executors.CallbackExecutor
import fileevents.FileEventForwarder
import forwarding.ChannelForwarder
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.combineInternal
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import layout.WindowLayoutSource
import measurement.MeasurementClient
import removal.CallbackRemoval

/**
 * Suspend block shared by several flows and actors; [mode] selects which body runs.
 */
class DataStoreCoroutine private constructor(
    val mode: Int,
    val captured: Any?,
    val savedValue: Any?,
    val extra: Any?,
) {
    /**
     * Mode 1 keeps the store in captured and the update function in savedValue, which is the
     * layout the mode 1 branch reads.
     */
    constructor(store: DataStoreImpl, block: suspend (Any?) -> Any?) : this(1, store, block, null)

    /**
     * The first argument lands in savedValue and the second in captured, the reverse of the
     * parameter order.
     */
    constructor(first: Any?, second: Any?, mode: Int) : this(mode, second, first, null)

    constructor(value: Any?, mode: Int) : this(mode, value, null, null)

    /**
     * Mode 8 has no branch of its own and is handled by the else branch.
     */
    constructor(client: MeasurementClient, uri: Uri, event: InputEvent) : this(8, event, client, uri)

    constructor(
        block: suspend CoroutineScope.(FlowCollector<Any?>) -> Unit,
        collector: FlowCollector<Any?>,
    ) : this(7, collector, block, null)

    constructor(flows: Array<Flow<Any?>>, transform: CombineTransform) : this(4, transform, flows, null)

    suspend operator fun invoke(receiver: Any?): Any? {
        when (mode) {
            0 -> {
                // Emits the initial data, then follows the cached state until it is final.
                val store = captured as DataStoreImpl
                val collector = receiver as FlowCollector<Any?>
                // The state read here decides whether a value is emitted at once, and its version
                // sets the threshold that the dropWhile step below uses.
                val startState = withContext(store.readContext.context, StoreBlock(store, null, 2)) as State
                if (startState is Data) {
                    collector.emit(startState.value)
                } else {
                    if (startState is UnInitialized) {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    if (startState is ReadException) {
                        throw startState.exception
                    }
                    if (startState is Final) {
                        return Unit
                    }
                }
                val stateFlow = store.cache.flow as MutableStateFlow<Any?>
                val started = stateFlow.onStart { StoreBlock(store, null, 0)(this) }
                val untilFinal = started.takeWhile(StatePredicateBlock(2, null, 0))
                // Only leading Data states no newer than the start state are dropped. For example,
                // after version 3 is emitted from a Data start state, cached states 3 then 4 yield
                // just 4, so the first value is not emitted twice.
                val afterStart = untilFinal.dropWhile { it is Data && it.version <= startState.version }
                val values = StateValueFlow(afterStart, 0)
                val tracked = values.onCompletion(CompletionBlock(store, null))
                collector.emitAll(tracked)
                return Unit
            }
            1 -> {
                // Queues an update on the write actor and waits for its result.
                val store = captured as DataStoreImpl
                val scope = receiver as CoroutineScope
                val ack = CompletableDeferred<Any?>(null)
                // The current cached state travels in the message together with the ack.
                val currentState = store.cache.currentState()
                val message = UpdateMessage(savedValue as suspend (Any?) -> Any?, ack, currentState, scope.coroutineContext)
                val actor = store.writeActor
                // trySend does not suspend. A closed channel rethrows its close cause, or a
                // ClosedSendChannelException if it has none, and any other failure is reported as
                // a failed check.
                val result = actor.messages.trySend(message)
                if (result.isClosed) {
                    throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
                }
                if (result.isFailure) {
                    throw IllegalStateException("Check failed.")
                }
                // Only the sender that raises the pending count from 0 launches the consumer. A
                // sender that sees 1 or more relies on the launch that was already made.
                if (actor.pending.value.getAndIncrement() == 0) {
                    actor.scope.launch(block = androidx.lifecycle.t_2(actor, null, 7))
                }
                // The caller suspends until the ack completes, and its value or exception becomes
                // the result of this call.
                return ack.await()
            }
            2 -> {
                // Watches the file's directory and signals changes until the channel closes.
                val producer = receiver as ProducerScope<Unit>
                val file = captured as File
                val listener = FileEventForwarder(3, file, producer)
                // Observers are keyed by the canonical path of the parent directory, so files in
                // one directory share one observer.
                val path = file.parentFile.canonicalFile.path
                // The lock guards the shared observer map and each listener set. Watching starts
                // only when the first listener joins an observer.
                synchronized(MulticastFileObserver.lock) {
                    val observers = MulticastFileObserver.observers
                    var existing = observers[path]
                    if (existing == null) {
                        existing = MulticastFileObserver(path)
                        observers[path] = existing
                    }
                    val observer = existing as MulticastFileObserver
                    observer.listeners.add(listener)
                    if (observer.listeners.size == 1) {
                        observer.startWatching()
                    }
                }
                val unregister = ObserverRemoval(0, path, listener)
                // One signal is sent right away so a collector reacts before any file event
                // arrives.
                producer.send(Unit)
                // When the channel closes, the removal built from the path and the listener is
                // disposed.
                producer.awaitClose { unregister.dispose() }
                return Unit
            }
            3 -> {
                // Sends the element and reports the outcome as a channel result.
                val channel = savedValue as SendChannel<Any?>
                // A failed send becomes a closed result that carries the exception, instead of
                // being rethrown.
                val result = runCatching { channel.send(captured) }
                return if (result.isSuccess) {
                    ChannelResult.success(Unit)
                } else {
                    ChannelResult.closed<Unit>(result.exceptionOrNull())
                }
            }
            4 -> {
                val collector = receiver as FlowCollector<Any?>
                val flows = savedValue as Array<Flow<Any?>>
                val transform = captured as CombineTransform
                // Each combination of the latest values from the flows passes through the
                // transform, and the transformed result is emitted.
                collector.combineInternal(flows, { null }, { emit(transform(it)) })
                return Unit
            }
            5 -> {
                // Registers a layout callback for the activity and removes it on close.
                val tracker = savedValue as WindowLayoutSource
                val producer = receiver as ProducerScope<Any?>
                val consumer = ChannelForwarder(producer, 2)
                // Updates from the backend reach the producer through the forwarder. The same
                // forwarder is passed to the removal that runs when the channel closes.
                tracker.backend.register(captured as Activity, CallbackExecutor(1), consumer)
                val unregister = CallbackRemoval(2, tracker, consumer)
                producer.awaitClose(unregister)
                return Unit
            }
            6 -> {
                val scope = receiver as CoroutineScope
                val collector = savedValue as FlowCollector<Any?>
                // The flow is collected in the given scope into a channel, and emitAll drains that
                // channel into the collector.
                val channel = (captured as Flow<Any?>).produceIn(scope)
                collector.emitAll(channel)
                return Unit
            }
            7 -> {
                val scope = receiver as CoroutineScope
                val block = savedValue as suspend CoroutineScope.(FlowCollector<Any?>) -> Unit
                // The block runs with the scope as its receiver and the stored collector as its
                // argument.
                block(scope, captured as FlowCollector<Any?>)
                return Unit
            }
            else -> {
                // Reached by mode 8: the client's api registers a source from the stored Uri and
                // InputEvent.
                val api = (savedValue as MeasurementClient).api
                api.registerSource(extra as Uri, captured as InputEvent)
                return Unit
            }
        }
    }
}
