/*
 * Robolectric tests for the order map screens, run against the simulated rider backend that
 * RiderTestBase provides: the map with its order list, an older map that grabs a group of orders,
 * and two dialog screens started directly by their intents. Each test logs in and edits backend
 * orders through OrderTest.order. It then starts a screen, taps views by their visible text, and
 * uses waitUntil for asynchronous replies. Finally it checks toasts, started intents and backend
 * state. The row and reloaded helpers let the list checks find rows after a layout and detect when
 * a reload has replaced the adapter.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import backend.RiderBackend;
import bravavan.cllpl.com.myapplication.activity.AddressMapActivity;
import bravavan.cllpl.com.myapplication.activity.MapActivity;
import bravavan.cllpl.com.myapplication.activity.MapQActivity;
import bravavan.cllpl.com.myapplication.activity.Tankuangactivitywcpd;
import bravavan.cllpl.com.myapplication.activity.Tankuangactivityzd;
import bravavan.cllpl.com.myapplication.bean.RecommendBean;
import de.greenrobot.event.EventBus;

/** The orders map with its list, and the order screens nothing starts. */
public class OrderMapTest extends RiderTestBase {

    /**
     * Lays the list out at screen size first, because the layout manager only has views for
     * positions that have been laid out; findViewByPosition returns null for a row that is not on
     * screen.
     */
    static View row(RecyclerView list, int i) {
        OrderTest.layout(list);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /**
     * A reload shows up here only as a different adapter instance on the list. A reload that kept
     * the same adapter object would never satisfy this wait.
     */
    static void reloaded(RecyclerView list, RecyclerView.Adapter<?> before) {
        waitUntil(() -> list.getAdapter() != before);
    }

    @Test
    public void ordersMapShowsMyOrdersAndItsListStepsThem() throws Exception {
        login();
        // With status "2" and an arrival time set, order 2001's row (row 0) offers the pickup step
        // rather than the arrival report.
        OrderTest.order("2001").status = "2";
        OrderTest.order("2001").arriveTime = "2026-01-01 10:00:00";
        // a shop with no address on file
        backend.shop("13").address = null;
        OrderTest.Events events = new OrderTest.Events();
        EventBus.getDefault().register(events);
        // Extras go in as key/value pairs. The camera check below expects the map to be centred on
        // this xx latitude.
        MapQActivity a = OrderTest.start(MapQActivity.class, "xx", "30.276000", "yy", "120.150000");
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        RecyclerView list = a.findViewById(R.id.review);
        waitUntil(() -> list.getAdapter() != null);
        List<String> titles = map.getMapScreenMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
        // containsAll allows other markers to be present. Shop markers carry a pickup suffix,
        // customer markers carry their order index 0 to 2, and the last title is the rider's own
        // position.
        assertTrue(titles.containsAll(List.of("鲜果坊:取", "西湖区莫干山路18号:0", "拱墅区大关路2号:1", "便利蜂超市:取", "上城区建国路5号:2", "当前位置")));
        // The list comparison also checks drawing order: two red route lines first, then one blue
        // one.
        assertEquals(List.of(Color.RED, Color.RED, Color.BLUE), map.getPolylines().stream().map(l -> l.getOptions().getColor()).collect(Collectors.toList()));
        assertEquals(30.276, map.getCameraPosition().target.latitude, 1e-6);
        // A tap on empty map hides the list, and tapping markers brings it back.
        map.getOnMapClickListener().onMapClick(null);
        assertEquals(View.GONE, list.getVisibility());
        for (Marker m : map.getMapScreenMarkers()) {
            map.getOnMarkerClickListener().onMarkerClick(m);
        }
        assertEquals(View.VISIBLE, list.getVisibility());

        View r1 = row(list, 1);
        // Tapping a phone number, or a "name:number" text, starts a tel: intent that carries only
        // the number.
        click(r1, "13700000012");
        assertEquals("tel:13700000012", Shadows.shadowOf(a).getNextStartedActivity().getDataString());
        click(r1, "刘女士:13900000002");
        assertEquals("tel:13900000002", Shadows.shadowOf(a).getNextStartedActivity().getDataString());
        r1.findViewById(R.id.imagsjdh).performClick();
        // The navigation icon builds a route URI whose destination is the shop's coordinates,
        // formatted to six decimals.
        assertTrue(Shadows.shadowOf(a).getNextStartedActivity().getDataString().contains("dlat=30.285000&dlon=120.152000"));

        // 2001 has arrived (row 1 has not): pickup, away from the shop, so its position is asked for
        OrderTest.fix(30.290, 120.160, list.getAdapter());
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The marker count is kept so the check below can show that the reload redraws the markers
        // without adding to them.
        int markers = map.getMapScreenMarkers().size();
        click(row(list, 0), "完成取货");
        reloaded(list, before);
        assertEquals("完成取货", toast());
        assertEquals("3", OrderTest.order("2001").status);
        // the reload draws the orders afresh
        assertEquals(markers, map.getMapScreenMarkers().size());
        assertEquals(3, map.getPolylines().size());
        // Pickup far from the shop starts the address correction screen, titled with the shop's
        // name.
        Intent correct = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(AddressMapActivity.class.getName(), correct.getComponent().getClassName());
        assertEquals("鲜果坊", correct.getStringExtra("title"));

        before = list.getAdapter();
        // Reporting arrival on row 1 records an arrival time, and after the reload that row's
        // button turns into the pickup step.
        click(row(list, 1), "上报到店");
        reloaded(list, before);
        assertFalse(OrderTest.order("2002").arriveTime.isEmpty());
        assertEquals("完成取货", ((TextView) row(list, 1).findViewById(R.id.textjd)).getText().toString());

        // Completing delivery on the last row finishes the whole map screen.
        click(row(list, 2), "完成派单");
        waitUntil(a::isFinishing);
        assertEquals("完成派单", toast());
        assertEquals("4", OrderTest.order("2003").status);
        // Over the three steps the lists are told through EventBus: one PSZ message and two DQH
        // messages, each carrying "1".
        assertEquals(List.of("1"), events.psz);
        assertEquals(List.of("1", "1"), events.dqh);

        // with no usable second coordinate the map opens without the rider's position
        for (String yy : new String[]{null, "null"}) {
            MapQActivity b = OrderTest.start(MapQActivity.class, "xx", "30.276000", "yy", yy);
            RecyclerView l = b.findViewById(R.id.review);
            waitUntil(() -> l.getAdapter() != null);
            List<Marker> shown = ((MapView) b.findViewById(R.id.map)).getMap().getMapScreenMarkers();
            // The map must still show order markers, but none titled as the rider's position.
            assertFalse(shown.isEmpty() || shown.stream().anyMatch(m -> "当前位置".equals(m.getTitle())));
        }
    }

    @Test
    public void oldMapShowsTheGroupAndGrabsIt() {
        login();
        // Builds the group passed to the map from backend orders 3001 and 3002, copying shop and
        // customer coordinates from the backend so the drawn markers match its data.
        ArrayList<RecommendBean.Goor> group = new ArrayList<>();
        for (String id : new String[]{"3001", "3002"}) {
            RiderBackend.Order o = OrderTest.order(id);
            RiderBackend.Shop s = backend.shop(o.shop);
            RecommendBean.Goor g = new RecommendBean.Goor();
            g.blage_id = o.group;
            g.marketXx = s.xx;
            g.marketYy = s.yy;
            g.memberXx = o.xx;
            g.memberYy = o.yy;
            g.market_name = s.name;
            group.add(g);
        }
        Intent intent = new Intent().putExtra("xx", "30.276").putExtra("yy", "120.15").putExtra("mList", group);
        // a grab that fails, then the screen closed: its warnings stop with it
        failing("RiderGrabController/recommendClick");
        ActivityController<MapActivity> closed = Robolectric.buildActivity(MapActivity.class, intent).setup();
        click(closed.get().getWindow().getDecorView(), "抢单");
        waitForToast("网络不稳定请保持良好网络");
        closed.pause().stop().destroy();
        // The toast count is taken after the screen is destroyed. Idling the main looper for ten
        // seconds must not raise it, which shows that pending warnings were dropped with the
        // screen.
        int warned = ShadowToast.shownToastCount();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(warned, ShadowToast.shownToastCount());

        MapActivity a = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        // Five markers and two route lines are drawn for the two-order group.
        assertEquals(5, map.getMapScreenMarkers().size());
        assertEquals(2, map.getPolylines().size());
        // it fails again, and again once the warnings have run out: each time the dialog goes
        ShadowToast.reset();
        click(a.getWindow().getDecorView(), "抢单");
        waitForToast("网络不稳定请保持良好网络");
        // Idles past the warning period before the next failing grab.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        click(a.getWindow().getDecorView(), "抢单");
        // On this failure the test waits only for the loading dialog to close, not for a toast.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        answering();
        click(a.getWindow().getDecorView(), "抢单");
        waitUntil(a::isFinishing);
        assertEquals("抢单成功", toast());
        // The successful grab assigns order 3001 to rider 1 and moves 3002 to status 2.
        assertEquals("1", OrderTest.order("3001").rider);
        assertEquals("2", OrderTest.order("3002").status);
    }

    @Test
    public void confirmDeliveryDialogDeliversTheOrder() {
        login();
        // Started directly with only an orderId extra.
        Tankuangactivitywcpd a = OrderTest.start(Tankuangactivitywcpd.class, "orderId", "2003");
        assertEquals("确定完成配送吗?", OrderTest.text(a, R.id.textdz));
        click(a.getWindow().getDecorView(), "确定");
        waitUntil(a::isFinishing);
        assertEquals("完成派单", toast());
        // The result intent's panduancll "1" is what a caller reads as a completed delivery.
        assertEquals("1", Shadows.shadowOf(a).getResultIntent().getStringExtra("panduancll"));
        assertEquals("4", OrderTest.order("2003").status);
    }

    @Test
    public void transferByPhoneTailNeedsFourDigitsAndHandsTheOrderOver() {
        login();
        Tankuangactivityzd a = OrderTest.start(Tankuangactivityzd.class, "orderId", "2001", "pd", "1");
        // Three digits are rejected with a toast and the screen stays open; four digits are
        // accepted.
        type(a.getWindow().getDecorView(), R.id.edittext, "002");
        a.findViewById(R.id.textckxq).performClick();
        assertEquals("手机尾号不足四位请输入完整", toast());
        assertFalse(a.isFinishing());
        type(a.getWindow().getDecorView(), R.id.edittext, "0002");
        a.findViewById(R.id.textckxq).performClick();
        // The screen finishes as soon as it is clicked, before the server replies, so the success
        // toast is waited for afterwards.
        assertTrue(a.isFinishing());
        assertEquals("1", Shadows.shadowOf(a).getResultIntent().getStringExtra("panduan"));
        waitForToast("转单成功");
        assertEquals("2", OrderTest.order("2001").rider);
    }
}
