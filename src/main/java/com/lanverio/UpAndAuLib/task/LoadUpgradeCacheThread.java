/*
 * Loads, on a background thread, the upgrade response cached earlier for the installed version
 * code, and hands it to the subclass through onLoadCacheOver.
 */
package com.lanverio.UpAndAuLib.task;

import android.content.Context;

import com.lanverio.UpAndAuLib.cache.UpgradeMsgCache;
import com.lanverio.UpAndAuLib.protocol.ULibResponse;
import com.lanverio.UpAndAuLib.utils.ManifestUtil;

/**
 * 首先加载本地升级响应信息缓存任务
 * 
 */
public abstract class LoadUpgradeCacheThread extends Thread {

	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            application context
	 */
	public LoadUpgradeCacheThread(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * 具体实现回调方法 如果缓存响应信息，则执行回调函数
	 */
	public void run() {
		UpgradeMsgCache cache = new UpgradeMsgCache(mContext, ManifestUtil.getVersionCode(mContext));
		UpgradeMsgCache cacheTmp = (UpgradeMsgCache) cache.findCache();
		// When there is no cache, or it holds no response, the thread ends without calling back.
		if (cacheTmp != null && cacheTmp.getCacheResponse() != null) {
			onLoadCacheOver(cacheTmp.getCacheResponse());
		}
	}

	/**
	 * 本地缓存存在时回调缓存的响应信息
	 * 
	 * @param cacheResponse
	 *            缓存的响应信息
	 */
	protected abstract void onLoadCacheOver(ULibResponse cacheResponse);

}
