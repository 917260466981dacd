package com.lanverio.quran;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Confirms a delete. The work is done by message 1 on the handler, not in this callback.
 */
class BookmarkFragment$2 implements DialogInterface.OnClickListener {
	final BookmarkFragment mFragment;
	final int mPosition;

	BookmarkFragment$2(BookmarkFragment fragment, int position) {
		mFragment = fragment;
		mPosition = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Message msg = mFragment.mHandler.obtainMessage();
		// delete bookmark
		msg.what = 1;
		// Turn the list row into a bookmark index by skipping the last-read row.
		msg.arg1 = mPosition - 1;
		mFragment.mHandler.sendMessage(msg);
		dialog.dismiss();
	}
}
