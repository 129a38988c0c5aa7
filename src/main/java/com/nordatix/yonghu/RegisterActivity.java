/*
 * Registration screen: the user fills in phone, optional SMS code, account, password, its repeat
 * and, when the server asks for it, an invite code, and the code sends them to the site's
 * index.php endpoints. Each network call runs on its own thread and reports back to one Handler;
 * the message's arg1 picks the UI reaction (1 toast, 2 registration done, 4 format error, 5
 * third-party buttons, 6 code requirement, 7 invite field). A what value of 3 drives the SMS
 * countdown instead. onCreate must build the views and the handler before the first requests
 * start. The device ID from devicePermission goes into the SMS request.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.ListPopWindow;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.PermissionUtil;
import util.SystemStatusManager;

/**
 * 注册的界面
 */
@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements android.view.View.OnClickListener{
	private EditText etphone, etcode, etaccount, etpwd, etrepwd;// 手机号 验证码  账号 密码 重复密码
	private TextView register,sendcode,titlename,righttitle;// 立即注册, 发送验证码
	private RelativeLayout top,alltop;

	private ImageView close;// 关闭

	private Context mcontext;

	private String phoneaa, codeaa, accountaa, pwdaa, repwdaa;// 手机号  验证码 账号 密码 重复密码
	private int time;// 倒计时的时间 s
	
	private LinearLayout thirdl,ll_yaoqingma,sendcodelay;
	private ImageView loginbyqq,loginbyweixin;

	private Handler handler;
	private String color;
	private String colorname;
	IWXAPI api;
	/**
	 * Intent action broadcast when registration succeeds (handler case 2), so listeners elsewhere
	 * in the app can react to the new login.
	 */
	public static final String action = "jason.broadcast.action";
	
	private String appid = ""; // 开放appid
	private String qqappid = ""; // 开放appid
	/**
	 * Kept as a string and compared with "1". It stays "1" until the getnewconfig reply reaches
	 * handler case 6, so until then the form treats the code as required.
	 */
	private String iscanregister="1";//是否需要验证码
	
	private String deviceId = ""; // 手机唯一ID
	private String choicephoneareacode = "";//用户选取的地区编号
	/**
	 * Set true only once a device ID has been read. onRestart uses it to ask for the permission
	 * again while it is still false.
	 */
	private boolean deviceFlag = false;
	
	private LinearLayout btnphonearea;
	private TextView tv_phonearea;
	private EditText reg_yaoqingma;
	
	MyApp myApp = null;

	/**
	 * Lifecycle entry: the order is views, device ID, theme colors, listeners, handler, then the
	 * two startup requests.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerApplication.addDestoryActivity(this, "RegisterActivity");
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_register);
		// The "colors" preferences also hold the last area code the user picked; "86" is used when
		// none has been saved.
		SharedPreferences settings = getSharedPreferences("colors", 0);
		choicephoneareacode = settings.getString("phonecodepre", "86");//初始化地区码
		myApp=(MyApp) getApplicationContext();
		myApp.getActivity().add(this);
		
		mcontext = this;
		// The countdown starts from the app-wide regtime value; handler case 3 counts it down and
		// then restores it.
		time = myApp.regtime;
		initView();// 初始化控件
		devicePermission();
		initColor();// 初始化颜色
		initListener();// 初始化监听
		
		// 创建handler
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {// 处理接收到的消息
				super.handleMessage(msg);
				// arg1 and what are checked separately: worker messages are created with what 0,
				// and sendEmptyMessage(3) leaves arg1 at 0, so each message matches at most one of
				// the two branches.
				switch (msg.arg1) {
				case 1:// 提示信息
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				// Registration succeeded: the login page is closed through MyApp by its name (a
				// failure there is ignored), and the broadcast and result code 1 tell the rest of
				// the app before this screen finishes.
				case 2:
					try {
						MyApp.destoryActivity(getString(R.string.login_page));//销毁指定页面
					} catch (Exception e) {
					}
					register.setClickable(true);
					Intent intent = new Intent(action);
					sendBroadcast(intent);
					Log.e("sendbraodcast----->>", "sendbraodcast");
					Intent returnIntent = new Intent();
					setResult(1, returnIntent);
					ActivityManagerApplication.destoryActivity("LoginActivity");//销毁指定页面,销毁之前登录过的页面
					finish();
					break;
				case 4:
					Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
					break;
				// appid and qqappid are set by getappid's thread before it posts this message. The
				// whole row is hidden when both are empty, otherwise each icon shows only if it
				// has an ID.
				case 5:
					if (appid.equals("") && qqappid.equals("")) {
						thirdl.setVisibility(View.GONE);
					}else {
						thirdl.setVisibility(View.VISIBLE);
						ImageView iv_wxlogin = (ImageView) findViewById(R.id.weixin);
						if (appid.equals("")) 
							iv_wxlogin.setVisibility(View.GONE);
						else 
							iv_wxlogin.setVisibility(View.VISIBLE);
						
						ImageView iv_qqlogin = (ImageView) findViewById(R.id.qq);
						if (qqappid.equals("")) 
							iv_qqlogin.setVisibility(View.GONE);
						else {
							// The QQ ID is saved in "qqInfo" preferences, which keeps it available
							// after QQLoginActivity is started from the qq button.
							SharedPreferences sharedPreferences = getSharedPreferences("qqInfo", 0);
							sharedPreferences.edit().putString("qqappid", qqappid).commit();
							iv_qqlogin.setVisibility(View.VISIBLE);
						}
						
					}
					break;
				case 6:
					try {
						// msg.obj is the JSONObject from authcode; it is turned into text and
						// parsed again. If "regestercode" is missing, getString throws before the
						// assignment, so iscanregister keeps its old value.
						JSONObject jsonObject = new JSONObject(""+msg.obj);
						iscanregister = jsonObject.getString("regestercode");
						if(jsonObject.getString("regestercode").equals("1")) {//需要验证码
							sendcode.setVisibility(View.VISIBLE);
							sendcodelay.setVisibility(View.VISIBLE);
						}else {
							sendcode.setVisibility(View.GONE);
							sendcodelay.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Sent by getYaoQingData: the server's "showinvitecode" value of "1" shows the
				// invite-code row; anything else hides it.
				case 7:
					if ("1".equals((String)msg.obj)) {
						ll_yaoqingma.setVisibility(View.VISIBLE);
					}else {
						ll_yaoqingma.setVisibility(View.GONE);
					}
					
					break;
				}
				// Countdown tick. Example with regtime 3: the first tick shows 2s and the next 1s,
				// each one posting another tick 1000 ms later. The third reaches 0, restores the
				// button and resets time to 3.
				if (msg.what == 3) {// 倒计时
					time--;
					sendcode.setText(getString(R.string.surplus) + time + "s");
					// At zero the button gets back the theme background chosen by colorname, as in
					// initColor, and is clickable again. The "0s" text set just above is replaced
					// by the re-get label.
					if (time <= 0) {
						sendcode.setClickable(true);
						if(colorname != null){
							if (colorname.equals("_green")) {
								sendcode.setBackgroundResource(R.drawable.line5_green);
							}else if (colorname.equals("_yellow")) {
								sendcode.setBackgroundResource(R.drawable.line5_orange);
							}else{
								sendcode.setBackgroundResource(R.drawable.line5);
							}
						}else{
							sendcode.setBackgroundResource(R.drawable.line5);
						}
						time = myApp.regtime;
						sendcode.setText(getString(R.string.re_get_code));
						sendcode.setClickable(true);// 允许点击
						myApp.regcode=true;
					} else {
						// While the count is above zero the button keeps the greyed background and
						// refuses clicks; the delayed message keeps the loop going.
						sendcode.setBackgroundResource(R.drawable.line50);
						sendcode.setClickable(false);// 不允许点击
						handler.sendEmptyMessageDelayed(3, 1000);
					}
				}
			};
		};
		// authcode's reply decides through handler case 6 whether the code field is shown at all.
		getappid();// 在handler创建之后发起请求, 返回结果要发给handler
		authcode();//获取配置
	};

	/**
	 * Returning to the screen (for example from the permission dialog's settings) tries the device
	 * ID again if it was not obtained earlier.
	 */
	@Override protected void onRestart() {
		super.onRestart();
		if (!deviceFlag) {
			devicePermission();
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		// initColor and initListener use these fields, so this must run first.
		alltop = (RelativeLayout) findViewById(R.id.relativeLayout1);
		top = (RelativeLayout) findViewById(R.id.top);
		close = (ImageView) findViewById(R.id.closebtn);
		titlename = (TextView) findViewById(R.id.titlename);
		righttitle = (TextView) findViewById(R.id.tv_now_register);
		etphone = (EditText) findViewById(R.id.reg_phone);
		etcode = (EditText) findViewById(R.id.reg_regcode);
		etaccount = (EditText) findViewById(R.id.reg_name);
		etpwd = (EditText) findViewById(R.id.reg_pwd);
		etrepwd = (EditText) findViewById(R.id.reg_pwd2);
		register = (TextView) findViewById(R.id.registerbtn);
		sendcode = (TextView) findViewById(R.id.sendcode);
		loginbyweixin = (ImageView) findViewById(R.id.weixin);
		loginbyqq = (ImageView) findViewById(R.id.qq);
		thirdl = (LinearLayout) findViewById(R.id.thirdlogin);
		sendcodelay = (LinearLayout) findViewById(R.id.sendcodelay);
		ll_yaoqingma = (LinearLayout) findViewById(R.id.ll_yaoqingma);
		reg_yaoqingma = (EditText) findViewById(R.id.reg_yaoqingma);
		btnphonearea = (LinearLayout) findViewById(R.id.btnphonearea);
		tv_phonearea = (TextView) findViewById(R.id.tv_phonearea);
		// Shows the stored or default area code with a leading "+" before the user picks one.
		tv_phonearea.setText("+"+choicephoneareacode);
		
	}
	
	/**
	 * 初始化颜色
	 */
	private void initColor() {
		// Paints the screen with the stored theme color (default "#ff6e6e"). Color.parseColor
		// throws IllegalArgumentException on text it cannot read. colorname "_green" or "_yellow"
		// chooses a matching button drawable, anything else the default one.
		RelativeLayout allView = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences settings = getSharedPreferences("colors", 0);
		color = settings.getString("color", "#ff6e6e");
		colorname = settings.getString("colorName", "");
		
		allView.setBackgroundColor(Color.parseColor(color));
		if(colorname != null){
			if (colorname.equals("_green")) {
				sendcode.setBackgroundResource(R.drawable.line5_green);
			}else if (colorname.equals("_yellow")) {
				sendcode.setBackgroundResource(R.drawable.line5_orange);
			}else{
				sendcode.setBackgroundResource(R.drawable.line5);
			}
		}else{
			sendcode.setBackgroundResource(R.drawable.line5);
		}
	}
	
	/**
	 * 初始化监听
	 */
	private void initListener() {
		close.setOnClickListener(this);
		righttitle.setOnClickListener(this);
		loginbyweixin.setOnClickListener(this);
		loginbyqq.setOnClickListener(this);
		sendcode.setOnClickListener(this);
		register.setOnClickListener(this);
		
		
		
		// Each of the five field watchers recomputes whether the register button is enabled, so
		// typing in any field updates it at once. The phone watcher also triggers the invite-code
		// check.
		etphone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				final String code = etcode.getText().toString().trim();
				final String phone = etphone.getText().toString().trim();
				final String pwd = etpwd.getText().toString().trim();
				final String repwd =etrepwd.getText().toString().trim();
				final String account = etaccount.getText().toString().trim();
				
				// Fires a new request each time an edit leaves exactly 11 characters, for example
				// after typing the eleventh digit.
				if (phone.length() == 11) { //邀请码
					getYaoQingData(phone);
				}
				
				// One condition instead of the nested form used by the other watchers. The code
				// counts only when iscanregister is "1", so with regestercode "0" an empty code
				// field still enables the button.
				if ("".equals(account) || (iscanregister.equals("1") && "".equals(code)) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
					register.setClickable(false);
					register.setBackgroundResource(R.drawable.line50);
				}else{
					register.setClickable(true);
					if(colorname != null){
						if (colorname.equals("_green")) {
							register.setBackgroundResource(R.drawable.line5_green);
						}else if (colorname.equals("_yellow")) {
							register.setBackgroundResource(R.drawable.line5_orange);
						}else{
							register.setBackgroundResource(R.drawable.line5);
						}
					}else{
						register.setBackgroundResource(R.drawable.line5);
					}
				}
			}
		});
		
		// Same enable rule as the phone watcher, split by iscanregister. Every empty field greys
		// the button out (line50), and when all are filled it gets the themed drawable.
		etcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				final String code = etcode.getText().toString().trim();
				final String phone = etphone.getText().toString().trim();
				final String pwd = etpwd.getText().toString().trim();
				final String repwd =etrepwd.getText().toString().trim();
				final String account = etaccount.getText().toString().trim();
				if(iscanregister.equals("1")){
					if ("".equals(account) || "".equals(code) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					}else{
						register.setClickable(true);
						if(colorname != null){
							if (colorname.equals("_green")) {
								register.setBackgroundResource(R.drawable.line5_green);
							}else if (colorname.equals("_yellow")) {
								register.setBackgroundResource(R.drawable.line5_orange);
							}else{
								register.setBackgroundResource(R.drawable.line5);
							}
						}else{
							register.setBackgroundResource(R.drawable.line5);
						}
					}
				}else{
					if ("".equals(account) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					}else{
						register.setClickable(true);
						if(colorname != null){
							if (colorname.equals("_green")) {
								register.setBackgroundResource(R.drawable.line5_green);
							}else if (colorname.equals("_yellow")) {
								register.setBackgroundResource(R.drawable.line5_orange);
							}else{
								register.setBackgroundResource(R.drawable.line5);
							}
						}else{
							register.setBackgroundResource(R.drawable.line5);
						}
					}
				}
			}
		});
		
		// Same rule again for the account field; a change to the rule has to be made in all five
		// watchers to keep them in line.
		etaccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				final String code = etcode.getText().toString().trim();
				final String phone = etphone.getText().toString().trim();
				final String pwd = etpwd.getText().toString().trim();
				final String repwd =etrepwd.getText().toString().trim();
				final String account = etaccount.getText().toString().trim();
				if(iscanregister.equals("1")){
					if ("".equals(account) || "".equals(code) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					}else{
						register.setClickable(true);
						if(colorname != null){
							if (colorname.equals("_green")) {
								register.setBackgroundResource(R.drawable.line5_green);
							}else if (colorname.equals("_yellow")) {
								register.setBackgroundResource(R.drawable.line5_orange);
							}else{
								register.setBackgroundResource(R.drawable.line5);
							}
						}else{
							register.setBackgroundResource(R.drawable.line5);
						}
					}
				}else{
					if ("".equals(account) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					}else{
						register.setClickable(true);
						if(colorname != null){
							if (colorname.equals("_green")) {
								register.setBackgroundResource(R.drawable.line5_green);
							}else if (colorname.equals("_yellow")) {
								register.setBackgroundResource(R.drawable.line5_orange);
							}else{
								register.setBackgroundResource(R.drawable.line5);
							}
						}else{
							register.setBackgroundResource(R.drawable.line5);
						}
					}
				}
			}
		});
		
		// Password field watcher; the check that both passwords match is left to the click
		// handler, not done here.
		etpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				final String code = etcode.getText().toString().trim();
				final String phone = etphone.getText().toString().trim();
				final String pwd = etpwd.getText().toString().trim();
				final String repwd =etrepwd.getText().toString().trim();
				final String account = etaccount.getText().toString().trim();
				if(iscanregister.equals("1")){
					if ("".equals(account) || "".equals(code) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					}else{
						register.setClickable(true);
						if(colorname != null){
							if (colorname.equals("_green")) {
								register.setBackgroundResource(R.drawable.line5_green);
							}else if (colorname.equals("_yellow")) {
								register.setBackgroundResource(R.drawable.line5_orange);
							}else{
								register.setBackgroundResource(R.drawable.line5);
							}
						}else{
							register.setBackgroundResource(R.drawable.line5);
						}
					}
				}else{
					if ("".equals(account) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					}else{
						register.setClickable(true);
						if(colorname != null){
							if (colorname.equals("_green")) {
								register.setBackgroundResource(R.drawable.line5_green);
							}else if (colorname.equals("_yellow")) {
								register.setBackgroundResource(R.drawable.line5_orange);
							}else{
								register.setBackgroundResource(R.drawable.line5);
							}
						}else{
							register.setBackgroundResource(R.drawable.line5);
						}
					}
				}
			}
		});
		
		// Repeat-password field watcher with the same enable rule as the others.
		etrepwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				final String code = etcode.getText().toString().trim();
				final String phone = etphone.getText().toString().trim();
				final String pwd = etpwd.getText().toString().trim();
				final String repwd =etrepwd.getText().toString().trim();
				final String account = etaccount.getText().toString().trim();
				if(iscanregister.equals("1")){
					if ("".equals(account) || "".equals(code) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					}else{
						register.setClickable(true);
						if(colorname != null){
							if (colorname.equals("_green")) {
								register.setBackgroundResource(R.drawable.line5_green);
							}else if (colorname.equals("_yellow")) {
								register.setBackgroundResource(R.drawable.line5_orange);
							}else{
								register.setBackgroundResource(R.drawable.line5);
							}
						}else{
							register.setBackgroundResource(R.drawable.line5);
						}
					}
				}else{
					if ("".equals(account) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					}else{
						register.setClickable(true);
						if(colorname != null){
							if (colorname.equals("_green")) {
								register.setBackgroundResource(R.drawable.line5_green);
							}else if (colorname.equals("_yellow")) {
								register.setBackgroundResource(R.drawable.line5_orange);
							}else{
								register.setBackgroundResource(R.drawable.line5);
							}
						}else{
							register.setBackgroundResource(R.drawable.line5);
						}
					}
				}
				
			}
		});
		
		// Opens a list popup at the bottom of the screen, with the current area code passed in so
		// it knows the current choice.
		btnphonearea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListPopWindow popWindow = new ListPopWindow(RegisterActivity.this, new ListPopWindow.OnPopItemClickListener() {
                    @Override
                    public void onPopItemClick(View view, String positionSendData, String positionShowData) {
						// The chosen code is both saved and kept in choicephoneareacode, which
						// goes into every later request from this screen. The popup's display text
						// (positionShowData) is shown in place of the bare code.
						SharedPreferences settings = getSharedPreferences("colors", 0);
						settings.edit().putString("phonecodepre", positionSendData).commit();
                    	choicephoneareacode = positionSendData;
                        tv_phonearea.setText(positionShowData);
                    }
                }, myApp, choicephoneareacode);
                popWindow.showAtLocation(btnphonearea, Gravity.BOTTOM, 0, 0);
            }
        });
	}
	
	
	/**
	 * Asks the server whether this phone number and area code should show the invite-code field.
	 * The reply reaches handler case 7, a server error message reaches case 1, and an unreadable
	 * reply reaches case 4.
	 */
	private void getYaoQingData(final String phone){
		new Thread(){
			public void run() {
				String urlpath = myApp.getWebConfig() + "/index.php?ctrl=app&action=checkshowinvitecode&datatype=json&phone="+phone+"&phoneareacode="+choicephoneareacode;
				Mylog.d("检查是否显示邀请码", "login() " + urlpath);
				String data = HttpConn.getStr(urlpath,myApp);
				Log.e("检查是否显示邀请码", "data() " + data);
				Message msg = new Message();
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("error").equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
						return;
					}
					 // On success "msg" must be an object holding "showinvitecode". Its string
					 // value is posted as is and compared with "1" on the main thread.
					 JSONObject jObject = jsonObject.getJSONObject("msg");
					 msg.obj = jObject.getString("showinvitecode");
					 msg.arg1 = 7;
					 handler.sendMessage(msg);
					 return;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;// 数据格式问题
					handler.sendMessage(msg);
				}
			};
			
			public synchronized void start() {
				super.start();
			};
		}.start();
	}
	
	/**
	 * 设置透明状态栏样式
	 */
	public void setTranslucentStatus() {
		// Makes the status bar translucent on API 19 and above through the window flags, then
		// turns on SystemStatusManager's tint with resource 0.
		if (Build.VERSION.SDK_INT >= 19) {
			 Window window =getWindow();
		        WindowManager.LayoutParams winParams = window.getAttributes();
		        final        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		        winParams.flags |= bits; window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);     
		tintManager.setStatusBarTintEnabled(true);     
		tintManager.setStatusBarTintResource(0);//通知栏所需颜色
	}
	
    /**
     * Loads the third-party login IDs from the loginapi endpoint. An empty "msg" ends quietly and
     * leaves the icons as the layout defines them.
     */
    private void getappid() {
		new Thread() {
			public void run() {
				String urlpath = myApp.getWebConfig() + "/index.php?ctrl=app&action=loginapi&datatype=json";
				Mylog.d("Loginactivity", "login() " + urlpath);
				String data = HttpConn.getStr(urlpath,myApp);
				Log.e("Loginactivity", "data() " + data);
				Message msg = new Message();
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("error").equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
						return;
					}
					if (jsonObject.getString("msg").equals("")) {
			    		return;
			    	}
					// "msg" is normally an object with wxappid and qqappid. If reading it that way
					// throws, the catch treats the raw "msg" text as the WX app ID alone and
					// leaves qqappid empty.
					try { 
						JSONObject jObject = jsonObject.getJSONObject("msg");
						appid = jObject.getString("wxappid");
						qqappid = jObject.getString("qqappid");
						msg.obj = appid;
						msg.arg1 = 5;
						handler.sendMessage(msg);
						return;
					} catch (JSONException e) {
						String appidstr = jsonObject.getString("msg");
						if (appidstr == null || appidstr.equals("") ) {
				    		return;
				    	}
						appid = appidstr;
			    		msg.obj = appid;
			    		msg.arg1 = 5;
			    		handler.sendMessage(msg);
			    		return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;// 数据格式问题
					handler.sendMessage(msg);
				}
			};
			
			public synchronized void start() {
				super.start();
			};
		}.start();
	}
    
    @Override
	public void onClick(View v) {
		// Dispatches the click listeners set in initListener; the area-code button has its own
		// listener.
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.registerbtn:
			// The values are copied into fields because register() builds its URL from these
			// fields on a background thread.
			phoneaa = etphone.getText().toString().trim();
			codeaa = etcode.getText().toString().trim();
			accountaa = etaccount.getText().toString().trim();
			pwdaa = etpwd.getText().toString().trim();
			repwdaa = etrepwd.getText().toString().trim();

			// Checks run in form order (phone, code, account, password, repeat, match) and stop at
			// the first failure with a toast. The code is checked only when the config asked for
			// one.
			if ("".equals(phoneaa)) {
				Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_LONG).show();
				return;
			}
			if(iscanregister.equals("1")){
				if ("".equals(codeaa)) {
					Toast.makeText(mcontext,getString(R.string.code_null), Toast.LENGTH_LONG).show();
					return;
				}
			}
			if ("".equals(accountaa)) {
				Toast.makeText(mcontext,getString(R.string.account_is_null), Toast.LENGTH_LONG).show();
				return;
			}
			if ("".equals(pwdaa)) {
				Toast.makeText(mcontext, getString(R.string.password_null),
						Toast.LENGTH_LONG).show();
				return;
			}
			if ("".equals(repwdaa)) {
				Toast.makeText(mcontext,getString(R.string.sure_pwd_null),
						Toast.LENGTH_LONG).show();
				return;
			}
			// Compares the trimmed texts, so a leading or trailing space typed in only one of the
			// two boxes does not count as a mismatch.
			if (!pwdaa.equals(repwdaa)) {
				Toast.makeText(mcontext,getString(R.string.two_pwd_not_same),
						Toast.LENGTH_LONG).show();

				return;
			}

			// 产生注册的点击事件
			register();
			break;
		case R.id.sendcode:// 发送验证码
			// An empty phone number gives a toast instead of a request; sendphone reads the field
			// again itself.
			if (!"".equals(etphone.getText().toString().trim())) {
				sendphone();
			}else {
				Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_LONG)
				.show();
			}
			break;
		case R.id.weixin:
			// Util.isFastDoubleClick guards against sending two auth requests from a quick double
			// tap.
			if (Util.isFastDoubleClick()) {
				return;
			}
			Log.e("appid", appid);
			Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
			// Builds an auth request with the "snsapi_userinfo" scope and registers the app with
			// the appid loaded by getappid before sending it. An empty appid is passed on as is.
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "none";
			api = WXAPIFactory.createWXAPI(this, appid);
			api.registerApp(appid);
			api.sendReq(req);
			break;
			
		case R.id.qq:
			if (Util.isFastDoubleClick()) {
				return;
			}
			Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
			// QQ sign-in is handed to QQLoginActivity, which can read the ID saved in "qqInfo" by
			// handler case 5.
			Intent intentt = new Intent();
	        intentt.setClass(this, QQLoginActivity.class);
	        startActivity(intentt);
			break;
			
		case R.id.tv_now_register:
			// Switches to the login screen. The old login page is closed through MyApp, and this
			// screen is recorded under its register_page name so it can be closed later in the
			// same way.
			try {
				MyApp.destoryActivity(getString(R.string.login_page));//销毁指定页面
			} catch (Exception e) {
			}
			MyApp.addDestoryActivity(RegisterActivity.this, getString(R.string.register_page));
			Intent intentlg = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivity(intentlg);
			break;

		default:
			break;
		}
	}

	
	/**
	 * Gets a device ID for the SMS request. On API 23 and above, without READ_PHONE_STATE it only
	 * asks for permissions (request code 10), and onRequestPermissionsResult reads the ID later.
	 */
	public void devicePermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0动态判断授权
    		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
    			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
    		}else{
    			TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    			try {
    				deviceId = TelephonyMgr.getDeviceId();	
				} catch (Exception e) {
					deviceId = "";
				}
    			// A null, empty or failed IMEI read falls back to Settings.Secure.ANDROID_ID.
    			if(deviceId == null || "".equals(deviceId)){
    				deviceId=Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID); 
    			}
    			// Marks success so onRestart does not ask again.
    			deviceFlag = true;
    		}
    	}else{
    		TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    		try {
    			deviceId = TelephonyMgr.getDeviceId();	
			} catch (Exception e) {
				deviceId = "";
			}
    		if(deviceId == null || "".equals(deviceId)){
				deviceId=Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID); 
			}
    		deviceFlag = true;
    	}
	}
	
	/**
	 * Handles the reply to the request made in devicePermission. The result has to be for request
	 * code 10.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 10){
			// Needs more than one result and checks only index 0, which is READ_PHONE_STATE in the
			// array sent. Denial or a short array opens PermissionUtil's dialog.
			if(grantResults.length>1){
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
					try {
		    			deviceId = TelephonyMgr.getDeviceId();	
					} catch (Exception e) {
						deviceId = "";
					}
					if(deviceId == null || "".equals(deviceId)){
						deviceId=Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID); 
					}
					deviceFlag = true;
            	}else{
            		PermissionUtil.showPermissionDialog(this);
            	}
			}else{
				PermissionUtil.showPermissionDialog(this);
			}
		}
	}
	
	/***
	 * 用于发送短信验证码
	 */
	private void sendphone() {
		// Removes "%" signs and spaces from the number before putting it in the query string. For
		// example, "138 0013 8000" becomes "13800138000".
		String phoneString = etphone.getText().toString().trim();
		phoneString = phoneString.replaceAll("%", "");
		phoneString = phoneString.replace(" ", "");
		// The token is the MD5 of deviceId followed by the cleaned phone. With an empty device ID
		// it is the MD5 of the phone alone.
		final String replaceurl = myApp.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json&type=0&phone="+ phoneString +"&deviceId="+ deviceId +"&token="+ MD5.MD5Encode(deviceId + phoneString) +"&phoneareacode="+choicephoneareacode;
		Log.e("getAuthCode", replaceurl);
		new Thread(new Runnable() {
			public void run() {
				String data = HttpConn.getStr(replaceurl,myApp);
				Log.e("getPhoneAuthCode", data);
				Message msg = new Message();
				try {
					JSONObject jsonObject = new JSONObject(data);
					// "error" equal to "false" starts the countdown through handler what 3. Any
					// other value posts the server's message as a toast.
					if (jsonObject.getString("error").equals("false")) { // 成功
						handler.sendEmptyMessage(3);
					} else { // 失败
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.obj = e.getMessage().toString();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 注册的网络接口
	 */
	private void register() {
		// The "xingetoken" value stored in "userInfo" goes to the server as the userid parameter;
		// it is empty when none was saved.
		SharedPreferences sharedPreferencesuserInfo = getSharedPreferences("userInfo", 0);
		final String token = sharedPreferencesuserInfo.getString("xingetoken", ""); 
		new Thread() {
			public void run() {
				// The invite code is read when the thread runs; the other values come from the
				// fields filled in by onClick.
				String invitecode = reg_yaoqingma.getText().toString().trim();
				String urlpath = myApp.getWebConfig() + "/index.php?ctrl=app&action=reg&tname=" + accountaa + "&phone="
						+ phoneaa + "&pwd=" + pwdaa + "&pwd2=" + repwdaa
						+ "&userid="+token+"&code=" + codeaa + "&invitecode="+invitecode+"&datatype=json"+"&phoneareacode="+choicephoneareacode;
				// 地址中含有密码, 只记录接口名
				Log.e("注册--------》》》", "action=reg");
				String data = HttpConn.getStr(urlpath,myApp);
				Log.e("注册--------》》》", data);
				Message msg = new Message();
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("error").equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						// On success the returned profile replaces the stored one. Every getString
						// here throws if its key is missing, and the outer catch then reports a
						// format error (case 4).
						JSONObject jObject = jsonObject.getJSONObject("msg");
						Log.e(">>>><<<<<", jObject.toString());
						// 保存注册信息
						SharedPreferences sharedPreferences = getSharedPreferences("userInfo", 0);
						sharedPreferences.edit().putString("uid", jObject.getString("uid")).commit();
						sharedPreferences.edit().putString("username", jObject.getString("username")).commit();
						sharedPreferences.edit().putString("score", jObject.getString("score")).commit();
						sharedPreferences.edit().putString("cost", jObject.getString("cost")).commit();
						// The password saved comes from the form, not from the server reply.
						sharedPreferences.edit().putString("pass", pwdaa).commit();
						sharedPreferences.edit().putString("phone", jObject.getString("phone")).commit();
						sharedPreferences.edit().putString("logo", jObject.getString("logo")).commit();
						// Saved as the literal text "null", not a Java null.
						sharedPreferences.edit().putString("temppassword", "null").commit();
						sharedPreferences.edit().putString("juancount", jObject.getString("juancount")).commit();
						// Case 2 closes the login page, sends the broadcast, sets result 1 and
						// finishes this activity; msg.obj is not read there.
						msg.arg1 = 2;
						msg.obj = getString(R.string.regist);
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;// 数据格式问题
					msg.obj = getString(R.string.regist);
					handler.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
	}
    
	/**
	 * Loads the server config from getnewconfig. The "msg" object is passed whole to handler case
	 * 6, which reads regestercode to decide whether the SMS code is required.
	 */
	private void authcode() {
		new Thread(){
			public void run() {
				String urlpath = myApp.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&datatype=json";
				Log.e("authcode()----", urlpath);
				String data = HttpConn.getStr(urlpath,myApp);
				Message msg = new Message();
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("error").equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						// A "msg" that is not an object throws here and is reported as a format
						// error (case 4) instead.
						JSONObject jObject = jsonObject.getJSONObject("msg");
						msg.obj = jObject;
						msg.arg1 = 6;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;// 数据格式问题
					handler.sendMessage(msg);
				}
			}
			
			public synchronized void start() {
				super.start();
			};

		}.start();
	}

}
