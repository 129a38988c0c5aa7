/*
 * Runs a phone-based password reset: the user picks an area code, requests an SMS code, types it
 * in, then enters and confirms a new password. Network calls run on plain background threads and
 * report back through one Handler, whose message 0 drives the one-second resend countdown, 1
 * parses the send-code reply and 2 saves the returned account data and opens MainActivity. The
 * entered phone, the code the server returned and the new password live in fields shared by the
 * click listener, the worker threads and that Handler. Tapping next checks the typed code locally
 * against the returned one before swapping in the new-password form.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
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

import util.MD5;
import util.PermissionUtil;
import util.SystemStatusManager;

/**
 * The lint warning is suppressed because the Handler built in onCreate is an anonymous inner class
 * that refers to this activity.
 */
@SuppressLint("HandlerLeak")
public class ForgotPasswordActivity extends BaseActivity {
    /**
     * The "msg" object of the findpwd reply; the worker in changecode writes it just before
     * sending message 2, and case 2 reads uid, phone, logo, temp_password and phonecode from it.
     */
    private JSONObject getChangeResault;
    private LinearLayout btnphonearea;
    private TextView tv_phonearea;
    /**
     * Set in initData from the saved "phonecodepre" value (default "86") and sent as phoneareacode
     * with both requests.
     */
    private String choicephoneareacode = "";     //手机区号
    private MyApp myApp;
    private Handler handler;
    private Context context;
    /**
     * Stays empty until a send succeeds; next refuses to continue while it is empty and otherwise
     * compares the typed code against it.
     */
    private String getAuthCode = "";            // sendregphone 接口返回的验证码
    private String phone;
    /**
     * Seconds left in the resend countdown; starts at myApp.regtime, drops by one per message 0
     * and is reset to 60 when it reaches zero.
     */
    private int regTime;
    /**
     * Set when getAuthCode equals the phone_check_fail string; the next tick then ends the
     * countdown early.
     */
    private boolean isstop = false;
    /**
     * Raw reply body written by the getAuthCode worker and parsed by message 1 on the main thread.
     */
    private String getHttpAuthCodeString = "";
    private ImageView closebtn;     //关闭
    private EditText et_phone;      //手机号
    private EditText et_auth_code;  //验证码
    private LinearLayout ll_time;      //时间
    private TextView tv_time;     //时间文字
    private TextView next;        //下一步
    private LinearLayout ll_forgotcode_root;
    /**
     * Inflated once and only attached after the code checks out; its fields are looked up in
     * initView so the tv_change listener is in place before it is shown.
     */
    private View itemforgotcode;
    private EditText et_new_code, et_over_code;     //修改密码
    private TextView tv_change;
    private String auth_code, newCode, overCode;
    /**
     * IMEI from TelephonyManager or, when that is empty or throws, ANDROID_ID; sent with the
     * send-code request and hashed into its token.
     */
    private String deviceId = "";
    /**
     * Becomes true once deviceId has been resolved, so onRestart stops asking again.
     */
    private boolean deviceFlag = false;


    /**
     * Must run after initData, since the area-code label is built from choicephoneareacode.
     */
    private void initView() {
        btnphonearea = (LinearLayout) findViewById(R.id.btnphonearea);
        tv_phonearea = (TextView) findViewById(R.id.tv_phonearea);
        tv_phonearea.setText("+" + choicephoneareacode);
        closebtn = (ImageView) findViewById(R.id.closebtn);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        next = (TextView) findViewById(R.id.next);
        ll_forgotcode_root = (LinearLayout) findViewById(R.id.ll_forgotcode_root);
        itemforgotcode = View.inflate(this, R.layout.item_forgotcode, null);
        et_new_code = (EditText) itemforgotcode.findViewById(R.id.et_new_code);
        et_over_code = (EditText) itemforgotcode.findViewById(R.id.et_over_code);
        tv_change = (TextView) itemforgotcode.findViewById(R.id.tv_change);

        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // Theme comes from the "colors" preferences; the top bar falls back to #ff6e6e when no
        // color is stored.
        SharedPreferences mySharedPreferences = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        String color = mySharedPreferences.getString("color", "#ff6e6e");
        String colorName = mySharedPreferences.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
        // "_green" and "_yellow" pick matching drawables for next, the timer and the change
        // button; any other non-null name keeps the layout's own backgrounds, and the default
        // drawables apply only when colorName is null.
        if (colorName != null) {
            if (colorName.equals("_green")) {
                next.setBackgroundResource(R.drawable.line5_green);
                ll_time.setBackgroundResource(R.drawable.time2_green);
                tv_change.setBackgroundResource(R.drawable.line5_green);
            } else if (colorName.equals("_yellow")) {
                next.setBackgroundResource(R.drawable.line5_orange);
                ll_time.setBackgroundResource(R.drawable.time_yellow);
                tv_change.setBackgroundResource(R.drawable.line5_orange);
            }
        } else {
            next.setBackgroundResource(R.drawable.line5);
            ll_time.setBackgroundResource(R.drawable.time2);
            tv_change.setBackgroundResource(R.drawable.line5);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.activity_forgot_password);
        // The device-id lookup starts first so a permission prompt can appear at once; initData
        // then sets context and myApp, which initView and the listeners rely on.
        devicePermission();
        initData();
        initView();
        setoncliclistener();
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // When appcolor is "1" the blue style overrides the theme chosen in initView for the top
        // bar, next and the timer; tv_change keeps its earlier background.
        if (myApp.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
            next.setBackgroundResource(R.drawable.blueline5);
            ll_time.setBackgroundResource(R.drawable.blue_time2);
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Each tick greys the timer, decrements regTime and schedules itself again one
                    // second later; starting from 60 the label runs 59, 58 and so on, and after 60
                    // ticks the code counts as expired.
                    case 0:
                        ll_time.setBackgroundColor(context.getResources().getColor(R.color.A4A4A4));
                        regTime--;
                        tv_time.setText(getString(R.string.surplus) + regTime + getString(R.string.sec));
                        if (regTime <= 0) {
                            regTime = 60;
                            // regcode true marks the current code as expired, so next rejects it
                            // even when it matches.
                            myApp.regcode = true;
                            ll_time.setBackgroundColor(context.getResources().getColor(R.color.hearbackground));
                            tv_time.setText(getString(R.string.retry_get));
                            ll_time.setClickable(true);
                        } else {
                            // regTime is not reset on this early stop, so the next countdown
                            // resumes from the remaining count.
                            if (isstop) {
                                isstop = false;
                                ll_time.setBackgroundColor(context.getResources().getColor(R.color.hearbackground));
                                tv_time.setText(getString(R.string.retry_get));
                                ll_time.setClickable(true);
                            } else {
                                handler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }
                        break;
                    // The phone_check_fail test reads getAuthCode as left by the previous reply,
                    // since it is reassigned only further down.
                    case 1:     //发送手机
                        if (getAuthCode.equals(getString(R.string.phone_check_fail))) {
                            isstop = true;
                        }
                        JSONObject json = null;
                        try {
                            json = new JSONObject(getHttpAuthCodeString);
                            // A reply with error "true" shows its msg and returns without starting
                            // the countdown, so the timer stays clickable for another try.
                            if (json.getString("error").equals("true")) {
                                Toast.makeText(context, json.getString("msg"), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                if (json.isNull("msg")) {
                                    Toast.makeText(context, getString(R.string.data_null), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // msg holds the code itself; it is kept for the local comparison
                                // in next, and the timer stays disabled until the countdown ends
                                // or stops.
                                getAuthCode = json.getString("msg");
                                handler.sendEmptyMessage(0);
                                ll_time.setClickable(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, getString(R.string.data_null), Toast.LENGTH_LONG).show();
                        }

                        break;
                    case 2:
                        try {
                            // Stores the new session in "userInfo": the password kept is newCode,
                            // username is cleared and login is marked "applogin"; a missing key
                            // throws before commit, so nothing is saved.
                            SharedPreferences mySharedPreferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            editor.putString("uid", getChangeResault.getString("uid"));
                            Log.e("设置密码之后获得的UID", getChangeResault.getString("uid") + "    ooooo");
                            editor.putString("username", "");
                            editor.putString("pass", newCode);
                            editor.putString("phone", getChangeResault.getString("phone"));
                            editor.putString("logo", getChangeResault.getString("logo"));
                            editor.putString("temppassword", getChangeResault.getString("temp_password"));
                            editor.putString("login", "applogin");
                            editor.putString("loginphone", getChangeResault.getString("phone"));
                            editor.putString("app_phoneareacode", getChangeResault.getString("phonecode"));
                            editor.commit();

                            // Asks MyApp to destroy the activities registered under these names
                            // before MainActivity is opened.
                            MyApp.destoryActivity("登录页面");
                            MyApp.destoryActivity("个人中心");


                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.data_null), Toast.LENGTH_LONG).show();
                            // Breaking here skips the success toast and navigation, leaving the
                            // user on the form.
                            break;
                        }
                        Toast.makeText(context, getString(R.string.revise_data), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        };

    }

    /**
     * The first four views share one handler class that dispatches on the view id.
     */
    private void setoncliclistener() {
        closebtn.setOnClickListener(new moncliclitener());
        next.setOnClickListener(new moncliclitener());
        ll_time.setOnClickListener(new moncliclitener());
        tv_change.setOnClickListener(new moncliclitener());
        btnphonearea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen sendcode is saved as "phonecodepre" so initData restores it next
                // time, while showcode is only the label text.
                ListPopWindow listPopWindow = new ListPopWindow(ForgotPasswordActivity.this, new ListPopWindow.OnPopItemClickListener() {
                    @Override
                    public void onPopItemClick(View popview, String sendcode, String showcode) {
                        SharedPreferences mySharedPreferences = getSharedPreferences("colors", Activity.MODE_PRIVATE);
                        mySharedPreferences.edit().putString("phonecodepre", sendcode).commit();
                        choicephoneareacode = sendcode;
                        tv_phonearea.setText(showcode);
                    }
                }, myApp, choicephoneareacode);
                listPopWindow.showAtLocation(btnphonearea, Gravity.BOTTOM, 0, 0);
            }
        });

    }

    /**
     * Retries the device-id lookup on each return to the activity, for example after granting the
     * permission in settings, until deviceFlag is set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!deviceFlag) {
            devicePermission();
        }
    }

    /**
     * On API 23 and up without READ_PHONE_STATE it only requests permissions (code 10) and leaves
     * deviceId empty until onRequestPermissionsResult; otherwise it reads the id at once.
     */
    public void devicePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    deviceId = telephonyManager.getDeviceId();
                } catch (Exception e) {
                    deviceId = "";
                }
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                deviceFlag = true;
                // Permission has already been granted
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                deviceId = "";
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            deviceFlag = true;
        }
    }
    /**
     * Handles only request code 10 and needs at least two results; only the first,
     * READ_PHONE_STATE, decides between the id lookup and the permission dialog, and an empty
     * result array also shows the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if (requestCode == 10) {
            if (grantResults.length > 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.showPermissionDialog(ForgotPasswordActivity.this);
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        deviceId = telephonyManager.getDeviceId();
                    } catch (Exception e) {
                        deviceId = "";
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    deviceFlag = true;
                }
            } else {
                PermissionUtil.showPermissionDialog(ForgotPasswordActivity.this);
            }
        }
    }

    private class moncliclitener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:     //关闭
                    finish();
                    break;
                case R.id.ll_time:      //获取验证码或者重新获取
                    // The phone must be 11 digits starting with 1, whatever area code is chosen;
                    // "12345678901" passes, while "+8612345678901" or a 10-digit number shows
                    // phone_error.
                    phone = et_phone.getText().toString().trim();
                    if (!phone.equals("")) {
                        String reg = "^((1[0-9][0-9]))\\d{8}$";
                        Pattern pat = Pattern.compile(reg);
                        Matcher mat = pat.matcher(phone);
                        if (!mat.find()) {
                            Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.phone_error));
                        } else {
                            // Clearing regcode marks the coming code as fresh, before the request
                            // is sent.
                            myApp.regcode = false;
                            //获取手机验证码
                            getAuthCode();
                        }
                    } else {
                        Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.phone_null));
                    }
                    break;
                case R.id.next:     //下一步
                    // auth_code is trimmed and later sent as the code parameter, while the match
                    // below uses the untrimmed text.
                    auth_code = et_auth_code.getText().toString().trim();

                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    if (getAuthCode.equals("")) {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Reaching this point needs a code already returned, so these checks cover a
                    // phone or code field that was emptied afterwards.
                    if (TextUtils.isEmpty(et_phone.getText().toString()) || TextUtils.isEmpty(et_auth_code.getText().toString())) {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.phone_or_code_null), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!getAuthCode.equals(et_auth_code.getText().toString())) {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.code_error_retry), Toast.LENGTH_LONG).show();
                    } else {
                        // A matching code is still rejected once the countdown has run out and set
                        // regcode.
                        if (myApp.regcode) {
                            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.verification_code_failed), Toast.LENGTH_LONG).show();
                        } else {
                            // Replaces the phone and code form with the new-password form inside
                            // the same root.
                            ll_forgotcode_root.removeAllViews();
                            ll_forgotcode_root.addView(itemforgotcode);
                        }
                    }
                    break;
                case R.id.tv_change:        //更改密码确认
                    newCode = et_new_code.getText().toString().trim();
                    overCode = et_over_code.getText().toString().trim();
                    if (newCode!=null&&overCode!=null){
                        if (newCode.equals(overCode)) {
                            // Needs at least six characters after trimming: "abc12" is refused,
                            // "abc123" is accepted.
                            if (newCode.toCharArray().length >= 6) {
                                changecode();
                            } else {
                                Util.alertdialog(context,getString(R.string.hint_msg),getString(R.string.pwd_atleast_sex));
                            }
                        }else {
                            Util.alertdialog(context,getString(R.string.hint_msg),getString(R.string.pwd_not_same));
                        }
                    }else{
                        Util.alertdialog(context,getString(R.string.hint_msg),getString(R.string.pwd_not_null));
                    }
                    break;
            }
        }

        /**
         * 更改密码 请求连接
         */
        private void changecode() {
            // The request runs on a new thread; the result goes back through message 2, or the
            // error toast is posted to the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The password fields and code go through Uri.encode; the phone goes in as
                    // typed after trimming.
                    String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=findpwd&datatype=json&phone=" + phone + "&newpwd="
                            + Uri.encode(newCode) + "&surepwd=" + Uri.encode(overCode) + "&code=" + Uri.encode(auth_code)+"&phoneareacode="+choicephoneareacode;
                    String result = HttpConn.getStr(url, myApp);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        // Success means "msg" is a JSON object; when msg is a plain string,
                        // getJSONObject throws and that string becomes the toast text below.
                        getChangeResault = json.getJSONObject("msg");
                        handler.sendEmptyMessage(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // json is null only when the body itself failed to parse, in which case
                        // data_null is shown instead.
                        final String errMsg = json != null ? json.optString("msg", getString(R.string.data_null)) : getString(R.string.data_null);
                        // Posting to the handler shows the toast on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 获取手机验证码
     */
    private void getAuthCode() {

        // The token is MD5.MD5Encode of deviceId followed by phone, so an empty deviceId still
        // gives a token over the phone alone.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json&type=2&phone=" + phone+ "&deviceId="+deviceId+"&token="+ MD5.MD5Encode(deviceId+phone)+"&phoneareacode="+choicephoneareacode;
        Log.e("getAuthCode", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);

                Log.e("shop--list--result", result);
                try {
                    // A null result makes toString throw; the empty catch then drops it, so
                    // message 1 is never sent and nothing is shown.
                    getHttpAuthCodeString = result.toString();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // context and myApp are read by the handler, the listeners and both requests, so this must
        // run before any of them.
        context = this;
        myApp = (MyApp) this.getApplicationContext();
        // The first countdown starts from myApp.regtime; later ones restart from the 60 set in
        // message 0.
        regTime = myApp.regtime;
        SharedPreferences mySharedPreferences = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        choicephoneareacode = mySharedPreferences.getString("phonecodepre", "86");

    }

    /**
     * From KitKat on, the translucent status flag is added to the window's current flags before
     * SystemStatusManager enables status bar tinting.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        //Set status bar color
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
