package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import myapp.MyApp;

/**
 * The delivery place and city (SelectCity), the saved addresses (AddressListActivity and the checkout's
 * AddressListActivity2), adding one with the place picked on the map (AddLianXiRenActivity, AdrrActivitygao) and
 * editing one (EditeAddressActivity), against the stub server's address table (seeded: user 1 has address 1 in
 * Futian, the default, and address 2 in Guangzhou).
 */
public class AddressTest extends AppTest {

    /** The place the app holds when a screen is opened directly (the start screen sets it from the device). */
    private void atTheDevicePlace() {
        MyApp my = (MyApp) app;
        my.setLat("22.5405");
        my.setLng("114.0590");
        my.setMapname("Civic Square");
        my.setCity("Shenzhen");
    }

    @Before
    public void loggedInAsTheSeededUser() {
        loggedIn("1", "123456");
    }

    /** From home, choose the city, then the saved address there; home reloads the shops of that place. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp") // a tall screen, so the home list lays out all its shops
    public void changeTheDeliveryPlaceFromHome() {
        StartActivity start = open(StartActivity.class);
        waitFor(start::isFinishing);
        if (shadowOf(app).peekNextStartedActivity().getComponent().getClassName().equals(SlidFramentActicityd.class.getName())) {
            follow(SlidFramentActicityd.class); // the screen that syncs the areas before home
        }
        MainActivity main = follow(MainActivity.class);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Noodle House"));
        main.findViewById(R.id.llay_address).performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10005, next.requestCode);
        SelectCity select = open(SelectCity.class, next.intent);
        ListView saved = select.findViewById(R.id.list);
        waitFor(() -> saved.getAdapter().getCount() == 2);
        GridView cities = select.findViewById(R.id.gv);
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 6); // the areas the screen loads at start
        select.findViewById(R.id.name).performClick();
        waitFor(() -> cities.getAdapter().getCount() == 6);
        cities.performItemClick(null, 3, 3);
        assertEquals("Guangzhou", ((TextView) select.findViewById(R.id.name)).getText().toString());
        saved.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals("Guangzhou", ((MyApp) app).getCity());

        shadowOf(main).receiveResult(next.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Canton Roast"));
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Zhongshan Road 120, Yuexiu Office Park-Building 3 508"));
        assertFalse(shown.toString(), shown.contains("Noodle House"));
    }

    /** The user's list; make the Guangzhou address the default, then delete the Futian one. */
    @Test
    public void listSetDefaultAndDelete() throws Exception {
        atTheDevicePlace();
        AddressListActivity list = open(AddressListActivity.class);
        ListView rows = list.findViewById(R.id.Xlt_address);
        waitFor(() -> rows.getChildCount() == 2);

        pause();
        button(rows, 1, DEFAULT).performClick();
        waitFor(() -> "1".equals(address("2").get("default")));
        assertEquals("0", address("1").get("default"));
        assertEquals("2", app.getSharedPreferences("addressdefalut", Context.MODE_PRIVATE).getString("addressid", ""));

        pause();
        button(rows, 0, DELETE).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> address("1") == null);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(1, server.store().where("address", "uid", "1").size());
    }

    /** From the list, add an address whose place is picked on the map screen. */
    @Test
    public void addAnAddressPickedOnTheMap() throws Exception {
        atTheDevicePlace();
        AddressListActivity list = open(AddressListActivity.class);
        list.findViewById(R.id.ll_add).performClick();
        AddLianXiRenActivity add = follow(AddLianXiRenActivity.class);
        pickOnTheMap(add, "Civic Center");
        assertEquals("Civic Center", ((TextView) add.findViewById(R.id.new_addDdress)).getText().toString());
        fill(add, "Carol Wu", "13900000003");
        add.findViewById(R.id.tv_keep).performClick();
        waitFor(add::isFinishing);

        Map<String, Object> row = server.store().find("address", "contactname", "Carol Wu");
        assertEquals("1", row.get("uid"));
        assertEquals("13900000003", row.get("phone"));
        assertEquals("Civic Center%Block B-3F", row.get("bigadr"));
        assertEquals("301", row.get("detailadr"));
        assertEquals("22.5405", row.get("lat"));
        assertEquals("114.059", row.get("lng"));
        assertEquals("1", row.get("default"));
        assertEquals("0", address("1").get("default"));
    }

    /**
     * From checkout: the list marks the address the shop cannot deliver to and does not let it be chosen;
     * editing the selected address keeps its tag and sex and updates the order's address.
     */
    @Test
    public void editFromCheckout() throws Exception {
        atTheDevicePlace();
        selected("2");
        AddressListActivity2 list = open(AddressListActivity2.class, checkout("1"));
        ListView rows = list.findViewById(R.id.Xlt_address);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.noaddr).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.noaddr).getVisibility());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertFalse(list.isFinishing());

        pause();
        button(rows, 1, EDIT).performClick();
        EditeAddressActivity edit = follow(EditeAddressActivity.class);
        assertEquals("Office Park", ((TextView) edit.findViewById(R.id.new_addDdress1)).getText().toString());
        ((EditText) edit.findViewById(R.id.contactname)).setText("Alice C.");
        edit.findViewById(R.id.tv_keep).performClick();
        waitFor(edit::isFinishing);

        Map<String, Object> row = address("2");
        assertEquals("Alice C.", row.get("contactname"));
        assertEquals("2", row.get("tag"));
        assertEquals("1", row.get("sex"));
        assertEquals("Zhongshan Road 120, Yuexiu%Office Park-Building 3", row.get("bigadr"));
        assertEquals("Alice C.", app.getSharedPreferences("addrInfo", Context.MODE_PRIVATE).getString("username", ""));
    }

    /** The add screen refuses an empty name or phone before asking the server, and the server a wrong password or a broken answer. */
    @Test
    public void saveNeedsNameAndPhoneAndTheRightPassword() throws Exception {
        atTheDevicePlace();
        AddLianXiRenActivity add = open(AddLianXiRenActivity.class);
        pickOnTheMap(add, "Civic Center");
        fill(add, "", "13900000003");
        add.findViewById(R.id.tv_keep).performClick();
        assertEquals(app.getString(R.string.shou_name_null), shownMessage());
        fill(add, "Carol Wu", "");
        add.findViewById(R.id.tv_keep).performClick();
        assertEquals(app.getString(R.string.contact_phone_null), shownMessage());
        settle();
        assertEquals(3, server.store().table("address").size());

        loggedIn("1", "wrong");
        fill(add, "Carol Wu", "13900000003");
        add.findViewById(R.id.tv_keep).performClick();
        waitFor(() -> "nologin".equals(shownMessage()));
        assertFalse(add.isFinishing());
        assertEquals(3, server.store().table("address").size());

        // an answer that isn't the server's JSON is told to the user
        server.on("addaddress", req -> "<html>busy</html>");
        add.findViewById(R.id.tv_keep).performClick();
        waitFor(() -> app.getString(R.string.data_format_erroe).equals(shownMessage()));
    }

    /** Deleting the address chosen for the order clears the choice, and checkout is told (result 21). */
    @Test
    public void deletingTheAddressSelectedForAnOrderClearsIt() throws Exception {
        atTheDevicePlace();
        selected("1");
        AddressListActivity2 list = open(AddressListActivity2.class, checkout("1"));
        ListView rows = list.findViewById(R.id.Xlt_address);
        waitFor(() -> rows.getChildCount() == 2);
        pause();
        button(rows, 0, DELETE).performClick();
        waitFor(() -> address("1") == null);
        assertEquals("", app.getSharedPreferences("addrInfo", Context.MODE_PRIVATE).getString("addressid", "x"));
        list.findViewById(R.id.closebtn).performClick();
        assertEquals(21, shadowOf(list).getResultCode());
    }

    // ---- helpers

    private Map<String, Object> address(String id) {
        return server.store().find("address", "id", id);
    }

    /** Util.isFastDoubleClick blocks a second guarded click within a second. */
    private static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    private Intent checkout(String shopid) {
        Intent i = new Intent();
        i.putExtra("flag", "1");
        i.putExtra("shopid", shopid);
        i.putExtra("id", app.getSharedPreferences("addrInfo", Context.MODE_PRIVATE).getString("addressid", ""));
        return i;
    }

    private void selected(String addressid) {
        app.getSharedPreferences("addrInfo", Context.MODE_PRIVATE).edit().putString("addressid", addressid)
                .putString("username", "Alice Chen").commit();
    }

    private static final int DEFAULT = 0, EDIT = 2, DELETE = 3;

    /** A row's buttons by place: the lists give them the row number as id. */
    private static View button(ListView rows, int row, int which) {
        return ((android.view.ViewGroup) rows.getChildAt(row)).getChildAt(which);
    }

    /** Opens the map screen from the address form, searches a place there and brings the result back. */
    /** With no place held yet, the place screen and the map open; the map's submit waits for an address it found. */
    @Test
    public void thePlaceScreensOpenBeforeThereIsAPlace() {
        MyApp my = (MyApp) app;
        my.setLat("");
        my.setLng("");
        ListView saved = open(SelectCity.class).findViewById(R.id.list);
        waitFor(() -> saved.getAdapter().getCount() == 2);

        AdrrActivitygao map = open(AdrrActivitygao.class);
        settle();
        map.findViewById(R.id.submitok).performClick();
        assertFalse(map.isFinishing());
        assertEquals(map.getString(R.string.addr_not_find), ShadowToast.getTextOfLatestToast());
        assertEquals("", my.getLat());
    }

    /** Names the place at the map's centre, and notes whether it was asked on the main thread. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class CentreGeocoder {
        static volatile boolean askedOnMain = true;

        @org.robolectric.annotation.Implementation
        protected List<android.location.Address> getFromLocation(double lat, double lng, int max) {
            askedOnMain = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
            android.location.Address a = new android.location.Address(java.util.Locale.US);
            a.setAddressLine(0, "1 Civic Square");
            return java.util.Collections.singletonList(a);
        }
    }

    /** The map names the place at its centre, looked up off the main thread, and hands it back. */
    @Test
    @Config(shadows = CentreGeocoder.class)
    public void theMapNamesItsCentreWithoutHoldingTheScreen() {
        atTheDevicePlace();
        AdrrActivitygao map = open(AdrrActivitygao.class);
        waitFor(() -> ((TextView) map.findViewById(R.id.addressinfo)).getText().toString().equals("1 Civic Square"));
        assertFalse(CentreGeocoder.askedOnMain);
        map.findViewById(R.id.submitok).performClick();
        assertTrue(map.isFinishing());
        assertEquals("1 Civic Square", shadowOf(map).getResultIntent().getStringExtra("resultinfo"));
    }

    private void pickOnTheMap(Activity form, String place) {
        form.findViewById(R.id.go_position).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        AdrrActivitygao map = open(AdrrActivitygao.class, pick.intent);
        EditText search = (EditText) map.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        search.setText(place);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(map.isFinishing());
        shadowOf(form).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    private static void fill(Activity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.contactname)).setText(name);
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.new_addDdress1)).setText("Block B");
        ((EditText) form.findViewById(R.id.new_addDdress2)).setText("3F");
        ((EditText) form.findViewById(R.id.gate_number)).setText("301");
    }

    private static String shownMessage() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }
}
