package codeless

import java.util.Timer

/** Sends index requests for the view tree through [transport]. */
class ViewTreeIndexer(private val transport: (Any?) -> Unit) {
    var timer: Timer? = null
    var lastDigest: String? = null

    /** Sends the request; once sent, [token] is the checksum the next tree is compared with. */
    fun sendRequest(request: Any?, token: String?) {
        transport(request)
        lastDigest = token
    }

    companion object {
        const val TAG = "ViewTreeIndexer"
    }
}
