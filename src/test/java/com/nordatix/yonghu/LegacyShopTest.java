package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbetec.orderinformation.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import bean.CartGoodBean;
import dbclass.DBOpenHelper;
import dbutil.DBUtil;
import frament.SearchInShop;
import myapp.MyApp;
import tools.FlowLayout;

/**
 * The older shop page (ShopDishesActivity with FramentOrder), its goods details and in-shop search, and
 * CarOrdernewActivity, the checkout of the old cart (table cart of dbclass.DBOpenHelper).
 */
public class LegacyShopTest extends AppTest {

    @Before
    public void here() {
        ((MyApp) app).setLat("22.5405");
        ((MyApp) app).setLng("114.0590");
    }

    /** An old-cart row of a goods without specs, as FramentOrder.addcart writes it. */
    private void oldCart(String shop, String type, String goods, String name, String cost, int count) {
        new DBOpenHelper(app).getWritableDatabase().execSQL("insert into cart "
                        + "(shopid,typeid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[]{shop, type, goods, name, count, cost, "0", "0", "0", "99"});
    }

    /** The old-cart rows of a shop: goodsid or pid (spec), and the count. */
    private List<String> oldCartRows(String shop) {
        List<String> rows = new ArrayList<>();
        Cursor c = new DBOpenHelper(app).getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{shop});
        while (c.moveToNext()) {
            String pid = c.getString(c.getColumnIndex("pid"));
            rows.add(pid == null ? "goods " + c.getString(c.getColumnIndex("goodsid")) + " x" + c.getString(c.getColumnIndex("goodscount"))
                    : "spec " + pid + " x" + c.getString(c.getColumnIndex("pnum")) + " at " + c.getString(c.getColumnIndex("goodscost")));
        }
        c.close();
        return rows;
    }

    /** The legacy page as the cart list opens it, once its menu has arrived. */
    private ShopDishesActivity page(Intent intent) {
        ShopDishesActivity page = open(ShopDishesActivity.class, intent);
        ListView menu = page.findViewById(R.id.listView2);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        settle();
        return page;
    }

    private ShopDishesActivity noodleHouse() {
        Intent i = new Intent();
        i.putExtra("shopid", "2");
        i.putExtra("shopname", "Noodle House");
        return page(i);
    }

    /** The menu row of the goods (GoodsAdapter), bound as the list shows it. */
    private static View row(ShopDishesActivity page, String name) {
        ListView menu = page.findViewById(R.id.listView2);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View v = menu.getAdapter().getView(i, null, menu);
            if (name.equals(((TextView) v.findViewById(R.id.tv_goodname)).getText().toString())) return v;
        }
        throw new AssertionError(name + " is not on the menu");
    }

    /** The texts of all menu rows. */
    private static List<String> menu(ShopDishesActivity page) {
        ListView menu = page.findViewById(R.id.listView2);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            out.addAll(texts(menu.getAdapter().getView(i, null, menu)));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The cart list's "go" button of a shop opens the older shop page with its menu and the old cart. */
    @Test
    public void cartListGoButtonOpensTheOldShopPageWithItsMenu() {
        CartGoodBean bean = new CartGoodBean();
        bean.setShopId("2");
        bean.setGoodId("6");
        bean.setFormatId("");
        bean.setName("Dan dan noodles");
        bean.setFormat("");
        bean.setPrice("22");
        bean.setCount(1);
        bean.setGoodscatid(3);
        bean.setGoodstock(99);
        bean.setGoodscx("0");
        bean.setGoodscxnum(0);
        DBUtil.insertData(app, bean);
        oldCart("2", "3", "6", "Dan dan noodles", "22", 2);

        CartlistActivity cart = open(CartlistActivity.class);
        View oldCarts = cart.findViewById(R.id.mylayout);
        waitFor(() -> oldCarts.findViewById(R.id.gocart) != null);
        assertEquals("Noodle House", text(oldCarts, R.id.shopname));
        assertTrue(text(oldCarts, R.id.shangpinshu).endsWith("2"));
        oldCarts.findViewById(R.id.gocart).performClick();

        ShopDishesActivity page = page(shadowNext());
        assertEquals("Noodle House", text(page.getWindow().getDecorView(), R.id.tv_shop_name));
        List<String> shown = menu(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Noodles", "Beef noodle soup", "26.00", "Choose spec",
                "Dan dan noodles", "22.00", "Sides", "Cucumber salad")));
        // the old cart's count per goods shows on its row, and its total on the cart bar
        assertEquals("2", text(row(page, "Dan dan noodles"), R.id.goodscoust));
        assertEquals("44.0", text(page.getWindow().getDecorView(), R.id.order_total));
    }

    private Intent shadowNext() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) throw new AssertionError("no screen was started");
        return next;
    }

    /** The in-shop search finds a goods with specs; its detail adds the chosen spec to the old cart. */
    @Test
    public void searchOpensTheGoodsDetailWhichAddsTheChosenSpec() {
        ShopDishesActivity page = noodleHouse();
        page.findViewById(R.id.imv_search).performClick();
        SearchInShop search = follow(SearchInShop.class);
        ((EditText) search.findViewById(R.id.et_key)).setText("beef");
        ListView found = search.findViewById(R.id.lv_goods);
        waitFor(() -> found.getAdapter().getCount() == 1);
        View result = found.getAdapter().getView(0, null, found);
        assertEquals("Beef noodle soup", text(result, R.id.name));
        result.performClick();

        DishesParticularActivity detail = follow(DishesParticularActivity.class);
        FlowLayout sizes = detail.findViewById(R.id.id_flowlayout);
        waitFor(() -> sizes.getChildCount() == 2);
        assertEquals("Large", ((TextView) sizes.getChildAt(1)).getText().toString());
        sizes.getChildAt(1).performClick();
        assertTrue(text(detail.getWindow().getDecorView(), R.id.det_price).startsWith("¥32.00"));
        detail.findViewById(R.id.det_add).performClick();
        settle();
        assertEquals("[spec 2 x1 at 32]", oldCartRows("2").toString());
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.det_count));
        assertEquals("32.0", text(detail.getWindow().getDecorView(), R.id.det_total));
    }

    /** A goods with two spec groups chosen for the user: the add takes the chosen pair, and a remove leaves it, so the next add names it. */
    @Test
    public void aRemoveKeepsTheTwoChosenSpecs() {
        // the first Regular product is not the chosen pair, so the chosen pair is looked up
        java.util.Collections.swap((List<?>) server.store().find("goods", "id", "9").get("product"), 0, 1);
        DishesParticularActivity detail = open(DishesParticularActivity.class, new Intent().putExtra("goodsid", "9")
                .putExtra("shopid", "3").putExtra("open", "2"));
        FlowLayout sugar = detail.findViewById(R.id.id_flowlayout2);
        waitFor(() -> sugar.getChildCount() == 2);
        for (int id : new int[]{R.id.det_add, R.id.det_del, R.id.det_add}) {
            detail.findViewById(id).performClick();
            settle();
        }
        Cursor c = new DBOpenHelper(app).getReadableDatabase().rawQuery("select goodsname, pnum, pid from cart where shopid=?", new String[]{"3"});
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(0) + " x" + c.getString(1) + " #" + c.getString(2));
        c.close();
        assertEquals("[Brown sugar milk tea Regular,Less x1 #3]", rows.toString());
    }

    /** The page of a goods without specs, as the old shop page opens it. */
    private DishesActivity2 goodsPage(String goods) {
        return open(DishesActivity2.class, new Intent().putExtra("goodsid", goods).putExtra("shopid", "2")
                .putExtra("shopname", "Noodle House").putExtra("open", "2"));
    }

    /** Opens the page's popup cart and returns the row of the goods. */
    private static View popupRow(DishesActivity2 page, String name) {
        page.findViewById(R.id.rr_kkk).performClick();
        ListView cart = page.findViewById(R.id.list);
        for (int i = 1; i < cart.getAdapter().getCount(); i++) {
            View v = cart.getAdapter().getView(i, null, cart);
            if (name.equals(text(v, R.id.name))) return v;
        }
        throw new AssertionError(name + " is not in the popup cart");
    }

    /** A minus on another goods in the popup cart leaves this page's count, so its plus counts on from it. */
    @Test
    public void thePopupCartsMinusOfAnotherGoodsLeavesThisPagesCount() {
        oldCart("2", "3", "6", "Dan dan noodles", "22", 2);
        oldCart("2", "4", "7", "Cucumber salad", "9", 1);
        DishesActivity2 page = goodsPage("6");
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.det_name).equals("Dan dan noodles"));
        popupRow(page, "Cucumber salad").findViewById(R.id.delgdbtn).performClick();
        settle();
        page.findViewById(R.id.det_add).performClick();
        settle();
        assertEquals("[goods 6 x3]", oldCartRows("2").toString());
    }

    /** Before the goods have come, the popup cart's plus still adds; the goods coming after the page is left change nothing. */
    @Test
    public void theGoodsPageBeforeItsGoodsHaveCome() throws Exception {
        oldCart("2", "3", "6", "Dan dan noodles", "22", 2);
        CountDownLatch gate = new CountDownLatch(1);
        heldBack("goodsone", gate);
        DishesActivity2 page = goodsPage("6");
        popupRow(page, "Dan dan noodles").findViewById(R.id.addgdbtn).performClick();
        settle();
        assertEquals("[goods 6 x3]", oldCartRows("2").toString());
        screens.get(screens.size() - 1).pause().stop().destroy();
        gate.countDown();
        settle();
    }

    /** The old page's pay button checks the old cart out through CarOrdernewActivity, cash on delivery. */
    @Test
    public void oldCartChecksOutThroughCarOrdernewActivity() {
        loggedIn("1", "123456");
        ShopDishesActivity page = noodleHouse();
        row(page, "Dan dan noodles").findViewById(R.id.addgdbtn).performClick();
        settle();
        row(page, "Beef noodle soup").findViewById(R.id.bt_guige).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        View spec = shadowOf(app).getLatestPopupWindow().getContentView();
        ((FlowLayout) spec.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();
        spec.findViewById(R.id.tv_Cart).performClick();
        settle();
        assertEquals("[goods 6 x1, spec 2 x1 at 32]", oldCartRows("2").toString());
        assertEquals("54.0", text(page.getWindow().getDecorView(), R.id.order_total));
        page.findViewById(R.id.ll_pay).performClick();

        CarOrdernewActivity checkout = follow(CarOrdernewActivity.class);
        waitFor(() -> text(checkout.getWindow().getDecorView(), R.id.tv_total).length() > 0);
        checkout.findViewById(R.id.car_huo).performClick();
        settle();
        checkout.findViewById(R.id.tv_order).performClick();
        waitFor(() -> !server.store().table("orders").isEmpty()
                && screenStarted());
        List<Map<String, Object>> orders = server.store().table("orders");
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("2", order.get("shopid"));
        assertEquals("0", order.get("paytype"));
        assertEquals("54.00", order.get("goodscost"));
        assertEquals("52.60", order.get("allcost"));
        List<String> lines = new ArrayList<>();
        for (Object g : (List<?>) order.get("goods")) {
            Map<?, ?> line = (Map<?, ?>) g;
            lines.add(line.get("name") + " " + line.get("attrname") + " x" + line.get("count") + " " + line.get("cost"));
        }
        assertEquals("[Dan dan noodles  x1 22, Beef noodle soup Large x1 32]", lines.toString());
        assertEquals("[]", oldCartRows("2").toString());
        Intent next = shadowNext();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("id"), next.getStringExtra("orderid"));
    }

    /** The old cart's checkout lists the shop's gift under the goods. */
    @Test
    public void oldCartCheckoutListsTheGift() {
        loggedIn("1", "123456");
        oldCart("6", "11", "19", "Chicken quinoa bowl", "36", 1);
        CarOrdernewActivity checkout = open(CarOrdernewActivity.class,
                new Intent().putExtra("shopid", "6").putExtra("shopname", "Green Bowl"));
        waitFor(() -> text(checkout.getWindow().getDecorView(), R.id.tv_total).length() > 0);
        assertTrue(texts(checkout.findViewById(R.id.ll_order)).contains("Orange juice"));
    }
}
