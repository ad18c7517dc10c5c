package analytics;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.dispatch.EventLogger;

import shared.SessionManager;

/** The analytics front object. Events are logged on its scheduler's thread, after the caller returns. */
public class AnalyticsService implements EventLogger {
    public SessionManager sessionManager;
    private final Handler scheduler;

    public AnalyticsService(Handler scheduler) {
        this.scheduler = scheduler;
    }

    public Handler scheduler() {
        return scheduler;
    }

    @Override
    public void log(String name, Bundle params) {
        log(null, name, params);
    }

    /** Logs one event, for appId when it is known. */
    public void log(String appId, String name, Bundle params) {
        Log.i("AnalyticsService", "Logging event: " + name + ", " + params + (appId != null ? ", app " + appId : ""));
    }
}
