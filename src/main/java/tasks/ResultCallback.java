/*
 * Callback that receives the value of a successful result.
 */
package tasks;

public interface ResultCallback {
    void onSuccess(Object value);
}
