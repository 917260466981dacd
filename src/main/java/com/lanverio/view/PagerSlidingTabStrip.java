package com.lanverio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs bound to a ViewPager: one tab per page (titled by the adapter's page title),
 * a coloured indicator under the current page, and a tap on a tab moves the pager there. The strip
 * installs its own page listener on the pager and forwards every event to the listener given by
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegate;

	private int mScrollPosition;
	private float mScrollOffset;
	private int mSelectedPosition;

	private boolean mShouldExpand;
	private int mTextColor = 0xFF666666;
	private int mSelectTextColor = 0xFF000000;
	private int mIndicatorColor = 0xFF2E7D32;
	private int mDividerColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mDividerPadding;
	private final int mTabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = context.getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * density);
		mDividerPadding = (int) (12 * density);
		mTabPadding = (int) (16 * density);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegate = listener;
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(new PageListener());
		mSelectedPosition = pager.getCurrentItem();
		mScrollPosition = mSelectedPosition;
		mScrollOffset = 0f;
		mTabsContainer.removeAllViews();
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		updateTabs();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		mTabsContainer.addView(tab);
	}

	private void updateTabs() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setLayoutParams(mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setTextColor(i == mSelectedPosition ? mSelectTextColor : mTextColor);
		}
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabs();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		updateTabs();
	}

	public void setTabSelectTextColor(int color) {
		mSelectTextColor = color;
		updateTabs();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		mIndicatorHeight = px;
		invalidate();
	}

	public void setDividerPadding(int px) {
		mDividerPadding = px;
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		View child = mTabsContainer.getChildAt(position);
		if (child != null) {
			scrollTo(child.getLeft() + offset - (getWidth() - child.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		mPaint.setColor(mDividerColor);
		for (int i = 0; i < count - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight(), mDividerPadding, tab.getRight() + 1, height - mDividerPadding, mPaint);
		}
		View current = mTabsContainer.getChildAt(Math.min(mScrollPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		if (mScrollOffset > 0f && mScrollPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mScrollPosition + 1);
			left += (next.getLeft() - left) * mScrollOffset;
			right += (next.getRight() - right) * mScrollOffset;
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mScrollPosition = position;
			mScrollOffset = positionOffset;
			View child = mTabsContainer.getChildAt(position);
			if (child != null) {
				scrollToChild(position, (int) (positionOffset * child.getWidth()));
			}
			invalidate();
			if (mDelegate != null) {
				mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabs();
			if (mDelegate != null) {
				mDelegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mScrollPosition = mPager.getCurrentItem();
				mScrollOffset = 0f;
				scrollToChild(mScrollPosition, 0);
				invalidate();
			}
			if (mDelegate != null) {
				mDelegate.onPageScrollStateChanged(state);
			}
		}
	}
}
