// Stand-in for the camera library's quirk of devices that support more surface combinations than their level says.
package androidx.camera.camera2.internal.compat.quirk

import android.os.Build

class ExtraSupportedSurfaceCombinationsQuirk private constructor() {
    companion object {
        private val MODELS = setOf("PIXEL 6", "PIXEL 6 PRO", "PIXEL 7", "PIXEL 7 PRO", "PIXEL 8", "PIXEL 8 PRO")

        /** The quirk when this device has it, else null. */
        @JvmStatic
        fun load(): ExtraSupportedSurfaceCombinationsQuirk? =
            if (Build.BRAND.equals("google", true) && Build.MODEL.uppercase() in MODELS) ExtraSupportedSurfaceCombinationsQuirk() else null
    }
}
