/*
 * Stand-in for the map-ready callback interface of Google's map client library, which no
 * registry here serves.
 */
package com.google.android.gms.maps.h;

import android.os.IInterface;

/**
 * Declares no methods, while the library's callback declares one that receives the ready map.
 */
public interface f extends IInterface {
}
