/*
 * Shows a swipeable full-screen pager of wallpapers taken from the list another screen holds,
 * fetches more entries from the server as the user nears the end, and downloads the shown image
 * into the wallpaper directory. Startup reads the intent extras, picks the source list by type and
 * builds a state pager adapter that records each live fragment by position in a sparse array. Page
 * changes reload evicted bitmaps, may start a background page fetch, and switch the download and
 * view buttons. The fetch thread and the download callbacks post messages to mHandler, which
 * appends entities and updates progress and buttons there. Accelerometer tilt and drag offsets
 * shift the current image sideways.
 */
package com.lanverio.wallpaper;

import com.lanverio.R;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.bitmapfetcher.ImageWorker.WallpaperLoadSuccess;
import com.lanverio.download.DownloadBean;
import com.lanverio.download.DownloadManager;
import com.lanverio.download.DownloadTask;
import com.lanverio.download.DownloadTask.DownloadType;
import com.lanverio.download.DownloadTaskListener;
import com.lanverio.download.DownloadTaskManager;
import com.lanverio.http.MuslimHttpClient;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.utils.SdcardUtil;
import com.lanverio.utils.Utils;
import com.lanverio.view.CustomFrameLayout;
import com.lanverio.view.CustomFrameLayout.ITouchEventListener;
import com.lanverio.view.RoundProgressBar;
import com.lanverio.view.WallpaperDetailItemImageView;
import com.lanverio.view.WallpaperDetailItemImageView.ImageViewScaleListener;
import com.lanverio.view.WallpaperDetailItemImageView.OnMatrixChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperNewDetailActivity extends FragmentActivity implements
		OnPageChangeListener, OnClickListener, WallpaperLoadSuccess,
		DownloadTaskListener, ITouchEventListener {
	private static final String TAG = WallpaperNewDetailActivity.class.getSimpleName();

	/**
	 * 查看大图
	 */
	public static final int LOAD_MORE_CATEGORY_HOT = 1;
	/**
	 * Type codes read from the "type" extra; getDataList fills the pager only for the hot and new
	 * codes, so any other code gives an empty list and the activity finishes at once.
	 */
	public static final int LOAD_MORE_CATEGORY_NEW = 2;
	public static final int LOAD_MORE_SUBJECT = 6;
	public static final int LOAD_MORE_SUBJECT_SINGLE = 7;
	public static final int LOAD_MORE_RANKING = 8;

	/**
	 * 查看大图结束
	 */
	private int mType = -1;
	private String mCurrentPage;
	private String mSearchKey;
	String mAlbumId;

	private String mPushId;
	/**
	 * Index into imageEntities of the page on screen; onPageSelected updates it only after the
	 * load-more check, because that check compares against the previous value.
	 */
	int mCurrentPosition;

	private PopupWindow mPopupWindow;
	private View popupWindow_view;
	/**
	 * Query parameters sent with every load-more request; loadMore overwrites "nextid" in this
	 * same map before each fetch, so the other entries carry over between requests.
	 */
	private HashMap<String, String> mParams = null;

	NewImagePagerAdapter mAdapter;
	/**
	 * Position-to-fragment map filled by getItem and emptied by destroyItem, so only pages the
	 * pager currently holds are present; onDestroy sets it to null, which is why the callbacks
	 * test it for null first.
	 */
	SparseArray<WallpaperManageFragment> mPageReferenceSparseArray = new SparseArray<WallpaperManageFragment>();

	private static final int DOWNLOAD_COMPLETED = 100;
	private static final int UPDATE_PROGRESS_BAR = 101;
	
	private ImageFetcher mImageFetcher;

	private CustomFrameLayout mRootBox;
	private ViewPager mPager;
	private ImageView mDownLoadBtn;
	private ImageView mBackBtn;
	private ImageView mWatchImageBtn;
	RoundProgressBar mProgressBar;
	boolean mIsLoadingMore;

	/**
	 * The list returned by the source fragment; new entries are appended to it only inside
	 * mHandler, together with notifyDataSetChanged, so the adapter count and the list change in
	 * the same step.
	 */
	volatile List<ImageEntity> imageEntities;
	private volatile HashMap<String, ImageEntity> mEntityMap = new HashMap<String, ImageEntity>();

	private SensorManager mSensorManager;
	private Sensor mGravitySensor;
	private SensorEventListener mSensorListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These static switches are set before the layout and any fragment is created, so the
		// first pages are built with them already in effect.
		WallpaperDetailItemImageView.setScaleToWidth(true);
		setContentView(2130903094);
		mImageFetcher = ImageFetcher.getInstance();
		mImageFetcher.setLoadComplete(this);
		WallpaperManageFragment.mIsShowCategory = true;

		initView();
		initData();
		initListener();
		initGravitySensor();
		initButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mImageFetcher.onResume();
		if (mSensorManager != null) {
			mSensorManager.registerListener(mSensorListener, mGravitySensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
		// A bitmap evicted from the memory cache while paused is reloaded here, so returning to
		// the screen never leaves the current page blank.
		refreshCurrentBitmap(mCurrentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageFetcher.onPause();
		if (mSensorManager != null) {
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
		// Removing the adapter makes the pager call destroyItem for each page it holds, and each
		// call frees that fragment's bitmap before the activity goes away.
		mPager.setAdapter(null);

		super.finish();
	}

	/**
	 * The URL is the cache key; a reload is requested only when the cached bitmap is missing or
	 * recycled, and only if a fragment for that position exists, otherwise nothing happens here.
	 */
	final void refreshCurrentBitmap(int position) {
		ImageEntity entity = imageEntities.get(position);
		BitmapDrawable bitmapDrawable = ImageFetcher.getInstance()
				.getBitmapDrawableFromMemoryCache(entity.getUrl());
		if (bitmapDrawable == null || bitmapDrawable.getBitmap() == null
				|| bitmapDrawable.getBitmap().isRecycled()) {
			WallpaperManageFragment fragment = mPageReferenceSparseArray
					.get(position);
			if (fragment != null) {
				fragment.loadWallpaperImage();
			}
		}
	}

	private void initGravitySensor() {
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mGravitySensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					float x = event.values[0];
					if (mPageReferenceSparseArray != null
							&& mPageReferenceSparseArray.get(mCurrentPosition) != null) {
						WallpaperManageFragment fragment = mPageReferenceSparseArray
								.get(mCurrentPosition);
						WallpaperDetailItemImageView imageView = fragment
								.getImageView();
						if (imageView == null) {
							return;
						}
						// Readings within ±0.5 are ignored as a dead zone; above it the image
						// moves against the tilt, for example x = 2 gives postTranslate(-3),
						// repeated for every event at the game sampling rate.
						if (Math.abs(x) > 0.5) {
							imageView.postTranslate(-x * 1.5f);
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
		mPager = (ViewPager) findViewById(R.id.customer_pager);
		mDownLoadBtn = (ImageView) findViewById(R.id.btnDownLoad);
		mBackBtn = (ImageView) findViewById(R.id.btnBack);
		mProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		mWatchImageBtn = (ImageView) findViewById(R.id.lookat_btn);
	}

	private void initListener() {
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// When offline, the page change is recorded, but nothing is loaded for it.
				if (!NetworkUtil
						.isNetworkAvailable(WallpaperNewDetailActivity.this)) {
					Toast.makeText(WallpaperNewDetailActivity.this,
							2131230964, Toast.LENGTH_SHORT)
							.show();
					mCurrentPosition = position;
					initButtons();
					return;
				}

				refreshCurrentBitmap(position);

				// More entries are requested only on a forward step from the third-last to the
				// second-last page; with 20 entries that is the move from 17 to 18, so jumps and
				// backward swipes do not trigger it.
				if (position == imageEntities.size() - 2
						&& mCurrentPosition == imageEntities.size() - 3) {
					loadMore();
				}
				mCurrentPosition = position;
				initButtons();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				WallpaperNewDetailActivity.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				WallpaperNewDetailActivity.this.onPageScrollStateChanged(state);
			}
		});
		mRootBox.setTouchEventListener(this);
		// After the current image is scaled, the neighbouring pages recompute their scale so they
		// match when swiped into view; a position with no fragment gives null from the sparse
		// array and is skipped.
		mOnScaleListener = new ImageViewScaleListener() {

			@Override
			public void onScale(boolean checkGesture) {
				if (mPageReferenceSparseArray != null
						&& mPageReferenceSparseArray.get(mCurrentPosition) != null) {
					if (mCurrentPosition - 1 >= 0) {
						WallpaperManageFragment fragment = mPageReferenceSparseArray
								.get(mCurrentPosition - 1);
						if (fragment != null) {
							fragment.getImageView().invalidateScale();
						}
					}
					if (mCurrentPosition + 1 >= 0) {
						WallpaperManageFragment fragment = mPageReferenceSparseArray
								.get(mCurrentPosition + 1);
						if (fragment != null) {
							fragment.getImageView().invalidateScale();
						}
					}
				}
			}
		};
		mDownLoadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imageEntities != null && mCurrentPosition >= 0
						&& mCurrentPosition < imageEntities.size()) {
					ImageEntity bean = imageEntities.get(mCurrentPosition);
					downLoadWallpaper(bean);
				}
			}
		});

		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWatchImageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String localPath = getCurrentImagePath() + getCurrentName();
				if (localPath == null || "".equals(localPath)) {
					return;
				}
				intent.setDataAndType(Uri.fromFile(new File(localPath)),
						"image/*");
				startActivity(intent);
			}
		});
	}

	/**
	 * 从intent中取数据
	 */
	private void initData() {
		mType = getIntent().getIntExtra("type", -1);
		mCurrentPage = getIntent().getStringExtra("currentPage");
		mSearchKey = getIntent().getStringExtra("searchKey");
		mAlbumId = getIntent().getStringExtra("AlbumID");
		mPushId = getIntent().getStringExtra("pushId");

		mCurrentPosition = getIntent().getIntExtra("position", 0);

		// The cast is unchecked; a missing extra gives an empty map, so loadMore always has a map
		// to write "nextid" into.
		Object paramsObj = getIntent().getSerializableExtra("params");
		if (paramsObj != null) {
			mParams = (HashMap<String, String>) paramsObj;
		} else {
			mParams = new HashMap<String, String>();
		}

		imageEntities = getDataList(mType);
		// With nothing to show the activity finishes; otherwise the adapter is attached before
		// setCurrentItem, because a pager with no adapter cannot move to a page.
		if (imageEntities == null || imageEntities.isEmpty()) {
			finish();
		} else {
			mAdapter = new NewImagePagerAdapter(getSupportFragmentManager());
			mPager.setAdapter(mAdapter);

			// A limit of 1 keeps only the current page and one neighbour on each side alive, so
			// the sparse array usually holds at most three fragments.
			mPager.setOffscreenPageLimit(1);
			mPager.setPageMargin((int) getResources().getDimension(
					2131558405));
			// An out-of-range starting position is not applied, so the pager stays on page 0.
			if (imageEntities.size() > mCurrentPosition) {
				mPager.setCurrentItem(mCurrentPosition);
			}
		}
	}

	/**
	 * Chooses by the mType field, which equals the argument in the one call shown; it never
	 * returns null, falling back to a new empty list.
	 */
	private List<ImageEntity> getDataList(int type) {
		List<ImageEntity> imageEntities = null;
		switch (mType) {
		case LOAD_MORE_CATEGORY_HOT:
			imageEntities = WallpaperHotFragment.getWallpaperBeanList();
			break;
		case LOAD_MORE_CATEGORY_NEW:
			imageEntities = WallpaperNewFragment.getWallpaperBeanList();
			break;
		default:
			break;
		}
		if (imageEntities == null) {
			imageEntities = new ArrayList<ImageEntity>();
		}
		return imageEntities;
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}
	
	class NewImagePagerAdapter extends FragmentStatePagerAdapter {
		public NewImagePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		@Override
		public int getCount() {
			return imageEntities != null ? imageEntities.size() : 0;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The fragment's bitmap is freed before its mapping is dropped, since after removal
			// the fragment can no longer be found by position.
			WallpaperManageFragment fragment = mPageReferenceSparseArray.get(position);
			if (fragment != null) {
				fragment.destroyBitmap();
			}
			mPageReferenceSparseArray.remove(position);
			super.destroyItem(container, position, object);
		}
		@Override
		public Fragment getItem(int pos) {
			WallpaperManageFragment fragment = null;
			// Each created fragment is recorded by position and told its index; a position past
			// the end of the list yields null.
			if (imageEntities != null && pos < imageEntities.size()) {
				fragment = WallpaperManageFragment.newInstance(imageEntities.get(pos).getUrl(), null,
						mOnScaleListener, mPagerItemOnclickListener,
						mOnMatrixChangedListener, imageEntities.get(pos), mAlbumId);
				mPageReferenceSparseArray.put(pos, fragment);
				fragment.pos = pos;
			}
			return fragment;
		}
		public WallpaperManageFragment getFragment(int position) {
			return mPageReferenceSparseArray.get(position);
		}
	}

	OnClickListener mPagerItemOnclickListener;

	ImageViewScaleListener mOnScaleListener;

	private OnClickListener mPreviewItemClickListener;

	@Override
	public void loadWallpeperComplete(ImageView view) {
		Object tag;
		tag = view.getTag();
		if (tag != null && tag instanceof Integer) {
			Integer pos = (Integer) tag;
			WallpaperManageFragment fragment = null;
			if (mPageReferenceSparseArray != null) {
				fragment = mPageReferenceSparseArray.get(pos);
			}
			if (fragment != null) {
				fragment.setCurrentImageSuccess(view);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		if (imageEntities != null && imageEntities.size() > mCurrentPosition) {
			ImageEntity beanDetail = imageEntities.get(mCurrentPosition);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	private float lastOffset = -0.1F;
	private int lastPage = -1;

	@Override
	public void onPageScrollStateChanged(int state) {
		// Any state other than dragging resets lastOffset below zero, so the first onPageScrolled
		// after each state change only records an offset and never translates by a delta spanning
		// two gestures.
		if (state != ViewPager.SCROLL_STATE_DRAGGING) {
			lastOffset = -0.1F;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (mPageReferenceSparseArray != null
				&& mPageReferenceSparseArray.get(mCurrentPosition) != null && lastOffset > 0.0F) {
			if (positionOffset != 0.0F) {
				WallpaperManageFragment fragment = mPageReferenceSparseArray.get(mCurrentPosition);
				WallpaperDetailItemImageView imageView = fragment.getImageView();
				if (imageView != null) {
					if (lastPage == position) {
						// Parallax step is a quarter of the image's overflow width times the
						// change in offset; with a 1440-wide image on a 1080-wide screen and the
						// offset going from 0.3 to 0.4, it moves by 90 × -0.1 = -9. It is applied
						// only while position stays the same, so the delta is within one page
						// pair.
						float length = (imageView.mTotalWidth - Utils
								.getScreenWidth(this)) / 4.0F
								* (lastOffset - positionOffset);
						imageView.postTranslate(length);

					}
				}
			}
		}
		lastOffset = positionOffset;
		lastPage = position;
	}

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

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch-down closes an open popup, and the event is still dispatched normally
		// afterwards.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mPopupWindow != null) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return super.dispatchTouchEvent(event);
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	OnMatrixChangedListener mOnMatrixChangedListener;

	/**
	 * mIsLoadingMore stops overlapping fetches; the handler clears it when the MSG_ID_ADD_ENTITY
	 * result arrives. The last entity's id becomes "nextid", so the server continues after it.
	 */
	final void loadMore() {
		if (!mIsLoadingMore && mParams != null) {
			mIsLoadingMore = true;
			if (imageEntities.size() > 0) {
				int nextId = imageEntities.get(imageEntities.size() -1).getId();
				mParams.put("nextid", String.valueOf(nextId));
			}
			loadEntities();
		}
	}

	boolean mIsLoadSurcess;
	/**
	 * Created during activity construction on the main thread, so these messages are handled on
	 * the main thread, where views and the adapter can be touched.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETED:
				String url = (String) msg.obj;
				// Buttons are refreshed only when the finished URL belongs to the page on screen.
				if (!TextUtils.isEmpty(url) && url.equals(getCurrentUrl())) {
					initButtons();
				}

				// The toast checks the current page's file, not the finished one, so it appears
				// only if the shown wallpaper exists on disk.
				if (isCompleteDownload()) {
					Toast.makeText(
							WallpaperNewDetailActivity.this,
							getString(2131231031)
									+ getCurrentImagePath(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case UPDATE_PROGRESS_BAR:
				if (mProgressBar != null) {
					Bundle b = msg.getData();
					String updateUrl = b.getString("url");

					if (mProgressBar.getVisibility() != View.VISIBLE) {
						if (updateUrl != null
								&& updateUrl.equals(getCurrentUrl())) {
							mProgressBar.setVisibility(View.VISIBLE);
						}
					}
					// Progress is shown only for the current page's URL, and a zero value leaves
					// the bar unchanged.
					if (updateUrl != null && updateUrl.equals(getCurrentUrl())) {
						int progress = (Integer) msg.obj;
						if (progress > 0) {
							mProgressBar.setProgress(progress);
						}
					}

				}
				break;
			case MSG_ID_ADD_ENTITY:
				// mIsLoadSurcess is written by the worker thread before the message is sent; on
				// failure the partial list is discarded and only the loading flag is cleared.
				if (mIsLoadSurcess) {
					mIsLoadingMore = false;
					List<ImageEntity> entities = (List<ImageEntity>) msg.obj;
					if (entities != null && entities.size() > 0) {
						fillEntityMap(entities);
						imageEntities.addAll(entities);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					mIsLoadingMore = false;
				}
				break;
			}
		};
	};

	private static final int MSG_ID_ADD_ENTITY = 200;

	/**
	 * Indexes entities by URL; a repeated URL replaces the earlier entry.
	 */
	final void fillEntityMap(List<ImageEntity> entities) {
		if (entities == null) {
			return;
		}
		int size = entities.size();
		for (int i = 0; i < size; i++) {
			ImageEntity entity = entities.get(i);
			mEntityMap.put(entity.getUrl(), entity);
		}
	}

	/**
	 * When offline no thread starts and no result message is sent.
	 */
	private void loadEntities() {
		if (!Utils.isOnline(this)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				ArrayList<ImageEntity> beans = initEntities();
				Message msg = Message.obtain();
				msg.what = MSG_ID_ADD_ENTITY;
				msg.obj = beans;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Synchronized on the activity, so two fetches never run at once. The host depends on the hot
	 * type, and each entry of the JSON "data" array becomes an ImageEntity built with that host.
	 * Any exception, including a missing "data" array, marks the load as failed and returns what
	 * was parsed so far.
	 */
	final synchronized ArrayList<ImageEntity> initEntities() {
		ArrayList<ImageEntity> beans = new ArrayList<ImageEntity>();
		try {
			// Pages come from the list the viewer was opened from, with that list's host.
			String host = mType == LOAD_MORE_CATEGORY_HOT ? "http://api.example" : "http://content.example";
			String url = host + (mType == LOAD_MORE_CATEGORY_HOT ? "/wallpaper/getPremium" : "/wallpaper/getAll");
			String jsonStr = MuslimHttpClient.executeGetHttp(url, mParams);
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray dataArray = jsonObj.optJSONArray("data");
			for (int j = 0; j < dataArray.length(); j++) {
				ImageEntity imageEntity = new ImageEntity(host,
						dataArray.getJSONObject(j));
				beans.add(imageEntity);
			}

			mIsLoadSurcess = true;
		} catch (Exception e) {
			mIsLoadSurcess = false;
		}
		return beans;
	}

	/**
	 * Checks run in order: network, bean, then directory; the directory is created if missing. The
	 * file name is the last segment of the current page's URL, and the base is everything before
	 * it, so "x/y/b.jpg" gives name "b.jpg" and base "x/y/". The activity registers itself as
	 * listener before the task is queued.
	 */
	final void downLoadWallpaper(ImageEntity bean) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(2131230964),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (bean == null) {
			return;
		}

		String dir = getCurrentImagePath();
		if (dir == null) {
			Toast.makeText(getApplicationContext(),
					2131230873, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		File directory = new File(dir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		ArrayList<DownloadBean> beans = new ArrayList<DownloadBean>();

		String url = bean.getUrl();
		if (url == null || "".equals(url)) {
			return;
		}
		String name = getCurrentName();
		Toast.makeText(this, getString(2131231019),
				Toast.LENGTH_SHORT).show();

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", "" + bean.getId());
		beans.add(new DownloadBean(name));

		// 新建下载任务
		DownloadTask task = new DownloadTask(dir, url.substring(0,
				url.indexOf(name)), beans);
		task.downloadType = DownloadType.SIMPLE;
		DownloadManager.getInstance().addListener(this);
		DownloadTaskManager.getInstance().addTask(task);
	}

	@Override
	public void onProgressChanged(String downloadFileName, int downloadedLength,
			int fileSize) {
		Message msg = new Message();
		// Percent done as an integer, for example 512000 of 1024000 bytes gives 50; the value goes
		// to mHandler together with the file URL, which is the key for the current-page check.
		msg.obj = (int) (((downloadedLength / (float) fileSize)) * 100);
		msg.what = UPDATE_PROGRESS_BAR;
		Bundle b = new Bundle();
		b.putString("url", downloadFileName);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCompleted(String url, boolean isLastTask) {
		Message msg = new Message();
		msg.what = DOWNLOAD_COMPLETED;
		msg.obj = url;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onException(String downloadFileName, Exception e, int downloadedLength,
			int fileSize) {
		
		// The error toast appears only for the current page, but the buttons are reset to the
		// download state for any failed file.
		if (downloadFileName.equals(getCurrentUrl())) {
			Toast.makeText(WallpaperNewDetailActivity.this,
					getString(2131231032),
					Toast.LENGTH_SHORT).show();
		}
		mProgressBar.setVisibility(View.GONE);
		mWatchImageBtn.setVisibility(View.GONE);
		mDownLoadBtn.setVisibility(View.VISIBLE);
	}

	final String getCurrentUrl() {
		// Returns null when the position is past the end of the list.
		if (imageEntities.size() > mCurrentPosition) {
			ImageEntity entity = imageEntities.get(mCurrentPosition);
			if (entity != null) {
				return entity.getUrl();
			}
		}
		return null;
	}

	final String getCurrentName() {
		String url = getCurrentUrl();
		String name = null;
		if (url != null && !"".equals(url)) {
			// The name is the last non-empty segment, because split drops trailing empty strings:
			// "a/b/" gives "b".
			String[] segments = url.split("/");
			name = segments[segments.length - 1];
		}
		return name;
	}

	final String getCurrentImagePath() {
		return SdcardUtil.getWallpaperDir();
	}

	final boolean isCompleteDownload() {
		// The file path is the wallpaper directory followed by the name, with no separator added
		// here.
		String path = getCurrentImagePath() + getCurrentName();
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Existence of the current page's file chooses between the view and download buttons; the
	 * progress bar is hidden in both cases.
	 */
	final void initButtons() {
		if (isCompleteDownload()) {
			mProgressBar.setVisibility(View.GONE);
			mWatchImageBtn.setVisibility(View.VISIBLE);
			mDownLoadBtn.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mWatchImageBtn.setVisibility(View.GONE);
			mDownLoadBtn.setVisibility(View.VISIBLE);
		}
	}

}
