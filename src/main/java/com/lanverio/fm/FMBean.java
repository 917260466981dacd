/*
 * Holds a station's display name and stream URL as two mutable properties, each read and written
 * through its own getter and setter.
 */
package com.lanverio.fm;

public class FMBean {
    private String name;
    private String stationURL;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStationURL() {
        return stationURL;
    }

    public void setStationURL(String stationURL) {
        this.stationURL = stationURL;
    }

}
