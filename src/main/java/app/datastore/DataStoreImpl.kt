package app.datastore

import app.livechat.LiveChatBridge
import atomic.AtomicHolder
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A store of one string kept in [file]. [scope] runs the writes and the file watching; when it ends the
 * store is final.
 */
class DataStoreImpl(val file: File, private val scope: CoroutineScope) {
    val readContext = ReadContext(scope.coroutineContext.minusKey(Job))
    val cache = LiveChatBridge(15)
    val writeActor = WriteActor(scope) { write(it as UpdateMessage) }
    private var version = 0
    private var collectors = 0
    private var watch: Job? = null

    /** The current data, then each newer version until the store is final. */
    val data: Flow<Any?> = flow { DataStoreCoroutine(this@DataStoreImpl, 0)(this) }

    init {
        scope.coroutineContext[Job]?.invokeOnCompletion { e ->
            val cause = e ?: CancellationException("The store's scope has ended")
            cache.tryUpdate(FinalState(cause))
            writeActor.messages.close(cause)
            generateSequence { writeActor.messages.tryReceive().getOrNull() }
                .forEach { (it as UpdateMessage).ack.completeExceptionally(cause) }
        }
    }

    /** Stores [transform] of the current data and returns it. */
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any? =
        coroutineScope { DataStoreCoroutine(this@DataStoreImpl, transform)(this) }

    /** The first collector starts watching the file; each change reloads the cache. */
    @Synchronized
    fun signOn() {
        if (collectors++ == 0) {
            watch = scope.launch {
                channelFlow<Unit> { DataStoreCoroutine(file, 2)(this) }.conflate()
                    .collect(FlowCollectorAdapter(this@DataStoreImpl, 0))
            }
        }
    }

    /** The last collector leaving stops the watching. */
    @Synchronized
    fun signOff() {
        if (--collectors == 0) watch?.cancel()
    }

    private suspend fun write(message: UpdateMessage) {
        try {
            reload(this, true)
            val old = when (val state = cache.currentState()) {
                is DataState -> state.value
                is ReadFailedState -> throw state.exception
                is FinalState -> throw state.exception
                else -> throw IllegalStateException("Unexpected state: $state")
            }
            val new = withContext(message.callerContext) { message.transform(old) }
            if (new != old) synchronized(this) {
                file.writeText(new as String)
                cache.tryUpdate(DataState(new, ++version))
            }
            message.ack.complete(new)
        } catch (e: Throwable) {
            message.ack.completeExceptionally(e)
        }
    }

    companion object {
        /** Reads the file into the cache; unless [force], only while the cache holds no data. */
        fun reload(store: DataStoreImpl, force: Boolean) {
            synchronized(store) {
                val current = store.cache.currentState()
                if (!force && (current is DataState || current is FinalState)) return
                val state = try {
                    val value = if (store.file.exists()) store.file.readText() else ""
                    if (current is DataState && current.value == value) return
                    DataState(value, ++store.version)
                } catch (e: IOException) {
                    ReadFailedState(e, -1)
                }
                store.cache.tryUpdate(state)
            }
        }
    }
}

class ReadContext(val context: CoroutineContext)

/** The store's write queue: one coroutine in [scope], started while messages are pending, hands each to [consume]. */
class WriteActor(val scope: CoroutineScope, val consume: suspend (Any?) -> Unit) {
    val messages = Channel<Any?>(Channel.UNLIMITED)
    val pending = AtomicHolder(AtomicInteger())
}

class UpdateMessage(
    val transform: suspend (Any?) -> Any?,
    val ack: CompletableDeferred<Any?>,
    lastState: State,
    val callerContext: CoroutineContext,
)
