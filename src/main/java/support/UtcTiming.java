package support;

/** A manifest's UTC timing element. */
public class UtcTiming {
    public final String scheme;
    public final String value;

    public UtcTiming(String scheme, String value) {
        this.scheme = scheme;
        this.value = value;
    }
}
