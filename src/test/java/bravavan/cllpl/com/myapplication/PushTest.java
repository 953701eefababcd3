/*
 * Drives the app's push handling end to end under Robolectric: token renewal after the privacy
 * terms are accepted, order pushes from Umeng, Xiaomi and a rider callback being stored, the rules
 * that drop or pre-mark pushes, ringing the queued sounds, and the keep-alive service that rings
 * after login. Each test checks two outputs: the push table, read straight through SQL by
 * pushes(), and the calls the backend logged, searched by recorded(). Storing and reporting happen
 * off the main thread, so assertions are preceded by waitUntil polls. Most tests log in first,
 * because a push that arrives with no rider is not stored.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.solderex.database.AppDb;
import com.solderex.database.entity.Push;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.helper.PushHelper;
import bravavan.cllpl.com.myapplication.helper.PushNotificationType;
import bravavan.cllpl.com.myapplication.receiver.HuaWeiHmsMessageService;
import bravavan.cllpl.com.myapplication.receiver.MiMessageReceiver;
import bravavan.cllpl.com.myapplication.receiver.QOppoMessageService;
import bravavan.cllpl.com.myapplication.receiver.VivoPushMessageReceiverImpl;
import bravavan.cllpl.com.myapplication.service.TraceServiceImpl;
import bravavan.cllpl.com.myapplication.util.LoginUtil;
import bravavan.cllpl.com.myapplication.util.RiderSpeedUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;

public class PushTest extends RiderTestBase {
    /**
     * The Robolectric application that receives every push, notification and service start in
     * these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void soundsPlay() {
        // Gives every media source a known 1000 ms duration and no preparation delay, so the ring
        // sounds the app plays can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Privacy terms accepted, so the app starts its SDKs (RiderApplication.onSdk). */
    private static void acceptTerms() {
        SpUtil.put("isFuWuYinSi", "1");
        RiderApplication.onSdk();
    }

    /**
     * Returns one string per push row, "order_id sound_type manufacturer status", sorted by order
     * id and then row id, so two rows of the same order keep their insertion order. For example, a
     * fresh Umeng order 2001 reads "2001 dingdan 友盟 0" and flips to status 1 once rung.
     */
    private static List<String> pushes() {
        List<String> l = new ArrayList<>();
        try (Cursor c = AppDb.INSTANCE.getDb().getOpenHelper().getReadableDatabase()
                .query("SELECT order_id, sound_type, manufacturer, status FROM push ORDER BY order_id, id")) {
            while (c.moveToNext()) {
                // A NULL column is concatenated as the text "null".
                l.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
            }
        }
        return l;
    }

    /**
     * Searches the backend's logged calls for one of this kind whose field key equals value. The
     * search holds the backend's monitor because the list is filled by request threads while the
     * test polls it.
     */
    private static boolean recorded(String kind, String key, String value) {
        synchronized (backend) {
            for (Map<String, String> r : backend.state.records) {
                if (kind.equals(r.get("kind")) && value.equals(r.get(key))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a Umeng message whose "extra" object carries the order fields the app reads; timer is
     * epoch milliseconds sent as a string, which is what the age check compares against.
     */
    private static UMessage umeng(String orderId, String soundType, long timer) throws Exception {
        return new UMessage(new JSONObject().put("extra", new JSONObject().put("orderId", orderId).put("soundType", soundType)
                .put("super_rider", "0").put("orderType", "dispatch_order").put("timer", String.valueOf(timer))));
    }

    @Test
    public void acceptingTheTermsRenewsTheUmengTokenAndTheTokenOfTheVendorOfThePhone() {
        login();
        // Each pair is a manufacturer name and the stored-settings key under which the app keeps
        // that vendor's token.
        for (String[] v : new String[][]{{"vivo", "vivotoken"}, {"OPPO", "oppotoken"}, {"Xiaomi", "xiaomitoken"}, {"HUAWEI", "huaweitoken"}}) {
            // MANUFACTURER is a static final field, so it is set by reflection before onSdk picks
            // the vendor SDK.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", v[0]);
            acceptTerms();
            // SpUtil returns "-" while a token is unset, so this only passes once the stored
            // vendor token and the Umeng token have both been sent in renew calls.
            waitUntil(() -> recorded("renew", "token", SpUtil.get(v[1], "-")) && recorded("renew", "token", SpUtil.get("umengToken", "-")));
            assertTrue(recorded("renew", "model", v[0]));
        }
        // a vendor token with "+" and "/" in it reaches the server as it is
        SpUtil.put("xiaomitoken", "mi+1/a=");
        SpUtil.put("oppotoken", "oppo+1/a=");
        SpUtil.put("vivotoken", "vivo+1/a=");
        SpUtil.put("huaweitoken", "hw+1/a=");
        // Given null, each receiver sends the token already stored in settings, which is why the
        // tokens are written first.
        MiMessageReceiver.setpushtoken(null);
        QOppoMessageService.setpushtoken(null);
        VivoPushMessageReceiverImpl.setpushtoken(null);
        HuaWeiHmsMessageService.setpushtoken(null);
        waitUntil(() -> recorded("renew", "token", "mi+1/a=") && recorded("renew", "token", "oppo+1/a=")
                && recorded("renew", "token", "vivo+1/a=") && recorded("renew", "token", "hw+1/a="));
    }

    @Test
    public void anOrderPushThroughUmengOrXiaomiIsStoredToRing() throws Exception {
        login();
        acceptTerms();
        // The handler exists only after acceptTerms has started the Umeng SDK, so delivering
        // earlier would fail.
        waitUntil(() -> PushAgent.getInstance(app).getMessageHandler() != null);
        // A timer of now keeps both pushes inside the ten-minute window.
        long now = System.currentTimeMillis();
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, umeng("2001", "dingdan", now));
        new MiMessageReceiver().onNotificationMessageArrived(app, new MiPushMessage("", Map.of("orderId", "2002",
                "soundType", "tjd", "super_Rider", "0", "orderType", "tuijian_order", "timer", String.valueOf(now))));
        waitUntil(() -> pushes().size() == 2);
        assertTrue(pushes().contains("2001 dingdan 友盟 0"));
        assertTrue(pushes().contains("2002 tjd 小米 0"));
    }

    @Test
    public void aPushIsDroppedWithNoRiderOrWhenOlderThanTenMinutesAndARepeatCountsAsRungAndOneWithNoTimerIsKept() throws Exception {
        long now = System.currentTimeMillis();
        // Sent before login, so with no rider this push is dropped.
        PushNotificationType.pushMessage(app, "2001", "dingdan", "0", "友盟", "dispatch_order", String.valueOf(now));
        login();
        // Exactly ten minutes old (600000 ms), which is already too old to keep.
        PushNotificationType.pushMessage(app, "2001", "dingdan", "0", "友盟", "dispatch_order", String.valueOf(now - 10 * 60 * 1000));
        PushNotificationType.pushMessage(app, "2001", "dingdan", "0", "友盟", "dispatch_order", String.valueOf(now));
        waitUntil(() -> pushes().size() == 1);
        // The same order arriving again through another channel is stored as already rung (status
        // 1), so it does not ring twice.
        PushNotificationType.pushMessage(app, "2001", "dingdan", "0", "小米", "dispatch_order", String.valueOf(now));
        waitUntil(() -> pushes().size() == 2);
        assertEquals("[2001 dingdan 友盟 0, 2001 dingdan 小米 1]", pushes().toString());
        Push old = new Push();
        old.orderId = "2000";
        old.soundType = "dingdan";
        old.manufacturer = "友盟";
        // Seven days old, past the six-day prune that runs when the next push is stored.
        old.timer = String.valueOf(now - 7 * 24 * 3600 * 1000L);
        AppDb.INSTANCE.getDb().pushDao().insert(old);
        // a push with no timer is stored, and the six-day prune after it removes only the old one
        PushNotificationType.pushMessage(app, "2004", "dingdan", "0", "友盟", "dispatch_order", "");
        // Pushes are stored on this executor; waiting until all of its counted tasks have
        // completed ensures the timer-less push and its prune are done.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(PushNotificationType.class, "executorService");
        waitUntil(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        assertEquals("[2001 dingdan 友盟 0, 2001 dingdan 小米 1, 2004 dingdan 友盟 0]", pushes().toString());
    }

    @Test
    public void ringingPlaysEachQueuedSoundOnceAndMarksItRung() {
        login();
        long now = System.currentTimeMillis();
        PushNotificationType.pushMessage(app, "2001", "dingdan", "0", "友盟", "dispatch_order", String.valueOf(now));
        // stored one after the other, so 2001 is the first queued
        waitUntil(() -> pushes().size() == 1);
        PushNotificationType.pushMessage(app, "2002", "dingdan", "0", "友盟", "dispatch_order", String.valueOf(now));
        waitUntil(() -> pushes().size() == 2);
        // Ringing marks every queued row rung, yet only one notification is posted and only the
        // first order, 2001, is reported as pushLimit.
        PushNotificationType.ringTheBell(app);
        assertEquals("[2001 dingdan 友盟 1, 2002 dingdan 友盟 1]", pushes().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).size());
        waitUntil(() -> recorded("pushLimit", "orderId", "2001"));
        assertFalse(recorded("pushLimit", "orderId", "2002"));
    }

    @Test
    public void theKeepAliveWorkRingsAfterLoginAndStopsOnLogout() {
        // Terms are accepted before login so that login starts the keep-alive service, as the next
        // assertion checks.
        acceptTerms();
        login();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(TraceServiceImpl.class.getName(), started.getComponent().getClassName());
        // Runs the service with the intent login sent, as start id 1.
        ServiceController<TraceServiceImpl> service = Robolectric.buildService(TraceServiceImpl.class, started).create().startCommand(0, 1);
        PushNotificationType.pushMessage(app, "2003", "khtk", "0", "友盟", "user_refund", String.valueOf(System.currentTimeMillis()));
        // Status 1 means the running keep-alive work rang the refund push without an explicit
        // ringTheBell call.
        waitUntil(() -> pushes().equals(List.of("2003 khtk 友盟 1")));
        assertTrue(service.get().isWorkRunning(null, 0, 1));
        // Ending the account session sets the stop flag and starts the service again; that second
        // intent is delivered as start id 2, after which the work stops.
        LoginUtil.detectAccountLogin(app);
        waitUntil(() -> TraceServiceImpl.sShouldStopService);
        service.withIntent(Shadows.shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertFalse(service.get().isWorkRunning(null, 0, 2));
    }

    @Test
    public void aPostedNotificationOpensTheAppWhenTapped() {
        PushHelper.sendNotification(app, "叮个饭骑手", "新订单", 7);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the intent saved inside the notification's PendingIntent, which is what a tap
        // would launch.
        Intent tap = Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(7).contentIntent).getSavedIntent();
        assertTrue(app.getPackageManager().resolveActivity(tap, 0) != null);
    }

    @Test
    public void aRiderCallbackBecomesOrderPushes() throws Exception {
        login();
        String t = String.valueOf(System.currentTimeMillis());
        // Each callback field holds a JSON object encoded as a string, not a nested object.
        RiderSpeedUtil.riderSpeedPush(app, new JSONObject()
                .put("orderTaking", new JSONObject().put("orderId", "3001").put("timer", t).toString())
                .put("refund", new JSONObject().put("orderId", "2001").put("timer", t).toString()));
        waitUntil(() -> pushes().size() == 2);
        // orderTaking becomes a neworder push and refund a khtk push, both stored under the 极光推送
        // channel.
        assertEquals("[2001 khtk 极光推送 0, 3001 neworder 极光推送 0]", pushes().toString());
        waitUntil(() -> recorded("pushRecord", "orderId", "3001"));
    }
}
