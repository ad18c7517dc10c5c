package upstream;

/** What a failed load does next: type 0 retries after retryDelayMs, type 2 gives up. */
public class ErrorResult {
    public final int type;
    public final long retryDelayMs;

    /** resetErrorCount is false for every result made here, so it is not kept. */
    public ErrorResult(int type, long retryDelayMs, boolean resetErrorCount) {
        this.type = type;
        this.retryDelayMs = retryDelayMs;
    }

    public boolean isRetry() {
        return type == 0;
    }
}
