/*
 * Tests the errand flows: publishing buy and send errands, paying them, listing, cancelling and
 * deleting them, and the older errand screens. Screens are driven through their views, while the
 * server's store is read and edited directly to check what was saved and to set up states such as
 * a paid or delivered errand. Picker screens' results are handed back with receiveResult. Most
 * waits go through await, which runs the main looper's clock so layouts, delayed posts and list
 * drawing happen. The ask and publish helpers post raw HTTP requests to create errands without the
 * screens.
 */
package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbetec.orderinformation.PaoTuiOrderActivity;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.Map;

import stubserver.Req;
import stubserver.Store;

/**
 * Errands: the errand service, buy for me, send for me, my errand orders, the errand detail and the
 * older errand screens, against the stub server (fees from table paotuiset: 8.00 up to 3 km, 12.00 up to 6 km,
 * 18.00 up to 10 km, then 2.00 per started km; 1.00 per started kg above 5 kg).
 */
public class ErrandTest extends AppTest {

    @Test
    public void theErrandServiceShowsTheBuyCategoriesAndTheSendTypes() {
        loggedIn("1", "123456");
        RunActivity3 run = open(RunActivity3.class, new Intent().putExtra("flag", ""));
        View root = run.getWindow().getDecorView();
        // The buy categories arrive by request, so await polls with the clock running until
        // Medicine is drawn.
        await(() -> texts(root).contains("Medicine"));
        assertTrue(texts(root).contains("Cold remedies and first aid"));
        // ll_send swaps the grid to the send types, shown by Keys appearing.
        run.findViewById(R.id.ll_send).performClick();
        await(() -> texts(root).contains("Keys"));
        run.findViewById(R.id.tv_ptorder).performClick();
        follow(PaoTuiOrderActivity.class);
    }

    /** The buy categories' answer that comes after the user has left the errand screen opens nothing. */
    @Test
    public void aLateAnswerToTheLeftErrandScreenOpensNothing() {
        CountDownLatch gate = new CountDownLatch(1);
        // The handler blocks on the latch, so the nologin failure is only answered once the test
        // releases it.
        server.on("getpaotuiinfo", req -> {
            gate.await();
            return Req.fail("nologin");
        });
        open(RunActivity3.class, new Intent().putExtra("flag", ""));
        // The newest screen is paused, stopped and destroyed while its request is still pending.
        screens.get(screens.size() - 1).pause().stop().destroy();
        // Only now is the answer released. settle delivers it after the screen has gone, and
        // nothing may be started.
        gate.countDown();
        settle();
        assertFalse(screenStarted());
    }

    @Test
    public void aBuyForMeErrandIsPublishedWithTheFeeOfItsRoute() {
        loggedIn("1", "123456");
        RunActivity3 run = open(RunActivity3.class, new Intent().putExtra("flag", ""));
        GridView grid = run.findViewById(R.id.grid_buytypes);
        await(() -> grid.getAdapter() != null);
        // Item 0 of the buy grid opens the buy form for that category.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        BuyActivity2 buy = follow(BuyActivity2.class);
        ViewGroup tags = buy.findViewById(R.id.flowlayout);
        TextView name = buy.findViewById(R.id.name);
        TextView time = buy.findViewById(R.id.tv_time);
        // The four tag chips, the default receiver and a time slot must all be in place before
        // tapping, or later steps read empty views.
        await(() -> tags.getChildCount() == 4 && "Alice Chen".equals(name.getText().toString()) && time.length() > 0);
        tags.getChildAt(0).performClick();
        // Tapping a tag appends its text and a full-width comma to the demand field.
        assertEquals("Food:Milk tea，", ((TextView) buy.findViewById(R.id.et_butcontent)).getText().toString());

        // the buy place comes from the place picker (AdrrActivitygao), 4.1 km from the default address
        pickPlace(buy, "Coco Park", "22.5775", "114.0590");
        TextView price = buy.findViewById(R.id.price);
        // 4.1 km falls in the 3–6 km class, so the fee is 12.0. add5 adds 5, giving 17.0.
        await(() -> "12.0".equals(price.getText().toString()));
        buy.findViewById(R.id.add5).performClick();
        assertEquals("17.0", price.getText().toString());

        buy.findViewById(R.id.sure).performClick();
        // The payment intent carries the new errand's id, which is used to read its row from the
        // store.
        Intent pay = waitForStart(PayBalanceAcivity.class);
        Map<String, Object> order = server.store().find("paotui", "id", pay.getStringExtra("orderid"));
        assertEquals("5001", Store.str(order, "id"));
        // The row is stored with pttype 2, the 17.00 total with the 5 added and the tag text as
        // its demand.
        assertEquals("2", Store.str(order, "pttype"));
        assertEquals("17.00", Store.str(order, "allcost"));
        assertEquals("Coco Park", Store.str(order, "getaddress"));
        assertEquals("Food:Milk tea，", Store.str(order, "demand"));
        assertEquals("0", Store.str(order, "paystatus"));
    }

    @Test
    public void aSendForMeErrandIsPublishedWithTheFeeOfItsDistanceAndWeight() throws Exception {
        loggedIn("1", "123456");
        addAddress("Dana Wu", "13800000009", "Xiangmihu Road 8", "22.5650", "114.0350");
        RunActivity3 run = open(RunActivity3.class, new Intent().putExtra("flag", ""));
        run.findViewById(R.id.ll_send).performClick();
        GridView grid = run.findViewById(R.id.grid_sendtypes);
        // Waits until all four send types are laid out, because the item click passes a child
        // view.
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        // Item 2 is the type later stored as movegoodstype Flowers.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        run.findViewById(R.id.ll_weight).performClick();
        // The weight popup's eighth choice is the one stored as ptkg 8.00.
        PopupWindow weights = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) weights.getContentView().findViewById(R.id.selectview)).getChildAt(7).performClick();
        run.findViewById(R.id.tv_sendbtn).performClick();
        SendActivity send = follow(SendActivity.class);
        TextView time = send.findViewById(R.id.tv_time);
        await(() -> time.length() > 0);

        // Row 0 of the address list becomes the pickup and row 1 the drop-off.
        pickAddress(send, R.id.ll_qvhuoaddr, 0);
        pickAddress(send, R.id.ll_shouhuoaddr, 1);
        TextView price = send.findViewById(R.id.price);
        // 15.00 is the 12.00 distance-class fee plus 3.00 for the 3 started kg above 5 kg. add10
        // then adds 10, giving 25.00.
        await(() -> "15.00".equals(price.getText().toString()));
        send.findViewById(R.id.add10).performClick();
        assertEquals("25.00", price.getText().toString());

        send.findViewById(R.id.sure).performClick();
        Intent pay = waitForStart(PayBalanceAcivity.class);
        Map<String, Object> order = server.store().find("paotui", "id", pay.getStringExtra("orderid"));
        assertEquals("1", Store.str(order, "pttype"));
        assertEquals("25.00", Store.str(order, "allcost"));
        assertEquals("Flowers", Store.str(order, "movegoodstype"));
        assertEquals("8.00", Store.str(order, "ptkg"));
        assertEquals("Dana Wu", Store.str(order, "shouname"));

        // paid from the balance, then the errand's detail opens
        PayBalanceAcivity payScreen = open(PayBalanceAcivity.class, pay);
        await(() -> ((TextView) payScreen.findViewById(R.id.tv_paycost)).getText().toString().endsWith("25.00"));
        slowTap(payScreen.findViewById(R.id.tv_pay));
        await(payScreen::isFinishing);
        assertEquals("1", Store.str(order, "paystatus"));
        // User 1's balance ends at 63.50 after the 25.00 charge.
        assertEquals("63.50", Store.str(server.store().find("users", "uid", "1"), "cost"));
        // The send screen receives the payment's result code and intent as if returning from it,
        // and reacts by opening the errand's detail.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent,
                shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        assertEquals(Store.str(order, "id"), waitForStart(RunOrderDetailActivity.class).getStringExtra("orderid"));

        // two minutes later a courier has taken it: the detail shows who
        order.put("paytime", String.valueOf(Long.parseLong(Store.str(order, "paytime")) - 120));
        RunOrderDetailActivity detail = open(RunOrderDetailActivity.class, new Intent().putExtra("orderid", Store.str(order, "id")));
        await(() -> texts(detail.getWindow().getDecorView()).contains("Courier assigned"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Mia Zhou"));
        // its map marks the courier and the drop-off
        await(() -> Collections.frequency(texts(detail.getWindow().getDecorView()), "Marker") >= 2);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void theInlineButtonsOfMyErrandOrdersCancelConfirmAndDelete() throws Exception {
        loggedIn("1", "123456");
        // Both errands are published as user 1 with default=1 and differ only in demand.
        String unpaid = publish("pttype=2&default=1&shoulat=22.5405&shoulng=114.0590&shouetaddress=Home&demandcontent=Tea");
        String delivered = publish("pttype=2&default=1&shoulat=22.5405&shoulng=114.0590&shouetaddress=Home&demandcontent=Bread");
        // paid from the balance 11 minutes ago: the server's clock has had a courier deliver it
        ask("balancepay", "orderid=" + delivered);
        Map<String, Object> d = server.store().find("paotui", "id", delivered);
        // 11 × 60 = 660 s is taken off the stored paytime.
        d.put("paytime", String.valueOf(Long.parseLong(Store.str(d, "paytime")) - 11 * 60));
        PaoTuiOrderActivity list = open(PaoTuiOrderActivity.class);
        View root = list.getWindow().getDecorView();
        await(() -> texts(root).contains("Delivered") && texts(root).contains("Awaiting payment"));

        // Each row action first asks a question. clickAndConfirm checks its wording, the string
        // resource followed by a question mark, and accepts.
        clickAndConfirm(root, "Confirm receipt", list.getString(R.string.sure_shoufood) + "?");
        // The receipt is checked on the server as status 5 before the row label changes.
        await(() -> "5".equals(Store.str(server.store().find("paotui", "id", delivered), "status")));
        await(() -> texts(root).contains("Completed"));
        clickAndConfirm(root, "Cancel", list.getString(R.string.canale_order) + "?");
        // Cancelling the unpaid errand sets its status to 4.
        await(() -> "4".equals(Store.str(server.store().find("paotui", "id", unpaid), "status")));
        await(() -> !texts(root).contains("Awaiting payment"));
        clickAndConfirm(root, "Delete", list.getString(R.string.delete_order) + "?");
        // Delete removes the delivered errand's row from the store entirely.
        await(() -> server.store().find("paotui", "id", delivered) == null);

        await(() -> !texts(root).contains("Completed"));
        ((ListView) list.findViewById(R.id.lv_paotui_order)).performItemClick(null, 1, 0);
        // With the completed row gone, position 1 of the list is the unpaid errand.
        assertEquals(unpaid, waitForStart(RunOrderDetailActivity.class).getStringExtra("orderid"));

        // a paid errand is cancelled by a refund of its own amount, though the list draws its rows again before the tap
        String paid = publish("pttype=1&getlat=22.5405&getlng=114.0590&getdetaddress=Office&getname=Alice&getphone=13800000001"
                + "&shoulat=22.5650&shoulng=114.0350&shouetaddress=Park&shouname=Dana&shouphone=13800000009&ptkg=8&farecost=5");
        ask("balancepay", "orderid=" + paid);
        PaoTuiOrderActivity again = open(PaoTuiOrderActivity.class);
        View rows = again.getWindow().getDecorView();
        await(() -> texts(rows).contains("Waiting for a courier") && texts(rows).contains("Cancelled"));
        // Cancel opens a dialog. The list is then invalidated and the clock run 50 ms, so the rows
        // are rebuilt before the dialog's cancel option is tapped.
        clickButton(rows, "Cancel");
        ((ListView) again.findViewById(R.id.lv_paotui_order)).invalidateViews();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancle_paotui).performClick();
        // Compared against the stored allcost of this paid errand.
        assertEquals(Store.str(server.store().find("paotui", "id", paid), "allcost"), waitForStart(RefundActivity.class).getStringExtra("allcost"));
    }

    @Test
    public void theErrandDetailShowsTheOrderAndCancelsIt() throws Exception {
        loggedIn("1", "123456");
        String id = publish("pttype=1&getlat=22.5405&getlng=114.0590&getdetaddress=Office&getname=Alice&getphone=13800000001"
                + "&shoulat=22.5650&shoulng=114.0350&shouetaddress=Park&shouname=Dana&shouphone=13800000009&ptkg=8&farecost=5");
        RunOrderDetailActivity detail = open(RunOrderDetailActivity.class, new Intent().putExtra("orderid", id));
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root).contains("Awaiting payment"));
        // 20.00 is 12.00 for the 3–6 km class (the two points lie about 3.7 km apart), plus 3.00
        // for 8 kg, plus the farecost of 5.
        assertTrue(texts(root).toString(), texts(root).contains("20.00"));
        assertTrue(texts(root).contains("Office"));

        clickButton(root, "Cancel order");
        // The cancel confirmation is a custom dialog whose OK is the tv_ok view.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> "4".equals(Store.str(server.store().find("paotui", "id", id), "status")));
        await(() -> texts(root).contains("Cancelled"));

        // a paid errand is cancelled by a refund request
        String paid = publish("pttype=2&default=1&shoulat=22.5405&shoulng=114.0590&shouetaddress=Home&demandcontent=Tea");
        // The stored row is marked paid directly, without a payment.
        server.store().find("paotui", "id", paid).put("paystatus", "1");
        RunOrderDetailActivity second = open(RunOrderDetailActivity.class, new Intent().putExtra("orderid", paid));
        await(() -> texts(second.getWindow().getDecorView()).contains("Waiting for a courier"));
        clickButton(second.getWindow().getDecorView(), "Apply for refund");
        RefundActivity refund = follow(RefundActivity.class);
        ((EditText) refund.findViewById(R.id.et_reason)).setText("Plans changed");
        slowTap(refund.findViewById(R.id.tv_submit));
        // The refund is recorded in the server's refund table under this order.
        await(() -> server.store().find("refund", "orderid", paid) != null);
    }

    @Test
    public void theOlderErrandScreenShowsTheServicePhoneAndOpensBuySendAndTheOrders() {
        loggedIn("1", "123456");
        RunActivity old = open(RunActivity.class);
        TextView phone = old.findViewById(R.id.phone);
        // The phone text must end with the service number the server sends.
        await(() -> phone.getText().toString().endsWith("400-800-6060"));
        old.findViewById(R.id.mai).performClick();
        BuyActivity buy = follow(BuyActivity.class);
        await(() -> texts(buy.getWindow().getDecorView()).contains("Medicine"));
        old.findViewById(R.id.song).performClick();
        // Send opens BuyActivity too, and its send-type grid must load.
        BuyActivity send = follow(BuyActivity.class);
        await(() -> ((GridView) send.findViewById(R.id.grid_sendtypes)).getAdapter() != null);
        old.findViewById(R.id.pao).performClick();
        follow(PaoTuiOrderActivity.class);
    }

    @Test
    public void theFeeFollowsTheDistanceClassOfTheRoute() {
        loggedIn("1", "123456");
        BuyActivity2 buy = open(BuyActivity2.class, new Intent().putExtra("type", "0").putExtra("goodname", "Batteries"));
        TextView price = buy.findViewById(R.id.price);
        await(() -> "Alice Chen".equals(((TextView) buy.findViewById(R.id.name)).getText().toString()) && price.length() > 0);
        // With no buy place picked yet, the fee is the first class, 8.0.
        assertEquals("8.0", price.getText().toString());
        // 8.9 km: the third class
        pickPlace(buy, "Far Mall", "22.6205", "114.0590");
        await(() -> "18.0".equals(price.getText().toString()));
        // 12.2 km: past the last class, 2.00 for each of the 3 started km beyond 10 km
        pickPlace(buy, "Airport Road", "22.6505", "114.0590");
        await(() -> "24.0".equals(price.getText().toString()));
        buy.findViewById(R.id.sure).performClick();
        waitForStart(PayBalanceAcivity.class);
        // The server stores the same 24.00 for errand 5001.
        assertEquals("24.00", Store.str(server.store().find("paotui", "id", "5001"), "allcost"));
    }

    @Test
    public void anErrandWithoutAPickupOrDeliveryAddressIsNotPublished() {
        loggedIn("1", "123456");
        SendActivity send = open(SendActivity.class, new Intent().putExtra("goodtype", "Keys")
                .putExtra("goodweight", "1kg").putExtra("goodcost", "100-200"));
        await(() -> ((TextView) send.findViewById(R.id.tv_time)).length() > 0);
        pickAddress(send, R.id.ll_shouhuoaddr, 0);
        send.findViewById(R.id.sure).performClick();
        // Submitting without a pickup address shows a dialog asking for one.
        assertTrue(texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains(send.getString(R.string.please_select_qvaddr)));

        loggedIn("2", "abc123");
        // User 2's addresses are removed so the buy form has no receiver.
        server.store().delete("address", "uid", "2");
        BuyActivity2 buy = open(BuyActivity2.class, new Intent().putExtra("type", "0").putExtra("goodname", "Batteries"));
        await(() -> ((TextView) buy.findViewById(R.id.tv_time)).length() > 0);
        settle();
        buy.findViewById(R.id.sure).performClick();
        // The toast asks for a receiver address, and the paotui table stays empty.
        assertEquals(buy.getString(R.string.please_select_shouaddr), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.store().table("paotui").isEmpty());
    }

    /** The buy place as the place picker (AdrrActivitygao) hands it back. */
    private void pickPlace(BuyActivity2 buy, String place, String lat, String lng) {
        buy.findViewById(R.id.addr_qu).performClick();
        Intent picker = shadowOf(buy).getNextStartedActivityForResult().intent;
        // Also takes the same start off the app's queue, so later waitForStart calls see only
        // newer screens.
        assertEquals(AdrrActivitygao.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The picker's answer is supplied as resultinfo, lat and lng extras.
        shadowOf(buy).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("resultinfo", place)
                .putExtra("lat", lat).putExtra("lng", lng));
    }

    /** Picks the row-th address of the list screen the button opens and hands the choice back. */
    private void pickAddress(Activity screen, int button, int row) {
        screen.findViewById(button).performClick();
        // The request is read before follow opens the list, so receiveResult can answer that very
        // request.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        AddressListActivity list = follow(AddressListActivity.class);
        ListView lv = list.findViewById(R.id.Xlt_address);
        // Waits until the adapter holds the header rows plus the wanted row.
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + row);
        // List positions count the header views first, so row is offset by getHeaderViewsCount().
        lv.performItemClick(null, lv.getHeaderViewsCount() + row, 0);
        // Whatever result the list set on the tap is handed back to the calling screen.
        shadowOf(screen).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private void addAddress(String name, String phone, String address, String lat, String lng) {
        // Adds a non-default address for user 1 at the given point.
        server.store().insert("address", Req.map("uid", "1", "contactname", name, "phone", phone, "phonecode", "86",
                "sex", "1", "bigadr", address, "detailadr", "", "address", address, "lat", lat, "lng", lng,
                "adcode", "440300", "tag", "0", "default", "0"));
    }

    /** Publishes an errand of user 1 the way the app posts it; returns its id. */
    private String publish(String fields) throws Exception {
        // Keeps only the digits of the msg field, e.g. an answer holding "msg":"5001" gives 5001.
        // Without a match, replaceAll returns the whole answer.
        return ask("fabupaotui", fields).replaceAll(".*\"msg\":\"(\\d+)\".*", "$1");
    }

    /** Sends an action of user 1 to the stub server; returns the answer. */
    private String ask(String action, String fields) throws Exception {
        // The query is always sent as user 1. Only spaces in fields are escaped, so other
        // characters go into the URL as written. The stream is closed by try-with-resources.
        try (InputStream in = new URL(server.url() + "/index.php?ctrl=app&action=" + action + "&datatype=json&uid=1&pwd=123456&"
                + fields.replace(" ", "%20")).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Waits with the clock running, so the screens lay out (and draw their lists) as on a device. */
    private void await(Callable<Boolean> condition) {
        // Each poll first moves the main looper's clock on by 50 ms, so delayed posts fire between
        // checks.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private Intent waitForStart(Class<? extends Activity> screen) {
        // A one-element array carries the intent out of the lambda. Each getNextStartedActivity
        // call removes the intent it returns, and the first one found must be the wanted screen.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Taps the visible button with this text. */
    private static void clickButton(View root, String text) {
        View b = find(root, text);
        assertTrue("no button " + text + " in " + texts(root), b != null);
        b.performClick();
    }

    /** Taps the button, then OK on the question it asks before its request. */
    private static void clickAndConfirm(View root, String text, String question) {
        clickButton(root, text);
        // Idles the main looper so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View find(View v, String text) {
        // Hidden views and all their children are skipped.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Only an exact text match with a click listener counts, so plain labels with the same
        // text are passed over. The search is depth-first and returns the first hit.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void aSendForMeErrandKeepsItsTimeSlotAndRemark() {
        loggedIn("1", "123456");
        // midday on the server's clock, so a later time slot is offered
        server.store().obj("config").put("timezone", ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour()).getId());
        addAddress("Dana Wu", "13800000009", "Xiangmihu Road 8", "22.5650", "114.0350");
        RunActivity3 run = open(RunActivity3.class, new Intent().putExtra("flag", ""));
        run.findViewById(R.id.ll_send).performClick();
        GridView grid = run.findViewById(R.id.grid_sendtypes);
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        run.findViewById(R.id.tv_sendbtn).performClick();
        SendActivity send = follow(SendActivity.class);
        TextView time = send.findViewById(R.id.tv_time);
        await(() -> time.length() > 0);
        // Row 1 of the time popup picks a slot after the earliest one.
        send.findViewById(R.id.ll_time).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview_time)).performItemClick(null, 1, 0);
        CheckBox tip = send.findViewById(R.id.radioBtn1);
        // The tip box is checked and then unchecked, so no tip is left.
        tip.setChecked(true);
        tip.setChecked(false);
        send.findViewById(R.id.markLayout).performClick();
        View remark = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) remark.findViewById(R.id.editText1)).setText("Ring twice");
        // Saves the remark, which must end up as the order's demand.
        remark.findViewById(R.id.saveedite1).performClick();
        pickAddress(send, R.id.ll_qvhuoaddr, 0);
        pickAddress(send, R.id.ll_shouhuoaddr, 1);
        send.findViewById(R.id.sure).performClick();
        Intent pay = waitForStart(PayBalanceAcivity.class);
        Map<String, Object> order = server.store().find("paotui", "id", pay.getStringExtra("orderid"));
        assertEquals("Ring twice", Store.str(order, "demand"));
        // The stored operate_time must not be the as-soon-as-possible choice.
        assertFalse("As soon as possible".equals(Store.str(order, "operate_time")));
    }
}
