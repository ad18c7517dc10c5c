package surface

import androidx.camera.core.SurfaceRequest

/** Hands a surface request to the provider its [owner] holds now. */
class SurfaceRequestForwarder(val owner: Owner) {
    class Owner(var surfaceProvider: SurfaceProvider)

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest?)
    }
}
