package network

import payload.TrackedEvent

/** The host's link to the collector: true when the events were accepted. */
fun interface NetworkConnection {
    fun send(events: List<TrackedEvent>): Boolean
}
