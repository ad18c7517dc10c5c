/*
 * Creates a new CharState wrapping the given character on each call.
 */
package shared;

public final class CharFactory {
    public static CharState of(char c) {
        return new CharState(c);
    }
}
