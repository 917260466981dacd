package com.lanverio.quran;

import android.content.DialogInterface;

/**
 * Cancel button: it only closes the dialog.
 */
class BookmarkFragment$3 implements DialogInterface.OnClickListener {
	final BookmarkFragment mFragment;

	BookmarkFragment$3(BookmarkFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
