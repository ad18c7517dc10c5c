/*
 * Turns an SDP body into one map per media section: each "m=" line opens a new map keyed "m", and
 * each later "a=name:value" line adds that attribute to the newest map.
 */
package rtsp

import mediacommon.ParserException

/** An SDP session description: per media section its "m" line and attributes. */
class SessionDescription(val media: List<Map<String, String>>)

object SdpParser {
    private val LINE = Regex("([a-z])=(.*)")
    private val ATTRIBUTE = Regex("([\\w-]+)(?::(.*))?")

    /** Parses lines "v=0", "o=...", "s=...", "m=...", "a=name:value"; "v=0" must come first. */
    fun parse(body: String): SessionDescription {
        val lines = body.split(Regex("\r?\n")).filter { it.isNotEmpty() }
        if (lines.firstOrNull() != "v=0") throw ParserException.malformed("SDP must start with v=0", null)
        val media = ArrayList<MutableMap<String, String>>()
        for (line in lines) {
            val (type, value) = (LINE.matchEntire(line) ?: throw ParserException.malformed("Malformed SDP line: $line", null)).destructured
            if (type == "m") {
                media.add(linkedMapOf("m" to value))
            } else if (type == "a") {
                val attribute = ATTRIBUTE.matchEntire(value) ?: throw ParserException.malformed("Malformed SDP attribute: $line", null)
                // Attributes before the first "m=" line are dropped; a name without ":value" maps
                // to an empty string, and a repeated name replaces the earlier value.
                media.lastOrNull()?.put(attribute.groupValues[1], attribute.groupValues[2])
            }
        }
        return SessionDescription(media)
    }
}
