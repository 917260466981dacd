package com.lanverio.quran;

import android.os.Message;

import com.lanverio.database.QuranDatabase;

import java.util.ArrayList;

/**
 * Loads the bookmarks off the UI thread and posts them as message 0.
 */
class BookmarkFragment$1 implements Runnable {
	final BookmarkFragment mFragment;

	BookmarkFragment$1(BookmarkFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		QuranDatabase db = QuranDatabase.getInst();
		// If there is no database instance, no message is sent and the list stays as it was.
		if (db != null) {
			ArrayList<Bookmark> bookmarks = db.getBookmarks();
			Message msg = mFragment.mHandler.obtainMessage();
			// all bookmarks loaded
			msg.what = 0;
			msg.obj = bookmarks;
			mFragment.mHandler.sendMessage(msg);
		}
	}
}
