package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import com.ixrevan.sns.internal.core.domain.facedetector.FaceDetector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Gathers one segment of [requiredFragments] recognized faces; only recognized faces advance it.
 */
internal class FaceSegmenter(private val requiredFragments: Int) {

    private var fragments = 0
    private val ready = MutableStateFlow(false)

    fun readyState(): StateFlow<Boolean> = ready

    suspend fun awaitSegment() {
        ready.first { it }
    }

    fun reset() {
        fragments = 0
        ready.value = false
    }

    /**
     * A frame without a recognized face is taken while a segment is being gathered, and refused otherwise.
     */
    fun accept(bitmap: Bitmap): Boolean = fragments in 1 until requiredFragments

    fun process(result: FaceDetector.DetectionResult.FaceRecognized): SegmentResult {
        fragments = minOf(fragments + 1, requiredFragments)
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
}
