/*
 * Wraps an IBinder tagged with the IMapFragmentDelegate descriptor and turns each method call into
 * a numbered call on it. Each method fills the Parcel from d(), binders and callbacks through c.c
 * and Bundles and options through c.d, then passes it with a fixed integer code to o, or to g when
 * a reply Parcel must be read.
 */
package com.google.android.gms.maps.h;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public final class q extends b.a.a.a.c.c.a_2 implements c {
    q(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    public final b.a.a.a.b.b_2 P(b.a.a.a.b.b_2 firstWrapper, b.a.a.a.b.b_2 secondWrapper, Bundle bundle) throws RemoteException {
        Parcel p = d();
        b.a.a.a.c.c.c.c(p, firstWrapper);
        b.a.a.a.c.c.c.c(p, secondWrapper);
        b.a.a.a.c.c.c.d(p, bundle);
        // The code selects the remote operation; each method uses a different one, so the numbers
        // must stay distinct and unchanged.
        Parcel reply = g(4, p);
        b.a.a.a.b.b_2 result = b.a.a.a.b.b_2.a_2.g(reply.readStrongBinder());
        // Recycled only after the binder has been read from it.
        reply.recycle();
        return result;
    }

    @Override
    public final void a() throws RemoteException {
        o(5, d());
    }

    @Override
    public final void a0(b.a.a.a.b.b_2 wrapper, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException {
        Parcel p = d();
        b.a.a.a.c.c.c.c(p, wrapper);
        b.a.a.a.c.c.c.d(p, googleMapOptions);
        b.a.a.a.c.c.c.d(p, bundle);
        o(2, p);
    }

    @Override
    public final void b() throws RemoteException {
        o(15, d());
    }

    @Override
    public final void e() throws RemoteException {
        o(16, d());
    }

    @Override
    public final void f() throws RemoteException {
        o(6, d());
    }

    @Override
    public final void h(Bundle bundle) throws RemoteException {
        Parcel p = d();
        b.a.a.a.c.c.c.d(p, bundle);
        Parcel reply = g(10, p);
        // A nonzero int means data follows and is read back into the caller's Bundle, which is
        // thus updated in place; with 0 it is left unchanged.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void h0(f callback) throws RemoteException {
        Parcel p = d();
        b.a.a.a.c.c.c.c(p, callback);
        o(12, p);
    }

    @Override
    public final void i() throws RemoteException {
        o(7, d());
    }

    @Override
    public final void k() throws RemoteException {
        o(8, d());
    }

    @Override
    public final void l(Bundle bundle) throws RemoteException {
        Parcel p = d();
        b.a.a.a.c.c.c.d(p, bundle);
        o(3, p);
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        o(9, d());
    }
}
