/*
 * Handles quick login by SMS code for a phone number passed in the intent. On creation it asks the
 * server to send a code, then counts down until a resend is allowed. It submits the code
 * automatically once four characters are typed. Both network calls run on background threads and
 * report back only through the handler built in onCreate: arg1 carries request results and what ==
 * 3 drives countdown ticks. A successful login stores the returned account fields in the
 * "userInfo" preferences, broadcasts the action string, and either closes or moves on to the
 * set-password page.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.SystemStatusManager;

/**
 * 用验证码快速登录的页面
 */
public class LoginForCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action sent after a successful login so other pages listening for it can refresh
     * their logged-in state.
     */
    public static final String action = "jason.broadcast.action";
    MyApp app = null;
    IWXAPI api;

    private ImageView closebtn;

    private String appid = "";
    private String qqappid = "";

    private TextView tvphone,tv_now_register,tvtime;
    private TextView etcode;
    private LinearLayout llbg;
    private String phonenum = "";
    private Handler handler;
    private Context mcontext;
    private String color,colorname;

    /**
     * Seconds left in the countdown; starts at app.regtime and is reset to it when the countdown
     * ends.
     */
    private int time = 0; //获取验证码的时间
    /**
     * Defaults to "86" when the preferences hold no "phonecodepre"; it is shown before the number
     * and sent with both requests.
     */
    private String choicephoneareacode = ""; //选择的手机号码前缀

    /**
     * Sent with the code request and hashed together with the phone number into its token.
     */
    public String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerApplication.addDestoryActivity(this, "LoginActivity");
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.activity_getcode);

        app = (MyApp) getApplicationContext();

        /**选择的手机号码前缀*/
        choicephoneareacode = getSharedPreferences("colors", MODE_PRIVATE).getString("phonecodepre", "86");

        app.getActivity().add(this);
        mcontext = this;

        time = app.regtime;

        //用来存放imei序列号
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can throw, for example a SecurityException without phone-state permission;
        // any exception and a null result both fall through to ANDROID_ID below.
        try {
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            deviceId = null;
        }

        if (deviceId == null) {
            deviceId = Settings.Secure.getString(getApplicationContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // The number without its prefix, used in the display, the token and both request URLs.
        phonenum = getIntent().getStringExtra("phonenum");

        // Order matters: initColor paints llbg, and initListener attaches to tvtime, closebtn and
        // etcode, so initView must have looked all of them up first.
        initView();
        initColor();
        initListener();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // arg1 carries request results: 1 shows server or exception text, 2 and 3 are
                // successful logins, and 4 is a reply that could not be read. Countdown messages
                // from sendEmptyMessage(3) leave arg1 at 0, so they match no case here and are
                // handled only by the what check below.
                switch (msg.arg1) {
                    case 1:
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        try {
                            // Any failure here is ignored so the broadcast and finish still
                            // happen.
                            MyApp.destoryActivity("登录页面");
                        } catch (Exception e) {
                        }

                        Intent it = new Intent(action);
                        sendBroadcast(it);//通知其他页面已登录
                        Log.e("sendbraodcast----->>", "sendbraodcast");
                        finish();
                        break;
                    // Login whose temporary password matched the fixed literal: it does the same
                    // cleanup as case 2, then opens the page where the user must set a password.
                    case 3:
                        try {
                            MyApp.destoryActivity("登录页面");
                        } catch (Exception e) {
                        }

                        Intent it2 = new Intent(action);
                        sendBroadcast(it2);

                        //跳转到设置密码的页面
                        Intent intent = new Intent(mcontext, SetpwdActivity.class);
                        intent.putExtra("jumptype", "login"); //从登录类型过来的
                        startActivity(intent);
                        overridePendingTransition(R.anim.open, R.anim.entry);
                        finish();
                        break;
                    case 4:
                        Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
                        break;
                }

                // Each tick lowers time and reposts itself one second later. With regtime 60, the
                // first tick, sent right after the code request succeeds, shows 59. After the 60th
                // tick time is 0, so the label switches to the retry text, time is reset,
                // app.regcode becomes true, and no further tick is posted.
                if (msg.what == 3) {    //倒数倒数
                    time--;
                    tvtime.setText(time + getString(R.string.code_info));
                    if (time <= 0) {
                        tvtime.setText(getString(R.string.retry_get));
                        time = app.regtime;
                        app.regcode = true;
                    } else {
                        this.sendEmptyMessageDelayed(3, 1000);
                    }
                }
            }
        };
        getPhoneAuthCode(); // 在handler创建之后发起请求, 返回结果要发给handler
    }


    private void initView() {

        closebtn = (ImageView) findViewById(R.id.closebtn);

        tvphone = (TextView) findViewById(R.id.tv_phone);//手机号显示
        tv_now_register  = (TextView) findViewById(R.id.tv_now_register);
        tvtime = (TextView) findViewById(R.id.tv_time);
        etcode = (TextView) findViewById(R.id.et_code);
        llbg = (LinearLayout) findViewById(R.id.ll_bg);

        // For example, prefix "86" and number "13800000000" display as "+8613800000000".
        tvphone.setText("+" + choicephoneareacode + phonenum);
    }

    private void initListener() {
        // tvtime doubles as the resend button; see onClick.
        tvtime.setOnClickListener(this);
        closebtn.setOnClickListener(this);
        tv_now_register.setOnClickListener(this);

        etcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = etcode.getText().toString().trim();
                // Fires on every edit that leaves exactly four characters after trimming, so
                // deleting a digit and retyping it submits the code again.
                if (code.length() == 4) {
                    //输入满4位后自动提交验证码
                    phone_pnone_commit(code);
                }
            }
        });
    }

    /**
     * 初始化主题颜色
     */
    private void initColor() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);

        // The same preferences file that holds the phone prefix read in onCreate.
        SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
        //若sp中不存在"color"这个key，则取得第二个参数都值并为color变量赋值
        color = sp.getString("color", "#ff6e6e"); //主体的颜色主调
        Log.i("获取到了color", "color的颜色是:" + color);
        colorname = sp.getString("colorName", ""); //要使用哪个颜色
        Log.i("获取到了colorname", " colorname是:" + colorname);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // stored color must be in a form like the default "#ff6e6e".
        rl.setBackgroundColor(Color.parseColor(color));
        llbg.setBackgroundColor(Color.parseColor(color));

        if (colorname != null) {
            if (colorname.equals("_green")) { //绿色主题
            } else if (colorname.equals("_yellow")) { //黄色主题
            }
        }
    }

    /**
     * 透明状态栏
     */
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on; older versions only get the tint manager
        // below.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closebtn:
                finish();

                break;
            case R.id.tv_now_register:  //帮助
                // Ignores a tap that follows the previous one too quickly, so the help page is not
                // opened twice.
                if (Util.isFastDoubleClick()) {
                    return;
                }

                Intent intent2 = new Intent(this,HelpActivity.class);
                startActivity(intent2);

                break;
            case R.id.tv_time:
                String codes = tvtime.getText().toString().trim();
                // A tap requests a new code only while the label shows the retry text, that is
                // after the countdown has finished; taps during the countdown do nothing.
                if (getString(R.string.retry_get).equals(codes)) { //发起获取验证码
                    getPhoneAuthCode();
                }
                break;
        }
    }

    /**
     * 验证码的获取,带手机前缀
     */
    private void getPhoneAuthCode() {
        /**
         *  //签名规则:拼接deviceId+手机号码,再MD5
         */
        final String url = app.getWebConfig()
                + "/index.php?ctrl=app&action=sendregphone"
                + "&datatype=json&type=4" +
                "&phone=" + phonenum +
                "&deviceId=" + deviceId +
                "&token=" + MD5.MD5Encode(deviceId + phonenum) +
                "&phoneareacode=" + choicephoneareacode; //手机号码前缀
        Log.e("getAuthCode", url);

        // The request runs off the main thread, and the token is the MD5 of deviceId followed by
        // phonenum, e.g. deviceId "abc" and phone "123" hash "abc123". Any reply whose "error" is
        // not "true" counts as sent and starts the countdown through what 3.
        new Thread(new Runnable() {
            public void run() {
                String returnString = HttpConn.getStr(url, app);//服务器返回的结果
                Log.e("getPhoneAuthCode", returnString);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(returnString.toString());
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();

                    // A reply that is not JSON or lacks "error" ends here, and the exception
                    // message is shown as a toast through case 1.
                    msg.obj = e1.getMessage().toString();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * 提交验证码(验证码登录/注册)
     */
    private void phone_pnone_commit(final String code) {
        new Thread(new Runnable() {
            public void run() {
                // Sends the phone, the typed code, an empty invitecode and the stored prefix.
                String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=fastlogin&datatype=json&phone=" + phonenum + "&code=" + code
                        + "&invitecode=" +"&" + "phoneareacode=" + choicephoneareacode;
                String returnString = HttpConn.getStr(url, app);//服务器返回的结果
                Message msg = new Message();
                try {
                    // Any parse failure or missing key in the reply jumps to the catch, which
                    // reports case 4.
                    JSONObject json = new JSONObject(returnString);
                    JSONObject userJs;

                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        userJs = json.getJSONObject("msg");
                        // Each value is committed separately, so if a later key is missing from
                        // the reply, the fields already written stay saved while the handler still
                        // gets case 4.
                        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                        preferences.edit()
                                .putString("uid", userJs.getString("uid")).commit();
                        preferences.edit()
                                .putString("username", "").commit();
                        preferences.edit()
                                .putString("pass", userJs.getString("temp_password")).commit();

                        /**存储手机号码*/
                        preferences.edit()
                                .putString("phone", userJs.getString("phone")).commit();

                        /**存储头像*/
                        preferences.edit()
                                .putString("logo", userJs.getString("logo")).commit();

                        /**保存密码*/
                        preferences.edit()
                                .putString("temppassword", userJs.getString("temp_password")).commit();

                        /**保存券数量*/
                        preferences.edit()
                                .putString("juancount", userJs.getString("juancount")).commit();

                        preferences.edit().putString("login", "applogin").commit(); //记录上次登录方式

                        preferences.edit().putString("loginphone", userJs.getString("phone")).commit(); //用于切换手机号登录的回填手机号

                        // 手机号码前缀以服务器返回的为准
                        preferences.edit().putString("app_phoneareacode", userJs.getString("phonecode")).commit();

                        // The temporary password decides the next screen. If it equals this fixed
                        // literal, logintype becomes "2" and case 3 opens the set-password page.
                        // Any other value gives logintype "0" and case 2, which just closes this
                        // page.
                        if (userJs.getString("temp_password").equals("ghwmr123456789")) {
                            preferences.edit().putString("logintype", "2").commit();

                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        } else {
                            preferences.edit().putString("logintype", "0").commit();
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        }

                    }
                    return;
                } catch (Exception e) {
                    // Reached for unreadable JSON as well as for any field missing from the "msg"
                    // object, including after some preferences were already saved.
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                    return;
                }
            }
        }).start();
    }

}
