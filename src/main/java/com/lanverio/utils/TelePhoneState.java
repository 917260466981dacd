/*
 * Reads device details from system services: the Wi-Fi MAC address, and the country code of the
 * SIM card rather than the current location.
 */
package com.lanverio.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 获取国家和MAC地址
 */
public class TelePhoneState {
	/**
	 * Returns the text "null", not a null reference, when the Wi-Fi service, its connection info
	 * or the address is unavailable.
	 */
	public static String getMacAddress(Context context) {
		String macAddress="";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager==null){
			macAddress ="null";
		}else{
			if(wifiManager.getConnectionInfo()==null){
				macAddress = "null";
			}else {
				macAddress = wifiManager.getConnectionInfo().getMacAddress();
				if(macAddress ==null)
					macAddress = "null";
			}	
		}
		return macAddress;
	}

	/**
	 * 此为用户sim卡的国家，而非当前所在国家
	 */
	public static String getCountry(Context context) {
		// Stays null unless the SIM state is ready, so callers must handle null. Otherwise it
		// holds the SIM's ISO country code.
		String country = null;
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (manager.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			country = manager.getSimCountryIso();
			break;
		}
		return country;
	}
}
