/*
 * Tests the map screen for one nearby place: the markers and camera position set from the intent,
 * marker taps, the map-type buttons and the directions intent. The map object is taken from the
 * SupportMapFragment, and the tests read its fields markers, mapType, cameraTarget and
 * markerClickListener. A test either reaches the map from the nearby list with a simulated GPS
 * fix, or builds it directly with openMap's extras. setUp resets shared state and starts the local
 * server through MosquesTestSupport.
 */
package com.lanverio.mosques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.d;
import com.lanverio.R;
import com.lanverio.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MosquesMapTest {

	@Before
	public void setUp() throws Exception {
		// MosquesTestSupport.freshProcess also starts the local server that the list's searches
		// query.
		MosquesTestSupport.freshProcess();
	}

	private static void installMapsApp() {
		// Adds the maps package to the shadow package manager; both tests that press directions
		// call this first.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.apps.maps";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static c map(NearByGoogleActivity a) {
		// Finds the fragment by its layout id; the tests assert on the fields of the object it
		// returns.
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.nearby_google_map_fragment)).a();
	}

	/** The map screen for one place, opened with the extras the list puts in. */
	private static NearByGoogleActivity openMap() {
		// Fills the place the way a list row would, typed as a mosque so the mosque pin applies.
		NearBy place = new NearBy();
		place.name = "East London Mosque";
		place.address = "82-92 Whitechapel Rd, London";
		place.latitude = 51.5175;
		place.longitude = -0.0652;
		place.type = NearBySearch.NEARBY_TYPE_MOSQUE;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearByGoogleActivity.class)
				.putExtra("current_latitude", 51.52).putExtra("current_longitude", -0.07).putExtra("dest_location", place);
		return Robolectric.buildActivity(NearByGoogleActivity.class, intent).setup().get();
	}

	/** J21: a list row opens the map with the place and the user, and directions go from one to the other. */
	@Test
	public void listRowOpensMapWithMarkersAndDirections() throws Exception {
		installMapsApp();
		// The fix matches the user's position in openMap, so both entry paths start from the same
		// point.
		MosquesTestSupport.gpsFix(51.5200, -0.0700);
		NearByListActivity list = MosquesTestSupport.openFromMain();
		ListView lv = (ListView) list.findViewById(R.id.nearby_listview);
		assertTrue(TestHost.idleUntil(() -> lv.getAdapter().getCount() > 0, 20000));
		// Position 0 is the nearest place, since the list is sorted by distance.
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(NearByGoogleActivity.class.getName(), next.getComponent().getClassName());
		NearByGoogleActivity a = Robolectric.buildActivity(NearByGoogleActivity.class, next).setup().get();

		assertEquals(View.GONE, a.findViewById(R.id.nearby_google_map_text_tag).getVisibility());
		c map = map(a);
		// The screen adds two markers: index 0 is the place, index 1 is the user.
		assertEquals(2, map.markers.size());
		d place = map.markers.get(0);
		d user = map.markers.get(1);
		assertEquals("Brick Lane Mosque", place.a());
		// An untapped place shows pin2, while the user's marker has icon id 0.
		assertEquals(R.drawable.pin2, place.icon.resId);
		assertEquals(a.getString(R.string.mosque_my_place), user.a());
		assertEquals(0, user.icon.resId);
		assertEquals(51.52, user.b().b, 1e-9);
		// The camera centres on the tapped row's place, 51.5206 and -0.0718, not on the user.
		assertEquals(51.5206, map.cameraTarget.b, 1e-9);
		assertEquals(-0.0718, map.cameraTarget.c, 1e-9);

		// Calling the listener directly stands for a tap; the place's icon switches to custom_pin
		// to mark it as chosen.
		map.markerClickListener.onMarkerClick(place);
		assertEquals(R.drawable.custom_pin, place.icon.resId);
		a.findViewById(R.id.nearby_google_map_direction_icon).performClick();
		Intent nav = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		// The directions link takes the user's 51.52, -0.07 as the start and the chosen place's
		// 51.5206, -0.0718 as the destination.
		assertEquals("http://maps.google.com/maps?saddr=51.52,-0.07&daddr=51.5206,-0.0718", nav.getDataString());
	}

	@Test
	public void mapTypeButtonsSwitchTypeAndSelection() throws Exception {
		NearByGoogleActivity a = openMap();
		c map = map(a);
		Button normal = (Button) a.findViewById(R.id.nearby_google_map_normal);
		Button hybrid = (Button) a.findViewById(R.id.nearby_google_map_hybrid);
		Button terrain = (Button) a.findViewById(R.id.nearby_google_map_terrain);
		// The screen opens with map type 1 and the normal button highlighted; the clicks below
		// show hybrid gives 4 and terrain gives 3.
		assertEquals(1, map.mapType);
		// White text marks the selected button; the buttons that are not selected turn black.
		assertEquals(0xFFFFFFFF, normal.getCurrentTextColor());

		hybrid.performClick();
		assertEquals(4, map.mapType);
		assertEquals(0xFFFFFFFF, hybrid.getCurrentTextColor());
		assertEquals(0xFF000000, normal.getCurrentTextColor());
		// The selected button takes the map_normal_selected background, and the others take
		// map_setting_btn_bg.
		assertEquals(R.drawable.map_normal_selected, shadowOf(hybrid.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.map_setting_btn_bg, shadowOf(normal.getBackground()).getCreatedFromResId());
		terrain.performClick();
		assertEquals(3, map.mapType);
		// Only one button stays highlighted: choosing terrain returns hybrid to black text.
		assertEquals(0xFF000000, hybrid.getCurrentTextColor());
		normal.performClick();
		assertEquals(1, map.mapType);
		assertEquals(0xFF000000, terrain.getCurrentTextColor());
	}

	/** Directions need a tapped place; the user's own marker is no place; refresh clears the choice. */
	@Test
	public void directionsNeedATappedPlaceAndRefreshClearsIt() throws Exception {
		installMapsApp();
		NearByGoogleActivity a = openMap();
		c map = map(a);
		View directions = a.findViewById(R.id.nearby_google_map_direction_icon);
		// With no place tapped, directions shows the mosque_direction toast and starts nothing.
		directions.performClick();
		assertEquals(a.getString(R.string.mosque_direction), ShadowToast.getTextOfLatestToast());

		// Tapping the user's own marker shows mosque_myself and does not count as a chosen place,
		// so directions still starts no activity.
		map.markerClickListener.onMarkerClick(map.markers.get(1));
		assertEquals(a.getString(R.string.mosque_myself), ShadowToast.getTextOfLatestToast());
		directions.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		map.markerClickListener.onMarkerClick(map.markers.get(0));
		// After the place is tapped, the user's marker position is passed to the map, so refresh
		// has to bring cameraTarget back to the place's latitude 51.5175.
		map.a(com.google.android.gms.maps.b.a(map.markers.get(1).b()));
		a.findViewById(R.id.nearby_rl_refresh).performClick();
		assertEquals(51.5175, map.cameraTarget.b, 1e-9);
		// Refresh also cleared the chosen place, so directions falls back to the toast again.
		directions.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.mosque_direction), ShadowToast.getTextOfLatestToast());
	}
}
