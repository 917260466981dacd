/*
 * Checks the Qibla screen. It covers the bearing text and the rotation of the dial and needle as
 * simulated accelerometer and magnetometer readings arrive, and the bearing after a GPS location
 * or a place change. It also covers the tip shown when no compass sensors exist, and the bearing
 * function for known cities. Dial and needle angles are read from the private mDegrees field of
 * Qibla2DView. Sensors are added to the shadow SensorManager between create and start, and each
 * set of readings is followed by two seconds of looper time.
 */
package com.lanverio.qibla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.database.LocationDatabase;
import com.lanverio.pray.LocationBean;
import com.lanverio.pray.PrayTime;
import com.lanverio.utils.Prayers;
import com.lanverio.view.Qibla2DView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QiblaCompassTest {

	private Context mApp;

	@Before
	public void freshStatics() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// The app keeps these in statics; each test starts from a fresh application.
		TestHost.freshProcess();
	}

	/**
	 * Returns the first match for the name in the location database.
	 */
	static LocationBean place(String name) {
		return LocationDatabase.getInstance().getPlaces(name).get(0);
	}

	/** Opens the Qibla screen from the main screen, with both compass sensors on the device. */
	private ActivityController<QiblaActivity> openFromMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_qibla).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(QiblaActivity.class.getName(), next.getComponent().getClassName());
		// Only create runs here, so the sensors are added before start and resume.
		ActivityController<QiblaActivity> qibla = Robolectric.buildActivity(QiblaActivity.class, next).create();
		SensorManager sm = (SensorManager) qibla.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// The remaining lifecycle steps run with both sensors present.
		// noCompassSensorsShowsTipThatClosesTheScreen covers the case where they are missing.
		return qibla.start().resume().visible();
	}

	/** A flat device whose top points magnetic east (true for azimuth 90) or north. */
	private static void feed(QiblaActivity a, boolean east) {
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		// Gravity of 9.81 on z alone means the device lies flat, face up.
		send(sm, Sensor.TYPE_ACCELEROMETER, new float[] {0f, 0f, 9.81f});
		// The horizontal field part of 22 lies along -x for east and along +y for north, with -40
		// on z in both cases.
		send(sm, Sensor.TYPE_MAGNETIC_FIELD, east ? new float[] {-22f, 0f, -40f} : new float[] {0f, 22f, -40f});
		// Two seconds of main-looper time let updates posted after the sensor events reach the
		// views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void send(SensorManager sm, int type, float[] values) {
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(type)).setValues(values).setTimestamp(System.nanoTime()).build());
	}

	private static float degrees(QiblaActivity a, int id) throws Exception {
		// The rotation is kept in a private field, so it is read by reflection.
		Field f = Qibla2DView.class.getDeclaredField("mDegrees");
		f.setAccessible(true);
		return f.getFloat(a.findViewById(id));
	}

	private static String text(QiblaActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storedPlaceGivesBearingAndCompassFollowsSensors() throws Exception {
		PrayTime.getTodayInstance(mApp).setLocation(place("London"));
		QiblaActivity a = openFromMain().get();
		assertEquals("London,United Kingdom", text(a, R.id.qibla_location_address));
		// The dial carries the compass art; the needle draws its own pointer on top of it.
		assertTrue(((Qibla2DView) a.findViewById(R.id.qibla_view)).getDrawable() != null);
		assertTrue(((Qibla2DView) a.findViewById(R.id.compass_view)).getDrawable() == null);

		feed(a, false);
		// London's bearing shows as 119 followed by a degree sign.
		assertTrue(text(a, R.id.bearing), text(a, R.id.bearing).contains("119\u00B0"));
		// Facing north, the dial stays at 0 and the needle points along the whole bearing.
		assertEquals(0f, degrees(a, R.id.qibla_view), 0.5f);
		assertEquals(119f, degrees(a, R.id.compass_view), 0.5f);

		// Turning the device to the east turns the dial back by 90 degrees and the needle with it.
		feed(a, true);
		assertEquals(-90f, degrees(a, R.id.qibla_view), 0.5f);
		// The needle angle is the bearing plus the dial angle: 119 + (-90) = 29.
		assertEquals(29f, degrees(a, R.id.compass_view), 0.5f);
	}

	@Test
	public void gpsFixAndPlaceChangeMoveTheBearing() throws Exception {
		QiblaActivity a = openFromMain().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-6.2088);
		fix.setLongitude(106.8456);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		// The location is set before the sensor data, so the bearing below comes from Jakarta's
		// coordinates.
		feed(a, false);
		// Prayers returns -65 for Jakarta, and the text shows it as 295, which is -65 + 360.
		assertTrue(text(a, R.id.bearing), text(a, R.id.bearing).contains("295\u00B0"));
		// The address arrives later than the bearing, so the looper is idled until it reads
		// Jakarta or 5000 ms pass.
		assertTrue(com.lanverio.TestHost.idleUntil(
				() -> text(a, R.id.qibla_location_address).equals("Jakarta,Indonesia"), 5000));

		a.findViewById(R.id.qibla_location_pic).performClick();
		ChangePlaceDlg dlg = (ChangePlaceDlg) ShadowDialog.getLatestDialog();
		((TextView) dlg.findViewById(R.id.et_search_place)).setText("New York");
		dlg.findViewById(R.id.btn_search_place).performClick();
		ListView list = (ListView) dlg.findViewById(R.id.lv_place_change);
		// The first result for "New York" replaces the GPS place.
		shadowOf(list).performItemClick(0);
		feed(a, false);
		assertEquals("New York,United States", text(a, R.id.qibla_location_address));
		// New York's computed bearing is about 58.5 degrees, and the text holds 58.
		assertTrue(text(a, R.id.bearing), text(a, R.id.bearing).contains("58\u00B0"));
	}

	@Test
	public void noCompassSensorsShowsTipThatClosesTheScreen() {
		// No sensors are added here, unlike in openFromMain.
		QiblaActivity a = Robolectric.buildActivity(QiblaActivity.class).setup().get();
		android.app.Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		tip.findViewById(R.id.view_dialog_positive).performClick();
		// The tip's positive button finishes the screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void bearingToKaabaForKnownCities() {
		// Great-circle initial bearings to the Kaaba (21.42 N, 39.83 E).
		assertEquals(119.0, Prayers.getBearingToQibla(51.5074, -0.1278), 1.0);
		assertEquals(58.5, Prayers.getBearingToQibla(40.7128, -74.006), 1.0);
		// Westward bearings come back negative rather than above 180, as Jakarta at -65 and Sydney
		// at -82.5 show; each value has a one-degree tolerance.
		assertEquals(-65.0, Prayers.getBearingToQibla(-6.2088, 106.8456), 1.0);
		assertEquals(136.0, Prayers.getBearingToQibla(30.0444, 31.2357), 1.0);
		assertEquals(-82.5, Prayers.getBearingToQibla(-33.8688, 151.2093), 1.0);
	}
}
