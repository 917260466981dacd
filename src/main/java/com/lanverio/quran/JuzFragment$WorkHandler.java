package com.lanverio.quran;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Attaches the juz adapter when message 1 arrives, if the fragment is still referenced.
 */
class JuzFragment$WorkHandler extends Handler {
	private WeakReference<Fragment> mWr = null;

	public JuzFragment$WorkHandler(Fragment fragment) {
		mWr = new WeakReference<Fragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		JuzFragment fragment = (JuzFragment) mWr.get();
		if (fragment != null) {
			switch (msg.what) {
			// all juzs loaded
			case 1:
				fragment.mListView.setAdapter(fragment.mAdapter);
				fragment.mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
