/*
 * Shows a web page in a WebView under a tinted title bar, taking the page address and title from
 * the launching Intent. onCreate builds the address, sets up JavaScript, cookies and geolocation,
 * then calls loadUrl, which shows a progress dialog that onPageFinished or the page's hideloading
 * call dismisses. Page script reaches the activity through the object bound as "waimai". Calls
 * that must touch the WebView or show a dialog post a Message to the Handler h, which switches on
 * arg1 to run a page function or show an alert.
 */
package com.nordatix.yonghu;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

public class ZtLinkActivity extends BaseActivity {
	private CustomProgressDialog2 customProgressDialog;
	MyApp m = null;
	public Handler h = null;
	private static final int GO_SHOP = 99;
	LinearLayout shoplayout = null;
	ProgressDialog pd = null;
	private WebView mWebView;
	/**
	 * Set to the most recently created instance in onCreate, giving other code a static handle to
	 * this screen.
	 */
	public static ZtLinkActivity shopshow = null;
	private Context mcontext;
	private String id = "";
	private String zhuantiname = "";
	/**
	 * Inserted verbatim as the argument of the page's loadshop function when the Handler receives
	 * arg1 23; pingstr does the same for loadping with 24.
	 */
	private String shopstr = "";
	private String pingstr = "";
	private String WebLink = "";
	/**
	 * Raw address from the Intent; onCreate decodes and possibly extends it, then copies it into
	 * WebLink.
	 */
	private String zdylink = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payactivity);
		Log.e("Activity:", getClass().getName().toString());
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		initColor();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		m.getActivity().add(this);
		mcontext = this;
		shopshow = this;
		Intent i = this.getIntent();
		id = i.getStringExtra("id");
		zhuantiname = i.getStringExtra("name");
		Log.e("name---",zhuantiname+"  name");
		zdylink = i.getStringExtra("zdylink");
		// The extra may hold HTML-escaped ampersands, which would merge query parameters; for
		// example "a?x=1&amp;y=2" becomes "a?x=1&y=2".
		zdylink = zdylink.replace("&amp;", "&");
		// Only addresses containing "ctrl=app" get version, position and language appended. Each
		// addition starts with "&", so such a link must already carry a query string. Language
		// "zh" becomes "&lang=zh_cn", while "en" stays "&lang=en".
		if(zdylink.contains("ctrl=app")){
			zdylink = zdylink+"&version="+m.getVersion();
			zdylink = zdylink + "&lat=" + m.getLat() + "&lng=" + m.getLng(); 
			String lang = myApp.getLanguage();
			if ("zh".equals(lang)) {
				zdylink = zdylink+"&lang=zh_cn";
			}else{
				zdylink = zdylink+"&lang="+lang;
			}
		}
		// Created on the main thread, so handleMessage runs on the UI thread. The JavaScript
		// bridge methods run on a WebView background thread and post here instead of touching the
		// WebView directly.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dispatches on arg1, not what. For the cart cases, obj is spliced unquoted into a
				// javascript: URL, so it must already be a valid script expression; obj "12" with
				// arg1 20 runs downcart(12).
				switch (msg.arg1) {
					case 1:
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
						break;
					case 2:
						Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
						break;
					case 111:
						Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
						break;
					case 18:
						Mylog.d("ShopshowACtivity", "刷新购物车数据:" + msg.obj.toString());
						mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
						break;
					
					case 19:
						Mylog.d("ShopshowACtivity", "添加购物车数据:" + msg.obj.toString());
						mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
						break;
					case 20:

						mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
						break;
					case 21:
						mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString() + ")");
						break;
					case 22:
						mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString() + ")");
						break;
					case 23:
						mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
						break;
					case 24:
						mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
						break;
					case 55:
						Util.showDialog(mcontext, getString(R.string.pay_success), getString(R.string.send_notifications));
						break;
					default:
						break;
				}
			}
		};

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(zhuantiname);

		// Kept after loading so the geolocation prompt below can compare each requesting origin's
		// host with this address.
		WebLink = zdylink;
		Mylog.d("WebLink--------------------", WebLink);
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDatabaseEnabled(true);
		// Geolocation permission data is stored in the app's private "database" directory.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSetting.setGeolocationDatabasePath(dir);
		webSetting.setGeolocationEnabled(true);
		CookieManager.setAcceptFileSchemeCookies(true);
		CookieManager cookieManager = CookieManager.getInstance();
		// setAcceptThirdPartyCookies exists only from API 21; older versions get just the general
		// accept flag.
		if(android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.LOLLIPOP){
		    cookieManager.setAcceptThirdPartyCookies(mWebView,true);
		}else {
		    cookieManager.setAcceptCookie(true);
		}
		// Registered before the first loadUrl, because objects added to a WebView become visible
		// to script only on the next page load.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					// The dialog can also be closed by the page's hideloading call. The null and
					// isShowing check makes whichever comes second a no-op.
					if (customProgressDialog != null && customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
				}

				@Override
				public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
					String message = "SSL Certificate error.";
					switch (error.getPrimaryError()) {
						case SslError.SSL_UNTRUSTED:
							message = "The certificate authority is not trusted.";
							break;
						case SslError.SSL_EXPIRED:
							message = "The certificate has expired.";
							break;
						case SslError.SSL_IDMISMATCH:
							message = "The certificate Hostname mismatch.";
							break;
						case SslError.SSL_NOTYETVALID:
							message = "The certificate is not yet valid.";
							break;
					}
					message += " Do you want to continue anyway?";
					builder.setTitle("SSL Certificate Error");
					builder.setMessage(message);
					builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.proceed();
						}
					});
					builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					final AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		}

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// only the site of the page that this screen opened gets the location, not one that it links to
				callback.invoke(origin, TextUtils.equals(Uri.parse(origin).getHost(), Uri.parse(WebLink).getHost()), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});

		loadUrl(WebLink);

	}

	/**
	 * Methods reachable from page script as window.waimai. Only methods annotated with
	 * JavascriptInterface are exposed, and they run off the UI thread.
	 */
	private final class Waimairenjsobj {
		@JavascriptInterface
		public void call(String phone) {
			Toast.makeText(ZtLinkActivity.this, phone, Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void loading(String msg) {

		}

		@JavascriptInterface
		public void loading() {

		}

		@JavascriptInterface
		public void gotizhi() {

		}

		@JavascriptInterface
		public void alert(String msg) {
			Util.alertdialog(mcontext, getString(R.string.hint_msg), msg);
		}

		@JavascriptInterface
		public void goshop(String shopid, String shoptype, String shopname, String opentype) {

			Intent i = new Intent();
			i.putExtra("shopid", shopid);
			i.putExtra("shopname", shopname);
			i.putExtra("shoptype", shoptype);
			i.putExtra("xiuxi", opentype);
			i.setClass(ZtLinkActivity.this, ShopDishesActivity.class);
			startActivity(i);
		}

		@JavascriptInterface
		public void hideloading(String msg) {
			if (customProgressDialog != null && customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
		}

		@JavascriptInterface
		public void loadurl(String msg) {
			Log.e("loadurl", "调用js数据:" + msg);

		}

		@JavascriptInterface
		public void remind(String msg, String msg2, String funcname, String data) {

		}

		@JavascriptInterface
		public void dolink(String msg) {
			Log.e("PayACtivity", "调用js数据:" + msg);

		}

		@JavascriptInterface
		public void dolink() {
			Log.e("PayACtivity", "调用js数据:");

		}

		@JavascriptInterface
		public void goCtrl(String act, String oid) {
			Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
			if(act.equals("orderdet")){
				finish();
				Intent i = new Intent();

				if (i.resolveActivity(getPackageManager()) != null) {
					startActivity(i);
				}
			}else if(act.equals("postmsg")){
				Message msg = new Message();
				msg.arg1 = 55;
				h.sendMessage(msg);
			}
			else {
				Intent i = new Intent();
				finish();
				if (i.resolveActivity(getPackageManager()) != null) {
					startActivity(i);
				}
			}
		}

		@JavascriptInterface
		public void delonecart(String id) {
			Message msg = new Message();
			msg.obj = id;
			msg.arg1 = 20;
			h.sendMessage(msg);
		}
	}

	/**
	 * Paints both bars with the "color" value from the "colors" preferences. The stored string
	 * must be one that Color.parseColor accepts, such as "#FF6600"; parseColor throws on anything
	 * else.
	 */
	private void initColor() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		LinearLayout top2 = (LinearLayout) findViewById(R.id.top2);
		SharedPreferences shared = this.getSharedPreferences("colors", 0);
		String color = shared.getString("color", "");
		shared.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		top2.setBackgroundColor(Color.parseColor(color));

	}

	/**
	 * The parameter is the full address to load. Each call creates and shows a new progress dialog
	 * at 70% opacity with dimAmount 0, so the page behind stays undimmed. The dialog appears even
	 * when mWebView is null.
	 */
	public void loadUrl(String id) {
		customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
		customProgressDialog.show();
		WindowManager.LayoutParams windowParams = customProgressDialog.getWindow().getAttributes();
		windowParams.alpha = 0.7f;
		windowParams.dimAmount = 0.0f;
		customProgressDialog.getWindow().setAttributes(windowParams);
		if (mWebView != null) {
			mWebView.loadUrl(id);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (repeat count 0) closes the screen instead of stepping back through
		// WebView history. super is never called, so other keys get no default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return false;
	}

	/**
	 * From KitKat onward, sets the translucent status flag so the layout extends beneath the
	 * status bar. The tint manager is then enabled for every version.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
