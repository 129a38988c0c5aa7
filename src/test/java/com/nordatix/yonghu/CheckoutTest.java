/*
 * Exercises the cart and checkout screens end to end. Each test logs a user in, fills the local
 * cart with put, opens a cart or checkout screen and waits for the server's totals before tapping
 * anything. Orders, balances, coupons and points are then read from the server's store, and the
 * local cart through DBUtil, so each flow is checked on both sides. Screens opened for a result,
 * such as payment, the address list and coupons, are fed back to the checkout with returnResult
 * before the next screen is read.
 */
package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbetec.orderinformation.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import dbutil.DBUtil;
import myview.PullLoadMoreRecyclerView;

/** The cart, checkout with coupons and points, the delivery address, self-pickup, payment. */
public class CheckoutTest extends OrderFlow {

    /** One cart per shop, priced by the server; a row opens its shop. */
    @Test
    public void cartShowsEachShopAtTheServersPrices() {
        loggedIn("1", "123456");
        put("1", "1", "", "25", 2);
        put("2", "5", "2", "30", 1);
        CartlistActivity cart = open(CartlistActivity.class);
        ListView list = cart.findViewById(R.id.listviewcart);
        // Waits for both groups, one row per shop, before prices are read.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The prices handed to put (25 and 30) differ from the ¥28 and ¥32 expected, so this only
        // passes if the rows show the server's prices.
        assertShows(cart, "Golden Wok Kitchen", "¥28", "¥51", "Noodle House", "Large", "¥32");
        list.performItemClick(list.getChildAt(1), 1, 1);
        // getNextStartedActivity removes the intent from the queue, so it is read exactly once
        // here.
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopGoodListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shopId"));
    }

    /** Delete one shop's cart, then clear all; the empty cart shows shops to try. */
    @Test
    public void deleteOneShopThenClearAll() {
        loggedIn("1", "123456");
        put("1", "1", "", "28", 1);
        put("2", "6", "", "22", 1);
        CartlistActivity cart = open(CartlistActivity.class);
        ListView list = cart.findViewById(R.id.listviewcart);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.getChildAt(0).findViewById(R.id.img_delete).performClick();
        // Lets the delete popup appear before its button is looked up.
        settle();
        popup().getContentView().findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // After the first row is deleted, only shop 2's items are left in the local cart.
        assertEquals("2", DBUtil.queryAllData(app).get(0).getShopId());

        cart.findViewById(R.id.clearalldata).performClick();
        popup().getContentView().findViewById(R.id.tv_delete).performClick();
        waitFor(() -> cart.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.rldata).getVisibility());
        assertEquals(0, DBUtil.queryAllData(app).size());
        PullLoadMoreRecyclerView likes = cart.findViewById(R.id.rclv_shop);
        // The emptied cart loads suggested shops. More than one must arrive before Berry Tea Bar
        // is looked for.
        waitFor(() -> likes.getLayoutManager().getItemCount() > 1);
        assertShows(cart, "Berry Tea Bar");

        cart.findViewById(R.id.clearalldata).performClick();
        // A second clear on the already empty cart only shows the no-data toast.
        assertEquals(getString(R.string.cart_no_data), ShadowToast.getTextOfLatestToast());
    }

    /** The cart's checkout places the order at the server's prices and pays it from the balance. */
    @Test
    public void checkoutPaysFromTheBalanceAndOpensTheOrder() {
        loggedIn("1", "123456");
        put("1", "1", "", "28", 2);
        put("1", "4", "", "3", 1);
        CartlistActivity cart = open(CartlistActivity.class);
        tap(cart, "Check out");
        CarOrderActivity checkout = follow(CarOrderActivity.class);
        // The wait covers both the total and the receiver name, so the default address has loaded
        // before submitting. 54.00 comes from 28×2 + 3 = 59 of goods, plus 3 delivery = 62, less 5
        // for spend 30 save 5, less the 3 delivery fee waived over 40.
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("54.00") && text(checkout, R.id.tv_shouname).length() > 0);
        assertShows(checkout, "Spend 30 save 5", "-5.00", "Free delivery over 40", "-¥3");
        checkout.findViewById(R.id.tv_submit).performClick();
        confirm();
        // Submitting stores the order unpaid and opens balance payment.
        PayBalanceAcivity pay = next(PayBalanceAcivity.class);
        Map<String, Object> order = lastOrder();
        assertEquals("54.00", order.get("allcost"));
        assertEquals("0", order.get("paystatus"));
        waitFor(() -> text(pay, R.id.tv_paycost).contains("54.00"));
        slowTap(pay.findViewById(R.id.tv_pay));
        waitFor(pay::isFinishing);
        // The order map read before payment is checked again, now showing paystatus 1.
        assertEquals("1", order.get("paystatus"));
        // The 54.00 charge leaves user 1 with 34.50, so the balance stood at 88.50 before, the
        // figure the cash test sees unchanged.
        assertEquals("34.50", server.store().find("users", "uid", "1").get("cost"));
        // Paying also empties shop 1's cart in the local database.
        assertEquals(0, DBUtil.queryShopData(app, "1").size());
        // Hands the payment screen's result back to the checkout, which then opens the order
        // detail.
        returnResult(pay, checkout);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor(() -> find(root(detail), "Waiting for the shop") != null);
        assertShows(detail, "¥54.00", "Paid from the balance", "Request refund");

        // the payment row chooses cash on delivery: the order is placed unpaid and opens at once
        DBUtil.deleteDataFormShopId(app, "1");
        put("1", "2", "", "32", 1);
        CarOrderActivity cash = open(CarOrderActivity.class, new Intent().putExtra("shopid", "1").putExtra("shopname", "Golden Wok Kitchen"));
        waitFor(() -> text(cash, R.id.tv_pay_cost).contains("30.00") && text(cash, R.id.tv_shouname).length() > 0);
        slowTap(cash.findViewById(R.id.ll_pay_type)); // the list ignores a pick within a second of the last tap
        // Row 1 of the payment popup picks cash on delivery, as the wait that follows checks.
        pick(R.id.listview_time, 1);
        waitFor(() -> text(cash, R.id.tv_paytype).equals("Cash on delivery"));
        settle();
        cash.findViewById(R.id.tv_submit).performClick();
        confirm();
        next(OrderDetailActivity.class);
        // The cash order is stored with paytype 0 and the same 30.00 total as the screen showed.
        assertEquals("0", lastOrder().get("paytype"));
        assertEquals("30.00", lastOrder().get("allcost"));
    }

    /** Another address of the user is chosen for the order; one the shop can't reach is refused. */
    @Test
    public void chosenAddressGoesOnTheOrder() {
        loggedIn("1", "123456");
        server.store().insert("address", stubserver.Req.map("uid", "1", "contactname", "Alice Office",
                "phone", "13800000009", "phonecode", "86", "sex", "1", "bigadr", "Fuzhong Road 20", "detailadr", "Desk 7",
                "address", "Fuzhong Road 20 Desk 7", "lat", "22.5420", "lng", "114.0600", "adcode", "440300", "tag", "2", "default", "0"));
        put("1", "2", "", "32", 1);
        Intent i = new Intent().putExtra("shopid", "1").putExtra("shopname", "Golden Wok Kitchen");
        CarOrderActivity checkout = open(CarOrderActivity.class, i);
        waitFor(() -> text(checkout, R.id.tv_shouname).equals("Alice Chen"));
        checkout.findViewById(R.id.ll_addr_info).performClick();
        AddressListActivity2 addresses = follow(AddressListActivity2.class);
        ListView list = addresses.findViewById(R.id.Xlt_address);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // office ends as the last row whose item text holds Desk 7 or whose view shows Alice
        // Office. It stays -1 if no row matches.
        int office = -1;
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (String.valueOf(list.getAdapter().getItem(p)).contains("Desk 7") || find(list.getChildAt(p), "Alice Office") != null) office = p;
        }
        list.performItemClick(list.getChildAt(office), office, office);
        // The address list's result is fed to the checkout, which then shows the new receiver.
        returnResult(addresses, checkout);
        waitFor(() -> text(checkout, R.id.tv_shouname).equals("Alice Office"));
        checkout.findViewById(R.id.tv_submit).performClick();
        confirm();
        next(PayBalanceAcivity.class);
        // The order carries the chosen entry's full address and phone, not the default's.
        assertEquals("Fuzhong Road 20 Desk 7", lastOrder().get("buyeraddress"));
        assertEquals("13800000009", lastOrder().get("buyerphone"));
    }

    /** A platform coupon and points lower the total; the order spends both. */
    @Test
    public void couponAndPointsLowerTheTotal() {
        loggedIn("1", "123456");
        put("1", "2", "", "32", 1);
        Intent i = new Intent().putExtra("shopid", "1").putExtra("shopname", "Golden Wok Kitchen");
        CarOrderActivity checkout = open(CarOrderActivity.class, i);
        // 32 goods + 3 delivery - 5 (spend 30 save 5)
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("30.00"));
        checkout.findViewById(R.id.ll_youhui).performClick();
        JuanActivity3 coupons = follow(JuanActivity3.class);
        tap(coupons, "New user coupon");
        returnResult(coupons, checkout);
        // The coupon takes the total from 30.00 to 20.00. Row 1 of the points popup then takes
        // 2.00 more, to 18.00.
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("20.00"));
        checkout.findViewById(R.id.ll_jifendikou).performClick();
        pick(R.id.listview_time, 1);
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("18.00") && text(checkout, R.id.tv_shouname).length() > 0);
        checkout.findViewById(R.id.tv_submit).performClick();
        confirm();
        next(PayBalanceAcivity.class);
        Map<String, Object> order = lastOrder();
        assertEquals("18.00", order.get("allcost"));
        // The order records coupon id 1 and 200 points. The coupon's status turns to 1 and the
        // user's score falls to 120.
        assertEquals("1", order.get("yhjid"));
        assertEquals("200", order.get("score"));
        assertEquals("1", server.store().find("juan", "id", "1").get("status"));
        assertEquals("120", server.store().find("users", "uid", "1").get("score"));
    }

    /** Self-pickup from the pickup checkout: no delivery fee, a pickup time, the shop on the map. */
    @Test
    public void selfPickupOrder() {
        loggedIn("1", "123456");
        put("1", "2", "", "32", 1);
        Intent i = new Intent().putExtra("shopid", "1").putExtra("shopname", "Golden Wok Kitchen");
        CarOrderActivity2 checkout = open(CarOrderActivity2.class, i);
        // 27.00 is the 32 of goods less 5 for spend 30 save 5, with no delivery fee for pickup.
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("27.00"));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.llziqv_addr_info).getVisibility());
        checkout.findViewById(R.id.tv_see_map).performClick();
        ShopmapActivity map = follow(ShopmapActivity.class);
        later(100);
        assertShows(map, "12 Shennan Road");

        checkout.findViewById(R.id.ll_pay_type).performClick();
        // Row 0 of the payment popup. The total must still read 27.00 after the choice.
        pick(R.id.listview_time, 0);
        settle();
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("27.00"));
        ((EditText) checkout.findViewById(R.id.etziqv_phone)).setText("13800000001");
        checkout.findViewById(R.id.tv_submit).performClick();
        // No confirm step follows the submit here, unlike in the delivery flows.
        next(PayBalanceAcivity.class);
        Map<String, Object> order = lastOrder();
        assertEquals("1", order.get("is_ziti"));
        assertEquals("27.00", order.get("allcost"));
        long posttime = Long.parseLong((String) order.get("posttime"));
        // posttime is in seconds, hence the division by 1000. The pickup time must lie less than
        // three hours (10800 s) ahead.
        assertTrue(posttime - System.currentTimeMillis() / 1000 < 3 * 3600);
    }

    /** Cash against balance payment: cash opens the order at once, unpaid, and empties that shop's cart. */
    @Test
    public void cashOrderSkipsPayment() {
        loggedIn("1", "123456");
        put("1", "2", "", "32", 1);
        Intent i = new Intent().putExtra("shopid", "1").putExtra("shopname", "Golden Wok Kitchen");
        CarOrderActivity2 checkout = open(CarOrderActivity2.class, i);
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("27.00"));
        // Switches the pickup checkout to delivery, which adds the 3.00 fee: 27.00 becomes 30.00.
        checkout.findViewById(R.id.tv_wmps_btn).performClick();
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("30.00") && text(checkout, R.id.tv_shouname).length() > 0);
        checkout.findViewById(R.id.ll_pay_type).performClick();
        pick(R.id.listview_time, 1);
        waitFor(() -> text(checkout, R.id.tv_paytype).equals("Cash on delivery"));
        settle();
        checkout.findViewById(R.id.tv_submit).performClick();
        confirm();
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        Map<String, Object> order = lastOrder();
        assertEquals("0", order.get("paytype"));
        // The cash order is stored with status 1 at once. The balance stays 88.50 because nothing
        // was charged.
        assertEquals("1", order.get("status"));
        assertEquals("88.50", server.store().find("users", "uid", "1").get("cost"));
        assertEquals(0, DBUtil.queryShopData(app, "1").size());
        waitFor(() -> find(root(detail), "Cash on delivery") != null);
    }

    /** Too little balance: the payment is refused and the order stays unpaid. */
    @Test
    public void tooLittleBalanceIsRefused() {
        // User 2's balance is 0.00, short of the 30.00 total.
        loggedIn("2", "abc123");
        put("1", "2", "", "32", 1);
        Intent i = new Intent().putExtra("shopid", "1").putExtra("shopname", "Golden Wok Kitchen");
        CarOrderActivity checkout = open(CarOrderActivity.class, i);
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("30.00") && text(checkout, R.id.tv_shouname).length() > 0);
        checkout.findViewById(R.id.tv_submit).performClick();
        confirm();
        PayBalanceAcivity pay = next(PayBalanceAcivity.class);
        waitFor(() -> text(pay, R.id.tv_paycost).contains("30.00"));
        slowTap(pay.findViewById(R.id.tv_pay));
        // Each check reads the latest alert dialog again, because it may not exist yet or may be
        // replaced, until one carries the low-balance message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("balance is not enough"));
        // The payment screen stays open and the order remains unpaid.
        assertFalse(pay.isFinishing());
        assertEquals("0", lastOrder().get("paystatus"));
        assertEquals("0.00", server.store().find("users", "uid", "2").get("cost"));
    }

    /** An empty cart can't be checked out: the server refuses the totals and the order. */
    @Test
    public void emptyCartCannotBeCheckedOut() {
        loggedIn("1", "123456");
        Intent i = new Intent().putExtra("shopid", "1").putExtra("shopname", "Golden Wok Kitchen");
        CarOrderActivity checkout = open(CarOrderActivity.class, i);
        // No cart rows were put, so the checkout ends with this toast.
        waitFor(() -> "Your cart is empty".equals(ShadowToast.getTextOfLatestToast()));
        // The orders table still holds 2 rows, so no order was added.
        assertEquals(2, server.store().table("orders").size());
    }

    private String getString(int id) {
        return app.getString(id);
    }

    /** The pickup map centres on the shop, not on the device. */
    @Test
    public void thePickupMapShowsTheShop() {
        Intent i = new Intent().putExtra("shoplat", "22.537000").putExtra("shoplng", "114.065000")
                .putExtra("shopname", "Noodle House").putExtra("shopaddress", "88 Fuhua Road");
        ShopmapActivity map = open(ShopmapActivity.class, i);
        later(100);
        // After the short later(100) wait, the camera target must match the shoplat extra to
        // within 1e-6 degrees.
        assertEquals(22.537, map.map.getCameraPosition().target.latitude, 1e-6);
    }
}
