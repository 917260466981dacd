// Stand-in for Google Play services Maps (options for a new marker); not the maker's code.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    String mSnippet;
    a mIcon;

    public MarkerOptions() {
    }

    /** Position. */
    public MarkerOptions a(LatLng position) {
        mPosition = position;
        return this;
    }

    /** Title. */
    public MarkerOptions a(String title) {
        mTitle = title;
        return this;
    }

    /** Icon. */
    public MarkerOptions a(a icon) {
        mIcon = icon;
        return this;
    }

    /** Snippet. */
    public MarkerOptions b(String snippet) {
        mSnippet = snippet;
        return this;
    }
}
