/*
 * Reads details of a process by pid from the Linux /proc filesystem: its command line, its memory
 * map copied into the caller's writer, and an ls listing of its /proc directory. Each method
 * handles its own errors, returning null or writing nothing rather than throwing.
 */
package com.lanverio.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class ProcessInfo {

	private final static String TAG = ProcessInfo.class.getSimpleName();

	public static String getProcessName(int pid) 
	{
		FileInputStream fis = null;
		String pname = null;
		try {
			fis = new FileInputStream("/proc/" + String.valueOf(pid) + "/cmdline");
			byte[] datas = new byte[2048];
			// A single read of at most 2048 bytes. The command line is NUL-separated; trim strips
			// trailing NULs, while NULs between arguments stay. A missing process or an empty
			// cmdline gives null.
			int len = fis.read(datas);
			if (len > 0) {
				pname = new String(datas, 0, len);
				pname = pname.trim();
			}
		} catch (IOException e) {

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {}
			}
		}
		
		return pname;
	} 

	/**
	 * Copies /proc/<pid>/maps to the writer. Read errors are
	 * swallowed, so partial output is possible; the writer is not closed.
	 */
	public static void getProcessMaps(int pid, FileWriter fileWriter) 
	{
		if (fileWriter == null)
			return;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream("/proc/" + String.valueOf(pid) + "/maps");
			byte[] datas = new byte[2048];
			int len = 0;
			// Copies in 2048-byte chunks until read returns 0 or reaches end of stream.
			while ((len = fis.read(datas)) > 0) {
				fileWriter.write(new String(datas, 0, len), 0, len);
			}
		} catch (IOException e) {
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {}
			}
		}
	} 


	/**
	 * Returns the first raw line of ls -ld output for the process's /proc directory, unparsed.
	 * waitFor runs before the output is read, and no output or any IO or interrupt error yields
	 * null.
	 */
	public static String getProcessTimeStartTime(int iPid)
	{
		String sCmd = "ls -ld /proc/" + iPid;
		String sTime = null;

		try {
			Process p = Runtime.getRuntime().exec(sCmd);			
			p.waitFor();

			BufferedReader rd = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.defaultCharset()));

			sTime = rd.readLine();

			rd.close();
		} catch (IOException e) {
			Logger.exceptionPrint(TAG, e);
			sTime = null;
		} catch (InterruptedException e) {
			Logger.exceptionPrint(TAG, e);
			sTime = null;
		}

		return sTime;
	}
}
