package worker

import android.media.MediaFormat

/** A value bound to an action; kind 3 carries a codec's new output format. */
class BoundAction(val value: MediaFormat?, kind: Int)
