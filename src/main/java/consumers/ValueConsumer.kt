/*
 * A single-method interface that takes one value, which may be null.
 */
package consumers

fun interface ValueConsumer {
    fun accept(value: Any?)
}
