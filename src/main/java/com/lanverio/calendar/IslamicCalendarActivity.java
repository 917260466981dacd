/*
 * Shows one Hijri month as a grid of day cells and lists the holidays of one Islamic year, so the
 * user can step through months and jump to a holiday. mHijriCal holds today in the saved
 * location's time zone. mAdapterHijriCal holds the month being shown. Both are read by
 * CalendarAdapter, which turns that month into grid positions, selection and holiday dots. The
 * static day correction from PrayTime is added whenever an instant is turned into a Hijri day and
 * subtracted when going back to Gregorian. setIslamicYear reloads the holiday list and snaps the
 * grid back to today when updateCalendar is set; calculateHolidayDates must always run after
 * calculateParams, because dot positions depend on the current month's offset.
 */
package com.lanverio.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanverio.BaseActivity;
import com.lanverio.R;
import com.lanverio.pray.LocationBean;
import com.lanverio.pray.PrayTime;
import com.lanverio.view.MyGridView;
import com.lanverio.view.MyListView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * Both year buttons and the refresh button are routed through onClick, so the activity registers
 * itself as their listener.
 */
public class IslamicCalendarActivity extends BaseActivity implements View.OnClickListener {

    Context mContext;

    /**
     * Today as an Islamic-chronology DateTime, without the correction applied; reset only by
     * resetDate.
     */
    DateTime mHijriCal;
    /**
     * The month shown in the grid; navigation and holiday clicks move it, and the day-of-month
     * inside it is not used for layout.
     */
    DateTime mAdapterHijriCal;
    private MyGridView mCalendarGv;
    private HolidaysAdapter mHolidaysAdapter;
    CalendarAdapter mCalendarAdapter;
    private int mIslamicYear;

    /**
     * Whole days added to a converted Hijri date and subtracted when converting back; static so
     * updateHijriCorrection can refresh it without an instance.
     */
    static int mHijriCorrection;
    /**
     * When true, the next setIslamicYear call moves the grid back to today's month and clears the
     * flag.
     */
    private static boolean updateCalendar = false;
    MyListView mHolidaysLv;
    TextView mHijriDateTv;
    TextView mGrepDateTv;
    /**
     * Each entry is a map whose first key is the holiday name, mapped to its Gregorian instant.
     */
    List<Map<String, Date>> mHolidayNamesList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        updateCalendar = false;
        mContext = this;
        initHeadTitle();
        // resetDate must run before init, because the CalendarAdapter constructor reads both
        // calendars; it also sets updateCalendar, so the first onResume re-lays out today's month.
        resetDate();

        init();
    }

    private void initHeadTitle() {
        setTitle(R.string.islamic_calender);
        showBackBtn();
        hideRightBtn1();
    }

    private void resetDate() {

        LocationBean locationBean = PrayTime.getTodayInstance(mContext).getLocation();
        DateTimeZone zone = DateTimeZone.getDefault();
        try {
            if (locationBean != null) {
                zone = DateTimeZone.forTimeZone(locationBean.getTimeZone());
            }
        } catch (IllegalArgumentException e) {
            // Catch invalid timezone ids and default to current timezone
        }

        updateHijriCorrection(mContext);
        // Both calendars start at the same instant; they are separate fields so navigation can
        // move only the shown month.
        mHijriCal = DateTime.now(IslamicChronology.getInstance(zone));
        mAdapterHijriCal = DateTime.now(IslamicChronology.getInstance(zone));
    }

    private void init() {
        mHijriDateTv = (TextView) findViewById(R.id.calander_month_tx);
        mGrepDateTv = (TextView) findViewById(R.id.calander_grep_month_tx);
        findViewById(R.id.calander_prev_year_tv).setOnClickListener(this);
        findViewById(R.id.calander_next_year_tv).setOnClickListener(this);
        findViewById(R.id.calander_refresh_tv).setOnClickListener(this);
        mCalendarGv = (MyGridView) findViewById(R.id.calendar_gv);
        // The text views must already be found, since the adapter constructor writes the month
        // title and Gregorian date into them.
        mCalendarAdapter = new CalendarAdapter();
        mCalendarGv.setAdapter(mCalendarAdapter);
        mCalendarGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mCalendarAdapter.setSelected(position);
                mCalendarAdapter.notifyDataSetChanged();
            }
        });
        // Returning true for move events consumes drags, so the grid does not scroll under the
        // user's finger; taps still reach the item listener.
        mCalendarGv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mCalendarGv.scrollBy(0, 10);
        } else {
            mCalendarGv.scrollBy(0, 5);
        }

        mHolidaysLv = (MyListView) findViewById(R.id.islamic_holidays_lv);
        mHolidaysAdapter = new HolidaysAdapter();
        mHolidaysLv.setAdapter(mHolidaysAdapter);
        mHolidaysLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The holiday's instant goes through the same correction as the dots, so the
                // selected cell matches the dotted one.
                Map<String, Date> holiday = mHolidayNamesList.get(position);
                String holidayName = holiday.keySet().iterator().next();
                long time = holiday.get(holidayName).getTime();
                DateTime holidaysCal = DateTime.now(IslamicChronology.getInstance(mHijriCal.getZone())).withMillis(time)
                        .plusDays(mHijriCorrection);
                // Jumping to a holiday in another month or year needs the layout and dots
                // recomputed before the selection, since positions depend on that month's startOffset.
                if (holidaysCal.getMonthOfYear() != mAdapterHijriCal.getMonthOfYear()
                        || holidaysCal.getYear() != mAdapterHijriCal.getYear()) {
                    // Only year and month are copied; the grid layout ignores the day kept in
                    // mAdapterHijriCal. The holiday list is not reloaded here, so it stays on its
                    // current year.
                    mAdapterHijriCal = mAdapterHijriCal.withYear(holidaysCal.getYear())
                            .withMonthOfYear(holidaysCal.getMonthOfYear());
                    mCalendarAdapter.calculateParams(false);
                    mCalendarAdapter.calculateHolidayDates();
                    mCalendarAdapter.setSelected(mCalendarAdapter.getPositionFromDate(holidaysCal.getDayOfMonth()));
                    mCalendarAdapter.notifyDataSetChanged();
                } else {
                    mCalendarAdapter.setSelected(mCalendarAdapter.getPositionFromDate(holidaysCal.getDayOfMonth()));
                    mCalendarAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    protected void onResume() {
        super.onResume();
        // Zero means "use the current Islamic year" from PrayTime.
        setIslamicYear(0);
    }

    private void setIslamicYear(int islamicYear) {

        // Any non-positive value falls back to today's Islamic year.
        if (islamicYear <= 0) {
            mIslamicYear = PrayTime.getTodayInstance(mContext).getCurrentIslamicYear();
        } else {
            mIslamicYear = islamicYear;
        }
        if (mHolidayNamesList != null) {
            mHolidayNamesList.clear();
        }
        mHolidayNamesList = PrayTime.getTodayInstance(mContext).getHolidaysForIslamicYear(mIslamicYear);
        mHolidaysAdapter.notifyDataSetChanged();

        // Snaps the shown month back to today and reselects today before the dots are recomputed
        // below.
        if (updateCalendar) {
            updateCalendar = false;
            mAdapterHijriCal = mAdapterHijriCal.withMillis(mHijriCal.getMillis());
            mCalendarAdapter.calculateParams(true);
            mCalendarAdapter.notifyDataSetChanged();
        }

        // Always run last, after any re-layout, because dot positions are built from the current
        // startOffset.
        mCalendarAdapter.calculateHolidayDates();
    }

    /**
     * Other screens can call this after the correction setting changes; the flag makes the next
     * onResume redraw the grid with the new offset.
     */
    public static void updateHijriCorrection(Context context) {
        mHijriCorrection = PrayTime.getTodayInstance(context).getHijriCorrection();
        updateCalendar = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calander_prev_year_tv:
                // The button ids say year, but each press moves one month; crossing from the first
                // month back into the previous year reloads that year's holidays.
                mAdapterHijriCal = mAdapterHijriCal.minusMonths(1);
                mCalendarAdapter.calculateParams(false);
                int newYear = mAdapterHijriCal.getYear();
                // The year is only lowered when the new month is in an earlier year, and the year
                // is kept above 1. setIslamicYear also recomputes the dots, so the else branch
                // only needs to do that.
                if (mIslamicYear > newYear && mIslamicYear > 1) {
                    setIslamicYear(newYear);
                } else {
                    mCalendarAdapter.calculateHolidayDates();
                }
                mCalendarAdapter.notifyDataSetChanged();
                break;
            case R.id.calander_next_year_tv:
                // Moving forward past the last month into a later year reloads the holidays for
                // that year; otherwise only the dots are rebuilt.
                mAdapterHijriCal = mAdapterHijriCal.plusMonths(1);
                mCalendarAdapter.calculateParams(false);
                newYear = mAdapterHijriCal.getYear();
                if (mIslamicYear < newYear) {
                    setIslamicYear(newYear);
                } else {
                    mCalendarAdapter.calculateHolidayDates();
                }
                mCalendarAdapter.notifyDataSetChanged();
                break;
            case R.id.calander_refresh_tv:
                // resetDate sets this flag too; setIslamicYear(0) then returns to today's year and
                // month.
                updateCalendar = true;
                resetDate();
                setIslamicYear(0);
                break;
        }
    }

    /**
     * Passing null clears any background previously set on a recycled cell.
     */
    @SuppressWarnings("deprecation")
    private void setBackgroundCompatible(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Lays the shown month out as seven weekday labels followed by day cells, Sunday first.
     * Leading and trailing cells from neighbouring months pad the grid to full weeks.
     */
    class CalendarAdapter extends BaseAdapter {

        /**
         * Returned by getItemId; labels use 0.
         */
        private static final int ITEM_DAY_CURRENT_MONTH = 1;
        private static final int ITEM_DAY_OTHER_MONTH = 2;

        private final String[] weekdays = { "S", "M", "T", "W", "T", "F", "S" };

        /**
         * Set to -1 by calculateParams so that the first setSelected for a new month always goes
         * through.
         */
        private int selectedPosition;
        private int startOffset;
        private int firstDayPosition;
        private int lastDayPosition;
        private int preMonthDayStart;
        private int dayOfMonthIndex;
        private ArrayList<Integer> holidayDatesList;

        public CalendarAdapter() {
            calculateParams(true);
        }

        public void calculateParams(boolean showToday) {
            // The first 7 grid cells hold the weekday labels, the days follow.
            //  - firstDayPosition: the position of the first day of the month
            //  - lastDayPosition: the position of the last day of the month
            //  - preMonthDayStart: base for numbering the previous month's filler days
            //  - startOffset: added to a day of the month to get its position
            int dayOfWeek = mAdapterHijriCal
                    .withDayOfMonth(1)
                    .withChronology(GregorianChronology.getInstance(mHijriCal.getZone()))
                    .minusDays(IslamicCalendarActivity.mHijriCorrection)
                    .getDayOfWeek();
            // Joda numbers weekdays Monday 1 to Sunday 7; mapping Sunday to 0 gives 0 to 6 with
            // Sunday first, matching the weekdays array and the number of leading filler cells.
            if (dayOfWeek == DateTimeConstants.SUNDAY) {
                dayOfWeek = 0;
            }
            // The number shown on the first leading filler cell is one more than this. For a
            // 30-day previous month and a Wednesday start (3), the value is 27 and the fillers
            // read 28, 29, 30.
            preMonthDayStart = mAdapterHijriCal.minusMonths(1).dayOfMonth().getMaximumValue() - dayOfWeek;
            // The weekday labels take positions 0 to 6. With a Sunday start, startOffset is 6 and
            // day 1 lands at 7. With a Wednesday start, startOffset is 9, day 1 is at 10, and
            // positions 7 to 9 are fillers.
            startOffset = 6 + dayOfWeek;
            firstDayPosition = getPositionFromDate(1);
            lastDayPosition = getPositionFromDate(mAdapterHijriCal.dayOfMonth().getMaximumValue());
            String monthName = "";
            // getIdentifier returns 0 when no islamic_month_N string exists, which leaves the
            // month name empty.
            int hijriMonthStrId =
                    mContext.getResources().getIdentifier("islamic_month_" + mAdapterHijriCal.getMonthOfYear(),
                            "string", mContext.getPackageName());
            if (hijriMonthStrId > 0) {
                monthName = mContext.getString(hijriMonthStrId);
            }
            mHijriDateTv.setText(monthName + ", " + mAdapterHijriCal.getYear() + " AH");
            // A new month is laid out: its selection always rewrites the Gregorian text.
            selectedPosition = -1;
            // Navigation selects day 1 of the new month; showToday selects today's corrected
            // day-of-month, which only makes sense when the shown month is today's.
            if (!showToday) {
                setSelected(firstDayPosition);
            } else {
                setSelected(getPositionFromDate(mHijriCal.plusDays(IslamicCalendarActivity.mHijriCorrection)
                        .getDayOfMonth()));
            }
        }

        /**
         * Rebuilds the positions that get a dot for holidays falling in the shown month; with no
         * holidays loaded the list stays empty.
         */
        public void calculateHolidayDates() {
            holidayDatesList = new ArrayList<Integer>();
            if (mHolidayNamesList == null || mHolidayNamesList.size() == 0) {
                return;
            }
            for (Map<String, Date> holiday : mHolidayNamesList) {
                String holidayName = holiday.keySet().iterator().next();
                long time = holiday.get(holidayName).getTime();
                // A corrected holiday can move into another month, so the month test comes after
                // the correction.
                DateTime holidaysCal = DateTime.now(IslamicChronology.getInstance(mHijriCal.getZone())).withMillis(time)
                        .plusDays(IslamicCalendarActivity.mHijriCorrection);
                if (holidaysCal.getYear() == mAdapterHijriCal.getYear()
                        && holidaysCal.getMonthOfYear() == mAdapterHijriCal.getMonthOfYear()) {
                    holidayDatesList.add(getPositionFromDate(holidaysCal.getDayOfMonth()));
                }
            }
        }

        public void setSelected(int position) {
            // Only days of the shown month can be selected; labels and filler cells are ignored.
            // Selecting the same position again in the same month does not reformat the Gregorian
            // text; calculateParams clears the selection for a new month.
            if (getItemId(position) == ITEM_DAY_CURRENT_MONTH && selectedPosition != position) {
                selectedPosition = position;
                // The cell's Hijri day is switched to Gregorian at the same instant, then the
                // correction is undone, reversing the plusDays used elsewhere.
                DateTime cal = mAdapterHijriCal.withDayOfMonth(Integer.valueOf(getItem(position)))
                        .withChronology(GregorianChronology.getInstance(mHijriCal.getZone()))
                        .minusDays(IslamicCalendarActivity.mHijriCorrection);
                // Month names come from the default locale, while the day and year are plain
                // numbers.
                String[] months = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
                mGrepDateTv.setText(months[cal.getMonthOfYear() - 1] + " " + cal.getDayOfMonth() + ", "
                        + cal.getYear());
            }
        }

        /**
         * A day of month maps to a grid position by adding startOffset, the inverse of getItem for
         * current-month cells.
         */
        public int getPositionFromDate(int day) {
            return startOffset + day;
        }

        @Override
        public int getCount() {
            // Rounds up to whole weeks. With lastDayPosition 39, number is 40, and 40 / 7 + 1 = 6
            // rows gives 42 cells.
            int number = lastDayPosition + 1;
            return number % 7 == 0 ? number : (number / 7 + 1) * 7;
        }

        @Override
        public String getItem(int position) {
            // The filler number depends on dayOfMonthIndex, which getView increments before
            // calling this, so the result is only meaningful during getView.
            return getItemId(position) == ITEM_DAY_CURRENT_MONTH ? String.valueOf(position - startOffset) :
                getItemId(position) == ITEM_DAY_OTHER_MONTH ? String.valueOf(preMonthDayStart + dayOfMonthIndex) :
                    getItemId(position) == 0 ? weekdays[position] : null;
        }

        @Override
        public long getItemId(int position) {
            // Labels first, then anything between the first and last day is the shown month, and
            // all other cells are fillers.
            return position < 7 ? 0 : position >= firstDayPosition && position <= lastDayPosition ? ITEM_DAY_CURRENT_MONTH : ITEM_DAY_OTHER_MONTH;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(mContext);
                convertView = li.inflate(R.layout.calander_day_item, null);
            }
            TextView dayView = (TextView) convertView.findViewById(R.id.day_item_tv);
            View dotView = convertView.findViewById(R.id.day_item_dot);
            // Filler numbering relies on getView being called in ascending position order: labels
            // and month days reset dayOfMonthIndex, and each filler adds one.
            if (getItemId(position) == ITEM_DAY_CURRENT_MONTH) {
                if (dayOfMonthIndex != 0) {
                    dayOfMonthIndex = 0;
                }

                String day = getItem(position);
                dayView.setText(day);
                DateTime todayCal;
                // When the shown month is today's month, today's corrected date is compared;
                // otherwise the shown month's own corrected date is used.
                if (mHolidaysLv != null && mAdapterHijriCal.getMonthOfYear() == mHijriCal.getMonthOfYear()
                        && mAdapterHijriCal.getYear() == mHijriCal.getYear()) {
                    todayCal = mHijriCal.plusDays(IslamicCalendarActivity.mHijriCorrection);
                } else {
                    todayCal = mAdapterHijriCal.plusDays(IslamicCalendarActivity.mHijriCorrection);
                }
                if (todayCal.getYear() == mHijriCal.getYear() && todayCal.getMonthOfYear() == mHijriCal.getMonthOfYear()
                        && Integer.valueOf(day) == todayCal.getDayOfMonth()) {
                    // In both branches a selected cell gets the highlight background with white
                    // text, and any other cell is reset to plain label colour, so recycled views
                    // lose an old highlight.
                    if (position == selectedPosition) {
                        Drawable d = getResources().getDrawable(R.drawable.calendar_txt_bg);
                        setBackgroundCompatible(dayView, d);
                        dayView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        setBackgroundCompatible(dayView, null);
                        dayView.setTextColor(getResources().getColor(R.color.title_label_color));
                    }
                } else if (position == selectedPosition) {
                    Drawable d = getResources().getDrawable(R.drawable.calendar_txt_bg);
                    setBackgroundCompatible(dayView, d);
                    dayView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    setBackgroundCompatible(dayView, null);
                    dayView.setTextColor(getResources().getColor(R.color.title_label_color));
                }
                // The int position is boxed to an Integer, so contains matches the positions
                // stored by calculateHolidayDates.
                if (holidayDatesList != null && holidayDatesList.contains(position)) {
                    Drawable d = getResources().getDrawable(R.drawable.calendar_dot);
                    dotView.setVisibility(View.VISIBLE);
                    setBackgroundCompatible(dotView, d);
                } else {
                    dotView.setVisibility(View.INVISIBLE);
                }
            } else if (getItemId(position) == ITEM_DAY_OTHER_MONTH) {
                // Increments before use, so the first filler after a reset shows preMonthDayStart
                // + 1 or, after the month, day 1.
                dayOfMonthIndex++;
                dayView.setTextColor(getResources().getColor(R.color.remindtext_color));
                // Cells up to startOffset come before day 1 and show the previous month's tail;
                // later fillers count up from 1 for the next month.
                if (position <= startOffset) {
                    dayView.setText(getItem(position));
                } else {
                    dayView.setText(String.valueOf(dayOfMonthIndex));
                }
                dotView.setVisibility(View.INVISIBLE);
                setBackgroundCompatible(dayView, null);
            } else {
                // A label row starts each grid pass, so the counter is zeroed before the leading
                // fillers.
                if (dayOfMonthIndex != 0) {
                    dayOfMonthIndex = 0;
                }
                dotView.setVisibility(View.INVISIBLE);
                dayView.setText(weekdays[position]);
                dayView.setTextColor(getResources().getColor(R.color.title_label_color));
            }
            return convertView;
        }
    }

    class HolidaysAdapter extends BaseAdapter {

        public HolidaysAdapter() {
        }

        @Override
        public int getCount() {
            // Before the first setIslamicYear the list is null and the holiday list shows nothing.
            return mHolidayNamesList == null ? 0 : mHolidayNamesList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a boxed 0 rather than null when no list is loaded.
            return mHolidayNamesList == null ? 0 : mHolidayNamesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.calander_holiday_item, parent, false);
            }
            Map<String, Date> holiday = mHolidayNamesList.get(position);
            if (holiday == null || holiday.size() == 0) {
                return null;
            }
            TextView holidayNameTv = (TextView) convertView.findViewById(R.id.holiday_name_tv);
            String holidayName = holiday.keySet().iterator().next();
            holidayNameTv.setText(holidayName);
            TextView holidayDateHijriTv = (TextView) convertView.findViewById(R.id.holiday_date_hijri_tv);
            // The Hijri text includes the correction, matching the dots and the selection in the
            // grid.
            DateTime holidaysCal = DateTime.now(IslamicChronology.getInstance(mHijriCal.getZone()))
                    .withMillis(holiday.get(holidayName).getTime()).plusDays(IslamicCalendarActivity.mHijriCorrection);
            // The Gregorian date is the stored instant without the correction.
            DateTime holidaysGregorCal = DateTime.now(GregorianChronology.getInstance(mHijriCal.getZone())).withMillis(
                    holiday.get(holidayName).getTime());
            String monthName = "";
            // Same resource lookup as the grid title; a missing string leaves an empty month name.
            int hijriMonthStrId =
                    mContext.getResources().getIdentifier("islamic_month_" + holidaysCal.getMonthOfYear(), "string",
                            mContext.getPackageName());
            if (hijriMonthStrId > 0) {
                monthName = mContext.getString(hijriMonthStrId);
            }
            holidayDateHijriTv.setText(monthName + " " + holidaysCal.getDayOfMonth() + "," + holidaysCal.getYear() + " AH");
            TextView holidayDateGregorTv = (TextView) convertView.findViewById(R.id.holiday_date_gregor_tv);
            // Joda pattern giving two-digit month and day, then a four-digit year.
            holidayDateGregorTv.setText(holidaysGregorCal.toString("MM/dd/yyyy"));

            return convertView;
        }
    }

}
