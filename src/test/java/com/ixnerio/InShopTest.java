/*
 * Robolectric tests that drive the in-shop screens against the stub server: they open the shop
 * list, merchant, pay and order screens, act on their views, then check both what the views show
 * and the rows the server's store holds. Static helpers read a ListView's rows by asking its own
 * adapter for fresh row views, and shops() sets a location and waits for the first list answer
 * before any test reads it. Tests that need an account call loggedIn first; the payment test also
 * rewrites the user's balance in the store to set up its numbers.
 */
package com.ixnerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordatix.yonghu.AppTest;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopDishesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import dbclass.DBOpenHelper;
import stubserver.Store;

/**
 * In-shop discount shops, a merchant and paying in store, my in-shop orders and their detail,
 * and the rules under them (the shop's discount on an in-store payment, deleting an in-shop order).
 */
public class InShopTest extends AppTest {

    /** The rows a list shows, each as the texts of its row view. */
    static List<List<String>> rows(ListView lv) {
        // Headers are dropped by unwrapping the adapter, so index 0 is the first data row.
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<List<String>> out = new ArrayList<>();
        // Each row view is built fresh and flattened by texts into its strings.
        for (int i = 0; i < a.getCount(); i++) out.add(texts(row(lv, i)));
        return out;
    }

    /** Row i of a list (past any header), made by the list's own adapter. */
    static View row(ListView lv, int i) {
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        // A null convertView makes the adapter inflate and bind a new row, independent of what is
        // on screen.
        return a.getView(i, null, lv);
    }

    /** The text of one view of every row. */
    static List<String> names(ListView lv, int textId) {
        List<String> out = new ArrayList<>();
        // rows(lv) is only used for its size here; each pass builds the row again to read one
        // TextView.
        for (int i = 0; i < rows(lv).size(); i++) out.add(((TextView) row(lv, i).findViewById(textId)).getText().toString());
        return out;
    }

    /** The shop list as the app shows it once its request is answered. */
    private IxneRioShopsActivity shops() {
        ((myapp.MyApp) app).setLat("22.5405");   // the device's place, as the start screen leaves it
        ((myapp.MyApp) app).setLng("114.0590");
        IxneRioShopsActivity list = open(IxneRioShopsActivity.class);
        ListView lv = list.findViewById(R.id.lvShop);
        // The list fills asynchronously; reading it before the first answer would see an empty
        // adapter.
        waitFor(() -> lv.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void nearbyDiscountShopsAreListedAndSearchAndAreaNarrowThem() {
        // the local area table as the welcome sync leaves it
        SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
        // Copies every areas row of the stub store into the app's local area table, so the area
        // list has entries to pick.
        for (Map<String, Object> a : server.store().table("areas")) {
            db.execSQL("insert into area (id,parent_id,name,lat,lng) values(?,?,?,?,?)", new Object[]{Store.str(a, "id"),
                    Store.str(a, "parent_id"), Store.str(a, "name"), Store.str(a, "lat"), Store.str(a, "lng")});
        }
        IxneRioShopsActivity list = shops();
        ListView lv = list.findViewById(R.id.lvShop);
        // Canton Roast is absent from this first list and shows up only after picking Guangzhou
        // below.
        assertEquals(Arrays.asList("Golden Wok Kitchen", "Noodle House", "Berry Tea Bar", "Green Bowl"), names(lv, R.id.shopname));
        List<String> first = rows(lv).get(0);
        assertTrue(first.toString(), first.contains("12% off the bill in store"));
        // The per-capita text is the trimmed string resource, a space, 45 and the app's money
        // name.
        assertTrue(first.toString(), first.contains(list.getString(R.string.per_capita).trim() + " 45" + ((myapp.MyApp) app).getMoneyname()));

        ((EditText) list.findViewById(R.id.inshopname)).setText("noodle");
        // The lowercase query still matches Noodle House, and only it.
        list.findViewById(R.id.search).performClick();
        waitFor(() -> names(lv, R.id.shopname).equals(Collections.singletonList("Noodle House")));

        ListView areas = list.findViewById(R.id.lv_area);
        int guangzhou = indexOf(areas, "Guangzhou");
        // A click on the area row, found by its text, reloads the shop list for that area.
        areas.performItemClick(row(areas, guangzhou), guangzhou, guangzhou);
        waitFor(() -> names(lv, R.id.shopname).equals(Collections.singletonList("Canton Roast")));
    }

    /**
     * Fails the test with the list's contents when the name is in no row.
     */
    private static int indexOf(ListView lv, String name) {
        List<List<String>> all = rows(lv);
        for (int i = 0; i < all.size(); i++) if (all.get(i).contains(name)) return i;
        throw new AssertionError(name + " not in " + all);
    }

    @Test
    public void aMerchantShowsItsOfferAndPhotosAndPaysInStoreFromTheBalance() {
        loggedIn("1", "123456");
        IxneRioShopsActivity list = shops();
        // Tapping the first row's item view opens the merchant screen for Golden Wok Kitchen.
        row(list.findViewById(R.id.lvShop), 0).findViewById(R.id.item).performClick();
        InShopMerchantActivity merchant = follow(InShopMerchantActivity.class);
        // Both the name and a photo must be shown before the checks.
        waitFor(() -> ((TextView) merchant.findViewById(R.id.shopname)).getText().length() > 0
                && ((android.widget.LinearLayout) merchant.findViewById(R.id.merchant_pictures)).getChildCount() > 0);
        assertEquals("Golden Wok Kitchen", ((TextView) merchant.findViewById(R.id.shopname)).getText().toString());
        assertEquals("12 Shennan Road", ((TextView) merchant.findViewById(R.id.merchant_address)).getText().toString());
        assertTrue(rows(merchant.findViewById(R.id.merchant_activitys)).toString(),
                rows(merchant.findViewById(R.id.merchant_activitys)).get(0).contains("Spend 30 save 5"));

        ((android.widget.LinearLayout) merchant.findViewById(R.id.merchant_pictures)).getChildAt(0).performClick();
        InShopMerchantPictruesActivity photos = follow(InShopMerchantPictruesActivity.class);
        assertEquals("Storefront", ((TextView) photos.findViewById(R.id.type)).getText().toString());

        merchant.findViewById(R.id.goshop).performClick();
        ConsumeInShop pay = follow(ConsumeInShop.class);
        tapPay(pay, "100");
        waitFor(pay::isFinishing);
        // 100 spent at the shop's 12% off charges 88.00, leaving 0.50 in the store row and in the
        // cached userInfo prefs alike.
        assertEquals("0.50", Store.str(server.store().find("users", "uid", "1"), "cost"));
        assertEquals("0.50", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("cost", ""));
        List<Map<String, Object>> all = server.store().table("huiorder");
        Map<String, Object> order = all.get(all.size() - 1);
        // The newest huiorder row holds spent, charged, shop id, paytype and paystatus, compared
        // as one string.
        assertEquals("100.00 88.00 1 0 1", Store.str(order, "xfcost") + " " + Store.str(order, "sjcost") + " "
                + Store.str(order, "shopid") + " " + Store.str(order, "paytype") + " " + Store.str(order, "paystatus"));
    }

    /** Types the amount spent and taps pay (the app ignores a tap within a second of the last one). */
    private void tapPay(ConsumeInShop pay, String xfcost) {
        ((EditText) pay.findViewById(R.id.et_cost)).setText(xfcost);
        slowTap(pay.findViewById(R.id.tv_pay));
    }

    private ConsumeInShop payScreen(String shopid) {
        Intent i = new Intent();
        i.putExtra("shopid", shopid);
        return open(ConsumeInShop.class, i);
    }

    /** Pays xfcost at a shop through ConsumeInShop and returns what the server charged ("" when it refused). */
    private String payInStore(String shopid, String xfcost) {
        // Counting rows first lets a refused payment show up as no new row.
        int before = server.store().table("huiorder").size();
        ConsumeInShop pay = payScreen(shopid);
        // Clearing old dialogs keeps an earlier alert from ending the wait below.
        ShadowAlertDialog.reset();
        tapPay(pay, xfcost);
        // Done when the screen closes (paid) or a dialog other than the progress one shows
        // (refused).
        waitFor(() -> pay.isFinishing() || !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        List<Map<String, Object>> orders = server.store().table("huiorder");
        return orders.size() == before ? "" : Store.str(orders.get(orders.size() - 1), "sjcost");
    }

    @Test
    public void anInStorePaymentNeedsALoginTakesTheShopsDiscountFromItsThresholdAndNeedsEnoughBalance() {
        // Logged out, the pay tap starts LoginActivity instead of paying.
        tapPay(payScreen("1"), "100");
        waitFor(() -> screenStarted());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Balance set to 200.00 so the charges below add up to a known remainder.
        server.store().find("users", "uid", "1").put("cost", "200.00");
        loggedIn("1", "123456");
        // 40 is below the 50 threshold, so all 40.00 is charged; 60 reaches it and 60 - 8 = 52.00.
        assertEquals("40.00", payInStore("2", "40"));      // Noodle House: spend 50, save 8
        assertEquals("52.00", payInStore("2", "60"));
        // 30 reaches the threshold, and 30 less 10% is 27.00.
        assertEquals("27.00", payInStore("3", "30"));      // Berry Tea Bar: 10% off from 30
        // 200.00 - 40.00 - 52.00 - 27.00 = 81.00.
        assertEquals("81.00", Store.str(server.store().find("users", "uid", "1"), "cost"));
        // 12% off 100 is 88.00, more than 81.00, so no order row is added and the balance stays.
        assertEquals("", payInStore("1", "100"));          // Golden Wok Kitchen: 88.00 due, 81.00 left
        assertEquals("Your balance is not enough", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("81.00", Store.str(server.store().find("users", "uid", "1"), "cost"));
    }

    @Test
    public void myInShopOrdersAreListedAndAnUnpaidOneIsDeleted() {
        IxneRioShopsActivity list = shops();
        list.findViewById(R.id.tv_inshop_orders).performClick();
        // Logged out, the orders link opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        loggedIn("1", "123456");
        list.findViewById(R.id.tv_inshop_orders).performClick();
        IxneRioOrders orders = follow(IxneRioOrders.class);
        ListView lv = orders.findViewById(R.id.lv_orders);
        // User 1 has two in-shop orders in the store.
        waitFor(() -> rows(lv).size() == 2);
        assertEquals(Arrays.asList("Noodle House", "Golden Wok Kitchen"), names(lv, R.id.myshopname));
        // Row 0 is the unpaid Noodle House order, row 1 the paid Golden Wok Kitchen one.
        View unpaid = row(lv, 0), paid = row(lv, 1);
        // A paid order offers no delete button.
        assertEquals(View.GONE, paid.findViewById(R.id.delete).getVisibility());
        ShadowToast.reset();
        unpaid.findViewById(R.id.delete).performClick();
        waitFor(() -> orders.getString(R.string.order_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // Only the unpaid order, id 9002, is removed; 9001 stays.
        assertNull(server.store().find("huiorder", "id", "9002"));
        assertNotNull(server.store().find("huiorder", "id", "9001"));
        // The list drops the deleted row without being reopened.
        assertEquals(Collections.singletonList("Golden Wok Kitchen"), names(lv, R.id.myshopname));
    }

    @Test
    public void anOrderRowOpensItsDetailAndTheShop() {
        loggedIn("1", "123456");
        IxneRioOrders orders = open(IxneRioOrders.class);
        ListView lv = orders.findViewById(R.id.lv_orders);
        waitFor(() -> rows(lv).size() == 2);
        // Row 1 is the paid Golden Wok Kitchen order.
        row(lv, 1).performClick();
        InShopOrderParticular detail = follow(InShopOrderParticular.class);
        waitFor(() -> ((TextView) detail.findViewById(R.id.shopname)).getText().length() > 0);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The detail shows shop, order number, spent and charged amounts, the offer, and the
        // balance-payment and paid labels.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Golden Wok Kitchen", "202405011230009001",
                "100.00", "88.00", "12% off the bill in store", detail.getString(R.string.balance_payment), detail.getString(R.string.already_pay))));
        detail.findViewById(R.id.shopicon).performClick();
        // The shop icon opens ShopDishesActivity with the order's shop id, and the detail stays
        // open beneath it.
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDishesActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopid"));
        assertFalse(detail.isFinishing());
    }
}
