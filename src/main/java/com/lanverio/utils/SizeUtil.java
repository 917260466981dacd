package com.lanverio.utils;

import java.util.Locale;

public class SizeUtil {
	private static final String[] UNITS = {"B", "KB", "MB", "GB"};

	/**
	 * Byte count as a size in the largest unit that keeps the value at or above 1, with n decimals:
	 * formatSize(1536, 1) gives "1.5KB".
	 */
	public static String formatSize(long size, int n) {
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%." + Math.max(n, 0) + "f%s", value, UNITS[unit]);
	}

	public static String formatFileSize(long size) {
		return formatSize(size, 2);
	}
}
