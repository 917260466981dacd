/*
 * Play Store checks and links, passed on to AppUtil, and the system installer started on a local
 * APK file.
 */
package com.lanverio.UpAndAuLib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanverio.utils.AppUtil;

import java.io.File;

public class PackageUtil {

	public static boolean isGPAvailable(Context context) {
		return AppUtil.isGPAvailable(context);
	}

	/**
	 * Opens this app's page in the Play Store.
	 */
	public static void gotoGP(Context context) {
		AppUtil.gotoGP(context, context.getPackageName());
	}

	public static void installLocalApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets this start an activity from a context that is not an Activity, such as the
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
