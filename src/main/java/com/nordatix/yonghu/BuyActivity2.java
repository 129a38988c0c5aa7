/*
 * Collects an errand order (what to buy, where to buy it, where to deliver it, a delivery time
 * slot and an optional tip), shows a price quote, then posts the order and moves on to payment.
 * onCreate wires the views and starts background requests for goods tags (only when a goods id was
 * passed), saved addresses and time slots. Each worker thread posts a Message to the static
 * handler h, with arg1 as a result code, and h updates the views on the main thread. Worker
 * threads, click handlers and h share fields such as qulat/qulng, lat/lng, allkmcost, farecost,
 * moren and minit, and getSource recomputes the quote whenever either end point changes. After a
 * successful submit, the payment screen opens with request code 10008, and its return opens the
 * order detail screen.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

import tools.FlowLayout;

public class BuyActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it can be reached without an instance of this screen; onDestroy swaps it for a
	 * plain Handler only while it still refers to this instance's handler.
	 */
	public static Handler h;
	MyApp m;
	private int CODE = 100;
	private TextView tv_qu;
	private LinearLayout tv_shou;
	private TextView tv_price;
	private TextView tv_km;
	private TextView tv_time;
	private TextView tv_sure;
	private TextView add5;
	private TextView add10;
	private TextView add15;
	private TextView add20;
	/**
	 * The qu* and shou* name/coordinate/address strings are reloaded from the "addrInfo"
	 * preferences by handler codes 9 and 10.
	 */
	private String quname;
	private String qulat;
	private String qulng;
	private String quaddr;
	private String shouname;
	private String shoulat;
	private String shoulng;
	private String shouaddr;
	private String shoup;
	/**
	 * Tip amount as a digit string ("0", "5", "10", "15" or "20"); it is added to allkmcost for
	 * the displayed price and sent as-is in the submit URL.
	 */
	private String farecost;
	private String orderid;
	/**
	 * Minimum distance from the time-slot response; handler code 5 compares it with juli to choose
	 * the distance label.
	 */
	private String minkm = "";
	/**
	 * Server value of the chosen time slot; it stays empty until the user picks from the popup,
	 * even though code 3 already shows the first slot's label.
	 */
	private String minit = "";
	private String shouphoneareacode="";
	private String minkg;
	/**
	 * Base delivery cost; code 3 sets it to mincost and each getSource response replaces it from a
	 * worker thread.
	 */
	private double allkmcost;
	/**
	 * Distance string from the quote response; the initial "0" keeps Double.parseDouble in code 5
	 * from failing before any quote arrives.
	 */
	private String juli = "0";
	/**
	 * Time slots, each a map with keys value (label), s, e, d and value2 (server value); null
	 * until getTimeSource parses its response.
	 */
	List<Map<String, Object>> time;
	private String goodname;
	private String goodid = "";
	private String ptkg;
	/**
	 * "1" submits without a specific buying address (Submit blanks the address and coordinates);
	 * "0" sends the chosen buying address.
	 */
	private String moren = "1";
	private TextView name;
	private TextView addr;
	private TextView tv_shouphoneareacode;
	private EditText etgoodtype;
	private EditText jiphone;
	private TextView shouphone1;
	private LinearLayout llcontent;
	private LinearLayout llloding;
	private LinearLayout ll_shoucontent;
	private CheckBox extraFeeCheckBox;
	private LinearLayout extraFeeLayout;
	/**
	 * Coordinates of the delivery address; empty until a default saved address loads or the
	 * address list returns a pick.
	 */
	private String lat = "";
	private String lng = "";
	private String gethttpsString;
	private Context context;
	/**
	 * Saved address list from getaddressData; handler code 0 reads it.
	 */
	private JSONArray array;
	private LinearLayout lltime;
	private String flag;
	/**
	 * Theme suffix from the "colors" preferences; "_green" and "_yellow" pick matching drawables
	 * and anything else falls back to red.
	 */
	private String colorname;
	private FlowLayout mFlowLayout;
	private LayoutInflater mInflater;
	/**
	 * Tag labels from getAllGood; code 4 turns them into tappable chips.
	 */
	private String[] names;
	private CustomProgressDialog2 customProgressDialog;
	private Double mincost;
	/**
	 * Remembers which Handler this instance installed into h, so onDestroy can tell whether h
	 * still belongs to this screen.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy2);
		Log.e("Activity:", this.getClass().getName().toString());
		context = this;
		m = (MyApp) getApplicationContext();

		TextView pricename = (TextView) findViewById(R.id.tv_price);
		pricename.setText(getString(R.string.ps_cost)+"（" + m.getMoneyname()
				+ "）");
		// Shown at start-up; handler codes 1 to 5 dismiss it when it is still showing.
		customProgressDialog = new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
		customProgressDialog.show();
		WindowManager.LayoutParams lp = customProgressDialog.getWindow()
				.getAttributes();
		lp.alpha = 0.7f; // 透明度
		lp.dimAmount = 0.0f;
		customProgressDialog.getWindow().setAttributes(lp);
		// Must run before the type branch below, because it looks up etgoodtype and the other
		// views used there.
		init();
		mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		mInflater = LayoutInflater.from(this);

		farecost = "0";

		Intent it = getIntent();
		// Type "0" only prefills the goods name. Otherwise the name gets a trailing colon so tags
		// can follow it, and the cursor goes to the end: for goodname "Fruit" the text becomes
		// "Fruit:" with the selection at 6.
		if (it.getStringExtra("type").equals("0")) {
			goodname = it.getStringExtra("goodname");
			mFlowLayout.setVisibility(View.GONE);
			etgoodtype.setText(goodname);
			etgoodtype.setSelection(goodname.length());
		} else {
			goodname = it.getStringExtra("goodname");
			goodid = it.getStringExtra("goodid");
			mFlowLayout.setVisibility(View.VISIBLE);
			etgoodtype.setText(goodname + ":");
			etgoodtype.setSelection(goodname.length() + 1);
		}
		// 返回按钮
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		//顶部颜色
		LinearLayout callayout =(LinearLayout)findViewById(R.id.top);
		if (m.getAppcolor().equals("1")) {
			callayout.setBackgroundResource(R.color.appblue);
		}

		// Checking only reveals the tip options. Unchecking hides them, resets the price to
		// allkmcost, clears farecost to "0" and restores the unselected button styles.
		extraFeeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							extraFeeLayout.setVisibility(View.VISIBLE);
						} else {
							extraFeeLayout.setVisibility(View.GONE);
							tv_price.setText("" + allkmcost);
							farecost = "0";

							initjia();
						}
					}
				});

		// Created in onCreate on the main thread, so handleMessage runs on the UI thread even
		// though every request posts from a worker thread.
		h = new Handler() {

			private TextView view;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Result codes: 0 addresses loaded, 1 server error text, 2 network or parse
				// failure, 3 time slots, 4 tags, 5 quote, 6 order submitted, 9 and 10 reload
				// addresses from preferences.
				switch (msg.arg1) {
				case 0:
					llloding.setVisibility(View.GONE);
					llcontent.setVisibility(View.VISIBLE);
					try {
						// Each saved address whose default flag is "1" fills the delivery views
						// and lat/lng; if several are flagged, the last one wins.
						for (int i = 0; i < array.length(); i++) {
							String defult = array.getJSONObject(i).getString(
									"default");
							if ("1".equals(defult)) {
								String addresstext = array.getJSONObject(i)
										.getString("address");
								String phone = array.getJSONObject(i).getString(
										"phone");
								String namelf = array.getJSONObject(i).getString(
										"contactname");
								shouphoneareacode = array.getJSONObject(i)
										.getString("phonecode");
								lat = array.getJSONObject(i).getString("lat");
								lng = array.getJSONObject(i).getString("lng");
								ll_shoucontent.setVisibility(View.VISIBLE);
								tv_shouphoneareacode.setText("+"+shouphoneareacode);
								name.setText(namelf);
								shouphone1.setText(phone);
								addr.setText(addresstext);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					tv_sure.setClickable(true);
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					// A "nologin" message opens the login screen instead of showing an alert.
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent(BuyActivity2.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Util.alertdialog(BuyActivity2.this,
								getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
				case 2:
					tv_sure.setClickable(true);
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					Util.alertdialog(BuyActivity2.this,
							getString(R.string.network_contact_fail), getString(R.string.please_check_network));
					break;
				case 3:
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					// The first slot's label becomes the default display; an empty list shows the
					// no-service text, which later blocks submission in onClick.
					if (time.size() > 0) {
						Map temp = time.get(0);
						tv_time.setText("" + temp.get("value"));
					} else {
						tv_time.setText(getString(R.string.now_no_run_service));
					}
					// Until a quote arrives, the base cost is the minimum cost.
					allkmcost = mincost;
					tv_km.setText(minkm + getString(R.string.between_kg));
					tv_price.setText("" + String.valueOf(mincost));
					break;
				case 4:
					if (customProgressDialog != null && customProgressDialog.isShowing()){
						customProgressDialog.dismiss();
					}
					// Each tag is inflated into the flow layout at index i; tapping a tag appends
					// its trimmed text and a full-width comma to the description.
					for (int i = 0; i < names.length; i++) {
						TextView pView = (TextView) mInflater.inflate(
								R.layout.item_buy_tab, mFlowLayout, false);
						pView.setText(names[i]);
						mFlowLayout.addView(pView,i);
						mFlowLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String text = ((TextView)v).getText().toString().trim();
								etgoodtype.append(text+"，");
							}
						});
					}
					break;
				case 5:
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					// Displayed price is the base cost plus the tip: allkmcost 12.5 with farecost
					// "5" shows "17.5".
					tv_price.setText(""
							+ (allkmcost + (Integer.parseInt(farecost))));
					// If minkm cannot be parsed, juldie stays 0, so the raw distance is shown
					// unless juli is 0 or less.
					double juldie = 0;

					try {
						juldie = Double.parseDouble(minkm);
					} catch (Exception e) {
						e.printStackTrace();
					}
					double ds = Double.parseDouble(juli);
					// Shows the minimum range text while the minimum covers the distance: minkm
					// "3" with juli "2.4" shows "3" plus between_kg, while juli "4.1" shows "4.1".
					if (juldie > ds || juldie == ds) {
						tv_km.setText(minkm + getString(R.string.between_kg));
					} else {
						tv_km.setText(juli);
					}
					break;

				case 6:
					Toast.makeText(context, getString(R.string.submit_success),
							Toast.LENGTH_LONG).show();
					// Passes the order id to the payment screen; request code 10008 brings control
					// back to onActivityResult.
					Intent it = new Intent();
					it.putExtra("orderid", msg.obj.toString());
					it.putExtra("paytype", "order");
					it.putExtra("waitpay_cost", "");
					it.putExtra("shopname", getString(R.string.run_order));
					it.setClass(BuyActivity2.this, PayBalanceAcivity.class);
					startActivityForResult(it, 10008);
					tv_sure.setClickable(true);
					break;
				// 中间获取地址
				case 9:
					// Reloads the buying address from preferences; without a buying latitude it
					// alerts and stops, and a quote is requested only when a delivery coordinate
					// is known.
					SharedPreferences sharedPreferencesqu = getSharedPreferences("addrInfo",
							Context.MODE_PRIVATE);
					quname = sharedPreferencesqu.getString("quname", "");
					qulat = sharedPreferencesqu.getString("qulat", "");
					qulng = sharedPreferencesqu.getString("qulng", "");
					quaddr = sharedPreferencesqu.getString("qustr", "");
					tv_qu.setText(quname+quaddr);
					if(qulat.equals("")){
						Util.alertdialog(BuyActivity2.this,
								getString(R.string.no_submit), getString(R.string.please_select_buyaddr));
						return;
					}
					if(!lat.equals("")||!lng.equals("")){
						getSource();
					}
					Log.i("tv_qu-------------", tv_qu.getText().toString());
					break;
				// 读取收货地址
				case 10:
					// Reloads the delivery address fields from preferences and requests a new
					// quote once a buying latitude exists.
					SharedPreferences sharedPreferences = getSharedPreferences("addrInfo",
							Context.MODE_PRIVATE);
					shouname = sharedPreferences.getString("shouname", "");
					shoulat = sharedPreferences.getString("shoulat", "");
					shoulng = sharedPreferences.getString("shoulng", "");
					shouaddr = sharedPreferences.getString("shoustr", "");
					if(qulat.equals("")){
						Util.alertdialog(BuyActivity2.this,
								getString(R.string.no_submit), getString(R.string.please_select_buyaddr));
					}else{
						getSource();
					}
					break;
				}
			}
		};
		// Ties h to this instance so onDestroy can recognise it; this must happen before the
		// requests below start posting to h.
		handler = h;
		// the requests post to h, so they start once h is this screen's handler
		if (!goodid.equals("")) {
			// The tag list is fetched only when a goods id came with the intent (the non-"0"
			// type).
			getAllGood();
		}
		getaddressData();
		getTimeSource();
	}

	//获取所有商品
	private void getAllGood() {
		// Runs the HTTP request off the main thread and reports through h: an error flag of "true"
		// sends code 1 with the server text, a null msg or any JSON failure sends code 2, and
		// success sends code 4.
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String urlString = m.getWebConfig()+ "/index.php?ctrl=app&action=pthelpme&datatype=json&pttype=2&id=" + goodid;
				String shopString = HttpConn.getStr(urlString, m);
				Log.d("帮我买所有商品", "getShopSource "+"获取订单列表" + shopString);
				try {
					JSONObject jsonObjectarry = new JSONObject(shopString);
					if (jsonObjectarry.getString("error").equals("true")) {
						msg.obj = jsonObjectarry.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					if (jsonObjectarry.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					// 详情数据
					JSONObject locationmsg = jsonObjectarry.getJSONObject("msg");
					JSONObject titleObject = locationmsg
							.getJSONObject("title");
					// getString throws when the title has no name, which sends code 2 instead of
					// code 4.
					titleObject.getString("name");
					JSONArray bqlist = locationmsg.getJSONArray("bqlist");
					// names is filled completely before code 4 is sent, so the handler sees the
					// whole array.
					names = new String[bqlist.length()];
					for (int i = 0; i < bqlist.length(); i++) {
						String idc = bqlist.getJSONObject(i).getString("name");
						names[i] = idc;
					}
					msg.arg1 = 4;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			};

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * Looks up the views, labels the tip buttons with amount and currency name (for example "5"
	 * followed by the money name), starts the loading animation, registers this activity as click
	 * listener and applies the theme.
	 */
	private void init() {
		etgoodtype = (EditText) findViewById(R.id.et_butcontent);
		tv_qu = (TextView) findViewById(R.id.addr_qu);
		tv_shou = (LinearLayout) findViewById(R.id.addr_shou);
		tv_price = (TextView) findViewById(R.id.price);
		tv_km = (TextView) findViewById(R.id.km);
		tv_time = (TextView) findViewById(R.id.tv_time);

		ll_shoucontent = (LinearLayout) findViewById(R.id.ll_shoucontent);
		llcontent = (LinearLayout) findViewById(R.id.ll_content);
		llloding = (LinearLayout) findViewById(R.id.ll_loding);

		name = (TextView) findViewById(R.id.name);
		addr = (TextView) findViewById(R.id.addr);
		tv_shouphoneareacode = (TextView) findViewById(R.id.tv_shouphoneareacode);
		add5 = (TextView) findViewById(R.id.add5);
		add5.setText("5" + m.getMoneyname());
		add10 = (TextView) findViewById(R.id.add10);
		add10.setText("10" + m.getMoneyname());
		add15 = (TextView) findViewById(R.id.add15);
		add15.setText("15" + m.getMoneyname());
		add20 = (TextView) findViewById(R.id.add20);
		add20.setText("20" + m.getMoneyname());
		tv_sure = (TextView) findViewById(R.id.sure);
		jiphone = (EditText) findViewById(R.id.ji_phon);
		shouphone1 = (TextView) findViewById(R.id.shou_phon);
		extraFeeCheckBox = (CheckBox) findViewById(R.id.radioBtn1);
		extraFeeLayout = (LinearLayout) findViewById(R.id.jiajia);
		lltime = (LinearLayout) findViewById(R.id.ll_time);

		// Tip options stay hidden until the extra-fee checkbox is checked.
		extraFeeLayout.setVisibility(View.GONE);

		ImageView gif = (ImageView) findViewById(R.id.image_view);
		// Glide plays the loading drawable without disk caching and shows the launcher icon if
		// loading fails.
		Glide.with(getApplicationContext()).load(R.drawable.loading51)
				.error(R.drawable.ic_launcher)
				.diskCacheStrategy(DiskCacheStrategy.NONE).into(gif);

		tv_sure.setOnClickListener(this);
		tv_qu.setOnClickListener(this);
		tv_shou.setOnClickListener(this);
		add5.setOnClickListener(this);
		add10.setOnClickListener(this);
		add15.setOnClickListener(this);
		add20.setOnClickListener(this);
		lltime.setOnClickListener(this);
		 LinearLayout ll_top = (LinearLayout)findViewById(R.id.ll_top);
		 ll_top.setVisibility(View.GONE);
         LinearLayout top = (LinearLayout)findViewById(R.id.top);
		    // The theme color defaults to #ff6e6e when none is stored, and it tints the header,
		    // the top bar and the price text.
		    SharedPreferences sharedPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
			String color =sharedPreferences.getString("color", "#ff6e6e");
			colorname = sharedPreferences.getString("colorName", "");
			ll_top.setBackgroundColor(Color.parseColor(color));
			top.setBackgroundColor(Color.parseColor(color));
			tv_price.setTextColor(Color.parseColor(color));
			if (colorname != null) {
				if (colorname.equals("_green")) {
					tv_sure.setBackgroundResource(R.drawable.line_loginbg_green);
				} else if (colorname.equals("_yellow")) {
					tv_sure.setBackgroundResource(R.drawable.line_loginbg_orange);
				} else {
					tv_sure.setBackgroundResource(R.drawable.line_loginbg_red);
				}
			} else {
				tv_sure.setBackgroundResource(R.drawable.line_loginbg_red);

			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the buying-address picker centred on the delivery coordinates; its result returns
		// under MyApp.Map_REQUEST_Code.
		case R.id.addr_qu:
			Intent intent = new Intent(BuyActivity2.this, AdrrActivitygao.class);
			intent.putExtra("selectlat", lat);
			intent.putExtra("selectlng", lng);
			startActivityForResult(intent, MyApp.Map_REQUEST_Code);
			break;

		// 选择收货地址
		case R.id.addr_shou:
			// Flag "1" and request code 0 route the picked delivery address to the requestCode 0
			// branch of onActivityResult.
			Intent intent0 = new Intent(BuyActivity2.this,
					AddressListActivity.class);
			intent0.putExtra("flag", "1");
			startActivityForResult(intent0,  0);
			break;

		case R.id.ll_time:
			// The popup opens only after getTimeSource has loaded at least one slot.
			if (time != null && time.size() > 0) {
				initshoptypeWindow();
			}
			break;

		// Each tip button resets all four styles, highlights itself per theme, stores its amount
		// in farecost and shows base plus tip: allkmcost 12.0 with 10 shows "22.0".
		case R.id.add5:
			initjia();
			if(colorname != null){
				if (colorname.equals("_green")) {
					add5.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add5.setBackgroundResource(R.drawable.kuang_yellow);
				} else {
					add5.setBackgroundResource(R.drawable.iconjiajia01);
				}
			}else{
				add5.setBackgroundResource(R.drawable.iconjiajia01);

			}
			add5.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost = "5";
			tv_price.setText("" + (allkmcost + 5));
			break;
		case R.id.add10:
			initjia();
			if(colorname != null){
				if (colorname.equals("_green")) {
					add10.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add10.setBackgroundResource(R.drawable.kuang_yellow);
				} else {
					add10.setBackgroundResource(R.drawable.iconjiajia01);
				}
			}else{
				add10.setBackgroundResource(R.drawable.iconjiajia01);

			}
			add10.setTextColor(getResources().getColor(R.color.hearbackground));

			farecost = "10";
			tv_price.setText("" + (allkmcost + 10));
			break;
		case R.id.add15:
			initjia();
			if(colorname != null){
				if (colorname.equals("_green")) {
					add15.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add15.setBackgroundResource(R.drawable.kuang_yellow);
				} else {
					add15.setBackgroundResource(R.drawable.iconjiajia01);
				}
			}else{
				add15.setBackgroundResource(R.drawable.iconjiajia01);

			}
			add15.setTextColor(getResources().getColor(R.color.hearbackground));

			farecost = "15";
			tv_price.setText("" + (allkmcost + 15));
			break;
		case R.id.add20:
			initjia();
			if(colorname != null){
				if (colorname.equals("_green")) {
					add20.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add20.setBackgroundResource(R.drawable.kuang_yellow);
				} else {
					add20.setBackgroundResource(R.drawable.iconjiajia01);
				}
			}else{
				add20.setBackgroundResource(R.drawable.iconjiajia01);

			}
			Log.e("___click", "changcolor");
			add20.setTextColor(getResources().getColor(R.color.hearbackground));

			farecost = "20";
			tv_price.setText("" + (allkmcost + 20));
			break;
		// 提交订单
		case R.id.sure:
			 // Disabled to block double submits; every early return below re-enables it, and so do
			 // handler codes 1, 2 and 6.
			 tv_sure.setClickable(false);
			// Submission is refused while the time label still shows the no-service text set by
			// code 3.
			if (tv_time.getText().toString().trim()
					.equals(getString(R.string.now_no_run_service))) {
				tv_sure.setClickable(true);
				Toast.makeText(context, getString(R.string.now_no_run_service),
						Toast.LENGTH_LONG).show();
				return;
			}

			String content = etgoodtype.getText().toString();
			String shouphone = shouphone1.getText().toString();
			String quText = tv_qu.getText().toString();
			String shoutext = addr.getText().toString();
			Log.e("购买地址","   买"+quText);
			Log.e("收货地址","   收"+shoutext);
			// An empty description or an empty delivery phone (no delivery address picked) stops
			// the submit with a toast.
			if ("".equals(content)) {
				tv_sure.setClickable(true);
				Toast.makeText(context, getString(R.string.please_input_content), Toast.LENGTH_LONG).show();
				return;
			} else if ("".equals(shouphone)) {
				tv_sure.setClickable(true);
				Toast.makeText(context, getString(R.string.please_select_shouaddr),
						Toast.LENGTH_LONG).show();
				return;
			}
			// With a buying latitude, moren is "0" only when the buying label has text. Without
			// one, the delivery coordinates stand in, moren becomes "1" and a quote request starts
			// alongside Submit.
			if (qulat != null && !qulat.equals("")) {
				if ("".equals(quText)) {
					moren = "1";
				} else {
					moren = "0";
				}
			} else {
				qulat = lat;
				qulng = lng;
				moren = "1";
				getSource();
			}
			// Submit reads the inputs again on its own thread, so it uses the values checked
			// above.
			Submit();
			break;
		}

	}

	/**
	 * Returns all four tip buttons to the unselected background and black text; called before one
	 * is highlighted and when the tip box is unchecked.
	 */
	private void initjia() {
		add5.setBackgroundResource(R.drawable.icon_jiajia);
		add10.setBackgroundResource(R.drawable.icon_jiajia);
		add15.setBackgroundResource(R.drawable.icon_jiajia);
		add20.setBackgroundResource(R.drawable.icon_jiajia);
		add5.setTextColor(getResources().getColor(R.color.black));
		add10.setTextColor(getResources().getColor(R.color.black));
		add15.setTextColor(getResources().getColor(R.color.black));
		add20.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Shows the time slots in a popup below the time label; choosing one stores its value2 in
	 * minit, shows its label and closes the popup.
	 */
	private void initshoptypeWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_window,
				null);
		view.setBackgroundColor(Color.WHITE);
		LinearLayout s = (LinearLayout) view.findViewById(R.id.selectview);
		ListView listView = (ListView) view.findViewById(R.id.listview_time);
		final PopupWindow mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(tv_time, 0, 0);
		MyTimeAdapter mTimeAdapter = new MyTimeAdapter();
		listView.setAdapter(mTimeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map temp = time.get(position);
				minit = (String) temp.get("value2");
				mPopupWindow.dismiss();
				if (position != 0) {
					tv_time.setText("" + temp.get("value"));
				} else {
					tv_time.setText("" + temp.get("value"));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Whatever result the payment screen returns, this opens the order detail screen for the
		// orderid saved by Submit and closes this screen.
		if( requestCode == 10008 ){
			Intent it = new Intent();
			it.putExtra("orderid", orderid);
			it.putExtra("shopname", getString(R.string.run_order));
			it.setClass(BuyActivity2.this, RunOrderDetailActivity.class);
			startActivity(it);
			finish();
		}else if (requestCode == 0) {
			// A picked delivery address fills the delivery views and coordinates. If no buying
			// latitude exists yet, the buying coordinates take the delivery values before the
			// quote is requested.
			if (data != null) {
				ll_shoucontent.setVisibility(View.VISIBLE);
				name.setText(data.getStringExtra("name"));
				shouphone1.setText(data.getStringExtra("tel"));
				addr.setText(data.getStringExtra("addr"));
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				shouphoneareacode = data.getStringExtra("phonecode");
				Log.e("测试经纬度",""+lat);
				Log.e("测试经纬度",""+lng);
				tv_shouphoneareacode.setText("+"+shouphoneareacode);
				if(qulat != null&&!qulat.equals("")){
					getSource();
				}else{
					qulat = lat;
					qulng = lng;
					getSource();
				}
			}
		} else if (requestCode == MyApp.Map_REQUEST_Code) {
			// Only a confirmed pick counts; a specific buying address sets moren to "0" and
			// triggers a new quote.
			if (resultCode == RESULT_OK) {
				String resultinfo = data.getStringExtra("resultinfo");
				tv_qu.setText(resultinfo);
				moren = "0";
				qulat = data.getStringExtra("lat");
				qulng = data.getStringExtra("lng");
				getSource();
			}
		}
	}

	/**
	 * Fetches the minimum distance, weight and cost plus the slot list for the current area and
	 * location. It returns false at once; the data arrives through handler code 3, or code 1 or 2
	 * on failure.
	 */
	public boolean getTimeSource() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String urlString = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=paotuitime&datatype=json&adcode="
						+ m.getAdcode() + "&lat="+m.getLat()+"&lng="+m.getLng();
				Log.e("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05"+ urlString);
				String shopString = HttpConn.getStr(urlString, m);
				Log.e("getShopSource();", shopString);
				try {
					JSONObject jsonObjectarry = new JSONObject(shopString);
					if (jsonObjectarry.getString("error").equals("true")) {
						msg.obj = jsonObjectarry.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					if (jsonObjectarry.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					// 详情数据
					JSONObject locationmsg = jsonObjectarry
							.getJSONObject("msg");
					// minkm and minkg are kept as strings; getDouble throws on a missing or
					// non-numeric minkmcost, which sends code 2.
					minkm = locationmsg.getString("minkm");
					minkg = locationmsg.getString("minkg");
					mincost = locationmsg.getDouble("minkmcost");

					JSONArray shoparry = locationmsg
							.getJSONArray("pstimelist");
					// A new list replaces time before code 3 is posted; each slot's name becomes
					// "value" and its server value becomes "value2".
					time = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < shoparry.length(); i++) {
						Map<String, Object> mem = new HashMap<String, Object>();
						mem.put("value", shoparry.getJSONObject(i).getString(
								"name"));
						mem.put("s",
								shoparry.getJSONObject(i).getString("s"));
						mem.put("e",
								shoparry.getJSONObject(i).getString("e"));
						mem.put("d",
								shoparry.getJSONObject(i).getString("d"));
						mem.put("value2", shoparry.getJSONObject(i).getString(
								"value"));
						time.add(mem);
					}
					msg.obj = shopString;
					msg.arg1 = 3;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			};

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;

	}
	/**
	 * Requests a quote for the current buying and delivery coordinates, then posts code 5 with
	 * allkmcost and juli updated, or code 1 or 2 on failure. It returns false at once.
	 */
	public boolean getSource() {
		// Built on the calling thread, so the coordinates at call time are fixed into the string
		// even if the fields change before the worker runs.
		final String urlString = m.getWebConfig()
				+ "/index.php?ctrl=app&source=1&action=paotuiajax&datatype=json&adcode="
				+ m.getAdcode() + "&getlat="+qulat+ "&getlng="+qulng+"&shoulng="+lng+"&shoulat="+lat+"&ptkg="+ptkg+"&lat="
				+ m.getLat() + "&lng=" + m.getLng() + "&shouphoneareacode="+shouphoneareacode;
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				
				Mylog.d("ShopshowACtivity", "getSource" + urlString);
				String shopString = HttpConn.getStr(urlString, m);
				Log.i("getShopSource();", shopString);
				try {
					JSONObject jsonObjectarry = new JSONObject(shopString);
					if (jsonObjectarry.getString("error").equals("true")) {
						msg.obj = jsonObjectarry.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					if (jsonObjectarry.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					// 详情数据
					JSONObject locationmsg = jsonObjectarry
							.getJSONObject("msg");
					// Written from the worker thread before code 5 is posted, so the handler shows
					// the new base cost.
					allkmcost = Double.valueOf(locationmsg.getString("allkmcost"));
					juli = locationmsg.getString("juli");

					msg.obj = shopString;
					msg.arg1 = 5;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			};

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;

	}
	/**
	 * Posts the order from a worker thread and returns false at once; success stores the order id
	 * and sends code 6, and failure sends code 1 or 2.
	 */
	public boolean Submit() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String content = etgoodtype.getText().toString();
				String shouphoneString1 = shouphone1.getText().toString();
				String getphoneString1 = jiphone.getText().toString();
				String getaddressString = tv_qu.getText().toString().trim();
				String shouaddressString = addr.getText().toString().trim();
				// With moren "1" the buying address and the qulat/qulng fields themselves are
				// cleared, so a later onClick finds no buying latitude and falls back to the
				// delivery coordinates.
				if ("1".equals(moren)) {
					getaddressString = "";
					qulat = "";
					qulng = "";
				}
				String shounamString = name.getText().toString();
				// Encoded once so that exactly this text can be masked when the URL is logged.
				String pwdParam = encodeParam(pwd);

				// Text values go through encodeParam; farecost and moren are sent unencoded as
				// fixed digit strings.
				String urlString = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=fabupaotui&datatype=json&adcode="
						+ m.getAdcode() + "&uid=" + encodeParam(uid) + "&pwd=" + pwdParam
						+ "&getlat=" + encodeParam(qulat) + "&getlng=" + encodeParam(qulng) + "&shoulng="
						+ encodeParam(lng) + "&shoulat=" + encodeParam(lat) + "&farecost=" + farecost
						+ "&demandcontent=" + encodeParam(content) + "&getphone="
						+ encodeParam(getphoneString1) + "&shouphone=" + encodeParam(shouphoneString1)
						+ "&getdetaddress=" + encodeParam(getaddressString) + "&shouname="
						+ encodeParam(shounamString) + "&shouetaddress=" + encodeParam(shouaddressString)
						+ "&minit=" + encodeParam(minit) + "&pttype=2&default=" + moren + "&lat="+m.getLat()+"&lng="+m.getLng()
						+ "&shouphoneareacode="+encodeParam(shouphoneareacode);
				// 日志中隐藏密码
				Log.e("ShopshowACtivity", "getshopSource" + urlString.replace("&pwd=" + pwdParam, "&pwd=***"));
				String shopString = HttpConn.getStr(urlString, m);
				Log.e("getShopSource();", shopString);
				try {
					JSONObject jsonObjectarry = new JSONObject(shopString);
					if (jsonObjectarry.getString("error").equals("true")) {
						msg.obj = jsonObjectarry.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					if (jsonObjectarry.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					// On success msg holds the order id; it is saved in orderid for the 10008
					// return and passed along with code 6.
					msg.obj = jsonObjectarry.getString("msg");
					orderid = msg.obj.toString();

					msg.arg1 = 6;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			};

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;

	}

	/**
	 * String.valueOf turns null into the text "null" before encoding. UTF-8 is a charset every
	 * Java platform must support, so the empty-string fallback is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Lists the time slots straight from the time list; getItem and getItemId are placeholders
	 * because the click listener reads time by position itself.
	 */
	public class MyTimeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return time.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Reuses recycled rows through the Holder tag, so each row layout is inflated only
			// once.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.popup_item, null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Map temp = time.get(position);
			if (position != 0) {
				holder.tv1.setText("" + temp.get("value"));
			} else {
				holder.tv1.setText("" + temp.get("value"));
			}
			return convertView;
		}

	}

	/**
	 * Caches the row's text view so getView skips repeated findViewById calls.
	 */
	public final class Holder {
		TextView tv1;
		TextView tv2;
	}

	/**
	 * On KitKat and later, adds the translucent status flag to the window, then enables status bar
	 * tinting with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

	@Override
	protected void onDestroy() {
		// Only when h is still this instance's handler are its pending messages dropped and h
		// replaced with a plain Handler, so later worker posts do not touch this screen's views.
		if (h == handler) {
			h.removeCallbacksAndMessages(null);
			h = new Handler();
		}
		super.onDestroy();
	}

	/**
	 * Loads the user's saved addresses with the uid and password from "userInfo", stores them in
	 * array and posts code 0, or code 1 or 2 on failure.
	 */
	private void getaddressData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences1 = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String uid = sharedPreferences1.getString("uid", "");
				String pass = sharedPreferences1.getString("pass", "");
				// Encoded once so the same text can be masked in the logged URL.
				String passParam = encodeParam(pass);
				String httpsUrl = m.getWebConfig()
						+ "/index.php?ctrl=app&action=addresslist&uid=" + encodeParam(uid)
						+ "&pwd=" + passParam + "&datatype=json&lat="+m.getLat()+"&lng="+m.getLng() ;
				// 日志中隐藏密码
				Log.e("LLLLLLLLLLLLLLLLLL", httpsUrl.replace("&pwd=" + passParam, "&pwd=***"));
				gethttpsString = HttpConn.getStr(httpsUrl, m);
				Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
				Message msg = new Message();
				try {
					JSONObject jsonObjectarry = new JSONObject(gethttpsString);
					if (jsonObjectarry.getString("error").equals("true")) {
						msg.obj = jsonObjectarry.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					if (jsonObjectarry.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					array = jsonObjectarry.getJSONArray("msg");
					msg.arg1 = 0;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

		}).start();
	}


}
