package com.lanverio.pray;

import android.preference.PreferenceManager;

import com.lanverio.TestHost;
import com.lanverio.database.LocationDatabase;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.mediaplay.PrayerTimeMediaManager;
import com.lanverio.notification.NotifyManager;
import com.lanverio.qibla.LocationFinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.ZipFile;

/** Shared set-up of the prayer tests: fresh singletons, the unpacked geography.db, a place and clock. */
public final class PrayTestHelper {

	private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

	private PrayTestHelper() {
	}

	/** The app keeps singletons in statics, which outlive Robolectric's application between tests. */
	public static void reset() throws Exception {
		clear(PrayTime.class, "mTodayInstance");
		clear(PrayTime.class, "mLocation");
		clear(PrayTime.class, "mPreference");
		clear(PrayTimesAlarmManager.class, "instance");
		clear(PrayerTimeMediaManager.class, "sSelf");
		clear(MediaModuleManager.class, "sSelf");
		clear(LocationDatabase.class, "instance");
		clear(LocationDatabase.class, "mDb");
		clear(LocationFinder.class, "mInstance");
		NotifyManager.sNotifyManager = null;
		TimeZone.setDefault(DEVICE_ZONE);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// the application's start thread unpacks geography.db last: wait until it has written all of it
		File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "geography.db");
		long size;
		try (ZipFile zip = new ZipFile("src/main/assets/geography.zip")) {
			size = zip.entries().nextElement().getSize();
		}
		TestHost.idleUntil(() -> db.length() == size, 30000);
	}

	public static void restoreZone() {
		TimeZone.setDefault(DEVICE_ZONE);
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Stores a place on the equator whose zone (also made the device's) puts the wall clock now at
	 * the given hour, with the longitude of that zone, so Fajr is near 05:00 and Isha near 19:00.
	 */
	public static void placeAtLocalHour(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = ((hour - utcHour) % 24 + 24) % 24;
		if (offset > 14) {
			offset -= 24;
		}
		String zone = String.format("GMT%+03d:00", offset);
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putFloat("location_latitude", 0f).putFloat("location_longitude", 15f * offset)
				.putString("location_placename", "Equator").putString("location_countryname", "Testland")
				.putString("location_countrycode", "TL").putString("location_timezone_id", zone).commit();
	}
}
