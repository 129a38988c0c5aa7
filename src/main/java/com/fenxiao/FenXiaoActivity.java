/*
 * Screen with two tabbed lists filled from two server actions. onCreate builds a Handler that
 * hands parsed rows to the two adapters on the main thread, keyed by arg1. getHttpData starts a
 * thread that reads the stored uid and pass and calls getList for the first action; the second
 * runs only if the first succeeded. showTab swaps the visible list and recolours the tab labels
 * with the saved theme colour.
 */
package com.fenxiao;

import Plugclass.HttpConn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.YongjinBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;

import data.MyXiaxianAdapter;
import data.TiXianjiluAdapter;

import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销中心：我的下线、佣金提现记录两个列表
 */
public class FenXiaoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout closebtn;
	private TextView tv_tab_xiaxian, tv_tab_tixian;
	private ListView lv_xiaxian, lv_tixian;
	private MyXiaxianAdapter xiaxianAdapter;
	private TiXianjiluAdapter tixianAdapter;
	private MyApp myApp;
	private Handler handler;
	private String themeColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenxiao);
		myApp = (MyApp) getApplicationContext();
		myApp.getActivity().add(this);

		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tv_tab_xiaxian = (TextView) findViewById(R.id.tv_tab_xiaxian);
		tv_tab_tixian = (TextView) findViewById(R.id.tv_tab_tixian);
		lv_xiaxian = (ListView) findViewById(R.id.lv_xiaxian);
		lv_tixian = (ListView) findViewById(R.id.lv_tixian);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Falls back to #ff6e6e when no colour was saved; a saved value that Color.parseColor
		// cannot read throws IllegalArgumentException here and in showTab.
		themeColor = getSharedPreferences("colors", MODE_PRIVATE).getString("color", "#ff6e6e");
		top.setBackgroundColor(Color.parseColor(themeColor));

		// arg1: 1 服务器错误信息，2 数据格式错误，3 下线列表，4 提现记录
		handler = new Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dispatches on arg1 rather than what; getList sets arg1 to 1 or 2 for failures
				// and to the caller's 3 or 4 for data.
				switch (msg.arg1) {
					case 1:
						// A server error whose msg is exactly nologin opens LoginActivity and
						// closes this screen; any other text is shown in a dialog.
						if (msg.obj.toString().equals("nologin")) {
							startActivity(new Intent(FenXiaoActivity.this, LoginActivity.class));
							finish();
						} else {
							Util.alertdialog(FenXiaoActivity.this, getString(R.string.hint_msg), msg.obj.toString());
						}
						break;
					case 2:
						Util.alertdialog(FenXiaoActivity.this, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
						break;
					case 3:
						xiaxianAdapter.setData((List<YongjinBean>) msg.obj);
						break;
					case 4:
						tixianAdapter.setData((List<YongjinBean>) msg.obj);
						break;
				}
			}
		};
		xiaxianAdapter = new MyXiaxianAdapter(this, null, handler);
		tixianAdapter = new TiXianjiluAdapter(this, null, handler);
		lv_xiaxian.setAdapter(xiaxianAdapter);
		lv_tixian.setAdapter(tixianAdapter);

		closebtn.setOnClickListener(this);
		tv_tab_xiaxian.setOnClickListener(this);
		tv_tab_tixian.setOnClickListener(this);
		// Tab 0 shows first; the fetch starts only after the handler and adapters exist, since the
		// thread's messages reach both.
		showTab(0);
		getHttpData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_tab_xiaxian:
				showTab(0);
				break;
			case R.id.tv_tab_tixian:
				showTab(1);
				break;
		}
	}

	private void showTab(int tab) {
		lv_xiaxian.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
		lv_tixian.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		tv_tab_xiaxian.setTextColor(tab == 0 ? Color.parseColor(themeColor) : Color.GRAY);
		tv_tab_tixian.setTextColor(tab == 1 ? Color.parseColor(themeColor) : Color.GRAY);
	}

	/**
	 * action=myxiaxian（下线）和 action=tixianjilu（提现记录），msg 都是 YongjinBean 数组
	 */
	private void getHttpData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				// The records list is requested only if the first request succeeded, so one
				// failure posts a single error and skips the second call.
				if (getList("myxiaxian", uid, pwd, 3)) {
					getList("tixianjilu", uid, pwd, 4);
				}
			}
		}.start();
	}

	private boolean getList(String action, String uid, String pwd, int what) {
		String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=" + action + "&datatype=json&uid=" + uid + "&pwd=" + pwd;
		Message message = new Message();
		try {
			JSONObject jo = new JSONObject(HttpConn.getStr(url, myApp));
			// error is compared as the text true; any other value, including a boolean false,
			// falls through to reading msg as an array.
			if (jo.getString("error").equals("true")) {
				message.obj = jo.getString("msg");
				message.arg1 = 1;
				handler.sendMessage(message);
				return false;
			}
			List<YongjinBean> list = new Gson().fromJson(jo.getJSONArray("msg").toString(),
					new TypeToken<List<YongjinBean>>() {
					}.getType());
			message.obj = list;
			message.arg1 = what;
			handler.sendMessage(message);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			message.arg1 = 2;
			handler.sendMessage(message);
			return false;
		}
	}
}
