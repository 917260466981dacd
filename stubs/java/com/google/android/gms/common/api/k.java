// Stand-in for Google Play services (API client builder); not the maker's code.
package com.google.android.gms.common.api;

import android.content.Context;

public final class k {

    public k(Context context) {
    }

    /** Adds an API. */
    public k a(a api) {
        // The api is ignored.
        return this;
    }

    /** Builds the client. */
    public j b() {
        return new j();
    }
}
