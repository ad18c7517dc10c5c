package shared;

import android.util.Log;

/** One level of the session log; each line goes to android.util.Log under that level. */
public class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "Session", message);
    }

    public void log(String arg, String message) {
        log(message + ": " + arg);
    }

    public void logTime(long timeMs, String message) {
        log(message + ": " + timeMs);
    }
}
