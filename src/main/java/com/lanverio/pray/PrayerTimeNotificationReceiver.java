package com.lanverio.pray;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanverio.mediaplay.PrayerTimeMediaManager;

public class PrayerTimeNotificationReceiver extends BroadcastReceiver {
	//闹钟广播的Action
	public static String ACTION_BOOST_COMPLETED= Intent.ACTION_BOOT_COMPLETED;
	public static String ACTION_PRAYER_TIMES_ALARM = "com.lanverio.PRAYER_TIMES_ALARM";
	public static String ACTION_APPWIDGET_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A missing prayer extra gives -1, and then the intent is ignored.
		int prayerName = intent.getIntExtra("prayer_times", -1);
		String action = intent.getAction();
		// The action and a non-negative prayer index are required before the broadcast is handed
		// on; the boot broadcast carries no index and is handed on to reschedule the alarms.
		if(!TextUtils.isEmpty(action) && (prayerName >= 0 || ACTION_BOOST_COMPLETED.equals(action))){
			PrayerTimeMediaManager.getInstance(context.getApplicationContext()).onNotifyReceiver(action,prayerName);
		}
		
	}
	
}
