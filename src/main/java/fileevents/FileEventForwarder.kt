package fileevents

import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

/** Kind 3: an event on [file]'s name sends one signal into [producer], from the observer's thread. */
class FileEventForwarder(kind: Int, private val file: File, private val producer: ProducerScope<Unit>) : (String?) -> Unit {
    override fun invoke(name: String?) {
        if (name == file.name) producer.trySendBlocking(Unit)
    }
}
