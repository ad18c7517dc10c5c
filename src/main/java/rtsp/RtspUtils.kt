package rtsp

import android.net.Uri
import mediacommon.ParserException
import java.security.MessageDigest
import java.util.Base64
import java.util.regex.Pattern

object RtspUtils {
    /** A status line, "RTSP/1.0 200 OK": group 1 is the status. */
    @JvmField
    val RESPONSE_PATTERN: Pattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)")

    /** A request line, "OPTIONS rtsp://host/path RTSP/1.0": group 1 is the method, group 2 the URI. */
    @JvmField
    val REQUEST_PATTERN: Pattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0")

    const val LINE_SEPARATOR = "\r\n"

    /** Method codes are the 1-based positions in this list. */
    private val METHODS = listOf(
        "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY",
        "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN",
    )
    private val SESSION = Regex("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?")
    private val AUTH_PARAM = Regex("(\\w+)=\"?([^\",]*)\"?")

    fun methodName(method: Int): String = METHODS[method - 1]

    fun parseMethod(name: String): Int {
        val index = METHODS.indexOf(name)
        require(index >= 0) { "Unknown method $name" }
        return index + 1
    }

    /** "user:pass" from the URI's user info; null when the URI carries none. */
    fun parseCredentials(uri: Uri): Credentials? {
        val parts = (uri.userInfo ?: return null).split(":", limit = 2)
        return if (parts.size == 2) Credentials(parts[0], parts[1]) else null
    }

    /** "Digest realm=\"r\", nonce=\"n\"[, opaque=\"o\"]" gives mechanism 2, "Basic realm=\"r\"" gives 1. */
    fun parseAuthHeader(value: String): AuthInfo {
        val scheme = value.trim().substringBefore(' ')
        val params = AUTH_PARAM.findAll(value.trim().substringAfter(' ', ""))
            .associate { it.groupValues[1] to it.groupValues[2] }
        val realm = params["realm"]
        val nonce = params["nonce"]
        return when {
            scheme.equals("Basic", true) -> AuthInfo(1, realm.orEmpty(), "", null)
            scheme.equals("Digest", true) && realm != null && nonce != null -> AuthInfo(2, realm, nonce, params["opaque"])
            else -> throw ParserException.malformed("Invalid WWW-Authenticate header $value", null)
        }
    }

    /** "OPTIONS, DESCRIBE, SETUP" gives [4, 2, 10]; entries naming no known method are skipped; null gives an empty list. */
    fun parsePublicMethods(value: String?): List<Int> =
        value?.split(",")?.map { it.trim() }?.filter { it in METHODS }?.map(::parseMethod) ?: emptyList()

    /** "12345678;timeout=60" gives id "12345678" and 60000 ms; without a timeout, 60000 ms. */
    fun parseSessionHeader(value: String): SessionInfo {
        val match = SESSION.matchEntire(value.trim())
            ?: throw ParserException.malformed("Invalid Session header $value", null)
        val timeout = match.groupValues[2]
        return SessionInfo(match.groupValues[1], if (timeout.isEmpty()) 60_000L else timeout.toLong() * 1000)
    }

    class Credentials(val username: String, val password: String)

    class SessionInfo(val id: String, val timeoutMs: Long)

    class AuthInfo(val mechanism: Int, val realm: String, val nonce: String, val opaque: String?) {
        /** The Authorization value for a request of [method] to [uri]. */
        fun authorization(credentials: Credentials, method: Int, uri: Uri): String {
            if (mechanism == 1) {
                val token = "${credentials.username}:${credentials.password}"
                return "Basic " + Base64.getEncoder().encodeToString(token.toByteArray())
            }
            val ha1 = md5("${credentials.username}:$realm:${credentials.password}")
            val response = md5("$ha1:$nonce:${md5("${methodName(method)}:$uri")}")
            return "Digest username=\"${credentials.username}\", realm=\"$realm\", nonce=\"$nonce\", " +
                "uri=\"$uri\", response=\"$response\"" + (opaque?.let { ", opaque=\"$it\"" } ?: "")
        }

        private fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
