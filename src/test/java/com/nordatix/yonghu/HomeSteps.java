package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import myview.PullLoadMoreRecyclerView;


/**
 * Steps shared by the home and browsing tests: the app started as a user starts it, and ways to find and
 * tap what the screens show.
 */
public abstract class HomeSteps extends AppTest {

    /** The shops open all day, whose relative order does not depend on the clock. */
    static final List<String> ALL_DAY = Arrays.asList("Golden Wok Kitchen", "Noodle House", "Green Bowl", "Burger Station");

    /** Starts the app as a user does and returns the home screen once the feed and the shops have arrived. */
    MainActivity startApp() {
        StartActivity start = open(StartActivity.class);
        waitFor(() -> start.isFinishing());
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(SlidFramentActicityd.class.getName())) {
            follow(SlidFramentActicityd.class);
        }
        MainActivity main = follow(MainActivity.class);
        waitFor(() -> texts(root(main)).contains("Noodle House"));
        // now and then the feed opens scrolled past its header (banner, category icons); the user
        // scrolls back up to see the icons
        ((PullLoadMoreRecyclerView) main.findViewById(R.id.rclv_shop)).scrollToTop();
        waitFor(() -> texts(root(main)).contains("All"));
        settle();
        return main;
    }

    static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The all-day shops in the order the list shows them. */
    static List<String> allDayOrder(View root) {
        List<String> out = new ArrayList<>();
        for (String t : texts(root)) {
            if (ALL_DAY.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** The first visible text view with this text. */
    static TextView text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (RecyclerView child) holding the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    Intent next(Class<?> screen) {
        Intent i = nextStarted();
        assertNotNull("no screen was started", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

}
