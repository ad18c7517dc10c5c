package rtsp

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import app.dispatch.DispatchAdapter
import collect.FixedList
import com.google.android.gms.internal.measurement.e5_2
import java.util.Locale

/** One RTSP session: its state, its pending requests by CSeq, and the listeners it reports to. */
class RtspSession(
    var uri: Uri,
    val userAgent: String,
    val writer: Writer,
    val sessionListener: SessionListener,
    val playbackListener: PlaybackListener,
) {
    val sender = Sender(this)
    val pendingRequests = SparseArray<PendingRequest>()

    /** -1 closed, 0 initial, 1 ready (set up), 2 playing. */
    var state = 0
    var credentials = RtspUtils.parseCredentials(uri)
    var authInfo: RtspUtils.AuthInfo? = null
    var authAttempted = false
    var sessionId: String? = null
    var timeoutMs = 60_000L
    var keepAlive: KeepAliveTask? = null
    var pendingSeekPositionUs = TIME_UNSET

    /** The track URIs of the session description; SETUP goes to each in turn. */
    val tracks = ArrayList<Uri>()
    var setUpCount = 0

    /** Sends SETUP for the next track, or PLAY from the start once every track is set up. */
    fun continueSetup() {
        if (setUpCount < tracks.size) {
            val channel = 2 * setUpCount
            val transport = "RTP/AVP/TCP;unicast;interleaved=$channel-${channel + 1}"
            sender.send(sender.buildRequest(10, sessionId, mapOf("Transport" to transport), tracks[setUpCount++]))
        } else {
            play(0)
        }
    }

    fun play(positionUs: Long) {
        val range = String.format(Locale.US, "npt=%.3f-", positionUs / 1_000_000.0)
        sender.send(sender.buildRequest(6, sessionId, mapOf("Range" to range), uri))
    }

    /** Writes the lines of one RTSP message to the connection. */
    fun interface Writer {
        fun send(lines: List<String>)
    }

    fun interface SessionListener {
        fun onSessionError(message: String, cause: Throwable?)
    }

    fun interface PlaybackListener {
        fun onPlaybackStarted(startPositionUs: Long, trackTimings: FixedList<RtpInfoParser.TrackTiming>)
    }

    /** Builds and writes the session's requests; [number] is the next CSeq. */
    class Sender(val session: RtspSession) {
        var number = 0
        private var last: PendingRequest? = null

        fun buildRequest(method: Int, sessionId: String?, extraHeaders: Map<String, String>, uri: Uri): PendingRequest {
            val builder = DispatchAdapter(session.userAgent, sessionId, number++)
            // The request line never carries the user info.
            val target = uri.buildUpon().encodedAuthority(uri.encodedAuthority?.substringAfter('@')).build()
            val credentials = session.credentials
            val authInfo = session.authInfo
            if (credentials != null && authInfo != null) {
                builder.addHeader("Authorization", authInfo.authorization(credentials, method, target))
            }
            extraHeaders.forEach { (name, value) -> builder.addHeader(name, value) }
            return PendingRequest(method, target, extraHeaders, RtspHeaders(builder))
        }

        /** Writes the request and keeps it under its CSeq until the reply comes. */
        fun send(request: PendingRequest) {
            session.pendingRequests.put(request.headers.get("CSeq")!!.toInt(), request)
            last = request
            val lines = arrayListOf("${RtspUtils.methodName(request.method)} ${request.uri} RTSP/1.0")
            request.headers.headerMap.map.forEach { (name, values) -> values.mapTo(lines) { "$name: $it" } }
            lines += listOf("", "")
            session.writer.send(lines)
        }

        /** Sends the last request again under a new CSeq, with the session's current authorization. */
        fun retryLast() {
            val request = last!!
            send(buildRequest(request.method, session.sessionId, request.extraHeaders, request.uri))
        }
    }

    companion object {
        const val TIME_UNSET = -9223372036854775807L

        /** Reports the error to the session listener instead of throwing it. */
        fun dispatchError(session: RtspSession, error: e5_2) {
            session.sessionListener.onSessionError(error.message.orEmpty(), error)
        }
    }
}

/** A request we sent and whose reply we wait for. */
class PendingRequest(val method: Int, val uri: Uri, val extraHeaders: Map<String, String>, val headers: RtspHeaders)

/** Keeps the session alive: sends OPTIONS every [intervalMs] once posted. */
class KeepAliveTask(private val session: RtspSession, private val intervalMs: Long) : Runnable {
    var scheduled = false
    val handler = Handler(Looper.getMainLooper())

    override fun run() {
        session.sender.send(session.sender.buildRequest(4, session.sessionId, emptyMap(), session.uri))
        handler.postDelayed(this, intervalMs)
    }
}
