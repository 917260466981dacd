package com.lanverio.bitmapfetcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image into an ImageView in the background: a memory-cache hit is set at once, otherwise
 * a task on AsyncTask.DUAL_THREAD_EXECUTOR runs processBitmap and sets the result. The view's tag is
 * left to the caller; the running task of each view is kept here instead.
 */
public abstract class ImageWorker {

	/**
	 * Told on the main thread each time a loaded image has been set on its view.
	 */
	public interface WallpaperLoadSuccess {
		void loadWallpeperComplete(ImageView view);
	}

	protected ImageCache mImageCache;
	protected volatile boolean mExitTasksEarly = false;

	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();
	/**
	 * Weak keys stop this map from keeping a discarded view reachable. Every access is
	 * synchronized on the map.
	 */
	private final Map<ImageView, BitmapWorkerTask> mViewTasks = new WeakHashMap<ImageView, BitmapWorkerTask>();
	private WallpaperLoadSuccess mLoadSuccess;

	protected ImageWorker(Context context) {
	}

	public void loadImage(Object data, ImageView imageView, boolean addRoundRect) {
		loadImage(data, imageView, 0, 0, null, addRoundRect);
	}

	/**
	 * reqWidth/reqHeight bound the decoded size (0 = no bound on that side); progressBar, when
	 * given, shows the download percentage.
	 */
	public void loadImage(Object data, ImageView imageView, int reqWidth, int reqHeight,
			ProgressBar progressBar, boolean addRoundRect) {
		if (data == null || imageView == null) {
			return;
		}
		// Looked up under String.valueOf(data), the same string cancelPotentialWork compares.
		BitmapDrawable value = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
		// A recycled bitmap is treated as a miss and loaded again.
		if (value != null && value.getBitmap() != null && !value.getBitmap().isRecycled()) {
			// A pending task for this view is cancelled so it can't later replace the cached
			// image.
			cancelWork(imageView);
			setImage(imageView, value);
		} else if (cancelPotentialWork(data, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerTask(data, imageView, reqWidth, reqHeight, progressBar, addRoundRect);
			synchronized (mViewTasks) {
				// Registered before execution, so getAttachedImageView sees the task as current
				// from the start.
				mViewTasks.put(imageView, task);
			}
			task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
		}
	}

	public void setLoadComplete(WallpaperLoadSuccess listener) {
		mLoadSuccess = listener;
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
		initDiskCacheInternal();
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Unpausing wakes waiting tasks, so they see the exit flag and return.
		setPauseWork(false);
	}

	/**
	 * While paused (a list being flung) tasks wait before loading.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void flushCache() {
		flushCacheInternal();
	}

	public void closeCache() {
		closeCacheInternal();
	}

	protected abstract BitmapDrawable processBitmap(Object data, int reqWidth, int reqHeight,
			AsyncTask<Object, Integer, BitmapDrawable> task, boolean addRoundRect, boolean isUrl);

	protected void initDiskCacheInternal() {
		if (mImageCache != null) {
			mImageCache.initDiskCache();
		}
	}

	protected void clearCacheInternal() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	protected void flushCacheInternal() {
		if (mImageCache != null) {
			mImageCache.flush();
		}
	}

	protected void closeCacheInternal() {
		if (mImageCache != null) {
			mImageCache.close();
		}
	}

	private void setImage(ImageView imageView, BitmapDrawable drawable) {
		imageView.setImageDrawable(drawable);
		if (mLoadSuccess != null) {
			mLoadSuccess.loadWallpeperComplete(imageView);
		}
	}

	private void cancelWork(ImageView imageView) {
		BitmapWorkerTask task;
		synchronized (mViewTasks) {
			task = mViewTasks.remove(imageView);
		}
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * False when the view already has a live task for the same data; otherwise cancels the view's
	 * old task and returns true.
	 */
	private boolean cancelPotentialWork(Object data, ImageView imageView) {
		BitmapWorkerTask task;
		synchronized (mViewTasks) {
			task = mViewTasks.get(imageView);
		}
		// The same data with a live task keeps that task running. A finished or dropped task is
		// replaced.
		if (task != null && task.isAlive() && String.valueOf(data).equals(String.valueOf(task.mData))) {
			return false;
		}
		cancelWork(imageView);
		return true;
	}

	private static boolean isUrl(Object data) {
		String s = String.valueOf(data).toLowerCase();
		return s.startsWith("http://") || s.startsWith("https://");
	}

	private class BitmapWorkerTask extends AsyncTask<Object, Integer, BitmapDrawable> {
		private final Object mData;
		private final WeakReference<ImageView> mViewRef;
		private final int mReqWidth, mReqHeight;
		private final ProgressBar mProgressBar;
		private final boolean mAddRoundRect;

		BitmapWorkerTask(Object data, ImageView imageView, int reqWidth, int reqHeight, ProgressBar progressBar,
				boolean addRoundRect) {
			mData = data;
			mViewRef = new WeakReference<ImageView>(imageView);
			mReqWidth = reqWidth;
			mReqHeight = reqHeight;
			mProgressBar = progressBar;
			mAddRoundRect = addRoundRect;
		}

		@Override
		protected BitmapDrawable doInBackground(Object... params) {
			synchronized (mPauseWorkLock) {
				// cancel(true) interrupts this wait, and the task then ends with null.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			// A view that has since been given another task makes this one stop before loading.
			if (isCancelled() || mExitTasksEarly || getAttachedImageView() == null) {
				return null;
			}
			return processBitmap(mData, mReqWidth, mReqHeight, this, mAddRoundRect, isUrl(mData));
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (mProgressBar != null && values.length > 0) {
				mProgressBar.setProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			// Null when the view was collected or another task has taken it over. Nothing is then
			// set.
			ImageView imageView = getAttachedImageView();
			if (imageView == null) {
				return;
			}
			synchronized (mViewTasks) {
				mViewTasks.remove(imageView);
			}
			// After setExitTasksEarly(true) the loaded image is dropped.
			if (value != null && !mExitTasksEarly) {
				setImage(imageView, value);
			}
		}

		/** The view, while this is still its current task. */
		private ImageView getAttachedImageView() {
			ImageView imageView = mViewRef.get();
			synchronized (mViewTasks) {
				// Compared by identity, so only the exact task registered for the view counts.
				return imageView != null && mViewTasks.get(imageView) == this ? imageView : null;
			}
		}
	}
}
