package com.lanverio.quran;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.lanverio.database.QuranDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Applies load and delete results on the UI thread. It holds the fragment weakly so a pending
 * message does not keep it alive.
 */
class BookmarkFragment$WorkHandler extends Handler {
	private WeakReference<Fragment> mWr = null;

	public BookmarkFragment$WorkHandler(Fragment fragment) {
		mWr = new WeakReference<Fragment>(fragment);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		BookmarkFragment fragment = (BookmarkFragment) mWr.get();
		if (fragment != null) {
			switch (msg.what) {
			// all bookmarks loaded
			case 0:
				// A null result is treated as no bookmarks.
				fragment.mBookmarksList = (ArrayList<Bookmark>) msg.obj;
				if (fragment.mBookmarksList == null) {
					fragment.mBookmarksList = new ArrayList<Bookmark>();
				}
				// The adapter is rebuilt on each load so the sura names are filled in again.
				fragment.mAdapter = new BookmarkFragment$BookmarkListViewAdapter(fragment, QuranDatabase.getInst().getSuraList());
				fragment.mListView.setAdapter(fragment.mAdapter);
				fragment.mAdapter.notifyDataSetChanged();
				break;
			// delete bookmark
			case 1:
				// Remove from the database before the list, while arg1 still points at the same
				// entry.
				QuranDatabase.getInst().removeBookmark(fragment.mBookmarksList.get(msg.arg1).getSuraId(), fragment.mBookmarksList.get(msg.arg1).getAyaId());
				fragment.mBookmarksList.remove(msg.arg1);
				fragment.mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
