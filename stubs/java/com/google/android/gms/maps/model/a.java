// Stand-in for Google Play services Maps (a marker icon); not the maker's code. 0 is the default marker.
package com.google.android.gms.maps.model;

public final class a {

    public final int resId;

    a(int resId) {
        this.resId = resId;
    }
}
