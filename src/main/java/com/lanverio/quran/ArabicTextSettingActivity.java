/*
 * Lets the user pick one of five Arabic font options from a list with a checkbox on each row. The
 * chosen index is read from shared preferences when the screen is created and changed only in
 * memory on each tap. It is written back in onPause, and the shared ArabicText helper then resets
 * its font.
 */
package com.lanverio.quran;

import com.lanverio.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanverio.BaseActivity;
import com.lanverio.arabic.ArabicText;
import com.lanverio.sharedpreference.QuranSharedPref;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

public class ArabicTextSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ListView mListView;
	/**
	 * The adapter is built at field initialisation with this activity. On every getView it reads
	 * FONT_COUNT and mSelectedFontIndex straight from the activity, so it needs no data of its
	 * own.
	 */
	private FontListViewAdapter mAdpter = new FontListViewAdapter(this);
	/**
	 * Index 0 is the default font and 1 to 4 are the numbered fonts. The value reaches shared
	 * preferences only in onPause.
	 */
	int mSelectedFontIndex;	
	private final int FONT_COUNT = 5;	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arabic_text_setting);
		mSelectedFontIndex = QuranSharedPref.getInstanse(getApplicationContext()).getSelectedIndex();
		initView();				
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here, instead of on each tap, stores the choice whenever the screen leaves the
		// foreground, whether through the back button or any other way. The index is written
		// before resetArabicFont is called.
		QuranSharedPref.getInstanse(getApplicationContext()).putSelectedIndex(mSelectedFontIndex);
		ArabicText.getInstance(getApplicationContext()).resetArabicFont();
	}
	
	private void initView(){	
		mListView = (ListView) findViewById(2131296311);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdpter);
		mAdpter.notifyDataSetChanged();
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is used directly as the font index. Notifying the adapter redraws
		// every row, so only the tapped row ends up checked.
		mSelectedFontIndex = position;
		mAdpter.notifyDataSetChanged();
	}

	static class FontListViewAdapter extends BaseAdapter {
		final ArabicTextSettingActivity mActivity;

		FontListViewAdapter(ArabicTextSettingActivity activity) {
			super();
			mActivity = activity;
		}

		@Override
		public int getCount() {
			return mActivity.FONT_COUNT;
		}

		@Override
		public Object getItem(int position) {
			// Rows have no item objects; each row is described only by its position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.scoreitem, parent, false);
			}

			// Row 0 shows the default label. Any other row formats its own position into
			// arabic_font, so position 3 passes "3".
			if(position == 0)
			{
				((TextView) convertView.findViewById(R.id.score)).setText(R.string.default_arabic_font);
			}
			else
			{
				((TextView) convertView.findViewById(R.id.score)).setText(mActivity.getString(R.string.arabic_font, "" + position));
			}
		
			// The checkbox is set in both branches because rows are recycled. Without the else
			// branch, a reused row could keep the check from its previous position.
			if(mActivity.mSelectedFontIndex == position)
			{
				((CheckBox) convertView.findViewById(R.id.repeatnum)).setChecked(true);
			}
			else
			{
				((CheckBox) convertView.findViewById(R.id.repeatnum)).setChecked(false);
			}
			return convertView;
		}
	}
}
