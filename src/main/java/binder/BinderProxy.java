package binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Proxy of a remote binder interface, named by its descriptor (the interface token). */
public class BinderProxy {
    public final String descriptor;
    private final IBinder remote;

    public BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /** Sends data one-way and recycles it. */
    public void transactOneway(Parcel data, int code) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        } finally {
            data.recycle();
        }
    }
}
