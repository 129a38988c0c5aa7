// Stands in for the backend's database: named tables of rows, held in memory and seeded from the
// JSON files of stubs/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Each file NAME.json under the data directory becomes table NAME when it holds a JSON array of
 * objects, or object NAME when it holds one JSON object. Numbers are kept as Long (whole) or
 * Double, strings as String, nested objects as Map and arrays as List, so rows are written back
 * by Gson as they were read. The store is not thread-safe itself: StubServer runs the actions one
 * at a time.
 */
public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> objects = new LinkedHashMap<>();

    /** Loads every *.json file of the data directory. */
    public static Store load() {
        File[] files = new File("stubs/data").listFiles();
        if (files == null) {
            throw new IllegalStateException("stub data directory not found: " + new File("stubs/data").getAbsolutePath());
        }
        Store store = new Store();
        for (File f : files) {
            String name = f.getName();
            if (!name.endsWith(".json")) {
                continue;
            }
            name = name.substring(0, name.length() - 5);
            try {
                JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                if (e.isJsonArray()) {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Object o : (List<?>) plain(e)) {
                        rows.add(castRow(o));
                    }
                    store.tables.put(name, rows);
                } else if (e.isJsonObject()) {
                    store.objects.put(name, castRow(plain(e)));
                }
            } catch (IOException ex) {
                throw new IllegalStateException("cannot read " + f, ex);
            }
        }
        return store;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castRow(Object o) {
        return (Map<String, Object>) o;
    }

    /** Turns parsed JSON into Map / List / String / Long / Double / Boolean / null. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
                m.put(en.getKey(), plain(en.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : (JsonArray) e) {
                l.add(plain(x));
            }
            return l;
        }
        JsonPrimitive p = (JsonPrimitive) e;
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String s = p.getAsString();
            if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                return Long.parseLong(s);
            }
            return Double.parseDouble(s);
        }
        return p.getAsString();
    }

    /** The rows of a table; an unknown table is created empty. */
    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** A single-object file such as config.json; an unknown name gives an empty object. */
    public Map<String, Object> obj(String name) {
        Map<String, Object> o = objects.get(name);
        if (o == null) {
            o = new LinkedHashMap<>();
            objects.put(name, o);
        }
        return o;
    }

    /** The first row whose column equals value (compared as text), or null. */
    public Map<String, Object> find(String table, String column, Object value) {
        String v = str(value);
        for (Map<String, Object> row : table(table)) {
            if (str(row.get(column)).equals(v)) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose column equals value (compared as text), in table order. */
    public List<Map<String, Object>> where(String table, String column, Object value) {
        String v = str(value);
        return filter(table, row -> str(row.get(column)).equals(v));
    }

    /** All rows matching the test, in table order. */
    public List<Map<String, Object>> filter(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** One more than the largest whole-number value of the column, "1" for an empty table. */
    public String nextId(String table, String column) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row.get(column))));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    public String nextId(String table) {
        return nextId(table, "id");
    }

    /** Appends the row, giving it the next "id" first when it has none. Returns the row. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        if (str(row.get("id")).isEmpty()) {
            row.put("id", nextId(table));
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose column equals value; returns how many were removed. */
    public int delete(String table, String column, Object value) {
        String v = str(value);
        List<Map<String, Object>> t = table(table);
        int before = t.size();
        t.removeIf(row -> str(row.get(column)).equals(v));
        return before - t.size();
    }

    /** A value as text: null gives "", whole doubles lose their ".0". */
    public static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double) {
            double d = (Double) o;
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return o.toString();
    }

    /** A value as a number: empty or unparsable text gives 0. */
    public static double num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** row.get(column) as text. */
    public static String str(Map<String, Object> row, String column) {
        return row == null ? "" : str(row.get(column));
    }

    /** row.get(column) as a number. */
    public static double num(Map<String, Object> row, String column) {
        return row == null ? 0 : num(row.get(column));
    }

    /** A list-valued column; a missing one gives an empty list. */
    @SuppressWarnings("unchecked")
    public static List<Object> list(Map<String, Object> row, String column) {
        Object o = row == null ? null : row.get(column);
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /** Money as the backend writes it: two decimals, e.g. "12.50". */
    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
