package surface

import android.view.Surface
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.processing.i_2

/** The current surface request, its output surface and the processor node serving it. */
class SurfaceState {
    var surfaceRequest: SurfaceRequest? = null
    var outputSurface: Surface? = null
    var processorNode: i_2? = null
}
