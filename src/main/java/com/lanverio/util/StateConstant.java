package com.lanverio.util;

/**
 * About world constants. Global constants
 * 
 * 
 */
public class StateConstant {

	public static boolean ismIsPremium() {
		return mIsPremium;
	}

	/**
	 * Held only in memory: the value is process-wide and starts false again in a new process.
	 */
	public static void setmIsPremium(boolean mIsPremium) {
		StateConstant.mIsPremium = mIsPremium;
	}

	/** whether the user has premium */
	public static boolean mIsPremium;
}
