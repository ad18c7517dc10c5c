package di;

import provider.ProviderFactory;
import provider.ProviderSource;

/** Builds its factory's value on the first get() and hands out that same value afterwards. */
public final class ProviderRef implements ProviderSource {
    private ProviderFactory factory;
    private Object value;

    ProviderRef(ProviderFactory factory) {
        this.factory = factory;
    }

    @Override
    public synchronized Object get() {
        if (factory != null) {
            value = factory.create();
            factory = null;
        }
        return value;
    }
}
