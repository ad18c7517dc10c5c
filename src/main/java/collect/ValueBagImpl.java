/*
 * A ValueBag whose values collect in a FixedListBuilder presized to expectedSize.
 */
package collect;

public class ValueBagImpl extends FixedListBuilder implements ValueBag {
    public ValueBagImpl(int expectedSize) {
        super(expectedSize);
    }
}
