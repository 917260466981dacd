/*
 * A process-wide hub that fans download events out to registered DownloadTaskListeners.
 * DownloadTask reports progress, completion and errors through the singleton. Every broadcast and
 * every change to the listener list holds the same sLock, so events go out one at a time and the
 * list never changes under another thread's loop. Callbacks run on the reporting thread while the
 * lock is held.
 */
package com.lanverio.download;

import com.lanverio.utils.Logger;

import java.util.ArrayList;

public class DownloadManager
{
    public static final String V2_SUFFIX          = "_v2";

    private static DownloadManager sDownloadManager;

    /**
     * A zero-length array used only as a monitor; it guards both singleton creation and the
     * listener list.
     */
    private static byte[]   sLock              = new byte[0];

    private ArrayList<DownloadTaskListener> mDownloadListeners  = new ArrayList<DownloadTaskListener>();

    public static DownloadManager getInstance()
    {

        if (sDownloadManager == null)
        {
            synchronized (sLock)
            {
                if (sDownloadManager == null)
                {
                    sDownloadManager = new DownloadManager();
                }
            }
        }
        return sDownloadManager;
    }

    public void addListener(DownloadTaskListener listener)
    {
        synchronized (sLock)
        {
            if (mDownloadListeners != null && listener != null)
            {
                // Duplicates are ignored, so each listener hears each event once.
                if (!mDownloadListeners.contains(listener)) mDownloadListeners.add(listener);
            }
            Logger.d("DownloadManager:", mDownloadListeners.size() + "");
        }
    }

    public void removeListener(DownloadTaskListener listener)
    {
        synchronized (sLock)
        {
            if (listener != null)
            {
                if (mDownloadListeners.contains(listener)) mDownloadListeners.remove(listener);
            }
        }
    }

    private DownloadManager()
    {

    }

    public void onProgressChanged(String id, int hasBeenDownloaded, int currentFileSize)
    {
        synchronized (sLock)
        {
            if (!mDownloadListeners.isEmpty())
            {
                // This for-each iterator fails if a listener adds or removes a listener from
                // inside this callback.
                for (DownloadTaskListener listener : mDownloadListeners)
                {
                    listener.onProgressChanged(id, hasBeenDownloaded, currentFileSize);
                }
            }
        }
    }

    public void onComplete(String id, boolean success)
    {
        synchronized (sLock)
        {
            // Walks backwards by index so a listener may remove itself during its callback, as
            // DownloadTaskManager does, without skipping another listener; the lock is reentrant
            // for the same thread.
            for (int i = mDownloadListeners.size() - 1; i >= 0; i--)
            {
                mDownloadListeners.get(i).onCompleted(id, success);
            }
        }
    }

    public void onException(String id, Exception e, int hasBeenDownloaded, int currentFileSize)
    {
        synchronized (sLock)
        {
            for (int i = mDownloadListeners.size() - 1; i >= 0; i--)
            {
                mDownloadListeners.get(i).onException(id, e, hasBeenDownloaded, currentFileSize);
            }
        }
    }
}
