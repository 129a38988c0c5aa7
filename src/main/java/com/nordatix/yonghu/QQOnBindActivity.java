/*
 * Binds a QQ account, identified by the "qqopenid" intent extra, to a phone number confirmed by a
 * verification code, then stores the resulting login in preferences. onCreate first reads a device
 * id through devicePermission, then wires up the area-code picker, the send-code button and the
 * bind button. getPhoneAuthCode and bangding each run an HTTP request on a worker thread and post
 * the outcome to authCodeHandler or bindHandler, which update the UI on the main thread. The code
 * returned by the server is kept in getAuthCode and compared locally with the typed code before
 * bangding may run. On a successful bind, bindHandler saves the user fields, broadcasts action and
 * shows a confirmation popup whose button closes the login screens.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import myview.ListPopWindow;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.PermissionUtil;
import util.SystemStatusManager;

public class QQOnBindActivity extends BaseActivity {
    //注册广播
    public final static String action ="jason.broadcast.action";
    /**
     * Application object that supplies the server base URL from getWebConfig, the countdown length
     * regtime and the regcode flag; it is assigned in onCreate.
     */
    MyApp myApp = null;
    EditText et_phone_authcode;

    LinearLayout ll_phonetime;

    /**
     * Dispatches on msg.what: 13 is a one-second countdown tick, 14 means a code arrived, 20 shows
     * the text in msg.obj, and 15 stores a login from gethttpString and finishes with result 1.
     */
    private Handler authCodeHandler;

    /**
     * Dispatches on msg.arg1 rather than msg.what: 1 carries a server error text and 15 means the
     * bind succeeded.
     */
    private Handler bindHandler;

    private TextView tv_phonetime;

    /**
     * Seconds left in the resend countdown; it starts at myApp.regtime and is reset to it only
     * when it reaches zero.
     */
    private int time;

    String phone_phone ;

    EditText et_phone_phone;

    TextView loginbtn;

    /**
     * Code returned by the server in "msg"; an empty string means no code is held, which blocks
     * the bind button, and the value is sent back as "phonecode" when binding.
     */
    private String getAuthCode = "";

    /**
     * Raw bind response, written by the bangding worker thread before it posts to bindHandler,
     * which parses it again.
     */
    private String gethttpString;

    /**
     * Set on the worker thread when the code request fails, or in case 14; the next countdown tick
     * clears it and ends the countdown early.
     */
    private boolean isstop = false;

    private Context mcontext;

    private String qqopenid;
    private String deviceId = "";   //联网发送到webserver端的设备号
    private boolean deviceFlag = false;  //是否获取了deviceId

    private LinearLayout btnphonearea;
    /**
     * Area code sent with both requests; it defaults to the saved "phonecodepre" value, or "86"
     * when none is saved.
     */
    private String choicephoneareacode = "";
    private TextView tv_phonearea;
    /**
     * Both context and mcontext are set to this activity in onCreate.
     */
    private Context context;
    @Override   //重写onRestart方法
    protected void onRestart() {
        super.onRestart();
        if(!deviceFlag){
            devicePermission();
        }
    }

    /**
     * 设备号权限声明
     */
    public void devicePermission() {
        //安卓版本23及以上使用动态权限
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查该权限是否已经获取(READ_PHONE_STATE权限)
            int i = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

            // Without permission, the three permissions are requested with code 10 and deviceId
            // stays empty until onRequestPermissionsResult reads it.
            if(i != PackageManager.PERMISSION_GRANTED) {
                //没有读取手机状态权限，需要向系统申请权限，申请后便会触发onRequestPermissionsResult方法
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }

            else {
                //获取手机电话管理，读取设备ID
                TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // Any exception leaves deviceId empty so the ANDROID_ID fallback below takes
                    // over.
                    deviceId = telephonyManager.getDeviceId();
                }catch (Exception e){
                    deviceId="";
                }
                if (TextUtils.isEmpty(deviceId)) {
                    //获取不到设备ID时使用ANDROID_ID
                    deviceId = Settings.Secure.getString( getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                // Set after either source succeeds, so onRestart stops retrying.
                deviceFlag = true;
            }
        }else{
            // Below API 23 permissions are granted at install time, so the id is read directly,
            // with the same exception handling and fallback.
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            //读取失败时置空，不崩溃
            try {
                deviceId = telephonyManager.getDeviceId();
            }catch (Exception e){
                deviceId="";
            }

            if (TextUtils.isEmpty(deviceId)) {
                //获取不到设备ID时使用ANDROID_ID
                deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            deviceFlag = true;
        }

    }

    /**
     * 安卓动态权限管理
     * 回调的执行方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 matches the request code used in devicePermission; other request codes only reach the
        // superclass.
        if (requestCode == 10) {
            //数组的第一个判断READ_PHONE_STATE权限是否已经授予
            if (grantResults.length > 1) {
                // More than one result is required to get here; only index 0, READ_PHONE_STATE,
                // decides whether the id is read, and the results for the other two permissions
                // are not checked.
                if (grantResults[0 /*数组的第一个*/] != PackageManager.PERMISSION_GRANTED) {
                    //权限被拒绝，提示用户开启权限
                    PermissionUtil.showPermissionDialog(this);
                } else {
                    //如果权限已经授予，则正常执行
                    TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        deviceId = telephonyManager.getDeviceId();
                    } catch (Exception e) {
                        deviceId = "";
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        //获取不到设备ID时使用ANDROID_ID
                        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    deviceFlag = true;
                }
            }
            else{
                // Zero or one result, for example when the request is interrupted, is treated as a
                // denial.
                PermissionUtil.showPermissionDialog(this);
            }
        }
    }
    /**
     * 获取验证码
     * @param phone
     */
    private void getPhoneAuthCode(String phone) {
        // The token is the MD5 of deviceId followed by the phone; with deviceId "abc" and phone
        // "13800000000" the string hashed is "abc13800000000", so an empty deviceId hashes the
        // phone alone.
        final String  url=  myApp.getWebConfig()+"/index.php?ctrl=app&action=sendregphone&datatype=json&type=7&phone="
                +phone+"&deviceId="+deviceId+"&token="+MD5.MD5Encode(deviceId + phone)
                +"&phoneareacode="+choicephoneareacode;
        Log.e("getAuthCode",url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String getStr = HttpConn.getStr(url,myApp);
                Log.e("getPhoneAuthCode",getStr);
                Message m = new Message();
                try {
                    // The server answers with JSON in which the string "error" equal to "true"
                    // marks failure and "msg" holds either the error text or the code.
                    JSONObject Register = new JSONObject(getStr.toString());

                    boolean error = Register.getString("error").equals("true") ? true : false;

                    if (error) {
                        getAuthCode = "";
                        m.what = 20;
                        m.obj = Register.getString("msg");
                        authCodeHandler.sendMessage(m);
                    } else {
                        // On success the message is the code itself, which the bind button later
                        // compares with the typed code.
                        getAuthCode = Register.getString("msg");
                        //通知控件去更新验证码
                        authCodeHandler.sendEmptyMessage(14);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure clears the code and sets isstop, so the countdown already
                    // running stops at its next tick while the toast explains the failure.
                    getAuthCode = "";
                    isstop = true;
                    m.what = 20;
                    m.obj = getString(R.string.phone_check_fail);
                    authCodeHandler.sendMessage(m);
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginweixin);
        context = this;
        mcontext=this;
        // Called before anything else because getPhoneAuthCode puts deviceId into its URL and
        // token.
        devicePermission();
        Intent getintent = getIntent();
        // Sent as "openid" in the bind request; if the extra is absent the field is null.
        qqopenid = getintent.getStringExtra("qqopenid");
        myApp = (MyApp) getApplicationContext();
        // The "colors" preferences hold both the saved area-code prefix and the theme color read
        // further below.
        choicephoneareacode = getSharedPreferences("colors",0).getString("phonecodepre", "86");
        btnphonearea = (LinearLayout)findViewById(R.id.btnphonearea);
        tv_phonearea = (TextView)findViewById(R.id.tv_phonearea);
        tv_phonearea.setText("+"+choicephoneareacode);
        btnphonearea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入popWindows选择区号
                ListPopWindow listPopWindow = new ListPopWindow(QQOnBindActivity.this, new ListPopWindow.OnPopItemClickListener() {
                    @Override
                    public void onPopItemClick(View view, String sendcode, String showcode) {
                        // Only sendcode is saved and sent to the server; showcode is just
                        // displayed.
                        getSharedPreferences("colors",0).edit().putString("phonecodepre", sendcode).commit();
                        choicephoneareacode = sendcode;
                        tv_phonearea.setText(showcode);
                    }
                },myApp, choicephoneareacode);

                //弹出popWindow
                listPopWindow.showAtLocation(btnphonearea, Gravity.BOTTOM, 0, 0);
            }
        });
        //初始化验证码倒计时
        time = myApp.regtime;
        ll_phonetime = (LinearLayout) findViewById(R.id.ll_phonetime);
        et_phone_phone = (EditText) findViewById(R.id.et_phone_phone);
        et_phone_authcode = (EditText) findViewById(R.id.et_phone_authcode);
        tv_phonetime = (TextView) findViewById(R.id.tv_phonetime);

        ll_phonetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //去除手机号特殊字符
                phone_phone=et_phone_phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");

                // Clicks are disabled at once so repeated taps cannot start several requests; they
                // are enabled again when the phone is empty, when the countdown ends, or when
                // isstop ends it.
                ll_phonetime.setClickable(false);
                if (!phone_phone.equals("")) {
                    Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
                    Matcher m = p.matcher(phone_phone);
                    // The field is locked because bangding sends phone_phone captured here, not
                    // the current field text, so the bound number matches the one the code was
                    // sent to.
                    et_phone_phone.setEnabled(false);
                    //更新时间控件状态
                    myApp.regcode = false;
                    //调用服务器下发验证码
                    authCodeHandler.sendEmptyMessage(13);
                    // The countdown message is queued first, so the countdown runs while the
                    // request is in flight.
                    getPhoneAuthCode(phone_phone);
                } else {
                    ll_phonetime.setClickable(true);
                    Toast.makeText(mcontext, getString(R.string.phone_num_null), 1).show();
                }

            }
        });

        // Although assigned after the click listener above, the handler exists before any click,
        // because clicks are only delivered after onCreate returns.
        authCodeHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 13:
                        // Each tick decrements first, so with regtime 60 the first tick, sent at
                        // once by the click, shows 59.
                        time--;
                        tv_phonetime.setText(getString(R.string.surplus) + time + getString(R.string.sec));
                        // At zero the countdown is reset for the next request and the phone field
                        // and button are enabled again.
                        if (time <= 0) {
                            time = myApp.regtime;
                            tv_phonetime.setText(getString(R.string.re_get_code));
                            ll_phonetime.setClickable(true);
                            myApp.regcode = true;
                            et_phone_phone.setEnabled(true);
                        } else {
                            // Stopping early does not reset time, so after stopping at 45 the next
                            // click continues from 44.
                            if (isstop) {
                                isstop = false;
                                tv_phonetime.setText(getString(R.string.re_get_code));
                                ll_phonetime.setClickable(true);
                                et_phone_phone.setEnabled(true);
                            } else {
                                // Each tick schedules the next one second later, which keeps a
                                // single chain of ticks running.
                                authCodeHandler.sendEmptyMessageDelayed(13, 1000);
                            }
                        }
                        break;
                    case 14:
                        // A code equal to the failure text is treated like a failed request and
                        // stops the countdown.
                        if (getString(R.string.phone_check_fail).equals(getAuthCode)) {
                            isstop = true;
                        }
                        break;
                    case 20:
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 15: //QQ登陆
                        try {
                            JSONObject re = new JSONObject(gethttpString);
                            Log.e("WWWWWWWWWWWWWW",gethttpString);
                            if (re.getString("error").equals("true")) {
                                Toast.makeText(mcontext, re.getString("msg").toString(), Toast.LENGTH_LONG).show();
                            } else {


                                JSONObject temp = re.getJSONObject("msg");
                                Log.e("WWWWWWWWWWWWWW",temp.toString());
                                // Each field is written and committed by its own editor.
                                SharedPreferences shp = getSharedPreferences("userInfo", 0);

                                shp.edit().putString("uid", temp.getString("uid")).commit();
                                shp.edit().putString("username", "").commit();
                                shp.edit().putString("pass", temp.getString("temp_password")).commit();
                                shp.edit().putString("phone", temp.getString("phone")).commit();
                                shp.edit().putString("logo", temp.getString("logo")).commit();
                                shp.edit().putString("temppassword", temp.getString("temp_password")).commit();

                                //保存登陆后用户信息
                                myApp.setlogintype("applogin");
                                myApp.setloginphone(temp.getString("phone"));
                                shp.edit().putString("login", "applogin").commit();
                                shp.edit().putString("loginphone", temp.getString("phone")).commit();
                                shp.edit().putString("app_phoneareacode", temp.getString("phonecode")).commit();
                                //登陆成功发送广播，然后对应界面修改
                                Intent broadcastIntent = new Intent(action);
                                sendBroadcast(broadcastIntent);

                                Intent returnIntent = new Intent();
                                // Result code 1 with an empty intent tells the caller the login
                                // completed.
                                QQOnBindActivity.this.setResult(1,returnIntent);
                                QQOnBindActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        //创建绑定的Hander
        bindHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Keyed on arg1 because bangding sets arg1, not what, on its messages.
                switch (msg.arg1) {

                    case 1:
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    //绑定成功
                    case 15:
                        try {
                            // gethttpString was assigned before the message was sent, so this
                            // parses the same response the worker already checked.
                            JSONObject re = new JSONObject(gethttpString);
                            Log.e("WWWWWWWWWWWWWW",gethttpString);
                            if (re.getString("error").equals("true")) {
                                Toast.makeText(mcontext, re.getString("msg").toString(), Toast.LENGTH_LONG).show();
                            } else {


                                JSONObject temp = re.getJSONObject("msg");
                                Log.e("WWWWWWWWWWWWWW",temp.toString());
                                SharedPreferences shp = getSharedPreferences("userInfo", 0);

                                shp.edit().putString("uid", temp.getString("uid")).commit();
                                shp.edit().putString("username", "").commit();
                                shp.edit().putString("pass", temp.getString("temp_password")).commit();
                                shp.edit().putString("phone", temp.getString("phone")).commit();
                                shp.edit().putString("logo", temp.getString("logo")).commit();
                                shp.edit().putString("temppassword", temp.getString("temp_password")).commit();
                                // Besides the fields saved in authCodeHandler, the bind path also
                                // stores "is_bdqq" as "1", "is_bdwx" as "0" and "logintype" as
                                // "3".
                                shp.edit().putString("is_bdqq", "1").commit();
                                shp.edit().putString("is_bdwx", "0").commit();
                                shp.edit().putString("logintype", "3").commit();

                                //保存登陆后用户信息
                                myApp.setlogintype("applogin");
                                myApp.setloginphone(temp.getString("phone"));
                                shp.edit().putString("login", "applogin").commit();
                                shp.edit().putString("loginphone", temp.getString("phone")).commit();
                                shp.edit().putString("app_phoneareacode", temp.getString("phonecode")).commit();
                                //登陆成功发送广播，然后对应界面修改
                                Intent broadcastIntent = new Intent(action);
                                sendBroadcast(broadcastIntent);
                                // Instead of finishing, a confirmation popup is shown; the screens
                                // close only when its button is tapped.
                                getPopwindow();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        loginbtn = (TextView) findViewById(R.id.phone_login);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come too quickly after the previous one.
                if (Util.isFastDoubleClick())
                    return;
                // Checks run in order: phone present, a code obtained from the server, code typed,
                // and code matching.
                if (TextUtils.isEmpty(et_phone_phone.getText().toString())) {
                    Toast.makeText(QQOnBindActivity.this, getString(R.string.please_input_phone), Toast.LENGTH_LONG).show();//监测当没有输入手机号码时候不能绑定
                } else if (getAuthCode.equals("")) {
                    Toast.makeText(QQOnBindActivity.this, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_phone_phone.getText().toString()) || TextUtils.isEmpty(et_phone_authcode.getText().toString())) {
                    Toast.makeText(QQOnBindActivity.this, getString(R.string.phone_or_code_null), Toast.LENGTH_LONG).show();
                } else if (!getAuthCode.equals(et_phone_authcode.getText().toString())) {
                    Toast.makeText(QQOnBindActivity.this, getString(R.string.code_error_retry), Toast.LENGTH_LONG).show();
                } else {
                    // Sends phone_phone from the send-code click, not the phone field's current
                    // text.
                    bangding();

                }

            }

        });

        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick())
                    return;
                // Closing also asks ActivityManagerApplication to destroy the activity registered
                // as "QQLoginActivity".
                ActivityManagerApplication.destoryActivity("QQLoginActivity");

                finish();

            }
        });


        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        // Theme color stored as a color string, "#ff6e6e" by default; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        String s = getSharedPreferences("colors",0).getString("color", "#ff6e6e");

        relativeLayout1.setBackgroundColor(Color.parseColor(s));


        loginbtn.setBackgroundColor(Color.parseColor(s));

    }

    private void getPopwindow() {
        // Dims the activity window to 0.7 alpha behind the popup; the sure button restores 1.0.
        WindowManager.LayoutParams laps = getWindow().getAttributes();
        laps.alpha = 0.7f;
        getWindow().setAttributes(laps);

        View view = LayoutInflater.from(context).inflate(R.layout.ali_orderitem3, null);
        view.setBackgroundColor(0xffffffff);
        final PopupWindow popWin = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setFocusable(true);
        // ll_phonetime only provides the window token, and the popup is centered on screen.
        popWin.showAtLocation(ll_phonetime, Gravity.CENTER, 0, 0);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWin.dismiss();
                WindowManager.LayoutParams laps = getWindow().getAttributes();
                laps.alpha = 1.0f;
                getWindow().setAttributes(laps);
                ActivityManagerApplication.destoryActivity("QQLoginActivity");      //这三行代码把登陆相关页面都销毁
                ActivityManagerApplication.destoryActivity("LoginActivity");
                ActivityManagerApplication.destoryActivity("RegisterActivity");

                finish();

            }
        });


    }

    /**
     * Sends the openid, phone, received code and area code to the qqlogin action on a worker
     * thread and reports the outcome to bindHandler through arg1.
     */
    private void bangding() {
        Thread thread = new Thread() {
            public void run() {
                super.run();

                String url = myApp.getWebConfig();
                url += "/index.php?ctrl=app&action=qqlogin&datatype=json&openid=" + qqopenid
                        + "&phone=" + phone_phone + "&phonecode=" + getAuthCode
                        +"&phoneareacode="+choicephoneareacode;

                Log.i("get>>>>>>>>>>>>>>>>>>>>",url);
                String re = HttpConn.getStr(url,myApp);
                Log.i("get>>>>>>>>>>>>>>>>>>>>",re);
                // Must be stored before any message is sent, because bindHandler case 15 reads it.
                gethttpString = re;
                Message m = new Message();
                try {
                    JSONObject Register = new JSONObject(re);

                    boolean error = Register.getString("error").equals("true") ? true : false;

                    if (error) {
                        m.obj = Register.getString("msg");
                        m.arg1 = 1;
                        bindHandler.sendMessage(m);

                    } else {
                        m.arg1 = 15;
                        bindHandler.sendMessage(m);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    m.arg1 = 12;
                    bindHandler.sendMessage(m);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        };
        thread.start();
    }
    //透明的状态栏
    @TargetApi(19)
    public void setTranslucentStatus() {
        // On API 19 and above the translucent-status flag is added to the window attributes before
        // SystemStatusManager enables its status-bar tint.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winparams = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winparams.flags |= bits;
            window.setAttributes(winparams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 设置状态栏透明
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setStatusBarTintResource(0);
    }
}
