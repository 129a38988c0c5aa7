/*
 * Lets the user choose a new username. When save is tapped, isNull reads and checks the field, and
 * only then does commitdata send the change from a background thread, using the uid and password
 * that initData read from "userInfo". The worker checks that the reply is JSON, stores it in the
 * gethttpString field and signals handler with what 1. handler, on the main thread, parses it
 * again and either shows the server error or saves the name to preferences and closes. A reply
 * that is not JSON is reported through a runnable posted to the same handler.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 修改用户名界面
 */
public class ChangeUserNameActivity extends BaseActivity {
	private EditText et_username;//昵称输入框
	private TextView tv_sure_change_username;//保存按钮
	private LinearLayout closebtn;//右上角的关闭按钮
	private Handler handler;
	private Context context;
	private MyApp myApp;
	private List<Activity> activities;
	/**
	 * uid and pwd are read once in initData and reused for every request from this screen.
	 */
	private String new_username, gethttpString, uid, pwd, username, logo, bindphone;
	private Bundle savedInstanceState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_suername);
		Log.e("Activity:", this.getClass().getName().toString());
		initData();
		initView();
		setoncliclistener();
		myApp = (MyApp) getApplicationContext();
		LinearLayout tv_head = (LinearLayout) findViewById(R.id.top);
		tv_head.setBackgroundColor(Color.parseColor(color));
		if (myApp.getAppcolor().equals("1")) {
			tv_sure_change_username.setBackgroundResource(R.drawable.blueline5);
		}
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A what value of 1 means gethttpString already holds a reply that the worker
				// parsed as JSON.
				if(msg.what==1){
					JSONObject object;
					try {
						object=new JSONObject(gethttpString);
						Log.e("gethttpString", gethttpString);
					// error "true" shows the server's text. Otherwise a non-null msg counts as
					// success: the name is saved under "username" before the dialog and finish. A
					// missing or null msg shows the http_null text instead.
					if(object.getString("error").equals("true")){//错误的提示
						Log.e("error", "1111111");
						Util.alertdialog(context, getString(R.string.hint_msg),object.getString("msg"));
					}else if(!object.isNull("msg")){
						SharedPreferences sp=getSharedPreferences("userInfo", 0);
						sp.edit().putString("username", new_username).commit();
						Util.alertdialog(context, getString(R.string.hint_msg),getString(R.string.revise_data));
						finish();
					}else{
						Util.alertdialog(context, getString(R.string.hint_msg),getString(R.string.http_null));
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
	}
	/**
	 * 设置监听事件
	 */
	private void setoncliclistener() {
		closebtn.setOnClickListener(new mOncliclistener()); //右上角的关闭按钮，监听事件
		tv_sure_change_username.setOnClickListener(new mOncliclistener());//保存按钮，监听事件
	}
private class mOncliclistener implements View.OnClickListener {
		
		@Override
		public void onClick(View arg0) {

			switch (arg0.getId()) {
			case R.id.closebtn:  //右上角的关闭按钮的事件，finish（）； 关闭当前界面
				finish();
				break;
			case R.id.tv_sure_change_username:  //点击保存
				
				boolean isnull=isNull();
				if (isnull) {
					commitdata();
				}
				
				break;
			}

		}
	}
	/**
	 * 给后台返回数据
	 */
	private void commitdata() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// All three values are URL-encoded, so characters such as & or = in the username
				// cannot break the query.
				String path=myApp.getWebConfig()+"/index.php?ctrl=app&source=1&action=fastloginmodifyname&datatype=json&uid="+encodeParam(uid)+"&pwd="+encodeParam(pwd)+"&username="+encodeParam(new_username);
				String gethttpString=HttpConn.getStr(path, myApp);
				JSONObject json_change_name;
				try {
					// This parse only checks that the reply is JSON. The local gethttpString
					// shadows the field, so the field is set explicitly before the signal is sent.
					json_change_name = new JSONObject(gethttpString);
					ChangeUserNameActivity.this.gethttpString=gethttpString;
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					// Posting to handler shows the dialog on the main thread instead of this
					// worker thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.http_null));
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 初始化
	 */
	private void initData() {
		context = this;
		myApp=(MyApp) getApplicationContext();
		activities=myApp.getActivity();
		activities.add(this);
		this.savedInstanceState=savedInstanceState;
		// These credentials come from the same "userInfo" preferences where the password screen
		// saves a changed password.
		SharedPreferences sp=getSharedPreferences("userInfo", 0);
		uid=sp.getString("uid", "");
		pwd=sp.getString("pass", "");
		username=sp.getString("username", "");
		bindphone=sp.getString("phone", "");
	}
	/**
	 * 设置基本元素
	 */
	private void initView() {
		closebtn=(LinearLayout) findViewById(R.id.closebtn);
		et_username=(EditText) findViewById(R.id.et_username);
		tv_sure_change_username=(TextView) findViewById(R.id.tv_sure_change_username);
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		SharedPreferences sp=getSharedPreferences("colors", 0);
		// The theming matches the password screen, but the default header colour here is
		// "#ff6e6e".
		String colors=sp.getString("color", "#ff6e6e");
		String colorName=sp.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(colors));
		if(colorName != null){
			if(colorName.equals("_green")){
				tv_sure_change_username.setBackgroundResource(R.drawable.line5_green);
			}else if(colorName.equals("_yellow")){
				tv_sure_change_username.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			tv_sure_change_username.setBackgroundResource(R.drawable.line5);
		}
	}
	/**
	 * 判断是否为空
	 */
	private boolean isNull(){
		boolean isCanPost = true;
		// Spaces and "%" are removed anywhere in the name, so "a b%" is sent as "ab"; only an
		// empty result is rejected.
		new_username = et_username.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		if (new_username.equals("")) {
			isCanPost = false;
			Util.alertdialog(context, this.getString(R.string.hint_msg), this.getString(R.string.new_account_null));
		}
		return isCanPost;
	}
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * On API 19 and above, marks the status bar translucent, then tints it transparent through
	 * SystemStatusManager.
	 */
	public void setTranslucentStatus() {
		// Android4.4以上版本支持
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}
		// 配置沉浸式状态栏
		SystemStatusManager manager = new SystemStatusManager(this);
		manager.setStatusBarTintEnabled(true);
		manager.setStatusBarTintResource(Color.TRANSPARENT);
	}
}
