/*
 * Shows the errand menu and the site's service phone number. The three image buttons open
 * BuyActivity, BuyActivity with a "send" extra, or PaoTuiOrderActivity. onCreate colors both
 * header bars from the "colors" preferences, builds the Handler, and then calls getorderlist,
 * which fetches the number on a background thread. The worker stores the number in the phone field
 * before posting arg1 3, and the Handler reads that field on the main thread.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;
import com.lorbetec.orderinformation.PaoTuiOrderActivity;

/**
 * 我要跑腿界面
 */
public class RunActivity extends BaseActivity implements View.OnClickListener {
    /**定义变量*/
    private Context mcontext;
    public Handler h =null;
    private ImageView iv_send;
    private ImageView iv_buy;
    private ImageView iv_run;
    private TextView tv;
    String phone;
    private MyApp myApp = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.pay);
        // init only touches views and preferences, so it can run before myApp is assigned.
        init();
        mcontext =this;
        myApp = (MyApp)getApplicationContext();
        ImageView iv_close = (ImageView) findViewById(R.id.closebtn);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunActivity.this.finish();
            }
        });
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // Runs after init, so when getAppcolor() is "1" the appblue resource replaces the
        // preference color on the top bar.
        if (myApp.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
        }
        // arg1 1 shows the server message, 2 reports an empty result, and 3 shows the fetched
        // phone number. The 5 posted on a parse failure also reports an empty result.
        h=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg),msg.obj.toString());

                        break;
                    case 2:
                    case 5:
                        Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
                        break;
                    case 3:
                        tv.setText(getString(R.string.service_phone)+ phone);
                        break;

                }
            }
        };

        // Called last because the worker thread posts to h, which is assigned just above.
        getorderlist();
    }

    private void init() {
        tv = (TextView) findViewById(R.id.phone);
        iv_send = (ImageView) findViewById(R.id.song);
        iv_buy = (ImageView) findViewById(R.id.mai);
        iv_run = (ImageView) findViewById(R.id.pao);
        iv_send.setOnClickListener(this);
        iv_buy.setOnClickListener(this);
        iv_run.setOnClickListener(this);
        LinearLayout top = (LinearLayout) findViewById(R.id.ll_top);
        LinearLayout top1 = (LinearLayout) findViewById(R.id.top);
        SharedPreferences preferences =getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = preferences.getString("color", "#ff6e6e");
        String colorName=preferences.getString("colorName","");
        // Both bars get the same color, "#ff6e6e" when none is stored.
        top.setBackgroundColor(Color.parseColor(color));
        top1.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mai:
                startActivity(new Intent(this,BuyActivity.class));
                break;
            case R.id.song:
                // Opens the same BuyActivity as the buy button; the only difference is a boolean
                // "send" extra set to true.
                startActivity(new Intent(this,BuyActivity.class).putExtra("send", true));
                break;
            case R.id.pao:
                startActivity(new Intent(this,PaoTuiOrderActivity.class));
                break;
        }
    }

    /**
     * Starts the request for action getSiteTel and returns false at once, before the thread
     * finishes. The result reaches the screen only through h.
     */
    public boolean getorderlist() {
        new Thread(){
            public void run() {
                super.run();
                Message msg = new Message();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getSiteTel&datatype=json";
                String result = HttpConn.getStr(url, myApp);
                Log.d("OrderlistACtivity", "getShopSource 获取订单列表"+result);
                try {
                    JSONObject jso1 = new JSONObject(result);

                    // The checks run in order: error "true" goes to case 1; then a "msg" that is
                    // absent or JSON null, as in {"error":"false","msg":null}, goes to case 2;
                    // anything else is taken as the phone number.
                    if (jso1.getString("error").equals("true")) {
                        msg.obj = jso1.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    if (jso1.isNull("msg")){
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }
                    // The field is written before the message is sent, so case 3 sees the new
                    // value.
                    phone = jso1.getString("msg");
                    msg.arg1 = 3;
                    h.sendMessage(msg);

                }catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, such as an HTML error page, ends here.
                    msg.arg1 = 5;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }
    /**
     * 设置状态栏透明
     */
    @SuppressLint("NewApi")
    public void setTranslucentStatus() {
        // Adds FLAG_TRANSLUCENT_STATUS only on API 19 and above. The status bar tint is enabled in
        // every case.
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
}
