/*
 * Lets the user pick and preview the alarm sound of one prayer. onCreate fills a single-choice
 * list whose row index is the stored alarm id, checks the saved choice and binds the media
 * service. A row click saves its index unless it names an adhan file that is not downloaded. The
 * play button previews the checked row; the stop button and onDestroy stop playback.
 */
package com.lanverio.pray;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lanverio.BaseActivity;
import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.analytics.EAField;
import com.lanverio.mediaplay.PrayerTimeMediaManager;

/**
 * Alarm sound of one prayer (extra "prayer_times_name", 1 Fajr .. 6 Isha), stored as
 * prayer_times_alarmid_N: 0 silent, 1 notification sound, 2 built-in adhan, 3 and above a
 * downloaded adhan file of array_files_name.
 */
public class PrayTimesAlarmActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private SharedPreferences mPreference;
	private int mPrayer;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pray_times_alarm);
		mPreference = PreferenceManager.getDefaultSharedPreferences(this);
		// Fajr is used when the extra is missing.
		mPrayer = getIntent().getIntExtra("prayer_times_name", PrayActivity.PRAYER_TIMES_FAJR);
		setTitle(PrayTime.getPrayerNameResourceId(this, mPrayer));
		showBackBtn();
		hideRightBtn1();
		String[] files = getResources().getStringArray(R.array.array_files_name);
		String[] items = new String[files.length];
		String[] types = getResources().getStringArray(R.array.alarm_type);
		// The row count follows array_files_name; the first rows are labelled from alarm_type and
		// the rest with file names, e.g. 3 types and 5 files give types 0–2, then files 3 and 4.
		for (int i = 0; i < files.length; i++) {
			items[i] = i < types.length ? types[i] : files[i];
		}
		mListView = (ListView) findViewById(R.id.lv_alarm_pray_times);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The default is 0 (silent) for sunrise and 1 for the other prayers; the same default is
		// used on a refused click, so the checked row matches the stored value.
		mListView.setItemChecked(mPreference.getInt("prayer_times_alarmid_" + mPrayer,
				mPrayer == PrayActivity.PRAYER_TIMES_SUNRISE ? 0 : 1), true);
		mListView.setOnItemClickListener(this);
		findViewById(R.id.btn_adhan_play).setOnClickListener(this);
		findViewById(R.id.btn_adhan_stop).setOnClickListener(this);
		PrayerTimeMediaManager.getInstance(this).bindService();
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", EAField.VIEW_ADHANSETTINGS, null, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows above 2 are downloaded files; a missing file is refused and the check moves back to
		// the stored choice instead of the clicked row.
		if (position > 2 && !PrayTimesAlarmManager.getInstance(this).isFileDownLoad(position)) {
			Toast.makeText(this, R.string.adhan_file_none, Toast.LENGTH_SHORT).show();
			mListView.setItemChecked(mPreference.getInt("prayer_times_alarmid_" + mPrayer,
					mPrayer == PrayActivity.PRAYER_TIMES_SUNRISE ? 0 : 1), true);
			return;
		}
		// commit blocks until the value is written.
		mPreference.edit().putInt("prayer_times_alarmid_" + mPrayer, position).commit();
	}

	@Override
	public void onClick(View v) {
		PrayerTimeMediaManager manager = PrayerTimeMediaManager.getInstance(this);
		// Playback stops first, so a preview never overlaps an earlier one, and the stop button
		// needs no branch of its own.
		manager.stop(false);
		if (v.getId() == R.id.btn_adhan_play) {
			// Row 0 (silent), or no checked row (-1), plays nothing.
			int choice = mListView.getCheckedItemPosition();
			if (choice == 1) {
				manager.playDefaultRing(this, false);
			} else if (choice == 2) {
				manager.play(MuslimApplication.getInstance().getResources().openRawResourceFd(R.raw.adhan), false);
			} else if (choice > 2) {
				manager.play(PrayTimesAlarmManager.getInstance(this).getFileUri(mPrayer).getPath(), false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the preview so sound does not go on after the screen is closed.
		PrayerTimeMediaManager.getInstance(this).stop(false);
		super.onDestroy();
	}
}
