/*
 * Keeps one process-wide list of install/remove listeners and fans package events out to them. The
 * receiver gets the single instance and calls onInstalled or onRemoved with a package name. Each
 * registered listener then gets onAdded or onRemoved, newest-registered first.
 */
package com.lanverio.receiver;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppChangedObserve {
	private static AppChangedObserve mObserve;
	private Context mContext;

	private AppChangedObserve(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call's context is kept; later callers get the same instance whatever context
	 * they pass.
	 */
	public static synchronized AppChangedObserve getInstance(Context context) {
		if (mObserve == null) {
			mObserve = new AppChangedObserve(context);
		}
		return mObserve;
	}

	private List<AppChangedListener> mListeners;

	/**
	 * The list is created on first registration; a listener already present (by equals) is refused
	 * and yields false.
	 */
	public boolean registerListener(AppChangedListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<AppChangedListener>();
		}
		if (!mListeners.contains(listener)) {
			return mListeners.add(listener);
		}
		return false;
	}

	public boolean unRegisterListener(AppChangedListener listener) {
		if (mListeners != null && mListeners.contains(listener)) {
			return mListeners.remove(listener);
		}
		return false;
	}

	public void onInstalled(String pkg) {
		onInstall(pkg);
	}

	public void onRemoved(String pkg) {
		onRemove(pkg);
	}

	/**
	 * 程序卸载监听
	 * 
	 * @param pkg
	 *            卸载程序的包
	 */
	private void onRemove(String pkg) {

		if (mListeners != null) {
			int size = mListeners.size();

			if (size > 0) {
				// Walking from the end lets a listener unregister itself in its callback without
				// shifting the entries still to be visited.
				for (int i = size - 1; i >= 0; i--) {
					AppChangedListener listener = mListeners.get(i);

					if (listener != null) {
						listener.onRemoved(pkg);
					}
				}
			}
		}
	}

	/**
	 * 程序安装监听
	 * 
	 * @param pkg
	 *            安装包
	 */
	private void onInstall(String pkg) {

		if (mListeners != null) {
			int size = mListeners.size();

			if (size > 0) {
				for (int i = size - 1; i >= 0; i--) {
					AppChangedListener listener = mListeners.get(i);

					if (listener != null) {
						listener.onAdded(pkg);
					}
				}
			}
		}
	}

	public interface AppChangedListener {
		void onAdded(String pkg);

		void onRemoved(String pkg);
	}
}
