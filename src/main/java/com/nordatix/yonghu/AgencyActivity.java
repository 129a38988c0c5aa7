/*
 * Shows an agency application page and sends the filled-in form to the configured web server.
 * onCreate binds the views, colours the header and submit button from the "colors" preferences,
 * builds Handler h, and then starts getHttpData, which fetches an image URL and HTML text on a
 * worker thread. Pressing tv_commit reads the four text fields and, unless Util.isFastDoubleClick
 * reports a repeat tap, commitData sends them as query parameters. Both workers report back
 * through h using arg1: 1 for a server error message, 2 for an unparseable reply, 3 for page
 * content ready, and 4 for an accepted submission, which shows a toast and finishes.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;


import util.SystemStatusManager;

public class  AgencyActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout closebtn;// 设置layout组件对象
	private WebView con;// webview 通用跳转
	private ImageView imgadv;
	private TextView tvcommit;


	private String areaid = "";
	/**
	 * Assigned in onCreate before getHttpData starts, because both worker threads post their
	 * results to it.
	 */
	public Handler h = null;


	/**
	 * Written by the getHttpData worker before it sends message 3, and read by the handler for
	 * that message on the main thread.
	 */
	private String img = "";
	private String questions = "";

	private Context mcontext;

	private String name = "";
	private String phone = "";
	private String mailbox = "";
	private String city = "";
	private EditText etname;
	private EditText etphone;
	private EditText etmailbox;
	private EditText etcity;
	MyApp m = null;

	public static AgencyActivity address = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_agency);

		m = (MyApp) getApplicationContext();
		m.getActivity().add(this);

		mcontext=this;

		bindbtn();//绑定控件
		initLin();


		LinearLayout topll = (LinearLayout) findViewById(R.id.top);

		SharedPreferences spref = getSharedPreferences("colors", Activity.MODE_PRIVATE);
		String color = spref.getString("color", "#ff6e6e");
		String colorname = spref.getString("colorName", "");

		// Color.parseColor throws IllegalArgumentException if the stored color string is
		// malformed.
		topll.setBackgroundColor(Color.parseColor(color));

		// "_green" gives linegreen and "_yellow" gives lineorange. Anything else, including the
		// default empty string, gives linered.
		if(colorname!=null){
			if(colorname.equals("_green")){
				tvcommit.setBackgroundResource(R.drawable.linegreen);
			}else if(colorname.equals("_yellow")){
				tvcommit.setBackgroundResource(R.drawable.lineorange);
			}else{
				tvcommit.setBackgroundResource(R.drawable.linered);
			}
		}else{
			tvcommit.setBackgroundResource(R.drawable.linered);
		}

		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 1:
						// obj holds the server's msg text from whichever worker reported the
						// error.
						Util.alertdialog(mcontext,getString(R.string.hint_msg),msg.obj.toString());
						break;

					case 2:

						Util.alertdialog(mcontext,getString(R.string.hint_msg), getString(R.string.data_format_erroe));
						break;

					case 3:
						// Loads the advert image, then renders questions as HTML with no base URL.
						// A background colour of 0 and alpha 0 make the WebView see-through over
						// the layout.
						Glide.with(getApplicationContext()).load(img).into(imgadv);

						con.getSettings().setDefaultTextEncodingName("UTF-8");

						con.loadDataWithBaseURL(null, questions, "text/html", "utf-8", null);

						con.setWebViewClient(new WebViewClient());//设置点击网页里面的链接还是在当前的webview里跳转
						con.setBackgroundColor(0);
						con.getBackground().setAlpha(0);
						break;
					case 4:
						// The server's msg string from commitData becomes the toast, and the
						// activity closes straight after.
						String commitok = (String) msg.obj;
						Toast.makeText(mcontext, commitok, Toast.LENGTH_LONG).show();
						finish();
						break;

				}
			}
		};
		// Must come after the Handler is created, since the worker posts to h.
		getHttpData();

	}

	private void initLin() {
		closebtn.setOnClickListener(this);
		tvcommit.setOnClickListener(this);
	}



	public void bindbtn() {
		closebtn = (LinearLayout)findViewById(R.id.closebtn);
		imgadv = findViewById(R.id.img_adv);
		etname=findViewById(R.id.et_name);
		etphone=findViewById(R.id.et_phone);
		etmailbox=findViewById(R.id.et_mailbox);
		etcity=findViewById(R.id.et_city);
		con = findViewById(R.id.con);
		tvcommit=findViewById(R.id.tv_commit);

	}
	/**
	 * On KitKat and newer, ORs FLAG_TRANSLUCENT_STATUS into the window flags, then turns on status
	 * bar tinting through SystemStatusManager with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 使用颜色资源
		tintManager.setStatusBarTintResource(0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.closebtn:
				this.finish();
				break;
			case R.id.tv_commit:
				// The trimmed inputs are kept in fields because the commitData worker reads them
				// later to build its URL.
				name = etname.getText().toString().trim();
				phone = etphone.getText().toString().trim();
				mailbox = etmailbox.getText().toString().trim();
				city = etcity.getText().toString().trim();
				// A tap that the helper classes as a fast repeat is dropped, so a quick burst of
				// taps starts no second request.
				if (Util.isFastDoubleClick()) {
					return;
				}
				commitData();
		}

	}
	private void getHttpData() {

		new Thread() {
			public void run() {
				super.run();

				SharedPreferences spp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
				spp.getString("uid", "");
				spp.getString("pass", "");
				Message ms = new Message();
				// The reply is read as JSON with an "error" string and a "msg" object that must
				// hold "img" and "questions".
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=getapplyinfo&type=1&datatype=json";

				String str = HttpConn.getStr(url, m);

				Mylog.d("代理加盟所需数据",url);
				try {
					JSONObject jo = new JSONObject(str);
					// Only the string "true" counts as an error, and any other value is treated as
					// success. A JSONException, including a non-JSON reply or a missing key, is
					// logged and reported through message 2.
					if (jo.getString("error").equals("true")) {
						ms.obj = jo.getString("msg");
						ms.arg1 = 1;
						h.sendMessage(ms);
						return;
					}
					JSONObject jo1 = jo.getJSONObject("msg");
					img=jo1.getString("img");
					questions=jo1.getString("questions");

					ms.arg1 = 3;
					h.sendMessage(ms);
				} catch (JSONException e) {
					e.printStackTrace();
					ms.arg1 = 2;
					h.sendMessage(ms);

				}
			};

			public synchronized void start() {
				super.start();
			};

		}.start();
	}
	private void commitData() {

		new Thread() {
			public void run() {
				super.run();

				SharedPreferences spp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
				spp.getString("uid", "");
				spp.getString("pass", "");
				Message ms = new Message();
				// Each value goes through Uri.encode, so characters such as spaces, "&" and "=" in
				// the input cannot split the query string. For example, the name "A&B" is sent as
				// A%26B.
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=saveapply&type=1&datatype=json&username="+Uri.encode(name)+"&phone="+Uri.encode(phone)+"&city="+Uri.encode(city)+"&email="+Uri.encode(mailbox);

				String str = HttpConn.getStr(url, m);


				Mylog.d("提交代理商申请",url);
				try {
					JSONObject jo = new JSONObject(str);
					// On failure the msg text goes to message 1. On success the msg string itself
					// is sent with message 4.
					if (jo.getString("error").equals("true")) {
						ms.obj = jo.getString("msg");
						ms.arg1 = 1;
						h.sendMessage(ms);
						return;
					}

					ms.obj = jo.getString("msg");
					ms.arg1 = 4;
					h.sendMessage(ms);
				} catch (JSONException e) {
					e.printStackTrace();
					ms.arg1 = 2;
					h.sendMessage(ms);
				}
			};

			public synchronized void start() {
				super.start();
			};

		}.start();
	}
}
