/*
 * Pays an order from the user's balance; for a top-up request (paytype "acount") it only reports
 * that online payment is unavailable. For a top-up the amount comes from the waitpay_cost extra;
 * for an order, getPayInfo fetches the order total and the current balance on a worker thread.
 * Both network calls post a Message to handler h, and its arg1 selects the outcome: 1 server error
 * text, 2 parse failure, 3 pay info, 4 payment done. A successful payment stores the new balance,
 * clears that shop's cart rows and finishes with Result_SUCC_Code; the close button and the top-up
 * path finish with Result_FALSE_Code.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dbutil.DBUtil;
import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 余额支付页面：支付订单（paytype=order），或账户充值（paytype=acount）。
 * 订单从用户余额扣款（action=balancepay）；充值要走在线支付，而在线支付不可用，提示后返回。
 * 结果：支付成功 MyApp.Result_SUCC_Code，其余 MyApp.Result_FALSE_Code。
 */
public class PayBalanceAcivity extends BaseActivity {

	private Context mcontext;
	private MyApp m;
	private TextView tv_shopname, tv_paycost, tv_balance, tv_pay;
	/**
	 * Filled from Intent extras; each one is null when the caller does not pass it.
	 */
	private String orderid, paytype, waitpay_cost, shopname, shopid;
	/**
	 * Read once in onCreate from "userInfo" and sent with both requests.
	 */
	private String uid, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_pay_balance);
		m = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();
		orderid = getIntent().getStringExtra("orderid");
		paytype = getIntent().getStringExtra("paytype");
		waitpay_cost = getIntent().getStringExtra("waitpay_cost");
		shopname = getIntent().getStringExtra("shopname");
		shopid = getIntent().getStringExtra("shopid");
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		pwd = sp.getString("pass", "");
		initView();
		tv_shopname.setText(shopname);
		// Shows the cached balance at once; for orders, message 3 replaces it with the server's
		// usercost.
		tv_balance.setText(getString(R.string.balance_sign) + m.getMoneysign() + sp.getString("cost", "0"));
		if ("acount".equals(paytype)) {
			tv_paycost.setText(getString(R.string.pay_amount) + m.getMoneysign() + waitpay_cost);
		} else {
			getPayInfo();
		}
	}

	private void initView() {
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_paycost = (TextView) findViewById(R.id.tv_paycost);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		SharedPreferences colorShared = getSharedPreferences("colors", MODE_PRIVATE);
		String color = colorShared.getString("color", "#ff6e6e");
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		top.setBackgroundColor(Color.parseColor(color));
		tv_pay.setBackgroundColor(Color.parseColor(color));
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(MyApp.Result_FALSE_Code);
				finish();
			}
		});
		tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When Util.isFastDoubleClick reports true the tap is dropped, so no second
				// payment request starts.
				if (Util.isFastDoubleClick()) {
					return;
				}
				if ("acount".equals(paytype)) {
					// 充值只能在线支付，在线支付不可用
					Toast.makeText(mcontext, getString(R.string.online_pay_unavailable), Toast.LENGTH_LONG).show();
					setResult(MyApp.Result_FALSE_Code);
					finish();
				} else {
					balancePay();
				}
			}
		});
	}

	/** 订单应付金额与用户余额 */
	private void getPayInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=orderpayinfo&uid=" + uid
						+ "&pwd=" + pwd + "&orderid=" + orderid + "&datatype=json";
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject jo = new JSONObject(str);
					// On an error reply, msg is a string; otherwise msg is an object whose allcost
					// and usercost are passed on as a two-element array, with the total at index
					// 0.
					if (jo.getString("error").equals("true")) {
						msg.arg1 = 1;
						msg.obj = jo.getString("msg");
					} else {
						JSONObject info = jo.getJSONObject("msg");
						msg.arg1 = 3;
						msg.obj = new String[]{info.getString("allcost"), info.getString("usercost")};
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any JSON problem, including a missing key, becomes arg1 2 with no obj.
					msg.arg1 = 2;
				}
				h.sendMessage(msg);
			}
		}.start();
	}

	/** 余额支付订单 */
	private void balancePay() {
		// The handler's Util.dismisDialog call closes this dialog whatever the outcome.
		Util.showDialog(mcontext, getString(R.string.pay), getString(R.string.please_wait));
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=balancepay&uid=" + uid
						+ "&pwd=" + pwd + "&orderid=" + orderid + "&datatype=json";
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject jo = new JSONObject(str);
					if (jo.getString("error").equals("true")) {
						msg.arg1 = 1;
						msg.obj = jo.getString("msg");
					} else {
						// Only the new balance is carried; the handler treats arg1 4 as a
						// successful payment.
						msg.arg1 = 4;
						msg.obj = jo.getJSONObject("msg").getString("usercost");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
				}
				h.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so messages posted from
	 * the worker threads are handled on the UI thread.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the getPayInfo replies, for which no dialog was
			// shown.
			Util.dismisDialog();
			switch (msg.arg1) {
			case 1:
				Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
				break;
			case 2:
				Toast.makeText(mcontext, getString(R.string.http_exception), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				String[] info = (String[]) msg.obj;
				tv_paycost.setText(getString(R.string.pay_amount) + m.getMoneysign() + info[0]);
				tv_balance.setText(getString(R.string.balance_sign) + m.getMoneysign() + info[1]);
				// Caches the server balance under "cost", the key onCreate reads for the first
				// display.
				getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("cost", info[1]).commit();
				break;
			case 4:
				getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("cost", msg.obj.toString()).commit();
				// When the caller passed no shopid, no cart rows are deleted.
				if (shopid != null) {// 已支付订单的店铺购物车清空，同货到付款
					DBUtil.deleteDataFormShopId(mcontext, shopid);
				}
				Toast.makeText(mcontext, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
				setResult(MyApp.Result_SUCC_Code);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/** 设置状态栏颜色 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS needs API 19; on older versions only the tint-manager calls run.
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
