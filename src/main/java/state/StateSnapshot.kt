/*
 * Declares an empty class with no state or behavior.
 */
package state

class StateSnapshot
