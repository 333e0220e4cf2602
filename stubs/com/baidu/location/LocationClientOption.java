/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options of a LocationClient.
 * Only the scan span changes what the stand-in LocationClient does; the other options are kept.
 */
package com.baidu.location;

public class LocationClientOption {

    String coorType;
    boolean isNeedAddress;
    boolean needDeviceDirect;
    String addrType;
    int scanSpan;

    public LocationClientOption() {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /**
     * Interval in milliseconds between fixes while started; below 1000 only one fix per request.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
