package com.lanverio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values from the app's manifest. The channel id is the application meta-data "channel_id"
 * (1001 = Google Play build); 0 when it is not set.
 */
public class ManifestUtil {
	public static final String META_CHANNEL_ID = "channel_id";

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getChannelID(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			Object value = meta == null ? null : meta.get(META_CHANNEL_ID);
			return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
