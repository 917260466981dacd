/*
 * Keeps an activity's content view sized to the part of the window that is actually visible, so
 * the on-screen keyboard shrinks the layout instead of pushing it. The constructor hooks a global
 * layout listener onto the first child of the content frame. On each layout pass the listener
 * measures the visible display frame and, when that height has changed, sets the child's layout
 * height and requests a new layout.
 */
package com.lanverio.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 虚拟键盘不顶UI
 */
public class SoftInputUtils {
	/**
	 * Call this only after the content view is set, because the constructor reads the first child
	 * of the content frame. The instance stays alive through the listener it registers.
	 */
	public static void assistActivity(Activity activity) {
		new SoftInputUtils(activity);
	}

	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always applies a height.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	private SoftInputUtils(Activity activity) {
		FrameLayout content = (FrameLayout) activity
				.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
				.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// Example: root height 1920 and visible height 1100 give a difference of 820, which is
			// above 480, so the height becomes 1100. Visible height 1850 gives a difference of 70,
			// so the height becomes the full 1920.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// keyboard probably just became visible
				frameLayoutParams.height = usableHeightSansKeyboard
						- heightDifference;
			} else {
				// keyboard probably just became hidden
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Height of the window area not covered by system bars or the keyboard.
		return (r.bottom - r.top);
	}
}
