/*
 * Callbacks that LocationFinder invokes on its listeners when a lookup starts, finds a fix, fails,
 * or finds providers disabled.
 */
package com.lanverio.qibla;

import android.location.Location;

public interface LocationFinderListener {
	void onAllProvidersDisabled();
	void onLocateFail();
	void onLocateStart();
	void onLocationChanged(Location location);
}
