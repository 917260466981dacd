// Stand-in for Google Play services (safe-parcel writer); not the maker's code. The format is described in a.java.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class c {

    /** Field id of an object header. */
    static final int OBJECT_ID = 0x5350;

    private c() {
    }

    /** Starts a field whose size is filled in by {@link #a(Parcel, int)}; returns where its bytes start. */
    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Starts an object; the returned position is handed back to {@link #a(Parcel, int)}. */
    public static int a(Parcel parcel) {
        // Play services' writer begins objects with id 20293, not OBJECT_ID, so its parcels fail
        // the header check in a.
        return begin(parcel, OBJECT_ID);
    }

    /** Ends the object or field begun at start by writing its size. */
    public static void a(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void a(Parcel parcel, int id, int value) {
        parcel.writeInt(4 << 16 | id);
        parcel.writeInt(value);
    }

    public static void a(Parcel parcel, int id, long value) {
        parcel.writeInt(8 << 16 | id);
        parcel.writeLong(value);
    }

    public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                parcel.writeInt(id);
            return;
        }
        int start = begin(parcel, id);
        value.writeToParcel(parcel, flags);
        a(parcel, start);
    }
}
