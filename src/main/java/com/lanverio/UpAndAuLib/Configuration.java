/*
 * Holds optional settings for init: a host URL, applied only when non-empty, and a heartbeat
 * period in milliseconds, applied only when above one minute.
 */
package com.lanverio.UpAndAuLib;

public class Configuration {

    private long checkHeartbeat;

    private String hostUrl;

    public long getCheckHeartbeat() {
        return checkHeartbeat;
    }

    public void setCheckHeartbeat(long checkHeartbeat) {
        this.checkHeartbeat = checkHeartbeat;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }
}
