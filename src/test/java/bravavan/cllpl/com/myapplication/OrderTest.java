/*
 * Robolectric tests for the order details screen and its step button (accept, arrival, pickup,
 * delivery), the new-task and pickup list adapters, rider transfer, shop address correction and
 * order photo upload, all against the simulated backend from RiderTestBase. The static helpers
 * here are shared with OrderMapTest: live order lookup, starting a screen from key/value extras,
 * opening details once loaded, feeding a location fix, reading started intents, laying out a list,
 * and collecting EventBus messages. Tests typically change backend orders first, then drive the
 * screen, then check toasts, intents and the backend's order fields.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.RiderBackend;
import bravavan.cllpl.com.myapplication.activity.AddressMapActivity;
import bravavan.cllpl.com.myapplication.activity.OrderDetails;
import bravavan.cllpl.com.myapplication.activity.ShangChuanPaiZhaoActivity;
import bravavan.cllpl.com.myapplication.activity.Tankuangactivitywcqd;
import bravavan.cllpl.com.myapplication.activity.ZhuanDanActivity;
import bravavan.cllpl.com.myapplication.adapter.NewTaskAdapter;
import bravavan.cllpl.com.myapplication.adapter.PickUpAdapter;
import bravavan.cllpl.com.myapplication.bean.NewTaskBean;
import bravavan.cllpl.com.myapplication.bean.PickUpBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDQH;
import bravavan.cllpl.com.myapplication.message.event.MessageEventPSZ;
import bravavan.cllpl.com.myapplication.message.event.MessageEventfh;
import bravavan.cllpl.com.myapplication.util.Player;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/** Order details and its steps, transfer, address correction and the photo upload. */
public class OrderTest extends RiderTestBase {

    /**
     * Returns the backend's own order object, so tests change it to set up a case and read it to
     * see the server's effect. If no order has that id, get() throws NoSuchElementException.
     */
    static RiderBackend.Order order(String id) {
        return backend.state.orders.stream().filter(o -> o.id.equals(id)).findFirst().get();
    }

    /**
     * Extras are read as alternating key and value, so an odd count throws
     * ArrayIndexOutOfBoundsException. A null value is put as a null String extra. setup() runs the
     * activity through create, start and resume before it is returned.
     */
    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent();
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * A non-empty shop title is taken as the sign that the order has loaded from the backend.
     */
    static OrderDetails details(String orderId, String pdzt, String pdjd) {
        OrderDetails a = start(OrderDetails.class, "orderId", orderId, "pdzt", pdzt, "pdjd", pdjd);
        waitUntil(() -> !text(a, R.id.sjtitle).isEmpty());
        return a;
    }

    /** The device keeps reporting this position until o (a screen or list) has taken it. */
    static void fix(double lat, double lng, Object o) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not inherited.
        Field f = o.getClass().getDeclaredField("xxcc");
        f.setAccessible(true);
        waitUntil(() -> {
            // Setting the fix on every poll keeps a position available for as long as the screen
            // has not stored one.
            AMapLocationClient.setFix(lat, lng);
            try {
                return f.get(o) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the reflection failure is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    static Intent nextIntent(Activity a) {
        // Each call takes the next started intent off the shadow's queue and returns null once the
        // queue is empty.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Lays a list out as the screen would, so its rows exist. */
    static void layout(View v) {
        // Exact 1080 by 1920 specs give the list a fixed, non-zero size, so the rows that fit are
        // created.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Collects the message strings of two EventBus event types in the order they are posted.
     * PostThread delivery runs on the posting thread, so the lists can be checked right after the
     * action that posts.
     */
    public static class Events {
        public final List<String> psz = new ArrayList<>(), dqh = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.PostThread)
        public void on(MessageEventPSZ e) {
            psz.add(e.getMessage());
        }

        @Subscribe(threadMode = ThreadMode.PostThread)
        public void on(MessageEventDQH e) {
            dqh.add(e.getMessage());
        }
    }

    @Test
    public void detailsShowTheOrderReloadDialRouteAndOpenTheOtherJobs() {
        login();
        // The dispatcher text has a label before the digits; dialing it below must use only the
        // number.
        order("2002").riderdata = "调度13800000009";
        order("2002").ific = "9";
        OrderDetails a = details("2002", "1", "2");
        assertEquals("老街面馆", text(a, R.id.sjtitle));
        assertEquals("刘女士", text(a, R.id.khtitle));
        assertEquals("上报到店", text(a, R.id.textzt));
        assertNotNull(find(a.findViewById(R.id.item_order_add_all_layout), "牛肉面"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_shangchuan).getVisibility());

        // The note is changed in the backend only, so it can appear on screen only through the
        // refresh.
        order("2002").note = "多加辣";
        a.findViewById(R.id.imagviewsx).performClick();
        assertEquals("刷新成功!", toast());
        waitUntil(() -> "多加辣".equals(text(a, R.id.textbeizhu)));
        // a reload that fails says so and takes its loading dialog away
        failing("RiderSituationController/situation");
        a.findViewById(R.id.imagviewsx).performClick();
        waitForToast("网络或数据异常!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        answering();

        // The shop, customer and dispatcher phones are dialled in turn, each as a tel: intent.
        a.findViewById(R.id.linear_sjdh).performClick();
        assertEquals("tel:13700000012", nextIntent(a).getDataString());
        a.findViewById(R.id.linear_khdh).performClick();
        assertEquals("tel:13900000002", nextIntent(a).getDataString());
        a.findViewById(R.id.textxtp).performClick();
        assertEquals("tel:13800000009", nextIntent(a).getDataString());
        a.findViewById(R.id.linear_textlx).performClick();
        assertTrue(nextIntent(a).getDataString().startsWith("androidamap://route?sourceApplication=softname&sname=我的位置&dlat=30.285000&dlon=120.152000"));

        // The correction, photo upload and transfer screens are opened with this order. Opening
        // transfer also finishes the details screen.
        a.findViewById(R.id.imagjz).performClick();
        Intent fix = nextIntent(a);
        assertEquals(AddressMapActivity.class.getName(), fix.getComponent().getClassName());
        assertEquals("老街面馆", fix.getStringExtra("title"));
        a.findViewById(R.id.shuangchuan).performClick();
        assertEquals("2002", nextIntent(a).getStringExtra("orderId"));
        a.findViewById(R.id.textls).performClick();
        Intent transfer = nextIntent(a);
        assertEquals(ZhuanDanActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("1", transfer.getStringExtra("pd"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void acceptTakesTheNewTask() {
        login();
        // With no rider data the label shows system dispatch, and tapping it must start nothing.
        order("2001").riderdata = null;
        OrderDetails a = details("2001", "1", "1");
        assertEquals("接单", text(a, R.id.textzt));
        // dispatched by the system: no rider to dial
        assertEquals("系统派", text(a, R.id.textxtp));
        // Empties the queue of started intents, so the check below sees only what the dispatch
        // label starts.
        while (nextIntent(a) != null) {
            // the screens started before (the login's home)
        }
        a.findViewById(R.id.textxtp).performClick();
        assertNull(nextIntent(a));
        // the first accept fails: the rider may accept again
        failing("RiderGetOrderController/select");
        a.findViewById(R.id.relativewcqh).performClick();
        // A failed accept shows a warning dialog and leaves the button usable for another try.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "温馨提示") != null);
        answering();
        a.findViewById(R.id.relativewcqh).performClick();
        waitUntil(a::isFinishing);
        assertEquals("接单成功!", toast());
        assertEquals("2", order("2001").status);
    }

    @Test
    public void theNewTaskListAcceptsOrderAfterOrderAndAgainAfterNetworkErrors() {
        login();
        order("2002").status = "1";
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        // The adapter is built directly from beans, outside any screen; the second bean has no
        // flash-sale or group flags.
        NewTaskAdapter adapter = new NewTaskAdapter(a, new ArrayList<>(List.of(
                bean("{orderId:'2001',order_on:'18',title:'鲜果坊',jie_time:'10:00',miao:'0',tuan:'0',rider_state:'1',ific:'1',riderdata:'',distance_m:'100',distance:'200'}", NewTaskBean.Order.class),
                // no 秒/团 flags
                bean("{orderId:'2002',order_on:'19',title:'老街面馆',jie_time:'10:05',rider_state:'1',ific:'1',riderdata:'',distance_m:'100',distance:'200'}", NewTaskBean.Order.class))));
        View first = adapter.getView(0, null, null);
        // The second row is given the first row's view to reuse, so the check shows a recycled
        // view is bound to its own order.
        View second = adapter.getView(1, adapter.getView(0, null, null), null);
        second.findViewById(R.id.linearsq).performClick();
        assertEquals("2002", nextIntent(a).getStringExtra("orderId"));

        first.findViewById(R.id.textjd).performClick();
        waitForToast("接单成功");
        assertEquals("2", order("2001").status);

        // the server does not answer the accept: each failure closes the waiting dialog
        failing("RiderGetOrderController/select");
        // Two failing rounds, with toasts reset and ten seconds of idling between them, so each
        // round must show its own warning and close its own dialog.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            second.findViewById(R.id.textjd).performClick();
            waitForToast("网络不稳定请保持良好网络");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        answering();
        second.findViewById(R.id.textjd).performClick();
        // Once the backend answers again, the same tap accepts order 2002.
        waitUntil(() -> "2".equals(order("2002").status));
    }

    @Test
    public void thePickUpListsRecycledRowOpensItsOwnOrderAndDialsOnlyAPhoneNumber() {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        PickUpAdapter adapter = new PickUpAdapter(a, new ArrayList<>(List.of(
                bean("{orderId:'2002',order_on:'19',title:'老街面馆',jie_time:'10:05',riderdata:'',distance_m:'100',distance:'200'}", PickUpBean.class),
                // no shop title, and a rider's note with no phone number in it
                bean("{orderId:'2003',order_on:'20',jie_time:'10:10',riderdata:'张三',distance_m:'100',distance:'200'}", PickUpBean.class))), new Player());
        // Row 1 reuses row 0's view. Its click must open order 2003, not the order from the reused
        // view.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        row.findViewById(R.id.relativexq).performClick();
        assertEquals("2003", nextIntent(a).getStringExtra("orderId"));
        // The rider data holds no digits, so tapping the status must start no dial intent.
        row.findViewById(R.id.textzt).performClick();
        assertNull(nextIntent(a));
    }

    @Test
    public void arrivalThenPickupThroughTheConfirmDialogClosesTheDetails() {
        login();
        OrderDetails a = details("2002", "1", "2");
        // The first tap reports arrival. The button turns into pickup and the recorded arrival
        // time is shown.
        a.findViewById(R.id.relativewcqh).performClick();
        waitUntil(() -> "完成取货".equals(text(a, R.id.textzt)));
        assertFalse(order("2002").arriveTime.isEmpty());
        assertEquals(order("2002").arriveTime, text(a, R.id.textjd));

        // The second tap opens the pickup confirm screen for a result, with request code 1314.
        a.findViewById(R.id.relativewcqh).performClick();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1314, asked.requestCode);
        // far from the shop: the server asks for the shop's position to be corrected
        SpUtil.put("wmxx", "30.300000");
        SpUtil.put("wmyy", "120.200000");
        Tankuangactivitywcqd d = Robolectric.buildActivity(Tankuangactivitywcqd.class, asked.intent).setup().get();
        assertEquals("确定完成取货吗?", text(d, R.id.textdz));
        click(d.getWindow().getDecorView(), "确定");
        waitUntil(d::isFinishing);
        assertEquals("完成取货", toast());
        assertEquals("3", order("2002").status);
        Intent correct = nextIntent(d);
        assertEquals(AddressMapActivity.class.getName(), correct.getComponent().getClassName());
        // The correction screen receives the shop's current latitude as the backend stores it.
        assertEquals("30.285000", correct.getStringExtra("shopxx"));

        Intent result = Shadows.shadowOf(d).getResultIntent();
        assertEquals("1", result.getStringExtra("panduancll"));
        // Feeding the confirm screen's result, with panduancll "1", back to the details screen
        // closes it.
        Shadows.shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deliveryCompletesTheOrderAndTellsTheLists() {
        login();
        Events events = new Events();
        EventBus.getDefault().register(events);
        OrderDetails a = details("2003", "2", "3");
        assertEquals(order("2003").arriveTime, text(a, R.id.textjd));
        // a quick second tap sends nothing more
        a.findViewById(R.id.relativewcqh).performClick();
        a.findViewById(R.id.relativewcqh).performClick();
        waitUntil(a::isFinishing);
        // a second reply would be in by now
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals("完成派单", toast());
        assertEquals("4", order("2003").status);
        // Exactly one PSZ message shows that the quick second tap posted nothing more.
        assertEquals(List.of("1"), events.psz);
    }

    @Test
    public void detailsOpenedOfflineCloseOnTheDialogsBackAndLoadWhenBackOnline() {
        login();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network: the screen shows an unavailable toast instead of loading.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        OrderDetails closed = start(OrderDetails.class, "orderId", "2001", "pdzt", "1", "pdjd", "1");
        assertEquals("当前网络不可用!", toast());
        // another screen's loading dialog is left by its back
        EventBus.getDefault().post(new MessageEventfh("1"));
        assertTrue(closed.isFinishing());

        // A new details screen is built from the same intent. Restoring the network and cycling it
        // through pause and resume makes it load.
        ActivityController<OrderDetails> c = Robolectric.buildActivity(OrderDetails.class, closed.getIntent()).setup();
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        c.pause().resume();
        waitUntil(() -> !text(c.get(), R.id.sjtitle).isEmpty());
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void aStepRefusedByTheServerShowsItsMessageAndLeavesTheOrder() {
        login();
        OrderDetails arrival = details("2002", "1", "2");
        OrderDetails delivery = details("2003", "2", "3");
        OrderDetails accept = details("2001", "1", "1");
        Tankuangactivitywcqd pickup = start(Tankuangactivitywcqd.class, "orderId", "2002");
        // meanwhile the orders went to another rider
        for (String id : new String[]{"2001", "2002", "2003"}) {
            order(id).rider = "2";
        }

        // Each step below is refused because the orders now belong to rider 2. Arrival keeps its
        // label and leaves the arrival time empty.
        arrival.findViewById(R.id.relativewcqh).performClick();
        waitForToast("订单不存在");
        assertEquals("上报到店", text(arrival, R.id.textzt));
        assertEquals("", order("2002").arriveTime);

        ShadowToast.reset();
        click(pickup.getWindow().getDecorView(), "确定");
        waitUntil(pickup::isFinishing);
        assertEquals("订单不存在", toast());
        // A refused pickup finishes the confirm screen without a result intent, so the caller gets
        // no completion signal.
        assertEquals(null, Shadows.shadowOf(pickup).getResultIntent());
        assertEquals("2", order("2002").status);

        ShadowToast.reset();
        accept.findViewById(R.id.relativewcqh).performClick();
        waitUntil(accept::isFinishing);
        assertEquals("订单不存在", toast());
        // Refused accept and delivery close their screens and leave the order status unchanged.
        assertEquals("1", order("2001").status);

        ShadowToast.reset();
        delivery.findViewById(R.id.relativewcqh).performClick();
        waitUntil(delivery::isFinishing);
        assertEquals("订单不存在", toast());
        assertEquals("3", order("2003").status);
    }

    @Test
    public void transferListsRidersSearchesByNameAndInitialsAndHandsTheOrderOver() {
        login();
        // With this rider's state set to "1", the transfer list holds two riders.
        backend.rider("13800000003").state = "1";
        ZhuanDanActivity a = start(ZhuanDanActivity.class, "orderId", "2001", "pd", "1");
        RecyclerView list = a.findViewById(R.id.rc_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Search matches by name character, by upper-case initials and by lower-case initials;
        // each query here leaves one rider.
        type(a.getWindow().getDecorView(), R.id.et_sousuo, "王");
        assertEquals(1, list.getAdapter().getItemCount());
        type(a.getWindow().getDecorView(), R.id.et_sousuo, "WW");
        assertEquals(1, list.getAdapter().getItemCount());
        type(a.getWindow().getDecorView(), R.id.et_sousuo, "ls");
        // The list needs a layout before getChildCount reflects the filtered rows.
        layout(list);
        assertEquals(1, list.getChildCount());
        click(list, "李四");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否确认转单给骑手李四？"));
        // Confirming in the dialog hands order 2001 over to rider 2.
        clickInDialog("确定");
        waitUntil(a::isFinishing);
        assertEquals("转单成功", toast());
        assertEquals("2", order("2001").rider);
    }

    @Test
    public void addressCorrectionSendsMyPositionForTheShop() throws Exception {
        login();
        AddressMapActivity a = start(AddressMapActivity.class, "title", "鲜果坊", "shopxx", "30.278500", "shopyy", "120.145200");
        assertEquals("鲜果坊店地址纠正", text(a, R.id.title_dh));
        MapView map = a.findViewById(R.id.map_local);
        // Waits until the screen has stored the fed position; the camera is then centred on it at
        // zoom 17.
        fix(30.279, 120.146, a);
        CameraPosition c = map.getMap().getCameraPosition();
        assertEquals(30.279, c.target.latitude, 1e-6);
        assertEquals(17f, c.zoom, 0);
        type(a.getWindow().getDecorView(), R.id.edit_wb, "店在路北");
        a.findViewById(R.id.imag_tj).performClick();
        waitUntil(a::isFinishing);
        assertEquals("提交成功，等待审核", toast());
        // The newest backend record is the correction. It holds the rider's position as fed and
        // the shop coordinates exactly as passed in the extras.
        Map<String, String> r = backend.state.records.get(backend.state.records.size() - 1);
        assertEquals("correction", r.get("kind"));
        assertEquals("店在路北", r.get("remark"));
        assertEquals("30.279", r.get("xx"));
        assertEquals("30.278500", r.get("shop_xx"));
    }

    @Test
    public void photoUploadForTheOrder() throws Exception {
        login();
        // Camera permission is granted up front so the photo screen can use the camera option
        // without a permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShangChuanPaiZhaoActivity a = start(ShangChuanPaiZhaoActivity.class, "orderId", "2002");
        ShadowActivity s = Shadows.shadowOf(a);
        a.findViewById(R.id.image1).performClick();
        clickInDialog("相册");
        Intent album = s.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Uploading before any photo is chosen only warns.
        click(a.getWindow().getDecorView(), "上传照片");
        assertEquals("请先拍照或选择照片", toast());
        // a photo picked from the album, then cropped
        s.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = s.getNextStartedActivityForResult().intent;
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        // An 8 by 8 JPEG is registered under the crop's output URI, so reading the cropped result
        // returns real image bytes.
        Shadows.shadowOf(a.getContentResolver()).registerInputStream(crop.getParcelableExtra("output"), new ByteArrayInputStream(jpg.toByteArray()));
        s.receiveResult(crop, Activity.RESULT_OK, null);

        click(a.getWindow().getDecorView(), "上传照片");
        waitUntil(a::isFinishing);
        assertEquals("上传成功", toast());
        assertEquals("1", order("2002").photographed);
        // The uploaded file is named after the order id and the photo slot.
        assertTrue(backend.state.files.containsKey("order2002_pic_1.jpg"));
    }
}
