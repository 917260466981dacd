/*
 * Lets the user shift each of six prayer times by a signed number of minutes and saves each shift
 * in the default SharedPreferences. The main list shows each prayer name with its stored offset,
 * read from the key "prayer_times_adjuest_" plus a 1-based index. Tapping a row records that index
 * and opens a dialog that lists every value from -60 to +60 minutes. Picking a value commits it as
 * a string, reschedules all prayer notifications, closes the dialog and refreshes both lists. Both
 * adapters and the minute listener read the activity's fields directly instead of holding copies.
 */
package com.lanverio.pray;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.BaseActivity;
import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.view.MyAlertDialog;

public class AdjuestPrayTimesActivity extends BaseActivity implements OnItemClickListener{
	/**
	 * Main list of prayer names; its rows come from adjuestPrayNameTimesAdapter and its taps go to
	 * this activity's onItemClick.
	 */
	private ListView adjuestPrayNameTimesLv;
	/** 调校的时间*/
	adjuestPrayNameTimesAdapter adjuestPrayNameTimesAdapter;
	/** 调校的时间*/
	String[] adjuestTimeMinListArr = new String[120 + 1];
	/** 调校的时间*/
	AdjuestPrayTimeMinAdapter mAdjuestPrayTimeMinAdapter;
	/** 上下文对象*/
	Context mContext;
	/** 调校对话框*/
	MyAlertDialog mAdjuestDlg;
	/** 调校哪个祈祷时间的位置*/
	int mAdjuestPrayNamePosition;
	/** 调校时间的 SharedPreferences */
	SharedPreferences mPreference;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_adjuest_prayer_times);
		// One preferences instance is shared by both adapters and the minute listener, so a value
		// committed in the dialog is what the rows read when redrawn.
		mPreference =  PreferenceManager.getDefaultSharedPreferences(this);
		// Must be set before the adapter below is built, because that constructor reads
		// activity.mContext.
		mContext = this;
		adjuestPrayNameTimesLv = (ListView) findViewById(R.id.listview_adjuest_times);
		adjuestPrayNameTimesAdapter = new adjuestPrayNameTimesAdapter(this);
		adjuestPrayNameTimesLv.setAdapter(adjuestPrayNameTimesAdapter);
		adjuestPrayNameTimesLv.setOnItemClickListener(this);
		initTitleMenu();
	}
	/**
	 * 初始化标题的内容
	 */
	private void initTitleMenu() {
		setTitle(R.string.menu_pray_times_adjuest);
		showBackBtn();
		hideRightBtn1();
		hideRightBtn2();
		hideRightBtn3();
		
	}
	/**
	 * 祈祷时间适配器
	 */
	class adjuestPrayNameTimesAdapter extends BaseAdapter{
		/** 上下文对象*/
		private AdjuestPrayTimesActivity activity;
		/** 祈祷的名称*/
		private String[] mAdjuestPrayTimesArr ;
		public adjuestPrayNameTimesAdapter(AdjuestPrayTimesActivity activity) {
			this.activity = activity;
			// The list is fixed at six rows, and prayer numbers 1 to 6 are passed, which matches
			// the 1-based key suffix used in getView and onItemClick.
			mAdjuestPrayTimesArr = new String[6];
			for(int i = 0 ; i < 6 ; i ++){
				int id = PrayTime.getPrayerNameResourceId(activity.mContext, i + 1);
				mAdjuestPrayTimesArr[i] = MuslimApplication.getInstance().getResources().getString(id);
			}
		}

		@Override
		public int getCount() {
			return mAdjuestPrayTimesArr.length;
		}

		@Override
		public Object getItem(int position) {
			return mAdjuestPrayTimesArr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows the prayer name plus the offset read from key position + 1; for
			// example row 0 reads "prayer_times_adjuest_1" and shows "0" with the minute label
			// when nothing is stored yet.
			if(convertView == null){
				convertView = LayoutInflater.from(activity.mContext).inflate(R.layout.layout_adjuest_pray_time_name_item,null);
			}
			if (mAdjuestPrayTimesArr == null || mAdjuestPrayTimesArr.length == 0) {
				convertView = null;
				return convertView;
			}
			((TextView)convertView.findViewById(R.id.tv_prayer_names)).setText(mAdjuestPrayTimesArr[position]);
			((TextView)convertView.findViewById(R.id.tv_prayers_time)).setText(activity.mPreference.getString("prayer_times_adjuest_" + (position + 1),"0") + " " +activity.getString(R.string.minute));
			return convertView;
		}
	}
	/**
	 * 条目点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored 1-based so it equals the key suffix that getView uses for the same row.
		mAdjuestPrayNamePosition = position + 1;
		showAdjuestDlg();
	}
	/**
	 * 显示调校时间的对话框
	 */
	private void showAdjuestDlg() {
		// Skips building the dialog once the activity is closing, so nothing is shown on a
		// finishing window.
		if (isFinishing()) {
			return;
		}
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(R.string.adjuest_time_min);
		View content = LayoutInflater.from(this).inflate(R.layout.layout_adjuest_time_min_content_list, null);
		ListView adjuestPrayTimesLv = (ListView) content.findViewById(R.id.lv_adjuest_times_list);
		// A new adapter is made for every dialog, and its constructor refills
		// adjuestTimeMinListArr each time.
		mAdjuestPrayTimeMinAdapter = new AdjuestPrayTimeMinAdapter(this);
		adjuestPrayTimesLv.setAdapter(mAdjuestPrayTimeMinAdapter);
		adjuestPrayTimesLv.setOnItemClickListener(prayTimeMinItemClickListener);
		// Fallback scroll position when no entry matches the stored value. Index i holds the value
		// i - 60, so a stored "0" selects index 60.
		int adjuestSelPosition = 56;
		// The stored offset for the tapped prayer, or "0" if it was never set.
		String adjuestTime = mPreference.getString("prayer_times_adjuest_" + mAdjuestPrayNamePosition ,"0");
		// Reads adjuestTimeMinListArr, which is filled only by the adapter constructor above,
		// so this loop must stay after that line.
		for(int i = 0 ; i < adjuestTimeMinListArr.length ; i ++){
			// Cuts each label at the minute text, so "-5" followed by the label becomes "-5". The
			// match is by string, so stored values must keep the form written by the minute
			// listener.
			String adjuestPrayerTime = adjuestTimeMinListArr[i].substring(0, adjuestTimeMinListArr[i].indexOf(getString(R.string.minute)));
			if(adjuestTime.equalsIgnoreCase(adjuestPrayerTime)){
				adjuestSelPosition = i;
			}
		}
		// Scrolls the list to the entry that matches the current offset.
		adjuestPrayTimesLv.setSelection(adjuestSelPosition);
		builder.setView(content);
		builder.setCancelable(true);
		builder.setPositiveButtonTextColor(getResources().getColorStateList(R.color.record_dlg_selected_text_color));
		// The button only closes the dialog; a value is saved only by tapping a list entry.
		builder.setPositiveButton(R.string.close_alarm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		// Kept in a field so the minute listener can dismiss it after a pick.
		mAdjuestDlg = builder.create();
		mAdjuestDlg.show();
	}
	
	class AdjuestPrayTimeMinAdapter extends BaseAdapter{

		/** 上下文对象*/
		private AdjuestPrayTimesActivity activity;
		public AdjuestPrayTimeMinAdapter(AdjuestPrayTimesActivity activity) {
			this.activity = activity;
			// The minute text is appended with no separator, which is what the indexOf cuts rely
			// on.
			String minText = activity.mContext.getString(R.string.minute);
			int index = 0;
			// Writes 121 labels, -60 through 60, into indexes 0 to 120, which exactly fills the
			// 120 + 1 array.
			for(int i = -60 ; i < 60 + 1 ; i ++){
				activity.adjuestTimeMinListArr[index ++]= String.valueOf(i) + minText;
			}
		}

		@Override
		public int getCount() {
			return activity.adjuestTimeMinListArr.length;
		}

		@Override
		public Object getItem(int position) {
			return activity.adjuestTimeMinListArr[position] ;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(activity.mContext).inflate(R.layout.layout_adjuest_pray_time_content_item,null);
			}
			if (activity.adjuestTimeMinListArr == null || activity.adjuestTimeMinListArr.length == 0) {
				convertView = null;
				return convertView;
			}
			((TextView)convertView.findViewById(R.id.gender_text)).setText(activity.adjuestTimeMinListArr[position]);
			// The preference is re-read for every row, so after a commit and notifyDataSetChanged
			// the tick moves to the newly stored value.
			String adjuestTime = activity.mPreference.getString("prayer_times_adjuest_" + activity.mAdjuestPrayNamePosition ,"0");
			String adjuestPrayerTime = activity.adjuestTimeMinListArr[position].substring(0, activity.adjuestTimeMinListArr[position].indexOf(activity.getString(R.string.minute)));
			if(adjuestTime.equalsIgnoreCase(adjuestPrayerTime)){
				((CheckBox)convertView.findViewById(R.id.gender_selected_checkbox)).setChecked(true);
			}else{
				((CheckBox)convertView.findViewById(R.id.gender_selected_checkbox)).setChecked(false);
			}
			return convertView;
		}
	
	}
	/** 调整分钟数点击监听器*/
	private OnItemClickListener prayTimeMinItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Acts only on a real list position.
			if (position >= 0) {
				// Uses the same label cut as the display, so the saved string is a plain signed
				// number such as "-5".
				String adjuestTime = adjuestTimeMinListArr[position].substring(0, adjuestTimeMinListArr[position].indexOf(getString(R.string.minute)));
				// The key suffix is the 1-based index set in onItemClick, so the matching row of
				// the main list picks up this value.
				mPreference.edit().putString("prayer_times_adjuest_" + mAdjuestPrayNamePosition,adjuestTime).commit();
				// Rescheduled after the commit, so the alarms use the new offset.
				PrayTime.getTodayInstance(AdjuestPrayTimesActivity.this).scheduleAllPrayerTimesNotification();
				// The main list is refreshed only when the dialog was still open, and the refresh
				// redraws the new offset in its row.
				if (mAdjuestDlg != null && mAdjuestDlg.isShowing()) {
					mAdjuestDlg.dismiss();
					adjuestPrayNameTimesAdapter.notifyDataSetChanged();
				}
				// Redraws the minute rows so the tick follows the saved value if the dialog is
				// still visible.
				mAdjuestPrayTimeMinAdapter.notifyDataSetChanged();
			}
		}
	};
}
