/*
 * Callback that receives the exception of a failed result.
 */
package tasks;

public interface ResultHandler {
    void onFailure(Exception exception);
}
