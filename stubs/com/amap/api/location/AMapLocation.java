// Stand-in for the AMap location SDK (a device + vendor service): a satellite fix with no reverse-geocoded address.
package com.amap.api.location;

import android.location.Location;

/**
 * Error code is always 0 and address fields always empty here, while the real SDK reports each
 * fix's own values.
 */
public class AMapLocation extends Location {
    AMapLocation() {
        super("gps");
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public int getLocationType() {
        return 1;
    }

    public String getAddress() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    public String getBuildingId() {
        return "";
    }

    public String getFloor() {
        return "";
    }
}
