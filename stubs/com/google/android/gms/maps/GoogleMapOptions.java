/*
 * Stand-in for the map options of Google's map client library, which no registry here serves:
 * a Parcelable that q sends; it holds no options of its own.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

public final class GoogleMapOptions implements Parcelable {
    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel parcel) {
            return new GoogleMapOptions();
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, unlike the real GoogleMapOptions, which parcels its settings.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
