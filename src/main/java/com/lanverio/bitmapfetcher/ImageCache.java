package com.lanverio.bitmapfetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Memory cache of decoded drawables, keyed by the image's data string and sized in KB, plus the
 * DiskLruCache in which ImageFetcher keeps raw downloads (keyed by hashKeyForDisk).
 */
public class ImageCache {
	private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10MB

	private final ImageCacheParams mParams;
	private final LruCache<String, BitmapDrawable> mMemoryCache;
	private final Object mDiskCacheLock = new Object();
	private DiskLruCache mDiskLruCache;

	public static class ImageCacheParams {
		public File diskCacheDir;
		public int diskCacheSize = DISK_CACHE_SIZE;
		/** In KB: an eighth of the heap the VM allows. */
		public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = getDiskCacheDir(context, uniqueName);
		}
	}

	public ImageCache(ImageCacheParams params) {
		mParams = params;
		mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				// Measured in KB to match memCacheSize. Example: a 100x100 ARGB_8888 bitmap is 400
				// * 100 / 1024 = 39 KB. The minimum of 1 keeps tiny bitmaps counted toward the
				// limit.
				int kb = bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				return kb == 0 ? 1 : kb;
			}
		};
	}

	/**
	 * Opens the disk cache; it stays null when the folder can't be used.
	 */
	public void initDiskCache() {
		synchronized (mDiskCacheLock) {
			// Opens the cache when it was never opened, or reopens it after close.
			if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
				File dir = mParams.diskCacheDir;
				if (!dir.exists()) {
					dir.mkdirs();
				}
				try {
					// App version 1, one value per entry, bounded by diskCacheSize bytes.
					mDiskLruCache = DiskLruCache.open(dir, 1, 1, mParams.diskCacheSize);
				} catch (IOException e) {
					mDiskLruCache = null;
				}
			}
		}
	}

	public DiskLruCache getDiskLruCache() {
		synchronized (mDiskCacheLock) {
			return mDiskLruCache;
		}
	}

	public void addBitmapToCache(String key, BitmapDrawable drawable) {
		if (key != null && drawable != null) {
			mMemoryCache.put(key, drawable);
		}
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		// A null key gives null here instead of reaching LruCache.get, which rejects null.
		return key == null ? null : mMemoryCache.get(key);
	}

	public void removeBitmapFromMemCache(String key) {
		if (key != null) {
			mMemoryCache.remove(key);
		}
	}

	public LruCache<String, BitmapDrawable> getMemoryCache() {
		return mMemoryCache;
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * Empties the memory cache and deletes the disk cache, which is then opened again empty.
	 */
	public void clearCache() {
		clearMemoryCache();
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
				try {
					// delete closes the cache and removes its files. The field is then cleared so
					// initDiskCache opens a new empty one.
					mDiskLruCache.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mDiskLruCache = null;
			}
		}
		// Called outside the lock, because initDiskCache takes the lock itself.
		initDiskCache();
	}

	public void flush() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
				try {
					mDiskLruCache.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void close() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
				try {
					mDiskLruCache.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Cleared even when close failed, so the next initDiskCache opens the cache again.
			mDiskLruCache = null;
		}
	}

	/**
	 * uniqueName inside the external cache folder when external storage is mounted, else inside
	 * the internal one.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		// External storage is used only when mounted. getExternalCacheDir can still return null,
		// hence the fallback below.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}

	public static long getUsableSpace(File path) {
		return path.getUsableSpace();
	}

	/**
	 * Hex MD5 of the key, usable as a DiskLruCache key.
	 */
	public static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte gives two lowercase hex digits, so 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If the digest fails, the decimal hashCode is used: digits, possibly with a leading
			// minus sign.
			return String.valueOf(key.hashCode());
		}
	}
}
