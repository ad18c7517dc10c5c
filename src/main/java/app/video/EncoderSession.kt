package app.video

import android.media.MediaCodec
import java.util.concurrent.CompletableFuture

/** A video encoder session; terminate() ends it once: the encoder is released and [terminated] completes. */
class EncoderSession(private val encoder: MediaCodec) {
    @JvmField
    val terminated = CompletableFuture<Unit>()

    fun terminate() {
        if (terminated.complete(Unit)) encoder.release()
    }
}
