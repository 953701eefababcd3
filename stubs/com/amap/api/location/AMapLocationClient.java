// Stand-in for the AMap location SDK (a device + vendor service): hands started clients the fix set by setFix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AMapLocationClient {
    private static final Set<AMapLocationClient> STARTED = new CopyOnWriteArraySet<>();
    private static volatile AMapLocation fix;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) throws Exception {
    }

    /** The device's current fix, delivered to every started client; it stays until cleared. */
    public static void setFix(double latitude, double longitude) {
        AMapLocation location = new AMapLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        fix = location;
        for (AMapLocationClient client : STARTED) {
            client.main.post(client::deliver);
        }
    }

    /** No fix, and no client left running (as after a restart of the device). */
    public static void clearFix() {
        fix = null;
        STARTED.clear();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
        if (STARTED.contains(this)) {
            main.post(this::deliver);
        }
    }

    public void startLocation() {
        STARTED.add(this);
        main.post(this::deliver);
    }

    public void stopLocation() {
        STARTED.remove(this);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        AMapLocation location = fix;
        if (location == null || listener == null || !STARTED.contains(this)) {
            return;
        }
        if (option.onceLocation) {
            stopLocation();
        }
        listener.onLocationChanged(location);
    }
}
