/*
 * Drives the shop-browsing screens under Robolectric. Each test starts the app, taps its way into
 * a market, category or takeaway list and waits until the expected shop names appear among the
 * screen's texts. It then changes a filter, sort or area and checks which shops remain and in what
 * order. Several tests end by tapping a shop row and checking the shop id the next screen
 * receives. The market-list test first reads the app's own SQLite tables, because that list
 * filters by the shop types the start-up sync writes there.
 */
package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dbclass.DBOpenHelper;

/**
 * The market tab, a category's shops, all categories, the market list and the takeaway list,
 * each reached from the home screen against the stub server.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class BrowseTest extends HomeSteps {

    @Test
    public void theMarketTabListsTheShopsOfACategory() {
        MainActivity main = startApp();
        main.findViewById(R.id.layout5).performClick();
        WaimaiTopAdvActivity3 market = follow(WaimaiTopAdvActivity3.class);
        // The list fills from a request, so the check polls until all three names are among the
        // texts instead of asserting at once.
        waitFor(() -> texts(root(market)).containsAll(Arrays.asList("Fresh Mart", "Fruit Corner", "Pharmacy")));
        // a shop's promotions are listed under it
        assertTrue(texts(root(market)).contains("Free delivery over 60"));

        AdapterView<?> categories = market.findViewById(R.id.horlistview);
        // Position 2 of the horizontal category strip. Afterwards Fresh Mart must be gone while
        // Fruit Corner stays, so the list was filtered again rather than added to.
        categories.performItemClick(null, 2, 2);
        waitFor(() -> !texts(root(market)).contains("Fresh Mart"));
        assertTrue(texts(root(market)).contains("Fruit Corner"));

        ListView shops = market.findViewById(R.id.listView1);
        // Position 1 of the shop list must hand shop id 12 to the shop screen.
        shops.performItemClick(null, 1, 0);
        assertEquals("12", next(ShopGoodListActivity.class).getStringExtra("shopId"));
    }

    @Test
    public void aCategoryIconListsItsShopsSortedAndBySubCategory() {
        MainActivity main = startApp();
        ((View) text(root(main), "Fast food").getParent()).performClick();
        ChannelClassfiActivity channel = follow(ChannelClassfiActivity.class);
        waitFor(() -> texts(root(channel)).containsAll(Arrays.asList("Golden Wok Kitchen", "Burger Station", "Burgers")));
        // The order before any sort is checked here, so the swap below can only come from the sort
        // control.
        assertEquals(Arrays.asList("Golden Wok Kitchen", "Burger Station"), allDayOrder(root(channel)));

        channel.findViewById(R.id.layout_xiaoliang).performClick();
        // The sorted list arrives later, so the wait keys on Burger Station reaching position 0.
        waitFor(() -> allDayOrder(root(channel)).indexOf("Burger Station") == 0);
        assertEquals(Arrays.asList("Burger Station", "Golden Wok Kitchen"), allDayOrder(root(channel)));

        ((View) text(root(channel), "Burgers").getParent()).performClick();
        waitFor(() -> !texts(root(channel)).contains("Golden Wok Kitchen"));
        assertTrue(texts(root(channel)).contains("Burger Station"));
    }

    @Test
    public void allCategoriesLeadToASubCategorysShops() {
        MainActivity main = startApp();
        ((View) text(root(main), "All").getParent()).performClick();
        AllSortActivity all = follow(AllSortActivity.class);
        waitFor(() -> texts(root(all)).contains("Milk tea"));
        row(text(root(all), "Milk tea")).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow below can still open the
        // same screen after its extras are read.
        Intent opened = shadowOf(app).peekNextStartedActivity();
        assertEquals("9", opened.getStringExtra("channelid"));
        assertEquals("3", opened.getStringExtra("channelparentid"));
        ChannelClassfiActivity channel = follow(ChannelClassfiActivity.class);
        waitFor(() -> texts(root(channel)).contains("Berry Tea Bar"));
        assertFalse(texts(root(channel)).contains("Golden Wok Kitchen"));
    }

    /** Counts rows of the app's local area / shop-type tables. */
    long rows(String sql) {
        // Opens the app's own database through its helper, so the counts see whatever the sync has
        // written. It expects a one-value query such as count(*): moveToFirst lands on the single
        // row and column 0 is read as a long. The cursor is closed by try-with-resources.
        SQLiteDatabase db = new DBOpenHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** Lets the start's background sync of the area and shop-type tables run (it waits 4.5 s, then 1.5 s a step). */
    void syncTables() {
        // Gives up after 15 s of wall time. The caller's assertions then report whatever is still
        // missing.
        long end = System.currentTimeMillis() + 15000;
        // Stops as soon as three cattype 1 rows exist, the count the test asserts next.
        while (rows("select count(*) from shoptype where cattype = 1") < 3 && System.currentTimeMillis() < end) {
            // Each round moves the main looper's clock on by 500 ms so the delayed sync steps
            // fire. It then sleeps 30 ms of real time so work off the main thread can reach the
            // database.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and does not restore the interrupt flag.
                return;
            }
        }
    }

    @Test
    public void theMarketListFiltersByTheSyncedShopTypes() {
        MainActivity main = startApp();
        syncTables();
        // the server's top market and takeaway types and all its areas
        assertEquals(3, rows("select count(*) from shoptype where cattype = 1"));
        assertEquals(6, rows("select count(*) from shoptype where cattype = 0"));
        // The area count must equal the size of the server store's areas table, so every area was
        // copied.
        assertEquals(server.store().table("areas").size(), rows("select count(*) from area"));

        ((RecyclerView) main.findViewById(R.id.rclv_special)).getChildAt(0).performClick();
        // Child 0 of the special-entry strip opens the market list. At first it shows Fresh Mart
        // but not Fruit Corner.
        MarketActivity market = follow(MarketActivity.class);
        waitFor(() -> texts(root(market)).contains("Fresh Mart"));
        assertFalse(texts(root(market)).contains("Fruit Corner"));

        market.findViewById(R.id.shoptype).performClick();
        ListView types = popup().getContentView().findViewById(R.id.listview_time);
        List<String> names = new ArrayList<>();
        // Each row view is built from the adapter to read its label, so the check covers every
        // entry even if not all rows are laid out.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            names.add(((android.widget.TextView) types.getAdapter().getView(i, null, types).findViewById(R.id.textView1)).getText().toString());
        }
        assertEquals(Arrays.asList(app.getString(R.string.all_sort), "Supermarket", "Fruit", "Pharmacy"), names);
        // Index 2 in names is Fruit (0 is the all-types entry, 1 Supermarket), so only Fruit
        // Corner should remain.
        types.performItemClick(null, 2, 2);
        waitFor(() -> texts(root(market)).contains("Fruit Corner"));
        assertFalse(texts(root(market)).contains("Fresh Mart"));
    }

    @Test
    public void theTakeawayListSortsByDistance() throws InterruptedException {
        MainActivity main = startApp();
        ((RecyclerView) main.findViewById(R.id.rclv_special)).getChildAt(4).performClick();
        WaimaiActivity2 list = follow(WaimaiActivity2.class);
        waitFor(() -> texts(root(list)).contains("Burger Station"));
        // Before any sort, the shown order must equal ALL_DAY from the parent steps.
        assertEquals(ALL_DAY, allDayOrder(root(list)));

        list.findViewById(R.id.orderby).performClick();
        ((android.view.ViewGroup) popup().getContentView().findViewById(R.id.selectview)).getChildAt(1).performClick();
        // Child 1 of the sort popup reorders the list. The wait keys on Burger Station moving to
        // position 2.
        waitFor(() -> allDayOrder(root(list)).get(2).equals("Burger Station"));
        assertEquals(Arrays.asList("Golden Wok Kitchen", "Noodle House", "Burger Station", "Green Bowl"), allDayOrder(root(list)));

        // another area: the list reloads with the shops delivering there
        list.findViewById(R.id.mapbtn).performClick();
        ChangecityActivity areas = follow(ChangecityActivity.class);
        ListView names = areas.findViewById(R.id.lv_city);
        waitFor(() -> names.getAdapter().getCount() > 0);
        int guangzhou = 0;
        // Scans the city adapter for the Guangzhou entry by equals on each item. If the entry were
        // absent, getItem would run past the end and throw.
        while (!"Guangzhou".equals(names.getAdapter().getItem(guangzhou))) {
            guangzhou++;
        }
        names.performItemClick(null, guangzhou, guangzhou);
        // Picking a city finishes the picker at once, and the takeaway list reloads for that area.
        assertTrue(areas.isFinishing());
        waitFor(() -> texts(root(list)).contains("Canton Roast"));
        assertFalse(texts(root(list)).contains("Golden Wok Kitchen"));
        assertEquals("Guangzhou", ((android.widget.TextView) list.findViewById(R.id.mapnametext)).getText().toString());

        // a row opens its shop
        Thread.sleep(1000); // Util.isFastDoubleClick ignores a tap within a second of the last one
        ((ListView) list.findViewById(R.id.listView1)).performItemClick(null, 1, 0);
        // Row 1 of the reloaded Guangzhou list must open shop 10.
        assertEquals("10", next(ShopGoodListActivity.class).getStringExtra("shopId"));
    }
}
