/*
 * Builds the checkout screen for one shop's cart. It loads a price quote from the server and lets
 * the user pick delivery or pickup, an address, a time, a payment method, coupons and points, then
 * submits the order. Each network call runs on its own Thread and reports back through
 * messageHandler, with a code in Message.arg1. handleMessage then redraws the screen from fields
 * the worker thread filled in. getcxSource loads everything at start, getcxSource2 and
 * getcxSource3 re-quote after a choice changes, getgoodsSource loads the address book, and
 * submitSource places the order. Choices from popups and child screens are kept in string fields
 * that every later quote and the final order URL send back to the server.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bean.CartGoodBean;
import bean.GoodBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.orderinformation.OrderDetailActivity;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import frament.FragmentShop;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import myview.ListPopWindow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.SoftHideKeyBoardUtil;
import util.Utils;

/**
 * One activity handles every control registered in initListener through the single onClick switch.
 * The phone-area button and the "see more" toggle are the exceptions: they use their own anonymous
 * listeners.
 */
public class CarOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the platform coupon picker, opened with an empty quantype. onActivityResult
	 * acts on it only when the picker returns resultCode 2.
	 */
	private static final int REQUESTCODE_01 = 1;
	/**
	 * Request code for the shop coupon picker, opened with quantype "shopquan". Like
	 * REQUESTCODE_01, it is handled only on resultCode 2.
	 */
	private static final int REQUESTCODE_02 = 2;
	private Dialog CheckaddrDialog;
	private MyTimeAdapter adaptertime;
	private LinearLayout btnphonearea;
	private String canps;
	private String canuse;
	private ImageView closebtn;
	private String color;
	private String colorname;
	private Context context;
	private Cursor cursor;
	/**
	 * Progress dialog shown as soon as the screen opens and again before each request. Handler
	 * cases 1, 2, 14, 18 and 25 dismiss it once a worker thread reports back.
	 */
	private CustomProgressDialog2 customProgressDialog;
	private SQLiteDatabase db;
	private EditText etremark,etziqvphone;
	private Handler messageHandler;
	private DBOpenHelper helper;
	private ImageLoader imageLoader;
	private ImageView imgjianbianbg,imgjifenrule,imgpayjiantou,imgshoplogo;
	private TextView imgpstype;
	private String isallowziti;
	/**
	 * Address book filled by getgoodsSource. Handler case 5 reads it only outside QR mode; in QR
	 * mode getgoodsSource is never started, so the field stays null.
	 */
	private JSONArray jarray;
	private ListView listviewfortime;
	/**
	 * Sections that the handler shows or hides depending on delivery versus pickup, whether a
	 * packing fee exists, and whether any discount applies.
	 */
	private LinearLayout ll_pscost,lladdcost,lladdrinfo,llbagcost,lldizhi,lljiancost,lljifendikou,llpaytype,llpstime,
	llshoplist,llshopyouhui,llyouhui,llyouhuicost,llziqvaddrinfo,llziqvtime,llziselectbtn;
	private MyApp myApp;
	private String memberscore;
	private JSONObject msgobj;
	private boolean needps;
	private String psimg;
	private RelativeLayout rltop;
	/**
	 * Points rules from scoresetinfo.rule; getRulePup lists each entry as one row. The popup loop
	 * tolerates null, so it is safe to open before the first quote arrives.
	 */
	private JSONArray rules;
	private ScrollView scrollview;
	/**
	 * Delivery type from the quote. The value "2" selects the web_ps label and anything else
	 * selects shop_ps. It is read in handler cases 14 and 25, so a quote must have arrived first.
	 */
	private String sendtype;
	private String shopaddress;
	private String shopid;
	private String shoplogo;
	private String shopname;
	private String shopstr;
	/**
	 * Payable total from the quote, kept as a string and shown unchanged in both the pay-cost and
	 * order-total fields.
	 */
	private String surecost;
	private TextView tv_bagcost,tv_phonearea,tv_pscost,tv_shou_phone_pre,tvaddr,tvcanps,tvjifendikou,tvordertotal,tvpaycost,
	tvpaytype,tvpsname,tvpstime,tvseemap,tvshopname,tvshopyouhui,tvshouname,tvshouphone,tvsubmit,tvwmpsbtn,tvyouhui,
	tvyouhuicost,tvziqvaddr,tvziqvbtn,tvziqvjuli,tvziqvtime;
	private TextView tvMoreBtn;
	private String ziqvjuli;
	private String lat = "";
	private String lng = "";
	/**
	 * Option lists for the shared popup picker. Each entry is a map whose state key is "1" for the
	 * selected row and "0" for the rest. MyTimeAdapter renders whichever list clicktype currently
	 * names.
	 */
	List<Map<String,Object>> time=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> paytype=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> ziqvtime=new ArrayList<Map<String,Object>>();
	/**
	 * Platform coupons (cxlist) and shop coupons (shopcxlist) from yhjlist and shopyhjlist. Only
	 * entries whose canuse is "1" count toward the "N usable" labels. With three entries marked 1,
	 * 0, 1, the label reads 2 followed by the can_use text.
	 */
	List<Map<String,Object>> cxlist=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> shopcxlist=new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> giftlist=new ArrayList<Map<String,Object>>();
	/**
	 * Points-deduction choices, filled only when the quote's isopenscoretocost is present and not
	 * "0".
	 */
	List<Map<String,Object>> scoreList=new ArrayList<Map<String,Object>>();
	/**
	 * Goods lines from the first quote. Handler case 14 inflates one row per bean, and refresh
	 * quotes leave this list unchanged.
	 */
	private List<GoodBean> goodbeans = new ArrayList<>();
	List<ShopdetActivityBean> activityBeans = new ArrayList<>();
	private boolean isScore = false;
	/**
	 * Discount total from the quote's downcost. The savings row is shown only when it is above
	 * zero.
	 */
	private float down = 0;
	/**
	 * Packing fee from the quote's bagcost. Its row is shown only above zero. The same value is
	 * also passed as cost to the coupon picker.
	 */
	private double bagcost = 0.00;
	/**
	 * huo and online hold the quote's hdpay and zxpay flags. Together with the delivery mode, they
	 * decide which payment options go into the paytype list.
	 */
	private String nops = "",huo = "",online = "",shopcanuse = "0";
	private String address="",phone="",contactname="",addressid="",addrlat="",addrlng="";
	/**
	 * Delivery fee as text from the quote's pscost. It is either the beyound_area string or a
	 * whole number that the handler parses into pscost.
	 */
	private String julicost = "0";
	private int pscost = 0;
	private String clicktype = "";
	private String ztphone = "";
	/**
	 * Payment method sent to the server. "1" is online, "0" is cash on delivery, and "" means the
	 * shop offers neither; the coupon rows refuse to open in the empty case.
	 */
	private String paytypeparam = "1";
	private float down2 = 0;
	private boolean isZiTi = false;
	private String dikou = "";
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * When getdataflag is "", the handler resets the payment method to the first option in the
	 * list. "paytypeitemclick" keeps the user's pick across the next re-quote. clicktext is the
	 * points-row label from scoresetinfo, and bili is the minimum score needed to open the points
	 * picker.
	 */
	private String getdataflag = "",pstime = "",zttime = "",orderid = "",clicktext = "",bili = "";
	boolean ismore = false;
	/**
	 * Becomes true once a delivery address is known, from the default address, QR mode or the
	 * address picker. Submitting a delivery order without one only shows a toast.
	 */
	private boolean isselectedaddr = false;
	private boolean havejuan = false;
	/**
	 * Selections echoed to the server in every quote. timevalue is the chosen delivery slot.
	 * yhjcost and shopyhjcost are "" when unset, "no" when the user chose no coupon, or the coupon
	 * amount. jfcost follows the same pattern for points.
	 */
	private String timevalue = "",yhjcost = "",shopyhjcost = "",jfcost = "";
	/**
	 * Set while the handler draws an activity row whose cost is "exempt", meaning that row shows
	 * the delivery fee as the saving. Each quote method clears it first.
	 */
	private boolean isJianPs = false;
	private String yhjid = "",shopjuanid = "";
	/**
	 * Coupon amounts as reported by the server in refresh quotes. Handler case 25 compares them
	 * with the no_coupons strings and with "0" to choose each label.
	 */
	private String yhjcoststr = "",shopyhjcoststr = "";
	/**
	 * Set when delivery mode or payment method changes, because both clear the coupon picks. On
	 * the next case-25 redraw the platform coupon label is recounted instead of showing
	 * yhjcoststr, and the flag is cleared.
	 */
	private boolean ispayrequest= false;
	private String shoplat = "0.0";
	private String shoplng = "0.0";
	/**
	 * "1" when the chosen slot is the rightnow_ps entry, otherwise "0". It is sent as is_hand with
	 * the order.
	 */
	private String is_hand = "0";
	/**
	 * Area code for the pickup phone, saved in the "colors" preferences as phonecodepre. A
	 * non-empty ztphonecode from the server overrides it.
	 */
	private String choicephoneareacode = "";
	/**
	 * Area code of the selected delivery address. submitSource sends it instead of
	 * choicephoneareacode when the order is not pickup.
	 */
	private String nmphoneareacode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order_new);
		context=this;
		myApp = (MyApp) getApplicationContext();
		SoftHideKeyBoardUtil.assistActivity(this);
		// The dialog is shown before any view is filled, with 0.7 alpha and no dim, so the empty
		// layout stays visible behind it until handler case 14 dismisses it.
		customProgressDialog=new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
		customProgressDialog.show();
		WindowManager.LayoutParams params =customProgressDialog.getWindow().getAttributes();
		params.alpha = 0.7f;
		params.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(params);
		Log.e("Activity:",getClass().getName().toString());
		/* 获取界面的配色方案 */
		SharedPreferences preferences = getSharedPreferences("colors",
				MODE_PRIVATE);
		color = preferences.getString("color", "#ff6e6e");
		colorname = preferences.getString("colorName", "");
		choicephoneareacode = preferences.getString("phonecodepre","86");
		imageLoader = myApp.getInstance();
		// Registers this activity in the collection returned by myApp.getActivity().
		myApp.getActivity().add(this);
		Intent intent = getIntent();
		//创建数据库
		helper = new DBOpenHelper(CarOrderActivity.this);
		db = helper.getWritableDatabase();
		shopid=intent.getStringExtra("shopid");
		shopname=intent.getStringExtra("shopname");
		// initView must run before initData and initListener, because both use the views it looks
		// up.
		initView();
		initData();
		getdataflag = "";
		initListener();
		// The handler is created here on the main thread, before getcxSource starts. Worker
		// threads post to messageHandler, so starting a request earlier would hit a null field.
		messageHandler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Dispatches on arg1 as set by the worker threads. 1 is a server error with its
				// text in obj, 2 is a network or JSON failure, 5 means the address is ready, 14 is
				// the first full quote, 18 means the order was placed, and 25 is a refresh quote.
				switch(msg.arg1){
					case 1:
						if(customProgressDialog!=null&&customProgressDialog.isShowing()){
							customProgressDialog.dismiss();
						}
						tvsubmit.setClickable(true);
						// A server error whose message is exactly "nologin" sends the user to
						// LoginActivity. Any other message is shown as a toast. Either way the
						// submit button becomes clickable again.
						if(msg.obj.toString().equals("nologin")){
							waitlogin();
						}else{
							Toast.makeText(context, msg.obj.toString(), 1).show();
						}
						break;
					case 2:
						if(customProgressDialog!=null&&customProgressDialog.isShowing()){
							customProgressDialog.dismiss();
						}
						tvsubmit.setClickable(true);
						Toast.makeText(CarOrderActivity.this, getString(R.string.network_error_retry), 1).show();
						break;
					case 5:
						try {
							// In QR mode the shop itself stands in for the address. The table id
							// becomes the contact name, the shop coordinates become the address
							// coordinates, and canps is forced to "1" so submission is never
							// blocked by the delivery area.
							if(FragmentShop.qrcodeflag.equals("1")){
								isselectedaddr = true;
								address = shopname;
								phone = "";
								contactname = FragmentShop.tableID;
								addressid = shopid;
								addrlat = shoplat;
								addrlng = shoplng;
								canps = "1";
								tvcanps.setVisibility(View.GONE);
								tvaddr.setText(address);
								tvshouphone.setText(phone);
								tvshouname.setText(contactname);
							}else{
								// Takes the address whose default field is "1". If several are
								// marked, the last one wins; if none is, isselectedaddr stays
								// false and submitting a delivery order shows the
								// not_set_defoult_addr toast.
								for(int i=0;i<jarray.length();i++){
									if(jarray.getJSONObject(i).getString("default").equals("1")){
										isselectedaddr = true;
										address = jarray.getJSONObject(i).getString("address");
										phone = jarray.getJSONObject(i).getString("phone");
										contactname = jarray.getJSONObject(i).getString("contactname");
										addressid = jarray.getJSONObject(i).getString("id");
										addrlat = jarray.getJSONObject(i).getString("lat");
										addrlng = jarray.getJSONObject(i).getString("lng");
										canps = jarray.getJSONObject(i).getString("canps");
										nmphoneareacode = jarray.getJSONObject(i).getString("phonecode");
										if("0".equals(canps)){
											tvcanps.setVisibility(View.VISIBLE);
										}else{
											tvcanps.setVisibility(View.GONE);
										}
										// Addresses store spaces as "%", so they are turned back
										// into spaces for display. submitSource later strips both
										// characters from the displayed text.
										tvaddr.setText(address.replaceAll("%", " "));
										tv_shou_phone_pre.setText("+"+nmphoneareacode);
										tvshouphone.setText(phone);
										tvshouname.setText(contactname);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 7:
						Util.alertdialog(CarOrderActivity.this,getString(R.string.hint_msg),getString(R.string.cart_data_error));
						break;

					case 8:
						Util.alertdialog(CarOrderActivity.this,getString(R.string.hint_msg),getString(R.string.cart_data_null));
						break;

					case 18:
						if(customProgressDialog!=null&&customProgressDialog.isShowing()){
							customProgressDialog.dismiss();
						}
						// 通知购物车页删除已下单的商品
						Intent broadcast = new Intent("android.intent.action.CART_BROADCAST");
						broadcast.putExtra("shopid",""+shopid);
						broadcast.putExtra("from","makeorder");
						broadcast.putExtra("dostyle", "1");
						LocalBroadcastManager.getInstance(context)
								.sendBroadcast(broadcast);
						tvsubmit.setClickable(true);
						SharedPreferences preferencesbuy = getSharedPreferences("buyInfo",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = preferencesbuy.edit();// 获取编辑器
						editor.remove("goodsid");// 清除商品ID
						editor.remove("total");// 清除商品数量
						editor.remove("sumcartcost");// 清除商品总金额
						editor.remove("bag");
						editor.commit();// 提交修改
						orderid = msg.obj.toString();
						// Cash on delivery needs no payment step: the shop's local cart rows are
						// deleted and the order detail opens at once. Otherwise the payment screen
						// opens with request code 10008, and onActivityResult opens the order
						// detail when it returns.
						if(paytypeparam.equals("0")){//0为货到付款
							DBUtil.deleteDataFormShopId(CarOrderActivity.this, shopid);
							Intent intent2=new Intent();
							intent2.putExtra("orderid", msg.obj.toString());
							intent2.putExtra("shopname", shopname);
							intent2.putExtra("isinshop", FragmentShop.qrcodeflag);
							intent2.setClass(CarOrderActivity.this, OrderDetailActivity.class);
							startActivity(intent2);
							finish();
						}else{//其余为在线支付
							Intent intent2=new Intent();
							intent2.putExtra("orderid", msg.obj.toString());
							intent2.putExtra("paytype", "order");
							intent2.putExtra("shopname", shopname);
							intent2.putExtra("shopid", shopid);
							intent2.putExtra("waitpay_cost", "");
							intent2.setClass(CarOrderActivity.this, PayBalanceAcivity.class);
							startActivityForResult(intent2, 10008);
						}
						break;

					case 14:
						if(customProgressDialog!=null&&customProgressDialog.isShowing()){
							customProgressDialog.dismiss();
						}
						// Pickup controls appear only when the shop allows pickup ("1"). Otherwise
						// the screen is locked to the delivery address layout whatever isZiTi
						// holds.
						if("1".equals(isallowziti)){
							if(isZiTi){
								ll_pscost.setVisibility(View.GONE);
								llziqvaddrinfo.setVisibility(View.VISIBLE);
								lldizhi.setVisibility(View.GONE);
							}else{
								llziselectbtn.setVisibility(View.VISIBLE);
								llziqvaddrinfo.setVisibility(View.GONE);
								lldizhi.setVisibility(View.VISIBLE);
							}
						}else{
							llziselectbtn.setVisibility(View.GONE);
							llziqvaddrinfo.setVisibility(View.GONE);
							lldizhi.setVisibility(View.VISIBLE);
						}
						scrollview.scrollTo(0, 0);
						if (!"".equals(shoplogo)) {
							imageLoader.displayImage(shoplogo, imgshoplogo, MyApp.getDefaultOptions());
						}


						// The first slot in the time list becomes the default. If its name equals
						// rightnow_ps it is shown alone and is_hand becomes "1"; any other name
						// gets the songda suffix and is_hand "0". An empty list shows
						// shop_now_not_ps and leaves timevalue unchanged.
						if(time.size()>0){
							Map<String,Object> map = time.get(0);
							if(getString(R.string.rightnow_ps).equals(map.get("name"))){
								tvpsname.setText(""+map.get("name"));
								is_hand = "1";
							}else{
								tvpsname.setText(map.get("name")+getString(R.string.songda));
								is_hand = "0";
							}
							timevalue = ""+map.get("value");
						}else{
							tvpsname.setText(getString(R.string.shop_now_not_ps));
						}
						tvshopname.setText(shopname);
						if(sendtype.equals("2")){
							imgpstype.setText(R.string.web_ps);
						}else{
							imgpstype.setText(R.string.shop_ps);
						}
						llshoplist.removeAllViews();
						// One row per goods line. The old price is shown with strike-through only
						// when it differs from the current price, and the spec line is hidden when
						// ggname is empty.
						for(int i=0;i<goodbeans.size();i++){
							View view = View.inflate(context, R.layout.item_cart_goodlist, null);
							ImageView img_good = (ImageView) view.findViewById(R.id.img_good);
							TextView tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
							TextView tv_good_guige = (TextView) view.findViewById(R.id.tv_good_guige);
							TextView tv_good_count = (TextView) view.findViewById(R.id.tv_good_count);
							TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
							TextView tv_oldcost = (TextView) view.findViewById(R.id.tv_oldcost);
//							图片拉伸适应
							img_good.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLoader.displayImage(goodbeans.get(i).getImg(), img_good, MyApp.getDefaultOptions());
							tv_good_name.setText(goodbeans.get(i).getName());
							tv_good_guige.setText(goodbeans.get(i).getGgname());

							tv_good_count.setText("×"+goodbeans.get(i).getCount());
							tv_cost.setText(myApp.getMoneysign()+goodbeans.get(i).getCost());
							tv_oldcost.setText(myApp.getMoneysign()+goodbeans.get(i).getOldcost());
							if("".equals(goodbeans.get(i).getGgname())){
								tv_good_guige.setVisibility(View.GONE);
							}else{
								tv_good_guige.setVisibility(View.VISIBLE);
							}
							if(goodbeans.get(i).getCost().equals(goodbeans.get(i).getOldcost())){
								tv_oldcost.setVisibility(View.GONE);
							}else{
								tv_oldcost.setVisibility(View.VISIBLE);
								tv_oldcost.getPaint().setFlags(tv_oldcost.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG); //中划线
							}
							llshoplist.addView(view);
						}

						//如果店铺商品大于3个显示查看更多
						if(goodbeans.size()>3){
							View view = View.inflate(context, R.layout.item_btn, null);
							tvMoreBtn = (TextView) view.findViewById(R.id.tv_btn);
							llshoplist.addView(view);
							ismore = true;
							for(int i=0;i<llshoplist.getChildCount()-1;i++){
								llshoplist.getChildAt(i).setVisibility(View.GONE);
							}
							llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
							llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
							llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
							tvMoreBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The toggle flips ismore. Expanding shows every child except
									// the toggle; collapsing repeats the first-three rule used
									// when the list was built.
									if(ismore){
										ismore = false;
										tvMoreBtn.setText(getString(R.string.click_shou));
										for(int i=0;i<llshoplist.getChildCount()-1;i++){
											llshoplist.getChildAt(i).setVisibility(View.VISIBLE);
										}
									}else{
										ismore = true;
										tvMoreBtn.setText(getString(R.string.see_more));
										for(int i=0;i<llshoplist.getChildCount()-1;i++){
											llshoplist.getChildAt(i).setVisibility(View.GONE);
										}
										llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
										llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
										llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
									}
								}
							});

						}else{
							for(int i=0;i<llshoplist.getChildCount();i++){
								llshoplist.getChildAt(i).setVisibility(View.VISIBLE);
							}
						}
						// 判断该店铺是否有打包费用
						if(bagcost>0){
							lladdcost.setVisibility(View.VISIBLE);
							llbagcost.setVisibility(View.VISIBLE);
							tv_bagcost.setText(myApp.getMoneysign()+" "+bagcost);
						}else{
							llbagcost.setVisibility(View.GONE);
						}
						// julicost must be either the beyound_area string or a whole-number
						// string. Integer.parseInt throws NumberFormatException on anything else,
						// such as "3.5", and nothing here catches it. A fee of "5" sets pscost to
						// 5.
						if(getString(R.string.beyound_area).equals(julicost)){
							pscost  = 0;
							ll_pscost.setVisibility(View.VISIBLE);
							tv_pscost.setText(getString(R.string.beyound_area));
						}else{
							pscost = Integer.parseInt(julicost);
							if(isZiTi){
								ll_pscost.setVisibility(View.GONE);
							}else{
								lladdcost.setVisibility(View.VISIBLE);
								ll_pscost.setVisibility(View.VISIBLE);
							}
							tv_pscost.setText(myApp.getMoneysign()+" "+pscost);
						}
						// When the server supplies a pickup phone, it is filled in together with
						// the current area code. Otherwise only the hint is shown.
						if("".equals(ztphone)){
							etziqvphone.setHint(getString(R.string.wright_zq_num));
						}else{
							etziqvphone.setText(ztphone);
							tv_phonearea.setText("+"+choicephoneareacode);
						}

						tvziqvaddr.setText(shopaddress);
						tvziqvjuli.setText(ziqvjuli+"km");
						if(ziqvtime.size()>0){
							Map<String,Object> map = ziqvtime.get(0);
							// Pickup slots are raw timestamp strings, converted for display.
							// zttime keeps the raw value that submitSource sends.
							tvziqvtime.setText(Utils.convertTimestampToReadableTime((String) map.get("value")));
							zttime = "" + map.get("value");
						}else{
							tvziqvtime.setText(getString(R.string.notin_zq_time));
						}
						// The payment method is reset to the first option only while getdataflag
						// is "". One option hides the arrow because there is nothing to choose.
						// The first option's text decides paytypeparam: pay_online gives "1" and
						// anything else "0".
						if("".equals(getdataflag)){
							if(paytype.size()>0){
								if(paytype.size()==1){
									imgpayjiantou.setVisibility(View.INVISIBLE);
								}else{
									imgpayjiantou.setVisibility(View.VISIBLE);
								}
								tvpaytype.setText(""+paytype.get(0).get("value"));
								if(getString(R.string.pay_online).equals(paytype.get(0).get("value"))){
									paytypeparam = "1";
								}else{
									paytypeparam = "0";
								}
							}else{
								paytypeparam = "";
							}
						}
						lljiancost.removeAllViews();
						if(activityBeans.size()>0){
							lljiancost.setVisibility(View.VISIBLE);
						}else{
							lljiancost.setVisibility(View.GONE);
						}
						// Draws one row per shop activity. An activity whose cost is "exempt"
						// displays the current pscost as its saving, so pscost must already be
						// parsed above.
						for(int i=0;i<activityBeans.size();i++){
							View view = View.inflate(context, R.layout.item_cart_cxm, null);
							ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
							TextView textView = (TextView) view.findViewById(R.id.textView1);
							TextView textView2 = (TextView) view.findViewById(R.id.textView2);
							imageLoader.displayImage(activityBeans.get(i).getMigurl(),
									imageView, MyApp.getDefaultOptions());
							textView.setText(activityBeans.get(i).getName());
							if(activityBeans.get(i).getCost().equals("exempt")){
								Log.e("配送费000    404",""+pscost);
								textView2.setText("-"+myApp.getMoneysign()+pscost);
								isJianPs = true;
							}else{
								textView2.setText(activityBeans.get(i).getCost());
							}
							lljiancost.addView(view);
						}
						float downcost = down;
						tvyouhuicost.setText(myApp.getMoneysign()+" "+downcost);
						if(downcost>0){
							llyouhuicost.setVisibility(View.VISIBLE);
						}else{
							llyouhuicost.setVisibility(View.GONE);
						}
						tvpaycost.setText(myApp.getMoneysign()+" "+surecost);
						tvordertotal.setText(myApp.getMoneysign()+" "+surecost);
						Log.i("获取到了tvordertotal","tvordertotal"+String.valueOf(tvordertotal));
						// Counts usable platform coupons. Zero shows not_can_use in grey;
						// otherwise the count is prefixed to can_use in red.
						int yhj = 0;
						for(int i=0;i<cxlist.size();i++){
							if("1".equals(cxlist.get(i).get("canuse"))){
								yhj++;
							}
						}
						if(yhj == 0){
							tvyouhui.setText(getString(R.string.not_can_use));
							tvyouhui.setTextColor(getResources().getColor(R.color.a999));
						}else{
							tvyouhui.setText(yhj+getString(R.string.can_use));
							tvyouhui.setTextColor(getResources().getColor(R.color.red));
						}
						int shopyhj = 0;
						for(int i=0;i<shopcxlist.size();i++){
							if("1".equals(shopcxlist.get(i).get("canuse"))){
								shopyhj++;
							}
						}
						if(shopyhj == 0){
							tvshopyouhui.setText(getString(R.string.not_can_use));
							tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
						}else{
							tvshopyouhui.setText(shopyhj+getString(R.string.can_use));
							tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
						}
						tvjifendikou.setText(clicktext);
						tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
						break;
					// Refresh quote from getcxSource2 or getcxSource3. It repeats the layout logic
					// of case 14 but leaves the goods list, shop logo and header alone, and it
					// also decides how to label the coupons the user already picked.
					case 25:
						tv_phonearea.setText("+"+choicephoneareacode);
						tvziqvjuli.setText(ziqvjuli+"km");
						if(sendtype.equals("2")){
							imgpstype.setText(R.string.web_ps);
						}else{
							imgpstype.setText(R.string.shop_ps);
						}
						if(customProgressDialog!=null&&customProgressDialog.isShowing()){
							customProgressDialog.dismiss();
						}
						if("1".equals(isallowziti)){
							if(isZiTi){
								ll_pscost.setVisibility(View.GONE);
								llziqvaddrinfo.setVisibility(View.VISIBLE);
								lldizhi.setVisibility(View.GONE);
							}else{
								ll_pscost.setVisibility(View.VISIBLE);
								llziselectbtn.setVisibility(View.VISIBLE);
								llziqvaddrinfo.setVisibility(View.GONE);
								lldizhi.setVisibility(View.VISIBLE);
							}
						}else{
							llziselectbtn.setVisibility(View.GONE);
							llziqvaddrinfo.setVisibility(View.GONE);
							lldizhi.setVisibility(View.VISIBLE);
						}
						scrollview.scrollTo(0, 0);
						if(ziqvtime.size()>0){
							Map<String,Object> map = ziqvtime.get(0);
							tvziqvtime.setText(Utils.convertTimestampToReadableTime((String) map.get("value")));
							zttime = "" + map.get("value");
						}else{
							tvziqvtime.setText(getString(R.string.notin_zq_time));
						}
						if(getString(R.string.beyound_area).equals(julicost)){
							pscost  = 0;
							ll_pscost.setVisibility(View.VISIBLE);
							tv_pscost.setText(getString(R.string.beyound_area));
						}else{
							pscost = Integer.parseInt(julicost);
							if(isZiTi){
								ll_pscost.setVisibility(View.GONE);
							}else{
								lladdcost.setVisibility(View.VISIBLE);
								ll_pscost.setVisibility(View.VISIBLE);
							}
							tv_pscost.setText(myApp.getMoneysign()+pscost);
						}
						if("".equals(getdataflag)){
							if(paytype.size()>0){
								if(paytype.size()==1){
									imgpayjiantou.setVisibility(View.INVISIBLE);
								}else{
									imgpayjiantou.setVisibility(View.VISIBLE);
								}
								tvpaytype.setText(""+paytype.get(0).get("value"));
								if(getString(R.string.pay_online).equals(paytype.get(0).get("value"))){
									paytypeparam = "1";
								}else{
									paytypeparam = "0";
								}
							}else{
								paytypeparam = "";
							}
						}
						lljiancost.removeAllViews();
						if(activityBeans.size()>0){
							lljiancost.setVisibility(View.VISIBLE);
						}else{
							lljiancost.setVisibility(View.GONE);
						}
						for(int i=0;i<activityBeans.size();i++){
							View view = View.inflate(context, R.layout.item_cart_cxm, null);
							ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
							TextView textView = (TextView) view.findViewById(R.id.textView1);
							TextView textView2 = (TextView) view.findViewById(R.id.textView2);
							imageLoader.displayImage(activityBeans.get(i).getMigurl(),
									imageView, MyApp.getDefaultOptions());
							textView.setText(activityBeans.get(i).getName());
							if(activityBeans.get(i).getCost().equals("exempt")){
								Log.e("配送费000    404",""+pscost);
								textView2.setText("-"+myApp.getMoneysign()+pscost);
								isJianPs = true;
							}else{
								textView2.setText(activityBeans.get(i).getCost());
							}
							lljiancost.addView(view);
						}
						tvpaycost.setText(myApp.getMoneysign()+" "+surecost);
						tvordertotal.setText(myApp.getMoneysign()+" "+surecost);
						float downcost2 = down;
						tvyouhuicost.setText(myApp.getMoneysign()+" "+downcost2);
						if(downcost2>0){
							llyouhuicost.setVisibility(View.VISIBLE);
						}else{
							llyouhuicost.setVisibility(View.GONE);
						}
						// After a mode or payment change, the platform coupon choice was cleared,
						// so its label is recounted. The shop coupon label still follows
						// shopyhjcoststr from the server.
						if(ispayrequest){
							ispayrequest = false;
							int yhj2 = 0;
							for(int i=0;i<cxlist.size();i++){
								if("1".equals(cxlist.get(i).get("canuse"))){
									yhj2++;
								}
							}
							if(yhj2 == 0){
								tvyouhui.setText(getString(R.string.not_can_use));
								tvyouhui.setTextColor(getResources().getColor(R.color.a999));
							}else{
								tvyouhui.setText(yhj2+getString(R.string.can_use));
								tvyouhui.setTextColor(getResources().getColor(R.color.red));
							}
							// Shop coupon label rules: the no_coupons_shop text shows as is in
							// grey and zeroes shopyhjcost. "0" shows the usable-count label. Any
							// other amount shows as a red minus value, so "5" reads as minus,
							// money sign, 5.
							if(getString(R.string.no_coupons_shop).equals(shopyhjcoststr)){
								tvshopyouhui.setText(shopyhjcoststr);
								tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
								shopyhjcost = "0";
							}else{
								if("0".equals(shopyhjcoststr)){
									int shopyhj2 = 0;
									for(int i=0;i<shopcxlist.size();i++){
										if("1".equals(shopcxlist.get(i).get("canuse"))){
											shopyhj2++;
										}
									}
									if(shopyhj2 == 0){
										tvshopyouhui.setText(getString(R.string.not_can_use));
										tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
									}else{
										tvshopyouhui.setText(shopyhj2+getString(R.string.can_use));
										tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
									}
								}else{
									tvshopyouhui.setText("-"+myApp.getMoneysign()+shopyhjcoststr);
									tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
								}
							}
						}else{
							// The same rules applied to the platform coupon, using yhjcoststr and
							// the no_coupons text.
							if(getString(R.string.no_coupons).equals(yhjcoststr)){
								tvyouhui.setText(yhjcoststr);
								tvyouhui.setTextColor(getResources().getColor(R.color.a999));
								yhjcost = "0";
							}else{
								if("0".equals(yhjcoststr)){
									int yhj2 = 0;
									for(int i=0;i<cxlist.size();i++){
										if("1".equals(cxlist.get(i).get("canuse"))){
											yhj2++;
										}
									}
									if(yhj2 == 0){
										tvyouhui.setText(getString(R.string.not_can_use));
										tvyouhui.setTextColor(getResources().getColor(R.color.a999));
									}else{
										tvyouhui.setText(yhj2+getString(R.string.can_use));
										tvyouhui.setTextColor(getResources().getColor(R.color.red));
									}
								}else{
									tvyouhui.setText("-"+myApp.getMoneysign()+yhjcoststr);
									tvyouhui.setTextColor(getResources().getColor(R.color.red));
								}
							}
							if(getString(R.string.no_coupons_shop).equals(shopyhjcoststr)){
								tvshopyouhui.setText(shopyhjcoststr);
								tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
								shopyhjcost = "0";
							}else{
								int shopyhj2 = 0;
								if("0".equals(shopyhjcoststr)){
									for(int i=0;i<shopcxlist.size();i++){
										if("1".equals(shopcxlist.get(i).get("canuse"))){
											shopyhj2++;
										}
									}
									if(shopyhj2 == 0){
										tvshopyouhui.setText(getString(R.string.not_can_use));
										tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
									}else{
										tvshopyouhui.setText(shopyhj2+getString(R.string.can_use));
										tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
									}
								}else{
									tvshopyouhui.setText("-"+myApp.getMoneysign()+shopyhjcoststr);
									tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
								}
							}
						}
						break;
				}
			}
		};
		// Starts the full quote. The address book is fetched only outside QR mode, because in QR
		// mode the quote itself triggers case 5 with the shop as the address.
		getcxSource();
		if(!FragmentShop.qrcodeflag.equals("1")){
			getgoodsSource();
		}

	}

	private void initView() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		imgshoplogo = (ImageView) findViewById(R.id.img_shoplogo);
		imgjianbianbg = (ImageView) findViewById(R.id.img_jianbian_bg);
		rltop = (RelativeLayout) findViewById(R.id.rl_top);
		closebtn = (ImageView) findViewById(R.id.closebtn);
		llziselectbtn = (LinearLayout) findViewById(R.id.llzi_select_btn);
		tvwmpsbtn = (TextView) findViewById(R.id.tv_wmps_btn);
		tvziqvbtn = (TextView) findViewById(R.id.tv_ziqv_btn);
		lldizhi = (LinearLayout) findViewById(R.id.ll_dizhi);
		lladdrinfo = (LinearLayout) findViewById(R.id.ll_addr_info);
		tvaddr = (TextView) findViewById(R.id.tv_addr);
		tvshouname = (TextView) findViewById(R.id.tv_shouname);
		tvshouphone = (TextView) findViewById(R.id.tv_shou_phone);
		tv_shou_phone_pre = (TextView) findViewById(R.id.tv_shou_phone_pre);
		llpstime = (LinearLayout) findViewById(R.id.ll_ps_time);
		tvpsname = (TextView) findViewById(R.id.tv_ps_name);
		tvpstime = (TextView) findViewById(R.id.tv_ps_time);
		llziqvaddrinfo = (LinearLayout) findViewById(R.id.llziqv_addr_info);
		tvziqvaddr = (TextView) findViewById(R.id.tvziqv_addr);
		tvziqvjuli = (TextView) findViewById(R.id.tvziqv_juli);
		tvseemap = (TextView) findViewById(R.id.tv_see_map);
		llziqvtime = (LinearLayout) findViewById(R.id.llziqv_time);
		tvziqvtime = (TextView) findViewById(R.id.tvziqv_time);
		etziqvphone = (EditText) findViewById(R.id.etziqv_phone);
		tvshopname = (TextView) findViewById(R.id.tv_shop_name);
		imgpstype = (TextView) findViewById(R.id.img_ps_type);
		llshoplist = (LinearLayout) findViewById(R.id.ll_shoplist);
		lladdcost = (LinearLayout) findViewById(R.id.ll_add_cost);
		llbagcost = (LinearLayout) findViewById(R.id.ll_bagcost);
		tv_bagcost = (TextView) findViewById(R.id.tv_bagcost);
		ll_pscost = (LinearLayout) findViewById(R.id.ll_pscost);
		tv_pscost = (TextView) findViewById(R.id.tv_pscost);
		lljiancost = (LinearLayout) findViewById(R.id.ll_jian_cost);
		llyouhui = (LinearLayout) findViewById(R.id.ll_youhui);
		tvyouhui = (TextView) findViewById(R.id.tv_youhui);
		llshopyouhui = (LinearLayout) findViewById(R.id.ll_shopyouhui);
		tvshopyouhui = (TextView) findViewById(R.id.tv_shopyouhui);
		imgjifenrule = (ImageView) findViewById(R.id.img_jifenrule);
		lljifendikou = (LinearLayout) findViewById(R.id.ll_jifendikou);
		tvjifendikou = (TextView) findViewById(R.id.tv_jifendikou);
		tvordertotal = (TextView) findViewById(R.id.tv_order_total);
		tvpaytype = (TextView) findViewById(R.id.tv_paytype);
		etremark = (EditText) findViewById(R.id.et_remark);
		tvpaycost = (TextView) findViewById(R.id.tv_pay_cost);
		tvyouhuicost = (TextView) findViewById(R.id.tv_youhui_cost);
		tvsubmit = (TextView) findViewById(R.id.tv_submit);
		tvcanps = (TextView) findViewById(R.id.tv_canps);
		imgpayjiantou = (ImageView) findViewById(R.id.img_payjiantou);
		llpaytype = (LinearLayout) findViewById(R.id.ll_pay_type);
		llyouhuicost = (LinearLayout) findViewById(R.id.ll_youhuicost);
		// Starts the pickup tab with an 8-pixel right margin. The two mode buttons later swap
		// these margins so the selected tab sits flush.
		LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
		parms.rightMargin = 8;
		tvziqvbtn.setLayoutParams(parms);
		btnphonearea = (LinearLayout) findViewById(R.id.btnphonearea);
		tv_phonearea = (TextView) findViewById(R.id.tv_phonearea);
		tv_phonearea.setText("+"+choicephoneareacode);

	}

	private void initListener() {
		closebtn.setOnClickListener(this);
		tvwmpsbtn.setOnClickListener(this);
		tvziqvbtn.setOnClickListener(this);
		lladdrinfo.setOnClickListener(this);
		llpstime.setOnClickListener(this);
		llziqvtime.setOnClickListener(this);
		llyouhui.setOnClickListener(this);
		llshopyouhui.setOnClickListener(this);
		tvsubmit.setOnClickListener(this);
		imgjifenrule.setOnClickListener(this);
		lljifendikou.setOnClickListener(this);
		llpaytype.setOnClickListener(this);
		tvseemap.setOnClickListener(this);
		// The area-code picker saves the chosen sendcode to preferences, so the next checkout
		// starts with it, and shows showcode next to the phone field.
		btnphonearea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListPopWindow listPopWindow = new ListPopWindow(CarOrderActivity.this, new ListPopWindow.OnPopItemClickListener() {
					@Override
					public void onPopItemClick(View view, String sendcode, String showcode) {
						SharedPreferences preferences = getSharedPreferences("colors",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("phonecodepre",sendcode);
						editor.commit();
						choicephoneareacode = sendcode;
						tv_phonearea.setText(showcode);

					}
				},myApp,choicephoneareacode);
				listPopWindow.showAtLocation(btnphonearea,Gravity.BOTTOM,0,0);
			}
		});
	}

	/**
	 * Applies the saved theme colour to the header, submit button and delivery tab. The gradient
	 * picture is picked from colorname: "_green" and "_yellow" have their own pictures, and
	 * anything else, including null, uses the default.
	 */
	private void initData() {
		rltop.setBackgroundColor(Color.parseColor(color));
		tvsubmit.setBackgroundColor(Color.parseColor(color));
		tvwmpsbtn.setTextColor(Color.parseColor(color));
		if(colorname != null){
			if(colorname.equals("_green")){
				imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_green);
			}else if(colorname.equals("_yellow")){
				imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_orange);
			}else{
				imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
			}
		}else{
			imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.closebtn:
				finish();
				break;
			case R.id.img_jifenrule:
				getRulePup();
				break;
			case R.id.ll_addr_info:
				// Address picking is disabled in QR mode. The chosen address comes back as request
				// 12.
				Intent intent2 = new Intent(CarOrderActivity.this, AddressListActivity2.class);
				intent2.putExtra("flag", "1");
				intent2.putExtra("shopid", shopid);
				intent2.putExtra("id", addressid);
				if(!FragmentShop.qrcodeflag.equals("1")){
					startActivityForResult(intent2, 12);
				}
				break;
			case R.id.ll_jifendikou:
				// The points picker opens only when both the member score and bili are present and
				// the score is at least bili. For example, a score of 150 with bili 100 opens it,
				// while 80 does nothing. Non-numeric text makes parseDouble throw.
				if(!TextUtils.isEmpty(memberscore) && !TextUtils.isEmpty(bili) && Double.parseDouble(memberscore) >= Double.parseDouble(bili)){
					initpstimeWindow(getString(R.string.integral));
					clicktype = getString(R.string.integral);
				}
				break;
			case R.id.ll_pay_type:
				initpstimeWindow(getString(R.string.pay));
				clicktype = getString(R.string.pay);
				break;
			case R.id.ll_ps_time:
				// Delivery times cannot be chosen in QR mode. An empty time list only shows a
				// toast.
				if(!FragmentShop.qrcodeflag.equals("1")){
					if(time.size()== 0){
						Toast.makeText(context, getString(R.string.shop_now_not_ps), Toast.LENGTH_LONG).show();
						return;
					}
					initpstimeWindow(getString(R.string.time));
					clicktype = getString(R.string.time);
				}
				break;
			case R.id.ll_shopyouhui:
				if(shopcxlist.size() == 0){
					tvshopyouhui.setText(getString(R.string.not_can_use));
					tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
				}

					// Coupons depend on the payment method, so the picker refuses to open until
					// paytypeparam is set. The packing fee is passed as cost, and the current shop
					// coupon id is passed so the picker can mark it.
					if("".equals(paytypeparam)){
						Toast.makeText(this,getString(R.string.please_select_pay),Toast.LENGTH_SHORT).show();
						return;
					}

				Intent intent = new Intent(context,JuanActivity3.class);
				intent.putExtra("intenttype","1");
				intent.putExtra("shopid",shopid);
				intent.putExtra("paytype",paytypeparam);
				Log.e("paytypeparam----",paytypeparam+"   "+"line");
				intent.putExtra("cost",bagcost);
				intent.putExtra("juanid",shopjuanid);
				intent.putExtra("quantype","shopquan");
				startActivityForResult(intent, REQUESTCODE_02);
				break;

			case R.id.ll_youhui:
				if(cxlist.size() == 0){
					tvyouhui.setText(getString(R.string.not_can_use));
					tvyouhui.setTextColor(getResources().getColor(R.color.a999));
				}
				// The same payment-method guard for the platform coupon picker, which receives
				// yhjid and an empty quantype and reports back as REQUESTCODE_01.
				if("".equals(paytypeparam)){
					Toast.makeText(this,getString(R.string.please_select_pay),Toast.LENGTH_SHORT).show();
					return;
				}

			Intent intent21 = new Intent(context,JuanActivity3.class);
			intent21.putExtra("intenttype","1");
			intent21.putExtra("shopid",shopid);
			intent21.putExtra("paytype",paytypeparam);
			Log.e("paytypeparam----",paytypeparam+"   "+"line");
			intent21.putExtra("cost",bagcost);
			intent21.putExtra("juanid",yhjid);
			intent21.putExtra("quantype","");
			startActivityForResult(intent21, REQUESTCODE_01);
			break;

			case R.id.llziqv_time:
				if(ziqvtime.size()==0){
					Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
				}else{
					initpstimeWindow(getString(R.string.ziqv));
					clicktype = getString(R.string.ziqv);
				}
				break;

			case R.id.tv_see_map:
				Intent intent3 = new Intent(context, ShopmapActivity.class);
				intent3.putExtra("shoplat",shoplat);
				intent3.putExtra("shoplng",shoplng);
				intent3.putExtra("shopname",shopname);
				intent3.putExtra("shopaddress",shopaddress);
				startActivity(intent3);
				break;

			case R.id.tv_submit:
				// Delivery orders need a selected address inside the delivery area and then the
				// confirmation dialog. Pickup orders need a real pickup time, checked by comparing
				// the shown text with notin_zq_time. QR-mode orders are submitted directly.
				if(!FragmentShop.qrcodeflag.equals("1")){
					if(!isZiTi){
						if(isselectedaddr){
							if("0".equals(canps)){
								Toast.makeText(context, getString(R.string.not_in_psarea), 1).show();
							}else{
								showCheckDialog();
							}
						}else{
							Toast.makeText(context, getString(R.string.not_set_defoult_addr), 1).show();
						}
					}else{
						String ziqvtime2 = tvziqvtime.getText().toString().trim();
						if(getString(R.string.notin_zq_time).equals(ziqvtime2)){
							Toast.makeText(context, getString(R.string.notin_zq_time), 1).show();
						}else{
							customProgressDialog.show();
							submitSource();
						}
					}
				}else{
					if(FragmentShop.qrcodeflag.equals("1")){
						customProgressDialog.show();
						submitSource();
					}
				}
				break;

			// Switches to delivery. Every coupon pick is cleared, getdataflag is reset so the
			// payment method goes back to the first option, and ispayrequest makes case 25 recount
			// coupons. getcxSource2 then re-quotes using the address coordinates.
			case R.id.tv_wmps_btn:
				customProgressDialog.show();
				LinearLayout.LayoutParams parms2 = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
				parms2.rightMargin = 8;
				tvziqvbtn.setLayoutParams(parms2);
				LinearLayout.LayoutParams parms4 = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
				parms4.leftMargin = 0;
				tvwmpsbtn.setLayoutParams(parms4);
				isZiTi = false;
				getdataflag = "";
				ispayrequest = true;
				yhjcost = "";
				yhjid = "";
				shopjuanid = "";
				shopyhjcost = "";
				getcxSource2();
				tvwmpsbtn.setBackgroundResource(R.drawable.line111);
				tvwmpsbtn.setTextColor(Color.parseColor(color));
				tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tvziqvbtn.setBackgroundResource(R.drawable.line111_red);
				tvziqvbtn.setTextColor(getResources().getColor(R.color.d4d4d));
				tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

				break;
			// Switches to pickup. Pickup offers only online payment, so paytypeparam is forced to
			// "1" before getcxSource2 re-quotes using the device location from myApp.
			case R.id.tv_ziqv_btn:
				customProgressDialog.show();
				LinearLayout.LayoutParams parms3 = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
				parms3.leftMargin = 8;
				tvwmpsbtn.setLayoutParams(parms3);
				LinearLayout.LayoutParams parms5 = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
				parms5.rightMargin = 0;
				tvziqvbtn.setLayoutParams(parms5);
				isZiTi = true;
				getdataflag = "";
				paytypeparam = "1";
				ispayrequest = true;
				yhjcost = "";
				yhjid = "";
				shopjuanid = "";
				shopyhjcost = "";
				getcxSource2();
				tvziqvbtn.setBackgroundResource(R.drawable.line111);
				tvziqvbtn.setTextColor(Color.parseColor(color));
				tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tvwmpsbtn.setBackgroundResource(R.drawable.line111_red);
				tvwmpsbtn.setTextColor(getResources().getColor(R.color.d4d4d));
				tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				break;
			default:
				break;
		}
	}

	/**
	 * Asks the user to confirm the delivery address before ordering, and cannot be dismissed by
	 * tapping outside. Changing the address opens AddressListActivity with request 12; confirming
	 * shows the progress dialog and submits.
	 */
	private void showCheckDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.hint));
		dialog.setMessage(getString(R.string.sure_buyer_addr)+"：\n"+tvaddr.getText().toString());
		dialog.setNegativeButton(getString(R.string.modification_address),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface paramDialogInterface,
										int paramInt) {
						paramDialogInterface.dismiss();
						Intent intent2 = new Intent(CarOrderActivity.this, AddressListActivity.class);
						intent2.putExtra("flag", "1");
						intent2.putExtra("shopid", shopid);
						intent2.putExtra("id", addressid);
						startActivityForResult(intent2, 12);

					}
				});
		dialog.setPositiveButton(getString(R.string.submit_order),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface,
										int paramInt) {
						paramDialogInterface.dismiss();
						customProgressDialog.show();
						submitSource();

					}
				});

		CheckaddrDialog  = dialog.create();
		CheckaddrDialog.setCanceledOnTouchOutside(false);
		CheckaddrDialog.setCancelable(false);
		CheckaddrDialog.show();
	}
	// 获取店铺优惠券等数据
	public boolean getcxSource() {
		isJianPs = false;
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String res = "";
				List<CartGoodBean> datalist = DBUtil.queryShopData(context,shopid);
				String pids = "";
				String namecount = "",pnum = "",pnum2 = "";
				// Encodes the local cart rows as four parallel lists, each item preceded by a
				// comma. Plain goods fill pids and namecount; goods with a format fill pnum and
				// pnum2. Row A (id 7, count 2, no format) and row B (format 12, count 1) give pids
				// ",7,", namecount ",2,", pnum ",,12" and pnum2 ",,1".
				for(int i=0;i<datalist.size();i++){
					if("".equals(datalist.get(i).getFormatId())){
						pids = pids+","+datalist.get(i).getGoodId();
						namecount = namecount+","+datalist.get(i).getCount();
						pnum = pnum+","+"";
						pnum2 = pnum2+","+"";
					}else{
						pids = pids+","+"";
						namecount = namecount+","+"";
						pnum = pnum+","+datalist.get(i).getFormatId();
						pnum2 = pnum2+","+datalist.get(i).getCount();
					}
				}
				String bj;
				if(isZiTi){
					bj = "1";
				}else{
					bj = "0";
				}

				SharedPreferences preferences = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String phone = preferences.getString("uid", "");
				String pass = preferences.getString("pass", "");
				String urlstr = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=getcx&shopid="+shopid+"&lat="+lat+"&lng="+lng+"&ids="+pids+
						"&pids="+pnum+"&pnum="+pnum2+"&idscount="+namecount+"&uid="+phone+"&pwd="+pass+"&datatype=json&paytype="
						+paytypeparam+"&is_ziti="+bj+"&yhjcost="+yhjcost+"&shopyhjcost="+shopyhjcost+"&jfcost="+jfcost+"&timevalue="+timevalue+"&qrcodeopen="+FragmentShop.qrcodeflag;
				// Logs the request URL with the pwd value replaced by ***.
				Log.e("getcxSource-",urlstr.replace("&pwd="+pass,"&pwd=***"));
				res = HttpConn.getStr(urlstr,myApp);
				Log.e("aaaaaaaa-",res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					JSONArray array = null;
					if(jsonObject.getString("error").equals("true")){
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
						return;
					}else{
						if(jsonObject.isNull("msg")){
							msg.arg1 = 2;
							messageHandler.sendMessage(msg);
							return;
						}else{
							msgobj = jsonObject.getJSONObject("msg");
							down = (float)msgobj.getDouble("downcost");
							surecost = msgobj.getString("surecost");
							bagcost = msgobj.getDouble("bagcost");
							julicost = msgobj.getString("pscost");
							isallowziti = msgobj.getString("is_allow_ziti");
							shopname = msgobj.getString("shopname");
							shoplat = msgobj.getString("shoplat");
							shoplng = msgobj.getString("shoplng");
							ztphone = msgobj.getString("ztphone");
							// A non-empty ztphonecode replaces the saved pickup area code. An
							// empty one keeps the saved code.
							if(msgobj.getString("ztphonecode").equals("") || msgobj.getString("ztphonecode").equals(null)){
							}else{
								choicephoneareacode = msgobj.getString("ztphonecode");
							}
							shopaddress = msgobj.getString("shopaddress");
							ziqvjuli = msgobj.getString("juli");
							psimg = msgobj.getString("psimg");
							shoplogo = msgobj.getString("shoplogo");
							System.out.println("bagcost................."+bagcost);
							sendtype = msgobj.getString("sendtype");

							nops = msgobj.getString("nops");
							huo = msgobj.getString("hdpay");//是否开启货到付款
							online = msgobj.getString("zxpay");//是否开启在线支付

							// In QR mode, message 5 is posted before message 14. Both use the same
							// handler queue, so the shop-as-address fields are set before the full
							// redraw, and shoplat and shoplng have already been read above.
							if(FragmentShop.qrcodeflag.equals("1")){
								Message message = Message.obtain();
								message.arg1 = 5;
								messageHandler.sendMessage(message);
							}
							paytype.clear();
							List<String> list = new ArrayList<String>();
							// Builds the payment choices. Pickup offers only online payment.
							// Delivery offers online then cash when both flags are "1", one of
							// them when only that flag is "1", and nothing when both are "0",
							// which makes the handler set paytypeparam to "".
							if(isZiTi) {
								list.add(getString(R.string.pay_online));
							}else{
								if(huo.equals("1") && online.equals("1")) {
									list.add(getString(R.string.pay_online));
									list.add(getString(R.string.cash_delivery));
								}else if(huo.equals("0") && online.equals("1")) {
									list.add(getString(R.string.pay_online));
								} else if(huo.equals("1") && online.equals("0")) {
									list.add(getString(R.string.cash_delivery));
								}
							}
							for(int k=0;k<list.size();k++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("value",list.get(k));
								map.put("state","0");
								paytype.add(map);
							}
							canuse = msgobj.getString("availablejuancount");
							shopcanuse = msgobj.getString("availableshopjuancount");
							array = msgobj.getJSONArray("timelist");
							time.clear();
							// Delivery slots keep value, name and cost. On this first load, none
							// is marked selected.
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("value", array.getJSONObject(i).getString("value"));
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("cost", array.getJSONObject(i).getString("cost"));
								map.put("state", "0");
								time.add(map);
							}
							array = msgobj.getJSONArray("zttimelist");
							ziqvtime.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("value", array.getString(i));
								map.put("state", "0");
								ziqvtime.add(map);
							}
							array = msgobj.getJSONArray("yhjlist");
							cxlist.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("cost", array.getJSONObject(i).getString("cost"));
								map.put("id", array.getJSONObject(i).getString("id"));
								map.put("canuse", array.getJSONObject(i).getString("is_available"));
								cxlist.add(map);
							}
							array = msgobj.getJSONArray("shopyhjlist");
							shopcxlist.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("cost", array.getJSONObject(i).getString("cost"));
								map.put("id", array.getJSONObject(i).getString("id"));
								map.put("canuse", array.getJSONObject(i).getString("is_available"));
								shopcxlist.add(map);
							}
							//获取商品列表
							JSONArray temparray = msgobj.getJSONArray("goodslist");
							goodbeans.clear();
							for(int i=0;i<temparray.length();i++){
								GoodBean bean = new GoodBean();
								bean.setCost(temparray.getJSONObject(i).getString("cost"));
								bean.setImg(temparray.getJSONObject(i).getString("img"));
								bean.setName(temparray.getJSONObject(i).getString("name"));
								bean.setGgname(temparray.getJSONObject(i).getString("ggname"));
								bean.setOldcost(temparray.getJSONObject(i).getString("oldcost"));
								bean.setCount(temparray.getJSONObject(i).getString("count"));
								goodbeans.add(bean);
							}
							//获取活动列表
							JSONArray jsonarray = msgobj.getJSONArray("cxdet");
							activityBeans.clear();
							for(int i=0;i<jsonarray.length();i++){
								ShopdetActivityBean bean = new ShopdetActivityBean();
								bean.setName(jsonarray.getJSONObject(i).getString("name"));
								bean.setMigurl(jsonarray.getJSONObject(i).getString("img"));
								bean.setCost(jsonarray.getJSONObject(i).getString("downcost"));
								activityBeans.add(bean);
							}

							// The points picker list is filled only when the shop enables
							// score-to-cost. A missing key counts as disabled.
							if(msgobj.has("isopenscoretocost")){
								if(msgobj.getString("isopenscoretocost").equals("0")){
									isScore = false;
								}else{
									isScore = true;
									msgobj.getString("bili");
									JSONArray scorearray = msgobj.getJSONArray("scorelist");
									scoreList.clear();
									for(int i=0;i<scorearray.length();i++){
										Map<String,Object> map = new HashMap<String,Object>();
										map.put("text1", scorearray.getJSONObject(i).getString("text1"));
										map.put("text2", scorearray.getJSONObject(i).getString("text2"));
										map.put("cost", scorearray.getJSONObject(i).getString("cost"));
										map.put("score", scorearray.getJSONObject(i).getString("score"));
										map.put("state", "0");
										scoreList.add(map);
									}
								}
							}else{
								isScore = false;
							}

							// scoresetinfo is read unconditionally, so a quote without it throws
							// JSONException and is reported as message 2.
							JSONObject scoreobject = msgobj.getJSONObject("scoresetinfo");
							memberscore = scoreobject.getString("memberscore");
							bili = scoreobject.getString("bili");
							rules = scoreobject.getJSONArray("rule");
							clicktext = scoreobject.getString("clicktext");


						}
					}
					shopstr = res;
					msg.arg1 = 14;
					messageHandler.sendMessage(msg);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					messageHandler.sendMessage(msg);
					return;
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
	 * Refresh quote after a choice changes. Pickup uses the device location from myApp, delivery
	 * uses the selected address. It reads the server's coupon amounts into yhjcoststr and
	 * shopyhjcoststr, marks the chosen slot in the time list and rebuilds the payment options. The
	 * result arrives as message 25.
	 */
	public boolean getcxSource2() {
		isJianPs = false;
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String res = "";
				List<CartGoodBean> datalist = DBUtil.queryShopData(context,shopid);
				String pids = "";
				String namecount = "",pnum = "",pnum2 = "";
				for(int i=0;i<datalist.size();i++){
					if("".equals(datalist.get(i).getFormatId())){
						pids = pids+","+datalist.get(i).getGoodId();
						namecount = namecount+","+datalist.get(i).getCount();
						pnum = pnum+","+"";
						pnum2 = pnum2+","+"";
					}else{
						pids = pids+","+"";
						namecount = namecount+","+"";
						pnum = pnum+","+datalist.get(i).getFormatId();
						pnum2 = pnum2+","+datalist.get(i).getCount();
					}
				}
				String bj;
				String latitude;
				String longitude;
				if(isZiTi){
					// 自提时使用当前定位的经纬度
					latitude = myApp.getLat();
					longitude = myApp.getLng();
					bj = "1";
				}else{
					// 配送时使用收货地址的经纬度
					latitude = addrlat;
					longitude = addrlng;
					bj = "0";
				}
				SharedPreferences preferences = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String phone = preferences.getString("uid", "");
				String pass = preferences.getString("pass", "");
				String urlstr = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=getcx&shopid="+shopid+"&lat="+latitude+"&lng="+longitude+"&ids="+pids+
						"&pids="+pnum+"&pnum="+pnum2+"&idscount="+namecount+"&uid="+phone+"&pwd="+pass+"&datatype=json&paytype="
						+paytypeparam+"&is_ziti="+bj+"&yhjcost="+yhjcost+"&shopyhjcost="+shopyhjcost+"&jfcost="+jfcost+"&timevalue="+timevalue+"&qrcodeopen="+FragmentShop.qrcodeflag;
				Log.e("getcxSource-",urlstr.replace("&pwd="+pass,"&pwd=***"));
				res = HttpConn.getStr(urlstr,myApp);
				Log.e("aaaaaaaa-",res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					JSONArray array = null;
					if(jsonObject.getString("error").equals("true")){
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
						return;
					}else{
						if(jsonObject.isNull("msg")){
							msg.arg1 = 2;
							messageHandler.sendMessage(msg);
							return;
						}else{
							msgobj = jsonObject.getJSONObject("msg");
							down = (float) msgobj.getDouble("downcost");
							surecost = msgobj.getString("surecost");
							bagcost = msgobj.getDouble("bagcost");
							julicost = msgobj.getString("pscost");
							yhjcoststr = msgobj.getString("yhjcost");
							shopyhjcoststr = msgobj.getString("shopyhjcost");
							isallowziti = msgobj.getString("is_allow_ziti");
							shopname = msgobj.getString("shopname");
							ztphone = msgobj.getString("ztphone");
							if(msgobj.getString("ztphonecode").equals("") || msgobj.getString("ztphonecode").equals(null)){
							}else{
								choicephoneareacode = msgobj.getString("ztphonecode");
							}
							shopaddress = msgobj.getString("shopaddress");
							ziqvjuli = msgobj.getString("juli");
							psimg = msgobj.getString("psimg");
							System.out.println("bagcost................."+bagcost);
							sendtype = msgobj.getString("sendtype");
							nops = msgobj.getString("nops");
							huo = msgobj.getString("hdpay");//是否开启货到付款
							online = msgobj.getString("zxpay");//是否开启在线支付
							shopcanuse = msgobj.getString("availableshopjuancount");
							array = msgobj.getJSONArray("timelist");
							time.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("value", array.getJSONObject(i).getString("value"));
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("cost", array.getJSONObject(i).getString("cost"));
								// The slot whose value equals timevalue is marked selected, so the
								// picker reopens with the current choice ticked.
								if(array.getJSONObject(i).getString("value").equals(timevalue)){
									map.put("state", "1");
								}else{
									map.put("state", "0");
								}
								time.add(map);
							}
							array = msgobj.getJSONArray("zttimelist");
							ziqvtime.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("value", array.getString(i));
								map.put("state", "0");
								ziqvtime.add(map);
							}
							// The payment list is rebuilt here but not in getcxSource3. After a
							// payment change, the re-quote therefore keeps the same list entries,
							// including the state the picker just set.
							paytype.clear();
							List<String> list = new ArrayList<String>();
							if(isZiTi) {
								list.add(getString(R.string.pay_online));
							}else{
								if(huo.equals("1") && online.equals("1")) {
									list.add(getString(R.string.pay_online));
									list.add(getString(R.string.cash_delivery));
								}else if(huo.equals("0") && online.equals("1")) {
									list.add(getString(R.string.pay_online));
								} else if(huo.equals("1") && online.equals("0")) {
									list.add(getString(R.string.cash_delivery));
								}
							}
							for(int k=0;k<list.size();k++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("value",list.get(k));
								map.put("state","0");
								paytype.add(map);
							}
							array = msgobj.getJSONArray("yhjlist");
							cxlist.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("cost", array.getJSONObject(i).getString("cost"));
								map.put("id", array.getJSONObject(i).getString("id"));
								map.put("canuse", array.getJSONObject(i).getString("is_available"));
								cxlist.add(map);
							}
							array = msgobj.getJSONArray("shopyhjlist");
							shopcxlist.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("cost", array.getJSONObject(i).getString("cost"));
								map.put("id", array.getJSONObject(i).getString("id"));
								map.put("canuse", array.getJSONObject(i).getString("is_available"));
								shopcxlist.add(map);
							}
							//获取活动列表
							JSONArray jsonarray = msgobj.getJSONArray("cxdet");
							activityBeans.clear();
							for(int i=0;i<jsonarray.length();i++){
								ShopdetActivityBean bean = new ShopdetActivityBean();
								bean.setName(jsonarray.getJSONObject(i).getString("name"));
								bean.setMigurl(jsonarray.getJSONObject(i).getString("img"));
								bean.setCost(jsonarray.getJSONObject(i).getString("downcost"));
								activityBeans.add(bean);
							}

						}
					}
					shopstr = res;
					msg.arg1 = 25;
					messageHandler.sendMessage(msg);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					messageHandler.sendMessage(msg);
					return;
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
	 * Refresh quote used after a payment-method pick. It always sends the address coordinates and
	 * leaves the paytype list and shopcanuse alone. Otherwise it parses the response like
	 * getcxSource2 and reports message 25.
	 */
	public boolean getcxSource3() {
		isJianPs = false;
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String res = "";
				List<CartGoodBean> datalist = DBUtil.queryShopData(context,shopid);
				String pids = "";
				String namecount = "",pnum = "",pnum2 = "";
				for(int i=0;i<datalist.size();i++){
					if("".equals(datalist.get(i).getFormatId())){
						pids = pids+","+datalist.get(i).getGoodId();
						namecount = namecount+","+datalist.get(i).getCount();
						pnum = pnum+","+"";
						pnum2 = pnum2+","+"";
					}else{
						pids = pids+","+"";
						namecount = namecount+","+"";
						pnum = pnum+","+datalist.get(i).getFormatId();
						pnum2 = pnum2+","+datalist.get(i).getCount();
					}
				}
				String bj;
				if(isZiTi){
					bj = "1";
				}else{
					bj = "0";
				}
				SharedPreferences preferences = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String phone = preferences.getString("uid", "");
				String pass = preferences.getString("pass", "");
				String urlstr = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=getcx&shopid="+shopid+"&lat="+addrlat+"&lng="+addrlng+"&ids="+pids+
						"&pids="+pnum+"&pnum="+pnum2+"&idscount="+namecount+"&uid="+phone+"&pwd="+pass+"&datatype=json&paytype="
						+paytypeparam+"&is_ziti="+bj+"&yhjcost="+yhjcost+"&shopyhjcost="+shopyhjcost+"&jfcost="+jfcost+"&timevalue="+timevalue+"&qrcodeopen="+FragmentShop.qrcodeflag;
				Log.e("getcxSource-",urlstr.replace("&pwd="+pass,"&pwd=***"));
				res = HttpConn.getStr(urlstr,myApp);
				Log.e("aaaaaaaa-",res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					JSONArray array = null;
					if(jsonObject.getString("error").equals("true")){
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
						return;
					}else{
						if(jsonObject.isNull("msg")){
							msg.arg1 = 2;
							messageHandler.sendMessage(msg);
							return;
						}else{
							msgobj = jsonObject.getJSONObject("msg");
							down = (float) msgobj.getDouble("downcost");
							surecost = msgobj.getString("surecost");
							bagcost = msgobj.getDouble("bagcost");
							julicost = msgobj.getString("pscost");
							yhjcoststr = msgobj.getString("yhjcost");
							shopyhjcoststr = msgobj.getString("shopyhjcost");
							isallowziti = msgobj.getString("is_allow_ziti");
							shopname = msgobj.getString("shopname");
							ztphone = msgobj.getString("ztphone");
							if(msgobj.getString("ztphonecode").equals("") || msgobj.getString("ztphonecode").equals(null)){
							}else{
								choicephoneareacode = msgobj.getString("ztphonecode");
							}
							shopaddress = msgobj.getString("shopaddress");
							ziqvjuli = msgobj.getString("juli");
							psimg = msgobj.getString("psimg");
							System.out.println("bagcost................."+bagcost);
							sendtype = msgobj.getString("sendtype");
							nops = msgobj.getString("nops");
							huo = msgobj.getString("hdpay");//是否开启货到付款
							online = msgobj.getString("zxpay");//是否开启在线支付
							array = msgobj.getJSONArray("timelist");
							time.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("value", array.getJSONObject(i).getString("value"));
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("cost", array.getJSONObject(i).getString("cost"));
								if(array.getJSONObject(i).getString("value").equals(timevalue)){
									map.put("state", "1");
								}else{
									map.put("state", "0");
								}
								time.add(map);
							}
							array = msgobj.getJSONArray("zttimelist");
							ziqvtime.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("value", array.getString(i));
								map.put("state", "0");
								ziqvtime.add(map);
							}
							array = msgobj.getJSONArray("yhjlist");
							cxlist.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("cost", array.getJSONObject(i).getString("cost"));
								map.put("id", array.getJSONObject(i).getString("id"));
								map.put("canuse", array.getJSONObject(i).getString("is_available"));
								cxlist.add(map);
							}
							array = msgobj.getJSONArray("shopyhjlist");
							shopcxlist.clear();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("name", array.getJSONObject(i).getString("name"));
								map.put("cost", array.getJSONObject(i).getString("cost"));
								map.put("id", array.getJSONObject(i).getString("id"));
								map.put("canuse", array.getJSONObject(i).getString("is_available"));
								shopcxlist.add(map);
							}
							//获取活动列表
							JSONArray jsonarray = msgobj.getJSONArray("cxdet");
							activityBeans.clear();
							for(int i=0;i<jsonarray.length();i++){
								ShopdetActivityBean bean = new ShopdetActivityBean();
								bean.setName(jsonarray.getJSONObject(i).getString("name"));
								bean.setMigurl(jsonarray.getJSONObject(i).getString("img"));
								bean.setCost(jsonarray.getJSONObject(i).getString("downcost"));
								activityBeans.add(bean);
							}

						}
					}
					shopstr = res;
					msg.arg1 = 25;
					messageHandler.sendMessage(msg);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					messageHandler.sendMessage(msg);
					return;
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
	 * Fetches the user's address book for this shop, using the app's adcode and current location.
	 * On success it stores the array in jarray and posts message 5.
	 */
	public void getgoodsSource() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String res = "";
				SharedPreferences preferences = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String phone = preferences.getString("uid", "");
				String pass = preferences.getString("pass", "");
				String urlstr =myApp.getWebConfig()
						+"/index.php?ctrl=app&source=1&action=addresslist&datatype=json&uid="+phone+"&pwd="+pass+"&shopid="+shopid+"&adcode="+myApp.getAdcode()+"&lat="+myApp.getLat()+"&lng="+myApp.getLng();
				Log.i(">>>>>>>>>>>>>>333",urlstr.replace("&pwd="+pass,"&pwd=***"));
				res = HttpConn.getStr(urlstr,myApp);
				try {
					JSONObject jsonObject = new JSONObject(res);
					if(jsonObject.getString("error").equals("true")){
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
						return;
					}else{
						if(jsonObject.isNull("msg")){
							msg.arg1 = 2;
							messageHandler.sendMessage(msg);
							return;
						}else{
							jarray = jsonObject.getJSONArray("msg");
							msg.arg1 = 5;
							messageHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					messageHandler.sendMessage(msg);
				}
			};
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	public void waitlogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// A picked address replaces every address field and the delivery-area flag. The screen
			// then re-quotes with getcxSource2, so the delivery fee follows the new coordinates.
			case 12://地址选择界面发来的数据
				if (resultCode == RESULT_OK) {
					isselectedaddr = true;
					contactname = data.getStringExtra("name");
					phone = data.getStringExtra("tel");
					address = data.getStringExtra("addr");
					addressid = data.getStringExtra("id");
					addrlat = data.getStringExtra("lat");
					addrlng = data.getStringExtra("lng");
					//可配送
					canps = data.getStringExtra("canps");
					nmphoneareacode = data.getStringExtra("phonecode");
					if("0".equals(canps)){
						tvcanps.setVisibility(View.VISIBLE);
					}else{
						tvcanps.setVisibility(View.GONE);
					}
					tvaddr.setText(address.replaceAll("%", " "));
					tvshouphone.setText(phone);
					tv_shou_phone_pre.setText("+"+nmphoneareacode);
					tvshouname.setText(contactname);
					customProgressDialog.show();
					getcxSource2();
				}
				break;
			case REQUESTCODE_01:
				// The coupon picker reports a choice with resultCode 2. An empty juanid means no
				// coupon, so yhjcost becomes "no"; otherwise the returned down2 amount is shown
				// and sent with the next quote.
				if (2 == resultCode) {
					yhjid = data.getStringExtra("juanid");
					if(yhjid.equals("")){
						tvyouhui.setText(getString(R.string.no_coupons));
						tvyouhui.setTextColor(getResources().getColor(R.color.a999));
						yhjcost = "no";
					}else{
//						优惠多少钱
						String juancost = data.getStringExtra("down2");
						yhjcost = juancost;
						tvyouhui.setText("-"+myApp.getMoneysign()+juancost);
						tvyouhui.setTextColor(getResources().getColor(R.color.red));
					}
					customProgressDialog.show();
					getcxSource2();
				}
				break;
			case REQUESTCODE_02:
				// The same handling for the shop coupon, using shopjuanid and shopyhjcost.
				if (2 == resultCode) {
					shopjuanid = data.getStringExtra("juanid");
					if(shopjuanid.equals("")){
						tvshopyouhui.setText(getString(R.string.no_coupons));
						tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
						shopyhjcost = "no";
					}else{
						String juancost = data.getStringExtra("down2");
						shopyhjcost = juancost;
						tvshopyouhui.setText("-"+myApp.getMoneysign()+juancost);
						tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
					}
					customProgressDialog.show();
					getcxSource2();
				}
				break;
			// Returning from the payment screen opens the order detail for the stored orderid,
			// whatever the result code, and closes checkout.
			case 10008:
				Intent intent=new Intent();
				intent.putExtra("orderid", orderid);
				intent.putExtra("shopname", shopname);
				intent.putExtra("isinshop", FragmentShop.qrcodeflag);
				intent.setClass(this, OrderDetailActivity.class);
				startActivity(intent);
				finish();
				break;
		}
	}

	/**
	 * Opens the shared bottom picker for one of four lists, chosen by type. The list, title,
	 * cancel text and click behaviour all follow type, and clicktype is set before the adapter is
	 * created because MyTimeAdapter reads it.
	 */
	private void initpstimeWindow(final String type){
		if("时间".equals(type)){
			if (time == null || time.size()<1) {
				Toast.makeText(this,getString(R.string.shop_now_not_ps),Toast.LENGTH_SHORT).show();
				return;
			}
		}
		View view = LayoutInflater.from(CarOrderActivity.this).inflate(R.layout.popup_window_cart, null);
		listviewfortime = (ListView) view.findViewById(R.id.listview_time);
		View view2 = (View) view.findViewById(R.id.view_zhezhao);
		LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) listviewfortime.getLayoutParams();
		// The list height is 35dp per row up to five rows, and a fixed 250dp above that, so longer
		// lists scroll. Three delivery slots give 105dp.
		if(getString(R.string.time).equals(type)){
			if(time.size()>5){
				parms.height = DensityUtil.dip2px(context, 250);
				listviewfortime.setLayoutParams(parms);
			}else{
				parms.height = DensityUtil.dip2px(context, 35*time.size());
				listviewfortime.setLayoutParams(parms);
			}
		}else if(getString(R.string.ziqv).equals(type)){
			if(ziqvtime.size()>5){
				parms.height = DensityUtil.dip2px(context, 250);
				listviewfortime.setLayoutParams(parms);
			}else{
				parms.height = DensityUtil.dip2px(context, 35*ziqvtime.size());
				listviewfortime.setLayoutParams(parms);
			}
		}else if(getString(R.string.integral).equals(type)){
			if(scoreList.size()>5){
				parms.height = DensityUtil.dip2px(context, 250);
				listviewfortime.setLayoutParams(parms);
			}else{
				parms.height = DensityUtil.dip2px(context, 35*scoreList.size());
				listviewfortime.setLayoutParams(parms);
			}
		}else if(getString(R.string.pay).equals(type)){
			if(paytype.size()>5){
				parms.height = DensityUtil.dip2px(context, 250);
				listviewfortime.setLayoutParams(parms);
			}else{
				parms.height = DensityUtil.dip2px(context, 35*paytype.size());
				listviewfortime.setLayoutParams(parms);
			}
		}
		TextView tv_pop_canale = (TextView) view.findViewById(R.id.tv_pop_canale);
		TextView tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
		if(getString(R.string.time).equals(type)){
			tv_pop_title.setText(getString(R.string.select_ps_time));
			tv_pop_canale.setText(getString(R.string.app_cancel));
		}else if(getString(R.string.ziqv).equals(type)){
			tv_pop_title.setText(getString(R.string.select_zq_time));
			tv_pop_canale.setText(getString(R.string.app_cancel));
		}else if(getString(R.string.integral).equals(type)){
			tv_pop_title.setText(getString(R.string.select_integral_deduction));
			tv_pop_canale.setText(getString(R.string.not_use_jifen));
		}else if(getString(R.string.pay).equals(type)){
			tv_pop_title.setText(getString(R.string.select_paytype));
			tv_pop_canale.setText(getString(R.string.app_cancel));
		}
		// A focusable popup with a background drawable, so a back press or a tap on the shaded
		// view_zhezhao area closes it.
		final PopupWindow mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(tvsubmit, Gravity.BOTTOM, 0, 0);
		view2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		clicktype = type;
		adaptertime = new MyTimeAdapter();
		listviewfortime.setAdapter(adaptertime);
		listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
									long arg3) {
				// Quick repeated taps are ignored, so one choice does not start two re-quotes.
				if (Util.isFastDoubleClick())
					return;
				// Each branch clears every state, marks the tapped row "1" and resets the adapter
				// to redraw the ticks. A delivery slot updates is_hand and timevalue, then
				// re-quotes; a pickup slot only updates zttime locally.
				if(getString(R.string.time).equals(type)){
					Map<String,Object> map = time.get(i);
					for(int j=0;j<time.size();j++){
						time.get(j).put("state", "0");
					}
					map.put("state", "1");
					listviewfortime.setAdapter(adaptertime);
					String name = (String) map.get("name");
					if(getString(R.string.rightnow_ps).equals(name)){
						is_hand = "1";
						tvpsname.setText(name);
					}else{
						is_hand = "0";
						tvpsname.setText(name+getString(R.string.songda));
					}
					timevalue = (String) map.get("value");
					customProgressDialog.show();
					getcxSource2();
				}else if(getString(R.string.ziqv).equals(type)){
					Map<String,Object> map = ziqvtime.get(i);
					for(int j=0;j<ziqvtime.size();j++){
						ziqvtime.get(j).put("state", "0");
					}
					map.put("state", "1");
					listviewfortime.setAdapter(adaptertime);
					tvziqvtime.setText(Utils.convertTimestampToReadableTime(""+map.get("value")));
					zttime = "" + map.get("value");
				}else if(getString(R.string.integral).equals(type)){
					Map<String,Object> map = scoreList.get(i);
					for(int j=0;j<scoreList.size();j++){
						scoreList.get(j).put("state", "0");
					}
					map.put("state", "1");
					listviewfortime.setAdapter(adaptertime);
					// A points pick shows the deduction in red and sends its cost as jfcost on the
					// re-quote.
					tvjifendikou.setText("- "+myApp.getMoneysign()+" "+map.get("cost"));
					tvjifendikou.setTextColor(getResources().getColor(R.color.red));
					jfcost = "" + map.get("cost");
					customProgressDialog.show();
					getcxSource2();
				}else if(getString(R.string.pay).equals(type)){
					Map<String,Object> map = paytype.get(i);
					for(int j=0;j<paytype.size();j++){
						paytype.get(j).put("state", "0");
					}
					map.put("state", "1");
					listviewfortime.setAdapter(adaptertime);
					tvpaytype.setText(""+map.get("value"));
					if(getString(R.string.pay_online).equals(map.get("value"))){
						paytypeparam = "1";
					}else{
						paytypeparam = "0";
					}
					getdataflag = "paytypeitemclick";

					ispayrequest =  true;
					yhjid = "";
					shopjuanid = "";
					yhjcost = "";
					shopyhjcost = "";
					customProgressDialog.show();
					getcxSource3();
				}
				mPopupWindow.dismiss();
			}
		});
		tv_pop_canale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For points, the cancel button means "use no points": every row is unticked,
				// jfcost becomes "no" and the quote is refreshed. For the other lists it only
				// closes the popup.
				if(getString(R.string.integral).equals(type)){
					for(int i=0;i<scoreList.size();i++){
						scoreList.get(i).put("state", "0");
					}
					tvjifendikou.setText(getString(R.string.select_jifen));
					tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
					jfcost = "no";
					customProgressDialog.show();
					getcxSource2();
				}
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * Places the order on a worker thread using the current selections. The server's msg on
	 * success is taken as the order id and passed to handler case 18. It always returns false.
	 */
	public boolean submitSource() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				tvsubmit.setClickable(false);
				String ziti = "0";//是否选择自提
				String ziqv;//自提时间
				String phones;//电话区号
				String ziphone;//自提电话
				//判断是否是店铺自提
				if(isZiTi){
					ziphone = etziqvphone.getText().toString().trim();
					ziqv = zttime;
					phones = choicephoneareacode;
					ziti = "1";
				}else{
					phones = nmphoneareacode;
					ziphone = "";
					ziqv = "0";
				}
				Message msg = new Message();
				List<CartGoodBean> datalist = DBUtil.queryShopData(context,shopid);
				String pids = "";
				String pnum = "";
				String pnum2 = "",idscount = "";
				// The same cart encoding as the quote methods, with names swapped. Here pnum
				// collects goods ids and pids collects format ids, and the URL maps them back to
				// ids and pids, so the server receives the same layout.
				for(int i=0;i<datalist.size();i++){
					if("".equals(datalist.get(i).getFormatId())){
						pnum = pnum+","+datalist.get(i).getGoodId();
						idscount = idscount+","+datalist.get(i).getCount();
						pids = pids+","+"";
						pnum2 = pnum2+","+"";
					}else{
						pnum = pnum+","+"";
						idscount = idscount+","+"";
						pids = pids+","+datalist.get(i).getFormatId();
						pnum2 = pnum2+","+datalist.get(i).getCount();
					}
				}
				// Remarks and the displayed contact fields have every "%" and space removed before
				// being URL-encoded.
				String beizhu = etremark.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				String phone = tvshouphone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				String address = tvaddr.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				String contactname = tvshouname.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				SharedPreferences preferences = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pass = preferences.getString("pass", "");
				String urlstr = (myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=newmakeorder2022&shopid="+shopid+"&lat="+addrlat+"&lng="+addrlng
						+"&ids="+pnum+"&idscount="+idscount+"&pids="+pids+"&pnum="+pnum2+"&payline="+paytypeparam
						+"&uid="+uid+"&pwd="+pass+"&mobile="+Uri.encode(phone)+"&address="+Uri.encode(address)+"&contactname="+Uri.encode(contactname)
						+"&ordertype=4&beizhu="+Uri.encode(beizhu)+"&pstime="+timevalue+"&yhjid="+yhjid+"&shopyhjid="+shopjuanid
						+"&dikou="+jfcost+"&is_ziti="+ziti+"&zttime="+ziqv+"&ztphone="+Uri.encode(ziphone)+"&is_hand="+is_hand
						+"&datatype=json&version=9_1&phoneareacode="+phones).replaceAll(" ", "%20").replaceAll("null", "");
				Log.e("Norcartactivity","submitSource () 提交订单"+urlstr.replace("&pwd="+pass,"&pwd=***"));
				String res = HttpConn.getStr(urlstr,myApp);
				Log.e("Norcartactivity","submitSource () 提交订单"+res);
				try {
					JSONObject jsonObject2 = new JSONObject(res);

					Util.dismisDialog();
					if(jsonObject2.getString("error").equals("true")){
						Util.dismisDialog();
						msg.obj = jsonObject2.getString("msg");
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
						return;
					}else{
						if(jsonObject2.isNull("msg")){
							Util.dismisDialog();
							msg.arg1 = 2;
							messageHandler.sendMessage(msg);
							return;
						}else{
							msg.obj = jsonObject2.getString("msg");
							msg.arg1 = 18;
							messageHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 2;
					messageHandler.sendMessage(msg);
				}

			}
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Shows the points rules in a full-screen popup, one row per entry of rules. The noscor text,
	 * coloured with the theme, closes it.
	 */
	private void getRulePup() {
		View view = LayoutInflater.from(CarOrderActivity.this).inflate(R.layout.popup_jifen, null);
		TextView  tv_qidingjia = (TextView) view.findViewById(R.id.noscor);
		LinearLayout ll_rule = (LinearLayout) view.findViewById(R.id.ll_rule);
		tv_qidingjia.setTextColor(Color.parseColor(color));
		for(int i=0;rules != null && i<rules.length();i++){
			View view2 = View.inflate(context, R.layout.item_scorerule, null);
			TextView text = (TextView) view2.findViewById(R.id.text);
			try {
				text.setText(rules.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ll_rule.addView(view2);
		}
		final PopupWindow mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(tvsubmit, Gravity.CENTER, 0, 0);
		tv_qidingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	/**
	 * Returns the great-circle angle between two points given in degrees, multiplied by 6366.0.
	 * Degrees are divided by 180/π to get radians, and the three terms add up to the cosine of the
	 * central angle. Two identical points give acos(1) = 0.
	 */
	public static double getDistanceFromXtoY(double lat_a, double lng_a,
											 double lat_b, double lng_b) {
		double pk = 180 / Math.PI;
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
		double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
		double t3 = Math.sin(a1) * Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);

		return 6366.0 * tt;
	}

	/**
	 * Adapter for the shared picker. It has no data of its own and, on each call, reads whichever
	 * option list clicktype names, returning 0 rows for an unknown type.
	 */
	public class MyTimeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if(getString(R.string.time).equals(clicktype)){
				return time.size();
			}else if(getString(R.string.ziqv).equals(clicktype)){
				return ziqvtime.size();
			}else if(getString(R.string.integral).equals(clicktype)){
				return scoreList.size();
			}else if(getString(R.string.pay).equals(clicktype)){
				return paytype.size();
			}
			return 0;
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
			// Rows are reused through the Holder stored in the view tag, so each row is inflated
			// only once per ListView.
			Holder holder = null;
			if(convertView==null){
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_cart_all, null);
				holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvvalue = (TextView) convertView.findViewById(R.id.tv_value);
				holder.img = (ImageView) convertView.findViewById(R.id.img_check);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// A selected row, with state "1", gets the highlight colour and the checked icon. A
			// delivery row shows its name and its fee followed by the money name.
			if(getString(R.string.time).equals(clicktype)){
				Map<String,Object> map = time.get(position);
				if(map.get("state").equals("1")){
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				}else{
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				pstime = "" + map.get("value");
				holder.tvname.setText(""+map.get("name"));
				holder.tvvalue.setText(getString(R.string.distribution_fee)+map.get("cost")+myApp.getMoneyname());
			}else if(getString(R.string.ziqv).equals(clicktype)){
				// Pickup rows hide the name and show only the converted pickup time. Payment rows
				// hide the value and show only the method name.
				holder.tvname.setVisibility(View.GONE);
				Map<String,Object> map = ziqvtime.get(position);
				if(map.get("state").equals("1")){
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				}else{
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				holder.tvvalue.setText(Utils.convertTimestampToReadableTime((String)map.get("value")));
			}else if(getString(R.string.integral).equals(clicktype)){
				Map<String,Object> map = scoreList.get(position);
				if(map.get("state").equals("1")){
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				}else{
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				holder.tvname.setText(""+map.get("text1"));
				holder.tvvalue.setText(""+map.get("text2"));
			}else if(getString(R.string.pay).equals(clicktype)){
				holder.tvvalue.setVisibility(View.GONE);
				Map<String,Object> map = paytype.get(position);
				if(map.get("state").equals("1")){
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				}else{
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				holder.tvname.setText(""+map.get("value"));
			}
			return convertView;
		}
	}

	/**
	 * Holds the three views of one picker row, so getView can skip findViewById on reused rows.
	 */
	public final class Holder{
		TextView tvname;
		TextView tvvalue;
		ImageView img;
	}


}
