package callbacks

/** Receives whether a reply was a success. */
fun interface ResultCallback {
    fun onResult(success: Boolean)
}
