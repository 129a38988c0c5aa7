/*
 * Fetches one gift's details for the giftid extra on a worker thread, which stores the fields in
 * activity members and signals the main-thread handler with an arg1 code. The handler then fills
 * the views, renders the HTML content in a WebView and reveals the exchange button, enabled only
 * while stock is above zero. The button passes the gift id, its score and the allintegral extra on
 * to IntegralExchangeOperationActivity.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品详情：action=giftinfo，兑换按钮和礼品列表一样打开 IntegralExchangeOperationActivity
 */
public class GiftParticularActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout closebtn;
	private ImageView im_gift;
	private TextView tv_gift_name, tv_needintegral, tv_stock, tv_allintegral, tv_go_exchange;
	private WebView con;
	private MyApp myApp;
	private Handler handler;
	private String giftid, allintegral;
	/**
	 * Defaults used until the reply arrives; the handler reads them only on code 3, after the
	 * worker has set all five.
	 */
	private String title = "", img = "", score = "", stock = "0", content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_particular);
		myApp = (MyApp) getApplicationContext();
		myApp.getActivity().add(this);
		giftid = getIntent().getStringExtra("giftid");
		allintegral = getIntent().getStringExtra("allintegral");

		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		im_gift = (ImageView) findViewById(R.id.im_gift);
		tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
		tv_needintegral = (TextView) findViewById(R.id.tv_needintegral);
		tv_stock = (TextView) findViewById(R.id.tv_stock);
		tv_allintegral = (TextView) findViewById(R.id.tv_gift_allintegral);
		tv_go_exchange = (TextView) findViewById(R.id.tv_go_exchange);
		con = (WebView) findViewById(R.id.con);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
		top.setBackgroundColor(Color.parseColor(colors.getString("color", "#ff6e6e")));
		tv_allintegral.setText(getString(R.string.gift_my_score, allintegral));
		// Hidden until the details load, so it cannot pass on an empty score.
		tv_go_exchange.setVisibility(View.GONE);
		closebtn.setOnClickListener(this);
		tv_go_exchange.setOnClickListener(this);

		// arg1: 1 服务器错误信息，2 数据格式错误，3 显示礼品
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 1:
						Util.alertdialog(GiftParticularActivity.this, getString(R.string.hint_msg), msg.obj.toString());
						break;
					case 2:
						Util.alertdialog(GiftParticularActivity.this, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
						break;
					case 3:
						myApp.imageLoader.displayImage(img, im_gift);
						tv_gift_name.setText(title);
						tv_needintegral.setText(getString(R.string.gift_need_score, score));
						tv_stock.setText(getString(R.string.gift_stock, stock));
						con.getSettings().setDefaultTextEncodingName("UTF-8");
						// The content is HTML text from the server, loaded as a data string with
						// no base URL.
						con.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
						// A plain WebViewClient keeps link taps inside this WebView instead of
						// handing them to another app.
						con.setWebViewClient(new WebViewClient());
						tv_go_exchange.setVisibility(View.VISIBLE);
						// 和礼品列表一样：没有库存时不能兑换
						if (Integer.valueOf(stock) <= 0) {
							tv_go_exchange.setText(getString(R.string.already_finished));
							// The line7 and line3 backgrounds mark the disabled and enabled states
							// of the button.
							tv_go_exchange.setBackgroundResource(R.drawable.line7);
							tv_go_exchange.setEnabled(false);
						} else {
							tv_go_exchange.setText(getString(R.string.i_want_exchange));
							tv_go_exchange.setBackgroundResource(R.drawable.line3);
							tv_go_exchange.setEnabled(true);
						}
						break;
				}
			}
		};
		getGiftInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_go_exchange:
				Intent intent = new Intent(this, IntegralExchangeOperationActivity.class);
				intent.putExtra("id", giftid);
				// The score is the string loaded from giftinfo, so the exchange screen gets the
				// same value shown here.
				intent.putExtra("giftscore", score);
				intent.putExtra("allintegral", allintegral);
				startActivity(intent);
				break;
		}
	}

	private void getGiftInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The gift id goes straight from the intent extra into the query string.
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=giftinfo&datatype=json&id=" + giftid;
				Message message = new Message();
				try {
					JSONObject jo = new JSONObject(HttpConn.getStr(url, myApp));
					if (jo.getString("error").equals("true")) {
						message.obj = jo.getString("msg");
						message.arg1 = 1;
					} else {
						JSONObject gift = jo.getJSONObject("msg");
						// A missing field throws, leaving the earlier fields changed but sending
						// code 2 instead of 3.
						title = gift.getString("title");
						img = gift.getString("img");
						score = gift.getString("score");
						stock = gift.getString("stock");
						content = gift.getString("content");
						message.arg1 = 3;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					message.arg1 = 2;
				}
				// Sent after the try, so both a server error and a parse failure reach the dialog.
				handler.sendMessage(message);
			}
		}.start();
	}
}
