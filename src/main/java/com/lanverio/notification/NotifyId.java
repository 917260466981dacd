/*
 * Fixed notification ids, so each kind of notification replaces its own earlier one when posted
 * again.
 */
package com.lanverio.notification;

public class NotifyId {

	public static final int NOTIFICATION_ID_ONLY_TICKER = 1001;
	public static final int NOTIFY_ID_QURAN_PLAY = 1000;
	public static final int NOTIFY_ID_FM = 1002;
	public static final int NOTIFY_ID_PRAYER_TIME = 2000;

}
