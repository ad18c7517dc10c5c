package com.ixrevan.sns.internal.core.domain.facedetector

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF

private const val MAX_FACES = 2

/**
 * Judges the faces found in a frame against the capture box: none, more than one, one outside the box,
 * or one recognized inside it. [findFaces] gives the face rectangles in frame coordinates.
 */
internal class FaceDetector(private val findFaces: (Bitmap) -> List<RectF> = ::findPlatformFaces) {

    @Volatile
    private var running = false

    fun start() {
        running = true
    }

    fun stop() {
        running = false
    }

    /**
     * While stopped no faces are searched, so every frame is reported as NoFace.
     */
    fun detect(bitmap: Bitmap, bounds: RectF, callback: (DetectionResult) -> Unit) {
        val faces = if (running) findFaces(bitmap) else emptyList()
        callback(
            when {
                faces.isEmpty() -> DetectionResult.NoFace(bitmap)
                faces.size > 1 -> DetectionResult.TooManyFaces(bitmap)
                !bounds.contains(faces[0]) -> DetectionResult.NotInCapturingBox(bitmap)
                else -> DetectionResult.FaceRecognized(bitmap)
            }
        )
    }

    sealed class DetectionResult(val bitmap: Bitmap) {
        class NoFace(bitmap: Bitmap) : DetectionResult(bitmap)
        class NotInCapturingBox(bitmap: Bitmap) : DetectionResult(bitmap)
        class TooManyFaces(bitmap: Bitmap) : DetectionResult(bitmap)
        class FaceRecognized(bitmap: Bitmap) : DetectionResult(bitmap)
    }

    class Frame(val width: Int, val height: Int, val data: ByteArray)
}

/**
 * The platform's detector takes RGB_565 frames; a face spans one eye distance around its mid point.
 */
private fun findPlatformFaces(bitmap: Bitmap): List<RectF> {
    val frame = bitmap.copy(Bitmap.Config.RGB_565, false)
    val faces = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
    val count = android.media.FaceDetector(frame.width, frame.height, MAX_FACES).findFaces(frame, faces)
    frame.recycle()
    val mid = PointF()
    return faces.take(count).filterNotNull().map { face ->
        face.getMidPoint(mid)
        val r = face.eyesDistance()
        RectF(mid.x - r, mid.y - r, mid.x + r, mid.y + r)
    }
}
