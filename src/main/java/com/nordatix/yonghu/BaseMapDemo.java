/*
 * Shows a search entry screen on the map layout and registers itself in the application's activity
 * list. It clears the application's search flag and colors the header. The search button is
 * visible only while the text field has text. A click is ignored on a fast double click, and a
 * toast is shown if no city is known or if the query is blank once '%' and spaces are removed.
 * Back returns result code 0 and closes the screen.
 */
package com.nordatix.yonghu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

public class BaseMapDemo extends BaseActivity{
	MyApp myAppContext = null;

	/**
	 * The log tag takes MainActivity's simple name.
	 */
	private static final String LTAG = MainActivity.class.getSimpleName();
	private Context mcontext;
	private EditText keyinput;
	private TextView searchbtn;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:",this.getClass().getName().toString());
		Log.e("--------", "xxxxxx");
		setContentView(R.layout.activity_map);

		myAppContext = (MyApp)getApplicationContext();
		ArrayList<Activity> activity = myAppContext.getActivity();
		final Intent mainintent = getIntent();

		initColors();
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		if (myAppContext.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}



		activity.add(this);
		// Resets the application's search flag on every visit to this screen.
		myAppContext.setsearch(false);
		mcontext = this;
		searchbtn = (TextView) findViewById(R.id.textView1);
		keyinput = (EditText) findViewById(R.id.editText1);
		keyinput.addTextChangedListener(textchange);

		searchbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Util.isFastDoubleClick()) {
					return;
				}

                   // A null or empty city means location failed, so the search is refused.
                   if(myAppContext.getCity() == null || myAppContext.getCity().isEmpty() || myAppContext.getCity().equals("")){
                      // 定位失败不进入搜索
                       Toast.makeText(mcontext, getString(R.string.app_not_loca_not_search), Toast.LENGTH_LONG).show();
                       return;
                   }

				// Input such as " % % " reduces to "" and is refused with a toast.
				if (keyinput.getText().toString().trim().replaceAll("%", "").replace(" ", "").equals("")) {
					Toast.makeText(mcontext,getString(R.string.search_content_null), Toast.LENGTH_LONG).show();
					return;
				}
			}
		});

	}

	TextWatcher textchange = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Hides the button when the field becomes empty and shows it again as soon as text is
			// typed.
			if (s.length() <= 0) {
				searchbtn.setVisibility(View.GONE);

			} else {
				searchbtn.setVisibility(View.VISIBLE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};



	private void initColors() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
        String getColor = colors.getString("color", "#ff6e6e");
        String hex = colors.getString("colorName", "");

        // Color.parseColor throws IllegalArgumentException on a malformed stored color.
        relativeLayout.setBackgroundColor(Color.parseColor(getColor));
    }

	void onTouch(MotionEvent event) {
		Log.e("--------", event.toString());
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of back counts; held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent mIntent = new Intent();
			// Result code 0 with an empty intent tells the caller no search was made.
			setResult(0, mIntent);
			finish();
		}
		// Returns false for every key, including back after finish is called.
		return false;

	}

	@TargetApi(19)
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);;
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

	private void initListener() {
	}

}
