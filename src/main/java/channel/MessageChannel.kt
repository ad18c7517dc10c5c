package channel

import messaging.Messenger
import webview.JsChannel
import webview.ReplyHandler

/** A named message channel to the Dart side; [codec] turns messages into their wire form. */
class MessageChannel(
    private val messenger: Messenger,
    private val name: String,
    private val codec: JsChannel.InstanceCodec,
    taskQueue: Any?,
) {
    fun send(message: List<Any?>, reply: ReplyHandler) {
        messenger.send(name, codec.encode(message), reply::reply)
    }
}
