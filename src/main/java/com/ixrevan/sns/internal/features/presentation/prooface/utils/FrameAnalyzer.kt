package com.ixrevan.sns.internal.features.presentation.prooface.utils

import androidx.camera.core.ImageProxy
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hands one frame at a time to the block; frames arriving while one is busy are closed unused. Calling done
 * closes the frame and lets the next one in; a throwing block does the same before the error goes on.
 */
internal class FrameAnalyzer {

    private val busy = AtomicBoolean(false)

    fun analyze(imageProxy: ImageProxy, block: (done: () -> Unit) -> Unit) {
        if (!busy.compareAndSet(false, true)) {
            imageProxy.close()
            return
        }
        val done = {
            imageProxy.close()
            busy.set(false)
        }
        try {
            block(done)
        } catch (e: Throwable) {
            done()
            throw e
        }
    }
}
