/*
 * Checks the settings-area screens: the location switch that starts or stops the background
 * service after the permission prompt, the settings rows and the web pages they load, the about
 * screen's agreement and dial links, and a few single-purpose screens (QR code, order-list web
 * view, offline prompt). Web pages are checked through loaded(), which returns the last URL a
 * screen's WebView loaded; that URL must start at the backend's base URL and carry the rider id.
 * Switch taps go through tap(), which holds the pressed state during the click.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import bravavan.cllpl.com.myapplication.activity.AboutUs;
import bravavan.cllpl.com.myapplication.activity.NoNetworkActivity;
import bravavan.cllpl.com.myapplication.activity.PermissionActivity;
import bravavan.cllpl.com.myapplication.activity.PersonInfoActivity;
import bravavan.cllpl.com.myapplication.activity.PushNotification;
import bravavan.cllpl.com.myapplication.activity.QRcode;
import bravavan.cllpl.com.myapplication.activity.RiderOrderListWebView;
import bravavan.cllpl.com.myapplication.activity.RiderXY;
import bravavan.cllpl.com.myapplication.activity.SettingsActivity;
import bravavan.cllpl.com.myapplication.service.HouTaiSetvive;
import bravavan.cllpl.com.myapplication.util.NotificationHelper;
import bravavan.cllpl.com.myapplication.util.SpUtil;

public class SettingsTest extends RiderTestBase {

    /**
     * Returns the URL last loaded into the WebView with this id, read from its Robolectric shadow.
     */
    static String loaded(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** A finger tap on the switch (pressed while it toggles). */
    static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    @Test
    public void locationSwitchStartsAndStopsTheBackgroundService() {
        login();
        // the keep-alive work that login may start is not this switch's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        // The loop above pops every service start that login queued, so the service checks below
        // only see this switch's starts and stops.
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        SwitchCompat sw = a.findViewById(R.id.imgButton);
        // Switching on first asks for fine location.
        tap(sw);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Denied, then the follow-up dialog cancelled: the switch reverts and no service starts.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        clickInDialog("取消");
        ShadowLooper.idleMainLooper();
        assertFalse(sw.isChecked());
        assertEquals(null, shadowOf(a).getNextStartedService());

        tap(sw);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granted this time, reusing the first request's code, so the switch starts the background
        // service and stores "0" under "Service".
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(HouTaiSetvive.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals("0", SpUtil.get("Service", ""));
        // A new settings screen reads the stored "0" and shows the switch on.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        assertTrue(((SwitchCompat) again.findViewById(R.id.imgButton)).isChecked());
        // Switching off stores "1" and stops the same service.
        tap(sw);
        assertEquals("1", SpUtil.get("Service", ""));
        assertEquals(HouTaiSetvive.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsRowsOpenPermissionsPersonalInfoAndPushSettings() {
        login();
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        View root = a.getWindow().getDecorView();
        click(root, "权限设置");
        assertEquals(PermissionActivity.class.getName(), next(a));
        click(root, "个人信息");
        assertEquals(PersonInfoActivity.class.getName(), next(a));
        String info = loaded(Robolectric.setupActivity(PersonInfoActivity.class), R.id.webview);
        // The personal-info page carries the rider id and mobile in its query string.
        assertTrue(info, info.startsWith(backend.baseUrl() + "/RiderInformation/myList?") && info.contains("&riderId=1&mobile=" + MOBILE));
        click(root, "推送设置");
        assertEquals(PushNotification.class.getName(), next(a));
        PushNotification push = Robolectric.setupActivity(PushNotification.class);
        String page = loaded(push, R.id.webview);
        assertTrue(page, page.startsWith(backend.baseUrl() + "/UserProject/PushSetting/pushsetting?") && page.contains("&riderId=1"));
        // the phone's settings app answers the channel settings
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "ChannelSettings";
        shadowOf(push.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS), settings);
        click(push.getWindow().getDecorView(), "通知渠道设置");
        Intent channel = shadowOf(push).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        // The channel-settings intent names the app's own notification channel.
        assertEquals(NotificationHelper.CHANNEL_ID, channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void aboutOpensTheAgreementsAndDialsCustomerService() {
        login();
        AboutUs a = Robolectric.setupActivity(AboutUs.class);
        View root = a.getWindow().getDecorView();
        click(root, "用户协议");
        Intent agreement = shadowOf(a).getNextStartedActivity();
        assertEquals(RiderXY.class.getName(), agreement.getComponent().getClassName());
        // Each agreement opens the same web screen, given its page through the "url" extra taken
        // from BaseServerConfig.
        assertEquals(BaseServerConfig.YHXY, agreement.getStringExtra("url"));
        click(root, "隐私政策");
        assertEquals(BaseServerConfig.YSZC, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        click(root, "客服电话");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number is the customer-service number the backend reports.
        assertEquals("tel:" + backend.state.kefudianhua, dial.getDataString());
    }

    @Test
    public void smallScreens() {
        QRcode qr = Robolectric.buildActivity(QRcode.class, new Intent().putExtra("qrimg", backend.baseUrl() + "/qr.png").putExtra("textname", "鲜果坊")).setup().get();
        assertEquals("鲜果坊", ((TextView) qr.findViewById(R.id.textdz)).getText().toString());
        click(qr.getWindow().getDecorView(), "关闭");
        assertTrue(qr.isFinishing());

        login();
        SpUtil.put("name", "张三");
        RiderOrderListWebView list = Robolectric.buildActivity(RiderOrderListWebView.class,
                new Intent().putExtra("url", "/OrderAllStatus/allStatus?&riderId=1").putExtra("zhuandan", "0")).setup().get();
        // The stored rider name is appended to the given path as riderName after the backend's
        // base URL.
        assertEquals(backend.baseUrl() + "/OrderAllStatus/allStatus?&riderId=1&riderName=张三", loaded(list, R.id.rider_order_list_webview));

        // With a network connected, the offline screen closes at once.
        assertTrue(Robolectric.setupActivity(NoNetworkActivity.class).isFinishing());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen stay open and offer the system settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        NoNetworkActivity offline = Robolectric.setupActivity(NoNetworkActivity.class);
        assertFalse(offline.isFinishing());
        clickInDialog("去设置");
        // Runs the work posted by the dialog click before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
    }
}
