// Stand-in for Google Play services (an API handle that a client is built with); not the maker's code.
package com.google.android.gms.common.api;

public final class a {

    public a() {
    }
}
