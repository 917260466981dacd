/*
 * Lays out wallpaper entities three to a row, with each cell's image height set from the screen
 * width. The constructor measures the display and registers a scroll-state listener on the list.
 * While the list is moving, the fetcher is paused and getView shows only bitmaps already in the
 * memory cache, or a placeholder. When movement stops, the fetcher resumes and
 * notifyDataSetChanged redraws the rows, so getView then calls loadImage for each cell. Each cell
 * carries its entity index as a tag for the shared click listener.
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
import com.lanverio.view.CustomeListView.OnScrollState;

import java.util.ArrayList;

public class WallpaperPremiumDetailAdapter extends BaseAdapter {
	// 左侧大图
	private final static int ITEM_TYPE_LEFT_LARGE = 0;
	// 右侧大图
	private final static int ITEM_TYPE_RIGHT_LARGE = 1;
	// 全部是小图
	private final static int ITEM_TYPE_ALL_SMALL = 2;
	private LayoutInflater mInflater;
	private ArrayList<ImageEntity> imageEntityList;
	private Activity mActivity;
	private View.OnClickListener mClickListener;
	// / 小图的宽度
	private int mWidthS;
	private int mHeightS;
	private int mHeightL;
	// / 大图的宽度
	private int mWidthL;
	// 图片的管理类
	ImageFetcher mImageFetcher;
	private int poiTag;

	private Bitmap defaultBitmap310x202;
	private Bitmap defaultBitmap152x98;

	// 是否在滚动的状态
	int scrollStauts;

	/**
	 * 通过传递处理的数据进行构造方法的调用
	 * @param listView
	 * @param activity
	 * @param list
	 * @param imageFetcher
	 * @param onClickListener
	 */
	public WallpaperPremiumDetailAdapter(CustomeListView listView, Activity activity,
			ArrayList<ImageEntity> list, ImageFetcher imageFetcher,
			View.OnClickListener onClickListener) {

		this.mActivity = activity;
		this.imageEntityList = list;
		this.mImageFetcher = imageFetcher;
		this.mClickListener = onClickListener;
		this.mInflater = LayoutInflater.from(this.mActivity);
		// Sizes are computed once, at construction.
		computeSize(this.mActivity);
		if (listView != null) {
			listView.setOnscrollStateListener(new OnScrollState() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
				@Override
				public void isOnScroll(boolean isScrolling) {
					// Scrolling pauses fetching. Stopping resets the state to idle and redraws, so
					// visible rows start their real loads.
					if (isScrolling) {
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
	 * 图片的显示大小
	 * @param activity
	 */
	private void computeSize(Activity activity) {
		final DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The sizes are derived from the display width. For a 1080 px wide screen where dip2px
		// gives 48 for 16 and 12 for 4, mWidthS = (1080 - 48) / 3 = 344. mHeightL is then 344 * 2
		// + 12 = 700, and mWidthL is also 700.
		mWidthS = (dm.widthPixels - Utils.dip2px(mActivity, 16)) / 3;
		mHeightS = mWidthS;
		mHeightL = mHeightS * 2 +Utils.dip2px(mActivity, 4);
		mWidthL = mWidthS * 2 + Utils.dip2px(mActivity, 4);
	}

	public int getCount() {
		// A final partial row counts too: 10 entities give 4 rows, the last with one cell.
		return imageEntityList == null ? 0 : (imageEntityList.size() + 2) / 3;
	}

	public Object getItem(int position) {
		// Returns the row index itself rather than an entity.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only newly inflated rows look up their views and get their heights set. Recycled rows
		// reuse the holder stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wallpaper_item_layout, null);
			viewHolder.ll1 = (LinearLayout) convertView
					.findViewById(R.id.ll_wallpaperitem_small1);
			viewHolder.ll2 = (LinearLayout) convertView
					.findViewById(R.id.ll_wallpaperitem_small2);
			viewHolder.ll3 = (LinearLayout) convertView
					.findViewById(R.id.ll_wallpaperitem_small3);
			viewHolder.ivS1 = (ImageView) convertView
					.findViewById(R.id.iv_wallpaperitem_small1);
			viewHolder.ivS2 = (ImageView) convertView
					.findViewById(R.id.iv_wallpaperitem_small2);
			viewHolder.ivS3 = (ImageView) convertView
					.findViewById(R.id.iv_wallpaperitem_small3);
			initLayout(viewHolder);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setAllImage(viewHolder, position);
		return convertView;
	}



	private void setAllImage(ViewHolder vh, int pos) {
		// Same row count as getCount, so a row past the data leaves the recycled view unchanged.
		if ((pos < (imageEntityList.size() + 2) / 3)) {
			ImageEntity imageBeanE1 = imageEntityList.get(pos * 3);
			// Indexes are clamped for a partial last row. With 10 entities, row 3 takes index 9
			// for all three cells, and the two extra cells are hidden below.
			ImageEntity imageBeanE2 = imageEntityList.get(Math.min(pos * 3 + 1, imageEntityList.size() - 1));
			ImageEntity imageBeanE3 = imageEntityList.get(Math.min(pos * 3 + 2, imageEntityList.size() - 1));
			// scrollStauts starts at 0, the value of SCROLL_STATE_IDLE, so rows drawn before any
			// scroll load their images at once.
			if (scrollStauts != OnScrollListener.SCROLL_STATE_IDLE) {
				BitmapDrawable drawable1 = ImageFetcher.getInstance()
						.getImageCache()
						.getBitmapFromMemCache(String.valueOf(imageBeanE1.getUrl()));
				BitmapDrawable drawable2 = ImageFetcher.getInstance()
						.getImageCache()
						.getBitmapFromMemCache(String.valueOf(imageBeanE2.getUrl()));
				BitmapDrawable drawable3 = ImageFetcher.getInstance()
						.getImageCache()
						.getBitmapFromMemCache(String.valueOf(imageBeanE3.getUrl()));
				if (drawable1 == null) {
					vh.ivS1.setImageResource(R.drawable.default_img_small);
				} else {
					vh.ivS1.setImageDrawable(drawable1);
				}

				if (drawable2 == null) {
					vh.ivS2.setImageResource(R.drawable.default_img_small);
				} else {
					vh.ivS2.setImageDrawable(drawable2);
				}
				if (drawable3 == null) {
					vh.ivS3.setImageResource(R.drawable.default_img_small);
				} else {
					vh.ivS3.setImageDrawable(drawable3);
				}
			} else {
				ImageFetcher.getInstance().loadImage(imageBeanE1.getUrl(), vh.ivS1,false);
				ImageFetcher.getInstance().loadImage(imageBeanE2.getUrl(), vh.ivS2,false);
				ImageFetcher.getInstance().loadImage(imageBeanE3.getUrl(), vh.ivS3,false);
			}

			// 左小图
			vh.ll1.setTag(pos * 3);
			vh.ll1.setOnClickListener(mClickListener);
			// The tags are the entity indexes the click listener reads: row 2 gives 6, 7 and 8.
			vh.ll2.setTag(pos * 3 + 1);
			vh.ll2.setOnClickListener(mClickListener);
			vh.ll3.setTag(pos * 3 + 2);
			vh.ll3.setOnClickListener(mClickListener);
			// INVISIBLE keeps the empty cells' space in the row, so a partial last row keeps the
			// same cell widths as full rows.
			vh.ll2.setVisibility(pos * 3 + 1 < imageEntityList.size() ? View.VISIBLE : View.INVISIBLE);
			vh.ll3.setVisibility(pos * 3 + 2 < imageEntityList.size() ? View.VISIBLE : View.INVISIBLE);

		}
	}

	

	private void initLayout(ViewHolder vh) {
		// Only the height changes, and all three cells get mHeightL. Widths come from the layout
		// file.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vh.ivS1.getLayoutParams();
		llp.height = mHeightL;
		vh.ivS1.setLayoutParams(llp);

		llp = (LinearLayout.LayoutParams) vh.ivS2.getLayoutParams();
		llp.height = mHeightL;
		vh.ivS2.setLayoutParams(llp);

		llp = (LinearLayout.LayoutParams) vh.ivS3.getLayoutParams();
		llp.height = mHeightL;
		vh.ivS3.setLayoutParams(llp);
	}

	/**
	 * Caches each row's view lookups and is stored as the row view's tag.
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
