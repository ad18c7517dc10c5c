package collect;

public final class ValueBags {
    public static final SharedValueBag SHARED = new SharedValueBag();
}
