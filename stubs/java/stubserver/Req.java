// One request to the stand-in backend (see StubServer): its merged parameters and
// helpers shared by the actions.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    public final StubServer server;
    public final Store store;
    public final String action;
    /** Query string and body fields merged, URL-decoded; a body field wins over the query. */
    public final Map<String, String> params;

    Req(StubServer server, Store store, Map<String, String> params) {
        this.server = server;
        this.store = store;
        this.params = params;
        this.action = param("action");
    }

    /** The parameter, or "" when it was not sent. */
    public String param(String name) {
        return param(name, "");
    }

    /** The parameter, or def when it was not sent or sent empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The parameter as a whole number, def when missing or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter as a number, def when missing or not a number ("null", ""). */
    public double numParam(String name, double def) {
        try {
            return Double.parseDouble(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The logged-in user named by the uid and pwd parameters, or null. The app sends the password
     * as typed (plain); it is compared with the user's "password" column, or with its
     * "temp_password" column when that is set (SMS and third-party logins store that one as pass).
     */
    public Map<String, Object> user() {
        Map<String, Object> u = userByUid();
        if (u == null) {
            return null;
        }
        String pwd = param("pwd");
        if (pwd.isEmpty()) {
            return null;
        }
        String temp = Store.str(u, "temp_password");
        if (pwd.equals(Store.str(u, "password")) || (!temp.isEmpty() && pwd.equals(temp))) {
            return u;
        }
        return null;
    }

    /** The user named by the uid parameter alone (for the actions the app sends without pwd), or null. */
    public Map<String, Object> userByUid() {
        String uid = param("uid");
        return uid.isEmpty() ? null : store.find("users", "uid", uid);
    }

    /**
     * A full address for an image or page path kept in the data ("/upload/shop/1.png" becomes
     * "http://127.0.0.1:PORT/upload/shop/1.png"); "" and full addresses are returned as they are.
     * The app loads several images without adding its site address, so answers always carry full
     * addresses.
     */
    public String img(Object path) {
        String p = Store.str(path);
        if (p.isEmpty() || p.startsWith("http://") || p.startsWith("https://")) {
            return p;
        }
        return server.url() + (p.startsWith("/") ? "" : "/") + p;
    }

    /** {"error":"false","msg":msg} */
    public static Map<String, Object> ok(Object msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", "false");
        m.put("msg", msg);
        return m;
    }

    /** {"error":"true","msg":msg} */
    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", "true");
        m.put("msg", msg);
        return m;
    }

    /** A new ordered map from key, value pairs: map("a", 1, "b", "x"). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Page slice: items of 1-based page, size per page (empty past the end). */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return new java.util.ArrayList<>();
        }
        return new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
