/*
 * Shows one inbox notice: its title and time go into header text views, and its HTML body is
 * rendered in a WebView. The extras must be read before `init`, because `init` loads `content`
 * into the WebView immediately. After that the status bar is made translucent and the close button
 * finishes the activity.
 */
package com.nordatix.yonghu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.SystemStatusManager;

//收件箱
public class NoticdetActivity extends BaseActivity {
    private TextView tv_time,tv_status,tv_content;
    private WebView web_view;
    private String time,status,content;
    MyApp m=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticdet);
        Log.e("Activity:", this.getClass().getName().toString());
        Intent getdata = getIntent();
        time = getdata.getStringExtra("time");
        status=getdata.getStringExtra("title");
        content=getdata.getStringExtra("content");
        // Must follow the extras read above; `init` renders `content` right away.
        init();
        m = (MyApp) getApplicationContext();
        // Made translucent here, after the title bar has been colored in `init`.
        setTranslucentStatus();
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.top);
        TextView tvtitle = (TextView) findViewById(R.id.title_new);
        TextView tvtime = (TextView) findViewById(R.id.title_time);
        tvtitle.setText(status);
        tvtime.setText(time);
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticdetActivity.this.finish();
            }
        });
    }
    private void init() {
        web_view=(WebView) findViewById(R.id.web_view);

        LinearLayout llTitle = (LinearLayout) findViewById(R.id.top);
        SharedPreferences sps = NoticdetActivity.this.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color= sps.getString("color", "#ff6e6e");
        String colorName= sps.getString("colorName", "");
        llTitle.setBackgroundColor(Color.parseColor(color));

        WebSettings setting = web_view.getSettings();
        setting.setDefaultTextEncodingName("UTF-8");
        // Renders the notice body as inline HTML in UTF-8 with no base URL, so relative links in
        // the content have nothing to resolve against.
        web_view.loadDataWithBaseURL(null,content,"text/html","utf-8",null);
        // With a plain WebViewClient set, links tapped in the notice load inside this WebView
        // rather than going to another app.
        web_view.setWebViewClient(new WebViewClient());
        Log.e("content",content);

        WebSettings settings = web_view.getSettings();
        // Uses the largest text size. The wide viewport with overview mode fits the page to the
        // screen width on first display.
        settings.setTextSize(WebSettings.TextSize.LARGEST);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
    public void setTranslucentStatus() {
        // 适配4.4新特性，设置状态栏的颜色透明
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS ;
            window.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }
}
