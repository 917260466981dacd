/*
 * Drives the change-place dialog from the main and prayer screens, both by text search and by GPS
 * location. It checks that the chosen city is saved to preferences and shown on every screen.
 * Results come from the location database. Picking one closes the dialog, stores the place, zone
 * and coordinates, and schedules the six prayer alarms. Each test first resets the app singletons
 * and default zone, and restores the zone afterwards.
 */
package com.lanverio.qibla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.pray.PrayActivity;
import com.lanverio.pray.PrayTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrayPlaceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() throws Exception {
		PrayTestHelper.reset();
	}

	@After
	public void tearDown() {
		PrayTestHelper.restoreZone();
	}

	/**
	 * Types a query, presses search, and returns the result list; its adapter then holds the
	 * matches.
	 */
	private static ListView search(ChangePlaceDlg dlg, String query) {
		((EditText) dlg.findViewById(R.id.et_search_place)).setText(query);
		dlg.findViewById(R.id.btn_search_place).performClick();
		return (ListView) dlg.findViewById(R.id.lv_place_change);
	}

	@Test
	public void searchedCityBecomesThePlaceOfEveryScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.location_tv).performClick();
		ChangePlaceDlg dlg = (ChangePlaceDlg) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());

		// An empty query shows a toast instead of results.
		search(dlg, "");
		assertEquals(app.getString(R.string.toast_location_keyword_none), ShadowToast.getTextOfLatestToast());
		// A query with no match shows the "none" message in tv_place_none.
		search(dlg, "Atlantis");
		TextView state = (TextView) dlg.findViewById(R.id.tv_place_none);
		assertEquals(View.VISIBLE, state.getVisibility());
		assertEquals(app.getString(R.string.dlg_prayer_search_none), state.getText().toString());
		// A one-letter query must match several places, but no more than fifty.
		int oneLetter = search(dlg, "a").getAdapter().getCount();
		assertTrue(oneLetter > 1 && oneLetter <= 50);
		// The same state view is hidden once results exist.
		assertEquals(View.GONE, state.getVisibility());

		ListView list = search(dlg, "Mecca");
		// There is exactly one match, so position 0 is Mecca.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertFalse(dlg.isShowing());
		assertEquals("Asia/Riyadh", prefs.getString("location_timezone_id", null));
		// The latitude is stored as a float and compared with a 1e-4 tolerance.
		assertEquals(21.4225f, prefs.getFloat("location_latitude", 0), 1e-4);
		assertEquals("Mecca", ((TextView) main.findViewById(R.id.location_tv)).getText().toString());
		// Choosing a place reschedules all six prayer alarms at once.
		assertEquals(6, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		PrayActivity pray = Robolectric.buildActivity(PrayActivity.class).setup().get();
		// A PrayActivity built afterwards reads the stored place, shown as name and country joined
		// by a comma.
		assertEquals("Mecca,Saudi Arabia", ((TextView) pray.findViewById(R.id.place)).getText().toString());
	}

	@Test
	public void gpsFixGivesTheNearestCity() {
		// Granting both location permissions and enabling the GPS provider lets the dialog request
		// a location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		PrayActivity pray = Robolectric.buildActivity(PrayActivity.class).setup().get();
		pray.findViewById(R.id.change_place).performClick();
		ChangePlaceDlg dlg = (ChangePlaceDlg) ShadowDialog.getLatestDialog();
		// Until a location arrives, the dialog shows the locating text in its state view.
		dlg.findViewById(R.id.dlg_location_finder_ok).performClick();
		assertEquals(app.getString(R.string.locating_text),
				((TextView) dlg.findViewById(R.id.tv_place_none)).getText().toString());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.66);
		fix.setLongitude(77.15);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		// A location at 28.66 N, 77.15 E. After idling, the dialog closes and the nearest stored
		// city, Delhi, is saved together with its zone.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dlg.isShowing());
		assertEquals("Delhi", prefs.getString("location_placename", null));
		assertEquals("Asia/Kolkata", prefs.getString("location_timezone_id", null));
		assertEquals("Delhi,India", ((TextView) pray.findViewById(R.id.place)).getText().toString());

		// locating again takes that fresh fix at once and leaves no location updates running
		pray.findViewById(R.id.change_place).performClick();
		dlg.findViewById(R.id.dlg_location_finder_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dlg.isShowing());
		// No listeners remain registered with LocationManager after the second locate.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
