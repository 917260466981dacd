/*
 * Downloads a list of files one after another on an AsyncTask background thread. Each file comes
 * from the base URL plus its file name and goes into the target directory, written to a .tmp file
 * that is renamed only when the stream ends without stop(). Progress, errors and completion go
 * through publishProgress to onProgressUpdate on the main thread, which keys them by task id and
 * forwards them to DownloadManager. The first error ends the whole list. downloadType decides both
 * the id and what progress counts: bytes for SIMPLE, finished files for QURAN_AUDIO.
 */
package com.lanverio.download;

import android.os.AsyncTask;

import com.lanverio.utils.FileUtil;
import com.lanverio.utils.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadTask extends AsyncTask<Object, Object, Boolean>
{
    private static final String TAG           = "DownloadTask";
    /**
     * Connect and read timeouts in milliseconds, the unit HttpURLConnection takes.
     */
    private static final int    CONNECTTIMEOUT        = 10000;
    private static final int    READTIMEOUT           = 15000;
    private static final int    mBufferSize           = 10 * 1024;
    private static final int    PROCESS_CHANGED       = 0x00;
    private static final int    PROCESS_COMPLETED     = 0x01;
    private static final int    EXCEPTION_OCCURED     = -1;
    
    /**
     * Shared between the background loop and onProgressUpdate on the main thread, hence volatile;
     * mOffset only ever grows.
     */
    private volatile int        mOffset               = 0;
    private volatile int        mSize                 = 0;

    /**
     * This is read in doInBackground, onProgressUpdate and DownloadTaskManager.addTask, so set it
     * before the task is added.
     */
    public DownloadType downloadType          = DownloadType.SIMPLE;
    /**
     * Cleared by stop(), by any error and by onCancelled; the loop checks it before each file and
     * each buffer.
     */
    private volatile boolean    isRunning             = true;
    private byte[]              mBuffer               = new byte[mBufferSize];

    private ArrayList<DownloadBean> mDownloadList;
    private String              mUrl;
    private String              filePath;

    public enum DownloadType
    {
        SIMPLE, QURAN_AUDIO;
    }

    private Object              mTag;

    public DownloadTask(String filePath, String url, ArrayList<DownloadBean> downloadList)
    {
        // Both get a trailing slash so that plain concatenation with a file name gives a valid
        // path or URL.
        this.filePath = FileUtil.addSlash(filePath);
        this.mUrl = FileUtil.addSlash(url);
        this.mDownloadList = downloadList;
        // Starts as the number of files; SIMPLE replaces it with each file's length once
        // connected.
        mSize = mDownloadList.size();
    }


    public String getUrl()
    {
        return mUrl;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public ArrayList<DownloadBean> getDownloadList()
    {
        return mDownloadList;
    }

    @Override
    protected void onPreExecute()
    {

    }

    protected Boolean doInBackground(Object... params)
    {
        for (DownloadBean downloadBean : mDownloadList)
        {
            Logger.d(TAG, "isRunning" + isRunning);
            if (!isRunning) break;
            InputStream in = null;
            RandomAccessFile rad = null;
            HttpURLConnection url_con = null;
            try
            {
                URL url = new URL(mUrl + downloadBean.getFileName());
                if (filePath != null)
                {
                    File path = new File(filePath);
                    // mkdir creates only the last directory level; if that fails, createNewFile
                    // below throws and the error path ends the task.
                    if (!path.exists())
                    {
                        path.mkdir();
                    }
                    File file = new File(filePath + downloadBean.getFileName() + ".tmp");
                    // A leftover .tmp from an earlier run is discarded, so each download starts
                    // from an empty file.
                    if (file.exists())
                    {
                        file.delete();
                        file.createNewFile();
                    }
                    else
                    {
                        file.createNewFile();
                    }
                    rad = new RandomAccessFile(file, "rw");
                    url_con = (HttpURLConnection) url.openConnection();
                    url_con.setConnectTimeout(CONNECTTIMEOUT);
                    url_con.setReadTimeout(READTIMEOUT);
                    url_con.setAllowUserInteraction(true);
                    url_con.connect();
                    if (downloadType == DownloadType.SIMPLE)
                    {
                        mSize = url_con.getContentLength();

                        // getContentLength gives -1 when the server sends no length; the size
                        // stored in the bean is used instead.
                        if (mSize == -1) 
                        {
                            mSize = (int) downloadBean.getFileSize();
                        }
                    }
                    in = url_con.getInputStream();
                    int byteRead;
                    // read returns -1 at end of stream; stop() takes effect once the current read
                    // returns.
                    while ((byteRead = in.read(mBuffer)) > 0 && isRunning)
                    {
                        if (isRunning)
                        {
                            rad.write(mBuffer, 0, byteRead);
                            if (downloadType == DownloadType.SIMPLE)
                            {
                                mOffset += byteRead;
                                publishProgress(PROCESS_CHANGED);
                            }
                        }
                    }
                    if (isRunning)
                    {
                        // For QURAN_AUDIO this is the only increment, so with three files progress
                        // reads 1/3, 2/3, 3/3 against the list length.
                        mOffset += 1;
                        file.renameTo(new File(filePath + downloadBean.getFileName()));
                        publishProgress(PROCESS_CHANGED);
                    }
                    // After a successful rename no .tmp remains; otherwise this removes the
                    // partial file of a stopped download.
                    file.delete();
                    rad.close();
                }
                else
                {
                    // No exception object is passed, so reading values[1] in onProgressUpdate
                    // throws and a generic exception is reported instead.
                    publishProgress(EXCEPTION_OCCURED);
                    isRunning = false;
                    return false;
                }
            }
            catch (Exception e)
            {
                // Any failure ends the whole list: the remaining files are skipped and the task
                // returns false.
                publishProgress(EXCEPTION_OCCURED, e);
                isRunning = false;
                return false;
            }
            finally
            {
                try
                {
                    if (rad != null)
                    {
                        rad.close();
                        rad = null;
                    }

                    if (in != null)
                    {
                        in.close();
                        in = null;
                    }
                }
                catch (Exception e)
                {
                }

                if (url_con != null)
                {
                    url_con.disconnect();
                    url_con = null;
                }
            }

        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        // publishProgress posts to the main thread, so the completion event reaches
        // onProgressUpdate after this returns; a stopped task sends none.
        if (result && isRunning) publishProgress(PROCESS_COMPLETED);
    }

    public void stop()
    {
        this.isRunning = false;
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        // values[0] is always one of the action codes; only EXCEPTION_OCCURED may carry an
        // Exception in values[1].
        int action = (Integer) values[0];
        String id = "";
        switch (action)
        {
            case EXCEPTION_OCCURED:
                Exception e = null;
                try
                {
                    e = (Exception) values[1];
                }
                catch (Exception e1)
                {
                    e = new Exception("Error occured in download task");
                }
                finally
                {
                    if (downloadType == DownloadType.SIMPLE)
                    {
                        // The same key DownloadTaskManager stores the task under; get(0) needs a
                        // non-empty list, which addTask ensures before executing.
                        id = mUrl + mDownloadList.get(0).getFileName();
                    }
                    else if (downloadType == DownloadType.QURAN_AUDIO)
                    {
                        id = filePath;
                    }
                    DownloadManager.getInstance().onException(id, e, mOffset, mSize);
                }
                break;
            case PROCESS_CHANGED:
                if (downloadType == DownloadType.SIMPLE)
                {
                    id = mUrl + mDownloadList.get(0).getFileName();
                }
                else if (downloadType == DownloadType.QURAN_AUDIO)
                {
                    id = filePath;
                }
                DownloadManager.getInstance().onProgressChanged(id, mOffset, mSize);
                break;
            case PROCESS_COMPLETED:
                if (downloadType == DownloadType.SIMPLE)
                {
                    id = mUrl + mDownloadList.get(0).getFileName();
                }
                else if (downloadType == DownloadType.QURAN_AUDIO)
                {
                    id = filePath;
                }
                DownloadManager.getInstance().onComplete(id, isRunning);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // Cancellation is reported through onException with filePath as the id, whatever the
        // downloadType.
        DownloadManager.getInstance().onException(filePath, new Exception("onCancelled"), mOffset, mSize);
        isRunning = false;

    }

    public Object getmTag()
    {
        return mTag;
    }

    public void setmTag(Object mTag)
    {
        this.mTag = mTag;
    }

}
