/*
 * Home-screen widget provider that shows five prayer names with today's times and marks the
 * current and next prayer. onReceive handles every broadcast by looking up all widget ids for this
 * provider and calling onUpdate. onUpdate rebuilds each widget through updateAppWidget, then sends
 * a one-time analytics event. updateAppWidget loads today's and tomorrow's times into instance
 * fields through getPrayTimes, then either fills the rows and markers or shows a location prompt.
 * The list fields are shared between getPrayTimes and the rendering methods, so getPrayTimes must
 * run before them.
 */
package com.lanverio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.pray.PrayActivity;
import com.lanverio.pray.PrayTime;
import com.lanverio.utils.Logger;

import java.util.ArrayList;
import java.util.Date;

public class Widget extends AppWidgetProvider {

	public static final String TAG = Widget.class.getSimpleName();

	/*************************************
	 * 画面遷移のためのインテントアクション
	 *************************************/
	public final static String WIDGET_ADD_TAG = "widget_add";
	/**
	 * Set as the intent action when a widget tap launches an activity, so the target can tell the
	 * launch came from the widget.
	 */
	public final static String WIDGET_PRAYERTIME_TAG = "widget_prayertime";
	public final static String WIDGET_LOCATION_TAG = "widget_location";
	public static final String LOCATION_FAIL_TAG = "location_fail";
	/**
	 * Created lazily in sendFlurry on first use.
	 */
	private SharedPreferences mPreference;

	/**
	 * Times formatted by PrayTime.prayerTimelongToTime24, index-aligned with prayerTimesLongList.
	 */
	private ArrayList<String> prayerTimesList;
	private ArrayList<Long>   prayerTimesLongList;
	/**
	 * Only refreshed when today's list is non-empty; invidatePrayer reads it only in that same
	 * case.
	 */
	private ArrayList<Long>   tomorrowPrayerTimesLongList;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Whatever the action, the code below refreshes every widget instance of this provider.
		super.onReceive(context, intent);
		Logger.d(TAG, "Widget->>> onReceive");
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		ComponentName widgetComponent = new ComponentName(context, Widget.class);
		int[] allWidgetIds = appWidgetManager
				.getAppWidgetIds(widgetComponent);

		this.onUpdate(context, appWidgetManager, allWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						 int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// getPrayTimes runs again for each id, so every instance is rendered from freshly computed
		// times.
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			Logger.d(TAG, "Widget->>> onUpdate");
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}

		// Runs once per onUpdate call, after all instances are rendered.
		sendFlurry(context);
	}

	private void sendFlurry(Context context) {
		if (mPreference == null)
			mPreference = PreferenceManager.getDefaultSharedPreferences(context);
		// report the widget being added only once
		if (!mPreference.getBoolean("widget_added",
				false)) {
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action", WIDGET_ADD_TAG, null, 1);
			// The flag is kept in the default shared preferences, so the event goes out once per
			// app data set, not once per widget instance.
			mPreference.edit()
					.putBoolean("widget_added", true)
					.commit();
		}
	}

	public void updateAppWidget(Context context,
								AppWidgetManager appWidgetManager, int appWidgetId) {
		Logger.d(TAG, "Widget->>> updateAppWidget");
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		// 获取状态
		boolean isDataReady = getPrayTimes(context);

		// WidgetContentがセットされる
		if (PrayTime.hasLocationPlaceName(context) && isDataReady) {
			refreshPrayerNamesTimes(context,remoteViews);
			invidatePrayer(remoteViews);

		} else {
			refreshWidgetNoneContent(context, remoteViews);
		}
		// Replaces the whole view for this id, so every visibility the layout should show must be
		// set on this RemoteViews.
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	/**
	 * 内容为空时分设置显示控件
	 */
	private void refreshWidgetNoneContent(Context context,
			RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.location_switcher, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.prayer_time, View.GONE);
		Intent intentLocationSwitch = new Intent(context, MainActivity.class);
		intentLocationSwitch.setAction(WIDGET_LOCATION_TAG);
		// Request code 0 with FLAG_UPDATE_CURRENT, so every instance shares one PendingIntent for
		// this action and component.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				intentLocationSwitch, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.location_switcher,
				pIntent);
	}

	/**
	 * Returns true only when PrayTime yields a non-null, non-empty list of today's times in
	 * milliseconds.
	 */
	private boolean getPrayTimes(Context context) {

		boolean isDataReady = false;

		if (prayerTimesList == null)
			prayerTimesList = new ArrayList<String>();

		if (prayerTimesLongList == null)
			prayerTimesLongList = new ArrayList<Long>();

		// Empties the previous lists before the fields are pointed at the newly returned ones.
		prayerTimesList.clear();
		prayerTimesLongList.clear();

		prayerTimesLongList = PrayTime.getInstance(context, new Date()).getPrayerTimesLong();
		prayerTimesList = PrayTime.prayerTimelongToTime24(prayerTimesLongList);



		if(prayerTimesLongList != null && prayerTimesLongList.size() != 0){
			isDataReady = true;
			// Tomorrow's times are fetched only when today's exist; getWhichPrayerTimeItem
			// receives both lists.
			tomorrowPrayerTimesLongList = PrayTime.getTomorrowInstance(context).getPrayerTimesLong();
		}

		return isDataReady;
	}

	/**
	 * 更新每天Prayer的时间，时间分别显示影响到的控件
	 * 
	 * @param context
	 * @param remoteViews
	 */
	private void refreshPrayerNamesTimes(Context context,
			RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.location_switcher, View.GONE);
		remoteViews.setViewVisibility(R.id.prayer_time, View.VISIBLE);


		// An empty string list leaves the rows with their layout text, though the row container
		// was already made visible above.
		if(prayerTimesList!=null && prayerTimesList.size()!=0){
			Intent intentPrayerTimeActivity = new Intent(context, PrayActivity.class);
			intentPrayerTimeActivity.setAction(WIDGET_PRAYERTIME_TAG);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intentPrayerTimeActivity, PendingIntent.FLAG_UPDATE_CURRENT);

			remoteViews.setOnClickPendingIntent(R.id.prayer_time,pIntent);

			// Name ids 1, 3, 4, 5, 6 pair with time indices 0, 2, 3, 4, 5, so time index 1 (name
			// id 2) is never shown. For example, the Fajr row takes name id 1 and
			// prayerTimesList.get(0).
			remoteViews.setTextViewText(R.id.fajr_tv, context.getString(PrayTime.getPrayerNameResourceId(context.getApplicationContext(), 1)));
			remoteViews.setTextViewText(R.id.fajr_time_tv, prayerTimesList.get(0));

			remoteViews.setTextViewText(R.id.dhuhr_tv, context.getString(PrayTime.getPrayerNameResourceId(context.getApplicationContext(), 3)));
			remoteViews.setTextViewText(R.id.dhuhr_time_tv, prayerTimesList.get(2));

			remoteViews.setTextViewText(R.id.asr_tv, context.getString(PrayTime.getPrayerNameResourceId(context.getApplicationContext(), 4)));
			remoteViews.setTextViewText(R.id.asr_time_tv, prayerTimesList.get(3));

			remoteViews.setTextViewText(R.id.maghrib_tv, context.getString(PrayTime.getPrayerNameResourceId(context.getApplicationContext(), 5)));
			remoteViews.setTextViewText(R.id.maghrib_time_tv, prayerTimesList.get(4));

			remoteViews.setTextViewText(R.id.isha_tv, context.getString(PrayTime.getPrayerNameResourceId(context.getApplicationContext(), 6)));
			remoteViews.setTextViewText(R.id.isha_time_tv, prayerTimesList.get(5));
		}

	}

	/**
	 * Highlights the current prayer and marks the next one.
	 */
	private void invidatePrayer(RemoteViews remoteViews) {
		// Starts every marker INVISIBLE, so only the ones the chosen case turns on appear,
		// whatever the layout defaults are.
		hideAllViews(remoteViews);
		// The case numbers match the name ids used for the rows: 1 Fajr, 3 Dhuhr, 4 Asr, 5
		// Maghrib, 6 Isha. Values not listed fall to default.
		int currentIndex = PrayTime.getWhichPrayerTimeItem(prayerTimesLongList,tomorrowPrayerTimesLongList, System.currentTimeMillis());
		switch(currentIndex){
			// 0 and 11 highlight no row and mark Fajr as next.
			case 0:
			case 11:
				showAllViewsGreenBg(remoteViews);
				remoteViews.setViewVisibility(R.id.fajr_next_iv,View.VISIBLE);
				break;
			// A current row gets its time background and current icon, and the following row gets
			// the next icon. The other four rows get the green background, while the current row's
			// green background stays hidden.
			case 1:
				remoteViews.setViewVisibility(R.id.fajr_time_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.fajr_current_iv,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.dhuhr_next_iv,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.dhuhr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.asr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.maghrib_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.isha_green_bg,View.VISIBLE);

				break;

			// 2 is the name id with no row in the widget, so no row is highlighted and Dhuhr is
			// marked next.
			case 2:
				showAllViewsGreenBg(remoteViews);
				remoteViews.setViewVisibility(R.id.dhuhr_next_iv,View.VISIBLE);
				break;

			case 3:
				remoteViews.setViewVisibility(R.id.dhuhr_time_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.dhuhr_current_iv,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.asr_next_iv,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.fajr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.asr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.maghrib_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.isha_green_bg,View.VISIBLE);
				break;
			case 4:
				remoteViews.setViewVisibility(R.id.asr_time_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.asr_current_iv,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.maghrib_next_iv,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.dhuhr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.fajr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.maghrib_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.isha_green_bg,View.VISIBLE);
				break;

			case 5:
				remoteViews.setViewVisibility(R.id.maghrib_time_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.maghrib_current_iv,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.isha_next_iv,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.dhuhr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.fajr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.asr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.isha_green_bg,View.VISIBLE);
				break;

			// Isha is the last row, so no next icon is set.
			case 6:
				remoteViews.setViewVisibility(R.id.isha_time_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.isha_current_iv,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.dhuhr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.fajr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.asr_green_bg,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.maghrib_green_bg,View.VISIBLE);
				break;
			// Like 2, no row is current; Maghrib is marked next.
			case 10:
				showAllViewsGreenBg(remoteViews);
				remoteViews.setViewVisibility(R.id.maghrib_next_iv,View.VISIBLE);
				break;
			// Any other index shows all rows green with no current or next marker.
			default:
				showAllViewsGreenBg(remoteViews);
				break;
		}
	}

	/**
	 * Green backgrounds on all five rows; used when no row is current.
	 */
	private void showAllViewsGreenBg(RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.dhuhr_green_bg,View.VISIBLE);
		remoteViews.setViewVisibility(R.id.fajr_green_bg,View.VISIBLE);
		remoteViews.setViewVisibility(R.id.asr_green_bg,View.VISIBLE);
		remoteViews.setViewVisibility(R.id.maghrib_green_bg,View.VISIBLE);
		remoteViews.setViewVisibility(R.id.isha_green_bg,View.VISIBLE);
	}

	/**
	 * Covers the time background, green background, next icon and current icon of each of the five
	 * rows.
	 */
	private void hideAllViews(RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.fajr_time_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.fajr_green_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.fajr_next_iv, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.fajr_current_iv, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.dhuhr_time_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.dhuhr_green_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.dhuhr_next_iv, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.dhuhr_current_iv, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.asr_time_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.asr_green_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.asr_next_iv, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.asr_current_iv, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.maghrib_time_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.maghrib_green_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.maghrib_next_iv, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.maghrib_current_iv, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.isha_time_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.isha_green_bg, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.isha_next_iv, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.isha_current_iv, View.INVISIBLE);
	}
}
