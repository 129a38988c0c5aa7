package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们：getonesingle&type=about 的HTML内容
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout closebtn;
    private WebView con;
    private String content;
    private MyApp app;
    private Context mcontext;
    public Handler messageHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        app = (MyApp) getApplicationContext();
        app.getActivity().add(this);
        mcontext = this;

        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        con = (WebView) findViewById(R.id.webview);
        closebtn.setOnClickListener(this);

        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences prefs = getSharedPreferences("colors", Context.MODE_PRIVATE);
        top.setBackgroundColor(Color.parseColor(prefs.getString("color", "#ff6e6e")));

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 3:
                        con.getSettings().setDefaultTextEncodingName("UTF-8");
                        con.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        con.setWebViewClient(new WebViewClient());
                        con.setBackgroundColor(0);
                        break;
                }
            }
        };
        getHttpData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closebtn) {
            finish();
        }
    }

    private void getHttpData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                String url = app.getWebConfig() + "/index.php?ctrl=app&action=getonesingle&type=about&datatype=json";
                String str = HttpConn.getStr(url, app);
                Mylog.d("关于我们", url);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getString("error").equals("true")) {
                        message.obj = jsonObject.getString("msg");
                        message.arg1 = 1;
                    } else {
                        content = jsonObject.getJSONObject("msg").getString("content");
                        message.arg1 = 3;
                    }
                    messageHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
