/*
 * Shows the signed-in user's coupons. onCreate colours the header and creates a main-thread
 * Handler, then getShopSource fetches the list on a worker thread using uid and pass from the
 * userInfo preferences. The worker keeps the raw reply in giftliststr and posts an outcome code in
 * arg1 to the Handler; on code 3 the Handler calls loadgiftdata, which rebuilds publayout from
 * that string. The Handler must exist before the first fetch, because the worker sends its result
 * to it.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券页面
 *
 */
public class QuanActivity extends BaseActivity{
	/** 消息 */
	public Handler h = null;
	MyApp myApp = null;
	private LinearLayout publayout;
	private Context mcontext;//this 上下午
	/**
	 * Written by the worker in getShopSource before it sends code 3, and read on the main thread
	 * by loadgiftdata; an empty string makes loadgiftdata show the no-data row instead of coupons.
	 */
	private String giftliststr = "";//优惠券数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:",getClass().getName().toString());
		setContentView(R.layout.activity_quan);
		mcontext = this;
		myApp = (MyApp) getApplicationContext();
		//初始化UI
		initView();
		
		// Built on the main thread, so handleMessage runs there and may touch views. arg1 carries
		// the code chosen in getShopSource: 1 is a server error with its text in obj, 2 is an
		// empty msg, 3 means data is ready and 5 is an unparsable reply. Code 6 shows a success
		// alert and then reloads the list.
		h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					//获取的错误信息
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), (String) msg.obj);
					break;
				case 2:		
					//获取到的数据为空
					Util.alertdialog(getApplicationContext(), getString(R.string.msg_get_result), getString(R.string.result_null));
				
					break;
				case 3:	
					//获取到的数据正常
					loadgiftdata();
				
				break;
				case 6:	
					//提交数据返回信息
					Util.alertdialog(mcontext, getString(R.string.add_coupons), getString(R.string.data_processing_success));
					getShopSource();
					break;
				case 5:	
					//数据解析失败
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				default:
					break;
				}
			}
		};
		//加载数据
		getShopSource();
	}
	
	/**
	 * 初始化UI
	 */
	private void initView() {
		publayout = (LinearLayout) findViewById(R.id.addresslayout);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences colorShared = getSharedPreferences("colors",
                MODE_PRIVATE);
        // Header colour comes from the colors preferences and falls back to #ff6e6e when none is
        // stored; the value must be a string Color.parseColor accepts.
        String color = colorShared.getString("color", "#ff6e6e");
        String colorname = colorShared.getString("colorName","");
		rl.setBackgroundColor(Color.parseColor(color));
		LinearLayout ll_closebtn = (LinearLayout) findViewById(R.id.closebtn);
		ll_closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				QuanActivity.this.finish();
			}
		});
	}

	//接口获取数据
	public boolean getShopSource(){
		// Network and parsing run off the main thread, and results come back only through h. The
		// method returns false at once, before the request finishes, so callers learn the outcome
		// from the message codes rather than the return value.
		new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pass = sharedPreferences.getString("pass", "");
				// Builds a GET query from the stored credentials; missing preferences give empty
				// uid and pwd values.
				String path = myApp.getWebConfig() + "/index.php?ctrl=app&action=myjuan" + "&uid=" + uid + "&pwd=" + pass + "&datatype=json";
				
				Mylog.d("JuanActivity", "getShopSource（）"+"优惠权列表 "+myApp.getWebConfig() + "/index.php?ctrl=app&action=myjuan");
				String jsonString = "";//获取的返回数据
				jsonString = HttpConn.getStr(path, myApp);
				try {
					JSONObject object = new JSONObject(jsonString);
					//获取的错误信息为true时
					if (object.getString("error").equals("true")) {
						msg.obj = object.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					//获取的信息为空时
					if (object.isNull("msg")) {
						Util.dismisDialog();
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					//获取到数据
					giftliststr = jsonString;
					// getJSONObject throws if msg is not an object, so a msg that is a string or
					// an array is reported as code 5, after giftliststr has already been replaced.
					JSONObject jsonobject = object.getJSONObject("msg");
					msg.arg1 = 3;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {//执行这个代码块中的方法
				super.start();
			}
		}.start();
		return false;
	}
	
	/**
	 * 加载优惠券信息
	 */
	public void loadgiftdata() {
		// Earlier rows are cleared first, so repeated loads, such as the reload after code 6,
		// don't stack duplicate rows.
		publayout.removeAllViews();
		ImageLoader imageLoader = new ImageLoader(mcontext);
		if(giftliststr.equals("")){
			//加载空白页，数据为空时，一个灰色的优惠券无数据
			View view = View.inflate(mcontext, R.layout.item_nodata, null);
			LinearLayout ll_kongbai = (LinearLayout) view.findViewById(R.id.ll_kongbai);
			ll_kongbai.setVisibility(View.VISIBLE);
			publayout.addView(view);
		}else{
			try {
				JSONObject jobject = new JSONObject(giftliststr);
				jobject = jobject.getJSONObject("msg");
				// Only the disabled array under msg is rendered, one item_juan2 row per entry in
				// array order. An entry missing cost, endtime, limitcost, name, status or id stops
				// the loop in the catch, which leaves the rows already added and appends a no-data
				// row.
				JSONArray jarray = jobject.getJSONArray("disabled");
				System.out.println("jarray=========="+jarray.toString());
				for (int i= 0 ;i < jarray.length() ;i ++) {
					View view = View.inflate(mcontext, R.layout.item_juan2, null);
					ImageView im_juan_icon = (ImageView) view.findViewById(R.id.im_juan_icon);
					TextView tv = (TextView) view.findViewById(R.id.tv);
					tv.setText(myApp.getMoneysign());
					TextView cost = (TextView) view.findViewById(R.id.cost);
					String gunzwcost = jarray.getJSONObject(i).getString("cost");
					cost.setText(jarray.getJSONObject(i).getString("cost"));
					TextView endtime = (TextView) view.findViewById(R.id.endtime);
					endtime.setText(getString(R.string.active_time) + jarray.getJSONObject(i).getString("endtime"));
					System.out.println("endtime=========="+jarray.getJSONObject(i).getString("endtime"));
					TextView limitcost = (TextView) view.findViewById(R.id.limitcost);
					limitcost.setText(jarray.getJSONObject(i).getString("limitcost") + getString(R.string.usable));
					TextView juantitle = (TextView) view.findViewById(R.id.juantitle);
					juantitle.setText(jarray.getJSONObject(i).getString("name"));
					LinearLayout juanbttom = (LinearLayout) view.findViewById(R.id.juanbttom);
					TextView statuss = (TextView) view.findViewById(R.id.statuss);
					// status picks the label and the look. 0 and 1 both show the no_use label with
					// the layout's default icon and background; 2 shows already_use with juan_icon
					// and juan_bg2; any other number shows abate with juan_icon2 and juan_bg2. For
					// example, status "3" gives the abate row.
					int status = Integer.valueOf(jarray.getJSONObject(i).getString("status"));
					String id = jarray.getJSONObject(i).getString("id");
					if (status == 0) {
						statuss.setText(getString(R.string.no_use));
					} else if (status == 1) {
						statuss.setText(getString(R.string.no_use));
					}else if (status == 2) {
						statuss.setText(getString(R.string.already_use));
						im_juan_icon.setImageResource(R.drawable.juan_icon);
						juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
					} else {
						im_juan_icon.setImageResource(R.drawable.juan_icon2);
						statuss.setText(getString(R.string.abate));
						juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
					}
					publayout.addView(view);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				//加载空白页，数据为空时
				View view = View.inflate(mcontext, R.layout.item_nodata, null);
				publayout.addView(view);
			}
		}
	}

}
