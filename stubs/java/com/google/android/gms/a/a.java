// Stand-in for Google Play services (App Indexing entry point); not the maker's code.
package com.google.android.gms.a;

public final class a {

    /** The App Indexing API, added to a client builder. */
    public static final com.google.android.gms.common.api.a b = new com.google.android.gms.common.api.a();

    /** Records the app screens a user views. */
    public static final b c = new b();

    private a() {
    }
}
