/*
 * Turns package added and removed broadcasts into calls on the shared observer, passing the
 * package name taken from the intent's data.
 */
package com.lanverio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanverio.utils.Logger;

public class InstallRecevier extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("InstallRecevier", ":" + System.currentTimeMillis());
		AppChangedObserve observe = AppChangedObserve.getInstance(context
				.getApplicationContext());
		if (null == intent) {
			return;
		} else {
			String action = intent.getAction();
			if ((action.equals("android.intent.action.PACKAGE_ADDED"))) {
				// For these broadcasts the data is a package: URI, so its scheme-specific part is
				// the bare package name; other actions are ignored.
				String pkg = intent.getData().getSchemeSpecificPart();
				observe.onInstalled(pkg);
			} else if ((action.equals("android.intent.action.PACKAGE_REMOVED"))) {
				String pkg = intent.getData().getSchemeSpecificPart();
				observe.onRemoved(pkg);
			}
		}
	}
}
