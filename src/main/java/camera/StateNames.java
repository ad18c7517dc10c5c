/*
 * Reads a state's ordinal and name by casting it to Enum; a non-enum value throws
 * ClassCastException.
 */
package camera;

public final class StateNames {
    public static int ordinalOf(Object state) {
        return ((Enum<?>) state).ordinal();
    }

    public static String nameOf(Object state) {
        return ((Enum<?>) state).name();
    }
}
