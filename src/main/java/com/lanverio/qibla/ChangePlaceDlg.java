/*
 * Dialog for choosing a place, either from a text search or from the device's location. Search
 * results arrive through onSearchSuccess or onSearchError and fill a list whose rows match mPlaces
 * index by index. A location fix arrives through the finder callbacks and is reverse-geocoded.
 * Both paths end in choose, which stores the place, closes the dialog and then informs the
 * listener; failures only show a message in the state line.
 */
package com.lanverio.qibla;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.R;
import com.lanverio.pray.LocationBean;
import com.lanverio.pray.LocationSearchTask;
import com.lanverio.pray.PrayTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Place picker: a search in geography.db, or the GPS fix with its nearest city. The chosen place
 * is stored through PrayTime.setLocation before the listener hears of it.
 */
public class ChangePlaceDlg extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
		LocationSearchTask.LocationSearchListener, LocationFinderListener {

	public interface OnPlaceChangeListener {
		void onPlaceChange(LocationBean locationBean);
	}

	private Activity mActivity;
	private OnPlaceChangeListener mListener;
	private EditText mSearchEt;
	private TextView mStateTv;
	/**
	 * Kept in the same order as the adapter rows, because onItemClick looks up the clicked
	 * position here.
	 */
	private List<LocationBean> mPlaces = new ArrayList<LocationBean>();
	private ArrayAdapter<String> mAdapter;

	public ChangePlaceDlg(Activity ctx) {
		super(ctx);
		mActivity = ctx;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_change_city);
		mSearchEt = (EditText) findViewById(R.id.et_search_place);
		mStateTv = (TextView) findViewById(R.id.tv_place_none);
		findViewById(R.id.btn_search_place).setOnClickListener(this);
		findViewById(R.id.dlg_location_finder_ok).setOnClickListener(this);
		mAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.lv_place_change);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	public void setPlaceChangeListener(OnPlaceChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search_place) {
			String query = mSearchEt.getText().toString().trim();
			// An empty or whitespace-only query shows a toast and starts no search.
			if (query.length() == 0) {
				Toast.makeText(mActivity, R.string.toast_location_keyword_none, Toast.LENGTH_SHORT).show();
				return;
			}
			LocationSearchTask task = LocationSearchTask.getInstance();
			task.setmLocationSearchListener(this);
			task.search(query);
		} else {
			showState(R.string.locating_text);
			LocationFinder.getInstance().requestLocation(this, false);
		}
	}

	@Override
	public void onSearchSuccess(List<LocationBean> placeList) {
		mPlaces = placeList;
		mAdapter.clear();
		for (LocationBean bean : placeList) {
			mAdapter.add(bean.getPlaceName() + ", " + bean.getCountryName());
		}
		// Results replace the state line; onSearchError empties both the rows and mPlaces, so an
		// old row cannot be picked.
		mStateTv.setVisibility(View.GONE);
	}

	@Override
	public void onSearchError() {
		mPlaces = new ArrayList<LocationBean>();
		mAdapter.clear();
		showState(R.string.dlg_prayer_search_none);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		choose(mPlaces.get(position));
	}

	@Override
	public void onLocationChanged(Location location) {
		// The dialog stops listening as soon as one fix arrives, because that fix either chooses
		// the place or shows the failure.
		LocationFinder.getInstance().unRegisterListener(this);
		LocationBean bean = LocationFinder.getInstance().reverseGeocode(location, mActivity);
		// A place without a name or time zone cannot be used, so it is treated like a failed fix.
		if (bean.getPlaceName() == null || bean.getTimeZone() == null) {
			onLocateFail();
		} else {
			choose(bean);
		}
	}

	@Override
	public void onLocateFail() {
		LocationFinder.getInstance().unRegisterListener(this);
		showState(R.string.location_fail);
	}

	@Override
	public void onAllProvidersDisabled() {
		// Handled the same way as a failed fix.
		onLocateFail();
	}

	@Override
	public void onLocateStart() {
		showState(R.string.locating_text);
	}

	private void showState(int resId) {
		mStateTv.setText(resId);
		mStateTv.setVisibility(View.VISIBLE);
	}

	private void choose(LocationBean bean) {
		// The place is stored before the listener runs, so a listener that reads the current
		// location sees the new place.
		PrayTime.getTodayInstance(mActivity).setLocation(bean);
		dismiss();
		if (mListener != null) {
			mListener.onPlaceChange(bean);
		}
	}
}
