/*
 * Screen for moving the signed-in account to a new phone number, verified by an SMS code. Tapping
 * the code button checks the typed number, then a worker thread asks the server for a code, and
 * the handler keeps the returned code and runs a one-second countdown. The confirm button checks
 * the typed code against that kept code locally, then another worker thread sends the change
 * request. If the server answers with an error, a popup lets the user resend the request with a
 * confirmation flag; on success the new number is saved to preferences and the screen closes.
 * Worker threads write response fields and post numbered messages, so all parsing and view updates
 * run in the handler on the main thread.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.amap.map3d.demo.util.ToastUtil;

import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.ListPopWindow;

import org.json.JSONException;
import org.json.JSONObject;

import util.MD5;
import util.PermissionUtil;
import util.SystemStatusManager;

public class ChangeBindActivity extends BaseActivity {
    private Context context;
    private EditText et_newbindphone;
    private EditText et_bindauth_code;
    private LinearLayout ll_bindtime;
    private TextView tv_bindtime;
    private LinearLayout closebtn;
    private TextView tv_sure_bind;

    private MyApp app;
    private Handler handler;
    private List<Activity> activities;

    private boolean isvalidity = false;
    /**
     * Seconds left on the code countdown; each tick lowers it by one and it is set back to
     * app.regtime when it reaches zero.
     */
    private int validity;
    /**
     * Becomes true once the user has tapped the code button with a valid number; confirming is
     * refused until then.
     */
    private boolean up = false;
    /**
     * When set, the next countdown tick stops the timer early, shows the retry text and clears the
     * flag.
     */
    private boolean isstop = false;
    /**
     * Extra query suffix for the change request: empty on a normal submit, "&suremodify=1" after
     * the user confirms in the error popup.
     */
    private String sureBind="";


    /**
     * Code returned by the server in the "msg" field; the typed code must equal it before the
     * change request is sent.
     */
    private String getAuthCode = "";
    private String bindauthcode;
    private String newbindphone;
    private String colorname;

    /**
     * Raw response of the change request, written on a worker thread and parsed by the handler
     * under message 3.
     */
    private String getHttpbindCommitString;
    /**
     * Raw response of the code request, written on a worker thread and parsed by the handler under
     * message 2.
     */
    private String getHttpAuthCodeString;

    /**
     * Identifier sent with the code request and used in its MD5 token; it stays empty until
     * devicePermission or the permission callback fills it.
     */
    private String deviceId = "";
    /**
     * Set once deviceId has been read, so onRestart stops asking for permissions.
     */
    private boolean deviceFlag = false;

    private PopupWindow popWin;
    private View popView;

    private LinearLayout btnphonearea;
    private TextView tv_phonearea;
    /**
     * Dialing prefix without the plus sign, loaded from the "colors" preferences with "86" as the
     * default and changed by the area picker.
     */
    private String choicephoneareacode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_bind);
        Log.e("Activity:",getClass().getName().toString());
        SharedPreferences spf = getSharedPreferences("colors", 0);
        choicephoneareacode  = spf.getString("phonecodepre","86");

        // initData must run before initView and the listeners because it sets context and app,
        // which the click handlers and the area picker use.
        initData();
        devicePermission();
        initView();
        setOncliclistener();
        app = (MyApp) getApplicationContext();
        LinearLayout top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        // Created on the main thread, so messages posted from the worker threads are handled there
        // and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Countdown tick: with regtime 60, the first tick shows 59, and the sixtieth
                    // shows 0, restores 60, shows the retry text and makes the button clickable
                    // again.
                    case 1:
                        validity--;
                        tv_bindtime.setText(getString(R.string.surplus) + validity + getString(R.string.sec));
                        if (validity<=0){
                            isvalidity = true;
                            validity = app.regtime;
                            tv_bindtime.setText(getString(R.string.retry_get));
                            ll_bindtime.setClickable(true);
                        }else if (isstop){
                            isstop = false;
                            tv_bindtime.setText(getString(R.string.retry_get));
                            ll_bindtime.setClickable(true);
                        }else {
                            // Schedules the next tick one second later; the chain ends only
                            // through the two branches above or onDestroy.
                            handler.sendEmptyMessageDelayed(1,1000);
                        }
                        break;
                    // Code response: an "error" of "true" shows the server message and re-enables
                    // the button; otherwise "msg" holds the code, which is stored before the
                    // countdown starts.
                    case 2:
                        try {
                            JSONObject json = new JSONObject(getHttpAuthCodeString);

                            if (json.getString("error").equals("true")) {

                                Toast.makeText(context,json.getString("msg"),1).show();
                                // Lets the user ask again at once, because no countdown was
                                // started.
                                ll_bindtime.setClickable(true);

                            } else {
                                if (json.isNull("msg")) {
                                    Toast.makeText(context, getString(R.string.data_null), 1).show();
                                    return;
                                }
                                getAuthCode = json.getString("msg");

                                isvalidity = false;
                                ll_bindtime.setClickable(false);
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ll_bindtime.setClickable(true);
                        }
                        break;
                    // Change response: an error opens the confirmation popup; otherwise the new
                    // number replaces "phone" in userInfo so later requests send it as the current
                    // number.
                    case 3:
                        // Closes the loading dialog before the JSON is parsed, so it also closes
                        // when parsing fails.
                        Util.dismisDialog();
                        try {
                            JSONObject json = new JSONObject(getHttpbindCommitString);
                            if (json.getString("error").equals("true")) {
                                getPopwindow();
                            }else {
                                getSharedPreferences("userInfo", 0).edit().putString("phone",newbindphone).commit();
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            }
        };

    }

    private void initView() {
        closebtn = findViewById(R.id.closebtn);
        ll_bindtime = findViewById(R.id.ll_bindtime);
        et_newbindphone = findViewById(R.id.et_newbindphone);
        et_bindauth_code = findViewById(R.id.et_bindauth_code);
        tv_bindtime = findViewById(R.id.tv_bindtime);
        tv_sure_bind = findViewById(R.id.tv_sure_bind);
        // Theme colour from the "colors" preferences, "#ff6e6e" when unset, is used for the top
        // bar and the countdown text.
        LinearLayout top = findViewById(R.id.top);
        SharedPreferences spf = getSharedPreferences("colors", 0);
        String color = spf.getString("color", "#ff6e6e");
        colorname = spf.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
        tv_bindtime.setTextColor(Color.parseColor(color));

        // A null name gives the default background; a non-null name other than "_green" or
        // "_yellow" keeps the background set in the layout.
        if (colorname != null) {
            if (colorname.equals("_green")) {
                tv_sure_bind.setBackgroundResource(R.drawable.line5_green);
            } else if (colorname.equals("_yellow")) {
                tv_sure_bind.setBackgroundResource(R.drawable.line5_orange);
            }
        } else {
            tv_sure_bind.setBackgroundResource(R.drawable.line5);
        }
        btnphonearea = findViewById(R.id.btnphonearea);
        tv_phonearea = findViewById(R.id.tv_phonearea);
        // Shows the saved prefix, for example "+86".
        tv_phonearea.setText("+"+choicephoneareacode);
    }

    private void setOncliclistener() {
        closebtn.setOnClickListener(new mOnclicliseter());
        ll_bindtime.setOnClickListener(new mOnclicliseter());
        tv_sure_bind.setOnClickListener(new mOnclicliseter());

        btnphonearea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker gets the current prefix; the chosen code is saved to preferences
                // right away so later visits open with it, and the label shows the text the picker
                // supplies.
                ListPopWindow listPopWindow = new ListPopWindow(ChangeBindActivity.this, new ListPopWindow.OnPopItemClickListener() {
                    @Override
                    public void onPopItemClick(View view, String mchoicephoneareacode, String mtv_phonearea) {
                        getSharedPreferences("colors", 0).edit().putString("phonecodepre", mchoicephoneareacode).commit();
                        choicephoneareacode  = mchoicephoneareacode;
                        tv_phonearea.setText(mtv_phonearea);
                    }
                },app,choicephoneareacode);
                listPopWindow.showAtLocation(btnphonearea, Gravity.BOTTOM,0,0);
            }
        });
    }

    public void getPopwindow(){
        // Dims the whole window to 70% while the popup is open; both popup buttons set it back to
        // full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        popView = LayoutInflater.from(context).inflate(R.layout.ali_orderitem1, null);
        popView.setBackgroundColor(0xffffffff);
        // Fixed 600-pixel width, content height, focusable so it takes touch and key input over
        // the activity.
        popWin = new PopupWindow(popView,600, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setFocusable(true);
        popWin.showAtLocation(tv_sure_bind, Gravity.CENTER, 0, 0);

        TextView sure = (TextView)popView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Resubmits the same number and code with the confirmation flag, which replaces
                // the earlier empty suffix.
                sureBind = "&suremodify=1";
                surebindcommit();
                popWin.dismiss();

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        TextView no = (TextView)popView.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWin.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void surebindcommit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Current uid, password and phone come from the userInfo preferences at send time,
                // so the phone saved by the last successful change is used.
                SharedPreferences spf = getSharedPreferences("userInfo", 0);
                String uid = spf.getString("uid", "");
                String pass = spf.getString("pass", "");
                String phone = spf.getString("phone", "");
                // Values are joined into the query string as they are; the new number and code
                // were already stripped of "%" and spaces by the click handler.
                String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=modifyphone&datatype=json" +
                        "&uid=" + uid + "&pwd=" + pass +
                		"&phone=" + phone + "&newphone=" + newbindphone +
                        "&code=" + bindauthcode +
                        sureBind+"&phoneareacode="+choicephoneareacode;
                getHttpbindCommitString = HttpConn.getStr(url, app);
                // the request URL carries the password, so only the response is logged
                Log.e("eeeeeeeeeeeeeeeeeeee",getHttpbindCommitString);
                // Message 3 hands the response to the handler, which closes the dialog and decides
                // between the popup and finishing.
                handler.sendEmptyMessage(3);
            }
        }).start();
    }

    /**
     * One listener class shared by the close button, the code button and the confirm button, told
     * apart by view id.
     */
    private class mOnclicliseter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:
                    finish();
                    break;
                case R.id.ll_bindtime:
                    up = true;
                    // Cleans the input, for example " 138 0013%8000 " becomes "13800138000": trim
                    // drops outer spaces, then every "%" and inner space is removed.
                    newbindphone = et_newbindphone.getText().toString().trim()
                            .replaceAll("%", "").replace(" ", "");
                    if (newbindphone.equals("")) {
                        Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.phone_null));
                        return;
                    }
                    // Numbers shorter than five characters are rejected before any request is
                    // made.
                    if (newbindphone.length() < 5) {
                        Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.phone_error));
                        return;
                    }
                    // Disabled until the handler either re-enables it after a failed request or
                    // finishes the countdown.
                    ll_bindtime.setClickable(false);
                    getauthcode();
                    break;
                case R.id.tv_sure_bind:
                    // Ignores a tap that follows the previous one too closely, so the change
                    // request is not sent twice.
                    if (Util.isFastDoubleClick()) {
                        break;
                    }
                    if (up) {
                        bindauthcode = et_bindauth_code.getText().toString().trim()
                                .replaceAll("%", "").replace(" ", "");
                        // Read again because the field may have been edited after the code was
                        // requested; the request sends this value.
                        newbindphone = et_newbindphone.getText().toString().trim()
                                .replaceAll("%", "").replace(" ", "");
                        if (newbindphone == null) {
                            ToastUtil.showToastByThread(context, getString(R.string.phone_null_input));
                            return;
                        }
                        if (newbindphone.length() < 5) {
                            ToastUtil.showToastByThread(context,
                                    getString(R.string.phone_error_input));
                            return;
                        }
                        if (bindauthcode.equals("")) {
                            ToastUtil.showToastByThread(context, getString(R.string.code_null_input));
                            return;
                        }
                        // The code is checked on the device against the one returned by the code
                        // request, not by the server at this step.
                        if (!bindauthcode.equals(getAuthCode)) {
                            ToastUtil.showToastByThread(context, getString(R.string.code_error_input));
                            return;
                        }
                        // Clears any confirmation flag left from an earlier popup, so a fresh
                        // submit goes without suremodify.
                        sureBind="";
                        surebindcommit();
                    } else {
                        Toast.makeText(context, getString(R.string.please_get_code), 1).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Retries reading the device id whenever the activity comes back to the foreground until
        // it has been read once.
        if (!deviceFlag) {
            devicePermission();
        }
    }

    public void devicePermission() {
        // From API 23 READ_PHONE_STATE is a runtime permission; without it, three permissions are
        // requested with code 10 and the id is read in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[] {
                                        android.Manifest.permission.READ_PHONE_STATE,
                                        android.Manifest.permission.CALL_PHONE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                10);
            } else {
                TelephonyManager tm = (TelephonyManager) ChangeBindActivity.this
                        .getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // getDeviceId can throw or return empty; either case falls back to
                    // Settings.Secure ANDROID_ID below.
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                    deviceId = "";
                }
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = Secure.getString(getApplicationContext()
                            .getContentResolver(), Secure.ANDROID_ID);
                }
                deviceFlag = true;
            }
        } else {
            TelephonyManager tm = (TelephonyManager) ChangeBindActivity.this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                deviceId = "";
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Secure.getString(getApplicationContext()
                        .getContentResolver(), Secure.ANDROID_ID);
            }
            deviceFlag = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request made with code 10 is handled; it needs more than one result and the
        // first entry, READ_PHONE_STATE, granted before the id is read, and otherwise shows the
        // permission dialog.
        if (requestCode == 10) {
            if (grantResults.length > 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.showPermissionDialog(this);
                } else {
                    TelephonyManager tm = (TelephonyManager) ChangeBindActivity.this
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        deviceId = tm.getDeviceId();
                    } catch (Exception e) {
                        deviceId = "";
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = Secure.getString(getApplicationContext()
                                        .getContentResolver(),
                                Secure.ANDROID_ID);
                    }
                    deviceFlag = true;
                }
            } else {
                PermissionUtil.showPermissionDialog(this);
            }
        }
    }

    private void getauthcode() {

        // The token is the MD5 of deviceId followed by the number, for example deviceId "abc" and
        // number "13800138000" give MD5("abc13800138000"); an empty deviceId leaves just the
        // number hashed.
        final String url = app.getWebConfig()
                + "/index.php?ctrl=app&action=sendregphone&datatype=json&type=8&phone="
                + newbindphone + "&deviceId=" + deviceId + "&token=" + MD5.MD5Encode(deviceId + newbindphone)+"&phoneareacode="+choicephoneareacode;
        Log.e("getAuthCode",url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String getPhoneAuthCode = HttpConn.getStr(url, app);
                Log.e("getPhoneAuthCode",getPhoneAuthCode);
                try {
                    // Stored in the field first because message 2 carries no data and the handler
                    // reads the field.
                    getHttpAuthCodeString = getPhoneAuthCode.toString();
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                }

            }
        }).start();

    }

    //初始化变量的方法
    private void initData() {
        // 初始化变量
        context = this;
        // Registers this screen in the application's shared activity list and starts the countdown
        // from app.regtime seconds.
        app = (MyApp) getApplicationContext();
        activities = app.getActivity();
        activities.add(this);
        validity = app.regtime;
    }

    @TargetApi(19)
    public void setTranslucentStatus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // OR-ing keeps any window flags already set and only adds the translucent status bar
            // flag.
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tm = new SystemStatusManager(this);
        tm.setStatusBarTintEnabled(true);
        // Turns on status bar tinting with resource 0.
        tm.setStatusBarTintResource(0);// 通知栏所需颜色
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and response messages so none run against views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
