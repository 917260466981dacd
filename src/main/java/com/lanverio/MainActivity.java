/*
 * Hosts the main screen: onCreate builds the prayer dashboard and FM panel, sends every ENTRIES
 * view's clicks to onClick, logs the view event, then handles the launch intent. A click either
 * opens the place dialog or starts that entry's screen and logs its event. A place change reruns
 * the dashboard's onResume, and the dashboard and FM panel follow the activity's resume, pause and
 * destroy.
 */
package com.lanverio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanverio.allahnames.AllahNamesActivity;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.analytics.EAField;
import com.lanverio.card.CardActivity;
import com.lanverio.fm.FMLayout;
import com.lanverio.mosques.NearByListActivity;
import com.lanverio.pray.LocationBean;
import com.lanverio.qibla.ChangePlaceDlg;
import com.lanverio.qibla.QiblaActivity;
import com.lanverio.quran.QuranActivity;
import com.lanverio.wallpaper.WallpaperActivity;
import com.lanverio.widget.Widget;

/**
 * Main screen: the prayer dashboard, the FM radio panel and the entries of the app's sections.
 * The widget's "widget_location" action opens the place dialog.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ChangePlaceDlg.OnPlaceChangeListener {

	/** The section entries: view id, screen, analytics event. */
	private static final Object[][] ENTRIES = {
			{R.id.main_quran, QuranActivity.class, EAField.MAIN_QURAN},
			{R.id.main_qibla, QiblaActivity.class, EAField.MAIN_QIBLA},
			{R.id.main_nearby, NearByListActivity.class, EAField.MAIN_NEARBY},
			{R.id.main_allah_names, AllahNamesActivity.class, EAField.MAIN_ALLAH_NAMES},
			{R.id.main_card, CardActivity.class, EAField.MAIN_CARD},
			{R.id.main_wallpaper, WallpaperActivity.class, EAField.MAIN_WALLPAPER}};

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
		for (Object[] entry : ENTRIES) {
			// Each row's first element is an autoboxed view id; the view must exist in
			// activity_main, or findViewById returns null and this line throws.
			findViewById((Integer) entry[0]).setOnClickListener(this);
		}
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", EAField.VIEW_MAIN, null, 1);
		checkUpdateCache();
		// onNewIntent is only delivered to an instance that already exists, so the launch intent
		// is passed through it here; a widget tap that starts the activity therefore opens the
		// place dialog too.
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
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", EAField.MAIN_LOCATION, null, 1);
			showPlaceDialog();
			return;
		}
		for (Object[] entry : ENTRIES) {
			// The cast unboxes the id, so this compares values, not Integer references.
			if (v.getId() == (Integer) entry[0]) {
				startActivity(new Intent(this, (Class<?>) entry[1]));
				// The third element must be a String, or this cast throws ClassCastException after
				// the screen has already been started.
				EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", (String) entry[2], null, 1);
			}
		}
	}

	private void showPlaceDialog() {
		ChangePlaceDlg dlg = new ChangePlaceDlg(this);
		dlg.setPlaceChangeListener(this);
		dlg.show();
	}

	@Override
	public void onPlaceChange(LocationBean locationBean) {
		// locationBean itself is not passed on; the dashboard is only run through its onResume
		// again.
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
		// The FM panel is torn down before the activity's own onDestroy runs.
		mFMLayout.onDestroy();
		super.onDestroy();
	}
}
