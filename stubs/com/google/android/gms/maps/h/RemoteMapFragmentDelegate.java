/*
 * A plain stand-in for the remote map fragment delegate that runs inside Google Play services,
 * which can't run here. It answers q's transactions over Binder the way q reads them, keeps a
 * record of each, and plays the map's side of a click on a circle.
 */
package com.google.android.gms.maps.h;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteMapFragmentDelegate extends b.a.a.a.c.c.b_2 {
    /** One transaction that came: its code, the call it stands for and the arguments read. */
    public static final class Call {
        public final int code;
        public final String name;
        public final List<Object> arguments;

        Call(int code, String name, Object... arguments) {
            this.code = code;
            this.name = name;
            this.arguments = Arrays.asList(arguments);
        }

        @Override
        public String toString() {
            return code + " " + name + " " + arguments;
        }
    }

    public final List<Call> received = new ArrayList<>();
    /** The object wrapper that onCreateView hands back: the map's view. */
    public final b.a.a.a.b.b_2 view = new b.a.a.a.b.b_2.a_2() {
    };

    public RemoteMapFragmentDelegate() {
        super("com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    protected boolean d(int code, Parcel data, Parcel reply, int flags) {
        Call call;
        switch (code) {
            case 2:
                call = new Call(code, "onInflate", data.readStrongBinder(),
                        data.readInt() != 0 ? GoogleMapOptions.CREATOR.createFromParcel(data) : null,
                        readBundle(data));
                break;
            case 3:
                call = new Call(code, "onCreate", readBundle(data));
                break;
            case 4:
                call = new Call(code, "onCreateView", data.readStrongBinder(), data.readStrongBinder(),
                        readBundle(data));
                break;
            case 5:
                call = new Call(code, "onResume");
                break;
            case 6:
                call = new Call(code, "onPause");
                break;
            case 7:
                call = new Call(code, "onDestroyView");
                break;
            case 8:
                call = new Call(code, "onDestroy");
                break;
            case 9:
                call = new Call(code, "onLowMemory");
                break;
            case 10:
                call = new Call(code, "onSaveInstanceState", readBundle(data));
                break;
            case 12:
                call = new Call(code, "getMapAsync", data.readStrongBinder());
                break;
            case 15:
                call = new Call(code, "onStart");
                break;
            case 16:
                call = new Call(code, "onStop");
                break;
            default:
                return false;
        }
        received.add(call);
        reply.writeNoException();
        if (code == 4) {
            reply.writeStrongBinder(view.asBinder());
        } else if (code == 10) {
            // The saved state: the calls this delegate has had so far.
            ArrayList<String> calls = new ArrayList<>();
            for (Call each : received) {
                calls.add(each.name);
            }
            Bundle state = new Bundle();
            state.putStringArrayList("calls", calls);
            reply.writeInt(1);
            state.writeToParcel(reply, 0);
        }
        return true;
    }

    private static Bundle readBundle(Parcel data) {
        if (data.readInt() == 0) {
            return null;
        }
        Bundle bundle = Bundle.CREATOR.createFromParcel(data);
        bundle.size(); // unparcels it, so that it prints its contents
        return bundle;
    }

    /** The map's side of a click on a circle: code 1 to the listener, with the circle's binder. */
    public boolean clickCircle(IBinder listener, b.a.a.a.c.c.g circle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnCircleClickListener");
            data.writeStrongBinder(circle.asBinder());
            boolean handled = listener.transact(1, data, reply, 0);
            reply.readException();
            return handled;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
