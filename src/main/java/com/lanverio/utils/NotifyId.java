/*
 * Holds one fixed notification id, for use as the notifyId argument of NotifyUtil.
 */
package com.lanverio.utils;

public class NotifyId {
	public final static int FORGROUND_NOTIFY_ID = 0x3E8;
}
