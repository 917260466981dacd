/*
 * Checks that the six daily prayer alarms are scheduled and what happens when one fires: a
 * notification with the prayer's name and time, plus adhan playback. Alarms are found in the
 * shadow AlarmManager by the "prayer_times" int extra of their saved intents. fire sends one alarm
 * and waits for the media manager to report playing. PrayAdjustTest also uses the static helpers
 * alarmFor and nextMinute. Each test starts from PrayTestHelper.reset and restores the device zone
 * afterwards, because placeAtLocalHour changes the default zone.
 */
package com.lanverio.pray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.database.LocationDatabase;
import com.lanverio.mediaplay.PrayerTimeMediaManager;
import com.lanverio.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrayAlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void setUp() throws Exception {
		PrayTestHelper.reset();
	}

	@After
	public void tearDown() {
		PrayTestHelper.restoreZone();
	}

	private static int prayerOf(ScheduledAlarm alarm) {
		// A missing extra gives -1, which matches no index from 0 to 6, so unrelated alarms are
		// skipped.
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra("prayer_times", -1);
	}

	/**
	 * Returns the first scheduled alarm whose intent carries the given index, or null when none
	 * does.
	 */
	static ScheduledAlarm alarmFor(int prayer) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (prayerOf(alarm) == prayer) {
				return alarm;
			}
		}
		return null;
	}

	/** The minute of the next instant of the prayer (1..6) as the app computes it now. */
	static long nextMinute(int prayer) {
		Application app = RuntimeEnvironment.getApplication();
		long today = PrayTime.getInstance(app, new Date()).getPrayerTimesLong().get(prayer - 1);
		// If today's instant is already past, tomorrow's instance supplies the minute. For
		// example, once today's Fajr has gone by, tomorrow's Fajr is expected, while a later Isha
		// today is returned as is.
		return (today > System.currentTimeMillis() ? today
				: PrayTime.getTomorrowInstance(app).getPrayerTimesLong().get(prayer - 1)) / 60000;
	}

	private Notification fire(ScheduledAlarm alarm) throws Exception {
		// Delivers the alarm's PendingIntent the way AlarmManager would at the trigger time.
		alarm.operation.send();
		PrayerTimeMediaManager media = PrayerTimeMediaManager.getInstance(app);
		// Playback does not start synchronously, so the looper is idled until isPlaying turns true
		// or 5000 ms pass.
		assertTrue(TestHost.idleUntil(media::isPlaying, 5000));
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	private static String text(Notification n, int id) {
		// Inflates the notification's RemoteViews so the text of its custom layout can be read.
		View view = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void eachPrayerIsScheduledAndItsAlarmPostsTheNotificationAndPlaysTheAdhan() throws Exception {
		PrayTime.getTodayInstance(app).setLocation(LocationDatabase.getInstance().getPlaces("Mecca").get(0));
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		// Storing a place must schedule all six alarms in one step.
		assertEquals(6, scheduled.size());
		for (int prayer = 1; prayer <= 6; prayer++) {
			ScheduledAlarm alarm = alarmFor(prayer);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// The request code equals the prayer index, so each prayer gets its own PendingIntent.
			assertEquals(prayer, shadowOf(alarm.operation).getRequestCode());
			assertEquals(nextMinute(prayer), alarm.triggerAtTime / 60000);
		}

		// Stores a per-prayer alarm preference for prayer 3 before it fires. The assertions that
		// follow cover only the title and time text.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("prayer_times_alarmid_3", 2).commit();
		Notification n = fire(alarmFor(3));
		assertEquals(app.getString(PrayTime.getPrayerNameResourceId(app, 3)), text(n, R.id.title));
		// Index 2 is prayer 3, because the times list is zero-based while prayer indices start at
		// 1.
		assertEquals(PrayTime.prayerTimelongToTime24(PrayTime.getInstance(app, new Date()).getPrayerTimesLong()).get(2),
				text(n, R.id.des));
	}

	@Test
	public void bootAndTimeChangeRescheduleThePrayers() {
		PrayTestHelper.placeAtLocalHour(10);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, shadowOf(alarms).getScheduledAlarms().size());

		// Every alarm from boot is cancelled first, working from a copy of the list. Six alarms
		// after the time-zone broadcast then prove that the broadcast scheduled them again.
		for (ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
			alarms.cancel(alarm.operation);
		}
		app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(nextMinute(1), alarmFor(1).triggerAtTime / 60000);
	}

	@Test
	public void settingsTestNotificationFiresInFiveSecondsWithTheAdhan() throws Exception {
		PrayTestHelper.placeAtLocalHour(10);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		long before = System.currentTimeMillis();
		settings.findViewById(R.id.ly_send_test_notification).performClick();
		// The test notification uses index 0, which lies outside the six prayer indices.
		ScheduledAlarm alarm = alarmFor(0);
		assertEquals(0, shadowOf(alarm.operation).getRequestCode());
		// The trigger must be five seconds after the click, bounded by clock readings taken before
		// and after it.
		assertTrue(alarm.triggerAtTime >= before + 5000 && alarm.triggerAtTime <= System.currentTimeMillis() + 5000);

		Notification n = fire(alarm);
		assertEquals(app.getString(R.string.prayer_time_ticker), text(n, R.id.title));
	}
}
