package crashlog;

/** Writes one message, stamped with its elapsed ms, into the crash log. */
public class BreadcrumbTask implements Runnable {
    private final CrashLog log;
    private final long elapsedMs;
    private final String message;

    public BreadcrumbTask(CrashLog log, long elapsedMs, String message, int kind) {
        this.log = log;
        this.elapsedMs = elapsedMs;
        this.message = message;
    }

    @Override
    public void run() {
        log.lines.add(elapsedMs + " " + message);
    }
}
