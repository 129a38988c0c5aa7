/*
 * Screen that takes a spend amount for the shop named in the launching intent and pays it from the
 * user's stored balance. initView wires the pay button, pay builds a GET request and runs it on a
 * worker thread, and the worker hands a Message to handler h. The arg1 code on that Message picks
 * the outcome: 1 server error text, 2 unparseable reply, 3 success. On success the new balance is
 * written back to the same userInfo entry that the balance label reads at start.
 */
package com.ixnerio;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 优惠买单：输入到店消费金额，按商家优惠后从余额支付（action=payhuiorder）。
 */
public class ConsumeInShop extends BaseActivity {

	private Context mcontext;
	private MyApp m;
	private String shopid;
	private EditText et_cost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_consume_in_shop);
		m = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();
		// Read once here; pay() puts it into the request URL on every attempt.
		shopid = getIntent().getStringExtra("shopid");
		initView();
	}

	private void initView() {
		SharedPreferences colorShared = getSharedPreferences("colors", MODE_PRIVATE);
		// The theme colour falls back to #ff6e6e when none is saved, and the same value tints the
		// top bar and the pay button.
		String color = colorShared.getString("color", "#ff6e6e");
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		top.setBackgroundColor(Color.parseColor(color));
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_cost = (EditText) findViewById(R.id.et_cost);
		TextView tv_balance = (TextView) findViewById(R.id.tv_balance);
		// The balance comes from the cached cost entry in userInfo and defaults to 0; a successful
		// payment updates that entry, but the screen then finishes rather than redrawing this
		// label.
		tv_balance.setText(getString(R.string.balance_sign) + m.getMoneysign()
				+ getSharedPreferences("userInfo", MODE_PRIVATE).getString("cost", "0"));
		TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setBackgroundColor(Color.parseColor(color));
		tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops a second tap that arrives too soon after the first, so one press does not
				// start two payments.
				if (Util.isFastDoubleClick()) {
					return;
				}
				String xfcost = et_cost.getText().toString().trim();
				// Only an empty amount is rejected here; any other trimmed text goes to the server
				// unchanged.
				if (xfcost.equals("")) {
					Toast.makeText(mcontext, getString(R.string.money_not_null), Toast.LENGTH_SHORT).show();
					return;
				}
				pay(xfcost);
			}
		});
	}

	/**
	 * Shows a wait dialog, then makes the request off the main thread; the handler dismisses the
	 * dialog whatever the outcome.
	 */
	private void pay(final String xfcost) {
		Util.showDialog(mcontext, getString(R.string.pay), getString(R.string.please_wait));
		new Thread() {
			@Override
			public void run() {
				super.run();
				// arg1 carries the outcome code, and obj carries either the error text or a
				// two-element string array.
				Message msg = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=payhuiorder&uid=" + sp.getString("uid", "")
						+ "&pwd=" + sp.getString("pass", "") + "&shopid=" + shopid + "&xfcost=" + xfcost + "&datatype=json";
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject jo = new JSONObject(str);
					// getString also turns a JSON boolean true into the text true, so either form
					// takes the error branch.
					if (jo.getString("error").equals("true")) {
						msg.arg1 = 1;
						msg.obj = jo.getString("msg");
					} else {
						JSONObject info = jo.getJSONObject("msg");
						msg.arg1 = 3;
						// Index 0 holds sjcost, which the success toast shows after the money
						// sign; index 1 holds usercost, which is saved as the new balance.
						msg.obj = new String[]{info.getString("sjcost"), info.getString("usercost")};
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON or lacks these keys lands here with obj unset, so
					// case 2 never reads msg.obj.
					msg.arg1 = 2;
				}
				h.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The handler is built while the activity is constructed, so handleMessage runs on the main
	 * thread and can touch views.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Util.dismisDialog();
			switch (msg.arg1) {
			case 1:
				// A msg of nologin opens LoginActivity; any other error text is shown in an alert
				// dialog.
				if (msg.obj.toString().equals("nologin")) {
					startActivity(new Intent(mcontext, LoginActivity.class));
				} else {
					Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
				}
				break;
			case 2:
				Toast.makeText(mcontext, getString(R.string.http_exception), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				String[] info = (String[]) msg.obj;
				// commit writes the new balance synchronously before the toast and finish.
				getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("cost", info[1]).commit();
				Toast.makeText(mcontext, getString(R.string.pay_success) + " " + m.getMoneysign() + info[0],
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};

	/** 设置状态栏颜色 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions skip the flag but still
		// run the tint manager calls below.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
