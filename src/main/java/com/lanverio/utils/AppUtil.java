/*
 * Static helpers that query the package manager for installed apps, their labels, paths and flags,
 * and that build or start intents for the app details screen, system settings, Google Play and APK
 * installs. Most helpers reach the system through the MuslimApplication singleton instead of a
 * passed Context, so the application must already be created. Lookup failures are mostly swallowed
 * and turned into false, null or the input value instead of exceptions.
 */
package com.lanverio.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanverio.MuslimApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * about app util
 * 
 * 
 */
public class AppUtil {

    /**
     * Public settings action for API 9 and later; the other settings constants below serve only
     * the explicit component used on earlier releases.
     */
    private static final String ACTION_APPLICATION_DETAILS_SETTINGS_23 = "android.settings.APPLICATION_DETAILS_SETTINGS";

	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String APP_PKG_NAME_22 = "pkg";
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	private static final String SCHEME = "package";
    private static final String ACCOUNT_GOOGLE_TYPE = "com.google";
	/**
	 * Bit mask tested against ApplicationInfo.flags in isPkgStopped; it equals the platform's
	 * FLAG_STOPPED value.
	 */
	static final int FLAG_STOPPED = 0x00200000;

	/**
	 * 得到跳转到app详情的intent
	 * 
	 * @param packageName
	 * @return
	 */
	public static Intent getPackageDetailsIntent(String packageName) {
		Intent intent = new Intent();
		// apiLevel stays 0 if reading SDK_INT throws, which sends control to the pre-API-9 branch.
		int apiLevel = 0;
		try {
			apiLevel = Build.VERSION.SDK_INT;
		} catch (Exception e) {
		}

		if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
			intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS_23);
			Uri uri = Uri.fromParts(SCHEME, packageName, null);
			intent.setData(uri);
		} else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
			// 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
			final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22
					: APP_PKG_NAME_21);
			// Older releases target the settings component directly and pass the package name in
			// an extra whose key differs: "pkg" on API 8, the longer key on anything else.
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME,
					APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, packageName);
		}
		return intent;
	}

	/**
	 * 是否系统程序
	 * 
	 * @param pkg
	 * @return
	 */
	public static boolean isSystemApp(String pkg) {
		PackageManager pm = MuslimApplication.getInstance().getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
			// FLAG_SYSTEM is bit 0, so the masked value is 0 or 1 and comparing with 1 tests that
			// bit; any lookup error, including an unknown package, yields false.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/** 判断程序是否已经安装 */
	public static boolean isAppInstalled(String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			return false;
		}

		try {
			// Called only for its exception: getPackageGids throws NameNotFoundException for a
			// package that is not installed, and the catch turns that into false.
			MuslimApplication.getInstance().getPackageManager().getPackageGids(
					pkg);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 获取应用安装包路径 */
	public static String getPkgPath(String pkg) {
		// Stays null when the package is not found; the stack trace is printed and null returned.
		String sourcePath = null;
		try {
			sourcePath = MuslimApplication.getInstance().getPackageManager()
					.getApplicationInfo(pkg, 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sourcePath;
	}

	/** 获取应用名称 */
	public static String getLabelByPkgName(String packageName) {
		PackageManager pm = MuslimApplication.getInstance().getPackageManager();
		try {
			// A process name such as com.example.app:remote is cut at the first colon to
			// com.example.app; a null name throws here and the catch returns it unchanged.
			if (packageName.indexOf(":") != -1) {
				packageName = packageName.substring(0, packageName.indexOf(":"));
			}
		} catch (Exception e) {
			return packageName;
		}
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			CharSequence label = pm.getApplicationLabel(info);
			if (!TextUtils.isEmpty(label)) {
				return label.toString();
			}
		} catch (Exception e) {
		}
		// Falls back to the package name when the lookup fails or the label is empty.
		return packageName;
	}

	/**
	 * 启动网络设置,或者无线设置
	 *
	 * @param context
	 */
	public static void startNetworkSettting(Context context) {
		try {
			// NEW_TASK lets this start from a non-Activity context; if the general settings screen
			// cannot be started, the wireless settings screen is tried, and a failure there
			// propagates.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 是否安装GPlay
	 *
	 * @param context
	 * @return
	 */
	public static boolean isGPAvailable(Context context) {
		boolean available = false;
		// Without the Play Store package the remaining checks are skipped.
		if (isAppInstalled("com.android.vending")) {
			available = true;
		} else {
			return false;
		}
		PackageInfo pInfo = getPackageInfo(context, "com.google.android.gsf");
		// Both the services framework package and its login package must exist and carry
		// FLAG_SYSTEM; a missing package gives null info and therefore false.
		available = pInfo != null
				&& (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM ? true
				: false;
		if (available) {
			pInfo = getPackageInfo(context, "com.google.android.gsf.login");
			available = pInfo != null
					&& (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM ? true
					: false;
		}
		return available;
	}

	/**
	 * 跳到gp应用详情界面
	 *
	 * @param context
	 * @param packageName
	 */
	public static void gotoGP(Context context, String packageName) {
		// Play's own launch intent is reused as the template so the market URI opens in that app;
		// nothing happens when Play has no launch intent or the edited intent resolves to no
		// activity.
		Intent googlePlayIntent = context.getPackageManager()
				.getLaunchIntentForPackage("com.android.vending");
		if (null != googlePlayIntent) {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			googlePlayIntent.setAction(Intent.ACTION_VIEW);
			googlePlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			googlePlayIntent.setData(uri);

			if (googlePlayIntent.resolveActivityInfo(
					context.getPackageManager(), 0) != null) {
				context.startActivity(googlePlayIntent);
			}
		}
	}

	/**
	 * 获取google账号
	 *
	 * @param context
	 * @return
	 */
	public static String getGoogleAccout(Context context) {
		String account = null;
		try {
			AccountManager accountManager = AccountManager.get(context);
			Account[] accounts = accountManager
					.getAccountsByType(ACCOUNT_GOOGLE_TYPE);
			// Only the first Google account name is returned; no accounts, or any exception from
			// the account manager, leaves null.
			if (accounts.length > 0) {
				account = accounts[0].name;
			}
		} catch (Exception e) {
		}

		return account;
	}

	/**
	 * Google+ 是否安装且可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGPlusAvailable(Context context) {
		return isAppInstalled("com.google.android.apps.plus");
	}

	/**
	 * check whether facebook is installed
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFBAvailable(Context context) {
		return isAppInstalled("com.facebook.katana");
	}

	/**
	 * 获取包管理器的packageinfo
	 * 
	 * @param context
	 * @param pkg
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context, String pkg) {
		PackageInfo info = null;
		// Null context or empty package name return null without a query; an unknown package also
		// ends as null because the exception is swallowed.
		if (context == null || TextUtils.isEmpty(pkg)) {
			return null;
		}
		try {
			info = context.getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_GIDS);
		} catch (Exception e) {
		}
		return info;
	}


	/**
	 * 安装应用
	 *
	 * @param filePath
	 */
	public static void installPkg(String filePath) {
		File file = new File(filePath);

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置非Activity调转Activity模式
		intent.setAction(Intent.ACTION_VIEW);
		// The file URI is typed as an Android package archive so the installer handles it, and it
		// is started from the application object, which is why the new-task flag is needed.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		MuslimApplication.getInstance().startActivity(intent);
	}

	/**
	 * 是否强制关闭
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPkgStopped(Context context, String packageName) {
		int version = Build.VERSION.SDK_INT;
		// The stopped flag is read only on API 12 and later; older releases and unknown packages
		// report false.
		if (Build.VERSION_CODES.HONEYCOMB_MR1 <= version) {
			try {
				Context ctxt = context.getApplicationContext();
				PackageManager pMgr = ctxt.getPackageManager();
				ApplicationInfo info = pMgr
						.getApplicationInfo(packageName, 0);
				return (info.flags & FLAG_STOPPED) != 0;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		return false;

	}

	/** 截断activity动画效果，实现启动与结束的切换动画。 */
	public static void cancelActivityTransition(Context ctx) {
		int sdkInt = Build.VERSION.SDK_INT;
		try {
			if (sdkInt >= Build.VERSION_CODES.ECLAIR) {

				// Found by reflection so any Context can be passed; a context without this method
				// throws NoSuchMethodException, which is swallowed, and -1 is passed for both
				// enter and exit animation.
				Method method = ctx.getClass().getMethod(
						"overridePendingTransition", int.class, int.class);
				if (method != null) {
					method.invoke(ctx, -1, -1);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 默认查询系统该程序包含的Activitys
	 * 
	 * @param pm
	 * @param intent
	 * @return
	 */
	public static List<ResolveInfo> queryActivitys(PackageManager pm,
			Intent intent) {
		// Returns null, not an empty list, when either argument is null; otherwise queries with no
		// flags.
		if (pm == null || intent == null) {
			return null;
		}
		return pm.queryIntentActivities(intent, 0);
	}
}
