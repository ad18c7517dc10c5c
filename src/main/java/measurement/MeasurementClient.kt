package measurement

import android.net.Uri
import android.view.InputEvent

class MeasurementClient(val api: Api) {
    /** The device's measurement service, handed in by the host. */
    interface Api {
        suspend fun registerSource(source: Uri, event: InputEvent)
    }
}
