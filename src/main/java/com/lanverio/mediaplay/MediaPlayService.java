/*
 * Bound service that owns one MediaPlayer and plays three kinds of media: Quran audio from a path
 * or URL with a repeat count, streams opened with a caller-given type such as "fm", and "pray"
 * sounds from an asset descriptor or the default notification ringtone. Each open resets the
 * player, records mMediaType and starts asynchronous preparation. onPrepared then calls play(),
 * which requests audio focus, starts the player and takes a timed wake lock. Preparation,
 * completion, buffering, focus-loss and incoming-call events are routed by mMediaType to
 * MediaModuleManager or PrayerTimeMediaManager.
 */
package com.lanverio.mediaplay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.notification.NotifyId;
import com.lanverio.notification.NotifyManager;
import com.lanverio.sharedpreference.QuranSharedPref;
import com.lanverio.utils.Logger;

import java.io.IOException;

public class MediaPlayService extends Service implements
		AudioManager.OnAudioFocusChangeListener, OnCompletionListener,
		OnErrorListener, OnInfoListener, OnPreparedListener {
	/**
	 * Holds "quran", "pray" or the type given to the two-argument open. It chooses which manager
	 * gets events and whether completion is handled. It starts empty, so comparisons made before
	 * any open still have a string to test.
	 */
	String mMediaType = "";
	private static final String TAG = "MediaPlayService";
	private MediaPlayer mPlayer;
	private AudioManager mAudioManager;
	private WakeLock mWakeLock;
	private CyclePhoneListener mPhoneListener;
	/**
	 * Set true once a data source is set and prepareAsync is issued without an exception, which is
	 * before preparation finishes. Set false by stop, by a failed open and by a server-died error.
	 */
	private boolean mIsInitialized = false;
	/**
	 * Completions counted since the last Quran open, compared with mRepeatCount in onCompletion.
	 */
	private int mPlayedCount;// 当前播放次数
	public static final int FM_STATUS_PREPARE_NOT = 0;// 没有数据准备
	public static final int FM_STATUS_PREPAREING = 1;// 正在播放准备(正在缓冲)
	public static final int FM_STATUS_PREPARE_FINISH = 2;// 播放准备完成
    /**
     * Set by the three-argument open but recomputed from the saved repeat rule at each non-pray
     * completion, so the preference value is the one compared.
     */
    private int mRepeatCount  = 1;
	/**
	 * Becomes PREPAREING in the two-argument open, PREPARE_FINISH in onPrepared and PREPARE_NOT in
	 * stop.
	 */
	public int mFmStatus = FM_STATUS_PREPARE_NOT;

	public static final String  MUSLIM_MUSIIC_ACTION = "com.lanverio.MUSIC_ACTION";

	/**
	 * MediaPlayService Binder
	 *
	 */
	public class LocalBinder extends Binder {
		public MediaPlayService getService() {
			return MediaPlayService.this;
		}
	}

	/**
	 * One binder instance is returned to every client that binds.
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = new MediaPlayer();
		// Keeps the CPU awake while this first player plays; players created later by the open
		// methods or stop do not get this call.
		mPlayer.setWakeMode(MediaPlayService.this, PowerManager.PARTIAL_WAKE_LOCK);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock =  manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		// Not reference counted, so a single release() drops the lock however many times play or
		// continuePlay acquired it.
		mWakeLock.setReferenceCounted(false);
		TelephonyManager manger = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		//设置手机状态监听
		mPhoneListener = new CyclePhoneListener();
		// Call-state events drive pause and resume; onDestroy unregisters with LISTEN_NONE.
		manger.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		Logger.d(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Notification actions arrive as one of three extras, each routed to its manager ("quran",
		// "fm" or prayer time). A null intent, as on a restart, is skipped.
		if(intent != null) {
			String operation = intent.getStringExtra("intent_notification_operation");
			if(!TextUtils.isEmpty(operation)){
				MediaModuleManager.getInstance(getApplicationContext()).onNotifyClick(operation,"quran");
			}
			String fmOperation = intent.getStringExtra("intent_notification_operation_fm");
			if(!TextUtils.isEmpty(fmOperation)){
				MediaModuleManager.getInstance(getApplicationContext()).onNotifyClick(fmOperation,"fm");
			}
			String prayerTimeOperation= intent.getStringExtra("intent_notification_operation__prayer_time");
			if(!TextUtils.isEmpty(prayerTimeOperation)){
				PrayerTimeMediaManager.getInstance(getApplicationContext()).onNotifyClick(prayerTimeOperation);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown releases the player, gives up focus, stops call listening and removes all three
		// playback notifications.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if(mAudioManager != null){
			mAudioManager.abandonAudioFocus(this);
		}
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);

		NotifyManager.getIns(getApplicationContext()).removeNotification(NotifyId.NOTIFY_ID_QURAN_PLAY);
		NotifyManager.getIns(getApplicationContext()).removeNotification(NotifyId.NOTIFY_ID_PRAYER_TIME);
		NotifyManager.getIns(getApplicationContext()).removeNotification(NotifyId.NOTIFY_ID_FM);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}


	/**
	 * On ringing, prayer sounds are stopped outright while other media are paused through the
	 * manager. Back at idle, playback resumes only if this listener did the pausing. Off-hook
	 * changes nothing, so resuming waits until the call ends.
	 */
	private class CyclePhoneListener extends PhoneStateListener {
		/** 用于暂停了播放对象，来电挂断后 继续播放  **/
		private boolean autoPlay;
		@Override
		public final void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:// 电话进来
				if (isPlaying() ) {
				    if(mMediaType.equalsIgnoreCase("pray")){
						stop();
						// The service was stopped directly rather than through the manager, so the
						// manager's status is set here to match.
						PrayerTimeMediaManager.getInstance(MuslimApplication.getInstance()).mStatus = PrayerTimeMediaManager.PlayStatus.STOP;
					}else{
						// Remembers that the call caused the pause, so media the user paused is
						// not resumed when the call ends.
						autoPlay = true;
						MediaModuleManager.getInstance(getApplicationContext()).pause(mMediaType);
					}
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:// 电话挂断
				// 如果自动播放 则继续播放
				if (autoPlay ) {
					MediaModuleManager.getInstance(getApplicationContext()).continuePlay();
					// Cleared so a later idle state without a call-caused pause does not resume
					// playback.
					autoPlay = false;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Opens the specified file for playback.
	 *
	 * @param path
	 *            The path of the file to be opened
	 */
	public void openAsync(String path,String mediaType,int repeatCount) {
		// Locks on the service, the same monitor the other open overloads use.
		synchronized (this) {
			if (path == null) {
				return;
			}
			setDataSourceAsync(path,mediaType,repeatCount);

		}
	}

	/**
	 * Here the null check runs before the lock is taken.
	 */
	public void openAsync(String path,String mediaType) {
		if (path == null) {
			return;
		}
		synchronized (this) {
			setDataSourceAsync(path,mediaType);
		}
	}

	/**
	 * Plays a "pray" sound from an asset. Only prepared and error listeners are set here, and
	 * onCompletion ignores "pray" media, so no repeat logic applies.
	 */
	public void openAsync(AssetFileDescriptor afd) {
		if (afd == null) {
			return;
		}
		synchronized (this) {
			try {
				if (mPlayer == null) {
					mPlayer = new MediaPlayer();
				}
				// reset returns the player to the idle state, where setDataSource is allowed
				// whatever it was doing before.
				mPlayer.reset();
				mMediaType = "pray";
				// Offset and length pick the asset's bytes out of the shared file descriptor.
				mPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnPreparedListener(this);
				mPlayer.prepareAsync();
			} catch (IOException e) {
				Logger.d(TAG, e.getLocalizedMessage());
				mIsInitialized = false;
				return;
			} catch (IllegalArgumentException e) {
				Logger.d(TAG, e.getLocalizedMessage());
				mIsInitialized = false;
				return;
			}

			// Reached only when prepareAsync was issued. On failure the flag stays false, so play
			// and isPlaying do nothing.
			mPlayer.setOnErrorListener(this);
			mIsInitialized = true;
		}
	}

	/**
	 * Plays the default notification sound, using context to resolve its URI. If no default
	 * exists, nothing changes. Any exception clears the flag.
	 */
	public void openAsync(Context context) {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (alert != null){
            try {
				if (mPlayer == null) {
					mPlayer = new MediaPlayer();
				}
				mPlayer.reset();
				mMediaType = "pray";
				mPlayer.setDataSource(context, alert);
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnPreparedListener(this);
				mPlayer.prepareAsync();
			} catch (Exception e) {
				Logger.exceptionPrint(TAG, e);
				mIsInitialized = false;
				return;
			}

			mPlayer.setOnErrorListener(this);
			mIsInitialized = true;
         }
	}
	
	/**
	 * 准备播放古兰经音频，mediaType 参数不使用，类型固定为 "quran"
	 * 
	 * @param url
	 *            本地路径（播放本地文件）或网络地址
	 */
	public void setDataSourceAsync(String url,String mediaType,int repeatCount) {
		// mPlayedCount is reset to 0, so repeat counting starts over for every newly opened track.
		try {
			mMediaType = "quran";
			mPlayedCount = 0;
			mRepeatCount = repeatCount;
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			mPlayer.reset();
			mPlayer.setDataSource(url);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			mIsInitialized = false;
			Logger.d(TAG, e.getLocalizedMessage());
			return;
		} catch (IllegalArgumentException e) {
			mIsInitialized = false;
			Logger.d(TAG, e.getLocalizedMessage());
			return;
		}
		// Completion and error listeners are attached only after preparation started.
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mIsInitialized = true;
	}

	public void setDataSourceAsync(String url,String mediaType) {
		// Marked as preparing before the attempt. The info listener registered below forwards
		// buffering start and end to MediaModuleManager.
		mFmStatus = FM_STATUS_PREPAREING;
		try {
			mMediaType = mediaType;
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			mPlayer.reset();
			mPlayer.setDataSource(url);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnInfoListener(this);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			mIsInitialized = false;
			Logger.d(TAG, e.getLocalizedMessage());
			return;
		} catch (IllegalArgumentException e) {
			mIsInitialized = false;
			Logger.d(TAG, e.getLocalizedMessage());
			return;
		}

		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mIsInitialized = true;
	}

	/** 暂停播放 */
	public void pause() {
		if (isPlaying()) {
			mPlayer.pause();
			// Lets the device sleep while paused; play re-acquires the lock.
			mWakeLock.release();
		}
	}
	
	public String getMediaType(){
		return mMediaType;
	}

	/** 是否正在播放 */
	public boolean isPlaying() {
		// The player is null after stop and not yet usable before a successful open.
		if (mIsInitialized && mPlayer != null) {
			return mPlayer.isPlaying();
		}
		return false;
	}

	/** 开始播放 */
	public void play() {
		if (mIsInitialized) {
			// Focus is requested on every start; losing it is handled in onAudioFocusChange.
			mAudioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			mPlayer.start();
			// Timed acquire: the lock frees itself after 30000 ms even if release is never called.
			mWakeLock.acquire(30000);

		}
	}

	/** 直接继续播放 */
	public void continuePlay() {
		mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		// Seeks to the current position, then starts, resuming where playback paused.
		mPlayer.seekTo(mPlayer.getCurrentPosition());
		mPlayer.start();
		mWakeLock.acquire(30000);
	}

    /**
     * Resumes the current player if initialized. Otherwise it reopens url as Quran audio with
     * repeatCount, which starts from the beginning once preparation completes.
     */
    public void continuePlay(String url,int repeatCount) {
		if (mIsInitialized) {
			mAudioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			mPlayer.seekTo(mPlayer.getCurrentPosition());
			mPlayer.start();
			mWakeLock.acquire(30000);
		} else {
			openAsync(url,"quran",repeatCount);
		}
	}

    /**
     * Stops playback.
     */
    public void stop() {
        Logger.d(TAG,"the service's STOP method has been called");
        if (mPlayer != null) {
            // The player is released and dropped, so the next open builds a new MediaPlayer.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mIsInitialized = false;
        mFmStatus = FM_STATUS_PREPARE_NOT;
        mWakeLock.release();
    }
    
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Only server death is handled: the player is replaced and true is returned. For other
		// errors it returns false, and MediaPlayer then calls onCompletion, which goes through the
		// repeat logic.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			mIsInitialized = false;
			mPlayer.release();
			mPlayer = new MediaPlayer();
			mPlayer.setWakeMode(MediaPlayService.this,PowerManager.PARTIAL_WAKE_LOCK);
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as preparation ends. Only non-pray media notify the manager.
		mFmStatus = FM_STATUS_PREPARE_FINISH;
		play();
        if(!mMediaType.equalsIgnoreCase("pray")){
        	MediaModuleManager.getInstance(getApplicationContext()).prepare(mMediaType);
        }

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	    // Example: if the saved rule selects 3 from play_time, Quran completions 1 and 2 restart
	    // the track and completion 3 reports complete. With 1, the first completion completes.
	    // "fm" completes on its first end whatever the count.
	    if(!mMediaType.equalsIgnoreCase("pray")){
	    	int rid = QuranSharedPref.getInstanse(getApplicationContext()).getRepeatRule();
	        mRepeatCount = getResources().getIntArray(R.array.play_time)[rid];
        	mPlayedCount++;
        	if(mPlayedCount>=mRepeatCount){
				mWakeLock.release();
				MediaModuleManager.getInstance(getApplicationContext()).complete(mMediaType);
        	}else{
        		if("fm".equals(mMediaType)){
        			mWakeLock.release();
        			MediaModuleManager.getInstance(getApplicationContext()).complete(mMediaType);
        		}else{
                     // A player in the completed state restarts from the beginning on start()
                     // without re-preparing.
                     mPlayer.start();
        		}
        	}
	    }
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Transient loss only pauses through the manager; permanent loss also abandons focus
		// first. Focus gain is not handled, so nothing resumes automatically.
		if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			// Pause playback
			MediaModuleManager.getInstance(getApplicationContext()).pause(mMediaType);
		}
		else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			Logger.d(TAG,"AudioManager.AUDIOFOCUS_LOSS");
			mAudioManager.abandonAudioFocus(this);
			MediaModuleManager.getInstance(getApplicationContext()).pause(mMediaType);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			MediaModuleManager.getInstance(getApplicationContext()).mediaInfoBufferingStart();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			MediaModuleManager.getInstance(getApplicationContext()).mediaInfoBufferingEnd();
			break;
		default:
			break;
		}
		// Every info code is reported as handled, including the ones ignored above.
		return true ;
	}

}
