// Stand-in for Google Play services (safe-parcel reader); not the maker's code. Written from the callers in
// location/places l, m, o. Format: each field is an int header (field id in the low 16 bits, size in the high
// 16 bits, or 0xFFFF there and the size in the next int), then its bytes; an object is such a field with id
// c.OBJECT_ID whose bytes are its fields.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class a {

    private a() {
    }

    /** Reads a field's size and checks that the field's bytes lie inside the parcel. */
    private static int size(Parcel parcel, int header) {
        int size = (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
        if (size < 0 || parcel.dataPosition() + size > parcel.dataSize())
            throw new b("Field size " + size + " runs past the parcel", parcel);
        return size;
    }

    /** Reads an object header and returns the position where the object ends. */
    public static int a(Parcel parcel) {
        int header = parcel.readInt();
        if ((header & 0xFFFF) != c.OBJECT_ID)
            throw new b("Expected object header, got 0x" + Integer.toHexString(header), parcel);
        int size = size(parcel, header);
        return parcel.dataPosition() + size;
    }

    /** Skips a field. */
    public static void b(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        if (size == 0)
            return null;
        int end = parcel.dataPosition() + size;
        T value = creator.createFromParcel(parcel);
        // Stricter than Play services, which just moves to the field end after an overread.
        if (parcel.dataPosition() > end)
            throw new b("Overread field end=" + end, parcel);
        parcel.setDataPosition(end);
        return value;
    }

    public static int g(Parcel parcel, int header) {
        expect(parcel, header, 4);
        return parcel.readInt();
    }

    public static long i(Parcel parcel, int header) {
        expect(parcel, header, 8);
        return parcel.readLong();
    }

    private static void expect(Parcel parcel, int header, int wanted) {
        int size = size(parcel, header);
        if (size != wanted)
            throw new b("Expected size " + wanted + " got " + size, parcel);
    }
}
