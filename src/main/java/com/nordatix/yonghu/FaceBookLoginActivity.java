/*
 * Binds the account identified by the launching intent's "openid" extra to a phone number verified
 * by an SMS code, then stores the returned user as logged in. The user picks an area code from a
 * popup, which is saved in the "colors" preferences. Requesting a code starts a one-second
 * countdown on the handler while a worker thread fetches the code from the server and keeps it in
 * getAuthCode. Login compares the typed code with that value, and a second worker calls the
 * facelogin endpoint and writes the user fields to "userInfo". Worker threads touch views only by
 * posting numbered messages to the handler.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import myview.ListPopWindow;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.PermissionUtil;

public class FaceBookLoginActivity extends BaseActivity{
        private EditText et_phone_phone, et_phone_authcode;
        private Context mcontext;
        private TextView tv_phonetime,tv_phonearea;
        private LinearLayout ll_phonetime,btnphonearea;
        private String phone_phone;

        /**
         * Seconds left in the resend countdown. Message 13 counts it down and resets it to
         * m.regtime when it reaches zero.
         */
        private int time;
        private String deviceId = "";
        /**
         * True once deviceId has been resolved. onRestart uses it to retry after the user returns
         * from elsewhere.
         */
        private boolean deviceFlag = false;
        /**
         * Code returned by the server for the current phone. An empty value means no code has
         * arrived or the last request failed. A worker thread writes it and the main thread reads
         * it.
         */
        private String getAuthCode = "";
        /**
         * Set by message 14 so that the next countdown tick stops early instead of rescheduling.
         */
        private boolean isstop = false;
        private MyApp m=null;

        private String openid="";
        private String choicephoneareacode="";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_loginweixin);
            SharedPreferences sharedPreferences = getSharedPreferences("colors", getApplicationContext().MODE_PRIVATE);
            // Falls back to "86" when no area code has been saved yet.
            choicephoneareacode= sharedPreferences.getString("phonecodepre","86");
            openid=getIntent().getStringExtra("openid");
            Log.i("openid---------",openid);
          m=(MyApp)getApplication();
            mcontext = FaceBookLoginActivity.this;
            // Runs before any code request, because getPhoneAuthCode puts deviceId and a hash of
            // it in the URL.
            devicePermission();
            time =m.regtime;


            ll_phonetime = (LinearLayout) findViewById(R.id.ll_phonetime);
            et_phone_phone = (EditText) findViewById(R.id.et_phone_phone);
            et_phone_authcode = (EditText) findViewById(R.id.et_phone_authcode);
            tv_phonetime = (TextView) findViewById(R.id.tv_phonetime);
            btnphonearea=(LinearLayout) findViewById(R.id.btnphonearea);
            tv_phonearea=(TextView) findViewById(R.id.tv_phonearea);
            tv_phonearea.setText("+"+choicephoneareacode);
            //获取手机前缀
            btnphonearea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListPopWindow listPopWindow=new ListPopWindow(FaceBookLoginActivity.this, new ListPopWindow.OnPopItemClickListener() {
                        @Override
                        public void onPopItemClick(View view, String sendcode, String showcode) {
                            //设置前缀值
                            SharedPreferences sharedPreferences = getSharedPreferences("colors", getApplicationContext().MODE_PRIVATE);
                            // Saved so the next screen that reads "phonecodepre" starts with the
                            // same prefix.
                            sharedPreferences.edit().putString("phonecodepre",sendcode).commit();
                            // sendcode is the value sent in requests; showcode is only displayed.
                            choicephoneareacode=sendcode;
                            tv_phonearea.setText(showcode);
                        }
                    },m,choicephoneareacode);
                    listPopWindow.showAtLocation(btnphonearea, Gravity.BOTTOM, 0, 0);
                }
            });


            ll_phonetime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes '%' and spaces, so "138 0013 8000" becomes "13800138000" before it
                    // goes into the URL.
                    phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%", "").replace(" ","");
                    if (phone_phone.equals("")) {
                        Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_SHORT).show();
                    } else {
                        Pattern pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
                        pattern.matcher(phone_phone);

                        // Kept false while the countdown runs. Message 13 sets it back to true at
                        // zero, and so does message 15 on failure.
                        m.regcode=false;
                        // Message 13 decrements before displaying. With regtime 60, "59" shows at
                        // once and the next ticks follow each second.
                        handler.sendEmptyMessage(13);
                        // Disabled so only one countdown chain and one request run at a time. The
                        // handler re-enables it.
                        ll_phonetime.setClickable(false);
                        getPhoneAuthCode();
                    }
                }
            });
            ((TextView)findViewById(R.id.phone_login)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Util.isFastDoubleClick()){
                        return;
                    }
                    phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%", "").replace(" ","");
                    if (TextUtils.isEmpty(et_phone_phone.getText().toString())) {
                        Toast.makeText(FaceBookLoginActivity.this, getString(R.string.please_input_phone), Toast.LENGTH_LONG).show();
                    } else if (getAuthCode.equals("")) {
                        Toast.makeText(FaceBookLoginActivity.this, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
                    } else if (!TextUtils.isEmpty(et_phone_phone.getText().toString()) && !TextUtils.isEmpty(et_phone_authcode.getText().toString())) {
                        // The typed code is checked locally against the server's reply, as an
                        // exact string match.
                        if (!getAuthCode.equals(et_phone_authcode.getText().toString())) {
                            Toast.makeText(FaceBookLoginActivity.this, getString(R.string.code_error_retry), Toast.LENGTH_LONG).show();
                        } else {
                          bangding();

                        }
                    } else {
                        Toast.makeText(FaceBookLoginActivity.this, getString(R.string.phone_or_code_null), Toast.LENGTH_LONG).show();
                    }
                }
            });
            ((ImageView)findViewById(R.id.closebtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Util.isFastDoubleClick()){
                        return;
                    }
                    finish();
                }
            });
        }

        //绑定账号
        private void bangding() {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Query values are appended as they are. phone_phone and getAuthCode are the
                    // values that were just validated on the main thread.
                    String posturl = m.getWebConfig() + "/index.php?ctrl=app&action=facelogin&datatype=json&openid=" + FaceBookLoginActivity.this.openid + "&phone=" + FaceBookLoginActivity.this.phone_phone + "&phonecode=" + FaceBookLoginActivity.this.getAuthCode+"&phoneareacode=" + FaceBookLoginActivity.this.choicephoneareacode;
                    // Logs the URL with the code masked.
                    Log.i("bangding---url", posturl.replace("&phonecode=" + FaceBookLoginActivity.this.getAuthCode, "&phonecode=***"));
                    String str = HttpConn.getStr(posturl,m);
                    Message message = new Message();
                    try {
                        JSONObject data = new JSONObject(str);
                        // The "error" field is compared as the string "true". Anything else counts
                        // as success.
                        boolean error = data.getString("error").equals("true");

                        if (error) {
                            message.obj = data.getString("msg");
                            message.what = 1;
                            handler.sendMessage(message);
                        } else {
                            // On success "msg" is an object carrying uid, temp_password, phone and
                            // logo. A missing key throws and ends in message 12.
                            JSONObject msg = data.getJSONObject("msg");
                            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", getApplicationContext().MODE_PRIVATE);
                            // Each key is committed on its own, so a failure part way through
                            // leaves the earlier keys written.
                            sharedPreferences.edit().putString("uid",msg.getString("uid")).commit();
                            sharedPreferences.edit().putString("username","").commit();
                            sharedPreferences.edit().putString("pass",msg.getString("temp_password")).commit();
                            sharedPreferences.edit().putString("phone",msg.getString("phone")).commit();
                            sharedPreferences.edit().putString("logo",msg.getString("logo")).commit();
                            sharedPreferences.edit().putString("temppassword",msg.getString("temp_password")).commit();
                            // Records this account as bound through this flow: is_bdface is "1"
                            // while the qq and wx flags are "0".
                            sharedPreferences.edit().putString("is_bdqq","0").commit();
                            sharedPreferences.edit().putString("is_bdwx","0").commit();
                            sharedPreferences.edit().putString("is_bdface","1").commit();
                            // logintype becomes "3" when temp_password equals this fixed value and
                            // "0" otherwise.
                            if (msg.getString("temp_password").equals("ghwmr123456789"))
                                sharedPreferences.edit().putString("logintype","3").commit();
                            else
                                sharedPreferences.edit().putString("logintype","0").commit();

                            // Login state is written both to MyApp and to the "login"/"loginphone"
                            // preferences, so both agree after this screen closes.
                            m.setlogintype("applogin");
                            m.setloginphone(msg.getString("phone"));
                            sharedPreferences.edit().putString("login","applogin").commit();
                            sharedPreferences.edit().putString("loginphone",msg.getString("phone")).commit();

                            message.what =2;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        message.what = 12;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public synchronized void start() {
                    super.start();
                }
            }.start();
        }

        /**
         * Created during field initialisation on the main thread, so every message runs there.
         * Codes: 1 is a server error text, 2 is login success, 12 is a parse failure, 13 is a
         * countdown tick, 14 means a code arrived and 15 means the code request failed.
         */
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        //登陆成功关闭登陆页面
                        ActivityManagerApplication.destoryActivity("LoginActivity");
                        ActivityManagerApplication.destoryActivity("RegisterActivity");
                        // Broadcasts the action constant so that receivers elsewhere can refresh
                        // for the new login.
                        Intent intent=new Intent(action);
                        sendBroadcast(intent);//发送广播
                        finish();
                        break;
                    case 12:
                        Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
                        break;
                    case 13://倒计时
                        // Example with time 2: this tick shows 1 and schedules another tick, and
                        // the next tick reaches 0. At 0 the button is restored and time is reset
                        // to m.regtime.
                        time-=1;
                        tv_phonetime.setText(getString(R.string.surplus) + time + getString(R.string.sec));
                        if (time <= 0) {
                            ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
                            time = m.regtime;
                            tv_phonetime.setTextColor(ContextCompat.getColor(FaceBookLoginActivity.this, R.color.hearbackground));
                            tv_phonetime.setText(getString(R.string.re_get_code));
                            ll_phonetime.setClickable(true);
                            m.regcode=true;
                        } else {
                            // Ends the countdown early and restores the button. time is not reset
                            // here, so it keeps its current value.
                            if (isstop) {
                                isstop = false;
                                tv_phonetime.setText(getString(R.string.re_get_code));
                                ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
                                tv_phonetime.setTextColor(ContextCompat.getColor(FaceBookLoginActivity.this, R.color.hearbackground));
                                ll_phonetime.setClickable(true);
                            } else {
                                // Schedules the next tick. Only one chain runs because the button
                                // stays unclickable until the chain ends.
                                handler.sendEmptyMessageDelayed(13, 1000);
                            }
                        }

                        break;
                    case 14:
                        // The server can report a failed phone check as a non-error reply whose
                        // msg equals this string. That reply stops the countdown on its next tick.
                        if (getString(R.string.phone_check_fail).equals(getAuthCode)) {
                            isstop = true;
                        }
                        break;

                    case 15:
                        // Drops the pending tick so the countdown stops immediately, then restores
                        // the button and shows the server's text.
                        handler.removeMessages(13);
                        time = m.regtime;
                        tv_phonetime.setText(getString(R.string.re_get_code));
                        m.regcode=true;
                        ll_phonetime.setClickable(true);
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                }
                return false;
            }
        });

        /**
         * Broadcast action sent by message 2 after a successful login.
         */
        public static final String action="jason.broadcast.action";


        @Override
        protected void onRestart() {
            super.onRestart();
            // Retries if the device id is still unresolved, for example after the user returns
            // from the permission settings.
            if (!deviceFlag) {
                devicePermission();
            }
        }

        public void devicePermission() {
            // Runtime permission checks apply from API 23. Below that, permissions are granted at
            // install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int READ_PHONE_STATE = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                if (READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
                    // Three permissions are requested but only READ_PHONE_STATE decides the flow.
                    // Request code 10 is matched in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 10);
                } else {
                    TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        // getDeviceId can throw on newer releases. Both a throw and an empty
                        // result fall back to ANDROID_ID.
                        deviceId = phoneManager.getDeviceId();
                    } catch (Exception e) {
                        deviceId = "";
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    deviceFlag = true;
                }
            } else {
                TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    deviceId = phoneManager.getDeviceId();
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
            // The code requires more than one result. Index 0 is READ_PHONE_STATE because of the
            // order in the request. Anything else shows PermissionUtil's dialog.
            if (requestCode == 10) {
                if (grantResults.length > 1) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtil.showPermissionDialog(this);
                    } else {
                        TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        try {
                            deviceId = phoneManager.getDeviceId();
                        } catch (Exception e) {
                            deviceId = "";
                        }
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                        deviceFlag = true;
                    }
                } else {
                    PermissionUtil.showPermissionDialog(this);
                }
            }
        }

        private void getPhoneAuthCode() {
            // type=7 selects this code flow. The token is the MD5 of deviceId followed by the
            // phone, so an empty deviceId leaves a hash of the phone alone.
            final String url = m.getWebConfig()+"/index.php?ctrl=app&action=sendregphone&datatype=json&type=7&phone="+phone_phone
            +"&deviceId="+deviceId+"&token="+ MD5.MD5Encode(deviceId+phone_phone)+"&phoneareacode="+choicephoneareacode;
            Log.e("getAuthCode", url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String jsonp = HttpConn.getStr(url,m);
                    Message message = new Message();
                    try {
                        JSONObject jsonRoot = new JSONObject(jsonp);
                        boolean error = jsonRoot.getString("error").equals("true");
                        if (error) {
                            // Cleared so the login button refuses to proceed until a new code
                            // arrives.
                            getAuthCode = "";
                            message.what =15;
                            message.obj =  jsonRoot.getString("msg");
                            handler.sendMessage(message);
                        } else {
                            // On success "msg" is the code itself, kept for the local comparison
                            // in the login click.
                            getAuthCode = jsonRoot.getString("msg");
                            handler.sendEmptyMessage(14);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.obtainMessage(15, getString(R.string.data_error_call_ping)).sendToTarget();
                    }
                }
            }).start();
        }

    }
