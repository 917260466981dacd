/*
 * Reads the app's version code from the package manager, and gets its channel ID from
 * com.lanverio.utils.ManifestUtil.
 */
package com.lanverio.UpAndAuLib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestUtil {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package not being found gives 0 instead of an exception.
			return 0;
		}
	}

	/**
	 * Same manifest meta-data as com.lanverio.utils.ManifestUtil.getChannelID.
	 */
	public static int getChannelID(Context context) {
		return com.lanverio.utils.ManifestUtil.getChannelID(context);
	}
}
