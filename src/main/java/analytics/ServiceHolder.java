package analytics;

import app.dispatch.DispatchAdapter;

import provider.ProviderFactory;
import provider.ProviderSource;

/** Holds one value: a channel's handler, a config source, or, as a factory, the provider of a config source. */
public class ServiceHolder implements ProviderFactory {
    public final Object value;
    public final int kind;

    public ServiceHolder(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    /** Builds the config service over the source that the held provider gives. */
    @Override
    public Object create() {
        return new DispatchAdapter(new ServiceHolder(((ProviderSource) value).get(), kind), kind).get();
    }
}
