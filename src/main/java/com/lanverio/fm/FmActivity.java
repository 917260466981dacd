package com.lanverio.fm;

import android.os.Bundle;

import com.lanverio.BaseActivity;
import com.lanverio.R;

/**
 * Full-screen FM player opened from the FM notification: the same panel as the main screen.
 */
public class FmActivity extends BaseActivity {

	private FMLayout mFMLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fm);
		setTitle(R.string.fm_title);
		showBackBtn();
		hideRightBtn1();
		// Built after setContentView; onResume, onPause and onDestroy all forward to it, so it has
		// to exist before the first onResume.
		mFMLayout = new FMLayout(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFMLayout.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFMLayout.onPause();
	}

	@Override
	protected void onDestroy() {
		// The panel is torn down first, while the activity has not yet run its own teardown.
		mFMLayout.onDestroy();
		super.onDestroy();
	}
}
