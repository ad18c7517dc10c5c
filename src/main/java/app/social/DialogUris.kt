package app.social

import android.net.Uri
import android.os.Bundle

object DialogUris {
    /** An https URI with each bundle entry as a query parameter. */
    @JvmStatic
    fun buildUri(authority: String, path: String, params: Bundle): Uri {
        val builder = Uri.Builder().scheme("https").authority(authority).path(path)
        for (key in params.keySet()) {
            @Suppress("DEPRECATION")
            params.get(key)?.let { builder.appendQueryParameter(key, it.toString()) }
        }
        return builder.build()
    }

    /** The host of the SDK's web dialogs. */
    @JvmStatic
    fun dialogAuthority(): String = "m.facebook.com"
}

/** The dialog actions served by the game-dialog host. */
enum class GameDialogAction(val value: String) {
    TOURNAMENT("tournament"),
    CONTEXT_CHOOSE("context_choose")
}
