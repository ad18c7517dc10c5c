// Stand-in for the coroutines library's obfuscated NULL marker: hands on to the library's own NULL symbol.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ol

import kotlinx.coroutines.flow.internal.NULL

object b_2 {
    val b: Any = NULL
}
