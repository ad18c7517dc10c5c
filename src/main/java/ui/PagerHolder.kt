/*
 * Gives the declared name of any enum constant.
 */
package ui

object PagerHolder {
    fun stateName(state: Enum<*>): String = state.name
}
