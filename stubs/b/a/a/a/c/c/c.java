/*
 * Stand-in for the parcel helpers of Google's map client library, which no registry here
 * serves.
 */
package b.a.a.a.c.c;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class c {
    private c() {
    }

    /** Writes the interface's binder as a strong binder; a null interface stays null. */
    public static void c(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /** Writes 0 for null, else 1 followed by the object itself. */
    public static void d(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
