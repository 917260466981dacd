/*
 * Decides whether an incoming heartbeat starts an update check: given a context and an available
 * network, at most one check starts per hour. When the check reports an update, Wi-Fi is available
 * and PackageUtil.isGPAvailable is false, it starts a download whose progress and result are not
 * reported anywhere.
 */
package com.lanverio.UpAndAuLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanverio.UpAndAuLib.protocol.ULibResponse;
import com.lanverio.UpAndAuLib.task.DownloadThread;
import com.lanverio.UpAndAuLib.task.UpgradeThread;
import com.lanverio.UpAndAuLib.utils.NetworkUtil;
import com.lanverio.UpAndAuLib.utils.PackageUtil;

public class UpgradeAndAuxiliaryReceiver extends BroadcastReceiver {

    /**
     * Static so that every receiver instance, including the new one built on each timer tick,
     * shares one throttle; it starts at 0, so the first call that has a network syncs.
     */
    private static long lastSyncTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 判断网络连接
        if (context != null && NetworkUtil.isNetworkAvailable(context)) {
            // sync：保证1小时只会执行一次
            if (System.currentTimeMillis() - lastSyncTime > 1 * 60 * 60 * 1000) {
                // Set before the check starts, so a failed check also waits an hour before the
                // next attempt.
                lastSyncTime = System.currentTimeMillis();
                sync(context);
            }
        }
    }

    private void sync(final Context context) {
        new UpgradeThread(context) {

            @Override
            protected void onUpgradeCheckOver(ULibResponse response) {
                // 大于当前版本
                if (response != null
                        && response.isUpdate()
                        && NetworkUtil.isWifiNetworkAvailable(context)
                        && !PackageUtil.isGPAvailable(context)) {
                    // 开启下载任务
                    download(context, response);
                }
            }
        }.start();
    }

    /**
     * 开始下载任务
     *
     * @param response 升级信息
     */
    final void download(final Context context, ULibResponse response) {
        new DownloadThread(context, response) {

            @Override
            protected void onPublish(long pos, long length) {
            }

            @Override
            protected void onDownloadOver(String path) {
            }
        }.start();
    }
}
