// Stand-in for Google Play services Maps (map fragment); not the maker's code. It draws a plain coloured view and
// keeps the map's state (type, markers, camera) in memory; nothing is rendered.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final c mMap = new c();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xFFE0E8D8);
        return view;
    }

    /** The map. */
    public c a() {
        return mMap;
    }
}
