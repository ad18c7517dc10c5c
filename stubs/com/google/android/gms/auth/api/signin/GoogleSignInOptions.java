// Stand-in for the sign-in service's options: holds the options parsed from their stored JSON.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInOptions {
    private final JSONObject json;

    private GoogleSignInOptions(JSONObject json) {
        this.json = json;
    }

    /** Parses stored options; throws JSONException on unreadable JSON. */
    public static GoogleSignInOptions d(String json) throws JSONException {
        return new GoogleSignInOptions(new JSONObject(json));
    }
}
