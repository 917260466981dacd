/*
 * Downloads an update APK on a background thread into a temporary file named after the cache path
 * plus a suffix, then renames it onto the cache path. run looks in the cache first, then chains
 * readyForDownload, doDownload and checkDirty, which share the two path fields that run sets.
 * Subclasses get progress through onPublish and the final path, or null on failure, through
 * onDownloadOver.
 */
package com.lanverio.UpAndAuLib.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanverio.UpAndAuLib.cache.ApkFileCache;
import com.lanverio.UpAndAuLib.protocol.ULibResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载APK包线程
 * 
 */
public abstract class DownloadThread extends Thread {

	/**
	 * Appended to the cache path, so the partial file sits beside the final file in the same
	 * directory.
	 */
	private static final String DIRTY = "DIRTY";
	/**
	 * 下载失败后的最大重试次数
	 */
	private static final int MAX_DOWNLOAD_TIME = 3;
	/**
	 * 获取InputStream连接超时时间
	 */
	private static final int TIME_OUT_TIME = 5000;
	private ULibResponse mResponse;
	private Context mContext;
	private String mFilePath;
	/**
	 * 下载中的临时“脏文件”路径，下载完成并检查通过后才重命名为正式文件
	 */
	private String mDirtyFilePath;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            application context
	 * @param response
	 *            请求响应信息对象
	 */
	public DownloadThread(Context context, ULibResponse response) {
		this.mContext = context;
		this.mResponse = response;
	}

	/**
	 * 具体实现回调方法 1、如果更新地址为空，直接返回 2、如果缓存已经存在，则直接回调已存在的缓存
	 * 3、准备下载的“脏文件”以及下载：如果分配失败且线程未被Interrupt，则直接回调下载结束，并且传递为NULL
	 * 4、下载完成，检测脏文件合法性（是否为空文件）
	 * 
	 */
	public void run() {
		String url = mResponse.getmDownloadUrl();
		long versionCode = mResponse.getmVersionCode();
		// An empty download URL ends the thread with no callback at all.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ApkFileCache cache = new ApkFileCache(mContext, url, versionCode);
		ApkFileCache cacheTmp = (ApkFileCache) cache.findCache();
		// A cached APK for this URL and version code is reported at once, with no network access.
		if (cacheTmp != null) {
			onDownloadOver(cacheTmp.getCacheLocalPath());
			return;
		}
		cache = new ApkFileCache(mContext, url, versionCode);
		mFilePath = cache.getCacheFile().getAbsolutePath();
		mDirtyFilePath = mFilePath + DIRTY;
		if (TextUtils.isEmpty(mFilePath)) {
			onDownloadOver(null);
			return;
		}
		// Short-circuit evaluation stops at the first failing step, so a failed preparation never
		// opens a connection and a failed download never renames anything.
		if (readyForDownload() && doDownload() && checkDirty()) {
			onDownloadOver(mFilePath);
		} else {
			// If the thread has been interrupted, the null callback is suppressed, so a cancelled
			// download ends silently.
			if (!Thread.currentThread().isInterrupted()) {
				onDownloadOver(null);
			}
		}
	}

	protected abstract void onDownloadOver(String filePath);

	/**
	 * 初始化下载缓存——脏文件，如果有已存在的，则删除
	 * 
	 */
	private boolean readyForDownload() {
		boolean res = true;
		File dirtyFile = new File(mDirtyFilePath);
		// Each step runs only if the previous one succeeded, and the first failure makes the
		// method return false.
		if (!dirtyFile.getParentFile().exists()) {
			res = dirtyFile.getParentFile().mkdirs();
		}
		if (res) {
			// A partial file left by an earlier run is removed, so the new download starts from an
			// empty file.
			if (dirtyFile.exists()) {
				res = dirtyFile.delete();
			}
		}
		if (res) {
			try {
				res = dirtyFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				res = false;
			}
		}
		return res;
	}

	/**
	 * 下载 (失败时最多重试3次，线程被中断则直接返回失败)
	 * 
	 * @return 下载成功与否
	 */
	private boolean doDownload() {
		int downlaodTime = 0;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean res = false;
		// The attempt counter starts at 0, and after a failure the loop breaks once the counter
		// has reached 3, so up to four attempts are made, 100 ms apart.
		while (true) {
			try {
				conn = (HttpURLConnection) new URL(mResponse.getmDownloadUrl())
						.openConnection();
				conn.setConnectTimeout(TIME_OUT_TIME);
				conn.setRequestMethod("GET");
				// Any status other than 200 leaves res false and falls through to the retry check.
				if (conn.getResponseCode() == 200) {
					in = conn.getInputStream();
					// Opening the stream without append truncates the file, so each retry
					// overwrites the data of the earlier attempt.
					out = new FileOutputStream(new File(mDirtyFilePath));
					byte[] b = new byte[1024];
					int len = 0;
					long payload = 0;
					while ((len = in.read(b)) > 0) {
						// Checked after every read; returning here still runs the finally block,
						// which closes both streams.
						if (Thread.currentThread().isInterrupted()) {
							return false;
						}
						out.write(b, 0, len);
						payload += len;
						// 回调执行onPublishProgress
						onPublish(payload, mResponse.getmSize());
					}
					out.flush();
					res = true;
					break;
				}
			} catch (Exception e) {
				res = false;
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (res || downlaodTime >= MAX_DOWNLOAD_TIME) {
				break;
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			downlaodTime++;
		}
		return res;
	}

	/**
	 * 下载进度回调
	 * 
	 * @param payload
	 *            当前下载完成的大小
	 * @param total
	 *            文件大小
	 */
	protected abstract void onPublish(long payload, long total);

	/**
	 * 检测脏文件，如果不为空文件，则添加至真实文件地址
	 * 
	 * @return 是否是合法文件
	 */
	private boolean checkDirty() {
		boolean res = true;
		File dirtyFile = new File(mDirtyFilePath);
		File file = new File(mFilePath);
		// The final file is deleted first, so renameTo is not blocked by an existing target.
		if (file.exists()) {
			file.delete();
		}
		// A missing or zero-length dirty file counts as a failed download and is removed.
		if (dirtyFile.exists() && dirtyFile.length() > 0) {
			res = dirtyFile.renameTo(file);
		} else {
			dirtyFile.delete();
			res = false;
		}
		return res;
	}
}
