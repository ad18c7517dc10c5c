package shared;

/** Holds the view whose mouse cursor is set by name. */
public class PointerIconHolder {
    /** Cursor names to system pointer ids; built on the first lookup. */
    public static pointer.IconTable iconTable;
    public final Object view;

    public PointerIconHolder(Object view) {
        this.view = view;
    }
}
