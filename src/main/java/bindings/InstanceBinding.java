package bindings;

import modules.AppModule;

/** Binds the module instance for the provider chain. */
public class InstanceBinding {
    public final AppModule module;

    public InstanceBinding(AppModule module, int kind) {
        this.module = module;
    }
}
