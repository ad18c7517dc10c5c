/*
 * Returns an enum constant's zero-based declaration position, so the first constant gives 0.
 */
package enums

object Ordinals {
    fun ordinal(state: Enum<*>): Int = state.ordinal
}
