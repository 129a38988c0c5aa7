/*
 * Lets the user give a reason and request a refund for one order. The order id and amount come
 * from the launching Intent. initData registers the screen in the app-wide activity list and opens
 * the local database, and initView fills in the amount and colours. A click on submit checks the
 * reason and calls applyRefund, which posts on a worker thread and reports through the Handler h;
 * h then alerts, toasts or closes the screen. onDestroy closes the database and its helper.
 */
package com.nordatix.yonghu;

import android.app.Activity;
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

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.SystemStatusManager;

public class RefundActivity extends BaseActivity {
	private Context context;
	private ContentValues contentvalues;
	private MyApp myApp;
	private Cursor cursor;
	private SQLiteDatabase db; 
	private DBOpenHelper openhelper;
	private ArrayList<Activity> activities;
	private LinearLayout ll_refund_closebtn;
	private EditText et_reason;
	private TextView tv_submit;
	private String orderid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:",getClass().getName().toString());
		setContentView(R.layout.activity_refund);
		// initData must run first, because initView reads myApp for the money sign; the listeners
		// set next need the views that initView looks up.
		initData();
		initView();
		setoncliclistener();
		myApp = (MyApp) RefundActivity.this.getApplicationContext();
		LinearLayout titleLlay=(LinearLayout)findViewById(R.id.ll_title);
		// An app colour of "1" overrides the title bar with appblue, after initView has applied
		// the stored colour to the top layout.
		if(myApp.getAppcolor().equals("1"))
		{
			titleLlay.setBackgroundResource(R.color.appblue);
		}
	}
	@Override
	protected void onDestroy() {
		// The database is closed before its helper, and both before the superclass teardown; the
		// null checks skip whichever was never opened.
		if (db != null) {
			db.close();
		}
		if (openhelper != null) {
			openhelper.close();
		}
		super.onDestroy();
	}
	/** 初始化数据 */
	private void initData() {
		myApp = (MyApp) RefundActivity.this.getApplicationContext();
		context = this;
		activities = myApp.getActivity();
		// Adds this screen to the list held by MyApp, which is shared with other screens; this
		// class never removes it.
		activities.add(this);
		openhelper = new DBOpenHelper(context);
		db = openhelper.getReadableDatabase();
		contentvalues = new ContentValues();
	}
	/** 初始化UI */
	private void initView() {
		ll_refund_closebtn = (LinearLayout) findViewById(R.id.ll_refund_closebtn);
		TextView allcost=(TextView)findViewById(R.id.allcost);
		et_reason = (EditText) findViewById(R.id.et_reason);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		orderid = getIntent().getStringExtra("orderid");
		// The amount line is the label, then the app money sign, then the allcost extra as given,
		// for example label + sign + "25.00".
		allcost.setText(getString(R.string.refund_amount) + myApp.getMoneysign() + getIntent().getStringExtra("allcost"));
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl_top);
		SharedPreferences colorShared = getSharedPreferences("colors",
		                MODE_PRIVATE);
		String color = colorShared.getString("color", "#ff6e6e");
        String colorname = colorShared.getString("colorName","");
		rl.setBackgroundColor(Color.parseColor(color));
		allcost.setTextColor(Color.parseColor(color));
		tv_submit.setBackgroundColor(Color.parseColor(color));
	}
	private void setoncliclistener() {
		ll_refund_closebtn.setOnClickListener(new mOncliclisetener());
		tv_submit.setOnClickListener(new mOncliclisetener());
	}
	private class mOncliclisetener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_refund_closebtn:
					RefundActivity.this.finish();
					break;
				case R.id.tv_submit:
					// A second tap within the window tracked by Util.isFastDoubleClick is dropped,
					// so one press doesn't start two refund requests.
					if (Util.isFastDoubleClick()) {
						return;
					}
					// The reason must contain some non-space text, and the trimmed value is what
					// gets sent.
					if (et_reason.getText().toString().trim().equals("")) {
						Toast.makeText(context, getString(R.string.refund_reason_hint), Toast.LENGTH_SHORT).show();
						return;
					}
					applyRefund(et_reason.getText().toString().trim());
					break;
				default:
					break;
				}
		}
	}
	
	/** 提交退款申请（action=applyrefund） */
	private void applyRefund(final String reason) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=applyrefund&datatype=json";
				// 原因是用户输入的文字，参数编码后放在请求体中
				String param = "&uid=" + encodeParam(sp.getString("uid", "")) + "&pwd=" + encodeParam(sp.getString("pass", ""))
						+ "&orderid=" + encodeParam(orderid) + "&reason=" + encodeParam(reason);
				String str = HttpUtils.doPost(url, param, context);
				try {
					JSONObject jo = new JSONObject(str);
					// An error flag of "true" gives code 1 with the server text. Any other flag
					// gives code 3, success. A reply that can't be parsed gives code 2.
					if (jo.getString("error").equals("true")) {
						msg.arg1 = 1;
						msg.obj = jo.getString("msg");
					} else {
						msg.arg1 = 3;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
				}
				// A message is sent on the success, server-error and parse-failure paths alike.
				h.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Percent-encodes a value as UTF-8 for a form body; for example, "no good & late" becomes
	 * "no+good+%26+late". If UTF-8 were unsupported, the value is returned unchanged.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * This field initialiser runs while the activity is built on the main thread, so h is bound to
	 * the main looper and exists before any submit click.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				Util.alertdialog(context, getString(R.string.hint_msg), msg.obj.toString());
				break;
			case 2:
				Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
				RefundActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/** 设置状态栏颜色 */
	public void setTranslucentStatus() {
		// On API 19 and above the status bar is made translucent through the window flags; it is
		// then tinted through SystemStatusManager with resource 0.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);

		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
