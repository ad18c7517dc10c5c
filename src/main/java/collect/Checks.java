/*
 * checkEntry throws NullPointerException naming the entry when the key or value is null;
 * checkNonNegative passes the value through, but a negative one such as -1 throws
 * IllegalArgumentException.
 */
package collect;

public final class Checks {
    public static void checkEntry(String key, String value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + value);
        }
        if (value == null) {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }

    public static int checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
