/*
 * Builds styled text from plain strings: an image in place of each occurrence of a marker, an
 * image over the first character, a coloured range, bold-looking labels before colons, or a
 * coloured and resized key. Each method copies its input into a new spannable and returns it. No
 * state is kept between calls.
 */
package com.lanverio.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

public class SpannableUtil {
	public static Spannable getDrawableText(Drawable draw, String str,
			String replace) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(str);
		ImageSpan[] span = spannable.getSpans(0, spannable.length(),
				ImageSpan.class);
		for (ImageSpan imageSpan : span) {
			spannable.removeSpan(imageSpan);
		}
		// Scans left to right. On a match it spans the marker with the drawable and jumps past it,
		// so matches never overlap. For example, marker "::" in ":::" spans only indices 0 to 2.
		for (int i = 0; i < spannable.length(); i++) {
			if ((i + replace.length()) <= spannable.length()) {
				CharSequence charSequence = spannable.subSequence(i,
						(i + replace.length()));
				if (charSequence.toString().equals(replace)) {
					// Bounds are set to the drawable's intrinsic size so the ImageSpan has a size
					// to draw. The same Drawable instance backs every span.
					draw.setBounds(0, 0, draw.getIntrinsicWidth(),
							draw.getIntrinsicHeight());
					ImageSpan imageSpan = new ImageSpan(draw, ImageSpan.ALIGN_BASELINE);
					spannable.setSpan(imageSpan, i, i + replace.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					i = i + replace.length() - 1;
				}
			}
		}
		return spannable;
	}

	/**
	 * The image covers the first character of str, so str needs at least one character. That
	 * character stays in the text but is drawn as the image.
	 */
	public static Spannable addDrawable(String str, Drawable draw) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(str);
		draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(draw, ImageSpan.ALIGN_BASELINE);
		spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Colours the characters from index 0 up to endpos, with endpos excluded.
	 */
	public static Spannable getPrefixColorText(String str, int endpos, int color) {
		int startpos = 0;
		return getSpanColorText(str, startpos, endpos, color);
	}

	public static Spannable getSpanColorText(String str, int startpos, int endpos,
			int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(color), startpos, endpos,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;

	}

	/**
	 * Styles each line's label, up to and including its first colon, in 15sp black and leaves the
	 * value untouched. For "Name:Tom\nAge:5" it styles 0 to 5 ("Name:") and, after the newline at
	 * 8, 9 to 13 ("Age:").
	 */
	public static Spannable DlgMsgformat(String str) {
		int iStartPos;
		Spannable span = new SpannableString(str);
		int iCont;
		iStartPos = 0;
		iCont = str.indexOf(":", iStartPos) + 1;
		// Stops when a line has no colon (iCont is 0) or the colon is the string's last character.
		while (iCont < str.length() && iCont > 0) {
			span.setSpan(new AbsoluteSizeSpan(15, true), iStartPos, iCont,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.BLACK), iStartPos,
					iCont, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			iStartPos = str.indexOf("\n", iCont + 1);
			if (iStartPos > 0) {
				iStartPos++;
				iCont = str.indexOf(":", iStartPos) + 1;
			} else {
				break;
			}
		}
		return span;
	}
	
	/**
	 * Returns null for null or empty str. Otherwise it colours and sizes, in dip, only the first
	 * occurrence of key, which must occur in str.
	 */
	public static SpannableStringBuilder getFormatString(String str , String key ,int size,int color){
		SpannableStringBuilder builder = null;
		if(str==null||str.length()==0){
			return builder;
		}
		builder = new SpannableStringBuilder(str);
		int pos = str.indexOf(key);
		builder.setSpan(new ForegroundColorSpan(color), pos, pos+key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(size, true), pos, pos+key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}
}
