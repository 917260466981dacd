/*
 * Looks up places matching a query string in the location database and reports the result to a
 * single registered listener, through one lazily created shared instance.
 */
package com.lanverio.pray;

import com.lanverio.database.LocationDatabase;

import java.util.List;

public class LocationSearchTask{

	private static LocationSearchTask instance;

	public void setmLocationSearchListener(
			LocationSearchListener mLocationSearchListener) {
		this.mLocationSearchListener = mLocationSearchListener;
	}

	private LocationSearchListener mLocationSearchListener;
	/** 锁*/
	private static final Object sLOCK = new Object();
	
    /**
     * Creation is done while holding sLOCK, so concurrent first calls share one instance.
     */
    public static LocationSearchTask getInstance(){
        synchronized (sLOCK) {
            if (instance == null) {
                instance = new LocationSearchTask();
            }
        }
        return instance;
    }
	
	List<LocationBean> placeList =null;

	public interface LocationSearchListener {
		void onSearchSuccess(List<LocationBean> placeList);
		void onSearchError();
	}

	/**
	 * 搜索
	 * @param query
	 */
	public void search(String query) {
		// Runs on the calling thread, and the listener must be set first. A null or empty result
		// goes to onSearchError.
		List<LocationBean> locationList = LocationDatabase.getInstance().getPlaces(query);
		if(locationList != null && locationList.size() != 0){
			mLocationSearchListener.onSearchSuccess(locationList);
		}else{
			mLocationSearchListener.onSearchError();
		}
	}
	
	
	
}
