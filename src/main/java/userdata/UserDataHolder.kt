package userdata

import metadata.MetadataFileStore
import worker.Workers
import java.util.concurrent.atomic.AtomicMarkableReference

/** The user data of one session: the user id (marked while unwritten), its store and workers. */
class UserDataHolder(val fileStore: MetadataFileStore, val sessionId: String?, val workers: Workers) {
    val userIdRef = AtomicMarkableReference<String?>(null, false)
}
