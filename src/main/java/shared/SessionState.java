package shared;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/** The current analytics session. flag set means a new session must be started. */
public class SessionState {
    public final AtomicLong sessionStart = new AtomicLong();
    public final AtomicLong sessionId = new AtomicLong();
    public final AtomicBoolean flag = new AtomicBoolean();
    /** The stored first-open referrer; empty or null when there is none. */
    public final Map.Entry<String, String> ffr = new AbstractMap.SimpleEntry<>("_ffr", null);
    private final long timeoutMs;

    public SessionState(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public boolean isExpired(long nowMs) {
        return nowMs - sessionStart.get() > timeoutMs;
    }
}
