/*
 * Displays the details of one order from values passed in the launching Intent and makes no
 * network call. `init` looks up the views and applies the saved theme color first. `onCreate` then
 * reads the extras, switches the weight rows on or off by the order type, and fills the text
 * views, prefixing money amounts with the application's currency sign. Every value comes from the
 * Intent, so the screen shows exactly what the caller sent.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.SystemStatusManager;

public class MyRunActivity  extends BaseActivity {
    private TextView  tv_time,tv_status,tv_content,tv_id,tv_kg,tv_km,tv_kgp,tv_kmp,tv_scost,tv_allcost;
    private String time,status,content,id,kg,km,kgp,kmp,scost,allcost,pttype;
    private LinearLayout top,llweightmoney,llweight;
    private View linewei,lineweimon;
    MyApp m=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrundet);
        Log.e("Activity:", this.getClass().getName().toString());
        // Runs before the extras are read because the visibility switch and text setting below use
        // the views it finds.
        init();
        Intent getdata = getIntent();
        time = getdata.getStringExtra("time");
        status=getdata.getStringExtra("status");
        content=getdata.getStringExtra("content");
        id=getdata.getStringExtra("id");
        kg=getdata.getStringExtra("ptkg");
        km=getdata.getStringExtra("ptkm");
        kgp=getdata.getStringExtra("allkgcost");
        kmp=getdata.getStringExtra("allkmcost");
        scost=getdata.getStringExtra("farecost");
        allcost=getdata.getStringExtra("allcost");
        pttype=getdata.getStringExtra("pttype");

        // Only a "pttype" of "1" shows the weight row, the weight-cost row and their dividers. Any
        // other value, including a missing extra, hides all four, since `"1".equals` tolerates
        // null.
        if ("1".equals(pttype)){
            llweight.setVisibility(View.VISIBLE);
            llweightmoney.setVisibility(View.VISIBLE);
            linewei.setVisibility(View.VISIBLE);
            lineweimon.setVisibility(View.VISIBLE);
        }else {
            llweight.setVisibility(View.GONE);
            llweightmoney.setVisibility(View.GONE);
            linewei.setVisibility(View.GONE);
            lineweimon.setVisibility(View.GONE);
        }
        //获取系统配置信息
        m = (MyApp) getApplicationContext();
        // Runs after `init` has applied the saved color, so an app color flag of "1" overrides it
        // with the blue resource.
        if (m.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
        }
        //将接受到的数据显示出来
        tv_time.setText(time);
        tv_status.setText(status);
        tv_content.setText(content);
        tv_id.setText(id);
        // String concatenation turns a missing extra into the text "null", so an absent "ptkg"
        // shows "null" followed by the kg unit.
        tv_kg.setText(kg+getString(R.string.kg));
        tv_km.setText(km+"km");
        // The four money fields share the currency sign from the application object, put before
        // the amount.
        tv_kgp.setText(m.getMoneysign()+kgp);
        tv_kmp.setText(m.getMoneysign()+kmp);
        tv_scost.setText(m.getMoneysign()+scost);
        tv_allcost.setText(m.getMoneysign()+allcost);
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRunActivity.this.finish();
            }
        });
    }
    private void init() {
        tv_time=(TextView)findViewById(R.id.time);
        tv_status=(TextView)findViewById(R.id.status);
        tv_content=(TextView)findViewById(R.id.content);
        tv_id=(TextView)findViewById(R.id.orderid);
        tv_kg=(TextView)findViewById(R.id.weght);
        tv_km=(TextView)findViewById(R.id.dis);
        tv_kgp=(TextView)findViewById(R.id.weipay);
        tv_kmp=(TextView)findViewById(R.id.dispay);
        tv_scost=(TextView)findViewById(R.id.spay);
        tv_allcost=(TextView)findViewById(R.id.allpay);
        llweightmoney=(LinearLayout)findViewById(R.id.ll_weightmoney);
        llweight=(LinearLayout)findViewById(R.id.ll_weight);
        linewei=findViewById(R.id.line_wei);
        lineweimon=findViewById(R.id.line_weimon);

        top=(LinearLayout)findViewById(R.id.top);
        // Colors the title bar from the "colors" preferences, defaulting to "#ff6e6e".
        SharedPreferences sps = MyRunActivity.this.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color= sps.getString("color", "#ff6e6e");
        String colorName= sps.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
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
