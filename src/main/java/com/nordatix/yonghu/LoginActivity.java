/*
 * Runs the login screen, which offers three routes: phone number plus verification code, phone
 * number plus password, and third-party sign-in through WeChat, QQLoginActivity or Facebook.
 * Network calls run on short-lived background threads that fetch a server URL with HttpConn.getStr
 * and parse the JSON reply. Each thread reports back by posting a Message whose arg1 is a result
 * code to the main-thread handler, which shows toasts, shows or hides the third-party buttons, or
 * broadcasts success and finishes. Successful logins write the user's fields to the "userInfo"
 * SharedPreferences. The dialling code is shared between both phone tabs and kept in the "colors"
 * preferences.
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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.Set;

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

public class LoginActivity extends BaseActivity implements View.OnClickListener {


	MyApp myApp = null;
	private EditText etphonequick;
	private LinearLayout llloginquick;
	private LinearLayout llloginbypwd;
	private TextView tvloginbypwd;
	private TextView tvloginbycode;
	private EditText etphonebypwd;
	private EditText etpwdbypwd;
	private TextView tvforgetpwd;
	private TextView help;
	private int flaglogintype = 0;
	private TextView tvgetcode;
	private TextView tvloginbtnbypwd;
	private String etcode;
	private String phonenum;
	private String etpwd;
	private String color;
	private TextView tvcorbg;
	private LinearLayout lltopbg;
	private ImageView weixin;
	private ImageView qq;
	private Context mcontext;
	IWXAPI api;// 微信API
	private ImageView facebook;
	private ImageView closebtn;
	private int time;

	private CallbackManager callbackManager;
	/**
	 * Third-party app ids filled in by getappid; an empty value makes the handler hide that
	 * provider's button.
	 */
	private String appid = "";
	private String qqappid = "";
	private String faceappid = "";
	/**
	 * Set to "0" by the code tab and to "1" by the password tab in onClick.
	 */
	private String logintype = "0";
	private LinearLayout ll_yaoqingma;
	private EditText reg_yaoqingma;
	/**
	 * Theme suffix read from the "colors" preferences; "_green" and "_yellow" choose matching
	 * drawables, and any other value falls back to the red set.
	 */
	private String colorname;
	private LinearLayout thirdlogin;
	private LinearLayout ll_weiixnfa;
	private LinearLayout ll_qqfa;
	private LinearLayout ll_facebookfa;
	private TextView tvagreement;
	private LinearLayout btnphonearea;//区号
	private TextView tv_phonearea;//区号
	private LinearLayout btnphonearea2;//区号2
	private TextView tv_phonearea2;//区号2
	/**
	 * Dialling code without the plus sign, for example "86". It is sent to the server and
	 * persisted whenever the user picks a new code.
	 */
	private String choicephoneareacode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerApplication.addDestoryActivity(this,"LoginActivity");
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_login2);
		this.myApp = ((MyApp) getApplicationContext());
		MyApp.addDestoryActivity(this, "登录页面");
		myApp.getActivity().add(this);
		mcontext = this;
		time = myApp.regtime;
		SharedPreferences sharedPreferencesc = getSharedPreferences("colors", 0);
		// Restores the last chosen dialling code, falling back to "86" when none has been saved
		// yet.
		choicephoneareacode = sharedPreferencesc.getString("phonecodepre","86"); //区号
		// Requests permissions or reads deviceId before any code request can use it.
		devicePermission();

		callbackManager = CallbackManager.Factory.create();
		// The callback fires only when onActivityResult passes the login result to
		// callbackManager. A successful login hands the token to getFacebookInfo, and cancel or
		// error are silently ignored.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.e("LoginManager", "loginResult");
						getFacebookInfo(loginResult.getAccessToken().getToken());
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
					}
				});
		// The thread starts before initView, but its reply is delivered through the main-thread
		// handler, so it cannot run until onCreate has returned and the views exist.
		getappid();
		initView();
		// initColor must run before initListener so that colorname is set when the text watchers
		// first choose a button background.
		initColor();
		initListener();

	}

	private void initView() {
		this.lltopbg = ((LinearLayout) findViewById(R.id.ll_top_bg));
		this.tvcorbg = ((TextView) findViewById(R.id.tv_cor_bg));
		this.tvloginbypwd = ((TextView) findViewById(R.id.tv_login_by_pwd));
		this.tvloginbycode = ((TextView) findViewById(R.id.tv_login_by_code));
		this.llloginquick = ((LinearLayout) findViewById(R.id.ll_login_quick));
		this.llloginbypwd = ((LinearLayout) findViewById(R.id.ll_login_by_pwd));
		this.etphonequick = ((EditText) findViewById(R.id.et_phone_quick));
		this.tvgetcode = ((TextView) findViewById(R.id.tv_get_code));
		this.etphonebypwd = ((EditText) findViewById(R.id.et_phone_bypwd));
		this.etpwdbypwd = ((EditText) findViewById(R.id.et_pwd_bypwd));
		this.tvloginbtnbypwd = ((TextView) findViewById(R.id.tv_loginbtn_by_pwd));
		this.tvforgetpwd = ((TextView) findViewById(R.id.tv_forget_pwd));

		this.thirdlogin = ((LinearLayout) findViewById(R.id.thirdlogin));
		this.ll_weiixnfa = ((LinearLayout) findViewById(R.id.ll_weiixnfa));
		this.ll_qqfa = ((LinearLayout) findViewById(R.id.ll_qqfa));
		this.ll_facebookfa = ((LinearLayout) findViewById(R.id.ll_facebookfa));

		this.weixin = ((ImageView) findViewById(R.id.weixin)); // 微信
		this.qq = ((ImageView) findViewById(R.id.qq)); // qq
		this.facebook = ((ImageView) findViewById(R.id.facebook)); // facebook
		this.closebtn = ((ImageView) findViewById(R.id.closebtn));// 关闭按钮

		this.help = ((TextView) findViewById(R.id.tv_now_register));
		this.tvagreement = ((TextView) findViewById(R.id.tv_agreement));// 用户协议

		this.btnphonearea = ((LinearLayout) findViewById(R.id.btnphonearea));//区号
		this.tv_phonearea = ((TextView) findViewById(R.id.tv_phonearea)); //区号
		// Both area-code labels start from the same saved code so the two tabs agree.
		tv_phonearea.setText("+"+choicephoneareacode);//区号

		this.btnphonearea2 = ((LinearLayout) findViewById(R.id.btnphonearea2));//区号
		this.tv_phonearea2 = ((TextView) findViewById(R.id.tv_phonearea2)); //区号
		tv_phonearea2.setText("+"+choicephoneareacode);//区号

		SharedPreferences shapre = getSharedPreferences("Appset", 0);
		String sitename = shapre.getString("sitenamename", "");
		String description = shapre.getString("descriptiontion", "");
		TextView txtitle = findViewById(R.id.tv_desc1);
		TextView txdesc = findViewById(R.id.tv_desc2);
		// The title and description come from the "Appset" preferences, and each falls back to an
		// empty string when nothing has been stored.
		txtitle.setText(getString(R.string.login_title) + "\n" + sitename);
		txdesc.setText(description);
	}

	/**
	 * 监听
	 */
	private void initListener() {
		this.help.setOnClickListener(this);

		this.tvagreement.setOnClickListener(this);
		this.tvloginbypwd.setOnClickListener(this);
		this.tvloginbycode.setOnClickListener(this);
		this.tvgetcode.setOnClickListener(this);
		this.tvloginbtnbypwd.setOnClickListener(this);
		this.weixin.setOnClickListener(this);
		facebook.setOnClickListener(this);
		this.qq.setOnClickListener(this);
		this.tvforgetpwd.setOnClickListener(this);
		this.closebtn.setOnClickListener(this);

		// Enables the get-code button once the quick-login phone field holds at least 9
		// characters. For example, "12345678" (8) stays disabled and greyed, while "123456789" (9)
		// is enabled and themed.
		this.etphonequick.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				if (LoginActivity.this.etphonequick.getText().toString().length() >= 9) {
					LoginActivity.this.tvgetcode.setEnabled(true);
					tvgetcode.setBackgroundResource(R.drawable.line);
					// Picks the themed background: "_green" gives green, "_yellow" gives orange,
					// and null or any other value gives red.
					if(colorname!=null){
						if (colorname.equals("_green")) {
							tvgetcode.setBackgroundResource(R.drawable.line_loginbg_green);
						} else if (colorname.equals("_yellow")) {
							tvgetcode.setBackgroundResource(R.drawable.line_loginbg_orange);
						}else{
							tvgetcode.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					}else{
						tvgetcode.setBackgroundResource(R.drawable.line_loginbg_red);
					}
					return;
				}
				LoginActivity.this.tvgetcode.setEnabled(false);
				tvgetcode.setBackgroundResource(R.drawable.line_loginbg);
			}

			public void beforeTextChanged(CharSequence charSequence, int i,
					int i2, int i3) {
			}

			public void onTextChanged(CharSequence charSequence, int i,
					int i2, int i3) {
			}
		});
		// The phone watcher and the password watcher both re-check both fields, so the login
		// button follows whichever field changed last. Values are trimmed, so a field holding only
		// spaces counts as empty.
		this.etphonebypwd.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				String str = LoginActivity.this.etphonebypwd.getText()
						.toString().trim();
				String str2 = LoginActivity.this.etpwdbypwd.getText()
						.toString().trim();

				if (!"".equals(str) && !"".equals(str2)) {
					LoginActivity.this.tvloginbtnbypwd.setEnabled(true);
					if(colorname!=null){
						if (colorname.equals("_green")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_green);
						} else if (colorname.equals("_yellow")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_orange);
						}else{
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					}else{
						tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
					}
					return;
				}
				LoginActivity.this.tvloginbtnbypwd.setEnabled(false);
				tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg);
			}

			public void beforeTextChanged(CharSequence charSequence, int i,
					int i2, int i3) {
			}

			public void onTextChanged(CharSequence charSequence, int i,
					int i2, int i3) {
			}
		});
		this.etpwdbypwd.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				String str = LoginActivity.this.etphonebypwd.getText()
						.toString().trim();
				String str2 = LoginActivity.this.etpwdbypwd.getText()
						.toString().trim();

					if (!"".equals(str) && !"".equals(str2)) {
						LoginActivity.this.tvloginbtnbypwd.setEnabled(true);
						if(colorname!=null){
							if (colorname.equals("_green")) {
								tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_green);
							} else if (colorname.equals("_yellow")) {
								tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_orange);
							}else{
								tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
							}
						}else{
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
						}
						return;
					}
				LoginActivity.this.tvloginbtnbypwd.setEnabled(false);
				tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg);
			}

			public void beforeTextChanged(CharSequence charSequence, int i,
					int i2, int i3) {
			}

			public void onTextChanged(CharSequence charSequence, int i,
					int i2, int i3) {
			}
		});

		// The popup's choice is saved under "phonecodepre" and copied to both labels. The raw code
		// (sendcode) is kept for requests, while the display form (showcode) is shown on screen.
		this.btnphonearea.setOnClickListener(new View.OnClickListener() { //区号
			@Override
			public void onClick(View view) {
				ListPopWindow menuWindow = new ListPopWindow(LoginActivity.this,new ListPopWindow.OnPopItemClickListener() {
					public void onPopItemClick(View view, String sendcode,String showcode) {
						SharedPreferences sharedPreferencesc = getSharedPreferences("colors", 0);
						sharedPreferencesc.edit().putString("phonecodepre",sendcode).commit();
						choicephoneareacode=sendcode;
						tv_phonearea.setText(showcode);
						tv_phonearea2.setText(showcode);
					}
				}, myApp, choicephoneareacode);
				//显示窗口
				menuWindow.showAtLocation(btnphonearea, Gravity.BOTTOM, 0, 0);
			}

		});
		// Mirrors the first area-code button so that a choice made on either tab updates both tabs
		// and the saved preference.
		this.btnphonearea2.setOnClickListener(new View.OnClickListener() {//区号的第二个
			@Override
			public void onClick(View view) {
				ListPopWindow menuWindow = new ListPopWindow(LoginActivity.this,new ListPopWindow.OnPopItemClickListener() {
					public void onPopItemClick(View view, String sendcode,String showcode) {
						SharedPreferences sharedPreferencesc = getSharedPreferences("colors", 0);
						sharedPreferencesc.edit().putString("phonecodepre",sendcode).commit();
						choicephoneareacode=sendcode;
						tv_phonearea2.setText(showcode);
						tv_phonearea.setText(showcode);
					}
				}, myApp, choicephoneareacode);
				//显示窗口
				menuWindow.showAtLocation(btnphonearea, Gravity.BOTTOM, 0, 0);
			}
		});
	}

	private void initColor() {
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences localSharedPreferences1 = getSharedPreferences(
				"colors", 0);
		// Falls back to "#ff6e6e" when no theme colour is stored. Color.parseColor throws
		// IllegalArgumentException if the stored string is not a valid colour.
		this.color = localSharedPreferences1.getString("color", "#ff6e6e");
		Log.i("获取到了color", "color的颜色是:" + this.color);
		colorname=localSharedPreferences1.getString("colorName","");
		Log.i("获取到了colorname", " colorname是:" + this.colorname);

		// 更改颜色
		rela.setBackgroundColor(Color.parseColor(this.color));
		this.lltopbg.setBackgroundColor(Color.parseColor(this.color));
		if(colorname!=null){
			if (colorname.equals("_green")) {
				tvcorbg.setBackgroundResource(R.drawable.line_login_green);
			} else if (colorname.equals("_yellow")) {
				tvcorbg.setBackgroundResource(R.drawable.line_login_orange);
			}else{
				tvcorbg.setBackgroundResource(R.drawable.line_login);
			}
		}else{
			tvcorbg.setBackgroundResource(R.drawable.line_login);
		}
	}

	/**
	 * 沉浸式状态栏
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {

			Window window = this.getWindow();

			final WindowManager.LayoutParams winParams = window.getAttributes();

			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

			winParams.flags |= bits;

			window.setAttributes(winParams);

		}

		SystemStatusManager mTintManager = new SystemStatusManager(this);

		mTintManager.setStatusBarTintEnabled(true);

		mTintManager.setStatusBarTintResource(0);// 通知栏所需颜色

	}

	/**
	 * Routes every click registered in initListener by view id. Several cases return early when
	 * Util.isFastDoubleClick reports a repeated tap, which blocks duplicate screens or requests.
	 */
	public void onClick(View paramView) {
		String phonequick = null;

		switch (paramView.getId()) {
		
		case R.id.closebtn: // 关闭按钮
			finish();
			break;
		case R.id.tv_now_register:
			if(Util.isFastDoubleClick()){
				return;
			}
			startActivity(new Intent(LoginActivity.this, HelpActivity.class));
			break;
		case R.id.tv_agreement://用户协议
			startActivity(new Intent(LoginActivity.this, WaiMaiRenAgreementActivity.class));//用户协议
			break;
		case R.id.tv_get_code:// 获取验证码
			if(Util.isFastDoubleClick()){
				return;
			}
			// Only forwards the trimmed number; LoginForCodeActivity carries on the code login
			// from there.
			phonequick = this.etphonequick.getText().toString().trim();
			Intent intent = new Intent(mcontext, LoginForCodeActivity.class);
			intent.putExtra("phonenum", phonequick);
			startActivity(intent);
			Log.e("点击按钮", "--------");

			break;
		case R.id.weixin:// 微信登录
			if(Util.isFastDoubleClick()){
				return;
			}
			Log.e("appid", appid);
			// A duration of 1 equals Toast.LENGTH_LONG.
			Toast.makeText(mcontext, getString(R.string.please_wait), 1).show();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "none";
			// Uses the WeChat id that getappid stored. The app must be registered with that id
			// before sendReq asks WeChat for user-info authorization.
			api = WXAPIFactory.createWXAPI(this, appid, true);
			// 将该app注册到微信
			api.registerApp(appid);
			api.sendReq(req);
			break;
		case R.id.qq:// QQ登录
			if(Util.isFastDoubleClick()){
				return;
			}
			Toast.makeText(mcontext, getString(R.string.please_wait), 1).show();
			Intent intentqq = new Intent();
			intentqq.setClass(this, QQLoginActivity.class);
			startActivity(intentqq);
			break;
		case R.id.facebook:// facebook登录
			if(Util.isFastDoubleClick()){
				return;
			}

			// Reuses a cached, unexpired token and goes straight to the server lookup. Otherwise
			// it starts the SDK login, whose result arrives through onActivityResult, then
			// callbackManager, then onSuccess.
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
			if (isLoggedIn) {
				Log.e("Login", "true");
				getFacebookInfo(accessToken.getToken());

			} else {
				Log.e("Login", "false");
				LoginManager.getInstance().logInWithReadPermissions(
						this,
						Arrays.asList("public_profile"));
			}
			break;

		case R.id.tv_login_by_code:// tv点击验证码登录
			// Switching tabs clears the hidden tab's fields. The text watchers then fire and grey
			// out that tab's button.
			logintype = "0";
			llloginbypwd.setVisibility(View.GONE);
			llloginquick.setVisibility(View.VISIBLE);
			etphonebypwd.setText("");
			etpwdbypwd.setText("");
			break;
		case R.id.tv_login_by_pwd:// tv点击密码登录
			logintype = "1";
			llloginbypwd.setVisibility(View.VISIBLE);
			llloginquick.setVisibility(View.GONE);
			etphonequick.setText("");
			break;
		case R.id.tv_loginbtn_by_pwd: // 登录按钮
			login(etphonebypwd, etpwdbypwd);
			Log.e("账号密码登录按钮", "--------");
			break;
		case R.id.tv_forget_pwd:// 忘记密码
			 startActivity(new Intent(mcontext, ForgotPasswordActivity.class));
			break;
		case R.id.tv_phonetime:
			// Sends a code only when phonenum is not the empty string; otherwise a toast asks for
			// a phone number.
			if (!"".equals(this.phonenum)) {
				getPhoneAuthCode();
				return;
			}
			Toast.makeText(this.mcontext, getString(R.string.phone_num_null),
                    Toast.LENGTH_LONG).show();
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries only while no device id has been obtained, for example after the user denied the
		// permission and came back from another screen.
		if(!deviceFlag){
			devicePermission();
		}
	}

	/**
	 * On Android M and above, asks for three permissions with request code 10 if READ_PHONE_STATE
	 * is missing. Otherwise it reads the device id, falling back to ANDROID_ID when that yields
	 * null. Once an id is read, deviceFlag is set so onRestart stops retrying.
	 */
	public void devicePermission(){
		//判断运行的版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				// 请求获取手机信息的权限
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
			}
			else{
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				//获取设备ID
				try {
					deviceId=tm.getDeviceId();
				} catch (Exception e) {
					deviceId=null;
				}
				if(deviceId==null){
					deviceId= Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				deviceFlag = true;
			}
		}else{
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			//getDeviceId()作用：根据手机的IMEI号码来唯一的标识Android手机端
			try {
				deviceId=tm.getDeviceId();
			} catch (Exception e) {
				deviceId="";
			}
			if(deviceId==null){
				deviceId= Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			deviceFlag = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The request code 10 matches the one sent in devicePermission. Only the first result,
		// READ_PHONE_STATE, decides success. An empty or single-entry result, such as a cancelled
		// request, also leads to the permission dialog.
		if (requestCode == 10){
			if (grantResults.length > 1) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					PermissionUtil.showPermissionDialog(this);
				}else{
					TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					//获取设备ID
					try {
						deviceId=tm.getDeviceId();
					} catch (Exception e) {
						deviceId=null;
					}
					if(deviceId==null){
						deviceId= Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
					}
					deviceFlag = true;
				}
			}else{
				PermissionUtil.showPermissionDialog(this);
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneAuthCode() {
		// The request carries the phone, the device id, an MD5 token of deviceId followed by
		// phonenum, and the dialling code, so deviceId must already be set before this runs.
		String url = this.myApp.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json&type=4&phone=" + phonenum+"&deviceId="+deviceId+"&token="+ MD5.MD5Encode(deviceId+phonenum)+"&phoneareacode="+choicephoneareacode;
		Log.e("getAuthCode", url);
		final String finalUrl = url;
		new Thread(new Runnable() {
			public void run() {
				String str = HttpConn.getStr(finalUrl, myApp);
				Log.e("getPhoneAuthCode", str);
				Message message = new Message();
				try {
					JSONObject localJSONObject = new JSONObject(str
							.toString());
					// A reply with "error" equal to "true" becomes an arg1 1 toast showing the
					// server's msg. Parse failures are only printed, so the user sees nothing in
					// that case.
					if (localJSONObject.getString("error").equals("true")) {
						message.obj = localJSONObject.getString("msg");
						message.arg1 = 1;
						LoginActivity.this.handler.sendMessage(message);
						return;

					} else {
						LoginActivity.this.handler
								.sendEmptyMessage(3);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 登录
	 *
	 * @param login_name
	 * @param login_pwd
	 */
	private void login(EditText login_name, EditText login_pwd) {
		// Trims both inputs and strips every "%" and space before they go into the URL. For
		// example, " 138 00%1 " becomes "138001".
		final String name = login_name.getText().toString().trim()
				.replaceAll("%", "").replace(" ", "");
		final String pwd = login_pwd.getText().toString().trim()
				.replaceAll("%", "").replace(" ", "");
		Thread thr = new Thread() {
			@Override
			public void run() {
				super.run();
				String url = myApp.getWebConfig()+ "/index.php?ctrl=app&action=appMemlogin&uname=" + name + "&pwd=" + pwd
						+ "&userid=&datatype=json";
				// 日志中不输出密码
				Log.e("login()----", url.replace("&pwd=" + pwd, "&pwd=***"));
				String data = HttpConn.getStr(
						url, myApp);
				Message msg = new Message();
				try {
					JSONObject jo = new JSONObject(data);
					// On error the server's msg is toasted and the thread returns before the
					// success message at the end is sent.
					if (jo.getString("error").equals("true")) {
						msg.obj = jo.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
						return;
					} else {
						JSONObject jo1 = jo.getJSONObject("msg");
						Log.e("((((((", jo1.toString());

						SharedPreferences sp = getSharedPreferences("userInfo",
								MODE_PRIVATE);
						// getString throws JSONException when a required key is missing, which
						// jumps to the arg1 4 format-error toast. Keys written before that point
						// stay saved.
						sp.edit().putString("uid", jo1.getString("uid"))
								.commit();
						sp.edit()
								.putString("username",
										jo1.getString("username")).commit();
						sp.edit().putString("score", jo1.getString("score"))
								.commit();
						sp.edit().putString("cost", jo1.getString("cost"))
								.commit();
						sp.edit().putString("pass", pwd).commit();
						sp.edit().putString("phone", jo1.getString("phone"))
								.commit();
						sp.edit().putString("logo", jo1.getString("logo"))
								.commit();
						sp.edit().putString("juancount", jo1.getString("juancount")).commit();
						sp.edit().putString("temppassword", jo1.getString("temp_password"))
								.commit();
						// These two keys may be JSON null, so null is stored as an empty string
						// instead of throwing.
						sp.edit()
								.putString(
										"is_bdqq",
										(jo1.isNull("is_bdqq") ? "" : jo1
												.getString("is_bdqq")))
								.commit();
						sp.edit()
								.putString(
										"is_bdwx",
										(jo1.isNull("is_bdwx") ? "" : jo1
												.getString("is_bdwx")))
								.commit();
						// A password login resets the markers that getFacebookInfo sets for app
						// logins, so the stored session reflects this login only.
						sp.edit().putString("logintype","0").commit();
						sp.edit().putString("login", "").commit();
						sp.edit().putString("loginphone", "").commit();
						sp.edit().putString("app_phoneareacode", "").commit();//登录之后的区号
					}
					// arg1 2 makes the handler broadcast the login, set result code 1, and close
					// the screen.
					msg.arg1 = 2;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}

		};
		thr.start();
	}

	/**
	 * 获取微信判断是否有appid传来判断是否显示微信联合登陆
	 */
	private void getappid() {
		Thread thr = new Thread() {
			@Override
			public void run() {
				super.run();
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=loginapi&datatype=json";
				Mylog.d("Loginactivity", "login() " + url);
				String data = HttpConn.getStr(url, myApp);
				Log.e("Loginactivity", "data() " + data);
				Message msg = new Message();
				JSONObject jo;
				try {
					jo = new JSONObject(data);
					if (jo.getString("error").equals("true")) {
						msg.obj = jo.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
						return;
					} else {
						if (jo.getString("msg").equals("")) {

						} else {
							try {
								// getJSONObject throws when "msg" is a string, and the catch below
								// treats that string as the WeChat id.
								JSONObject jarray = jo.getJSONObject("msg");
								appid = "";
								Log.e("微信登录APPID", appid + "    222");
								qqappid = jarray.getString("qqappid");
								faceappid = jarray.getString("faceappid");
								msg.obj = appid;
								msg.arg1 = 5;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								// msg 不是对象时即为微信appid
								String strData = jo.getString("msg");
								if (strData != null && !strData.equals("")) {
									appid = strData;
									msg.obj = appid;
									msg.arg1 = 5;
									handler.sendMessage(msg);
								}
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thr.start();
	}

	/**
	 * 获取是否显示邀请码
	 */
	private void getYaoQingData(final String phone) {
		Thread thr = new Thread() {
			@Override
			public void run() {
				super.run();
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=checkshowinvitecode&datatype=json&phone="+phone;
				Mylog.d("检查是否显示邀请码", "login() " + url);
				String data = HttpConn.getStr(url, myApp);
				Log.e("检查是否显示邀请码", "data() " + data);
				Message msg = new Message();
				JSONObject jo;
				try {
					jo = new JSONObject(data);
					if (jo.getString("error").equals("true")) {
						msg.obj = jo.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
						return;
					} else {
						JSONObject jsonData = jo.getJSONObject("msg");
						msg.obj = jsonData.getString("showinvitecode");
						msg.arg1 = 7;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thr.start();
	}
	
	/**
	 * Action of the broadcast sent on every successful login, announcing the new session to other
	 * components.
	 */
	public static final String action = "jason.broadcast.action";
	/**
	 * Device id sent with verification-code requests. It stays "" until devicePermission or the
	 * permission callback reads it.
	 */
	private String deviceId = "";
	/**
	 * Becomes true once a device id has been read; onRestart checks it to decide whether to ask
	 * again.
	 */
	private boolean deviceFlag = false;

	/**
	 * Created on the main thread during activity construction, so messages from the worker threads
	 * are handled there. It switches on arg1, not on what: 1 toasts msg.obj, 2 completes the
	 * login, 4 reports bad data, 5 updates the third-party buttons, 7 toggles the invite field,
	 * and 2333 continues Facebook sign-up.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				Toast.makeText(LoginActivity.this.mcontext,
						msg.obj.toString(), 1).show();
				break;
			case 2:
				Intent intentBroadcast = new Intent(action);
				sendBroadcast(intentBroadcast);
				Log.e("sendbraodcast----->>", "sendbraodcast");
				Intent intent = new Intent();
				LoginActivity.this.setResult(1, intent);
				LoginActivity.this.finish();
				break;
			case 5:
				// Each provider's container is shown only when its id is non-empty. A non-empty QQ
				// id is also saved under "qqInfo"/"qqappid" before the button appears.
				if (!appid.equals("") || !qqappid.equals("") || !faceappid.equals("")) {
					ImageView weixin = (ImageView) findViewById(R.id.weixin);
					if (appid.equals("")) {
						ll_weiixnfa.setVisibility(View.GONE);
					} else {
						ll_weiixnfa.setVisibility(View.VISIBLE);
					}

					ImageView qq = (ImageView) findViewById(R.id.qq);
					if (qqappid.equals("")) {
						ll_qqfa.setVisibility(View.GONE);
					} else {
						SharedPreferences sp = getSharedPreferences("qqInfo",
								MODE_PRIVATE);
						sp.edit().putString("qqappid", qqappid).commit();
						ll_qqfa.setVisibility(View.VISIBLE);
					}
					if (faceappid.equals("")) { // 隐藏Facebook
						ll_facebookfa.setVisibility(View.GONE);
					} else {
						ll_facebookfa.setVisibility(View.VISIBLE);
					}

					if ("".equals(appid) && "".equals(qqappid) && "".equals(faceappid)) {
						thirdlogin.setVisibility(View.GONE);
					} else {
						thirdlogin.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 7:
				if ("1".equals((String) msg.obj)) {
					ll_yaoqingma.setVisibility(View.VISIBLE);
				} else {
					ll_yaoqingma.setVisibility(View.GONE);
				}
				break;
			case 2333:
				// A Facebook account with no phone on the server goes to FaceBookLoginActivity
				// with its openid.
				Intent intent1 = new Intent(BaseActivity.context, FaceBookLoginActivity.class);
				intent1.putExtra("openid", facebookopenid);
				startActivity(intent1);

				break;
			case 4:
				Toast.makeText(LoginActivity.this.mcontext,
						getString(R.string.data_format_erroe), 1).show();

				break;
			}
		}
	};
	/**
	 * Written by the getFacebookInfo thread before it posts 2333 and read by the handler
	 * afterwards, so the value is set before the handler uses it.
	 */
	String facebookopenid = "";

	/**
	 * Exchanges the Facebook access token with the server. A reply with an empty phone needs
	 * account binding and posts 2333. Otherwise it stores the session in "userInfo" and posts arg1
	 * 2.
	 */
	private void getFacebookInfo(final String access_token) {
		Thread thr = new Thread() {
			@Override
			public void run() {
				super.run();
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=facebookinfo&datatype=json&access_token=" + access_token;
				// 日志中不输出access_token
				Log.e("Loginactivity", "login() " + url.replace("&access_token=" + access_token, "&access_token=***"));
				String data = HttpConn.getStr(url, myApp);
				Log.e("Loginactivity", "data() " + data);
				Message msgBind = new Message();
				JSONObject jo;
				try {
					jo = new JSONObject(data);
					if (jo.getString("error").equals("true")) {
						msgBind.obj = jo.getString("msg");
						msgBind.arg1 = 1;
						handler.sendMessage(msgBind);

						return;
					}
					JSONObject jo1 = jo.getJSONObject("msg");
					if (jo1.getString("phone").equals("")) {
						facebookopenid = jo1.getString("openid");
						msgBind.arg1 = 2333;
						handler.sendMessage(msgBind);
					} else {
						SharedPreferences sp = getSharedPreferences("userInfo",
								MODE_PRIVATE);
						sp.edit().putString("uid", jo1.getString("uid"))
								.commit();
						sp.edit().putString("username", "")
								.commit();
						sp.edit().putString("pass", jo1.getString("temp_password"))
								.commit();
						sp.edit().putString("phone", jo1.getString("phone"))
								.commit();
						sp.edit().putString("logo", jo1.getString("logo"))
								.commit();
						sp.edit().putString("temppassword", jo1.getString("temp_password"))
								.commit();
						// The stored login type depends on whether temp_password equals this fixed
						// literal: "3" when it does, "0" otherwise.
						if(jo1.getString("temp_password").equals("ghwmr123456789")){
							sp.edit().putString("logintype","3").commit();
						}else {
							sp.edit().putString("logintype","0").commit();
						}
						// Marks the session as an app login in both MyApp and the preferences. The
						// binding flags record Facebook as the only linked provider.
						myApp.setlogintype("applogin");
						myApp.setloginphone(jo1.getString("phone"));
						sp.edit().putString("is_bdqq", "0").commit();
						sp.edit().putString("is_bdwx", "0").commit();
						sp.edit().putString("is_bdface", "1").commit();
						sp.edit().putString("login", "applogin").commit();
						sp.edit().putString("loginphone", jo1.getString("phone")).commit();
						msgBind.arg1 = 2;
						handler.sendMessage(msgBind);
					}
				} catch (JSONException e) {
					// Any missing key or bad JSON is shown to the user as the exception's own
					// message.
					msgBind.arg1 = 1;
					msgBind.obj = e.getMessage().toString();
					handler.sendMessage(msgBind);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};thr.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Log.e("onActivityResult",data.toString());
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Set<String> keySet = bundle.keySet();

				for (String key:
						keySet) {
					Log.e("Bundle Content","Key="+key+", content="+bundle.getString(key));
				}
			}
		}
		callbackManager.onActivityResult(requestCode,resultCode, data);
	}


	/**
	 * 用于在登登录完成后，获取FaceBook用户相关事宜，主要在<code>onActivityResult</code>之后进行
	 *
	 * @param callback 回调
	 */
	public static void getUserFacebookBasicInfo(final FacebookUserInfoCallback callback) {
		if (callback == null) {
			return;
		}
		GraphRequest request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						if (response == null) {
							callback.onFailed("无法获取用户基本信息");
							return;
						}
						Log.e("DemoFB", "获取用户基本信息完毕，object是" + object);
						JSONObject jsonObject = response.getJSONObject();
						if (jsonObject == null) {
							callback.onFailed("无法获取用户基本信息2" + response.getError().getErrorType() + "   " + response.getError().getErrorMessage());
							return;
						}

						FaceBookUserInfo userInfo = new FaceBookUserInfo();

						userInfo.id = getFacebookGraphResponseString(jsonObject, "id");
						userInfo.firstName = getFacebookGraphResponseString(jsonObject, "first_name");
						userInfo.lastName = getFacebookGraphResponseString(jsonObject, "last_name");
						userInfo.userName = getFacebookGraphResponseString(jsonObject, "name");
						userInfo.birthday = getFacebookGraphResponseString(jsonObject, "birthday");
						userInfo.updateTime = getFacebookGraphResponseString(jsonObject, "updated_time");
						userInfo.email = getFacebookGraphResponseString(jsonObject, "email");
						userInfo.gender = getFacebookGraphResponseString(jsonObject, "gender");
						userInfo.picture = getFacebookGraphResponseString(jsonObject, "picture");
						callback.onCompleted(userInfo);
					}
				});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,link,email,first_name,last_name,gender,locale,timezone,updated_time,verified,picture");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * 获取FaceBook中的相关信息
	 *
	 * @param graphResponse graphResponse
	 * @param flag          用什么标注
	 * @return str
	 */
	private static String getFacebookGraphResponseString(JSONObject graphResponse, String flag) {
		try {
			return graphResponse.getString(flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Receives the result of getUserFacebookBasicInfo: the parsed profile on success, or a message
	 * describing why the response or its JSON was missing.
	 */
	public interface FacebookUserInfoCallback {
		void onCompleted(FaceBookUserInfo userInfo);

		void onFailed(String message);
	}

	/**
	 * FaceBook用户信息包装类
	 */
	public static class FaceBookUserInfo {
		public String id;
		public String firstName;
		public String lastName;
		public String userName;
		public String birthday;
		public String updateTime;
		public String email;
		public String gender;
		public String avatar;
		public String location;
		public String picture;
	}
}
