/*
 * Shows a paged list of notices fetched from the app server, with pull-to-refresh and pull-up
 * loading. Each fetch runs getorderlist on its own thread, which builds a request from the stored
 * credentials, the location and the current page, parses the JSON reply and posts a result code in
 * msg.arg1 to the handler h on the UI thread. The handler ends the list's refresh state through
 * onLoad and then shows a dialog, opens the login screen, or replaces or extends orderls, which
 * the adapter displays. The shared page field decides both which page is requested and whether a
 * reply replaces the rows or is appended to them.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bean.NoticBean;

import com.lorbetec.Lstview.XListView;

import data.NoticAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class NoticlistActivity extends BaseActivity implements XListView.IXListViewListener{
	private MyApp myApp = null;


	public static NoticlistActivity OrderlistAct;
	public Handler h = null;
	private ImageView closebtn;
	private String ordershowtype = "";
	// 得到当前的页码
	private int page = 1;
	private boolean isEdite = false; // 判断编辑或者完成
	private Context mcontext;
	/**
	 * Backing list given to the adapter; only the UI-thread handler changes it, and item clicks
	 * index into it.
	 */
	private List<NoticBean> orderls = new ArrayList<NoticBean>();
	private List<NoticBean> temporderls = new ArrayList<NoticBean>();
	private XListView ListViewOrder;
	private NoticAdapter orderAdapter;
	private Handler mHandler;
	private boolean is_loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_notic);
		myApp = (MyApp) getApplicationContext();
		myApp.getActivity().add(this);
		mcontext = this;

		OrderlistAct =this;
		initColor();
		// initColor has already applied the stored colour; when the app colour setting is "1" the
		// fixed blue resource replaces it.
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		if(myApp.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}

		ListViewOrder = (XListView) findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);
		orderAdapter = new NoticAdapter(this,orderls, getApplicationContext());
		ListViewOrder.setAdapter(orderAdapter);
		ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NoticlistActivity.this,NoticdetActivity.class);
				// The clicked position is shifted down by one before indexing orderls, so position
				// 1 opens the first notice.
				intent.putExtra("title",orderls.get(position-1).GetName());
				intent.putExtra("time",orderls.get(position-1).getTime());
				intent.putExtra("content",orderls.get(position-1).getContent());
				startActivity(intent);
			}

		});

		// 初始化点击事件
		closebtn  = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 1, 2, 3 and 5 come from getorderlist (server error, empty result, parsed
				// page, JSON failure); every code except 111 first calls onLoad to end the refresh
				// or load-more state.
				switch (msg.arg1) {
				case 1:
					onLoad();
					// 错误信息加判断是否需要重新登陆
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					}else{
						Util.alertdialog(mcontext,getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
				case 2:
					onLoad();
					Util.alertdialog(mcontext,getString(R.string.msg_get_result),getString(R.string.result_null));
					break;
				case 3:
					onLoad();
					// page is read when the reply arrives: a 10-item page 1 replaces the list with
					// 10 rows, and a 10-item page 2 then grows it to 20.
					if (page == 1) {
						orderls.clear();
					}
					// 刷新组件数据
					orderls.addAll((List<NoticBean>) msg.obj);
					orderAdapter.setData(orderls);
					break;
				case 5:
					onLoad();
					break;
				case 25: // 重新刷新第一页
					page = 1;
					onLoad();
					onRefresh();
					break;
				case 111:
					Util.alertdialog(mcontext,getString(R.string.location_msg),myApp.getMapname());
					break;
				}
			}
		};

		mHandler = new Handler();
	}



	private  void initColor(){
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		SharedPreferences sharedPreferences = getSharedPreferences("colors", MODE_PRIVATE);
		// Falls back to a fixed hex colour when nothing is stored; Color.parseColor throws
		// IllegalArgumentException if the stored string is not a valid colour.
		String color = sharedPreferences.getString("color", "#ff6e6e");
		String colorname = sharedPreferences.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
	}

	protected void onRestart() {
		super.onRestart();
		// Going back to page 1 makes the reply replace the list; onStart runs after this and also
		// calls getorderlist.
		page = 1;
		getorderlist(); //重新请求数据
	}

	private void onLoad() {
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		ListViewOrder.setRefreshTime(GetTime());
		// Turns pull-up loading back on, which onRefresh switches off while its fetch is pending.
		ListViewOrder.setPullLoadEnable(true);
		is_loading = false;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		is_loading = true;
		page = 1;
		// Pull-up loading stays off until onLoad runs; the fetch is delayed by 500 ms on mHandler.
		ListViewOrder.setPullLoadEnable(false);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				getorderlist();
			}
		}, 500);

	}

	public String GetTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		is_loading = true;
		// page is advanced before the delayed fetch reads it, and because it is then above 1 the
		// reply is appended.
		page++;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				getorderlist();
			}
		}, 500);
	}


	public void waitlogin() {
		Intent intent = new Intent();
		intent.setClass(NoticlistActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		getorderlist();
		super.onStart();
	}

	/**
	 * Always returns false; the result arrives later through h. Each call starts its own thread
	 * and Message, so overlapping calls each post a reply.
	 */
	public boolean getorderlist() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();

				// uid and pass come from the userInfo preferences that QQLoginActivity's get
				// fills; empty strings are sent when nothing is stored.
				SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uname = userInfo.getString("uid", "");
				String upass = userInfo.getString("pass", "");
				String downloadurl = myApp.getWebConfig();

				String order_url = downloadurl + "/index.php?ctrl=app&action=getNoticeList" +
						"&uid="+uname+"&pwd="+upass+"&page="+page+"&datatype=json&adcode="+myApp.getAdcode()+"&lat="+myApp.getLat()+"&lng="+myApp.getLng();
				Log.d("OrderlistACtivity", "getShopSource 获取订单列表" + downloadurl);
				String orderListStr = HttpConn.getStr(order_url,myApp);
				try {
					List<NoticBean> templist = new ArrayList<NoticBean>();
					JSONObject json = new JSONObject(orderListStr);
					// A reply without an error key throws JSONException and ends as code 5; only
					// the exact string true counts as an error.
					String orderis_error = json.getString("error");
					if (orderis_error.equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {
						// Each noticeList item needs title, img, addtime and content; one missing
						// key drops the whole page as code 5.
						JSONObject json2 = json.getJSONObject("msg");
						JSONArray jsonlists = json2.getJSONArray("noticeList");
						for (int i = 0; i < jsonlists.length(); i++) {
							NoticBean orderbean = new NoticBean();
							orderbean.SetName(jsonlists.getJSONObject(i).getString("title"));
							orderbean.SetImg(jsonlists.getJSONObject(i).getString("img"));
							orderbean.setTime(jsonlists.getJSONObject(i).getString("addtime"));
							orderbean.setContent(jsonlists.getJSONObject(i).getString("content"));
							templist.add(orderbean);
						}
						Mylog.d("数据长度",""+templist.size());
						msg.obj = templist;
						msg.arg1 = 3;
						h.sendMessage(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
			}
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity; every key returns false and
		// super.onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}



	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	public void setTranslucentStatus() {
		// On API 19 and later the translucent status flag is added to the window; the tint manager
		// is enabled in every case with resource 0.
		if (Build.VERSION.SDK_INT >= 19) {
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
