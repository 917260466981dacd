/*
 * Shows the prayer-time and Quran settings screen. Each tapped row goes through onClick, which
 * opens another activity, schedules a test notification, or builds a picker dialog on
 * MyAlertDialog. Each picker reads the current value from the default SharedPreferences to decide
 * which row starts checked. Its click handler dismisses the dialog and writes the chosen value
 * with a synchronous commit. For most pickers it then either reschedules all prayer notifications
 * through today's PrayTime or broadcasts a widget-update intent. The dialog fields hold the latest
 * dialog of each kind so handlers can dismiss it, and both list adapters read the same preferences
 * while drawing rows.
 */
package com.lanverio.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.BaseActivity;
import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.pray.AdjuestPrayTimesActivity;
import com.lanverio.pray.PrayTime;
import com.lanverio.pray.PrayerTimeNotificationReceiver;
import com.lanverio.quran.QuranAudioSettingActivity;
import com.lanverio.quran.QuranTextSettingActivity;
import com.lanverio.view.MyAlertDialog;

import java.util.Locale;

/**
 * Serves as the click listener for every row registered in initView, so the switch in onClick
 * dispatches all eleven of them.
 */
public class SettingsActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Set in onCreate before any row can be tapped. Every picker and both adapters read this
	 * object, and every write helper goes through it.
	 */
	SharedPreferences mPreference;
	/**
	 * Each dialog field holds the dialog most recently built by its show method and is replaced on
	 * every open. The handlers check it for null and isShowing before dismissing it.
	 */
	MyAlertDialog mCalculationMethodDlg;
	MyAlertDialog mPrayNameListDlg;
	/**
	 * Each adapter is recreated on every open of its dialog. It is kept in a field so the item
	 * click listener can call notifyDataSetChanged on the adapter currently shown.
	 */
	CalculationMethodAdapter mCalculationMethodAdapter;
	PrayNameListAdapter mPrayNameListAdapter;
	private MyAlertDialog mTimeFormatDlg;
	private MyAlertDialog mJuristicMethodDlg;
	MyAlertDialog mHigherLatitudeDlg;
	MyAlertDialog mDayLightSavTimeDlg;
	MyAlertDialog mHijriAdjuestDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_activity);
		
		// Loaded before initView so that the preference object exists by the time any click
		// handler reads or writes it.
		mPreference = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
		initTitleMenu();
		// Reports one screen-view event to the analytics engine each time the activity is created,
		// including re-creation after a configuration change.
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "view_set", null, 1);
	}
	/**
	 * Sets the screen title and shows only the back button, hiding all three right-hand title
	 * buttons.
	 */
	private void initTitleMenu(){
		setTitle(R.string.str_setting);
		this.showBackBtn();
		this.hideRightBtn1();
		this.hideRightBtn2();
		this.hideRightBtn3();
	}
	
	private void initView(){
		findViewById(R.id.ly_calculation_method).setOnClickListener(this);
		findViewById(R.id.ly_advanced_settings).setOnClickListener(this);
		findViewById(R.id.ly_asr_calculation).setOnClickListener(this);
		findViewById(R.id.ly_time_format).setOnClickListener(this);
		findViewById(R.id.ly_prayer_names).setOnClickListener(this);
		findViewById(R.id.ly_high_latitudes).setOnClickListener(this);
		findViewById(R.id.ly_day_light_sav_time).setOnClickListener(this);
		findViewById(R.id.ly_hijri_adjuest).setOnClickListener(this);
		findViewById(R.id.ly_send_test_notification).setOnClickListener(this);
		findViewById(R.id.ly_quran_reader_settings).setOnClickListener(this);
		findViewById(R.id.ly_quran_listener_settings).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A null view would fail at getId, so the guard makes such a call do nothing.
		if(null!=v){
			switch (v.getId()) {
			case R.id.ly_calculation_method:
				showCalculationMethodDlg();
				break;
			case R.id.ly_advanced_settings:
				Intent intent = new Intent(this,  AdjuestPrayTimesActivity.class);
				startActivity(intent);
				break;	
			case R.id.ly_asr_calculation:
				showJuristicMethodDlg();
				break;
			case R.id.ly_prayer_names:
				showPrayNameListDlg();
				break;
			case R.id.ly_high_latitudes:
				showHigherLatitudeDlg();
				break;
			case R.id.ly_time_format:
				showTimeFormatDlg();
				break;
			case R.id.ly_hijri_adjuest:
				showHijriAdjuestDlg();
				break;
			case R.id.ly_day_light_sav_time:
				showDaylightSaveTimeDlg();
				break;
			case R.id.ly_send_test_notification:
				// Asks today's PrayTime to schedule a test notification, then tells the user with
				// a short toast built from the application context.
				PrayTime.getTodayInstance(this).scheduleTestNotification();
				Toast.makeText(getApplicationContext(), getString(R.string.txt_notification_test), Toast.LENGTH_SHORT).show();
				break;
			case R.id.ly_quran_reader_settings:
				Intent intentQuranSetting = new Intent(this, QuranTextSettingActivity.class);
				startActivity(intentQuranSetting);
				break;
			case R.id.ly_quran_listener_settings:
				Intent intentAudio = new Intent(this, QuranAudioSettingActivity.class);
				startActivity(intentAudio);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds a list dialog whose rows come from CalculationMethodAdapter. Which row is checked is
	 * decided inside the adapter from the stored preference, not here.
	 */
	private void showCalculationMethodDlg() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(R.string.str_ritual);
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_list, null);
		
		ListView lstMain = (ListView)view.findViewById(R.id.lst_alert_main);
		mCalculationMethodAdapter = new CalculationMethodAdapter(this, this);
		lstMain.setAdapter(mCalculationMethodAdapter);
		lstMain.setOnItemClickListener(calculationMethodItemClickListener);
		// These are RelativeLayout.LayoutParams, as imported above: full parent width and content
		// height for the list.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lstMain.setLayoutParams(layoutParams);
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButtonTextColor(getResources().getColorStateList(R.color.color_cancel_textcolor));
		// The handler is empty. Only picking a row stores a value, so leaving through this button
		// keeps the stored setting unchanged.
		builder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		// Kept in the field so calculationMethodItemClickListener can dismiss this dialog after a
		// choice.
		mCalculationMethodDlg = builder.create();
		mCalculationMethodDlg.show();
	}
	
	/**
	 * Same list-dialog pattern as the calculation picker, but rows come from PrayNameListAdapter
	 * and choices go to prayNameListItemClickListener.
	 */
	private void showPrayNameListDlg() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(R.string.txt_choose_pray_name);
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_list, null);
		
		ListView lstMain = (ListView)view.findViewById(R.id.lst_alert_main);
		mPrayNameListAdapter = new PrayNameListAdapter(this, this);
		lstMain.setAdapter(mPrayNameListAdapter);
		lstMain.setOnItemClickListener(prayNameListItemClickListener);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lstMain.setLayoutParams(layoutParams);
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButtonTextColor(getResources().getColorStateList(R.color.color_cancel_textcolor));
		builder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		mPrayNameListDlg = builder.create();
		mPrayNameListDlg.show();
	}
	
	/**
	 * Two-choice picker for the int preference prayer_times_asr_juristic, where row 0 stores 0 and
	 * row 1 stores 1.
	 */
	private void showJuristicMethodDlg() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(R.string.str_juristic_method);
		View view = LayoutInflater.from(this).inflate(R.layout.choose_item_dlg, null);
		RelativeLayout lyItem0 = (RelativeLayout)view.findViewById(R.id.ly_item0);
		RelativeLayout lyItem1 = (RelativeLayout)view.findViewById(R.id.ly_item1);
		lyItem0.setVisibility(RelativeLayout.VISIBLE);
		lyItem1.setVisibility(RelativeLayout.VISIBLE);
		view.findViewById(2131296630).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296626).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296592).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296588).setVisibility(RelativeLayout.GONE);
		TextView txt0 = (TextView)view.findViewById(R.id.txt_item0);
		TextView txt1 = (TextView)view.findViewById(R.id.txt_item1);
		// Labels come from positions 0 and 1 of juristic_methods. The array order must match the
		// stored values 0 and 1 used by the two row listeners below.
		txt0.setText(getResources().getStringArray(R.array.juristic_methods)[0]);
		txt1.setText(getResources().getStringArray(R.array.juristic_methods)[1]);
		// Each row dismisses the dialog, stores its index, and then has today's PrayTime
		// reschedule all prayer notifications.
		lyItem0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissJuristicDlg();
				putIntSharedPrefs("prayer_times_asr_juristic", 0);
				PrayTime.getTodayInstance(SettingsActivity.this).scheduleAllPrayerTimesNotification();
			}
		});
		lyItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissJuristicDlg();
				putIntSharedPrefs("prayer_times_asr_juristic", 1);
				PrayTime.getTodayInstance(SettingsActivity.this).scheduleAllPrayerTimesNotification();
			}
		});
		// Defaults to 0 when the key was never saved. The default branch checks row 0 for any
		// other value, so a stored 5 shows row 0 as checked.
		int check = mPreference.getInt("prayer_times_asr_juristic", 0);
		switch (check) {
		case 0:
			((CheckBox)view.findViewById(R.id.chk_item0)).setChecked(true);
			break;
		case 1:
			((CheckBox)view.findViewById(R.id.chk_item1)).setChecked(true);
			break;
		default:
			((CheckBox)view.findViewById(R.id.chk_item0)).setChecked(true);
			break;
		}
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButtonTextColor(getResources().getColorStateList(R.color.color_cancel_textcolor));
		builder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		mJuristicMethodDlg = builder.create();
		mJuristicMethodDlg.show();
	}
	
	/**
	 * Two-choice picker for the int preference prayer_times_format: row 0 is labelled 24-hour and
	 * stores 0, and row 1 is labelled 12-hour and stores 1.
	 */
	private void showTimeFormatDlg() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(R.string.str_12_24_hour_format);
		View view = LayoutInflater.from(this).inflate(R.layout.choose_item_dlg, null);
		RelativeLayout lyItem0 = (RelativeLayout)view.findViewById(R.id.ly_item0);
		RelativeLayout lyItem1 = (RelativeLayout)view.findViewById(R.id.ly_item1);
		lyItem0.setVisibility(RelativeLayout.VISIBLE);
		lyItem1.setVisibility(RelativeLayout.VISIBLE);
		view.findViewById(2131296630).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296626).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296592).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296588).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296584).setVisibility(RelativeLayout.GONE);
		TextView txt0 = (TextView)view.findViewById(R.id.txt_item0);
		TextView txt1 = (TextView)view.findViewById(R.id.txt_item1);
		txt0.setText(getResources().getString(R.string.hour24));
		txt1.setText(getResources().getString(R.string.hour12));
		int check = mPreference.getInt("prayer_times_format", 0);
		// Only 0 means 24-hour. Any other stored value shows the 12-hour row as checked.
		if(check == 0){
			((CheckBox)view.findViewById(R.id.chk_item0)).setChecked(true);
		}
		else{
			((CheckBox)view.findViewById(R.id.chk_item1)).setChecked(true);
		}
		// These rows store the format and broadcast ACTION_APPWIDGET_UPDATE through the
		// application instance. Unlike the juristic picker, they do not reschedule notifications.
		lyItem0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissTimeFormatDlg();
				putIntSharedPrefs("prayer_times_format", 0);
				MuslimApplication.getInstance().sendBroadcast(new Intent(PrayerTimeNotificationReceiver.ACTION_APPWIDGET_UPDATE));
			}
		});
		lyItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissTimeFormatDlg();
				putIntSharedPrefs("prayer_times_format", 1);
				MuslimApplication.getInstance().sendBroadcast(new Intent(PrayerTimeNotificationReceiver.ACTION_APPWIDGET_UPDATE));
			}
		});
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButtonTextColor(getResources().getColorStateList(R.color.color_cancel_textcolor));
		builder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		mTimeFormatDlg = builder.create();
		mTimeFormatDlg.show();
	}
	
	/**
	 * Does nothing if the time-format dialog was never built or is already closed. Otherwise it
	 * closes the dialog currently open.
	 */
	final void dismissTimeFormatDlg(){
		if(mTimeFormatDlg != null && mTimeFormatDlg.isShowing()){
			mTimeFormatDlg.dismiss();
		}
	}
	
	/**
	 * Three-choice picker for the string preference prayer_times_dst. Rows 0, 1 and 2 store "0",
	 * "1" and "-1", all through the shared dayLightSavTimeListener.
	 */
	private void showDaylightSaveTimeDlg() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(R.string.str_daylight_saving);
		View view = LayoutInflater.from(this).inflate(R.layout.choose_item_dlg, null);
		RelativeLayout lyItem0 = (RelativeLayout)view.findViewById(R.id.ly_item0);
		RelativeLayout lyItem1 = (RelativeLayout)view.findViewById(R.id.ly_item1);
		RelativeLayout lyItem2 = (RelativeLayout)view.findViewById(R.id.ly_item2);
		view.findViewById(2131296630).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296626).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296592).setVisibility(RelativeLayout.GONE);
		lyItem0.setVisibility(RelativeLayout.VISIBLE);
		lyItem1.setVisibility(RelativeLayout.VISIBLE);
		lyItem2.setVisibility(RelativeLayout.VISIBLE);
		lyItem0.setOnClickListener(dayLightSavTimeListener);
		lyItem1.setOnClickListener(dayLightSavTimeListener);
		lyItem2.setOnClickListener(dayLightSavTimeListener);
		TextView txt0 = (TextView)view.findViewById(R.id.txt_item0);
		TextView txt1 = (TextView)view.findViewById(R.id.txt_item1);
		TextView txt2 = (TextView)view.findViewById(R.id.txt_item2);
		txt0.setText(getString(R.string.automatic));
		// Row 0 uses the automatic string, while rows 1 and 2 show entries 1 and 2 of
		// daylight_saving_values followed by a space and one more string resource.
		txt1.setText(getResources().getStringArray(R.array.daylight_saving_values)[1] +" "+ getString(2131231047));
		txt2.setText(getResources().getStringArray(R.array.daylight_saving_values)[2] + " "+ getString(2131231047));
		// The value is kept as a string with default "0". "1" checks row 1, "-1" checks row 2, and
		// anything else, including a missing key, checks row 0.
		String check = mPreference.getString("prayer_times_dst", "0");
		if(check .equalsIgnoreCase("1")){
			((CheckBox)view.findViewById(R.id.chk_item1)).setChecked(true);
		}
		else if(check.equalsIgnoreCase("-1")){
			((CheckBox)view.findViewById(R.id.chk_item2)).setChecked(true);
		}
		else{
			((CheckBox)view.findViewById(R.id.chk_item0)).setChecked(true);
		}
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButtonTextColor(getResources().getColorStateList(R.color.color_cancel_textcolor));
		builder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}


		});
		mDayLightSavTimeDlg = builder.create();
		mDayLightSavTimeDlg.show();
	}
	
	/**
	 * Five-choice picker for the string preference prayer_times_hijri_adjuest. Rows 0 to 4 map to
	 * "-2", "-1", "0", "1" and "2", all handled by hijriAdjuestListener.
	 */
	private void showHijriAdjuestDlg() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(R.string.str_hijri_adjustment);
		View view = LayoutInflater.from(this).inflate(R.layout.choose_item_dlg, null);
		RelativeLayout lyItem0 = (RelativeLayout)view.findViewById(R.id.ly_item0);
		RelativeLayout lyItem1 = (RelativeLayout)view.findViewById(R.id.ly_item1);
		RelativeLayout lyItem2 = (RelativeLayout)view.findViewById(R.id.ly_item2);
		RelativeLayout lyItem3 = (RelativeLayout)view.findViewById(R.id.ly_item3);
		RelativeLayout lyItem4 = (RelativeLayout)view.findViewById(R.id.ly_item4);
		view.findViewById(2131296630).setVisibility(RelativeLayout.GONE);
		lyItem0.setVisibility(RelativeLayout.VISIBLE);
		lyItem1.setVisibility(RelativeLayout.VISIBLE);
		lyItem2.setVisibility(RelativeLayout.VISIBLE);
		lyItem3.setVisibility(RelativeLayout.VISIBLE);
		lyItem4.setVisibility(RelativeLayout.VISIBLE);
		lyItem0.setOnClickListener(hijriAdjuestListener);
		lyItem1.setOnClickListener(hijriAdjuestListener);
		lyItem2.setOnClickListener(hijriAdjuestListener);
		lyItem3.setOnClickListener(hijriAdjuestListener);
		lyItem4.setOnClickListener(hijriAdjuestListener);
		TextView txt0 = (TextView)view.findViewById(R.id.txt_item0);
		TextView txt1 = (TextView)view.findViewById(R.id.txt_item1);
		TextView txt2 = (TextView)view.findViewById(R.id.txt_item2);
		TextView txt3 = (TextView)view.findViewById(R.id.txt_item3);
		TextView txt4 = (TextView)view.findViewById(R.id.txt_item4);
		// Entries 0 and 4 get the plural days suffix, entries 1 and 3 the singular, and entry 2 is
		// shown bare.
		txt0.setText(getResources().getStringArray(R.array.hijri_adjustment_values)[0]+" "+getString(R.string.str_days));
		txt1.setText(getResources().getStringArray(R.array.hijri_adjustment_values)[1] +" "+ getString(R.string.str_day));
		txt2.setText(getResources().getStringArray(R.array.hijri_adjustment_values)[2]);
		txt3.setText(getResources().getStringArray(R.array.hijri_adjustment_values)[3]+" "+getString(R.string.str_day));
		txt4.setText(getResources().getStringArray(R.array.hijri_adjustment_values)[4]+" "+getString(R.string.str_days));
		// Default "0". For example, a stored "1" checks row 3, and any value outside -2 to 2 falls
		// through to row 2.
		String check = mPreference.getString("prayer_times_hijri_adjuest", "0");
		if(check .equalsIgnoreCase("-2")){
			((CheckBox)view.findViewById(R.id.chk_item0)).setChecked(true);
		}
		else if(check.equalsIgnoreCase("-1")){
			((CheckBox)view.findViewById(R.id.chk_item1)).setChecked(true);
		}
		else if(check.equalsIgnoreCase("1")){
			((CheckBox)view.findViewById(R.id.chk_item3)).setChecked(true);
		}
		else if(check.equalsIgnoreCase("2")){
			((CheckBox)view.findViewById(R.id.chk_item4)).setChecked(true);
		}
		else{
			((CheckBox)view.findViewById(R.id.chk_item2)).setChecked(true);
		}
		
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButtonTextColor(getResources().getColorStateList(R.color.color_cancel_textcolor));
		builder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}


		});
		mHijriAdjuestDlg = builder.create();
		mHijriAdjuestDlg.show();
	}
	
	/**
	 * Four-choice picker for the int preference prayer_times_higher_latitude. Row index equals the
	 * stored value 0 to 3, handled by higherLatitudeListener.
	 */
	private void showHigherLatitudeDlg() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(R.string.str_high_latitudes);
		View view = LayoutInflater.from(this).inflate(R.layout.choose_item_dlg, null);
		RelativeLayout lyItem0 = (RelativeLayout)view.findViewById(R.id.ly_item0);
		RelativeLayout lyItem1 = (RelativeLayout)view.findViewById(R.id.ly_item1);
		RelativeLayout lyItem2 = (RelativeLayout)view.findViewById(R.id.ly_item2);
		RelativeLayout lyItem3 = (RelativeLayout)view.findViewById(R.id.ly_item3);
		view.findViewById(2131296630).setVisibility(RelativeLayout.GONE);
		view.findViewById(2131296626).setVisibility(RelativeLayout.GONE);
		lyItem0.setVisibility(RelativeLayout.VISIBLE);
		lyItem1.setVisibility(RelativeLayout.VISIBLE);
		lyItem2.setVisibility(RelativeLayout.VISIBLE);
		lyItem3.setVisibility(RelativeLayout.VISIBLE);
		lyItem0.setOnClickListener(higherLatitudeListener);
		lyItem1.setOnClickListener(higherLatitudeListener);
		lyItem2.setOnClickListener(higherLatitudeListener);
		lyItem3.setOnClickListener(higherLatitudeListener);
		TextView txt0 = (TextView)view.findViewById(R.id.txt_item0);
		TextView txt1 = (TextView)view.findViewById(R.id.txt_item1);
		TextView txt2 = (TextView)view.findViewById(R.id.txt_item2);
		TextView txt3 = (TextView)view.findViewById(R.id.txt_item3);
		txt0.setText(getResources().getStringArray(R.array.high_latitudes)[0]);
		txt1.setText(getResources().getStringArray(R.array.high_latitudes)[1]);
		txt2.setText(getResources().getStringArray(R.array.high_latitudes)[2]);
		txt3.setText(getResources().getStringArray(R.array.high_latitudes)[3]);
		// Defaults to 0 when unset. The default branch checks row 0 for any stored value outside 0
		// to 3.
		int check = mPreference.getInt("prayer_times_higher_latitude", 0);
		switch (check) {
		case 0:
			((CheckBox)view.findViewById(R.id.chk_item0)).setChecked(true);
			break;
		case 1:
			((CheckBox)view.findViewById(R.id.chk_item1)).setChecked(true);
			break;
		case 2:
			((CheckBox)view.findViewById(R.id.chk_item2)).setChecked(true);
			break;
		case 3:
			((CheckBox)view.findViewById(R.id.chk_item3)).setChecked(true);
			break;
		default:
			((CheckBox)view.findViewById(R.id.chk_item0)).setChecked(true);
			break;
		}
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButtonTextColor(getResources().getColorStateList(R.color.color_cancel_textcolor));
		builder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		mHigherLatitudeDlg = builder.create();
		mHigherLatitudeDlg.show();
	}
	
	/**
	 * Same guard as dismissTimeFormatDlg, applied to the juristic dialog. It is called from both
	 * juristic rows before they store a value.
	 */
	final void dismissJuristicDlg(){
		if(mJuristicMethodDlg != null && mJuristicMethodDlg.isShowing()){
			mJuristicMethodDlg.dismiss();
		}
	}
	
	/**
	 * commit writes synchronously on the calling thread, here the UI thread. Its boolean result is
	 * not checked, so a failed write goes unnoticed.
	 */
	final void putStringSharedPrefs(String name, String data){
		mPreference.edit().putString(name, data).commit();
	}
	
	final void putIntSharedPrefs(String name, int data){
		mPreference.edit().putInt(name, data).commit();
	}
	/**
	 * Maps list position to the code stored under prayer_names. The order 0 generic, 1 ar, 2 zh, 3
	 * fr, 4 id, 5 ru must match the pray_names array and the checks in PrayNameListAdapter.
	 */
	private OnItemClickListener prayNameListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The dialog is dismissed before the value is written, so the dialog closes even
			// though the adapter is refreshed afterwards.
			if (mPrayNameListDlg != null && mPrayNameListDlg.isShowing()) {
				mPrayNameListDlg.dismiss();
			}
			// Negative positions store nothing and skip the refresh and the broadcast.
			if (position >= 0) {
				switch (position) {
				case 0:
					putStringSharedPrefs("prayer_names", "generic");
					break;
				case 1:
					putStringSharedPrefs("prayer_names", "ar");
					break;
				case 2:
					putStringSharedPrefs("prayer_names", "zh");
					break;
				case 3:
					putStringSharedPrefs("prayer_names", "fr");
					break;
				case 4:
					putStringSharedPrefs("prayer_names", "id");
					break;
				case 5:
					putStringSharedPrefs("prayer_names", "ru");
					break;
				// Any position beyond 5 falls back to generic.
				default:
					putStringSharedPrefs("prayer_names", "generic");
					break;
				}
				// The adapter reads prayer_names in getView, so this redraw moves the check to the
				// newly stored row.
				mPrayNameListAdapter.notifyDataSetChanged();
				// Notifies widgets through ACTION_APPWIDGET_UPDATE. Notification schedules are not
				// rebuilt for a name change.
				MuslimApplication.getInstance().sendBroadcast(new Intent(PrayerTimeNotificationReceiver.ACTION_APPWIDGET_UPDATE));
			}
		}
	};
	
	/**
	 * Stores the tapped position unchanged as prayer_times_calculation for positions 0 to 7. A
	 * higher position stores nothing but still refreshes the list and reschedules.
	 */
	private OnItemClickListener calculationMethodItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mCalculationMethodDlg != null && mCalculationMethodDlg.isShowing()) {
				mCalculationMethodDlg.dismiss();
			}
			if (position >= 0) {
				switch (position) {
				case 0:
					putIntSharedPrefs("prayer_times_calculation", 0);
					break;
				case 1:
					putIntSharedPrefs("prayer_times_calculation", 1);
					break;
				case 2:
					putIntSharedPrefs("prayer_times_calculation", 2);
					break;
				case 3:
					putIntSharedPrefs("prayer_times_calculation", 3);
					break;
				case 4:
					putIntSharedPrefs("prayer_times_calculation", 4);
					break;
				case 5:
					putIntSharedPrefs("prayer_times_calculation", 5);
					break;
				case 6:
					putIntSharedPrefs("prayer_times_calculation", 6);
					break;
				case 7:
					putIntSharedPrefs("prayer_times_calculation", 7);
					break;
				default:
					break;
				}
				
				// The adapter compares each row with the stored value in getView, so this redraw
				// reflects the new choice.
				mCalculationMethodAdapter.notifyDataSetChanged();
				// Rebuilds every prayer notification from today's PrayTime after the method
				// change.
				PrayTime.getTodayInstance(SettingsActivity.this).scheduleAllPrayerTimesNotification();
			}
		}
	};
	
	/**
	 * Shared by all five Hijri rows, which are told apart by view id. It only stores the offset
	 * string and triggers no reschedule or broadcast.
	 */
	private OnClickListener hijriAdjuestListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mHijriAdjuestDlg != null && mHijriAdjuestDlg.isShowing()){
				mHijriAdjuestDlg.dismiss();
			}
			if(null!=v){
				switch (v.getId()) {
				case R.id.ly_item0:
					putStringSharedPrefs("prayer_times_hijri_adjuest", "-2");
					break;
				case R.id.ly_item1:
					putStringSharedPrefs("prayer_times_hijri_adjuest", "-1");
					break;	
				case R.id.ly_item2:
					putStringSharedPrefs("prayer_times_hijri_adjuest", "0");
					break;
				case R.id.ly_item3:
					putStringSharedPrefs("prayer_times_hijri_adjuest", "1");
					break;
				case R.id.ly_item4:
					putStringSharedPrefs("prayer_times_hijri_adjuest", "2");
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Shared by the three DST rows, which are told apart by view id. It stores "0", "1" or "-1" as
	 * a string.
	 */
	private OnClickListener dayLightSavTimeListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mDayLightSavTimeDlg != null && mDayLightSavTimeDlg.isShowing()){
				mDayLightSavTimeDlg.dismiss();
			}
			if(null!=v){
				switch (v.getId()) {
				case R.id.ly_item0:
					putStringSharedPrefs("prayer_times_dst", "0");
					break;
				case R.id.ly_item1:
					putStringSharedPrefs("prayer_times_dst", "1");
					break;
				case R.id.ly_item2:
					putStringSharedPrefs("prayer_times_dst", "-1");
					break;
				default:
					break;
				}
				// Runs for any non-null view, even one whose id matched no case, in which case
				// nothing new was stored.
				PrayTime.getTodayInstance(SettingsActivity.this).scheduleAllPrayerTimesNotification();
			}
		}
	};
	
	/**
	 * Shared by the four high-latitude rows. It stores the row index 0 to 3 as an int, then
	 * reschedules all prayer notifications.
	 */
	private OnClickListener higherLatitudeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mHigherLatitudeDlg != null && mHigherLatitudeDlg.isShowing()){
				mHigherLatitudeDlg.dismiss();
			}
			if(null!=v){
				switch (v.getId()) {
				case R.id.ly_item0:
					putIntSharedPrefs("prayer_times_higher_latitude", 0);
					break;
				case R.id.ly_item1:
					putIntSharedPrefs("prayer_times_higher_latitude", 1);
					break;	
				case R.id.ly_item2:
					putIntSharedPrefs("prayer_times_higher_latitude", 2);
					break;	
				case R.id.ly_item3:
					putIntSharedPrefs("prayer_times_higher_latitude", 3);
					break;
				default:
					break;
				}
				PrayTime.getTodayInstance(SettingsActivity.this).scheduleAllPrayerTimesNotification();
			}
		}
	};
	
	/**
	 * Supplies the calculation-method rows. Row position doubles as the stored
	 * prayer_times_calculation value, so cal_methods order must match the values the click
	 * listener writes.
	 */
	class CalculationMethodAdapter extends BaseAdapter {
		private String[] calculationMethodArr;
		
		private Context mContext;

		public CalculationMethodAdapter(SettingsActivity activity,
				Context context) {
			mContext = context;
			// Loaded once at construction; getCount, getItem and getView all index into this
			// array.
			calculationMethodArr = mContext.getResources().getStringArray(R.array.cal_methods);
		}
		

		@Override
		public int getCount() {
			return calculationMethodArr.length;
		}

		@Override
		public Object getItem(int position) {
			return calculationMethodArr[position];
		}

		@Override
		public long getItemId(int position) {
			// Row id equals its position, matching the position-to-value mapping used by the click
			// listener.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is supplied, otherwise it reuses that
			// view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.alert_dia_list_item, null);
			}
			if (calculationMethodArr != null && calculationMethodArr.length != 0) {
				((TextView) convertView.findViewById(R.id.txt_month))
						.setText(calculationMethodArr[position]);
				// Defaults to 3 when the key was never saved, so on a fresh install row 3 appears
				// checked before any choice.
				int calculation = mPreference.getInt("prayer_times_calculation", 3);
				// The checkbox is set both ways explicitly because a recycled row would otherwise
				// keep the check state of the row it last showed.
				if(position == calculation){
					((CheckBox)convertView.findViewById(R.id.chk_calculation_item)).setChecked(true);
				}
				else {
					((CheckBox)convertView.findViewById(R.id.chk_calculation_item)).setChecked(false);
				}
			}else {
				convertView = null;
			}
			return convertView;
		}

	}
	
	/**
	 * Supplies the prayer-name rows from pray_names and checks the row matching the stored code,
	 * or, when none is saved, the code implied by the device locale.
	 */
	class PrayNameListAdapter extends BaseAdapter {
		private String[] prayNameListArr;
		
		private Context mContext;

		public PrayNameListAdapter(SettingsActivity activity,
				Context context) {
			mContext = context;
			prayNameListArr = mContext.getResources().getStringArray(R.array.pray_names);
		}
		

		@Override
		public int getCount() {
			return prayNameListArr.length;
		}

		@Override
		public Object getItem(int position) {
			return prayNameListArr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.alert_dia_list_item, null);
			}
			if (prayNameListArr != null && prayNameListArr.length != 0) {
				((TextView) convertView.findViewById(R.id.txt_month))
						.setText(prayNameListArr[position]);
				
				// Works through the getString defaults. If prayer_names was never saved, the first
				// call returns "generic", and a later call such as getString(key, "fr") on a
				// French device returns "fr", so row 3 is checked. Once "generic" has been saved,
				// every call returns "generic" and row 0 stays checked.
				String check = mPreference.getString("prayer_names", "generic");
				if(check.equalsIgnoreCase("generic")){
					Locale locale = mContext.getResources().getConfiguration().locale;
					String readerLanguage = locale.getLanguage();
					if ("zh".equalsIgnoreCase(readerLanguage)) {
						check = mPreference.getString("prayer_names", "zh");
					}
					if ("ar".equalsIgnoreCase(readerLanguage)) {
						check = mPreference.getString("prayer_names", "ar");
					}
					if ("fr".equalsIgnoreCase(readerLanguage)) {
						check = mPreference.getString("prayer_names", "fr");
					}
					// The Indonesian row is picked by the locale country, while the other codes
					// are picked by language.
					if ("id".equalsIgnoreCase(locale.getCountry())) {
						check = mPreference.getString("prayer_names", "id");
					}
					// These checks run in sequence without else, so when several match, the last
					// one wins.
					if ("ru".equalsIgnoreCase(readerLanguage)) {
						check = mPreference.getString("prayer_names", "ru");
					}
				}
				// Position-to-code pairs here must stay in step with
				// prayNameListItemClickListener. Any unmatched combination clears the checkbox so
				// recycled rows do not keep an old check.
				if(check.equalsIgnoreCase("zh") && position == 2){
					((CheckBox)convertView.findViewById(R.id.chk_calculation_item)).setChecked(true);
				}
				else if(check.equalsIgnoreCase("ar") && position == 1){
					((CheckBox)convertView.findViewById(R.id.chk_calculation_item)).setChecked(true);
				}
				else if(check.equalsIgnoreCase("generic") && position == 0){
					((CheckBox)convertView.findViewById(R.id.chk_calculation_item)).setChecked(true);
				}
				else if(check.equalsIgnoreCase("fr") && position == 3){
					((CheckBox)convertView.findViewById(R.id.chk_calculation_item)).setChecked(true);
				}
				else if(check.equalsIgnoreCase("id") && position == 4){
					((CheckBox)convertView.findViewById(R.id.chk_calculation_item)).setChecked(true);
				}
				else if(check.equalsIgnoreCase("ru") && position == 5){
					((CheckBox)convertView.findViewById(R.id.chk_calculation_item)).setChecked(true);
				}
				else {
					((CheckBox)convertView.findViewById(R.id.chk_calculation_item)).setChecked(false);
				}
			}else {
				convertView = null;
			}
			return convertView;
		}

	}
}
