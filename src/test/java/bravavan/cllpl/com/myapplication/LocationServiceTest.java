/*
 * Checks the rider's background location. The settings switch and the alarm broadcast both start
 * HouTaiSetvive, and each fix set on the location client ends up stored under wmxx and wmyy. Moves
 * large enough are also reported to the backend. position() runs pending main-looper work before
 * reading the stored pair, so every check sees the last fix that was handled. The file also checks
 * that Myservices runs in the foreground and that the location tip dialog comes back after two
 * days.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;

import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import bravavan.cllpl.com.myapplication.activity.AboutUs;
import bravavan.cllpl.com.myapplication.activity.SettingsActivity;
import bravavan.cllpl.com.myapplication.service.AlarmReceiverDt;
import bravavan.cllpl.com.myapplication.service.HouTaiSetvive;
import bravavan.cllpl.com.myapplication.service.Myservices;
import bravavan.cllpl.com.myapplication.util.LocatActivityUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;

public class LocationServiceTest extends RiderTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the pair as "lat,lng"; a lone comma means that no position was ever stored.
     */
    private static String position() {
        ShadowLooper.idleMainLooper();
        return SpUtil.get("wmxx", "") + "," + SpUtil.get("wmyy", "");
    }

    /**
     * Holds the backend's lock while scanning its records, and matches only records of kind cz
     * whose xx equals the given latitude.
     */
    private static boolean reported(String xx) {
        synchronized (backend) {
            for (Map<String, String> r : backend.state.records) {
                if ("cz".equals(r.get("kind")) && xx.equals(r.get("xx"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the pressed state first, as a real tap would, then clicks.
     */
    private static void press(View v) {
        v.setPressed(true);
        v.performClick();
    }

    @Test
    public void theSettingsSwitchStartsAndStopsTheBackgroundLocation() {
        // "1" under isFuWuYinSi is what StartActivity stores once the rider agrees, as LoginTest
        // shows.
        SpUtil.put("isFuWuYinSi", "1");
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        press(a.findViewById(R.id.imgButton));
        // The permission is granted and the result delivered by hand with request code 1001, and
        // this is what starts the service.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = Shadows.shadowOf(a).getNextStartedService();
        assertEquals(HouTaiSetvive.class.getName(), started.getComponent().getClassName());
        // started twice, as the alarm does, and stopped once
        ServiceController<HouTaiSetvive> service = Robolectric.buildService(HouTaiSetvive.class, started).create().startCommand(0, 1).startCommand(0, 2);
        // Each new fix replaces the stored position.
        AMapLocationClient.setFix(30.2741, 120.1551);
        assertEquals("30.2741,120.1551", position());
        AMapLocationClient.setFix(30.2761, 120.1571);
        assertEquals("30.2761,120.1571", position());

        // The switch stops the service; once it is also destroyed and nothing else has started it,
        // a new fix leaves the last stored position unchanged.
        press(a.findViewById(R.id.imgButton));
        assertEquals(HouTaiSetvive.class.getName(), Shadows.shadowOf(a).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        AMapLocationClient.setFix(30.2781, 120.1591);
        assertEquals("30.2761,120.1571", position());
    }

    @Test
    public void theAlarmBroadcastReportsAMoveOfMoreThan20Metres() {
        login();
        SpUtil.put("isFuWuYinSi", "1");
        AMapLocationClient.setFix(30.2741, 120.1551);
        app.sendBroadcast(new Intent(app, AlarmReceiverDt.class));
        assertEquals("30.2741,120.1551", position());
        assertEquals(HouTaiSetvive.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());

        // This move is 0.00005 degrees of latitude, about 5.6 metres, which is under 20, so the
        // stored position stays as it was.
        AMapLocationClient.setFix(30.27415, 120.1551);
        app.sendBroadcast(new Intent(app, AlarmReceiverDt.class));
        assertEquals("30.2741,120.1551", position());

        // This move is 0.002 degrees each way, about 222 m north and 192 m east at this latitude,
        // roughly 290 m in all, so the position is stored.
        AMapLocationClient.setFix(30.2761, 120.1571);
        app.sendBroadcast(new Intent(app, AlarmReceiverDt.class));
        assertEquals("30.2761,120.1571", position());
        // Only the large move is reported, and its record reaches the backend asynchronously.
        waitUntil(() -> reported("30.2761"));
        assertFalse(reported("30.2741") || reported("30.27415"));
    }

    @Test
    public void myservicesRunsInTheForeground() {
        // Every media source gets a 1000 ms duration and no prepare delay, so the service's player
        // can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SpUtil.put("isFuWuYinSi", "1");
        ServiceController<Myservices> service = Robolectric.buildService(Myservices.class).create().startCommand(0, 1);
        Notification n = Shadows.shadowOf(service.get()).getLastForegroundNotification();
        assertTrue(n != null && !Shadows.shadowOf(service.get()).isForegroundStopped());
        assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()) != null);
        // a second start replaces the location client, and destroying the service stops it
        service.startCommand(0, 2).destroy();
        AMapLocationClient.setFix(30.2741, 120.1551);
        // A lone comma: once the service is destroyed, nothing handles the fix.
        assertEquals(",", position());
    }

    @Test
    public void withoutLocationPermissionTheTipComesBackAfterTwoDays() {
        // GPS is on but location permission was never granted, so the first call shows the tip
        // dialog.
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AboutUs a = Robolectric.setupActivity(AboutUs.class);
        LocatActivityUtil.LocatActivity(a);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A second call right away shows nothing new.
        LocatActivityUtil.LocatActivity(a);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Moving the stored reminder time back three days, 259,200,000 ms, passes the two-day
        // limit, so the next call shows the dialog again.
        SpUtil.put("reminds", String.valueOf(System.currentTimeMillis() - 3 * 86400 * 1000L));
        LocatActivityUtil.LocatActivity(a);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
