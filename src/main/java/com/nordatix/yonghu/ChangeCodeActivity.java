/*
 * Lets the signed-in user change their password. When the confirm button is tapped, isNull reads
 * and checks the three fields, and only if it returns true does commitData send the request from a
 * background thread. The worker builds the query from the saved uid and password plus the typed
 * values, parses the JSON reply and reports to handler through msg.arg1: 1 for server error text,
 * 2 for an unparseable reply, 3 for success. handler runs on the main thread and shows a dialog,
 * opens the login screen, or shows a toast and closes.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 修改密码界面
 */
public class ChangeCodeActivity extends BaseActivity {
	/**
	 * Filled by isNull with spaces and "%" removed; the commitData worker reads them later.
	 */
	private String nowcode,newcode,overcode,gethttpsString;//当前密码，新设置密码，重复密码
	private EditText et_now_code,et_new_code,et_overcode;//当前密码，新设置密码，重复密码  输入框
	private LinearLayout closebtn;//左上角的关闭按钮（退出当前界面）
	private TextView tv_change_suer;//确定按钮
	private Handler handler;
	private MyApp myApp;
	private Context context;
	private List<Activity> activities;
	/**
	 * The header uses the stored "color", or "#00AFEB" when none is stored; the button gets a
	 * green or orange drawable for "_green" or "_yellow", and any other non-null name leaves it
	 * unchanged.
	 */
	private void initView(){
		closebtn=(LinearLayout) findViewById(R.id.closebtn);
		et_now_code=(EditText) findViewById(R.id.et_now_code);//当前密码
		et_new_code=(EditText) findViewById(R.id.et_new_code);//新密码
		et_overcode=(EditText) findViewById(R.id.et_overcode);//重复密码
		tv_change_suer=(TextView) findViewById(R.id.tv_change_suer);//确定按钮
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		SharedPreferences sp=getSharedPreferences("colors", 0);
		String colors=sp.getString("color", "#00AFEB");
		String colorName=sp.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(colors));
		if(colorName != null){
			if(colorName.equals("_green")){
				tv_change_suer.setBackgroundResource(R.drawable.line5_green);
			}else if(colorName.equals("_yellow")){
				tv_change_suer.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			tv_change_suer.setBackgroundResource(R.drawable.line5);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_changecode);
		Log.e("Activity:", this.getClass().getName().toString());
		// initData registers the activity before the views exist; setoncliclistener needs the
		// views that initView finds.
		initData();
		initView();
		setoncliclistener();
		myApp= (MyApp) getApplicationContext();
		LinearLayout tv_head = (LinearLayout) findViewById(R.id.top);
		// The header colour is set again here from color, replacing the one initView applied.
		tv_head.setBackgroundColor(Color.parseColor(color));
		if (myApp.getAppcolor().equals("1")) {
			tv_change_suer.setBackgroundResource(R.drawable.blueline5);
		}
		// Built on the main thread, so handleMessage can show dialogs for results sent by the
		// worker thread.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					// The server's msg text is shown, except "nologin", which opens LoginActivity
					// and leaves this screen open.
					String erro = msg.obj.toString();
					if (erro.equals("nologin")) {  // 判断是否登陆
						Intent intent = new Intent(ChangeCodeActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						Util.alertdialog(ChangeCodeActivity.this,
								ChangeCodeActivity.this.getString(R.string.hint_msg), erro);
					}
					break;
				case 2:
					// Reached when the reply is not JSON or lacks the error key.
					Util.alertdialog(ChangeCodeActivity.this, ChangeCodeActivity.this.getString(R.string.network_contact_fail), ChangeCodeActivity.this.getString(R.string.please_check_network));
					break;
				case 3:
					// Duration 1 is a long toast.
					Toast.makeText(context,  ChangeCodeActivity.this.getString(R.string.revise_data), 1).show();
					finish();
					break;
				}
			}
		};
	}
	/**
	 * 初始化
	 */
	private void initData() {
		context = this;
		myApp=(MyApp) getApplicationContext();
		activities=myApp.getActivity();
		activities.add(this);
	}
	/**
	 * 设置监听事件
	 */
	private void setoncliclistener() {
		closebtn.setOnClickListener(new mOncliclistener());
		tv_change_suer.setOnClickListener(new mOncliclistener()); //确定按钮
	}
private class mOncliclistener implements View.OnClickListener {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_change_suer:
				boolean isnull=isNull();
				if (isnull) {
					commitData();
				}
				break;
			}
		}
		private void commitData() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The account's uid and saved password go in the same request as the typed
					// values. Each value is URL-encoded, so characters such as & or = cannot split
					// the query.
					SharedPreferences sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String uid=sp.getString("uid", "");
					String pwd=sp.getString("pass", "");
					String path=myApp.getWebConfig()+
							   "/index.php?ctrl=app&version=9_1&action=modify&datatype=json&uid="+encodeParam(uid)+"&pwd="+encodeParam(pwd)+"&oldpwd="+encodeParam(nowcode)+"&newpwd="+encodeParam(newcode)+"&surepwd="+encodeParam(overcode);
					// 不把密码写入日志
					Log.e("commitdata-----------", path.substring(0, path.indexOf("&uid=")));
					String gethttpString=HttpConn.getStr(path, myApp);
					Message msg=new Message ();
					try {
						JSONObject json_sex=new JSONObject(gethttpString);
						//如果error  为true 那么就说明数据有问题 从msg中能够返回错误信息
						if (json_sex.getString("error").equals("true")) {
							msg.obj=json_sex.getString("msg");
							msg.arg1=1;
							handler.sendMessage(msg);
						}else if(json_sex.isNull("msg")){
							// If error is not "true" and msg is missing or JSON null, the thread
							// ends without notifying the handler, so nothing is shown.
							return;
						}else if(json_sex.getString("error").equals("false")){
							// The repeated-password value becomes the saved "pass", which isNull
							// compares the current-password field against next time.
							sp.edit().putString("pass", overcode).commit();
							msg.arg1=3;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						msg.arg1=2;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
						
				}
			}).start();
		
		}
	}
/**
 * Returns true when posting may go ahead. Checks run in order and stop at the first failure with a
 * dialog: current password empty, not equal to the saved "pass", new password empty, under 6 or
 * over 32 characters, repeat empty. For example, "ab c%12" becomes "abc12", which has five
 * characters and fails the minimum-length check.
 */
private boolean isNull(){
		boolean isCanPost = true;
		nowcode = et_now_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		newcode = et_new_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		overcode=et_overcode.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		SharedPreferences sp=getSharedPreferences("userInfo", 0);
		String pass=sp.getString("pass", "");
		if(nowcode.equals("")){
			isCanPost = false;
			Util.alertdialog(context, this.getString(R.string.hint_msg), this.getString(R.string.now_pwd_null));
		}else if (!nowcode.equals(pass)) {
			isCanPost = false;
			Util.alertdialog(context, this.getString(R.string.hint_msg), this.getString(R.string.now_pwd_input_error));
		}else if(newcode.equals("")){
			isCanPost = false;
			Util.alertdialog(context, this.getString(R.string.hint_msg), this.getString(R.string.new_pwd_null));
		}else if (newcode.length() <6) {
			isCanPost = false;
			Util.alertdialog(context, this.getString(R.string.hint_msg), this.getString(R.string.pwd_atleast_sex));
		}else if (newcode.length()>32) {
			isCanPost = false;
			Util.alertdialog(context, this.getString(R.string.hint_msg), this.getString(R.string.pwd_digit));
		}else if(overcode.equals("")){
			isCanPost = false;
			Util.alertdialog(context, this.getString(R.string.hint_msg), this.getString(R.string.duplicate_password_empty));
		}
		return isCanPost;
	}
	/**
	 * UTF-8 is a charset every Java platform must support; the catch only rethrows the checked
	 * exception as an unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * On API 19 and above, sets the translucent status flag, then tints the status bar transparent
	 * through SystemStatusManager.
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
