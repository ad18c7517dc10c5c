package callbacks;

import http.Call;
import http.CallFuture;
import http.Callback;
import http.Response;

/** Kind 5 completes the CallFuture in target; kind 20 wraps a View for the pre-30 keyboard controller. */
public class CallbackWrapper implements Callback {
    public final Object target;

    public CallbackWrapper(Object target, int kind) {
        this.target = target;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ((CallFuture) target).complete(response);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ((CallFuture) target).completeExceptionally(t);
    }
}
