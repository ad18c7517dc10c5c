package tracking

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import payload.TrackedEvent
import java.util.concurrent.Executor

/**
 * Tracked events in the "events" table of an SQLite database, which [opener] opens; until then
 * they wait in [pending].
 */
class EventStore(context: Context, opener: Executor) {
    val pending = ArrayList<TrackedEvent?>()
    @Volatile
    var database: SQLiteDatabase? = null

    init {
        opener.execute {
            val db = context.openOrCreateDatabase("events.db", Context.MODE_PRIVATE, null)
            db.execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)")
            database = db
            flush()
        }
    }

    /** Whether the database is open. */
    fun isOpen(): Boolean = database?.isOpen == true

    /** Moves the events waiting in memory into the database. */
    fun flush() {
        synchronized(this) {
            pending.forEach(::insert)
            pending.clear()
        }
    }

    /** Inserts one event. */
    fun insert(event: TrackedEvent?) {
        database!!.insert("events", null, ContentValues().apply { put("name", event?.name) })
    }

    fun readEvents(): Map<Long, TrackedEvent> {
        val events = LinkedHashMap<Long, TrackedEvent>()
        if (!isOpen()) return events
        database!!.query("events", arrayOf("id", "name"), null, null, null, null, "id").use {
            while (it.moveToNext()) events[it.getLong(0)] = TrackedEvent(it.getString(1))
        }
        return events
    }

    fun delete(ids: Collection<Long>) {
        database!!.delete("events", "id IN (${ids.joinToString(",") { "?" }})", ids.map(Long::toString).toTypedArray())
    }
}
