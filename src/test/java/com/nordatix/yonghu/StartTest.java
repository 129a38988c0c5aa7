package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.Req;

/**
 * From the launcher screen, against the stub server, the home screen opens
 * with the feed of the area and lists the seeded shops near the device. Prints the texts of the screen and
 * writes target/screen.png (the top of the home screen) and target/screen-shops.png (scrolled to the shops).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class StartTest extends AppTest {

    @Test
    public void startOpensTheHomeScreenWithTheNearbyShops() throws Exception {
        StartActivity start = open(StartActivity.class);
        waitFor(() -> start.isFinishing());
        // the first start has no local copy of the server's data version: the sync screen comes first
        SlidFramentActicityd sync = follow(SlidFramentActicityd.class);
        assertTrue(sync.isFinishing());
        MainActivity main = follow(MainActivity.class);
        View root = main.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.pull_load_more_recycler);
        // the feed (categories of the area) and the first page of shops have arrived
        waitFor(() -> texts(root).contains("Noodles") && list.getAdapter().getItemCount() > 6);
        settle();
        List<String> top = texts(root);
        System.out.println("Screen texts: " + top);
        screenshot(main, new File("target/screen.png"));

        // the user scrolls down to the shop list
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(4, 0);
        waitFor(() -> texts(root).contains("Noodle House"));
        settle();
        List<String> shops = texts(root);
        System.out.println("Shop list texts: " + shops);
        screenshot(main, new File("target/screen-shops.png"));
        assertTrue(top.toString(), top.contains("New shops near you in Shenzhen") && top.contains("Milk tea"));
        assertTrue(shops.toString(), shops.contains("Golden Wok Kitchen") && shops.contains("Noodle House"));
    }

    /** A single start ad counts down to the home screen, and its timer stops there; a later failed sync opens no second one. */
    @Test
    public void theStartAdCountsDownToHomeAndItsTimerStops() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean marketAsked = new java.util.concurrent.atomic.AtomicBoolean();
        server.on("getshoptype", req -> {
            if ("1".equals(req.param("is_market"))) marketAsked.set(true);
            return Req.fail("closed");
        });
        new dbclass.DBOpenHelper(app).getWritableDatabase().execSQL("insert into appadv (type, img) values (?, ?)",
                new Object[]{"3", "/upload/adv/1.png"});
        SlidFramentActicityd ad = open(SlidFramentActicityd.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ad.isFinishing());
        java.lang.reflect.Field timer = SlidFramentActicityd.class.getDeclaredField("handlerTimer");
        timer.setAccessible(true);
        assertFalse(((android.os.Handler) timer.get(ad)).hasCallbacks(ad.runnable));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return marketAsked.get();
        });
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, nextStarted());
    }

    @Test
    public void aFailedConfigLoadFallsBackToDefaultsAndStillOpensHome() {
        server.on("getnewconfig", req -> Req.fail("site closed"));
        StartActivity start = open(StartActivity.class);
        for (int i = 0; i < 100 && !start.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
        assertTrue(start.isFinishing());
        SharedPreferences appset = app.getSharedPreferences("Appset", Context.MODE_PRIVATE);
        assertEquals("1", appset.getString("APPindex", ""));
        assertEquals("1", appset.getString("apppayonline", ""));
        assertEquals("0", appset.getString("appdataver", ""));
        assertEquals("", app.getSharedPreferences("colors", Context.MODE_PRIVATE).getString("color", ""));
        follow(MainActivity.class);
    }

    @Test
    public void aRefusedCameraWithLocationGrantedStillLeavesTheSplash() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        StartActivity start = open(StartActivity.class);
        int g = PackageManager.PERMISSION_GRANTED;
        start.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, g, g, g, g, g});
        waitFor(() -> start.isFinishing());
    }
}
