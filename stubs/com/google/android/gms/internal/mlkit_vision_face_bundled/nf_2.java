// Stand-in for the SDK's builder of the view-tree index request.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.LinkedHashMap;
import java.util.Map;

public final class nf_2 {
    /** The request's fields: the view tree, the base info and the app id. */
    public static Map<String, Object> a(String tree, Object base, String appId) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("tree", tree);
        request.put("base", base);
        request.put("app_id", appId);
        return request;
    }
}
