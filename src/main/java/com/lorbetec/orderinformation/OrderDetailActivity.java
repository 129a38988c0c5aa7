/*
 * Shows the detail screen for one order. getData fetches the order on a worker thread, parses it
 * with Gson into alldatainfo and posts CONTENT to a main-thread Handler. That handler fills five
 * header views inside a pull-to-refresh list, rebuilds the action buttons and schedules map
 * drawing. Worker threads report results and failures through the handler, and timer tasks post
 * REQUEST_DATA to fetch again while the order is in progress. Action buttons open other screens,
 * or confirm and call the order control endpoint before refreshing or closing. Most click
 * listeners read alldatainfo, so they assume a fetch has completed.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;

import bean.OrderDetailBean;
import bean.ShopListBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.MainActivity;
import com.nordatix.yonghu.PayBalanceAcivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.RunActivity3;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;
import com.lorbetec.order.PingActivity;
import com.nordatix.yonghu.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import data.OrderDetailRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;
import myview.StarView;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.DisplayUtil;
import util.GlideRoundTransform;
import util.ShareUtil;
import util.SystemStatusManager;

/**
 * 订单详情
 */
/********** 普通外卖订单详情界面 *******************/
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

	/**
	 * Message codes handled by handler: CONTENT follows a successful parse, and ERROR carries the
	 * server's msg text in obj. The map retry message uses the literal 991 instead.
	 */
	private static final int CONTENT = 1;
	private static final int ERROR = 0;
	public static double latitude;
	public static double longitude;

	/**
	 * Taken from the launching intent, put in every request URL and passed on to the payment,
	 * refund, rating and refund-info screens.
	 */
	private String orderid = "";
	/**
	 * Shared Message instance used by getAppId's error path; getData and orderOperation build a
	 * fresh Message for each send.
	 */
	private Message message = new Message();
	private AlertDialog alertDialog;
	private String shopname = "";
	private PopupWindow popWin;
	private TextView viewById;
	/**
	 * True while the goods list is collapsed to three rows. As a field it survives refreshes, so a
	 * rebuilt list keeps the user's expanded or collapsed choice.
	 */
	private boolean ismore = true;

	/**
	 * NETWORK_ERROR shows a generic retry toast, ORDER_OPERATION follows a successful order
	 * control call, and REQUEST_DATA comes from the polling TimerTask.
	 */
	private static final int SHARE_SUCCESS = 2;
	private static final int SHARE_FAILED = 3;
	private static final int NETWORK_ERROR = 4;
	private static final int IMAGE_SUCCESS = 5;
	private static final int ORDER_OPERATION = 6;
	private static final int REQUEST_DATA = 7;

	/**
	 * "1" switches several status and time labels to in-shop wording and is forwarded as
	 * qrcodeflag; onCreate sets it to "0" when the intent lacks it.
	 */
	private String isinshop = "0";
	/**
	 * Running sum of scroll deltas in pixels, negatives included, from which the top bar alpha is
	 * computed; alphaall keeps the last computed alpha.
	 */
	int alldis = 0;
	float alphaall = 0;

	private LinearLayoutManager layoutManager;
	private OrderDetailRecyclerViewAdapter adapter;
	private PullLoadMoreRecyclerView orderRclv;
	private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
	private View bannerView;
	private View vieworderstate;
	private View viewshopandgoods;
	private View viewps;
	private View vieworderinfo;

	private View viewnull;
	private LinearLayout top;
	private View viewbg;

	/**
	 * Screen size from onCreate; heightPixels is the distance moveout and moveinto slide the list.
	 */
	private int width;
	private int heightPixels;
	private LinearLayout closebtn;
	private LinearLayout llbuttons;

	/********* 顶部 *************/
	private ImageView imvshare;
	private TextView tvorderstatus;
	private TextView tvsendtime;
	private TextView tvsendtimettl;
	private ImageView imguser;
	private TextView tvusername;
	private StarView rbevaluatestar;
	private TextView tvpingfen;
	private ImageView imgcallphone;
	private LinearLayout llpsinfo;
	/********* 订单明细 ***************/
	private LinearLayout llgoshop;
	private TextView tvshopname;
	private LinearLayout llgoods;
	private LinearLayout lladdcost;// 附加费用
	private LinearLayout lljiancost;// 减免
	private LinearLayout llbagcost;// 餐盒费
	private TextView tvbagcost;// 餐盒费
	private LinearLayout llpscost;// 配送费
	private TextView tvpscost;// 配送费
	private TextView tvordertotal;// 订单小计
	private LinearLayout llcallshop;// 拨打商城
	/*********** 配送信息 *******************/
	private TextView tvpsservice;
	private TextView tvhopetime;
	private TextView tvnamephone;
	private TextView tvaddress;
	private TextView tvshouinfo;
	private TextView tvtimeinfo;
	/*********** 订单信息 *******************/
	private TextView tvordernum;// 订单编号
	private TextView tvmakeordertime;// 下单时间
	private TextView tvpaytype;// 支付方式
	GoogleMap map;// 地图相关

	private MyApp application;
	/**
	 * doname value sent by orderOperation; "delorder" makes ORDER_OPERATION close the screen
	 * instead of refreshing. orderOperation holds the action label shown in the success toast.
	 */
	private String order_ctrol_code = "";
	private String orderOperation = "";
	private CustomProgressDialog2 customProgressDialog;
	/**
	 * Filled by getAppId's worker thread; an empty ID hides the matching share entries in
	 * getPopwindow.
	 */
	private String wxAppID;
	private String qqAppID;
	/******** 等待地图就绪的重试次数 -----------------*/
	private int mapRetryCount = 5;
	/******** 第三方分享 *******/
	private ImageView friendTouxiang;
	/**
	 * Inflated marker layout that setGeniusIcon renders to a bitmap; friendTouxiang is the image
	 * inside it.
	 */
	private View markerView, popView;
	private Tencent mTencent;
	String link = "";
	private Bitmap thumb = null;
	/**
	 * Latest parsed order, assigned on getData's worker thread before CONTENT is posted. It stays
	 * null until the first successful fetch.
	 */
	private OrderDetailBean.MsgBean alldatainfo = null;
	/**
	 * One Intent reused by several navigation clicks, so extras put by an earlier click are still
	 * on it when a later click starts another screen.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("新普通订单详情页面", "---------");
		// The layout must be set before findFragmentById, or the map fragment lookup finds
		// nothing.
		setContentView(R.layout.acitivity_detailorder);
		application = (MyApp) getApplicationContext();
		orderid = getIntent().getStringExtra("orderid");
		shopname = getIntent().getStringExtra("shopname");
		// A missing extra becomes "0" here, so later isinshop.equals calls have a non-null
		// receiver.
		isinshop = getIntent().getStringExtra("isinshop");
		if (isinshop == null) {
			isinshop = "0";
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		heightPixels = dm.heightPixels;

		// Progress dialog at 70% opacity with no dimming behind it.
		customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
		WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
		params.alpha = 0.7f;
		params.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(params);

		// The map arrives later through onMapReady, which is why map drawing in the handler
		// retries with message 991.
		MapFragment mapFragment = (MapFragment) this.getFragmentManager().findFragmentById(R.id.orderdetailmap);
		mapFragment.getMapAsync(this);
		addMarkerInScreenCenter();
		// Order matters: initView calls setHeader, which inflates the header views that
		// initTopView searches. initLiner then attaches listeners to the views both found.
		initView();
		initTopView();
		initLiner();
		// Starts the share configuration request; getPopwindow relies on its result.
		getAppId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from payment, refund or rating screens reloads the
		// order.
		context = this;
		getData();
		// A cancelled Timer cannot schedule again, and CONTENT and onDestroy cancel it, so each
		// resume starts with a fresh one.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
	}

	private void initTopView() {
		// Each group of views is looked up in its own inflated header view, not in the activity
		// layout.
		viewnull = bannerView.findViewById(R.id.view_null);
		tvorderstatus = (TextView) vieworderstate.findViewById(R.id.tv_order_status);
		tvsendtime = (TextView) vieworderstate.findViewById(R.id.tv_sendtime);
		tvsendtimettl = (TextView) vieworderstate.findViewById(R.id.tv_sendtimetitle);
		llbuttons = (LinearLayout) vieworderstate.findViewById(R.id.ll_buttons);
		imguser = (ImageView) vieworderstate.findViewById(R.id.img_user);
		tvusername = (TextView) vieworderstate.findViewById(R.id.tv_username);
		rbevaluatestar = (StarView) vieworderstate.findViewById(R.id.rb_evaluate_star);
		tvpingfen = (TextView) vieworderstate.findViewById(R.id.tv_pingfen);
		imgcallphone = (ImageView) vieworderstate.findViewById(R.id.img_callphone);
		llpsinfo = (LinearLayout) vieworderstate.findViewById(R.id.ll_psinfo);

		llgoshop = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_go_shop);// 进入商城
		tvshopname = (TextView) viewshopandgoods.findViewById(R.id.tv_shopname);
		llgoods = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_goods);
		lladdcost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_add_cost);// 附加费用
		llbagcost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_bagcost);// 餐盒费
		tvbagcost = (TextView) viewshopandgoods.findViewById(R.id.tv_bagcost);// 餐盒费
		llpscost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_pscost);// 配送费
		tvpscost = (TextView) viewshopandgoods.findViewById(R.id.tv_pscost);// 配送费
		lljiancost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_jian_cost);// 减免费用
		llcallshop = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_callshop);// 拨打商城电话
		tvordertotal = (TextView) viewshopandgoods.findViewById(R.id.tv_order_total);

		tvpsservice = (TextView) viewps.findViewById(R.id.tv_ps_service);
		tvhopetime = (TextView) viewps.findViewById(R.id.tv_hope_time);
		tvnamephone = (TextView) viewps.findViewById(R.id.tv_name_phone);
		tvaddress = (TextView) viewps.findViewById(R.id.tv_address);
		tvshouinfo = (TextView) viewps.findViewById(R.id.tv_shouinfo);
		tvtimeinfo = (TextView) viewps.findViewById(R.id.tv_time_info);

		tvordernum = (TextView) vieworderinfo.findViewById(R.id.tv_order_num);
		tvmakeordertime = (TextView) vieworderinfo.findViewById(R.id.tv_makeorder_time);
		tvpaytype = (TextView) vieworderinfo.findViewById(R.id.tv_paytype);
	}

	private void initLiner() {
		// Opens the shop's goods list; goodlistmodule "0" selects the "single" layout type and any
		// other value selects "even".
		llgoshop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("shopId", alldatainfo.getShopid());
				intent.putExtra("shopType", alldatainfo.getShoptype());
				intent.putExtra("shopLogo", alldatainfo.getShoplogo());
				if (alldatainfo.getGoodlistmodule().equals("0")) {
					intent.putExtra("type", "single");
				} else {
					intent.putExtra("type", "even");
				}
				intent.setClass(context, ShopGoodListActivity.class);
				startActivity(intent);
			}
		});
		// Tapping the status text opens the status timeline popup built from statuslist.
		tvorderstatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initpstimeWindow();
			}
		});
		imgcallphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.DIAL");
				// The dialled number is the courier info's psemail value; DIAL only pre-fills the
				// dialer and places no call.
				intent.setData(Uri.parse("tel:" + alldatainfo.getPsyinfo().getPsemail()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		llcallshop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + alldatainfo.getShopphone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		// Back button.
		closebtn.setOnClickListener(new OnClickListener() {// 返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An empty listener makes the bar clickable, so taps on it are consumed instead of
		// reaching the list or map beneath.
		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		orderRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh fetches again; CONTENT, ERROR or NETWORK_ERROR ends the refresh
				// indicator.
				getData();
			}

			@Override
			public void onLoadMore() {
				// There is nothing to page, so load-more is completed at once.
				orderRclv.setPullLoadMoreCompleted();
			}

			@Override
			public void onScrollChanged(int distance) {
				// The fade only runs once an order is loaded and only when the map is shown;
				// without the map the bar stays opaque.
				if (alldatainfo != null) {
					String is_show_map = alldatainfo.getIs_show_map() + "";
					if ("1".equals(is_show_map)) {
						alldis += distance;
						// alldis / 10 is integer division before scaling, so alpha moves in steps
						// of 0.02. For example alldis 255 gives 25 * 0.02 = 0.5, and from alldis
						// 500 up the bar is clamped to fully opaque.
						float alpha = alldis / 10 * 0.02f;
						if (alpha == 1 || alpha > 1) {
							top.setAlpha(1);
							viewbg.setAlpha(1);
						} else {
							top.setAlpha(alpha);
							viewbg.setAlpha(alpha);
						}
						alphaall = alpha;
						Log.e("滑动距离", alldis + "      " + alpha);
					} else {
						top.setAlpha(1);
						viewbg.setAlpha(1);
					}
				}
			}

			@Override
			public void onScrollState(int recyclerViewScrollState) {
			}
		});
		// Tapping the empty space over the map hides the top bar and slides the list down by the
		// screen height to uncover the map; moveinto performs the reverse slide.
		viewnull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewbg.setAlpha(0);
				top.setVisibility(View.GONE);
				moveout();
			}
		});
		imvshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPopwindow();

			}
		});
	}

	/***************** 分享 弹窗 **************************************/
	private void getPopwindow() {
		// Share sheet anchored to the bottom of the screen.
		popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);
		popWin = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		// A background drawable together with focusable lets touches outside dismiss the popup.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.showAtLocation(imvshare, Gravity.BOTTOM, 0, 0);
		View view = popView.findViewById(R.id.view_zhezhao);
		TextView tvcancle = (TextView) popView.findViewById(R.id.tv_cancle_share);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		tvcancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		LinearLayout llqq = (LinearLayout) popView.findViewById(R.id.llqq);
		LinearLayout llqqo = (LinearLayout) popView.findViewById(R.id.llqqo);
		LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
		LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
		// An empty QQ ID hides both QQ entries; otherwise a Tencent instance is created for the
		// share calls. qqAppID and wxAppID must already be set by getAppId.
		if (qqAppID.equals("")) {
			llqq.setVisibility(View.GONE);
			llqqo.setVisibility(View.GONE);
		} else {
			mTencent = Tencent.createInstance(qqAppID, context);

		}
		if (wxAppID.equals("")) {
			llwx.setVisibility(View.GONE);
			llwxp.setVisibility(View.GONE);
		}
		// A link that already has a query string gets the app version appended as one more
		// parameter; a link without "?" is used unchanged.
		link = alldatainfo.getShareinfo().getLink();
		if (link.contains("?")) {
			link = link + "&version=" + myApp.getVersion();
		}
		llqq.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShareUtil.qqfx(OrderDetailActivity.this, link, alldatainfo.getShareinfo().getTitle(), alldatainfo.getShareinfo().getDescribe(), alldatainfo.getShareinfo().getImg(), mTencent, ShareUtil.qqShareListener, myApp.getComnayname());
			}
		});
		llqqo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShareUtil.shareToQzone(OrderDetailActivity.this, link, alldatainfo.getShareinfo().getTitle(), alldatainfo.getShareinfo().getDescribe(), alldatainfo.getShareinfo().getImg(), mTencent, ShareUtil.qqShareListener);
			}
		});
		llwx.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				ShareUtil.shareToweixin(OrderDetailActivity.this, link, alldatainfo.getShareinfo().getTitle(), alldatainfo.getShareinfo().getDescribe(), thumb, wxAppID);
			}
		});
		llwxp.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				ShareUtil.shareToweixinp(OrderDetailActivity.this, link, alldatainfo.getShareinfo().getTitle(), alldatainfo.getShareinfo().getDescribe(), thumb, wxAppID);
			}
		});
	}

	private void initView() {
		// Looks up the fixed views of the activity layout, then sets up the list with its header
		// views.
		imvshare = (ImageView) findViewById(R.id.imv_share);
		viewbg = findViewById(R.id.view_bg);
		top = (LinearLayout) findViewById(R.id.top);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);

		orderRclv = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_order);
		// The list needs its linear layout manager before the adapter and headers are set.
		orderRclv.setLinearLayout();
		adapter = new OrderDetailRecyclerViewAdapter(shopList, context, myApp);
		// Headers are registered before setAdapter so the adapter has all five views when it
		// binds.
		setHeader(orderRclv);
		orderRclv.setAdapter(adapter);
		// Shows the refresh indicator until the first response ends it.
		orderRclv.setRefreshing(true);
		layoutManager = (LinearLayoutManager) orderRclv.getLayoutManager();
		// color is the theme color string used across this screen for the bar, dialog buttons and
		// button text.
		top.setBackgroundColor(Color.parseColor(color));
	}

	private void setHeader(PullLoadMoreRecyclerView orderRclv2) {
		// Five header views are inflated against the list for correct layout params but not
		// attached; the adapter places them. The first header's background is made fully
		// transparent so the map behind shows through.
		bannerView = LayoutInflater.from(this).inflate(R.layout.item_detailorder, orderRclv2, false);
		adapter.setBannerView(bannerView);
		bannerView.getBackground().setAlpha(0);
		vieworderstate = LayoutInflater.from(this).inflate(R.layout.item_detailorder2, orderRclv2, false);
		adapter.setClassificationView(vieworderstate);
		viewshopandgoods = LayoutInflater.from(this).inflate(R.layout.item_detailorder3, orderRclv2, false);
		adapter.setSpecialView(viewshopandgoods);
		viewps = LayoutInflater.from(this).inflate(R.layout.item_detailorder4, orderRclv2, false);
		adapter.setAdvertView(viewps);
		vieworderinfo = LayoutInflater.from(this).inflate(R.layout.item_detailorder5, orderRclv2, false);
		adapter.setPreferredView(vieworderinfo);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public void getAppId() {
		// The logged copy of the URL leaves out the pwd parameter.
		String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&uid=" + account + "&pwd=" + password + "&datatype=json";
		Log.e("order--information--url", myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&uid=" + account + "&datatype=json");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String str = HttpConn.getStr(url, myApp);
				try {
					JSONObject jsonObject = new JSONObject(str);
					// A reply whose error field is the string "false" carries both share IDs in
					// msg; any other value is reported through ERROR with the server's msg text.
					if (jsonObject.getString("error").equals("false")) {
						JSONObject msgjsonObject = jsonObject.getJSONObject("msg");
						qqAppID = msgjsonObject.getString("qqshareappid");
						wxAppID = msgjsonObject.getString("wxshareappid");
					} else {
						message.what = ERROR;
						message.obj = jsonObject.get("msg");
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
		}).start();

	}

	/**
	 * Formats a timestamp string. A 13-character value is read as milliseconds and anything else
	 * as seconds. For example "90" has 2 characters, becomes 90000 ms, and "mm:ss" renders 01:30
	 * where the local offset is a whole number of hours.
	 */
	public static String numberDateFormat(String time, String simpleDateFormatType) {
		SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormatType);
		if (time.length() == 13) {
			return sdf.format(Long.parseLong(time));
		} else {
			return sdf.format(Long.parseLong(time) * 1000);
		}

	}

	/**
	 * Fetches the order on a new thread each call; pull-to-refresh, onResume, polling, the
	 * countdown end and successful operations all come through here.
	 */
	public void getData() {
		new Thread() {
			public void run() {
				super.run();
				// The pwd parameter is sent but left out of the logged URL below.
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=lastorderdet&orderid=" + orderid + "&uid=" + account + "&pwd=" + password + "&datatype=json&version=" + MyApp.Codeversion;
				Log.e("获取订单详情", myApp.getWebConfig() + "/index.php?ctrl=app&action=lastorderdet&orderid=" + orderid + "&uid=" + account + "&datatype=json&version=" + MyApp.Codeversion);
				String txt = HttpConn.getStr(url, myApp);
				Message message = new Message();
				try {
					JSONObject jsonObject = new JSONObject(txt);
					// error "true" sends the server's msg to ERROR; otherwise msg is the order
					// object.
					if (jsonObject.getString("error").equals("true")) {
						message.what = ERROR;
						message.obj = jsonObject.get("msg");
						handler.sendMessage(message);
					} else {
						JSONObject jsonObject1 = jsonObject.getJSONObject("msg");
						Gson gson = new Gson();
						// alldatainfo is replaced on this worker thread before CONTENT is sent, so
						// the handler reads the new order once the message is delivered.
						alldatainfo = gson.fromJson(jsonObject1.toString(), new TypeToken<OrderDetailBean.MsgBean>() {
						}.getType());

						handler.sendEmptyMessage(CONTENT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so every message runs on the UI thread. It
	 * always returns false.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean res = false;
			switch (msg.what) {
			case CONTENT:
				// Ends any refresh indicator before the views are filled.
				orderRclv.setPullLoadMoreCompleted();
				int is_show_map = alldatainfo.getIs_show_map();
				// The spacer over the map is 350 dp tall when the map is shown; otherwise it
				// shrinks to 64 dp and the top bar becomes opaque.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewnull.getLayoutParams();
				if ("1".equals(is_show_map + "")) {
					viewnull.setVisibility(View.VISIBLE);
					params.height = DensityUtil.dip2px(context, 350);
				} else {
					viewnull.setVisibility(View.GONE);
					params.height = DensityUtil.dip2px(context, 64);
					top.setAlpha(1);
					viewbg.setAlpha(1);
				}
				viewnull.setLayoutParams(params);
				// For in-shop orders, status "1" and "2" use local labels; every other case shows
				// the server's ordtitle. A trailing space is appended each time.
				if (isinshop.equals("1")) {
					if (alldatainfo.getStatus().equals("1")) {
						tvorderstatus.setText(getString(R.string.shop_get) + " ");
					} else {
						if (alldatainfo.getStatus().equals("2")) {
							tvorderstatus.setText(getString(R.string.shop_making) + " ");
						} else {
							tvorderstatus.setText(alldatainfo.getOrderstatus().getOrdtitle() + " ");
						}
					}
				} else {
					tvorderstatus.setText(alldatainfo.getOrderstatus().getOrdtitle() + " ");
				}
				// Seconds left to pay: server endtime minus the current epoch second. For example
				// an endtime 900 s ahead gives 900, and the first tick shows 14:59.
				paytime = alldatainfo.getEndtime();
				int now = (int) (System.currentTimeMillis() / 1000);
				paytime = paytime - now;
				// Only unpaid orders with status "0" count down. Pending runs are removed from
				// both handlers first, because update_thread reposts itself on handler, so
				// repeated refreshes don't stack timers.
				if ("0".equals(alldatainfo.getPaystatus()) && "0".equals(alldatainfo.getStatus())) {
					timehandler.removeCallbacks(update_thread);
					handler.removeCallbacks(update_thread);
					timehandler.postDelayed(update_thread, 1000);// 推迟一秒后通知handler执行
				} else {
					// A paid order or status "4" zeroes paytime and shows either the order time
					// (in-shop) or the server's status description.
					if ("1".equals(alldatainfo.getPaystatus()) || "4".equals(alldatainfo.getStatus())) {
						paytime = 0;
						if (isinshop.equals("1")) {
							tvsendtimettl.setText(getString(R.string.makeorder_time));
							tvsendtime.setText(alldatainfo.getAddtime());
						} else {
							tvsendtime.setText(alldatainfo.getOrderstatus().getDescribe());
						}
					}
				}
				// Buttons are rebuilt from btnarr on every refresh.
				llbuttons.removeAllViews();
				for (int i = 0; i < alldatainfo.getBtnarr().size(); i++) {
					initFlowLayoutView(llbuttons, alldatainfo.getBtnarr().get(i));
				}
				// psuid "0" means no courier is assigned, so the courier panel is hidden.
				if ("0".equals(alldatainfo.getPsyinfo().getPsuid())) {
					llpsinfo.setVisibility(View.GONE);
				} else {
					llpsinfo.setVisibility(View.VISIBLE);
					Glide.with(getApplicationContext()).load(alldatainfo.getPsyinfo().getPsyimgurl()).into(imguser);
					tvusername.setText(alldatainfo.getPsyinfo().getPsusername());
					tvpingfen.setText(alldatainfo.getPsyinfo().getPsyping());
					// psyping must be numeric text, since it is parsed to a float for the star
					// bar.
					rbevaluatestar.setCurrentChoose(Float.parseFloat(alldatainfo.getPsyinfo().getPsyping()));
				}

				tvshopname.setText(alldatainfo.getShopname());
				// Goods rows are cleared and rebuilt on every refresh.
				llgoods.removeAllViews();
				for (int i = 0; i < alldatainfo.getGoodlist().size(); i++) {// 遍历商品列表
					View orderview = View.inflate(context, R.layout.item_cart_goodlist, null);
					orderview.setBackgroundColor(Color.parseColor("#ffffff"));
					ImageView img_good = (ImageView) orderview.findViewById(R.id.img_good);
					TextView tv_good_name = (TextView) orderview.findViewById(R.id.tv_good_name);
					TextView tv_good_guige = (TextView) orderview.findViewById(R.id.tv_good_guige);
					TextView tv_good_count = (TextView) orderview.findViewById(R.id.tv_good_count);
					TextView tv_cost = (TextView) orderview.findViewById(R.id.tv_cost);
					TextView tv_oldcost = (TextView) orderview.findViewById(R.id.tv_oldcost);
					TextView tv_cuxiao = (TextView) orderview.findViewById(R.id.tv_cuxiao);
					img_good.setScaleType(ImageView.ScaleType.FIT_XY);
					Glide.with(getApplicationContext()).load(alldatainfo.getGoodlist().get(i).getGoodimg()).into(img_good);
					tv_good_name.setText(alldatainfo.getGoodlist().get(i).getGoodsname());
					tv_good_guige.setText(alldatainfo.getGoodlist().get(i).getAttrname());
					tv_good_count.setText("×" + alldatainfo.getGoodlist().get(i).getGoodscount());
					tv_cost.setText(application.getMoneysign() + alldatainfo.getGoodlist().get(i).getNewcost());// 商品单品售价
					tv_oldcost.setText(application.getMoneysign() + alldatainfo.getGoodlist().get(i).getOldcost());

					// An empty attribute name hides the spec line.
					if ("".equals(alldatainfo.getGoodlist().get(i).getAttrname())) {
						tv_good_guige.setVisibility(View.GONE);
					} else {
						tv_good_guige.setVisibility(View.VISIBLE);
					}

					// Prices are compared as strings, so "12.00" and "12" count as different and
					// the old price is shown struck through.
					if (alldatainfo.getGoodlist().get(i).getNewcost().equals(alldatainfo.getGoodlist().get(i).getOldcost())) {
						tv_oldcost.setVisibility(View.GONE);
					} else {
						tv_oldcost.setVisibility(View.VISIBLE);
						tv_oldcost.getPaint().setFlags(tv_oldcost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}
					llgoods.addView(orderview);
				}
				// 商品超过三个时只显示前三个，并加上展开/收起按钮
				if (alldatainfo.getGoodlist().size() > 3) {
					// The toggle button is appended last, so childCount - 1 covers only goods
					// rows. With 5 goods, children 0 to 4 are goods and 5 is the button.
					View morebtnview = View.inflate(context, R.layout.item_btn, null);
					viewById = (TextView) morebtnview.findViewById(R.id.tv_btn);
					llgoods.addView(morebtnview);
					for (int j = 0; j < llgoods.getChildCount() - 1; j++) {
						llgoods.getChildAt(j).setVisibility(View.GONE);
					}
					// Applies the stored state: collapsed shows rows 0 to 2, expanded shows every
					// goods row.
					if (ismore) {
						llgoods.getChildAt(0).setVisibility(View.VISIBLE);
						llgoods.getChildAt(1).setVisibility(View.VISIBLE);
						llgoods.getChildAt(2).setVisibility(View.VISIBLE);
					} else {
						for (int j = 0; j < llgoods.getChildCount() - 1; j++) {
							llgoods.getChildAt(j).setVisibility(View.VISIBLE);
						}
					}
					// Each tap flips ismore and updates the label and row visibility; the first
					// three rows always stay visible.
					viewById.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ismore) {
								ismore = false;
								viewById.setText(getString(R.string.click_shou));
								for (int j = 0; j < llgoods.getChildCount() - 1; j++) {
									llgoods.getChildAt(j).setVisibility(View.VISIBLE);
								}
							} else {
								ismore = true;
								viewById.setText(getString(R.string.see_more));
								for (int j = 0; j < llgoods.getChildCount() - 1; j++) {
									llgoods.getChildAt(j).setVisibility(View.GONE);
								}
								llgoods.getChildAt(0).setVisibility(View.VISIBLE);
								llgoods.getChildAt(1).setVisibility(View.VISIBLE);
								llgoods.getChildAt(2).setVisibility(View.VISIBLE);
							}
						}
					});
				} else {
					// With three or fewer goods there is no toggle and every row is shown.
					for (int j = 0; j < llgoods.getChildCount(); j++) {
						llgoods.getChildAt(j).setVisibility(View.VISIBLE);
					}
				}
				/*****************减免费用***********************************/
				if (alldatainfo.getCxlist().size() == 0) {
					lljiancost.setVisibility(View.GONE);
				} else {
					lljiancost.setVisibility(View.VISIBLE);
				}
				// Promotion rows are rebuilt from cxlist, each with its icon, name and reduction
				// text.
				lljiancost.removeAllViews();
				for (int i = 0; i < alldatainfo.getCxlist().size(); i++) {// 遍历优惠列表
					View orderview = View.inflate(context, R.layout.item_cart_cxm, null);
					ImageView imageView1 = (ImageView) orderview.findViewById(R.id.imageView1);
					TextView textView1 = (TextView) orderview.findViewById(R.id.textView1);
					TextView textView2 = (TextView) orderview.findViewById(R.id.textView2);
					Glide.with(getApplicationContext()).load(alldatainfo.getCxlist().get(i).getImg()).into(imageView1);
					textView1.setText(alldatainfo.getCxlist().get(i).getName());
					textView2.setText(alldatainfo.getCxlist().get(i).getDowncost());
					lljiancost.addView(orderview);
				}
				// 附加费用
				lladdcost.removeAllViews();
				// The extra-cost section is hidden when the server lists none.
				if (alldatainfo.getOthercostlist().size() == 0) {
					lladdcost.setVisibility(View.GONE);
				} else {
					lladdcost.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < alldatainfo.getOthercostlist().size(); i++) {// 遍历附加费用列表
					View orderview = View.inflate(context, R.layout.item_cart_cxm, null);
					ImageView imageView1 = (ImageView) orderview.findViewById(R.id.imageView1);
					TextView textView1 = (TextView) orderview.findViewById(R.id.textView1);
					TextView textView2 = (TextView) orderview.findViewById(R.id.textView2);
					// Extra-cost rows reuse the promotion row layout with the icon hidden and dark
					// text.
					imageView1.setVisibility(View.GONE);
					textView2.setTextColor(Color.parseColor("#333333"));
					textView1.setText(alldatainfo.getOthercostlist().get(i).getGoodsname());
					textView2.setText(alldatainfo.getOthercostlist().get(i).getGoodscost());
					lladdcost.addView(orderview);
				}
				// Order total prefixed with the app's money sign.
				tvordertotal.setText(application.getMoneysign() + alldatainfo.getAllcost());
				// Pickup orders show the shop's phone, address and pickup time with pickup labels;
				// delivery orders show buyer details with delivery labels.
				if (alldatainfo.getIs_ziti()) {
					tvpsservice.setText(getString(R.string.inshop_zt));
					tvhopetime.setText(alldatainfo.getZiti_time());
					tvnamephone.setText(alldatainfo.getShopphone());
					tvaddress.setText(alldatainfo.getShopaddress());
					tvshouinfo.setText(getString(R.string.qv_phone_nosign));
					tvtimeinfo.setText(getString(R.string.qv_time));
				} else {
					tvpsservice.setText(alldatainfo.getPstypedesc());
					// In-shop orders replace the expected time with an in-shop label.
					if (isinshop.equals("1")) {
						tvhopetime.setText(getString(R.string.in_shop));
					} else {
						tvhopetime.setText(alldatainfo.getPosttime());
					}
					tvnamephone.setText(alldatainfo.getBuyername() + "  " + alldatainfo.getBuyerphone());
					tvaddress.setText(alldatainfo.getBuyeraddress());
					tvshouinfo.setText(getString(R.string.shou_info));
					tvtimeinfo.setText(getString(R.string.hope_time));
				}
				tvordernum.setText(alldatainfo.getDno());
				tvmakeordertime.setText(alldatainfo.getAddtime());
				tvpaytype.setText(alldatainfo.getPaystatusintro());
				addMarkerInScreenCenter();
				// Resets the retry budget and asks for map drawing 500 ms later; the map may still
				// be null at that point.
				mapRetryCount = 5;
				Message map_message = new Message();
				map_message.what = 991;
				handler.sendMessageDelayed(map_message, 500);
				// status, paytype, paystatus and is_make must be integer strings; they are parsed
				// outside the try below.
				int status = Integer.parseInt(alldatainfo.getStatus());
				int paytype = Integer.parseInt(alldatainfo.getPaytype());
				int paystatus = Integer.parseInt(alldatainfo.getPaystatus());// 支付状态
				int psstatus = alldatainfo.getPsstatus();
				int is_make = Integer.parseInt(alldatainfo.getIs_make());
				// 订单未完成时定时刷新订单状态
				try {
					// Polling runs only while status is 3 or lower and the order is either paytype
					// 0, or paytype 1 with paystatus 1. For example status 2, paytype 1, paystatus
					// 0 matches neither and stops polling.
					if ((status <= 3 && paytype == 1 && paystatus == 1) || (status <= 3 && paytype == 0)) {
						// Compares the delivery description with a fixed label. That branch polls
						// every 10 s once psstatus is above 0 and every 5 s at 0; other orders
						// poll every 5 s while is_make is 0 and every 10 s when it is 1.
						if ("平台".equals(alldatainfo.getPstypedesc())) {
							if (psstatus > 0) {
								// Each reschedule cancels the previous task, so only the newest
								// task keeps posting REQUEST_DATA.
								if (task != null) {
									task.cancel();
								}
								task = new TimerTask() {
									@Override
									public void run() {
										handler.sendEmptyMessage(REQUEST_DATA);
									}
								};
								timer.schedule(task, 10000, 10000);
							} else if (psstatus == 0) {
								if (task != null) {
									task.cancel();
								}
								task = new TimerTask() {
									@Override
									public void run() {
										handler.sendEmptyMessage(REQUEST_DATA);
									}
								};
								timer.schedule(task, 5000, 5000);
							}
						} else {
							if (is_make == 0) {
								if (task != null) {
									task.cancel();
								}
								task = new TimerTask() {
									@Override
									public void run() {
										handler.sendEmptyMessage(REQUEST_DATA);
									}
								};
								timer.schedule(task, 5000, 5000);
							} else if (is_make == 1) {
								if (task != null) {
									task.cancel();
								}
								task = new TimerTask() {
									@Override
									public void run() {
										handler.sendEmptyMessage(REQUEST_DATA);
									}
								};
								timer.schedule(task, 10000, 10000);
							}
						}
					} else {
						// Stops polling for a finished order. A cancelled Timer rejects new tasks
						// with IllegalStateException, which the catch below absorbs until onResume
						// creates a new Timer.
						if (timer != null) {
							timer.cancel();
						}
						if (task != null) {
							task.cancel();
						}
					}
					// The share icon is hidden after each refresh that reaches this line.
					imvshare.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 991:
				// 地图尚未就绪时延迟重试
				if (mapRetryCount > 0) {
					// While retries remain and the map is still null, this posts itself again
					// after 500 ms. That allows up to five more tries, about 3 s in all counting
					// the first 500 ms delay.
					if (map == null) {
						Message map_message_02 = new Message();
						map_message_02.what = 991;
						handler.sendMessageDelayed(map_message_02, 500);
						mapRetryCount--;
						return res;
					}
				} else {
					// Out of retries with no map: drawing is skipped until the next CONTENT resets
					// the budget.
					if (map == null) {
						return res;
					}
				}
				// An empty shop latitude or "0.0" means no usable position, so nothing is drawn.
				String shoplat = alldatainfo.getMapinfo().getShop().getShoplat();
				if (shoplat.equals("") || shoplat.equals("0.0")) {
					return res;
				}
				Log.e("--lat---经纬度", alldatainfo.getMapinfo().getShop().getShoplat());
				Log.e("--lng---经纬度", alldatainfo.getMapinfo().getShop().getShoplng());

				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);// 设置地图类型

				// Centers on the shop at zoom 15 before markers are added.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(alldatainfo.getMapinfo().getShop().getShoplat()),
						Double.parseDouble(alldatainfo.getMapinfo().getShop().getShoplng())), 15));
				// Clearing first keeps refreshes from stacking duplicate markers.
				map.clear();
				// User, courier and shop markers are added only when their logo URL is non-empty.
				// Each appears when its image load finishes, so they can arrive in any order.
				if (!"".equals(alldatainfo.getMapinfo().getUser().getUserlogo())) {
					setGeniusIcon(alldatainfo.getMapinfo().getUser().getUserlogo(), alldatainfo.getMapinfo().getUser().getUserlat(), alldatainfo.getMapinfo().getUser().getUserlng());
				}
				if (!"".equals(alldatainfo.getMapinfo().getPsy().getPsylogo())) {
					setGeniusIcon(alldatainfo.getMapinfo().getPsy().getPsylogo(), alldatainfo.getMapinfo().getPsy().getPsylat(), alldatainfo.getMapinfo().getPsy().getPsylng());
				}
				if (!"".equals(alldatainfo.getMapinfo().getShop().getShoplogo())) {
					setGeniusIcon(alldatainfo.getMapinfo().getShop().getShoplogo(), alldatainfo.getMapinfo().getShop().getShoplat(), alldatainfo.getMapinfo().getShop().getShoplng());
				}

				break;
			case ERROR:// 服务器返回错误提示信息
				// Server-side error: ends refreshing, closes the progress dialog and shows the
				// server's message.
				orderRclv.setPullLoadMoreCompleted();
				if (customProgressDialog != null && customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				ToastUtil.showToastByThread(context, msg.obj + "");
				break;
			case NETWORK_ERROR:
				orderRclv.setPullLoadMoreCompleted();
				if (customProgressDialog != null && customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
				break;
			case ORDER_OPERATION:
				// After a successful control call, "delorder" closes the screen; any other action
				// toasts its label with the success text and reloads the order.
				alertDialog.dismiss();
				if (order_ctrol_code.equals("delorder")) {
					finish();
				} else {
					ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
					getData();// 重新获取订单状态
				}
				break;
			// Sent from the Timer thread; handling it here runs getData from the UI thread.
			case REQUEST_DATA:
				getData();
				break;
			}
			return res;
		}

	});
	/**
	 * Polling timer and its single current task. onResume and onDestroy replace or cancel them.
	 */
	private Timer timer = new Timer();
	TimerTask task = null;

	/***
	 * 支付倒计时，每秒刷新一次剩余支付时间
	 */
	Handler timehandler = new Handler();
	/**
	 * Countdown tick. Each run lowers paytime by one second and redraws it; the first run is
	 * posted on timehandler and later runs on handler.
	 */
	Runnable update_thread = new Runnable() {

		@Override
		public void run() {
			paytime--;
			if (paytime > 0) {
				// paytime in seconds goes through numberDateFormat as a short number, so 125
				// renders as 02:05.
				String strpaytime = numberDateFormat(paytime + "", "mm:ss");
				tvsendtime.setText(getString(R.string.pay_time) + strpaytime + getString(R.string.pay_send));
				handler.postDelayed(this, 1000);
			} else {
				// When time runs out the order is fetched again; the new state either restarts the
				// countdown or shows the paid or closed text.
				getData();
			}
		}
	};

	/**
	 * Seconds left to pay, set in CONTENT and zeroed for paid orders and in onDestroy.
	 */
	int paytime = 0;

	/**
	 * On API 19 and later it makes the status bar translucent, with content laid out under it and
	 * dark status icons. The tint manager then applies tint resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			// 状态栏
			WindowManager.LayoutParams winParams = window.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		{
			SystemStatusManager tintManager = new SystemStatusManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(0);
		}
	}

	/**
	 * Slides the list down by the full screen height over one second, starting from its current
	 * offset. For example, from 0 on a 1920-pixel screen it ends at 1920.
	 */
	public void moveout() {
		float currentTranslationY = orderRclv.getTranslationY();
		ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(orderRclv, "translationY", currentTranslationY, currentTranslationY + heightPixels);
		mAnimatorTranslateY.setDuration(1000);
		mAnimatorTranslateY.start();
	}

	/**
	 * Slides the list back up by the screen height from its current offset.
	 */
	public void moveinto() {
		float currentTranslationY = orderRclv.getTranslationY();
		ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(orderRclv, "translationY", currentTranslationY, currentTranslationY - heightPixels);
		mAnimatorTranslateY.setDuration(1000);
		mAnimatorTranslateY.start();
	}

	// 普通 订单 详情页面下方的 按钮
	private void initFlowLayoutView(LinearLayout myFlowLayout, final OrderDetailBean.MsgBean.BtnarrBean operation) {
		// Buttons are 30 dp tall with 10 dp left, 7 dp top and 10 dp bottom margins.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
		layoutParams.height = DensityUtil.dip2px(context, 30);
		TextView textView = new TextView(context);
		textView.setText(operation.getText());
		// style "1" is black text on a plain outline. "2" is white text on a filled background,
		// and "3" is theme-colored text on a border. Both of the last two pick their drawable from
		// colorName ("_green", "_yellow", or the default).
		if (operation.getStyle().equals("1")) {
			textView.setTextColor(ContextCompat.getColor(context, R.color.black));
			textView.setBackgroundResource(R.drawable.line2);
		} else if (operation.getStyle().equals("2")) {
			textView.setTextColor(ContextCompat.getColor(context, R.color.white));
			if (colorName != null) {
				if (colorName.equals("_green")) {
					textView.setBackgroundResource(R.drawable.line3_green);
				} else if (colorName.equals("_yellow")) {
					textView.setBackgroundResource(R.drawable.line3_yellow);
				} else {
					textView.setBackgroundResource(R.drawable.line3);
				}
			} else {
				textView.setBackgroundResource(R.drawable.line3);
			}
		} else if (operation.getStyle().equals("3")) {
			textView.setTextColor(Color.parseColor(color));
			if (colorName != null) {
				if (colorName.equals("_green")) {
					textView.setBackgroundResource(R.drawable.order_border_green);
				} else if (colorName.equals("_yellow")) {
					textView.setBackgroundResource(R.drawable.order_border_yellow);
				} else {
					textView.setBackgroundResource(R.drawable.order_border_normal);
				}
			} else {
				textView.setBackgroundResource(R.drawable.order_border_normal);
			}
		}
		textView.setTextSize(12);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(layoutParams);
		myFlowLayout.addView(textView);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dotype selects the action; values without a case, such as "4", do nothing when
				// tapped.
				switch (operation.getDotype()) {
				case "1":
					// Shop type "100" opens RunActivity3; any other type opens the goods list with
					// the same layout choice as the shop header.
					if ("100".equals(alldatainfo.getShoptype())) {
						intent.putExtra("shopid", alldatainfo.getShopid());
						intent.putExtra("shopname", alldatainfo.getShopname());
						intent.putExtra("shoptype", alldatainfo.getShoptype());
						intent.putExtra("flag", "");
						intent.setClass(context, RunActivity3.class);
						context.startActivity(intent);
					} else {
						intent.putExtra("shopId", alldatainfo.getShopid());
						intent.putExtra("shopname", alldatainfo.getShopname());
						intent.putExtra("shopType", alldatainfo.getShoptype());
						intent.putExtra("shopLogo", alldatainfo.getShoplogo());
						intent.putExtra("qrcodeflag", isinshop);
						if (alldatainfo.getGoodlistmodule().equals("0")) {
							intent.putExtra("type", "single");
						} else {
							intent.putExtra("type", "even");
						}
						intent.setClass(context, ShopGoodListActivity.class);
						context.startActivity(intent);
					}
					break;
				case "2":
					// Close order: sets the control code and label, then asks for confirmation
					// before calling the server.
					message.what = ORDER_OPERATION;
					order_ctrol_code = "closeorder";
					orderOperation = getString(R.string.canale_order);
					operationAlert(orderOperation, getString(R.string.app_ok));
					break;
				case "3":
					// Pay: opens the balance payment screen for this order.
					intent.putExtra("orderid", orderid);
					intent.putExtra("paytype", "order");
					intent.putExtra("waitpay_cost", "");
					intent.putExtra("shopname", shopname);
					intent.putExtra("shopid", alldatainfo.getShopid());
					intent.setClass(context, PayBalanceAcivity.class);
					context.startActivity(intent);
					break;
				case "5":
					// Opens the refund information screen.
					intent.putExtra("orderid", orderid);
					intent.setClass(context, RefundInformationActivity.class);
					context.startActivity(intent);
					break;
				case "6":
					// Starts a refund request, passing the order total.
					intent.putExtra("orderid", orderid);
					intent.putExtra("allcost", alldatainfo.getAllcost());
					intent.setClass(context, RefundActivity.class);
					context.startActivity(intent);
					break;
				case "7":
					// Opens the rating screen.
					intent.putExtra("orderid", orderid);
					intent.setClass(context, PingActivity.class);
					context.startActivity(intent);
					break;
				case "8":
					// Order again: returns to the main screen.
					intent.setClass(context, MainActivity.class);// 再来一单
					context.startActivity(intent);
					break;
				case "9":
					// Confirm receipt: the dialog wording depends on whether the order is a pickup
					// order.
					order_ctrol_code = "sureorder";
					if (alldatainfo.getIs_ziti()) {
						orderOperation = getString(R.string.sure_already_getfood);
						operationAlert(getString(R.string.sure_getfood), getString(R.string.app_ok));
					} else {
						orderOperation = getString(R.string.sure_shoufood);
						operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
					}
					break;
				}
			}
		});
	}

	private void operationAlert(String notice, String determine) {
		// The window content can only be replaced after show, so views are looked up from the
		// dialog window afterwards; a finishing activity skips show.
		alertDialog = new AlertDialog.Builder(context).create();
		if (!((Activity) context).isFinishing()) {
			alertDialog.show();
		}
		alertDialog.getWindow().clearFlags(131080);
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.alert_operation);
		TextView ok = (TextView) window.findViewById(R.id.tv_ok);
		TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
		TextView tvnotice = (TextView) window.findViewById(R.id.tv_notice);
		tvnotice.setText(notice);
		ok.setText(determine);
		ok.setTextColor(Color.parseColor(color));
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps, so one confirmation sends only one control request.
				if (Util.isFastDoubleClick()) {
					return;
				}
				alertDialog.dismiss();
				orderOperation();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Sends order_ctrol_code for this order on a worker thread. Success goes to ORDER_OPERATION, a
	 * server error to ERROR and an unparsable reply to NETWORK_ERROR.
	 */
	public void orderOperation() {
		new Thread() {
			public void run() {
				super.run();
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + password + "&datatype=json";
				Log.e("order--operation--url:", myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&datatype=json");
				String txt = HttpConn.getStr(url, myApp);
				try {
					JSONObject jsonObject = new JSONObject(txt);
					if (jsonObject.getString("error").equals("true")) {
						Message message = new Message();
						message.what = ERROR;
						message.obj = jsonObject.get("msg");
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(ORDER_OPERATION);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
		}.start();
	}

	// 订单状态流程弹窗
	private void initpstimeWindow() {
		// 将布局文件转化为view对象
		View view = LayoutInflater.from(this).inflate(R.layout.popup_window_orderstate, null);
		// Builds one timeline row per statuslist entry.
		LinearLayout mll_item = (LinearLayout) view.findViewById(R.id.ll_states);
		View mview_zhezhao = view.findViewById(R.id.view_zhezhao);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_pop_canale);
		tv_cancel.setBackgroundColor(Color.parseColor(color));
		mll_item.removeAllViews();
		for (int i = 0; i < alldatainfo.getStatuslist().size(); i++) {// 遍历状态列表
			View orderview = View.inflate(context, R.layout.item_order_state, null);
			View view1 = orderview.findViewById(R.id.view_line1);
			View view2 = orderview.findViewById(R.id.view_circle);
			View view3 = orderview.findViewById(R.id.view_line2);
			TextView tv_status = (TextView) orderview.findViewById(R.id.tv_status);
			TextView tv_time = (TextView) orderview.findViewById(R.id.tv_time);
			// The first row hides its upper line, and the last row hides its lower line and gets a
			// larger 15 dp orange dot; others get 8 dp dots. With three statuses: row 0 has no top
			// line, row 1 has both lines, row 2 is the large dot.
			if (i == 0) {
				view1.setVisibility(View.INVISIBLE);
			} else {
				view1.setVisibility(View.VISIBLE);
			}
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view2.getLayoutParams();
			if (i == alldatainfo.getStatuslist().size() - 1) {
				view3.setVisibility(View.INVISIBLE);
				layoutParams.width = DensityUtil.dip2px(context, 15);
				layoutParams.height = DensityUtil.dip2px(context, 15);
				view2.setBackgroundResource(R.drawable.icon_time_orange);
			} else {
				view3.setVisibility(View.VISIBLE);
				layoutParams.width = DensityUtil.dip2px(context, 8);
				layoutParams.height = DensityUtil.dip2px(context, 8);
			}
			view2.setLayoutParams(layoutParams);
			tv_status.setText(alldatainfo.getStatuslist().get(i).getName());
			tv_time.setText(alldatainfo.getStatuslist().get(i).getTime());
			mll_item.addView(orderview);
		}
		// A focusable popup with a background dismisses on outside touch; the dimmed backdrop and
		// cancel button dismiss it too.
		final PopupWindow mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 这两行搭配使用可以实现点击外部关闭popupwindow的功能
		mPopupWindow.setFocusable(true);
		// 显示在屏幕底部
		mPopupWindow.showAtLocation(bannerView, Gravity.BOTTOM, 0, 0);

		mview_zhezhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	// 加载头像并作为 marker 添加到地图
	public void setGeniusIcon(String url, final String lat, final String lng) {
		// Loads the image as a bitmap, center-cropped and rounded, and renders the marker layout
		// into a marker icon at the given coordinates.
		markerView = LayoutInflater.from(this).inflate(R.layout.item_marker, null); // 转换View
		friendTouxiang = (ImageView) markerView.findViewById(R.id.img_marker); // 获得view中的控件;
		Glide.with(getApplicationContext()).load(url).asBitmap().transform(new CenterCrop(context), new GlideRoundTransform(context)).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				// On load failure the launcher icon, scaled to 30 dp and made circular, is used
				// instead, so the marker is still placed.
				super.onLoadFailed(e, errorDrawable);
				Bitmap scaledBitmap = null;
				Resources resources = context.getResources();
				scaledBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
				scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, DisplayUtil.dip2px(context, 30), DisplayUtil.dip2px(context, 30), true);
				try {
					RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), scaledBitmap);
					// 圆形
					roundedBitmapDrawable.setCircular(true);
					friendTouxiang.setImageDrawable(roundedBitmapDrawable);
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getViewBitmap(markerView));
					addMarker(lat, lng, bitmapDescriptor);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context, 20), true);
				try {
					BitmapDescriptorFactory.fromBitmap(scaledBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The full loaded bitmap, not the 20 dp copy, is made circular and drawn into
					// the marker view.
					RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
					// 圆形
					roundedBitmapDrawable.setCircular(true);
					friendTouxiang.setImageDrawable(roundedBitmapDrawable);
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getViewBitmap(markerView));
					addMarker(lat, lng, bitmapDescriptor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Renders a detached view to a bitmap. It measures with unspecified size, lays out at the
	 * measured size and copies the drawing cache.
	 */
	private Bitmap getViewBitmap(View addViewContent) {
		addViewContent.setDrawingCacheEnabled(true);
		addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
		addViewContent.buildDrawingCache();
		// createBitmap copies the cache, so the result does not depend on the view's later
		// redraws.
		Bitmap bitmap = Bitmap.createBitmap(addViewContent.getDrawingCache());
		return bitmap;
	}

	/*********** 添加 marker 点到地图 *************/
	private void addMarker(String lat, String lng, BitmapDescriptor descriptor) {
		try {

			// Coordinates are parsed from strings; bad numbers or a missing map throw, and the
			// exception is printed and skipped.
			map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))).icon(descriptor).title("Marker"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops polling and the countdown when the screen is destroyed.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		paytime = 0;
		// Later countdown runs are posted on handler, so removing them here stops the loop.
		handler.removeCallbacks(update_thread);
	}

	/***************** 地图 ******************************/
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map for the 991 handler; until this runs, map drawing keeps retrying.
		map = googleMap;
	}

	/**
	 * Empty body, so the calls from onCreate and CONTENT have no effect.
	 */
	private void addMarkerInScreenCenter() {
	}
}
