/*
 * Robolectric tests of SettingsActivity rows. Each opens a dialog, and the choice is written to
 * default SharedPreferences. The tests then check the scheduled prayer alarms, the widget update
 * broadcast and the stored value's type. setUp sets today's PrayTime location to Mecca's
 * coordinates in the Asia/Riyadh zone before the activity is built, so times are computed for one
 * fixed place.
 */
package com.lanverio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.TestHost;
import com.lanverio.R;
import com.lanverio.pray.LocationBean;
import com.lanverio.pray.PrayTime;
import com.lanverio.pray.PrayerTimeNotificationReceiver;
import com.lanverio.quran.QuranAudioSettingActivity;
import com.lanverio.quran.QuranTextSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** J9 settings: each dialog writes its preference and reschedules the alarms or refreshes the widget. */
@RunWith(RobolectricTestRunner.class)
public class CoreSettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private SettingsActivity settings;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		TestHost.freshProcess();
		// The location goes on the today instance before SettingsActivity is built.
		LocationBean mecca = new LocationBean();
		mecca.setLatitude(21.4225);
		mecca.setLongitude(39.8262);
		mecca.setPlaceName("Mecca");
		mecca.setCountryName("Saudi Arabia");
		mecca.setCountryCode("SA");
		mecca.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
		PrayTime.getTodayInstance(app).setLocation(mecca);
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Clicks a settings row and returns the dialog it opened.
	 */
	private Dialog open(int row) {
		settings.findViewById(row).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String title(Dialog d) {
		return ((TextView) d.findViewById(R.id.view_dialog_title)).getText().toString();
	}

	private boolean widgetRefreshed() {
		// Scans every broadcast sent since the last clear for the widget update action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (PrayerTimeNotificationReceiver.ACTION_APPWIDGET_UPDATE.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void calculationAndPrayerNameRowsOpenTheirOwnDialogs() {
		Dialog calc = open(R.id.ly_calculation_method);
		assertEquals(settings.getString(R.string.str_ritual), title(calc));
		ListView list = calc.findViewById(R.id.lst_alert_main);
		// Row 2 stores method 2. The today instance, built earlier, must then give the same times
		// as a new instance made for now, six alarms are scheduled, and the dialog closes.
		list.performItemClick(null, 2, 2);
		assertEquals(2, prefs.getInt("prayer_times_calculation", 0));
		// The today instance, made before the choice, computes today's times with the new method
		assertEquals(PrayTime.prayerTimelongToTime24(PrayTime.getInstance(app, new java.util.Date()).getPrayerTimesLong()),
				PrayTime.prayerTimelongToTime24(PrayTime.getTodayInstance(app).getPrayerTimesLong()));
		assertEquals(6, alarms.getScheduledAlarms().size());
		assertFalse(calc.isShowing());

		// Clears broadcasts so that the widget check reflects only the prayer-name choice.
		shadowOf(app).clearBroadcastIntents();
		Dialog names = open(R.id.ly_prayer_names);
		assertEquals(settings.getString(R.string.txt_choose_pray_name), title(names));
		((ListView) names.findViewById(R.id.lst_alert_main)).performItemClick(null, 1, 1);
		assertEquals("ar", prefs.getString("prayer_names", ""));
		assertTrue(widgetRefreshed());
	}

	@Test
	public void choiceDialogsWriteTheChosenRowAndCheckItOnReopen() {
		// Each case lists the settings row, the item clicked, that item's checkbox, the preference
		// key and the stored value. Integers and strings are compared through getAll, so the
		// stored type must match: high latitudes item 3 stores int 3, while hijri item 0 stores
		// the string "-2".
		Object[][] cases = {{R.id.ly_asr_calculation, R.id.ly_item1, R.id.chk_item1, "prayer_times_asr_juristic", 1},
				{R.id.ly_time_format, R.id.ly_item1, R.id.chk_item1, "prayer_times_format", 1},
				{R.id.ly_high_latitudes, R.id.ly_item3, R.id.chk_item3, "prayer_times_higher_latitude", 3},
				{R.id.ly_day_light_sav_time, R.id.ly_item2, R.id.chk_item2, "prayer_times_dst", "-1"},
				{R.id.ly_hijri_adjuest, R.id.ly_item0, R.id.chk_item0, "prayer_times_hijri_adjuest", "-2"}};
		for (Object[] c : cases) {
			Dialog d = open((Integer) c[0]);
			d.findViewById((Integer) c[1]).performClick();
			assertFalse(d.isShowing());
			assertEquals(c[4], prefs.getAll().get(c[3]));
			// Reopening the same row shows the chosen item checked. That dialog is then dismissed
			// so the next case gets a new one.
			assertTrue(((CheckBox) open((Integer) c[0]).findViewById((Integer) c[2])).isChecked());
			ShadowDialog.getLatestDialog().dismiss();
		}
		assertEquals(6, alarms.getScheduledAlarms().size());
		assertTrue(widgetRefreshed());
		// The time format row that stores 1 reads 12-hour, and 1 shows times with AM or PM.
		assertEquals(settings.getString(R.string.hour12), ((TextView) open(R.id.ly_time_format).findViewById(R.id.txt_item1)).getText().toString());
		assertTrue(PrayTime.prayerTimelongToTime24(new java.util.ArrayList<>(java.util.List.of(0L))).get(0).endsWith("M"));
	}

	@Test
	public void testNotificationAndQuranRows() {
		settings.findViewById(R.id.ly_send_test_notification).performClick();
		assertEquals(settings.getString(R.string.txt_notification_test), ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The test notification's alarm must fall about 5 s from now. A tolerance under 3000 ms
		// accepts a trigger between 2 and 8 seconds ahead.
		assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 5000) < 3000);

		settings.findViewById(R.id.ly_quran_reader_settings).performClick();
		// The two Quran rows start the Quran text and audio settings screens.
		assertEquals(QuranTextSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.ly_quran_listener_settings).performClick();
		assertEquals(QuranAudioSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
