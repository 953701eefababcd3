/*
 * Robolectric tests that drive the rider screens end to end against the backend from
 * RiderTestBase. They cover the monthly order history with its month picker, paging and refresh,
 * and the account summary. They also cover list rows reused across orders, the web pages and their
 * bridge calls, and the ticket appeal with a cropped photo. Screens are started after login(),
 * except where a test checks the logged-out case or only builds adapters. Started activities and
 * results are read and handed back through Robolectric shadows rather than real screen
 * transitions.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.BaseAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solderex.database.AppDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bravavan.cllpl.com.myapplication.activity.AlreadyCompletedls;
import bravavan.cllpl.com.myapplication.activity.ComplainActivity;
import bravavan.cllpl.com.myapplication.activity.LoginActivity;
import bravavan.cllpl.com.myapplication.activity.MyAccountActivity;
import bravavan.cllpl.com.myapplication.activity.MyPinglunActivity;
import bravavan.cllpl.com.myapplication.activity.OrderDetails;
import bravavan.cllpl.com.myapplication.activity.OrderStatisticsActivity;
import bravavan.cllpl.com.myapplication.activity.Tankuangactivitysj;
import bravavan.cllpl.com.myapplication.adapter.AleradyyiAdapter;
import bravavan.cllpl.com.myapplication.adapter.AleradyyilsAdapter;
import bravavan.cllpl.com.myapplication.adapter.MyAccountAdapter;
import bravavan.cllpl.com.myapplication.bean.AlreadyCompletedBean;
import bravavan.cllpl.com.myapplication.bean.AlreadylsTBean;
import bravavan.cllpl.com.myapplication.bean.MyAccountBean;
import bravavan.cllpl.com.myapplication.util.SpUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountTest extends RiderTestBase {

    /** A finger drag by dy pixels over the view (down to refresh, up to load more). */
    static void drag(View v, float dy) {
        // Only a DOWN and an UP are sent, 100 ms apart with no MOVE in between, so the receiver
        // sees just the start and end points. dy 200 gives DOWN at y 300 and UP at y 500.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    @Test
    public void historyPicksAMonthPagesAndRefreshes() {
        login();
        AlreadyCompletedls a = Robolectric.setupActivity(AlreadyCompletedls.class);
        // The current month's header must report 3 orders, 1 of them delayed, which matches the 3
        // rows checked next.
        waitUntil(() -> text(a, R.id.textds).equals("本月单数(3) 延误单数(1)"));
        ListView list = a.findViewById(R.id.listview);
        assertEquals(3, list.getCount());

        a.findViewById(R.id.title_dh).performClick();
        // The picker is opened for a result; its intent is reused to build the picker so that it
        // gets the same extras.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Tankuangactivitysj picker = Robolectric.buildActivity(Tankuangactivitysj.class, pick).setup().get();
        // Last month is worked out from today, so the test holds in any month, including across
        // the change of year.
        LocalDate last = LocalDate.now().minusMonths(1);
        ((NumberPicker) picker.findViewById(R.id.jpickers)).setValue(last.getYear());
        ((NumberPicker) picker.findViewById(R.id.kpickers)).setValue(last.getMonthValue());
        // Confirming with 确定 gives the picker a result intent to hand back.
        click(picker.getWindow().getDecorView(), "确定");
        // Robolectric does not deliver the result by itself, so it is handed back to the history
        // screen here.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The month is not zero-padded, since getMonthValue gives an int: March reads 3月.
        String month = last.getYear() + "年" + last.getMonthValue() + "月";
        assertEquals(month, text(a, R.id.title_dh));
        // The chosen month's first page holds 15 rows although the header reports 17 orders, 8 of
        // them delayed, so two are left for the next page.
        waitUntil(() -> list.getCount() == 15);
        assertEquals("本月单数(17) 延误单数(8)", text(a, R.id.textds));
        assertEquals("A单(4)", text(a, R.id.text_a));

        list.setSelection(14);
        // Waits for setSelection to settle at the bottom before the upward drag, which loads the
        // remaining 2 orders.
        waitUntil(() -> !list.canScrollVertically(1));
        drag(a.findViewById(R.id.smart), -200);
        waitUntil(() -> list.getCount() == 17);
        list.setSelection(0);
        waitUntil(() -> !list.canScrollVertically(-1));
        // Pulling down at the top reloads the first page, so the count drops back to 15 instead of
        // growing.
        drag(a.findViewById(R.id.smart), 200);
        waitUntil(() -> list.getCount() == 15);

        // backing out of the picker keeps the month
        a.findViewById(R.id.title_dh).performClick();
        pick = shadowOf(a).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(Tankuangactivitysj.class, pick).setup().get();
        picker.onBackPressed();
        // The result code is still RESULT_OK; only the result intent differs from the confirmed
        // pick, and the title must stay the same.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(month, text(a, R.id.title_dh));
    }

    @Test
    public void accountShowsCountsAndTodaysOrders() {
        login();
        MyAccountActivity a = Robolectric.setupActivity(MyAccountActivity.class);
        // Order 1001 showing anywhere in the window means today's orders have arrived, so the
        // counters are filled too.
        waitUntil(() -> find(a.getWindow().getDecorView(), "1001") != null);
        assertEquals("2", text(a, R.id.textjd));
        assertEquals("1", text(a, R.id.textjrsr));
        assertEquals("3", text(a, R.id.textyue));
        // Tapping the row with order 1002 opens OrderDetails with that id in the orderId extra.
        click(a.getWindow().getDecorView(), "1002");
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1002", details.getStringExtra("orderId"));
        click(a.getWindow().getDecorView(), "历史");
        assertEquals(AlreadyCompletedls.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecycledRowOfAnOrderWithoutShopDetailsShowsAndOpensThatOrder() {
        // A bare activity is enough, since only adapters are built and their rows inflated.
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        String full = "{orderId:'1001',order_on:'11',shouhuo_time:'10:00',songda_time:'10:00',title:'鲜果坊',address:'西湖区文三路100号',"
                + "address_shop:'西湖区文三路100号',sh_address:'西湖区莫干山路18号',address_member:'西湖区莫干山路18号'}";
        // The second order has no title, address or address_shop, so anything a reused row keeps
        // from the first order would show up here.
        String noShop = "{orderId:'1002',order_on:'12',shouhuo_time:'10:30',songda_time:'10:30',sh_address:'拱墅区大关路2号',address_member:'拱墅区大关路2号'}";
        AleradyyilsAdapter history = new AleradyyilsAdapter(a);
        history.reset(List.of(bean(full, AlreadylsTBean.ListBean.class), bean(noShop, AlreadylsTBean.ListBean.class)));
        // The same two orders go to all three adapters, each through its own bean class: reset for
        // the history adapter, a constructor list for the others.
        for (BaseAdapter adapter : List.of(history,
                new MyAccountAdapter(a, new ArrayList<>(List.of(bean(full, MyAccountBean.Details.class), bean(noShop, MyAccountBean.Details.class)))),
                new AleradyyiAdapter(a, new ArrayList<>(List.of(bean(full, AlreadyCompletedBean.Order.class), bean(noShop, AlreadyCompletedBean.Order.class)))))) {
            // Row 0 is built from scratch and then passed as convertView for position 1, so the
            // adapter reuses a row already filled with the full order.
            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            assertEquals("1002", ((TextView) row.findViewById(R.id.textddh)).getText().toString());
            // The click must carry the id of the order now shown, not the id the row was first
            // built for.
            row.findViewById(R.id.relativexq).performClick();
            assertEquals("1002", shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
        }
    }

    @Test
    public void webPagesLoadTheirAddressAndTheBridgeWorks() {
        assertTrue(page("0").isFinishing()); // no rider yet: a rider's page closes
        login();
        // Each biaoshi value selects a page path. The loaded URL must start with the base URL plus
        // that path and have riderId=1 with parameters on both sides.
        String[][] pages = {{"0", "/MyStatistics/MyStatistics"}, {"1", "/MyTicket/MyTicket"}, {"2", "/MyBooks/MyBooks"}, {"3", "/SuperRider/orderList?"},
                {"4", "/MyComments/MyComments"}, {"5", "/SuperRider/orderList2"}, {"9", "/RiderMap/riderMap"}, {"10", "/Register/SelectCity"}};
        for (String[] p : pages) {
            OrderStatisticsActivity a = page(p[0]);
            String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(backend.baseUrl() + p[1]) && url.contains("&riderId=1&"));
        }
        OrderStatisticsActivity a = page("0");
        // A bridge call with an order id opens OrderDetails for that order.
        a.postMessageDDXQ("1001");
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1001", details.getStringExtra("orderId"));
        click(a.getWindow().getDecorView(), "历史订单");
        assertEquals(AlreadyCompletedls.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // back: a page with history goes back; the page clears it (from its bridge thread), then closes the screen
        WebView web = a.findViewById(R.id.webview);
        // With two history entries, the back button steps the WebView back once rather than
        // leaving.
        shadowOf(web).pushEntryToHistory(backend.baseUrl() + "/MyStatistics/MyStatistics");
        shadowOf(web).pushEntryToHistory(backend.baseUrl() + "/MyStatistics/day");
        a.findViewById(R.id.fanhui).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The test has to wait below because this call starts on another thread.
        new Thread(a::clearHistory, "JavaBridge").start();
        waitUntil(() -> shadowOf(web).wasClearHistoryCalled());
        // Once the page has cleared its history, postMessagefanhui finishes the screen.
        a.postMessagefanhui();
        assertTrue(a.isFinishing());

        a = page("10");
        // selectCity hands back the city id and name as the id and name extras with RESULT_OK, and
        // finishes.
        a.selectCity("102", "宁波市");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("宁波市", shadowOf(a).getResultIntent().getStringExtra("name"));
        assertEquals("102", shadowOf(a).getResultIntent().getStringExtra("id"));

        // The default x makes a removed key fail the check, so logout must both delete the stored
        // user row and store mobile as an empty string.
        page("0").logout("");
        waitUntil(() -> AppDb.INSTANCE.getDb().userDao().select() == null && "".equals(SpUtil.get("mobile", "x")));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ticketsOpenTheAppealWhichSendsReasonAndPhoto() throws Exception {
        login();
        MyPinglunActivity t = Robolectric.setupActivity(MyPinglunActivity.class);
        WebView web = t.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The ticket page URL carries the rider id and the logged-in MOBILE.
        assertTrue(url, url.startsWith(backend.baseUrl() + "/MyTicket/MyTicket") && url.contains("&riderId=1&mobile=" + MOBILE));
        // the page has started, then calls the bridge
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // The bridge is the object the page registered under the JavaScript name Android.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // getMethod finds the public method; setAccessible lets invoke work even when the bridge's
        // class is not public.
        Method shenSu = bridge.getClass().getMethod("postMessageShenSu", String.class, String.class, String.class);
        shenSu.setAccessible(true);
        // The first and third arguments come back below as source_id 77 and city 101; the middle
        // value 20 is not checked.
        shenSu.invoke(bridge, "77", "20", "101");
        Intent appeal = shadowOf(t).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), appeal.getComponent().getClassName());

        // Camera permission is granted up front, so no permission prompt stops the photo flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ComplainActivity> c = Robolectric.buildActivity(ComplainActivity.class, appeal).setup();
        ComplainActivity a = c.get();
        View root = a.getWindow().getDecorView();
        // Submitting without a reason shows the missing-reason toast and sends nothing to the
        // backend.
        click(root, "提交");
        assertEquals("亲,您忘了填写申诉理由！", toast());
        assertTrue(backend.state.records.isEmpty());

        a.findViewById(R.id.image1).performClick();
        // Picking 相册 opens the album, and the album result leads straight on to a crop screen.
        clickInDialog("相册");
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        // The crop writes to the Uri in its output extra, so that Uri is given an 8 by 8 JPEG for
        // the screen to read.
        shadowOf(a.getContentResolver()).registerInputStream(crop.getParcelableExtra("output"), new ByteArrayInputStream(jpg.toByteArray()));
        // The crop result carries no intent, so the image can only be read from the output Uri.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        c.pause().resume(); // back from the crop screen: the next photo slot shows
        assertEquals(View.VISIBLE, a.findViewById(R.id.image2).getVisibility());

        type(root, R.id.et_complainyuanyin, "顾客不在家");
        click(root, "提交");
        waitForToast("申诉已提交");
        // The first record sent is the appeal, with the source id, city, reason and the key of an
        // uploaded picture.
        Map<String, String> sent = backend.state.records.get(0);
        assertEquals("appeal", sent.get("kind"));
        assertEquals("77", sent.get("source_id"));
        assertEquals("101", sent.get("city"));
        assertEquals("顾客不在家", sent.get("content"));
        assertTrue(backend.state.files.containsKey(sent.get("pic_one")));
        assertTrue(a.isFinishing());

        // back with a page to go back to but no page title received yet goes back a page
        for (String page : new String[]{url, backend.baseUrl() + "/MyTicket/detail", backend.baseUrl() + "/MyTicket/appeal"}) {
            shadowOf(web).pushEntryToHistory(page);
        }
        // The on-screen back and the hardware back each step back one page, giving two goBack
        // calls, and the screen stays open.
        t.findViewById(R.id.iv_back).performClick();
        t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(t.isFinishing());
    }

    /**
     * Builds the web screen with the given biaoshi extra and runs it through setup. It returns the
     * activity even when the activity finished itself during setup, which the logged-out check
     * relies on.
     */
    static OrderStatisticsActivity page(String biaoshi) {
        return Robolectric.buildActivity(OrderStatisticsActivity.class, new Intent().putExtra("biaoshi", biaoshi)).setup().get();
    }
}
