package messages

import android.net.Uri
import rtsp.RtspHeaders
import rtsp.RtspSession
import rtsp.SessionDescription

/**
 * Kind 15 holds a DESCRIBE reply ([headers], [description]); a handler whose [client] is an
 * [RtspSession] receives that session's replies.
 */
class ResponseHandler(
    kind: Int,
    val headers: RtspHeaders?,
    val description: SessionDescription?,
    flag: Boolean,
) {
    var client: Any? = null

    /** Takes the tracks of the session description and starts their SETUP. */
    fun onDescribeResponse(response: ResponseHandler) {
        val session = client as RtspSession
        val base = response.headers?.get("Content-Base")?.let(Uri::parse) ?: session.uri
        session.tracks.clear()
        session.setUpCount = 0
        for (media in response.description!!.media) {
            val control = media["control"]
            session.tracks.add(
                when {
                    control == null || control == "*" -> base
                    control.contains("://") -> Uri.parse(control)
                    else -> base.buildUpon().appendEncodedPath(control).build()
                },
            )
        }
        session.continueSetup()
    }

    /** PAUSE is done: the session is ready again, and plays from a pending seek if one is set. */
    fun onPauseResponse() {
        val session = client as RtspSession
        session.state = 1
        if (session.pendingSeekPositionUs != RtspSession.TIME_UNSET) {
            session.play(session.pendingSeekPositionUs)
        }
    }
}
