/*
 * Runs the screen where a user redeems points for a gift: it reads the gift id and point totals
 * from the launching intent, pre-fills contact fields from saved address data, and drives every
 * step through one main-thread Handler. Message 2 either locks the form when the gift costs more
 * than the user has, or enables the exchange button, whose click posts message 3. Message 3 cleans
 * and checks the form, then sends the exchange request on a background thread, which answers with
 * message 4 on success or 10 on failure. On success the remaining points are saved and the screen
 * closes.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import myapp.MyApp;

import myview.ListPopWindow;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class IntegralExchangeOperationActivity extends BaseActivity {
    private DBOpenHelper openHelper;
    private SQLiteDatabase db;
    private LinearLayout closebtn;
    private ContentValues contentValues;
    private Cursor cursor;
    private ArrayList<Activity> activities;
    private String getJsonString;
    /**
     * allIntegral is the user's current point total and giftscore the gift's cost, both parsed
     * from intent extras in initData.
     */
    private int needIntegral, allIntegral, giftscore;
    private Handler handler;
    private Context context;
    private String gift_id, name, address, phone;//用户名姓名地址电话
    private String contacterName, contacterPhone, contacterAddress, leaveWord;//表单输入
    private TextView tv_goingExchange; //兑换
    private EditText et_contacterAddress, et_contacterName, et_contacterPhone; //联系人姓名地址电话
    private EditText et_leaveWord;
    private String colorname;
    private ProgressDialog progressDialog;//兑换ing
    private MyApp myApp;
    private LinearLayout btnphonearea;
    /**
     * Starts as the empty string but is overwritten in onCreate from the saved "phonecodepre"
     * value (default "86") before the views read it.
     */
    private String choicephoneareacode = "";//区号
    private TextView tv_phonearea;//区号

    private void initView() {
        btnphonearea = (LinearLayout) findViewById(R.id.btnphonearea);
        tv_phonearea = (TextView) findViewById(R.id.tv_phonearea);
        // Shows the code with a leading plus, e.g. "+86"; after a pick in the area-code popup this
        // text is replaced by the popup's code name.
        tv_phonearea.setText("+" + choicephoneareacode);

        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        et_contacterName = (EditText) findViewById(R.id.et_contacterName);
        et_contacterPhone = (EditText) findViewById(R.id.et_contacterPhone);
        et_contacterAddress = (EditText) findViewById(R.id.et_contacterAddress);
        et_leaveWord = (EditText) findViewById(R.id.et_leaveWord);
        tv_goingExchange = (TextView) findViewById(R.id.tv_goingExchange);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences sp = getSharedPreferences("colors", 0);
        String string = sp.getString("color", "#ff6e6e");
        // The "_green" and "_yellow" theme names pick tinted button backgrounds; any other
        // non-null name leaves the button's layout background unchanged.
        colorname = sp.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(string));
        if (colorname != null) {
            if (colorname.equals("_green")) {
                tv_goingExchange.setBackgroundResource(R.drawable.line5_green);
            } else if (colorname.equals("_yellow")) {
                tv_goingExchange.setBackgroundResource(R.drawable.line5_orange);
            }
        } else {
            tv_goingExchange.setBackgroundResource(R.drawable.line5);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_integral_exchange_operate);
        // The area code must be loaded before initView, which prints it into tv_phonearea.
        SharedPreferences colorsp = getSharedPreferences("colors", 0);
        choicephoneareacode = colorsp.getString("phonecodepre", "86");
        // initData sets context, myApp and the point totals that the handler below depends on, so
        // it has to run first.
        initData();
        initView();
        SharedPreferences sp = getSharedPreferences("addrInfo", 0);
        Log.e("兑换积分地址---------》》》", "name + address + phone");
        name = sp.getString("username", "");
        address = sp.getString("addr", "");
        phone = sp.getString("tel", "");
        Log.e("兑换积分地址---------》》》", name + address + phone + "dsas");
        final LinearLayout topbg = (LinearLayout) findViewById(R.id.top);
        // color is not declared in this class and comes from the superclass.
        topbg.setBackgroundColor(Color.parseColor(color));
        onClickListener();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Message 1 only forwards to 2; message 2 is posted once at the end of onCreate to
                // set up the form.
                switch (msg.what) {
                    case 1:
                        handler.sendEmptyMessage(2);
                        break;
                    case 2://现在兑换
                        // The two tests together mean giftscore > allIntegral: a gift costing 120
                        // is blocked at 100 points, but allowed at exactly 120.
                        if (giftscore >= allIntegral && !(giftscore == allIntegral)) {// 积分不足
                            tv_goingExchange.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.integral_loss5));
                            tv_goingExchange.setText(getString(R.string.lack_integral));
                            tv_goingExchange.setFocusable(false);
                            et_contacterAddress.setFocusable(false);
                            et_contacterName.setFocusable(false);
                            et_contacterPhone.setFocusable(false);
                            et_leaveWord.setFocusable(false);

                        } else {
                            if (colorname != null) {
                                if (colorname.equals("_green")) {
                                    tv_goingExchange.setBackgroundResource(R.drawable.line5_green);
                                } else if (colorname.equals("_yellow")) {
                                    tv_goingExchange.setBackgroundResource(R.drawable.line5_orange);
                                }
                            } else {
                                tv_goingExchange.setBackgroundResource(R.drawable.line5);
                            }
                            // Applied after the theme choice so that an app color of "1" overrides
                            // the green, orange or default background.
                            if (myApp.getAppcolor().equals("1")){
                                tv_goingExchange.setBackgroundResource(R.drawable.blueline5);
                            }

                            tv_goingExchange.setFocusable(true);
                            // Fills the form from the "addrInfo" values read in onCreate; each is
                            // "" when nothing was saved.
                            et_contacterAddress.setText(address);
                            et_contacterName.setText(name);
                            et_contacterPhone.setText(phone);
                            tv_goingExchange.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // needIntegral is not assigned anywhere in this class, so it
                                    // keeps its default of 0 and the request is posted whenever
                                    // allIntegral is above 0.
                                    if (needIntegral < allIntegral) {
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        Toast.makeText(context, getString(R.string.lack_integral), Toast.LENGTH_LONG).show();
                                    }

                                }
                            });

                        }
                        break;
                    case 3: //兑换请求
                        // Each field is trimmed, all spaces are removed, and the characters % # |
                        // ? $ ! : are swapped for @ & ; . * ~ ' before the text is validated and
                        // sent; for example "Main St #5" becomes "MainSt&5".
                        contacterName = et_contacterName.getText().toString().trim().replace("%", "@").replace(" ", "")
                                .replace("#", "&").replace("|", ";").replace("?", ".").replace("$", "*")
                                .replace("!", "~").replace(":", "'");
                        contacterPhone = et_contacterPhone.getText().toString().trim().replace("%", "@").replace(" ", "")
                                .replace("#", "&").replace("|", ";").replace("?", ".").replace("$", "*")
                                .replace("!", "~").replace(":", "'");
                        contacterAddress = et_contacterAddress.getText().toString().trim().replace("%", "@").replace(" ", "")
                                .replace("#", "&").replace("|", ";").replace("?", ".").replace("$", "*")
                                .replace("!", "~").replace(":", "'");
                        leaveWord = et_leaveWord.getText().toString().trim().replace("%", "@").replace(" ", "")
                                .replace("#", "&").replace("|", ";").replace("?", ".").replace("$", "*")
                                .replace("!", "~").replace(":", "'");

                        // The check runs here on the main thread because it shows toasts, and its
                        // result is captured as a final value for the worker thread.
                        final boolean isnull = isNull();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (isnull) {
                                    SharedPreferences sp = getSharedPreferences("userInfo", 0);
                                    String uid = sp.getString("uid", "");
                                    String pass = sp.getString("pass", "");
                                    // The request is a GET whose query carries the stored uid and
                                    // password, the gift id, a fixed quantity of 1, and the
                                    // cleaned contact fields, each URL-encoded; the leave-word
                                    // text is not included.
                                    String result = HttpConn.getStr(myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action" +
                                            "=exchange&datatype=json&uid=" + encodeParam(uid) + "&pwd=" + encodeParam(pass) + "&id=" + encodeParam(gift_id) + "&shuliang=1&address=" +
                                            encodeParam(contacterAddress) + "&contactname=" + encodeParam(contacterName) + "&phone=" + encodeParam(contacterPhone) + "&phoneareacode=" + encodeParam(choicephoneareacode), myApp);
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        getJsonString = jsonObject.getString("msg");
                                        // The reply's "error" field decides the outcome: only the
                                        // exact string "true" reports a failure, and any other
                                        // value counts as success.
                                        if (jsonObject.getString("error").equals("true")) {
                                            handler.sendEmptyMessage(10);  //兑换失败
                                        } else {
                                            handler.sendEmptyMessage(4);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(10);  //兑换失败
                                    }
                                }
                            }
                        }).start();
                        break;
                    case 4://兑换成功
                        Toast.makeText(context, getString(R.string.exchange_success), Toast.LENGTH_LONG).show();
                        SharedPreferences userinfo = getSharedPreferences("userInfo", 0);
                        SharedPreferences.Editor edit = userinfo.edit();//用户剩余积分
                        // Stores the new balance as text, for example 500 - 120 gives "380";
                        // commit writes it before finish closes the screen.
                        edit.putString("score", String.valueOf(allIntegral - giftscore)).commit();
                        finish();  //兑换成功关闭
                        break;

                    case 10://兑换失败
                        Toast.makeText(context, getString(R.string.exchange_fail), Toast.LENGTH_LONG).show();

                        break;
                }
            }
        };
        handler.sendEmptyMessage(2);

    }

    /**
     * 正則表達式，去掉特殊符號
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    private static String encodeParam(String value) {
        // A null value becomes the text "null" here rather than failing.
        String text = String.valueOf(value);
        try {
            // Java requires every platform to support UTF-8, so the fallback to the raw text is
            // not expected to run.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        // Inside the brackets "\:" is an escaped colon, so the removed characters are / : * ? < >
        // | " plus newline and tab; the backslash itself is kept, e.g. "a/b:c" becomes "abc".
        String regEx = "[/\\:*?<>|\"\n\t]"; //要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        java.util.regex.Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 判断表单中的数据是否为空，手机号格式是否正确
     */
    protected boolean isNull() {
        // All three empty-field checks reuse the same message string.
        if (contacterName.equals("")) {
            Toast.makeText(context, getString(R.string.shouname_retry), Toast.LENGTH_LONG).show();
            return false;
        }
        if (contacterAddress.equals("")) {
            Toast.makeText(context, getString(R.string.shouname_retry), Toast.LENGTH_LONG).show();
            return false;
        }
        if (contacterPhone.equals("")) {
            Toast.makeText(context, getString(R.string.shouname_retry), Toast.LENGTH_LONG).show();
            return false;
        }

        // The mobile format check applies only to area code 86; numbers for any other code pass
        // once they are non-empty.
        if ("86".equals(choicephoneareacode)) {
            // Accepts an optional leading 0, then 1, a digit from 3 to 9 and nine more digits, so
            // "13812345678" passes while "12345678901" fails on its second digit.
            Pattern pattern = Pattern.compile("^0?1[3-9]\\d{9}$");
            java.util.regex.Matcher matcher = pattern.matcher(contacterPhone);
            if (!matcher.find()) {
                Toast.makeText(context, getString(R.string.phone_error), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        myApp = (MyApp) getApplicationContext();
        activities = myApp.getActivity();
        // Registers this screen in the application's shared activity list.
        activities.add(this);
        context = this;
        openHelper = new DBOpenHelper(context);
        contentValues = new ContentValues();
        db = openHelper.getReadableDatabase();
        gift_id = getIntent().getStringExtra("id");
        // A missing extra throws a NullPointerException at trim, and non-numeric text throws a
        // NumberFormatException, so the caller must pass both totals as plain integers.
        allIntegral = Integer.valueOf(getIntent().getStringExtra("allintegral").trim());
        giftscore = Integer.valueOf(getIntent().getStringExtra("giftscore").trim());
        Log.e("itengeral", "" + allIntegral + "" + giftscore);

    }

    //点击事件
    private void onClickListener() {
        //返回按钮
        closebtn.setOnClickListener(new mOnclistener());
        // Opens a bottom popup that lists area codes and starts with the current code selected.
        btnphonearea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListPopWindow listPopWindow = new ListPopWindow(IntegralExchangeOperationActivity.this, new ListPopWindow.OnPopItemClickListener() {
                    @Override
                    public void onPopItemClick(View itemView, String codenum, String codename) {
                        SharedPreferences colors = getSharedPreferences("colors", 0);
                        // Saving the pick under "phonecodepre" makes onCreate show it again the
                        // next time this screen opens; the in-memory field is what the check and
                        // the request use right away.
                        colors.edit().putString("phonecodepre", codenum).commit();
                        choicephoneareacode = codenum;
                        tv_phonearea.setText(codename);

                    }
                }, myApp, choicephoneareacode);
                listPopWindow.showAtLocation(btnphonearea, Gravity.BOTTOM, 0, 0);

            }
        });
    }

    /**
     * Handles only the close button; clicks on any other view id are ignored.
     */
    private class mOnclistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn://关闭
                    finish();
                    break;

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in initData.
        db.close();
    }

    public void setTranslucentStatus() {
        // The translucent status flag exists only from KitKat on, so older versions skip it and go
        // straight to the tint setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // Resource id 0 is passed as the tint resource.
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }
}
