package Plugclass;

import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import util.HttpUtils;

/**
 * 同步请求服务器接口，返回响应内容。必须在子线程中调用。
 */
public class HttpConn {

    /**
     * Blocking request of one app action, with the language and the login cookie that HttpUtils also sends.
     * The URL is sent as the caller built it: some callers encode their values and some don't, so only the
     * characters a URL can't carry (spaces, non-ASCII) are escaped, as Android's own URL handling does.
     * It is a GET, but a POST where the URL holds password fields: they go in its body, as in HttpUtils.doPost,
     * so that no URL that servers and proxies log holds them. A failure gives the fixed error text of HttpUtils.
     */
    public static String getStr(String url, MyApp app) {
        String lang = app.getLanguage();
        url += "&lang=" + ("zh".equals(lang) ? "zh_cn" : lang);
        HttpURLConnection conn = null;
        try {
            Matcher password = Pattern.compile(HttpUtils.PASSWORD_FIELDS).matcher(url);
            StringBuilder form = new StringBuilder();
            while (password.find()) {
                form.append(password.group());
            }
            conn = (HttpURLConnection) new URL(escape(password.replaceAll(""))).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("User-agent", MyApp.RequestVersion);
            SharedPreferences preference = app.getSharedPreferences("userInfo", 0);
            String login = preference.getString("login", "");
            String loginphone = preference.getString("loginphone", "");
            if (!"".equals(login) && !"".equals(loginphone)) {
                conn.setRequestProperty("Cookie", "app_login=" + login + ";app_loginphone=" + loginphone
                        + ";app_phoneareacode=" + preference.getString("app_phoneareacode", "") + ";");
            }
            if (form.length() > 0) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.getOutputStream().write(escape(form.toString()).getBytes("UTF-8"));
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                body.append(line);
            }
            in.close();
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "服务器异常";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String escape(String url) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            int c = b & 0xff;
            if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '\\' && c != '^' && c != '`'
                    && c != '{' && c != '|' && c != '}') {
                out.append((char) c);
            } else {
                out.append('%').append(String.format("%02X", c));
            }
        }
        return out.toString();
    }
}
