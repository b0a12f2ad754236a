/*
 * Stand-in for the map fragment delegate interface of Google's map client library, which no
 * registry here serves: the calls that its proxy q makes.
 */
package com.google.android.gms.maps.h;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public interface c extends IInterface {
    b.a.a.a.b.b_2 P(b.a.a.a.b.b_2 firstWrapper, b.a.a.a.b.b_2 secondWrapper, Bundle bundle) throws RemoteException;

    void a() throws RemoteException;

    void a0(b.a.a.a.b.b_2 wrapper, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException;

    void b() throws RemoteException;

    void e() throws RemoteException;

    void f() throws RemoteException;

    void h(Bundle bundle) throws RemoteException;

    void h0(f callback) throws RemoteException;

    void i() throws RemoteException;

    void k() throws RemoteException;

    void l(Bundle bundle) throws RemoteException;

    void onLowMemory() throws RemoteException;
}
