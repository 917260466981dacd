package com.lanverio.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {

	/**
	 * Extracts the archive's first file entry into the file destFilePath (not a folder).
	 * Returns false when the archive is missing, holds no file or can't be written out.
	 */
	public static boolean unzip(String zipPath, String destFilePath) {
		ZipInputStream zin = null;
		OutputStream out = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null && entry.isDirectory()) {
			}
			if (entry == null) {
				return false;
			}
			out = new FileOutputStream(destFilePath);
			copy(zin, out);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (out != null) out.close();
				if (zin != null) zin.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
