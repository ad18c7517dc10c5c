/*
 * Each create call reads binding.module.values[index] afresh, so it returns whatever entry is
 * there at that moment; an index outside the array throws ArrayIndexOutOfBoundsException.
 */
package factories;

import bindings.InstanceBinding;

import provider.ProviderFactory;

/** Provides the module's value at index. */
public class FieldFactory implements ProviderFactory {
    private final InstanceBinding binding;
    private final int index;

    public FieldFactory(InstanceBinding binding, int index) {
        this.binding = binding;
        this.index = index;
    }

    @Override
    public Object create() {
        return binding.module.values[index];
    }
}
