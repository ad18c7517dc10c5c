package app.datastore

import android.os.FileObserver
import fileevents.FileEventForwarder
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.DisposableHandle

/** One observer per canonical directory; each event's file name goes to every listener. */
class MulticastFileObserver(path: String) : FileObserver(File(path), CREATE or MODIFY or MOVED_TO) {
    val listeners = CopyOnWriteArrayList<FileEventForwarder>()

    override fun onEvent(event: Int, path: String?) = listeners.forEach { it(path) }

    companion object {
        val lock = Any()
        val observers = HashMap<String, MulticastFileObserver>()
    }
}

/** Takes a listener off its directory's observer; the last one leaving stops and drops the observer. */
class ObserverRemoval(kind: Int, private val path: String, private val listener: FileEventForwarder) : DisposableHandle {
    override fun dispose() = synchronized(MulticastFileObserver.lock) {
        val observer = MulticastFileObserver.observers[path] ?: return
        observer.listeners.remove(listener)
        if (observer.listeners.isEmpty()) {
            MulticastFileObserver.observers.remove(path)
            observer.stopWatching()
        }
    }
}
