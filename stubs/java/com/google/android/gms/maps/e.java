// Stand-in for Google Play services Maps (marker click listener); not the maker's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.d;

public interface e {

    /** Returns true if the click was consumed. */
    boolean onMarkerClick(d marker);
}
