/*
 * Collects a feedback form and submits it to the savesuggestion endpoint. Tapping one of three
 * rows picks the question type ("1", "2" or "3") and shows only that row's check image. Submit
 * runs a worker thread that reads uid and pass from "userInfo", sends both texts and posts the
 * outcome to handler h through arg1. The header colour and the submit button's background come
 * from the "colors" preferences.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvcommit;
	private LinearLayout llsystemque, llshopque, llpsque;
	private ImageView imgsystem, imgshop, imgps;
	private EditText etuseradvise, etortherque;
	private LinearLayout closebtn;
	private Context mcontext;
	private String questtype;

    public static FeedBackActivity address = null;


	private String areaid = "";
	MyApp m=null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_feedback);
		m = (MyApp) getApplicationContext();
		// Adds this screen to MyApp's activity list.
		m.getActivity().add(this);
		mcontext = this;
		// Type "1" is sent if the user never taps a row.
		questtype = "1";
		// 获取控件
		bindbtn();
		// 设置监听
		initLin();
		LinearLayout topview=(LinearLayout)findViewById(R.id.top);
		SharedPreferences sharedPreferences = getSharedPreferences("colors",
				getApplicationContext().MODE_PRIVATE);
		// parseColor throws on a malformed stored value. The default is used only when the key is
		// absent.
		String color = sharedPreferences.getString("color", "#ff6e6e");
		String colorname = sharedPreferences.getString("colorName", "");
		topview.setBackgroundColor(Color.parseColor(color));
		// getString with a "" default returns "" rather than null when the key is missing, so both
		// "" and any unknown name get the red drawable.
		if(colorname!=null){
			if(colorname.equals("_green")){
				tvcommit.setBackgroundResource(R.drawable.linegreen);
			}else if(colorname.equals("_yellow")){
				tvcommit.setBackgroundResource(R.drawable.lineorange);
			}else
			{
				tvcommit.setBackgroundResource(R.drawable.linered);
			}
		}else{
			tvcommit.setBackgroundResource(R.drawable.linered);
		}
	}

	private void initLin() {
		closebtn.setOnClickListener(this);// 返回
		tvcommit.setOnClickListener(this);// 提交
		llsystemque.setOnClickListener(this);// 问题选择
		llshopque.setOnClickListener(this);// 问题选择
		llpsque.setOnClickListener(this);// 问题选择
	}

	// 获取控件
	public void bindbtn() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tvcommit = (TextView) findViewById(R.id.tv_commit);
		llsystemque = (LinearLayout) findViewById(R.id.ll_system_que);
		llshopque = (LinearLayout) findViewById(R.id.ll_shop_que);
		llpsque = (LinearLayout) findViewById(R.id.ll_ps_que);
		etuseradvise = (EditText) findViewById(R.id.et_user_advise);
		etortherque = (EditText) findViewById(R.id.et_orther_que);
		imgsystem = (ImageView) findViewById(R.id.img_system);
		imgshop = (ImageView) findViewById(R.id.img_shop);
		imgps = (ImageView) findViewById(R.id.img_ps);
	}

	// 设置沉浸式通知栏
	public void setTranslucentStatus() {
		// Sets FLAG_TRANSLUCENT_STATUS with OR, so other window flags stay as they were. The flag
		// is only set on KitKat and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		// 创建状态栏的管理实例
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		// 设置一个颜色给系统栏
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn://返回
			finish();
			break;
		case R.id.tv_commit://提交
			commitData();
			break;
		// Each row sets questtype and keeps the three check images exclusive.
		case R.id.ll_system_que:
			questtype = "1";
			imgsystem.setVisibility(View.VISIBLE);
			imgshop.setVisibility(View.GONE);
			imgps.setVisibility(View.GONE);
			break;
		case R.id.ll_shop_que:
			questtype = "2";
			imgsystem.setVisibility(View.GONE);
			imgshop.setVisibility(View.VISIBLE);
			imgps.setVisibility(View.GONE);
			break;
		case R.id.ll_ps_que:
			questtype = "3";
			imgsystem.setVisibility(View.GONE);
			imgshop.setVisibility(View.GONE);
			imgps.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}



	private void commitData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String problem_txt = etuseradvise.getText().toString().trim();
				String ostherque = etortherque.getText().toString().trim();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", getApplicationContext().MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				Message msg = new Message();
				// The two texts are encoded with Uri.encode, while uid and pwd are appended as
				// they are. Empty preferences send empty values.
				String posturl = m.getWebConfig()+"/index.php?ctrl=app&action=savesuggestion&uid="
						+ uid + "&pwd=" + pwd + "&datatype=json&typeid="+questtype+"&problem="+Uri.encode(problem_txt)+"&suggestion="+Uri.encode(ostherque);
				String str = HttpConn.getStr(posturl,m);
				// Logs the URL with the password masked.
				Mylog.e(">>>>>>>>>>", posturl.replace("&pwd=" + pwd, "&pwd=***"));
				JSONObject data=null;
				try {
					data = new JSONObject(str);
					// Outcome codes in arg1: 1 carries the server's text, 3 means success and 2
					// means the reply could not be parsed.
					boolean error = data.getString("error").equals("true");
					if (error) {
						msg.obj = data.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						msg.arg1 = 3;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * Created on the main thread during field initialisation, so the dialogs and finish run there.
	 * Dispatch uses arg1, not what.
	 */
	public Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				Util.alertdialog(mcontext,getString(R.string.hint_msg),msg.obj.toString());
				break;

			case 2:
				Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.data_format_erroe));
				break;
			case 3:
				// Duration 1 is Toast.LENGTH_LONG.
				Toast.makeText(mcontext, getString(R.string.submit_success), 1)
						.show();
				finish();
				break;
			}
		}
	};
}
