/*
 * Reports free and total bytes on the internal data partition and on external storage, and builds
 * directory paths under a lanveRio folder on external storage. Each external query first calls
 * isValidExternalStorage, which also creates that folder when it is missing. When storage is not
 * usable, these queries yield 0 or null. Every size is a StatFs block count times the block size.
 */
package com.lanverio.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡存储工具类
 */
public class SdcardUtil 
{
	/**
	 * 获得手机上可用的存储空间（单位：字节）
	 */
	public static long getAvailableInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are long, so the product is computed in 64 bits. For example, 2,000,000
		// blocks of 4096 bytes gives 8,192,000,000, which would overflow an int.
		return availableBlocks * blockSize;
	}
	/**
	 * 获得手机上所有的存储空间（单位：字节）
	 */
	public static long getTotalInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}
	/**
	 * 获得sdcard上可用的存储空间（单位：字节）
	 */
	public static long getAvailableExternalMemorySize()
	{
		// 0 is returned when external storage is unusable, so callers cannot tell that case from a
		// full card.
		long rp = 0;
		if(isValidExternalStorage())
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			rp = availableBlocks * blockSize;
		}
		return rp;
	}
	/**
	 * 获得sdcard上所有的存储空间（单位：字节）
	 */
	public static long getTotalExternalMemorySize()
	{
		long rp = 0;
		if(isValidExternalStorage())
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			rp = totalBlocks * blockSize;
		}
		return rp;
	}
	/**
	 * 判断sdcard是否可用
	 */
	public static boolean isValidExternalStorage()
	{
		boolean rp = false;
		try
		{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				// Checks the lanveRio folder under the external root. Every external query may
				// create it as a side effect.
				String path = FileUtil.addSlash(FileUtil.addSlash(Environment.getExternalStorageDirectory().getPath()) + "lanveRio");
				File file = new File(path);
				if(file.exists()==false || file.canWrite()==false)
				{
					// mkdir also returns false when the folder already exists. So an existing
					// folder that is not writable makes storage count as unusable.
					if(file.mkdir()==false)
					{
						return false;
					}
					// Checks again after creating, so the folder must both exist and be writable
					// before rp becomes true.
					if(file.exists()==false || file.canWrite()==false)
					{
						return false;
					}
				}
				rp = true;
			}
		}
		catch (Exception e) {

		}
		// Any exception during the checks leaves rp false.
		return rp;
	}
	
	
	/**
	 * 得到外部存储卡路径
	 */
	public static String getExternalStoragePath() {
		String path = null;
		if(isValidExternalStorage()) {
			path = FileUtil.addSlash(Environment.getExternalStorageDirectory().getPath());
		}
		
		return path;
	}
	
	/**
	 * 得到audio目录
	 */
	public static String getAudioDir() {
		String localDirPath = null;
		if(isValidExternalStorage()) {
			// Only "lanveRio" itself is created by the check; this "audio" subfolder may still
			// not exist.
			localDirPath = Environment.getExternalStorageDirectory()+File.separator + "lanveRio"+ File.separator + "audio" + File.separator;
		} 
		
		return localDirPath; 
	}
	
	
	
	/**
	 * 得到wallpaper目录
	 */
	public static String getWallpaperDir() {
		String localDirPath = null;
		if(isValidExternalStorage()) {
			// Joins the storage root and fixed segments and ends with a separator, giving a path
			// like root/lanveRio/wallpaper/. As with the other subfolders, this method does not
			// create it.
			localDirPath = Environment.getExternalStorageDirectory()+File.separator + "lanveRio"+ File.separator + "wallpaper" + File.separator;
		}
		
		return localDirPath;
	}
	
	/**
	 * 获取卡片目录（与wallpaper目录相同）
	 */
	public static String getCardDir() {
		String localDirPath = null;
		if(isValidExternalStorage()) {
			localDirPath = Environment.getExternalStorageDirectory()+File.separator + "lanveRio"+ File.separator + "wallpaper" + File.separator;
		}
		
		return localDirPath;
	}
	
	
	
	public static String getConfigDir() {
		String localDirPath = null;
		if(isValidExternalStorage()) {
			localDirPath = Environment.getExternalStorageDirectory()+File.separator + "lanveRio"+ File.separator + "config" + File.separator;
		}
		
		return localDirPath;
	}
	
	
	/**
	 * 得到fm目录
	 */
	public static String getFmDir() {
		String localDirPath = null;
		if(isValidExternalStorage()) {
			localDirPath = Environment.getExternalStorageDirectory()+File.separator + "lanveRio"+ File.separator + "fm" + File.separator;
		}
		
		return localDirPath;
	}
	
	/**
	 * 得到recitaer目录
	 */
	public static String getRecitaerDir() {
		String localDirPath = null;
		if(isValidExternalStorage()) {
			// Returns null instead of a path when storage is unusable, so callers must check
			// before appending a file name.
			localDirPath = Environment.getExternalStorageDirectory()+File.separator + "lanveRio"+ File.separator + "recitaer" + File.separator;
		}
		
		return localDirPath;
	}
	
}
