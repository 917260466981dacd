package com.lanverio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lanverio.share.ShareLayout;

import java.util.List;

public class ShareUtils {

	/**
	 * Opens the app's share panel; shareType is ShareLayout.SHARE_TYPE_APP or SHARE_TYPE_QURAN.
	 */
	public static void shareMsg(Context context, String dialogTitle, String msgTitle, String msgText, String imgPath, int shareType) {
		new ShareLayout(context).showShareLayout(dialogTitle, msgTitle, msgText, imgPath, shareType);
	}

	public static List<ResolveInfo> getSharePicApps(Context context) {
		return getSendApps(context, "image/*");
	}

	public static List<ResolveInfo> getShareTextApps(Context context) {
		return getSendApps(context, "text/plain");
	}

	private static List<ResolveInfo> getSendApps(Context context, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType(type);
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}
}
