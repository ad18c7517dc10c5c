package content;

/** A loader whose result comes back to a LoaderListener. */
public abstract class Loader {
}
