package shared;

import android.content.SharedPreferences;

/** Persists the session values; flush writes the current ones out at once. */
public class SessionStorage {
    private final SharedPreferences prefs;
    private final SessionState state;

    public SessionStorage(SharedPreferences prefs, SessionState state) {
        this.prefs = prefs;
        this.state = state;
    }

    public void flush() {
        prefs.edit().putLong("session_start", state.sessionStart.get()).putLong("session_id", state.sessionId.get()).commit();
    }
}
