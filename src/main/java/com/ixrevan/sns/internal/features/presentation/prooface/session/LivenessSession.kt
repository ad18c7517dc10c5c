package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.features.data.model.common.AnswerType
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonElement

internal interface LivenessSession {

    val state: StateFlow<SessionStateData>

    /**
     * True when the session took the camera frame; a session that takes none returns false and the caller
     * closes the frame.
     */
    fun analyze(imageProxy: ImageProxy, previewViewBoundingBox: RectF, tolerance: Float): Boolean = false

    suspend fun emitResult(result: Liveness3dFaceRepository.LivenessRepositoryResult)
}

/**
 * The state a liveness step shows: the live face and answer, a captured [FrameResult], or [MenuCallback].
 */
internal open class SessionStateData(
    val face: LivenessImageSession.FaceState? = null,
    val answer: AnswerType? = null
)

internal data class FrameResult(val bitmap: Bitmap?, val isValid: Boolean) : SessionStateData()

/**
 * The state of the init step, which shows no face data.
 */
internal data object MenuCallback : SessionStateData()

/**
 * The camera preview did not become initialized in time.
 */
internal class CameraPreviewTimeoutException(message: String, cause: Throwable?) : Exception(message, cause)

internal data class InitParams(
    val sessionKey: String,
    val isNeedCheckRequiredFragments: Boolean,
    val requiredFragments: Int
)

internal interface ErrorHandler {

    /**
     * A failure that ends the step.
     */
    fun onError(e: Throwable)

    /**
     * A failure that is only reported; the work carries on.
     */
    fun report(e: Throwable)
}

internal fun interface RequestSender {

    /**
     * The session metrics gathered so far.
     */
    fun send(): JsonElement?
}
