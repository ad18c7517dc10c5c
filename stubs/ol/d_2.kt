// Stand-in for the coroutines library's obfuscated channel flow: its produceImpl hands on to produceIn.
package ol

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.produceIn

class d_2(private val upstream: Flow<Any?>) {
    @OptIn(FlowPreview::class)
    fun i(scope: CoroutineScope): ReceiveChannel<Any?> = upstream.produceIn(scope)
}
