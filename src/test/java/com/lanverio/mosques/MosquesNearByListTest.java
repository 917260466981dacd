/*
 * Tests the nearby list of mosques and halal places against the local server. It covers which
 * places a GPS fix finds, their order, text, distance and icon, and the halal-only search used
 * when the first search finds nothing. It also covers the empty and offline states with retry, and
 * the fallback to the stored prayer place when no fix arrives. Small helpers read row text, icon
 * resource ids and layout visibility, set network state and drive the place dialog. Each test sets
 * its location or network state first, then opens the list through
 * MosquesTestSupport.openFromMain.
 */
package com.lanverio.mosques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.database.LocationDatabase;
import com.lanverio.pray.PrayTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MosquesNearByListTest {

	@Before
	public void setUp() throws Exception {
		MosquesTestSupport.freshProcess();
	}

	private static ListView list(NearByListActivity a) {
		return (ListView) a.findViewById(R.id.nearby_listview);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// getCreatedFromResId returns the resource id the drawable was loaded from, so icons are
		// compared by their R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.setting_nearby_icon)).getDrawable()).getCreatedFromResId();
	}

	private static boolean shown(NearByListActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Sets both the coarse state and the detailed state to CONNECTED or DISCONNECTED together,
	 * with subtype 0 and availability true, for the given network type.
	 */
	private static void network(int type, boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
	}

	/**
	 * Uses the latest shown dialog, types the place, runs the search and picks result row 0, so
	 * the place dialog must be the one open.
	 */
	private static void choose(String place) {
		android.app.Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_search_place)).setText(place);
		dlg.findViewById(R.id.btn_search_place).performClick();
		((ListView) dlg.findViewById(R.id.lv_place_change)).performItemClick(null, 0, 0);
	}

	/** J20: a GPS fix in east London lists mosques and halal places, nearest first, with their icons. */
	@Test
	public void mainEntryListsMosquesAndHalalNearestFirst() throws Exception {
		MosquesTestSupport.gpsFix(51.5200, -0.0700);
		NearByListActivity a = MosquesTestSupport.openFromMain();
		ListView lv = list(a);
		// The list fills asynchronously; the test waits for the first rows before counting them.
		assertTrue(TestHost.idleUntil(() -> lv.getAdapter().getCount() > 0, 20000));

		// The east London fix yields nine places in total.
		assertEquals(9, lv.getAdapter().getCount());
		// The location label above the list shows the resolved city and country of the fix.
		assertEquals("London,United Kingdom", text(a.findViewById(R.id.nearby_rl_refresh), R.id.nearby_location_label));
		View mosque = lv.getAdapter().getView(0, null, lv);
		assertEquals("Brick Lane Mosque", text(mosque, R.id.setting_nearby_title));
		assertEquals("59 Brick Ln, London", text(mosque, R.id.setting_nearby_summary));
		// A place about 100 m away shows as 0.1KM.
		assertEquals("0.1KM", text(mosque, R.id.setting_nearby_distance));
		assertEquals(R.drawable.ic_make_mosques, icon(mosque));
		View halal = lv.getAdapter().getView(1, null, lv);
		assertEquals("Brick Lane Halal Butcher", text(halal, R.id.setting_nearby_title));
		assertEquals(R.drawable.ic_make_rest_halal, icon(halal));
		// metres rounded to one decimal of a kilometre: Finsbury Park Mosque is 5465 m away
		View far = lv.getAdapter().getView(4, null, lv);
		assertEquals("Finsbury Park Mosque", text(far, R.id.setting_nearby_title));
		assertEquals("5.5KM", text(far, R.id.setting_nearby_distance));
		// The whole backing list is checked pair by pair, so every place is no farther than the
		// next one.
		for (int i = 1; i < a.mList.size(); i++) {
			assertTrue(a.mList.get(i - 1).distance <= a.mList.get(i).distance);
		}
	}

	/** Google Places finds nothing within its 50 km: the Foursquare halal search (no radius) fills the list. */
	@Test
	public void foursquareHalalWhenGooglePlacesFindsNothing() throws Exception {
		MosquesTestSupport.gpsFix(51.4543, -0.9781); // Reading, about 55 km from the London places
		NearByListActivity a = MosquesTestSupport.openFromMain();
		ListView lv = list(a);
		assertTrue(TestHost.idleUntil(() -> lv.getAdapter().getCount() > 0, 20000));

		// The fallback search returns only halal places, four here, and each row gets the halal
		// icon.
		assertEquals(4, a.mList.size());
		for (NearBy n : a.mList) {
			assertEquals(NearBySearch.NEARBY_TYPE_HALAL, n.type);
		}
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Edgware Road Shawarma", text(row, R.id.setting_nearby_title));
		assertEquals("30 Edgware Rd,London W2 2EH,United Kingdom", text(row, R.id.setting_nearby_summary));
		assertEquals(R.drawable.ic_make_rest_halal, icon(row));
	}

	@Test
	public void nothingNearbyShowsTheEmptyResult() throws Exception {
		MosquesTestSupport.gpsFix(48.8566, 2.3522); // Paris: no place in the server's data
		NearByListActivity a = MosquesTestSupport.openFromMain();
		// With an empty result the no-data layout appears, and neither the error layout nor the
		// finish tips are shown.
		assertTrue(TestHost.idleUntil(() -> shown(a, R.id.nearby_no_data_layout), 20000));
		assertEquals(0, list(a).getAdapter().getCount());
		assertTrue(!shown(a, R.id.nearby_error_layout) && !shown(a, R.id.nearby_finish_loading_tips));
	}

	@Test
	public void noNetworkShowsErrorAndRetryLoadsOnceBack() throws Exception {
		// Both network types are down before the list opens, so the first search sees no
		// connection.
		network(ConnectivityManager.TYPE_MOBILE, false);
		network(ConnectivityManager.TYPE_WIFI, false);
		MosquesTestSupport.gpsFix(51.5200, -0.0700);
		NearByListActivity a = MosquesTestSupport.openFromMain();
		assertTrue(TestHost.idleUntil(() -> shown(a, R.id.nearby_error_layout), 20000));
		assertEquals(a.getString(R.string.nearby_no_network_title),
				((TextView) a.findViewById(R.id.nearby_no_data_text)).getText().toString());
		assertEquals(0, list(a).getAdapter().getCount());

		// Only wifi comes back, which is enough for the retry searches to run.
		network(ConnectivityManager.TYPE_WIFI, true);
		// a double tap runs two searches: the list shows one result, not both together
		a.findViewById(R.id.nearby_retry).performClick();
		a.findViewById(R.id.nearby_retry).performClick();
		assertTrue(TestHost.idleUntil(() -> list(a).getAdapter().getCount() == 9, 20000));
		// The count must reach 9 and then stay 9 for 3 s: if the second search added its places to
		// the first, the count would change and this wait would return true.
		assertFalse(TestHost.idleUntil(() -> list(a).getAdapter().getCount() != 9, 3000));
		assertTrue(!shown(a, R.id.nearby_error_layout));
	}

	/** No fix within 15 s: the stored place is shown, retry opens the place dialog, the chosen place is listed. */
	@Test
	public void locateTimeoutFallsBackToStoredPlaceAndChosenPlace() throws Exception {
		// Stores Mecca as the prayer location; no GPS fix is given, so locating never succeeds.
		PrayTime.getTodayInstance(RuntimeEnvironment.getApplication())
				.setLocation(LocationDatabase.getInstance().getPlaces("Mecca").get(0));
		NearByListActivity a = MosquesTestSupport.openFromMain();
		// Advancing the main looper 16 s passes the 15 s locate timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

		assertTrue(shown(a, R.id.nearby_error_layout));
		assertEquals(a.getString(R.string.tips_location_config),
				((TextView) a.findViewById(R.id.nearby_retry)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.nearby_location_label)).getText().toString().startsWith("Mecca"));

		a.findViewById(R.id.nearby_retry).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		choose("London");
		// Paris is chosen as London's result arrives, before Paris's search looks at the list:
		// London's result is dropped, and Paris's search runs and shows its own (empty) result.
		long end = System.currentTimeMillis() + 20000;
		// Polls wall-clock time for up to 20 s until mHandler has a message with what 2 queued;
		// sleeping instead of idling leaves that message undelivered.
		while (!a.mHandler.hasMessages(2) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// MessageQueue.enqueueMessage synchronizes on the queue, so holding its monitor keeps
		// other threads from posting while Paris is chosen and the looper idles.
		synchronized (Looper.getMainLooper().getQueue()) {
			a.findViewById(R.id.nearby_rl_refresh).performClick();
			choose("Paris");
			// Idling inside the lock delivers the waiting London message and Paris's own messages
			// in that order.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(TestHost.idleUntil(() -> shown(a, R.id.nearby_no_data_layout), 20000));
		assertEquals(0, list(a).getAdapter().getCount());

		a.findViewById(R.id.nearby_rl_refresh).performClick();
		choose("London");
		assertTrue(TestHost.idleUntil(() -> list(a).getAdapter().getCount() > 0, 20000));
		// Choosing a place also stores it as the prayer location, not only as the list's search
		// point.
		assertEquals("London", PrayTime.getTodayInstance(a).getLocation().getPlaceName());
		assertTrue(((TextView) a.findViewById(R.id.nearby_location_label)).getText().toString().startsWith("London"));
		// London yields the same nine places as the east London GPS fix.
		assertEquals(9, list(a).getAdapter().getCount());
	}
}
