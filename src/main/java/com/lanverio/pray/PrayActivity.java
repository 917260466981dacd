/*
 * Shows one day's prayer times for the saved location, with Hijri and Gregorian dates, an alarm
 * icon per prayer and a live countdown for the period now running. On resume or place change,
 * refreshViews builds a PrayTime for now and getPrayTimes loads millisecond lists for the
 * displayed day and its neighbours. The views are then filled and refreshPrayerTimeAllItemViews
 * runs: it resets every row and cancels pending ticks. When the displayed day is today, or is
 * yesterday and Ishaa is still running, it lets setPrayerTimeBigItemView enlarge one row and post
 * that row's code to mHandler. mHandler redraws the row each second and rebuilds the list once the
 * period ends. The day arrows move mPrayer's date by one day and repeat the load and highlight
 * steps.
 */
package com.lanverio.pray;

import com.lanverio.R;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.a.a;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.k;
import com.lanverio.BaseActivity;
import com.lanverio.MainActivity;
import com.lanverio.MuslimApplication;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.qibla.ChangePlaceDlg;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Handles clicks on the share button, the day arrows, the six prayer rows and the place button,
 * and gets place changes back from ChangePlaceDlg.
 */
public class PrayActivity extends BaseActivity implements View.OnClickListener, ChangePlaceDlg.OnPlaceChangeListener {

	/**
	 * Calculator for the displayed date; refreshViews replaces it with one for the current date,
	 * and the arrows in onClick move its date. The value from getOffectLocatlTime is subtracted
	 * from the system clock wherever the current moment is compared with prayer times.
	 */
	PrayTime mPrayer;

	/**
	 * Display strings for the six times, index 0 Fajr through 5 Ishaa, built from
	 * prayerTimesLongList in getPrayTimes.
	 */
	private ArrayList<String> prayerTimesList;
	/**
	 * Row codes 1 to 6 serve as handler message codes, as alarm preference key suffixes and as the
	 * extra sent to PrayTimesAlarmActivity. A row's code is one more than the index of its start
	 * time in the long lists, so the period for code n ends at index n. Code 0 marks the time
	 * before the displayed day's Fajr, when no row is enlarged.
	 */
	public static final int PRAYER_TEST = 0;
	public static final int PRAYER_TIMES_FAJR = 1;
	public static final int PRAYER_TIMES_SUNRISE = 2;
	public static final int PRAYER_TIMES_DHUHR = 3;
	public static final int PRAYER_TIMES_ASR = 4;
	public static final int PRAYER_ASR_NONE = 10;
	public static final int PRAYER_TIMES_MAGHRIB = 5;
	public static final int PRAYER_TIMES_ISHAA = 6;
	public static final int PRAYER_ISHAA_NONE = 11;

	private SharedPreferences mPreference;
	private TextView mPlaceTv;
	private TextView mHijriMonthTv;
	private TextView mHijriDayTv;
	private TextView mHijriYearTv;
	private TextView mGgrepCalendarWeekTv;
	private TextView mGrepCalendarDayTv;
	private TextView mGrepCalendarMonthTv;

	private TextView mGrepCalendarYearTv;

	private TextView fajrTimeTv;

	private TextView sunriseTimeTv;

	private TextView dhuhrTimeTv;

	private TextView asrTimeTv;

	private TextView maghribTimeTv;

	private TextView ishaaTimeTv;

	private TextView fajrNameTv;

	private TextView sunriseNameTv;

	private TextView dhuhrNameTv;

	private TextView asrNameTv;

	private TextView maghribNameTv;

	private TextView ishaaNameTv;

	private ImageView alarmFajrIv;

	private ImageView alarmSunriseIv;

	private ImageView alarmdhuhrIv;

	private ImageView alarmAsrIv;

	private ImageView alarmMaghribIv;

	private ImageView alarmIshaaIv;

	private RelativeLayout fajrLayout;

	private RelativeLayout sunriseLayout;

	private RelativeLayout dhuhrLayout;

	private RelativeLayout asrLayout;

	private RelativeLayout maghribLayout;

	private RelativeLayout ishaaLayout;

	/**
	 * Inner panels that are recolored when their row is highlighted; unlike the outer rows they
	 * get no click listener.
	 */
	private RelativeLayout fajrReLayout;
	private RelativeLayout sunriseReLayout;
	private RelativeLayout dhuhrReLayout;
	private RelativeLayout asrReLayout;
	private RelativeLayout maghribReLayout;
	private RelativeLayout ishaaReLayout;

	private ImageView sunrisePicIv;
	private ChangePlaceDlg mChangePlaceDlg;

	/**
	 * Hidden for all rows by showPrayerTimeProgressView and shown again only for the running row
	 * by setPrayerTimeProgress.
	 */
	ProgressBar ishaaPb;
	ProgressBar maghribPb;
	ProgressBar asrPb;
	ProgressBar dhuhrPb;
	ProgressBar sunrisePb;
	ProgressBar fajrPb;

	TextView ishaaCountDownTv;
	TextView maghribCountDownTv;
	TextView asrCountDownTv;
	TextView dhuhrCountDownTv;
	TextView sunriseCountDownTv;
	TextView fajrCountDownTv;

	// Ticks the countdown of the current prayer once per second until it is over, then rebuilds the list
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The shifted current moment is taken once per tick and compared with the stored
			// millisecond times.
			long offectLocatlTime = (System.currentTimeMillis() - mPrayer.getOffectLocatlTime());
			switch (msg.what) {
			// Before Fajr no bar is drawn; this tick only polls until Fajr begins, then the
			// rebuild picks the Fajr row.
			case 0: {
				Calendar fajrCalendar = Calendar.getInstance();
				fajrCalendar.setTimeInMillis(prayerTimesLongList.get(0));
				if (offectLocatlTime < fajrCalendar.getTimeInMillis()) {
					// Removing before re-posting leaves at most one pending tick for this code,
					// even if another path posted one too.
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessageDelayed(0, 1000);

				} else {
					refreshPrayerTimeAllItemViews();

				}

				break;
			}
			case 1: {
				// Fajr runs until index 1, sunrise; the test is inclusive, so the last second is
				// still drawn before the switch.
				if (offectLocatlTime <= prayerTimesLongList.get(1)) {
					setPrayerTimeProgress(fajrPb, fajrCountDownTv, 1);
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, 1000);

				} else {
					refreshPrayerTimeAllItemViews();

				}

				break;
			}
			case 2: {
				if (offectLocatlTime <= prayerTimesLongList.get(2)) {
					setPrayerTimeProgress(sunrisePb, sunriseCountDownTv, 2);
					mHandler.removeMessages(2);
					mHandler.sendEmptyMessageDelayed(2, 1000);

				} else {
					refreshPrayerTimeAllItemViews();
				}

				break;
			}
			case 3: {
				if (offectLocatlTime <= prayerTimesLongList.get(3)) {
					setPrayerTimeProgress(dhuhrPb, dhuhrCountDownTv, 3);
					mHandler.removeMessages(3);
					mHandler.sendEmptyMessageDelayed(3, 1000);

				} else {
					refreshPrayerTimeAllItemViews();
				}

				break;
			}

			case 4: {
				// Asr's period ends at index 4, the Maghrib time.
				Calendar asrEndCalendar = Calendar.getInstance();
				asrEndCalendar.setTimeInMillis(prayerTimesLongList.get(4));
				if (offectLocatlTime <= asrEndCalendar.getTimeInMillis()) {
					setPrayerTimeProgress(asrPb, asrCountDownTv, 4);
					mHandler.removeMessages(4);
					mHandler.sendEmptyMessageDelayed(4, 1000);

				} else {
					refreshPrayerTimeAllItemViews();

				}

				break;
			}
			case 5: {

				if (offectLocatlTime <= prayerTimesLongList.get(5)) {
					setPrayerTimeProgress(maghribPb, maghribCountDownTv, 5);
					mHandler.removeMessages(5);
					mHandler.sendEmptyMessageDelayed(5, 1000);

				} else {
					refreshPrayerTimeAllItemViews();
				}

				break;
			}
			case 6: {
				// Ishaa has two windows: from the displayed day's Ishaa to the next day's Fajr, or
				// from the previous day's Ishaa to the real today's Fajr. The second window reads
				// todayPrayerTimesLongList, not the displayed day's list.
				Calendar yesterdayIshaaCalendar = Calendar.getInstance();
				yesterdayIshaaCalendar.setTimeInMillis(yesterdayPrayerTimesLongList.get(5));
				Calendar tomorrowFajrCalendar = Calendar.getInstance();
				tomorrowFajrCalendar.setTimeInMillis(tomorrowPrayerTimesLongList.get(0));
				if (offectLocatlTime > prayerTimesLongList.get(5) && offectLocatlTime < tomorrowFajrCalendar.getTimeInMillis()) {
					setPrayerTimeProgress(ishaaPb, ishaaCountDownTv, 6);
					mHandler.removeMessages(6);
					mHandler.sendEmptyMessageDelayed(6, 1000);
					return;
				}
				// For a moment in this window that is not after the displayed day's Ishaa,
				// setPrayerTimeProgress falls back to a zero start and end, so the bar is set to 0
				// and the countdown text keeps its last value.
				if (offectLocatlTime < todayPrayerTimesLongList.get(0)
						&& offectLocatlTime > yesterdayIshaaCalendar.getTimeInMillis()) {
					setPrayerTimeProgress(ishaaPb, ishaaCountDownTv, 6);
					mHandler.removeMessages(6);
					mHandler.sendEmptyMessageDelayed(6, 1000);
				} else {
					refreshPrayerTimeAllItemViews();
				}

				break;
			}
			default:
				break;

			}
		}
	};

	/**
	 * Millisecond times, index 0 Fajr to 5 Ishaa, for the displayed date, the real current date,
	 * and the days after and before the displayed date. All four are set in getPrayTimes; the
	 * three extra lists keep their old values when the displayed day's list comes back empty.
	 */
	ArrayList<Long> prayerTimesLongList;
	ArrayList<Long> todayPrayerTimesLongList;
	ArrayList<Long> tomorrowPrayerTimesLongList;
	private ArrayList<Long> yesterdayPrayerTimesLongList;

	/**
	 * initView must run before any refresh, since every refresh writes to the views it binds; the
	 * first refresh comes from onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903056);
		// Registering here lets finishAllActivity in onBackPressed close this screen; onDestroy
		// removes it again.
		MuslimApplication.getInstance().addActivity(this);
		mPreference = PreferenceManager.getDefaultSharedPreferences(this);
		initHeadTitle();

		initView();
		sendFlurry(getIntent());

		mClient = new k(this).a(a.b).b();
	}

	private j mClient;

	/**
	 * onStop passes APP_URI again, so the call made here is paired with one there; mClient is
	 * built in onCreate, before either method runs.
	 */
	@Override
	public void onStart() {
		mClient.c();

		a.c.a(mClient, APP_URI, "Pray Times", WEB_URL);

		super.onStart();

	}

	@Override
	public void onStop() {
		a.c.a(mClient, APP_URI);

		mClient.d();
		super.onStop();
	}

	static final Uri APP_URI = Uri.parse("android-app://com.lanverio/http/www.prayerapp.example/praytime");

	static final Uri WEB_URL = Uri.parse("http://www.prayerapp.example/praytime");

	static final Uri EMPTY_WEB_URL = Uri.parse("");

	/**
	 * Logs one analytics event naming how the screen was reached: the notification action, the
	 * widget action, or anything else, including a null action. Matching ignores case.
	 */
	private void sendFlurry(Intent intent) {
		String intentAction = intent.getAction();
		if (intentAction != null && intentAction.equalsIgnoreCase("action_notification_prayer_time")) {
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics(
					"ui_action", "notification_prayer_time", null, 1);
		} else if (intentAction != null && intentAction.equalsIgnoreCase("widget_prayertime")) {
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action", "widget_prayertime", null, 1);
		} else {
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action", "view_prayer", null, 1);
		}
	}

	/**
	 * The new intent is logged but not stored with setIntent, so getIntent in onBackPressed still
	 * returns the intent that created the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sendFlurry(intent);
	}

	private void initHeadTitle() {
		setTitle(2131230820);
		showBackBtn();
		hideRightBtn1();
		showRightBtn2(2130837736, this);

	}

	/**
	 * Builds a fresh PrayTime for now, so a day picked with the arrows is dropped whenever the
	 * screen resumes or the place changes. Without a saved place name the rows are only reset and
	 * no times are loaded. Otherwise getPrayTimes must come first, because the text and highlight
	 * steps read the lists it fills.
	 */
	private void refreshViews() {
		mPrayer = PrayTime.getInstance(this, new Date());
		refreshPlacesView();
		refreshCalendar();
		if (!PrayTime.hasLocationPlaceName(this)) {
			setPrayerTimeItemHeight();
			showPrayerTimeProgressView();
			setPrayerTimeTextViewBg();
		} else {
			getPrayTimes();
			refreshPrayName();
			refreshAdhanMediaAlarm();
			refreshParyTimeView();
			refreshPrayerTimeAllItemViews();
		}

	}

	/**
	 * Joins place and country with a bare comma, falls back to whichever one is non-empty, then to
	 * a fixed string when both are empty. Example: place Cairo and country Egypt give
	 * "Cairo,Egypt".
	 */
	private void refreshPlacesView() {
		String placeName = mPreference.getString("location_placename", "");
		String countryName = mPreference.getString("location_countryname", "");
		if (!TextUtils.isEmpty(placeName) && !TextUtils.isEmpty(countryName)) {
			mPlaceTv.setText(placeName + "," + countryName);
		} else if (!TextUtils.isEmpty(placeName)) {
			mPlaceTv.setText(placeName);
		} else if (!TextUtils.isEmpty(countryName)) {
			mPlaceTv.setText(countryName);
		} else {
			mPlaceTv.setText(getString(2131230854));
		}
	}

	// The countdown stops while the screen is hidden; onResume starts it again through refreshViews.
	@Override
	protected void onPause() {
		super.onPause();
		removeAllPrayerTimeMsg();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MuslimApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshViews();

	}

	/**
	 * For a launch from the prayer notification or the widget, opens MainActivity and then closes
	 * every activity on the application stack when it is non-empty. Unlike sendFlurry, this match
	 * is case-sensitive.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		String intentAction = getIntent().getAction();
		if (null != intentAction
				&& (intentAction.equals("action_notification_prayer_time") || intentAction.equals("widget_prayertime"))) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			Stack<Activity> activityStackList = MuslimApplication.getInstance().getActivityStack();
			if (activityStackList != null && activityStackList.size() > 0) {
				MuslimApplication.getInstance().finishAllActivity();
			}
		}

	}

	/**
	 * Clears any earlier highlight first: all rows get normal height, all bars are hidden and
	 * every pending tick is cancelled, so at most one countdown chain runs after each call. For
	 * any date other than today or the case below, every row stays plain.
	 */
	final void refreshPrayerTimeAllItemViews() {
		setPrayerTimeItemHeight();
		showPrayerTimeProgressView();
		removeAllPrayerTimeMsg();
		Calendar mPrayCalendar = Calendar.getInstance();
		mPrayCalendar.setTime(mPrayer.getDate());
		Calendar nowCalendar = Calendar.getInstance();
		// Year and day of year are compared in the default time zone, so this tests the calendar
		// day, not a 24-hour span.
		if (nowCalendar.get(Calendar.YEAR) == mPrayCalendar.get(Calendar.YEAR)
				&& nowCalendar.get(Calendar.DAY_OF_YEAR) == mPrayCalendar.get(Calendar.DAY_OF_YEAR)) {
			setPrayerTimeBigItemView();

		}
		// The day before today still shows the running Ishaa until today's Fajr
		Calendar prayNextDayCalendar = Calendar.getInstance();
		prayNextDayCalendar.setTime(mPrayer.getDate());
		prayNextDayCalendar.add(Calendar.DAY_OF_YEAR, 1);
		if (nowCalendar.get(Calendar.YEAR) == prayNextDayCalendar.get(Calendar.YEAR)
				&& nowCalendar.get(Calendar.DAY_OF_YEAR) == prayNextDayCalendar.get(Calendar.DAY_OF_YEAR)) {
			// The null and size check keeps an empty next-day list from being read.
			if (tomorrowPrayerTimesLongList != null && tomorrowPrayerTimesLongList.size() > 0) {
				Calendar tomorrowCalendar = Calendar.getInstance();
				tomorrowCalendar.setTimeInMillis(tomorrowPrayerTimesLongList.get(0));
				if ((System.currentTimeMillis() - mPrayer.getOffectLocatlTime()) > prayerTimesLongList.get(5)
						&& (System.currentTimeMillis() - mPrayer.getOffectLocatlTime()) < tomorrowCalendar
								.getTimeInMillis()) {
					setPrayerTimeBigItemView();
					return;
				}
			}

		}

	}

	/**
	 * Shows the row's bar and countdown, finds the start and end of the period for the code, and
	 * draws the share of the period still left. Example: start 12:00, end 15:00 and now 14:00 give
	 * a total of 10,800,000 ms and 3,600,000 ms left, so progress is 3,600,000*100/10,800,000 = 33
	 * and the text reads "-1:00:00". The bar falls from 100 toward 1 as time passes.
	 */
	final void setPrayerTimeProgress(ProgressBar mPb, TextView mCountDownTv, int tag) {
		long ts = (System.currentTimeMillis() - mPrayer.getOffectLocatlTime());

		long startTime = 0;
		long endTime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");
		mPb.setVisibility(View.VISIBLE);
		mCountDownTv.setVisibility(View.VISIBLE);
		// Ishaa ends at the next day's Fajr; outside the evening window start and end stay 0,
		// which leads to the zero-progress branch.
		if (tag == 6) {
			Calendar fajrCalendar = Calendar.getInstance();
			fajrCalendar.setTimeInMillis(tomorrowPrayerTimesLongList.get(0));
			long tomorrowFajr = fajrCalendar.getTimeInMillis();

			if (ts > prayerTimesLongList.get(5) && tomorrowPrayerTimesLongList != null
					&& tomorrowPrayerTimesLongList.size() > 0 && ts < tomorrowFajr) {
				startTime = prayerTimesLongList.get(tag - 1);
				endTime = tomorrowFajr;
			} else {
				startTime = 0;
				endTime = 0;
			}

		} else {
			// Code 0 spans from the previous day's Ishaa to the displayed day's Fajr.
			if (tag == 0) {

				Calendar fajrCalendar = Calendar.getInstance();
				fajrCalendar.setTimeInMillis(prayerTimesLongList.get(0));
				long todayFajr = fajrCalendar.getTimeInMillis();
				startTime = yesterdayPrayerTimesLongList.get(5);
				endTime = todayFajr;
			} else {
				// Asr reads indices 3 and 4, the same pair the general branch would read: Asr's
				// start to Maghrib's start.
				if (tag == PRAYER_TIMES_ASR) {
					startTime = prayerTimesLongList.get(PRAYER_TIMES_DHUHR);
					Calendar asrCalendar = Calendar.getInstance();
					asrCalendar.setTimeInMillis(prayerTimesLongList.get(PRAYER_TIMES_ASR));
					endTime = asrCalendar.getTimeInMillis();
				} else {
					startTime = prayerTimesLongList.get(tag - 1);
					endTime = prayerTimesLongList.get(tag);
				}

			}
		}
		// From here on ts holds the milliseconds remaining, not the current moment.
		long totalTime = endTime - startTime;
		ts = endTime - ts;
		if (totalTime > 0 && ts > 0) {

			// Integer division truncates, so a remainder under 1% of the period would give 0; it
			// is raised to 1 so the bar never looks finished while time is left.
			int per = (int) ((ts * 100) / ((int) totalTime));
			if (per <= 0) {
				per = 1;
			}
			mPb.setMax(100);
			mPb.setProgress(per);
			// Formatting a duration as an instant in GMT turns elapsed milliseconds into hours,
			// minutes and seconds; in any other zone the zone offset would be added. The H field
			// only reads correctly for remainders under 24 hours.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			String dateStr = "-" + sdf.format(new Date(ts));
			mCountDownTv.setText(dateStr);
		} else {
			// When the period is over or unknown the bar is emptied, but the countdown text keeps
			// its last value.
			mPb.setMax(100);
			mPb.setProgress(0);
		}
	}

	/**
	 * Cancels every code this screen posts; onPause uses it to stop the ticks, and the rebuild
	 * calls it before starting a new chain.
	 */
	private void removeAllPrayerTimeMsg() {
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);
		mHandler.removeMessages(5);
		mHandler.removeMessages(6);
		mHandler.removeMessages(0);
		mHandler.removeMessages(PRAYER_ASR_NONE);
		mHandler.removeMessages(PRAYER_ISHAA_NONE);

	}

	/**
	 * Asks PrayTime which row is in progress at the shifted current moment, given the displayed
	 * and next-day lists; a negative answer leaves every row plain. The chosen row gets the taller
	 * height, the highlight colors and its alternate alarm icon, then its code is posted so
	 * mHandler starts ticking at once. Code 0 posts a tick without styling any row.
	 */
	private void setPrayerTimeBigItemView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(2131558410));

		long currentMills = (System.currentTimeMillis() - mPrayer.getOffectLocatlTime());
		int index = PrayTime.getWhichPrayerTimeItem(prayerTimesLongList, tomorrowPrayerTimesLongList, currentMills);
		if (index >= 0) {
			switch (index) {
			case PRAYER_TEST: {
				mHandler.sendEmptyMessage(0);
				break;
			}
			case PRAYER_TIMES_FAJR: {
				fajrLayout.setLayoutParams(params);
				fajrTimeTv.setBackgroundColor(getResources().getColor(2131361848));
				fajrTimeTv.setTextColor(getResources().getColor(2131361817));
				fajrReLayout.setBackgroundColor(getResources().getColor(2131361848));
				setVoicPicToWhite(index);
				mHandler.sendEmptyMessage(1);
				break;
			}
			case PRAYER_TIMES_SUNRISE: {
				sunriseLayout.setLayoutParams(params);
				sunriseTimeTv.setBackgroundColor(getResources().getColor(2131361848));
				sunriseTimeTv.setTextColor(getResources().getColor(2131361817));
				sunriseReLayout.setBackgroundColor(getResources().getColor(2131361848));
				setVoicPicToWhite(index);
				mHandler.sendEmptyMessage(2);
				break;
			}
			case PRAYER_TIMES_DHUHR: {
				dhuhrLayout.setLayoutParams(params);
				dhuhrTimeTv.setBackgroundColor(getResources().getColor(2131361848));
				dhuhrTimeTv.setTextColor(getResources().getColor(2131361817));
				dhuhrReLayout.setBackgroundColor(getResources().getColor(2131361848));
				setVoicPicToWhite(index);
				mHandler.sendEmptyMessage(3);
				break;
			}
			case PRAYER_TIMES_ASR: {
				asrLayout.setLayoutParams(params);
				asrTimeTv.setBackgroundColor(getResources().getColor(2131361848));
				asrTimeTv.setTextColor(getResources().getColor(2131361817));
				asrReLayout.setBackgroundColor(getResources().getColor(2131361848));
				setVoicPicToWhite(index);
				mHandler.sendEmptyMessage(PRAYER_TIMES_ASR);
				break;
			}
			case PRAYER_TIMES_MAGHRIB: {
				maghribLayout.setLayoutParams(params);
				maghribTimeTv.setBackgroundColor(getResources().getColor(2131361848));
				maghribTimeTv.setTextColor(getResources().getColor(2131361817));
				maghribReLayout.setBackgroundColor(getResources().getColor(2131361848));
				setVoicPicToWhite(index);
				mHandler.sendEmptyMessage(PRAYER_TIMES_MAGHRIB);
				break;
			}
			// Ishaa styling needs today's list to be non-empty, but its tick is posted either way.
			case PRAYER_TIMES_ISHAA: {
				if (todayPrayerTimesLongList != null && todayPrayerTimesLongList.size() > 0) {
					ishaaLayout.setLayoutParams(params);
					ishaaTimeTv.setBackgroundColor(getResources().getColor(2131361848));
					ishaaTimeTv.setTextColor(getResources().getColor(2131361817));
					ishaaReLayout.setBackgroundColor(getResources().getColor(2131361848));
					setVoicPicToWhite(index);
				}
				mHandler.sendEmptyMessage(PRAYER_TIMES_ISHAA);
				break;
			}

			default:
				break;
			}
		}

	}

	/**
	 * First resets every row's icon through refreshAdhanMediaAlarm, then swaps the given row's
	 * icon for the highlighted set, so only the current row shows the alternate icon. Alarm id 0,
	 * 1 and above 1 each pick one icon; a negative stored id keeps the icon from the reset.
	 */
	private void setVoicPicToWhite(int i) {
		refreshAdhanMediaAlarm();
		// Rows other than sunrise default to alarm id 1 when nothing is stored; sunrise to 0.
		int alarmId = mPreference.getInt("prayer_times_alarmid_" + i, i == PRAYER_TIMES_SUNRISE ? 0 : 1);
		switch (i) {
		case 1:
			if (alarmId == 1) {
				alarmFajrIv.setBackgroundResource(2130837860);
			}
			if (alarmId == 0) {
				alarmFajrIv.setBackgroundResource(2130837859);
			}
			if (alarmId > 1) {
				alarmFajrIv.setBackgroundResource(2130837861);
			}

			break;
		case 2:
			if (alarmId == 1) {
				alarmSunriseIv.setBackgroundResource(2130837860);
			}
			if (alarmId == 0) {
				alarmSunriseIv.setBackgroundResource(2130837859);
			}
			if (alarmId > 1) {
				alarmSunriseIv.setBackgroundResource(2130837861);
			}
			// refreshAdhanMediaAlarm sets this view's background, not its image, so the image set
			// here stays until something else replaces it.
			sunrisePicIv.setImageResource(2130837880);
			break;
		case 3:
			if (alarmId == 1) {
				alarmdhuhrIv.setBackgroundResource(2130837860);
			}
			if (alarmId == 0) {
				alarmdhuhrIv.setBackgroundResource(2130837859);
			}
			if (alarmId > 1) {
				alarmdhuhrIv.setBackgroundResource(2130837861);
			}
			break;
		case 4:
			if (alarmId == 1) {
				alarmAsrIv.setBackgroundResource(2130837860);
			}
			if (alarmId == 0) {
				alarmAsrIv.setBackgroundResource(2130837859);
			}
			if (alarmId > 1) {
				alarmAsrIv.setBackgroundResource(2130837861);
			}
			break;
		case 5:
			if (alarmId == 1) {
				alarmMaghribIv.setBackgroundResource(2130837860);
			}
			if (alarmId == 0) {
				alarmMaghribIv.setBackgroundResource(2130837859);
			}
			if (alarmId > 1) {
				alarmMaghribIv.setBackgroundResource(2130837861);
			}

			break;
		case 6:
			if (alarmId == 1) {
				alarmIshaaIv.setBackgroundResource(2130837860);
			}
			if (alarmId == 0) {
				alarmIshaaIv.setBackgroundResource(2130837859);
			}
			if (alarmId > 1) {
				alarmIshaaIv.setBackgroundResource(2130837861);
			}
			break;
		default:
			break;
		}
	}

	private void setPrayerTimeTextViewBg() {

	}

	/**
	 * All six rows share one LayoutParams object with the normal height; setPrayerTimeBigItemView
	 * gives the current row a new, taller one.
	 */
	private void setPrayerTimeItemHeight() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(2131558409));
		fajrLayout.setLayoutParams(params);
		sunriseLayout.setLayoutParams(params);
		dhuhrLayout.setLayoutParams(params);
		asrLayout.setLayoutParams(params);
		maghribLayout.setLayoutParams(params);
		ishaaLayout.setLayoutParams(params);
	}

	/**
	 * Hides every row's bar and countdown; setPrayerTimeProgress shows the running row's pair
	 * again.
	 */
	private void showPrayerTimeProgressView() {
		fajrPb.setVisibility(View.GONE);
		fajrCountDownTv.setVisibility(View.GONE);
		sunrisePb.setVisibility(View.GONE);
		sunriseCountDownTv.setVisibility(View.GONE);
		dhuhrPb.setVisibility(View.GONE);
		dhuhrCountDownTv.setVisibility(View.GONE);
		asrPb.setVisibility(View.GONE);
		asrCountDownTv.setVisibility(View.GONE);
		maghribPb.setVisibility(View.GONE);
		maghribCountDownTv.setVisibility(View.GONE);
		ishaaPb.setVisibility(View.GONE);
		ishaaCountDownTv.setVisibility(View.GONE);
	}

	/**
	 * Fills the Hijri fields from mPrayer and the Gregorian fields from its date. The weekday
	 * field shows one fixed string for today, another for tomorrow, and the locale's short weekday
	 * name for any other day.
	 */
	private void refreshCalendar() {

		DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
		Date mPrayDate = mPrayer.getDate();
		mHijriMonthTv.setText(mPrayer.getCurrentHijriMonth());
		mHijriDayTv.setText(mPrayer.getCurrentHijriDay());
		mHijriYearTv.setText(mPrayer.getCurrentHijriYear() + " AH");
		Calendar mPrayCalendar = Calendar.getInstance();
		mPrayCalendar.setTime(mPrayDate);
		Calendar nowCalendar = Calendar.getInstance();
		Calendar tomorrowCalendar = Calendar.getInstance();
		tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
		if (nowCalendar.get(Calendar.YEAR) == mPrayCalendar.get(Calendar.YEAR)
				&& nowCalendar.get(Calendar.DAY_OF_YEAR) == mPrayCalendar.get(Calendar.DAY_OF_YEAR)) {

			mGgrepCalendarWeekTv.setText(getString(2131230850));
		} else if (tomorrowCalendar.get(Calendar.YEAR) == mPrayCalendar.get(Calendar.YEAR)
				&& tomorrowCalendar.get(Calendar.DAY_OF_YEAR) == mPrayCalendar.get(Calendar.DAY_OF_YEAR)) {
			mGgrepCalendarWeekTv.setText(getString(2131230851));
		} else {

			// DAY_OF_WEEK runs 1 to 7 and slot 0 of getShortWeekdays is never used, so it indexes
			// the array directly; MONTH runs 0 to 11 and indexes getShortMonths the same way.
			String weekString = symbols.getShortWeekdays()[mPrayCalendar.get(Calendar.DAY_OF_WEEK)];
			mGgrepCalendarWeekTv.setText(weekString);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("d");
		mGrepCalendarDayTv.setText(sdf.format(mPrayDate));
		String mMonthStr = symbols.getShortMonths()[mPrayCalendar.get(Calendar.MONTH)];
		mGrepCalendarMonthTv.setText(mMonthStr);
		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
		mGrepCalendarYearTv.setText(sdfYear.format(mPrayDate));
	}

	/**
	 * Calls resetSelectedAlarm for the row before reading the stored id, so the icon shows what is
	 * stored after that call. Rows other than sunrise default to id 1. Id 0, 1 and above 1 each
	 * pick one icon, and a negative id leaves the icon as it was.
	 */
	private void setAdhanAlarmBg(int i) {
		PrayTimesAlarmManager.getInstance(this).resetSelectedAlarm(i);
		int alarmId = mPreference.getInt("prayer_times_alarmid_" + i, 1);
		switch (i) {
		case 1:
			if (alarmId == 0) {
				alarmFajrIv.setBackgroundResource(2130837855);
			}
			if (alarmId == 1) {
				alarmFajrIv.setBackgroundResource(2130837857);
			}
			if (alarmId > 1) {
				alarmFajrIv.setBackgroundResource(2130837856);
			}

			break;
		case 2:
			// Sunrise has no alarm unless one was chosen
			int sunriseAlarmId = mPreference.getInt("prayer_times_alarmid_" + i, 0);
			if (sunriseAlarmId == 0) {
				alarmSunriseIv.setBackgroundResource(2130837855);
			}
			if (sunriseAlarmId == 1) {
				alarmSunriseIv.setBackgroundResource(2130837857);
			}
			if (sunriseAlarmId > 1) {
				alarmSunriseIv.setBackgroundResource(2130837856);

			}
			break;
		case 3:
			if (alarmId == 0) {
				alarmdhuhrIv.setBackgroundResource(2130837855);
			}
			if (alarmId == 1) {
				alarmdhuhrIv.setBackgroundResource(2130837857);
			}
			if (alarmId > 1) {
				alarmdhuhrIv.setBackgroundResource(2130837856);
			}
			break;
		case 4:
			if (alarmId == 0) {
				alarmAsrIv.setBackgroundResource(2130837855);
			}
			if (alarmId == 1) {
				alarmAsrIv.setBackgroundResource(2130837857);
			}
			if (alarmId > 1) {
				alarmAsrIv.setBackgroundResource(2130837856);
			}
			break;
		case 5:
			if (alarmId == 0) {
				alarmMaghribIv.setBackgroundResource(2130837855);
			}
			if (alarmId == 1) {
				alarmMaghribIv.setBackgroundResource(2130837857);
			}
			if (alarmId > 1) {
				alarmMaghribIv.setBackgroundResource(2130837856);
			}

			break;
		case 6:
			if (alarmId == 0) {
				alarmIshaaIv.setBackgroundResource(2130837855);
			}
			if (alarmId == 1) {
				alarmIshaaIv.setBackgroundResource(2130837857);
			}
			if (alarmId > 1) {
				alarmIshaaIv.setBackgroundResource(2130837856);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Runs setAdhanAlarmBg for codes 1 to 6, so resetSelectedAlarm is called once per prayer on
	 * each refresh and again on each highlight.
	 */
	private void refreshAdhanMediaAlarm() {
		for (int i = 1; i < 7; i++) {
			setAdhanAlarmBg(i);
		}
		sunrisePicIv.setBackgroundResource(2130837879);
	}

	/**
	 * When no strings were produced, the texts already shown stay on screen.
	 */
	private void refreshParyTimeView() {
		if (prayerTimesList != null && prayerTimesList.size() != 0) {

			fajrTimeTv.setText(prayerTimesList.get(0));
			sunriseTimeTv.setText(prayerTimesList.get(1));
			dhuhrTimeTv.setText(prayerTimesList.get(2));
			asrTimeTv.setText(prayerTimesList.get(3));
			maghribTimeTv.setText(prayerTimesList.get(4));
			ishaaTimeTv.setText(prayerTimesList.get(5));
		}
	}

	private void refreshPrayName() {

		fajrNameTv.setText(getString(PrayTime.getPrayerNameResourceId(this, 1)));
		sunriseNameTv.setText(getString(PrayTime.getPrayerNameResourceId(this, 2)));
		dhuhrNameTv.setText(getString(PrayTime.getPrayerNameResourceId(this, 3)));
		asrNameTv.setText(getString(PrayTime.getPrayerNameResourceId(this, 4)));
		maghribNameTv.setText(getString(PrayTime.getPrayerNameResourceId(this, 5)));
		ishaaNameTv.setText(getString(PrayTime.getPrayerNameResourceId(this, 6)));
	}

	/**
	 * Replaces both lists with new ones from mPrayer; the clear calls act on the old lists, which
	 * are then dropped. When times exist it also loads today's list, and the lists for the day
	 * after and the day before the displayed date. Returns false when the displayed day has no
	 * times.
	 */
	private boolean getPrayTimes() {
		boolean isTimes = true;
		if (prayerTimesList == null) {
			prayerTimesList = new ArrayList<String>();
		}
		if (prayerTimesLongList == null) {
			prayerTimesLongList = new ArrayList<Long>();
		}
		prayerTimesList.clear();
		prayerTimesLongList.clear();

		prayerTimesLongList = mPrayer.getPrayerTimesLong();
		prayerTimesList = PrayTime.prayerTimelongToTime24(prayerTimesLongList);
		if (prayerTimesLongList == null || prayerTimesLongList.size() == 0) {
			isTimes = false;
		} else {
			PrayTime todayInstance = PrayTime.getTodayInstance(PrayActivity.this);
			todayPrayerTimesLongList = todayInstance.getPrayerTimesLong();
			Calendar tomorrowCalendar = Calendar.getInstance();
			tomorrowCalendar.setTime(mPrayer.getDate());
			tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
			PrayTime tomorrowInstance = PrayTime.getInstance(PrayActivity.this, tomorrowCalendar.getTime());
			tomorrowPrayerTimesLongList = tomorrowInstance.getPrayerTimesLong();
			// Going back two days from the displayed date plus one lands on the day before it.
			// Example: displayed 10 March gives 11 March, then 9 March.
			tomorrowCalendar.add(Calendar.DAY_OF_YEAR, -2);
			PrayTime yesterdayInstance = PrayTime.getInstance(PrayActivity.this, tomorrowCalendar.getTime());
			yesterdayPrayerTimesLongList = yesterdayInstance.getPrayerTimesLong();
		}

		return isTimes;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.right_iv2:
			share();
			break;
		// The arrow moves the date inside the shared mPrayer instead of building a new one; only
		// the date fields, times and highlight are redrawn.
		case R.id.pray_left_img:
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action", "prayer_left", null, 1);
			// Calendar arithmetic rolls across month and year ends, so 1 January goes back to 31
			// December of the year before.
			Calendar mDateCalendar = Calendar.getInstance();
			mDateCalendar.setTime(mPrayer.getDate());
			mDateCalendar.add(Calendar.DAY_OF_YEAR, -1);
			mPrayer.setDate(mDateCalendar.getTime());
			refreshCalendar();

			if (PrayTime.hasLocationPlaceName(PrayActivity.this)) {
				getPrayTimes();
				refreshParyTimeView();
				refreshPrayerTimeAllItemViews();
			}

			break;
		case R.id.pray_right_img:
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action", "prayer_right", null, 1);
			Calendar nextDateCalendar = Calendar.getInstance();
			nextDateCalendar.setTime(mPrayer.getDate());
			nextDateCalendar.add(Calendar.DAY_OF_YEAR, 1);
			mPrayer.setDate(nextDateCalendar.getTime());
			refreshCalendar();

			if (PrayTime.hasLocationPlaceName(PrayActivity.this)) {
				getPrayTimes();
				refreshParyTimeView();
				refreshPrayerTimeAllItemViews();
			}

			break;
		// A row tap opens the alarm screen for that prayer's code; when it returns, this screen's
		// onResume redraws the icons.
		case R.id.pray_times_fajr:
			setAdhanMedia(PRAYER_TIMES_FAJR);
			break;
		case R.id.pray_times_dhuhr:
			setAdhanMedia(PRAYER_TIMES_DHUHR);
			break;
		case R.id.pray_times_asr:
			setAdhanMedia(PRAYER_TIMES_ASR);
			break;
		case R.id.pray_times_sunrise:
			setAdhanMedia(PRAYER_TIMES_SUNRISE);
			break;
		case R.id.pray_times_maghrib:
			setAdhanMedia(PRAYER_TIMES_MAGHRIB);
			break;
		case R.id.pray_times_ishaa:
			setAdhanMedia(PRAYER_TIMES_ISHAA);
			break;
		case R.id.change_place:
			showChangePlaceDlg();
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action", "prayer_location", null, 1);
			break;
		default:
			break;
		}

	}

	/**
	 * Once the place dialog exists, every touch on this screen is also passed to it before normal
	 * dispatch, with no check on whether it is showing.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mChangePlaceDlg != null) {
			mChangePlaceDlg.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Creates the dialog once and reuses it; nothing is shown while the activity is finishing. A
	 * chosen place comes back through onPlaceChange.
	 */
	private void showChangePlaceDlg() {
		if (isFinishing()) {
			return;
		}
		if (null == mChangePlaceDlg) {
			mChangePlaceDlg = new ChangePlaceDlg(this);
			mChangePlaceDlg.setPlaceChangeListener(this);
		}
		mChangePlaceDlg.show();
	}

	/**
	 * Does nothing until a place name is saved; the extra carries the row code 1 to 6.
	 */
	private void setAdhanMedia(int prayerTimesAlarm) {
		if (PrayTime.hasLocationPlaceName(this)) {
			Intent intent = new Intent();
			intent.putExtra("prayer_times_name", prayerTimesAlarm);

			intent.setClass(this, PrayTimesAlarmActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * Only the six outer rows, the two arrows and the place button get this activity as their
	 * click listener.
	 */
	private void initView() {
		findViewById(R.id.pray_right_img).setOnClickListener(this);
		findViewById(R.id.pray_left_img).setOnClickListener(this);
		fajrLayout = (RelativeLayout) findViewById(R.id.pray_times_fajr);
		fajrLayout.setOnClickListener(this);
		sunriseLayout = (RelativeLayout) findViewById(R.id.pray_times_sunrise);
		sunriseLayout.setOnClickListener(this);
		dhuhrLayout = (RelativeLayout) findViewById(R.id.pray_times_dhuhr);
		dhuhrLayout.setOnClickListener(this);
		asrLayout = (RelativeLayout) findViewById(R.id.pray_times_asr);
		asrLayout.setOnClickListener(this);
		maghribLayout = (RelativeLayout) findViewById(R.id.pray_times_maghrib);
		maghribLayout.setOnClickListener(this);
		ishaaLayout = (RelativeLayout) findViewById(R.id.pray_times_ishaa);
		ishaaLayout.setOnClickListener(this);
		fajrReLayout = (RelativeLayout) findViewById(R.id.pray_times_fajr_relayout);
		sunriseReLayout = (RelativeLayout) findViewById(R.id.pray_times_sunrise_relayout);
		dhuhrReLayout = (RelativeLayout) findViewById(R.id.pray_times_dhuhr_relayout);
		asrReLayout = (RelativeLayout) findViewById(R.id.pray_times_asr_relayout);
		maghribReLayout = (RelativeLayout) findViewById(R.id.pray_times_maghrib_relayout);
		ishaaReLayout = (RelativeLayout) findViewById(R.id.pray_times_ishaa_relayout);
		findViewById(R.id.change_place).setOnClickListener(this);
		mPlaceTv = (TextView) findViewById(R.id.place);
		mHijriMonthTv = (TextView) findViewById(R.id.hijri_month);
		mHijriDayTv = (TextView) findViewById(R.id.hijri_day);
		mHijriYearTv = (TextView) findViewById(R.id.hijri_year);
		mGgrepCalendarWeekTv = (TextView) findViewById(R.id.grep_calendar_week);
		mGrepCalendarDayTv = (TextView) findViewById(R.id.calendar_day);
		mGrepCalendarMonthTv = (TextView) findViewById(R.id.grep_calendar_month);
		mGrepCalendarYearTv = (TextView) findViewById(R.id.grep_calendar_year);
		fajrNameTv = (TextView) findViewById(R.id.pray_fajr_name);
		sunriseNameTv = (TextView) findViewById(R.id.pray_sunrise_name);
		dhuhrNameTv = (TextView) findViewById(R.id.pray_dhuhr_name);
		asrNameTv = (TextView) findViewById(R.id.pray_asr_name);
		maghribNameTv = (TextView) findViewById(R.id.pray_maghrib_name);
		ishaaNameTv = (TextView) findViewById(R.id.pray_ishaa_name);
		fajrTimeTv = (TextView) findViewById(R.id.pray_fajr_time);
		sunriseTimeTv = (TextView) findViewById(R.id.pray_sunrise_time);
		dhuhrTimeTv = (TextView) findViewById(R.id.pray_dhuhr_time);
		asrTimeTv = (TextView) findViewById(R.id.pray_asr_time);
		maghribTimeTv = (TextView) findViewById(R.id.pray_maghrib_time);
		ishaaTimeTv = (TextView) findViewById(R.id.pray_ishaa_time);
		alarmFajrIv = (ImageView) findViewById(R.id.sound_fajr_iv);
		alarmSunriseIv = (ImageView) findViewById(R.id.sound_sunrise_iv);
		alarmdhuhrIv = (ImageView) findViewById(R.id.sound_dhuhr_iv);
		alarmAsrIv = (ImageView) findViewById(R.id.sound_asr_iv);
		alarmMaghribIv = (ImageView) findViewById(R.id.sound_maghrib_iv);
		alarmIshaaIv = (ImageView) findViewById(R.id.sound_ishaa_iv);
		sunrisePicIv = (ImageView) findViewById(R.id.sunrise_pic);
		fajrPb = (ProgressBar) findViewById(R.id.pray_fajr_pb);
		fajrCountDownTv = (TextView) findViewById(R.id.pray_fajr_pb_timer);
		sunrisePb = (ProgressBar) findViewById(R.id.pray_sunrise_pb);
		sunriseCountDownTv = (TextView) findViewById(R.id.pray_sunrise_pb_timer);
		dhuhrPb = (ProgressBar) findViewById(R.id.pray_dhuhr_pb);
		dhuhrCountDownTv = (TextView) findViewById(R.id.pray_dhuhr_pb_timer);
		asrPb = (ProgressBar) findViewById(R.id.pray_asr_pb);
		asrCountDownTv = (TextView) findViewById(R.id.pray_asr_pb_timer);
		maghribPb = (ProgressBar) findViewById(R.id.pray_maghrib_pb);
		maghribCountDownTv = (TextView) findViewById(R.id.pray_maghrib_pb_timer);
		ishaaPb = (ProgressBar) findViewById(R.id.pray_ishaa_pb);
		ishaaCountDownTv = (TextView) findViewById(R.id.pray_ishaa_pb_timer);
	}

	/**
	 * Rebuilds the whole screen for the current date, which also resets a day picked with the
	 * arrows; locationBean itself is not read here.
	 */
	@Override
	public void onPlaceChange(LocationBean locationBean) {
		refreshViews();
	}
}
