package com.ixrevan.sns.internal.features.presentation.prooface.utils

import android.graphics.Bitmap

internal class FrameConverter {

    /**
     * An independent copy, since the source bitmap is reused for later frames.
     */
    fun convert(bitmap: Bitmap): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
}
