package sdk

import android.content.Context

/** The SDK's application context, set once by the host at start. */
object SdkConfig {
    @Volatile
    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun applicationContext(): Context = checkNotNull(context) { "SdkConfig is not initialized" }

    fun applicationId(): String = applicationContext().packageName
}
