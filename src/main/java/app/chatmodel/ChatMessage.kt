package app.chatmodel

/** One chat message. */
class ChatMessage(private val author: String?, private val text: String?, private val createdAt: Long) {
    /** The plain map the event channel sends. */
    fun toEventData(): Any? = mapOf("author" to author, "text" to text, "createdAt" to createdAt)
}
