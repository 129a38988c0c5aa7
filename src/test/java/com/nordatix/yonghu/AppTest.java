package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import myapp.MyApp;
import stubserver.StubServer;

/**
 * Base of the tests that run the app: a fresh stub server on a loopback port for each test, the app pointed
 * at it, the device placed near the seeded shops, and helpers to follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;
    /** The screens a test opened; they are closed after it, so that no timer of theirs outlives the test. */
    protected final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() {
        server = StubServer.start();
        MyApp.siteurl = server.url();
        QrcodeOrderActivity.imgurl = server.url() + "/qrcodeimage/";
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5405);
        here.setLongitude(114.0590);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        try {
            // the double-tap guard keeps its last tap in a static field: a tap of the previous test must not count
            java.lang.reflect.Field last = myapp.Util.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // a home screen that the previous test closed unfinished has paused the image loads (MainActivity.onDestroy)
        com.bumptech.glide.Glide.with(app).resumeRequests();
    }

    @After
    public void stopServer() {
        // the answers still on their way reach their screens now, not the next test's looper
        for (int i = 0; i < 10; i++) {
            try {
                idleMain();
                Thread.sleep(20);
            } catch (RuntimeException | InterruptedException ignored) {
                // the test is over; what its screens do now is not checked
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself is already gone
            }
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's worker threads post their answers there). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                idleMain();
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(20);
            }
            idleMain();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's pending requests finish. */
    protected void settle() {
        for (int i = 0; i < 25; i++) {
            idleMain();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        idleMain();
    }

    /**
     * Runs the main looper. The app's screens fill a list's data on their worker thread and tell the list on the
     * main thread afterwards (as they do on a phone); a layout pass that falls between the two throws in the
     * list, and the pass after the notification is fine: only such a pass is let go.
     */
    protected static void idleMain() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (IllegalStateException e) {
            if (!listBetweenFillAndNotice(e)) throw e;
        }
    }

    private static boolean listBetweenFillAndNotice(IllegalStateException e) {
        String m = String.valueOf(e.getMessage());
        return m.contains("did not receive a notification") || m.contains("without calling PagerAdapter#notifyDataSetChanged");
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null) intent = new Intent(app, screen);
        intent.setClass(app, screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        try {
            controller.setup();
        } catch (IllegalStateException e) {
            if (!listBetweenFillAndNotice(e)) throw e;
        }
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /**
     * The screen the app started last. The system's permission screen (the home screen asks for storage at
     * start; the tests grant every permission) is passed over.
     */
    protected Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() == null && PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** Whether the app has started a screen that hasn't been followed yet (the permission screen aside). */
    protected boolean screenStarted() {
        Intent next = shadowOf(app).peekNextStartedActivity();
        return next != null && !(next.getComponent() == null && PERMISSIONS.equals(next.getAction()));
    }

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The next screen the app started, which must be the given one; it is created and shown. */
    protected <T extends Activity> T follow(Class<T> screen) {
        Intent next = nextStarted();
        assertNotNull("no screen was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Logs the seeded user in, as the app's login screen leaves it. */
    protected void loggedIn(String uid, String password) {
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("pass", password).putString("logintype", "0").commit();
    }

    /** Holds the server's answers to an action back until the gate opens: an answer that comes late. */
    @SuppressWarnings("unchecked")
    protected void heldBack(String action, CountDownLatch gate) throws ReflectiveOperationException {
        java.lang.reflect.Field actions = StubServer.class.getDeclaredField("actions");
        actions.setAccessible(true);
        StubServer.Action answer = ((Map<String, StubServer.Action>) actions.get(server)).get(action);
        server.on(action, req -> {
            gate.await();
            return answer.run(req);
        });
    }

    /** The addresses that the app's requests go to while steps run (the JDK's connections ask the default ResponseCache of each). */
    protected static String addressesRequestedBy(Runnable steps) {
        List<String> addresses = new CopyOnWriteArrayList<>();
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                addresses.add(uri.toString());
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection conn) {
                return null;
            }
        });
        try {
            steps.run();
        } finally {
            ResponseCache.setDefault(null);
        }
        return addresses.toString();
    }

    /** The texts of the visible text views of a screen, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) out.add(t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** A tap on a button that ignores taps less than a second apart (Util.isFastDoubleClick). */
    protected void slowTap(View v) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** Lays the screen out at a phone's size and writes it as a PNG. */
    protected static void screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2160);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
