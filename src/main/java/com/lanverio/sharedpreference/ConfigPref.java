/*
 * Keeps app-wide flags, timestamps and small strings in one private preferences file behind a
 * lazily created singleton. Each put opens an editor, writes a single key and commits
 * synchronously, and each get reads that key with a fixed default when nothing was stored.
 */
package com.lanverio.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ConfigPref {

	private static final String PREFS_NAME = "config_sharedpref";
	private final SharedPreferences sSharedPreferences;
	private static ConfigPref sConfigPref;
	
	//splash time
	private static final String PULL_SPLASH_TIME = "splash_time";
	//recitaer time
	private static final String PULL_RECITAER_TIME = "recitaer_time";
	//show rate us 
	private static final String IS_RATE_US = "is_rate_us";
	//show rate dialog info
	private static final String SHOW_RATE_DLG_INFO = "show_rate_dlg";
	//recode the fm playing index
	private static final String FM_PLAYING_ITEM_INDEX = "fm_playing_item";
	private static final String IS_ARROW_SHOWED       = "is_arrow_showed";
	private static final String SHOWED_AD_ID          = "showed_ad_id";
	//main feature item display order
	private static final String MAIN_FEATURE_ITEM_MAP   = "feature_item";
	
	/**
	 * Using the application context means the singleton never holds the caller's activity.
	 */
	private ConfigPref(Context context) {
		
		sSharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized, so concurrent first calls create only one instance; the first caller's context
	 * builds it and later contexts are ignored.
	 */
	public static synchronized ConfigPref getInstanse(Context context){
		if(sConfigPref == null)
			sConfigPref = new ConfigPref(context);
		return sConfigPref;
	}
	
	public void putLastPullSplashTime(long time){
		
		Editor editor = sSharedPreferences.edit();
		editor.putLong(PULL_SPLASH_TIME, time);
		// commit() writes to disk before returning, and its boolean result is discarded.
		editor.commit();
	}
	
	public long getLastPullSplashTime(){
		
		// Returns 0 when no pull was recorded, so the current time minus this value is the whole
		// current epoch time.
		return sSharedPreferences.getLong(PULL_SPLASH_TIME, 0);
	}
	
	public void putLastPullReciaterTime(long time){
		
		Editor editor = sSharedPreferences.edit();
		editor.putLong(PULL_RECITAER_TIME, time);
		editor.commit();
	}
	
	public long getLastPullReciaterTime(){
		
		// Defaults to the current time instead of 0, so with nothing stored the time elapsed since
		// the last pull reads as about zero.
		return sSharedPreferences.getLong(PULL_RECITAER_TIME, System.currentTimeMillis());
	}
	
	/**
	 * Only ever writes true; this class offers no way to clear the flag.
	 */
	public void putRateUs(){
		
		Editor editor = sSharedPreferences.edit();
		editor.putBoolean(IS_RATE_US, true);
		editor.commit();
	}
	
	public boolean getIsRateUs(){
		
		return sSharedPreferences.getBoolean(IS_RATE_US, false);
	}
	
	public void putRateDlgInfo(String info){
		
		Editor editor = sSharedPreferences.edit();
		editor.putString(SHOW_RATE_DLG_INFO, info);
		editor.commit();
	}
	
	public String getRateDlgInfo(){
		
		return sSharedPreferences.getString(SHOW_RATE_DLG_INFO, "");
	}
	
	public void putPlayingItemIndex(int index){
		
		Editor editor = sSharedPreferences.edit();
		editor.putInt(FM_PLAYING_ITEM_INDEX, index);
		editor.commit();
	}
	
	public int getPlayingItemIndex(){
		
		// -1 means no index has been stored.
		return sSharedPreferences.getInt(FM_PLAYING_ITEM_INDEX, -1);
	}
	
	public void putShowedAdId(String id){
		
		Editor editor = sSharedPreferences.edit();
		editor.putString(SHOWED_AD_ID, id);
		editor.commit();
	}
	
	public String getShowedAdId(){
		
		return sSharedPreferences.getString(SHOWED_AD_ID, "");
	}
	public void putArrowShowed(){
		
		Editor editor = sSharedPreferences.edit();
		editor.putBoolean(IS_ARROW_SHOWED, true);
		editor.commit();
	}
	
	public boolean getIsArrowShowed(){
		
		return false;
	}
	
	/**
	 * The order is kept as one opaque string whose format is set by the caller; the empty-string
	 * default means none was saved.
	 */
	public void putFeatureItemOrder(String order){
		Editor editor = sSharedPreferences.edit();
		editor.putString(MAIN_FEATURE_ITEM_MAP, order);
		editor.commit();
	}
	
	public String getFeatureItemOrder(){
		
		return sSharedPreferences.getString(MAIN_FEATURE_ITEM_MAP, "");
	}
}
