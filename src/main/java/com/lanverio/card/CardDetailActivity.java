/*
 * Shows a swipeable, full-screen pager of card images, chosen by the "type" intent extra, whose
 * pages start from a static list held by CardPremiumFragment or CardFreeFragment. The adapter
 * creates one CardManageFragment per page and records it by position in mPageReferenceSparseArray.
 * The tilt sensor, scroll parallax, scale listener and image-load callback all look pages up in
 * that registry. When the user moves forward onto the second-to-last page, a worker thread fetches
 * the next batch using the last card's id and posts it to mHandler, which appends it on the main
 * thread and refreshes the adapter. Share renders the pager into a bitmap, saves it to a temp file
 * and hands that file to ShareUtils.
 */
package com.lanverio.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanverio.R;
import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.bitmapfetcher.ImageWorker.WallpaperLoadSuccess;
import com.lanverio.download.DownloadManager;
import com.lanverio.download.DownloadTaskListener;
import com.lanverio.http.MuslimHttpClient;
import com.lanverio.utils.FileUtil;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.utils.SdcardUtil;
import com.lanverio.utils.ShareUtils;
import com.lanverio.utils.Utils;
import com.lanverio.view.CustomFrameLayout;
import com.lanverio.view.CustomFrameLayout.ITouchEventListener;
import com.lanverio.view.WallpaperDetailItemImageView;
import com.lanverio.view.WallpaperDetailItemImageView.ImageViewScaleListener;
import com.lanverio.view.WallpaperDetailItemImageView.OnMatrixChangedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardDetailActivity extends FragmentActivity implements OnPageChangeListener,
		OnClickListener, WallpaperLoadSuccess, DownloadTaskListener,
		ITouchEventListener {
	public static final int LOAD_MORE_CATEGORY_PREMIUM = 1;
	public static final int LOAD_MORE_CATEGORY_FREE = 2;
	public static final int LOAD_MORE_RANKING = 8;
	public static final int LOAD_MORE_SUBJECT = 6;
	public static final int LOAD_MORE_SUBJECT_SINGLE = 7;
	private static final int DOWNLOAD_COMPLETED = 100;
	private static final int UPDATE_PROGRESS_BAR = DOWNLOAD_COMPLETED + 1;
	private static final int MSG_ID_ADD_ENTITY = 200;
	private static final String TAG = "CardDetailActivity";
	private CustomFrameLayout mRootBox;
	private ImageView mBackBtn, mEditBtn, mShareBtn;
	private ViewPager mPager;
	private int mType = -1;
	private HashMap<String, String> mParams = null;
	/**
	 * Registry of live page fragments keyed by pager position. The adapter's getItem and
	 * destroyItem add and remove entries, and onDestroy nulls it, so every reader checks for null
	 * first.
	 */
	SparseArray<CardManageFragment> mPageReferenceSparseArray = new SparseArray<CardManageFragment>();
	private String mCurrentPage, mSearchKey, mPushId;
	String mAlbumId;

	/**
	 * Backing list for the adapter. Pages are appended to it only on the main thread, through
	 * mHandler.
	 */
	volatile List<CardEntity> cardEntities;
	int mCurrentPosition;

	private Sensor mGravitySensor;
	private SensorManager mSensorManager;
	private SensorEventListener mSensorListener;
	private ImageFetcher mImageFetcher;
	private PopupWindow mPopupWindow;
	private View popupWindow_view;
	
	/**
	 * Loaded cards keyed by image URL. A duplicate URL overwrites the earlier entry.
	 */
	private volatile HashMap<String, CardEntity> mEntityMap = new HashMap<String, CardEntity>();
	private OnClickListener mPreviewItemClickListener;
	/**
	 * Re-entrance guard for loadMore. It is set before the fetch starts and cleared by mHandler
	 * whether the fetch succeeded or not.
	 */
	boolean mIsLoadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WallpaperDetailItemImageView.setScaleToWidth(true);
		setContentView(R.layout.activity_cardviewpager);
		mImageFetcher = ImageFetcher.getInstance();
		mImageFetcher.setLoadComplete(this);
		CardManageFragment.mIsShowCategory = true;
		// initView has to run before initData, because initData sets the edit button's visibility
		// and attaches the adapter to mPager.
		initView();
		initData();
		initListener();
		initGravitySensor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mImageFetcher.onResume();
		if (mSensorManager != null) {// 注册监听器
			mSensorManager.registerListener(mSensorListener, mGravitySensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
		// Reloads the shown page if its bitmap left the memory cache while the activity was
		// paused.
		refreshCurrentBitmap(mCurrentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageFetcher.onPause();
		if (mSensorManager != null) {// 取消监听器
			// Stops tilt updates while the activity is not in front. onResume registers the
			// listener again.
			mSensorManager.unregisterListener(mSensorListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPageReferenceSparseArray.clear();
		mPageReferenceSparseArray = null;
		DownloadManager.getInstance().removeListener(this);
	}

	@Override
	public void finish() {
		mPager.setAdapter(null);
		super.finish();
	}

	/**
	 * 刷新当前的Bitmap对象,Page可能加载图片为空，或者图片已经被回收了
	 */
	final void refreshCurrentBitmap(int pos) {
		// pos must be a valid index into cardEntities, otherwise get throws.
		CardEntity entity = cardEntities.get(pos);
		BitmapDrawable bitmap = ImageFetcher.getInstance()
				.getBitmapDrawableFromMemoryCache(entity.getUrl());
		// Looks up the cached image by the card's URL. If it is missing or recycled, only the
		// page's fragment, when it is still registered, can reload it.
		if (bitmap == null || bitmap.getBitmap() == null
				|| bitmap.getBitmap().isRecycled()) {
			// 重新加载图片
			CardManageFragment fragment = mPageReferenceSparseArray.get(pos);
			if (fragment != null) {
				fragment.loadWallpaperImage();
			}
		}
	}

	/**
	 * 初始化重力感应监听器
	 */
	private void initGravitySensor() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ){
					// values[0] is the accelerometer's x axis. Readings within ±0.5 are ignored,
					// and larger ones shift the image by -1.5 times the value, so a reading of 2
					// moves it 3 px left per event.
					float value = event.values[0];
					if (mPageReferenceSparseArray != null) {
						CardManageFragment fragment = mPageReferenceSparseArray
								.get(mCurrentPosition);
						if (fragment != null) {
							WallpaperDetailItemImageView imageView = fragment
									.getImageView();
							if (imageView != null) {
								if (Math.abs(value) > 0.5) {
									imageView.postTranslate((-value) * 3 / 2);
								}
							}
						}
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		
	}

	private void initView() {
		mRootBox = (CustomFrameLayout) findViewById(R.id.root_box);
		mPager = (ViewPager) findViewById(R.id.pager);
		mShareBtn = (ImageView) findViewById(R.id.share_btn);
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mEditBtn = (ImageView) findViewById(R.id.edit_btn);
	}

	private void initListener() {
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
				CardDetailActivity.this.onPageScrolled(pos, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int pos) {
				// When offline, the position is still recorded, but the bitmap refresh and
				// load-more are skipped.
				if (!NetworkUtil.isNetworkAvailable(CardDetailActivity.this)) {
					Toast.makeText(CardDetailActivity.this,
							R.string.network_not_available,
							Toast.LENGTH_SHORT).show();
					mCurrentPosition = pos;
					return;
				}
				refreshCurrentBitmap(pos);
				// Loads more only when stepping forward onto the second-to-last page. For example,
				// with 10 cards, moving from 7 to 8 triggers it, but jumping straight to 8 or
				// swiping back to 8 does not.
				if (pos == cardEntities.size() - 2) {
					if (mCurrentPosition == cardEntities.size() -3) {
						loadMore();
					}
				}
				mCurrentPosition = pos;
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				CardDetailActivity.this.onPageScrollStateChanged(state);
			}
		});
		mRootBox.setTouchEventListener(this);
		// After the current page's image rescales, its immediate neighbours recompute their scale.
		// They are found in the registry only while the pager keeps them alive.
		mOnScaleListener = new ImageViewScaleListener() {

			@Override
			public void onScale(boolean isSetScale) {// 重新计算左右两页的缩放
				if (mPageReferenceSparseArray != null) {
					CardManageFragment fragment = mPageReferenceSparseArray
							.get(mCurrentPosition);
					if (fragment != null) {
						int pos = mCurrentPosition - 1;
						if (pos >= 0) {
							fragment = mPageReferenceSparseArray.get(pos);
							if (fragment != null) {
								WallpaperDetailItemImageView imageView = fragment
										.getImageView();
								imageView.invalidateScale();
							}
						}
						pos = mCurrentPosition + 1;

						if (pos >= 0) {
							fragment = mPageReferenceSparseArray.get(pos);
							if (fragment != null) {
								WallpaperDetailItemImageView imageView = fragment
										.getImageView();
								imageView.invalidateScale();
							}
						}
					}
				}
			}
		};
		mShareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cardEntities != null && mCurrentPosition >= 0
						&& mCurrentPosition < cardEntities.size()) {
					CardEntity entity = cardEntities.get(mCurrentPosition);
					BitmapDrawable bitmap = ImageFetcher.getInstance()
							.getBitmapDrawableFromMemoryCache(entity.getUrl());
					// Shares only when the current image is decoded and in the memory cache,
					// because share captures what the pager shows.
					if (bitmap != null && bitmap.getBitmap() != null
							&& !bitmap.getBitmap().isRecycled()) {
						share();
					}

				}

			}
		});
		mEditBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cardEntities != null && mCurrentPosition >= 0
						&& mCurrentPosition < cardEntities.size()) {
					CardEntity entity = cardEntities.get(mCurrentPosition);
					Bitmap bitmap = ImageFetcher.getInstance().getBitmapFromMemoryCache(entity.getUrl());
					// Editing is offered only once the image is cached. EditCardActivity receives
					// the URL, position and list type.
					if (bitmap != null && !bitmap.isRecycled()) {
						Intent intent = new Intent(CardDetailActivity.this, EditCardActivity.class);
						intent.putExtra(EditCardActivity.URL, entity.getUrl());
						intent.putExtra("position", mCurrentPosition);
						intent.putExtra("type", mType);
						startActivity(intent);
					}
				}
				
			}
		});
		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CardDetailActivity.this.finish();
			}
		});
	}

	public void share() {
		// Draws the pager at its current size into a new ARGB bitmap, so the shared image is
		// exactly what is on screen, including any parallax shift.
		Bitmap bitmap = Bitmap.createBitmap(mPager.getWidth(), mPager.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		mPager.draw(canvas);
		if (bitmap != null) {
			FileUtil.saveBitmapFile(FileUtil.getSaveTempBitmapPath(), 
					FileUtil.getSaveTempBitmapName(),bitmap);
		}
		// The path passed here must match the file saveBitmapFile wrote, which is the temp
		// directory plus "/" plus the temp name plus ".png".
		ShareUtils.shareMsg(CardDetailActivity.this,
				getString(R.string.share_muslim_image), "", "", FileUtil
				.getSaveTempBitmapPath()+ "/"+FileUtil.getSaveTempBitmapName() +".png" ,2);
	}

	private void initData() {

		mType = getIntent().getIntExtra("type", -1);
		switch (mType) {
		case LOAD_MORE_CATEGORY_PREMIUM:
			// The edit button is shown only for the premium and free card lists.
			mEditBtn.setVisibility(View.VISIBLE);
			break;
		case LOAD_MORE_CATEGORY_FREE:
			mEditBtn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
               
		mCurrentPage = getIntent().getStringExtra("currentPage");
		mSearchKey = getIntent().getStringExtra("searchKey");
		mAlbumId = getIntent().getStringExtra("AlbumID");
		mPushId = getIntent().getStringExtra("pushId");
		mCurrentPosition = getIntent().getIntExtra("position", 0);
		Serializable params = getIntent().getSerializableExtra("params");
		if (params != null) {
			// An absent "params" extra becomes an empty map, so loadMore can still add "nextid" to
			// it.
			mParams = (HashMap<String, String>) params;
		} else {
			mParams = new HashMap<String,String>();
		}
		
		cardEntities = getDataList(mType);
		if (cardEntities != null && !cardEntities.isEmpty()) {
			
			mAdapter = new NewImagePagerAdapter(this,
					getSupportFragmentManager());
			mPager.setAdapter(mAdapter);
			// Keeps one page on each side alive, so neighbours stay in the registry for the scale
			// and parallax code.
			mPager.setOffscreenPageLimit(1);
			int preMargin = (int) getResources().getDimension(R.dimen.wallpaper_detail_item_margin);
			mPager.setPageMargin(preMargin);
			// The requested start position is applied only if it lies inside the list. Otherwise
			// the pager starts at page 0.
			if (cardEntities.size() > mCurrentPosition) {
				mPager.setCurrentItem(mCurrentPosition);
			}
		} else {
			// With no cards to show, the activity closes at once.
			finish();
		}

	}

	private List<CardEntity> getDataList(int type) {
		List<CardEntity> entities = null;
		switch (mType) {
		
		case LOAD_MORE_CATEGORY_PREMIUM:
			entities = CardPremiumFragment.getCardBeanList();
			break;
		case LOAD_MORE_CATEGORY_FREE:
			entities = CardFreeFragment.getCardBeanList();
			break;
		default:
			break;
		}	
		// Returns an empty list instead of null, so callers can use size() and get() without a
		// null check.
		return (entities == null) ? new ArrayList<CardEntity>() : entities;
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	NewImagePagerAdapter mAdapter;
	OnMatrixChangedListener mOnMatrixChangedListener;
	ImageViewScaleListener mOnScaleListener;
	boolean mIsLoadSurcess;

	static class NewImagePagerAdapter extends FragmentStatePagerAdapter {
		final CardDetailActivity activity;

		public NewImagePagerAdapter(CardDetailActivity activity,
				FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return (activity.cardEntities != null) ? activity.cardEntities
					.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Frees the page's bitmap and drops its registry entry before the state adapter saves
			// and removes the fragment.
			CardManageFragment fragment = activity.mPageReferenceSparseArray
					.get(position);
			if (fragment != null)
				fragment.destroyBitmap();
			activity.mPageReferenceSparseArray.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int i) {
			CardManageFragment fragment = null;
			if (activity.cardEntities != null && i < activity.cardEntities.size()) {
				fragment = CardManageFragment.newInstance(
						activity.cardEntities.get(i).getUrl(), null,
						activity.mOnScaleListener, activity.mPagerItemOnclickListener,
						activity.mOnMatrixChangedListener,
						activity.cardEntities.get(i), activity.mAlbumId);
				// Registers the new fragment under its position and stores that position in it, so
				// callbacks can map an image view back to its page.
				activity.mPageReferenceSparseArray.put(i, fragment);
				fragment.pos=i;
			}
			return fragment;
		}

		public CardManageFragment getFragment(int i) {
			return activity.mPageReferenceSparseArray
					.get(i);
		}

	}

	@Override
	public void loadWallpeperComplete(ImageView view) {

		// The image view's tag carries its page position as an Integer. Views with any other tag
		// are ignored.
		Object tag = view.getTag();
		if (tag != null && tag instanceof Integer) {
			Integer pos = (Integer) tag;

			CardManageFragment fragment = (mPageReferenceSparseArray != null) ? mPageReferenceSparseArray
					.get(pos) : null;
			if (fragment != null) {
				fragment.setCurrentImageSuccess(view);
			}
		}
	}

	@Override
	public void onBackPressed() {
			super.onBackPressed();
	}

	View.OnClickListener mPagerItemOnclickListener;

	@Override
	public void onClick(View v) {
		if (cardEntities != null && cardEntities.size() > mCurrentPosition) {
			cardEntities.get(mCurrentPosition);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);

	}

	@Override
	public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
		// A lastOffset of 0 or less marks the first callback after dragging starts. That callback
		// only records its values, and movement is applied from the next one onward.
		if (mPageReferenceSparseArray != null
				&& mPageReferenceSparseArray.get(mCurrentPosition) != null
				&& lastOffset > 0 && positionOffset != 0) {
			CardManageFragment fragment = mPageReferenceSparseArray
					.get(mCurrentPosition);
			WallpaperDetailItemImageView imageView = fragment.getImageView();
			if (imageView != null) {
				if (lastPage == pos) {
					// Parallax shift is a quarter of the image's overflow beyond the screen width.
					// For example, with a 1440 px image on a 1080 px screen, maxShift is 90, so an
					// offset change from 0.2 to 0.3 moves the image 9 px left.
					float maxShift = (imageView.mTotalWidth - Utils
							.getScreenWidth(this)) / 4.0f;
					imageView.postTranslate(maxShift
							* (lastOffset - positionOffset));
				}
			}
		}

		lastOffset = positionOffset;
		lastPage = pos;

	}

	private float lastOffset = -0.1f;
	private int lastPage = -1;

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state != ViewPager.SCROLL_STATE_DRAGGING) {
			// Resetting to the negative sentinel when a drag ends or the pager settles makes the
			// next drag start with a fresh baseline.
			lastOffset = -0.1f;
		}
	}

	/**
	 * This handler is created while the activity is constructed, so it runs on the main thread.
	 * That is why list changes and notifyDataSetChanged happen here and not in the worker thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_ADD_ENTITY:
				// mIsLoadSurcess is written by the worker before it sends the message. A failed
				// fetch may have parsed a partial list, and that list is discarded here.
				if (mIsLoadSurcess) {
					mIsLoadingMore = false;
					List<CardEntity> result = (List<CardEntity>) msg.obj;
					if (result != null && result.size() > 0) {
						fillEntityMap(result);
						cardEntities.addAll(result);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					mIsLoadingMore = false;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onDragBegin(int totalWidth) {

	}

	@Override
	public void onDraging(int totalWidth, int translateLeft) {

	}

	@Override
	public void onDragEnd(int translateLeft) {

	}

	@Override
	public void onFling(int velocityX, int diffX) {

	}

	/**
	 * load more data
	 */
	final void loadMore() {
		if(mIsLoadingMore) return;
		if (mParams == null) return;
		mIsLoadingMore = true;

		
		// The last card's id becomes the "nextid" request parameter, so the server returns the
		// cards that follow it.
		if (cardEntities.size() > 0) {
			int index = cardEntities.size() - 1;
			int id = cardEntities.get(index).getId();
			mParams.put("nextid",String.valueOf(id));
		}
		loadEntities();
		
	}
	final void fillEntityMap(List<CardEntity> result) {
		if (result == null)
			return;
		int size = result.size();
		for (int i = 0; i < size; i++) {
			CardEntity entity = result.get(i);
			mEntityMap.put(entity.getUrl(), entity);
		}
	}
	
	private void loadEntities() {
		if (Utils.isOnline(this)) {
			new Thread() {
				@Override
				public void run() {
					ArrayList<CardEntity> entities = initEntities();
					Message msg = Message.obtain();
					msg.what = MSG_ID_ADD_ENTITY;
					msg.obj = entities;
					mHandler.sendMessage(msg);
				}
			}.start();

		}
	}
	
	/**
	 * 初始化CardEntity对象列表
	 */
	final synchronized ArrayList<CardEntity> initEntities() {
		ArrayList<CardEntity> entities = new ArrayList<CardEntity>();
		try {
			// Pages come from the list the viewer was opened from, with that list's host.
			String host = mType == LOAD_MORE_CATEGORY_PREMIUM ? "http://cardservice.example" : "http://cardhost.example";
			String url = host + (mType == LOAD_MORE_CATEGORY_PREMIUM ? "/card/getPremium" : "/card/getAll");
			String result = null;
			result = MuslimHttpClient.executeGetHttp(url,mParams);
			JSONObject object = new JSONObject(result);
			JSONArray array = object.optJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				CardEntity entity = new CardEntity(host, obj);
				entities.add(entity);
			}
			mIsLoadSurcess = true;
		} catch (Exception e) {
			mIsLoadSurcess = false;
		}
		return entities;
	}

	@Override
	public void onProgressChanged(String url, int progress, int max) {
		Message msg = new Message();
		// Converts to a whole percentage, so progress 50 of max 200 gives 25. With a max of zero,
		// the float division gives infinity or NaN, which the int cast turns into
		// Integer.MAX_VALUE or 0.
		int percent = (int) (((float) progress / max) * 100);
		msg.obj = percent;
		msg.what = UPDATE_PROGRESS_BAR;

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCompleted(String url, boolean success) {

		Message msg = new Message();
		msg.what = DOWNLOAD_COMPLETED;
		msg.obj = url;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onException(String url, Exception e, int downloadedLength,
			int fileSize) {
		// The failure toast appears only for the download of the card being shown. The share
		// button is made visible again in every case.
		if (url.equals(getCurrentUrl())) {
			Toast.makeText(CardDetailActivity.this,
					getString(R.string.download_failed), Toast.LENGTH_SHORT)
					.show();
		}
		mShareBtn.setVisibility(View.VISIBLE);
	}

	private String getCurrentUrl() {
		String url = null;
		// Returns null when mCurrentPosition is past the end of the list or the entry is null.
		if (cardEntities.size() > mCurrentPosition) {
			CardEntity entity = cardEntities.get(mCurrentPosition);
			if (entity != null) {
				url = entity.getUrl();
			}
		}
		return url;
	}

	private String getCurrentName() {
		String name = null;
		String url = getCurrentUrl();
		if (url == null || "".equals(url)) {
			return name;
		}
		// Takes the text after the last "/", so ".../cards/a1.png" gives "a1.png". A URL with no
		// slash is returned whole.
		String[] tmp = url.split("/");
		name = tmp[tmp.length - 1];
		return name;
	}

	private String getCurrentImagePath() {
		return SdcardUtil.getCardDir();
	}

	

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Any touch-down anywhere in the activity closes an open popup first. The event is
			// still dispatched as usual.
			if (mPopupWindow != null) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
			break;
		
		}
		return super.dispatchTouchEvent(event);
	}

}
