/*
 * Binds a WeChat openid to a phone number. The user picks an area code, requests an SMS code,
 * types it, and the screen sends the openid, phone, code and area code to the server.
 * getPhoneAuthCode and bangding each make their HTTP call on a new thread and report back by
 * message code to the handler. The handler shows toasts, drives the one-second countdown (13),
 * stops it early (14), or on success closes the WeChat entry, login and register screens and
 * broadcasts. The code the server returns is kept in getAuthCode and compared locally with the
 * typed code before bangding runs. The device id read by devicePermission goes into the code
 * request and its MD5 token.
 */
package com.nordatix.yonghu.wxapi;

import Plugclass.HttpConn;

import android.Manifest;
import android.app.Activity;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;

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

public class WXLoginActivity extends BaseActivity {
    /**
     * Must match WXEntryActivity.action so that one receiver handles logins finished on either
     * screen.
     */
    public static final String action = "jason.broadcast.action";
    private String color;
    private LinearLayout ll_phonetime,btnphonearea;
    private EditText et_phone_phone,et_phone_authcode;
    private Context mcontext;
    /**
     * Empty until devicePermission or the permission result reads it. An empty value is still sent
     * if the code is requested before then.
     */
    private String deviceId = "";
    /**
     * Becomes true once a device id has been read; onRestart uses it to decide whether to try
     * again.
     */
    private boolean deviceFlag = false;
    private String phone_phone;
    /**
     * An empty string means no code has arrived yet or the last request failed. It is written on
     * the worker thread and read by the login button.
     */
    private String getAuthCode = "";
    /**
     * Seconds left in the resend countdown; it starts at m.regtime and is reset to it when the
     * countdown ends.
     */
    private int time;
    private TextView tv_phonetime,tv_phonearea;
    /**
     * Set by message 14 so the next countdown tick ends the countdown early and enables the button
     * again.
     */
    private boolean isstop =false;
    private MyApp m = null;
    private String openid="";
    /**
     * Area code sent to the server. It is stored in the "colors" preferences under "phonecodepre"
     * and defaults to "86".
     */
    private  String choicephoneareacode="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginweixin);
        SharedPreferences colorshared = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        choicephoneareacode =colorshared.getString("phonecodepre", "86");
        Intent intent = getIntent();
        openid =intent.getStringExtra("openid");
        Log.i("openid---------",openid);

        m=(MyApp) getApplication();
        mcontext = this;
        // Reads the device id now, or asks for permission. If the request is still pending,
        // onRestart and onRequestPermissionsResult fill it in later.
        devicePermission();
        //获取设备id

        time =m.regtime;
        ll_phonetime = (LinearLayout)findViewById(R.id.ll_phonetime);
        et_phone_phone = (EditText)findViewById(R.id.et_phone_phone);
        et_phone_authcode = (EditText)findViewById(R.id.et_phone_authcode);
        tv_phonetime = (TextView)findViewById(R.id.tv_phonetime);
        btnphonearea =(LinearLayout)findViewById(R.id.btnphonearea);
        tv_phonearea = (TextView)findViewById(R.id.tv_phonearea);
        tv_phonearea.setText("+"+choicephoneareacode);
        //初始化国家电话区号结束
        btnphonearea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup returns two values: sendcode is stored and sent to the server, and
                // showcode is only displayed.
                ListPopWindow p = new ListPopWindow(WXLoginActivity.this, new ListPopWindow.OnPopItemClickListener() {
                    @Override
                    public void onPopItemClick(View data, String sendcode, String showcode) {
                        SharedPreferences colorshared = getSharedPreferences("colors", Activity.MODE_PRIVATE);
                        // Saved so the next launch of this screen preselects the same area code.
                        colorshared.edit().putString("phonecodepre", sendcode).commit();
                        choicephoneareacode =sendcode;
                        tv_phonearea.setText(showcode);
                    }
                },m,choicephoneareacode);
                p.showAtLocation(btnphonearea, Gravity.BOTTOM, 0, 0);
            }
        });
        ll_phonetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Strips "%" and spaces, so "123 4567" becomes "1234567".
                phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%","").replace(" ", "");
                if (!phone_phone.equals("")) {
                    String checkPhoneNum = phone_phone;
                    String check = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$";
                    Pattern regex = Pattern.compile(check);
                    Matcher matcher = regex.matcher(checkPhoneNum);
                    // Stays false while the countdown runs; case 13 sets it back to true when the
                    // countdown reaches zero.
                    m.regcode = false;
                    // Starts the countdown before the server answers. The first tick runs at once,
                    // so with regtime 60 the label shows 59 straight away.
                    handler.sendEmptyMessage(13);
                    getPhoneAuthCode();
                    // The button stays disabled until the countdown ends or isstop stops it.
                    ll_phonetime.setClickable(false);
                } else {
                    Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView tv_loginphone = (TextView)findViewById(R.id.phone_login);
        tv_loginphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Util.isFastDoubleClick()){
                    return;
                }
                phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%","").replace(" ", "");
                if (TextUtils.isEmpty(et_phone_phone.getText().toString())) {
                    Toast.makeText(WXLoginActivity.this, getString(R.string.please_input_phone), Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty value means no code arrived, either because none was requested or
                // because the request failed and cleared it.
                if (getAuthCode.equals("")) {
                    Toast.makeText(WXLoginActivity.this, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
                } else {
                    if (!TextUtils.isEmpty(et_phone_phone.getText().toString()) && !TextUtils.isEmpty(et_phone_authcode.getText().toString())) {//验证码是否正确
                        // Exact string match between the code the server returned and the typed
                        // code; only a match starts the bind request.
                        if (getAuthCode.equals(et_phone_authcode.getText().toString())) {
                            bangding();
                        } else {
                            Toast.makeText(WXLoginActivity.this, getString(R.string.code_error_retry), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(WXLoginActivity.this, getString(R.string.phone_or_code_null), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        ImageView closebtn =(ImageView)findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Util.isFastDoubleClick()){
                    return;
                }
                // Also closes WXEntryActivity, which registered itself under this name before
                // opening this screen.
                ActivityManagerApplication.destoryActivity("WXEntryActivity");
                finish();
            }
        });
        // Theme color from the same preferences. A malformed stored value makes parseColor throw
        // IllegalArgumentException.
        color=colorshared.getString("color", "#ff6e6e");
        RelativeLayout relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
        relativeLayout1.setBackgroundColor(Color.parseColor(color));
        tv_loginphone.setBackgroundColor(Color.parseColor(color));
        tv_phonetime.setTextColor(Color.parseColor(color));
    }
    private void bangding(){
        new Thread(){
            public void run() {
                super.run();
                String url = m.getWebConfig()+"/index.php?ctrl=app&action=wxlogin&datatype=json&openid="+openid+"&phone="+phone_phone+"&phonecode="+getAuthCode+"&phoneareacode="+choicephoneareacode;
                Log.i("bangding---url",url);
                String str =HttpConn.getStr(url, m);
                Log.e("bandding--str",str);
                Message message = new Message();
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        message.obj = json.getString("msg");
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        JSONObject jsonObject = json.getJSONObject("msg");
                        SharedPreferences userInfoshared = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                        userInfoshared.edit().putString("uid", jsonObject.getString("uid")).commit();
                        userInfoshared.edit().putString("username", "").commit();
                        userInfoshared.edit().putString("pass", jsonObject.getString("temp_password")).commit();
                        userInfoshared.edit().putString("phone", jsonObject.getString("phone")).commit();
                        userInfoshared.edit().putString("logo",jsonObject.getString("logo")).commit();
                        userInfoshared.edit().putString("temppassword", jsonObject.getString("temp_password")).commit();
                        userInfoshared.edit().putString("is_bdqq", "0").commit();
                        userInfoshared.edit().putString("is_bdwx", "1").commit();
                        // Unlike WXEntryActivity, this path also resets the "is_bdface" flag.
                        userInfoshared.edit().putString("is_bdface", "0").commit();
                        // Login type is "3" when temp_password equals this fixed literal, and "0"
                        // otherwise.
                        if (jsonObject.getString("temp_password").equals("ghwmr123456789")) {
                            userInfoshared.edit().putString("logintype", "3").commit();
                        } else {
                            userInfoshared.edit().putString("logintype", "0").commit();
                        }
                        m.setlogintype("applogin");
                        m.setloginphone(jsonObject.getString("phone"));
                        userInfoshared.edit().putString("login", "applogin").commit();
                        userInfoshared.edit().putString("loginphone", jsonObject.getString("phone")).commit();
                        userInfoshared.edit().putString("app_phoneareacode", jsonObject.getString("phonecode")).commit();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 12;
                    handler.sendMessage(message);
                }
            };
        }.start();
    }
    /**
     * Built when the activity is constructed on the main thread, so its callbacks run on the main
     * looper and can touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Closes the WeChat entry, login and register screens registered under these
                    // names.
                    ActivityManagerApplication.destoryActivity("WXEntryActivity");
                    ActivityManagerApplication.destoryActivity("LoginActivity");
                    ActivityManagerApplication.destoryActivity("RegisterActivity");
                    //发送登录成功广播
                    Intent invalidatar = new Intent(action);
                    sendBroadcast(invalidatar);
                    finish();
                    break;
                case 12:
                    Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    // Each tick takes one second off and schedules the next tick 1000 ms later.
                    // Starting from 60, the label counts down until time reaches 0, then resets
                    // and the button is enabled again.
                    time-=1;
                    tv_phonetime.setText(getString(R.string.surplus)+time+getString(R.string.sec));
                    if (time<=0) {
                        // Clears the background to fully transparent.
                        ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
                        time =m.regtime;
                        tv_phonetime.setText(getString(R.string.re_get_code));
                        ll_phonetime.setClickable(true);
                        m.regcode = true;
                    }else {
                        // A pending stop ends the countdown at this tick and enables the button
                        // again, without waiting for zero. time is not reset here.
                        if(isstop){
                            isstop = false;
                            tv_phonetime.setText(getString(R.string.re_get_code));
                            ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
                            ll_phonetime.setClickable(true);
                        }else {
                            handler.sendEmptyMessageDelayed(13,1000);
                        }
                    }
                    break;
                case 14:
                    // If the server's returned code equals the phone_check_fail string, the
                    // countdown is stopped at its next tick.
                    if (getString(R.string.phone_check_fail).equals(getAuthCode)) {
                        isstop =true;
                    }
                    break;
                case 15:
                    // Shows the server's error text when the code request reports an error.
                    Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
            }
            return false;
        }
    });
    @Override
    protected void onRestart() {
        super.onRestart();
        // Tries again after the user comes back, for example from the permission settings.
        if (!deviceFlag) {
            devicePermission();
        }
    }
    /**
     * android 6.0 设备权限
     */
    public void devicePermission() {
        // Runtime permission checks apply only from API 23 onward; older versions read the id
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(WXLoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                // Request code 10 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(WXLoginActivity.this,new String[] {Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
	                        /* 权限请求码 */
                        10);
            } else {
                //获得设备id
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // getDeviceId can throw a SecurityException, which is caught and leads to the
                    // ANDROID_ID fallback below.
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                    deviceId = "";
                }
                // A null or empty id falls back to Settings.Secure.ANDROID_ID.
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
                }
                deviceFlag = true;
            }
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                deviceId = "";
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            deviceFlag = true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            // Results come in request order, so index 0 is READ_PHONE_STATE, the only one checked.
            // Fewer than two results also shows the dialog.
            if (grantResults.length > 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.showPermissionDialog(this);//提示App必须要权限
                } else {
                    //获得设备id
                    TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
                    try {
                        deviceId = tm.getDeviceId();
                    } catch (Exception e) {
                        deviceId = "";
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }
                    deviceFlag = true;
                }
            } else {
                PermissionUtil.showPermissionDialog(this);//提示App必须要权限
            }
        }
    }

    /**
     * The token is the MD5 of deviceId followed by the phone, so device "abc" and phone "123" hash
     * "abc123".
     */
    private void getPhoneAuthCode(){
        final String url = m.getWebConfig()+"/index.php?ctrl=app&action=sendregphone&datatype=json&type=7&phone="+phone_phone
                +"&deviceId="+deviceId+"&token="+MD5.MD5Encode(deviceId+phone_phone)
                +"&phoneareacode="+choicephoneareacode;
        Log.e("getAuthCode",url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local variable holds the response body and shadows the countdown field,
                // which is left unchanged.
                String time = HttpConn.getStr(url,m);
                Log.e("getPhoneAuthCode",time);
                Message message = new Message();
                try {
                    JSONObject json = new JSONObject(time);
                    if (json.getString("error").equals("true")) {
                        // Clears any earlier code so the login button reports that no code has
                        // been sent.
                        getAuthCode = "";
                        message.what = 15;
                        message.obj = json.getString("msg");
                        handler.sendMessage(message);
                    } else {
                        getAuthCode = json.getString("msg");
                        handler.sendEmptyMessage(14);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = 12;
                    handler.sendMessage(message);
                }

            }
        }).start();
    }
    /**
     * Makes the status bar translucent on API 19 and later, then enables SystemStatusManager
     * tinting with resource 0.
     */
    public void setTranslucentStatus() {
        Window win = getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }
}
