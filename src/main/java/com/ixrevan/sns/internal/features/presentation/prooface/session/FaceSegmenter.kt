package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import com.ixrevan.sns.internal.core.domain.facedetector.FaceDetector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Gathers one segment: a run of [requiredFragments] recognized faces. A frame without a recognized face is
 * taken as a gap while the run allows one more; otherwise the run starts over and the frame is refused.
 */
internal class FaceSegmenter(private val requiredFragments: Int) {

    private var fragments = 0
    private var gaps = 0
    private val ready = MutableStateFlow(false)

    fun readyState(): StateFlow<Boolean> = ready

    suspend fun awaitSegment() {
        ready.first { it }
    }

    fun reset() {
        fragments = 0
        gaps = 0
        ready.value = false
    }

    fun accept(bitmap: Bitmap): Boolean {
        if (fragments > 0 && gaps < MAX_GAPS) {
            gaps++
            return true
        }
        fragments = 0
        gaps = 0
        return false
    }

    fun process(result: FaceDetector.DetectionResult.FaceRecognized): SegmentResult {
        fragments = minOf(fragments + 1, requiredFragments)
        gaps = 0
        if (fragments == requiredFragments) {
            ready.value = true
        }
        return SegmentResult.SegmentResultValue(fragments.toFloat() / requiredFragments)
    }

    sealed interface SegmentResult {
        data class SegmentResultValue(val progress: Float) : SegmentResult {
            fun isFullProgress() = progress == 1f
        }
    }

    private companion object {
        const val MAX_GAPS = 2
    }
}
