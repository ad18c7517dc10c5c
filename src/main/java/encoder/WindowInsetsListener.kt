package encoder

import androidx.camera.core.impl.Observable

/** Holds the observers of a state. */
class WindowInsetsListener {
    val observers = HashSet<Observable.Observer<*>>()
}
