/*
 * Drives the rider's home screen against the backend seeded by the shared base. home() logs in,
 * builds HomeActivity from the intent the login flow started, and waits until groups 501 and 502
 * are listed. Each test then changes the backend's orders, shops or rider record, acts through
 * tabs, pulls, clicks or EventBus events, and waits for the screen or the backend to catch up. The
 * application's queue of started activities is shared state: lastStarted and waitForStart both
 * drain it, so each sees only what was started since the previous drain. Screens reached from the
 * home, such as the map and the web pages, are built by hand from the intents captured this way.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.RiderBackend;
import bravavan.cllpl.com.myapplication.activity.AboutUs;
import bravavan.cllpl.com.myapplication.activity.HomeActivity;
import bravavan.cllpl.com.myapplication.activity.IdentityAuthentication;
import bravavan.cllpl.com.myapplication.activity.LoginActivity;
import bravavan.cllpl.com.myapplication.activity.MapQDActivity;
import bravavan.cllpl.com.myapplication.activity.OrderDetails;
import bravavan.cllpl.com.myapplication.activity.OrderStatisticsActivity;
import bravavan.cllpl.com.myapplication.activity.SettingsActivity;
import bravavan.cllpl.com.myapplication.adapter.RecommendAdapter;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.RecommendBean;
import bravavan.cllpl.com.myapplication.fragment.InDistributionFragment;
import bravavan.cllpl.com.myapplication.fragment.RecommendFragment;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDU;
import bravavan.cllpl.com.myapplication.message.event.MessageEventPSZ;
import bravavan.cllpl.com.myapplication.message.event.MessageEventQD;
import bravavan.cllpl.com.myapplication.util.MyListView;
import bravavan.cllpl.com.myapplication.util.Player;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import de.greenrobot.event.EventBus;

/** A tall screen, so that every row of the short seeded lists is laid out. */
@Config(qualifiers = "w400dp-h2000dp")
public class HomeTest extends RiderTestBase {
    /**
     * Toast expected on every page once the rider record's device no longer matches this phone.
     */
    private static final String ELSEWHERE = "您的骑手账号已在别的手机登录，请您重新登录";
    /**
     * Kept so a test can drive the home's lifecycle further, as the dropped-replies test does when
     * it pauses, stops and destroys it.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private View root;

    /** Logs in and opens the home as login does; the recommended groups 501 and 502 show. */
    private void home() {
        login();
        // Building the home from the intent the login flow started gives it the same extras;
        // waitForStart also drains the queue up to that start.
        controller = Robolectric.buildActivity(HomeActivity.class, waitForStart(HomeActivity.class)).setup();
        home = controller.get();
        root = home.getWindow().getDecorView();
        // The lists load asynchronously; the two shop names stand for groups 501 and 502, so the
        // wait ends only when both are shown.
        waitUntil(() -> find(root, "鲜果坊") != null && find(root, "便利蜂超市") != null);
        // Drains anything the home itself started, so later lastStarted calls see only what the
        // test's own clicks start.
        lastStarted();
    }

    /**
     * Tab 0 holds the recommended list, 1 the in-delivery list and 2 the rider's page, going by
     * what each test waits for after selecting them; selecting the current tab again is how the
     * reload-on-reselect tests trigger a reload.
     */
    private void tab(int i) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(i).select();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags the recommended list down from its top. */
    private void pull() {
        // The drag has to reach the list view itself, so this climbs from a row's text up to the
        // enclosing MyListView; if that shop name is not inside one, the climb reaches a null
        // parent and throws.
        View list = find(root, "鲜果坊");
        while (!(list instanceof MyListView)) {
            list = (View) list.getParent();
        }
        pull(list);
    }

    private static void pull(View list) {
        // A down at y 10 and an up at y 400 with no move events between them make a 390-pixel
        // downward drag, which the tests rely on to start a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /**
     * Returns the listview of the first attached fragment of the given class, and fails the test
     * if that page has no fragment yet.
     */
    private View list(Class<? extends Fragment> page) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError(page);
    }

    /** The refresh header of this page's list, shown while a pull refreshes. */
    private View refreshing(Class<? extends Fragment> page) {
        // Tests check that this is VISIBLE right after a pull and GONE once the reload has
        // answered.
        return list(page).findViewById(R.id.head_contentLayout);
    }

    /** Another rider takes an open group. */
    private static void taken(String group) {
        // Sets every order of the group to rider 2 with status 2, the same status a successful
        // grab by rider 1 leaves, so the home stops listing the group on its next load.
        for (RiderBackend.Order o : backend.state.orders) {
            if (group.equals(o.group)) {
                o.rider = "2";
                o.status = "2";
            }
        }
    }

    /** The last activity started since the previous call. */
    private static Intent lastStarted() {
        // Empties the queue and keeps only the last entry; null means nothing was started since
        // the previous drain, which tests assert to show that a click opened nothing.
        Intent last = null;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Waits until this screen is started (other screens may be started after it). */
    private static Intent waitForStart(Class<? extends Activity> screen) {
        // A one-element array lets the lambda record the match, because locals it captures must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each poll drains every queued start and keeps the last one that matches, so starts
            // before and after it are discarded together.
            for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void recommendedGroupsReloadOnPullAndOnTheGrabEvent() {
        home();
        // Only 502 is taken, so after the pull its shop disappears while 501's stays.
        taken("502");
        pull();
        waitUntil(() -> find(root, "便利蜂超市") == null);
        assertNotNull(find(root, "鲜果坊"));

        // This time the reload comes from the grab event instead of a pull; with no group left,
        // the background image view is shown.
        taken("501");
        EventBus.getDefault().post(new MessageEventQD("1"));
        waitUntil(() -> find(root, "鲜果坊") == null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.bgimgview).getVisibility());
    }

    @Test
    public void pullingWhileOfflineSaysSo() {
        home();
        // With no active network the pull ends in the offline toast instead of a request.
        Shadows.shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pull();
        waitForToast("当前网络不可用");
    }

    @Test
    public void aPullAfterAFailedFirstLoadLoadsAndEndsItsRefresh() {
        login();
        // The activity is only created here so the network can be cut before start and resume,
        // which makes the first loads fail.
        controller = Robolectric.buildActivity(HomeActivity.class, waitForStart(HomeActivity.class)).create();
        home = controller.get();
        root = home.getWindow().getDecorView();
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // Kept so the connection can be restored after the failed loads.
        NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        controller.start().postCreate(null).resume().visible();
        // Selecting the in-delivery tab makes that page try its own load while still offline.
        tab(1);
        waitForToast("当前网络不可用");
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // On each page the header must appear on the pull and hide once the reload ends, even
        // though that page's first load had failed.
        for (Class<? extends Fragment> page : List.of(RecommendFragment.class, InDistributionFragment.class)) {
            pull(list(page));
            assertEquals(View.VISIBLE, refreshing(page).getVisibility());
            waitUntil(() -> refreshing(page).getVisibility() == View.GONE);
        }
        // Both reloads reached the backend: a recommended shop and the in-delivery row text "#20"
        // are listed.
        waitUntil(() -> find(root, "鲜果坊") != null && find(root, "#20") != null);
    }

    @Test
    public void repliesAndPullsEndingAfterTheRiderLeftTheHomeAreDropped() {
        // Every page has loaded once before the device changes, so all requests sent below get the
        // logged-in-elsewhere answer that would otherwise open login.
        home();
        View recommended = list(RecommendFragment.class);
        tab(1);
        waitUntil(() -> find(root, "#20") != null);
        View inDelivery = list(InDistributionFragment.class);
        tab(2);
        waitUntil(() -> "张三".equals(text(R.id.nametext)));
        backend.rider(MOBILE).device = "another phone";
        List<String> done = new ArrayList<>();
        // Records the URL of each request the shared queue finishes, so the test can wait for the
        // replies without depending on their order.
        RiderApplication.getRequestQueue().addRequestFinishedListener(r -> done.add(r.getUrl()));
        // Fires a reload on every page: the two events, a reselect of the rider's page, the
        // work-state switch and a pull on each list.
        EventBus.getDefault().post(new MessageEventQD("1"));
        EventBus.getDefault().post(new MessageEventPSZ("1"));
        tab(2);
        root.findViewById(R.id.img_on).performClick();
        pull(recommended);
        pull(inDelivery);
        // Destroys the home while those requests are still in flight.
        controller.pause().stop().destroy();
        // Waits until requests to each of the four paths have finished.
        waitUntil(() -> List.of("recommendList", "rider_controller", "jichuxinxi", "riderState").stream()
                .allMatch(path -> done.stream().anyMatch(u -> u.contains(path))));
        // The headers still hide after the home is gone, so a pull that ends late does not leave
        // its refresh showing.
        waitUntil(() -> recommended.findViewById(R.id.head_contentLayout).getVisibility() == View.GONE
                && inDelivery.findViewById(R.id.head_contentLayout).getVisibility() == View.GONE);
        // None of the late replies started a screen, not even login.
        assertNull(lastStarted());
    }

    @Test
    public void aGroupWithNoOrdersLeftGetsThePlainGrabButtonInARecycledRow() {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        RecommendBean booked = bean("{id:'501',goor:[{orderid:'3001',predetermined:'1',market_name:'鲜果坊'}]}", RecommendBean.class);
        RecommendBean empty = bean("{id:'502',goor:[]}", RecommendBean.class);
        // The adapter is used on a bare activity without the home: group 501 has a pre-booked
        // order and group 502 has no orders at all.
        RecommendAdapter adapter = new RecommendAdapter(a, new ArrayList<>(List.of(booked, empty)), new Player());
        View row = adapter.getView(0, null, null);
        assertEquals(R.drawable.jiedanh, Shadows.shadowOf(row.findViewById(R.id.textjd).getBackground()).getCreatedFromResId());
        // Passing the first row back as the convertView checks that the recycled view's background
        // is set again instead of keeping jiedanh from group 501.
        row = adapter.getView(1, row, null);
        assertEquals(R.drawable.jiedan, Shadows.shadowOf(row.findViewById(R.id.textjd).getBackground()).getCreatedFromResId());
    }

    @Test
    public void grabbingAGroupTakesItsOrdersAndReloads() {
        home();
        // The grab lands on group 501, as the checks on its orders below show.
        click(root, "抢单");
        waitForToast("抢单成功");
        waitUntil(() -> find(root, "鲜果坊") == null);
        // Every order of group 501 now belongs to rider 1 with status 2.
        for (RiderBackend.Order o : backend.state.orders) {
            if ("501".equals(o.group)) {
                assertEquals("1", o.rider);
                assertEquals("2", o.status);
            }
        }
    }

    @Test
    public void grabbingATakenGroupShowsTheServersWordAndReloads() {
        home();
        // Another rider holds 501 before the click, so the grab fails and a dialog shows the
        // server's message; the list reloads anyway and drops the group.
        taken("501");
        click(root, "抢单");
        waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "此订单已被抢走了！") != null);
        waitUntil(() -> find(root, "鲜果坊") == null);
    }

    @Test
    public void aGroupOpensOnTheMapAndIsGrabbedFromItsList() {
        home();
        // a shop with no address on file
        backend.shop("12").address = null;
        click(root, "查看地图");
        // The map screen is not run by the home; it is built below from the intent that this click
        // started.
        Intent intent = waitForStart(MapQDActivity.class);
        // 老街面馆 (of 3002 in the group, and of the rider's own 2002) has no position yet
        backend.shop("12").xx = backend.shop("12").yy = "";
        MapQDActivity map = Robolectric.buildActivity(MapQDActivity.class, intent).setup().get();
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // group 501 (2 orders) and the rider's own 2002, 2003: a shop (where known) and a customer
        // each, joined by a line
        waitUntil(() -> aMap.getPolylines().size() == 4);
        // Four orders would give eight markers, but the two whose shop has no position add no shop
        // marker, which leaves six.
        assertEquals(6, aMap.getMapScreenMarkers().size());
        RecyclerView list = map.findViewById(R.id.review);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The DU event rebuilds the list with a new adapter; the map must redraw to the same
        // counts instead of adding to them.
        EventBus.getDefault().post(new MessageEventDU("1"));
        waitUntil(() -> list.getAdapter() != before);
        assertEquals(4, aMap.getPolylines().size());
        assertEquals(6, aMap.getMapScreenMarkers().size());

        View mapRoot = map.getWindow().getDecorView();
        waitUntil(() -> find(mapRoot, "抢单") != null);
        click(mapRoot, "抢单");
        // The success dialog keeps the map open until it is confirmed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抢单成功") != null);
        assertFalse(map.isFinishing());
        clickInDialog("确定");
        waitUntil(map::isFinishing);
        waitUntil(() -> "1".equals(backend.state.orders.get(0).rider));
        // The home, still running behind the map, reloads without the grabbed group.
        waitUntil(() -> find(root, "鲜果坊") == null);
    }

    @Test
    public void aGroupGoneBeforeTheMapLoadsClosesTheMapAndReloads() {
        home();
        click(root, "查看地图");
        Intent intent = waitForStart(MapQDActivity.class);
        // The group is taken after the map was requested but before the map loads, so the map
        // finds it gone, closes itself, and the home reloads.
        taken("501");
        MapQDActivity map = Robolectric.buildActivity(MapQDActivity.class, intent).setup().get();
        waitUntil(map::isFinishing);
        waitUntil(() -> find(root, "鲜果坊") == null);
    }

    @Test
    public void inDeliveryRowsDialRouteAndOpenDetailsAndReloadOnTheEvent() {
        home();
        // a shop with no name on file, and a rider's note with no phone number in it
        backend.shop("13").name = null;
        OrderTest.order("2003").riderdata = "张三";
        tab(1);
        waitUntil(() -> find(root, "#20") != null);
        // Clicking the rider's note starts nothing, since the note holds no number to dial.
        click(root, "张三");
        assertNull(lastStarted());

        click(root, "联系顾客");
        // Calling the customer opens the dialer with the number filled in instead of placing the
        // call.
        Intent dial = lastStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());

        click(root, "收货地址导航");
        // Navigation goes to the AMap route scheme with the destination latitude and longitude
        // written to six decimals.
        assertTrue(lastStarted().getDataString().matches("androidamap://route\\?.*&dlat=30.258000&dlon=120.180000&.*"));
        click(root, "查看详情");
        Intent details = lastStarted();
        assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("2003", details.getStringExtra("orderId"));
        assertEquals("3", details.getStringExtra("pdjd"));

        // Setting 2003 to status 4 takes it off the in-delivery list once the PSZ event reloads
        // that page.
        backend.state.orders.stream().filter(o -> "2003".equals(o.id)).forEach(o -> o.status = "4");
        EventBus.getDefault().post(new MessageEventPSZ("1"));
        waitUntil(() -> find(root, "#20") == null);
    }

    @Test
    public void theRidersPageShowsTheAccountAndReloadsOnReselect() {
        home();
        tab(2);
        waitUntil(() -> "张三".equals(text(R.id.nametext)));
        // The account's number is shown with its middle four digits masked.
        assertEquals("138****0001", text(R.id.namephone));
        assertEquals("配送中", text(R.id.textview_ps));
        assertEquals("v 5.0.3", text(R.id.textviewbbh));

        // Changing the name and selecting the already selected tab again is enough to reload the
        // page.
        backend.rider(MOBILE).name = "张三丰";
        tab(2);
        waitUntil(() -> "张三丰".equals(text(R.id.nametext)));
    }

    @Test
    public void theRidersPageWaitsForTheIdentityCheck() {
        // Audit "1" is the state the identity upload in LoginTest leaves behind, and in it the
        // rider's page does not load.
        backend.rider(MOBILE).audit = "1";
        home();
        tab(2);
        waitForToast("请先通过实名认证");
        // The name stays empty, because nothing was loaded.
        assertEquals("", text(R.id.nametext));
    }

    @Test
    public void workStateTurnsOffOnlyWithNoTaskLeftAndOnAgain() {
        home();
        tab(2);
        waitUntil(() -> "配送中".equals(text(R.id.textview_ps)));
        // The rider still has orders in delivery, so the switch only toasts and the backend state
        // stays "1".
        root.findViewById(R.id.img_on).performClick();
        waitForToast("你还有任务没完成请完成再休息");
        assertEquals("1", backend.rider(MOBILE).state);

        // Marking every order of rider 1 as status 4 leaves no task, so the switch now sets state
        // "0", and the other switch sets it back to "1".
        backend.state.orders.stream().filter(o -> "1".equals(o.rider)).forEach(o -> o.status = "4");
        root.findViewById(R.id.img_on).performClick();
        waitUntil(() -> "休息中".equals(text(R.id.textview_ps)));
        assertEquals("0", backend.rider(MOBILE).state);
        root.findViewById(R.id.img_off).performClick();
        waitUntil(() -> "配送中".equals(text(R.id.textview_ps)));
        assertEquals("1", backend.rider(MOBILE).state);
    }

    @Test
    public void logoutGoesBackToLoginAndEndsTheSession() {
        home();
        tab(2);
        // Logout clears the stored mobile and the backend token; the token is cleared by a
        // request, hence the wait.
        click(root, "退出当前账号");
        clickInDialog("确认退出");
        assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", SpUtil.get("mobile", ""));
        waitUntil(() -> backend.rider(MOBILE).token == null);
    }

    @Test
    public void aLoginOnAnotherPhoneSendsEachPageBackToLogin() {
        // Round 0 reloads the recommended page with a pull and rounds 1 and 2 by selecting their
        // tabs; each round opens a fresh home.
        for (int page = 0; page < 3; page++) {
            home();
            backend.rider(MOBILE).device = "another phone";
            // Clears the previous round's toasts so the wait sees this round's toast.
            ShadowToast.reset();
            if (page == 0) {
                pull();
            } else {
                tab(page);
            }
            waitForToast(ELSEWHERE);
            // Each round must start login; this also drains the queue before the next home() call.
            waitForStart(LoginActivity.class);
        }
        // Only the last home is checked here, and the application no longer holds the logged-in
        // user.
        assertTrue(home.isFinishing());
        assertNull(RiderApplication.getInstance().getUser_2());
    }

    @Test
    public void thePagesLinksOpenTheirScreens() {
        home();
        tab(2);
        click(root, "实名认证");
        assertEquals(IdentityAuthentication.class.getName(), lastStarted().getComponent().getClassName());
        click(root, "设置");
        assertEquals(SettingsActivity.class.getName(), lastStarted().getComponent().getClassName());
        click(root, "关于我们");
        assertEquals(AboutUs.class.getName(), lastStarted().getComponent().getClassName());

        click(root, "我的账户");
        // The account link opens the web page screen; its address carries the rider's group 3,
        // rider id 1 and city 101.
        assertTrue(webPage(lastStarted()).matches(".*/MyComments/MyComments\\?.*&groupid=3&riderId=1&city=101&.*"));
        click(root, "每日统计");
        assertTrue(webPage(lastStarted()).matches(".*/MyStatistics/MyStatistics\\?.*&groupid=3&riderId=1&mobile=" + MOBILE + "&.*"));
    }

    /**
     * Checks that the intent targets the web page screen, builds that screen, and returns the URL
     * its WebView loaded last.
     */
    private static String webPage(Intent intent) {
        assertEquals(OrderStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(OrderStatisticsActivity.class, intent).setup().get();
        return Shadows.shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
