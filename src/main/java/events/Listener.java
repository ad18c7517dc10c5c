/*
 * A callback that takes an untyped client and result source and returns nothing.
 */
package events;

public interface Listener {
    void accept(Object client, Object resultSource);
}
