/*
 * Reschedules all of today's prayer time notifications whenever this broadcast arrives, using the
 * application instance rather than the passed context.
 */
package com.lanverio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanverio.MuslimApplication;
import com.lanverio.pray.PrayTime;

public class TimeChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(context != null){
			PrayTime.getTodayInstance(MuslimApplication.getInstance()).scheduleAllPrayerTimesNotification();
		}
	}
}
