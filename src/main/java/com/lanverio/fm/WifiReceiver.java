/*
 * Broadcast receiver whose onReceive accepts the delivered context and intent and returns without
 * acting on either.
 */
package com.lanverio.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiReceiver extends BroadcastReceiver {
	
	public static final String WIFI_STATUS = "WIFI_STATUS";
	
	private boolean wifiStatus;

	@Override
	public void onReceive(Context context, Intent intent) {
		
	}

}
