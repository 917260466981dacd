/*
 * Finds process ids: getPid runs ps and scans its rows for one whose ninth token equals the given
 * name, ignoring case, and returns that row's second token; getParentPid reads PPid from this
 * process's /proc status file. Both return -1 when nothing matches or anything fails.
 */
package com.lanverio.utils;

import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class GetProcessPid {
	/**
	 * 获取指定进程ID
	 * @param process
	 * 进程名称
	 * @return
	 * 如果没有获取到，那么返回-1
	 */
	public static int getPid(String process){
		int pId = -1;
		try{
			Process proc = Runtime.getRuntime().exec("ps");
			DataInputStream dis = new DataInputStream(proc.getInputStream());
			String line;
			do {
				// readLine gives null at end of output, and isEmpty treats that like a blank line
				// as the stop.
				line = dis.readLine();
				if(TextUtils.isEmpty(line))
				{				
					break;
				}
				if(line.contains("VSIZE"))
				{
					continue;
				}
				// Only rows of exactly nine tokens are read, so index 8 is the name and index 1
				// the pid.
				String[] strs = StringSplit.splitStringByToken(line, " ");
				if(strs.length != 9)
				{					
					continue;
				}
				String curProcessName = strs[8];				
				if(process.equalsIgnoreCase(curProcessName)){
					pId = Integer.valueOf(strs[1]);
					break;
				}
			}while (true);
			// Waits for ps only once its output is read (or no longer wanted): a listing larger
			// than the pipe holds would keep ps from exiting.
			proc.destroy();
			proc.waitFor();
		}catch(Exception e){
			e.printStackTrace();
		}
		return pId;
	}
	
	
	public static int getParentPid(){
		int myPid;
		myPid = android.os.Process.myPid();
		int ppid = -1;
		try {
			File statusFile = new File("/proc/" + myPid + "/status");
			FileInputStream fis = new FileInputStream(statusFile);

			DataInputStream dis = new DataInputStream(fis);
			String line;

			do {
				line = dis.readLine();

				if (TextUtils.isEmpty(line)) {
					break;
				}
				if (line.contains("PPid")) {
					// e.g. "PPid:\t1234" is stripped to "1234".
					ppid = Integer.valueOf(line.replace("PPid:", "").replace("\t", "").replace(" ", "").trim());
					break;
				}
			} while (true);

			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ppid;
	}
}
