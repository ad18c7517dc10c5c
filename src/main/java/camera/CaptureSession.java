/*
 * Holds a capture session's lifecycle state, which starts at UNINITIALIZED, and a handle on its
 * pending open. finishClose moves the state straight to RELEASED, while OpenHandle.release cancels
 * the open future.
 */
package camera;

import java.util.concurrent.Future;

public class CaptureSession {
    public enum State { UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED }

    public final Object stateLock = new Object();
    public final OpenHandle openHandle;
    public Object state = State.UNINITIALIZED;

    public CaptureSession(Future<?> open) {
        this.openHandle = new OpenHandle(open);
    }

    public void finishClose() {
        state = State.RELEASED;
    }

    /** The pending open; release() stops it. */
    public static final class OpenHandle {
        private final Future<?> open;

        OpenHandle(Future<?> open) {
            this.open = open;
        }

        public void release() {
            // cancel(true) interrupts the open if it is already running; a future that is already
            // done is left unchanged.
            open.cancel(true);
        }
    }
}
