// Stand-in for Google Play services Maps (camera moves); not the maker's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class b {

    private b() {
    }

    /** A move of the camera to latLng. */
    public static a a(LatLng latLng) {
        return new a(latLng);
    }
}
