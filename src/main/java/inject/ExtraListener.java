/*
 * A supplier-style interface whose get returns an untyped object.
 */
package inject;

public interface ExtraListener {
    Object get();
}
