package app.dispatch;

import android.os.Bundle;

/** Logs one named event with its parameters. */
public interface EventLogger {
    void log(String name, Bundle params);
}
