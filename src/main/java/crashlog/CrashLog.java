package crashlog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/** The crash log: lines written by its worker, each stamped with ms since startTime. */
public class CrashLog {
    public final long startTime;
    public final Worker worker;
    public final List<String> lines = new CopyOnWriteArrayList<>();

    public CrashLog(long startTime, ExecutorService executor) {
        this.startTime = startTime;
        this.worker = new Worker(executor);
    }

    public static final class Worker {
        public final ExecutorService executor;

        Worker(ExecutorService executor) {
            this.executor = executor;
        }
    }
}
