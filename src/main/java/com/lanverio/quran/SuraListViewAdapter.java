/*
 * Supplies one row per sura for SuraFragment's list. It reads the fragment's mSurasList on every
 * call, so a list replaced by the handler is picked up after notifyDataSetChanged. Each row shows
 * its position plus one, the transliterated name, and the Arabic name styled through
 * QuranActivity's shared ArabicText. It also shows an entry from the quran_page_name_bg array
 * followed by the aya count.
 */
package com.lanverio.quran;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanverio.R;

class SuraListViewAdapter extends BaseAdapter{
	final SuraFragment fragment;
	
	public SuraListViewAdapter(SuraFragment surasFragment){
		this.fragment=surasFragment;
	}

	@Override
	public int getCount() {
		return fragment.mSurasList.size();
	}

	@Override
	public Sura getItem(int position) {
		return fragment.mSurasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Sura sura=fragment.mSurasList.get(position);
		// A null entry gives the id -1; otherwise the sura id is used.
		return (sura!=null)?sura.getSuraId():-1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every text in it is set again below.
		if (convertView == null) {
			convertView =fragment.mActivity.getLayoutInflater().inflate(R.layout.quran_content_item_entry_custom, parent, false);
		}
		Sura sura=fragment.mSurasList.get(position);
		TextView mNum=(TextView) convertView.findViewById(R.id.mSUraIndex);
		// Numbering follows the list position, not the sura id, so row 0 shows "1.".
		mNum.setText((position+1)+".");
		TextView mEnglishName=(TextView) convertView.findViewById(R.id.mEnglishName);
		mEnglishName.setText(sura.getNameTransliteration());
		TextView mArabicName=(TextView) convertView.findViewById(R.id.mArabicName);
		mArabicName.setTypeface(QuranActivity.mArabicText.arabicFont());
		mArabicName.setText(QuranActivity.mArabicText.arabicString(sura.getNameArabic(), false));
		TextView mTotalPage=(TextView) convertView.findViewById(R.id.mTotalPage);
		// The string array is fetched from resources each time a row is bound.
		String[] meanings=fragment.mActivity.getResources().getStringArray(R.array.quran_page_name_bg);
		// The array is indexed by sura id minus 1, so ids are expected to start at 1. For example,
		// sura 2 reads meanings[1].
		String meaning=meanings[sura.getSuraId()-1];
		// For a sura with 7 ayas, the text is the meaning followed by " (7)".
		if(meaning!=null){
			mTotalPage.setText(meaning+" ("+sura.getAyaCount()+")");
		}
        return convertView;
	}
}
