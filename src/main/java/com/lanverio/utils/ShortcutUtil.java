/*
 * Checks whether a home-screen shortcut to MainActivity already exists. It queries the current
 * launcher's favorites provider for a row whose intent and icon match what getOneKeyIntent and
 * getIconRes build. The provider authority depends on the SDK level. For the MIUI home package it
 * is instead that package's first declared provider, found through getProviderInfo once
 * isHasPackage confirms the package is installed.
 */
package com.lanverio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.lanverio.MainActivity;
import com.lanverio.R;

public class ShortcutUtil {
	/**安装桌面快捷方式*/
	public final static String INSTALL_SHORT_CUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**卸载桌面快捷方式*/
	public final static String UNINSTALL_SHORT_CUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	
	public static boolean hasShortcut(Context context) {
		boolean rp = false;
		String currentLauncherPackageName = getCurrentLauncherPackageName(context);
		// This launcher package is skipped without a query and reported as having no shortcut.
		if(!"com.qihoo360.launcher".equals(currentLauncherPackageName)){
			ContentResolver cr = context.getContentResolver();
			Cursor c = null;  
			String AUTHORITY = "com.android.launcher.settings";
			// FROYO is API level 8. From there the launcher2 authority replaces the older one, and
			// a MIUI home launcher overrides both.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				AUTHORITY = "com.android.launcher2.settings";
			if("com.miui.home".equals(currentLauncherPackageName))
				AUTHORITY = getMuiHomeAuthority(context);
			 
			final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
			try {
				// The match compares the intent.toUri(0) string and the icon resource string
				// exactly. Any change to getOneKeyIntent, such as its conditional category,
				// changes which rows match.
				c = cr.query(CONTENT_URI,null, "intent=? and iconResource=?", new String[] {getOneKeyIntent(context).toUri(0),getIconRes(context).toString()}, null);
				if (c != null && c.getCount() > 0) {
					rp = true;
				}
			} catch(Exception e) {
				// Any exception from the query is reported as no shortcut.
				rp = false;
			} finally {
				if(c != null) {
					c.close();
				}
			}
		}
		return rp;
	}
	
	public static String getCurrentLauncherPackageName(Context context)
	{
	    String packageName = null;
	 
	    if (context != null)
	    {
	        PackageManager pm = context.getPackageManager();
	 
	        if (pm != null)
	        {
	            // Create a new Intent with the ACTION.MAIN action
	            Intent intent = new Intent(Intent.ACTION_MAIN);
	 
	            // Add category for "Home"
	            intent.addCategory(Intent.CATEGORY_HOME);
	 
	            // Resolve the default home activity
	            ResolveInfo res = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
	 
	            // The package "android" is the framework's own chooser, which answers when no
	            // default home app is set. That case yields null, like no match.
	            if ( (res != null) && 
	                (res.activityInfo != null) && 
	                (res.activityInfo.packageName != null) && 
	                (! res.activityInfo.packageName.equals("android"))
	                )
	            {
	                // Assign the launcher's package name
	                packageName = res.activityInfo.packageName;
	            }
	        }
	    }
	 
	    return packageName;
	}
	public static String getMuiHomeAuthority(Context context) {
		String AUTHORITY = null;
		if (isHasPackage(context, "com.miui.home")) {
			ProviderInfo[] allLaunchPro = getProviderInfo(context, "com.miui.home");
			if (allLaunchPro != null) {
				// Only the first provider's authority is used.
				AUTHORITY = allLaunchPro[0].authority;
			}
		}
		return AUTHORITY;
	}


	public static ProviderInfo[] getProviderInfo(Context context, String pkgName) {
		PackageManager pkgManager = context.getPackageManager();
		PackageInfo pkgInfo;
		ProviderInfo[] providerInfo = null;
		try {
			pkgInfo = pkgManager.getPackageInfo(pkgName, PackageManager.GET_PROVIDERS);
			// Null when the package is not installed. The providers field may itself be null when
			// the package declares none.
			providerInfo = pkgInfo.providers;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return providerInfo;
	}
	
	
	public static boolean isHasPackage(Context context, String pkgName) {
		boolean rp = false;
		if (context != null && pkgName != null) {
			try {
				// The returned info is discarded. Reaching the next line only shows that the
				// package is installed.
				context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_GIDS);
				rp = true;
			} catch (Exception e) {
				rp = false;
			}
		}
		return rp;
	}
	
	/**
	 * 得到启动主界面的Intent
	 */
	public static Intent getOneKeyIntent(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		
		// The launcher category is added only when PhoneModelUtils.isMiui() returns true, which
		// changes the toUri string hasShortcut matches on.
		if (PhoneModelUtils.isMiui()) {
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
		}
		return intent;
	}
	
	public static Intent.ShortcutIconResource getIconRes(Context context) {
		// Points at this app's ic_launcher drawable. hasShortcut compares its string form with the
		// launcher's iconResource column.
		return Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
	}

	
}
