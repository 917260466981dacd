// Stand-in for Google Play services Maps (marker icons); not the maker's code.
package com.google.android.gms.maps.model;

public final class b {

    private b() {
    }

    /** An icon from a drawable resource. */
    public static a a(int resId) {
        return new a(resId);
    }

    /** The default marker icon. */
    public static a a() {
        return new a(0);
    }
}
