package com.lanverio.download;

/**
 * filePath here is the task id: URL plus first file name for SIMPLE, the target directory for
 * QURAN_AUDIO.
 */
public interface DownloadTaskListener
{
    public void onProgressChanged(String filePath, int hasBeenDownloaded, int currentFileSize);

    public void onCompleted(String filePath, boolean isSuccess);
    
    public void onException(String filePath, Exception e, int hasBeenDownloaded, int currentFileSize);
}
