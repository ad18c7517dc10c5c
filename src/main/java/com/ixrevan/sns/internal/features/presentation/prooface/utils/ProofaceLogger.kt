/*
 * Logs under the fixed tag Prooface: debug at debug level, log at info, and error with its
 * throwable.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.utils

import android.util.Log

internal object ProofaceLogger {

    private const val TAG = "Prooface"

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    fun error(msg: String, t: Throwable) {
        Log.e(TAG, msg, t)
    }
}
