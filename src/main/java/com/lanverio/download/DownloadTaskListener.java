package com.lanverio.download;

/**
 * id here is the task key: URL plus first file name for SIMPLE, the target directory for
 * QURAN_AUDIO.
 */
public interface DownloadTaskListener
{
    public void onProgressChanged(String id, int hasBeenDownloaded, int currentFileSize);

    public void onCompleted(String id, boolean isSuccess);
    
    public void onException(String id, Exception e, int hasBeenDownloaded, int currentFileSize);
}
