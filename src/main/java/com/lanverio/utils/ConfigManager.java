/*
 * Keeps a running total of cleaned space in the app's default shared preferences through one
 * shared instance. getInstanse stores the application context in a static field before touching
 * the holder class. The instance is therefore built once, from the first caller's context, when
 * the holder first loads, and later calls return that same instance.
 */
package com.lanverio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigManager {
	private static final String TOTAL_CLEANED_SIZE = "TotalCleanedSize";
	
	private final SharedPreferences mSharedPreferences;
	static Context context = null;
	
	ConfigManager(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mSharedPreferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
			
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			}
		});
	}

	public static ConfigManager getInstanse(Context ctx) {
		context = ctx.getApplicationContext();
		return InnerConfigManager.instanse;
	}

	static class InnerConfigManager {
		static final ConfigManager instanse = new ConfigManager(context);

		private InnerConfigManager() {
		}
	}

	/**
	 * 加上新清理的空间后的值
	 * @param addedCleanedSize
	 */
	public void addCleanedSize(long addedCleanedSize) {
		long oldSize = getTotalCleanedSize();
		long newSize = oldSize + addedCleanedSize;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(TOTAL_CLEANED_SIZE, newSize);
		editor.commit();
	}
	
	/**
	 * 
	 * @return 获取已清理空间大小的总值
	 */
	public long getTotalCleanedSize() {
		// Gives 0 until addCleanedSize has committed a total; addCleanedSize adds onto this value,
		// so a negative argument lowers it.
		return mSharedPreferences.getLong(TOTAL_CLEANED_SIZE, 0);
	}

	public void updateJunkCleanFlag(boolean value){
	}

	public void getJunkCleanFlag(){
	}
}
