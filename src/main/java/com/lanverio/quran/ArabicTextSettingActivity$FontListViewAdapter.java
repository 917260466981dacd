package com.lanverio.quran;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Draws the five font rows. Each row is checked only when its position equals the activity's
 * mSelectedFontIndex.
 */
class ArabicTextSettingActivity$FontListViewAdapter extends BaseAdapter {
	final ArabicTextSettingActivity mActivity;

	ArabicTextSettingActivity$FontListViewAdapter(ArabicTextSettingActivity activity) {
		super();
		mActivity = activity;
	}

	@Override
	public int getCount() {
		// This must match the activity's FONT_COUNT, which is also 5.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no backing object; a row is identified only by its position.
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

		// Row 0 shows the default font label. Row n shows the numbered label filled with n, for
		// example "2" for position 2.
		if(position == 0)
		{
			((TextView) convertView.findViewById(R.id.score)).setText(R.string.default_arabic_font);
		}
		else
		{
			((TextView) convertView.findViewById(R.id.score)).setText(mActivity.getString(R.string.arabic_font, "" + position));
		}
		
		// Set both states on every call, because a recycled convertView may still carry the check
		// from another row.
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
