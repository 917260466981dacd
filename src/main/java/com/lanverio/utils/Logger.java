package com.lanverio.utils;

import android.util.Log;

import com.lanverio.BuildConfig;

/**
 * Log wrapper: debug and info lines only in debug builds, errors always; null messages are fine.
 */
public class Logger {
	private static final String TAG = "lanveRio";

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null" before it reaches Log.
		if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		if (BuildConfig.DEBUG) Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void exceptionPrint(String tag, Throwable t) {
		// The message is the throwable's toString, followed by its stack trace.
		Log.e(tag, String.valueOf(t), t);
	}
}
