// Stand-in for the AMap location SDK (a device + vendor service): receives fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
