package app.chatevents

import android.content.Intent
import app.chatmodel.ChatMessage

/** Events of the embedded live-chat window. */
interface ChatEventsListener {
    fun onNewMessage(message: ChatMessage?)

    fun onVisibilityChanged(isOpen: Boolean)

    fun onWindowReady()

    /** Returns true when the error is handled. */
    fun onError(message: String?): Boolean

    fun onStartActivity(intent: Intent?)
}
