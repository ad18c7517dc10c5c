package shared;

/** The state for one key character; UNINITIALIZED holds none. */
public class CharState {
    public static final CharState UNINITIALIZED = new CharState('\0');
    public final char value;

    CharState(char value) {
        this.value = value;
    }
}
