package util;

import myapp.MyApp;

/**
 * 带缓存的接口请求：与 HttpConn.getStr 相同，缓存由 HttpUtils.doGet 的 ETag/ACache 完成。
 */
public class WebCache {

    private static WebCache instance;

    public static synchronized WebCache getInstance() {
        if (instance == null) {
            instance = new WebCache();
        }
        return instance;
    }

    /**
     * Blocking request; must run off the main thread.
     */
    public String getValue(String url, MyApp app) {
        return HttpUtils.doGet(url, app);
    }
}
