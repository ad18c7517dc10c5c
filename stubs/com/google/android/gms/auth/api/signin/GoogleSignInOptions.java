// Stand-in for the sign-in service's options: parses the options from their stored JSON.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInOptions {
    /** Parses stored options; throws JSONException on unreadable JSON. */
    public static GoogleSignInOptions d(String json) throws JSONException {
        new JSONObject(json);
        return new GoogleSignInOptions();
    }
}
