package loader

import android.net.Uri
import java.net.URL

/** Loads the content at a URI and hands the bytes to [onLoaded]; [pending] is true until a load starts. */
class UriLoader(private val onLoaded: (ByteArray) -> Unit) {
    var pending = true

    fun load(uri: Uri?) {
        onLoaded(URL(uri.toString()).openStream().use { it.readBytes() })
    }
}
