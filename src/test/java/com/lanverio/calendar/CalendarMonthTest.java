/*
 * Exercises the Islamic calendar screen against dates that joda-time computes on its own. Every
 * expected month name, Hijri year and Gregorian date comes from IslamicChronology in the
 * Asia/Riyadh zone, so the tests follow the real current date instead of fixed values. Before each
 * test, TestHost resets the process state and Mecca is stored as the prayer location. Each test
 * opens the screen from the dashboard tile and keeps its ActivityController for later lifecycle
 * calls. Grid cells and holiday rows are read by asking the adapters for their views directly.
 */
package com.lanverio.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.database.LocationDatabase;
import com.lanverio.pray.PrayTime;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthTest {

	/**
	 * All expected dates are computed in this zone, the same one used for Mecca, which the setup
	 * stores as the location.
	 */
	private static final DateTimeZone RIYADH = DateTimeZone.forID("Asia/Riyadh");
	/**
	 * Indexed by Hijri month minus one, because getMonthOfYear returns 1 to 12. The spellings must
	 * match the screen's header text exactly.
	 */
	private static final String[] MONTHS = {"Muharram", "Safar", "Rabi' al-Awwal", "Rabi' al-Thani",
			"Jumada al-Ula", "Jumada al-Akhirah", "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhu al-Qi'dah",
			"Dhu al-Hijjah"};

	private Context mApp;

	@Before
	public void meccaStored() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// The app keeps these in statics; each test starts from a fresh application.
		TestHost.freshProcess();
		// The location must be set after freshProcess, which nulls the PrayTime statics. get(0)
		// takes the first place that matches Mecca.
		PrayTime.getTodayInstance(mApp).setLocation(LocationDatabase.getInstance().getPlaces("Mecca").get(0));
	}

	/**
	 * Kept so that a test can drive the lifecycle of the screen it opened, as
	 * pagingCrossesTheYearAndReloadsHolidays does with pause and resume.
	 */
	private ActivityController<IslamicCalendarActivity> controller;

	/**
	 * Clicking the calendar tile must start IslamicCalendarActivity. The screen is then built from
	 * that same intent, so it receives whatever extras the dashboard put in.
	 */
	private IslamicCalendarActivity openFromDashboard() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.calendar_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(IslamicCalendarActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(IslamicCalendarActivity.class, next).setup();
		return controller.get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(IslamicCalendarActivity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The grid's cells as the grid asks for them, in order. */
	private static List<View> cells(IslamicCalendarActivity a) {
		// Every position is fetched with a null convertView, so each cell is a new view. The first
		// seven cells are the weekday headers and the day cells follow them.
		GridView gv = (GridView) a.findViewById(R.id.calendar_gv);
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			cells.add(gv.getAdapter().getView(i, null, gv));
		}
		return cells;
	}

	/** The cell of a day of the shown month (the leading filler days are all above 20). */
	private static int position(List<View> cells, int day) {
		// The search starts past the seven header cells. The leading filler days are above 20, so
		// the first match for a day up to 20 lies in the shown month. A day that is not found ends
		// in an IndexOutOfBoundsException from get.
		int i = 7;
		while (!text(cells.get(i), R.id.day_item_tv).equals(String.valueOf(day))) {
			i++;
		}
		return i;
	}

	/**
	 * Counts the cells whose holiday dot is visible; the header cells are included in the scan.
	 */
	private static int dots(List<View> cells) {
		int n = 0;
		for (View c : cells) {
			n += c.findViewById(R.id.day_item_dot).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	private static View holiday(IslamicCalendarActivity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.islamic_holidays_lv);
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Builds the header's Gregorian text from the default locale's short month names. For example,
	 * month 3 and day 7 give "Mar 7, " followed by the year in an English locale.
	 */
	private static String gregorian(DateTime d) {
		return new java.text.DateFormatSymbols(java.util.Locale.getDefault()).getShortMonths()[d.getMonthOfYear() - 1]
				+ " " + d.getDayOfMonth() + ", " + d.getYear();
	}

	@Test
	public void monthGridMarksTodayAndDayTapShowsGregorianDate() {
		DateTime today = DateTime.now(IslamicChronology.getInstance(RIYADH));
		IslamicCalendarActivity a = openFromDashboard();
		assertEquals(MONTHS[today.getMonthOfYear() - 1] + ", " + today.getYear() + " AH",
				text(a, R.id.calander_month_tx));
		assertEquals(gregorian(today.withChronology(GregorianChronology.getInstance(RIYADH))),
				text(a, R.id.calander_grep_month_tx));

		List<View> cells = cells(a);
		assertEquals("S", text(cells.get(0), R.id.day_item_tv));
		assertEquals(0, cells.size() % 7);
		// Day 1 sits under its weekday (Sunday is column 0).
		int dow = today.withDayOfMonth(1).withChronology(GregorianChronology.getInstance(RIYADH)).getDayOfWeek() % 7;
		assertEquals("1", text(cells.get(7 + dow), R.id.day_item_tv));
		// Today's cell is day 1's cell plus today's day minus one. Its non-null background is the
		// mark for today.
		View todayTv = cells.get(7 + dow + today.getDayOfMonth() - 1).findViewById(R.id.day_item_tv);
		assertEquals(String.valueOf(today.getDayOfMonth()), ((TextView) todayTv).getText().toString());
		assertNotNull(todayTv.getBackground());
		GridView gv = (GridView) a.findViewById(R.id.calendar_gv);
		// Tapping day 1 must move the Gregorian header from today's date to the first day of the
		// month.
		shadowOf(gv).performItemClick(7 + dow);
		assertEquals(gregorian(today.withDayOfMonth(1).withChronology(GregorianChronology.getInstance(RIYADH))),
				text(a, R.id.calander_grep_month_tx));

		// Tap the cell where the next month's day 1 will sit, then page: the date follows the new month.
		for (DateTime shown = today; ; shown = shown.plusMonths(1)) {
			// Each pass pages forward one month. A tap and a check happen only when the cell where
			// the next month's day 1 will sit already holds a day of the shown month, which is
			// when getItemId returns 1.
			DateTime first = shown.plusMonths(1).withDayOfMonth(1).withChronology(GregorianChronology.getInstance(RIYADH));
			// The index the next month's first day will take: the header row plus its Sunday-based
			// weekday.
			int pos = 7 + first.getDayOfWeek() % 7;
			boolean inShownMonth = gv.getAdapter().getItemId(pos) == 1;
			if (inShownMonth) {
				shadowOf(gv).performItemClick(pos);
			}
			// Paging keeps the tapped cell index, so the header must then show that cell's day in
			// the new month, which is its first day.
			a.findViewById(R.id.calander_next_year_tv).performClick();
			if (inShownMonth) {
				assertEquals(gregorian(first), text(a, R.id.calander_grep_month_tx));
				break;
			}
		}
	}

	@Test
	public void holidaysOfTheYearInOrderAndTapJumpsToTheDay() {
		DateTime today = DateTime.now(IslamicChronology.getInstance(RIYADH));
		IslamicCalendarActivity a = openFromDashboard();
		ListView lv = (ListView) a.findViewById(R.id.islamic_holidays_lv);
		// The year has nine holidays, and the list keeps them in this order whichever month is
		// shown.
		assertEquals(9, lv.getAdapter().getCount());
		String[] names = mApp.getResources().getStringArray(R.array.holiday_names_generic);
		// Each pair gives the Hijri month and day of the holiday at the same list index. For
		// example, {10, 1} is Shawwal 1 at row 6, the row the test taps later.
		int[][] dates = {{1, 1}, {1, 10}, {3, 12}, {7, 27}, {8, 15}, {9, 1}, {10, 1}, {12, 9}, {12, 10}};
		for (int i = 0; i < 9; i++) {
			View row = holiday(a, i);
			assertEquals(names[i], text(row, R.id.holiday_name_tv));
			// The Hijri label has no space after the comma: "Shawwal 1," then the year, then "
			// AH".
			assertEquals(MONTHS[dates[i][0] - 1] + " " + dates[i][1] + "," + today.getYear() + " AH",
					text(row, R.id.holiday_date_hijri_tv));
		}
		// Noon of Shawwal 1 in the current Hijri year is converted to the Gregorian calendar. The
		// result gives the expected MM/dd/yyyy text and header date.
		DateTime eid = new DateTime(today.getYear(), 10, 1, 12, 0, IslamicChronology.getInstance(RIYADH))
				.withChronology(GregorianChronology.getInstance(RIYADH));
		assertEquals(eid.toString("MM/dd/yyyy"), text(holiday(a, 6), R.id.holiday_date_gregor_tv));

		// Tapping the row moves the grid to that holiday's month and day. Only that one day
		// carries a dot.
		shadowOf(lv).performItemClick(6);
		assertEquals("Shawwal, " + today.getYear() + " AH", text(a, R.id.calander_month_tx));
		assertEquals(gregorian(eid), text(a, R.id.calander_grep_month_tx));
		assertEquals(1, dots(cells(a)));
	}

	@Test
	public void pagingCrossesTheYearAndReloadsHolidays() {
		DateTime today = DateTime.now(IslamicChronology.getInstance(RIYADH));
		IslamicCalendarActivity a = openFromDashboard();
		// Clicks once for each month left in the year, from the current month through 12, which
		// lands on Muharram of the next year. From month 9 that is four clicks: 9, 10, 11 and 12.
		for (int m = today.getMonthOfYear(); m <= 12; m++) {
			a.findViewById(R.id.calander_next_year_tv).performClick();
		}
		int next = today.getYear() + 1;
		assertEquals("Muharram, " + next + " AH", text(a, R.id.calander_month_tx));
		assertTrue(text(holiday(a, 0), R.id.holiday_date_hijri_tv).endsWith(next + " AH"));
		List<View> cells = cells(a);
		// Muharram holds two holidays, days 1 and 10, so the grid shows two dots, one of them on
		// day 10.
		assertEquals(2, dots(cells));
		assertEquals(View.VISIBLE, cells.get(position(cells, 10)).findViewById(R.id.day_item_dot).getVisibility());

		// Safar has no holiday: no dots, and the list still shows the year's nine.
		a.findViewById(R.id.calander_next_year_tv).performClick();
		assertEquals("Safar, " + next + " AH", text(a, R.id.calander_month_tx));
		assertEquals(0, dots(cells(a)));
		assertEquals(9, ((ListView) a.findViewById(R.id.islamic_holidays_lv)).getAdapter().getCount());
		assertEquals(names()[0], text(holiday(a, 0), R.id.holiday_name_tv));

		// Two steps back from next year's Safar cross the year's end to Dhu al-Hijjah of this
		// year. There the list must hold this year's dates again, with days 9 and 10 dotted.
		a.findViewById(R.id.calander_prev_year_tv).performClick();
		a.findViewById(R.id.calander_prev_year_tv).performClick();
		assertEquals("Dhu al-Hijjah, " + today.getYear() + " AH", text(a, R.id.calander_month_tx));
		assertTrue(text(holiday(a, 8), R.id.holiday_date_hijri_tv).endsWith(today.getYear() + " AH"));
		assertEquals(2, dots(cells(a)));

		// The refresh control returns the screen to the current month.
		a.findViewById(R.id.calander_refresh_tv).performClick();
		assertEquals(MONTHS[today.getMonthOfYear() - 1] + ", " + today.getYear() + " AH",
				text(a, R.id.calander_month_tx));

		// Back from another screen on next year's Muharram, the list is this year's again: a tap goes to this year.
		for (int m = today.getMonthOfYear(); m <= 12; m++) {
			a.findViewById(R.id.calander_next_year_tv).performClick();
		}
		// pause().resume() runs onPause and onResume on the same instance without rebuilding it,
		// so only the resume path can bring back this year's list.
		controller.pause().resume();
		shadowOf((ListView) a.findViewById(R.id.islamic_holidays_lv)).performItemClick(6);
		assertEquals("Shawwal, " + today.getYear() + " AH", text(a, R.id.calander_month_tx));
		assertEquals(1, dots(cells(a)));
	}

	private String[] names() {
		return mApp.getResources().getStringArray(R.array.holiday_names_generic);
	}

	@Test
	public void hijriAdjustmentFromSettingsShiftsTodayAndHolidays() {
		// The adjustment is stored as the string "1" under the key the settings use, and the test
		// expects it to move the Hijri date one day forward.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("prayer_times_hijri_adjuest", "1")
				.commit();
		// The expected header is the Hijri date one day after today.
		DateTime shifted = DateTime.now(IslamicChronology.getInstance(RIYADH)).plusDays(1);
		IslamicCalendarActivity a = openFromDashboard();
		assertEquals(MONTHS[shifted.getMonthOfYear() - 1] + ", " + shifted.getYear() + " AH",
				text(a, R.id.calander_month_tx));
		// The holiday year comes from PrayTime, not from joda, so it follows the adjusted Hijri
		// date the app uses.
		DateTime eid = new DateTime(PrayTime.getTodayInstance(mApp).getCurrentIslamicYear(), 10, 1, 12, 0,
				IslamicChronology.getInstance(RIYADH)).withChronology(GregorianChronology.getInstance(RIYADH));
		// With the Hijri date shifted one day forward, Shawwal 1 falls on the Gregorian day before
		// the unshifted one, while the Hijri label still reads Shawwal 1.
		assertEquals(eid.minusDays(1).toString("MM/dd/yyyy"), text(holiday(a, 6), R.id.holiday_date_gregor_tv));
		assertTrue(text(holiday(a, 6), R.id.holiday_date_hijri_tv).startsWith("Shawwal 1,"));
	}
}
