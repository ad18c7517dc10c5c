package rtsp

import android.net.Uri
import collect.FixedList
import mediacommon.ParserException

object RtpInfoParser {
    /** Where a track's RTP stream starts: its URI, first sequence number and RTP timestamp (-1 when absent). */
    class TrackTiming(val uri: Uri, val sequenceNumber: Int, val rtpTimestamp: Long)

    /** Parses "url=<track uri>;seq=<n>;rtptime=<n>, url=..."; relative urls are resolved against [sessionUri]. */
    fun parse(sessionUri: Uri, value: String): FixedList<TrackTiming> = FixedList.copyOf(value.split(",").map { entry ->
        val fields = entry.split(";").associate { field ->
            val parts = field.trim().split("=", limit = 2)
            if (parts.size != 2) throw ParserException.malformed("Invalid RTP-Info $value", null)
            parts[0] to parts[1]
        }
        val url = fields["url"]
        val seq = fields["seq"]?.toIntOrNull()
        val rtpTime = fields["rtptime"]?.toLongOrNull()
        if (url == null || (seq == null && rtpTime == null)) throw ParserException.malformed("Invalid RTP-Info $value", null)
        val uri = if (url.contains("://")) Uri.parse(url) else sessionUri.buildUpon().appendEncodedPath(url).build()
        TrackTiming(uri, seq ?: -1, rtpTime ?: -1)
    })
}
