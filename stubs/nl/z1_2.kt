// Stand-in for the coroutines library's obfuscated mutable state flow: the real MutableStateFlow.
package nl

typealias z1_2 = kotlinx.coroutines.flow.MutableStateFlow<Any?>
