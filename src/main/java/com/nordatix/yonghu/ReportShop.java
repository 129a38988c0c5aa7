/*
 * Lets the user report a shop: pick one complaint type, describe the problem and leave a phone
 * number. onCreate reads shopid and name from the Intent and builds the Handler. getResource then
 * loads the type names on a worker thread into reportBeans and sends code 1, and the Handler
 * inflates one selectable row per type. Submitting runs getcommitData to check and collect the
 * fields, then commitData sends them on a worker thread; code 2 shows a toast and closes, code 3
 * shows the server's error text. reportBeans, choiceimg and choicetext stay aligned by index.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.ReportBean;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class ReportShop extends BaseActivity {

	private LinearLayout closebtn;
	private TextView tv_shopname,tv_sure_commit;
	private EditText et_report,et_reporter_phone;
	private Context context;
	private MyApp myApp;
	private LinearLayout ll_report,top;
	private List<ReportBean> reportBeans;
	private Handler handler;
	private List<Activity> activities;
	/**
	 * Parallel to reportBeans: entry i holds the tick image and the 0/1 marker text of row i,
	 * added in the same order as the beans.
	 */
	private ArrayList<ImageView> choiceimg = new ArrayList<ImageView>();
	private ArrayList<TextView> choicetext = new ArrayList<TextView>();
	/**
	 * Form values are collected by getcommitData on the main thread and read by the worker in
	 * commitData; color and colorname come from the colors preferences in initView.
	 */
	String shopname = "",content="",phone="",reprotString="",shopid,color,colorname;
	private String typeCount = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:",getClass().getName().toString());
		setContentView(R.layout.activity_reportshop);
		//初始化数据
		initData();
		//初始化界面数据
		initView();
		Intent intent = getIntent();
		// shopid must be set before getResource runs, because the worker builds its query from it.
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("name");
		tv_shopname.setText(shopname);
		closebtn.setFocusable(true);
		closebtn.setFocusableInTouchMode(true);
		closebtn.requestFocus();
		//绑定数据
		ImageView iv = (ImageView) findViewById(R.id.iv);
		// An app colour of "1" replaces the stored theme on the top bar, the submit button and the
		// header icon.
		if(myApp.getAppcolor().equals("1"))
		{
			top.setBackgroundResource(R.color.appblue);
			tv_sure_commit.setBackgroundResource(R.drawable.blueline5);
			iv.setImageResource(R.drawable.blue_report_icon);
		}
		//绑定点击事件
		setOncliclister();
		handler = new Handler(){
			private Boolean hasItems;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					Log.e("reportString -------", reportBeans.toString());
					// Runs once per successful load. Each row's view id is set to its index i, so
					// the click handler can find the matching bean, image and marker through
					// v.getId().
					for (int i = 0; i < reportBeans.size(); i++) {
						View view = View.inflate(context, R.layout.item_report, null);
						ReportBean bean = reportBeans.get(i);
						ImageView im_choose = (ImageView)view.findViewById(R.id.im_choose);
						TextView is_choose = (TextView)view.findViewById(R.id.is_choose);
						
						choiceimg.add(im_choose);
						choicetext.add(is_choose);
						
						
						TextView tv_reprot = (TextView)view.findViewById(R.id.tv_reprot);
						tv_reprot.setText(bean.getReportMessage());
						im_choose.setId(i);
						hasItems = true;
						view.setId(i);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int id = v.getId();
								ImageView im_chooses = choiceimg.get(id);
								TextView all_chooses = choicetext.get(id);
								String ischoose = all_chooses.getText().toString();
								ReportBean reportBean = reportBeans.get(id);
								// Single choice: every row is reset to unselected first, then only
								// the tapped row is marked, so at most one bean has ischoose 1.
								// For example, with three types, tapping row 1 after row 0 clears
								// row 0 and marks row 1.
								for (int i = 0; i < reportBeans.size(); i++) {
									ReportBean bean = reportBeans.get(i);
									ImageView im_choose = choiceimg.get(i);
									TextView is_choose = choicetext.get(i);
									im_choose.setBackgroundResource(R.drawable.new_default);
									is_choose.setText("0");
									bean.setIschoose(0);
								}
								// The selected image follows the theme name: _green and _yellow
								// use their own drawables, and any other value, including the
								// empty default, uses new_default_choice.
								if(colorname!=null){
						 			if(colorname.equals("_green")){
						 				im_chooses.setBackgroundResource(R.drawable.onpay_green);
						 			}else if(colorname.equals("_yellow")){
						 				im_chooses.setBackgroundResource(R.drawable.onpay_yellow);
						 			}else{
						 				im_chooses.setBackgroundResource(R.drawable.new_default_choice);
						 			}
					 			}else{
					 			 im_chooses.setBackgroundResource(R.drawable.new_default_choice);
					 			}
								all_chooses.setText("1");
								reportBean.setIschoose(1);
							}
						});
						ll_report.addView(view);
					}
					break;
				case 2:
					Toast.makeText(context, getString(R.string.submit_success), Toast.LENGTH_LONG).show();
					ReportShop.this.finish();
					break;
				case 3:
					Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		// the request starts once the handler that takes its answer exists
		getResource();
		
	}
	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		ll_report = (LinearLayout) findViewById(R.id.ll_report);
		et_report = (EditText) findViewById(R.id.et_report);
		et_reporter_phone = (EditText) findViewById(R.id.et_reporter_phone);
		tv_sure_commit = (TextView) findViewById(R.id.tv_sure_commit);
		top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences colorShared = getSharedPreferences("colors",
                MODE_PRIVATE);
        color = colorShared.getString("color", "#ff6e6e");
        colorname = colorShared.getString("colorName","");
        top.setBackgroundColor(Color.parseColor(color));
			 // colorname defaults to "", so it is not null here. _green and _yellow pick matching
			 // button drawables; any other name keeps the background set in the layout.
			 if(colorname != null){
				 if(colorname.equals("_green")){
       				tv_sure_commit.setBackgroundResource(R.drawable.line5_green);
				 }else if(colorname.equals("_yellow")){
				     tv_sure_commit.setBackgroundResource(R.drawable.line5_orange);
       			    }
        		}
				 else{
					 tv_sure_commit.setBackgroundResource(R.drawable.line5);
				}
	}
	/** 加载数据 */
	private void getResource() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = myApp.getWebConfig() + "/index.php?ctrl=app&action=shopreport&shopid="+shopid+"&datatype=json";
				String jsonString = HttpConn.getStr(path, myApp);
				Log.e("jie--==url ===", path+"|||"+jsonString);
				try {
					// The msg object is read before the error checks, so a reply without an object
					// msg throws and is only logged. In that case, and also for an error flag of
					// "true", no message is sent and the list stays empty.
					JSONObject object = new JSONObject(jsonString);
					JSONObject jobject = object.getJSONObject("msg");
					
					//获取的错误信息为true时
					if (object.getString("error").equals("true")) {
						return;
					}
					//获取的信息为空时
					if (object.isNull("msg")) {
						return;
					}
					JSONArray jarray = jobject.getJSONArray("typelist");
					Log.e("jie--=====", jarray.toString());
					// Each typelist entry's name becomes a ReportBean appended on this worker
					// thread. Code 1 is sent only after the whole array is read, so the Handler
					// sees the full list.
					for(int i = 0 ;i < jarray.length(); i++){
						JSONObject item = jarray.getJSONObject(i);
						ReportBean bean = new ReportBean();
						bean.setReportMessage(item.getString("name"));
						reportBeans.add(bean);
					}
					Message msg = new Message();
					msg.arg1=1;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		}).start();
	}
	/** 绑定点击事件 */
	private void setOncliclister() {
		closebtn.setOnClickListener(new mOncliclisterner());
		tv_sure_commit.setOnClickListener(new mOncliclisterner());
	}
	
	/** 获取用户提交数据 */
	private boolean getcommitData(){
		// Reset on every submit so text from an earlier attempt doesn't linger. The names of
		// chosen beans are joined; because the rows allow one choice, the result is that single
		// name, or empty when nothing is chosen.
		typeCount = "";
		for(int i =0;i < reportBeans.size();i++){
			ReportBean bean = reportBeans.get(i);
			if(bean.getIschoose()==1){
				typeCount += bean.getReportMessage();
			}
		}
		if("".equals(typeCount)){
			Toast.makeText(context, getString(R.string.please_choose_type_complaint), Toast.LENGTH_LONG).show();
			return false;
		}
		
		reprotString = et_report.getText().toString().trim();
		// Removes percent signs and plain spaces after trimming; for example, " no 50% refund "
		// becomes "no50refund". Text made only of spaces or % is rejected.
		reprotString = reprotString.replaceAll("%", "").replace(" ", "");
		if(reprotString.equals("")){
			Util.alertdialog(context, getString(R.string.hint_msg),getString(R.string.detail_not_null));
			return false;
		}
		phone = et_reporter_phone.getText().toString().trim();
		// Phone gets the same cleaning; for example, " 13 8% 00" becomes "13800" and is accepted
		// as long as something is left.
		phone = phone.replaceAll("%", "").replace(" ", "");
		if(phone.equals("")){
			Util.alertdialog(context, getString(R.string.hint_msg),getString(R.string.phopne_num_not_null));
			return false;
		}
		return true;
	}
	private void commitData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each value goes through Uri.encode, so non-ASCII text and characters such as &
				// stay inside their own query parameter.
				String path = myApp.getWebConfig() + "/index.php?ctrl=app&action=saveshopreport" +
						"&typeidContent="+Uri.encode(typeCount)+"&shopname="+Uri.encode(shopname)+"&content="+Uri.encode(reprotString)+"&phone="+Uri.encode(phone)+"&datatype=json";
				String jsonString = HttpConn.getStr(path, myApp);
				Log.e("提交数据返回--------", path + "|||" + jsonString);
				try {
					JSONObject jobject = new JSONObject(jsonString);
					//获取的信息为空时
					if (jobject.isNull("msg")) {
						return;
					}
					if (jobject.optString("error").equals("true")) {
						Message errMsg = new Message();
						errMsg.arg1 = 3;
						errMsg.obj = jobject.getString("msg");
						handler.sendMessage(errMsg);
						return;
					}
					
					Message msg= new Message();
					msg.arg1 = 2;
					msg.obj = jobject.getString("msg");
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void initData() {
		context = this;
		myApp = (MyApp) ReportShop.this.getApplicationContext();
		activities = myApp.getActivity();
		activities.add(this);
		reportBeans = new ArrayList<ReportBean>();
	}
	
	/**
	 * One listener class serves both buttons and dispatches on the view id. Submit calls
	 * commitData only after getcommitData returns true, and it has already shown its own hint when
	 * it returns false.
	 */
	private class mOncliclisterner implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				ReportShop.this.finish();
				break;
			case R.id.tv_sure_commit:
				if(getcommitData()){
					commitData();
				}
				break;
			default:
				break;
			}
		}
	}
	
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
