package com.lanverio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header and whose second child is the content. Dragging
 * up shrinks the header down to heightLimit times its full height; dragging down grows it back,
 * but only when the listener gives up the touch (the content is at its top).
 */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}

	/** Whether the content (second child) is scrolled to its top; set before the listener is asked. */
	public boolean mIsTop = true;

	private OnGiveUpTouchEventListener mListener;
	private float mHeightLimit = 0f;
	private int mOriginalHeight;
	private int mHeaderHeight;
	private float mLastY;
	private float mLastX;
	private final int mTouchSlop;

	public StickyLayout(Context context) {
		this(context, null);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHeightLimit(float limit) {
		mHeightLimit = limit;
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The full height is taken only once, at the first layout that has a header. Later layouts
		// after setHeaderHeight must not redefine it.
		if (mOriginalHeight == 0 && getChildCount() > 0) {
			mOriginalHeight = getChildAt(0).getMeasuredHeight();
			mHeaderHeight = mOriginalHeight;
		}
	}

	private int getHeaderHeight() {
		return mHeaderHeight;
	}

	private int getMinHeaderHeight() {
		// For example, 400 px with a limit of 0.25 gives 100 px. With the default limit of 0 the
		// header can collapse completely.
		return (int) (mOriginalHeight * mHeightLimit);
	}

	private void setHeaderHeight(int height) {
		if (getChildCount() == 0 || mOriginalHeight == 0) {
			return;
		}
		height = Math.max(getMinHeaderHeight(), Math.min(height, mOriginalHeight));
		mHeaderHeight = height;
		View header = getChildAt(0);
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastY;
			float dx = event.getX() - mLastX;
			// Ignores moves within the touch slop, mostly sideways moves, and any move before the
			// header has been measured.
			if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx) || mOriginalHeight == 0) {
				break;
			}
			// Dragging up is taken while the header can still shrink. mLastY is reset so that
			// onTouchEvent measures from this point and not from the down event.
			if (dy < 0 && getHeaderHeight() > getMinHeaderHeight()) {
				mLastY = event.getY();
				return true;
			}
			if (dy > 0 && getHeaderHeight() < mOriginalHeight) {
				View content = getChildCount() > 1 ? getChildAt(1) : null;
				// canScrollVertically(-1) is false when the content is at its top. This field is
				// set before the listener decides.
				mIsTop = content == null || !content.canScrollVertically(-1);
				if (mListener != null && mListener.giveUpTouchEvent(event)) {
					mLastY = event.getY();
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on down is what makes the following moves arrive here.
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Each move applies only the change since the last event. A positive delta (finger
			// moving down) grows the header.
			setHeaderHeight(getHeaderHeight() + (int) (event.getY() - mLastY));
			mLastY = event.getY();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
