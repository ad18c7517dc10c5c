/*
 * Formats the message with String.format, then logs it at error level.
 */
package log

import android.util.Log

object EventLog {
    fun error(tag: String, format: String, vararg args: Any?) {
        Log.e(tag, String.format(format, *args))
    }
}
