package com.lanverio.bitmapfetcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The image loader's own background task: doInBackground on an executor, progress and the result
 * delivered on the main thread. DUAL_THREAD_EXECUTOR runs two image loads at a time; its queue
 * can be cleared to drop loads that have not started.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * With an unbounded queue the pool never grows past its two core threads. Extra loads wait in
	 * the queue that isAlive inspects.
	 */
	public static final Executor DUAL_THREAD_EXECUTOR = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mStarted = new AtomicBoolean();
	private final AtomicBoolean mFinished = new AtomicBoolean();
	private FutureTask<Result> mFuture;

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() {
				// Set as the run begins, so isAlive stops looking for the future in the queue.
				mStarted.set(true);
				return doInBackground(params);
			}
		}) {
			@Override
			protected void done() {
				Result result = null;
				try {
					// get() on a cancelled future throws, so the result stays null and onCancelled
					// runs instead.
					if (!isCancelled()) {
						result = get();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish(result);
			}
		};
		exec.execute(mFuture);
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		// The flag is set even before executeOnExecutor. A task cancelled early then ends its
		// later run in onCancelled.
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * True while the task is queued or running; false once it has finished or its queued run was
	 * dropped (DUAL_THREAD_EXECUTOR's queue cleared).
	 */
	final boolean isAlive() {
		// A task queued on any other executor counts as alive only once it has started.
		return mFuture != null && !mFinished.get() && (mStarted.get()
				|| ((ThreadPoolExecutor) DUAL_THREAD_EXECUTOR).getQueue().contains(mFuture));
	}

	protected final void publishProgress(final Progress... values) {
		if (!isCancelled()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void finish(final Result result) {
		// getAndSet makes delivery happen at most once per task.
		if (mFinished.getAndSet(true)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread at delivery, so a cancel that lands after the result
				// was computed still gives onCancelled.
				if (isCancelled()) {
					onCancelled();
				} else {
					onPostExecute(result);
				}
			}
		});
	}
}
