/*
 * Order review screen with two star widgets that default to 5, a text box, and a grid of picked
 * image URIs. Tapping the cell after the last image opens a content picker, and onActivityResult
 * appends the returned URI. An EventBus event from the adapter removes an image by position, and
 * both changes refresh the adapter from the shared imgs list. Submitting takes the scores, text
 * and image list on the main thread. A worker thread then shrinks and Base64-encodes each image,
 * posts the form, and reports through handler h with arg1 codes 1 error text, 2 unreadable reply,
 * 3 success.
 */
package com.lorbetec.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;

import data.PingImgsAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.StarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.OrderEventMessage;
import util.SystemStatusManager;

/**
 * 评价订单：商家评分、配送评分、文字和最多 9 张图片（action=savepingorder）。
 */
public class PingActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches to recognise the image pick.
	 */
	private static final int PICK_IMAGE = 1;

	private Context mcontext;
	private MyApp m;
	private String orderid;
	private ScoreView star_shop, star_ps;
	private EditText et_content;
	/**
	 * Backing list shared with PingImgsAdapter; every change is followed by setData so the grid
	 * redraws.
	 */
	private List<String> imgs = new ArrayList<String>();
	private PingImgsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_ping);
		m = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();
		orderid = getIntent().getStringExtra("orderid");
		initView();
		// Registered after initView so events only arrive once the adapter exists; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		SharedPreferences colorShared = getSharedPreferences("colors", MODE_PRIVATE);
		String color = colorShared.getString("color", "#ff6e6e");
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		top.setBackgroundColor(Color.parseColor(color));
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		star_shop = new ScoreView(mcontext);
		// The stars are clickable, and the initial 5 goes through ScoreView's override, so score
		// also starts at 5.
		star_shop.setClick(true);
		star_shop.setCurrentChoose(5);
		((LinearLayout) findViewById(R.id.ll_shopstar)).addView(star_shop);
		star_ps = new ScoreView(mcontext);
		star_ps.setClick(true);
		star_ps.setCurrentChoose(5);
		((LinearLayout) findViewById(R.id.ll_psstar)).addView(star_ps);
		et_content = (EditText) findViewById(R.id.et_content);

		GridView gv_imgs = (GridView) findViewById(R.id.gv_imgs);
		adapter = new PingImgsAdapter(mcontext, imgs);
		gv_imgs.setAdapter(adapter);
		gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加图片
				if (position == imgs.size()) {
					// Reached only for the cell after the last image; taps on image cells do
					// nothing here.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, PICK_IMAGE);
				}
			}
		});

		TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setBackgroundColor(Color.parseColor(color));
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				savePing();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a URI are ignored.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			imgs.add(data.getData().toString());
			adapter.setData(mcontext, imgs);
		}
	}

	/** PingImgsAdapter 删除图片时发出，type 为位置 */
	@Subscribe
	public void onEventMainThread(OrderEventMessage event) {
		if ("删除图片片".equals(event.getMessage())) {
			// The event type must be the decimal position of an existing image. parseInt yields an
			// int, so the index overload of remove is used rather than removal by value.
			imgs.remove(Integer.parseInt(event.getType()));
			adapter.setData(mcontext, imgs);
		}
	}

	private void savePing() {
		// Scores are truncated to whole numbers, so 4.5 is sent as 4.
		final String shoppoint = String.valueOf((int) star_shop.score);
		final String pspoint = String.valueOf((int) star_ps.score);
		final String content = et_content.getText().toString().trim();
		// A copy is taken so later changes to imgs on the main thread do not alter what the worker
		// uploads.
		final List<String> picked = new ArrayList<String>(imgs);
		Util.showDialog(mcontext, getString(R.string.comit_data), getString(R.string.data_submitting));
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// 图片压成 JPEG，Base64 后用逗号连接
				StringBuilder imgdata = new StringBuilder();
				// Images that fail to load are skipped, so three picks with one unreadable image
				// send two entries joined by a single comma.
				for (String uri : picked) {
					String one = imgBase64(uri);
					if (one != null) {
						if (imgdata.length() > 0) {
							imgdata.append(",");
						}
						imgdata.append(one);
					}
				}
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=savepingorder&datatype=json";
				// Every text value is URL-encoded because Base64 output contains + and / and the
				// content is free text; the scores are plain digits.
				String param = "&uid=" + encodeParam(sp.getString("uid", "")) + "&pwd=" + encodeParam(sp.getString("pass", ""))
						+ "&orderid=" + encodeParam(orderid) + "&shoppoint=" + shoppoint + "&pspoint=" + pspoint
						+ "&content=" + encodeParam(content) + "&imgs=" + encodeParam(imgdata.toString());
				String str = HttpUtils.doPost(url, param, mcontext);
				try {
					JSONObject jo = new JSONObject(str);
					// getString also turns a JSON boolean true into the text true, so either form
					// takes the error branch.
					if (jo.getString("error").equals("true")) {
						msg.arg1 = 1;
						msg.obj = jo.getString("msg");
					} else {
						msg.arg1 = 3;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// No obj is set in this branch, and case 2 does not read it.
					msg.arg1 = 2;
				}
				h.sendMessage(msg);
			}
		}.start();
	}

	/** 读取所选图片，缩到长边不超过 1024 像素，JPEG 压缩后 Base64；读不出时返回 null */
	private String imgBase64(String uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(Uri.parse(uri));
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample until both sides fit within 1024. For 3000 by 2000, a sample of 2
			// gives 1500, which is too large, and 4 gives 750 by 500, so sample ends at 4.
			while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
				sample *= 2;
			}
			// Fresh options are needed because the first pass set inJustDecodeBounds, which would
			// make this decode return no bitmap.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(Uri.parse(uri));
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// A stream that cannot be decoded yields null and is treated like a read error.
			if (bitmap == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 80; recycle frees the bitmap's pixels once the bytes have been
			// written out.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			bitmap.recycle();
			// NO_WRAP keeps each image on a single line, so the comma-joined list contains no line
			// breaks.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String encodeParam(String value) {
		try {
			// Java guarantees UTF-8 support, so the fallback to the raw value is not expected to
			// run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the wait dialog before any outcome is shown.
			Util.dismisDialog();
			switch (msg.arg1) {
			case 1:
				Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
				break;
			case 2:
				Toast.makeText(mcontext, getString(R.string.http_exception), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(mcontext, getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};

	/** StarView 没有取值的方法，这里记下每次选定的分数 */
	private static class ScoreView extends StarView {
		/**
		 * Holds the value most recently passed to setCurrentChoose; savePing reads it directly.
		 */
		float score;

		ScoreView(Context context) {
			super(context);
		}

		@Override
		public void setCurrentChoose(float choose) {
			super.setCurrentChoose(choose);
			score = choose;
		}
	}

	/** 设置状态栏颜色 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions skip the flag but still
		// run the tint calls below.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
