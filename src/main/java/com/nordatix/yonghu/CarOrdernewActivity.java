/*
 * Builds the checkout screen for one shop's cart and places the order. Loading runs as a chain of
 * worker threads that post results to the main-thread handler h, keyed by msg.arg1: getgoodsSource
 * fetches the address list (5), and handling it calls getPayType (25, or 200 on failure), which
 * then calls getcxSource for the promotion quote (14) that renders items, gifts, promotions, fees
 * and totals. The quote, the chosen address, time slot, coupon and points are kept in shared
 * fields (allcost, pscost, pscost2, bagcost, down, down2, dikou, needps), and getCostPay combines
 * them into the payable total. Submitting sends the local SQLite cart rows with those choices;
 * code 18 then clears the cart and opens either order details or the payment screen.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.orderinformation.OrderDetailActivity;

import data.ScoreAdapter;

import dbclass.DBOpenHelper;

import frament.FragmentShop;

import java.math.BigDecimal;
import java.text.DecimalFormat;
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

import util.CustomProgressDialog;
import util.DensityUtil;

/**
 * The activity is its own click listener, so a single onClick handles back, address, both payment
 * buttons, submit, points and points-rule taps by comparing the view reference.
 */
public class CarOrdernewActivity extends BaseActivity implements OnClickListener{
	/**
	 * Request code for the coupon picker JuanActivity3; onActivityResult treats result code 2 from
	 * it as a coupon choice.
	 */
	final private static int REQUESTCODE_01 = 1;
	public ImageLoader imageLoader;
	ShopBean sb;
	private TextView tv_shopname,tv_you,tv_ps,tv_ps2,tv_time;
	private LinearLayout ll_addr,ll_addr2,llbagcost,llhuo,llonline,ll_you,ll_back;
	private TextView  tv_name,tv_sex,tv_phone,tv_addr,tv_xiaoji,tv_psfs,tv_order,tv_total,tv_jifen,tv_jian,tv_toljian,tv_bag;
	private EditText et;
	private Button iv_huo,iv_net;
	private ListView lv;
	private LinearLayout ll_order,ll_order2;
	private LinearLayout peisongfei;
	private LinearLayout fujiapeisongfei;
	/**
	 * Address list from the last getgoodsSource call, assigned on the worker thread before message
	 * 5 is posted and read by the handler for that message.
	 */
	JSONArray jarray;
	private String lat,lng;
	/**
	 * The "msg" object of the last promotion quote, set in getcxSource; the handler for message 14
	 * reads its "cxdet" array from here.
	 */
	private JSONObject msgobj;
	/**
	 * huo and online hold the quote's "hdpay" and "zxpay" flags, where "0" hides that payment
	 * option; allcost is the goods total as text, parsed with Float.valueOf in every total, so it
	 * must hold a number before those totals run.
	 */
	String huo,online,allcost;
	/**
	 * sendtype "1" shows shop delivery, any other value site delivery; pstime is the chosen slot's
	 * "value" sent with the order; dikou is the points deduction as text, "0" meaning none,
	 * subtracted in getCostPay and sent as dikou.
	 */
	private String sendtype,pstime = "",dikou = "0";
	private double total = 0.0;
	int you=0,down3;
	/**
	 * shopid is replaced by the "shopid" intent extra in onCreate and scopes every cart query and
	 * server request.
	 */
	private String color,colorname,shopid = "0",orderid;
	/**
	 * Set once case 5 finds an address marked default; if it stays false the add-address panel is
	 * shown instead.
	 */
	private boolean addr = false;
	private List<GoodsBean> goodsls;
	List<Map<String,Object>> time = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> cxlist = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> giftlist = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> scoreList = new ArrayList<Map<String,Object>>();
	/**
	 * Negation of the quote's "nops"; when true the address delivery fee pscost is part of the
	 * total, when false it is left out and shown as part of the discount.
	 */
	private boolean needps = true;
	/**
	 * 0 blocks coupon picking and submission with a "choose payment method" toast; both payment
	 * buttons set it back to 1.
	 */
	int flag = 1;
	/**
	 * canps "1" means the address lies in the delivery range and enables submit; id is the
	 * selected address id, passed to the address picker.
	 */
	private String canps = "",id="";
	private String shopname = "";
	/**
	 * Count of usable coupons from the quote's "availablejuancount", shown as "N张可用".
	 */
	private String canuse = "0";
	private Intent intent;
	/**
	 * Packaging fee from the quote; it is a boxed Double that every total unboxes, so getcxSource
	 * has to have set it first.
	 */
	Double bagcost;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Cursor cursor = null;
	private ContentValues cv;
	Double jifendown = 0.0;
	private String shopstr = "",pingstr = "";
	/**
	 * Payment mode sent as payline/paytype: "1" online (initial), "0" cash on delivery, "-1" when
	 * the server reports both off; yhjid is the chosen coupon id, empty for none.
	 */
	private String payline = "1",yhjid="";
	String surecost; //实付款
	double pscost; //配送费
	String pscost2 = "0.0"; //配送费
	private String people="0";
	CustomProgressDialog dialog;
	private String pstimename="";
	private Context context;
	MyApp myApp;
	Float down =0.0f,down2 =0.0f;//down是满减，down2是优惠券
	List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
	/**
	 * isScore follows the quote's "isopenscoretocost"; bili and memberscore only feed the
	 * "共N积分，满M积分可用" label when no points option is available.
	 */
	private boolean isScore = false;
	private String bili = "";
	private String memberscore = "";
	private TextView scoreTv;
	/**
	 * Rule lines from the quote's "scoresetinfo", one row each in the points-rule popup.
	 */
	private JSONArray rules;
	private View popView;
	private PopupWindow popWin;
	private LinearLayout scoreLlay;
	private ImageView score_rule;
	/**
	 * Formats totals with exactly two decimals, for example 12.5 gives "12.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Created in onCreate on the main thread, so worker threads post here and every UI update runs
	 * on the main thread; cases are chosen by msg.arg1, not msg.what.
	 */
	public Handler h = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order);
		myApp = (MyApp) getApplicationContext();
		// Resets the app-wide coupon and points selections to -1, the same value getPopwindow
		// stores for "no points", so a previous checkout's choice is not reused.
		myApp.setSelectquan(-1);
		myApp.setSelectScore(-1);
		dialog = new CustomProgressDialog(CarOrdernewActivity.this,"获取数据中",R.drawable.frame_meituan);
		Log.e("Activity:",this.getClass().getName().toString());
		// Theme colour from the "colors" preferences with #ff6e6e as default; colorName "_green"
		// or "_yellow" picks the matching drawables, anything else the default ones.
		SharedPreferences sprf = this.getSharedPreferences("colors",MODE_PRIVATE);
		color=sprf.getString("color", "#ff6e6e");
		colorname = sprf.getString("colorName","");
		imageLoader= myApp.getInstance();
		context=this;
		// Registers this screen in MyApp's activity list, which orderls_fresh and orderls_fresh2
		// scan by class name.
		myApp.getActivity().add(this);
		
		goodsls=new ArrayList<GoodsBean>();
		intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		Log.i("shopid",shopid);
		// init binds the views that later lines use, such as tv_shopname set just below, so it has
		// to come before them.
		init();
		ll_order=(LinearLayout)this.findViewById(R.id.ll_order);
		ll_order2=(LinearLayout)this.findViewById(R.id.ll_order2);
		peisongfei = (LinearLayout) this.findViewById(R.id.peisongfei);
		fujiapeisongfei = (LinearLayout) this.findViewById(R.id.fujiapeisong);
		helper = new DBOpenHelper(this);
		// The writable database is used both for reading cart rows and for deleting this shop's
		// rows once an order is created.
		db = helper.getWritableDatabase();
		cv=new ContentValues();
		
		tv_shopname.setText(shopname);
		//控制键盘显示什么方式
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		int flags = 2;
		inputManager.toggleSoftInput(0,flags);
		
		h = new Handler() {
			@SuppressLint("ShowToast")
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message closes the loading dialog that getgoodsSource opened, whichever
				// request it answers.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				int what = msg.arg1;
				switch (what) {
				// Order created: msg.obj is the order id from the server. This shop's cart rows
				// and the "buyInfo" cart keys are cleared before routing so the cart does not come
				// back.
				case 18:
					db.delete("cart","shopid = ?", new String[]{shopid});
					CarOrdernewActivity.this.orderls_fresh();
					CarOrdernewActivity.this.orderls_fresh2();
					SharedPreferences.Editor localEditor = getSharedPreferences("buyInfo",MODE_PRIVATE).edit();
					localEditor.remove("goodsid");
					localEditor.remove("total");
					localEditor.remove("sumcartcost");
					localEditor.remove("bag");
					localEditor.commit();
					orderid = msg.obj.toString();
					// Cash on delivery goes straight to order details and finishes; any other mode
					// opens PayBalanceAcivity for request 10008, and onActivityResult then opens
					// details whatever the payment result.
					if (payline.equals("0")) {
						Intent intentOrderDetail = new Intent();
						intentOrderDetail.putExtra("orderid",msg.obj.toString());
						intentOrderDetail.putExtra("shopname", shopname);
						intentOrderDetail.putExtra("isinshop",FragmentShop.qrcodeflag);
						intentOrderDetail.setClass(CarOrdernewActivity.this, OrderDetailActivity.class);
						startActivity(intentOrderDetail);
						CarOrdernewActivity.this.finish();
					} else {
						Intent intentPay = new Intent();
						intentPay.putExtra("orderid",msg.obj.toString());
						intentPay.putExtra("paytype", "order");
						intentPay.putExtra("waitpay_cost", "");
						intentPay.setClass(CarOrdernewActivity.this, PayBalanceAcivity.class);
						startActivityForResult(intentPay, 10008);
					}
					break;

				// Address list arrived. getPayType starts first, so payment types and the quote
				// load while the address is filled in.
				case 5:
					getPayType();
					try {
						// Checks each entry marked default "1"; if several are marked, the last
						// one overwrites the earlier ones.
						for(int i=0;i<jarray.length();i++){
							if("1".equals(jarray.getJSONObject(i).getString("default"))){
								addr = true;
								ll_addr.setVisibility(View.GONE);
								ll_addr2.setVisibility(View.VISIBLE);
								id = jarray.getJSONObject(i).getString("id");
								tv_name.setText(jarray.getJSONObject(i).getString("contactname"));
								if(jarray.getJSONObject(i).getString("sex").equals("0")){
									tv_sex.setText("男");
								}else{
									tv_sex.setText("女");
								}
								tv_phone.setText(jarray.getJSONObject(i).getString("phone"));
								tv_addr.setText(jarray.getJSONObject(i).getString("address"));
								lat = jarray.getJSONObject(i).getString("lat");
								lng = jarray.getJSONObject(i).getString("lng");
								canps = jarray.getJSONObject(i).getString("canps");
								Log.i("111111111111111", canps);
								// In range: submit is enabled and themed. For a colorName other
								// than green or yellow the background set in init is kept.
								if(canps.equals("1")){
									tv_order.setClickable(true);
									if(colorname != null){
										if(colorname.equals("_green")){
											tv_order.setBackgroundResource(R.drawable.line5_green);
										}else if(colorname.equals("_yellow")){
											tv_order.setBackgroundResource(R.drawable.line5_orange);
										}
									}else{
										tv_order.setBackgroundResource(R.drawable.line5);
									}
									// The fee row shows only for a fee above zero, but pscost is
									// stored either way for getCostPay.
									if(jarray.getJSONObject(i).getDouble("pscost")>0){
										tv_ps.setText(""+jarray.getJSONObject(i).getDouble("pscost"));
										peisongfei.setVisibility(View.VISIBLE);
									}else{
										peisongfei.setVisibility(View.GONE);
									}
									pscost=jarray.getJSONObject(i).getDouble("pscost");
									Log.e("检查配送费", "282行    1    "+pscost);
								}else{
									TextView tt = (TextView)findViewById(R.id.car_no);
									tt.setVisibility(View.VISIBLE);
									tv_order.setClickable(false);
									tv_order.setBackgroundResource(R.drawable.line151);
								}
							}
						}
						if(!addr){
							ll_addr.setVisibility(View.VISIBLE);
							ll_addr2.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// The server returned error "true". "nologin" opens the login screen; any other
				// message is shown and the submit button is restored with its theme background.
				case 1:
					tv_order.setClickable(true);
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					}else{
						Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
						
					tv_order.setClickable(true);
					if(colorname != null){
						if(colorname.equals("_green")){
							tv_order.setBackgroundResource(R.drawable.line5_green);
						}else if(colorname.equals("_yellow")){
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}
					}
					break;
				// The submit, payment-type or quote response had no "msg", or the submit or quote
				// reply could not be parsed as JSON.
				case 2:
					tv_order.setClickable(true);
					Toast.makeText(context, "网络错误,请稍后重试", Toast.LENGTH_LONG).show();
					break;
				// The address reply could not be parsed; the chain still goes on to getPayType so
				// the quote loads without an address.
				case 4:
					Toast.makeText(context, "网络错误,请稍后重试", Toast.LENGTH_LONG).show();
					getPayType();
					break;
				// getPayType failed; the quote is requested anyway using the current payline.
				case 200:
					getcxSource();
					break;
				case 7:
					Util.alertdialog(CarOrdernewActivity.this,"信息提示","购物车数据错误");
					break;
				case 8:
					Util.alertdialog(CarOrdernewActivity.this,"信息提示","购物车数据为空");
					break;
				case 12:{
					getlanattr2();
					break;
				}
				// Quote arrived. msg.obj is the freshly built slot list, so assigning it here
				// swaps the whole list on the main thread.
				case 14:{
					time = (List<Map<String,Object>>) msg.obj;
					if (isScore) { //只要商家开启积分抵扣 都要显示 积分抵扣 但是根据积分显示抵扣多少钱
						// A non-empty scoreList makes the points label clickable; otherwise it
						// shows the totals text and dikou is forced to "0".
						if (scoreList.size() != 0) { //有能使用的积分了
							scoreTv.setClickable(true);
						} else {
							scoreTv.setClickable(false);
							scoreTv.setText("共"+memberscore+"积分，满"+bili+"积分可用");
							dikou = "0";
						}
						scoreLlay.setVisibility(View.VISIBLE);
					} else {// 未开启积分抵扣
						dikou = "0";
						scoreTv.setClickable(false);
						scoreLlay.setVisibility(View.GONE);
					}
					// Clears the rows from the previous quote, because this case runs again after
					// every payment-mode switch.
					CarOrdernewActivity.this.ll_order.removeAllViews();
					activityBeans.clear();
					// Any failure reading "cxdet", for example a missing key, is ignored and
					// leaves no promotion rows.
					try{
						JSONArray jaa = msgobj.getJSONArray("cxdet");
						for(int i=0;i<jaa.length();i++){
							ShopdetActivityBean bb = new ShopdetActivityBean();
							bb.setName(jaa.getJSONObject(i).getString("name"));
							bb.setMigurl(jaa.getJSONObject(i).getString("img"));
							bb.setCost(jaa.getJSONObject(i).getString("downcost"));
							activityBeans.add(bb);
						}
					}catch(Exception e){
					}
					
					// Item rows come from the local cart table, not from the quote.
					goodsls = getAllGoodsBeanList();
					for(int i=0;i<goodsls.size();i++){
							View items = View.inflate(context, R.layout.item_listorder, null);
							TextView tv1 = (TextView)items.findViewById(R.id.tv1);
							TextView tv2 = (TextView)items.findViewById(R.id.tv2);
							TextView tv3 = (TextView)items.findViewById(R.id.tv3);
							TextView tv4 = (TextView)items.findViewById(R.id.tv4);
							String name = goodsls.get(i).getname();
							// A name with a space and a comma is split into name and bracketed
							// spec. Example: "Tea Large," drops its last comma to "Tea Large", so
							// tv1 shows "Tea" and tv4 "[ Large]" (the space is kept). A comma
							// elsewhere is kept, so "Tea Large,Hot" gives "[ Large,Hot]".
							if (name.contains(" ") && name.contains(",")) {
								int indexOf = name.indexOf(" ");
								int end = name.length();
								if (name.indexOf(",") == end-1) {
									name = name.substring(0, name.indexOf(","));
									end = name.length();
								}
								String substring1 = name.substring(0, indexOf);
								String substring2 = name.substring(indexOf, end);
								tv1.setText(substring1);
								tv4.setText("["+substring2+"]");
							} else {
								tv1.setText(name);
								tv4.setText("");
							}
							// Rows with a spec id show the spec quantity pnum; rows without one
							// show goodscount.
							if (goodsls.get(i).getGgid() == null) {
								tv2.setText("x" + goodsls.get(i).getcounts());
							}
							if (goodsls.get(i).getGgid() != null) {
								tv2.setText("x" + goodsls.get(i).getGgnum());
							}
							// Rounds the unit price to cents in float: 3.456 becomes 345.6, rounds
							// to 346, and shows as 3.46.
							float cost = Math.round(Float.valueOf(goodsls.get(i).getcost()) * 100.0f) / 100.0f;
							tv3.setText(myApp.getMoneysign()+cost);
							ll_order.addView(items);
					}
					// Gift rows from the quote's "cxlist" are labelled "赠" with a price of zero.
					if (giftlist.size() > 0) {
						for(int m=0;m<giftlist.size();m++){
							View items = View.inflate(context, R.layout.item_listorder, null);
							TextView tv1 = (TextView)items.findViewById(R.id.tv1);
							TextView tv2 = (TextView)items.findViewById(R.id.tv2);
							TextView tv3 = (TextView)items.findViewById(R.id.tv3);
							tv1.setText(""+giftlist.get(m).get("name"));
							tv2.setText("赠");
							tv3.setText(myApp.getMoneysign()+"0");
							ll_order.addView(items);
						}
					}
					ll_order2.removeAllViews();
					Log.e("促销的条目长度", activityBeans.size()+"    长度");
						if(activityBeans.size()>0){
							for(int i=0;i<activityBeans.size();i++){
								View items = View.inflate(context, R.layout.item_main_shopactivity3, null);
								TextView name = (TextView)items.findViewById(R.id.name);
								TextView distance = (TextView)items.findViewById(R.id.cost);
								ImageView img = (ImageView)items.findViewById(R.id.img);
								name.setText(activityBeans.get(i).getName());
								imageLoader.displayImage(activityBeans.get(i).getMigurl(), img,MyApp.getDefaultOptions());
								// A downcost of "exempt" marks a free-delivery promotion; it shows
								// the current address fee as a negative amount, such as "-" plus
								// the money sign plus 5.0.
								if (activityBeans.get(i).getCost().equals("exempt")) {
									Log.e("配送费000    404", "" + pscost);
									distance.setText("-" + myApp.getMoneysign() + pscost);
								}else {
									distance.setText(activityBeans.get(i).getCost());
								}
								ll_order2.addView(items);
							}
						}
								
						
						// Preselects the first slot's extra fee into pscost2, with an empty cost
						// read as "0.0"; the extra-fee row shows only when it is above zero.
						if(time.size()>0){
							pscost2 = time.get(0).get("cost").equals("")?"0.0":""+time.get(0).get("cost");
							if(!pscost2.equals(null)){
								if (Double.parseDouble(pscost2) > 0) {
									fujiapeisongfei.setVisibility(View.VISIBLE);
									tv_ps2.setText(pscost2);
								}else{
									fujiapeisongfei.setVisibility(View.GONE);
								}
							}
						}
						if(huo.equals("0")){
							llhuo.setVisibility(View.GONE);
						}
						// With online payment off, the cash button is shown as chosen and made
						// unclickable; payline itself is set in case 25.
						if(online.equals("0")){
							llonline.setVisibility(View.GONE);
							iv_huo.setBackgroundResource(R.drawable.onpay);
							iv_huo.setClickable(false);
							if(colorname != null){
								if(colorname.equals("_green")){
									iv_huo.setBackgroundResource(R.drawable.onpay_green);
								}else if(colorname.equals("_yellow")){
									iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
								}
							}else{
								iv_huo.setBackgroundResource(R.drawable.onpay);
							}
						}
						tv_time.setText("点击选择时间>");
						Log.i("sendtype",sendtype);
						if(sendtype.equals("1")){
							tv_psfs.setText("商家配送");
						}else{
							tv_psfs.setText("网站配送");
						}
						String timeText ;
						// The label is a prompt when there are no slots, the first slot's name
						// when it has one, and "不在配送范围" otherwise. pstime follows the first slot's
						// value or stays empty.
						if(time.size() == 0){
							timeText = "点击选择时间>";
						}else if(time.get(0).get("name")!= null){
							timeText = "" + time.get(0).get("name");
						}else{
							timeText = "不在配送范围";
						}
						tv_time.setText(timeText);
						pstime = time.size() > 0 && time.get(0).get("value")!= null?""+time.get(0).get("value"):"";
						tv_you.setText(canuse+"张可用");
						Log.i("是否需要配送费",""+needps);
						// With delivery charged, the discount line is the promotion amount alone;
						// without it the address fee is added, since it is not charged. Example:
						// down 3 and pscost 5 give "8.00".
						if(needps){
							String jian = ""+down.floatValue();
							BigDecimal xiaoData = new BigDecimal(jian).setScale(2,BigDecimal.ROUND_HALF_UP);
							tv_jian.setText(""+xiaoData);
						}else{
							double c = Float.valueOf(down.floatValue())+Double.valueOf(pscost);
							BigDecimal xiaoData = new BigDecimal(c).setScale(2,BigDecimal.ROUND_HALF_UP);
							tv_jian.setText(""+xiaoData);
						}
						tv_toljian.setText("0.0");
						if(bagcost > 0){
							llbagcost.setVisibility(View.VISIBLE);
							tv_bag.setText(""+bagcost);
							Log.e("打包费","501行"+bagcost);
						}else{
							llbagcost.setVisibility(View.GONE);
							Log.e("打包费","497行"+bagcost);
						}
						float i = 0f;
						for (GoodsBean gb : getAllGoodsBeanList()) {
							float price = gb.getcost();
							String num = gb.getGgid() == null ? gb.getcounts() : "0";//单品个数
							price = price * Float.valueOf(num);
							i += price;
						}
						float  ii= 0f;
						for(GoodsBean gg1 : getAllGoodsBeanList()){
							float price = gg1.getcost();
							String chichun = gg1.getGgid() != null?gg1.getGgnum():"0"; //吃准数
							price = price * Float.valueOf(chichun);
							ii += price;
						}
						// Subtotal before discounts is goods plus address fee plus slot fee plus
						// packaging, for example 30 + 5 + 2 + 1 = 38.00. If a value fails to
						// parse, the catch falls back to the goods total for both subtotal and
						// total.
						try {
							String count2 = ""+(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost);
							BigDecimal dd = new BigDecimal(count2).setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_xiaoji.setText(""+dd);  //---小记
							getCostPay();
							Log.i("i----------------",""+i);
						} catch (Exception e) {
							String chuxu = ""+Float.valueOf(allcost);
							BigDecimal aa = new BigDecimal(chuxu).setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_xiaoji.setText(""+aa);
							tv_total.setText(decimalFormat.format(aa));
						}
						// Listeners are attached again on every quote; ll_you opens the coupon
						// picker.
						tv_time.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								initshoptypeWindow();
								Log.i("timedianji","");
							}
						});
						ll_you.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								initshoptypeWindow2();
								Log.i("timedianji----","");
							}
						});
					break;
				}
				// Posted after a coupon is picked, and also sent to other screens by
				// orderls_fresh2. It redraws the packaging row and recomputes subtotal and total
				// with the new down2.
				case 15:{
					if (bagcost-0.0>0) {
						Log.e("打包费","618行");
						llbagcost.setVisibility(View.VISIBLE);
						tv_bag.setText(""+bagcost);
					}else{
						Log.e("打包费","615行");
						llbagcost.setVisibility(View.GONE);
					}
					for (GoodsBean gb : getAllGoodsBeanList()) {
						float price = gb.getcost();
						String num = gb.getcounts() != null ?gb.getcounts() : "0";//单品个数
						price = price * Float.valueOf(num);
					}
					float i = 0f;
					for(GoodsBean gg1 : getAllGoodsBeanList()){
						float price = gg1.getcost();
						String chichun = gg1.getGgnum() != null?gg1.getGgnum():"0"; //吃准数
						i += price * Float.valueOf(chichun);
					}
					Log.i("i==================",""+i);
					
					// Empty strings become "0" first, because Float.valueOf("") throws
					// NumberFormatException.
					if ( allcost.equals("") ) {
						allcost = "0";
					}
					if ( pscost2.equals("") ) {
						pscost2 = "0";
					}
					
					double count = Float.valueOf(allcost).floatValue()+pscost+Float.valueOf(pscost2).floatValue()+bagcost;
					String count2 = count+"";
					BigDecimal db2 =  new  BigDecimal(count2).setScale(2,BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(""+db2);	
					getCostPay();
				
					tv_time.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							initshoptypeWindow();
							Log.i("timedianji----","");
						}
					});
					tv_you.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							initshoptypeWindow2();
							Log.i("timedianji------","");
						}
					});
					break;
				}
				// Lowers the shown discount by down3, recomputes subtotal and total, and makes
				// submit unclickable; on a parse failure it falls back to the goods total.
				case 20:
					tv_jian.setText(""+(Float.valueOf(tv_jian.getText().toString())-down3));
					try {
						String count2 = ""+(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost);
						BigDecimal dd = new BigDecimal(count2).setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(""+dd);  //---小记
						getCostPay();
						tv_order.setClickable(false);
					} catch (Exception e) {
						String chuxu = ""+Float.valueOf(allcost);
						BigDecimal aa = new BigDecimal(chuxu).setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(""+aa);
						tv_total.setText(decimalFormat.format(aa));
					}
					break;
				// Payment types arrived. hdpay "0" hides cash on delivery; zxpay "0" hides online
				// payment and selects cash with payline "0"; if both are "0" payline becomes "-1".
				// The quote is then requested with that payline.
				case 25:
					try {
					String  getdata2 = msg.obj.toString();
					JSONObject json = new JSONObject(getdata2);
					String hdpay = json.getString("hdpay");
					String zxpay = json.getString("zxpay");
					if(hdpay.equals("0")){
						llhuo.setVisibility(View.GONE);
					}
					if(zxpay.equals("0")){
						llonline.setVisibility(View.GONE);
						iv_huo.setBackgroundResource(R.drawable.onpay);
						iv_huo.setClickable(false);
						if(colorname != null){
							if(colorname.equals("_green")){
								iv_huo.setBackgroundResource(R.drawable.onpay_green);
							}else if(colorname.equals("_yellow")){
								iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
							}
						}else{
							iv_huo.setBackgroundResource(R.drawable.onpay);
						}
						payline = "0";
					}
					if(hdpay.equals("0") && zxpay.equals("0")){
						payline = "-1";
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getcxSource();
					break;
				}
			}
		};
		// the request starts once the handler that takes its answer exists
		getgoodsSource();
		
		tv_time.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				initshoptypeWindow();
			}
		});
	}
	
	/**
	 * Shows the slot dropdown under tv_time. Picking a slot sets pstime and pscost2, updates the
	 * extra-fee row and recomputes both amounts; with no slots it only shows a toast.
	 */
	private void initshoptypeWindow(){
		if(time==null || time.size()<1){
			Toast.makeText(this, "该商家当前时间不支持配送", Toast.LENGTH_SHORT).show();
			return;
		}
		final View view = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		final PopupWindow mPopupWindow = new PopupWindow(view,600,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		view.setBackgroundColor(Color.WHITE);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(tv_time, 0, 0);//设置显示在输入框的下边
		ListView lv = (ListView)view.findViewById(R.id.listview_time);
		MyTimeAdapter adp = new MyTimeAdapter();
		lv.setAdapter(adp);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The map is read before the double-click check; Util.isFastDoubleClick returning
				// true ignores the tap and keeps the popup open.
				Map<String,Object> opt = time.get(arg2);
				if (Util.isFastDoubleClick()){
					return;
				}
				mPopupWindow.dismiss();
				pstime = (String)opt.get("value");
				// Slot values are Strings, as getcxSource stored them, so the casts hold; an empty
				// cost becomes "0.0" so parseDouble below does not throw.
				pscost2 = (String)opt.get("cost");
				if (pscost2.equals("")) {
					pscost2 = "0.0";
				}
				Log.i("c----------------",""+pstime);
				String timeText = ""+opt.get("name");
				tv_time.setText(timeText);
				
				if (Double.parseDouble(pscost2) > 0) {
					fujiapeisongfei.setVisibility(View.VISIBLE);
					tv_ps2.setText(pscost2);
				}else{
					fujiapeisongfei.setVisibility(View.GONE);
				}
				float a = Float.valueOf(surecost).floatValue();
				float b = Float.valueOf(pscost2).floatValue();
				BigDecimal dd = new BigDecimal("0.0");
				try {
					// Here the subtotal line gets the amount after down and down2 are taken off.
					// Example with delivery charged: 30 + 5 + 2 + 1 − 3 − 4 = 31.00; without it
					// the 5 is left out.
					if (needps) {
						dd = new BigDecimal(Float.valueOf(allcost).floatValue()+pscost+Float.valueOf(pscost2).floatValue()+bagcost-(double)down.floatValue()-(double)down2.floatValue()+""); 
					}else {
						dd = new BigDecimal(Float.valueOf(allcost)+Float.valueOf(pscost2)+bagcost-(double)down.floatValue()-(double)down2.floatValue()+"");
					}
					
					dd = dd.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(""+dd);
					getCostPay();
				} catch (Exception e) {
					String chuxu = ""+Float.valueOf(allcost);
					BigDecimal aa = new BigDecimal(chuxu).setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(""+aa);
					tv_total.setText(decimalFormat.format(aa));
				}
			}
		});
	}
	
	/**
	 * Lists the slots by name. getItem and getItemId return placeholders because the click
	 * listener reads time by position itself.
	 */
	public class MyTimeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return time.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			// View-holder pattern: a recycled row reuses its cached text view instead of calling
			// findViewById again.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.popup_item, null);
				holder.tv1 = (TextView)convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Map<String, Object> data = time.get(position);
			holder.tv1.setText(""+data.get("name"));
			return convertView;
		}
	}
	
	/**
	 * Caches the text views of one slot row; attached to the row with setTag.
	 */
	public final class Holder{
		TextView tv1,tv2;
	}
	
	/**
	 * Opens JuanActivity3 for REQUESTCODE_01 with shop, payment mode, goods-plus-packaging cost
	 * and the current coupon id. An empty coupon list only changes the label; the picker still
	 * opens unless flag is 0.
	 */
	private void initshoptypeWindow2(){
		if(cxlist.size()==0){
			tv_you.setText("暂无可用");
		}
		if(flag==0){
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return ;
		}
		Intent inten = new Intent(context, JuanActivity3.class);
		inten.putExtra("intenttype", "1");
		inten.putExtra("shopid", shopid);
		inten.putExtra("paytype", payline);
		Log.e("payline----", payline+"   line");
		// The cost sent to the picker leaves out both delivery fees: goods 30 and packaging 1.0
		// send 31.0.
		inten.putExtra("cost", Float.valueOf(allcost).floatValue()+bagcost);
		inten.putExtra("juanid", yhjid);
		startActivityForResult(inten, REQUESTCODE_01);
	}
	
	/**
	 * Sets the list height to the sum of each row's measured height plus the dividers between
	 * rows, so every row shows without the list scrolling. Example: three rows of 40 px with a 1
	 * px divider give 122. measure(0, 0) passes UNSPECIFIED specs, so rows take their natural
	 * size; an empty adapter gives minus one divider height.
	 */
	public static void seth(ListView mlistview) { 
		if (mlistview == null) {
			return;
		}
		ListAdapter islistadpter = mlistview.getAdapter();
		if (islistadpter == null) {
			return;
		}
		int alllayouthh = 0;
		for (int i = 0; i < islistadpter.getCount(); i++) {
			View listitems = islistadpter.getView(i, null, mlistview);
			listitems.measure(0, 0);
			alllayouthh += listitems.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = mlistview.getLayoutParams();
		params.height = alllayouthh
				+ (mlistview.getDividerHeight() * (islistadpter.getCount() - 1));
		mlistview.setLayoutParams(params);
	}

	/**
	 * Same sum as seth but returned instead of applied; it still writes the height into the list's
	 * current LayoutParams object without calling setLayoutParams. Null list or adapter returns 0.
	 */
	public static int seth2(ListView mlistview) {
		if (mlistview == null) {
			return 0;
		}
		ListAdapter islistadpter = mlistview.getAdapter();
		if (islistadpter == null) {
			return 0;
		}
		int alllayouthh = 0;
		for (int i = 0; i < islistadpter.getCount(); i++) {
			View listitems = islistadpter.getView(i, null, mlistview);
			listitems.measure(0, 0);
			alllayouthh += listitems.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = mlistview.getLayoutParams();
		params.height = alllayouthh
				+ (mlistview.getDividerHeight() * (islistadpter.getCount() - 1));
		return params.height;
	}


	public void waitlogin() {
		Intent intent = new Intent();
		intent.setClass(CarOrdernewActivity.this, LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Binds the views, puts the currency sign on the six amount labels (the last two with a minus
	 * for discounts) and applies the theme. Color.parseColor throws IllegalArgumentException if
	 * the stored colour is malformed.
	 */
	private void init() {
		((TextView)this.findViewById(R.id.tv1)).setText(myApp.getMoneysign());
		((TextView)this.findViewById(R.id.tv2)).setText(myApp.getMoneysign());
		((TextView)this.findViewById(R.id.tv3)).setText(myApp.getMoneysign());
		((TextView)this.findViewById(R.id.tv4)).setText(myApp.getMoneysign());
		((TextView)this.findViewById(R.id.tv5)).setText("-"+myApp.getMoneysign());
		((TextView)this.findViewById(R.id.tv6)).setText("-"+myApp.getMoneysign());
		tv_jifen = (TextView) this.findViewById(R.id.tv_jifen);//积分
		llhuo = (LinearLayout) this.findViewById(R.id.ll_huo);
		llonline = (LinearLayout) this.findViewById(R.id.ll_online);
		ll_back = (LinearLayout) this.findViewById(R.id.closebtn);
		ll_addr = (LinearLayout) this.findViewById(R.id.car_addr);
		ll_you = (LinearLayout) this.findViewById(R.id.car_you111);
		tv_time = (TextView) this.findViewById(R.id.car_time);
		llbagcost = (LinearLayout) this.findViewById(R.id.ll_bagcost);
		tv_bag = (TextView) this.findViewById(R.id.tv_food_box_dollar);
		tv_ps = (TextView) this.findViewById(R.id.tv_sendmoney);
		tv_shopname = (TextView) this.findViewById(R.id.tv_shopname);
		tv_you = (TextView) this.findViewById(R.id.tv_you);
		tv_ps2 = (TextView) this.findViewById(R.id.tv_sendmoney2);
		ll_addr2 = (LinearLayout) this.findViewById(R.id.car_addr2);
		tv_name = (TextView) this.findViewById(R.id.car_addrname);
		tv_sex = (TextView) this.findViewById(R.id.car_addrsex);
		tv_phone = (TextView) this.findViewById(R.id.car_addrphone);
		tv_addr = (TextView) this.findViewById(R.id.car_address);
		et = (EditText) this.findViewById(R.id.car_note);
		//隐藏输入法
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(),0);
		tv_psfs = (TextView) this.findViewById(R.id.car_psfs);
		tv_xiaoji = (TextView) this.findViewById(R.id.tv_all_ordermoney);
		tv_jian = (TextView) this.findViewById(R.id.TextView01);
		tv_toljian = (TextView) this.findViewById(R.id.tv_privilege);
		tv_total = (TextView) this.findViewById(R.id.tv_total);
		tv_order = (TextView) this.findViewById(R.id.tv_order);
		iv_huo = (Button) this.findViewById(R.id.car_huo);
		iv_net = (Button) this.findViewById(R.id.car_net);
		lv = (ListView) this.findViewById(R.id.lv_order);
		scoreLlay = (LinearLayout) findViewById(R.id.car_score);
		scoreTv = (TextView) findViewById(R.id.tv_score);
		score_rule = (ImageView) findViewById(R.id.score_rule);
		scoreTv.setClickable(false);
		ll_back.setOnClickListener(this);
		ll_addr.setOnClickListener(this);
		ll_addr2.setOnClickListener(this);
		iv_huo.setOnClickListener(this);
		iv_net.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		scoreTv.setOnClickListener(this);
		score_rule.setOnClickListener(this);
		RelativeLayout rl_addr = (RelativeLayout)findViewById(R.id.rl_addr);
		LinearLayout llps = (LinearLayout)findViewById(R.id.llps);
		TextView money = (TextView)findViewById(R.id.money);
		rl_addr.setBackgroundColor(Color.parseColor(color));
		money.setTextColor(Color.parseColor(color));
		money.setText(myApp.getMoneysign());
		tv_total.setTextColor(Color.parseColor(color));
		// Green and yellow themes use their own drawables for the delivery block, submit button
		// and online-pay button; any other or missing colorName uses the defaults.
		if(colorname != null){
			if(colorname.equals("_green")){
				llps.setBackgroundResource(R.drawable.line5_green);
				tv_order.setBackgroundResource(R.drawable.line5_green);
				iv_net.setBackgroundResource(R.drawable.onpay_green);
			}else if(colorname.equals("_yellow")){
				llps.setBackgroundResource(R.drawable.line5_orange);
				tv_order.setBackgroundResource(R.drawable.line5_orange);
				iv_net.setBackgroundResource(R.drawable.onpay_yellow);
			}else{
				llps.setBackgroundResource(R.drawable.line5);
				tv_order.setBackgroundResource(R.drawable.line5);
				iv_net.setBackgroundResource(R.drawable.onpay);
			}
		}else{
			llps.setBackgroundResource(R.drawable.line5);
			tv_order.setBackgroundResource(R.drawable.line5);
			iv_net.setBackgroundResource(R.drawable.onpay);
		}
	}


	@Override
	public void onClick(View v) {
		// Each check runs in turn with no early return, so the back tap only finishes the activity
		// and nothing else matches.
		if (v == ll_back) {
			finish();
		}
		// The address fee is zeroed before the picker opens; request 12 sets the new fee on
		// RESULT_OK.
		if (v == ll_addr || v == ll_addr2) {
			Log.e("检查配送费", "1077行    2");
			pscost = 0.0;
			Intent it = new Intent(CarOrdernewActivity.this,AddressListActivity2.class);
			it.putExtra("flag","1");
			it.putExtra("shopid", shopid);
			it.putExtra("id", id);
			startActivityForResult(it, 12);
		}
		// Cash on delivery: payline "0", flag 1, and the coupon id and amount cleared; the quote
		// is then requested again with the new paytype, so the screen is redrawn through message
		// 14.
		if(v==iv_huo){
			iv_huo.setBackgroundResource(R.drawable.onpay);
			iv_net.setBackgroundResource(R.drawable.downpay);
			iv_huo.setClickable(false);
			iv_net.setClickable(true);
			if(colorname != null){
				if(colorname.equals("_green")){
					iv_huo.setBackgroundResource(R.drawable.onpay_green);
				}else if(colorname.equals("_yellow")){
					iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
				}
			}else{
				iv_huo.setBackgroundResource(R.drawable.onpay);
			}
			payline = "0";
			flag = 1;
			yhjid = "";
			Log.e("payline", "0");
			down2 = 0.0f;
			getcxSource();
		}
		// Online payment: the same reset as above with payline "1".
		if(v==iv_net){
			iv_net.setBackgroundResource(R.drawable.onpay);
			iv_huo.setBackgroundResource(R.drawable.downpay);
			iv_net.setClickable(false);
			iv_huo.setClickable(true);
			if(colorname != null){
				if(colorname.equals("_green")){
					iv_net.setBackgroundResource(R.drawable.onpay_green);
				}else if(colorname.equals("_yellow")){
					iv_net.setBackgroundResource(R.drawable.onpay_yellow);
				}
			}else{
				iv_net.setBackgroundResource(R.drawable.onpay);
			}
			payline = "1";
			yhjid = "";
			Log.e("payline>", "1");
			flag = 1;
			down2 = 0.0f;
			getcxSource();
		}
		// Submitting needs flag other than 0 and a visible address panel with non-empty address
		// text; the blocking dialog is then shown and submitSource runs on a worker thread.
		if (v == tv_order) {
			if(flag==0){
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}else{
				if("".equals(tv_addr.getText().toString().trim())
						|| ll_addr2.getVisibility() == View.GONE){
					Toast.makeText(this, "请先添加收货地址", Toast.LENGTH_SHORT).show();
				}else{
					Util.showDialog(CarOrdernewActivity.this,"正在提交","请稍候。。。");
					submitSource();
				}
			}
		}
		if (v == scoreTv) {
			getPopwindow();
		}
		if (v == score_rule) {
			getPopwindowForRule();
		}
	}
	
	/**
	 * Dims the window to 0.7 alpha and centres a popup 80% of the display width listing the rule
	 * lines. Confirming restores alpha 1; a failure reading rules, for example while it is still
	 * null, leaves the list empty.
	 */
	private void getPopwindowForRule() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		
		double pp = 0;
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		pp = display.getWidth();
		
		
		popView = LayoutInflater.from(context).inflate(R.layout.layout_scorerule, null);
		popWin = new PopupWindow(popView,(int)(pp*0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(false);
		popWin.showAtLocation(tv_order, Gravity.CENTER, 0, 0);
		
		TextView title = (TextView) popView.findViewById(R.id.title);
		TextView tvSure = (TextView) popView.findViewById(R.id.sure);
		tvSure.setTextColor(Color.parseColor(color));
		LinearLayout llRule = (LinearLayout) popView.findViewById(R.id.ll_rule);
		try{
			for (int i = 0; i < rules.length(); i++) {
				View items = View.inflate(context, R.layout.item_scorerule, null);
				TextView text = (TextView)items.findViewById(R.id.text);
				text.setText(""+rules.get(i));
				llRule.addView(items);
			}
		}catch(Exception e){}
		tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Handles three requests: the coupon picker (REQUESTCODE_01), the payment screen (10008) and
	 * the address picker (12).
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings({ "unchecked"})
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_01) {
			// Result 2 is a coupon choice. An empty "juanid" means no coupon and zero discount;
			// otherwise the "down2" extra is the coupon amount. Message 15 then recomputes the
			// subtotal.
			if (2 == resultCode) {
				yhjid = data.getStringExtra("juanid");
				if (yhjid.equals("")) {
					tv_you.setText("不使用优惠券");
					down2 = 0.0f;
					getCostPay();
				} else {
					Mylog.e("name----------------------",""+"xxxxx"+yhjid);
					down2 = Float.valueOf(data.getStringExtra("down2"));
					tv_you.setText("-"+myApp.getMoneysign()+down2);
					getCostPay();
				}
				getCostPay();
				Message msg = new Message();
				msg.arg1 = 15;
				h.sendMessage(msg);
			}
		} else if (requestCode == 10008){
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("shopname", shopname);
			intent.putExtra("isinshop",FragmentShop.qrcodeflag);
			intent.setClass(CarOrdernewActivity.this, OrderDetailActivity.class);
			startActivity(intent);
			finish();
		} else if (requestCode == 12) {
			// An address was picked: contact data, location, id and the address fee come from the
			// extras, and the promotion rows are redrawn so a free-delivery row shows the new fee.
			if (resultCode == RESULT_OK) {
				ll_addr.setVisibility(View.GONE);
				ll_addr2.setVisibility(View.VISIBLE);
				Mylog.e("xxxxx",""+"dobackccc");
				String contactname = data.getStringExtra("name");
				String sex = data.getStringExtra("sex");
				String tel = data.getStringExtra("tel");
				String ss = data.getStringExtra("addr");
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				id = data.getStringExtra("id");
				Log.e("检查配送费", "1200行    3");
				CarOrdernewActivity.this.ll_order2.removeAllViews();
				pscost = Double.parseDouble(data.getStringExtra("pscost"));
				if(activityBeans.size()>0){
					for(int i=0;i<activityBeans.size();i++){
						View items = View.inflate(context, R.layout.item_main_shopactivity3, null);
						TextView name = (TextView)items.findViewById(R.id.name);
						TextView distance = (TextView)items.findViewById(R.id.cost);
						ImageView img = (ImageView)items.findViewById(R.id.img);
						name.setText(activityBeans.get(i).getName());
						imageLoader.displayImage(activityBeans.get(i).getMigurl(), img,MyApp.getDefaultOptions());
						if (activityBeans.get(i).getCost().equals("exempt")) {
							Log.e("配送费0000    1221", "" + pscost);
							distance.setText("-" + myApp.getMoneysign() + pscost);
						} else {
							distance.setText(activityBeans.get(i).getCost());
						}
						CarOrdernewActivity.this.ll_order2.addView(items);
					}
				}
				
				Log.e("配送", ""+pscost);
				canps = data.getStringExtra("canps");
				tv_name.setText(contactname);
				// canps "0" puts "不在配送范围" in the fee row and makes submit unclickable; otherwise
				// the fee row shows only for a non-zero fee.
				if("0".equals(canps)){
					peisongfei.setVisibility(View.VISIBLE);
					tv_ps.setText("不在配送范围");
					tv_order.setClickable(false);
				}else{
					if (pscost == 0.0) {
						peisongfei.setVisibility(View.GONE);
					}else{
						tv_ps.setText(""+pscost);
						peisongfei.setVisibility(View.VISIBLE);
					}
					tv_order.setClickable(true);
					if(colorname != null){
						if(colorname.equals("_green")){
							tv_order.setBackgroundResource(R.drawable.line5_green);
						}else if(colorname.equals("_yellow")){
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}
				}
				// Recomputes the subtotal before discounts. If parsing fails and allcost is null,
				// amounts show 0.00 and submit is disabled; otherwise the goods total alone is
				// shown.
				try {
					String count2 = ""+(Float.valueOf(allcost).floatValue()+pscost+bagcost+Float.valueOf(pscost2).floatValue());
					BigDecimal dd = new BigDecimal(count2).setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(""+dd);
					getCostPay();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("_______shibaireason", "_____"+e.getMessage());
					Log.e("___ps", allcost+"___zongjia");
					if (allcost == null) {
						BigDecimal aa = new BigDecimal("0").setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(""+aa);
						tv_total.setText("0.00");
						tv_order.setClickable(false);
					}else{
						String chuxu = ""+Float.valueOf(allcost);
						BigDecimal aa = new BigDecimal(chuxu).setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(""+aa);
						tv_total.setText(decimalFormat.format(aa));
					}
				}

				if (sex.equals("0")) {
					tv_sex.setText("男");
				} else {
					tv_sex.setText("女");
				}
				tv_phone.setText(tel);
				tv_addr.setText(ss);
				ll_addr.setVisibility(View.GONE);
				ll_addr2.setVisibility(View.VISIBLE);
				// Repeats the range check to set submit state and the car_no notice, as case 5
				// does for a default address.
				if(canps.equals("1")){
					tv_order.setClickable(true);
					if(colorname != null){
						if(colorname.equals("_green")){
							tv_order.setBackgroundResource(R.drawable.line5_green);
						}else if(colorname.equals("_yellow")){
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}
					TextView tt = (TextView)findViewById(R.id.car_no);
					tt.setVisibility(View.GONE);
				}else{
					TextView tt = (TextView)findViewById(R.id.car_no);
					tt.setVisibility(View.VISIBLE);
					tv_order.setClickable(false);
					tv_order.setBackgroundResource(R.drawable.line151);
				}
			} else if (resultCode == 21) {
				ll_addr.setVisibility(View.VISIBLE);
				ll_addr2.setVisibility(View.GONE);
			}
		}
	}

	
	//购物车数据库
	public List<GoodsBean> getAllGoodsBeanList() {
		// Builds a new list from every cart row of this shop on each call. goodscost is parsed
		// with Float.valueOf; pid and pnum can be null, and a null spec id makes callers use
		// goodscount as the quantity.
		List<GoodsBean> goodsBeanList = new ArrayList<GoodsBean>();
		Cursor cursor = db.rawQuery("select * from cart where shopid=?",new String[]{shopid});
		while(cursor.moveToNext()){
			GoodsBean gb = new GoodsBean();
			String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
			String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
			String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
			String goodscounts = cursor.getString(cursor.getColumnIndex("goodscount"));
			String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
			gb.setId(goodsid);
			gb.setShopid(shopid);
			gb.setname(goodsname);
			gb.setcounts(goodscounts);
			gb.setcost(Float.valueOf(goodscost));
			gb.setGgid(pid);
			gb.setGgnum(pnum);
			goodsBeanList.add(gb);
		}
		cursor.close();
		return goodsBeanList;
	}
	
	//提交需要的参数调接口
	public boolean submitSource() {
		// On a worker thread, collects the cart rows into comma-prefixed lists (ids 5 and 9 give
		// ",5,9") and posts 8 for an empty cart, 7 for a null cursor, 1 for a server error, 2 for
		// no message or bad JSON, and 18 with the order id.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				tv_order.setClickable(false);
				Message msg = new Message();
				//拼数据接口
				Cursor cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?",new String[]{shopid});
				if (cursor != null) {
					String idstr = "", totalstr = "", cartstr = "", blindstr = "";
					int i = 0;
					while (cursor.moveToNext()) {
						idstr += ","+cursor.getString(cursor.getColumnIndex("goodsid"));
						totalstr += ","+cursor.getString(cursor.getColumnIndex("goodscount"));
						cartstr += ","+cursor.getString(cursor.getColumnIndex("pid"));//规格
						blindstr += ","+cursor.getString(cursor.getColumnIndex("pnum"));
						i++;
					}
					cursor.close();
					Log.e("checki", i+" checki");
					if(i==0){
						Util.dismisDialog();
						msg.arg1 = 8;
						h.sendMessage(msg);
						return;
					}
					// Drops "%" and spaces from note, phone, address and name before they are
					// URI-encoded and appended.
					String beizhu = et.getText().toString().trim().replaceAll("%","").replace(" ", "");
					String tel = tv_phone.getText().toString().trim().replaceAll("%","").replace(" ", "");
					String addr = tv_addr.getText().toString().trim().replaceAll("%","").replace(" ", "");
					String name =  tv_name.getText().toString().trim().replaceAll("%","").replace(" ", "");
					SharedPreferences sp = CarOrdernewActivity.this.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					String pwd = sp.getString("pass", "");
					String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=newmakeorder2022&shopid="+shopid+"&lat="+lat+"&lng="+lng+"&ids="+idstr+"&idscount="+totalstr+"&pids="+cartstr+"&pnum="+blindstr+"&payline="+payline
							+"&uid="+uid+"&pwd="+pwd+"&ordertype=4"
							+"&pstime="+pstime+"&yhjid="+yhjid+"&dikou="+dikou+"&datatype=json&version=9_1";
					// Spaces become %20, and every literal "null" in the URL is removed, so null
					// pid or pnum columns become empty entries such as ",,".
					url = url.replaceAll(" ", "%20");
					url = url.replaceAll("null", "");
					// User text is appended after the "null" removal and is encoded with
					// Uri.encode, so it is not touched by the replacements above.
					url += "&mobile="+Uri.encode(tel)+"&address="+Uri.encode(addr)+"&contactname="+Uri.encode(name)+"&beizhu="+Uri.encode(beizhu);
					// The password is masked in the logged URL.
					Log.e("Norcartactivity", "submitSource () 提交订单" + url.replace("&pwd="+pwd, "&pwd=***"));
					String str =  HttpConn.getStr(url,myApp);
					try {
						JSONObject json = new JSONObject(str);
						Util.dismisDialog();
						if (json.getString("error").equals("true")) {
							Util.dismisDialog();
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
						}else{
							if (json.isNull("msg")) {
								Util.dismisDialog();
								msg.arg1 = 2;
								h.sendMessage(msg);
							}else{
								msg.obj = json.getString("msg");
								msg.arg1 = 18;
								h.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.dismisDialog();
						msg.arg1 = 2;
						h.sendMessage(msg);
					}
				} else {
					Util.dismisDialog();
					msg.arg1 = 7;
					h.sendMessage(msg);
					return;
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thread.start();// 启动线程
		// Always returns false; the outcome reaches the screen only through handler messages.
		return false;
	}
	
	
	//获得支付类型的数据
	public boolean getPayType(){
		// Clears promotion entries, then on a worker thread asks for the shop's payment types. It
		// posts 25 with the "msg" JSON text, 1 or 2 on error, and 200 on any exception so the
		// quote is still requested.
		activityBeans.clear();
		Thread thread = new Thread() {
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=getpaytype&shopid="
						+shopid+"&uid="+uid+"&pwd="+pass+"&datatype=json";
				Log.e("getcxSource-", url.replace("&pwd="+pass, "&pwd=***"));
				String a = HttpConn.getStr(url,myApp);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(a);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					}else{
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						}else{
							msg.arg1 = 25;
							msg.obj = json.getString("msg");
							h.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = 200;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thread.start();// 启动线程
		return false;
	}
	
	
	//接口
	public boolean getcxSource(){
		// On a worker thread, sends the cart rows, location, login and payline to the quote
		// endpoint. Posts 8 for an empty cart, 7 for a null cursor, 1 or 2 on error or bad JSON,
		// and 14 on success.
		activityBeans.clear();
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				//拼数据接口
				Cursor cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?",new String[]{shopid});
				if (cursor != null) {
					String idstr = "", totalstr = "", cartstr = "", blindstr = "";
					int n = 0;
					while (cursor.moveToNext()) {
						idstr += ","+cursor.getString(cursor.getColumnIndex("goodsid"));
						totalstr += ","+cursor.getString(cursor.getColumnIndex("goodscount"));
						cartstr += ","+cursor.getString(cursor.getColumnIndex("pid"));//规格
						blindstr += ","+cursor.getString(cursor.getColumnIndex("pnum"));
						n++;
					}
					cursor.close();
					Log.i("idscount--------------", totalstr);
					if(n==0){
						msg.arg1 = 8;
						h.sendMessage(msg);
						return;
					}
					SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					String pass = sp.getString("pass", "");
					String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=getcx&shopid="+shopid+"&lat="+lat+"&lng="+lng+"&ids="+idstr
							+"&pids="+cartstr+"&pnum="+blindstr+"&idscount="+totalstr+"&uid="+uid+"&pwd="+pass+"&datatype=json&paytype="+payline+FragmentShop.qrcodeflag;
					// Removes every "null" from the URL, for example unset lat and lng or missing
					// spec columns, before it is logged and sent.
					url = url.replaceAll("null", "");
					Log.e("getcxSource-", url.replace("&pwd="+pass, "&pwd=***"));
					String a = HttpConn.getStr(url,myApp);
					Log.e("aaaaaaaa-", a);
					try {
						JSONObject json = new JSONObject(a);
						if (json.getString("error").equals("true")) {
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
						}else{
							if (json.isNull("msg")) {
								msg.arg1 = 2;
								h.sendMessage(msg);
							}else{
								// These fields are assigned on the worker thread before message 14
								// is posted, and the handler reads them afterwards.
								msgobj = json.getJSONObject("msg");
								down = (float) msgobj.getDouble("downcost");
								surecost = msgobj.getString("surecost");
								bagcost = msgobj.getDouble("bagcost");
								System.out.println("bagcost................."+bagcost);
								sendtype = msgobj.getString("sendtype");
								Log.i("aaaaaaaa", msgobj.getString("allcost"));
								allcost = msgobj.getString("allcost");
								Log.e("allcost----", allcost);
								needps = !msgobj.getBoolean("nops");
								huo = msgobj.getString("hdpay");
								online = msgobj.getString("zxpay");
								canuse = msgobj.getString("availablejuancount");
								
//-------------------------------------配送时间接口-------------------------------------
								JSONArray jj = msgobj.getJSONArray("timelist");
								// The slot list is built new and handed over in msg.obj, while
								// cxlist, giftlist and scoreList are cleared and refilled in place
								// on this thread.
								List<Map<String,Object>> newTime = new ArrayList<Map<String,Object>>();
								for(int i=0;i<jj.length();i++){
									Map<String,Object> map = new HashMap<String, Object>();
									map.put("value", jj.getJSONObject(i).getString("value"));
									map.put("s", jj.getJSONObject(i).getString("s"));
									map.put("e", jj.getJSONObject(i).getString("e"));
									map.put("d", jj.getJSONObject(i).getString("d"));
									map.put("name", jj.getJSONObject(i).getString("name"));
									map.put("cost", jj.getJSONObject(i).getString("cost"));
									newTime.add(map);
								}
								
//-------------------------------------商家的优惠券接口--------------------------------------------------------
								JSONArray jj2 = msgobj.getJSONArray("yhjlist");
								cxlist.clear();
								for(int i=0;i<jj2.length();i++){
									Map<String,Object> map2 = new HashMap<String, Object>();
									map2.put("name", jj2.getJSONObject(i).getString("name"));
									map2.put("cost", jj2.getJSONObject(i).getString("cost"));
									map2.put("id", jj2.getJSONObject(i).getString("id"));
									cxlist.add(map2);
								}
								
								//赠品
								JSONArray jj3 = msgobj.getJSONArray("cxlist");
								giftlist.clear();
								for(int i=0;i<jj3.length();i++){
									Map<String,Object> map2 = new HashMap<String, Object>();
									// Only promotions with controltype 1 become gift rows;
									// controltype must parse as an integer.
									if(Integer.parseInt(jj3.getJSONObject(i).getString("controltype"))==1){
										map2.put("name", jj3.getJSONObject(i).getString("presenttitle"));
										map2.put("cost", "0");
										giftlist.add(map2);
									}
								}
								// A missing "isopenscoretocost" key, or a value of "0", turns
								// points deduction off.
								if (msgobj.has("isopenscoretocost")) {
									if (msgobj.getString("isopenscoretocost").equals("0")) {
										isScore = false;
									}
									else {
										isScore = true;
										bili =  msgobj.getString("bili");
										JSONArray jj4 = msgobj.getJSONArray("scorelist");
										scoreList.clear();
										for (int i = 0; i < jj4.length(); i++) {
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("text1", jj4.getJSONObject(i).getString("text1"));
											map.put("text2", jj4.getJSONObject(i).getString("text2"));
											map.put("cost", jj4.getJSONObject(i).getString("cost"));
											map.put("score", jj4.getJSONObject(i).getString("score"));
											scoreList.add(map);
										}
									}
								}else {
									isScore = false;
								}
								// "scoresetinfo" is read unconditionally, so a quote without it
								// goes to the catch and posts message 2 instead of 14.
								JSONObject msg10 = msgobj.getJSONObject("scoresetinfo");
								memberscore = msg10.getString("memberscore");
								rules = msg10.getJSONArray("rule");
								shopstr = a;
								msg.obj = newTime;
								msg.arg1 = 14;
								h.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.arg1 = 2;
						h.sendMessage(msg);
					}
				} else {
					msg.arg1 = 7;
					h.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thread.start();// 启动线程
		return false;
	}

	/**
	 * Takes each registered activity's class name from its toString text between the last "." and
	 * "@", for example "com.x.ShopDishesActivity@1a2b" gives "ShopDishesActivity".
	 */
	public void orderls_fresh(){
		for(Activity incactivity:myApp.getActivity()){
			String classname = incactivity.toString().substring(incactivity.toString().lastIndexOf(".")+1, incactivity.toString().indexOf("@"));
			if(classname.equals("ShopDishesActivity")){
			}
		}
	}

	/**
	 * If any registered activity is DishesParticularActivity, posts message 15 to that class's
	 * static handler h once, after the loop.
	 */
	public void orderls_fresh2(){
		boolean flag = false;
		for (Activity incactivity : myApp.getActivity()) {
			String classname = incactivity.toString().substring(
					incactivity.toString().lastIndexOf(".") + 1,
					incactivity.toString().indexOf("@"));
			if(classname.equals("DishesParticularActivity")){
				flag = true;
			}
		}
		if (flag) {
			Message msg = new Message();
			msg.arg1 = 15;
			DishesParticularActivity.h.sendMessage(msg);
		}
	}
	
	@Override
	protected void onRestart() {
		// Every return to this screen starts another address-list request through getlanattr2.
		getlanattr2();
		super.onRestart();
	}
	
	/**
	 * Requests the address list with the app's current location; the reply is parsed only for its
	 * error flag and nothing on screen changes.
	 */
	private void getlanattr2() {
		Log.e("上传地址---------》》》", "dffffffffffff");
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String url = myApp.getWebConfig()+"/index.php?ctrl=app&source=1&action=addresslist&uid="+uid+"&pwd="+pass+"&datatype=json&shopid="+shopid+"&lat="+myApp.getLat()+"&lng="+myApp.getLng();
				System.out.println("getlanattr2...................url:"+url.replace("&pwd="+pass, "&pwd=***"));
				String a = HttpConn.getStr(url,myApp);
				try {
					JSONObject json = new JSONObject(a);
					if (json.getString("error").equals("true")) {
						String msg = json.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){}.start();
	}
	
	/**
	 * Shows the loading dialog and, on a worker thread, requests the address list with login and
	 * adcode. Posts 5 after storing jarray, 1 or 2 on error, and 4 when the reply is not JSON.
	 */
	public void getgoodsSource(){
		dialog.show();
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				//拼数据接口
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String url = myApp.getWebConfig()+"/index.php?ctrl=app&source=1&action=addresslist&datatype=json&uid="+uid+"&pwd="+pass
						+"&shopid="+shopid+"&adcode="+myApp.getAdcode();
				Log.i(">>>>>>>>>>>>>>333", url.replace("&pwd="+pass, "&pwd=***"));
				String a = HttpConn.getStr(url,myApp);
				try {
					JSONObject json = new JSONObject(a);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					}else{
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						}else{
							jarray = json.getJSONArray("msg");
							msg.arg1 = 5;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					h.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thread.start();// 启动线程
	}

	@SuppressLint("CutPasteId")
	private void getPopwindow() {
		popView = LayoutInflater.from(context).inflate(R.layout.view_score, null);
		popView.setBackgroundColor(Color.WHITE);
		// A full-width bottom popup 320 dp tall; the background drawable lets a focusable
		// PopupWindow close on an outside tap or back press on older Android versions.
		popWin = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dp(context, 320));
		popWin.setFocusable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.showAtLocation(tv_order, Gravity.BOTTOM, 0, 0);
		//ListView
		ListView lvScore = (ListView) popView.findViewById(R.id.lv_score);
		TextView tvNotSelect = (TextView) popView.findViewById(R.id.tv_not_select);
		
		final ScoreAdapter scoreAdapter = new ScoreAdapter(context,scoreList,color,colorname);
		lvScore.setAdapter(scoreAdapter);
		// Restores the highlighted option from the selection stored in MyApp.
		scoreAdapter.setCurrent(myApp.getSelectScore());
		lvScore.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				scoreAdapter.setCurrent(position);
				myApp.setSelectScore(position);
				// Choosing an option makes its "cost" the points deduction dikou, updates the
				// label and recomputes the total.
				dikou = scoreList.get(position).get("cost").toString();
				scoreTv.setText("-"+myApp.getMoneysign()+scoreList.get(position).get("cost").toString());
				getCostPay();
				popWin.dismiss();
			}
		});
		tvNotSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scoreTv.setText("不使用积分");
				scoreAdapter.setCurrent(-1);
				myApp.setSelectScore(-1);
				// "不使用积分" clears the highlight, stores -1 in MyApp and sets dikou back to "0"
				// before recomputing.
				total += Double.parseDouble(dikou);
				dikou = "0";
				getCostPay();
				popWin.dismiss();
			}
		});
	}
	
	/**
	 * Payable total = goods + address fee (only when needps) + slot fee + packaging − promotion −
	 * coupon − points, in float. Example with delivery charged: 30 + 5 + 2 + 1 − 3 − 4 − 2 = 29
	 * gives "29.00"; without it the 5 is left out, giving 24.00.
	 */
	private void getCostPay() {
		float num=0;
		double a;
		double b;
		double c;
		double d;
		if (needps) {
			a = Float.valueOf(allcost).floatValue()+pscost+Float.valueOf(pscost2).floatValue()+bagcost
					-Float.valueOf(down.floatValue()).floatValue()-Float.valueOf(down2.floatValue()).floatValue();
			b = Float.valueOf(dikou).floatValue();
			num = (float) (a-b);
		} else {
			c = Float.valueOf(allcost)+Float.valueOf(pscost2);
			d = c+bagcost-Float.valueOf(down.floatValue()).floatValue()-Float.valueOf(down2.floatValue()).floatValue();
			b = Float.valueOf(dikou).floatValue();
			num = (float) (d-b);
		}
		
		// Rounds to cents: 29.456 times 100 is 2945.6, which rounds to 2946 and gives 29.46.
		float p = Math.round(num*100.0)/100f;
		// A negative amount, for example discounts larger than the order, is shown as 0.00.
		if (p < 0) {
			tv_total.setText("0.00");
		}else{
			tv_total.setText(decimalFormat.format(p));
		}
		
	}
	
}
