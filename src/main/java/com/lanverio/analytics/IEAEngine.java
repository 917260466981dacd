package com.lanverio.analytics;

import android.content.Context;

/**
 * Event analytics engine.
 */
public interface IEAEngine {

	/**
	 * Sends an analytics event.
	 */
	void sendEventAnalysics(String category, String action, String label, int value);

	/**
	 * Called from an activity's onStart.
	 */
	void onStart(Context context);

	/**
	 * Called from an activity's onStop.
	 */
	void onStop(Context context);

}
