/*
 * Shows a rider recruitment form and sends the entered name, phone and city to the server.
 * onCreate first colors the header and submit button from the "colors" preferences. It then builds
 * the Handler and starts getHttpData, which fetches an image URL and an HTML questions block on a
 * background thread. Each worker thread stores its results in fields and posts a Message whose
 * arg1 tells the main-thread Handler what to do. The Handler has to be assigned before getHttpData
 * starts, because the worker posts to h as soon as the response is parsed.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;


/**
 * 骑手招募信息填写
 */

public class RiderRecruitmentActivity extends BaseActivity implements View.OnClickListener{

    private ImageView imgadv;
    private LinearLayout closebtn;
    private Context mcontext;
    private String areaid = "";
    MyApp myApp = null;
    public Handler h =null;
    /**
     * Image URL from the apply-info response. It is written on the worker thread and read by
     * Handler case 3 after the message is posted.
     */
    private String img ="";
    private TextView tvcommit;
    private EditText etname;
    private EditText etphone;
    private EditText etcity;
    private WebView con;
    private String phone;
    /**
     * Holds the trimmed text of the name field, but commitData sends it as the address query
     * parameter.
     */
    private String address1;
    private String city;
    /**
     * HTML rendered into the WebView. It stays empty until getHttpData succeeds.
     */
    private String questions ="";

    public static RiderRecruitmentActivity address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_rider);
        // myApp must be set before bindbtn, because bindbtn pre-fills the name field from
        // myApp.getMapname().
        myApp = (MyApp) getApplicationContext();
        myApp.getActivity().add(this);
        mcontext = this;
        // bindbtn must run before initLin and the color block below, which use the views it looks
        // up.
        bindbtn();
        initLin();

        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences preferences =getSharedPreferences("colors", Context.MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no color is stored. Color.parseColor throws
        // IllegalArgumentException if the stored string is not a valid color.
        String color = preferences.getString("color", "#ff6e6e");
        String colorName=preferences.getString("colorName","");
        top.setBackgroundColor(Color.parseColor(color));

        // Chooses the button drawable from colorName: "_green" gives linegreen, "_yellow" gives
        // lineorange, and anything else, including the empty default, gives linered.
        if (colorName != null){
            if (colorName.equals("_green")){
                tvcommit.setBackgroundResource(R.drawable.linegreen);
            }else if (colorName.equals("_yellow")){
                tvcommit.setBackgroundResource(R.drawable.lineorange);
            }else {
                tvcommit.setBackgroundResource(R.drawable.linered);
            }
        }else {
            tvcommit.setBackgroundResource(R.drawable.linered);
        }

        h=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 values: 1 shows the server message, 2 a data-format error, 3 the fetched
                // content, and 4 a success toast that also closes the screen.
                switch (msg.arg1) {
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg),msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        // Runs on the main thread and reads the img and questions fields that the
                        // worker filled in before posting.
                        Glide.with(getApplicationContext()).load(img).into(imgadv);
                        con.getSettings().setDefaultTextEncodingName("UTF-8");
                        con.loadDataWithBaseURL(null,questions,"text/html", "utf-8",null);
                        // A plain WebViewClient keeps links inside this WebView instead of passing
                        // them to an external browser.
                        con.setWebViewClient(new WebViewClient());
                        con.setBackgroundColor(0); // 设置背景色
                        con.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
                        break;
                    case 4:
                        String msgss = (String) msg.obj;
                        Toast.makeText(mcontext, msgss, Toast.LENGTH_LONG).show();
                        // After a successful submission the toast carries the server's msg text,
                        // and the form then closes.
                        RiderRecruitmentActivity.this.finish();
                        break;

                }
            }
        };
        getHttpData();
    }


    private void initLin() {
        closebtn.setOnClickListener(this);
        tvcommit.setOnClickListener(this);
    }

    public void bindbtn(){
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        imgadv = (ImageView)findViewById(R.id.img_adv);
        etname = (EditText) findViewById(R.id.et_name);
        etphone = (EditText) findViewById(R.id.et_phone);
        etcity = (EditText) findViewById(R.id.et_city);
        con = (WebView) findViewById(R.id.con);
        tvcommit = (TextView) findViewById(R.id.tv_commit);
        etname.setText(myApp.getMapname());

    }
    /**
     * 设置状态栏透明
     */
    @SuppressLint("NewApi")
    public void setTranslucentStatus() {
        // Adds FLAG_TRANSLUCENT_STATUS only on API 19 and above. The tint manager is enabled on
        // every version, with resource 0.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.closebtn:
                RiderRecruitmentActivity.this.finish();
                break;
            case R.id.tv_commit:
                // The fields are read before the double-click check, so commitData's thread sends
                // the most recent input.
                address1 = etname.getText().toString().trim();
                phone = etphone.getText().toString().trim();
                city = etcity.getText().toString().trim();
                // When Util.isFastDoubleClick() returns true, the tap is ignored and no request is
                // sent.
                if(Util.isFastDoubleClick()){
                    return;
                }
                commitData();
                break;
        }
    }

    private void getHttpData() {
        new Thread(){
            public void run() {
                super.run();
                SharedPreferences user = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = user.getString("uid", "");
                String password = user.getString("pass", "");
                Message msg = new Message();
                // The server replies with JSON holding a string "error" and a "msg" value. On
                // success, "msg" is an object with img and questions.
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getapplyinfo&type=2&datatype=json";
                String result = HttpConn.getStr(url, myApp);
                Mylog.d("骑手招募所需数据", url);
                try {
                    JSONObject jso1 = new JSONObject(result);

                    // Only the exact string "true" counts as an error. Any other value goes to the
                    // success branch, where a missing img or questions key throws JSONException.
                    if (jso1.getString("error").equals("true")) {
                        msg.obj = jso1.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }else {
                        JSONObject jso = jso1.getJSONObject("msg");
                        img = jso.getString("img");
                        questions = jso.getString("questions");
                        msg.arg1 = 3;
                        h.sendMessage(msg);
                        return;
                    }


                }catch (JSONException e) {
                    // A parse failure here only prints the stack trace and posts nothing, so the
                    // image and WebView stay empty.
                    e.printStackTrace();
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    private void commitData() {
        new Thread(){
            public void run() {
                super.run();
                SharedPreferences user = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = user.getString("uid", "");
                String password = user.getString("pass", "");
                Message msg = new Message();
                // Uri.encode percent-encodes each value, so a city typed as "New Town" is sent as
                // "New%20Town" and cannot break the query string.
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=saveapply&type=2&datatype=json&address="+Uri.encode(address1)+"&phone="+Uri.encode(phone)+"&city="+Uri.encode(city);
                String result = HttpConn.getStr(url, myApp);
                Mylog.d("提交骑手招募申请", url);
                try {
                    JSONObject jso1 = new JSONObject(result);

                    // Error "true" shows the server message through case 1. Any other value is
                    // treated as success and goes to case 4.
                    if (jso1.getString("error").equals("true")) {
                        msg.obj = jso1.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }else {

                        msg.obj = jso1.getString("msg");
                        msg.arg1 = 4;
                        h.sendMessage(msg);
                        return;
                    }


                }catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike getHttpData, a response that cannot be parsed here is reported to the
                    // user through case 2.
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }
}
