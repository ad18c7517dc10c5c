// Stand-in for the sign-in hub activity: holds the result it finishes with.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;

public class SignInHubActivity extends Activity {
    public int c0;
    public Intent d0;
}
