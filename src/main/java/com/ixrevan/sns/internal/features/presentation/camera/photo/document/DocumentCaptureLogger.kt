/*
 * Passes debug messages on to Logger.d with the caller's tag.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.core.Logger

internal object DocumentCaptureLogger {

    fun d(tag: String, msg: String) = Logger.d(tag, msg)
}
