package flags;

public final class FlagRegistry {
    public static final FlagRegistry INSTANCE = new FlagRegistry();

    /** Whether events are forwarded; off until set. */
    public volatile boolean eventsEnabled;
}
