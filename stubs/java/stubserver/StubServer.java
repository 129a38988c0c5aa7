// Stands in for the app's backend (MyApp.siteurl + "/index.php?ctrl=app&action=NAME&..."), which
// can't be had: a small working replacement on the JDK's com.sun.net.httpserver, with state held
// in memory (Store) and seeded from stubs/data. It answers the actions the app calls, in the JSON
// shapes the app parses, and serves plain placeholder pictures for the image addresses.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One backend action. The result is written as JSON by Gson; a String is written as it is. */
    public interface Action {
        Object run(Req req) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<String, Action> actions = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService pool;

    /** Builds a server on a fresh copy of the seed data; each area adds its actions here. */
    public StubServer() {
        this(Store.load());
    }

    public StubServer(Store store) {
        this.store = store;
        HomeActions.register(this);
        AccountActions.register(this);
        UserActions.register(this);
        AddressActions.register(this);
        BrowseActions.register(this);
        ShopActions.register(this);
        OrderActions.register(this);
        LegacyShopActions.register(this);
        ErrandActions.register(this);
        InShopActions.register(this);
    }

    /** A new server on 127.0.0.1 and a free port, already answering. */
    public static StubServer start() {
        StubServer s = new StubServer();
        s.listen();
        return s;
    }

    /** Adds (or replaces) the handler of an action name. */
    public void on(String action, Action a) {
        actions.put(action, a);
    }

    public Store store() {
        return store;
    }

    /** "http://127.0.0.1:PORT", the value to put into MyApp.siteurl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
        }
    }

    private void listen() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the stub server", e);
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, 500, "application/json; charset=utf-8",
                        GSON.toJson(Req.fail("server error: " + t)).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    private void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.endsWith("/index.php")) {
            Map<String, String> params = new LinkedHashMap<>();
            parseFields(ex.getRequestURI().getRawQuery(), params);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            // HttpUtils.doGet posts the whole rewritten URL as its body; doPost posts form fields.
            if (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("/")) {
                int q = text.indexOf('?');
                text = q < 0 ? "" : text.substring(q + 1);
            }
            parseFields(text, params);
            Req req = new Req(this, store, params);
            log(req);
            Action a = actions.get(req.action);
            if (a == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        GSON.toJson(Req.fail("unknown action: " + req.action)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result;
            synchronized (store) {
                result = a.run(req);
            }
            if (result instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
            send(ex, 200, "image/png", Png.forPath(path));
            return;
        }
        send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Adds the a=b&c=d pairs of text to params, URL-decoded; later pairs replace earlier ones. */
    static void parseFields(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // a stray '%' is kept as sent
        }
    }

    private static void log(Req req) {
        StringBuilder sb = new StringBuilder("[stub] ").append(req.action);
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            String k = e.getKey();
            if (k.equals("ctrl") || k.equals("action") || k.equals("datatype") || k.equals("source")) {
                continue;
            }
            String v = k.contains("pwd") || k.contains("pass") ? "***" : e.getValue();
            if (v.length() > 40) {
                v = v.substring(0, 40) + "...";
            }
            sb.append(' ').append(k).append('=').append(v);
        }
        System.out.println(sb.length() > 300 ? sb.substring(0, 300) + "..." : sb.toString());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }
}
