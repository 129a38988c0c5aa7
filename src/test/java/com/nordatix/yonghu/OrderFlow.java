package com.nordatix.yonghu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbetec.orderinformation.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bean.CartGoodBean;
import dbutil.DBUtil;
import myapp.MyApp;

/** What the cart, checkout and order tests share: a cart as the shop page leaves it, and a user's taps. */
@Config(qualifiers = "w411dp-h2400dp")
public abstract class OrderFlow extends AppTest {

    /** The user leaves the screen and comes back to it (it reloads in onResume). */
    protected void comeBack(Activity a) {
        for (ActivityController<?> c : screens) {
            if (c.get() == a) {
                c.pause().resume();
            }
        }
    }

    @Before
    public void here() {
        ((MyApp) app).setLat("22.5405");
        ((MyApp) app).setLng("114.0590");
    }

    /** A cart row as the shop page writes it (ClassifyDetailAdapter.addCartOperation / addFormatCartOperation). */
    protected void put(String shop, String goods, String format, String price, int count) {
        CartGoodBean bean = new CartGoodBean();
        bean.setShopId(shop);
        bean.setGoodId(goods);
        bean.setFormatId(format);
        bean.setName("goods " + goods);
        bean.setFormat("");
        bean.setPrice(price);
        bean.setCount(count);
        bean.setGoodscatid(1);
        bean.setGoodstock(99);
        bean.setGoodscx("0");
        bean.setGoodscxnum(0);
        DBUtil.insertData(app, bean);
    }

    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Waits until the screen shows the text, then taps it (the row or button that holds it). */
    protected void tap(Activity a, String text) {
        waitFor(() -> find(root(a), text) != null);
        View v = find(root(a), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Follows the screen the app started, past other intents it sent on the way (a home page starts several). */
    protected <T extends Activity> T followPast(Class<T> screen) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
            assertNotNull("no " + screen.getSimpleName() + " was started", next);
        } while (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()));
        return open(screen, next);
    }

    /** Asserts that the screen shows each of the texts. */
    protected static void assertShows(Activity a, String... items) {
        List<String> shown = texts(root(a));
        for (String item : items) {
            if (!shown.contains(item)) throw new AssertionError(item + " is not shown in " + shown);
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the app to start a screen (after a server answer), then follows it. */
    protected <T extends Activity> T next(Class<T> screen) {
        waitFor(() -> screenStarted());
        return follow(screen);
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    protected void returnResult(Activity from, Activity to) {
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The positive button of the dialog on screen. */
    protected void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p;
    }

    /** Picks the row of a popup list (the checkout's time, points and payment pickers). */
    protected void pick(int listId, int position) {
        ListView list = popup().getContentView().findViewById(listId);
        list.performItemClick(null, position, 0);
    }

    /** Runs the delayed messages due within the time (the app's timers on the main looper). */
    protected void later(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    protected Map<String, Object> lastOrder() {
        List<Map<String, Object>> t = server.store().table("orders");
        return t.get(t.size() - 1);
    }

    /**
     * Places a delivery order of Golden Wok Kitchen (2 Kung pao chicken, 1 steamed rice: 54.00 due) through the
     * checkout, as from the shop page; paid from the balance when pay is set, else left unpaid. Returns the detail
     * screen the app opens.
     */
    protected OrderDetailActivity placeOrder(boolean pay) {
        put("1", "1", "", "28", 2);
        put("1", "4", "", "3", 1);
        Intent i = new Intent();
        i.putExtra("shopid", "1");
        i.putExtra("shopname", "Golden Wok Kitchen");
        CarOrderActivity checkout = open(CarOrderActivity.class, i);
        waitFor(() -> text(checkout, R.id.tv_pay_cost).contains("54.00") && text(checkout, R.id.tv_shouname).length() > 0);
        checkout.findViewById(R.id.tv_submit).performClick();
        confirm();
        PayBalanceAcivity payScreen = next(PayBalanceAcivity.class);
        waitFor(() -> text(payScreen, R.id.tv_paycost).contains("54.00"));
        if (pay) {
            slowTap(payScreen.findViewById(R.id.tv_pay));
        } else {
            payScreen.findViewById(R.id.closebtn).performClick();
        }
        waitFor(payScreen::isFinishing);
        returnResult(payScreen, checkout);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor(() -> find(root(detail), "Golden Wok Kitchen") != null);
        return detail;
    }
}
