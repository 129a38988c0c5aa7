package Plugclass;

import myapp.MyApp;
import util.HttpUtils;

/**
 * 同步请求服务器接口，返回响应内容。必须在子线程中调用。
 */
public class HttpConn {

    /**
     * Blocking request of one app action. It goes through HttpUtils.doGet, which adds the
     * language, the login cookie and the ETag cache; a failure gives doGet's fixed error text.
     */
    public static String getStr(String url, MyApp app) {
        return HttpUtils.doGet(url, app);
    }
}
