/*
 * Collects analytics events as bundles in a list and stores session ids among the user properties.
 */
package shared;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the logged analytics events and user properties for upload. */
public class EventLogger {
    public final List<Bundle> events = new ArrayList<>();
    public final Bundle userProperties = new Bundle();

    public void logSessionId(long timestampMs, Long id, String origin, String name) {
        userProperties.putLong(name, id);
    }

    public void logEvent(long timestampMs, Bundle params, String origin, String name) {
        // A copy, so adding the "_n", "_o" and "_t" keys leaves the caller's params unchanged.
        Bundle event = new Bundle(params);
        event.putString("_n", name);
        event.putString("_o", origin);
        event.putLong("_t", timestampMs);
        events.add(event);
    }
}
