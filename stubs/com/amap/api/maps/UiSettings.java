// Stand-in for the AMap 3D map SDK (a native renderer): map UI switches, nothing to draw.
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
