/*
 * Only FIRST_CALL_TRANSACTION is handled here; any other code goes to Binder's default onTransact.
 * A non-zero status fails the task with a RemoteException that names the status, and no result
 * value is read.
 */
package remote;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import tasks.TaskSource;

/** Receives the remote answer, an int status (0 is success, then the result), and completes the task. */
public class RemoteCallback extends Binder {
    private final TaskSource source;

    public RemoteCallback(TaskSource source) {
        this.source = source;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        int status = data.readInt();
        if (status == 0) {
            source.complete(data.readValue(null));
        } else {
            source.completeExceptionally(new RemoteException("Remote call failed with status " + status));
        }
        // Returning true marks the transaction as handled, even when the status was a failure.
        return true;
    }
}
