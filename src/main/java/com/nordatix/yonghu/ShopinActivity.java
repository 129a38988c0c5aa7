/*
 * Shows the merchant application page and submits a merchant application. getHttpData fetches a
 * banner image URL and an HTML description on a worker thread; handler h then loads the image with
 * Glide and the HTML into the WebView. The submit button copies the five form fields into string
 * fields, and commitData sends them URL-encoded with the stored uid and password. The reply is
 * shown in a dialog on error, or as a toast before the page closes on success.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 商家入驻申请：和代理加盟、骑手招募一样取 getapplyinfo 的图片和说明，用 saveapply 提交（type=3）
 */
public class ShopinActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout closebtn;
	private WebView con;
	private ImageView imgadv;
	private TextView tvcommit;
	private EditText etshopname, etname, etphone, etcity, etaddress;
	/**
	 * Copied from the EditTexts on the UI thread before commitData's thread reads them.
	 */
	private String shopname = "", name = "", phone = "", city = "", address = "";
	/**
	 * Set on the worker thread and read by the handler only after message 3.
	 */
	private String img = "";
	private String questions = "";
	private Context mcontext;
	private MyApp m;
	public Handler h = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopin);
		m = (MyApp) getApplicationContext();
		m.getActivity().add(this);
		mcontext = this;

		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		imgadv = (ImageView) findViewById(R.id.img_adv);
		con = (WebView) findViewById(R.id.con);
		etshopname = (EditText) findViewById(R.id.et_shopname);
		etname = (EditText) findViewById(R.id.et_name);
		etphone = (EditText) findViewById(R.id.et_phone);
		etcity = (EditText) findViewById(R.id.et_city);
		etaddress = (EditText) findViewById(R.id.et_address);
		tvcommit = (TextView) findViewById(R.id.tv_commit);
		closebtn.setOnClickListener(this);
		tvcommit.setOnClickListener(this);

		LinearLayout topll = (LinearLayout) findViewById(R.id.top);
		SharedPreferences spref = getSharedPreferences("colors", MODE_PRIVATE);
		String colorname = spref.getString("colorName", "");
		topll.setBackgroundColor(Color.parseColor(spref.getString("color", "#ff6e6e")));
		if (colorname.equals("_green")) {
			tvcommit.setBackgroundResource(R.drawable.linegreen);
		} else if (colorname.equals("_yellow")) {
			tvcommit.setBackgroundResource(R.drawable.lineorange);
		} else {
			tvcommit.setBackgroundResource(R.drawable.linered);
		}

		// arg1: 1 服务器信息，3 显示图片和说明，4 提交成功提示并关闭
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 1:
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
						break;
					case 3:
						// Using the application context ties the Glide request to the application
						// rather than to this activity.
						Glide.with(getApplicationContext()).load(img).into(imgadv);
						con.getSettings().setDefaultTextEncodingName("UTF-8");
						// Renders the server's HTML string directly, decoded as UTF-8.
						con.loadDataWithBaseURL(null, questions, "text/html", "utf-8", null);
						con.setWebViewClient(new WebViewClient());
						// Transparent background, so the layout behind shows through the
						// description.
						con.setBackgroundColor(0);
						break;
					case 4:
						Toast.makeText(mcontext, (String) msg.obj, Toast.LENGTH_LONG).show();
						finish();
						break;
				}
			}
		};
		getHttpData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_commit:
				// The fields are copied before the double-click check, so a dropped tap still
				// updates them; nothing is validated, and empty inputs are sent as empty values.
				shopname = etshopname.getText().toString().trim();
				name = etname.getText().toString().trim();
				phone = etphone.getText().toString().trim();
				city = etcity.getText().toString().trim();
				address = etaddress.getText().toString().trim();
				if (Util.isFastDoubleClick()) {
					return;
				}
				commitData();
				break;
		}
	}

	private void getHttpData() {
		new Thread() {
			public void run() {
				super.run();
				Message ms = new Message();
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=getapplyinfo&type=3&datatype=json";
				String str = HttpConn.getStr(url, m);
				Mylog.d("商家入驻所需数据", url);
				try {
					JSONObject jo = new JSONObject(str);
					if (jo.getString("error").equals("true")) {
						ms.obj = jo.getString("msg");
						ms.arg1 = 1;
						h.sendMessage(ms);
						return;
					}
					JSONObject jo1 = jo.getJSONObject("msg");
					img = jo1.getString("img");
					questions = jo1.getString("questions");
					ms.arg1 = 3;
					h.sendMessage(ms);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure reuses arg1 1 with a local format-error text, so the user
					// still sees a dialog.
					ms.obj = getString(R.string.data_format_erroe);
					ms.arg1 = 1;
					h.sendMessage(ms);
				}
			}
		}.start();
	}

	/**
	 * 申请记在当前用户名下，之后 checkopen 返回审核状态
	 */
	private void commitData() {
		new Thread() {
			public void run() {
				super.run();
				// Credentials are read at submit time on the worker thread.
				SharedPreferences spp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = spp.getString("uid", "");
				String pwd = spp.getString("pass", "");
				Message ms = new Message();
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=saveapply&type=3&datatype=json&uid=" + uid + "&pwd=" + pwd
						+ "&shopname=" + encodeParam(shopname) + "&username=" + encodeParam(name) + "&phone=" + encodeParam(phone)
						+ "&city=" + encodeParam(city) + "&address=" + encodeParam(address);
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject jo = new JSONObject(str);
					ms.obj = jo.getString("msg");
					// Both outcomes carry the server's msg: an error shows it in a dialog, success
					// shows it as a toast and closes the page.
					ms.arg1 = jo.getString("error").equals("true") ? 1 : 4;
					h.sendMessage(ms);
				} catch (JSONException e) {
					e.printStackTrace();
					ms.obj = getString(R.string.data_format_erroe);
					ms.arg1 = 1;
					h.sendMessage(ms);
				}
			}
		}.start();
	}

	/**
	 * Encodes form-style with UTF-8, e.g. "A B&C" becomes "A+B%26C"; every Java platform supports
	 * UTF-8, so the catch branch does not run in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
