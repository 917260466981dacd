package com.lanverio.quran;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class JuzFragment$JuzListViewAdapter extends BaseAdapter {
	final JuzFragment mFragment;

	JuzFragment$JuzListViewAdapter(JuzFragment fragment) {
		super();
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		return mFragment.mJuzsList.size();
	}

	@Override
	public JuzInfo getItem(int position) {
		return mFragment.mJuzsList.get(position);
	}

	/**
	 * The id is the juz id, or -1 for a null entry.
	 */
	@Override
	public long getItemId(int position) {
		JuzInfo info = mFragment.mJuzsList.get(position);
		return (info != null) ? info.getJuzId() : -1L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns convertView unchanged, which is null for a new row.
		return convertView;
	}
}
