/*
 * Receives a call's outcome; QueuedCall invokes one of these per run.
 */
package http;

public interface Callback {
    void onResponse(Call call, Response response);

    void onFailure(Call call, Throwable t);
}
