package webview

import callbacks.ResultCallback

/** Reads a channel reply: a list of at most one item is a success, an error list or anything else a failure. */
class ReplyHandler(private val callback: ResultCallback, kind: Int) {
    fun reply(reply: Any?) {
        callback.onResult(reply is List<*> && reply.size <= 1)
    }
}
