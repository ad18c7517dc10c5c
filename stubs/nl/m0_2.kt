// Stand-in for the coroutines library's obfuscated combine body: emits the transform of the latest values, as combine does.
package nl

import kotlinx.coroutines.flow.FlowCollector

class m0_2(continuation: Any?, private val transform: suspend (Array<Any?>) -> Any?, kind: Int) :
    suspend (FlowCollector<Any?>, Array<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, values: Array<Any?>) = collector.emit(transform(values))
}
