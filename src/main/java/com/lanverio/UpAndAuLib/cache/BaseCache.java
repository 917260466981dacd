/*
 * Base class for file caches. Each subclass supplies a key, and the cache file is named
 * Md5Util.getStringMD5 of that key. The file lives in the external cache directory when external
 * storage is mounted, and in the internal one otherwise. findCache passes an existing non-empty
 * file to the subclass's parseCache.
 */
package com.lanverio.UpAndAuLib.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanverio.UpAndAuLib.utils.Md5Util;

import java.io.File;

public abstract class BaseCache {
	protected Context mContext;
	protected BaseCache(Context context) {
		mContext = context;
	}

	/**
	 * Returns the parsed cache if a non-empty cache file exists, otherwise null.
	 */
	public BaseCache findCache() {
		File cacheFile = getCacheFile();
		return (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) ? parseCache(cacheFile) : null;
	}
	
	public File getCacheFile() {
		File cacheFile = null;
		String fileName = getCacheFileName();
		if(!TextUtils.isEmpty(fileName)) {
			String outFileDir = getCacheDir();
			if(!TextUtils.isEmpty(outFileDir)) {
				cacheFile = new File(outFileDir, fileName);
			}
		}
		return cacheFile;
	}
	
	private String getCacheFileName() {
		String key = getKey();
		// A null key gives a null name, so getCacheFile returns null and findCache returns null.
		return key == null ? null : Md5Util.getStringMD5(key);
	}
	
	private String getCacheDir() {
		// When external storage is mounted, the external cache dir is used.
		if (isSdcardMounted()) {
			return mContext.getExternalCacheDir().getAbsolutePath();
		} else {
			return mContext.getCacheDir().getAbsolutePath();
		}
	}
	
	private boolean isSdcardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	protected abstract String getKey();
	protected abstract BaseCache parseCache(File file);
}
