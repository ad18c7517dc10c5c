/*
 * Offers two log channels, one at info and one at warning priority.
 */
package shared;

import android.util.Log;

public class SessionLogger {
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel warnings = new LogChannel(Log.WARN);
}
