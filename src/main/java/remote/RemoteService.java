/*
 * Wraps a remote IBinder in a BinderProxy, together with this class's fully qualified name as the
 * string.
 */
package remote;

import android.os.IBinder;

import binder.BinderProxy;

public class RemoteService extends BinderProxy {
    public RemoteService(IBinder remote) {
        super(remote, "remote.RemoteService");
    }
}
