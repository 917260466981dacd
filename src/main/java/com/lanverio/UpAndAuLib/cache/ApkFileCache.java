/*
 * Finds a downloaded APK in the cache under a file name derived from its URL and version code.
 * parseCache records the absolute path of an existing file, and setLocalPath sets that path
 * directly.
 */
package com.lanverio.UpAndAuLib.cache;

import android.content.Context;

import java.io.File;

public class ApkFileCache extends BaseCache {
    private long mVersionCode;
    private String mUrl;
    private String mPath;

    public ApkFileCache(Context context, String url, long versionCode) {
        super(context);
        mUrl = url;
        mVersionCode = versionCode;
    }

    public String getCacheLocalPath() {
        return mPath;
    }

    public void setLocalPath(String path) {
        mPath = path;
    }

    @Override
    protected String getKey() {
        // The class name, URL and version code are joined, e.g. "ApkFileCache" + url + 42, so a
        // new version code maps to a different file.
        return getClass().getSimpleName() + mUrl + mVersionCode;
    }

    @Override
    protected BaseCache parseCache(File file) {
        if (file != null && file.exists()) {
            mPath = file.getAbsolutePath();
        } else {
            return null;
        }
        return this;
    }
}
