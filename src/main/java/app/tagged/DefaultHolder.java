/*
 * Publishes one shared TaggedAdapter of kind 0, which holds a Pool(6).
 */
package app.tagged;

public interface DefaultHolder {
    public static final TaggedAdapter DEFAULT_ADAPTER = new TaggedAdapter(0);
}
