/*
 * Joins strings with the separator given at construction.
 */
package text

class TextJoiner(private val separator: String, kind: Int) {
    fun join(items: List<String>): String = items.joinToString(separator)
}
