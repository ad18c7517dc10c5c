package tasks

import encoder.CodecCallback
import userdata.UserDataHolder

/** Kind 21 marks a codec callback reset; kind 22 writes a changed user id to disk. */
class SwitchTask(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            21 -> (target as CodecCallback).reset = true
            22 -> {
                val userData = target as UserDataHolder
                val ref = userData.userIdRef
                // The mark says the value changed since the last write; it is taken with the value.
                val userId = synchronized(ref) {
                    if (!ref.isMarked) return
                    ref.reference.also { ref.set(it, false) }
                }
                if (userId != null) {
                    userData.fileStore.writeUserId(userData.sessionId, userId)
                }
            }
        }
    }
}
