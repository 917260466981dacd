/*
 * Checks that a per-prayer minute offset chosen through the settings screens is stored as a
 * preference and moves both the computed Fajr time and its scheduled alarm. The test goes through
 * settings, the advanced screen and the offset dialog in the order a user would. Each screen is
 * built from the intent the previous one started.
 */
package com.lanverio.pray;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.lanverio.R;
import com.lanverio.database.LocationDatabase;
import com.lanverio.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PrayAdjustTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		PrayTestHelper.reset();
	}

	@After
	public void tearDown() {
		PrayTestHelper.restoreZone();
	}

	@Test
	public void minuteOffsetMovesTheTimeAndItsAlarm() {
		PrayTime.getTodayInstance(app).setLocation(LocationDatabase.getInstance().getPlaces("Mecca").get(0));
		// Fajr is read before any offset but after Mecca is stored, so both readings use the same
		// place.
		long fajr = PrayTime.getInstance(app, new Date()).getPrayerTimesLong().get(0);

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.ly_advanced_settings).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		AdjuestPrayTimesActivity adjust = Robolectric.buildActivity(AdjuestPrayTimesActivity.class, next).setup().get();
		shadowOf((ListView) adjust.findViewById(R.id.listview_adjuest_times)).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the list runs from -60 to +60 minutes: item 65 is +5
		shadowOf((ListView) dialog.findViewById(R.id.lv_adjuest_times_list)).performItemClick(65);

		assertEquals("5", PreferenceManager.getDefaultSharedPreferences(app).getString("prayer_times_adjuest_1", null));
		// Both sides are whole minutes, so only the five-minute shift is compared and any part of
		// a minute drops out.
		assertEquals(fajr / 60000 + 5, PrayTime.getInstance(app, new Date()).getPrayerTimesLong().get(0) / 60000);
		// Alarm 1 must follow the shifted time, because nextMinute reads the prayer times again
		// after the offset is stored.
		assertEquals(PrayAlarmTest.nextMinute(1), PrayAlarmTest.alarmFor(1).triggerAtTime / 60000);
	}
}
