/*
 * Works out which sound plays for each prayer and keeps that choice usable. For each prayer, the
 * preference "prayer_times_alarmid_" plus the prayer number holds an index into the adhan file
 * name array. Index 0 gives no sound, 1 the default notification sound, 2 a bundled raw resource,
 * and 3 or higher a file downloaded under the audio directory. Prayer 2 defaults to 0 and the
 * others default to 1. resetSelectedAlarm returns a choice to that default when its download is
 * missing.
 */
package com.lanverio.pray;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.utils.SdcardUtil;

import java.io.File;

public class PrayTimesAlarmManager {

	/** 本类对象*/
	private static PrayTimesAlarmManager instance;
	/** 上下文对象*/
	private Context mContext;
	/** sharedprefernces*/
	private SharedPreferences mPreference;
	/** 下载的adhan文件名的集合*/
	private String[] mAdhanFileNameArr;

	/**
	 * The first caller's context is kept for the life of the instance, and creation is not
	 * synchronized.
	 */
	public static PrayTimesAlarmManager getInstance(Context context){
		if(instance == null){
			instance = new PrayTimesAlarmManager(context);
		}
		return instance;
	}

	private PrayTimesAlarmManager(Context context){
		mContext = context;
		mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
		mAdhanFileNameArr = context.getResources().getStringArray(R.array.array_files_name);
	} 
	/**
	 * 重置某个祈祷时间的铃声
	 */
	public void resetSelectedAlarm(int prayName){
		if(prayName > 0){
			for(int i = 0 ; i < mAdhanFileNameArr.length ; i ++){
				// Indexes below 3 are built-in choices and never need a downloaded file.
				if(i < 3){
					continue;
				}
				if(!isFileDownLoad(i)){
					int selectAdhan = mPreference.getInt("prayer_times_alarmid_" + prayName, 1);
					if(prayName == 2){
						selectAdhan = mPreference.getInt("prayer_times_alarmid_" + prayName, 0);
					}
					// Example: prayer 3 stored as 5 while file 5 is missing is reset to 1; prayer
					// 2 in the same case is reset to 0.
					if(i == selectAdhan){
						if(prayName == 2){
							putIntSharedPrefs("prayer_times_alarmid_" + prayName,0);
						}else{
							putIntSharedPrefs("prayer_times_alarmid_" + prayName,1);
						}
					}
				}
			}
		}
	}

	public boolean isFileDownLoad(int beanPosition){
		// The path is the audio directory, then "adhan", then the array's file name at that index.
		String path = SdcardUtil.getAudioDir() + "adhan" + File.separator + mAdhanFileNameArr[beanPosition];
		File file = new File(path);
		return file.exists();
	}
	
	private void putIntSharedPrefs(String key, int value) {
		mPreference.edit().putInt(key, value).commit();
	}
	
	/**
	 * 获取阿旦的文件Uri
	 * @return
	 */
	public Uri getAdhanOwnUri(){
		int resid = MuslimApplication.getInstance().getResources().getIdentifier("adhan_madina", "raw", MuslimApplication.getInstance().getPackageName());
		String uriStr = "android.resource://"+ MuslimApplication.getInstance().getPackageName() + "/" + resid;
		return Uri.parse(uriStr);
	}
	
	public Uri getFileUri(int prayName){
		Uri uri = null;
		// Returns null for index 0, and also for a download choice whose file is not present.
		if(prayName >= 0){
			int selectAdhan = mPreference.getInt("prayer_times_alarmid_" + prayName, 1);
			if(prayName == 2){
				selectAdhan = mPreference.getInt("prayer_times_alarmid_" + prayName, 0);
			}
			if(selectAdhan == 0){
				
			}else if(selectAdhan == 1){//Notification sound
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}else if(selectAdhan == 2){//Adhan Madani
				uri = getAdhanOwnUri();
			}else{//Advance Aadhan [use by in built player]
				if(isFileDownLoad(selectAdhan)){
					uri = Uri.parse("file:///"+SdcardUtil.getAudioDir() + "adhan"+File.separator + mAdhanFileNameArr[selectAdhan]);
				}
			}
		}
		return uri;
	}
	
}
