package com.lanverio.quran;

/**
 * Posts "all juzs loaded" (message 1) without loading any data.
 */
class JuzFragment$1 implements Runnable {
	final JuzFragment mFragment;

	JuzFragment$1(JuzFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		// all juzs loaded
		mFragment.mHandler.sendEmptyMessage(1);
	}
}
