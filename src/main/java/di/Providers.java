/*
 * Wraps a factory in a ProviderRef, so its value is built once and then reused.
 */
package di;

import provider.ProviderFactory;

public final class Providers {
    public static ProviderRef cached(ProviderFactory factory) {
        return new ProviderRef(factory);
    }
}
