// Stand-in for Google Play services Maps (a camera move); not the maker's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class a {

    final LatLng mTarget;

    a(LatLng target) {
        mTarget = target;
    }
}
