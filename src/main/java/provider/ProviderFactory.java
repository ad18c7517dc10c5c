/*
 * Builds a value on each create call; ProviderRef keeps the first successful result.
 */
package provider;

public interface ProviderFactory {
    Object create();
}
