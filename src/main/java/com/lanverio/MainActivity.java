package com.lanverio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanverio.fm.FMLayout;
import com.lanverio.pray.LocationBean;
import com.lanverio.qibla.ChangePlaceDlg;
import com.lanverio.quran.QuranActivity;
import com.lanverio.widget.Widget;

/**
 * Main screen: the prayer dashboard, the FM radio panel and the entries of the app's sections.
 * The widget's "widget_location" action opens the place dialog.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ChangePlaceDlg.OnPlaceChangeListener {

	private DashBoardLayout mDashBoard;
	private FMLayout mFMLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainInit();
		showLogo();
		hideRightBtn1();
		mDashBoard = new DashBoardLayout(this, findViewById(R.id.main_dashboard));
		mDashBoard.setLocationClickListener(this);
		mFMLayout = new FMLayout(this);
		findViewById(R.id.main_quran).setOnClickListener(this);
		checkUpdateCache();
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Widget.WIDGET_LOCATION_TAG.equals(intent.getAction())) {
			showPlaceDialog();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.location_tv) {
			showPlaceDialog();
		} else if (v.getId() == R.id.main_quran) {
			startActivity(new Intent(this, QuranActivity.class));
		}
	}

	private void showPlaceDialog() {
		ChangePlaceDlg dlg = new ChangePlaceDlg(this);
		dlg.setPlaceChangeListener(this);
		dlg.show();
	}

	@Override
	public void onPlaceChange(LocationBean locationBean) {
		mDashBoard.onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDashBoard.onResume();
		mFMLayout.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDashBoard.onPause();
		mFMLayout.onPause();
	}

	@Override
	protected void onDestroy() {
		mFMLayout.onDestroy();
		super.onDestroy();
	}
}
