// Stand-in for the AMap location SDK (a device + vendor service): the client's settings (only once-mode matters here).
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setInterval(long interval) {
    }

    public void setHttpTimeOut(long timeout) {
    }

    public void setLocationCacheEnable(boolean enable) {
    }

    public enum AMapLocationMode {
        Hight_Accuracy, Device_Sensors
    }
}
