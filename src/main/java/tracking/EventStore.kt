package tracking

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import payload.TrackedEvent
import java.util.concurrent.Executor

/**
 * Tracked events in the "events" table of an SQLite database, which [opener] opens; until then
 * they wait in [c].
 */
class EventStore(context: Context, opener: Executor) {
    val c = ArrayList<TrackedEvent?>()
    @Volatile
    var d: SQLiteDatabase? = null

    init {
        opener.execute {
            val db = context.openOrCreateDatabase("events.db", Context.MODE_PRIVATE, null)
            db.execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)")
            d = db
            t()
        }
    }

    /** Whether the database is open. */
    fun o(): Boolean = d?.isOpen == true

    /** Moves the events waiting in memory into the database. */
    fun t() {
        synchronized(this) {
            c.forEach(::s)
            c.clear()
        }
    }

    /** Inserts one event. */
    fun s(event: TrackedEvent?) {
        d!!.insert("events", null, ContentValues().apply { put("name", event?.name) })
    }

    fun readEvents(): Map<Long, TrackedEvent> {
        val events = LinkedHashMap<Long, TrackedEvent>()
        if (!o()) return events
        d!!.query("events", arrayOf("id", "name"), null, null, null, null, "id").use {
            while (it.moveToNext()) events[it.getLong(0)] = TrackedEvent(it.getString(1))
        }
        return events
    }

    fun delete(ids: Collection<Long>) {
        d!!.delete("events", "id IN (${ids.joinToString(",") { "?" }})", ids.map(Long::toString).toTypedArray())
    }
}
