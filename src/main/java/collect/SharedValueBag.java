package collect;

public final class SharedValueBag {
}
