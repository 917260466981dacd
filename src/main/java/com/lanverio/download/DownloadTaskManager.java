/*
 * Keeps one running DownloadTask per id, keyed the way DownloadTask reports: base URL plus first
 * file name for SIMPLE, the target directory for QURAN_AUDIO. addTask starts a task only if its id
 * is free. The manager listens to DownloadManager only while its map holds tasks, and drops an
 * entry when its task completes, fails or is removed.
 */
package com.lanverio.download;

import com.lanverio.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadTaskManager implements DownloadTaskListener
{
    private static final String TAG          = "DownloadTaskManager";
    private static DownloadTaskManager   sTaskManager;
    /**
     * An entry lives from execute until completion, error or removal, so a present key means that
     * id is in progress.
     */
    public Map<String, DownloadTask>     mTaskMap    = new HashMap<String, DownloadTask>();

    public synchronized static DownloadTaskManager getInstance()
    {
        if (sTaskManager == null) sTaskManager = new DownloadTaskManager();
        return sTaskManager;
    }

    public synchronized void addTask(DownloadTask task)
    {
        String id = "";
        ArrayList<DownloadBean> downloadList = task.getDownloadList();

        // A task with an empty list is neither stored nor executed.
        if (downloadList.size() > 0)
        {
            if (task.downloadType == DownloadTask.DownloadType.SIMPLE)
            {
                id = task.getUrl() + downloadList.get(0).getFileName();
            }
            else if (task.downloadType == DownloadTask.DownloadType.QURAN_AUDIO)
            {
                id = task.getFilePath();
            }

            // A task whose id is already running is dropped without being executed.
            if (mTaskMap.get(id) == null)
            {

                // Called before put, so the size-zero check registers the listener only for the
                // first task.
                registerDownloadListerer();
                mTaskMap.put(id, task);
                task.execute();
                Logger.d(TAG, "add key" + id);
            }

        }
    }

    public synchronized boolean removeTask(String id)
    {
        boolean success = false;
        DownloadTask task = mTaskMap.get(id);
        if (task != null)
        {
            task.stop();
            mTaskMap.remove(id);
            // Checked after the remove, so the listener goes away only when the last task leaves.
            unregisterDownloadListener();
            success = true;
        }
        return success;
    }

    @Override
    public void onCompleted(String id, boolean isSuccess)
    {
        DownloadTask  task = mTaskMap.get(id);
        if(task != null)
        {
            mTaskMap.remove(id);
            // This runs inside DownloadManager's backward loop, which tolerates this listener
            // removing itself.
            unregisterDownloadListener();
            Logger.d(TAG, "onCompleted:" + id);
        }

    }

    @Override
    public void onProgressChanged(String id, int hasBeenDownloaded, int currentFileSize)
    {
        Logger.d(TAG, "onProgressChanged: id = " + id + ",offset =" + hasBeenDownloaded + ",size =" + currentFileSize);
    }

    @Override
    public void onException(String id, Exception e, int hasBeenDownloaded, int currentFileSize)
    {
        // Errors end tracking the same way as removal; stop() on a task that has already ended
        // only clears its flag.
        removeTask(id);
    }

    private synchronized void registerDownloadListerer()
    {
        if (mTaskMap.size() == 0)
        {
            DownloadManager.getInstance().addListener(this);
        }
    }

    private synchronized void unregisterDownloadListener()
    {
        if (mTaskMap.size() == 0)
        {
            DownloadManager.getInstance().removeListener(this);
        }
    }

}
