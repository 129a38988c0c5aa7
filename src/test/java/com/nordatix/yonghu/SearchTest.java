/*
 * Drives the home search screen through the running app and checks both what it shows and what it
 * leaves behind: rows in the stub server's hotkeys table and notes in the local history, read
 * through NotesService. Each test starts the app, opens search from the home bar and waits on
 * visible texts before it asserts. The tall screen qualifier lets many result rows lay out at
 * once.
 */
package com.nordatix.yonghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import dbclass.NotesService;
import stubserver.Store;

/**
 * Searching shops and goods from the home search bar, with the search history, and the rules of
 * an empty search and of a search that finds nothing.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class SearchTest extends HomeSteps {

    /**
     * Opens search from the home bar and returns only once "Milk tea" is on screen, so callers
     * assert against a loaded page.
     */
    SearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.llay_search_shop).performClick();
        SearchActivity search = follow(SearchActivity.class);
        waitFor(() -> texts(root(search)).contains("Milk tea"));
        return search;
    }

    /**
     * Reads the hotkeys row with this name; the empty-search test relies on it being null until
     * the word has been searched.
     */
    Map<String, Object> hotkey(String name) {
        return server.store().find("hotkeys", "name", name);
    }

    @Test
    public void searchFindsShopsByTheirGoodsAndKeepsTheHistory() {
        MainActivity main = startApp();
        SearchActivity search = openSearch(main);
        ((EditText) search.findViewById(R.id.search_et)).setText("noodle");
        search.findViewById(R.id.searchbt).performClick();
        waitFor(() -> texts(root(search)).contains("Noodle House"));
        List<String> shown = texts(root(search));
        // Results are grouped by shop: Fresh Mart shows together with its matching goods, while
        // Golden Wok Kitchen must not appear.
        assertTrue(shown.toString(), shown.contains("Fresh Mart") && shown.contains("Dan dan noodles")
                && shown.contains("Instant noodles (5 pack)"));
        assertFalse(shown.contains("Golden Wok Kitchen"));
        // One search of a word not seen before leaves its hotkeys row with count "1".
        assertEquals("1", Store.str(hotkey("noodle"), "count"));

        ((View) text(root(search), "Dan dan noodles").getParent()).performClick();
        // The tap goes to the parent of the name text, the row holding it; goods 6 is the dan dan
        // noodles.
        assertEquals("6", next(GoodInformationActivity.class).getStringExtra("goodId"));

        // the next search screen offers the history, which can be cleared
        SearchActivity again = openSearch(main);
        assertTrue(texts(root(again)).contains("noodle"));
        // Clearing empties the local notes, but the history heading stays visible.
        again.findViewById(R.id.del_bt).performClick();
        assertTrue(new NotesService(app).getAllNoteList().isEmpty());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_history).getVisibility());

        // a tapped hot word searches and is kept once; a shop without pickup shows no pickup tag
        GridView hot = again.findViewById(R.id.search_gv);
        // The first hot word leads to Berry Tea Bar; afterwards exactly one note exists, because
        // the history was emptied just before.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        waitFor(() -> texts(root(again)).contains("Berry Tea Bar"));
        assertEquals(1, new NotesService(app).getAllNoteList().size());
        assertEquals(View.GONE, row(text(root(again), "Berry Tea Bar")).findViewById(R.id.tv_ziti_en).getVisibility());
    }

    @Test
    public void emptySearchAsksNothingAndAnUnknownWordFindsNoShop() {
        MainActivity main = startApp();
        SearchActivity search = openSearch(main);
        // Counted before the blank search, so the test can show that the blank search adds no
        // hotkey row.
        int hotkeys = server.store().table("hotkeys").size();
        EditText et = search.findViewById(R.id.search_et);
        et.setText("   ");
        search.findViewById(R.id.searchbt).performClick();
        settle();
        // Three spaces count as empty: the shop list stays hidden, no hotkey row is added and no
        // history note is written.
        assertEquals(View.GONE, search.findViewById(R.id.rclv_shop).getVisibility());
        assertEquals(hotkeys, server.store().table("hotkeys").size());
        assertTrue(new NotesService(app).getAllNoteList().isEmpty());

        et.setText("pizza");
        // This time the keyboard's search action starts the search instead of the button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The hotkeys row for "pizza" appears once the request reaches the server; settle then
        // lets the empty result render.
        waitFor(() -> hotkey("pizza") != null);
        settle();
        List<String> shown = texts(root(search));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.no_more_data)));
        // No shop name from the store may be on screen, whichever shops the store holds.
        for (Map<String, Object> shop : server.store().table("shops")) {
            assertFalse(shown.contains(Store.str(shop, "shopname")));
        }
    }
}
