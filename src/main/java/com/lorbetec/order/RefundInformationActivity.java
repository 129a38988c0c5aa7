/*
 * Shows refund details for the order named in the intent. onCreate sets up views before
 * getRefundInfo starts a worker thread, because handler h later writes the reply into those
 * TextViews. The worker fetches with a GET and passes one of three results: the error text (arg1
 * 1), nothing when the reply cannot be parsed (arg1 2), or the msg JSON object itself (arg1 3).
 * For arg1 3, the handler formats status, amount, reason, time and an optional shop reply.
 */
package com.lorbetec.order;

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

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 退款详情：订单 orderid 的退款状态（action=refundinfo）。
 * status "0" 审核中，"1" 已退款，"2" 被拒绝。
 */
public class RefundInformationActivity extends BaseActivity {

	private Context mcontext;
	private MyApp m;
	private String orderid;
	/**
	 * Kept as a field because the handler reuses the theme colour for the refunded and in-review
	 * status text.
	 */
	private String color;
	private TextView tv_status, tv_cost, tv_reason, tv_addtime, tv_reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_refund_information);
		m = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();
		orderid = getIntent().getStringExtra("orderid");
		// Views must exist before the request starts, since its result can arrive at any time
		// after this.
		initView();
		getRefundInfo();
	}

	private void initView() {
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_addtime = (TextView) findViewById(R.id.tv_addtime);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		SharedPreferences colorShared = getSharedPreferences("colors", MODE_PRIVATE);
		color = colorShared.getString("color", "#ff6e6e");
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		top.setBackgroundColor(Color.parseColor(color));
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Called once from onCreate; each call starts a new thread.
	 */
	private void getRefundInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=refundinfo&uid=" + sp.getString("uid", "")
						+ "&pwd=" + sp.getString("pass", "") + "&orderid=" + orderid + "&datatype=json";
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject jo = new JSONObject(str);
					// getString also turns a JSON boolean true into the text true, so either form
					// takes the error branch.
					if (jo.getString("error").equals("true")) {
						msg.arg1 = 1;
						msg.obj = jo.getString("msg");
					} else {
						msg.arg1 = 3;
						// The nested object is handed over unread; its fields are read on the main
						// thread, where a missing key is reported as a format error.
						msg.obj = jo.getJSONObject("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
				}
				h.sendMessage(msg);
			}
		}.start();
	}

	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// No wait dialog is shown for this request, so none is dismissed here.
			switch (msg.arg1) {
			case 1:
				Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
				break;
			case 2:
				Toast.makeText(mcontext, getString(R.string.http_exception), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				try {
					JSONObject info = (JSONObject) msg.obj;
					// Status 1 and 2 each get their own text and colour; any other value,
					// including 0, is shown as in review.
					String status = info.getString("status");
					if ("1".equals(status)) {
						tv_status.setText(getString(R.string.refund_status_refunded));
						tv_status.setTextColor(Color.parseColor(color));
					} else if ("2".equals(status)) {
						tv_status.setText(getString(R.string.refund_status_refused));
						// A refused refund uses the fixed colour resource a999 instead of the
						// theme colour.
						tv_status.setTextColor(getResources().getColor(R.color.a999));
					} else {
						tv_status.setText(getString(R.string.in_review));
						tv_status.setTextColor(Color.parseColor(color));
					}
					// The amount shows the money sign from the app object before the server's cost
					// text.
					tv_cost.setText(getString(R.string.refund_amount) + m.getMoneysign() + info.getString("cost"));
					tv_reason.setText(getString(R.string.refund_reason) + info.getString("reason"));
					tv_addtime.setText(getString(R.string.refund_time) + info.getString("addtime"));
					String reply = info.getString("reply");
					// Only a non-empty reply makes tv_reply visible; an empty one leaves the
					// visibility the layout gives it.
					if (!"".equals(reply)) {
						tv_reply.setText(getString(R.string.shop_replay) + reply);
						tv_reply.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing key stops the remaining fields from being filled, while those
					// already set stay shown.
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
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions skip the flag but still
		// run the tint calls below.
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
