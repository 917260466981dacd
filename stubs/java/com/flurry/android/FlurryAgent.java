// Stand-in for the Flurry analytics SDK; not the maker's code. Nothing is sent: each call is only logged under
// the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init " + apiKey);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + context.getClass().getName());
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        Log.i(TAG, "setCaptureUncaughtExceptions " + capture);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession " + context.getClass().getName());
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent " + eventId);
    }
}
