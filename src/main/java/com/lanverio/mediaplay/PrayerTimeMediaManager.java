/*
 * Coordinates prayer-time alarm audio through a bound MediaPlayService and keeps the prayer-time
 * notification in step with it. When onNotifyReceiver gets an alarm action, it stores the alarm id
 * in mId, rebinds the service and registers this object as the connection listener. When mConn
 * then reports the connection, onConnection(mId) updates the notification, resets the alarm and
 * picks a sound from the preference "prayer_times_alarmid_<id>". Before any playback, stopOther
 * stops or pauses media owned by MediaModuleManager. The shared flag isNotifyPlaying decides
 * whether stop() or a "remove" notification click may halt the current "pray" playback.
 */
package com.lanverio.mediaplay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.notification.NotifyId;
import com.lanverio.notification.NotifyManager;
import com.lanverio.pray.PrayTime;
import com.lanverio.pray.PrayTimesAlarmManager;
import com.lanverio.pray.PrayerTimeNotificationReceiver;
import com.lanverio.utils.Logger;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.utils.SdcardUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Implements ConnectionListener so that onNotifyReceiver can pass this instance to
 * setConnectionListener and receive onConnection once the service is bound.
 */
public class PrayerTimeMediaManager implements ConnectionListener{  
	/**
	 * Passed as the code argument of onPreparedError; play() passes it from its catch
	 * block.
	 */
	public static final int ERROR_CODE_EXCEOTION = 0;
	/**
	 * Passed as the code argument of onPreparedError; play() passes it when no network
	 * is available.
	 */
	public static final int ERROR_CODE_NETWORK = 1;
	private static final String TAG = "MediaModuleManager";
	
	/**
	 * Within this class mStatus is only set to PREPARE, when play(url, index, isMute) has a "pray"
	 * listener to notify, and to STOP.
	 */
	public enum PlayStatus{PREPARE,PLAY,PAUSE,STOP}
	
	private static PrayerTimeMediaManager sSelf;
	/**
	 * Guards both creation of the singleton and every change to mListenerMap.
	 */
	private static final byte[] sLock = new byte[0];
	/**
	 * Called by onServiceConnected with mId; unBindService sets it to null so a later connection
	 * does not re-trigger onConnection.
	 */
	ConnectionListener mConnectionListener;
	

	/**
	 * Set only by the mConn callbacks: true on connect and false on disconnect.
	 */
	boolean mBinded = false;
	public MediaPlayService mService;

	public PlayStatus mStatus = PlayStatus.STOP;
	/**
	 * Alarm id handed from onNotifyReceiver to onConnection through the service connection; it
	 * stays -1 until the first alarm arrives.
	 */
	int mId = -1;

	/**
	 * Created lazily in onNotifyReceiver and onConnection from the default shared preferences.
	 */
	private SharedPreferences mPreference;

	/**
	 * Listeners keyed by name; play(url, index, isMute) looks up only the "pray" entry.
	 */
	private HashMap<String, MediaPlayerListener> mListenerMap;
	private Context mContext;
	private PrayerTimeMediaManager(Context ctxt){
		mContext = ctxt;
		
	}
	
	/**
	 * 获取MediaMamager实例
	 * @param ctxt
	 * @return
	 */
	public static PrayerTimeMediaManager getInstance(Context ctxt){
		synchronized (sLock) {
			if(sSelf == null){
				sSelf = new PrayerTimeMediaManager(ctxt);
			}
			return sSelf;
		}
	}
	
	/**
	 * 判断Manager是否bind到 MediaService
	 * @return
	 */
	public boolean isBind(){
		return mBinded;
	}
	
	public boolean isPlaying(){
		return mService == null ? false : mService.isPlaying();
	}
	
	/**
	 * A second listener under the same name replaces the first, so each name maps to at most one
	 * listener.
	 */
	public void addListener(String name, MediaPlayerListener listener){
		synchronized (sLock) {
			if(mListenerMap == null){
				mListenerMap = new HashMap<String, MediaPlayerListener>();
			}
			if(mListenerMap.containsKey(name)){
				mListenerMap.remove(name);
			}
			
			mListenerMap.put(name, listener);
		}
	}
	
	public void setConnectionListener(ConnectionListener listener){
		mConnectionListener = listener;
	}
	
	/**
	 * 绑定 MediaService，隐式Intent绑定抛出异常时改用显式Intent
	 */
	public void bindService(){
		boolean result = true;
		try {
			Intent i = new Intent("com.lanverio.MUSIC_ACTION");
			MuslimApplication.getInstance().bindService(
					i, mConn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			result = false;
		}
		if (!result) {
			try {
				Intent i = new Intent(MuslimApplication.getInstance(),
						MediaPlayService.class);
				MuslimApplication.getInstance().bindService(
						i, mConn, Context.BIND_AUTO_CREATE);
			} catch (Exception e2) {
			}

		}
	}
	
	private ServiceConnection mConn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.d(TAG, "connection is disconnected");
			
			mBinded = false;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinded = true;
			Logger.d(TAG, "connection is connected");
			mService = ((MediaPlayService.LocalBinder)service).getService();
			if(mService != null && mConnectionListener != null){
				mConnectionListener.onConnection(mId);
			}
		}
	};
	
	/**
	 * 解除绑定的MediaService
	 */
	public void unBindService(){
		mConnectionListener = null;
		stop(false);
		try{
		MuslimApplication.getInstance().unbindService(mConn);
		}catch(Exception e){
			Logger.e(e.getMessage());
		}
	}
	
	/**
	 * 指定媒体开始播放（网络）
	 * @param url
	 * @param index
	 * @param isMute
	 */
	
	public void play(String url, int index, boolean isMute){
		if(mService != null && !TextUtils.isEmpty(url)){
			stopOther(isMute);
			try {
				MediaPlayerListener listener = null;
				if(mListenerMap != null){
					listener = mListenerMap.get("pray");
				}
				if(NetworkUtil.isNetworkAvailable(mContext)){
					if(listener != null){
						listener.onPlayLoading(null);
						mStatus = PlayStatus.PREPARE;
					}
					if(!TextUtils.isEmpty(url)){
						mService.setDataSourceAsync(url,"pray");
					}
				}else{
					if(listener != null){
						listener.onPreparedError(mContext, ERROR_CODE_NETWORK, url);
					}
				}
					
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage());
				MediaPlayerListener listener = null;
				if(mListenerMap != null){
					listener = mListenerMap.get("pray");
				}
				if(listener != null){
					listener.onPreparedError(mContext, ERROR_CODE_EXCEOTION, url);
				}
			}
		}
	}
	
	/**
	 * 指定媒体开始播放
	 * @param url
	 * @param isNotifyPlaying
	 */
	
	public void play(String url,boolean isNotifyPlaying){
		if(mService != null && !TextUtils.isEmpty(url)){
			stopOther(isNotifyPlaying);
			try {
				mService.openAsync(url, "pray");
					
			} catch (Exception e) {
				Logger.e(TAG,e.getMessage());
			}
		}
	}
	/**
	 * 指定媒体开始播放
	 * @param afd
	 * @param isNotifyPlaying
	 */
	
	public void play(AssetFileDescriptor afd,boolean isNotifyPlaying){
		if(mService != null && afd != null){
			stopOther(isNotifyPlaying);
			 mService.openAsync(afd);
		}
	}
	
	/**
	 * stopOther runs before the service check, so other media is handled even when no playback can
	 * start here.
	 */
	public void playDefaultRing(Context context,boolean isNotifyPlaying){
		stopOther(isNotifyPlaying);
		if(mService!= null){
			mService.openAsync(context);
		}
	}

	/**
	 * Every alarm path through play(int) sets this to true. While it is true, stop() leaves the
	 * service alone, and a "remove" click in onNotifyClick stops the playback.
	 */
	private boolean isNotifyPlaying = false;

	/**
	 * If MediaModuleManager is playing, it stops "fm", pauses "quran" or otherwise stops this
	 * manager's playback. The branch depends on this manager's mService media type, while the
	 * paused type comes from the other manager's service.
	 */
	public void setAdhanAlarmSlient(boolean mute){
		isNotifyPlaying = mute;
		MediaModuleManager manager = MediaModuleManager.getInstance(mContext );
		if(manager.isPlaying()){
			String currentMediaType = manager.mService.getMediaType();
			if(mService.getMediaType().equals("fm")){
				manager.stop("fm",false);
			}else if(mService.getMediaType().equals("quran")){
				manager.pause(currentMediaType);
			}else{
				stop(false);
			}
		}
	}
	
	/**
	 * Same handling as setAdhanAlarmSlient, but with no third branch, so media of any other type
	 * keeps playing.
	 */
	private void stopOther(boolean isNotifyPlaying){
		this.isNotifyPlaying = isNotifyPlaying;
		MediaModuleManager manager = MediaModuleManager.getInstance(mContext );
		if(manager.isPlaying()){
			String currentMediaType = manager.mService.getMediaType();
			if(mService.getMediaType().equals("fm")){
				manager.stop("fm",false);
			}else if(mService.getMediaType().equals("quran")){
				manager.pause(currentMediaType);
			}
		}
	}
	
	
	/**
	 * 停止mediaplayer
	 *  @param clearNotification: 是否同时移除通知栏通知
	 */
	public void stop(boolean clearNotification){
		if(mService != null && !isNotifyPlaying && "pray".equalsIgnoreCase(mService.getMediaType())){
			mService.stop();
			mStatus = PlayStatus.STOP;
			
		}
		if(clearNotification){
			NotifyManager.getIns(mContext.getApplicationContext()).removeNotification(NotifyId.NOTIFY_ID_PRAYER_TIME);
		}
	}

	@Override
	public void onConnection(int id) {
		if(id != 2 || mPreference.getInt("prayer_times_alarmid_" + 2, 0) != 0){
		NotifyManager.getIns(MuslimApplication.getInstance()).updatePrayTimeNotification(id);
		}
		if(mPreference == null){
			mPreference = PreferenceManager.getDefaultSharedPreferences(MuslimApplication.getInstance());
		}
		PrayTimesAlarmManager.getInstance(mContext).resetSelectedAlarm(id);
		
		if(id == 0){
			play(mPreference.getInt("prayer_times_alarmid_" + id, 2));
		}else if(id == 2){
			play(mPreference.getInt("prayer_times_alarmid_" + id, 0));
		}else{
			play(mPreference.getInt("prayer_times_alarmid_" + id, 1));
		}
	}
	// 0: 静音, 1: 默认铃声, 2: 内置adhan, 其他: SD卡上的adhan音频
	private void play(int musicId){
		if(musicId != 0){
			if(musicId == 1 ){
				playDefaultRing(mContext,true);
			}else if(musicId == 2){
				playAdhanMedia();
			}else{
				playAdhanMedia(musicId);
			}
		}
	
	}
	private void playAdhanMedia() {
		play(MuslimApplication.getInstance().getResources()
				.openRawResourceFd(R.raw.adhan),true);
		
	}
	/**
	 * The path is the audio directory plus "adhan/" plus the array entry at mediaId; if that file
	 * is absent, nothing plays.
	 */
	private void playAdhanMedia(int mediaId) {
		String[] audioNames = MuslimApplication.getInstance().getResources().getStringArray(R.array.play_time_alarm_names);
		String path = SdcardUtil.getAudioDir() + "adhan" + File.separator + audioNames[mediaId];
		File f = new File(path);
		if(f.exists()){
			play(path, true);
		}
	}

	/**
	 * For "remove", it stops playback only if it was alarm-started (isNotifyPlaying), is playing
	 * and is of type "pray", then always removes the notification. Other actions are ignored.
	 */
	public 	void onNotifyClick(String action){
		if("remove".equals(action)){
			if(isNotifyPlaying && mService != null && mService.isPlaying() && "pray".equalsIgnoreCase(mService.getMediaType())){
				mService.stop();
				mStatus = PlayStatus.STOP;
				
			}
			
   	  	  NotifyManager.getIns(MuslimApplication.getInstance()).removeNotification(NotifyId.NOTIFY_ID_PRAYER_TIME);
		}
	}
	
	/**
	 * A boot action reschedules every prayer notification; the alarm action starts playback or
	 * updates the notification.
	 */
	public  void onNotifyReceiver(String intentAction, int id){
		if(intentAction.equalsIgnoreCase(PrayerTimeNotificationReceiver.ACTION_BOOST_COMPLETED)){
			PrayTime.getTodayInstance(MuslimApplication.getInstance()).scheduleAllPrayerTimesNotification();
		}
		if(intentAction.equalsIgnoreCase(PrayerTimeNotificationReceiver.ACTION_PRAYER_TIMES_ALARM)){
			if(mPreference == null){
				mPreference = PreferenceManager.getDefaultSharedPreferences(MuslimApplication.getInstance());
			}
      		// Above API level 10 it unbinds first (which stops "pray" playback), sets mId before
      		// binding so onConnection receives this alarm's id, then registers itself.
      		// onServiceConnected reads the listener only when it runs.
      		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
      			if(isBind()){
      				unBindService();
      			}
      			 mId = id;
      			bindService();
      			setConnectionListener(this);
      		}else{
      			// At API level 10 or below, no sound is played; only the notification is updated,
      			// except for id 2 when it is set to mute.
      			if(id == 2 && mPreference.getInt("prayer_times_alarmid_" + 2, 0)==0){
      				
      			}else{
      				NotifyManager.getIns(MuslimApplication.getInstance()).updatePrayTimeNotificationSDKTen(id);
      			}
      		}
			// Sends the widget update broadcast for every alarm id except 0.
			if(id != 0){
			MuslimApplication.getInstance().sendBroadcast(new Intent(PrayerTimeNotificationReceiver.ACTION_APPWIDGET_UPDATE));
			}
			
		}
	}
	

}
