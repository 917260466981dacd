/*
 * Holds one reply from the upgrade server, parsed from its JSON object, and is the type
 * UpgradeMsgCache writes to disk with Java serialization. The constructor sets the update and
 * force flags from the top-level code and level fields. It fills the app details only for an
 * update that has a data object; the other members are plain getters and setters.
 */
package com.lanverio.UpAndAuLib.protocol;

import java.io.Serializable;

import org.json.JSONObject;

public class ULibResponse implements Serializable {
    /**
     * The fixed value keeps cached files from failing on a computed-UID mismatch when the class is
     * rebuilt.
     */
    private static final long serialVersionUID = 1L;

    /*更新标志*/
    /**重大更新**/
    public static final int UPDATE_IMPORTANT = 1;
    /**普通更新**/
    public static final int UPDATE_COMMON = 2;
    
    private String mAppName;        //app名字
    private String mPkgName;        //包名
    private String mVersionName;  //服务端app版本名字
    private long mVersionCode;    //服务端vc号
    private long mSize;         //字节
    private String mDownloadUrl; //服务端app下载地址
    private long mPublishDate;      //app更新时间
    private String mDescription; //app描述（更新日志）

    private boolean isUpdate;     //是否更新
    private boolean isForceUpdate;//是否强制更新
    private int mLevel;        //更新标志,0为强制更新,解析失败为-1

    /**
     * A null jsonData leaves every field at its default: false flags, null strings, zero numbers
     * and mLevel 0.
     */
    public ULibResponse(JSONObject jsonData) {
        if (jsonData != null) {
            // Only the string "200" counts; optString also turns a numeric 200 into "200".
            if ("200".equals(jsonData.optString("code"))) {
                isUpdate = true;
            } else {
                isUpdate = false;
            }

            if ("0".equals(jsonData.optString("level"))) {
                isForceUpdate = true;
                mLevel = 0;
            } else {
                isForceUpdate = false;
                int level = -1;
                try {
                    // A missing level gives an empty string, which fails to parse and leaves -1;
                    // e.g. "2" gives 2, the value of UPDATE_COMMON.
                    level = Integer.valueOf(jsonData.optString("level"));
                } catch (Exception e) {

                }
                mLevel = level;
            }

            // When code is not 200, the app fields stay null or zero even if data is present.
            if (isUpdate && jsonData.optJSONObject("data") != null) {
                JSONObject jsonObject = jsonData.optJSONObject("data");
                mAppName = jsonObject.optString("appname");
                mPkgName =  jsonObject.optString("pkgname");
                // A missing or non-numeric vercode, size or publishdate makes Long.valueOf throw
                // NumberFormatException out of the constructor, and ULibHttpClient passes it to
                // its caller.
                mVersionCode = Long.valueOf(jsonObject.optString("vercode"));
                mVersionName = jsonObject.optString("vername");
                mSize =  Long.valueOf(jsonObject.optString("size"));
                mDownloadUrl = jsonObject.optString("downloadurl");
                mPublishDate = Long.valueOf(jsonObject.optString("publishdate"));
                mDescription = jsonObject.optString("desc");
            }
        }
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getmPkgName() {
        return mPkgName;
    }

    public void setmPkgName(String mPkgName) {
        this.mPkgName = mPkgName;
    }

    public String getmVersionName() {
        return mVersionName;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    public long getmSize() {
        return mSize;
    }

    public void setmSize(long mSize) {
        this.mSize = mSize;
    }

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public long getmPublishDate() {
        return mPublishDate;
    }

    public void setmPublishDate(long mPublishDate) {
        this.mPublishDate = mPublishDate;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public long getmVersionCode() {
        return mVersionCode;
    }

    public void setmVersionCode(long mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int level) {
        this.mLevel = level;
    }

}
