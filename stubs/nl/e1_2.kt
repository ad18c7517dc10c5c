// Stand-in for the coroutines library's obfuscated null array factory of combine: the combiner hands its own array on.
package nl

object e1_2 {
    val a: () -> Array<Any?>? = { null }
}
