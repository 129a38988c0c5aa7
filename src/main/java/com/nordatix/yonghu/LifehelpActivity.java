/*
 * Shows one life-help item as a web page inside a WebView and lets that page call back into the
 * app. onCreate builds the item URL from the app's web config, the "id" extra, the version, the
 * language and the coordinates, then sets up JavaScript, geolocation and cookies before calling
 * loadUrl. loadUrl shows a progress dialog, which onPageFinished or the page's hideloading call
 * dismisses. The page reaches native code through the "waimai" bridge object. Bridge calls that
 * touch the UI either post to the main thread or send a Message to handler h, whose arg1 picks a
 * dialog or a JavaScript function to run in the page.
 */
package com.nordatix.yonghu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

public class LifehelpActivity extends BaseActivity {
    /**
     * Assigned the newest instance in onCreate; nothing in this class resets it.
     */
    public static LifehelpActivity shopshow;
    MyApp myApp = null;
    /**
     * Built in onCreate on the UI thread, so bridge threads can hand work to it. It dispatches on
     * msg.arg1 only, never on msg.what. Cases 1 and 18 to 22 call msg.obj.toString(), so those
     * messages must carry a non-null obj.
     */
    public Handler h = null;
    private static final int GO_SHOP = 99;
    private WebView mWebView;
    LinearLayout shoplayout = null;
    private Context mcontext;
    ProgressDialog pd = null;
    /**
     * Read from the "id" extra. If the extra is absent, getStringExtra returns null, and string
     * concatenation then puts the text "null" into the URL.
     */
    private String id = "";
    private String zhuantiname = "";
    /**
     * Inserted unquoted as the argument of loadshop(...) when h gets arg1 23; pingstr plays the
     * same role for loadping(...) and arg1 24.
     */
    private String shopstr = "";
    private String pingstr = "";
    /**
     * Besides being loaded, this URL's host is compared by the geolocation prompt to decide
     * whether to grant location.
     */
    private String WebLink = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_payactivity);
        initColor();
        myApp = (MyApp) this.getApplicationContext();
        myApp.getActivity().add(this);
        mcontext = this;
        shopshow = this;
        id = getIntent().getStringExtra("id");
        LinearLayout top = (LinearLayout) findViewById(R.id.top2);
        top.setVisibility(View.GONE);
        // Cases 18 to 22 paste msg.obj straight into a javascript: URL without quoting. For
        // example, obj "12" with arg1 20 becomes "javascript:downcart(12)", so obj must already be
        // valid JavaScript argument text.
        h = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg),
                                msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg),
                                getString(R.string.data_format_erroe));
                        break;
                    case 18:
                        Mylog.d("ShopshowACtivity", "刷新购物车数据:" + msg.obj.toString());
                        mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
                        break;
                    case 19:
                        Mylog.d("ShopshowACtivity", "添加购物车数据:"+msg.obj.toString());
                        mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
                        break;
                    case 20:
                        mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
                        break;

                    case 21:
                        mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString() + ")");
                        break;

                    case 22:
                        mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString() + ")");
                        break;
                    case 23:
                        mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
                        break;
                    case 24:
                        mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
                        break;
                    // Sent by the bridge's goCtrl("postmsg") to show the payment-success dialog on
                    // the UI thread.
                    case 55:
                        Util.showDialog(mcontext,getString(R.string.pay_success),getString(R.string.send_notifications));
                        break;
                    case 111:
                        Util.alertdialog(mcontext, getString(R.string.location_msg), myApp.getMapname());
                        break;

                }
            }
        };

        // Worked example: base "<base>" and id "7" with language "zh" end up as
        // "<base>/index.php?ctrl=app&action=getoneLifehelp&id=7&version=V&lang=zh_cn&lat=..&lng=..".
        WebLink = myApp.getWebConfig() + "/index.php?ctrl=app&action=getoneLifehelp&id=" + id;
        // Turns any HTML-escaped "&amp;" coming from the config or the id into a plain "&" before
        // further parameters are appended.
        WebLink = WebLink.replace("&amp;", "&");
        // The literal built above always contains this text, so the version parameter is always
        // appended.
        if (WebLink.contains("ctrl=app&action")) {
            WebLink += "&version=" + myApp.getVersion();
        }

        String lang=myApp.getLanguage();
        // Only "zh" is rewritten, to zh_cn; any other code is passed as is, for example "en" gives
        // "&lang=en".
        if("zh".equals(lang)){
            WebLink+= "&lang=zh_cn";
        }else {
            WebLink+= "&lang="+lang;
        }
        WebLink+= "&lat=" +myApp.getLat()+"&lng="+myApp.getLng();
        Log.i("WebLink--------",WebLink);
        mWebView = (WebView) findViewById(R.id.webView1);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Geolocation data is kept in the app-private "database" directory, which getDir creates
        // if it is missing.
        settings.setGeolocationDatabasePath(this.getApplicationContext()
                .getDir("database", 0).getPath());
        settings.setGeolocationEnabled(true);
        // A static setting that applies to every WebView in the process, not just this one.
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop only the global accept flag exists; from Lollipop on, third-party
        // cookies are also allowed for this particular WebView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptCookie(true);
        } else  {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        // Registered before the first load so that the initial page already sees window.waimai;
        // each bridge method becomes callable from the page's scripts.
        mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");

        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Closes the progress dialog that loadUrl opened, once the page has finished
                    // loading.
                    Util.dismisDialog();
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);

                    String message = "SSL Certificate error.";
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                    }
                    message += " Do you want to continue anyway?";

                    builder.setTitle("SSL Certificate Error");
                    builder.setMessage(message);
                    builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }

            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedIcon(WebView view, Bitmap icon) {
                    super.onReceivedIcon(view, icon);
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(
                        String origin,
                        GeolocationPermissions.Callback callback) {

                    // only the site of the page that this screen opened gets the location, not one that it links to
                    callback.invoke(origin, TextUtils.equals(Uri.parse(origin).getHost(), Uri.parse(WebLink).getHost()), false);

                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }

            });
        }
        // Starts loading the page only after the client, chrome client and bridge are all
        // installed.
        loadUrl(WebLink);

    }

    /**
     * Colors the header from the "color" entry of the "colors" preferences, defaulting to #ff6e6e.
     * Color.parseColor throws IllegalArgumentException for text it cannot parse.
     */
    private void initColor() {

        LinearLayout topll = (LinearLayout) findViewById(R.id.top);
        SharedPreferences settings = getSharedPreferences("colors", 0);
        String colorstr = settings.getString("color", "#ff6e6e");
        settings.getString("colorName", "");
        topll.setBackgroundColor(Color.parseColor(colorstr));
    }

    /**
     * Shows the loading dialog, then loads the URL and immediately reloads the same WebView. The
     * dialog stays up until onPageFinished or the page's hideloading dismisses it. The bridge's
     * loadurl reuses this method for navigation the page requests.
     */
    public void loadUrl(String url) {
        Util.showDialog(mcontext, getString(R.string.load_data), getString(R.string.loadding_data));
        if (mWebView != null) {

            mWebView.loadUrl(url);
            mWebView.reload();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key event closes the screen; auto-repeat events from a held key are
        // ignored. The method returns false for every key without calling super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    /**
     * From API 19 it adds FLAG_TRANSLUCENT_STATUS to the window, then enables status-bar tinting
     * with resource id 0.
     */
    public void setTranslucentStatus() {
        // 在Android 4.4开始支持状态栏透明
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(
                this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * Its public annotated methods are the names the page calls on window.waimai. Both loading
     * overloads do nothing, and hideloading ignores its text.
     */
    private final class Waimairenjsobj {

        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public void loading() {
        }

        @JavascriptInterface
        public void loading(String text) {
        }

        @JavascriptInterface
        public void hideloading(String text) {
            Util.dismisDialog();
        }
        @JavascriptInterface
        public void loadurl(final String text) {
            // Bridge methods run on the WebView's background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadUrl(text);
                }
            });
        }

        @JavascriptInterface
        public void alert(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.alertdialog(mcontext, getString(R.string.hint_msg), text);
                }
            });
        }

        @JavascriptInterface
        public void goCtrl(String ctrl, String uid) {
            Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
            if (ctrl.equals("orderdet")) {
                finish();
                Intent intent1 = new Intent();
                if (intent1.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent1);
                }
            } else if (ctrl.equals("postmsg")) {
                Message message = new Message();
                message.arg1 = 55;
                h.sendMessage(message);
            } else {
                Intent intent = new Intent();
                finish();
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
        @JavascriptInterface
        public void goshop(String id, String shoptype, String sname,String menu) {
            Mylog.d("ShopshowACtivity", "调用js数据:call");
            Intent intent = new Intent();
            intent.putExtra("shopid", id);
            intent.putExtra("shopname", sname);
            intent.putExtra("shoptype", shoptype);
            intent.setClass(LifehelpActivity.this, ShopDishesActivity.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void delonecart(String goodsid) {
            final String gid = goodsid;

            Message message = new Message();
            message.obj = gid;
            message.arg1 = 20;
            h.sendMessage(message);
        }

        @JavascriptInterface
        public void call(String phone) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phone));//跳转到拨号界面，同时传递电话号码  
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);

            } catch (Exception e) {
                Toast.makeText(mcontext, e.getMessage().toString(),
                        Toast.LENGTH_LONG).show();
            }
        }

    }
}
