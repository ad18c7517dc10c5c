// Stand-in for the coroutines library's obfuscated flow operators: hands on to onStart, takeWhile (kind 3) and dropWhile (kind 2).
package nl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

class v_2 private constructor(flow: Flow<Any?>) : Flow<Any?> by flow {
    constructor(action: suspend (Any?) -> Any?, upstream: Flow<Any?>) : this(upstream.onStart { action(this) })

    constructor(upstream: Flow<Any?>, predicate: suspend (Any?) -> Boolean, kind: Int) :
        this(if (kind == 3) upstream.takeWhile(predicate) else upstream.dropWhile(predicate))
}
