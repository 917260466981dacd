/*
 * Copies bundled data out of the APK onto the file system. copyFileFromRaw streams a raw resource
 * into a given file, and uses getRawResourceFileLength to skip the copy when the target already
 * has the same length. copyFileFromApk copies an asset into a .bak file beside the target. If the
 * plain asset cannot be used, it copies a zipped copy instead and unpacks that archive's first
 * entry. Only a final rename touches the target path.
 */
package com.lanverio.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.lanverio.MuslimApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceUtil {

	public static boolean copyFileFromRaw(int resourceId, File file, Context context, boolean override) {
		InputStream inStream = null;
		FileOutputStream outputStream = null;
		boolean rp = false;
		
		// Stays 0 when the resource cannot be opened as a descriptor. A copy then happens unless
		// the existing file is also empty.
		long length = getRawResourceFileLength(resourceId, context);
	
		// The result is false both when the copy fails and when it is skipped. So false alone does
		// not mean the target is missing or stale.
		if (override || !file.exists() || file.length() != length) {
			try {
				outputStream = new FileOutputStream(file, false);
				inStream = context.getResources().openRawResource(resourceId);
			
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = inStream.read(bytes)) > 0) {
					outputStream.write(bytes, 0, len);
				}
			} catch (Exception e) {
				return false;
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					
					if (inStream != null) {
						inStream.close();
					}
				} catch (IOException e) {
				}
			}
			
			rp = true;
		}
				
		return rp;
	}
	
	
	public static long getRawResourceFileLength(int id, Context context) {
		Resources resources = context.getResources();
		long length = 0;

		if (resources != null) {
			try {
				// Reads the entry's length inside the APK without copying any bytes. An unknown id
				// leaves 0.
				AssetFileDescriptor assetFileDescriptor = resources.openRawResourceFd(id);
				length = assetFileDescriptor.getLength();
			} catch (Resources.NotFoundException e) {
			}
		}

		return length;

	}
	
	private static final String SUFFIX_ZIP = ".zip";
	private static final String SUFFIX_BAK = ".bak";
	
	public static boolean copyFileFromApk(String assertFileName, String physicalPathName) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		boolean rp = false;
		try {
			boolean zipModel = false; 
			AssetManager assets = MuslimApplication.getInstance().getAssets();
			try {
				inputStream = assets.open(assertFileName);
				// Writes a .bak sibling first. For example, target /x/db is written as /x/db.bak
				// and renamed to /x/db only at the end.
				outputStream = new FileOutputStream(physicalPathName + SUFFIX_BAK);
			} catch(IOException e) {
			}
			
			// Fall back to a zipped copy of the asset
			if (inputStream == null || outputStream == null) {
				inputStream = assets.open(assertFileName  + SUFFIX_ZIP);
				outputStream = new FileOutputStream(physicalPathName + SUFFIX_ZIP + SUFFIX_BAK);
				// Marks the copied bytes as an archive, so the unpack step below runs before the
				// final rename.
				zipModel = true;
			}

			byte[] assetBuffer = new byte[1024 * 4];
			int len = -1;

			while ((len = inputStream.read(assetBuffer)) > 0) {
				outputStream.write(assetBuffer, 0, len);
			}

			outputStream.flush();
			outputStream.close();
			if (zipModel) {
				// In zip mode the chain is: /x/db.zip.bak is renamed to /x/db.zip, its first entry
				// is written to /x/db.bak, and the archive is deleted.
				rp = new File(physicalPathName + SUFFIX_ZIP + SUFFIX_BAK).renameTo(new File(physicalPathName + SUFFIX_ZIP));
				try {
					// Only the first entry of the archive is extracted
					ZipFile zipFile = new ZipFile(physicalPathName + SUFFIX_ZIP);
					Enumeration<?> entries = zipFile.entries();
					if (entries.hasMoreElements()) {
						ZipEntry entry = (ZipEntry) entries.nextElement();
						BufferedInputStream entryStream = new BufferedInputStream( zipFile.getInputStream(entry));
						File bakFile = new File(physicalPathName + SUFFIX_BAK);
						OutputStream out = new FileOutputStream(bakFile);
						BufferedOutputStream bufferedOut = new BufferedOutputStream(out, 4096);
						byte[] buffer = new byte[4096];
						int readedBytes = 0;
						while ((readedBytes = entryStream.read(buffer, 0, buffer.length)) != -1) {
							bufferedOut.write(buffer, 0, readedBytes);
						}
						bufferedOut.flush();
						bufferedOut.close();					
						entryStream.close();
						out.close();
					}
					zipFile.close();
					new File(physicalPathName + SUFFIX_ZIP).delete();
				} catch (Exception e) {
					// When unpacking fails, the result is that of the .zip rename above, and the
					// target is left untouched.
					return rp;
				}
			}
			// This rename decides the result. Any earlier exception skips it and leaves rp false.
			rp = new File(physicalPathName + SUFFIX_BAK).renameTo(new File(physicalPathName));
		} catch(Exception e) {
		} finally {
			// Closing here also releases the streams on exception paths. Close errors are ignored.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				
				if (outputStream != null) {
					outputStream.close();
				}
			} catch(Exception e) {
			}
		}
		
		return rp;
	}

}
