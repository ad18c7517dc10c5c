/*
 * Runs the image-gathering phase of a face liveness check. Camera frames enter through analyze,
 * are converted into a reused bitmap buffer and passed to the face detector; each detection result
 * updates the face state and, for a recognized face, feeds the segmenter, whose progress is
 * tracked. runImageGathering waits for an initialized camera preview, then for full progress,
 * publishes the converted frame, and waits for the segmenter and for a Completed result delivered
 * through emitResult. Several state flows are combined into the public state, where a captured
 * frame overrides the live face and answer values.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.core.common.ImageBuffer
import com.ixrevan.sns.internal.core.common.collectIn
import com.ixrevan.sns.internal.core.common.convertToBitmap
import com.ixrevan.sns.internal.core.domain.facedetector.FaceDetector
import com.ixrevan.sns.internal.features.data.model.common.AnswerType
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository
import com.ixrevan.sns.internal.features.presentation.prooface.SNSLiveness3dFaceViewModel
import com.ixrevan.sns.internal.features.presentation.prooface.utils.FrameAnalyzer
import com.ixrevan.sns.internal.features.presentation.prooface.utils.FrameConverter
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * The scope is used both to share the combined state and to launch the asynchronous flow updates
 * made from detector and repository callbacks.
 */
internal class LivenessImageSession(
    private val scope: CoroutineScope,
    private val frameAnalyzer: FrameAnalyzer,
    private val faceDetector: FaceDetector,
    private val faceSegmenter: FaceSegmenter,
    private val frameConverter: FrameConverter,
    private val errorHandler: ErrorHandler,
    private val viewModelState: Flow<SNSLiveness3dFaceViewModel.State>
) : LivenessSession {

    companion object {
        /**
         * The camera preview must report itself initialized within this limit, or gathering fails
         * with CameraPreviewTimeoutException.
         */
        private val timeout = 20.seconds
    }

    /**
     * Holds the frameConverter output of a frame that reached full progress; it stays null until
     * then and is later published through frameResult.
     */
    private var bitmap: Bitmap? = null

    private val faceState = MutableStateFlow<FaceState>(FaceState.NoFace)
    private val answerType = MutableStateFlow(AnswerType.Ignored)
    private val frameResult = MutableStateFlow<FrameResult?>(null)
    /**
     * Starts at 0f; awaitFullProgress resumes only on exactly 1.0f, so a value like 0.99f keeps it
     * waiting.
     */
    private val progress = MutableStateFlow<FaceSegmenter.SegmentResult.SegmentResultValue>(FaceSegmenter.SegmentResult.SegmentResultValue(0f))
    /**
     * Stays null until a Completed repository result arrives; the first non-null value releases
     * awaitCaptureDone.
     */
    private val captureDone = MutableStateFlow<Unit?>(null)
    /**
     * Up to seven results can wait for the collector before emit suspends; with replay 0, results
     * emitted before runImageGathering subscribes are lost.
     */
    private val resultFlow = MutableSharedFlow<Liveness3dFaceRepository.LivenessRepositoryResult>(extraBufferCapacity = 7)
    /**
     * Conversion targets are obtained from this buffer per frame size and released when gathering
     * ends.
     */
    private val imageBuffer = ImageBuffer(Bitmap.Config.ARGB_8888)

    private val hasSegment = faceSegmenter.readyState()

    /**
     * For example, once frameResult holds a frame, face and answer changes no longer show, and
     * only isValid follows hasSegment; Eagerly sharing gives a value before anyone collects.
     */
    override val state: StateFlow<SessionStateData> = combine(
        faceState,
        answerType,
        frameResult,
        hasSegment
    ) { face, answer, frame, isValid ->
        // A gathered frame takes precedence over the live face/answer state
        frame?.copy(isValid = isValid) ?: SessionStateData(face, answer)
    }.stateIn(
        scope,
        started = SharingStarted.Eagerly,
        initialValue = SessionStateData(FaceState.NoFace, AnswerType.Ignored)
    )

    suspend fun runImageGathering() {
        ProofaceLogger.debug("ImageGathering phase: started")
        // The collector is started before the preview wait so that results emitted during any
        // later step reach the handler.
        resultFlow.collectIn(scope, ::handleLivenessRepositoryMessageInternal)
        awaitCameraPreviewInitialized()

        // Order matters: wait for the initialized preview, detect until progress reaches 1,
        // publish the captured frame, wait for the segment and the repository's Completed result,
        // then stop detection and free the buffer, also when gathering fails or is cancelled.
        faceDetector.start()
        try {
            awaitFullProgress()
            // isValid false is only a placeholder, because the combine in state replaces it with
            // the current hasSegment value.
            frameResult.value = FrameResult(bitmap, isValid = false)
            faceSegmenter.awaitSegment()
            awaitCaptureDone()
        } finally {
            // Runs on success, failure, timeout or cancellation, so detection stops and buffer
            // memory is freed on every exit path.
            faceDetector.stop()
            imageBuffer.release()
        }
        ProofaceLogger.debug("ImageGathering phase: finished")
    }

    override suspend fun emitResult(result: Liveness3dFaceRepository.LivenessRepositoryResult) {
        resultFlow.emit(result)
    }

    private fun handleLivenessRepositoryMessageInternal(result: Liveness3dFaceRepository.LivenessRepositoryResult) {
        // The segmenter is reset for every repository result, including result types that are
        // otherwise ignored.
        faceSegmenter.reset()
        when (result) {
            is Liveness3dFaceRepository.LivenessRepositoryResult.Completed -> {
                // The flag is set in a launched coroutine, so awaitCaptureDone resumes after this
                // handler has returned.
                scope.launch {
                    captureDone.value = Unit
                }
            }

            is Liveness3dFaceRepository.LivenessRepositoryResult.SessionUpdate -> {
                // A missing session or answer returns early, leaving the previous answer type
                // unchanged.
                val type = result.session?.answer?.let { AnswerType.fromValue(it) } ?: return
                scope.launch { answerType.value = type }
            }

            else -> {
            }
        }
    }

    private fun mapFaceState(result: FaceDetector.DetectionResult): FaceState {
        return when (result) {
            is FaceDetector.DetectionResult.NoFace -> FaceState.NoFace
            is FaceDetector.DetectionResult.NotInCapturingBox -> FaceState.NotInCapturingBox
            is FaceDetector.DetectionResult.TooManyFaces -> FaceState.TooManyFaces
            is FaceDetector.DetectionResult.FaceRecognized -> FaceState.FaceRecognized
        }
    }

    /**
     * The done callback is invoked only after the detector has delivered a result and it has been
     * handled; a conversion failure throws before detection, so done is not called on that path.
     * The method returns true in every case that does not throw.
     */
    override fun analyze(imageProxy: ImageProxy, previewViewBoundingBox: RectF, tolerance: Float): Boolean {
        frameAnalyzer.analyze(imageProxy) { done ->
            val result = imageProxy.convertToBitmap { width, height -> imageBuffer.obtain(width, height) }
            val error = result.exceptionOrNull()
            if (error != null) {
                throw IllegalStateException("Failed to convert imageProxy to bitmap", error)
            }
            val bitmap = result.getOrThrow()
            faceDetector.detect(bitmap, previewViewBoundingBox) { detectionResult ->
                onDetectionResult(detectionResult)
                done()
            }
        }
        return true
    }

    private fun onDetectionResult(result: FaceDetector.DetectionResult) {
        try {
            faceState.value = mapFaceState(result)
            if (result is FaceDetector.DetectionResult.FaceRecognized) {
                sendSegmentResult(result)
            } else if (!faceSegmenter.accept(result.bitmap)) {
                result.bitmap.recycle()
            }
        } catch (e: Throwable) {
            // Any failure in mapping or segmenting goes to errorHandler instead of propagating
            // into the detector callback.
            errorHandler.onError(e)
        }
    }

    private fun sendSegmentResult(result: FaceDetector.DetectionResult.FaceRecognized) {
        val segmentResult = faceSegmenter.process(result)
        ProofaceLogger.debug("ImageGathering phase: sendSegmentResult: $segmentResult")
        when (segmentResult) {
            is FaceSegmenter.SegmentResult.SegmentResultValue -> {
                // Every full-progress result converts and overwrites the stored bitmap, so the
                // last such frame is the one published.
                if (segmentResult.isFullProgress()) {
                    bitmap = frameConverter.convert(result.bitmap)
                }
                scope.launch {
                    progress.value = segmentResult
                }
            }

            else -> {
            }
        }
    }

    private suspend fun awaitFullProgress() {
        // Exact float equality: progress must be set to exactly 1.0f for this to resume.
        progress.first { it.progress == 1.0f }
    }

    private suspend fun awaitCaptureDone() {
        captureDone.first { it != null }
    }

    // Waits until the camera preview is initialized, failing if it takes longer than the timeout
    private suspend fun awaitCameraPreviewInitialized() {
        // Flow.timeout throws TimeoutCancellationException only when no value passes the filters
        // within 20 seconds; that exception is logged and rethrown as CameraPreviewTimeoutException,
        // and any other error is rethrown unchanged.
        viewModelState
            .filterIsInstance<SNSLiveness3dFaceViewModel.State.CameraPreview>()
            .filter { it.isInitialized }
            .timeout(timeout)
            .catch { error ->
                when (error) {
                    is TimeoutCancellationException -> {
                        ProofaceLogger.error("ImageGathering phase: Camera preview init timeout.", error)
                        throw CameraPreviewTimeoutException("Camera preview init timeout.", cause = error)
                    }

                    else -> throw error
                }
            }
            .first()
    }

    /**
     * Mirrors the four detector result cases one to one through mapFaceState, without carrying
     * their bitmap.
     */
    sealed interface FaceState {
        data object NoFace : FaceState
        data object TooManyFaces : FaceState
        data object NotInCapturingBox : FaceState
        data object FaceRecognized : FaceState
    }
}
