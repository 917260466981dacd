// Stand-in for Google Play services Maps (a latitude and longitude); not the maker's code.
package com.google.android.gms.maps.model;

public final class LatLng {

    /** Latitude. */
    public final double b;
    /** Longitude. */
    public final double c;

    public LatLng(double latitude, double longitude) {
        b = latitude;
        c = longitude;
    }
}
