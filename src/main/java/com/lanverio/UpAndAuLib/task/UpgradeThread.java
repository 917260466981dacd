/*
 * Requests upgrade information over HTTP on a background thread and reports it to the subclass
 * through onUpgradeCheckOver. When an update is offered, it also stores the response in the cache
 * keyed by the installed version code, which is the cache that LoadUpgradeCacheThread reads.
 */
package com.lanverio.UpAndAuLib.task;

import android.content.Context;

import com.lanverio.UpAndAuLib.cache.UpgradeMsgCache;
import com.lanverio.UpAndAuLib.protocol.ULibHttpClient;
import com.lanverio.UpAndAuLib.protocol.ULibResponse;
import com.lanverio.UpAndAuLib.utils.ManifestUtil;

/**
 * 请求升级响应信息线程
 * 
 */
public abstract class UpgradeThread extends Thread {

	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            application context
	 */
	public UpgradeThread(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * 具体实现回调方法 如果发生异常，执行NULL 如果是最新版本，则也不能缓存信息
	 * 	如果缓存存在且不低于本版本信息，则不更新缓存。
	 */
	public void run() {
		ULibHttpClient http = new ULibHttpClient(mContext);
		ULibResponse response = null;
		try {
			response = http.executeGetHttp();
		} catch (Exception e) {
			response = null;
			e.printStackTrace();
		}
		// A failed or empty request is reported as null even after an interrupt, while a real
		// response is dropped if the thread was interrupted.
		if (response == null) {
			onUpgradeCheckOver(null);
		} else if (!Thread.currentThread().isInterrupted()) {
			onUpgradeCheckOver(response);
			if (response.isUpdate()) {
				UpgradeMsgCache cache = new UpgradeMsgCache(mContext, ManifestUtil.getVersionCode(mContext));
				UpgradeMsgCache cacheTmp = (UpgradeMsgCache) cache.findCache();
				// The cache is written only when it is empty or holds a lower version code: cached
				// 5 with response 6 overwrites the entry, while cached 6 with response 6 keeps the
				// old one.
				if (cacheTmp == null || cacheTmp.getCacheResponse().getmVersionCode() < response.getmVersionCode()) {
					UpgradeMsgCache msgCache = new UpgradeMsgCache(mContext, ManifestUtil.getVersionCode(mContext));
					msgCache.setCacheResponse(response);
					msgCache.serialize();
				}
			}
		}
	}

	/**
	 * 执行该方法，表明已经返回升级响应信息
	 * 
	 * @param response
	 *            升级相应信息
	 */
	protected abstract void onUpgradeCheckOver(ULibResponse response);
}
