/*
 * Robolectric tests that drive the app's pickup-shop map, life-help list and pages, a home topic
 * page and the update check against the stub server, comparing what the screens show and which
 * intents they start with the server's store. Each test first calls started() or home(), since the
 * screens read the device place and theme colour that the start screen leaves, and the home screen
 * appears only after the start and slide screens. Pages loaded in a WebView are fetched again with
 * page(), and their bridge links are replayed with runLink(), which calls the registered
 * JavaScript interface by reflection. Started screens are read from the application's queue of
 * started intents, so each assertion takes the intent its own click queued.
 */
package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnerio.IxneRioShopsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import stubserver.Store;

/**
 * Pickup shops, life-help posts, a topic web page and the app-update check, and the home
 * topics that open the in-shop, life-help and pickup screens.
 */
public class InShopMoreTest extends AppTest {

    /**
     * Goes through the launch in the app's order: it waits until the start screen is finishing,
     * then follows the slide screen and, after it, the home screen.
     */
    private MainActivity home() {
        StartActivity start = open(StartActivity.class);
        waitFor(() -> start.isFinishing());
        follow(SlidFramentActicityd.class);     // the first start syncs areas and shop types
        return follow(MainActivity.class);
    }

    /** The state the start screen leaves: the theme colour and the device's place. */
    private void started() {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the colour is stored before
        // any screen opens.
        app.getSharedPreferences("colors", 0).edit().putString("color", "#ff6e6e").commit();
        ((MyApp) app).setLat("22.5405");
        ((MyApp) app).setLng("114.0590");
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose trimmed text equals the
     * given text, or null when none does; hidden views are searched too.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The tap goes to the nearest view, from the matching text up through its parents, that has a
     * click listener, so a label inside a row taps the row; the assertion names the text when
     * nothing shows it.
     */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first search returning the first view of the type, the root included, or null; it
     * reaches a RecyclerView wrapped inside another view.
     */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The row views of a recycler list from a position on, made and bound by its own adapter. */
    @SuppressWarnings("unchecked")
    private static List<View> items(RecyclerView rv, int from) {
        // Each position from 'from' to the end gets a fresh holder made for its view type and then
        // bound, so rows not laid out on screen are returned too; the views are new copies, not
        // the ones the list displays. For example, items(rv, 1) skips position 0.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = from; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    /**
     * The "\\A" delimiter matches only at the start of input, so next() returns the whole response
     * body as one token; the stream and scanner close when the block is left.
     */
    private String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Follows the page's link that calls the app's bridge method, with the link's arguments. */
    private static void runLink(String page, Object bridge, String method) throws Exception {
        // The lazy group takes everything between the first "waimai.method('" and the next "')",
        // and the arguments are split on "','". For "waimai.goshop('2','0','Noodle House','2')"
        // this gives four strings, so goshop(String, String, String, String) is looked up and
        // invoked on the calling thread. Arguments must not contain "','" or "')".
        Matcher m = Pattern.compile("waimai\\." + method + "\\('(.*?)'\\)").matcher(page);
        assertTrue("no " + method + " link in " + page, m.find());
        String[] args = m.group(1).split("','");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // getMethod finds only public methods, inherited ones included, and the parameter count
        // must equal the link's argument count.
        Method call = bridge.getClass().getMethod(method, types);
        call.setAccessible(true);
        call.invoke(bridge, (Object[]) args);
    }

    @Test
    public void homeTopicsOpenInStoreOffersLifeHelpAndPickup() {
        MainActivity main = home();
        // Each click queues one started intent and getNextStartedActivity takes them in order, so
        // each assertion checks the screen opened by the click just before it.
        topic(main, "In-store offers").performClick();
        assertEquals(IxneRioShopsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        topic(main, "Life help").performClick();
        assertEquals(LifelistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        topic(main, "Self pickup").performClick();
        assertEquals(ZiTiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tile of a topic in the home screen's topic strip (tiles are images, in the order of the topics' sort). */
    private View topic(MainActivity main, String name) {
        // The tile order is rebuilt from the store: topics are sorted by their numeric sort field,
        // so with sorts 1, 2 and 3 the topic with sort 2 is tile index 1.
        List<Map<String, Object>> topics = new ArrayList<>(server.store().table("topics"));
        topics.sort(java.util.Comparator.comparingDouble(t -> Store.num(t, "sort")));
        List<String> order = new ArrayList<>();
        for (Map<String, Object> t : topics) order.add(Store.str(t, "name"));
        RecyclerView feed = main.findViewById(R.id.pull_load_more_recycler);
        // Waits until the feed's adapter reports more than six items before its header is made or
        // read.
        waitFor(() -> feed.getAdapter().getItemCount() > 6);
        // the strip is the feed's topic header, as the feed's adapter gives it
        View special = main.findViewById(R.id.rclv_special) != null ? main.findViewById(R.id.rclv_special)
                : feed.getAdapter().createViewHolder(feed, data.MainRecyclerViewAdapter.TYPE_SPECIAL).itemView;
        // findViewById also matches the view itself, so this yields the strip whether special is
        // the strip found in the screen or the header made by the adapter.
        RecyclerView strip = special.findViewById(R.id.rclv_special);
        // Waits for one tile per stored topic, so the index taken from the store's order points at
        // the matching tile.
        waitFor(() -> strip.getAdapter().getItemCount() == order.size());
        return items(strip, order.indexOf(name)).get(0);
    }

    @Test
    public void pickupShopsOfTheCityAreListedNearestFirstAndOneOpensForPickup() {
        started();
        ZiTiActivity zt = open(ZiTiActivity.class);
        TextView title = zt.findViewById(R.id.titlename);
        waitFor(() -> title.getText().length() > 0);
        // The title joins the near_all text, the number of pickup shops and the near_shop_count
        // text; the store's city has seven pickup shops, and the header row at position 0 shows
        // the same 7.
        assertEquals(zt.getString(R.string.near_all) + "7" + zt.getString(R.string.near_shop_count), title.getText().toString());
        RecyclerView rv = first(zt.findViewById(R.id.rclv_shop), RecyclerView.class);
        assertEquals("7", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_shop_count)).getText().toString());
        List<View> rows = items(rv, 1);     // past the header
        List<String> names = new ArrayList<>();
        for (View r : rows) names.add(((TextView) r.findViewById(R.id.tv_shop_name)).getText().toString());
        // Rows come nearest first, so the three closest shops lead the list in this order.
        assertEquals(Arrays.asList("Golden Wok Kitchen", "Fresh Mart", "Noodle House"), names.subList(0, 3));
        assertFalse(names.contains("Berry Tea Bar"));     // no pickup there
        assertFalse(names.contains("Canton Roast"));      // another city

        // each listed shop is a marker on the map; a marker's tap opens its info window: name, address and distance
        ViewGroup map = (ViewGroup) zt.getFragmentManager().findFragmentById(R.id.zitimap).getView();
        // Markers are found by their texts in the map's view tree; waiting for every listed name
        // ensures each row has its marker before one is tapped.
        waitFor(() -> texts(map).containsAll(names));
        // No info window exists until a marker is tapped.
        assertNull(map.findViewById(R.id.tv_shopname));
        // Whatever shop the window shows is matched back to its list row by name, so the test does
        // not rely on which marker is the map's last child.
        map.getChildAt(map.getChildCount() - 1).performClick();
        String shown = ((TextView) map.findViewById(R.id.tv_shopname)).getText().toString();
        assertTrue(shown + " is no listed shop", names.contains(shown));
        View row = rows.get(names.indexOf(shown));
        assertEquals(server.store().find("shops", "shopname", shown).get("address"), ((TextView) map.findViewById(R.id.tv_shopaddr)).getText().toString());
        // The window's distance is the junin text followed by the same distance text the row
        // shows.
        assertEquals(zt.getString(R.string.junin) + ((TextView) row.findViewById(R.id.tv_distance)).getText(), ((TextView) map.findViewById(R.id.tv_shopdis)).getText().toString());

        rows.get(0).performClick();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopGoodListActivity.class.getName(), shop.getComponent().getClassName());
        // The extras are joined with spaces, so a mismatch shows shopId, isFromZiTi and type
        // together.
        assertEquals("1 0 single", shop.getStringExtra("shopId") + " " + shop.getStringExtra("isFromZiTi") + " " + shop.getStringExtra("type"));
    }

    @Test
    public void lifeHelpPostsOfTheCityOpenAsPagesThatCallAndOpenTheShop() throws Exception {
        started();
        LifelistActivity list = open(LifelistActivity.class);
        ListView lv = list.findViewById(R.id.listView1);
        waitFor(() -> lv.getAdapter().getCount() > 2);
        List<String> titles = new ArrayList<>();
        // Positions 1 to count-2 are read, so the first and last adapter positions are left out;
        // five positions give these three titles.
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            titles.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvtg_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Home cleaning", "Lunch sets at Golden Wok Kitchen", "Laundry pickup"), titles);

        // Position 2 is the "Lunch sets" post, whose page address carries id=2.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        LifehelpActivity post = follow(LifehelpActivity.class);
        WebView web = post.findViewById(R.id.webView1);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is checked, so the version value is left open.
        assertTrue(url, url.startsWith(server.url() + "/index.php?ctrl=app&action=getoneLifehelp&id=2&version="));
        // The WebView in a Robolectric test does not run the page, so the page is fetched from the
        // stub server, and its links are replayed through the bridge registered as "waimai".
        String html = page(url);
        assertTrue(html, html.contains("Set lunches with soup and rice"));
        Object bridge = shadowOf(web).getJavascriptInterface("waimai");
        runLink(html, bridge, "goshop");
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDishesActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1 Golden Wok Kitchen", shop.getStringExtra("shopid") + " " + shop.getStringExtra("shopname"));
        runLink(html, bridge, "call");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0755-80000001", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void aLoggedInUsersLifeHelpListKeepsThePasswordOutOfTheAddress() {
        started();
        // While the list loads for logged-in user 1, the requested addresses must carry uid=1 and
        // no pwd= parameter.
        loggedIn("1", "123456");
        String addresses = addressesRequestedBy(() -> {
            ListView lv = open(LifelistActivity.class).findViewById(R.id.listView1);
            waitFor(() -> lv.getAdapter().getCount() > 2);
        });
        assertTrue(addresses, addresses.contains("action=getLifehelpList&uid=1&page=1"));
        assertFalse(addresses, addresses.contains("pwd="));
    }

    @Test
    public void aLifeHelpPageGivesTheLocationToItsOwnSiteAlone() {
        started();
        WebView web = open(LifehelpActivity.class, new Intent().putExtra("id", "2")).findViewById(R.id.webView1);
        List<String> granted = new ArrayList<>();
        for (String origin : Arrays.asList(server.url() + "/", "http://elsewhere.example/")) {
            // Each origin is offered in turn, and only those the callback is told to allow are
            // recorded; the server's own origin should be the only one.
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> {
                if (allow) granted.add(o);
            });
        }
        assertEquals(Arrays.asList(server.url() + "/"), granted);
    }

    /** The page's script calls the bridge on a thread of its own: a new page loads, and the order-detail link leaves. */
    @Test
    public void aLifeHelpPagesScriptLoadsAPageAndLeaves() throws Exception {
        started();
        LifehelpActivity post = open(LifehelpActivity.class, new Intent().putExtra("id", "2"));
        WebView web = post.findViewById(R.id.webView1);
        Object bridge = shadowOf(web).getJavascriptInterface("waimai");
        String next = server.url() + "/index.php?ctrl=app&action=getoneLifehelp&id=3";
        // Makes a start of a screen that nothing resolves throw, so the order-detail link cannot
        // pass without a real target.
        shadowOf(app).checkActivities(true);
        List<Throwable> failed = new ArrayList<>();
        // The bridge is called off the main thread, as a page script calls it.
        Thread script = new Thread(() -> {
            try {
                runLink("waimai.loadurl('" + next + "')", bridge, "loadurl");
                runLink("waimai.alert('Saved')", bridge, "alert");
                runLink("waimai.goCtrl('orderdet','1')", bridge, "goCtrl");
            } catch (Exception e) {
                // A reflective call wraps the bridge's own exception in InvocationTargetException,
                // so its cause is recorded.
                failed.add(e.getCause() == null ? e : e.getCause());
            }
        });
        script.start();
        // join makes the thread's additions to failed visible here, and idleMain then runs the
        // work the bridge posted to the main looper before the checks.
        script.join();
        idleMain();
        // Comparing with "[]" puts any captured failure into the assertion message.
        assertEquals("[]", failed.toString());
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(post.isFinishing());
    }

    @Test
    public void theWeeklyTopicOpensItsPageWithThePlaceAndThePageOpensShops() throws Exception {
        MainActivity main = home();
        topic(main, "Weekly picks").performClick();
        ZtLinkActivity zt = follow(ZtLinkActivity.class);
        assertEquals("Weekly picks", ((TextView) zt.findViewById(R.id.titlename)).getText().toString());
        WebView web = zt.findViewById(R.id.webView1);
        String url = shadowOf(web).getLastLoadedUrl();
        // The address carries the app version, the device place from MyApp and lang=en, in this
        // order, and must match exactly.
        assertEquals(server.url() + "/index.php?ctrl=app&action=single&code=weekly&version=" + ((MyApp) app).getVersion()
                + "&lat=" + ((MyApp) app).getLat() + "&lng=" + ((MyApp) app).getLng() + "&lang=en", url);
        assertTrue(page(url).contains("This week: milk tea"));
        // The link's arguments map to the extras out of order: '2' becomes shopid, '0' shoptype,
        // 'Noodle House' shopname and the last '2' xiuxi.
        runLink("waimai.goshop('2','0','Noodle House','2')", shadowOf(web).getJavascriptInterface("waimai"), "goshop");
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDishesActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2 Noodle House 0 2", shop.getStringExtra("shopid") + " " + shop.getStringExtra("shopname") + " "
                + shop.getStringExtra("shoptype") + " " + shop.getStringExtra("xiuxi"));
    }

    @Test
    public void theHomeScreenChecksForANewerVersionOnceStorageIsGranted() {
        MainActivity main = home();
        // The home screen asks for storage with request code 10.
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] storage = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Robolectric sends the permission request as a started intent with the
        // REQUEST_PERMISSIONS action; taking it off the queue leaves the download intent next.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        // Clears earlier dialogs, so the wait sees only the dialog that the grant brings.
        ShadowAlertDialog.reset();
        // Answering with a grant starts the version check; the store holds a newer version, so the
        // newversion dialog appears.
        main.onRequestPermissionsResult(10, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.newversion), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = shadowOf(app).getNextStartedActivity();
        // The positive button opens the apk under the server's upload path with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " " + server.url() + "/upload/app/yonghu.apk", download.getAction() + " " + download.getData());

        // the installed version is the newest: nothing is offered
        server.store().obj("appversion").put("versioncode", String.valueOf(MainActivity.localVersion));
        ShadowAlertDialog.reset();
        // With the store's versioncode equal to MainActivity.localVersion, the same grant shows no
        // dialog.
        main.onRequestPermissionsResult(10, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
