package holders;

import collect.ValueBagMap;

/** Header store: values maps each name to its values in insertion order; null until the first add. */
public class MultiStore {
    public ValueBagMap values;

    public MultiStore(int kind) {
    }
}
