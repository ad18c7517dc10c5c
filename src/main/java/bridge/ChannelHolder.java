package bridge;

import bindings.InstanceBinding;

import config.ConfigSource;

import di.ProviderRef;

import provider.ProviderFactory;

/** The accessibility message channel's holder; as a factory, it builds the config source. */
public class ChannelHolder implements ProviderFactory {
    public Object accessibilityBridge;
    private final ProviderRef client;
    private final ProviderRef value;

    public ChannelHolder(ProviderRef client, ProviderRef value, InstanceBinding binding, int kind) {
        this.client = client;
        this.value = value;
    }

    @Override
    public Object create() {
        return new ConfigSource(client.get(), value.get());
    }
}
