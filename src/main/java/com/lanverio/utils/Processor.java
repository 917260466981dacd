/*
 * Treats the system as multi-processor when sysfs exposes a cpu1 directory.
 */
package com.lanverio.utils;

import java.io.File;

public class Processor {
	public static boolean IsMultiProcessor()
	{
		File file = new File("/sys/devices/system/cpu/cpu1");
		return file.isDirectory();
	}
}
