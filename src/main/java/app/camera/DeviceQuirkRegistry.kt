package app.camera

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.core.impl.Quirks

/** The quirks of this device, listed once per process. */
object DeviceQuirkRegistry {
    @JvmField
    val quirks = Quirks(listOfNotNull(ExtraSupportedSurfaceCombinationsQuirk.load()))
}
