package com.lanverio.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间 工具类
 */
public class DateUtil {
    public final static String   TAG         = "DateUtil";

    public static final String DATEFORMAT1 = "HHmm";
    public static final String DATEFORMAT2 = "yyyy-MM-dd";
    
	/**
	 * 判断两个时间戳的时间间隔相差的天数是否超过给定天数
	 *
	 * @param startTime
	 *            时间戳
	 * @param endTime
	 *            时间戳
	 * @param daysCount
	 *            给定检测的天数差
	 */
	public static boolean isDaysPassed(long startTime, long endTime, int daysCount) {
		// Both Calendars use the default time zone, so a day boundary is local midnight.
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(startTime);

		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(endTime);

		// Within one year, the result depends on the day-of-year gap, e.g. day 10 to day 17 with
		// daysCount 7 gives true.
		if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && (c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR)) >= daysCount) {
			return true;
		} else if (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
			// Across a year end the start day moves on by daysCount days, e.g. Dec 31 to Jan 1
			// with daysCount 7 gives false.
			c1.add(Calendar.DAY_OF_YEAR, daysCount);
			return c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR) || c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) <= c2.get(Calendar.DAY_OF_YEAR);
		}

		return false;
	}
	
	public static String formatDate(long date, String dateFormat) {
		// The pattern follows the default locale, e.g. DATEFORMAT1 gives "0930" for 9:30.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date outDate = new Date(date);
		return sdf.format(outDate);
	}
}
