package text

class TextJoiner(private val separator: String, @Suppress("UNUSED_PARAMETER") kind: Int) {
    fun join(items: List<String>): String = items.joinToString(separator)
}
