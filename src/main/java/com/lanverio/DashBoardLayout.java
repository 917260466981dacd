/*
 * Drives the top dashboard of a screen, showing the Hijri date, the saved place name and, when a
 * place is set, the current or next prayer with a progress bar and a countdown. refreshViews loads
 * a PrayTime for the present moment and fills today's, tomorrow's and yesterday's time lists. It
 * then calls refreshCurrentPrayerTime, which finds the slot holding the current time and posts
 * that slot's message to a main-thread Handler. Each message redraws the progress once a second
 * until the slot ends, then hands back to refreshCurrentPrayerTime to choose the next slot.
 * onPause cancels every pending message, and onResume starts the cycle again.
 */
package com.lanverio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.calendar.IslamicCalendarActivity;
import com.lanverio.pray.PrayActivity;
import com.lanverio.pray.PrayTime;
import com.lanverio.view.PrayTimeProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Works on views already present in the given parent rather than inflating its own, so the host
 * must call onResume and onPause to start and stop the per-second updates.
 */
public class DashBoardLayout implements View.OnClickListener {

    private Context mContext;

    private View mRootView;
    private TextView mYearTv;
    private TextView mMonthTv;
    private TextView mDayTv;
    private TextView mWeekTv;
    private TextView mLocateTv;
    private TextView mCurPrayerLabelTv;
    private TextView mPrayNameTv;
    private TextView mNextLastTv;
    private TextView mCountDownTv;
    private PrayTimeProgressBar mProgressBar;
    /**
     * Lets setPrayerTimeProgress start the bar animation once, on the first tick that computes a
     * real countdown.
     */
    private boolean isFirstEntry = true;

    /**
     * Today's times in milliseconds, in the same shifted clock as the local now values; slot k
     * runs from index k-1 to index k, and the last slot runs from index 5 to tomorrow's index 0.
     */
    ArrayList<Long> prayerTimesLongList;
    ArrayList<Long> tomorrowPrayerTimesLongList;
    /**
     * Only index 5 is read, as the start of slot 0, the stretch before today's index 0.
     */
    private ArrayList<Long> yesterdayPrayerTimesLongList;

    /**
     * 24-hour text forms of today's times, shown as the target time while no slot is current.
     */
    private ArrayList<String> prayerTimesList;

    private SharedPreferences mPreference;

    PrayTime mPrayerTime;

    /**
     * Bound to the main looper so the view updates happen on the UI thread; the message what is
     * the slot number, and each case re-posts itself every 1000 ms while now stays inside its
     * window.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Every comparison uses the current time minus the PrayTime offset, matching the time
            // base of the stored lists.
            long now = (System.currentTimeMillis() - mPrayerTime.getOffectLocatlTime());
            switch (msg.what) {
                case PRAYER_TIMES_FAJR:
                    // Slot 1 ends at index 1; once past it, control returns to
                    // refreshCurrentPrayerTime, which cancels this message and posts the next
                    // slot's.
                    if (now > (prayerTimesLongList.get(1))) {
                        refreshCurrentPrayerTime();
                        break;
                    }
                    setPrayerTimeProgress(PRAYER_TIMES_FAJR);
                    // Removing before re-posting keeps at most one pending message of this type,
                    // even if the case is entered twice.
                    removeMessages(PRAYER_TIMES_FAJR);
                    sendEmptyMessageDelayed(PRAYER_TIMES_FAJR, 1000);
                    break;
                case PRAYER_TIMES_SUNRISE:
                    if (now > (prayerTimesLongList.get(2))) {
                        refreshCurrentPrayerTime();
                        break;
                    }
                    setPrayerTimeProgress(PRAYER_TIMES_SUNRISE);
                    removeMessages(PRAYER_TIMES_SUNRISE);
                    sendEmptyMessageDelayed(PRAYER_TIMES_SUNRISE, 1000);
                    break;
                case PRAYER_TIMES_DHUHR:
                    if (now > (prayerTimesLongList.get(3))) {
                        refreshCurrentPrayerTime();
                        break;
                    }
                    setPrayerTimeProgress(PRAYER_TIMES_DHUHR);
                    removeMessages(PRAYER_TIMES_DHUHR);
                    sendEmptyMessageDelayed(PRAYER_TIMES_DHUHR, 1000);
                    break;
                case PRAYER_TIMES_ASR:
                    // The Calendar round trip returns the same millisecond value, so slot 4 ends
                    // exactly at index 4.
                    Calendar endAsrTms = Calendar.getInstance();
                    endAsrTms.setTimeInMillis(prayerTimesLongList.get(4));
                    if (now > (endAsrTms.getTimeInMillis())) {
                        refreshCurrentPrayerTime();
                        break;
                    }
                    setPrayerTimeProgress(PRAYER_TIMES_ASR);
                    removeMessages(PRAYER_TIMES_ASR);
                    sendEmptyMessageDelayed(PRAYER_TIMES_ASR, 1000);
                    break;
                case PRAYER_TIMES_MAGHRIB:
                    if (now > (prayerTimesLongList.get(5))) {
                        refreshCurrentPrayerTime();
                        break;
                    }
                    setPrayerTimeProgress(PRAYER_TIMES_MAGHRIB);
                    removeMessages(PRAYER_TIMES_MAGHRIB);
                    sendEmptyMessageDelayed(PRAYER_TIMES_MAGHRIB, 1000);
                    break;
                case PRAYER_TIMES_ISHAA:
                    Calendar endTms = Calendar.getInstance();
                    endTms.setTimeInMillis(tomorrowPrayerTimesLongList.get(0));
                    // Slot 6 continues only while now lies after index 5 and before tomorrow's
                    // index 0; past midnight, today's list still refers to the old day until
                    // refreshViews reloads it.
                    if (now > (prayerTimesLongList.get(5)) && tomorrowPrayerTimesLongList != null && tomorrowPrayerTimesLongList.size() > 0 && now < endTms.getTimeInMillis()) {
                        setPrayerTimeProgress(PRAYER_TIMES_ISHAA);
                        removeMessages(PRAYER_TIMES_ISHAA);
                        sendEmptyMessageDelayed(PRAYER_TIMES_ISHAA, 1000);
                    } else {
                        refreshCurrentPrayerTime();
                    }
                    break;
                // Slot 0 covers everything before today's index 0 and has no lower bound check
                // here.
                case PRAYER_TIMES_FAJR - 1:
                    Calendar endTmsFajr = Calendar.getInstance();
                    endTmsFajr.setTimeInMillis(prayerTimesLongList.get(0));
                    if (now < endTmsFajr.getTimeInMillis()) {
                        setPrayerTimeProgress(PRAYER_TIMES_FAJR - 1);
                        removeMessages(PRAYER_TIMES_FAJR - 1);
                        sendEmptyMessageDelayed(PRAYER_TIMES_FAJR - 1, 1000);
                    } else {
                        refreshCurrentPrayerTime();
                    }
                    break;
                // Window from 15 minutes before index 4 up to index 4; for example, with index 4
                // at 15:30 the message keeps ticking from 15:15 until 15:30.
                case PRAYER_ASR_NONE:
                    Calendar endTmsAsr = Calendar.getInstance();
                    endTmsAsr.setTimeInMillis(prayerTimesLongList.get(4));
                    endTmsAsr.add(Calendar.MINUTE, -15);
                    if (now > endTmsAsr.getTimeInMillis() && now < prayerTimesLongList.get(4)) {
                        setPrayerTimeProgress(PRAYER_ASR_NONE);
                        removeMessages(PRAYER_ASR_NONE);
                        sendEmptyMessageDelayed(PRAYER_ASR_NONE, 1000);
                    } else {
                        refreshCurrentPrayerTime();
                    }
                    break;
                // Window from one hour before today's index 0 up to index 0.
                case PRAYER_ISHAA_NONE:
                    Calendar endTmsMarg = Calendar.getInstance();
                    endTmsMarg.setTimeInMillis(prayerTimesLongList.get(0));
                    endTmsMarg.add(Calendar.HOUR_OF_DAY, -1);
                    if (now > endTmsMarg.getTimeInMillis() && now < prayerTimesLongList.get(0)) {
                        setPrayerTimeProgress(PRAYER_ISHAA_NONE);
                        removeMessages(PRAYER_ISHAA_NONE);
                        sendEmptyMessageDelayed(PRAYER_ISHAA_NONE, 1000);
                    } else {
                        refreshCurrentPrayerTime();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Values equal the slot numbers returned by getWhichPrayerTimeItem, so slot k's end is index
     * k; slot 0 is written as PRAYER_TIMES_FAJR - 1.
     */
    public static final int PRAYER_TIMES_FAJR = 1;
    public static final int PRAYER_TIMES_SUNRISE = 2;
    public static final int PRAYER_TIMES_DHUHR = 3;
    public static final int PRAYER_TIMES_ASR = 4;
    public static final int PRAYER_TIMES_MAGHRIB = 5;
    public static final int PRAYER_TIMES_ISHAA = 6;

    /**
     * Kept well above the slot range so they never clash with a slot number in removeMessages or
     * the handler switch.
     */
    public static final int PRAYER_ASR_NONE = 10;
    public static final int PRAYER_ISHAA_NONE = 11;

    public DashBoardLayout(Context context, View parent) {
        isFirstEntry = true;
        mContext = context;
        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        mRootView = parent.findViewById(R.id.top_layout);
        View prayTime = parent.findViewById(R.id.time_area_layout);
        prayTime.setOnClickListener(this);

        View calendarLayout = parent.findViewById(R.id.calendar_layout);
        calendarLayout.setOnClickListener(this);

        mDayTv = (TextView) parent.findViewById(R.id.day_tv);
        mMonthTv = (TextView) parent.findViewById(R.id.month_tv);

        mYearTv = (TextView) parent.findViewById(R.id.year_tv);
        // On API 16 and later the prayer name goes into a different TextView of the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mPrayNameTv = (TextView) parent.findViewById(R.id.inc_tips_prayname_tv_top);
        } else {
            mPrayNameTv = (TextView) parent.findViewById(R.id.inc_tips_prayname_tv);
        }
        mPrayNameTv.setVisibility(View.VISIBLE);

        mNextLastTv = (TextView) parent.findViewById(R.id.next_last_tv);
        mCountDownTv = (TextView) parent.findViewById(R.id.count_down_prayertime_tv);

        mProgressBar = (PrayTimeProgressBar) parent.findViewById(R.id.inc_progress_bar);

        mLocateTv = (TextView) parent.findViewById(R.id.location_tv);
        mCurPrayerLabelTv = (TextView) parent.findViewById(R.id.inc_tips_prayname_label_tv);
    }

    public void setVisibility(int v) {
        if (mRootView != null) {
            mRootView.setVisibility(v);
        }
    }

    public void setLocationClickListener(View.OnClickListener listener) {
        if (mLocateTv != null) {
            mLocateTv.setOnClickListener(listener);
        }
    }

    /**
     * Replaces today's lists with fresh ones from mPrayerTime and, only when today's list is
     * non-empty, also loads tomorrow's and yesterday's; returns whether today's times exist.
     */
    private boolean getPrayTimes() {
        if (prayerTimesList == null) {
            prayerTimesList = new ArrayList();
        }
        if (prayerTimesLongList == null) {
            prayerTimesLongList = new ArrayList();
        }
        prayerTimesList.clear();
        prayerTimesLongList.clear();
        // The clear calls above act on the old lists; these assignments then swap in the lists
        // PrayTime returns.
        prayerTimesLongList = mPrayerTime.getPrayerTimesLong();
        prayerTimesList = PrayTime.prayerTimelongToTime24(prayerTimesLongList);
        boolean isOk = false;
        if (prayerTimesLongList != null && prayerTimesLongList.size() != 0) {
            isOk = true;
            tomorrowPrayerTimesLongList = PrayTime.getTomorrowInstance(mContext).getPrayerTimesLong();
            yesterdayPrayerTimesLongList = PrayTime.getYesterdayInstance(mContext).getPrayerTimesLong();
        }
        return isOk;
    }

    public void onResume() {
        refreshViews();
    }

    /**
     * The method is used to fresh view.
     *
     * @return true if a location place name is set, otherwise false
     */
    public boolean refreshViews() {
        // A new PrayTime for the present date is built on every refresh, so the date and time
        // lists follow the current day.
        mPrayerTime = PrayTime.getInstance(mContext, new Date());
        refreshHijriCalendar();

        refreshPlacesView();
        boolean hasLocationPlaceName = PrayTime.hasLocationPlaceName(mContext);
        boolean benabled = false;
        // Without a saved place name no times are loaded and no updates are scheduled, leaving the
        // bar and countdown as they were.
        if (hasLocationPlaceName) {
            getPrayTimes();
            refreshCurrentPrayerTime();
            mProgressBar.startAnim();
            benabled = true;
        }

        return benabled;
    }

    // The countdown stops while the screen is hidden; onResume starts it again through refreshViews.
    public void onPause() {
        removeAllPrayerTimeMsg();
    }

    private void refreshHijriCalendar() {
        // Shows the second slash-separated field of the Hijri date string as the year, with " AH"
        // appended.
        String[] arr = mPrayerTime.getHijriDateString().split("/");
        mYearTv.setText(arr[1] + " AH");
        mMonthTv.setText(mPrayerTime.getCurrentHijriMonth());
        mDayTv.setText(mPrayerTime.getCurrentHijriDay());
    }


    /**
     * Sets the bar to the share of the slot still remaining and writes the time left as a
     * countdown; called by each handler tick for its own slot number.
     */
    final void setPrayerTimeProgress(int updateMsg) {
        long now = (System.currentTimeMillis() - mPrayerTime.getOffectLocatlTime());
        long startTime = 0;
        long endTime = 0;
        // Slot 6 crosses midnight, so its end is tomorrow's first time; outside its window start
        // and end stay 0 and the bar is reset below.
        if (updateMsg == (DashBoardLayout.PRAYER_TIMES_ISHAA)) {
            Calendar endTms = Calendar.getInstance();
            endTms.setTimeInMillis(tomorrowPrayerTimesLongList.get(0));
            if (now > (prayerTimesLongList.get(5)) && tomorrowPrayerTimesLongList != null && tomorrowPrayerTimesLongList.size() > 0 && now < endTms.getTimeInMillis()) {
                startTime = prayerTimesLongList.get(updateMsg - 1);
                endTime = endTms.getTimeInMillis();
            }
        } else if (updateMsg == (DashBoardLayout.PRAYER_TIMES_FAJR - 1)) {
            // Slot 0 starts at yesterday's index 5 and ends at today's index 0.
            Calendar endTms = Calendar.getInstance();
            endTms.setTimeInMillis(prayerTimesLongList.get(0));
            startTime = yesterdayPrayerTimesLongList.get(5);
            endTime = endTms.getTimeInMillis();
        } else {
            // For slot 3 this gives start = index 2 and end = index 3.
            startTime = prayerTimesLongList.get(updateMsg - 1);
            endTime = prayerTimesLongList.get(updateMsg);
        }

        long intervalTime = endTime - startTime;
        // An empty or reversed interval, or an end already reached, shows an empty bar and leaves
        // the countdown text untouched.
        if (intervalTime <= 0 || (endTime - now <= 0)) {
            mProgressBar.setMax(100);
            mProgressBar.setProgress(0);

            return;
        }
        int prayTimeTotal = (int) intervalTime;
        long prayTimePast = endTime - now;
        // The bar shows time remaining, not time elapsed: a 60-minute slot with 15 minutes left
        // gives 100 × 900000 / 3600000 = 25.
        int process = (int) (100L * prayTimePast / prayTimeTotal);

        // Keeps a sliver visible while the slot is still running, even when integer division
        // rounds down to 0.
        if (process <= 0) {
            process = 1;
        }
        mProgressBar.setMax(100);
        mProgressBar.setProgress(process);
        // Formatting the remaining milliseconds as a date in GMT+0 turns them into a clock-style
        // duration: 5400000 ms shows as "-1:30:00".
        SimpleDateFormat countDownFormat = new SimpleDateFormat("H:mm:ss");
        countDownFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        mCountDownTv.setText("-" + countDownFormat.format(new Date(endTime - now)));

        if (isFirstEntry) {
            mProgressBar.startAnim();
            isFirstEntry = false;
        }
    }

    /**
     * Used for slot 0: shows the next-prayer label and the name for slot currentPrayer + 1.
     */
    private void refreshNoPrayerText(int currentPrayer) {
        mNextLastTv.setVisibility(View.GONE);
        mCurPrayerLabelTv.setTextColor(mContext.getResources().getColor(R.color.color_value_3));
        mPrayNameTv.setTextColor(mContext.getResources().getColor(R.color.color_value_3));
        mCurPrayerLabelTv.setText(mContext.getResources().getString(R.string.next_prayer_text));
        mPrayNameTv.setText(PrayTime.getPrayerNameResourceId(mContext, currentPrayer + 1));

        // This time text is replaced on the first handler tick unless that tick finds an empty
        // interval.
        if (prayerTimesList != null && prayerTimesList.size() > 0) {
            mCountDownTv.setText(prayerTimesList.get(currentPrayer));
        }
    }

    /**
     * Shows the current-prayer label and the name of slot curPrayer, and makes the next/last line
     * visible again after refreshNoPrayerText hid it.
     */
    private void refreshCurPrayerText(int curPrayer) {
        mNextLastTv.setVisibility(View.VISIBLE);
        // color set
        mCurPrayerLabelTv.setTextColor(mContext.getResources().getColor(R.color.color_value_3));
        mPrayNameTv.setTextColor(mContext.getResources().getColor(R.color.color_value_3));

        // label set
        mCurPrayerLabelTv.setText(mContext.getResources().getString(R.string.current_prayer_text));

        // prayer name set
        mPrayNameTv.setText(PrayTime.getPrayerNameResourceId(mContext, curPrayer));
    }

    /**
     * Works out which slot holds the current time, updates the labels for it and posts that slot's
     * message, which then drives the per-second updates.
     */
    final void refreshCurrentPrayerTime() {
        long now = (System.currentTimeMillis() - mPrayerTime.getOffectLocatlTime());

        int curPrayer = PrayTime.getWhichPrayerTimeItem(prayerTimesLongList, tomorrowPrayerTimesLongList, now);
        // A negative result leaves the labels and any pending messages as they are.
        if (curPrayer < 0) {
            return;
        }

        // Cancels every slot's pending message first, so only the newly chosen slot keeps ticking.
        removeAllPrayerTimeMsg();

        switch (curPrayer) {
            case 0:
                // no prayer
                refreshNoPrayerText(curPrayer);
                mHandler.sendEmptyMessage(PRAYER_TIMES_FAJR - 1);
                break;
            case 1:
                // fajr
                refreshCurPrayerText(curPrayer);
                mHandler.sendEmptyMessage(PRAYER_TIMES_FAJR);
                break;
            case 2:
                refreshCurPrayerText(curPrayer);
                mHandler.sendEmptyMessage(PRAYER_TIMES_SUNRISE);
                break;
            case 3:
                refreshCurPrayerText(curPrayer);
                mHandler.sendEmptyMessage(PRAYER_TIMES_DHUHR);
                break;
            case 4:
                refreshCurPrayerText(curPrayer);
                mHandler.sendEmptyMessage(PRAYER_TIMES_ASR);
                break;
            case 5:
                refreshCurPrayerText(curPrayer);
                mHandler.sendEmptyMessage(PRAYER_TIMES_MAGHRIB);
                break;
            case 6:
                // isha
                refreshCurPrayerText(curPrayer);
                mHandler.sendEmptyMessage(PRAYER_TIMES_ISHAA);
                break;
            default:
                break;
        }
    }

    /**
     * Clears every message type the handler can process, including the two extra windows, so no
     * update loop survives a pause.
     */
    private void removeAllPrayerTimeMsg() {
        mHandler.removeMessages(PRAYER_TIMES_FAJR);
        mHandler.removeMessages(PRAYER_TIMES_SUNRISE);
        mHandler.removeMessages(PRAYER_TIMES_DHUHR);
        mHandler.removeMessages(PRAYER_TIMES_ASR);
        mHandler.removeMessages(PRAYER_TIMES_MAGHRIB);
        mHandler.removeMessages(PRAYER_TIMES_ISHAA);
        mHandler.removeMessages(PRAYER_TIMES_FAJR - 1);
        mHandler.removeMessages(PRAYER_ASR_NONE);
        mHandler.removeMessages(PRAYER_ISHAA_NONE);

    }


    /**
     * Shows the saved place name, or a fallback string when it is missing or empty.
     */
    private void refreshPlacesView() {
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        String placeName = mPreference.getString("location_placename", "");
        if (!TextUtils.isEmpty(placeName)) {

            mLocateTv.setText(placeName);
        } else {
            mLocateTv.setText(mContext.getResources().getString(R.string.location_locate_null));
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap opens the matching screen and records a "ui_action" analytics event naming the
        // area tapped.
        switch (v.getId()) {
            case R.id.time_area_layout:
                mContext.startActivity(new Intent(mContext, PrayActivity.class));
                EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "main_prayer_upper", null, 1);
                break;
            case R.id.calendar_layout:
                mContext.startActivity(new Intent(mContext, IslamicCalendarActivity.class));
                EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "main_islamic_upper", null, 1);
                break;
            default:
                break;
        }
    }

}
