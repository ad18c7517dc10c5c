// Stand-in for the library's URI helper: the base URI of a loaded document.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.net.Uri;

public final class w0_2 {
    /** The base of a document is the URI it was loaded from, without query or fragment. */
    public static Uri a(Uri uri) {
        return uri.buildUpon().clearQuery().fragment(null).build();
    }
}
