package collect;

/** The values of one name, in the order added. */
public interface ValueBag {
    void add(Object item);
}
