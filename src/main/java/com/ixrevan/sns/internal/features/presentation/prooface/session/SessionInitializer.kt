/*
 * Collects liveness repository events and turns them into session start parameters. Results pushed
 * through emitResult go into a replaying shared flow, so initialize can run before or after they
 * arrive. initialize first waits for an OnStarted event and checks its session fields. It then
 * waits for an OnProgress event. It returns Success with InitParams, or Error at the first missing
 * field or timeout. The state flow is created holding MenuCallback.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.RectF
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.features.data.model.common.AnswerType
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class SessionInitializer : LivenessSession {

    /**
     * Keeps the last 7 results, so events emitted before initialize subscribes are still seen.
     */
    private val eventFlow = MutableSharedFlow<LivenessRepositoryResult>(replay = 7)

    override val state: MutableStateFlow<MenuCallback> = MutableStateFlow(MenuCallback)

    override fun analyze(
        imageProxy: ImageProxy,
        previewViewBoundingBox: RectF,
        tolerance: Float
    ) = super.analyze(imageProxy, previewViewBoundingBox, tolerance)

    override suspend fun emitResult(result: LivenessRepositoryResult) {
        eventFlow.emit(result)
    }

    // Waits for the started and progress events and builds the session parameters from them
    suspend fun initialize(): InitResult {
        // Each wait has its own 120-second window, so initialization can take up to about 240
        // seconds.
        val started = withTimeoutOrNull(timeout.inWholeMilliseconds) {
            eventFlow
                .filterIsInstance<LivenessRepositoryResult.OnStarted>()
                .first()
        }
        if (started == null) {
            ProofaceLogger.log("Init phase: OnStarted event timeout: $timeout")
            return InitResult.Error
        }
        val session = started.session
        if (session == null) {
            ProofaceLogger.log("Init phase: session not received")
            return InitResult.Error
        }
        // Zero or negative counts become null and end in Error; for example 3 passes, 0 fails.
        val requiredFragments = session.requiredFragments?.takeIf { it > 0 }
        if (requiredFragments == null) {
            ProofaceLogger.log("Init phase: illegal requiredFragments: ${session.requiredFragments}")
            return InitResult.Error
        }
        val sessionKey = session.sessionKey
        if (sessionKey == null) {
            ProofaceLogger.log("Init phase: sessionKey not received")
            return InitResult.Error
        }
        // Null or false both mean fragments are checked; only an explicit true turns the check
        // off.
        val isNeedCheckRequiredFragments = session.skipped != true

        // wait for the OnProgress event
        val progress = withTimeoutOrNull(timeout.inWholeMilliseconds) {
            // This scan also reads the replay buffer, so an OnProgress emitted before OnStarted
            // still matches.
            eventFlow
                .filterIsInstance<LivenessRepositoryResult.OnProgress>()
                .first()
        }
        if (progress == null) {
            ProofaceLogger.log("Init phase: OnProgress event timeout: $timeout")
            return InitResult.Error
        }

        // A null answer skips fromValue and logs null.
        val answerType = progress.session?.answer?.let { AnswerType.fromValue(it) }
        ProofaceLogger.log("Init phase: session.answer: $answerType")

        val initParams = InitParams(sessionKey, isNeedCheckRequiredFragments, requiredFragments)
        ProofaceLogger.log("Init phase: finished: $initParams")
        return InitResult.Success(initParams)
    }

    sealed interface InitResult {
        data object Error : InitResult
        data class Success(val params: InitParams) : InitResult
    }

    private companion object {

        /**
         * Converted to 120000 ms where the waits use it.
         */
        private val timeout: Duration = 120.toDuration(DurationUnit.SECONDS)
    }
}
