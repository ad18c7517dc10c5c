package app.host

import android.app.Activity

/** Gives plugins the current activity and accepts host listeners. */
interface ActivityHost {
    fun addListener(listener: HostListener)

    fun getActivity(): Activity?
}

/** A listener on the host's activity events. */
interface HostListener
