/*
 * Lists the coupons usable for an order on a worker thread and builds one row view per coupon on
 * the main thread. The request carries the shop id, cost, pay type and quantype from the intent,
 * plus the stored uid and password. The reply reaches handler h as an arg1 code. Tapping a row, or
 * the no-coupon button, sets the result and closes, returning the choice to the caller. The juanid
 * extra only marks which row shows as already selected.
 */
package com.nordatix.yonghu;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 下单时选择优惠券：列出本单可用的券（action=usablejuan），quantype 空为平台券，"shopquan" 为商家券。
 * 返回 resultCode MyApp.Result_CHOOSE_Juan，带 juanid（"" 为不使用）和 down2（优惠金额）。
 */
public class JuanActivity3 extends BaseActivity {

	private Context mcontext;
	private MyApp m;
	private LinearLayout juanlayout;
	private TextView tv_nodata;
	private String shopid, paytype, cost, juanid, quantype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_juan3);
		m = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		paytype = intent.getStringExtra("paytype");
		// cost 有的页面传字符串，有的传 float
		cost = String.valueOf(intent.getExtras().get("cost"));
		// May be null, in which case no row is marked as selected.
		juanid = intent.getStringExtra("juanid");
		quantype = intent.getStringExtra("quantype");
		// Set to "" so the URL sends an empty quantype, the platform coupon case, instead of the
		// text null.
		if (quantype == null) {
			quantype = "";
		}
		initView();
		getJuanList();
	}

	private void initView() {
		juanlayout = (LinearLayout) findViewById(R.id.juanlayout);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		SharedPreferences colorShared = getSharedPreferences("colors", MODE_PRIVATE);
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
		TextView tv_nouse = (TextView) findViewById(R.id.tv_nouse);
		tv_nouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No coupon: an empty id with a discount of "0".
				choose("", "0");
			}
		});
	}

	/** 返回所选的券 */
	private void choose(String id, String down2) {
		Intent data = new Intent();
		data.putExtra("juanid", id);
		data.putExtra("down2", down2);
		// Sets the result before finish, so the caller receives the id and discount together.
		setResult(MyApp.Result_CHOOSE_Juan, data);
		finish();
	}

	private void getJuanList() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				// The cost is sent as text from String.valueOf, so a float extra such as 12.5
				// arrives as "12.5".
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=usablejuan&uid=" + sp.getString("uid", "")
						+ "&pwd=" + sp.getString("pass", "") + "&shopid=" + shopid + "&cost=" + cost
						+ "&paytype=" + paytype + "&quantype=" + quantype + "&datatype=json";
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject jo = new JSONObject(str);
					if (jo.getString("error").equals("true")) {
						msg.arg1 = 1;
						msg.obj = jo.getString("msg");
					} else {
						msg.arg1 = 3;
						msg.obj = jo.getJSONArray("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
				}
				h.sendMessage(msg);
			}
		}.start();
	}

	/** 券列表，样式同 QuanActivity（item_juan2） */
	private void loadJuan(JSONArray jarray) throws JSONException {
		// An empty list shows the no-coupon text for the coupon kind, shop or platform, and adds
		// no rows.
		if (jarray.length() == 0) {
			tv_nodata.setText("shopquan".equals(quantype) ? getString(R.string.no_coupons_shop) : getString(R.string.no_coupons));
			tv_nodata.setVisibility(View.VISIBLE);
			return;
		}
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject juan = jarray.getJSONObject(i);
			// Final so each row's click listener keeps its own id and cost.
			final String id = juan.getString("id");
			final String juancost = juan.getString("cost");
			View view = View.inflate(mcontext, R.layout.item_juan2, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(m.getMoneysign());
			TextView costview = (TextView) view.findViewById(R.id.cost);
			costview.setText(juancost);
			TextView endtime = (TextView) view.findViewById(R.id.endtime);
			endtime.setText(getString(R.string.active_time) + juan.getString("endtime"));
			TextView limitcost = (TextView) view.findViewById(R.id.limitcost);
			limitcost.setText(juan.getString("limitcost") + getString(R.string.usable));
			TextView juantitle = (TextView) view.findViewById(R.id.juantitle);
			juantitle.setText(juan.getString("name"));
			TextView statuss = (TextView) view.findViewById(R.id.statuss);
			// The row whose id equals the juanid extra shows as selected; every other row offers
			// use.
			statuss.setText(id.equals(juanid) ? getString(R.string.coupon_selected) : getString(R.string.coupon_use));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(id, juancost);
				}
			});
			// Rows are appended and never cleared, which matches the single request made in
			// onCreate.
			juanlayout.addView(view);
		}
	}

	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 is a server message, 2 a reply that could not be parsed, and 3 the coupon
			// array.
			switch (msg.arg1) {
			case 1:
				Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
				break;
			case 2:
				Toast.makeText(mcontext, getString(R.string.http_exception), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				try {
					loadJuan((JSONArray) msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
					// A row missing a field stops the loop, so rows already added stay visible
					// alongside this toast.
					Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/** 设置状态栏颜色 */
	public void setTranslucentStatus() {
		// The translucent status bar flag exists from API 19.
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
