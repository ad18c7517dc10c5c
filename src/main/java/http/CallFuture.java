package http;

import java.util.concurrent.CompletableFuture;

/** The future result of a queued call. */
public class CallFuture extends CompletableFuture<Object> {
    public CallFuture(QueuedCall call) {
    }
}
