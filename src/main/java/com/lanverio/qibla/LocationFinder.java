/*
 * Finds the device position for registered listeners and caches the last fix in default shared
 * preferences. A request either delivers today's PrayTime location or searches for a fix in this
 * order: the freshest, most accurate last-known location, then a saved fix younger than 15
 * minutes, and finally network and GPS updates under a 15-second timeout. Every result goes
 * through onLocationChanged, including a timeout, which arrives as null. That method stops
 * updates, saves a real fix and notifies a copy of the listener list. getInstance supplies the
 * shared instance, and listener access is synchronized on it.
 */
package com.lanverio.qibla;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.lanverio.MuslimApplication;
import com.lanverio.database.LocationDatabase;
import com.lanverio.pray.LocationBean;
import com.lanverio.pray.PrayTime;
import com.lanverio.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocationFinder implements LocationListener {
	/**
	 * The Message.what value of the timeout posted by retrieveLocation.
	 */
	private static final int MSG_ID_LOCATE_TIMEOUT = 100;

	private static LocationFinder mInstance;

	/**
	 * Created lazily with the application context. The method is synchronized so that concurrent
	 * first calls still share one instance.
	 */
	public static synchronized LocationFinder getInstance() {
		if(mInstance == null) {
			mInstance = new LocationFinder( MuslimApplication.getInstance() );
		}
		return mInstance;
	}

	private LocationManager mLocationMgr;
	private SharedPreferences mPreference;
	private List<LocationFinderListener> mListeners = new ArrayList<LocationFinderListener>();

	/**
	 * Bound to the main looper, so the timeout runs on the main thread and reports failure by
	 * passing null to onLocationChanged.
	 */
	private Handler mHandler = new Handler( Looper.getMainLooper() ) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_ID_LOCATE_TIMEOUT) {
				onLocationChanged((Location) null);
			}
		}
	};

	public LocationFinder(Context context) {
		mPreference = PreferenceManager.getDefaultSharedPreferences(context);
		mLocationMgr = (LocationManager) MuslimApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Adds the listener at most once and then starts a lookup immediately. Passing true skips the
	 * providers and delivers PrayTime's location.
	 */
	public synchronized void requestLocation(LocationFinderListener listener, boolean useTodayLocation) {
		if(listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
		//-- 立即触发定位 --/
		retrieveLocation(useTodayLocation);
	}

	public synchronized void registerListener(LocationFinderListener listener) {
		if(listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * Walks backwards so that a removal does not shift entries still to be checked. It matches by
	 * identity, while contains in registerListener uses equals.
	 */
	public synchronized void unRegisterListener(LocationFinderListener listener) {
		if(listener != null) {
			int size = mListeners.size();
			if(size > 0) {
				for (int i = size - 1; i >= 0; --i) {
					if(mListeners.get(i) == listener) {
						mListeners.remove(i);
					}
				}
			}
		}
	}

	public void cancel() {
		if(mLocationMgr != null) {
			mLocationMgr.removeUpdates(this);
		}
	}

	public synchronized void onAllProvidersDisabled() {
		for (LocationFinderListener listener : mListeners) {
			listener.onAllProvidersDisabled();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Null comes from the timeout handler, or from retrieveLocation when the location it
		// passes is null. In both cases updates stop and each listener gets onLocateFail.
		if (location == null) {
			mLocationMgr.removeUpdates(this);
			synchronized (this) {
				// trigger listener onLocateFail()
				for (LocationFinderListener listener : new ArrayList<LocationFinderListener>(mListeners)) {
					listener.onLocateFail();
				}
			}
		} else {
			// A real fix cancels the pending timeout so that it cannot report failure afterwards.
			mHandler.removeMessages(MSG_ID_LOCATE_TIMEOUT);
			double nLatitude = location.getLatitude();
			double nLongitude = location.getLongitude();
			SharedPreferences.Editor editor = mPreference.edit();
			// Coordinates are stored as floats, and retrieveLocation reads them back as a fallback
			// fix.
			editor.putFloat("location_latitude", (float) nLatitude);
			editor.putFloat("location_longitude", (float) nLongitude);
			editor.putLong("location_finder_time", System.currentTimeMillis());
			editor.putString("location_finder_provider", location.getProvider() );
			editor.commit();

			mLocationMgr.removeUpdates(this);
			synchronized (this) {
				// trigger listener onLocationChanged()
				for (LocationFinderListener listener : new ArrayList<LocationFinderListener>(mListeners)) {
					listener.onLocationChanged(location);
				}
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Enabling a provider starts a lookup with retrieveLocation(true), the path that uses
		// today's location rather than the providers.
		retrieveLocation(true);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void retrieveLocation(boolean useTodayLocation) {
		//-- cache time consider 15 Minutes --/
		retrieveLocation(15 * 60 * 1000, useTodayLocation);
	}

	/**
	 * validTimeSpan limits the age of last-known fixes only, and the saved-preference fallback
	 * below uses its own fixed 15 minutes.
	 */
	private void retrieveLocation(long validTimeSpan, boolean useTodayLocation) {
		if(useTodayLocation) {
			Location todayLocation = PrayTime.getTodayInstance(MuslimApplication.getInstance()).getLocation();
			onLocationChanged(todayLocation);
		} else {
			//-- wait at most 15 second for update --/
			mHandler.sendEmptyMessageDelayed(MSG_ID_LOCATE_TIMEOUT, 15 * 1000);
			synchronized (this) {
				// trigger listener onLocateStart()
				for (LocationFinderListener listener : mListeners) {
					listener.onLocateStart();
				}
			}
			String provider;
			Location resultLoc = null;
			List<String> providers = mLocationMgr.getAllProviders();

			// With the 15-minute span, a fix taken 20 minutes ago is older than minValidTime and
			// is skipped.
			long minValidTime = System.currentTimeMillis() - validTimeSpan;

			Iterator<String> it = providers.iterator();
			float accuracyInMeters = Float.MAX_VALUE;
			while (it.hasNext()) {
				provider = it.next();
				Location loc = mLocationMgr.getLastKnownLocation(provider);
				if (loc == null) {
					//-- no last known location for this provider --/
					continue;
				} else {
					float it_accuracyInMeters = loc.getAccuracy();
					// Lower accuracy values mean a tighter radius, so between fresh fixes of 30 m
					// and 12 m the 12 m fix wins. Starting from Float.MAX_VALUE lets the first
					// fresh fix be taken.
					if (loc.getTime() > minValidTime &&
							it_accuracyInMeters < accuracyInMeters) {
						resultLoc = loc;//-- only fresh and accuracy update --/
						accuracyInMeters = it_accuracyInMeters;
					} else {
						continue;
					}
				}
			}

			if (resultLoc == null) {
				float nLatitude = mPreference.getFloat("location_latitude",
						0.0f);
				float nLongitude = mPreference.getFloat("location_longitude",
						0.0f);
				long time = mPreference.getLong("location_finder_time", 0);
				String savedProvider = mPreference.getString("location_finder_provider",
						null);
				// A saved fix is reused only if a provider was saved, both coordinates are nonzero
				// and it is under 15 minutes old. A position exactly on the equator or prime
				// meridian is therefore never reused.
				if (savedProvider != null && nLatitude != 0 && nLongitude != 0
						&& System.currentTimeMillis() - time < 15 * 60 * 1000) {
					resultLoc = new Location(savedProvider);
					resultLoc.setLatitude(nLatitude);
					resultLoc.setLongitude(nLongitude);
					onLocationChanged(resultLoc);
				} else if (!mLocationMgr
						.isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& !mLocationMgr
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					// With GPS and network both off, listeners get onAllProvidersDisabled instead
					// of onLocateFail.
					mHandler.removeMessages(MSG_ID_LOCATE_TIMEOUT);
					onAllProvidersDisabled();
				} else if (mLocationMgr
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
						&& !mLocationMgr
						.isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& !NetworkUtil.isNetworkAvailable(MuslimApplication.getInstance())) {
					// An enabled network provider with GPS off and no network connection is
					// handled the same way.
					mHandler.removeMessages(MSG_ID_LOCATE_TIMEOUT);
					onAllProvidersDisabled();
				}
			} else {
				onLocationChanged(resultLoc);
			}

			// A fix delivered above needs no updates: they would run on with no timeout and deliver
			// it a second time.
			if (resultLoc != null) {
				return;
			}
			// This is reached whenever no fix was delivered, including after the disabled
			// branches, which leave resultLoc null. Updates with zero interval and distance start
			// for each provider that exists, and an IllegalArgumentException from them is ignored.
			try {
				if (mLocationMgr.getAllProviders().contains(
						LocationManager.NETWORK_PROVIDER)) {
					mLocationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							0, 0, this);
				}
				if (mLocationMgr.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
					mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
							0, this);
				}
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * Tries the platform Geocoder for one address and falls back to a LocationDatabase lookup by
	 * coordinates if that yields none. If both fail, an empty bean is returned rather than null.
	 */
	public LocationBean reverseGeocode(Location location, Context context) {
		Geocoder gc = new Geocoder(context, Locale.getDefault());
		LocationBean lb = new LocationBean();
		boolean isSet = false;
		try {

			List<Address> locationList = gc.getFromLocation( location.getLatitude(), location.getLongitude(), 1);
			if ((locationList != null) && (locationList.size() > 0)) {
				isSet = true;
				Address address = locationList.get(0);

				// Coordinates come from the geocoded address, not from the input location.
				lb.setLatitude(address.getLatitude());
				lb.setLongitude(address.getLongitude());
				lb.setAddress(address.getAddressLine(0));
				lb.setCountryName(address.getCountryName());
				lb.setPlaceName(address.getLocality());
				lb.setCountryCode(address.getCountryCode());
				// The state name is filled only when the country code is US, compared ignoring
				// case.
				if(lb.getCountryCode() != null && lb.getCountryCode().equalsIgnoreCase("US")) {
					lb.setStateName(address.getAdminArea());
				}
			}
		} catch (Exception e) {
			// A geocoder failure (no network, no service) still falls back to the database below.
			e.printStackTrace();
		}
		try {
			if(!isSet) {
				LocationBean dbLocation = LocationDatabase.getInstance().locationWithCoordinates(location.getLatitude(), location.getLongitude());
				if(dbLocation != null) {
					lb.setLatitude(dbLocation.getLatitude());
					lb.setLongitude(dbLocation.getLongitude());
					// Altitude and time zone are set only on the database path, and the geocoder
					// path leaves them unset.
					lb.setAltitude(dbLocation.getAltitude());
					lb.setTimeZone(dbLocation.getTimeZone());
					lb.setPlaceName(dbLocation.getPlaceName());
					lb.setCountryName(dbLocation.getCountryName());
					lb.setCountryCode(dbLocation.getCountryCode());
					if(lb.getCountryCode() != null && lb.getCountryCode().equalsIgnoreCase("US")) {
						lb.setStateName(dbLocation.getStateName());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return lb;
	}
}
