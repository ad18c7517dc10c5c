package events

import androidx.camera.core.processing.i_2

/** Listeners told of each new item. */
class ListenerGroup {
    val listeners = ArrayList<(i_2?) -> Unit>()

    fun dispatch(snapshot: List<(i_2?) -> Unit>, item: i_2?) {
        for (listener in snapshot) listener(item)
    }
}
