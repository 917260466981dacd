/*
 * Posts and cancels status-bar notifications by integer id through the system NotificationManager.
 * Posting again with the same id replaces the earlier notification, and clearNotify with that id
 * removes it.
 */
package com.lanverio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class NotifyUtil {
	
	
	public static void clearNotify(Context c, int notifyId) {
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notifyId);
	}

	public static void notifyStatus(Context c, 
			String tickerText, 
			String title,
			String content, 
			PendingIntent pendingIntent, 
			int notifyId, 
			int iconResId,
			boolean ongoing) {
		
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the legacy Notification constructor and setLatestEventInfo, timestamped with the
		// current time.
		Notification n = new Notification(iconResId, tickerText, System.currentTimeMillis());
		
		if(ongoing)
			n.flags |= Notification.FLAG_NO_CLEAR;	// Prevent the users from dismissing the status notification
		
		// Auto-cancel is set in every case, so tapping the notification dismisses it even when it
		// is ongoing.
		n.flags |= Notification.FLAG_AUTO_CANCEL; 
		n.setLatestEventInfo(c, title, content, pendingIntent);
		nm.notify(notifyId, n);
	}

}
