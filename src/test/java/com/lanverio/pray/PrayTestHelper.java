package com.lanverio.pray;

import android.preference.PreferenceManager;

import com.lanverio.TestHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.TimeZone;

/** Shared set-up of the prayer tests: fresh singletons, the unpacked geography.db, a place and clock. */
public final class PrayTestHelper {

	/**
	 * Captured when the class loads, before any test changes the default zone.
	 */
	private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

	private PrayTestHelper() {
	}

	/** The app keeps singletons in statics, which outlive Robolectric's application between tests. */
	public static void reset() throws Exception {
		TestHost.freshProcess();
		TimeZone.setDefault(DEVICE_ZONE);
		// Every media source reports 60 000 ms of length and is prepared with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	public static void restoreZone() {
		TimeZone.setDefault(DEVICE_ZONE);
	}

	/**
	 * Stores a place on the equator whose zone (also made the device's) puts the wall clock now at
	 * the given hour, with the longitude of that zone, so Fajr is near 05:00 and Isha near 19:00.
	 */
	public static void placeAtLocalHour(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// This is the zone offset that makes local time the given hour. Offsets above 14 wrap to
		// negative. For example, hour 14 at 20 UTC gives 18, which becomes -6.
		int offset = ((hour - utcHour) % 24 + 24) % 24;
		if (offset > 14) {
			offset -= 24;
		}
		// "%+03d" gives a sign and two digits, such as "GMT+05:00" or "GMT-06:00".
		String zone = String.format("GMT%+03d:00", offset);
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putFloat("location_latitude", 0f).putFloat("location_longitude", 15f * offset)
				.putString("location_placename", "Equator").putString("location_countryname", "Testland")
				.putString("location_countrycode", "TL").putString("location_timezone_id", zone).commit();
	}
}
