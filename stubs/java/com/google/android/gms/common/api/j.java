// Stand-in for Google Play services (API client); not the maker's code. Connecting only marks it connected.
package com.google.android.gms.common.api;

public final class j {

    private boolean mConnected;

    j() {
    }

    /** Connects. */
    public void c() {
        mConnected = true;
    }

    /** Disconnects. */
    public void d() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
