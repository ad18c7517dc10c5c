package app.sdk

import android.content.Context
import sdk.SdkConfig

/** The SDK's app-wide settings; the application context is the one the host hands to [SdkConfig] at start. */
object SdkContext {
    @JvmStatic
    fun applicationContext(): Context = SdkConfig.applicationContext()

    /** The API version that dialog paths start with. */
    @JvmStatic
    fun apiVersion(): String = "v16.0"
}
