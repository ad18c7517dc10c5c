package support

import android.content.Context
import android.os.Bundle
import android.util.Log

/** Logs app events under [applicationId], the context's package when null. */
class EventLogger(private val context: Context, private val applicationId: String?) {
    fun logEvent(name: String?, params: Bundle?) {
        Log.i("AppEvents", "${applicationId ?: context.packageName}: $name $params")
    }
}
