package shared;

/** Hands out the session manager; it must be prepared before it is used. */
public class SessionHolder {
    public final Object manager;
    private boolean prepared;

    public SessionHolder(Object manager) {
        this.manager = manager;
    }

    public void prepare() {
        prepared = true;
    }

    public void assertReady() {
        if (!prepared || manager == null) {
            throw new IllegalStateException("Session holder not ready");
        }
    }
}
