/*
 * Sends form-style requests to the app's server and keeps two small local stores. doGet and
 * doGetGoogle append a language pair, URL-encode each value after the first '&', send the whole
 * rebuilt string as a POST body, and use ACache to map that string to an ETag and the ETag to the
 * last body, so a 304 answer is served from the cache. doPost sends a form body with the stored
 * login cookies, and doPostAsyn runs it on its own thread. returnBitMap downloads and shrinks an
 * image, and saveFile and ReadFile write and read one text file in the cache directory.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import myapp.MyApp;

public class HttpUtils {

    /**
     * Used as both connect and read timeout only by doPost; doGet and doGetGoogle set a 3000 ms
     * connect timeout and no read timeout, and returnBitMap sets its own 5000 ms values.
     */
    private static final int TIMEOUT_IN_MILLIONS = 5000;
    /** The password fields of the app's actions (pwd, pwd2, oldpwd, newpwd, surepwd): sent in a body, not in a URL. */
    public static final String PASSWORD_FIELDS = "&\\w*pwd2?=[^&]*";
    /**
     * Built once when the class loads, so MyApp.getAppContext() must already return a context
     * before any HttpUtils member is first used; saveFile and ReadFile both work on this single
     * path.
     */
    public static String filePath = MyApp.getAppContext().getCacheDir().toString() + File.separator + "initdata.txt";


    /**
     * Receives the result of doPostAsyn on the background thread that made the request, not on the
     * main thread, so any UI work must be posted back from it.
     */
    public interface CallBack {
        public void onRequestComplete(String result);
    }

    /**
     * Starts a new thread per call and passes doPost's result to callBack when one is given.
     * doPost catches its own exceptions and returns an empty or partial string on failure, so the
     * callback still fires when the request fails.
     */
    public static void doPostAsyn(final String urlStr, final String params,
                                  final Context context, final CallBack callBack) throws Exception {

        new Thread() {
            public void run() {
                try {
                    String result = doPost(urlStr, params, context);
                    if (callBack != null) {
                        callBack.onRequestComplete(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Creates a new TLS context on every call and installs its socket factory as the process-wide
     * default. This affects every HttpsURLConnection opened afterwards, not only those in this
     * class. doGet and doGetGoogle call it before each HTTPS connection.
     */
    public static void trustAllHosts() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // default trust managers: server certificates are checked against the system trust store
            sc.init(null, null, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates to the platform default hostname verifier, so a connection given this verifier
     * accepts exactly the hosts the default would accept.
     */
    public final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Sends a POST whose body is the whole rebuilt request string. The connection URL has the
     * password pairs removed. Returns the body with line breaks dropped, or the cached body on a
     * 304. It returns the fixed error text when the connection cannot be opened, the answer is
     * neither 200 nor 304, or an I/O error occurs.
     */
    public static String doGet(String strUrl, Context context) {

        // Stays null if ACache.get throws; the ETag steps below are then skipped on the 200 path.
        ACache aCache = null;
        try {
            aCache = ACache.get(context);
        } catch (Exception e) {

        }
        String strLanguage = ((MyApp) context.getApplicationContext())
                .getLanguage();
        if ("zh".equals(strLanguage)) {
            strUrl += "&lang=zh_cn";
        } else {
            strUrl += "&lang=" + strLanguage;
        }

        String strtParame = strUrl.substring(0, strUrl.indexOf("&") + 1);
        String strParame = strUrl.substring(strUrl.indexOf("&") + 1);
        String[] strInput = strParame.split("&");
        StringBuilder stringBuilder = new StringBuilder();
        int iCount = 0;
        for (int i = 0; i < strInput.length; i++) {
            String strcode = strInput[i];
            if (iCount > 0) {
                stringBuilder.append("&");
            }
            try {
                String strLast = strcode.substring(0, strcode.indexOf("="));
                strcode = URLEncoder.encode(strcode.substring(strcode.indexOf("=") + 1), "utf-8");
                stringBuilder.append(String.format("%s=%s", new Object[]{strLast,
                        strcode}));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            iCount++;
        }
        strUrl = strtParame + stringBuilder.toString();

        URL url = null;
        HttpURLConnection urlConnection = null;
        InputStream stream = null;
        StringBuffer bufferRes = null;

        try {
            // the password fields stay in the body below, out of the URL that servers and proxies log
            url = new URL(strUrl.replaceAll(PASSWORD_FIELDS, ""));
            Log.e("new:xxx", url.toString());
            try {
                if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                    trustAllHosts();
                    HttpsURLConnection https = (HttpsURLConnection) url
                            .openConnection();
                    https.setHostnameVerifier(DO_NOT_VERIFY);
                    urlConnection = https;
                } else {
                    urlConnection = (HttpURLConnection) url.openConnection();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // This is the same fixed error text as the final return and arrives as an ordinary
                // string, so callers must compare against it to detect failure.
                return "服务器异常";
            }
            try {
                urlConnection.setRequestProperty("Content-type", "text/html");
                urlConnection.setRequestProperty("Accept-Charset",
                        "UTF-8");
                urlConnection.setRequestProperty("contentType", "UTF-8");
                urlConnection.setRequestProperty("User-agent", MyApp.RequestVersion);
                SharedPreferences preference = context.getSharedPreferences("userInfo", 0);
                String AppLoginCookie = preference.getString("login", "");
                String AppLoginPhoneCookie = preference.getString("loginphone", "");
                String AppLoginAreaCookie = preference.getString("app_phoneareacode", "");
                // The cookie is sent only when both the login token and the phone are stored; the
                // area code is included even when it is empty.
                if (!"".equals(AppLoginCookie) && !"".equals(AppLoginPhoneCookie)) {
                    Log.e("login", "setcookies");
                    String cookie = "app_login=" + AppLoginCookie + ";" + "app_loginphone=" + AppLoginPhoneCookie + ";app_phoneareacode=" + AppLoginAreaCookie + ";";
                    urlConnection.setRequestProperty("Cookie", cookie);
                } else {
                    Log.e("login", "nosetcookies");
                }

                urlConnection.setConnectTimeout(3000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDefaultUseCaches(true);
                // Read from the stream
                urlConnection.setDoInput(true);
                // send the cached ETag so the server may answer 304
                if (aCache != null) {
                    // The cache key is the full encoded request string, password values included,
                    // so a different parameter order or language produces a different key.
                    if (aCache.getAsString(strUrl) != null)
                        urlConnection.setRequestProperty("If-None-Match", aCache.getAsString(strUrl));
                }

                PrintWriter out = new PrintWriter(new OutputStreamWriter(
                        urlConnection.getOutputStream(), "utf-8"));
                // The body is the complete request string, scheme and host included, not only the
                // query part.
                out.print(strUrl);
                out.flush();
                Log.e("请求吗", urlConnection.getResponseCode() + "    ---");

                // readLine strips the line terminators, so the returned body loses its line
                // breaks.
                if (urlConnection.getResponseCode() == 200) {
                    stream = urlConnection.getInputStream();
                    InputStreamReader in = new InputStreamReader(stream, "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(in);
                    String strLine = "";
                    bufferRes = new StringBuffer();
                    while ((strLine = bufferedReader.readLine()) != null) {
                        bufferRes.append(strLine);
                    }

                    // Stores two entries, request string to ETag and ETag to body, so that a later
                    // 304 can follow the chain back to the body.
                    if (aCache != null) {
                        if (urlConnection.getHeaderFields().get("ETag") != null && !urlConnection.getHeaderFields().get("ETag").equals("")) {
                            String etag = urlConnection.getHeaderFields().get("ETag").get(0);
                            aCache.put(strUrl, etag);
                            aCache.put(etag, bufferRes.toString());
                        }
                    }

                } else if (urlConnection.getResponseCode() == 304) {
                    // Follows the two-step chain; if either entry is missing, bufferRes stays null
                    // and the error text is returned.
                    String cached = aCache.getAsString(aCache.getAsString(strUrl));
                    if (cached != null) {
                        bufferRes = new StringBuffer();
                        bufferRes.append(cached);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } finally {
            // stream is set only on the 200 path, so it is closed only when a body was actually
            // read; the connection is released in every case.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return bufferRes != null ? new String(bufferRes) : "服务器异常";

    }

    /**
     * Same flow as doGet, with three differences: the language key is 'language', the URL is used
     * as built without removing password pairs, and neither User-agent nor login cookie is sent.
     * The ETag cache is shared with doGet, keyed by the full request string.
     */
    public static String doGetGoogle(String strUrl, Context context) {

        ACache aCache = null;
        try {
            aCache = ACache.get(context);
        } catch (Exception e) {

        }
        String strLanguage = ((MyApp) context.getApplicationContext())
                .getLanguage();
        if ("zh".equals(strLanguage)) {
            strUrl += "&language=zh_cn";
        } else {
            strUrl += "&language=" + strLanguage;
        }

        String strtParame = strUrl.substring(0, strUrl.indexOf("&") + 1);
        String strParame = strUrl.substring(strUrl.indexOf("&") + 1);
        String[] strInput = strParame.split("&");
        StringBuilder stringBuilder = new StringBuilder();
        int iCount = 0;
        for (int i = 0; i < strInput.length; i++) {
            String strcode = strInput[i];
            if (iCount > 0) {
                stringBuilder.append("&");
            }
            try {
                String strLast = strcode.substring(0, strcode.indexOf("="));
                strcode = URLEncoder.encode(strcode.substring(strcode.indexOf("=") + 1), "utf-8");
                stringBuilder.append(String.format("%s=%s", new Object[]{strLast,
                        strcode}));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            iCount++;
        }
        strUrl = strtParame + stringBuilder.toString();

        URL url = null;
        HttpURLConnection urlConnection = null;
        InputStream stream = null;
        StringBuffer bufferRes = null;
        try {
            url = new URL(strUrl);
            Log.e("new:xxx", strUrl);
            try {
                if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                    trustAllHosts();
                    HttpsURLConnection https = (HttpsURLConnection) url
                            .openConnection();
                    https.setHostnameVerifier(DO_NOT_VERIFY);
                    urlConnection = https;
                } else {
                    urlConnection = (HttpURLConnection) url.openConnection();
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "服务器异常";
            }
            try {
                urlConnection.setRequestProperty("Content-type", "text/html");
                urlConnection.setRequestProperty("Accept-Charset",
                        "UTF-8");
                urlConnection.setRequestProperty("contentType", "UTF-8");

                urlConnection.setConnectTimeout(3000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDefaultUseCaches(true);
                // Read from the stream
                urlConnection.setDoInput(true);
                // send the cached ETag so the server may answer 304
                if (aCache != null) {
                    if (aCache.getAsString(strUrl) != null)
                        urlConnection.setRequestProperty("If-None-Match", aCache.getAsString(strUrl));
                }
                PrintWriter out = new PrintWriter(new OutputStreamWriter(
                        urlConnection.getOutputStream(), "utf-8"));
                out.print(strUrl);
                out.flush();
                Log.e("请求吗", urlConnection.getResponseCode() + "    ---");

                if (urlConnection.getResponseCode() == 200) {
                    stream = urlConnection.getInputStream();
                    InputStreamReader in = new InputStreamReader(stream, "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(in);
                    String strLine = "";
                    bufferRes = new StringBuffer();
                    while ((strLine = bufferedReader.readLine()) != null) {
                        bufferRes.append(strLine);
                    }

                    if (aCache != null) {
                        if (urlConnection.getHeaderFields().get("ETag") != null && !urlConnection.getHeaderFields().get("ETag").equals("")) {
                            String etag = urlConnection.getHeaderFields().get("ETag").get(0);
                            aCache.put(strUrl, etag);
                            aCache.put(etag, bufferRes.toString());
                        }
                    }

                } else if (urlConnection.getResponseCode() == 304) {
                    String cached = aCache.getAsString(aCache.getAsString(strUrl));
                    if (cached != null) {
                        bufferRes = new StringBuffer();
                        bufferRes.append(cached);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return bufferRes != null ? new String(bufferRes) : "服务器异常";

    }

    /**
     * Appends the lang pair to param and sends the result as a form body. It uses doGet's
     * login-cookie rule and 5000 ms timeouts. Returns the body joined without line breaks. On any
     * exception it returns whatever was read so far, usually the empty string. A null param
     * becomes the text 'null' ahead of the lang pair.
     */
    public static String doPost(String strUrl, String param, Context context) {
        String result = "";
        BufferedReader in = null;
        PrintWriter out = null;
        try {
            String strParame = param;
            String strLanguage = ((MyApp) context.getApplicationContext())
                    .getLanguage();
            if ("zh".equals(strLanguage)) {
                strParame += "&lang=zh_cn";
            } else {
                strParame += "&lang=" + strLanguage;
            }
            URL realUrl = new URL(strUrl);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realUrl
                    .openConnection();

            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("User-agent", MyApp.RequestVersion);

            SharedPreferences preference = context.getSharedPreferences("userInfo", 0);
            String AppLoginCookie = preference.getString("login", "");
            String AppLoginPhoneCookie = preference.getString("loginphone", "");
            String AppLoginAreaCookie = preference.getString("app_phoneareacode", "");
            if (!"".equals(AppLoginCookie) && !"".equals(AppLoginPhoneCookie)) {
                Log.e("login", "setcookies");
                String cookie = "app_login=" +AppLoginCookie + ";" + "app_loginphone=" +AppLoginPhoneCookie + ";app_phoneareacode=" +AppLoginAreaCookie + ";";
                conn.setRequestProperty("Cookie", cookie);
            } else {
                Log.e("login", "nosetcookies");
            }

            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);

            conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
            conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);

            // 获取URLConnection对象对应的输出流
            if (strParame != null && !strParame.trim().equals("")) {
                // After the lang pair is appended the string is never blank, so a body is always
                // written here.
                out = new PrintWriter(conn.getOutputStream());
                out.print(strParame);
                out.flush();
            }

            // 定义BufferedReader输入流来读取URL的响应

            in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String inputLine;

            // The reader uses the platform default charset, while doGet decodes the response as
            // UTF-8.
            while ((inputLine = in.readLine()) != null) {
                result += inputLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Downloads an image and rescales it to exactly 100x100 pixels, whatever its aspect ratio.
     * Returns null for a malformed URL, a non-200 answer, an undecodable stream or an I/O error.
     */
    public static Bitmap returnBitMap(String url) {
        URL myFileUrl = null;

        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        try {
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory
                        .decodeStream(is);

                is.close();
                conn.disconnect();
                // decodeStream yields null for data it cannot decode, and getWidth below would
                // then fail.
                if (bitmap == null) {
                    return null;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // 设置想要的大小
                int newWidth = 100;
                int newHeight = 100;
                // 计算缩放比例
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                        matrix, true);
                return newbm;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
	
	/*
     * 保存文本信息
	 */

    public static void saveFile(String strInitData) {
        String state = Environment.getExternalStorageState();
        boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // 先得到文件的上级目录，并创建上级目录，在创建文件
                file.getParentFile().mkdirs();
                // 创建文件
                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so each call replaces the previous
            // contents; the text is encoded with the platform default charset.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(strInitData.getBytes());
            } finally {
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 读文本信息
     */
    public static String ReadFile() {
        // Returns the file's lines joined without separators, and prints each line with a counter
        // starting at 1. It returns the empty string when the file is missing or unreadable,
        // because FileNotFoundException is an IOException and is caught below.
        File textFile = new File(filePath);
        BufferedReader br = null;
        String inputLine = "";
        try {
            br = new BufferedReader(new FileReader(textFile));
            String line = null;
            int index = 1;
            while ((line = br.readLine()) != null) {
                System.out.println("line "+index+": "+line);
                inputLine+=line;
                index++;
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            try {
                if(br != null)
                    br.close();
            } catch (IOException e) {
            }
        }
        return inputLine;
    }

}
