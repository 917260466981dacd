/*
 * Lays out a list of ImageEntity objects as rows of three thumbnails and loads the icons through
 * the shared ImageFetcher. The list view's scroll callback pauses fetching while the list scrolls
 * and refreshes the rows when it stops. While scrolling, setAllImage uses only bitmaps already in
 * the memory cache and shows a placeholder for any others. Each cell carries its entry index as a
 * tag, so the shared click listener can tell which image was tapped.
 */
package com.lanverio.wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanverio.R;
import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.utils.Utils;
import com.lanverio.view.CustomeListView;

import java.util.ArrayList;

public class WallpaperFreeDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mActivity;
	private ArrayList<ImageEntity> imageEntityList;
	private static final int ITEM_TYPE_LEFT_LARGE = 0;
	private static final int ITEM_TYPE_RIGHT_LARGE = 1;
	private static final int ITEM_TYPE_ALL_SMALL = 2;
	private int poiTag;
	private Bitmap defaultBitmap310x202;
	private Bitmap defaultBitmap152x98;
	private View.OnClickListener mClickListener;
	ImageFetcher mImageFetcher;
	// 0 while idle, 2 while the list is scrolling
	int scrollStauts;
	private int mWidthS;
	private int mHeightS;
	private int mWidthL;
	private int mHeightL;

	public WallpaperFreeDetailAdapter(CustomeListView listView, Activity activity,
			ArrayList<ImageEntity> list, ImageFetcher imageFetcher, View.OnClickListener clickListener) {
		mActivity = activity;
		imageEntityList = list;
		this.mImageFetcher = imageFetcher;
		mClickListener = clickListener;
		mInflater = LayoutInflater.from(activity);
		computeSize(activity);
		// A null list view is allowed; scrollStauts then stays 0 (idle), so images are always
		// requested directly.
		if (listView != null) {
			listView.setOnscrollStateListener(new CustomeListView.OnScrollState() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}

				@Override
				public void isOnScroll(boolean isScrolling) {
					if (isScrolling) {
						scrollStauts = OnScrollListener.SCROLL_STATE_FLING;
						mImageFetcher.setPauseWork(true);
					} else {
						scrollStauts = OnScrollListener.SCROLL_STATE_IDLE;
						mImageFetcher.setPauseWork(false);
						// Redraws the visible rows so that cells left with placeholders during the
						// scroll now start real loads.
						notifyDataSetChanged();
					}
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	private void computeSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Cells share the screen width minus 16dp of margin; if 16dp is 48 px on a 1080 px screen,
		// 1032 px remain and each small cell gets 344 px.
		int screenWidthPixels = dm.widthPixels - Utils.dip2px(mActivity, 16.0F);
		mWidthS = screenWidthPixels / 3;
		mHeightS = mWidthS;
		mHeightL = mHeightS * 2 + Utils.dip2px(mActivity, 4.0F);
		mWidthL = mWidthS * 2 + Utils.dip2px(mActivity, 4.0F);
	}

	@Override
	public int getCount() {
		// A trailing partial row counts too: 7 entries give 3 rows, the last with one cell.
		return imageEntityList == null ? 0 : ((imageEntityList.size() + 2) / 3);
	}

	@Override
	public Object getItem(int i) {
		// Returns the row index, not an entity.
		return i;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// A row is inflated and sized only once; a recycled view reuses the holder stored in its
		// tag and only gets new images and tags.
		if (view == null) {
			ViewHolder holder = new ViewHolder();
			view = mInflater.inflate(R.layout.view_free_wallpaper, null);
			holder.ll1 = (LinearLayout) view.findViewById(R.id.ll1);
			holder.ll2 = (LinearLayout) view.findViewById(R.id.ll2);
			holder.ll3 = (LinearLayout) view.findViewById(R.id.ll3);
			holder.ivS1 = (ImageView) view.findViewById(R.id.imageView1);
			holder.ivS2 = (ImageView) view.findViewById(R.id.imageView2);
			holder.ivS3 = (ImageView) view.findViewById(R.id.imageView3);
			initLayout(holder);
			view.setTag(holder);
			setAllImage(holder, i);
		} else {
			ViewHolder holder = (ViewHolder) view.getTag();
			setAllImage(holder, i);
		}
		return view;
	}

	private void setAllImage(ViewHolder holder, int position) {
		// Guards against positions past the last row; the empty cells of a partial last row show the
		// row's last entry and are hidden below.
		if (position < ((imageEntityList.size() + 2) / 3)) {
			ImageEntity imageEntity1 = imageEntityList.get(position * 3);
			// Example: with 7 entries, row 2 reads index 6 for all three cells, because 7 and 8
			// are clamped to size - 1 = 6.
			ImageEntity imageEntity2 = imageEntityList.get(Math.min(position * 3 + 1, imageEntityList.size() - 1));
			ImageEntity imageEntity3 = imageEntityList.get(Math.min(position * 3 + 2, imageEntityList.size() - 1));
			// while scrolling only show what is already cached in memory
			if (scrollStauts != OnScrollListener.SCROLL_STATE_IDLE) {
				BitmapDrawable bitmap1 = ImageFetcher.getInstance()
						.getImageCache()
						.getBitmapFromMemCache(String.valueOf(imageEntity1.getIconPath()));
				BitmapDrawable bitmap2 = ImageFetcher.getInstance()
						.getImageCache()
						.getBitmapFromMemCache(String.valueOf(imageEntity2.getIconPath()));
				BitmapDrawable bitmap3 = ImageFetcher.getInstance()
						.getImageCache()
						.getBitmapFromMemCache(String.valueOf(imageEntity3.getIconPath()));
				if (bitmap1 == null) {
					holder.ivS1.setImageResource(R.drawable.default_bg_152x98);
				} else {
					holder.ivS1.setImageDrawable(bitmap1);
				}

				if (bitmap2 == null) {
					holder.ivS2.setImageResource(R.drawable.default_bg_152x98);
				} else {
					holder.ivS2.setImageDrawable(bitmap2);
				}

				if (bitmap3 == null) {
					holder.ivS3.setImageResource(R.drawable.default_bg_152x98);
				} else {
					holder.ivS3.setImageDrawable(bitmap3);
				}
			} else {
				// When idle, each icon is requested from the fetcher by its icon path.
				ImageFetcher.getInstance().loadImage(imageEntity1.getIconPath(),
						holder.ivS1, false);
				ImageFetcher.getInstance().loadImage(imageEntity2.getIconPath(),
						holder.ivS2, false);
				ImageFetcher.getInstance().loadImage(imageEntity3.getIconPath(),
						holder.ivS3, false);
			}

			// Tags hold absolute entry indices, for example 6, 7 and 8 for row 2; cells past the
			// end are made invisible below, and invisible views receive no touches.
			holder.ll1.setTag(position * 3);
			holder.ll1.setOnClickListener(mClickListener);
			holder.ll2.setTag(position * 3 + 1);
			holder.ll2.setOnClickListener(mClickListener);
			holder.ll3.setTag(position * 3 + 2);
			holder.ll3.setOnClickListener(mClickListener);
			// Visibility is set on every bind because a recycled row may still have cells hidden
			// from an earlier short last row.
			holder.ll2.setVisibility(position * 3 + 1 < imageEntityList.size() ? View.VISIBLE : View.INVISIBLE);
			holder.ll3.setVisibility(position * 3 + 2 < imageEntityList.size() ? View.VISIBLE : View.INVISIBLE);

		}
	}

	/**
	 * Only the heights are set, to mHeightS; the widths stay as the inflated layout gives them.
	 */
	private void initLayout(ViewHolder holder) {
		LinearLayout.LayoutParams params;
		params = (LinearLayout.LayoutParams) holder.ivS1.getLayoutParams();
		params.height = mHeightS;
		holder.ivS1.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) holder.ivS2.getLayoutParams();
		params.height = mHeightS;
		holder.ivS2.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) holder.ivS3.getLayoutParams();
		params.height = mHeightS;
		holder.ivS3.setLayoutParams(params);
	}

	/**
	 * Caches one row's three cell containers and their image views, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		LinearLayout ll1;
		LinearLayout ll2;
		LinearLayout ll3;
		ImageView ivS1;
		ImageView ivS2;
		ImageView ivS3;
	}

}
