/*
 * Reads a process's oom_adj value from /proc and parses its first line as an integer; a missing
 * file, empty content or non-numeric text all return -1.
 */
package com.lanverio.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ProcessOOMInfo {
	
	
	public static int getProcessOOM(int pid){
		try {
			File file = new File("/proc/"+Integer.valueOf(pid)+"/oom_adj");
			FileInputStream instream = new FileInputStream(file);
			DataInputStream in = new DataInputStream(instream);
			String line = in.readLine().trim();
			in.close();
			return Integer.valueOf(line);
		} catch (Exception e) {
		} 
		return -1;
	}
	
}
