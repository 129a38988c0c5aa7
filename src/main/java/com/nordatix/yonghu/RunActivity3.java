/*
 * Hosts the errand screen as two swipeable pages: BuyFragment at index 0 and SendFragment at index
 * 1. The tab rows switch pages, and the prebuy/presend indicator layouts are kept in step with the
 * current page by both onClick and the page-change listener. The theme color from the "colors"
 * preferences is applied to the status bar, header and tab texts, and colorName selects matching
 * drawables. An optional "flag" intent extra decides whether the bottom menu or a close button is
 * shown. The order in onCreate matters: init binds the views, initData needs viewpager, and
 * initLisener needs every bound view.
 */
package com.nordatix.yonghu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivono.BottomMenu;
import com.lorbetec.orderinformation.PaoTuiOrderActivity;

import data.CommonPSTAdapter;

import frament.BuyFragment;
import frament.SendFragment;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import util.I18NUtils;
import util.LocaleManager;
import util.StatusBarUtil;
import util.SystemStatusManager;

public class RunActivity3 extends FragmentActivity implements View.OnClickListener{
    /**定义变量*/
    private Context mcontext;
    public Handler h =null;
    private ImageView iv_send;
    private ImageView iv_buy;
    private ImageView iv_run;
    private TextView tv;
    String phone;
    private BottomMenu menu ;
    private MyApp myApp = null;
    private TextView ptorder;
    /**
     * Starts as "" but onCreate replaces it with the intent extra, which is null when the extra is
     * absent.
     */
    private String flag = "";
    /**
     * 颜色
     */
    public SharedPreferences colorPreferences =null;
    /**
     * Static, so it keeps the last color loaded by any instance after that activity is gone.
     * onCreate overwrites it with the stored value.
     */
    public static String color = "#ff6e6e";

    private ViewPager viewpager;
    private LinearLayout buy;
    private LinearLayout send;
    /**
     * List order sets the page index that onClick and onPageSelected rely on: 0 is buy and 1 is
     * send.
     */
    private List<Fragment> fragments;
    private LinearLayout prebuy;
    private LinearLayout presend;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay3);
        Log.e("Activity:", RunActivity3.this.getClass().getName().toString());
        init();
        mcontext =this;
        myApp = (MyApp)getApplicationContext();
        colorPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = colorPreferences.getString("color", "#ff6e6e");
        // The status bar gets the same hex string as the header, so it must be a color string that
        // StatusBarUtil accepts.
        StatusBarUtil.setWindowStatusBarColor(this, color);
        flag = getIntent().getStringExtra("flag");
        initData();
        menu = (BottomMenu)findViewById(R.id.BottomMenu);
        menu.SetOn("run");

        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Both visibility values default to "" when absent and are passed to the menu unchanged.
        String shangouisshow = preferences.getString("shangouisshow", "");
        String paotuiisshow= preferences.getString("paotuiisshow", "");
        menu.shangouShow(shangouisshow);
        menu.runShow(paotuiisshow);
        ImageView iv_close = (ImageView) findViewById(R.id.closebtn);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunActivity3.this.finish();
            }
        });
        // "".equals(flag) handles null. With no extra, flag is null, so the menu is shown and the
        // close button hidden; only an explicit empty string shows the close button.
        if ("".equals(flag)){
            menu.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        }else {
            menu.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
        }
        RelativeLayout top = (RelativeLayout) findViewById(R.id.top);

        initLisener();
        // Runs after init, so when getAppcolor() is "1" the appblue resource replaces the
        // preference color on the header.
        if (myApp.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
        }

    }


    private void setLocale() {
        // When I18NUtils reports a language mismatch, it applies the saved locale and restarts the
        // main activity so every screen picks it up.
        boolean isSameLanguage = I18NUtils.isSameLanguage(this);
        if (!isSameLanguage) {
            I18NUtils.setLocale(this);
            I18NUtils.toRestartMainActvity(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses any resources, so strings resolve
        // in the locale chosen by LocaleManager.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
    @Override//使用默认配置，不随系统字体缩放
    public Resources getResources() {
        // This runs on every getResources call and resets the configuration to defaults, so the
        // system font scale never enlarges this screen's text.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
    private void initLisener() {
        ptorder.setOnClickListener(this);
        buy.setOnClickListener(this);
        send.setOnClickListener(this);
        prebuy.setOnClickListener(this);
        presend.setOnClickListener(this);

        // Swiping updates the indicators the same way a tab click does, so the highlighted tab
        // always matches the visible page.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i){
                    case 0:
                        prebuy.setVisibility(View.VISIBLE);
                        presend.setVisibility(View.GONE);
                        break;
                    case 1:
                        prebuy.setVisibility(View.GONE);
                        presend.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void init() {
        buy = (LinearLayout) findViewById(R.id.ll_buy);
        send = (LinearLayout) findViewById(R.id.ll_send);
        prebuy = (LinearLayout) findViewById(R.id.ll_prebuy);
        presend = (LinearLayout) findViewById(R.id.ll_presend);
        viewpager = (ViewPager) findViewById(R.id.view_pager);

        ptorder = (TextView) findViewById(R.id.tv_ptorder);

        ImageView im_paotui = (ImageView) findViewById(R.id.im_paotui);
        ImageView im_send = (ImageView) findViewById(R.id.im_send);
        ImageView im_buy = (ImageView) findViewById(R.id.im_mai);
        TextView tv_sned = (TextView) findViewById(R.id.tv_send);
        TextView tv_buy = (TextView) findViewById(R.id.tv_mai);
        ImageView im_send2 = (ImageView) findViewById(R.id.im_send2);
        ImageView im_buy2 = (ImageView) findViewById(R.id.im_mai2);
        TextView tv_sned2 = (TextView) findViewById(R.id.tv_send2);
        TextView tv_buy2 = (TextView) findViewById(R.id.tv_mai2);
        LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
        RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
        LinearLayout ll_view = (LinearLayout) findViewById(R.id.ll_view);
        SharedPreferences preferences =getSharedPreferences("colors", Context.MODE_PRIVATE);
        // This local color shadows the static field and is read again from preferences with the
        // same default.
        String color = preferences.getString("color", "#ff6e6e");
        String colorName=preferences.getString("colorName","");
        top1.setBackgroundColor(Color.parseColor(color));
        // top1 is colored but then hidden, so only top shows the theme color.
        top1.setVisibility(View.GONE);
        top.setBackgroundColor(Color.parseColor(color));
        tv_buy.setTextColor(Color.parseColor(color));
        tv_sned.setTextColor(Color.parseColor(color));
        tv_buy2.setTextColor(Color.parseColor(color));
        tv_sned2.setTextColor(Color.parseColor(color));
        // Each colored branch sets the ll_view background twice, and the later hex literal is what
        // remains. For green, 0xffebfbe5 replaces "#ebfbf5".
        if (colorName != null){
            if (colorName.equals("_green")){
                ll_view.setBackgroundColor(Color.parseColor("#ebfbf5"));
                im_paotui.setImageResource(R.drawable.banner_green);
                im_buy.setImageResource(R.drawable.icon_buy_pre_green);
                im_send.setImageResource(R.drawable.icon_send_green);
                im_buy2.setImageResource(R.drawable.icon_buy_green);
                im_send2.setImageResource(R.drawable.icon_send_pre_green);
                ll_view.setBackgroundColor(0xffebfbe5);
            }else if (colorName.equals("_yellow")){
                ll_view.setBackgroundColor(Color.parseColor("#f9f1e9"));
                im_paotui.setImageResource(R.drawable.banner_yellow);
                im_buy.setImageResource(R.drawable.icon_buy_pre_yellow);
                im_send.setImageResource(R.drawable.icon_send_yellow);
                im_buy2.setImageResource(R.drawable.icon_buy_yellow);
                im_send2.setImageResource(R.drawable.pro_yellow);
                ll_view.setBackgroundColor(0xfff9f1e9);
            }
        }else {
            // Default red artwork, used when colorName is null. A non-null value other than
            // "_green" or "_yellow" keeps the images from the layout.
            ll_view.setBackgroundColor(Color.parseColor("#fbe5e5"));
            im_paotui.setImageResource(R.drawable.bg_banner);
            im_buy.setImageResource(R.drawable.icon_buy_pre);
            im_send.setImageResource(R.drawable.icon_send);
            im_buy2.setImageResource(R.drawable.icon_buy_pre);
            im_send2.setImageResource(R.drawable.icon_send);
            ll_view.setBackgroundColor(0xfffbe5e5);
        }
    }

    private void initData() {
        fragments = new ArrayList<>();
        BuyFragment buyFragment = new BuyFragment();
        SendFragment sendFragment = new SendFragment();
        fragments.add(buyFragment);
        fragments.add(sendFragment);
        CommonPSTAdapter adapter =new CommonPSTAdapter(getSupportFragmentManager(),this,fragments);
        // The offscreen limit equals the fragment count (2), so both pages stay created while the
        // user swipes between them.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // A tab click sets the indicators and the page directly. If the page changes,
        // onPageSelected then sets the same visibility again.
        switch (v.getId()){
            case R.id.ll_buy:
                prebuy.setVisibility(View.VISIBLE);
                presend.setVisibility(View.GONE);
                viewpager.setCurrentItem(0);
                break;
            case R.id.ll_send:
                prebuy.setVisibility(View.GONE);
                presend.setVisibility(View.VISIBLE);
                viewpager.setCurrentItem(1);
                break;
                case R.id.tv_ptorder:
                startActivity(new Intent(this, PaoTuiOrderActivity.class));
                break;
        }
    }



    /**
     * 设置状态栏透明
     */
    @SuppressLint("NewApi")
    public void setTranslucentStatus() {
        // Adds FLAG_TRANSLUCENT_STATUS only on API 19 and above. The tint manager is enabled in
        // every case, with resource 0.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }


    public void resetButton() {
    }
}
