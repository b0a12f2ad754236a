/*
 * Stand-in for the Binder stub base class of Google's map client library, which no registry
 * here serves: it checks the interface token of each call and hands the call to d.
 */
package b.a.a.a.c.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class b_2 extends Binder implements IInterface {
    protected b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return d(code, data, reply, flags);
    }

    /** Handles one call; a subclass overrides it, and an unhandled code returns false. */
    protected boolean d(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
