// Stand-in for Google Play services (availability check); not the maker's code. Answers from whether the
// package com.google.android.gms is installed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public final class d {

    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;

    private d() {
    }

    /** 0 when Google Play services is installed, else SERVICE_MISSING (1). */
    public static int a(Context context) {
        // Never gives 2 or 3, which Play services reports for an outdated or disabled install.
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    /** Whether the user can mend the error (by installing, updating or enabling the services). */
    public static boolean b(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3;
    }

    public static Dialog a(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("This app needs Google Play services, which is missing here (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
