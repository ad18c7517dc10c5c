package removal

import forwarding.ChannelForwarder
import layout.WindowLayoutSource

/** Kind 2: takes [consumer] off the tracker's backend. */
class CallbackRemoval(kind: Int, private val tracker: WindowLayoutSource, private val consumer: ChannelForwarder) : () -> Unit {
    override fun invoke() = tracker.backend.unregister(consumer)
}
