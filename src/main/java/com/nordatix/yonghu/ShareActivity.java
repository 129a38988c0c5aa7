/*
 * Loads the invite text, link and share image from the server, then offers sharing to QQ, Qzone,
 * WeChat and WeChat Moments. getShareInfo runs two requests on a worker thread, fills the string
 * fields and the thumbnail, and posts arg1 3. The handler then shows the text and reveals the
 * share buttons whose app ids came back. The click handlers pass the stored fields to ShareUtil,
 * so sharing uses whatever the load has set.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.ShareUtil;

/**
 * 邀请好友：显示服务器给的邀请文字和链接，分享到QQ、QQ空间、微信、朋友圈
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout closebtn;
	private TextView tv_share_content, tv_share_link;
	private TextView tv_share_qq, tv_share_qzone, tv_share_wx, tv_share_wxp;
	private MyApp myApp;
	private Handler handler;
	private Tencent mTencent;
	private Bitmap thumb;
	/**
	 * Written by the worker thread and read on the UI thread after message 3; each stays an empty
	 * string until the load succeeds.
	 */
	private String title = "", describe = "", img = "", link = "", content = "";
	/**
	 * An empty value keeps that platform's share entries from being shown by the handler.
	 */
	private String qqAppID = "", wxAppID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		myApp = (MyApp) getApplicationContext();
		myApp.getActivity().add(this);

		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tv_share_content = (TextView) findViewById(R.id.tv_share_content);
		tv_share_link = (TextView) findViewById(R.id.tv_share_link);
		tv_share_qq = (TextView) findViewById(R.id.tv_share_qq);
		tv_share_qzone = (TextView) findViewById(R.id.tv_share_qzone);
		tv_share_wx = (TextView) findViewById(R.id.tv_share_wx);
		tv_share_wxp = (TextView) findViewById(R.id.tv_share_wxp);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences colors = getSharedPreferences("colors", 0);
		top.setBackgroundColor(Color.parseColor(colors.getString("color", "#ff6e6e")));

		closebtn.setOnClickListener(this);
		tv_share_qq.setOnClickListener(this);
		tv_share_qzone.setOnClickListener(this);
		tv_share_wx.setOnClickListener(this);
		tv_share_wxp.setOnClickListener(this);

		// arg1: 1 服务器错误信息，2 数据格式错误，3 显示邀请信息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 1:
						if (msg.obj.toString().equals("nologin")) {
							startActivity(new Intent(ShareActivity.this, LoginActivity.class));
							finish();
						} else {
							Util.alertdialog(ShareActivity.this, getString(R.string.hint_msg), msg.obj.toString());
						}
						break;
					case 2:
						Util.alertdialog(ShareActivity.this, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
						break;
					case 3:
						tv_share_content.setText(content);
						tv_share_link.setText(link);
						// With no QQ app id both QQ entries are hidden; otherwise mTencent is
						// created here for the QQ and Qzone click handlers.
						if (qqAppID.equals("")) {
							tv_share_qq.setVisibility(View.GONE);
							tv_share_qzone.setVisibility(View.GONE);
						} else {
							mTencent = Tencent.createInstance(qqAppID, ShareActivity.this);
							tv_share_qq.setVisibility(View.VISIBLE);
							tv_share_qzone.setVisibility(View.VISIBLE);
						}
						// WeChat entries are only ever made visible here; before that their
						// visibility comes from the layout.
						if (!wxAppID.equals("")) {
							tv_share_wx.setVisibility(View.VISIBLE);
							tv_share_wxp.setVisibility(View.VISIBLE);
						}
						break;
				}
			}
		};
		getShareInfo();
	}

	/**
	 * action=shareinvite 取邀请文字和链接，action=sharesetxxx 取QQ、微信的分享appid
	 */
	private void getShareInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				Message message = new Message();
				try {
					JSONObject jo = new JSONObject(HttpConn.getStr(myApp.getWebConfig()
							+ "/index.php?ctrl=app&action=shareinvite&datatype=json&uid=" + uid + "&pwd=" + pwd, myApp));
					// An error on the invite request stops before the app-id request and is sent
					// as arg1 1.
					if (jo.getString("error").equals("true")) {
						message.obj = jo.getString("msg");
						message.arg1 = 1;
						handler.sendMessage(message);
						return;
					}
					JSONObject info = jo.getJSONObject("msg");
					title = info.getString("title");
					describe = info.getString("describe");
					img = info.getString("img");
					link = info.getString("link");
					content = info.getString("content");

					JSONObject jo2 = new JSONObject(HttpConn.getStr(myApp.getWebConfig()
							+ "/index.php?ctrl=app&action=sharesetxxx&datatype=json&uid=" + uid + "&pwd=" + pwd, myApp));
					// A failed app-id request is not reported: both ids stay empty and the
					// matching buttons are not shown.
					if (jo2.getString("error").equals("false")) {
						JSONObject ids = jo2.getJSONObject("msg");
						qqAppID = ids.getString("qqshareappid");
						wxAppID = ids.getString("wxshareappid");
					}
					// 微信分享要缩略图，取不到时用默认图
					thumb = HttpUtils.returnBitMap(MyApp.ImgUrl(img));
					if (thumb == null) {
						thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
					}
					// Message 3 is posted only after all fields and the thumbnail are set, so the
					// handler reads complete data.
					message.arg1 = 3;
				} catch (JSONException e) {
					e.printStackTrace();
					// Any JSON failure in either reply, including a missing field, gives arg1 2.
					message.arg1 = 2;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_share_qq:
				// mTencent is non-null only after message 3 arrived with a QQ app id.
				ShareUtil.qqfx(this, link, title, describe, img, mTencent, ShareUtil.qqShareListener, myApp.getComnayname());
				break;
			case R.id.tv_share_qzone:
				ShareUtil.shareToQzone(this, link, title, describe, img, mTencent, ShareUtil.qqShareListener);
				break;
			case R.id.tv_share_wx:
				// WeChat shares pass the downloaded thumbnail bitmap, whereas the QQ shares pass
				// the img value.
				ShareUtil.shareToweixin(this, link, title, describe, thumb, wxAppID);
				break;
			case R.id.tv_share_wxp:
				ShareUtil.shareToweixinp(this, link, title, describe, thumb, wxAppID);
				break;
		}
	}
}
