/*
 * Receives one named event with its parameters, for an app id.
 */
package analytics;

import android.os.Bundle;

public interface SessionListener {
    void logEvent(String appId, String eventName, Bundle params);
}
