/*
 * An unchecked exception carrying only a message, which may be null.
 */
package strictmode

class PolicyViolation(message: String?) : RuntimeException(message)
