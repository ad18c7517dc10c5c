/*
 * Keeps the session state, clock, loggers, storage and enabled flag given at construction; state,
 * clock, logger and events stay public and reassignable, while storage and enabled are fixed. Each
 * static require method throws IllegalStateException naming its part when it is passed null.
 */
package shared;

/** The analytics session parts. Each is set up on its own, and the require checks guard their use. */
public class SessionManager {
    public SessionState state;
    public timing.Clock clock;
    public SessionLogger logger;
    public EventLogger events;
    private final SessionStorage storage;
    private final boolean enabled;

    public SessionManager(SessionState state, timing.Clock clock, SessionLogger logger, EventLogger events, SessionStorage storage, boolean enabled) {
        this.state = state;
        this.clock = clock;
        this.logger = logger;
        this.events = events;
        this.storage = storage;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public SessionStorage getStorage() {
        return storage;
    }

    public static void requireState(SessionState state) {
        require(state, "Session state not initialized");
    }

    public static void requireLogger(SessionLogger logger) {
        require(logger, "Session logger not initialized");
    }

    public static void requireEvents(EventLogger events) {
        require(events, "Event logger not initialized");
    }

    /**
     * Shared by the three public checks; only null fails, and any other object passes.
     */
    private static void require(Object part, String message) {
        if (part == null) {
            throw new IllegalStateException(message);
        }
    }
}
