package metadata

import java.io.File

/** Keeps per-session metadata files under [dir]. */
class MetadataFileStore(private val dir: File) {
    /** Writes the entries, one a line. */
    fun writeList(sessionId: String?, entries: List<*>?) {
        file(sessionId, "entries").writeText(entries.orEmpty().joinToString("\n"))
    }

    fun writeUserId(sessionId: String?, userId: String) {
        file(sessionId, "user").writeText(userId)
    }

    private fun file(sessionId: String?, name: String) = File(dir, sessionId.toString()).apply { mkdirs() }.resolve(name)
}
