/*
 * Lets a user who signed in with a verification code set a real password. The two entered
 * passwords are cleaned and checked locally. commitData then sends action=modify on a worker
 * thread, using the stored password as both pwd and oldpwd. The reply reaches the handler built in
 * onCreate, which shows an error message, opens LoginActivity on "nologin", shows a
 * network-failure dialog, or on success (the new password already saved under "pass") closes the
 * page.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录的新用户设置密码：只填新密码和确认密码，旧密码用登录时保存的临时密码
 */
public class SetpwdActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout closebtn;
	private EditText et_new_code, et_overcode;
	private TextView tv_change_suer;
	private String newcode, overcode;
	private Handler handler;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpwd);
		myApp = (MyApp) getApplicationContext();
		myApp.getActivity().add(this);

		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_new_code = (EditText) findViewById(R.id.et_new_code);
		et_overcode = (EditText) findViewById(R.id.et_overcode);
		tv_change_suer = (TextView) findViewById(R.id.tv_change_suer);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences colors = getSharedPreferences("colors", 0);
		String colorName = colors.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(colors.getString("color", "#ff6e6e")));
		// The submit button background follows the theme name; any other name, including an empty
		// one, gets line5.
		if (colorName.equals("_green")) {
			tv_change_suer.setBackgroundResource(R.drawable.line5_green);
		} else if (colorName.equals("_yellow")) {
			tv_change_suer.setBackgroundResource(R.drawable.line5_orange);
		} else {
			tv_change_suer.setBackgroundResource(R.drawable.line5);
		}
		closebtn.setOnClickListener(this);
		tv_change_suer.setOnClickListener(this);

		// Built in onCreate on the main thread, so handleMessage runs on the UI thread; commitData
		// can only run after this assignment, because clicks come after onCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 1:
						String erro = msg.obj.toString();
						// A "nologin" reply opens LoginActivity and leaves this page open
						// underneath.
						if (erro.equals("nologin")) {
							startActivity(new Intent(SetpwdActivity.this, LoginActivity.class));
						} else {
							Util.alertdialog(SetpwdActivity.this, getString(R.string.hint_msg), erro);
						}
						break;
					case 2:
						Util.alertdialog(SetpwdActivity.this, getString(R.string.network_contact_fail), getString(R.string.please_check_network));
						break;
					case 3:
						Toast.makeText(SetpwdActivity.this, getString(R.string.set_pwd_success), Toast.LENGTH_LONG).show();
						finish();
						break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_change_suer:
				if (isCanPost()) {
					commitData();
				}
				break;
		}
	}

	private boolean isCanPost() {
		// Trims the value, then removes every '%' and every inner space before checking, so "ab
		// c%123" becomes "abc123" (6 characters, which passes the length check).
		newcode = et_new_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		overcode = et_overcode.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		// The checks run in order and only the first failure is shown; the 6 to 32 length bounds
		// apply to the cleaned value. The confirm field is only checked for emptiness, and both
		// values are sent as entered.
		if (newcode.equals("")) {
			Util.alertdialog(this, getString(R.string.hint_msg), getString(R.string.new_pwd_null));
		} else if (newcode.length() < 6) {
			Util.alertdialog(this, getString(R.string.hint_msg), getString(R.string.pwd_atleast_sex));
		} else if (newcode.length() > 32) {
			Util.alertdialog(this, getString(R.string.hint_msg), getString(R.string.pwd_digit));
		} else if (overcode.equals("")) {
			Util.alertdialog(this, getString(R.string.hint_msg), getString(R.string.duplicate_password_empty));
		} else {
			return true;
		}
		return false;
	}

	/**
	 * action=modify，oldpwd 为验证码登录时保存的临时密码
	 */
	private void commitData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Credentials are read on the worker thread at submit time, so they reflect the
				// latest saved login.
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				// 新密码按原样发送，与注册、登录发送密码的方式一致
				String path = myApp.getWebConfig() + "/index.php?ctrl=app&version=9_1&action=modify&datatype=json&uid=" + uid
						+ "&pwd=" + pwd + "&oldpwd=" + pwd + "&newpwd=" + newcode + "&surepwd=" + overcode;
				String str = HttpConn.getStr(path, myApp);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
					} else {
						// Saved before the success message is posted, so later requests
						// authenticate with the new password.
						sp.edit().putString("pass", newcode).commit();
						msg.arg1 = 3;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure is shown through the network-failure dialog (arg1 2).
					msg.arg1 = 2;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
