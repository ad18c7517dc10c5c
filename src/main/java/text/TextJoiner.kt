package text

class TextJoiner(private val separator: String, val kind: Int) {
    fun join(items: List<String>): String = items.joinToString(separator)
}
