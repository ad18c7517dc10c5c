package checks;

public final class Preconditions {
    /** Note the order: the message comes first. */
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
