/*
 * Declares session data and result kinds for the liveness repository. Each SessionInfo field
 * defaults to null; a result is the single Completed object or a started, progress or update event
 * holding an optional SessionInfo.
 */
package com.ixrevan.sns.internal.features.data.network.prooface

internal interface Liveness3dFaceRepository {

    data class SessionInfo(
        val sessionKey: String? = null,
        val requiredFragments: Int? = null,
        val skipped: Boolean? = null,
        val answer: String? = null
    )

    sealed interface LivenessRepositoryResult {
        data object Completed : LivenessRepositoryResult
        data class SessionUpdate(val session: SessionInfo?) : LivenessRepositoryResult
        data class OnStarted(val session: SessionInfo?) : LivenessRepositoryResult
        data class OnProgress(val session: SessionInfo?) : LivenessRepositoryResult
    }
}
