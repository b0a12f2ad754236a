/*
 * Drives q and s against RemoteMapFragmentDelegate, which records the code and arguments of each
 * transaction it receives. The first test makes a series of calls on the c built by new q(remote).
 * It expects them at remote with fixed codes, in the same order, along with the view and saved
 * state that remote writes back. The second test sends a circle click to a subclass of s and
 * checks that another code goes unhandled.
 */
package com.google.android.gms.maps.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import b.a.a.a.b.b_2;
import b.a.a.a.c.c.g;

/**
 * The map library's Binder classes at work: q carries a fragment's calls to the stand-in for the
 * remote map, and a subclass of s takes the map's click on a circle.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDelegateExampleTest {
    /** The map-ready callback that getMapAsync hands over. */
    static final class ReadyCallback extends b.a.a.a.c.c.b_2 implements f {
        /**
         * The b_2 base attaches this descriptor to the Binder, so the callback identifies itself
         * as the map-ready callback interface.
         */
        ReadyCallback() {
            super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
        }
    }

    @Test
    public void fragmentCallsReachTheRemoteDelegate() throws RemoteException {
        RemoteMapFragmentDelegate remote = new RemoteMapFragmentDelegate();
        c delegate = new q(remote);
        // Each wrapper is its own Binder, whose asBinder returns itself, and a strong binder read
        // back in the same process is that object, so assertSame can check what arrived.
        b_2 activity = new b_2.a_2() {
        };
        b_2 inflater = new b_2.a_2() {
        };
        ReadyCallback callback = new ReadyCallback();
        Bundle state = new Bundle();
        state.putString("camera", "52.5,13.4");

        delegate.a0(activity, new GoogleMapOptions(), new Bundle());
        delegate.l(state);
        b_2 view = delegate.P(inflater, null, state);
        delegate.b();
        delegate.a();
        delegate.h0(callback);
        delegate.f();
        Bundle saved = new Bundle();
        // remote builds the saved state when code 10 arrives, after adding that call, so it lists
        // the first eight calls, from onInflate to onSaveInstanceState.
        delegate.h(saved);
        delegate.e();
        delegate.i();
        delegate.k();
        delegate.onLowMemory();

        for (RemoteMapFragmentDelegate.Call call : remote.received) {
            System.out.println("remote received: " + call);
        }
        System.out.println("view wrapper back: " + view);
        System.out.println("saved state in the caller's bundle: calls=" + saved.getStringArrayList("calls"));

        List<String> names = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        for (RemoteMapFragmentDelegate.Call call : remote.received) {
            names.add(call.name);
            codes.add(call.code);
        }
        // Codes as RemoteMapFragmentDelegate names them: 2 onInflate, 3 onCreate, 4 onCreateView,
        // 15 onStart, 5 onResume, 12 getMapAsync, 6 onPause, 10 onSaveInstanceState, 16 onStop, 7
        // onDestroyView, 8 onDestroy, 9 onLowMemory.
        assertEquals(Arrays.asList(2, 3, 4, 15, 5, 12, 6, 10, 16, 7, 8, 9), codes);
        assertSame(activity, remote.received.get(0).arguments.get(0));
        assertEquals("52.5,13.4", ((Bundle) remote.received.get(1).arguments.get(0)).getString("camera"));
        List<Object> createView = remote.received.get(2).arguments;
        assertSame(inflater, createView.get(0));
        assertNull(createView.get(1));
        assertEquals("52.5,13.4", ((Bundle) createView.get(2)).getString("camera"));
        assertSame(callback, remote.received.get(5).arguments.get(0));
        assertSame(remote.view, view);
        assertEquals(names.subList(0, 8), saved.getStringArrayList("calls"));
    }

    @Test
    public void circleClickReachesTheListenerAndOtherCodesAreLeftUnhandled() throws RemoteException {
        List<g> clicked = new ArrayList<>();
        s listener = new s() {
            @Override
            public void E(g circle) {
                clicked.add(circle);
            }
        };
        g circle = new b.a.a.a.c.c.h() {
        };

        // clickCircle sends code 1 with the circle's binder and returns whether the listener
        // handled it.
        assertTrue(new RemoteMapFragmentDelegate().clickCircle(listener, circle));
        System.out.println("E got: " + clicked);
        assertEquals(1, clicked.size());
        assertSame(circle, clicked.get(0));

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnCircleClickListener");
        // Code 2 with the right token is not handled: transact returns false and E is not called.
        assertFalse(listener.transact(2, data, reply, 0));
        assertEquals(1, clicked.size());
    }
}
