/*
 * Supplies the rows of the reader list from ReadActivity's aya list, reading and writing the
 * activity's fields directly instead of keeping data of its own. Row 0 of every sura except 1 and
 * 9 is a title row, backed by the blank entry that loadSura inserts. Every other row shows a
 * bookmark icon, the shaped Arabic text with its aya-number mark, and the numbered translation.
 * The body font sizes are measured from the first aya row drawn and stored on the activity, where
 * adjustFont later rescales them.
 */
package com.lanverio.quran;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanverio.R;
import com.lanverio.arabic.ArabicUtilities;
import com.lanverio.sharedpreference.QuranSharedPref;
import com.lanverio.utils.Logger;

class AyaListViewAdapter extends BaseAdapter {
    final ReadActivity activity;

    AyaListViewAdapter(ReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Before the first load the list may be null, so the list shows no rows instead of
        // failing.
        return activity.mAyaList != null ? activity.mAyaList.size() : 0;
    }

    @Override
    public Aya getItem(int position) {
        // Returns null when the list is missing or the position is past its end.
        return activity.mAyaList != null && activity.mAyaList.size() > position ? activity.mAyaList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id refers to a different aya once another sura
        // is loaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row view is reused, so every visibility, text, size and background below is
        // set again on each call rather than only after inflating.
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.quran_list, parent, false);
        }
        Aya aya = null;
        if (activity.mAyaList.size() > position) {
            aya = activity.mAyaList.get(position);
        }
        // Row 0 is the title row only when a blank placeholder was inserted there, which loadSura
        // does for every sura except 1 and 9. In suras 1 and 9, row 0 is aya 1 and is drawn like
        // any other aya.
        if (position == 0 && activity.mSuraId != 1 && activity.mSuraId != 9) {
            view.findViewById(R.id.sura_item_title).setVisibility(View.VISIBLE);

            view.findViewById(R.id.aya_item).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.aya_item).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sura_item_title).setVisibility(View.GONE);
            if (aya != null) {
                boolean isBookmark = activity.isBookmark(aya.getAyaId());
                if (isBookmark) {
                    ((ImageView) view.findViewById(R.id.ic_bookmark)).setImageResource(R.drawable.ic_bookmark);
                } else {
                    ((ImageView) view.findViewById(R.id.ic_bookmark)).setImageDrawable(null);
                }
                TextView mTextArabic = (TextView) view.findViewById(R.id.arabic_text);
                TextView mTextTranslation = (TextView) view.findViewById(R.id.translation_text);
                // A size of 0 means nothing has been measured yet. The layout's own pixel sizes
                // are read from this first row and multiplied by 1.5 when the size type is 1, so
                // 20 px becomes 30 px. Later rows reuse the stored values.
                if (activity.mArabicFontSize == 0) {
                    activity.mArabicFontSize = mTextArabic.getTextSize();
                    activity.mTranslationFontSize = mTextTranslation.getTextSize();
                    if (QuranSharedPref.getInstanse(activity.getApplicationContext()).getFontSizeType() == 1) {
                        activity.mArabicFontSize = activity.mArabicFontSize * 1.5f;
                        activity.mTranslationFontSize = activity.mTranslationFontSize
                                * 1.5f;
                    }

                    Logger.d("ReadActivity",
                            "mArabicFontSize = " + activity.mArabicFontSize + ",mLastFontSize=" + activity.mLastFontSize
                                    + ",size="
                                    + QuranSharedPref.getInstanse(activity.getApplicationContext()).getFontSizeType());
                }
                // Pixel units match getTextSize, which reports pixels. Setting the stored value in
                // sp would scale it a second time.
                mTextArabic.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.mArabicFontSize);
                mTextArabic.setTypeface(activity.mArabicText.arabicFont());
                String arabic = aya.getArabicContent();
                if (!TextUtils.isEmpty(arabic)) {
                    mTextArabic.setVisibility(View.VISIBLE);
                    if ((activity.mSuraId == 38 && aya.getAyaId() == 1)
                            || (activity.mSuraId == 68 && aya.getAyaId() == 1)) {
                        // exception for specific sura: the first four characters stay outside the shaped text
                        String rest = arabic.substring(4, arabic.length());
                        String prefix = arabic.substring(0, 4);
                        // The text comes first (%2$s), followed by a space, the aya number inside
                        // the ornate parenthesis pair U+FD3F and U+FD3E, and a right-to-left mark.
                        arabic = String.format("%2$s \ufd3f%1$s\ufd3e\u200f",
                                ArabicUtilities.getArabicNumberString(aya.getAyaId()), rest);
                        // Shapes the whole string for display, including the number mark.
                        arabic = activity.mArabicText.arabicString(arabic, true);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            // Above API 10 the last character of the shaped result is cut off.
                            arabic = arabic.substring(0, arabic.length() - 1);
                        }
                        // The four characters that were split off are put back in front, unshaped.
                        arabic = prefix + arabic;
                    } else {
                        // The same layout is used for every other aya: text, space, then the
                        // number from ArabicUtilities inside the ornate parentheses.
                        arabic = String.format("%2$s \ufd3f%1$s\ufd3e\u200f",
                                ArabicUtilities.getArabicNumberString(aya.getAyaId()), arabic);
                        arabic = activity.mArabicText.arabicString(arabic, true);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            arabic = arabic.substring(0, arabic.length() - 1);
                        }
                    }
                    mTextArabic.setText(arabic);
                    mTextArabic.setLineSpacing(0, 1.4f);
                } else {
                    mTextArabic.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(aya.getTranslationContent())) {
                    mTextTranslation.setVisibility(View.GONE);
                } else {
                    mTextTranslation.setVisibility(View.VISIBLE);
                    mTextTranslation.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.mTranslationFontSize);
                    // The translation gets the aya id and a dot in front, for example "5."
                    // followed by the text.
                    mTextTranslation.setText(aya.getAyaId() + "." + aya.getTranslationContent());
                }
            }
        }

        // This also runs for the title row, because its blank entry is not null. The selected
        // state is set by ReadActivity.setItemSelect; unselected rows go back to the pressable
        // selector.
        if (aya != null) {
            if (aya.getSelect()) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.play_item_select));
            } else {
                view.setBackgroundResource(R.drawable.quran_list_selector);
            }
        }
        return view;
    }

}
