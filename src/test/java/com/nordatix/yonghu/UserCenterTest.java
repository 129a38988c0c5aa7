/*
 * Runs the user center and the screens reached from it as a user would, against the stub server,
 * then checks the stub store's rows, the "userInfo" preferences, toasts, dialogs and started
 * intents. Most tests start from center(), tap one of its rows and follow the activity that tap
 * started. The view helpers search the whole view tree by id or by shown text, because list rows
 * reuse the same ids. Store rows are changed before the request that should see them. afterASecond
 * spaces out taps on buttons that have a double-tap guard.
 */
package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenxiao.FenXiaoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import myapp.AppConstants;
import myapp.MyApp;

/**
 * The user center and the screens it opens, run as a user does it against the stub server,
 * and the rules they rest on (refused cards, too few points, log-in-gated items).
 */
public class UserCenterTest extends AppTest {

    /** Logs the seeded user in and opens the user center once its summary has come from the server. */
    private UserCenterActivity2 center() {
        // The log-in comes before the screen opens: a logged-out center sends its rows to the
        // login screen instead (see loginGatedItemsOpenTheLoginScreenWhenLoggedOut).
        loggedIn("1", "123456");
        UserCenterActivity2 c = open(UserCenterActivity2.class);
        // The name only appears in the header once the server's summary has arrived, so callers
        // can read counts and preferences straight after this returns.
        waitFor(() -> texts(c.findViewById(R.id.top)).contains("Alice Chen"));
        return c;
    }

    /**
     * Throws NullPointerException if the current layout has no view with that id, which fails the
     * test at the missing view.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * setText runs the field's text watchers, so screens that react to typing, such as the balance
     * total, update with no further step.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The views with the id under root, in layout order (rows of a list). */
    private static List<View> all(View root, int id) {
        // The search is depth-first, with a view placed before its children and children taken in
        // index order, so get(0) is the first matching row on screen. For example, two evaluation
        // rows that each hold tv_content give two entries, with the top row first.
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The view under root that shows the text. */
    private static View withText(View root, String text) {
        // Only an exact, untrimmed match counts. The first match in depth-first order wins, and
        // null means no view shows the text.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Buttons guarded by Util.isFastDoubleClick ignore a tap within a second of the previous one. */
    private static void afterASecond() {
        // This waits on the real clock rather than idling the main looper, and it comes before
        // each guarded tap in the evaluation, top-up and application tests.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting the tap go through after a shorter
            // wait.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null when no row matches. Changes to the returned map show up in later server
     * answers, which summaryShowsTheServersAccount relies on.
     */
    private Map<String, Object> row(String table, String col, String value) {
        return server.store().find(table, col, value);
    }

    private String pref(String key) {
        // A missing key reads as "", so the assertions compare against strings only.
        return app.getSharedPreferences("userInfo", 0).getString(key, "");
    }

    @Test
    public void summaryShowsTheServersAccount() {
        // The score is set before center() so that the summary answer carries 333; pref("score")
        // then shows the app copied the server's value into its preferences.
        row("users", "uid", "1").put("score", "333");
        UserCenterActivity2 c = center();
        assertEquals("2", text(c, R.id.tv_coupon));
        assertEquals("333", pref("score"));
        assertEquals("88.50", pref("cost"));
    }

    @Test
    public void switchingToChineseRestartsTheAppInChinese() {
        // Switching language changes the JVM default locale, so it is restored in finally to keep
        // the English strings for later tests.
        Locale before = Locale.getDefault();
        try {
            UserCenterActivity2 c = center();
            assertEquals("My coupons", text(c, R.id.tv_coupon_title));
            tap(c, R.id.ll_changeLang);
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            pop.getContentView().findViewById(R.id.tv_chinese).performClick();
            // The choice is stored in the I18N preferences, then the center finishes and home
            // opens.
            assertEquals("zh", app.getSharedPreferences(AppConstants.I18N, 0).getString(AppConstants.LOCALE_LANGUAGE, ""));
            assertTrue(c.isFinishing());
            MainActivity home = follow(MainActivity.class);
            // Reopening the center from home's layout4 tab shows that screens created after the
            // switch use the Chinese strings.
            tap(home, R.id.layout4);
            UserCenterActivity2 again = follow(UserCenterActivity2.class);
            assertEquals("我的优惠券", text(again, R.id.tv_coupon_title));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void callServiceDialsTheSitePhone() {
        UserCenterActivity2 c = center();
        tap(c, R.id.ll_call_service);
        // ACTION_DIAL opens the dialer with the site phone number and does not place the call.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());
    }

    @Test
    public void favouriteShopsListAndOpenTheShop() {
        tap(center(), R.id.ll_collect);
        MyCollectActivity list = follow(MyCollectActivity.class);
        View lv = list.findViewById(R.id.lv_colloction);
        waitFor(() -> texts(lv).contains("Berry Tea Bar"));
        assertTrue(texts(lv).contains("Golden Wok Kitchen"));
        ((ViewGroup) lv).getChildAt(1).performClick();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopGoodListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("3", shop.getStringExtra("shopId"));
    }

    @Test
    public void evaluationsListShowImagesAndDelete() {
        tap(center(), R.id.ll_pingjia);
        MyEvaluateActivity ev = follow(MyEvaluateActivity.class);
        View list = ev.findViewById(R.id.rclv_evaluate);
        waitFor(() -> texts(list).contains("Hot and tasty, fast delivery."));
        // Through all()'s layout order, index 0 is the top evaluation.
        assertEquals("Good noodles, a little salty.", ((TextView) all(list, R.id.tv_content).get(0)).getText().toString());

        // This is the image grid of the second evaluation. Tapping its position 1 passes both of
        // that evaluation's images to the viewer.
        AdapterView<?> imgs = (AdapterView<?>) all(list, R.id.gridview_img).get(1);
        imgs.performItemClick(null, 1, 1);
        ImageActivity image = follow(ImageActivity.class);
        assertEquals(2, image.getIntent().getStringArrayListExtra("imgs").size());

        all(list, R.id.ll_delete).get(0).performClick();
        // The dialog's OK button follows the delete tap inside the guard window, so the wait comes
        // first.
        afterASecond();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> !texts(list).contains("Good noodles, a little salty.") && texts(list).contains("Hot and tasty, fast delivery."));
        // The top row shown is the store row with id 2, and confirming the delete removes it from
        // the store.
        assertNull(row("ping", "id", "2"));
    }

    @Test
    public void theEvaluationsComeWithThePasswordOutOfTheAddress() {
        String addresses = addressesRequestedBy(() -> {
            tap(center(), R.id.ll_pingjia);
            View list = follow(MyEvaluateActivity.class).findViewById(R.id.rclv_evaluate);
            waitFor(() -> texts(list).contains("Hot and tasty, fast delivery."));
        });
        // The evaluation request carries the uid in its address, and no pwd parameter appears in
        // any requested address.
        assertTrue(addresses, addresses.contains("action=mypinglist&uid=1&datatype=json"));
        assertFalse(addresses, addresses.contains("pwd="));
    }

    @Test
    public void feedbackIsStored() {
        tap(center(), R.id.ll_yjjianfankui);
        FeedBackActivity fb = follow(FeedBackActivity.class);
        // Choosing this type stores typeid "2".
        tap(fb, R.id.ll_shop_que);
        type(fb, R.id.et_user_advise, "The soup was cold");
        type(fb, R.id.et_orther_que, "Better boxes please");
        tap(fb, R.id.tv_commit);
        waitFor(fb::isFinishing);
        // get(0) expects the suggestion table to hold only this test's row.
        Map<String, Object> s = server.store().table("suggestion").get(0);
        assertEquals("1", s.get("uid"));
        assertEquals("2", s.get("typeid"));
        assertEquals("The soup was cold", s.get("problem"));
    }

    @Test
    public void myCouponsWithTheirState() {
        tap(center(), R.id.ll_coupon);
        QuanActivity q = follow(QuanActivity.class);
        View list = q.findViewById(R.id.addresslayout);
        waitFor(() -> texts(list).contains("New user coupon"));
        // Three coupon rows are shown, and at least one of them has the used label.
        assertEquals(3, all(list, R.id.juantitle).size());
        assertTrue(texts(list).contains(q.getString(R.string.already_use)));
    }

    @Test
    public void aboutShowsTheSitePage() {
        tap(center(), R.id.ll_aboutus);
        HelpActivity about = follow(HelpActivity.class);
        WebView page = (WebView) about.findViewById(R.id.webview);
        // The about text arrives asynchronously and is loaded through loadDataWithBaseURL, which
        // the shadow records, so the test waits until it is non-null.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Demo Delivery brings food"));
    }

    @Test
    public void balanceAndOnlineTopUp() {
        tap(center(), R.id.ll_balance);
        MyBalanceActivity b = follow(MyBalanceActivity.class);
        // endsWith allows for text shown before the amount.
        assertTrue(text(b, R.id.tv_balance).endsWith("88.50"));
        AdapterView<?> grid = (AdapterView<?>) b.findViewById(R.id.gridView);
        // The three packages, read from the asserts: pay 50 get 5, pay 100 get 15, pay 200 get 40.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        type(b, R.id.et_pay_money, "250");     // above every package: the largest one's bonus
        assertEquals("Pay 200, get 40 extra", text(b, R.id.total));
        type(b, R.id.et_pay_money, "60.5");    // an amount with cents: the package below it
        assertEquals("Pay 50, get 5 extra", text(b, R.id.total));
        // Tapping a cell overrides the typed amount: position 1 is the 100 package.
        grid.performItemClick(null, 1, 1);
        assertEquals("Pay 100, get 15 extra", text(b, R.id.total));
        tap(b, R.id.ll_now_adding1);
        settle();
        PayBalanceAcivity pay = follow(PayBalanceAcivity.class);
        assertEquals("acount", pay.getIntent().getStringExtra("paytype"));
        // The chosen package amount reaches the pay screen with two decimals, along with paytype
        // "acount".
        assertEquals("100.00", pay.getIntent().getStringExtra("waitpay_cost"));
        afterASecond();
        tap(pay, R.id.tv_pay);
        assertEquals(pay.getString(R.string.online_pay_unavailable), ShadowToast.getTextOfLatestToast());
        // An unavailable online payment leaves the stored balance at 88.50.
        assertEquals("88.50", row("users", "uid", "1").get("cost"));
    }

    /** The balance and the gifts ask a logged-out user to log in, and come back in one copy each. */
    @Test
    public void balanceAndGiftsComeBackFromTheLoginOnce() {
        for (Class<? extends Activity> screen : Arrays.asList(MyBalanceActivity.class, IntegralExchangeGift2.class)) {
            // Clearing the preferences at the start of each round makes each screen open logged
            // out.
            app.getSharedPreferences("userInfo", 0).edit().clear().commit();
            Activity a = open(screen);
            // The screen asks for the login with startActivityForResult, and that request is taken
            // here so its result can be sent back.
            waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
            Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            loggedIn("1", "123456");
            // This delivers result code 1 for the login request, as if the login screen had
            // answered after loggedIn stored the user.
            shadowOf(a).receiveResult(login, 1, new Intent());
            settle();
            // The app's activity list must hold exactly one instance of the screen, so coming back
            // from the login must not open the screen a second time.
            long copies = ((MyApp) app).getActivity().stream().filter(screen::isInstance).count();
            assertEquals(1, copies);
        }
    }

    @Test
    public void rechargeCardCreditsTheBalanceOnce() {
        tap(center(), R.id.ll_balance);
        MyBalanceActivity b = follow(MyBalanceActivity.class);
        // Switches the form from online top-up to card entry, so the same submit button redeems
        // the card.
        tap(b, R.id.make_car_adding);
        type(b, R.id.et_card_number, "CARD2024001");
        type(b, R.id.et_card_code, "731904");
        tap(b, R.id.ll_now_adding1);
        waitFor(b::isFinishing);
        // The balance goes from 88.50 to 138.50, so this card is worth 50. The card row gets uid
        // "1", and the newest paylog row records the new balance.
        assertEquals("138.50", row("users", "uid", "1").get("cost"));
        assertEquals("1", row("card", "card", "CARD2024001").get("uid"));
        assertEquals("138.50", server.store().table("paylog").get(server.store().table("paylog").size() - 1).get("acount"));
    }

    @Test
    public void balanceLogShowsTheMovements() {
        tap(center(), R.id.ll_balance);
        tap(follow(MyBalanceActivity.class), R.id.btn_balance_particular);
        BalanceParticularActivity log = follow(BalanceParticularActivity.class);
        View list = log.findViewById(R.id.xl_balance);
        // Movements are shown signed: -11.50 for a spend, +100.00 for a credit, and the card line
        // names its card.
        waitFor(() -> texts(list).contains("-11.50"));
        assertTrue(texts(list).contains("+100.00"));
        assertTrue(texts(list).contains("Recharge card CARD2023009"));
    }

    @Test
    public void pointsGiftsTheirDetailAndHistory() {
        tap(center(), R.id.ll_exchange_gift);
        IntegralExchangeGift2 gifts = follow(IntegralExchangeGift2.class);
        View grid = gifts.findViewById(R.id.xlv_integral_exchange);
        waitFor(() -> texts(grid).contains("Canvas tote bag"));
        // The header shows the user's 320 points.
        assertEquals("320", text(gifts, R.id.tv_gift_allintegral));

        // The second cell's image opens the detail screen, which fills in the name and the HTML
        // description once they arrive from the server.
        all(grid, R.id.im_gift).get(1).performClick();
        GiftParticularActivity detail = follow(GiftParticularActivity.class);
        waitFor(() -> text(detail, R.id.tv_gift_name).equals("Canvas tote bag"));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.con)).getLastLoadDataWithBaseURL().data.contains("Cotton canvas"));

        // The history opens from the gift list, which is still there behind the detail screen.
        tap(gifts, R.id.tv_exchange_history);
        ExchangeHistoryActivity history = follow(ExchangeHistoryActivity.class);
        View rows = history.findViewById(R.id.xl_exchange_history);
        waitFor(() -> texts(rows).contains("Travel mug"));
        assertTrue(texts(rows).contains("Sent"));
    }

    /** A failed load of the gifts lets the next pull load again, and a cell reused for a sold-out gift opens nothing. */
    @Test
    public void giftsLoadAgainAfterAFailureAndASoldOutCellOpensNothing() {
        tap(center(), R.id.ll_exchange_gift);
        IntegralExchangeGift2 gifts = follow(IntegralExchangeGift2.class);
        ViewGroup grid = (ViewGroup) gifts.findViewById(R.id.xlv_integral_exchange);
        // Four cells means all four gifts have been bound.
        waitFor(() -> grid.getChildCount() == 4);
        android.widget.BaseAdapter cells = (android.widget.BaseAdapter) ((AdapterView<?>) grid).getAdapter();
        // A cell built for position 0 is reused to show the fourth gift, which is sold out.
        // Tapping its finished label must start nothing, so the click must follow the gift the
        // cell now shows and not the one it was built for.
        View umbrella = cells.getView(3, cells.getView(0, null, grid), grid);
        withText(umbrella, gifts.getString(R.string.already_finished)).performClick();
        assertNull(nextStarted());

        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // From here each gift-list request fails, and the handler counts the requests.
        server.on("giftlist", req -> {
            asked.incrementAndGet();
            return stubserver.Req.fail("busy");
        });
        myview.PullToRefreshLayout pull = (myview.PullToRefreshLayout) gifts.findViewById(R.id.refresh_view);
        for (int i = 1; i <= 2; i++) {
            // Each round waits until the count reaches the round number. The second round passes
            // only if the first failure left the screen able to load again.
            gifts.new MyListener().onRefresh(pull);
            int n = i;
            waitFor(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return asked.get() == n;
            });
            settle();
        }
    }

    /** Opens the exchange form of the gift list's row at index. */
    private IntegralExchangeOperationActivity exchangeForm(int index) {
        tap(center(), R.id.ll_exchange_gift);
        IntegralExchangeGift2 gifts = follow(IntegralExchangeGift2.class);
        View grid = gifts.findViewById(R.id.xlv_integral_exchange);
        waitFor(() -> ((ViewGroup) grid).getChildCount() == 4);
        // withText returns null, so the test fails with NullPointerException, when that cell shows
        // another label, such as the one for too few points.
        withText(((ViewGroup) grid).getChildAt(index), gifts.getString(R.string.i_want_exchange)).performClick();
        return follow(IntegralExchangeOperationActivity.class);
    }

    private static void fillContact(IntegralExchangeOperationActivity form) {
        type(form, R.id.et_contacterName, "Alice Chen");
        type(form, R.id.et_contacterPhone, "13800000001");
        type(form, R.id.et_contacterAddress, "12 Shennan Road");
    }

    @Test
    public void exchangePointsForAGift() {
        // Index 1 is the gift with id 2. The points go from 320 to 120, so the gift costs 200.
        IntegralExchangeOperationActivity form = exchangeForm(1);
        fillContact(form);
        tap(form, R.id.tv_goingExchange);
        waitFor(form::isFinishing);
        assertEquals("120", row("users", "uid", "1").get("score"));
        // Stock drops from 8 to 7, and the log row keeps the contact phone.
        assertEquals("7", row("gift", "id", "2").get("stock"));
        assertEquals("13800000001", row("giftlog", "giftid", "2").get("phone"));
        // The app's stored score follows the server after the exchange.
        assertEquals("120", pref("score"));
    }

    @Test
    public void tooFewPointsAreRefused() {
        IntegralExchangeOperationActivity speaker = exchangeForm(2);
        // The gift at index 2 costs more than 320 points, so its button shows the lack-of-points
        // text instead of starting an exchange.
        assertEquals(speaker.getString(R.string.lack_integral), text(speaker, R.id.tv_goingExchange));

        IntegralExchangeOperationActivity form = exchangeForm(1);
        // The score is lowered to 150 after the form opened with 320. The button still allows the
        // exchange, but the server refuses it because 150 is less than 200, so score, stock and
        // log all stay unchanged.
        row("users", "uid", "1").put("score", "150");
        fillContact(form);
        tap(form, R.id.tv_goingExchange);
        waitFor(() -> form.getString(R.string.exchange_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals("150", row("users", "uid", "1").get("score"));
        assertEquals("8", row("gift", "id", "2").get("stock"));
        assertNull(row("giftlog", "giftid", "2"));
    }

    @Test
    public void pointsDetail() {
        tap(center(), R.id.ll_intergral);
        IntegralParticularActivity p = follow(IntegralParticularActivity.class);
        View list = p.findViewById(R.id.xl_integral);
        waitFor(() -> texts(list).contains("Welcome points"));
        // The points log is signed as well: +300 for the welcome points and -100 for a spend.
        assertTrue(texts(list).contains("+300"));
        assertTrue(texts(list).contains("-100"));
    }

    @Test
    public void agentApplication() {
        tap(center(), R.id.ll_dailijiameng);
        AgencyActivity a = follow(AgencyActivity.class);
        // The form is filled only after the page text has loaded.
        waitFor(() -> shadowOf((WebView) a.findViewById(R.id.con)).getLastLoadDataWithBaseURL() != null);
        type(a, R.id.et_name, "Carol Wu");
        type(a, R.id.et_phone, "13800000009");
        type(a, R.id.et_city, "Shenzhen");
        type(a, R.id.et_mailbox, "carol@example.com");
        afterASecond();
        tap(a, R.id.tv_commit);
        waitFor(a::isFinishing);
        // Agent applications are stored with type "1".
        Map<String, Object> apply = row("apply", "type", "1");
        assertEquals("Carol Wu", apply.get("username"));
        assertEquals("carol@example.com", apply.get("email"));
    }

    @Test
    public void riderApplication() {
        tap(center(), R.id.ll_qishouzhomu);
        RiderRecruitmentActivity r = follow(RiderRecruitmentActivity.class);
        waitFor(() -> shadowOf((WebView) r.findViewById(R.id.con)).getLastLoadDataWithBaseURL() != null);
        // The rider form's et_name field fills the address column, so the test types a place into
        // it.
        type(r, R.id.et_name, "Futian, Shenzhen");
        type(r, R.id.et_phone, "13800000008");
        type(r, R.id.et_city, "Shenzhen");
        afterASecond();
        tap(r, R.id.tv_commit);
        waitFor(r::isFinishing);
        // Rider applications are stored with type "2".
        Map<String, Object> apply = row("apply", "type", "2");
        assertEquals("13800000008", apply.get("phone"));
        assertEquals("Futian, Shenzhen", apply.get("address"));
    }

    @Test
    public void openAShopThenSeeItInReview() {
        tap(center(), R.id.ll_shopin);
        // The shop form opens only after an asynchronous step, so the test waits for a started
        // screen before following it.
        waitFor(() -> screenStarted());
        ShopinActivity s = follow(ShopinActivity.class);
        type(s, R.id.et_shopname, "Tom & Jerry Bakery");
        type(s, R.id.et_name, "Alice Chen");
        type(s, R.id.et_phone, "13800000001");
        type(s, R.id.et_city, "Shenzhen");
        type(s, R.id.et_address, "8 Fuhua Road");
        afterASecond();
        tap(s, R.id.tv_commit);
        waitFor(s::isFinishing);
        // Shop applications are stored with type "3".
        assertEquals("Tom & Jerry Bakery", row("apply", "type", "3").get("shopname"));

        // the centre shows the name again only from the server's answer, which also carries the shop under review
        app.getSharedPreferences("userInfo", 0).edit().remove("username").commit();
        tap(center(), R.id.ll_shopin);
        settle();
        // The second tap shows the already-submitted toast and starts no screen.
        assertEquals(app.getString(R.string.already_submit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inviteFriends() {
        tap(center(), R.id.ll_sendmoney);
        ShareActivity s = follow(ShareActivity.class);
        // The invite link ends with the user's uid as fxuid, and it appears only after the server
        // answers.
        waitFor(() -> text(s, R.id.tv_share_link).endsWith("fxuid=1"));
        assertTrue(text(s, R.id.tv_share_content).startsWith("Alice Chen"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_share_wx).getVisibility());
    }

    @Test
    public void distributionCentre() {
        tap(center(), R.id.ll_fenxiao_center);
        FenXiaoActivity f = follow(FenXiaoActivity.class);
        View downline = f.findViewById(R.id.lv_xiaxian);
        waitFor(() -> texts(downline).contains("Bob Li"));
        // The withdrawal tab fills its own list, which shows a -20.00 withdrawal.
        tap(f, R.id.tv_tab_tixian);
        View withdrawals = f.findViewById(R.id.lv_tixian);
        waitFor(() -> texts(withdrawals).contains("-20.00"));
    }

    @Test
    public void refusedCardsLeaveTheBalance() {
        tap(center(), R.id.ll_balance);
        MyBalanceActivity b = follow(MyBalanceActivity.class);
        tap(b, R.id.make_car_adding);
        // The first card has a wrong code. The second is the one the balance log lists as already
        // recharged.
        String[][] cards = {{"CARD2024001", "000000"}, {"CARD2023009", "120877"}};
        for (String[] card : cards) {
            type(b, R.id.et_card_number, card[0]);
            type(b, R.id.et_card_code, card[1]);
            tap(b, R.id.ll_now_adding1);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(b.getString(R.string.recharge_failure)));
            // The reset stops the next round's wait from matching the previous round's dialog.
            ShadowAlertDialog.reset();
        }
        assertFalse(b.isFinishing());
        assertEquals("88.50", row("users", "uid", "1").get("cost"));
        // The wrongly coded card stays unclaimed, with an empty uid.
        assertEquals("", row("card", "card", "CARD2024001").get("uid"));
    }

    @Test
    public void loginGatedItemsOpenTheLoginScreenWhenLoggedOut() {
        // Nothing logs in here, so every listed row should send the user to the login screen.
        UserCenterActivity2 c = open(UserCenterActivity2.class);
        for (int id : new int[]{R.id.ll_collect, R.id.ll_balance, R.id.ll_exchange_gift, R.id.ll_intergral,
                R.id.ll_coupon, R.id.ll_shopin, R.id.ll_sendmoney, R.id.ll_pingjia, R.id.ll_yjjianfankui}) {
            tap(c, id);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull(next);
            // The row's resource name is the assertion message, so a failure names the row that
            // did not open the login.
            assertEquals(c.getResources().getResourceEntryName(id), LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
