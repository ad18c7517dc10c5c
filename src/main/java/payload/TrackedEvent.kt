/*
 * An event sent over NetworkConnection, holding only a name that may be null.
 */
package payload

class TrackedEvent(val name: String?)
