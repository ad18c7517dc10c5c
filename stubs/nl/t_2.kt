// Stand-in for the coroutines library's obfuscated onCompletion flow: hands on to onCompletion.
package nl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion

class t_2(upstream: Flow<Any?>, action: suspend (FlowCollector<Any?>, Throwable?) -> Unit) :
    Flow<Any?> by upstream.onCompletion(action)
