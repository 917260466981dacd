package com.lanverio.mosques;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.qibla.LocationFinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;



/** Test helper: fresh process singletons, the local server, a GPS fix, the list opened from the main screen. */
final class MosquesTestSupport {

	private MosquesTestSupport() {
	}

	/** The app's singletons outlive Robolectric's per-test application; drop them and wait for the data. */
	static void freshProcess() throws Exception {
		TestHost.freshProcess();
		// The nearby searches get their places from this local server.
		TestHost.startServer();
	}

	/** A fresh GPS fix that LocationFinder finds as the last known location. */
	static void gpsFix(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// A 10 m accuracy and a timestamp of now make this a fresh, precise fix rather than an old
		// last-known one.
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The nearby list, opened as a user opens it: the main screen's entry. */
	static NearByListActivity openFromMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_nearby).performClick();
		// The list is built from the intent that main actually started, so it gets the extras the
		// entry really passes.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NearByListActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(NearByListActivity.class, next).setup().get();
	}
}
