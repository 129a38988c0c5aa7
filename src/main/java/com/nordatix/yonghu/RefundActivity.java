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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;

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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:",getClass().getName().toString());
		setContentView(R.layout.activity_refund);
		initData();
		initView();
		setoncliclistener();
		myApp = (MyApp) RefundActivity.this.getApplicationContext();
		LinearLayout llllay=(LinearLayout)findViewById(R.id.ll_title);
		if(myApp.getAppcolor().equals("1"))
		{
			llllay.setBackgroundResource(R.color.appblue);
		}
	}
	/** 初始化数据 */
	private void initData() {
		myApp = (MyApp) RefundActivity.this.getApplicationContext();
		context = this;
		activities = myApp.getActivity();
		activities.add(this);
		openhelper = new DBOpenHelper(context);
		db = openhelper.getReadableDatabase();
		contentvalues = new ContentValues();
	}
	/** 初始化UI */
	private void initView() {
		ll_refund_closebtn = (LinearLayout) findViewById(R.id.ll_refund_closebtn);
		TextView allcost=(TextView)findViewById(R.id.allcost);
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl_top);
		SharedPreferences colorShared = getSharedPreferences("colors",
		                MODE_PRIVATE);
		String color = colorShared.getString("color", "#ff6e6e");
        String colorname = colorShared.getString("colorName","");
		rl.setBackgroundColor(Color.parseColor(color));
		allcost.setTextColor(Color.parseColor(color));
	}
	private void setoncliclistener() {
		ll_refund_closebtn.setOnClickListener(new mOncliclisetener());
	}
	private class mOncliclisetener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_refund_closebtn:
					RefundActivity.this.finish();
					break;
				default:
					break;
				}
		}
	}
	
	/** 设置状态栏颜色 */
	public void setTranslucentStatus() {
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
