/*
 * Stand-in for the Baidu location SDK (com.baidu.location): one location result, as handed to
 * BDLocationListener by the stand-in LocationClient (locType 161 with a city, or 167 for failure).
 */
package com.baidu.location;

public class BDLocation {

    private int locType;
    private String city;

    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
