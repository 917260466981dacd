package com.lanverio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.R;

/**
 * A ListView that asks for the next page when the user scrolls to its last row, showing a
 * "loading" footer until loadMoreDataEndState, or a "no more" footer after loadNoMoreDataState.
 * Scroll events and moving/idle changes go to the OnScrollState listener.
 */
public class CustomeListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void loadMoreDataStart();
	}

	public interface OnScrollState {
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void isOnScroll(boolean isOnScroll);
	}

	private OnLoadMoreListener mLoadMoreListener;
	private OnScrollState mScrollStateListener;
	private final TextView mFooterText;
	private int mScrollState = SCROLL_STATE_IDLE;
	private boolean mLoading;
	private boolean mNoMore;

	public CustomeListView(Context context) {
		this(context, null);
	}

	public CustomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout footer = new FrameLayout(context);
		mFooterText = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setVisibility(View.GONE);
		footer.addView(mFooterText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setOnscrollStateListener(OnScrollState listener) {
		mScrollStateListener = listener;
	}

	/** A page request has ended (with or without data): hide the footer and allow the next one. */
	public void loadMoreDataEndState() {
		mLoading = false;
		mNoMore = false;
		mFooterText.setVisibility(View.GONE);
	}

	/** The last request returned nothing: show the "no more" footer and stop asking. */
	public void loadNoMoreDataState() {
		mLoading = false;
		mNoMore = true;
		mFooterText.setText(R.string.view_list_no_more);
		mFooterText.setVisibility(View.VISIBLE);
	}

	private void checkLoadMore() {
		int total = getCount();
		int rows = total - getHeaderViewsCount() - getFooterViewsCount();
		if (mLoadMoreListener == null || mLoading || mNoMore || rows <= 0) {
			return;
		}
		if (getLastVisiblePosition() >= total - 1 - getFooterViewsCount()) {
			mLoading = true;
			mFooterText.setText(R.string.view_list_loading);
			mFooterText.setVisibility(View.VISIBLE);
			mLoadMoreListener.loadMoreDataStart();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollStateListener != null) {
			mScrollStateListener.isOnScroll(scrollState != SCROLL_STATE_IDLE);
		}
		checkLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollStateListener != null) {
			mScrollStateListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mScrollState != SCROLL_STATE_IDLE) {
			checkLoadMore();
		}
	}
}
