/*
 * Shows one HTML page fetched from the server, with the help page as the default. onCreate
 * registers the activity with the app's list, binds the close button and web view, tints the
 * header from saved color preferences, builds a main-thread handler, and only then starts
 * getHttpData. The worker thread fetches and parses JSON, writes the page HTML into the content
 * field, and posts a Message whose arg1 tells the handler what to do. The content field is shared
 * between the two threads and is set before the message that reads it is sent.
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
import android.view.Window;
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

/**
 * Tapping the close button finishes the activity; the page itself is read-only HTML.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private Context mcontext;
    private LinearLayout closebtn;
    private WebView con;
    private String content;
    private String areaid = "";
    MyApp app = null;

    public static HelpActivity address = null;
    public Handler messageHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_help);
        app = (MyApp) getApplicationContext();
        app.getActivity().add(this);

        mcontext = this;
        bindbtn();
        initLin();

        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // The header color comes from the "colors" preferences, with a fixed hex default when
        // nothing was saved.
        SharedPreferences prefs = getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        String r = prefs.getString("color", "#ff6e6e");
        String rn = prefs.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(r));

        // Created on the UI thread without an explicit Looper, so handleMessage runs on the main
        // thread, where views and dialogs may be touched.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 codes: 1 shows the server's own message, 2 a data-format error, 3 renders
                // the fetched HTML, and 4 toasts a string carried in obj.
                switch (msg.arg1) {
                    case 1:
                        Util.alertdialog(mcontext,
                                getString(R.string.hint_msg),
                                msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext,
                                getString(R.string.hint_msg),
                                getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        con.getSettings().setDefaultTextEncodingName("UTF-8");
                        // The HTML string is rendered directly with a null base URL, so the page
                        // has no base for resolving relative links.
                        con.loadDataWithBaseURL(null, content, "text/html",
                                "utf-8", null);
                        con.setWebViewClient(new WebViewClient());
                        // Clearing the color and the background alpha lets the layout behind the
                        // web view show through.
                        con.setBackgroundColor(0);
                        con.getBackground().setAlpha(0);
                        break;

                    case 4:
                        String str = (String) msg.obj;
                        Toast.makeText(mcontext, str, Toast.LENGTH_LONG).show();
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
        con = (WebView) findViewById(R.id.webview);
    }

    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closebtn) {
            finish();
        }
    }

    private void getHttpData() {
        Thread thread = new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();

                SharedPreferences preUser = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String u_id = preUser.getString("uid", "");
                String password = preUser.getString("pass", "");

                String str = "";
                // One Message is built per request and sent exactly once, on whichever branch
                // runs.
                Message message = new Message();
                // With no "type" extra the request is, for example,
                // <config>/index.php?ctrl=app&action=getonesingle&type=help&datatype=json.
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&action=getonesingle&type=" + (getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "help") + "&datatype=json";
                str = HttpConn.getStr(url, app);
                Mylog.d("帮助", url);
                try {
                    // A response that is not JSON, or lacks "error" or "msg", prints a stack
                    // trace and shows the format-error dialog.
                    JSONObject jsonObject = new JSONObject(str);

                    // Only the literal string "true" counts as an error; any other value is
                    // treated as success, and "msg" must then be an object holding "content".
                    if (jsonObject.getString("error").equals("true")) {
                        message.obj = jsonObject.getString("msg");
                        message.arg1 = 1;
                        messageHandler.sendMessage(message);
                    } else {
                        JSONObject json = jsonObject.getJSONObject("msg");
                        content = json.getString("content");
                        message.arg1 = 3;
                        messageHandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    messageHandler.sendMessage(message);
                }

            }
        };
        thread.start();

    }

}
