/*
 * Creates Error exceptions that carry a string code and details alongside the message.
 */
package pigeon

object PigeonErrors {
    class Error(val code: String, message: String, val details: String) : RuntimeException(message)

    fun createError(code: String, message: String, details: String) = Error(code, message, details)
}
