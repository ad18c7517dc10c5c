/*
 * Drives an RtspSession by feeding scripted response lines through TaskRunnable opcode 29, which
 * hands them to a ResponseHandler bound to the session. The session's write, error and start
 * callbacks record into written, errors and started. Each test sends a request, replies, and
 * checks the next message written or the error reported. CSeq values in replies must match the
 * request numbers the session has handed out so far.
 */
package app.dispatch2

import android.net.Uri
import android.os.Looper
import collect.FixedList
import messages.ResponseHandler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtsp.RtspSession
import rtsp.UdpUnsupportedException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskRunnableRtspTest {
    private val written = ArrayList<List<String>>()
    private val errors = ArrayList<Pair<String, Throwable?>>()
    private var started: Pair<Long, List<*>>? = null
    private val session = RtspSession(
        Uri.parse("rtsp://u:p@h/s"), "ua", { written.add(it) }, { m, e -> errors.add(m to e) }, { us, t -> started = us to t },
    )
    private val OK = "RTSP/1.0 200 OK"
    private val handler = ResponseHandler(0, null, null, false).apply { client = session }

    /**
     * The request is built with the session's current id and URI, then sent.
     */
    private fun request(method: Int, extra: Map<String, String> = emptyMap()) =
        session.sender.send(session.sender.buildRequest(method, session.sessionId, extra, session.uri))

    private fun reply(vararg lines: String) = TaskRunnable(29, handler, FixedList.copyOf(lines.toList())).run()

    /**
     * Checks that the last written message contains these lines, in any order and among others.
     */
    private fun sent(vararg lines: String) = assertTrue(written.last().containsAll(lines.toList()))

    @Test
    fun optionsDescribeSetupPlayThenKeepAlive() {
        request(4)
        // A Public list that includes DESCRIBE leads straight to a DESCRIBE request.
        reply(OK, "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "")
        sent("DESCRIBE rtsp://h/s RTSP/1.0", "Accept: application/sdp")
        // The track control "track1" is resolved against Content-Base, giving the SETUP URI below
        // over TCP interleaved channels 0-1.
        reply(OK, "CSeq: 1", "Content-Base: rtsp://h/s/", "", "v=0", "m=video 0 RTP/AVP 96", "a=control:track1")
        sent("SETUP rtsp://h/s/track1 RTSP/1.0", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1")
        reply(OK, "CSeq: 2", "Session: 12345678;timeout=60", "Transport: RTP/AVP/TCP;interleaved=0-1", "")
        // The Session timeout of 60 seconds becomes 60_000 ms, and the state moves to 1.
        assertEquals(listOf<Any>(1, 60_000L), listOf(session.state, session.timeoutMs))
        sent("PLAY rtsp://h/s RTSP/1.0", "Range: npt=0.000-", "Session: 12345678")
        // The Range start of 10.5 s becomes 10_500_000 µs, passed to the start callback with one
        // RTP-Info entry, and the state moves to 2.
        reply(OK, "CSeq: 3", "Range: npt=10.5-", "RTP-Info: url=track1;seq=45;rtptime=900", "")
        assertEquals(listOf<Any>(2, 10_500_000L, 1), listOf(session.state, started!!.first, started!!.second.size))
        // With 30 seconds of main-looper time passed, a keep-alive OPTIONS goes out with the next
        // CSeq, 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        sent("OPTIONS rtsp://h/s RTSP/1.0", "CSeq: 4")
        session.pendingSeekPositionUs = 5_000_000
        // The reply moves the state back to 1, and a PLAY starting at the pending 5 s seek is
        // sent.
        request(5)
        reply(OK, "CSeq: 5", "")
        assertEquals(1, session.state)
        sent("PLAY rtsp://h/s RTSP/1.0", "Range: npt=5.000-")
        assertTrue(errors.isEmpty())
    }

    @Test
    fun redirectDuringSetupSetsUpEveryTrackAgain() {
        // The SDP describes two tracks, controlled as "v" and "a".
        val sdp = arrayOf("", "v=0", "m=video 0 RTP/AVP 96", "a=control:v", "m=audio 0 RTP/AVP 97", "a=control:a")
        request(2)
        reply(OK, "CSeq: 0", "Content-Base: rtsp://h/s/", *sdp)
        sent("SETUP rtsp://h/s/v RTSP/1.0")
        // A 302 received during SETUP starts over at the new location. The next DESCRIBE reply
        // brings SETUP for the first track against the new base.
        reply("RTSP/1.0 302 Found", "CSeq: 1", "Location: rtsp://new/x", "")
        reply(OK, "CSeq: 2", "Content-Base: rtsp://new/x/", *sdp)
        sent("SETUP rtsp://new/x/v RTSP/1.0", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1")
    }

    @Test
    fun publicListsWithoutKnownEntriesOrWithUnknownOnesAllowDescribe() {
        // Both an empty Public list and one with an unknown entry and a trailing comma still lead
        // to DESCRIBE. CSeq advances by two per round.
        for ((cseq, public) in listOf("Public:", "Public: OPTIONS, DESCRIBE, X-VENDOR,").withIndex()) {
            request(4)
            reply(OK, "CSeq: ${2 * cseq}", public, "")
            sent("DESCRIBE rtsp://h/s RTSP/1.0", "CSeq: ${2 * cseq + 1}")
        }
        assertTrue(errors.isEmpty())
    }

    @Test
    fun unauthorizedRetriedOnceWithDigest() {
        request(2)
        reply("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"r\"", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "")
        sent("CSeq: 1")
        // The retry answers the Digest challenge and skips the Basic one, using the URI's username
        // with the challenge's realm and nonce.
        assertTrue(written.last().any { it.startsWith("Authorization: Digest username=\"u\", realm=\"r\", nonce=\"n\"") })
        reply("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Digest realm=\"r\", nonce=\"m\"", "")
        // A second 401 is not retried. It is reported once as the method and status.
        assertEquals("DESCRIBE 401", errors.single().first)
    }

    @Test
    fun redirectsErrorStatusesAndServerRequests() {
        request(2)
        reply("RTSP/1.0 302 Move Temporarily", "CSeq: 0", "Location: rtsp://new/x", "")
        // A 302 with a Location sends DESCRIBE again to the new URI.
        sent("DESCRIBE rtsp://new/x RTSP/1.0")
        // A 301 without a Location is reported as an error.
        reply("RTSP/1.0 301 Move Permanently", "CSeq: 1", "")
        request(10, mapOf("Transport" to "RTP/AVP;unicast;client_port=8000-8001"))
        reply("RTSP/1.0 461 Unsupported Transport", "CSeq: 2", "")
        request(2)
        reply("RTSP/1.0 404 Not Found", "CSeq: 3", "")
        request(4)
        reply(OK, "CSeq: 4", "Public: OPTIONS, SETUP", "")
        assertEquals(listOf("Redirection without new location.", "SETUP 461", "DESCRIBE 404", "DESCRIBE not supported."), errors.map { it.first })
        // The 461 reply to a UDP transport SETUP carries UdpUnsupportedException. The 404 carries
        // another cause.
        assertTrue(errors[1].second is UdpUnsupportedException && errors[2].second !is UdpUnsupportedException)
        val count = written.size
        // A reply whose CSeq matches no sent request writes nothing.
        reply(OK, "CSeq: 99", "")
        assertEquals(count, written.size)
        // A reply with no CSeq header throws NullPointerException.
        assertThrows(NullPointerException::class.java) { reply(OK, "") }
        session.sessionId = "abc"
        reply("OPTIONS rtsp://h/s RTSP/1.0", "CSeq: 7", "")
        // A request from the server gets 405, echoing its CSeq with the user agent and the session
        // id.
        assertEquals(listOf("RTSP/1.0 405 Method Not Allowed", "User-Agent: ua", "CSeq: 7", "Session: abc", "", ""), written.last())
        // The sender's counter stands at 8, so the next request uses CSeq 8.
        assertEquals(8, session.sender.number)
        session.state = 1
        request(6)
        reply(OK, "CSeq: 8", "RTP-Info: seq=1", "")
        // RTP-Info entries without a url give the start callback an empty track list.
        assertEquals(0, started!!.second.size)
    }
}
