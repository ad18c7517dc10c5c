// Stand-in for the SDK's base request info: the device the request comes from.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.os.Build;

public final class qd_2 {
    public static String b() {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }
}
