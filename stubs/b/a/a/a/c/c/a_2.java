/*
 * Stand-in for the Binder proxy base class of Google's map client library, which no registry
 * here serves: it sends a proxy's calls to the remote binder over android.os.Parcel.
 */
package b.a.a.a.c.c;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected a_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A new data parcel that already holds the interface token. */
    protected final Parcel d() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Transacts and returns the reply, past its exception status; the caller recycles it. */
    protected final Parcel g(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
        }
        return reply;
    }

    /** Transacts a call that sends no result back; only the exception status is read. */
    protected final void o(int code, Parcel data) throws RemoteException {
        g(code, data).recycle();
    }
}
