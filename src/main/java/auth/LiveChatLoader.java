package auth;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.Set;

/** The loader behind the sign-in hub activity; it works over the shared entry set. */
public class LiveChatLoader extends content.Loader {
    public final SignInHubActivity activity;
    public final Set entries;

    public LiveChatLoader(SignInHubActivity activity, Set entries) {
        this.activity = activity;
        this.entries = entries;
    }
}
