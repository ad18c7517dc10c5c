/*
 * Wraps one Source, fixed at construction and publicly readable.
 */
package sources;

public class SourceAdapter {
    public final Source source;

    public SourceAdapter(Source source) {
        this.source = source;
    }
}
