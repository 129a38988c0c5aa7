/*
 * Shows a web page in a WebView under a title bar: the intent's "url" is loaded, and the intent's
 * "title" is shown unless it is null or empty, in which case each page title reported by the
 * WebChromeClient replaces it. For app pages the URL first gets version, location and language
 * parameters appended.
 */
package com.nordatix.yonghu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页：显示 url，标题为 title（没有传标题时显示网页标题）
 */
public class WebviewActivity extends BaseActivity {
    private WebView mWebView;
    private TextView titleTv;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The title bar tint is the color string inherited from BaseActivity; Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        findViewById(R.id.top).setBackgroundColor(Color.parseColor(color));
        titleTv = (TextView) findViewById(R.id.titlename);
        title = getIntent().getStringExtra("title");
        titleTv.setText(title);
        findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unescapes HTML ampersands so a query such as a=1&amp;b=2 reaches the server as a=1&b=2.
        String url = getIntent().getStringExtra("url").replace("&amp;", "&");
        // 本站 app 页面带上版本、位置和语言，同 ZtLinkActivity
        if (url.contains("ctrl=app")) {
            // Parameters are joined with "&" and no "?" is added, which relies on the URL already
            // having a query, as one containing ctrl=app does.
            url = url + "&version=" + myApp.getVersion() + "&lat=" + myApp.getLat() + "&lng=" + myApp.getLng();
            String lang = myApp.getLanguage();
            // Only "zh" is rewritten: "zh" gives &lang=zh_cn, while "en" gives &lang=en.
            if ("zh".equals(lang)) {
                url = url + "&lang=zh_cn";
            } else {
                url = url + "&lang=" + lang;
            }
        }

        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // 链接在本页内打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The title field is checked each time a page title arrives, so a title passed in
                // the intent is never overwritten.
                if (title == null || title.equals("")) {
                    titleTv.setText(pageTitle);
                }
            }
        });
        mWebView.loadUrl(url);
    }
}
