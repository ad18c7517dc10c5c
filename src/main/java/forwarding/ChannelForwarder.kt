package forwarding

import consumers.ValueConsumer
import kotlinx.coroutines.channels.ProducerScope

/** Kind 2: each value goes into [producer] without suspending. */
class ChannelForwarder(private val producer: ProducerScope<Any?>, kind: Int) : ValueConsumer {
    override fun accept(value: Any?) {
        producer.trySend(value)
    }
}
