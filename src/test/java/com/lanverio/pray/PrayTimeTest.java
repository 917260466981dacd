/*
 * Checks the computed daily times for stored places on a fixed date, and how the
 * calculation-method preference changes them. It also checks that setting the Fajr and Isha angles
 * separately keeps the other parameters of the active method. Times are read as six HH:mm strings,
 * Fajr first, for noon on 1 January 2024 in the default zone.
 */
package com.lanverio.pray;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.lanverio.database.LocationDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrayTimeTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		PrayTestHelper.reset();
	}

	@After
	public void tearDown() {
		PrayTestHelper.restoreZone();
	}

	private List<String> timesOnNewYear2024() {
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.JANUARY, 1, 12, 0, 0);
		// The call after the preference commit sees the new method, and the assertions below
		// depend on that.
		return PrayTime.prayerTimelongToTime24(PrayTime.getInstance(app, day.getTime()).getPrayerTimesLong());
	}

	private void choosePlace(String name) {
		PrayTime.getTodayInstance(app).setLocation(LocationDatabase.getInstance().getPlaces(name).get(0));
	}

	@Test
	public void timesFollowThePlaceItsZoneAndTheMethod() {
		choosePlace("Mecca");
		assertEquals(Arrays.asList("05:39", "06:58", "12:24", "15:29", "17:50", "19:04"), timesOnNewYear2024());
		// With method 4 the times become Fajr 05:37 and Isha 19:20 instead of 05:39 and 19:04; the
		// other times are not checked.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("prayer_times_calculation", 4).commit();
		List<String> makkah = timesOnNewYear2024();
		assertEquals("05:37", makkah.get(0));
		assertEquals("19:20", makkah.get(5));

		// Delhi is UTC+5:30: the half hour counts
		choosePlace("Delhi");
		// Dhuhr sits at index 2. A zone offset rounded to whole hours would move it by thirty
		// minutes.
		assertEquals("12:25", timesOnNewYear2024().get(2));
	}

	@Test
	public void customSettersKeepTheOtherParametersOfTheActiveMethod() {
		choosePlace("Mecca");
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.JANUARY, 1, 12, 0, 0);
		PrayTime times = PrayTime.getInstance(app, day.getTime());
		// MWL's own Fajr and Isha angles, set one after the other: the times stay MWL's
		times.setFajrAngle(18);
		times.setIshaAngle(17);
		// This is the same list as the default in the first test, so if either setter reset the
		// other angle, Fajr or Isha would move.
		assertEquals(Arrays.asList("05:39", "06:58", "12:24", "15:29", "17:50", "19:04"),
				PrayTime.prayerTimelongToTime24(times.getPrayerTimesLong()));
	}
}
