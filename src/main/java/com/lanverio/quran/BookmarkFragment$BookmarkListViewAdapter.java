package com.lanverio.quran;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanverio.arabic.ArabicUtilities;
import com.lanverio.sharedpreference.QuranSharedPref;

import java.util.ArrayList;

/**
 * Adapter for the bookmark list. Its count is the bookmarks plus one for the last-read row.
 */
class BookmarkFragment$BookmarkListViewAdapter extends BaseAdapter {
	final BookmarkFragment mFragment;
	public ArrayList<Sura> mSuraList;

	public BookmarkFragment$BookmarkListViewAdapter(BookmarkFragment fragment, ArrayList suraList) {
		super();
		mFragment = fragment;
		mSuraList = suraList;
		// Fill in the sura names once, at construction. Each sura id must be between 1 and the
		// list size, or get throws.
		for (Bookmark bm : fragment.mBookmarksList) {
			int id = bm.getSuraId();
			Sura sura = mSuraList.get(id - 1);
			bm.setSuraName(sura.getNameTransliteration());
			bm.setSuraNameArabic(sura.getNameArabic());
		}
	}

	@Override
	public int getCount() {
		return mFragment.mBookmarksList.size() + 1;
	}

	@Override
	public Bookmark getItem(int position) {
		Bookmark c = null;
		if (position > 0) {
			c = mFragment.mBookmarksList.get(position - 1);
		}
		return c;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mFragment.mActivity.getLayoutInflater().inflate(R.layout.surarow, parent, false);
		}
		ImageView icon;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		int suraIndex = 0;
		icon = (ImageView) convertView.findViewById(R.id.icon);
		tv1 = (TextView) convertView.findViewById(R.id.text1);
		tv2 = (TextView) convertView.findViewById(R.id.text2);
		tv3 = (TextView) convertView.findViewById(R.id.arabicText);
		// Set the Arabic typeface on every bind so the views pick up a font change.
		tv3.setTypeface(QuranActivity.mArabicText.arabicFont());
		tv4 = (TextView) convertView.findViewById(R.id.arabicNumber);
		tv4.setTypeface(QuranActivity.mArabicText.arabicFont());

		if (position == 0) {
			suraIndex = QuranSharedPref.getInstanse(mFragment.mActivity.getApplicationContext())
					.getLastReadingPositionSura();
			// A stored sura of 0 means nothing has been read yet, so show sura 1 instead of
			// reading index -1.
			if (suraIndex == 0) {
				suraIndex++;
			}
			icon.setVisibility(View.INVISIBLE);
			tv1.setText(R.string.last_read_mark);
			tv2.setVisibility(View.GONE);
			// The size check keeps the index in range when the sura list is shorter than the
			// stored id.
			if (mSuraList != null && mSuraList.size() >= suraIndex) {
				tv3.setText(QuranActivity.mArabicText.arabicString(mSuraList.get(suraIndex - 1).getNameArabic(), false));
				tv4.setText(mSuraList.get(suraIndex - 1).getNameTransliteration());
			}
		} else {
			Bookmark b = mFragment.mBookmarksList.get(position - 1);
			// Restore the visibility here, because a recycled row 0 had the icon and tv2 hidden.
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.icon);
			tv2.setVisibility(View.VISIBLE);
			tv1.setText(b.getSuraName());
			tv3.setText(QuranActivity.mArabicText.arabicString(b.getSuraNameArabic(), false));
			tv2.setText(mFragment.mActivity.getResources().getString(R.string.aya_num_prefix, b.getAyaId()));
			tv4.setText(QuranActivity.mArabicText.arabicString(ArabicUtilities.getArabicNumberString(b.getAyaId()), false));
		}

		return convertView;
	}
}
