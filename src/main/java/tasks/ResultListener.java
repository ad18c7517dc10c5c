/*
 * Callback that is told when a result was canceled.
 */
package tasks;

public interface ResultListener {
    void onCanceled();
}
