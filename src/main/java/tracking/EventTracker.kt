package tracking

import network.NetworkConnection
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Stores tracked events and sends them once [bufferOption] (1, 2, 3: 1, 10, 25 events) are stored;
 * [emitting] is true while one emission runs.
 */
class EventTracker(val store: EventStore, val bufferOption: Int, connection: NetworkConnection) {
    val networkRef = AtomicReference(connection)
    val emitting = AtomicBoolean()
    val tag = "EventTracker"

    /** Moves events still waiting in memory into the database before it is read. */
    fun prepareEmit() {
        if (store.isOpen()) store.flush()
    }

    /** Sends the stored events and deletes those the connection accepted. */
    fun emit(connection: NetworkConnection) {
        try {
            val events = store.readEvents()
            if (events.isNotEmpty() && connection.send(events.values.toList())) store.delete(events.keys)
        } finally {
            emitting.set(false)
        }
    }
}
