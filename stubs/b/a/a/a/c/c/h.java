/*
 * Stand-in for the Binder stub of the circle delegate in Google's map client library, which no
 * registry here serves.
 */
package b.a.a.a.c.c;

import android.os.IBinder;
import android.os.IInterface;

public abstract class h extends b_2 implements g {
    static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.ICircleDelegate";

    protected h() {
        super(DESCRIPTOR);
    }

    /** The local circle delegate behind a binder, or a proxy for a remote one; null for null. */
    public static g g(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof g) {
            return (g) local;
        }
        return new Proxy(binder);
    }

    private static final class Proxy extends a_2 implements g {
        Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
