package app.sdk

import android.content.Context

/** The SDK's app-wide settings. */
object SdkContext {
    @Volatile
    private var context: Context? = null

    /** The app calls this once before it uses the SDK. */
    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun applicationContext(): Context = checkNotNull(context) { "The SDK has not been initialized" }

    /** The API version that dialog paths start with. */
    @JvmStatic
    fun apiVersion(): String = "v16.0"
}
