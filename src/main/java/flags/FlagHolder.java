/*
 * Reads the shared registry's volatile events flag, so every thread sees the latest write.
 */
package flags;

public final class FlagHolder {
    public static boolean isEnabled() {
        return FlagRegistry.INSTANCE.eventsEnabled;
    }
}
