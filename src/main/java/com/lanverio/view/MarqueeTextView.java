package com.lanverio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls (marquee) even when the view has no focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/** Sets the text of the given view and (re)starts its marquee. */
	public void setText(CharSequence text, TextView view) {
		view.setText(text);
		view.setSelected(true);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
