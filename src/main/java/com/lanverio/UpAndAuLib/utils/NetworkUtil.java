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
	 * @param paramContext
	 *            application context
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context paramContext) {
		if (paramContext == null)
			return false;
		ConnectivityManager connectivity = (ConnectivityManager) paramContext
				.getSystemService("connectivity");
		if (connectivity == null)
			return false;
		NetworkInfo localNetworkInfo1 = connectivity.getNetworkInfo(0);
		if (localNetworkInfo1 != null) {
			NetworkInfo.State localState2 = localNetworkInfo1.getState();
			if ((localState2 == NetworkInfo.State.CONNECTED)
					|| (localState2 == NetworkInfo.State.CONNECTING))
				return true;
		}
		NetworkInfo localNetworkInfo2 = connectivity.getNetworkInfo(1);
		if (localNetworkInfo2 != null) {
			NetworkInfo.State localState1 = localNetworkInfo2.getState();
			if ((localState1 != NetworkInfo.State.CONNECTED)
					&& (localState1 != NetworkInfo.State.CONNECTING))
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
