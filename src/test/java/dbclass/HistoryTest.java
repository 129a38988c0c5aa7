/*
 * Checks the two local history stores, city and search, against the app's database under
 * Robolectric. Each store is filled past its row limit with distinct entries plus a repeat of the
 * newest, then read back newest first and compared by order and row count.
 */
package dbclass;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import bean.NotesBean;

/** The city and search-history tables: newest first, only the recent rows kept, cleared on demand. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static NotesBean note(String text) {
        NotesBean bean = new NotesBean();
        bean.setConcet(text);
        return bean;
    }

    @Test
    public void cityHistoryKeepsRecentDistinctEntries() {
        CityService cities = new CityService(context);
        for (int i = 1; i <= 30; i++) {
            // Thirty distinct cities, then a repeat of city30 and a blank entry, 32 adds in all.
            cities.addNote(note("city" + i));
        }
        cities.addNote(note("city30"));
        cities.addNote(note(""));
        List<NotesBean> list = cities.getAllNoteList();
        // City30 followed by city29 shows the repeat gives no second city30 row at the top.
        assertEquals("city30", list.get(0).getConcet());
        assertEquals("city29", list.get(1).getConcet());
        assertEquals(21, list.size());
        // delete() empties the store.
        cities.delete();
        assertEquals(0, cities.getAllNoteList().size());
    }

    @Test
    public void searchHistoryKeepsRecentDistinctEntries() {
        NotesService notes = new NotesService(context);
        for (int i = 1; i <= 25; i++) {
            notes.addNote(note("word" + i));
        }
        notes.addNote(note("word25"));
        List<NotesBean> list = notes.getAllNoteList();
        assertEquals("word25", list.get(0).getConcet());
        // Unlike the city store, the search store keeps the repeated word twice, and the whole
        // list holds 20 rows.
        assertEquals("word25", list.get(1).getConcet());
        assertEquals(20, list.size());
    }
}
