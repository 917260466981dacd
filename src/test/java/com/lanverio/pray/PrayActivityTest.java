/*
 * Tests the prayer-times screen opened from the dashboard: the six times in order, which prayer is
 * current and its countdown, the alarm icons, switching to tomorrow and the share dialog. They
 * also cover the alarm settings screen, which stores a choice, plays the adhan and refuses a
 * missing download. Each test places the clock at a local hour through PrayTestHelper before
 * opening the screen. tearDown calls PrayTestHelper.restoreZone after every test, even a failing
 * one. The controller field keeps the screen's lifecycle so tests can pause and resume it.
 */
package com.lanverio.pray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.mediaplay.PrayerTimeMediaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrayActivityTest {

	@Before
	public void setUp() throws Exception {
		PrayTestHelper.reset();
	}

	@After
	public void tearDown() {
		PrayTestHelper.restoreZone();
	}

	/**
	 * Set only by openFromDashboard, so pause and resume calls need that method to have run first.
	 */
	private ActivityController<PrayActivity> controller;

	private PrayActivity openFromDashboard() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dashboard's time area is the entry that starts PrayActivity.
		main.findViewById(R.id.time_area_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PrayActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(PrayActivity.class, next).setup();
		return controller.get();
	}

	private static int minutes(PrayActivity pray, int id) {
		// Parses the shown "H:MM" text into minutes since midnight, for example "12:05" gives 725;
		// text without a colon or digits throws.
		String[] hm = ((TextView) pray.findViewById(id)).getText().toString().split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	private static int drawableOf(View view) {
		// Compares backgrounds by the drawable resource id they were loaded from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void screenShowsTimesPlaceCurrentPrayerAlarmsAndShares() {
		PrayTestHelper.placeAtLocalHour(14);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("prayer_times_alarmid_1", 0).commit();
		PrayActivity pray = openFromDashboard();

		assertEquals("Equator,Testland", ((TextView) pray.findViewById(R.id.place)).getText().toString());
		int[] rows = {R.id.pray_fajr_time, R.id.pray_sunrise_time, R.id.pray_dhuhr_time, R.id.pray_asr_time,
				R.id.pray_maghrib_time, R.id.pray_ishaa_time};
		for (int i = 1; i < rows.length; i++) {
			// Each time must be strictly later than the one before, so no two are equal and none
			// wraps past midnight.
			assertTrue(minutes(pray, rows[i - 1]) < minutes(pray, rows[i]));
		}
		int dhuhr = minutes(pray, R.id.pray_dhuhr_time);
		// Dhuhr must fall between 11:40 and 12:30, that is 700 and 750 minutes.
		assertTrue("dhuhr " + dhuhr, dhuhr > 11 * 60 + 40 && dhuhr < 12 * 60 + 30);
		// 14:xx is Dhuhr's time: its row is the big one with the countdown to Asr
		int big = (int) pray.getResources().getDimension(R.dimen.prayer_time_item_big);
		assertEquals(big, pray.findViewById(R.id.pray_times_dhuhr).getLayoutParams().height);
		assertTrue(big > pray.findViewById(R.id.pray_times_fajr).getLayoutParams().height);
		assertEquals(View.VISIBLE, pray.findViewById(R.id.pray_dhuhr_pb).getVisibility());
		assertTrue(((TextView) pray.findViewById(R.id.pray_dhuhr_pb_timer)).getText().toString().startsWith("-"));
		// the countdown stops while the screen is paused and ticks again once it is back
		controller.pause();
		// Pausing removes the queued Dhuhr tick, and resuming posts it again, so the countdown
		// only runs while the screen is shown.
		assertFalse(pray.mHandler.hasMessages(PrayActivity.PRAYER_TIMES_DHUHR));
		controller.resume();
		assertTrue(pray.mHandler.hasMessages(PrayActivity.PRAYER_TIMES_DHUHR));
		// Fajr silent, Asr with the default notification sound
		assertEquals(R.drawable.prayer_alarm_gray, drawableOf(pray.findViewById(R.id.sound_fajr_iv)));
		assertEquals(R.drawable.prayer_alarm_green_default, drawableOf(pray.findViewById(R.id.sound_asr_iv)));

		// Moving to tomorrow relabels the day and hides today's countdown.
		pray.findViewById(R.id.pray_right_img).performClick();
		assertEquals(pray.getString(R.string.prayer_calendar_tomorrow),
				((TextView) pray.findViewById(R.id.grep_calendar_week)).getText().toString());
		assertEquals(View.GONE, pray.findViewById(R.id.pray_dhuhr_pb).getVisibility());

		// right_iv2 opens the share dialog.
		pray.findViewById(R.id.right_iv2).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ishaaCountdownHoldsBetweenYesterdaysIshaaAndTodaysFajr() {
		// At 02:00 yesterday's Ishaa is still current until today's Fajr.
		PrayTestHelper.placeAtLocalHour(2);
		PrayActivity pray = openFromDashboard();
		// Sending the Ishaa tick by hand and idling runs one update, which must show the bar and
		// queue the next tick.
		pray.mHandler.sendEmptyMessage(PrayActivity.PRAYER_TIMES_ISHAA);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pray.findViewById(R.id.pray_ishaa_pb).getVisibility());
		assertTrue(pray.mHandler.hasMessages(PrayActivity.PRAYER_TIMES_ISHAA));
	}

	@Test
	public void alarmSettingsStoreTheChoicePlayTheAdhanAndShowOnTheScreen() throws Exception {
		PrayTestHelper.placeAtLocalHour(14);
		PrayActivity pray = openFromDashboard();
		pray.findViewById(R.id.pray_times_fajr).performClick();
		Intent next = shadowOf(pray).getNextStartedActivity();
		assertEquals(PrayTimesAlarmActivity.class.getName(), next.getComponent().getClassName());
		// The settings screen is told which prayer it edits through the prayer_times_name extra.
		assertEquals(PrayActivity.PRAYER_TIMES_FAJR, next.getIntExtra("prayer_times_name", -1));
		PrayTimesAlarmActivity alarm = Robolectric.buildActivity(PrayTimesAlarmActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) alarm.findViewById(R.id.lv_alarm_pray_times);
		// With nothing stored for Fajr, row 1 is checked when the screen opens.
		assertEquals(1, list.getCheckedItemPosition());

		shadowOf(list).performItemClick(2);
		// Picking row 2 stores 2 under prayer_times_alarmid_1, so here the row position equals the
		// stored id.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(alarm).getInt("prayer_times_alarmid_1", -1));
		alarm.findViewById(R.id.btn_adhan_play).performClick();
		PrayerTimeMediaManager media = PrayerTimeMediaManager.getInstance(alarm);
		// Playback starts asynchronously, so the test polls for up to 5 s.
		assertTrue(TestHost.idleUntil(media::isPlaying, 5000));
		alarm.findViewById(R.id.btn_adhan_stop).performClick();
		assertFalse(media.isPlaying());

		// a downloadable adhan that is not on the card is refused
		shadowOf(list).performItemClick(4);
		// Row 4 is refused with the adhan_file_none toast; the stored id and the checked row both
		// stay at 2.
		assertEquals(pray.getString(R.string.adhan_file_none), ShadowToast.getTextOfLatestToast());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(alarm).getInt("prayer_times_alarmid_1", -1));
		assertEquals(2, list.getCheckedItemPosition());

		alarm.finish();
		// After the settings screen finishes, pausing and resuming the prayer screen redraws its
		// alarm icons from the stored choice.
		controller.pause().resume();
		// The background is checked for null first, because the resource lookup below needs a
		// drawable.
		assertNotNull(pray.findViewById(R.id.sound_fajr_iv).getBackground());
		assertEquals(R.drawable.prayer_alarm_green, drawableOf(pray.findViewById(R.id.sound_fajr_iv)));
	}
}
