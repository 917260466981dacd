package com.lanverio.utils;

import android.os.Build;

public class PhoneModelUtils {

	/**
	 * MIUI is the system of Xiaomi phones.
	 */
	public static boolean isMiui() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
