package encoder

import futures.PendingCompleter
import worker.BoundAction
import java.util.concurrent.Executor

/** The encoder's state and the bookkeeping its codec callbacks update. */
class CodecEncoder(
    val tag: String,
    var listener: EncoderListener?,
    var listenerExecutor: Executor,
) {
    enum class State { CONFIGURED, STARTED, PAUSED, STOPPING, PENDING_START, PENDING_START_PAUSED, PENDING_RELEASE, ERROR, RELEASED }

    val lock = Any()
    var state = State.CONFIGURED
    val inputBuffers = HashSet<CodecInputBuffer?>()
    val acquisitions = HashSet<PendingCompleter?>()

    /** Moves to ERROR and tells the listener on its executor. */
    fun handleError(code: Int, message: String?, cause: Throwable) {
        val listener: EncoderListener?
        val executor: Executor
        synchronized(lock) {
            state = State.ERROR
            listener = this.listener
            executor = listenerExecutor
        }
        executor.execute { listener?.onError(code, message, cause) }
    }
}

/** The codec callback of one codec run; [reset] is set once the codec was reset. */
class CodecCallback(val encoder: CodecEncoder) {
    var reset = false
}

class CodecInputBuffer

class EncodedChunk

interface EncoderListener {
    fun onOutputConfigUpdate(config: BoundAction)

    fun onEncodedData(chunk: EncodedChunk?)

    fun onError(code: Int, message: String?, cause: Throwable)
}

fun interface SurfaceCallback {
    fun onSurface(surface: android.view.Surface?)
}
