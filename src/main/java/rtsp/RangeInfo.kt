package rtsp

import mediacommon.ParserException

/** An RTSP Range header in npt form. */
class RangeInfo(val startTimeMs: Long) {
    companion object {
        private val NPT = Regex("npt=(now|\\d+(?:\\.\\d+)?)-(\\d+(?:\\.\\d+)?)?")

        val DEFAULT = RangeInfo(0)

        /** "npt=10.5-20" starts at 10500 ms; "npt=now-" at 0. */
        fun parse(value: String): RangeInfo {
            val start = (NPT.matchEntire(value.trim()) ?: throw ParserException.malformed("Invalid Range $value", null)).groupValues[1]
            return RangeInfo(if (start == "now") 0 else (start.toDouble() * 1000).toLong())
        }
    }
}
