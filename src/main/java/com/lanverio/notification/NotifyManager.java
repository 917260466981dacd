/*
 * Builds and posts the app's status-bar notifications for prayer times, FM playback and Quran
 * playback, plus a brief ticker. One shared instance from getIns holds the context and the system
 * NotificationManager. Each update method fills a custom RemoteViews layout and attaches
 * PendingIntents that open an activity or send an operation extra to MediaPlayService. It then
 * posts under a fixed NotifyId id and records that id in sNotifyMap. Posting again with the same
 * id replaces the earlier notification, and removeNotification cancels it and drops it from the
 * map.
 */
package com.lanverio.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.analytics.IEAEngine;
import com.lanverio.fm.FmActivity;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.mediaplay.MediaPlayService;
import com.lanverio.mediaplay.QuranAudioBean;
import com.lanverio.pray.PrayActivity;
import com.lanverio.pray.PrayTime;
import com.lanverio.pray.PrayTimesAlarmManager;
import com.lanverio.quran.ReadActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The Class NotifyManager.
 */
public class NotifyManager {

	/**
	 * Extra keys sent with the PendingIntents; each carries one of the OPERATION_ values below,
	 * and the key tells the receiver which notification the operation belongs to.
	 */
	public static final String INTENT_NOTIFICATION_PRAYER_TIME = "intent_notification_operation__prayer_time";
	public static final String INTENT_NOTIFICATION_FM = "intent_notification_operation_fm";

	public static final String INTENT_NOTIFICATION_OPERATION = "intent_notification_operation";
	public static final String OPERATION_PLAY = "play";
	public static final String OPERATION_NEXT = "next";
	public static final String OPERATION_PREVOIOUS = "previous";
	public static final String OPERATION_REPEAT = "repeat";
	public static final String OPERATION_REMOVE = "remove";
	
	/**
	 * Actions set on the content intents to mark which notification launched the activity.
	 */
	public static final String ACTION_NOTIFICATION_QURAN = "action_notification_quran";
	public static final String ACTION_NOTIFICATION_FM = "action_notification_fm";
	public static final String ACTION_NOTIFICATION_PRAYER_TIME = "action_notification_prayer_time";

	private Context mContext;
	private NotificationManager mNotificationMgr;

	/**
	 * Ids of notifications posted through this class, used as a set, so every value is an empty
	 * string; it is static and shared by all callers.
	 */
	public static HashMap<Integer, String> sNotifyMap = new HashMap<Integer, String>();

	public static NotifyManager sNotifyManager;

	/**
	 * Lazily creates the single instance; the context from the first call is kept for its lifetime
	 * and later arguments are ignored.
	 */
	public static synchronized NotifyManager getIns(Context context) {
		if (sNotifyManager == null) {
			sNotifyManager = new NotifyManager(context);
		}
		return sNotifyManager;
	}

	private NotifyManager(Context context) {
		this.mContext = context;
		mNotificationMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * index is 1-based: 1 returns the first entry of today's list of 24-hour time strings, 6 the
	 * sixth. A null or empty list gives an empty string.
	 */
	private String getCurPrayerTime(int index) {

		PrayTime instance = PrayTime.getInstance(mContext, new Date());
		ArrayList<Long> calculatedTimesArray = instance.getPrayerTimesLong();
		ArrayList<String> timesInAMPM = PrayTime
				.prayerTimelongToTime24(calculatedTimesArray);
		if (timesInAMPM == null || timesInAMPM.size() == 0) {
			return "";
		}
		return timesInAMPM.get(index - 1);
	}

	private void setPrayerTimesNotifyContent(RemoteViews views, int prayerIndex) {

		String timeText = "";
		// Index 0 is a generic prayer-time entry showing the current clock time; 1 to 6 show that
		// prayer's name and today's time.
		String nameText = prayerIndex != 0 ? mContext.getResources()
				.getString(PrayTime.getPrayerNameResourceId(mContext, prayerIndex))
				: mContext.getResources().getString(R.string.prayer_time_ticker);
		// An index above 6 matches no case, so the time text stays empty.
		switch (prayerIndex) {
		case 0:
			Date now = new Date(System.currentTimeMillis());
			SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
			timeText = sf.format(now);
			break;
		case 1:
			timeText = getCurPrayerTime(1);
			// Each prayer case also reports an analytics event named after that prayer.
			reportFlurry("prayer_times_fajr");
			break;
		case 2:
			timeText = getCurPrayerTime(2);
			reportFlurry("prayer_times_sunrise");
			break;
		case 3:
			reportFlurry("prayer_times_dhuhr");
			timeText = getCurPrayerTime(3);
			break;
		case 4:
			timeText = getCurPrayerTime(4);
			reportFlurry("prayer_times_asr");
			break;
		case 5:
			timeText = getCurPrayerTime(5);
			reportFlurry("prayer_times_maghrib");
			break;
		case 6:
			timeText = getCurPrayerTime(6);
			// At the sixth prayer, the notifications for all of today's prayer times are scheduled
			// again.
			PrayTime.getTodayInstance(MuslimApplication.getInstance())
					.scheduleAllPrayerTimesNotification();
			reportFlurry("prayer_times_ishaa");
			break;
		}
		views.setTextViewText(R.id.title, nameText);
		views.setTextViewText(R.id.des, timeText);
	}

	public void updatePrayTimeNotification(int prayerIndex) {

		// Negative indexes are ignored; 0 through 6 are filled in by setPrayerTimesNotifyContent.
		if (prayerIndex < 0) {
			return;
		}
		RemoteViews rv = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_prayer_time);
		setPrayerTimesNotifyContent(rv, prayerIndex);
		// The request code is the prayer index, so each index gets its own PendingIntent. Intents
		// that differ only in extras would otherwise share one, and FLAG_CANCEL_CURRENT replaces
		// any earlier one for the same index.
		rv.setOnClickPendingIntent(
				R.id.x,
				PendingIntent.getService(
						mContext,
						prayerIndex,
						new Intent(mContext, MediaPlayService.class)
								.putExtra(
										INTENT_NOTIFICATION_PRAYER_TIME,
										OPERATION_REMOVE),
						PendingIntent.FLAG_CANCEL_CURRENT));

		// Tapping the body opens PrayActivity with the same remove extra as the close button.
		Intent intent = new Intent(mContext, PrayActivity.class);
		intent.putExtra(INTENT_NOTIFICATION_PRAYER_TIME, OPERATION_REMOVE);
		intent.setAction(ACTION_NOTIFICATION_PRAYER_TIME);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher_me;
		// FLAG_ONGOING_EVENT keeps the user from clearing it along with other notifications.
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.contentIntent = pi;
		n.contentView = rv;
		mNotificationMgr.notify(NotifyId.NOTIFY_ID_PRAYER_TIME, n);
		addNotification(NotifyId.NOTIFY_ID_PRAYER_TIME);
	}

	/**
	 * Shows the same content as updatePrayTimeNotification, but hides the close button and sets
	 * FLAG_AUTO_CANCEL so a tap on the body dismisses it. The body intent carries no remove extra,
	 * and an adhan sound is attached when a URI is found.
	 */
	public void updatePrayTimeNotificationSDKTen(int prayerIndex) {
		if (prayerIndex < 0) {
			return;
		}
		RemoteViews rv = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_prayer_time);
		rv.setViewVisibility(R.id.x, View.GONE);
		setPrayerTimesNotifyContent(rv, prayerIndex);

		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher_me;
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent(mContext, PrayActivity.class);
		intent.setAction(ACTION_NOTIFICATION_PRAYER_TIME);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		n.contentIntent = pi;
		n.contentView = rv;
		// With no URI, the sound field stays unset.
		Uri adhanUri = getPrayerAdhanUri(prayerIndex);
		if(adhanUri != null){
			n.sound = adhanUri;
		}
		mNotificationMgr.notify(NotifyId.NOTIFY_ID_PRAYER_TIME, n);
		addNotification(NotifyId.NOTIFY_ID_PRAYER_TIME);
	}
	/**
	 * Resets the selected alarm for this prayer first, then returns the app's own adhan URI for
	 * index 0 or the per-prayer file URI otherwise.
	 */
	public Uri getPrayerAdhanUri(int prayerId){
		PrayTimesAlarmManager.getInstance(mContext).resetSelectedAlarm(prayerId);
		Uri adhanUri = null;
		if(prayerId == 0){
			adhanUri = PrayTimesAlarmManager.getInstance(mContext).getAdhanOwnUri();
		}else {
			adhanUri = PrayTimesAlarmManager.getInstance(mContext).getFileUri(prayerId);
		}
		return adhanUri;
	}

	private void reportFlurry(final String name) {
		// A new thread keeps the one-second sleep off the caller's thread. It sends the event,
		// starts the engine, waits one second, then stops the engine.
		new Thread() {
			public void run() {
				IEAEngine engine = EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY);
				engine.sendEventAnalysics("ui_action", name, null, 1);
				engine.onStart(MuslimApplication.getInstance());
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				engine.onStop(MuslimApplication.getInstance());
			}
		}.start();
	}

	public void updateFMNotification(String des) {

		RemoteViews rv = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_fm_main);
		rv.setTextViewText(R.id.fm_title, des);

		Intent intent = new Intent(mContext, FmActivity.class);
		intent.setAction(ACTION_NOTIFICATION_FM);

		// Only above GINGERBREAD_MR1 does the close button get a click intent; on older versions
		// it is set INVISIBLE, keeping its space in the layout.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			rv.setViewVisibility(R.id.fm_x, View.VISIBLE);
			// The view id doubles as the request code, keeping this PendingIntent apart from
			// others aimed at MediaPlayService.
			rv.setOnClickPendingIntent(
					R.id.fm_x,
					PendingIntent.getService(mContext, R.id.fm_x,
							new Intent(mContext, MediaPlayService.class)
									.putExtra(INTENT_NOTIFICATION_FM,
											OPERATION_REMOVE),
							PendingIntent.FLAG_CANCEL_CURRENT));
		} else {
			rv.setViewVisibility(R.id.fm_x, View.INVISIBLE);
		}
		// Every content intent here uses request code 0, but they target different activities and
		// actions, so they stay separate PendingIntents.
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher_me;
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.contentIntent = pi;
		n.contentView = rv;
		mNotificationMgr.notify(NotifyId.NOTIFY_ID_FM, n);
		addNotification(NotifyId.NOTIFY_ID_FM);
	}

	/**
	 * Redraws the Quran playback notification from the given track: sura title, aya line, a
	 * play/pause icon matching the player state, and the button intents.
	 */
	public void updateHAPINotificationData(MediaPlayService service,
			QuranAudioBean data) {

		RemoteViews rv = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_quran_main);
		rv.setTextViewText(
				R.id.quran_title,
				mContext.getString(R.string.media_play_surah_info_txt,
						data.getSuraName(), data.getSuraId()));
		rv.setTextViewText(
				R.id.aya,
				mContext.getString(R.string.media_play_aya_info_txt,
						data.getAyaId()));
		// Aya 0 hides the aya line but keeps its space.
		if (data.getAyaId() == 0) {
			rv.setViewVisibility(R.id.aya, View.INVISIBLE);
		} else {
			rv.setViewVisibility(R.id.aya, View.VISIBLE);
		}
		// Shows pause while audio plays and play otherwise; the button's intent sends
		// OPERATION_PLAY in both states.
		if (MediaModuleManager.getInstance(mContext).isPlaying()) {
			rv.setImageViewResource(R.id.play, R.drawable.ic_widget_pause);
		} else {
			rv.setImageViewResource(R.id.play, R.drawable.ic_widget_play);
		}
		Intent intent = new Intent(mContext, ReadActivity.class);
		intent.putExtra("suraId", data.getSuraId());
		intent.putExtra("ayaId", data.getAyaId());
		// Scroll position is zero-based: aya 5 scrolls to row 4, and aya 0 gives -1.
		intent.putExtra("scollPosition",
				data.getAyaId() - 1);
		intent.putExtra("suraName", data.getSuraName());
		intent.setAction(ACTION_NOTIFICATION_QURAN);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Play, next and close all target MediaPlayService with the same extra key. Their
			// distinct view-id request codes keep the three PendingIntents from replacing one
			// another under FLAG_CANCEL_CURRENT.
			rv.setOnClickPendingIntent(
					R.id.play,
					PendingIntent.getService(
							mContext,
							R.id.play,
							new Intent(mContext, MediaPlayService.class)
									.putExtra(INTENT_NOTIFICATION_OPERATION,
											OPERATION_PLAY),
							PendingIntent.FLAG_CANCEL_CURRENT));
			rv.setOnClickPendingIntent(
					R.id.next,
					PendingIntent.getService(
							mContext,
							R.id.next,
							new Intent(mContext, MediaPlayService.class)
									.putExtra(INTENT_NOTIFICATION_OPERATION,
											OPERATION_NEXT),
							PendingIntent.FLAG_CANCEL_CURRENT));
			rv.setOnClickPendingIntent(
					R.id.quran_x,
					PendingIntent.getService(
							mContext,
							R.id.quran_x,
							new Intent(mContext, MediaPlayService.class)
									.putExtra(INTENT_NOTIFICATION_OPERATION,
											OPERATION_REMOVE),
							PendingIntent.FLAG_CANCEL_CURRENT));
			rv.setViewVisibility(R.id.play, View.VISIBLE);
			rv.setViewVisibility(R.id.next, View.VISIBLE);
			rv.setViewVisibility(R.id.quran_x, View.VISIBLE);
		} else {
			// Older versions get no button intents, so the buttons are hidden.
			rv.setViewVisibility(R.id.play, View.INVISIBLE);
			rv.setViewVisibility(R.id.next, View.INVISIBLE);
			rv.setViewVisibility(R.id.quran_x, View.INVISIBLE);
		}
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher_me;
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.contentIntent = pi;
		n.contentView = rv;
		mNotificationMgr.notify(NotifyId.NOTIFY_ID_QURAN_PLAY, n);
		addNotification(NotifyId.NOTIFY_ID_QURAN_PLAY);
	}

	/**
	 * Shows content as a status-bar ticker with the given icon, then cancels it shortly after so
	 * no entry stays in the list.
	 */
	public void showTicker(int icon, String content) {
		Notification notification = new Notification(icon, content,
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				NotifyId.NOTIFICATION_ID_ONLY_TICKER, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mContext, "", "", contentIntent);
		// A failure to post is swallowed and the id is not recorded, but the delayed cancel still
		// runs.
		try {
			mNotificationMgr.notify(NotifyId.NOTIFICATION_ID_ONLY_TICKER,
					notification);
			addNotification(NotifyId.NOTIFICATION_ID_ONLY_TICKER);
		} catch (Exception e) {
		}
		Handler handler = new Handler(mContext.getMainLooper());
		// The cancel runs 20 ms later on the main looper and goes through removeNotification, so
		// the map entry is cleared too.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeNotification(NotifyId.NOTIFICATION_ID_ONLY_TICKER);
			}
		}, 20);
	}

	/**
	 * Cancels the system notification and forgets its id; removing an id that is not in the map
	 * leaves the map unchanged.
	 */
	public void removeNotification(int notifyId) {
		synchronized (this) {
			mNotificationMgr.cancel(notifyId);
			sNotifyMap.remove(notifyId);
		}
	}

	/**
	 * Records a posted id once; reposting the same id leaves the single entry as it is.
	 */
	private void addNotification(int notifyId) {
		synchronized (this) {
			if (!sNotifyMap.containsKey(notifyId)) {
				sNotifyMap.put(notifyId, "");
			}
		}
	}

}
