/*
 * Runs update checks, cache loads and APK downloads on background threads for callers. It keeps a
 * map from each thread's id to the thread, so one task can be cancelled with shutoff or all of
 * them with release. init should come first: it releases earlier tasks and the earlier timer,
 * copies the configuration into the shared constants, then schedules a timer that fires at once
 * and then every CHECK_HEARTBEAT milliseconds, calling UpgradeAndAuxiliaryReceiver.onReceive
 * directly. Each task thread drops itself from the map when its finish callback runs, before the
 * caller's callback or listener is invoked.
 */
package com.lanverio.UpAndAuLib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanverio.UpAndAuLib.cache.ApkFileCache;
import com.lanverio.UpAndAuLib.protocol.ULibResponse;
import com.lanverio.UpAndAuLib.task.DownloadThread;
import com.lanverio.UpAndAuLib.task.LoadUpgradeCacheThread;
import com.lanverio.UpAndAuLib.task.UpgradeThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class UpgradeAndAuxiliaryLib {

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static UpgradeAndAuxiliaryLib sInstance;

    /**
     * Tracked tasks keyed by Thread.getId, the same id that sync, loadSyncCache and download
     * return.
     */
    private Map<Long, Thread> mTasks;

    private Timer mTimer;

    /**
     * Context from the latest init, read by the timer task on every tick.
     */
    Context mContext;

    /**
     * Creates the instance on first use, checking for null again inside the lock so that two first
     * callers still share one instance.
     */
    public static UpgradeAndAuxiliaryLib getInstance() {
        if (sInstance == null) {
            synchronized (UpgradeAndAuxiliaryLib.class) {
                if (sInstance == null) {
                    sInstance = new UpgradeAndAuxiliaryLib();
                }
            }
        }
        return sInstance;
    }

    private UpgradeAndAuxiliaryLib() {
    }

    /**
     * 初始化
     *
     * @param context
     */
    public final UpgradeAndAuxiliaryLib init(Context context) {
        return init(context, null);
    }

    /**
     * 初始化
     *
     * @param context
     * @param configuration 配置
     */
    public final UpgradeAndAuxiliaryLib init(Context context, Configuration configuration) {
        mContext = context;
        // 回收
        release(context);

        // Replaced only after release has interrupted and removed the earlier tasks, so none of
        // them drop out of the map before being shut off.
        mTasks = new HashMap<Long, Thread>();

        // 应用配置
        if (configuration != null) {
            // Must run before scheduling, because the timer period is read from CHECK_HEARTBEAT at
            // the moment scheduleAtFixedRate is called.
            setConfig(configuration);
        }

        mTimer = new Timer();
        // The first tick has zero delay, so a check is tried right away; onReceive then allows a
        // real sync at most once per hour. For example, a 90-minute heartbeat syncs on every tick,
        // while a 10-minute heartbeat skips every tick that falls within an hour of the last sync.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(UpgradeAndAuxiliaryConstant.INTENT_CHECK_HEARTBEAT);
                // A new receiver is built on each tick; throttling still holds because it keeps
                // its last sync time in a static field.
                new UpgradeAndAuxiliaryReceiver().onReceive(mContext, intent);
            }
        }, 0L, UpgradeAndAuxiliaryConstant.CHECK_HEARTBEAT);
        return this;
    }

    /**
     * Copies only usable values into the shared constants: a null or empty host URL is ignored,
     * and a heartbeat must exceed 60,000 ms, so 30,000 keeps the current period. The values stay
     * in effect for later init calls made without a configuration.
     */
    private void setConfig(Configuration configuration) {
        if (configuration != null) {
            if (!TextUtils.isEmpty(configuration.getHostUrl())) {
                UpgradeAndAuxiliaryConstant.HOST_URL = configuration.getHostUrl();
            }
            if (configuration.getCheckHeartbeat() > 60 * 1000) {
                UpgradeAndAuxiliaryConstant.CHECK_HEARTBEAT = configuration.getCheckHeartbeat();
            }
        }
    }

    /**
     * Recreates the map if init has not run yet; a null id or thread is ignored.
     */
    private synchronized void addTask(Long id, Thread task) {
        if (mTasks == null) {
            mTasks = new HashMap<Long, Thread>();
        }
        if (id != null && task != null) {
            mTasks.put(id, task);
        }
    }

    /**
     * Returns the removed thread, or null when the id is not tracked.
     */
    private synchronized Thread removeTask(Long id) {
        Thread thread = null;
        if (mTasks != null && mTasks.containsKey(id)) {
            thread = mTasks.remove(id);
        }
        return thread;
    }

    /**
     * Removes every entry mapped to this thread, going through the iterator so that entries can be
     * removed during the loop.
     */
    private synchronized void removeTask(Thread task) {
        if (mTasks != null && mTasks.containsValue(task)) {
            Iterator<Map.Entry<Long, Thread>> it = mTasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, Thread> entry = it.next();
                if (entry.getValue().equals(task)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 实时获取升级数据
     *
     * @param context
     * @param callback 升级结果回调
     * @return task id
     */
    public final long sync(Context context, final UpgradeAndAuxiliaryCallback callback) {
        // The subclass drops itself from the task map before passing the response on; with a null
        // callback the result is simply discarded.
        Thread thread = new UpgradeThread(context) {

            @Override
            protected void onUpgradeCheckOver(ULibResponse response) {
                removeTask(this);
                if (callback != null) {
                    callback.onCallback(response);
                }
            }
        };
        thread.start();

        // 添加任务
        addTask(thread.getId(), thread);
        // The returned id can be passed to shutoff to interrupt this check.
        return thread.getId();
    }

    /**
     * 从本地缓存获取升级数据
     *
     * @param context
     * @param callback 升级结果回调
     * @return task id
     */
    public final long loadSyncCache(Context context, final UpgradeAndAuxiliaryCallback callback) {
        // Uses the same tracking pattern as sync, built on LoadUpgradeCacheThread.
        Thread thread = new LoadUpgradeCacheThread(context) {

            @Override
            protected void onLoadCacheOver(ULibResponse response) {
                removeTask(this);
                if (callback != null) {
                    callback.onCallback(response);
                }
            }
        };
        thread.start();
        // 添加任务
        addTask(thread.getId(), thread);
        return thread.getId();
    }

    public final long download(Context context, ULibResponse upgrade, final UlibDownloadListener listener) {
        // Progress is forwarded as position and total length; the task leaves the map only when
        // onDownloadOver runs, not on a progress call.
        Thread thread = new DownloadThread(context, upgrade) {

            @Override
            protected void onPublish(long pos, long length) {
                if (listener != null) {
                    listener.onPublish(pos, length);
                }
            }

            @Override
            protected void onDownloadOver(String path) {
                removeTask(this);
                if (listener != null) {
                    listener.onFinish(path);
                }
            }
        };
        thread.start();
        // 添加任务
        addTask(thread.getId(), thread);
        return thread.getId();
    }

    /**
     * 获取升级的下载包本地缓存，如果没有缓存返回空
     */
    public final String findApkCache(Context context, ULibResponse response) {
        // Returns null when the response has no download URL or ApkFileCache finds no cache for
        // that URL and version code; the response itself must not be null.
        String path = null;
        String downloadUrl = response.getmDownloadUrl();
        long versionCode = response.getmVersionCode();
        if (!TextUtils.isEmpty(downloadUrl)) {
            ApkFileCache apkCache = new ApkFileCache(context, downloadUrl, versionCode);
            apkCache = (ApkFileCache) apkCache.findCache();
            if (apkCache != null) {
                path = apkCache.getCacheLocalPath();
            }
        }
        return path;
    }

    /**
     * 关闭任务
     */
    public final void shutoff(long taskId) {
        // The entry is removed first, so a second shutoff with the same id does nothing; interrupt
        // only signals the thread, which stops only if it reacts to the interrupt.
        Thread thread = removeTask(taskId);
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    public final void release(Context context) {
        // 任务
        if (mTasks != null && mTasks.size() > 0) {
            // The keys are copied because shutoff removes entries from mTasks while this loop
            // runs.
            List<Long> list = new ArrayList<Long>();
            list.addAll(mTasks.keySet());
            for (int i = 0; i < list.size(); i++) {
                shutoff(list.get(i));
            }
        }
        if (mTimer != null) {
            // Cancelling stops all future ticks; a cancelled Timer cannot be rescheduled, so init
            // always creates a new one.
            mTimer.cancel();
        }
    }

}
