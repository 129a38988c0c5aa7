/*
 * Robolectric tests of the order screens against the stub server, built on OrderFlow's placeOrder
 * and lastOrder. Each test logs in, reaches an order through the list or its detail, acts through
 * the app's own confirm dialog where one appears, and checks the store row the server changed
 * along with what the screen shows. The server moves orders on by their stored times, so ago
 * shifts a time column back to stand for waiting instead of sleeping.
 */
package com.lorbetec.orderinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundInformationActivity;
import com.nordatix.yonghu.MainActivity;
import com.nordatix.yonghu.OrderFlow;
import com.nordatix.yonghu.PayBalanceAcivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.RefundActivity;
import com.nordatix.yonghu.ShopGoodListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** My orders, detail and tracking, cancel, confirm, delete, reorder, pay, refund, rate. */
public class OrdersTest extends OrderFlow {

    private Map<String, Object> order(String id) {
        return server.store().find("orders", "id", id);
    }

    /** Moves an order's clock back: as if it was placed (or paid) that many seconds earlier. */
    private void ago(Map<String, Object> row, String column, long seconds) {
        // Times are stored as second counts in strings: "1000" moved back by 400 becomes "600".
        row.put(column, String.valueOf(Long.parseLong((String) row.get(column)) - seconds));
    }

    /** Taps OK in the app's own confirmation dialog (alert_operation). */
    private void ok() {
        // Waits until the showing dialog is the app's own layout with a tv_ok view, not some other
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok) != null);
        // slowTap so the app's one-second tap guard does not swallow it.
        slowTap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok));
    }

    private OrderListActivity list() {
        OrderListActivity orders = open(OrderListActivity.class);
        ListView lv = orders.findViewById(R.id.lv_order);
        // Waits for the adapter and more than two rows before a test taps into the list.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        return orders;
    }

    /** The order tab lists the user's orders with their states and actions. */
    @Test
    public void orderTabListsMyOrders() {
        loggedIn("1", "123456");
        MainActivity main = open(MainActivity.class);
        tap(main, "Orders");
        OrderListActivity orders = followPast(OrderListActivity.class);
        // The list loads asynchronously, so the first name must appear before checking the rest.
        waitFor(() -> find(root(orders), "Noodle House") != null);
        assertShows(orders, "Noodle House", "On the way", "Confirm receipt", "Golden Wok Kitchen", "Completed", "Rate");
        tap(orders, "Noodle House");
        OrderDetailActivity detail = followPast(OrderDetailActivity.class);
        waitFor(() -> find(root(detail), "Dan dan noodles") != null);
        assertShows(detail, "On the way", "Mia Zhou", "Cash on delivery", "¥31.90");
        // A second later the map position text is shown as latitude, longitude and zoom.
        later(1000);
        assertShows(detail, "22.537, 114.065 (zoom 15.0)");
    }

    /** A paid order moves on by the server's clock; the detail shows the courier on the map. */
    @Test
    public void detailFollowsTheOrderToTheCourier() {
        loggedIn("1", "123456");
        // placeOrder(true) places an order paid from the balance; false leaves it unpaid.
        OrderDetailActivity detail = placeOrder(true);
        assertShows(detail, "Waiting for the shop", "Paid from the balance");
        // 400 seconds back on the activation time lets the server move the order on to a courier.
        ago(lastOrder(), "activetime", 400);
        // Coming back to the detail reloads it, asking the server again.
        comeBack(detail);
        waitFor(() -> find(root(detail), "On the way") != null);
        assertShows(detail, "Mia Zhou", "Confirm receipt");
        later(1000);
        // The courier's position, as latitude, longitude and zoom.
        assertShows(detail, "22.5405, 114.059 (zoom 15.0)");
    }

    /** An unpaid order is cancelled from its detail page. */
    @Test
    public void cancelAnUnpaidOrder() {
        loggedIn("1", "123456");
        OrderDetailActivity detail = placeOrder(false);
        tap(detail, "Cancel order");
        ok();
        // Status 4 is the cancelled state the page then shows.
        waitFor(() -> "4".equals(lastOrder().get("status")));
        waitFor(() -> find(root(detail), "Cancelled") != null);
        assertShows(detail, "Order again");
    }

    /** An order on its way is confirmed from the list. */
    @Test
    public void confirmReceipt() {
        loggedIn("1", "123456");
        placeOrder(true);
        Map<String, Object> o = lastOrder();
        // 600 seconds back puts the order on its way, so the list offers Confirm receipt.
        ago(o, "activetime", 600);
        OrderListActivity orders = list();
        tap(orders, "Confirm receipt");
        ok();
        // Status 5 is the completed state; two Completed rows now show.
        waitFor(() -> "5".equals(o.get("status")));
        waitFor(() -> texts(root(orders)).stream().filter("Completed"::equals).count() == 2);
    }

    /** A finished order is deleted from the list. */
    @Test
    public void deleteAFinishedOrder() {
        loggedIn("1", "123456");
        placeOrder(false);
        OrderListActivity orders = list();
        // Delete is offered on the finished order 1001; the server marks it userdel 1 rather than
        // removing the row.
        tap(orders, "Delete");
        ok();
        waitFor(() -> "1".equals(order("1001").get("userdel")));
        ListView lv = orders.findViewById(R.id.lv_order);
        // The list no longer shows a Completed row.
        waitFor(() -> find(root(orders), "Completed") == null);
    }

    /** "Order again" opens the shop. */
    @Test
    public void reorderOpensTheShop() {
        loggedIn("1", "123456");
        placeOrder(false);
        OrderListActivity orders = list();
        tap(orders, "Order again");
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopGoodListActivity.class.getName(), shop.getComponent().getClassName());
        // The shop id travels in the extra shopId, here 1.
        assertEquals("1", shop.getStringExtra("shopId"));
    }

    /** An unpaid order is paid later from the list. */
    @Test
    public void payAnUnpaidOrderFromTheList() {
        loggedIn("1", "123456");
        placeOrder(false);
        OrderListActivity orders = list();
        tap(orders, "Pay now");
        PayBalanceAcivity pay = follow(PayBalanceAcivity.class);
        // The pay screen shows the order's 54.00 before the tap.
        waitFor(() -> text(pay, R.id.tv_paycost).contains("54.00"));
        slowTap(pay.findViewById(R.id.tv_pay));
        waitFor(pay::isFinishing);
        assertEquals("1", lastOrder().get("paystatus"));
        // 34.50 is what is left on user 1's balance after the 54.00 payment.
        assertEquals("34.50", server.store().find("users", "uid", "1").get("cost"));
    }

    /** A refund is requested for a paid order; the shop refunds it later, back to the balance. */
    @Test
    public void refundAPaidOrder() {
        loggedIn("1", "123456");
        OrderDetailActivity detail = placeOrder(true);
        tap(detail, "Request refund");
        RefundActivity refund = follow(RefundActivity.class);
        ((EditText) refund.findViewById(R.id.et_reason)).setText("Ordered twice");
        slowTap(refund.findViewById(R.id.tv_submit));
        waitFor(refund::isFinishing);
        // The refund request is stored with the order id and the typed reason.
        Map<String, Object> r = server.store().find("refund", "orderid", lastOrder().get("id"));
        assertEquals("Ordered twice", r.get("reason"));

        Intent i = new Intent().putExtra("orderid", (String) lastOrder().get("id"));
        RefundInformationActivity info = open(RefundInformationActivity.class, i);
        // A fresh request is still Under review.
        waitFor(() -> find(root(info), "Under review") != null);
        // 700 seconds back on the request time lets the server complete the refund on the next
        // load.
        ago(r, "addtime", 700);
        RefundInformationActivity later = open(RefundInformationActivity.class, i);
        waitFor(() -> find(root(later), "Refunded") != null);
        // The refunded order is cancelled (status 4) and the amount is back on the balance.
        assertEquals("4", lastOrder().get("status"));
        assertEquals("88.50", server.store().find("users", "uid", "1").get("cost"));
    }

    /** A finished order is rated; a second rating is refused. */
    @Test
    public void rateAFinishedOrderOnce() {
        loggedIn("1", "123456");
        placeOrder(false);
        OrderListActivity orders = list();
        tap(orders, "Rate");
        PingActivity ping = follow(PingActivity.class);
        ((EditText) ping.findViewById(R.id.et_content)).setText("Hot and quick");
        slowTap(ping.findViewById(R.id.tv_submit));
        waitFor(ping::isFinishing);
        Map<String, Object> row = server.store().find("ping", "orderid", "1001");
        assertEquals("Hot and quick", row.get("content"));
        // The shop score stored is 5 though only text was entered.
        assertEquals("5", row.get("shoppoint"));

        // A second rating of order 1001 is refused with an alert, and the store keeps one row.
        PingActivity again = open(PingActivity.class, new Intent().putExtra("orderid", "1001"));
        slowTap(again.findViewById(R.id.tv_submit));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("already rated"));
        assertEquals(1, server.store().where("ping", "orderid", "1001").size());
    }

    /** An action from a stale page is refused in the order's new state: the server cancelled it when payment ran out. */
    @Test
    public void cancelRefusedOnceTheServerClosedTheOrder() {
        loggedIn("1", "123456");
        OrderDetailActivity detail = placeOrder(false);
        // 16 minutes back on the placing time, 960 seconds, lets the server close the unpaid order
        // before the cancel arrives.
        ago(lastOrder(), "addtime", 16 * 60);
        tap(detail, "Cancel order");
        ok();
        waitFor(() -> "This order can't be cancelled any more".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", lastOrder().get("status"));
    }

    /** A user without orders sees the empty-order view, not a blank screen. */
    @Test
    public void aUserWithoutOrdersSeesTheEmptyView() {
        // User 2 has no orders.
        loggedIn("2", "abc123");
        OrderListActivity orders = open(OrderListActivity.class);
        // The empty view shows and the list is hidden.
        waitFor(() -> orders.findViewById(R.id.llay_kongbai).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.lv_order).getVisibility());
    }
}
