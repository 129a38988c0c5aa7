/*
 * Exercises the shop page and the screens reached from it. Each test opens a shop with the extras
 * the home list passes, then acts through taps, text input and popups. Results are checked in
 * three places: the views, the local cart read through DBUtil, and the stub server's tables.
 * Helpers find rows by their visible text, scrolling lists until the row is found, and settle the
 * main looper after each tap so that assertions see the finished state. Tab switches also advance
 * time and draw the window so the pager's slide completes. Some tests edit the store or the local
 * cart before the page opens, so the page loads the changed data.
 */
package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import bean.CartGoodBean;
import dbutil.DBUtil;
import stubserver.Req;

/**
 * The shop page (menu, cart, favourites, coupons, share, in-shop search, goods detail,
 * evaluations, merchant info, report, special column), run as a user does it against the stub server.
 */
public class ShopTest extends AppTest {

    /** The extras the home list passes to a shop page. */
    private static Intent shopIntent(String id, String shopType) {
        Intent i = new Intent();
        i.putExtra("shopId", id);
        i.putExtra("openType", "2");
        i.putExtra("shopType", shopType);
        i.putExtra("shopLogo", "");
        i.putExtra("type", "single");
        return i;
    }

    /** Opens a shop page as the home list does. */
    private ShopGoodListActivity shop(String id, String shopType) {
        ShopGoodListActivity a = open(ShopGoodListActivity.class, shopIntent(id, shopType));
        // Waits until the menu list has an adapter with at least one item, then settles so that
        // later row lookups see laid-out rows.
        waitFor(() -> menu(a) != null && menu(a).getAdapter() != null && menu(a).getAdapter().getItemCount() > 0);
        settle();
        return a;
    }

    private static RecyclerView menu(Activity a) {
        return (RecyclerView) a.findViewById(R.id.rv_good);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The total of the cart bar (the goods rows have price views with the same id). */
    private static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.llay_order).findViewById(R.id.tv_price)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row of a list whose texts contain the given one, scrolling the list down to it. */
    private View row(ViewGroup list, String name) {
        // Up to 20 passes: each checks the rows currently laid out, then scrolls down.
        for (int tries = 0; tries < 20; tries++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
            }
            // Scrolling by half the height keeps rows overlapping between passes so none is
            // skipped; the +1 keeps the list moving when its height is 0 or 1.
            list.scrollBy(0, list.getHeight() / 2 + 1);
            settle();
        }
        // After 20 passes the failure lists the texts still visible, which shows where the list
        // ended up.
        throw new AssertionError(name + " not in " + texts(list));
    }

    private void tap(View v) {
        // Every tap settles at once, so the next lookup sees its effect.
        v.performClick();
        settle();
    }

    private void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps a tab of the shop page and lets the pager's page change finish. */
    private void tab(Activity a, int id) {
        tap(a, id);
        // Drawing needs a laid-out window, because a zero width or height would make createBitmap
        // throw.
        View d = a.getWindow().getDecorView();
        android.graphics.Canvas c = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(d.getWidth(), d.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 20 rounds of 100 ms give the pager two seconds of looper time, and the window is drawn
        // after each round so the slide advances.
        for (int k = 0; k < 20; k++) {     // the pager slides while it is drawn
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            d.draw(c);
        }
        settle();
    }

    private void addInMenu(Activity a, String good, int times) {
        // Each add looks the row up again, since the list may rebind its rows after a tap.
        for (int i = 0; i < times; i++) tap(row(menu(a), good).findViewById(R.id.imv_add));
    }

    private String toast() {
        // Settles first, so a toast posted by the last tap has been shown.
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private Map<String, Object> row(String table, String col, String val) {
        return server.store().find(table, col, val);
    }

    /** The content of the popup the screen opened last (the spec chooser, the share sheet). */
    private View popup() {
        // Fails with "no popup" when the screen opened none.
        android.widget.PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p.getContentView();
    }

    // ---------------------------------------------------------------- the shop page

    /** The goods that come while the app is in the background show when the user comes back. */
    @Test
    public void goodsThatComeWhileTheAppIsAwayShowOnReturn() throws Exception {
        // heldBack keeps the "newgetshopnew" reply back until the latch opens; the page is stopped
        // before that, so the reply arrives while the page is away.
        CountDownLatch gate = new CountDownLatch(1);
        heldBack("newgetshopnew", gate);
        ShopGoodListActivity a = open(ShopGoodListActivity.class, shopIntent("1", "0"));
        // The last controller in screens is taken as the one for the page just opened.
        ActivityController<?> page = screens.get(screens.size() - 1);
        page.pause().saveInstanceState(new Bundle()).stop();
        gate.countDown();
        settle();
        // The held-back goods need only show after the restart and resume.
        page.restart().resume();
        waitFor(() -> menu(a) != null && texts(menu(a)).contains("Kung pao chicken"));
    }

    @Test
    public void openShopShowsHeaderAndCategorisedMenu() {
        ShopGoodListActivity a = shop("1", "0");
        waitFor(() -> text(a, R.id.tv_top_shop_name).equals("Golden Wok Kitchen"));
        assertEquals("¥15", text(a, R.id.tv_start_price));
        List<String> menu = texts(menu(a));
        assertTrue(menu.toString(), menu.contains("Wok dishes") && menu.contains("Kung pao chicken"));
        List<String> left = texts(a.findViewById(R.id.rv_left));
        // The left column holds exactly these three categories, in this order.
        assertEquals(java.util.Arrays.asList("Wok dishes", "Rice", "Chef's picks"), left);
        // the promotions of the shop come with the header
        assertTrue(texts(a.findViewById(R.id.ll_activitys)).contains("Spend 30 save 5"));

        // a tap on the "Rice" category brings its goods up
        tap(((ViewGroup) a.findViewById(R.id.rv_left)).getChildAt(1));
        // Index 1 of the left column is "Rice".
        waitFor(() -> texts(menu(a)).contains("Egg fried rice"));
    }

    @Test
    public void marketShopShowsSubCategoriesOfTheChosenCategory() {
        // shopType "1" opens the market layout, which adds a top row of sub-categories under the
        // chosen left category.
        ShopGoodListActivity a = shop("11", "1");
        assertEquals(java.util.Arrays.asList("Food", "Drinks"), texts(a.findViewById(R.id.rv_left)));
        assertEquals(java.util.Arrays.asList("Snacks", "Instant food"), texts(a.findViewById(R.id.rv_top)));
        assertTrue(texts(menu(a)).contains("Potato chips"));
        tap(((ViewGroup) a.findViewById(R.id.rv_left)).getChildAt(1));
        // Choosing "Drinks" replaces both the sub-categories and the goods.
        assertEquals(java.util.Arrays.asList("Water", "Soft drinks"), texts(a.findViewById(R.id.rv_top)));
        List<String> menu = texts(menu(a));
        assertTrue(menu.toString(), menu.contains("Mineral water 1.5L") && !menu.contains("Potato chips"));
    }

    // ---------------------------------------------------------------- the cart and its rules

    @Test
    public void addAndRemoveGoodsInTheCart() {
        ShopGoodListActivity a = shop("1", "0");
        addInMenu(a, "Kung pao chicken", 2);
        assertEquals("2", text(a, R.id.tv_cart_num));
        // Kung pao chicken costs 28, so two of it make 56.
        assertEquals("56", total(a));
        assertEquals("2", ((TextView) row(menu(a), "Kung pao chicken").findViewById(R.id.tv_count)).getText().toString());
        tap(row(menu(a), "Kung pao chicken").findViewById(R.id.imv_del));
        assertEquals("1", text(a, R.id.tv_cart_num));
        // Counts are read from the local cart by goods id, here goods 1.
        assertEquals(1, DBUtil.queryGoodCount(a, "1"));

        // the cart panel lists the rows; its plus and minus change them
        tap(a, R.id.imv_cart);
        assertTrue(shown(a, R.id.llay_cart));
        ListView lv = (ListView) a.findViewById(R.id.lv_cart);
        // The same row lookup works on the cart panel's ListView.
        View line = row(lv, "Kung pao chicken");
        tap(line.findViewById(R.id.imv_add));
        assertEquals(2, DBUtil.queryGoodCount(a, "1"));
        // The panel's plus brings the total back to 2 × 28 = 56.
        assertEquals("56", total(a));
        // clear the cart
        tap(a, R.id.tv_empty_cart);
        // Emptying the cart removes every row of shop 1 and hides the badge.
        assertEquals(0, DBUtil.queryShopCount(a, "1"));
        assertFalse(shown(a, R.id.tv_cart_num));
    }

    @Test
    public void specChoiceAddsTheChosenSpecAtItsPrice() {
        ShopGoodListActivity a = shop("2", "0");
        tap(row(menu(a), "Beef noodle soup").findViewById(R.id.imv_add));
        // The plus of a goods with specs opens the spec chooser instead of adding.
        View pop = popup();
        assertEquals("Size", ((TextView) pop.findViewById(R.id.tv_title_one)).getText().toString());
        tap(row((ViewGroup) pop.findViewById(R.id.flay_one), "Large"));
        // Choosing "Large" switches the shown price to that spec's 32.
        assertEquals("¥32", ((TextView) pop.findViewById(R.id.tv_popup_price)).getText().toString());
        tap(pop.findViewById(R.id.tv_popup_add_cart));
        // The popup's plus raises the same row, so the cart holds one row with count 2, which
        // makes 2 × 32 = 64.
        tap(pop.findViewById(R.id.imv_popup_add));
        assertEquals("2", ((TextView) pop.findViewById(R.id.tv_popup_count)).getText().toString());
        List<CartGoodBean> cart = DBUtil.queryShopData(a, "2");
        assertEquals(1, cart.size());
        assertEquals("Large", cart.get(0).getFormat());
        // The row keeps the spec's name and its id "2".
        assertEquals("2", cart.get(0).getFormatId());
        assertEquals("64", total(a));
    }

    @Test
    public void specWithTwoGroupsMatchesTheCombinationAndRefusesOneOutOfStock() {
        // The store row is changed before the page opens, so the shop data served to the page
        // carries this opening time.
        row("shops", "id", "3").put("opentime", "00:00-00:00");
        ShopGoodListActivity a = shop("3", "0");
        tap(row(menu(a), "Brown sugar milk tea").findViewById(R.id.imv_add));
        View pop = popup();
        tap(row((ViewGroup) pop.findViewById(R.id.flay_one), "Large"));
        // The toast comes as soon as the out-of-stock pair is chosen, before any add.
        tap(row((ViewGroup) pop.findViewById(R.id.flay_two), "Normal"));
        // "Large,Normal" has no stock left: nothing can be added
        assertEquals("Not enough stock", toast());
        tap(pop.findViewById(R.id.tv_popup_add_cart));
        assertEquals(0, DBUtil.queryShopCount(a, "3"));
        tap(row((ViewGroup) pop.findViewById(R.id.flay_two), "Less"));
        // The pair "Large,Less" is in stock at 22 and is stored with spec id "5".
        assertEquals("¥22", ((TextView) pop.findViewById(R.id.tv_popup_price)).getText().toString());
        tap(pop.findViewById(R.id.tv_popup_add_cart));
        assertEquals("5", DBUtil.queryShopData(a, "3").get(0).getFormatId());
    }

    @Test
    public void stockAndPromotionLimitsStopAdding() {
        // Goods 1 gets a stock of 2, so the third add is refused.
        row("goods", "id", "1").put("count", "2");
        ShopGoodListActivity a = shop("1", "0");
        addInMenu(a, "Kung pao chicken", 3);
        assertEquals("Not enough stock", toast());
        assertEquals(2, DBUtil.queryGoodCount(a, "1"));
        // egg fried rice is on promotion, two per order
        addInMenu(a, "Egg fried rice", 3);
        // The promotion toast ends with the per-order limit, 2.
        assertEquals(a.getString(R.string.good_limitations) + "2", toast());
        assertEquals(2, DBUtil.queryGoodCount(a, "3"));
        // the same limits hold from the cart panel
        tap(a, R.id.imv_cart);
        tap(row((ListView) a.findViewById(R.id.lv_cart), "Egg fried rice").findViewById(R.id.imv_add));
        assertEquals(2, DBUtil.queryGoodCount(a, "3"));
        // The badge adds 2 kung pao chicken and 2 egg fried rice, making 4.
        assertEquals("4", text(a, R.id.tv_cart_num));
    }

    @Test
    public void closedShopDeletesItsCartRowsAndTakesNoOrders() {
        // Shop 2's row stands for another shop's cart, which must survive; shop 5's row must be
        // deleted when its resting page opens.
        CartGoodBean kept = cartRow("2", "6", "22");
        DBUtil.insertData(app, kept);
        DBUtil.insertData(app, cartRow("5", "17", "42"));
        ShopGoodListActivity a = shop("5", "0");     // resting
        // The rows are deleted after the page loads, so the test waits for that.
        waitFor(() -> DBUtil.queryShopCount(a, "5") == 0);
        assertEquals("Resting", text(a, R.id.tv_pay));
        assertTrue(shown(a, R.id.tv_close));
        assertFalse(shown(a, R.id.imv_cart));
        // A resting shop hides the cart icon and the add button on goods rows.
        assertFalse(shown(row(menu(a), "Sliced beef"), R.id.imv_add));
        tap(a, R.id.tv_pay);
        // Tapping the pay button only shows the resting toast.
        assertEquals(a.getString(R.string.shop_rest_in), toast());
        assertEquals("another shop's cart is kept", 1, DBUtil.queryShopCount(a, "2"));
    }

    /** The picture row of a special column in the menu (it has no goods name). */
    private View specialRow(RecyclerView list) {
        // Uses the same scroll-and-search as row, but matches by views: a special image with no
        // name text.
        for (int tries = 0; tries < 20; tries++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View c = list.getChildAt(i);
                if (c.findViewById(R.id.imv_special) != null && c.findViewById(R.id.tv_name) == null) return c;
            }
            list.scrollBy(0, list.getHeight() / 2 + 1);
            settle();
        }
        throw new AssertionError("no special column in " + texts(list));
    }

    private static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds a local cart row with no spec, count 1 and stock 99, used to seed the cart before a
     * page opens.
     */
    private static CartGoodBean cartRow(String shop, String good, String price) {
        CartGoodBean b = new CartGoodBean();
        b.setShopId(shop);
        b.setGoodId(good);
        b.setFormatId("");
        b.setFormat("");
        b.setName("g" + good);
        b.setPrice(price);
        b.setCount(1);
        b.setGoodstock(99);
        b.setGoodscx("0");
        return b;
    }

    @Test
    public void cartBadgesCountTheShopAndEachCategory() {
        DBUtil.insertData(app, cartRow("2", "6", "22"));
        ShopGoodListActivity a = shop("1", "0");
        // Shop 2's row does not count on shop 1's badge.
        assertFalse(shown(a, R.id.tv_cart_num));
        // With an empty cart, the pay button starts with the worse string followed by the full
        // start price, 15.
        assertTrue(text(a, R.id.tv_pay).startsWith(a.getString(R.string.worse) + "15"));
        addInMenu(a, "Kung pao chicken", 2);
        addInMenu(a, "Steamed rice", 1);
        assertEquals("3", text(a, R.id.tv_cart_num));
        ViewGroup left = (ViewGroup) a.findViewById(R.id.rv_left);
        assertEquals("2", ((TextView) left.getChildAt(0).findViewById(R.id.lansum)).getText().toString());
        // Each category has its own badge: index 0 holds the 2 kung pao chicken and index 1 the
        // one steamed rice, while index 2 has none and hides its badge.
        assertEquals("1", ((TextView) left.getChildAt(1).findViewById(R.id.lansum)).getText().toString());
        assertFalse(shown(left.getChildAt(2), R.id.lansum));
        // at 59 the start price (15) is reached
        assertEquals(a.getString(R.string.go_payment), text(a, R.id.tv_pay));
    }

    // ---------------------------------------------------------------- favourites

    @Test
    public void favouriteAndUnfavouriteTheShop() {
        // Logs in as user 1. The seeded store already holds this user's favourite of shop 1, so
        // the first tap removes it.
        loggedIn("1", "123456");
        ShopGoodListActivity a = shop("1", "0");
        waitFor(() -> text(a, R.id.tv_top_shop_name).length() > 0);
        tap(a, R.id.imv_collection);
        waitFor(() -> row("collect", "shopid", "1") == null);
        settle();
        tap(a, R.id.imv_collection);
        // The second tap adds it back, which leaves user 1 with two favourites: shop 1 and one
        // seeded for another shop.
        waitFor(() -> server.store().where("collect", "uid", "1").size() == 2);
        assertNotNull(row("collect", "shopid", "1"));
    }

    @Test
    public void favouriteNeedsLogin() {
        ShopGoodListActivity a = shop("1", "0");
        // While logged out, the tap starts the login screen instead.
        tap(a, R.id.imv_collection);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- coupons

    @Test
    public void claimAShopCouponOnce() {
        loggedIn("1", "123456");
        ShopGoodListActivity a = shop("1", "0");
        AdapterView<?> strip = (AdapterView<?>) a.findViewById(R.id.hor_youhuiquan);
        // The coupon strip shows 2 coupons once loaded.
        waitFor(() -> strip.getAdapter().getCount() == 2);
        // A null view is enough here, because the click is given by position 0.
        strip.performItemClick(null, 0, 0);
        waitFor(() -> server.store().where("juan", "shopjuanid", "1").size() == 1);
        Map<String, Object> coupon = server.store().where("juan", "shopjuanid", "1").get(0);
        assertEquals("1", coupon.get("uid"));
        // The claimed coupon belongs to user 1 and has cost 5.
        assertEquals("5", coupon.get("cost"));
        // the strip reloads and marks it claimed; a second claim is refused
        waitFor(() -> texts(a.findViewById(R.id.ll_youhuiquan)).contains(a.getString(R.string.already_lingqv)));
        // Claiming position 0 again shows the refusal toast and adds no row.
        strip.performItemClick(null, 0, 0);
        waitFor(() -> "You have already claimed this coupon".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().where("juan", "shopjuanid", "1").size());
    }

    // ---------------------------------------------------------------- share

    @Test
    public void shareTheShopToQqAndWechat() {
        ShopGoodListActivity a = shop("1", "0");
        settle();
        tap(a, R.id.imv_share);
        View sheet = popup();
        // QQ sharing reports success in a toast, and the sheet stays usable for the WeChat tap.
        tap(sheet.findViewById(R.id.llqq));
        assertEquals(a.getString(R.string.share_success), toast());
        tap(sheet.findViewById(R.id.llwx));
        Intent wx = shadowOf(app).getNextStartedActivity();
        // WeChat sharing starts the package's wxapi.WXEntryActivity.
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", wx.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- in-shop search

    @Test
    public void searchGoodsInsideTheShopAndAddOne() {
        ShopGoodListActivity a = shop("1", "0");
        waitFor(() -> text(a, R.id.tv_top_shop_name).length() > 0);
        tap(a, R.id.tv_search);
        ShopSearchGoodsActivity s = follow(ShopSearchGoodsActivity.class);
        settle();
        ((EditText) s.findViewById(R.id.shopinsearchet)).setText("chicken");
        // The results follow the text as it is typed; no search button is pressed.
        settle();
        RecyclerView results = (RecyclerView) s.findViewById(R.id.reyle_special);
        // "chicken" matches exactly one goods.
        waitFor(() -> results.getChildCount() == 1);
        View hit = row(results, "Kung pao chicken");
        tap(hit.findViewById(R.id.imv_add));
        assertEquals("1", text(s, R.id.tv_cart_num));
        // The search page has its own cart bar, here 1 item at 28.
        assertEquals("28", total(s));
        ((EditText) s.findViewById(R.id.shopinsearchet)).setText("pizza");
        settle();
        // A query with no match shows the error message view.
        assertTrue(shown(s, R.id.searcherrmsg));
        ((EditText) s.findViewById(R.id.shopinsearchet)).setText("rice");
        settle();
        // The results list is reused for the new query, and tapping a row opens the detail of
        // goods 3.
        tap(row(results, "Egg fried rice"));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodInformationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("goodId"));
    }

    @Test
    public void searchSpecKeepsTheSpecPriceWhenAddedAgain() {
        ShopGoodListActivity a = shop("2", "0");
        waitFor(() -> text(a, R.id.tv_top_shop_name).length() > 0);
        tap(a, R.id.tv_search);
        ShopSearchGoodsActivity s = follow(ShopSearchGoodsActivity.class);
        settle();
        ((EditText) s.findViewById(R.id.shopinsearchet)).setText("Beef");
        settle();
        RecyclerView results = (RecyclerView) s.findViewById(R.id.reyle_special);
        // In search results, a goods with specs has a choose-spec button instead of a plus.
        tap(row(results, "Beef noodle soup").findViewById(R.id.tv_choose_format));
        View pop = popup();
        tap(row((ViewGroup) pop.findViewById(R.id.flay_one), "Large"));
        tap(pop.findViewById(R.id.tv_popup_add_cart));
        tap(pop.findViewById(R.id.imv_popup_add));
        // The added row keeps the Large price of 32, not the base price, and two of it make 64.
        assertEquals("32", DBUtil.queryShopData(s, "2").get(0).getPrice());
        assertEquals("64", total(s));
    }

    // ---------------------------------------------------------------- goods detail

    @Test
    public void goodsDetailFromTheMenuShowsReviewsAndAddsToCart() {
        // Bob rated an order that had the kung pao chicken in it
        server.store().insert("ping", Req.map("uid", "2", "orderid", "1001", "type", "1", "shopid", "1", "shoppoint", "4",
                "pspoint", "5", "content", "Spicy, as promised.", "replycontent", "", "addtime", "2024-06-01 12:00:00"));
        // The inserted rating is tied to order 1001 of shop 1, and the detail page counts it as
        // one evaluation, "(1)".
        ShopGoodListActivity a = shop("1", "0");
        tap(row(menu(a), "Kung pao chicken"));
        GoodInformationActivity g = follow(GoodInformationActivity.class);
        waitFor(() -> text(g, R.id.tv_name).equals("Kung pao chicken"));
        assertEquals("¥28", text(g, R.id.tv_money));
        assertEquals("(1)", text(g, R.id.eva));
        List<String> reviews = texts(g.findViewById(R.id.lv_dishes_particular));
        assertTrue(reviews.toString(), reviews.contains("Spicy, as promised.") && reviews.contains("Steamed rice"));
        // The first tap adds one and the plus makes it 2, on the page, on the badge and in the
        // local cart.
        tap(g, R.id.tv_addcart);
        tap(g, R.id.imv_add);
        assertEquals("2", text(g, R.id.tv_count));
        assertEquals("2", text(g, R.id.tv_cart_num));
        assertEquals(2, DBUtil.queryGoodCount(g, "1"));
    }

    @Test
    public void goodsDetailOfAMissingGoodsClosesThePage() {
        Intent i = new Intent();
        // Goods 999 is absent from the store, so the page is expected to finish itself.
        i.putExtra("goodId", "999");
        i.putExtra("shopId", "1");
        i.putExtra("showAll", "0");
        GoodInformationActivity g = open(GoodInformationActivity.class, i);
        waitFor(() -> g.isFinishing());
    }

    // ---------------------------------------------------------------- evaluations

    @Test
    public void shopEvaluationsTab() {
        server.store().insert("ping", Req.map("uid", "2", "orderid", "1001", "type", "1", "shopid", "1", "shoppoint", "3",
                "pspoint", "2", "content", "A bit salty.", "replycontent", "", "addtime", "2024-06-01 12:00:00"));
        ShopGoodListActivity a = shop("1", "0");
        // tab, not tap, so that the evaluation page has finished sliding in.
        tab(a, R.id.llay_evaluate);
        View list = a.findViewById(R.id.rv_evaluate);
        waitFor(() -> texts(list).contains("Bob Li"));
        List<String> t = texts(list);
        assertEquals("4.0", t.get(0));         // (5 + 3) / 2
        assertTrue(t.toString(), t.contains("A bit salty.") && t.contains("Kung pao chicken"));
        // the older one, with the shop's reply
        assertTrue(texts(row((ViewGroup) list, "Alice Chen")).contains(a.getString(R.string.shop_replay) + "Thank you, see you again!"));
    }

    // ---------------------------------------------------------------- merchant info and report

    @Test
    public void merchantInfoPhotosAndBackToTheMenu() {
        ShopGoodListActivity a = shop("1", "0");
        tab(a, R.id.llay_business);
        // The merchant views are inflated with the tab, so the wait checks that they exist before
        // it reads them.
        waitFor(() -> a.findViewById(R.id.tv_merchant_address) != null
                && text(a, R.id.tv_merchant_address).equals("12 Shennan Road"));
        assertEquals("0755-80000001", text(a, R.id.tv_merchant_phone));
        ViewGroup photos = (ViewGroup) a.findViewById(R.id.llay_merchant_imgs);
        // There are three photos, and tapping the first opens the photo viewer with all three
        // pages.
        assertEquals(3, photos.getChildCount());
        tap(photos.getChildAt(0));
        ShopimgActivity pics = follow(ShopimgActivity.class);
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) pics.findViewById(R.id.viewPager)).getAdapter().getCount());
        // back on the menu tab, its page is built again
        tab(a, R.id.llay_dishes);
        // The wait ends once the categories show again on the rebuilt menu page.
        waitFor(() -> texts(a.findViewById(R.id.rv_left)).contains("Wok dishes"));
        // with one goods list, not one more for each build
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof test1.SortDetailFragment).count());
    }

    @Test
    public void reportTheShopFromTheMerchantTab() {
        ShopGoodListActivity a = shop("1", "0");
        tab(a, R.id.llay_business);
        waitFor(() -> a.findViewById(R.id.llay_merchant_report) != null
                && text(a, R.id.tv_merchant_address).length() > 0);
        tap(a, R.id.llay_merchant_report);
        ReportShop r = follow(ReportShop.class);
        ViewGroup types = (ViewGroup) r.findViewById(R.id.ll_report);
        // The report screen loads 4 report types.
        waitFor(() -> types.getChildCount() == 4);
        tap(row(types, "Rude service"));
        ((EditText) r.findViewById(R.id.et_report)).setText("Shouting.");
        ((EditText) r.findViewById(R.id.et_reporter_phone)).setText("13800000002");
        tap(r, R.id.tv_sure_commit);
        // Submitting the report finishes the screen.
        waitFor(() -> r.isFinishing());
        Map<String, Object> rep = server.store().table("shopreport").get(0);
        assertEquals("1", rep.get("shopid"));
        assertEquals("Rude service", rep.get("types"));
        assertEquals("Shouting.", rep.get("content"));
    }

    // ---------------------------------------------------------------- special column

    @Test
    public void specialColumnFromTheMenu() {
        ShopGoodListActivity a = shop("1", "0");
        // Index 2 of the left column is "Chef's picks", whose menu holds the special column row.
        tap(((ViewGroup) a.findViewById(R.id.rv_left)).getChildAt(2));
        tap(specialRow(menu(a)));
        SpecialActivity s = follow(SpecialActivity.class);
        RecyclerView grid = (RecyclerView) s.findViewById(R.id.reyle_special);
        waitFor(() -> texts(grid).contains("Chef's mapo tofu"));
        // The special page is titled with the category name.
        assertEquals("Chef's picks", text(s, R.id.tv_title));
        View tofu = row(grid, "Chef's mapo tofu");
        tap(tofu.findViewById(R.id.imv_add));
        tap(tofu.findViewById(R.id.imv_add));
        // Two at 18 each make 36.
        assertEquals("36", total(s));
        // from the cart panel: one fewer, the price stays a number
        tap(s, R.id.imv_cart);
        tap(row((ListView) s.findViewById(R.id.lv_cart), "Chef's mapo tofu").findViewById(R.id.imv_del));
        assertEquals("18", total(s));
        // After the panel's minus, both the total and the stored price are 18.
        assertEquals("18", DBUtil.queryShopData(s, "1").get(0).getPrice());
    }
}
