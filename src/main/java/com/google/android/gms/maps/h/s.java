/*
 * Receiving side for IOnCircleClickListener: code 1 passes E the value h.g makes from the incoming
 * binder and replies with no exception; other codes return false.
 */
package com.google.android.gms.maps.h;

import android.os.Parcel;

public abstract class s extends b.a.a.a.c.c.b_2 implements r {
    public s() {
        super("com.google.android.gms.maps.internal.IOnCircleClickListener");
    }

    @Override
    protected final boolean d(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        E(b.a.a.a.c.c.h.g(data.readStrongBinder()));
        reply.writeNoException();
        return true;
    }
}
