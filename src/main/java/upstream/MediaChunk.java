package upstream;

/** A finished or failed load that a SourceListener is told about. */
public interface MediaChunk {
}
