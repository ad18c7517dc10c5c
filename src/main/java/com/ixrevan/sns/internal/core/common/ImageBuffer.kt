package com.ixrevan.sns.internal.core.common

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Hands out one reusable bitmap; a new one is made when the size changes or the held one was recycled.
 */
internal class ImageBuffer(private val config: Bitmap.Config) {

    private var bitmap: Bitmap? = null

    fun obtain(width: Int, height: Int): Bitmap {
        val held = bitmap
        if (held != null && !held.isRecycled && held.width == width && held.height == height) {
            return held
        }
        return Bitmap.createBitmap(width, height, config).also { bitmap = it }
    }

    fun release() {
        bitmap?.recycle()
        bitmap = null
    }
}

/**
 * Copies the frame's pixels into a bitmap from [allocate]; a failure comes back in the result.
 */
internal fun ImageProxy.convertToBitmap(allocate: (width: Int, height: Int) -> Bitmap): Result<Bitmap> = runCatching {
    val pixels = IntArray(width * height)
    toBitmap().getPixels(pixels, 0, width, 0, 0, width, height)
    allocate(width, height).also { it.setPixels(pixels, 0, width, 0, 0, width, height) }
}

/**
 * Starts undispatched, so the flow is collected when this returns.
 */
internal fun <T> Flow<T>.collectIn(scope: CoroutineScope, action: (T) -> Unit): Job =
    scope.launch(start = CoroutineStart.UNDISPATCHED) { collect { action(it) } }
