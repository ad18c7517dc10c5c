package app.chatplugin

import android.app.Activity

/** The live-chat plugin: the event sink to the app's UI layer, the chat window and the current activity. */
class LiveChatPlugin {
    @JvmField
    var eventEmitter: EventEmitter? = null

    @JvmField
    var chatWindow: ChatWindow? = null

    @JvmField
    var activity: Activity? = null

    /** The event channel's sink, handed in by the host. */
    fun interface EventEmitter {
        fun emit(event: Any?)
    }

    /** The chat SDK's window; g() tells it the page is ready. */
    fun interface ChatWindow {
        fun g()
    }
}
