// Stand-in for Google Play services Maps (a marker on the map); not the maker's code.
package com.google.android.gms.maps.model;

public final class d {

    private final String mTitle;
    private final LatLng mPosition;
    public final String snippet;
    public a icon;

    public d(MarkerOptions options) {
        mTitle = options.mTitle;
        mPosition = options.mPosition;
        snippet = options.mSnippet;
        icon = options.mIcon;
    }

    /** Title. */
    public String a() {
        return mTitle;
    }

    /** Position. */
    public LatLng b() {
        return mPosition;
    }

    /** Sets the icon. */
    public void a(a icon) {
        this.icon = icon;
    }
}
