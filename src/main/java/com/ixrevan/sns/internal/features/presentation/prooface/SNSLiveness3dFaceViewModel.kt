/*
 * Holds only State, whose one case, CameraPreview, carries an initialized flag.
 */
package com.ixrevan.sns.internal.features.presentation.prooface

internal class SNSLiveness3dFaceViewModel {

    sealed interface State {
        data class CameraPreview(val isInitialized: Boolean) : State
    }
}
