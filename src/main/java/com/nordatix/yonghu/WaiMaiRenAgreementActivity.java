/*
 * Shows the user agreement, fetched from the server, in a WebView under a header bar colored from
 * the "colors" preferences. onCreate finds the views, wires the close button and creates the
 * handler h, then starts getHttpData. Its background thread stores the agreement HTML in content
 * and reports through h by arg1: 1 shows the server's error text, 2 a format error, 3 loads
 * content into the WebView, and 4 shows a toast.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class WaiMaiRenAgreementActivity extends BaseActivity implements View.OnClickListener{

    private WebView webView;
    private LinearLayout closebtn;
    private Context mcontext;

    /**
     * HTML of the agreement, written by the fetch thread before it posts arg1 3 and read by the
     * handler after that.
     */
    private String content;

    private String areaid = "";
    MyApp myApp = null;
    public static WaiMaiRenAgreementActivity address = null;
    public Handler h = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_waimairenagreement);
        myApp = (MyApp) getApplicationContext();
        myApp.getActivity().add(this);
        mcontext = this;

        // bindbtn must run before initLin, which sets the listener on the closebtn it finds; in
        // the other order closebtn would still be null.
        bindbtn();


        initLin();
        {   LinearLayout toplayout = (LinearLayout) findViewById(R.id.top);
            SharedPreferences instance = getSharedPreferences("colors", MODE_PRIVATE);
            // #ff6e6e applies until StartActivity has stored a color. The stored string must parse
            // with Color.parseColor, or onCreate throws IllegalArgumentException.
            String color = instance.getString("color", "#ff6e6e");
            String colorName = instance.getString("colorName", "");
            toplayout.setBackgroundColor(Color.parseColor(color));
        }

        h = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                int error = msg.arg1;
                switch (error) {
                    case 1: {

                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    }
                    case 2:

                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        // content is loaded as UTF-8 HTML with a null base URL. A plain
                        // WebViewClient keeps link clicks inside this WebView, and color 0 with
                        // alpha 0 makes its background transparent.
                        webView.getSettings().setDefaultTextEncodingName("UTF-8");
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        webView.setWebViewClient(new WebViewClient());
                        webView.setBackgroundColor(0);
                        webView.getBackground().setAlpha(0);
                        break;
                    case 4:
                       // obj must be a String here, or the cast throws.
                       String s = (String) msg.obj;
                        Toast.makeText(mcontext, s, Toast.LENGTH_LONG).show();

                        break;
                }
            }
        };
        // the request starts once the handler that takes its answer exists
        getHttpData();
    }
    private void initLin() {
        closebtn.setOnClickListener(this);
    }

    public void bindbtn() {
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        webView = (WebView) findViewById(R.id.webview);
    }
    public void setTranslucentStatus() {
        // 4.4以上平台可以使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }



    @Override
    public void onClick(View v) {
        // Only the close button is handled; it ends this screen.
        switch (v.getId()){
            case R.id.closebtn:
                finish();
                break;
        }
    }
    /**
     * 获取用户协议内容。
     */
    private void getHttpData() {
        // Runs the request off the main thread and answers through h with one message: arg1 1 with
        // the server's text when error is "true", arg1 3 after content is set, and arg1 2 on a
        // JSONException, such as a reply that is not JSON or has no msg.content.
        new Thread() {
            public void run() {
                super.run();
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String Uid = sharedPreferences.getString("uid", "");
                String Pass = sharedPreferences.getString("pass", "");

                Message msg = new Message();

                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getonesingle&type=userxieyi&datatype=json";
                String mHttpReturnStr = HttpConn.getStr(url, myApp);
                Mylog.d("外卖人用户隐私协议", url);

                try {
                    JSONObject json = new JSONObject(mHttpReturnStr);

                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        // Returns so that the success path below never runs after an error reply.
                        return;
                    }

                    JSONObject sub = json.getJSONObject("msg");

                    // Must be set before arg1 3 is posted, since the handler loads whatever
                    // content holds when it runs.
                    content = sub.getString("content");


                    msg.arg1 = 3;

                    h.sendMessage(msg);

                } catch (JSONException e) {
                    // A JSONException is logged and reported to the user as a format error.
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            ;

            @Override
            public synchronized void start() {
                super.start();

            }
        }.start();


    }
}
