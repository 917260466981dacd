/*
 * Wraps one private SharedPreferences file in typed static getters and setters, all reached
 * through the context held in mContext. Each setter commits synchronously and ignores the commit
 * result. The upgrade-alert helpers store a value together with the version it belongs to. Reading
 * for any other version returns a fixed answer instead of the stored value, so a new version
 * starts fresh without clearing old keys.
 */
package com.lanverio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanverio.MuslimApplication;

public class SharedPreferenceUtil {
	/**
	 * Set once when the class is first initialized, so it holds whatever getInstance returned at
	 * that moment. Every accessor below uses it.
	 */
	private static Context mContext = MuslimApplication.getInstance();

	public static void putKeyInt(String key, int value) {
		getDefaultSharedPreferences(mContext).edit().putInt(key, value)
				.commit();
	}

	public static int getKeyInt(String key, int defaultValue) {
		return getDefaultSharedPreferences(mContext).getInt(key, defaultValue);
	}

	public static void putKeyLong(String key, long value) {
		getDefaultSharedPreferences(mContext).edit().putLong(key, value)
				.commit();
	}
	
	
	public static void putKeyFloat(String key, float value) {
		getDefaultSharedPreferences(mContext).edit().putFloat(key, value)
				.commit();
	}

	public static long getKeyLong(String key, long defaultValue) {
		return getDefaultSharedPreferences(mContext).getLong(key, defaultValue);
	}
	
	public static void putKeyBoolean(String key, boolean value) {
		getDefaultSharedPreferences(mContext).edit().putBoolean(key, value)
				.commit();
	}
	
	public static boolean getKeyBoolean(String key, boolean defaultValue) {
		return getDefaultSharedPreferences(mContext).getBoolean(key, defaultValue);
	}
	
	public static float getKeyFloat(String key, float defaultValue) {
		return getDefaultSharedPreferences(mContext).getFloat(key, defaultValue);
	}

	
	public static void putKeyString(String key, String value) {
		getDefaultSharedPreferences(mContext).edit().putString(key, value)
				.commit();
	}

	public static String getKeyString(String key, String defaultValue) {
		return getDefaultSharedPreferences(mContext)
				.getString(key, defaultValue);
	}

	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		// Every helper shares this one file name, so keys from different features must not
		// collide.
		return context.getSharedPreferences(DEFAULT_SETTING_PREFERENCE, Context.MODE_PRIVATE);
	}
	
	public static final String DEFAULT_SETTING_PREFERENCE = "default_setting_preference";
	/**
	 * Key names for a cached location. This class never reads them itself; callers pass them to
	 * the typed accessors.
	 */
	public static final String KEY_LOCATION_CACHE_LATITUDE = "key_location_cached_latitude";
	public static final String KEY_LOCATION_CACHE_LONGITUDE = "key_location_cached_longitude";
	public static final String KEY_LOCATION_CACHE_PROVIDER = "key_location_cached_provider";
	public static final String KEY_LOCATION_CACHE_TIME = "key_location_cached_time";
	
	
	
	private static final String IS_ALERT_UPGRADE = "is_alert_upgrade";
	private static final String IS_ALERT_UPGRADE_VERSION = "is_alert_upgrade_versioncode";

	/**
	 * 保存某一版本的更新提示设置，版本号变化后该设置失效
	 * 
	 * @param versionCode 版本号
	 * @param isAlert 是否弹出提示框
	 */
	public static void setUpgradeAlert(long versionCode, boolean isAlert) {
		// Only one version is tracked at a time. Saving for version 13 replaces whatever was
		// stored for 12.
		SharedPreferenceUtil.putKeyLong(IS_ALERT_UPGRADE_VERSION, versionCode);
		SharedPreferenceUtil.putKeyBoolean(IS_ALERT_UPGRADE, isAlert);
	}

	/**
	 * 该版本是否需要弹出更新提示框
	 * 
	 * @param versionCode 版本号
	 * @return 是否需要提示更新
	 */
	public static boolean isUpgradeAlert(long versionCode) {
		// Example: after setUpgradeAlert(12, false), isUpgradeAlert(12) is false and
		// isUpgradeAlert(13) is true. With nothing saved, the stored version reads 0, so any
		// nonzero version gets true.
		long savedVersionCode = SharedPreferenceUtil.getKeyLong(IS_ALERT_UPGRADE_VERSION, 0);
		if (savedVersionCode == versionCode) {
			return SharedPreferenceUtil.getKeyBoolean(IS_ALERT_UPGRADE, true);
		}

		return true;
	}

	private static final String ALERT_UPGRADE_IGNORE_TIME = "alert_upgrade_ignore_time";
	private static final String ALERT_UPGRADE_IGNORE_VERSION = "alert_upgrade_ignore_versioncode";

	/**
	 * 保存某一版本的更新提示框被忽略的次数
	 * 
	 * @param versionCode 版本号
	 * @param ignoreTime 忽略次数
	 */
	public static void setAlertUpgradeIgnored(long versionCode, int ignoreTime) {
		SharedPreferenceUtil.putKeyLong(ALERT_UPGRADE_IGNORE_VERSION, versionCode);
		SharedPreferenceUtil.putKeyInt(ALERT_UPGRADE_IGNORE_TIME, ignoreTime);
	}

	/**
	 * 返回被忽略的次数，同一版本上
	 * @param versionCode 版本号
	 * @return 被忽略的次数
	 */
	public static int getAlertUpgradeIngoredTime(long versionCode) {
		long savedVersionCode = SharedPreferenceUtil.getKeyLong(ALERT_UPGRADE_IGNORE_VERSION, 0);
		if (savedVersionCode == versionCode) {
			// The default 1 applies when the version matches but no count is stored. Example:
			// after setAlertUpgradeIgnored(12, 3), version 12 gives 3 and version 13 gives 0.
			return SharedPreferenceUtil.getKeyInt(ALERT_UPGRADE_IGNORE_TIME, 1);
		}

		return 0;
	}
	
	/**
     * 当前是否使用手动设置的位置信息
     * 
     * @return true表示使用人工位置信息
     */
    public static boolean isManualSetLocation() {
    	// The same literal is repeated in setManualSetLocation, and both must stay equal for reads
    	// to see writes. When the key was never written, the result is false.
    	String KEY_MANUAL_LOCATION = "is_manual_location";
        return getKeyBoolean(KEY_MANUAL_LOCATION, false);
    }

    /**
     * 设置是否是人工设置位置信息
     * 
     * @param manual true表示人工设置位置
     */
    public static void setManualSetLocation(boolean manual) {
    	// Must match the key literal in isManualSetLocation.
    	String KEY_MANUAL_LOCATION = "is_manual_location";
        putKeyBoolean(KEY_MANUAL_LOCATION, manual);
    }
    
    public static String getUuid() {
    	String key = "uuid_key";
    	// When no id has been stored, an empty string comes back rather than null.
    	return SharedPreferenceUtil.getKeyString(key, "");
    }
    
    public static void setUuid(String value) {
    	String key = "uuid_key";
    	// Uses the same key literal as getUuid. A later call overwrites the earlier value.
    	SharedPreferenceUtil.putKeyString(key, value);
    }
}
