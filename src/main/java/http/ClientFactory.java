package http;

import bindings.InstanceBinding;

import clients.BaseClient;

import di.ProviderRef;

import provider.ProviderFactory;

/** Builds the client bound to the service the given provider gives. */
public class ClientFactory implements ProviderFactory {
    private final ProviderRef service;

    public ClientFactory(int kind, InstanceBinding binding, ProviderRef service, boolean lazy) {
        this.service = service;
    }

    @Override
    public Object create() {
        return new BaseClient(service.get());
    }
}
