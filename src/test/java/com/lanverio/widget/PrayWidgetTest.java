/*
 * Checks the prayer widget from an empty state. Before a place is chosen, the widget shows only
 * the location prompt, and tapping it opens the main screen with the place dialog. Once a place is
 * set at a local hour of 14, an update broadcast fills in the six prayer times and marks Dhuhr as
 * current and Asr as next; tapping the times then opens the prayer screen. Two widgets are created
 * so the first one's link is checked after the second one's update. PrayTestHelper.reset runs
 * before the test and restoreZone after it, even when an assertion fails.
 */
package com.lanverio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.pray.PrayActivity;
import com.lanverio.pray.PrayTestHelper;
import com.lanverio.pray.PrayTime;
import com.lanverio.qibla.ChangePlaceDlg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrayWidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		PrayTestHelper.reset();
	}

	@After
	public void tearDown() {
		PrayTestHelper.restoreZone();
	}

	/**
	 * Widget views come from RemoteViews, so a click fires a pending intent; idling the main
	 * looper lets it run, and the start is recorded on the application rather than on an activity.
	 */
	private Intent click(View widget, int id) {
		widget.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void widgetAsksForThePlaceThenShowsTimesAndTheNextPrayer() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Two widgets with the same layout are placed; getViewFor gives the view built from a
		// widget's latest RemoteViews.
		int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
		View first = widgets.getViewFor(ids[0]);
		assertEquals(View.VISIBLE, first.findViewById(R.id.location_switcher).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.prayer_time).getVisibility());
		// the second widget's update must leave the first one's link working
		Intent open = click(first, R.id.location_switcher);
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Widget.WIDGET_LOCATION_TAG, open.getAction());
		// Building the main activity with the widget's intent must show the place dialog at once.
		Robolectric.buildActivity(MainActivity.class, open).setup();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChangePlaceDlg);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// 14:xx: Dhuhr is on, Asr is next
		PrayTestHelper.placeAtLocalHour(14);
		// The broadcast reaches the widget provider, and idling the looper runs its update.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		shadowOf(Looper.getMainLooper()).idle();
		// Fetched again so the checks see the view from the update just sent.
		first = widgets.getViewFor(ids[0]);
		assertEquals(View.GONE, first.findViewById(R.id.location_switcher).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.prayer_time).getVisibility());
		// Expected times come from PrayTime for today in 24-hour form; index 0 is the Fajr text
		// and index 5 the Isha text.
		List<String> times = PrayTime.prayerTimelongToTime24(PrayTime.getInstance(app, new Date()).getPrayerTimesLong());
		assertEquals(times.get(0), ((TextView) first.findViewById(R.id.fajr_time_tv)).getText().toString());
		assertEquals(times.get(5), ((TextView) first.findViewById(R.id.isha_time_tv)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.dhuhr_current_iv).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.asr_next_iv).getVisibility());
		// Markers not in use are INVISIBLE rather than GONE, so they keep their place in the row.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.fajr_next_iv).getVisibility());
		open = click(first, R.id.prayer_time);
		assertEquals(PrayActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Widget.WIDGET_PRAYERTIME_TAG, open.getAction());
	}
}
