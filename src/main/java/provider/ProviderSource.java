/*
 * Supplies a value from get; ProviderRef returns the same value once it has been built.
 */
package provider;

public interface ProviderSource {
    Object get();
}
