// Stand-in for Google Play services Maps (the map); not the maker's code. State is kept in memory only.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.d;

import java.util.ArrayList;
import java.util.List;

public final class c {

    /** 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    public int mapType = 1;
    public final List<d> markers = new ArrayList<d>();
    public LatLng cameraTarget;
    public e markerClickListener;

    c() {
    }

    /** Sets the map type. */
    public void a(int type) {
        mapType = type;
    }

    /** Sets the marker click listener. */
    public void a(e listener) {
        markerClickListener = listener;
    }

    /** Adds a marker. */
    public d a(MarkerOptions options) {
        d marker = new d(options);
        markers.add(marker);
        return marker;
    }

    /** Moves the camera. */
    public void a(a update) {
        cameraTarget = update.mTarget;
    }
}
