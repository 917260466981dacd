package com.lanverio.UpAndAuLib;

/**
 * The listener may be null in download, and then progress and finish are dropped.
 */
public interface UlibDownloadListener {
    /**
     * 下载完成
     *
     * @param path 文件路径
     */
    public void onFinish(String path);

    /**
     * 下载中
     */
    public void onPublish(long pos, long length);
}
