package sources;

/** A data source that a SourceAdapter hands out. */
public interface Source {
}
