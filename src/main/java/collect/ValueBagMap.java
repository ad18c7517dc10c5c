package collect;

import java.util.LinkedHashMap;

/** Name to values, kept in the order names were first added. */
public class ValueBagMap extends LinkedHashMap<String, ValueBag> {
    public static ValueBagMap create() {
        return new ValueBagMap();
    }
}
