package app.binding

import android.app.Activity
import app.host.HostListener

/** The host's binding of a plugin to its current activity. */
interface ActivityBinding {
    val activity: Activity?

    fun addListener(listener: HostListener)
}
