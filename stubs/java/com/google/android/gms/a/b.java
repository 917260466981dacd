// Stand-in for Google Play services (App Indexing calls); not the maker's code. Nothing is sent anywhere: each
// view start and end is only logged.
package com.google.android.gms.a;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.j;

public final class b {

    private static final String TAG = "AppIndex";

    b() {
    }

    /** A view of appUri starts. */
    public void a(j client, Uri appUri, String title, Uri webUrl) {
        Log.d(TAG, "view " + appUri + " \"" + title + "\" " + webUrl + (client.isConnected() ? "" : " (not connected)"));
    }

    /** The view of appUri ends. */
    public void a(j client, Uri appUri) {
        Log.d(TAG, "viewEnd " + appUri + (client.isConnected() ? "" : " (not connected)"));
    }
}
