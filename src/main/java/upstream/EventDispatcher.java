/*
 * Turns each load callback into one Listener.onLoadEvent call whose first argument names the
 * event; every method except loadError passes a null error, and loadStarted drops its format,
 * selection, timing and retry arguments.
 */
package upstream;

import java.io.IOException;

import loading.NoTrackHolder;

/** Hands load events on to the listener, each under its name. */
public class EventDispatcher {
    public interface Listener {
        void onLoadEvent(String event, NoTrackHolder info, int trackType, IOException error);
    }

    private final Listener listener;

    public EventDispatcher(Listener listener) {
        this.listener = listener;
    }

    public void loadStarted(NoTrackHolder info, int trackType, int dataType, Object format, int selectionReason, Object selectionData, long startTimeUs, long endTimeUs, int retryCount) {
        listener.onLoadEvent("started", info, trackType, null);
    }

    public void loadCompleted(NoTrackHolder info, int trackType) {
        listener.onLoadEvent("completed", info, trackType, null);
    }

    public void loadCanceled(NoTrackHolder info, int trackType) {
        listener.onLoadEvent("canceled", info, trackType, null);
    }

    /** isFinal: no retry follows. */
    public void loadError(NoTrackHolder info, int trackType, IOException error, boolean isFinal) {
        // A final error is reported as "failed", one that will be retried as "error"; both carry
        // the IOException.
        listener.onLoadEvent(isFinal ? "failed" : "error", info, trackType, error);
    }
}
