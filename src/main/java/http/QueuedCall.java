package http;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** A call run on an executor; its outcome goes to the callback given to enqueue. */
public class QueuedCall implements Call {
    private final Executor executor;
    private final Callable<Response> request;

    public QueuedCall(Executor executor, Callable<Response> request) {
        this.executor = executor;
        this.request = request;
    }

    public void enqueue(Callback callback) {
        executor.execute(() -> {
            Response response;
            try {
                response = request.call();
            } catch (Exception e) {
                callback.onFailure(this, e);
                return;
            }
            callback.onResponse(this, response);
        });
    }
}
