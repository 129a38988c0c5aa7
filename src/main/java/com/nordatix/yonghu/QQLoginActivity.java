/*
 * Signs the user in through the Tencent SDK as soon as the activity is created, then logs in to
 * the app server with the returned token. onCreate builds the SDK instance, the result handler and
 * loginListener, then calls onClickLogin; the SDK's answer reaches onActivityResult, which hands
 * it to loginListener, whose onComplete extracts access_token and openid and calls get. get
 * queries the server on a background thread and posts a code to handler, which shows an error,
 * opens the phone-binding screen or saves the login and closes. An SDK error, cancel or empty
 * reply closes the activity.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.QQUtil;
import util.SystemStatusManager;

public class QQLoginActivity extends BaseActivity{
	LinearLayout ll_phonetime;

	private static final String TAG = QQLoginActivity.class.getName();
	private static boolean isServerSideLogin = false;
	/**
	 * Static and replaced on every onCreate; the static initOpenidAndToken writes into whichever
	 * instance is current.
	 */
	public static Tencent mTencent;
	private String qqaccesstoken;
	private String qqopenid;
	MyApp myApp=null;
	/**
	 * Action of the unordered broadcast sent once the server login succeeds (handler code 3).
	 */
	public static final String action = "jason.broadcast.action";
	

	// 获取qq信息
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0, the profile JSON posted by updateUserInfo, is acted on, and only by
			// logging it; other codes fall through with no effect.
			if (msg.what == 0) { // 接收到了消息让对象转化为json格式的数据
				JSONObject response = (JSONObject) msg.obj;
				Log.e("mhander----", response.toString());
				response.has("nickname");
			}
		}
	};
	
	// qq
    private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// A null reply or an empty JSON object shows the failure dialog and finishes the
			// activity before any token is read.
			if (null == response) {
				Log.i("获取到了response","response为:"+response);
				QQUtil.showResultDialog(context,getString(R.string.reback_null),getString(R.string.login_fail));
				finish();
				return;
			}

			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Log.i("获取到了jsonResponse","jsonResponse的长度为:"+jsonResponse.length());
				QQUtil.showResultDialog(context,getString(R.string.reback_null),getString(R.string.login_fail));
				finish();
				return;
			}

			try {
				// The reply is re-parsed from its string form; if access_token or openid is
				// missing the JSONException is only printed, get is not called and the activity
				// stays open.
				JSONObject json =  new JSONObject(response.toString());
				//json 返回结果
				qqaccesstoken = json.getString("access_token");
				qqopenid = json.getString("openid");
				Log.i("获取到了qqaccesstoken","qqaccesstoken");
				get(); //本地登录
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			finish();
		}

		@Override
		public void onCancel() {

			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
			finish();
		}
		
		protected void doComplete(JSONObject values) {
			
		}
	}

	private Context context;
	private UserInfo mInfo;
	private IUiListener loginListener;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		context=this;
		// The SDK instance is built from the qqappid value in the qqInfo preferences, or an empty
		// string when none is stored.
		myApp=(MyApp) getApplicationContext();
		// 初始化开放平台
		mTencent = Tencent.createInstance(getSharedPreferences("qqInfo",Context.MODE_PRIVATE).getString("qqappid", ""), this);

		//初始化handler
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes are posted by get: 1 carries the server's error text, 2 means the account
				// has no phone, 3 means the login was saved, 4 means the reply could not be
				// parsed.
				switch (msg.what){
					case 1: // 服务器返回错误结果报过
						Toast.makeText(context, msg.obj + "", Toast.LENGTH_LONG).show();
						break;
					case 2: // 手机号为空自动绑定逻辑
						Log.e("-----", "onBind22");
						// Registers this activity under the name QQLoginActivity, then passes the
						// openid to the bind screen; this activity is not finished here.
						ActivityManagerApplication.addDestoryActivity(QQLoginActivity.this, "QQLoginActivity");
						Intent intent = new Intent(context, QQOnBindActivity.class);
						intent.putExtra("qqopenid", qqopenid);
						startActivity(intent);
						break;


					case 3: // login success
						Log.e("-----", "success22");
						// 清空前面打开的登录注册页面
						ActivityManagerApplication.destoryActivity("LoginActivity");
						ActivityManagerApplication.destoryActivity("RegisterActivity");
						//发送一个无序广播
						Intent intentbroadcast= new Intent(action);
						sendBroadcast(intentbroadcast);
						finish();
						break;
					case 4: // 服务器返回数据解析失败
						Toast.makeText(context, getString(R.string.login_fail), Toast.LENGTH_LONG).show();
						break;

				}
			}
		};
		// Anonymous subclass of BaseUiListener; onComplete, onError and onCancel are the inherited
		// ones.
		loginListener  =  new BaseUiListener(){
			@Override
			protected void doComplete(JSONObject values) {
				Log.e("SDKQQAgentPref", "AuthorSwitch_SDK:"
						+ SystemClock.elapsedRealtime());
				initOpenidAndToken(values);//登录授权回调
				updateUserInfo();// 更新登陆信息
				updateLoginButton();// 更新登录按钮

			}
		};
		onClickLogin();// 登录

	}
	/**
	 * Dims the window to 70% opacity and shows a centred popup anchored on ll_phonetime; the sure
	 * button restores full opacity, then opens UserCenterActivity2 and finishes.
	 */
	private void getPopwindow() {
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=0.7f;
		getWindow().setAttributes(lp);

		View view = LayoutInflater.from(context).inflate(R.layout.ali_orderitem3, null);  //获取弹出框对应的视图
		// 要为弹出框设置一个背景才能产生点击外部区域关闭弹出框的效果
		view.setBackgroundColor(Color.WHITE);
		final PopupWindow popWin = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setFocusable(true);
		// 这里只要AtLocation,不要AsDropDown
		popWin.showAtLocation(ll_phonetime, Gravity.CENTER,
				0, 0);
		TextView sure = (TextView)view.findViewById(R.id.sure);




		sure.setOnClickListener(new  View.OnClickListener() { // 关闭弹出框并跳转到用户中心
			@Override
			public void onClick(View arg0) {
				popWin.dismiss();
				WindowManager.LayoutParams lp=getWindow().getAttributes();
				lp.alpha=1f;
				getWindow().setAttributes(lp);
				Intent intent = new Intent(QQLoginActivity.this, UserCenterActivity2.class);
				startActivity(intent);
				finish();
			}



		}
		);
	}


	/**
	 * qq登陆
	 */
	private void onClickLogin() {
		// With no valid session a fresh login starts with scope all. With a valid session the SDK
		// is logged out and a new login started; the server-side branch returns early, while the
		// other branch also requests the profile through updateUserInfo.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
			isServerSideLogin = false;
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
					+ SystemClock.elapsedRealtime());
		} else {
			if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
				mTencent.logout(this);
				mTencent.login(this, "all", loginListener);
				isServerSideLogin = false;
				Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
						+ SystemClock.elapsedRealtime());
				return;
			}
			mTencent.logout(this);
			mTencent.login(this, "all", loginListener);

			updateUserInfo();
			updateLoginButton();
		}
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		// Does nothing without a valid session. The profile reply goes to mHandler as what 0, and
		// a separate thread downloads the avatar from figureurl_qq_2 when the reply has figureurl,
		// posting the bitmap as what 1, or null if that key is missing.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					new Thread() {

						@Override
						public void run() {
							JSONObject json = (JSONObject) response;
							if (json.has("figureurl")) {
								Bitmap bitmap = null;
								try {
									bitmap = QQUtil.getbitmap(json
											.getString("figureurl_qq_2"));
								} catch (JSONException e) {

								}
								Message msg = new Message();
								msg.obj = bitmap;
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}

					}.start();
				}

				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(context, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	/**
	 * 更新登录按钮
	 */
	private void updateLoginButton() {
		if (mTencent != null) {
			mTencent.isSessionValid();
		}
	}

	/**
	 * Copies token, expiry and openid into the static mTencent only when all three are non-empty;
	 * a missing key or any other exception is swallowed, leaving the SDK state unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	private void get(){
		Log.i("getzougle","get方法走了dd");
		 new Thread(){
				public void run() {
					super.run();
				String downloadurl = myApp.getWebConfig() ;
				String qqdomain= downloadurl + "/index.php?ctrl=app&action=qqinfo" + "&access_token="+qqaccesstoken+"&openid="+qqopenid+"&datatype=json";
				Log.i("get>>>>>>>>>>>>>>>>>>>>", downloadurl);
				String qqinfostr = HttpConn.getStr(qqdomain,myApp);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(qqinfostr);
					String orderis_error = json.getString("error");
					// A reply without error, or a success reply without a msg object, throws
					// JSONException and ends as code 4.
					if (orderis_error.equals("true")) {
						msg.obj = json.getString("msg");
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						// 需要判断手机号是不是为空
						JSONObject json2 = json.getJSONObject("msg");
						// An empty phone string means no phone is bound, so only code 2 is sent
						// and nothing is stored.
						if (json2.getString("phone").equals("")) {
							handler.sendEmptyMessage(2);
						} else {
							// Each value is committed synchronously before code 3 is sent, so
							// later screens find it; NoticlistActivity's getorderlist reads uid
							// and pass from this same userInfo file.
							SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
							userInfo.edit().putString("uid", json2.getString("uid")).commit();
							userInfo.edit().putString("username", "").commit();
							userInfo.edit().putString("pass", json2.getString("temp_password")).commit();
							userInfo.edit().putString("phone", json2.getString("phone")).commit();
							userInfo.edit().putString("logo", json2.getString("logo")).commit();
							userInfo.edit().putString("temppassword", json2.getString("temp_password")).commit();
							// logintype becomes 3 when temp_password equals this fixed literal and
							// 0 otherwise.
							if (json2.getString("temp_password").equals("ghwmr123456789"))
								userInfo.edit().putString("logintype", "3").commit();
							else
								userInfo.edit().putString("logintype", "0").commit();

							myApp.setlogintype("applogin");
							myApp.setloginphone(json2.getString("phone"));
							userInfo.edit().putString("is_bdqq", "1").commit();
							userInfo.edit().putString("is_bdwx", "0").commit();
							userInfo.edit().putString("is_bdface", "0").commit();
							userInfo.edit().putString("login", "applogin").commit();
							userInfo.edit().putString("loginphone",json2.getString("phone")).commit();
							// A missing phonecode key throws here after the earlier values are
							// already committed, and the reply ends as code 4 instead of 3.
							userInfo.edit().putString("app_phoneareacode",json2.getString("phonecode")).commit();
							handler.sendEmptyMessage(3);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}

			};
			public synchronized void start() {
				super.start();
			}
			
		 }.start();
		
		
	}


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
		// Only these two request codes are handed to the SDK with loginListener, which is how the
		// login result reaches BaseUiListener; super is called for every code.
		if (requestCode == 11101 ||
				requestCode == 10102) {

			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	public void setTranslucentStatus() {
		// On API 19 and later the translucent status flag is set on the window; the tint manager
		// is enabled in every case with resource 0.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}






}
