/*
 * Singleton that sits between UI listeners and a bound MediaPlayService for three media types: fm,
 * quran and pray. bindService must run first, because every playback call returns early or fails
 * while mService is null. Play, pause and stop calls go through the service and then report to the
 * listener registered under that media type. They also refresh or clear notifications through
 * NotifyManager. Quran playback walks mPlayList, which setPlayList builds, with mCurrBean marking
 * the current entry; complete moves on through playNext, while mStatus and mIsShowTicker carry
 * state between calls.
 */
package com.lanverio.mediaplay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.download.DownloadBean;
import com.lanverio.download.DownloadTaskManager;
import com.lanverio.notification.NotifyId;
import com.lanverio.notification.NotifyManager;
import com.lanverio.quran.Aya;
import com.lanverio.sharedpreference.QuranSharedPref;
import com.lanverio.utils.Logger;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.utils.SdcardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaModuleManager{

	private static final String TAG = "MediaModuleManager";
	/**
	 * Created once under sLock, so the Context from the first getInstance caller is the one kept,
	 * and contexts passed by later callers are ignored.
	 */
	private static MediaModuleManager sSelf;
	/**
	 * mStatus becomes PREPARE when a remote Quran track starts loading and a listener is present,
	 * PLAY in prepare or continuePlay, PAUSE in pause, and STOP in stop.
	 */
	public static enum PlayStatus{
		PREPARE, PLAY, PAUSE, STOP
	}
	public static final String MEDIA_TYPE_FM = "fm";
	public static final String MEDIA_TYPE_QURAN = "quran";
	public static final String MEDIA_TYPE_PRAY = "pray";
	
	/**
	 * Codes handed to onPreparedError: the exception code when play throws, and the network code
	 * when the file is not local and there is no network.
	 */
	public static final int ERROR_CODE_EXCEOTION = 0;
	public static final int ERROR_CODE_NETWORK = 1;

	/**
	 * Zero-length array used as the monitor for getInstance, addListener and removeListener.
	 */
	private static final byte[] sLock = new byte[0];
	private Context mContext;
	/**
	 * Filled by setPlayList; indexOf finds mCurrBean in it by equality, which is how playNext and
	 * playLast find their position.
	 */
	private ArrayList<QuranAudioBean> mPlayList= new ArrayList<QuranAudioBean>();
	public MediaPlayService mService;
	/**
	 * Here the simple name resolves to the nested interface declared below, so the listener takes
	 * no id, unlike the top-level one in the package.
	 */
	ConnectionListener mConnectionListener;
	boolean mBinded = false;
	private boolean mIsShowTicker = false;
	private ArrayList<String> mFMContentList = new ArrayList<String>();
	private ArrayList<String> mFmUrl = new ArrayList<String>();
    public PlayStatus mStatus = PlayStatus.STOP;
	private QuranAudioBean mCurrBean;
	/**
	 * Holds one listener per media-type key and stays null until the first addListener, so every
	 * reader checks for null before looking a listener up.
	 */
	private HashMap<String, MediaPlayerListener> mListenerMap;
	/**
	 * Last station given to play(String) or setFMStationUrl; updateFMNotify matches it against the
	 * station URL resource to find a display name.
	 */
	private String mFMStationUrl;
	private MediaModuleManager(Context context){
		mContext = context;
		mCurrBean = null;
	}

	public static MediaModuleManager getInstance(Context context){
		synchronized(sLock){
			if(sSelf==null){
				sSelf = new MediaModuleManager(context);
			}
			return sSelf;
		}
	}
	
	public boolean isBind(){
		
		return mBinded;
	}
	
	public boolean isPlaying() {
		if (mService == null) {
			return false;
		}
		return mService.isPlaying();
	}

	/**
	 * A later listener for the same type replaces the earlier one, so each type has at most one
	 * listener.
	 */
	public void addListener(String type, MediaPlayerListener l){
		synchronized(sLock){
			if(mListenerMap==null){
				mListenerMap = new HashMap<String, MediaPlayerListener>();
			}
			if(mListenerMap.containsKey(type)){
				mListenerMap.remove(type);
			}
			mListenerMap.put(type, l);
		}
		
	}

	public void removeListener(String type){
		synchronized(sLock){
			if(mListenerMap!=null){
				mListenerMap.remove(type);
			}
		}
	}

	public void setConnectionListener(ConnectionListener l){
		mConnectionListener = l;
	}


	/**
	 * The bind result arrives asynchronously through mConn, so mService stays null, and play calls
	 * do nothing, until onServiceConnected runs.
	 */
	public void bindService(){
		// falls back to the explicit intent only if the implicit bind throws
		boolean bFlag = true;
		try{
			Intent intent = new Intent("com.lanverio.MUSIC_ACTION");
			MuslimApplication.getInstance().bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		}catch(Exception  e){
			bFlag = false;
		}
		if(!bFlag){
			try{
				Intent intent = new Intent(MuslimApplication.getInstance(), MediaPlayService.class);
				MuslimApplication.getInstance().bindService(intent, mConn, Context.BIND_AUTO_CREATE);
			}catch(Exception e){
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
			// The cast expects the binder to be MediaPlayService.LocalBinder, which means the
			// service runs in the same process.
			mService = ((MediaPlayService.LocalBinder)service).getService();
			if(mService!=null){
				if(mConnectionListener!=null){
					// The connection listener fires only when getService returned a service, so
					// callers can use mService inside onConnection.
					mConnectionListener.onConnection();
				}
			}
		}
	};


	public interface ConnectionListener {
		public void onConnection();
	}


	/**
	 * Stops playback first so listeners and the notification are cleared before the service goes
	 * away; an unbind of a connection that was never bound throws and is only logged. An unbind
	 * brings no onServiceDisconnected, so the connection state is cleared here.
	 */
	public void unBindService(String mediaType) {
		stop(mediaType, true);
		try{
			MuslimApplication.getInstance().unbindService(mConn);
		}catch(Exception e){
			Logger.e(e.getMessage());
		}
		mBinded = false;
		mService = null;
	}



	/**
	 * An unknown type returns before mStatus changes. For fm the listener gets a null bean and the
	 * FM notification is refreshed; for quran it gets mCurrBean.
	 */
	public void prepare(String type) {
		MediaPlayerListener l = null;
		if(mListenerMap!=null){
			l = mListenerMap.get(type);
		}
		if(type.equals(MEDIA_TYPE_FM)){
			if(l!=null){
				l.onPlayPrepared(null);
			}
			updateFMNotify();
		}else if(type.equals(MEDIA_TYPE_QURAN)){
			if(l!=null){
				l.onPlayPrepared(mCurrBean);
			}
			if(mCurrBean!=null){
				// The ticker shows only for the first track after a Quran stop, since stop sets
				// the flag and this clears it. For example, stop then play shows it once, but a
				// track that playNext starts after a completion finds mStatus not STOP and shows
				// none.
				if(mStatus == PlayStatus.STOP && mIsShowTicker){
					mIsShowTicker = false;
					String sura = mContext.getString(R.string.msg_toast_sura_playing, mCurrBean.getSuraName(),mCurrBean.getSuraId());			
					NotifyManager.getIns(mContext.getApplicationContext()).showTicker(R.drawable.v4_icon, sura);
					
				}
				NotifyManager.getIns(mContext.getApplicationContext()).updateHAPINotificationData(mService, mCurrBean);
				
			}
		}else{
			return;
		}

		mStatus = PlayStatus.PLAY;
	
	}


	/**
	 * Only quran advances, and only when a current bean exists; fm merely reports completion with
	 * a null bean.
	 */
	public void complete(String type) {
		MediaPlayerListener l = null;
		if(mListenerMap!=null){
			l = mListenerMap.get(type);
		}
		if(type.equals(MEDIA_TYPE_FM)){
			
			if(l!=null){
				l.onPlayComplete(null);
			}
		}else if(type.equals(MEDIA_TYPE_QURAN)){
			if(l!=null){
				l.onPlayComplete(mCurrBean);
			}
			if(mCurrBean!=null){
				playNext();
			}
		}
	}


	/**
	 * "play" acts only for the quran type. If the service is playing fm or pray, it switches to
	 * mCurrBean; if it is playing quran, it pauses. If it is idle, it resumes a paused Quran
	 * session and otherwise restarts mCurrBean.
	 */
	public void onNotifyClick(String action, String type) {
		if("play".equals(action)){
				if(type.equals(MEDIA_TYPE_QURAN)){
					if(mService==null) return;
					if(isPlaying()){
						if(mService.getMediaType().equals(MediaModuleManager.MEDIA_TYPE_FM)){
							play(mCurrBean);
						}else if(mService.getMediaType().equals(MediaModuleManager.MEDIA_TYPE_PRAY)){
							play(mCurrBean);
						}else if(mService.getMediaType().equals(MediaModuleManager.MEDIA_TYPE_QURAN)){
							pause(MediaModuleManager.MEDIA_TYPE_QURAN);
						}
					}else{
						if(mStatus==PlayStatus.PAUSE && mService.getMediaType().equals(MediaModuleManager.MEDIA_TYPE_QURAN)){
							continuePlay();
						}else{
							play(mCurrBean);
						}
					}
				}
		}else if("next".equals(action)){
			// Notification and listener are updated only when playNext returned a bean and the
			// service reports playing at this moment.
			QuranAudioBean bean = playNext();
			if(bean!=null&&isPlaying()){
				NotifyManager.getIns(mContext.getApplicationContext()).updateHAPINotificationData(mService, bean);
				if(mListenerMap!=null){
					MediaPlayerListener lr = mListenerMap.get(MEDIA_TYPE_FM);
					MediaPlayerListener lq = mListenerMap.get(MEDIA_TYPE_QURAN);
					if(lq!=null){
						lq.onPlayNext(bean);
					}
				}
				
			}

		}else if("remove".equals(action)){
			// Playback is stopped only when the service is actually playing the same type, but the
			// notification for the type named by the click is always removed.
			if(type.equals(MEDIA_TYPE_QURAN)){
				if(isPlaying()&&mService.getMediaType().equals(MEDIA_TYPE_QURAN)){
					stop(MEDIA_TYPE_QURAN, true);
				}
				NotifyManager.getIns(mContext.getApplicationContext()).removeNotification(NotifyId.NOTIFY_ID_QURAN_PLAY);
			}else if(type.equals(MEDIA_TYPE_FM)){
				if(isPlaying()&&mService.getMediaType().equals(MEDIA_TYPE_FM)){
					stop(MEDIA_TYPE_FM, true);
				}
				NotifyManager.getIns(mContext.getApplicationContext()).removeNotification(NotifyId.NOTIFY_ID_FM);
			}
		}
	}

	/**
	 * Order of choice: a local file if it exists; otherwise, with no network, report an error and
	 * return; otherwise stream from the remote path. Any other type already playing is stopped
	 * first so the service can be reused.
	 */
	public void play(QuranAudioBean bean) {
		if(mService==null||bean==null) return;
		if(isPlaying()){
			if(mService.getMediaType().equals(MEDIA_TYPE_FM)){
				stop(MEDIA_TYPE_FM, false);
			}else if(mService.getMediaType().equals(MEDIA_TYPE_PRAY)){
				// Prayer audio is stopped through its own manager rather than through stop(), so
				// this manager's Quran or FM state is left as it is.
				PrayerTimeMediaManager.getInstance(mContext).stop(false);
			}
			
		}
		MediaPlayerListener l = null;
		String path = "";
		try{
			if(mListenerMap!=null){
				l = mListenerMap.get(MEDIA_TYPE_FM);
				if(l!=null){
					// The FM listener is told playback stopped, because Quran is taking over the
					// shared service.
					l.onPlayStop(null);
				}
				l = mListenerMap.get(MEDIA_TYPE_QURAN);
			}
			// mCurrBean is set before the file and network checks, so even after a network error
			// the notification can retry this same bean.
			mCurrBean = bean;
			File file = new File(bean.getLocalPath());
			if(file.exists()){
				path = file.getAbsolutePath();
			}else if(!NetworkUtil.isNetworkAvailable(mContext)){
				if(l!=null){
					l.onPreparedError(mContext, ERROR_CODE_NETWORK, "");
					NotifyManager.getIns(mContext.getApplicationContext()).updateHAPINotificationData(mService, bean);
				}
				return;
			}else{
				if(l!=null){
					l.onPlayLoading(bean);
					mStatus = PlayStatus.PREPARE;
				}
				path = bean.getRemotePath();
			}
			Logger.d(TAG,path);
			if(!TextUtils.isEmpty(path)){
				int repeat = 1;
				QuranSharedPref pref = QuranSharedPref.getInstanse(mContext.getApplicationContext());
				repeat = pref.getRepeatRule();
				// The repeat rule from preferences is an index into R.array.audio_repeat, and the
				// int at that index goes to openAsync. An index outside the array throws into the
				// catch below and is reported with the exception code.
				int rpt = mContext.getResources().getIntArray(R.array.audio_repeat)[repeat];
				mService.openAsync(path, MEDIA_TYPE_QURAN, rpt);
			}
		}catch(Exception e){
			Logger.e(TAG, e.getMessage());
			if(l!=null){
				l.onPreparedError(mContext, ERROR_CODE_EXCEOTION, path);
			}
		}

	}


	public void playFM(String stationUrl) {
		play(stationUrl);
	}
	/**
	 * If a Quran bean is current and a Quran listener exists, Quran is paused and the listener
	 * told, so the service is free for the stream.
	 */
	public void play(String stationUrl){
		if(mService==null||TextUtils.isEmpty(stationUrl)){
			return;
		}
		try{
			if(mCurrBean!=null){
				if(mListenerMap != null) {
					MediaPlayerListener lq = mListenerMap.get(MEDIA_TYPE_QURAN);
					if(lq!=null){
						MediaModuleManager.getInstance(mContext).pause(MediaModuleManager.MEDIA_TYPE_QURAN);
						lq.onPlayPaused(mCurrBean);
					}
				}
			}
			if(mListenerMap!=null){
				MediaPlayerListener lr = mListenerMap.get(MEDIA_TYPE_FM);
				if(lr!=null){
					lr.onPlayLoading(null);
				}
			}
			mFMStationUrl = stationUrl;
			mService.openAsync(stationUrl,MEDIA_TYPE_FM);
		}catch(Exception e){
			Logger.e(TAG, e.getMessage());
		}
		
	}


	/**
	 * For quran it acts only when the play list is not empty, and first cancels the download task
	 * keyed by the first entry's root path. A null mService throws inside the try and is only
	 * logged.
	 */
	public void pause(String media) {
		MediaPlayerListener l = null;
		try{
			if(mListenerMap!=null){
				l = mListenerMap.get(media);
			}
		if(media.equals(MEDIA_TYPE_QURAN)){
				if(mPlayList!=null&&mPlayList.size()>0){
					String key = mPlayList.get(0).getRootPath();
					DownloadTaskManager.getInstance().removeTask(key);
					Logger.d(TAG, "remove key" + key);
				    mService.pause();
				    mStatus = PlayStatus.PAUSE;
				    if(l!=null){
				    	l.onPlayPaused(mCurrBean);
				    }
				    // Refreshes the notification only if one is already shown, so pausing never
				    // creates a new Quran notification.
				    if (NotifyManager.sNotifyMap.containsKey(NotifyId.NOTIFY_ID_QURAN_PLAY)) {
				    	NotifyManager.getIns(mContext.getApplicationContext()).updateHAPINotificationData(mService, mCurrBean);
				    }
				}
			}else if(media.equals(MEDIA_TYPE_FM)){
				mService.pause();
				mStatus = PlayStatus.PAUSE;
				if(l!=null){
					// An FM pause is reported to its listener as a stop.
					l.onPlayStop(null);
				}
			}
		}catch(Exception e){
			Logger.e(TAG,e.getMessage());
		}
	}


	/**
	 * Finds the station by case-insensitive URL match in fm_url and takes the name at the same
	 * index in fm_content. With no match, content stays empty and the notification is left as it
	 * is.
	 */
	private void updateFMNotify() {
		if(mFMStationUrl!=null){
			String[] urlList = mContext.getResources().getStringArray(R.array.fm_url);
			String content = "";
			if(urlList!=null){
				int length = urlList.length;
				for(int i=0;i<length;i++){
					if(mFMStationUrl.equalsIgnoreCase(urlList[i])){
						String[] nameList = mContext.getResources().getStringArray(R.array.fm_content);
						content = nameList[i];
						break;
					}
				}
			}
			if(!TextUtils.isEmpty(content)){
				NotifyManager.getIns(mContext.getApplicationContext()).updateFMNotification(content);
			}
		}
	}

	public void continuePlay(){
		MediaPlayerListener l = null;
		try{
			if(mListenerMap!=null){
				l = mListenerMap.get(MEDIA_TYPE_QURAN);
			}
			// Fails only when both the network is down and no local file exists; a local file lets
			// resuming go ahead offline. A null mCurrBean throws here and is logged.
			if(!NetworkUtil.isNetworkAvailable(mContext)&&!(new File(mCurrBean.getLocalPath()).exists())){
				if(l!=null){
					l.onPreparedError(mContext, ERROR_CODE_NETWORK, "");
				}
				return;
			}
			if(mListenerMap!=null&&l!=null){
				l.onPlayContinue(mCurrBean);
			}
            int repeat = 1;
			QuranSharedPref pref = QuranSharedPref.getInstanse(mContext.getApplicationContext());
			repeat = pref.getRepeatRule();
			int rpt = mContext.getResources().getIntArray(R.array.audio_repeat)[repeat];
			if(mService!=null){

			    mService.continuePlay(mCurrBean.getRemotePath(), rpt);	
			}
			mStatus = PlayStatus.PLAY;
			NotifyManager.getIns(mContext.getApplicationContext()).updateHAPINotificationData(mService, mCurrBean);
		}catch(Exception e){
			Logger.e(TAG, e.getMessage());
		}
	}

	/**
	 * Example with a 7-entry list: current index 3 plays index 4. At index 6 the cycle rule
	 * decides, and a bean not in the list starts again at index 0. An empty list returns null. The
	 * return value is the bean handed to play, or null.
	 */
	public QuranAudioBean playNext() {
		QuranAudioBean nextBean = null;
		int current = 0;
		int cycleRule = 0;
		QuranSharedPref pref = QuranSharedPref.getInstanse(mContext.getApplicationContext());
		cycleRule = pref.getCycleRule();
		if(mPlayList!=null){
			int size = mPlayList.size();
			current = mPlayList.indexOf(mCurrBean);
			if(current!=-1){
				if(current<size-1){
					nextBean = mPlayList.get(current+1);
				}else{
					// cycle rule: 0 stop, 1 loop the list, 2 go on to the next sura, other repeat the current aya
					if(cycleRule == 0){
						stop(MEDIA_TYPE_QURAN,true);
					}else if(cycleRule == 1){
						nextBean = mPlayList.get(0);
					}else if(cycleRule == 2){
						if(mListenerMap!=null){
							MediaPlayerListener lq = mListenerMap.get(MEDIA_TYPE_QURAN);
							if(lq!=null){
								lq.onPlayNextSura(mCurrBean);
								return null;
							}
						}
						return null;
					}else {
						// Any other rule value replays the same last entry.
						nextBean = mPlayList.get(current);
					}
				}
				// With rule 0, nextBean is still null, so play returns at once; this method then
				// returns null after stop has run.
				play(nextBean);
			}else{
				if(mPlayList!=null && mPlayList.size()>0){
					nextBean = mPlayList.get(0);
					play(nextBean);
				}else{
					return null;
				}
			}
		}else{
			return null;
		}

		return nextBean;
	}

	/**
	 * Index 0 and a bean not in the list (-1) both replay the first entry; an empty list returns
	 * null and leaves playback untouched.
	 */
	public QuranAudioBean playLast() {
		QuranAudioBean lastBean = null;
		int current = 0;
		if(mPlayList!=null&&mPlayList.size()>0){
			current = mPlayList.indexOf(mCurrBean);
			if(current>0){
				lastBean = mPlayList.get(current-1);
			}else{
				lastBean = mPlayList.get(0);
			}
			play(lastBean);
		}
		return lastBean;
	}

	/**
	 * The service is stopped for any type; pray or an unknown type does nothing more. Quran also
	 * arms the ticker for the next prepare and cancels its pending download.
	 */
	public void stop(String what, boolean clearNotification) {
		if(mService!=null){
			mService.stop();
		}
		if(what.equals(MEDIA_TYPE_QURAN)){
			mIsShowTicker = true;
			mStatus = PlayStatus.STOP;
			if(mListenerMap!=null){
				MediaPlayerListener lq = mListenerMap.get(MEDIA_TYPE_QURAN);
				if(lq!=null){
					lq.onPlayStop(mCurrBean);
				}
			}
			if(mPlayList!=null&&mPlayList.size()>0){
				String key = mPlayList.get(0).getRootPath();
				DownloadTaskManager.getInstance().removeTask(key);
				Logger.d(TAG, "remove key" + key);
			}
			if(clearNotification){
				NotifyManager.getIns(mContext.getApplicationContext()).removeNotification(NotifyId.NOTIFY_ID_QURAN_PLAY);
			}
		}else if(what.equals(MEDIA_TYPE_FM)){
			mStatus = PlayStatus.STOP;
			if(mListenerMap!=null){
				MediaPlayerListener lr = mListenerMap.get(MEDIA_TYPE_FM);
				if(lr!=null){
					lr.onPlayStop(null);
				}
			}
			if(clearNotification){
				NotifyManager.getIns(mContext.getApplicationContext()).removeNotification(NotifyId.NOTIFY_ID_FM);
			}
		}

	}

	/**
	 * Pads to three digits: 7 becomes "007", 42 becomes "042", 123 stays "123"; values of 1000 or
	 * more are not padded.
	 */
	private String formatData(int id){
		String prefix = null;
		if(id<10){
			prefix = "00" + id;
		}else if(id<100){
			prefix = "0" + id;
		}else{
			prefix = "" + id;
		}
		return prefix;
	}
	public void setFmContentList(ArrayList<String> list) {
		mFMContentList = list;
	}
	public void setFMStationUrl(String url) {
		mFMStationUrl = url;
	}
	public void setFmUrlList(ArrayList<String> list) {
		mFmUrl = list;
	}

	/**
	 * Each file name is the sura prefix plus the aya id, so sura 2, aya 15 gives "002015.mp3". The
	 * reader preference indexes R.array.reader_data, and every bean shares localPath as its root
	 * path, which pause and stop use as the download key.
	 */
	public void setPlayList( ArrayList<Aya> ayaList, String suraName, int suraId) {
		mPlayList.clear();
		String prefix = formatData(suraId);
		int audio = 0;
		QuranSharedPref pref = QuranSharedPref.getInstanse(mContext.getApplicationContext());
		audio = pref.getQuranReader();
		String audioStr = mContext.getResources().getStringArray(R.array.reader_data)[audio];
		String audioV2 = audioStr + "_v2";
		String localPath = SdcardUtil.getAudioDir() + audioV2 + File.separator + suraId + File.separator;
		String remotePath = "http://audio-host.example/download/quran/" + audioV2 + File.separator;
		for (Aya a : ayaList) {
			String data = formatData(a.getAyaId());
			String name = prefix + data + ".mp3";
			QuranAudioBean bean = new QuranAudioBean(a.getAyaId(), suraId,
					suraName,localPath + name ,remotePath + name , localPath);
			mPlayList.add(bean);
		}
	}
	
	/**
	 * Returns the same list object that setPlayList clears and refills.
	 */
	public ArrayList<QuranAudioBean> getPlayList(){
		return mPlayList;
	}
	public QuranAudioBean getCurrentBean(){
		return mCurrBean;
	}
	/**
	 * Compares the last '/' segment of each entry in files with the expected aya file names and
	 * returns DownloadBeans for the missing ones. It returns null when nothing is missing or
	 * ayaList is empty. Example: sura 1, ayas 1 to 3, files holding ".../001002.mp3" gives
	 * 001001.mp3 and 001003.mp3.
	 */
	public ArrayList<DownloadBean> getDownloadData(ArrayList<Aya> ayaList, String[] files,
			int suraId) {
		ArrayList<DownloadBean> list = null;
		int fileLength = files.length;
		ArrayList<String> nameList = new ArrayList<String>();
		for(int j = 0;j<fileLength ;j++){
			String[] fileName = files[j].split("/");
			if(fileName!=null){
				nameList.add(fileName[fileName.length - 1]);
			}
		}
		String prefix = formatData(suraId);
		int size = ayaList.size();
		if (size > 0) {
			String[] ayaIdList = new String[size];
			for (int i = 0; i < size; i++) {
				ayaIdList[i] = prefix + formatData(ayaList.get(i).getAyaId());
			}
			for (int i = 0; i < ayaIdList.length; i++) {
				ayaIdList[i] = ayaIdList[i] + ".mp3";
			}
			int length = ayaIdList.length;
			ArrayList<String> download = new ArrayList<String>();
			for (int i = 0; i < length; i++) {
				download.add(ayaIdList[i]);
			}
			// Removing from the end backwards keeps each unvisited index valid after a removal.
			for (int i = ayaIdList.length - 1; i >= 0; i--) {
				if (nameList.contains(download.get(i))) {
					download.remove(i);
				}
			}
			int count = download.size();
			if (count > 0) {
				list = new ArrayList<DownloadBean>();
				for (int i = 0; i < count; i++) {
					DownloadBean bean = new DownloadBean(download.get(i));
					list.add(bean);
				}
			}
		}
		return list;
	}

	/**
	 * Sends buffering events to the listener registered under the service's current media type.
	 */
	public void mediaInfoBufferingStart () {
		MediaPlayerListener l = null;
		if(mListenerMap!=null){
			l = mListenerMap.get(mService.getMediaType());
			if (l != null) {
				l.onMediaInfoBufferingStart();
			}
		}
	}
	public void mediaInfoBufferingEnd () {
		MediaPlayerListener l = null;
		if(mListenerMap!=null){
			l = mListenerMap.get(mService.getMediaType());
			if (l != null) {
				l.onMediaInfoBufferingEnd();
			}
		}
	}
}
