/*
 * Computes the great-circle initial bearing from the user's position to a fixed point at latitude
 * 21.42 and longitude 39.83, working in degrees through small wrappers that convert to radians for
 * java.lang.Math.
 */
package com.lanverio.utils;

public class Prayers {

	/**
	 * Bearing in degrees from north towards the Qibla for the given position.
	 */
	public static double getBearingToQibla(double userLatitude, double userLongitude) {
		double dPhiK  = 21.42;
		double dLamdaK=   39.83;
		double dPhiU  = userLatitude;
		double dLamdaU= userLongitude;
		
		// dy uses user minus target longitude, and the negation below flips the sign back; e.g. a
		// user at latitude 0, longitude 39.83 gets dy 0 and a positive dx, so the bearing is 0
		// (due north).
		double dy 		= dsin(dLamdaU-dLamdaK);
		double dx 		= dcos(dPhiU)*dtan(dPhiK)-dsin(dPhiU)*dcos(dLamdaU-dLamdaK);
		// The result lies between -180 and 180 degrees.
		double dQibla 	= -(datan2(dy, dx));
		
		return dQibla;
	}
	
	private static double dtr(double  d) { return  (d * Math.PI) / 180.0; }
	private static double rtd(double  r) { return  (r * 180.0) / Math.PI; }
	private static double dsin(double d) { return  Math.sin(dtr(d)); }
	private static double dcos(double d) { return  Math.cos(dtr(d)); }
	private static double dtan(double d) { return  Math.tan(dtr(d)); }
	private static double datan2(double y, double x) { return rtd(Math.atan2(y, x)); }
	
}
