/*
 * Drives the shop and notice screens in Robolectric and checks both what they show and the
 * backend's state after each action. Rows are found by their visible title, and their buttons
 * through of, which searches only inside the row holding that title. Lists load asynchronously, so
 * every check that depends on loaded data waits first.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import bravavan.cllpl.com.myapplication.activity.NotificationManagerActivity;
import bravavan.cllpl.com.myapplication.activity.OrderListActivity;
import bravavan.cllpl.com.myapplication.activity.RuZhuShopActivity;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "h1200dp")
public class ShopsTest extends RiderTestBase {

    /** The action button (or, with id, another text) of the card or row that shows this title. */
    static TextView of(View root, String title, int id) {
        // Each row's button has the same id, so the search is limited to the title's parent; a
        // missing title throws a NullPointerException here.
        return ((View) find(root, title).getParent()).findViewById(id);
    }

    @Test
    public void stationedShopShowsItsOrders() {
        login();
        RuZhuShopActivity a = Robolectric.setupActivity(RuZhuShopActivity.class);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> find(root, "鲜果坊") != null);
        TextView orders = of(root, "鲜果坊", R.id.tv_chakan_order);
        assertEquals("查看订单", orders.getText().toString());
        orders.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The order list is then built from this same intent, so it opens for shop "11".
        assertEquals("11", next.getStringExtra("marketId"));
        OrderListActivity o = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        View list = o.getWindow().getDecorView();
        waitUntil(() -> find(list, "1001") != null);
        assertEquals("2", ((TextView) o.findViewById(R.id.textjd)).getText().toString());
        assertEquals("11", ((TextView) o.findViewById(R.id.textyue)).getText().toString());
        assertEquals("5", ((TextView) o.findViewById(R.id.textjrsr)).getText().toString());
        assertNotNull(find(list, "西湖区文三路100号"));
    }

    @Test
    public void nearbyShopTakesAnApplicationAndAnInvitationIsAgreed() {
        login();
        RuZhuShopActivity a = Robolectric.setupActivity(RuZhuShopActivity.class);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> find(root, "花香小筑") != null);
        assertEquals("已申请", of(root, "便利蜂超市", R.id.tv_chakan_order).getText().toString());
        // A shop already applied to shows its status and takes no clicks.
        assertFalse(of(root, "便利蜂超市", R.id.tv_chakan_order).isClickable());
        TextView apply = of(root, "花香小筑", R.id.tv_chakan_order);
        assertEquals("申请入驻", apply.getText().toString());
        apply.performClick();
        // the list reloads: the card comes back greyed
        waitUntil(() -> of(root, "花香小筑", R.id.tv_chakan_order).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) of(root, "花香小筑", R.id.tv_chakan_order).getBackground()).getColor() == Color.GRAY);
        // The seeded shop at index 3 now maps rider "1" to "1", the backend's code for an applied
        // rider.
        assertEquals("1", backend.state.shops.get(3).riders.get("1"));

        ((View) find(root, "邀约店铺").getParent()).performClick(); // the tab
        waitUntil(() -> find(root, "同意入驻") != null);
        click(root, "同意入驻");
        waitForToast("已同意入驻");
        // "2" is the stationed code, replacing the invitation's "3".
        assertEquals("2", backend.state.shops.get(1).riders.get("1"));
        // Only invitations are listed on this tab, so the accepted shop drops out of it.
        waitUntil(() -> find(root, "同意入驻") == null);
    }

    @Test
    public void subsidyNoticesShowTheirStateAndRefresh() {
        login();
        NotificationManagerActivity a = Robolectric.setupActivity(NotificationManagerActivity.class);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> find(root, "雨天补贴") != null);
        // The four rows cover each subsidy state: running, closed, past its end and not yet
        // started.
        assertEquals("进行中", of(root, "午高峰补贴", R.id.state).getText().toString());
        assertEquals("活动关闭", of(root, "夜宵补贴", R.id.state).getText().toString());
        assertEquals("已过期", of(root, "周末补贴", R.id.state).getText().toString());
        assertEquals("待开始", of(root, "雨天补贴", R.id.state).getText().toString());
        assertNotNull(find(root, "活动期间每单补贴2元"));
        // Closing the subsidy directly in the backend state means only a reload can show the
        // change.
        backend.state.subsidies.get(0).closed = "1";
        AccountTest.drag(a.findViewById(R.id.refreshrecycler), 200);
        waitUntil(() -> "活动关闭".equals(of(root, "午高峰补贴", R.id.state).getText().toString()));
    }
}
