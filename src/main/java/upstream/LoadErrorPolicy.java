package upstream;

/** How many times a rejected manifest is loaded again. */
public class LoadErrorPolicy {
    private final int minRetryCount;

    public LoadErrorPolicy(int minRetryCount) {
        this.minRetryCount = minRetryCount;
    }

    public int getMinRetryCount(int trackType) {
        return minRetryCount;
    }
}
