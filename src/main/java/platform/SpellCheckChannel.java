/*
 * Holds the spell-check handler as an untyped object, null until it is set.
 */
package platform;

public class SpellCheckChannel {
    public Object handler;
}
