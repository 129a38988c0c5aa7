/*
 * Shows the user's personal center. It binds the layout's rows, paints profile values cached in
 * the "userInfo" preferences, and refreshes them from the server on a background thread.
 * getuerinfo and getshop post to the site's app endpoints, store what comes back in preferences
 * and fields, and send a Message to the UI handler. The handler switches on arg1 to update views,
 * show toasts or open the shop-entry screen. Row taps go through one shared listener that either
 * opens the matching screen or, for rows that need a stored uid, sends the user to login. A bottom
 * popup switches between three locales and then restarts the app at MainActivity.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fenxiao.FenXiaoActivity;
import com.brivono.BottomMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;
import myapp.Mylog;

import myview.MLImageView;

import org.json.JSONException;
import org.json.JSONObject;

import util.GlideRoundTransform;
import util.HttpUtils;
import util.LocaleManager;
import util.SystemStatusManager;

public class UserCenterActivity2 extends BaseActivity {

	private ImageView appset;

	private MLImageView user_icon;
	private TextView username;
	private LinearLayout ll_ee;
	private LinearLayout ll_coupon;
	private TextView tv_coupon;
	private TextView tv_coupon_div;
	private TextView tv_coupon_title;
	private LinearLayout coupon;
	private TextView tv_intergral;
	private LinearLayout ll_myaddress;
	private LinearLayout ll_collect;
	private LinearLayout ll_aboutus;
	private LinearLayout ll_shopin;
	private LinearLayout llcallservice;
	private LinearLayout lldailijiameng;
	private LinearLayout llpingjia;
	private LinearLayout llqishouzhaomu;
	private LinearLayout llfenxiao;
	private LinearLayout llyjjianfankui;
	private MyApp m;
	private ImageLoader imageLoader;
	private Handler handler;
	/**
	 * Request code used when the profile, feedback and evaluation rows open the login screen;
	 * onActivityResult below only calls super, so the refresh after login comes from onResume.
	 */
	private static final int REQUEST_CODE = 999; // 返回码
	private Context context;
	/**
	 * Shop id from the last profile response; "0" makes a shop-row tap ask the server through
	 * getshop instead of showing a local status toast.
	 */
	private String shopid = "0";
	/**
	 * Shop approval flag from the last profile response: "0" shows the already-submitted toast,
	 * "1" the entry-success toast, and any other value shows nothing.
	 */
	private String shoppass = "0";
	private BottomMenu bottomMenu;
	private ImageView imgadv;
	/**
	 * Ad image URL, null until the first successful profile response; handler case 4 reads it to
	 * show or hide the banner.
	 */
	private String advimg;
	private String is_show_fx = "0";
	private LinearLayout ll_intergral;

	private TextView tv_balance;
	private LinearLayout ll_balance;
	private LinearLayout ll_sendmoney;
	private LinearLayout ll_exchange_gift;
	private LinearLayout integral;
	private LinearLayout balance;
	private LinearLayout ll_changeLang;
	private PopupWindow popWin;
	/**
	 * Service phone number from the profile response; until that arrives the call row dials "tel:"
	 * with no number.
	 */
	private String sitephone = "";

	/**
	 * Looks up the views and sets the bottom menu's state; it must run after setContentView, or
	 * every findViewById returns null.
	 */
	private void initView() {

		llcallservice = (LinearLayout) findViewById(R.id.ll_call_service);
		llyjjianfankui = (LinearLayout) findViewById(R.id.ll_yjjianfankui);
		llpingjia = (LinearLayout) findViewById(R.id.ll_pingjia);
		appset = (ImageView) findViewById(R.id.appset);
		user_icon = (MLImageView) findViewById(R.id.user_icon);
		username = (TextView) findViewById(R.id.username);
		ll_ee = (LinearLayout) findViewById(R.id.ll_ee);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_coupon_title = (TextView) findViewById(R.id.tv_coupon_title);
		coupon = (LinearLayout) findViewById(R.id.coupon);
		tv_intergral = (TextView) findViewById(R.id.tv_intergral);
		ll_myaddress = (LinearLayout) findViewById(R.id.ll_myaddress);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
		ll_changeLang = (LinearLayout) findViewById(R.id.ll_changeLang);
		bottomMenu = (BottomMenu) findViewById(R.id.bottomMenu);
		bottomMenu.SetOn("person");

		// Reads the stored uid into the inherited account field; preference mode 0 is
		// MODE_PRIVATE.
		SharedPreferences sp = getSharedPreferences("userInfo", 0);
		account = sp.getString("uid", "");
		String showShangou = sp.getString("shangouisshow", "");
		sp.getString("paotuiisshow", "");
		Log.e("shangouisshow", showShangou);
		bottomMenu.shangouShow("1");
		bottomMenu.runShow("0");
		imgadv = (ImageView) findViewById(R.id.img_adv);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.new_usercenter);
		MyApp.addDestoryActivity(UserCenterActivity2.this, "个人中心");
		// initData must come first: it sets context and m, which the currency label, the color
		// lookup and the handler all use.
		initData();

		TextView tv = (TextView) this.findViewById(R.id.tv);
		tv.setText(m.getMoneysign());

		initView();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.top);
		SharedPreferences sharedPreferences = context.getSharedPreferences("colors", MODE_PRIVATE);
		// Header color comes from the "colors" preferences with "#ff6e6e" as the default;
		// Color.parseColor throws IllegalArgumentException on a malformed stored value.
		String color = sharedPreferences.getString("color", "#ff6e6e");
		Log.i("获取到了个人中心的颜色", "颜色是:" + color);
		Log.i("获取到了个人中心的colorname", "colorname是:" + sharedPreferences.getString("colorName", ""));
		layout.setBackgroundColor(Color.parseColor(color));

		// Created on the main thread, so handleMessage runs on the UI thread and the worker
		// threads may touch views only through it. It dispatches on msg.arg1, not msg.what. It
		// must be assigned before getuerinfo starts, because the worker posts to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);//
				int what = msg.arg1;
				switch (what) {
					// Session rejected: the worker has already cleared the cached profile, so the
					// screen falls back to the login prompt and hides the coupon count.
					case 0:
						username.setText(getString(R.string.at_once_login));
						user_icon.setImageResource(R.drawable.usericon);
						coupon.setVisibility(View.INVISIBLE);
						tv_coupon_title.setVisibility(View.INVISIBLE);

						break;
					case 1:
						// obj holds either the server's error text or the data-format message that
						// getshop puts there when parsing fails.
						String shopState = msg.obj.toString();
						if (shopState != null)
							Toast.makeText(context, shopState, Toast.LENGTH_LONG).show();
						break;
					case 2:
						Toast.makeText(context, getString(R.string.open_shop_success), Toast.LENGTH_LONG).show();

						break;

					case 3:

						// The server answered "waitopen", so the shop application form is opened.
						Intent intent_shopin = new Intent();
						intent_shopin.setClass(context, ShopinActivity.class);
						startActivity(intent_shopin);
						break;

					case 4:

						// Reads the values the worker committed just before it sent this message,
						// so the text and icon match the fresh response.
						SharedPreferences sp = context.getSharedPreferences("userInfo",
								Context.MODE_PRIVATE);
						String logo = sp.getString("logo", "");
						String score = sp.getString("score", "0");
						String cost = sp.getString("cost", "0");
						String juancount = sp.getString("juancount", "0");
						String name = sp.getString("username", "");

						Log.e("logo----", logo);
						Log.e("score----", score);
						Log.e("cost----", cost);
						Log.e("logo----", logo);
						Log.e("juancount----", juancount);

						Log.e("name----", name);

						coupon.setVisibility(View.VISIBLE);
						tv_coupon_title.setVisibility(View.VISIBLE);
						tv_coupon.setText(juancount);
						username.setText(name);

						if (logo.contains("http://") || logo.contains("https://")) {
							imageLoader.displayImage(logo, user_icon,
									MyApp.getDefaultOptions());
						} else {
							imageLoader.displayImage(logo, user_icon,
									MyApp.getDefaultOptions());
							sp.edit()
									.putString("logo",
											m.getWebConfig() + "/" + logo)
									.commit();
						}

						// The banner shows only for a non-empty advimg; Glide center-crops it and
						// then rounds its corners, and the placeholder also serves as the error
						// image.
						if (!"".equals(advimg)) {
							imgadv.setVisibility(View.VISIBLE);
							Glide.with(getApplicationContext())
									.load(advimg)
									.placeholder(R.drawable.defaultshop)
									.error(R.drawable.defaultshop)
									.transform(new CenterCrop(context),
											new GlideRoundTransform(context))
									.crossFade().into(imgadv);
						} else {
							imgadv.setVisibility(View.GONE);
						}
						break;
					case 5:

						Toast.makeText(context, getString(R.string.in_review), Toast.LENGTH_LONG).show();
						break;
				}
			}
		};

		// With a stored uid, the cached values are painted at once while getuerinfo fetches fresh
		// ones. onResume also calls getuerinfo, so a first launch starts two refreshes.
		if (checkLogin()) {
			getuerinfo();
			coupon.setVisibility(View.VISIBLE);
			tv_coupon_title.setVisibility(View.VISIBLE);
			SharedPreferences sp = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			String logo = sp.getString("logo", "");
			sp.getString("score", "0");
			sp.getString("cost", "0");
			String juancount = sp.getString("juancount", "0");
			String name = sp.getString("username", "");

			tv_coupon.setText(juancount);
			username.setText(name);
			// 加载头像
			imageLoader.displayImage(logo, user_icon, MyApp.getDefaultOptions());
		}

		setoncliclistner();

	}

	/**
	 * Each row gets its own listener instance, but the listener keeps no state and switches only
	 * on the tapped view's id.
	 */
	private void setoncliclistner() {
		ll_coupon.setOnClickListener(new mOncliclister());

		ll_myaddress.setOnClickListener(new mOncliclister());
		ll_collect.setOnClickListener(new mOncliclister());
		ll_aboutus.setOnClickListener(new mOncliclister());


		llyjjianfankui.setOnClickListener(new mOncliclister());
		llpingjia.setOnClickListener(new mOncliclister());
		llcallservice.setOnClickListener(new mOncliclister());
		ll_ee.setOnClickListener(new mOncliclister());
		ll_changeLang.setOnClickListener(new mOncliclister());
		// These rows are found by id only here and never kept in fields; findViewById(id) would
		// throw NullPointerException if the layout lacked one of these ids.
		for (int id : new int[]{R.id.ll_balance, R.id.ll_exchange_gift, R.id.ll_intergral, R.id.ll_dailijiameng,
				R.id.ll_qishouzhomu, R.id.ll_shopin, R.id.ll_sendmoney, R.id.ll_fenxiao_center})
			findViewById(id).setOnClickListener(new mOncliclister());

	}

	/**
	 * Runs the request on a new thread because HttpUtils.doPost does network I/O, which Android
	 * forbids on the main thread. The uid goes in the query string, while the password and app
	 * version go in the post body.
	 */
	private void getuerinfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				Message message = new Message();

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=appuserinfo&" + "uid="
						+ uid + "&datatype=json";
				String data = "&pwd=" + pwd + "&version="
						+ m.getVersion();
				Log.e("getuerinfo-------------", url);
				String str = HttpUtils.doPost(url, data, context);
				Log.e("getuerinfo---str------", str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					// getString throws JSONException when "error" is missing or the body is not
					// JSON; the catch below only prints it and sends no message, so the screen
					// keeps its cached values.
					String error = jsonObject.getString("error");

					// "true" means the session is no longer valid. Clearing uid here makes every
					// later checkLogin return false until the user logs in again.
					if (error.equals("true")) {
						// 登录过期或被迫下线，拿不到用户信息的时候
						message.arg1 = 0;
						SharedPreferences sp2 = getSharedPreferences(
								"userInfo", Context.MODE_PRIVATE);
						sp2.edit().putString("score", "").commit();
						sp2.edit().putString("cost", "").commit();
						sp2.edit().putString("username", "").commit();
						sp2.edit().putString("juancount", "").commit();
						sp2.edit().putString("uid", "").commit();
						handler.sendMessage(message);
					} else {

						JSONObject msg = jsonObject.getJSONObject("msg");

						// These fields are written on the worker thread and read later by the
						// click listener on the UI thread.
						advimg = msg.getString("advimg");
						shopid = msg.getString("shopid");
						shoppass = msg.getString("shoppass");
						is_show_fx = msg.getString("is_show_fx");
						sitephone = msg.getString("sitephone");

						SharedPreferences sp2 = getSharedPreferences(
								"userInfo", Context.MODE_PRIVATE);
						sp2.edit().putString("score", msg.getString("score"))
								.commit();
						sp2.edit().putString("cost", msg.getString("cost"))
								.commit();
						sp2.edit().putString("username",
								msg.getString("username")).commit();
						sp2.edit().putString("juancount",
								msg.getString("juancount")).commit();

						sp2.edit().putString("is_bdqq", msg.getString("is_bdqq"))
								.commit();
						sp2.edit().putString("is_bdwx", msg.getString("is_bdwx"))
								.commit();

						String logo = msg.getString("logo");
						// Relative logo paths become absolute: with base B, "img/u.png" becomes
						// "B/img/u.png", and "/img/u.png" also becomes "B/img/u.png" without a
						// doubled slash.
						if (!logo.contains("http://")
								&& !logo.contains("https://")) {
							logo = m.getWebConfig() + (logo.startsWith("/") ? "" : "/") + logo;
						}

						sp2.edit().putString("logo", logo).commit();

						// Code 4 makes the handler repaint the name, coupon count, avatar and
						// banner from the values just stored.
						message.arg1 = 4;

						handler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Being logged in means only that a non-empty uid is stored; no server check is made here.
	 */
	private boolean checkLogin() {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String uid = sp.getString("uid", "");
		if (uid.equals("")) {
			return false;
		}
		return true;
	}

	private void gotoLogin() {
		// 转入登录页面
		Intent it = new Intent(context, LoginActivity.class);
		startActivity(it);
	}

	/**
	 * Caches the activity as context and the application object as m, then takes the shared image
	 * loader from it.
	 */
	private void initData() {
		context = this;

		m = (MyApp) getApplicationContext();
		imageLoader = m.getInstance();

	}

	/**
	 * Asks the server whether this user's shop can be opened and turns the answer into a handler
	 * code: 1 for error text, 3 for "waitopen", 2 for approved and 5 for under review.
	 */
	private void getshop() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				Message message = new Message();

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=checkopen&" + "uid="
						+ uid + "&datatype=json";
				String data = "&pwd=" + pwd;

				String str = HttpUtils.doPost(url, data, context);

				Mylog.d(">>>>>>>>>>", url);
				try {
					JSONObject jsonObject = new JSONObject(str);
					String error = jsonObject.getString("error");

					if (error.equals("true")) {
						// 不成功，返回的是错误提示
						String msg = jsonObject.getString("msg");

						message.obj = msg;
						message.arg1 = 1;
						handler.sendMessage(message);
					} else {

						// "msg" is either the plain string "waitopen" or an object. If it is any
						// other plain string, getJSONObject throws and the catch reports a
						// data-format error.
						if (jsonObject.getString("msg").equals("waitopen")) {
							message.arg1 = 3;
							handler.sendMessage(message);
						} else {
							JSONObject msg = jsonObject.getJSONObject("msg");

							String is_pass = msg.getString("is_pass");
							// Only "1" and "0" are handled; any other is_pass value sends no
							// message, so the tap gives no feedback.
							if (is_pass.equals("1")) {
								// 开店成功
								message.arg1 = 2;
								handler.sendMessage(message);
							} else if (is_pass.equals("0")) {
								// 审核中
								message.arg1 = 5;
								handler.sendMessage(message);
							}

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike getuerinfo, a parse failure here is shown to the user as a
					// data-format toast through code 1.
					message.obj = getString(R.string.data_format_erroe);
					message.arg1 = 1;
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
	 * Routes each row tap by view id. Balance, coupons, gifts, points, address, favorites, shop
	 * entry, share, profile, feedback and evaluation need a stored uid. About, rider recruitment,
	 * agency, distribution, call service and language do not.
	 */
	private class mOncliclister implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it;

			switch (v.getId()) {
				case R.id.ll_sendmoney:
					if (checkLogin()) {
						it = new Intent(context, ShareActivity.class);
						startActivity(it);
					} else {

						gotoLogin();
					}
					break;
				case R.id.ll_shopin:
					if (checkLogin()) {

						Log.e("shopid", shopid);

						// A shop id of "0" means no local shop record, so the server decides the
						// next step; otherwise the toast depends on shoppass from the last profile
						// refresh.
						if (shopid.equals("0")) {

							getshop();
						} else {

							if (shoppass.equals("0")) {
								// 正在审核中
								ToastUtil.showToastByThread(context, getString(R.string.already_submit));
							} else if (shoppass.equals("1")) {
								ToastUtil.showToastByThread(context, getString(R.string.entry_success));
							}
						}
					} else {
						gotoLogin();

					}

					break;
				case R.id.ll_exchange_gift:
					if (!checkLogin()) {
						// 转入登陆页面
						gotoLogin();

						return;
					}

					it = new Intent(context, IntegralExchangeGift2.class);
					startActivity(it);
					break;

				case R.id.ll_intergral:
					if (!checkLogin()) {
						// 转入登陆页面
						gotoLogin();

						return;
					}
					it = new Intent(context, IntegralParticularActivity.class);
					startActivity(it);
					break;
				case R.id.ll_balance:
					if (checkLogin()) {// 已经登录
						it = new Intent(context, MyBalanceActivity.class);
						startActivity(it);

					} else {
						gotoLogin();
					}
					break;

				// Profile, feedback and evaluation open login with REQUEST_CODE, while the other
				// rows use gotoLogin, which starts it without expecting a result.
				case R.id.ll_ee:
					if (!checkLogin()) {
						it = new Intent(context, LoginActivity.class);
						startActivityForResult(it, REQUEST_CODE);
						return;
					}
					it = new Intent(context, MyuserActivity.class);
					startActivity(it);
					break;

				case R.id.ll_coupon:
					if (checkLogin()) {
						it = new Intent(context, QuanActivity.class);
						startActivity(it);
					} else {
						gotoLogin();
					}
					break;
				case R.id.ll_myaddress:
					if (!checkLogin()) {
						// 转入登陆页面
						gotoLogin();
						return;
					}
					it = new Intent(context, AddressListActivity.class);
					startActivity(it);
					break;
				case R.id.ll_collect:
					if (!checkLogin()) {
						// 转入登陆页面
						gotoLogin();
						return;
					}
					it = new Intent(context, MyCollectActivity.class);
					startActivity(it);
					break;
				case R.id.ll_aboutus:
					// HelpActivity is told which page to show through the "type" extra, here
					// "about".
					it = new Intent(context, HelpActivity.class);
					it.putExtra("type", "about");
					startActivity(it);
					break;
				case R.id.ll_qishouzhomu:
					it = new Intent(context, RiderRecruitmentActivity.class);
					startActivity(it);
					break;
				case R.id.ll_dailijiameng:

					it = new Intent(context, AgencyActivity.class);
					startActivity(it);

					break;
				case R.id.ll_fenxiao_center:
					it = new Intent(context, FenXiaoActivity.class);
					startActivity(it);
					break;
				case R.id.ll_yjjianfankui:

					if (!checkLogin()) {
						// 转入登陆页面
						it = new Intent(context, LoginActivity.class);
						startActivityForResult(it, REQUEST_CODE);
						return;
					}

					it = new Intent(context, FeedBackActivity.class);
					startActivity(it);
					break;
				case R.id.ll_pingjia:

					if (!checkLogin()) {
						// 转入登陆页面
						it = new Intent(context, LoginActivity.class);
						startActivityForResult(it, REQUEST_CODE);
						return;
					}

					it = new Intent(context, MyEvaluateActivity.class);
					startActivity(it);
					break;

				case R.id.ll_call_service:
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call, so no call permission is needed.
					it = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + sitephone));
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
					break;
				case R.id.ll_changeLang:
					getPopwindow();
					break;
				default:
					break;

			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * The translucent flag is applied only on API 19 and later. The tint manager is created after
	 * that and given resource 0, so the status bar has no background.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			// Translucent status bar
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		// create manager instance after the content view is set
		SystemStatusManager mTintManager = new SystemStatusManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("UserCenterActivity2", "onRestart()-----");
		// Refreshes the profile when the activity comes back from being stopped; onResume follows
		// and refreshes again.
		getuerinfo();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes each time the screen becomes visible, which is how a login done on another
		// screen shows up here.
		getuerinfo();

	}

	/**
	 * Builds a full-width popup at the bottom of the window; ll_aboutus serves only as the anchor
	 * that supplies a window token.
	 */
	private void getPopwindow() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_changelaunge, null);


		popWin = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusability plus a background drawable lets the back key and outside touches dismiss
		// the popup.
		popWin.setFocusable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.showAtLocation(ll_aboutus, Gravity.BOTTOM, 0, 0);

		View view_zhezhao = contentView.findViewById(R.id.view_zhezhao);
		TextView tv_cancle_share = (TextView) contentView.findViewById(R.id.tv_cancle_share);
		TextView tv_chinese = (TextView) contentView.findViewById(R.id.tv_chinese);
		TextView tv_english = (TextView) contentView.findViewById(R.id.tv_english);
		TextView tv_japanese = (TextView) contentView.findViewById(R.id.tv_japanese);

		// Each choice dismisses the popup first and then passes its code to toSetLanguage: 2 is
		// Chinese, 1 is English and 3 is Japanese.
		tv_chinese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
				toSetLanguage(2);
			}
		});
		tv_english.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
				toSetLanguage(1);
			}
		});
		tv_japanese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
				toSetLanguage(3);
			}
		});
		// The mask view and the cancel text both close the popup without changing the language.
		view_zhezhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		tv_cancle_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
	}

	/**
	 * The tag given to LocaleManager and the name saved on the app differ for Chinese: "zh" versus
	 * "zh_cn". A code other than 1, 2 or 3 changes nothing but still restarts the app.
	 */
	private void toSetLanguage(int i) {
		if (i == 1) {
			LocaleManager.setNewLocale(this, "en");
			myApp.setLanguage("en");
		} else if (i == 2) {
			LocaleManager.setNewLocale(this, "zh");
			myApp.setLanguage("zh_cn");
		} else if (i == 3) {
			LocaleManager.setNewLocale(this, "ja");
			myApp.setLanguage("ja");
		}

		// NEW_TASK with CLEAR_TASK drops the whole back stack, so every screen is built again
		// under the new locale; finish also closes this activity.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		this.finish();
	}

}
