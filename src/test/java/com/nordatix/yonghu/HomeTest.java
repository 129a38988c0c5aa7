/*
 * Drives the home screen from the app's start against the stub server: each test calls startApp,
 * which waits for the feed, then taps views and checks either the texts the window shows or the
 * next screen the app started. The check on the next screen goes through next, which fails unless
 * a screen was started and it is of the named class. Popups are read as the latest popup window,
 * so every popup check first waits until one is showing. Server-side effects, such as coupons
 * marked noticed, are read back from the stub server's store, and logged-in tests call loggedIn
 * before startApp.
 */
package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbetec.orderinformation.OrderListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import Plugclass.HttpConn;
import myapp.MyApp;
import stubserver.Store;

/**
 * The home feed, its sort and filters, the coupon popup, banners, topic tiles, notices and the
 * table QR link, each followed from the app's start against the stub server. A tall screen lays out the
 * whole feed at once.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class HomeTest extends HomeSteps {

    @Test
    public void theFeedOpensAShopAHotWordAndTheTabs() {
        MainActivity main = startApp();
        // One snapshot of the whole window's texts, taken after the feed has arrived; the checks
        // below reuse it.
        List<String> shown = texts(root(main));
        // the categories, topics' notice and hot words of the area, and the shops delivering here
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Fast food", "All", "Milk tea",
                "New shops near you in Shenzhen", "Golden Wok Kitchen")));
        // The message marks Seaside Coffee as a shop out of delivery range, so the feed must not
        // list it.
        assertFalse("out of range", shown.contains("Seaside Coffee"));

        // row climbs from the name's text view to the RecyclerView child, so the click lands on
        // the whole shop row, as a user's tap would.
        row(text(root(main), "Noodle House")).performClick();
        Intent shop = next(ShopGoodListActivity.class);
        // Noodle House is expected to carry id 2, passed on to the shop screen as a string extra.
        assertEquals("2", shop.getStringExtra("shopId"));

        ((View) text(root(main), "Burger").getParent()).performClick();
        // The click goes to the hot word's parent view, and search must receive the word as its
        // searchtab extra.
        assertEquals("Burger", next(SearchActivity.class).getStringExtra("searchtab"));

        // The bottom tabs: layout2 opens orders, layout4 the user centre and layout5 the market
        // with flag bottom, while layout3 must stay hidden.
        main.findViewById(R.id.layout2).performClick();
        next(OrderListActivity.class);
        main.findViewById(R.id.layout4).performClick();
        next(UserCenterActivity2.class);
        main.findViewById(R.id.layout5).performClick();
        Intent market = next(WaimaiTopAdvActivity3.class);
        assertEquals("bottom", market.getStringExtra("flag"));
        assertEquals(View.GONE, main.findViewById(R.id.layout3).getVisibility());
    }

    /** A shop with more than two offers shows two; a tap on its offer count shows them all, the next one two again. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp") // a tall screen, so the home list lays out all its shops
    public void aShopsOfferCountOpensAndClosesItsOffers() {
        MainActivity main = startApp();
        View shop = row(text(root(main), "Green Bowl"));
        ViewGroup offers = shop.findViewById(R.id.llay_activity_content);
        // Green Bowl has five offers: two are laid out at first, all five after one tap on the
        // count, and two again after a second tap.
        assertEquals(2, offers.getChildCount());
        shop.findViewById(R.id.llay_activity_count).performClick();
        assertEquals(5, offers.getChildCount());
        shop.findViewById(R.id.llay_activity_count).performClick();
        assertEquals(2, offers.getChildCount());
    }

    /** The home screen made again, as when the phone turns, goes on loading its images. */
    @Test
    public void aRecreatedHomeScreenLoadsItsImages() {
        startApp();
        // The last opened screen is the home screen; recreating it, as a rotation does, must leave
        // Glide's requests for this app unpaused.
        screens.get(screens.size() - 1).recreate();
        assertFalse(com.bumptech.glide.Glide.with(app).isPaused());
    }

    @Test
    public void sortOrdersAndFiltersReloadTheList() {
        MainActivity main = startApp();
        // Unsorted, the all-day shops appear in ALL_DAY's order; only these four are compared
        // because the places of the others depend on the clock.
        assertEquals(ALL_DAY, allDayOrder(root(main)));

        // "Top sales": the server orders by monthly sales
        main.findViewById(R.id.xiaoliangtop).performClick();
        // Waiting until Burger Station leads tells that the reloaded list has replaced the old one
        // before the full order is checked.
        waitFor(() -> allDayOrder(root(main)).indexOf("Burger Station") == 0);
        assertEquals(Arrays.asList("Burger Station", "Golden Wok Kitchen", "Noodle House", "Green Bowl"), allDayOrder(root(main)));

        // the sort menu: "Best rated"
        main.findViewById(R.id.multiple).performClick();
        // popup() returns the latest popup window, so the wait needs one that exists and is
        // showing.
        waitFor(() -> popup() != null && popup().isShowing());
        ViewGroup choices = popup().getContentView().findViewById(R.id.selectview);
        // Child 1 of the menu's selectview is the Best rated choice.
        choices.getChildAt(1).performClick();
        waitFor(() -> allDayOrder(root(main)).get(1).equals("Green Bowl"));
        assertEquals(Arrays.asList("Golden Wok Kitchen", "Green Bowl", "Noodle House", "Burger Station"), allDayOrder(root(main)));

        // the filter menu: platform delivery only
        main.findViewById(R.id.ll_shaixuan).performClick();
        // popup() may still be the sort menu here, so the wait also requires the filter's tvsure
        // button in its content.
        waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.tvsure) != null);
        View filter = popup().getContentView();
        // llnetps picks platform delivery, and tvsure applies the filter and reloads the list.
        filter.findViewById(R.id.llnetps).performClick();
        filter.findViewById(R.id.tvsure).performClick();
        // Golden Wok Kitchen vanishing marks the filtered reload; Noodle House and Green Bowl must
        // stay and Burger Station must go.
        waitFor(() -> !texts(root(main)).contains("Golden Wok Kitchen"));
        List<String> shown = texts(root(main));
        assertTrue(shown.toString(), shown.contains("Noodle House") && shown.contains("Green Bowl"));
        assertFalse(shown.contains("Burger Station"));
    }

    @Test
    public void theCouponPopupClosesOnlyOnceTheServerHasIt() {
        loggedIn("1", "123456");
        MainActivity main = startApp();
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow coupons = popup();
        List<String> shown = texts(coupons.getContentView());
        assertTrue(shown.toString(), shown.contains("New user coupon") && shown.contains("Weekend coupon"));
        // Spring coupon is already used, so the popup must leave it out.
        assertFalse("a used coupon", shown.contains("Spring coupon"));

        coupons.getContentView().findViewById(R.id.imv_close).performClick();
        // The popup hides only once the close has reached the server, so the test waits for it to
        // hide.
        waitFor(() -> !coupons.isShowing());
        // Every coupon row of user 1 in the stub store must then be marked noticed as 1.
        for (Map<String, Object> j : server.store().where("juan", "uid", "1")) {
            assertEquals("1", Store.str(j, "noticed"));
        }
    }

    @Test
    public void theAdvertOpensItsPageInTheWebView() throws Exception {
        MainActivity main = startApp();
        // The banner's first child holds the pages, and its first page is the advert tapped.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.advert_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent web = next(WebviewActivity.class);
        String url = web.getStringExtra("url");
        // The advert url is the stub server's address with the single page code help.
        assertEquals(server.url() + "/index.php?ctrl=app&action=single&code=help", url);
        WebviewActivity page = open(WebviewActivity.class, web);
        // startsWith lets the url the web view loaded carry more after the advert's url.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(url));
        // Fetching the url directly shows that the stub serves the help page itself.
        assertTrue(HttpConn.getStr(url, (MyApp) app).contains("<h3>Help</h3>"));
    }

    @Test
    public void eachTopicTileReachesItsScreen() {
        loggedIn("1", "123456");
        MainActivity main = startApp();
        // The wait lets the logged-in start finish, coupon popup included, before the tiles are
        // tapped.
        waitFor(() -> popup() != null && popup().isShowing());
        RecyclerView tiles = main.findViewById(R.id.rclv_special);
        List<String> reached = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            tiles.getChildAt(i).performClick();
            // getNextStartedActivity takes each started intent off the queue, so each tap is read
            // on its own.
            Intent o = shadowOf(app).getNextStartedActivity();
            // Names are shortened by the app's package; a screen from another package keeps its
            // full name.
            String screen = o.getComponent().getClassName().replace("com.nordatix.yonghu.", "");
            // Market and WaimaiActivity2 screens also record their sendid, as in
            // MarketActivity:11.
            reached.add(screen.endsWith("MarketActivity") || screen.endsWith("WaimaiActivity2")
                    ? screen + ":" + o.getStringExtra("sendid") : screen);
            if (screen.equals("ZtLinkActivity")) {
                assertEquals(server.url() + "/index.php?ctrl=app&action=single&code=weekly", o.getStringExtra("zdylink"));
            }
        }
        // The ten tiles in their shown order, each with the screen it reaches.
        assertEquals(Arrays.asList("MarketActivity:11", "WaimaiTopAdvActivity3", "RunActivity3", "ZtLinkActivity",
                "WaimaiActivity2:0", "ZiTiActivity", "ShopinActivity", "ShareActivity", "com.ixnerio.IxneRioShopsActivity",
                "LifelistActivity"), reached);

        // the category promo image links to its topic page
        main.findViewById(R.id.imv_classification_web).performClick();
        // The category promo image opens the same weekly topic page as the ZtLinkActivity tile.
        Intent page = next(ZtLinkActivity.class);
        assertEquals(server.url() + "/index.php?ctrl=app&action=single&code=weekly", page.getStringExtra("zdylink"));
    }

    @Test
    public void loginGatedTilesAskALoggedOutUserToLogIn() {
        MainActivity main = startApp();
        RecyclerView tiles = main.findViewById(R.id.rclv_special);
        // Tile 2 reaches RunActivity3 for a logged-in user; logged out, it must open the login
        // screen instead.
        tiles.getChildAt(2).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void theNoticeBarListsTheAreasNoticesAndOpensOne() {
        loggedIn("1", "123456");
        MainActivity main = startApp();
        main.findViewById(R.id.llay_notice).performClick();
        NoticlistActivity list = follow(NoticlistActivity.class);
        waitFor(() -> texts(root(list)).contains("New shops near you in Shenzhen"));
        List<String> shown = texts(root(list));
        // The Shenzhen notice must be listed before the free delivery one.
        assertTrue(shown.indexOf("New shops near you in Shenzhen") < shown.indexOf("Free delivery week: many shops deliver free over 30"));

        android.widget.ListView rows = list.findViewById(R.id.listView1);
        // Item position 1 is expected to open the Shenzhen notice.
        rows.performItemClick(null, 1, 0);
        NoticdetActivity detail = follow(NoticdetActivity.class);
        assertEquals("New shops near you in Shenzhen", ((TextView) detail.findViewById(R.id.title_new)).getText().toString());
        assertEquals("2025-02-01 10:00:00", ((TextView) detail.findViewById(R.id.title_time)).getText().toString());
    }

    @Test
    public void noticesNeedALogin() {
        MainActivity main = startApp();
        main.findViewById(R.id.llay_notice).performClick();
        follow(NoticlistActivity.class);
        // Logged out, the notice list goes on to start a screen, which must be the login screen.
        waitFor(() -> screenStarted());
        next(LoginActivity.class);
    }

    @Test
    public void theTableLinkOpensTheShopInTableMode() {
        MainActivity main = startApp();
        // A qrcodeopen link naming shop 2 and table A7, delivered to the running home screen as a
        // new intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qrcodeopen://qrcodev1?shopId=2&tableId=A7"));
        link.setClass(app, MainActivity.class);
        main.onNewIntent(link);
        // The link first opens the QR order screen before the shop.
        QrcodeOrderActivity splash = follow(QrcodeOrderActivity.class);
        // Three seconds of main looper time let the screen's delayed step run, which opens the
        // shop and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent shop = next(ShopGoodListActivity.class);
        assertEquals("2", shop.getStringExtra("shopId"));
        assertEquals("A7", shop.getStringExtra("tableID"));
        // qrcodeflag 1 opens the shop in table mode, with the table passed as tableID.
        assertEquals("1", shop.getStringExtra("qrcodeflag"));
        assertTrue(splash.isFinishing());
    }
}
