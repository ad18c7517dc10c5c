package messaging

/** The host's message link to the Dart side: sends [message] on [channel]; the answer goes to [reply]. */
fun interface Messenger {
    fun send(channel: String, message: Any?, reply: (Any?) -> Unit)
}
