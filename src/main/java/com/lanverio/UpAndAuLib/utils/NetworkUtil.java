/*
 * Reports whether the device has a mobile or Wi-Fi connection, based on the ConnectivityManager
 * state of each network type. Both methods count CONNECTING as available.
 */
package com.lanverio.UpAndAuLib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关类
 * 
 */
public class NetworkUtil {

	/**
	 * 网络状态监测
	 * 
	 * @param context
	 *            application context
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null)
			return false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null)
			return false;
		// A connected or connecting mobile network returns true at once; otherwise the answer
		// rests on Wi-Fi alone, and with no Wi-Fi info it is false.
		NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null) {
			NetworkInfo.State mobileState = mobileInfo.getState();
			if ((mobileState == NetworkInfo.State.CONNECTED)
					|| (mobileState == NetworkInfo.State.CONNECTING))
				return true;
		}
		NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			NetworkInfo.State wifiState = wifiInfo.getState();
			if ((wifiState != NetworkInfo.State.CONNECTED)
					&& (wifiState != NetworkInfo.State.CONNECTING))
				return false;
			return true;
		}
		return false;
	}
	
	/**
	 * 判断Wifi网络是否可用
	 * 
	 * @param ctx
	 *            context
	 * @return Wifi网络是否可用
	 */
	public static boolean isWifiNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			// 检查网络连接,获取网络状态
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Mobile networks are not consulted here, so a device on mobile data alone gets false.
			if (wifi == null) {
				return false;
			}
			NetworkInfo.State wifiInfo = wifi.getState();
			if (wifiInfo == NetworkInfo.State.CONNECTED
					|| wifiInfo == NetworkInfo.State.CONNECTING) {
				return true;
			} else {
				return false;
			}
		}
	}
}
