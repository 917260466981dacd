/*
 * Shows a list of cards as rows of three square images and hands each cell's card index to a click
 * listener through the cell's tag. getCount and setAllImage both split the shared card list into
 * groups of three, so row n covers indices 3n to 3n+2. getView inflates a row once, sizes its
 * images through initLayout and then rebinds the images on every call. A scroll-state callback set
 * up in the constructor pauses the ImageFetcher while the list moves; setAllImage then shows only
 * memory-cached bitmaps, and a refresh once scrolling stops loads the rest.
 */
package com.lanverio.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lanverio.R;
import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.utils.Utils;
import com.lanverio.view.CustomeListView;
import com.lanverio.view.CustomeListView.OnScrollState;

import java.util.ArrayList;

public class CardDetailAdapter extends BaseAdapter {
	private ArrayList<CardEntity> cardEntityList;

	private static final int ITEM_TYPE_LEFT_LARGE = 0;

	private static final int ITEM_TYPE_RIGHT_LARGE = 1;

	private static final int ITEM_TYPE_ALL_SMALL = 2;

	private LayoutInflater mInflater;

	private int mWidthS;
	private int mHeightS;

	private int mHeightL;
	private int mWidthL;

	private OnClickListener mClickListener;
	private Activity mActivity;
	ImageFetcher mImageFetcher;
	private Bitmap defaultBitmap310x202;
	private Bitmap defaultBitmap152x98;

	/**
	 * Starts at 0, which equals SCROLL_STATE_IDLE, so images load normally until the list view
	 * first reports scrolling, and always when no list view was passed.
	 */
	int scrollStauts;

	/**
	 * The card list is kept by reference, not copied, so items the caller adds appear after
	 * notifyDataSetChanged. A null listview gets no scroll listener, and every bind then loads
	 * images in full.
	 */
	public CardDetailAdapter(CustomeListView listview, Activity activity,
			ArrayList<CardEntity> cardEntityList, ImageFetcher imageFetcher,
			OnClickListener clickListener) {
		mActivity = activity;
		this.cardEntityList = cardEntityList;
		mImageFetcher = imageFetcher;
		mClickListener = clickListener;
		mInflater = LayoutInflater.from(activity);

		computeSize(activity);
		if (listview != null) {
			listview.setOnscrollStateListener(new OnScrollState() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void isOnScroll(boolean isOnScroll) {
					// Rows bound during a scroll get cache-only images; the refresh once scrolling
					// stops rebinds the visible rows so they request their real images.
					if (isOnScroll) {
						scrollStauts = OnScrollListener.SCROLL_STATE_FLING;
						mImageFetcher.setPauseWork(true);
					} else {
						scrollStauts = OnScrollListener.SCROLL_STATE_IDLE;
						mImageFetcher.setPauseWork(false);
						notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Subtracts Utils.dip2px(mActivity, 16) from the screen width and splits the rest three ways.
	 * If that call gives 48 on a 1080-pixel screen, each small cell is (1080 - 48) / 3 = 344
	 * pixels, and the large size is 2 * 344 plus the dip2px value for 4. Only mHeightS is used in
	 * the shown code.
	 */
	private void computeSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidthS = (dm.widthPixels - Utils.dip2px(mActivity, 8 * 2)) / 3;
		mHeightS = mWidthS;

		mHeightL = mHeightS * 2 + Utils.dip2px(mActivity, 4);
		mWidthL = mWidthS * 2 + Utils.dip2px(mActivity, 4);
	}

	@Override
	public int getCount() {
		// Each list row shows three cards, the last row maybe fewer: 7 cards give 3 rows.
		return cardEntityList == null ? 0 : (cardEntityList.size() + 2) / 3;
	}

	/**
	 * Returns the row index itself rather than a card; cards are reached only through the cell
	 * tags.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder lookups and image sizing run only when a row is first inflated, because the computed
	 * size never changes. Each reused row is rebound in full by setAllImage.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cardalbum_detail_item,
					null);
			holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
			holder.ll3 = (LinearLayout) convertView.findViewById(R.id.ll3);

			holder.ivS1 = (ImageView) convertView.findViewById(R.id.img_show1);
			holder.ivS2 = (ImageView) convertView.findViewById(R.id.img_show2);
			holder.ivS3 = (ImageView) convertView.findViewById(R.id.img_show3);

			initLayout(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setAllImage(holder, position);
		return convertView;
	}

	private void setAllImage(ViewHolder holder, int position) {
		// Guards the three index reads below; the empty cells of a partial last row show its last
		// card and are hidden below.
		if (position < (cardEntityList.size() + 2) / 3) {
			CardEntity entity1 = cardEntityList.get(position * 3);
			CardEntity entity2 = cardEntityList.get(Math.min(position * 3 + 1, cardEntityList.size() - 1));
			CardEntity entity3 = cardEntityList.get(Math.min(position * 3 + 2, cardEntityList.size() - 1));
			// When a cell has no next card, the Math.min above points it at the list's last card,
			// so it loads that card's image and is then hidden below.
			if (scrollStauts == OnScrollListener.SCROLL_STATE_IDLE) {
				ImageFetcher.getInstance().loadImage(entity1.getIconPath(), holder.ivS1,
						false);
				ImageFetcher.getInstance().loadImage(entity2.getIconPath(), holder.ivS2,
						false);
				ImageFetcher.getInstance().loadImage(entity3.getIconPath(), holder.ivS3,
						false);
			} else {
				// while scrolling only show what is already in the memory cache
				BitmapDrawable drawable1 = ImageFetcher.getInstance()
						.getImageCache()
						.getBitmapFromMemCache(String.valueOf(entity1.getIconPath()));
				BitmapDrawable drawable2 = ImageFetcher.getInstance()
						.getImageCache()
						.getBitmapFromMemCache(String.valueOf(entity2.getIconPath()));
				BitmapDrawable drawable3 = ImageFetcher.getInstance()
						.getImageCache()
						.getBitmapFromMemCache(String.valueOf(entity3.getIconPath()));
				if (drawable1 == null) {
					holder.ivS1.setImageResource(R.drawable.default_cover);
				} else {
					holder.ivS1.setImageDrawable(drawable1);
				}
				if (drawable2 == null) {
					holder.ivS2.setImageResource(R.drawable.default_cover);
				} else {
					holder.ivS2.setImageDrawable(drawable2);
				}
				if (drawable3 == null) {
					holder.ivS3.setImageResource(R.drawable.default_cover);
				} else {
					holder.ivS3.setImageDrawable(drawable3);
				}

			}
			// Each tag is an index into the card list, not a row index. For row 2 the tags are 6,
			// 7 and 8.
			holder.ll1.setTag(position * 3);
			holder.ll1.setOnClickListener(mClickListener);
			holder.ll2.setTag(position * 3 + 1);
			holder.ll2.setOnClickListener(mClickListener);
			holder.ll3.setTag(position * 3 + 2);
			holder.ll3.setOnClickListener(mClickListener);
			// INVISIBLE rather than GONE keeps the empty cells' space in the row. With 7 cards,
			// row 2 shows only its first cell, still at its usual width.
			holder.ll2.setVisibility(position * 3 + 1 < cardEntityList.size() ? View.VISIBLE : View.INVISIBLE);
			holder.ll3.setVisibility(position * 3 + 2 < cardEntityList.size() ? View.VISIBLE : View.INVISIBLE);

		}
	}

	/**
	 * Sets each image's height to the small cell size, so each image is as tall as one third of
	 * the screen width after the 16-dp deduction.
	 */
	private void initLayout(ViewHolder holder) {
		LayoutParams params1 = (LayoutParams) holder.ivS1.getLayoutParams();
		params1.height = mHeightS;
		holder.ivS1.setLayoutParams(params1);

		LayoutParams params2 = (LayoutParams) holder.ivS2.getLayoutParams();
		params2.height = mHeightS;
		holder.ivS2.setLayoutParams(params2);

		LayoutParams params3 = (LayoutParams) holder.ivS3.getLayoutParams();
		params3.height = mHeightS;
		holder.ivS3.setLayoutParams(params3);
	}

	private class ViewHolder {
		LinearLayout ll1, ll2, ll3;
		ImageView ivS1, ivS2, ivS3;
	}
}
