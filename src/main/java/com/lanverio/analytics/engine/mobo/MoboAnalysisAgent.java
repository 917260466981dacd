/*
 * Singleton that queues Mobo analytics events in a local cache and uploads them by HTTP POST.
 * onEvent serializes a map to a LogVO, wraps its text in a MoboCache and hands it to a one-thread
 * executor that inserts it through the DAO. A sending task, queued by the constructor, posts a
 * probe record first and, only if that succeeds, posts every cached record; a record is deleted on
 * a 200 reply.
 */
package com.lanverio.analytics.engine.mobo;

import android.content.Context;
import android.text.TextUtils;

import com.lanverio.analytics.engine.mobo.db.MoboCacheDao;
import com.lanverio.analytics.engine.mobo.db.MoboCacheDaoImpl;
import com.lanverio.analytics.engine.mobo.domain.LogVO;
import com.lanverio.analytics.engine.mobo.domain.MoboCache;
import com.lanverio.http.MuslimHttpConnection;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Mobo数据统计，采用单例模式
 * 传入参数要求：
 * 		context：不可为空
 * 		Map<String, String> paramMap: 不可为空，只处理第一个键值对，
 * 							key为show或service
 */
public class MoboAnalysisAgent {

	/** The collector; the setting mobo.analytics.url points runs and tests at another one. */
	static final String ANALYTICS_URL = System.getProperty("mobo.analytics.url", "https://203.0.113.10:8080/crash/analytics");
	/**
	 * Probe record, tried before a full upload: set from the cache at start, replaced by each new
	 * event and cleared once it is sent.
	 */
	MoboCache mCacheTest;
	MoboCacheDao mDao;
	private static MoboAnalysisAgent sMoboAgent;
	private LogVOSerializer mLvSerializer;
	
	/**
	 *  创建 或 获取已经创建的MOBO统计服务
	 *  appId或serviceId为空时，直接返回已有的实例（可能为null）
	 */
	public static MoboAnalysisAgent getInstance(Context context, String appId, String serviceId) {
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(serviceId)) {
			return sMoboAgent;
		}
		if(sMoboAgent == null) {
			// Double-checked creation, so concurrent first calls build only one agent; once it
			// exists, later arguments are ignored.
			synchronized (MoboAnalysisAgent.class) {
				if(sMoboAgent == null) {
					sMoboAgent = new MoboAnalysisAgent(context, appId, serviceId);
				}
			}
		}
		return sMoboAgent;
	}
	
	private MoboAnalysisAgent(Context context, String appId, String serviceId) {
		mLvSerializer = new LogVOSerializer(context, appId, serviceId);
		mDao = new MoboCacheDaoImpl(context);
		mCacheTest = mDao.findNextCache();
		notifyEventSending();
	}
	
	/**
	 * Field initializers run before the constructor body, so the executor exists when the
	 * constructor queues the send; its single thread keeps saves and sends in submission order.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(1);
	
	/**
	 * 触发计数事件，参数格式：
				<div>
					Map<String, String> paramsMap = new HashMap<String, String>();<br/>
					paramsMap.put("show", "事件计数显示");<br/>
					agent.onEvent(paramsMap);<br/>
				</div>
	 * @param map	统计信息
	 */
	public void onEvent(Map<String, String> map) {
		LogVO lv = mLvSerializer.serializeLogVO(map);
		if(lv != null) {
			String content = lv.getString(false);
			MoboCache c = new MoboCache(content);
			saveEvent(c);
		}
	}
	
	/**
	 * 通知发送事件事件
	 */
	public void notifyEventSending() {
		mExecutor.execute(new EventSendingTask());
	}
	
	private void saveEvent(MoboCache cache) {
		if(cache == null) return ;
		mCacheTest = cache;
		mExecutor.execute(new EventSavingTask(cache));
	}
	
	class EventSavingTask implements Runnable {
		private MoboCache mCache;
		public EventSavingTask(MoboCache cache) {
			mCache = cache;
		}
		@Override
		public void run() {
			mDao.insertCache(mCache);
		}
	}
	
	class EventSendingTask implements Runnable {
		
		private final int MAX_CONNECT_TIME = 3;
		
		@Override
		public void run() {
			// With no probe, or a failed probe, nothing else is sent in this run; after a full
			// upload the probe is reloaded from the cache.
			if(sendTestEvent()) {
				sendAllEvent();
				mCacheTest = mDao.findNextCache();
			}
		}
		
		private boolean sendTestEvent() {
			boolean success = false;
			if(mCacheTest != null) {
				success = sendEvent(ANALYTICS_URL, mCacheTest, MAX_CONNECT_TIME);
				if(success) {
					mCacheTest = null ;
				}
			}
			return success;
		}
		
		private void sendAllEvent() {
			Set<MoboCache> moboCaches = mDao.findAllCache();
			if(moboCaches != null) {
				for(MoboCache cache : moboCaches) {
					// Results are ignored here: a record that fails every attempt stays cached for
					// a later sending task.
					sendEvent(ANALYTICS_URL, cache, MAX_CONNECT_TIME);
				}
			}
		}
		
		// 发送失败时间隔50毫秒重试，最多reconnectTime次
		private boolean sendEvent(String url, MoboCache mc, int reconnectTime) {
			boolean sucess = false;
			do {
				// Counts down once per recursive call: with 3, the record is posted at most three
				// times, sleeping 50 ms after each failure; 0 returns false without posting, and
				// only status 200 counts as success.
				if(reconnectTime == 0) break ;
				int result = MuslimHttpConnection.post(url, mc.getContant());
				if(result == 200) {
					mDao.deleteCache(mc);
					sucess = true;
					break;
				} else {
					--reconnectTime;
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sucess = sendEvent(url, mc, reconnectTime);
				}
			}while(false);

			return sucess;
		}
		
	}
}
