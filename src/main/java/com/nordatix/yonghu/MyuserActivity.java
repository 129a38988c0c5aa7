/*
 * Shows the signed-in user's avatar, name and phone from the "userInfo" preferences, and opens the
 * screens that change the name, password or bound phone. onCreate binds the views, tints the top
 * bar from the "colors" preference and adds the activity to the app's activity list. onResume
 * reloads the profile every time the page shows, so edits made in the child screens appear on
 * return. Logging out removes the stored login keys and closes the page.
 */
package com.nordatix.yonghu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import myview.MLImageView;

/**
 * 个人信息页面：头像、用户名、手机号，修改用户名/密码/手机号，退出登录
 */
public class MyuserActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout closebtn;
	private MLImageView user_icon;
	private TextView tv_username, tv_phone;
	private TextView tv_change_name, tv_change_pwd, tv_change_phone, tv_logout;
	private MyApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myuser);
		app = (MyApp) getApplicationContext();
		app.getActivity().add(this);

		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		user_icon = (MLImageView) findViewById(R.id.user_icon);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_change_name = (TextView) findViewById(R.id.tv_change_name);
		tv_change_pwd = (TextView) findViewById(R.id.tv_change_pwd);
		tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
		tv_logout = (TextView) findViewById(R.id.tv_logout);

		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences colors = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Uses #ff6e6e when no theme colour has been saved; Color.parseColor throws if the stored
		// value is not a valid colour string.
		top.setBackgroundColor(Color.parseColor(colors.getString("color", "#ff6e6e")));

		closebtn.setOnClickListener(this);
		tv_change_name.setOnClickListener(this);
		tv_change_pwd.setOnClickListener(this);
		tv_change_phone.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
	}

	// 修改用户名、手机号后回到本页时重新显示
	@Override
	protected void onResume() {
		super.onResume();
		// Missing keys show as empty text, and an empty logo string is passed to the image loader
		// with the default display options.
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		tv_username.setText(sp.getString("username", ""));
		tv_phone.setText(sp.getString("phone", ""));
		app.getInstance().displayImage(sp.getString("logo", ""), user_icon, MyApp.getDefaultOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_change_name:
				startActivity(new Intent(this, ChangeUserNameActivity.class));
				break;
			case R.id.tv_change_pwd:
				startActivity(new Intent(this, ChangeCodeActivity.class));
				break;
			case R.id.tv_change_phone:
				startActivity(new Intent(this, ChangeBindActivity.class));
				break;
			case R.id.tv_logout:
				logout();
				break;
		}
	}

	/**
	 * 清除登录时写入的用户信息，回到个人中心（个人中心onResume时按未登录显示）
	 */
	private void logout() {
		// Only these keys are removed, so any other entries in "userInfo" survive logout.
		String[] keys = {"uid", "pass", "username", "score", "cost", "phone", "logo", "juancount",
				"temppassword", "is_bdqq", "is_bdwx", "is_bdface", "logintype", "login", "loginphone",
				"app_phoneareacode"};
		SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		// commit() writes synchronously, so the removal is already stored when finish() returns to
		// the previous page.
		editor.commit();
		// Also blanks the account and password fields inherited from BaseActivity.
		account = "";
		password = "";
		finish();
	}
}
