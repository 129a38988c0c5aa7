package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.core.ImageLoader;

import data.MarketPupCarAdapter;

import dbclass.DBOpenHelper;

import frament.FramentOrder;
import frament.FramentOrder2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;
import myview.HeaderGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

import util.SystemStatusManager;

/**
 * The lint suppression covers the anonymous Handler subclass created in onCreate; the static
 * reference to it is cleared in onDestroy.
 */
@SuppressLint("HandlerLeak")
public class SpecialActivity2 extends BaseActivity {
	/**
	 * Public and static so other classes and this activity's fetch threads can post to it. It is
	 * created in onCreate and set to null in onDestroy, and both fetch threads copy it into a
	 * local and skip sending when it is null.
	 */
	public static Handler handler;
	private MyApp m;
	private Context context;
	private Context c;
	private TextView tv_Cart;
	private PopupWindow mPopupWindow;
	private View popupView;
	private LayoutInflater mInflater;

	private GoodsAdapter adapter;
	public HeaderGridView gv_goodds;
	private BadgeView tv_num;
	private TextView tv_total;
	private TextView tvno;
	private TextView order_total1;
	private TextView off;
	/**
	 * Shop key for every cart query, insert and delete. getData replaces the default with the
	 * intent extra, which is null when the extra is absent.
	 */
	private String shopid = "0";
	private String color;
	private TextView tv_pay;
	private TextView tv_ps;
	private RelativeLayout rl_shopbox;
	private LinearLayout ll_pay;
	private LinearLayout ll_cart;
	private LinearLayout top;

	private ListView list_cart;
	/**
	 * Goods shown in the grid. Case 2 of the handler clears and refills this same list object, and
	 * GoodsAdapter reads this field directly, so the grid follows it after a notify or a new
	 * adapter.
	 */
	private ArrayList<GoodsBean> goodsBeans;
	/**
	 * Shared cursor reassigned by most cart queries, each of which closes it before returning.
	 * search(GoodsBean) closes it again on entry, so some query must have assigned it first;
	 * onStart's searchCart assigns it early.
	 */
	private Cursor cursor;
	/**
	 * Obtained through getReadableDatabase in getData but also used here for inserts, updates and
	 * deletes.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	/**
	 * Reused ContentValues for cart updates. Each writer clears it after its update so columns
	 * from one change are not carried into the next.
	 */
	private ContentValues cv;
	private ImageLoader imageLoader;
	/**
	 * Shop status from the intent extra "xiuxi", defaulting to "3". "0", "1" and "4" block
	 * ordering in searchCart and in the click handler, and the grid also hides its controls for
	 * "5".
	 */
	private String open = "";

	/**
	 * Minimum order amount as text, defaulting to "0". searchCart parses it as a float to decide
	 * whether checkout is enabled and how much is still short.
	 */
	private String limitcost;
	private MarketPupCarAdapter pupCarAdapter;

	private String shopname = "";
	ImageView iv;
	/**
	 * Header image URL and title from the last list response; case 2 fills them and case 1 shows
	 * them.
	 */
	private String ztimg = "";
	private String zttitle = "";

	private LayoutInflater inflater;

	private TextView del;
	private TextView close;


	private TextView goodsout;
	private TextView tv_money;
	private TextView old;
	private ImageView addbtn;
	private ImageView delbtn;
	/**
	 * Grid position of the goods whose spec button was tapped last. The popup's add and remove
	 * buttons send it as msg.what so cases 42 and 43 can fetch that GoodsBean.
	 */
	private int pos;
	private List<GoodsBean> beans_guige = new ArrayList<>();
	int flag = 0;
	/**
	 * Shared flag whose meaning depends on the writer. While case 18 lays out the first attribute
	 * row, it marks that an in-stock option was preselected and decides which labels get the
	 * selecting listener. search and search2 later set it true when the selected product has
	 * nothing in the cart or no stock left, and the popup then shows tv_Cart instead of the
	 * stepper.
	 */
	boolean allcontroler = false;
	/**
	 * Goods details from the last getShopSource response; addcarts builds the cart row name from
	 * its name.
	 */
	public static GoodsBean bbs;

	/**
	 * Purchasable combinations of the goods in the spec popup. Each getShopSource response
	 * replaces it and the popup's back button clears it. Each entry's attrname is a comma-joined
	 * value pair such as "M,Red", matched in either order.
	 */
	public static List<ProductBean> listpro;
	/**
	 * Attribute names (listattr) and the value lists of the first (listdet) and second (listdet2)
	 * attribute for the open popup. listdet2 is only reassigned when there are two attributes, and
	 * case 18 empties both value lists once their labels exist.
	 */
	List<Map<String, Object>> listattr;
	List<Map<String, Object>> listdet;
	List<Map<String, Object>> listdet2;
	List<Map<String, Object>> listcom;
	List<Shopimg> listimg;
	private FlowLayout id_flowlayout;
	private FlowLayout id_flowlayout2;
	/**
	 * Topic id from the intent, sent as the id parameter of the list request.
	 */
	private String id;
	private ViewGroup anim_mask_layout;
	/**
	 * Duration in milliseconds of the add-to-cart dot animation.
	 */
	private int AnimationDuration = 300;
	/**
	 * Selected value of the first attribute and of the second (empty when there is none). Together
	 * they pick the product whose attrname is "attr1,attr2" or "attr2,attr1".
	 */
	public static String attr1;
	public static String attr2;
	/**
	 * Index in listpro of the selected product. Cases 42 and 43 and the stepper methods read the
	 * product at this index.
	 */
	public static int ind;
	private String price;
	
	/**
	 * Label views of the first and second attribute rows. Tag "1" marks the highlighted label;
	 * clera and clera2 reset a row before a new pick, so at most one label per row carries it,
	 * which getShopPrice relies on.
	 */
	List<TextView> lb;
	List<TextView> lb2;
	/**
	 * Id of the selected product, updated together with ind.
	 */
	String pbid;




	private String namess;
	String pid;
	/**
	 * Goods id of the open spec popup; getnum sums cart quantities of rows whose goodid2 equals
	 * it.
	 */
	private String goodsidcx;


	/**
	 * Builds the screen in a fixed order: read extras and open the database, bind views, apply the
	 * theme, create the handler, then start the list fetch and attach the floating cart adapter.
	 * The fetch thread and the cart adapter both need the handler, which is why they come last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.speclorderdishes2);
        Log.e("Activity:", getClass().getName().toString());
		context = this;
		c = this;
		
		// Theme colour and variant come from the "colors" preferences. The colour defaults to
		// "#ff6e6e"; the variant name picks "_green" or "_yellow" drawables, and any other name
		// uses the default ones.
		SharedPreferences preferences = getSharedPreferences("colors", 0);
		color = preferences.getString("color", "#ff6e6e");
		colorname = preferences.getString("colorName", "");
		// getData must run before initView. It sets m, which initView uses for the money sign, and
		// creates the adapter that initView attaches.
		getData();
		initView();
		initColor();
		// Before the cart is read, the pay bar shows the minimum amount followed by the currency
		// name and the take_off text.
		tv_pay.setText(limitcost + m.getMoneyname() + getString(R.string.take_off));
		// The handler is created on the main thread, so every message, including those posted from
		// the fetch threads, is handled on the UI thread. Each message passes through two
		// switches: one on what and one on arg1.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1 :
						// A new adapter is set rather than a notify, and the header image and
						// title from the response are shown with it.
						adapter = new GoodsAdapter(goodsBeans);
						gv_goodds.setAdapter(adapter);
						m.imageLoader.displayImage(ztimg, iv);
						TextView titlename = (TextView) findViewById(R.id.titlename);
						titlename.setText(zttitle);
						break;
					case 3 :
						adapter.notifyDataSetChanged();
						break;
					default :
						break;
				}

				// arg1 carries the action; for 42/43 what carries the list position
				switch (msg.arg1) {

					// Sent by getShopResource with the raw response in obj. The list is cleared
					// first, so an error flag, a null msg or a null response leaves the grid list
					// empty. A JSONException part-way keeps the goods parsed so far but does not
					// post what 1.
					case 2 :
						goodsBeans.clear();
						if (msg.obj != null) {
							try {

								JSONObject jsonObject = new JSONObject(msg.obj.toString());
								if (jsonObject.getString("error").equals("true")) {

								} else {
									if (jsonObject.isNull("msg")) {

									} else {
										JSONObject json = jsonObject.getJSONObject("msg");

										ztimg = json.getString("ztimg");
										zttitle = json.getString("zttitle");
										JSONArray array = json.getJSONArray("goodsinfo");
										for (int i = 0; i < array.length(); i++) {
											JSONObject gd = array.getJSONObject(i);
											GoodsBean mb = new GoodsBean();
											mb.setId(gd.getString("id"));
											mb.setname(gd.getString("name"));
											mb.setimg(gd.getString("img"));
											mb.setcost(Float.valueOf(gd.getString("cost")));
											mb.setbagcost(Float.valueOf(gd.getString("bagcost")));
											// The server's count feeds both counts and stock. The
											// grid's sold-out and stepper checks use counts, while
											// addcart compares against both.
											mb.setcounts(gd.getString("count"));
											mb.setsellcount(gd.getString("sellcount"));
											mb.settypeid(gd.getString("typeid"));
											mb.setHave_det(gd.getString("have_det"));
											mb.setStock(gd.getString("count"));
											mb.setCxnum(gd.getString("cxnum"));
											mb.setIs_cx(gd.getString("is_cx"));
											mb.setZhekou(gd.getString("zhekou"));
											mb.setAttr(gd.getString("goodattr"));
											// Label text joins zhekou, the xiangou string, cxnum
											// and the portion string. The grid shows it when is_cx
											// is "1" and cxnum is not "0".
											mb.setCxmsg(gd.getString("zhekou")+getString(R.string.xiangou)+gd.getString("cxnum")+getString(R.string.portion));
											goodsBeans.add(mb);
										}
										// what 1 with arg1 0, so only the first switch acts on it
										// and the grid gets a new adapter.
										handler.sendEmptyMessage(1);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					// Resets the pay text to the minimum amount, then searchCart recomputes the
					// badge, total and pay state from the cart table.
					case 400 :
						tv_pay.setText(limitcost + m.getMoneyname() + getString(R.string.take_off));

						searchCart();
						break;
					// Sent by addcart (arg2 1) and delcart (arg2 0) with the grid position in obj.
					// The row's cart count is re-read and stored on the bean, then the grid is
					// refreshed. Only on an add does a dot fly from startpos, which the add button
					// filled just before. The floating cart list and totals are then reloaded.
					case 3 : {
						int position = (Integer) msg.obj;
						View cv = getViewByPosition(position, gv_goodds);
						final ImageView loseimg = (ImageView) cv
								.findViewById(R.id.chain_delgdbtn);
						final ImageView addimg = (ImageView) cv
								.findViewById(R.id.chain_addgdbtn);
						int cartnum = search(goodsBeans.get(position));
						goodsBeans.get(position).setCart("" + cartnum);
						adapter.notifyDataSetChanged();
						if (msg.arg2 == 1) {
							buyImg = new ImageView(context);
							buyImg.setImageResource(R.drawable.dotred);
							// Dot drawable follows the theme variant; names other than "_green"
							// and "_yellow" keep the default set just above.
							if (colorname != null) {
								if (colorname.equals("_green")) {
									buyImg.setImageResource(R.drawable.dotred_green);
								} else if (colorname.equals("_yellow")) {
									buyImg.setImageResource(R.drawable.dotred_yellow);
								}
							} else {
								buyImg.setImageResource(R.drawable.dotred);
							}
							setAnim(buyImg, startpos);
						}
						pupCarAdapter.setList(getAllGoodsBeanList());

						pupCarAdapter.notifyDataSetChanged();
						searchCart();
						break;
					}
					// Sent by getShopSource once listpro, listattr, listdet and listdet2 are
					// filled. Any previous popup is dismissed first so only one is open. The
					// shared popupView is then shown full screen and its rows are rebuilt from
					// those lists.
					case 18 :
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
						mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, true);
						mPopupWindow.setTouchable(true);
						mPopupWindow.setOutsideTouchable(true);
						mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c.getResources()));


						mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

						final TextView tv_title = (TextView) popupView
								.findViewById(R.id.tv_title);
						final TextView tv_title2 = (TextView) popupView
								.findViewById(R.id.tv_title2);
						TextView tv_tltie0 = (TextView) popupView.findViewById(R.id.tv_tltie0);
						tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);
						final ImageView tv_back = (ImageView)popupView.findViewById(R.id.tv_back);
						TextView tv_Cart2 = (TextView) popupView.findViewById(R.id.tv_Cart2);
						goodsout = (TextView) popupView
								.findViewById(R.id.goodscoust252);
						addbtn = (ImageView) popupView.findViewById(R.id.addgdbtn);
						delbtn = (ImageView) popupView.findViewById(R.id.delgdbtn);
						tv_money = (TextView) popupView.findViewById(R.id.tv_money);
						old = (TextView) popupView.findViewById(R.id.old);
						// Adds strike-through to the old price shown next to the current one.
						old.getPaint().setFlags(old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						id_flowlayout = (FlowLayout) popupView.findViewById(R.id.id_flowlayout);
						id_flowlayout2 = (FlowLayout) popupView.findViewById(R.id.id_flowlayout2);
						// popupView is reused between popups, so both label rows are emptied
						// before new labels go in.
						id_flowlayout.removeAllViews();
						id_flowlayout2.removeAllViews();
						SharedPreferences preferences = c.getSharedPreferences("colors",
								c.MODE_PRIVATE);
						String cl = preferences.getString("color", "#ff6e6e");
						colorname = preferences.getString("colorName", "");
						// Popup controls follow the theme variant read just above.
						if (colorname != null) {
							if (colorname.equals("_green")) {
								tv_Cart.setBackgroundResource(R.drawable.line3_green);
								addbtn.setImageResource(R.drawable.jia_green);
								delbtn.setImageResource(R.drawable.jian_green);
							} else if (colorname.equals("_yellow")) {
								tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
								addbtn.setImageResource(R.drawable.jia_yellow);
								delbtn.setImageResource(R.drawable.jian_yellow);
							}
						} else {
							tv_Cart.setBackgroundResource(R.drawable.line3);
							addbtn.setImageResource(R.drawable.upbtn);
							delbtn.setImageResource(R.drawable.downbtn);

						}

						mInflater = LayoutInflater.from(c);
						tv_tltie0.setText(namess);

						// Row titles follow the attribute count. Two attributes show both rows;
						// one attribute shows the first row, because listdet is non-null whenever
						// getShopSource posts this case. With no attributes, no title is changed
						// here.
						if (listattr != null) {
							if (listattr.size() == 2) {
								tv_title.setText(listattr.get(0).get("name").toString()
										+ ":");
								tv_title2.setText(listattr.get(1).get("name").toString()
										+ ":");
								tv_title2.setVisibility(View.VISIBLE);
								tv_title.setVisibility(View.VISIBLE);
								id_flowlayout2.setVisibility(View.VISIBLE);
								id_flowlayout.setVisibility(View.VISIBLE);
							} else if (listattr.size() == 1 && listdet != null) {
								tv_title.setText(listattr.get(0).get("name").toString()
										+ ":");
								tv_title2.setVisibility(View.GONE);
								tv_title.setVisibility(View.VISIBLE);
								id_flowlayout.setVisibility(View.VISIBLE);
								id_flowlayout2.setVisibility(View.GONE);
							} else if (listattr.size() == 1 && listdet2 != null) {
								tv_title2.setText(listattr.get(0).get("name").toString()
										+ ":");
								tv_title.setVisibility(View.GONE);
								tv_title2.setVisibility(View.VISIBLE);
								id_flowlayout2.setVisibility(View.VISIBLE);
								id_flowlayout.setVisibility(View.GONE);
							}

							// First-row labels are collected fresh, and allcontroler is reset so
							// the scan below can preselect one option.
							lb = new ArrayList<>();
							lb.clear();
							allcontroler = false;
							if (listdet != null) {
								// Each first-row value gets an unselected label (tag "0"). Until
								// one option is preselected, listpro is scanned for a product
								// whose attrname contains the value and whose stock is above zero.
								// The first such hit highlights the label and sets attr1, ind,
								// price, pbid and the shown price. Example: values S and M, with
								// products "S,Red" at stock 0 and "M,Red" at stock 3, leave S
								// plain and preselect M with ind 1.
								for (int i = 0; i < listdet.size(); i++) {
									final TextView tv = (TextView) mInflater
											.inflate(R.layout.search_label_tv, id_flowlayout, false);
									tv.setTag("0");
									System.out.println("list1-------------------------" + listdet.toString());
									tv.setText(listdet.get(i).get("name").toString());
									tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
									tv.setBackgroundResource(R.drawable.lineguige01);
									tv.setTextColor(c.getResources().getColor(R.color.a666));
									lb.add(tv);
									id_flowlayout.addView(tv);



									final String lists = listdet.get(i).get("name")
											.toString();
									if(!allcontroler){
										for (final ProductBean bean : listpro) {
											System.out.println("list1-------------------------" +lists);
											if (!allcontroler && bean.getAttrname().contains(lists)) {
												int sto = Integer.valueOf(bean.getStock());
												System.out.println("list1-------------------------"+sto);
												if (sto > 0) {
													tv.setTag("1");
													if (colorname != null) {
														if (colorname.equals("_green")) {
															tv.setBackgroundResource(R.drawable.lineguige02_green);
														} else if (colorname.equals("_yellow")) {
															tv.setBackgroundResource(R.drawable.lineguige02_yellow);
														} else if (colorname.equals("_red")) {
															tv.setBackgroundResource(R.drawable.lineguige02);
														} else {
															tv.setBackgroundResource(R.drawable.lineguige02);
														}
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
													allcontroler = true;
													tv.setTextColor(c.getResources().getColor(R.color.white));

													DecimalFormat df = new DecimalFormat("0.00");
													ProductBean prb = listpro.get(listpro
															.indexOf(bean));
													attr1 = lists;
													ind = listpro.indexOf(bean);
													price = bean.getCost();
													Log.e("select_firstguige", "" + attr1);

													tv_money.setText(m.getMoneysign()
															+ df.format(Float.valueOf(prb
																	.getCost())));
													// The old price shows only when the product's cx is
													// "1".
													if (prb.getCx().equals("1")) {
														old.setText(m.getMoneysign()
																+ prb.getOldcost());
														old.setVisibility(View.VISIBLE);
													} else {
														old.setVisibility(View.GONE);
													}
													pbid = bean.getId();
													getShopPrice();
												}
											}
										}
									}
									// Labels from the preselected one onward get the selecting
									// listener. Labels before it, which had no in-stock product,
									// only show the low-stock dialog. In the example above, S gets
									// the dialog and M gets the selecting listener.
									if (allcontroler) {
										tv.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												String name = tv.getText().toString();
												// With no second value chosen, the pick rests on the
												// first value alone. The loop does not break, so the
												// last product whose attrname contains it sets ind,
												// price and pbid.
												if (attr2 == null || attr2.equals("")) {
													flag = 1;
													clera();
													tv.setTag("1");
													if (colorname != null) {
														if (colorname.equals("_green")) {
															tv.setBackgroundResource(R.drawable.lineguige02_green);
														} else if (colorname.equals("_yellow")) {
															tv.setBackgroundResource(R.drawable.lineguige02_yellow);
														} else if (colorname.equals("_red")) {
															tv.setBackgroundResource(R.drawable.lineguige02);
														} else {
															tv.setBackgroundResource(R.drawable.lineguige02);
														}
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
													tv.setTextColor(c.getResources()
															.getColor(R.color.white));
													attr1 = tv.getText().toString();
													for (ProductBean bean : listpro) {
														if (bean.getAttrname()
																.contains(attr1)) {
															ind = listpro.indexOf(bean);
															price = bean.getCost();
															ProductBean prb = listpro
																	.get(ind);
															DecimalFormat df = new DecimalFormat(
																	"0.00");
															tv_money.setText(m
																	.getMoneysign()
																	+ df.format(Float.valueOf(prb
																			.getCost())));
															if (prb.getCx().equals("1")) {
																old.setText(m.getMoneysign()
																		+ prb.getOldcost());
																old.setVisibility(View.VISIBLE);
															} else {
																old.setVisibility(View.GONE);
															}
															pbid = bean.getId();

														}
													}
													getShopPrice();
													search(ind, goodsout, false);
												} else {
													// With a second value chosen, the exact pair must
													// exist (aa stays 1 otherwise) and have stock of at
													// least 1. Either failure shows a dialog and leaves
													// the current selection untouched.
													int aa = 1;
													int kc = 0;
													for (ProductBean bean : listpro) {
														Log.e("商品所有值aaaa",
																bean.getAttrname() + attr2);
														if (bean.getAttrname().equals(name + "," + attr2)
																|| bean.getAttrname().equals(attr2 + "," + name)) {
															kc = Integer.valueOf(bean.getStock());
															aa = 0;
														}
													}
													if (aa == 1) {
														showCustomDialog(c,getString(R.string.good_not_exit));
														return;
													}
													if (kc < 1) {
														showCustomDialog(c, getString(R.string.good_low_stocks));
														return;
													}

													flag = 1;
													clera();
													tv.setTag("1");
													if (colorname != null) {
														if (colorname.equals("_green")) {
															tv.setBackgroundResource(R.drawable.lineguige02_green);
														} else if (colorname.equals("_yellow")) {
															tv.setBackgroundResource(R.drawable.lineguige02_yellow);
														} else if (colorname.equals("_red")) {
															tv.setBackgroundResource(R.drawable.lineguige02);
														} else {
															tv.setBackgroundResource(R.drawable.lineguige02);
														}
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
													tv.setTextColor(c.getResources()
															.getColor(R.color.white));
													attr1 = tv.getText().toString();
													for (ProductBean bean : listpro) {
														// The pair is matched in either order, as in the
														// stock check above.
														if (bean.getAttrname().equals(attr1+"," + attr2)||bean.getAttrname().equals(attr2+"," + attr1)) {
															ind = listpro.indexOf(bean);
															price = bean.getCost();
															ProductBean prb = listpro.get(ind);
															DecimalFormat df = new DecimalFormat("0.00");
															tv_money.setText(m.getMoneysign()
																	+ df.format(Float.valueOf(prb.getCost())));
															if (prb.getCx().equals("1")) {
																old.setText(m.getMoneysign()
																		+ prb.getOldcost());
																old.setVisibility(View.VISIBLE);
															} else {
																old.setVisibility(View.GONE);
															}
															pbid = bean.getId();

														}
													}
													getShopPrice();
													// Brings the stepper to the cart quantity of the
													// newly selected product.
													search(ind, goodsout, false);
												}
											}
										});
									}else {
										tv.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												showCustomDialog(c, getString(R.string.good_low_stocks));
											}
										});
									}
								}
								// The value list is emptied once its labels exist.
								listdet.clear();
							} else {
								tv_title.setVisibility(View.GONE);
								id_flowlayout.setVisibility(View.GONE);
							}

							// Second-row labels are only scanned and made clickable once the first
							// row has a preselected option; otherwise they stay plain and get no
							// listener.
							lb2 = new ArrayList<>();
							lb2.clear();
							if (listdet2 != null) {

								boolean stoclb2 = false;
								for (int i = 0; i < listdet2.size(); i++) {
									final TextView tv = (TextView) mInflater
											.inflate(R.layout.search_label_tv, id_flowlayout, false);
									tv.setText(listdet2.get(i).get("name").toString());
									id_flowlayout2.addView(tv);
									tv.setTag("0");
									tv.setText("" + listdet2.get(i).get("name"));
									tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
									tv.setTextColor(c.getResources().getColor(R.color.a666));
									lb2.add(tv);

									if (allcontroler) {
										// The first value that forms an in-stock pair with attr1
										// is highlighted and becomes attr2. Later values are
										// skipped once stoclb2 is set.
										if (!stoclb2) {
											for (ProductBean bean : listpro) {
												Log.e("商品所有值", bean.getAttrname() + "");
												String det2 = listdet2.get(i).get("name") + "";

												if (bean.getAttrname().equals(attr1+"," + det2)||bean.getAttrname().equals(det2+"," + attr1)) {
													int sto = Integer.valueOf(bean.getStock());
													Log.e("find_guige", "_____" + det2  + "," + attr1+bean.getStock());
													if (sto > 0) {
														Log.e("find_guige", "_____" + det2 + "," + attr1);
														tv.setTag("1");
														if (colorname != null) {
															if (colorname.equals("_green")) {
																tv.setBackgroundResource(R.drawable.lineguige02_green);
															} else if (colorname.equals("_yellow")) {
																tv.setBackgroundResource(R.drawable.lineguige02_yellow);
															} else if (colorname.equals("_red")) {
																tv.setBackgroundResource(R.drawable.lineguige02);
															} else {
																tv.setBackgroundResource(R.drawable.lineguige02);
															}
														} else {
															tv.setBackgroundResource(R.drawable.lineguige02);
														}
														stoclb2 = true;
														tv.setTextColor(c.getResources().getColor(R.color.white));
														// When getAppcolor returns "1", the highlighted
														// label uses the blueline10 drawable and green text
														// instead of the theme drawable.
														if(m.getAppcolor().equals("1")){
															tv.setBackgroundResource(R.drawable.blueline10);
															tv.setTextColor(0xFF00FF00);
														}
														getShopPrice();




														attr2 = "" + listdet2.get(i).get("name");
													}
												}

											}

										}
										tv.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												// The tapped value must form an existing pair with
												// attr1, and attr1 must be set; otherwise a dialog
												// is shown and nothing changes.
												String kc = tv.getText().toString();
												int aa = 1;
												for (ProductBean bean : listpro) {
													Log.e("商品所有值", bean.getAttrname() + "");
													if (bean.getAttrname().equals(attr1+"," + kc)
											||bean.getAttrname().equals(kc+"," + attr1)) {
														aa = 0;
													}
												}
												if (attr1 == null || attr1.equals("")) {
													showCustomDialog(c, getString(R.string.please_select_spec));
													return;
												}
												if (aa == 1) {
													showCustomDialog(c,getString(R.string.good_not_exit));
													return;
												}

												attr2 = tv.getText().toString();
												flag = 1;
												clera2();
												tv.setTag("1");
												if (colorname != null) {
													if (colorname.equals("_green")) {
														tv.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname.equals("_yellow")) {
														tv.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname.equals("_red")) {
														tv.setBackgroundResource(R.drawable.lineguige02);
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
												} else {
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												tv.setTextColor(c.getResources().getColor(R.color.white));
												if(m.getAppcolor().equals("1")){
													tv.setBackgroundResource(R.drawable.blueline10);
													tv.setTextColor(0xFF00FF00);
													tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
												}
												// Finds the chosen pair in either order and updates
												// pid, ind and the shown prices.
												for (ProductBean bean : listpro) {
													Log.e("商品所有值", bean.getAttrname() + "");
													if (bean.getAttrname().equals(attr1+"," + attr2)||bean.getAttrname().equals(attr2+"," + attr1)) {
														pid = bean.getAttrids();
														bean.getStock();
														ind = listpro.indexOf(bean);
														ProductBean prb = listpro.get(ind);
														DecimalFormat df = new DecimalFormat("0.00");
														tv_money.setText(m.getMoneysign() + df.format(Float.valueOf(prb.getCost())));
														if (prb.getCx().equals("1")) {
															old.setText(m.getMoneysign() + prb.getOldcost());
															old.setVisibility(View.VISIBLE);
														} else {
															old.setVisibility(View.GONE);
														}

													}
												}


												getShopPrice();

												search(ind, goodsout, false);

											}
										});

									}
								}
								// If the second row has values but none pairs in stock with attr1,
								// both add buttons are hidden and allcontroler is cleared. With no
								// second-row values, attr2 is reset to empty.
								if (!stoclb2 && listdet2.size() > 0) {
									tv_Cart.setVisibility(View.GONE);
									tv_Cart2.setVisibility(View.GONE);
									allcontroler = false;
								} else {
									if (!allcontroler) {

										tv_Cart.setVisibility(View.GONE);
										tv_Cart2.setVisibility(View.GONE);
										attr2 = "";
									} else {

										tv_Cart.setVisibility(View.VISIBLE);
										tv_Cart2.setVisibility(View.GONE);
										if (listdet2.size() < 1) {
											attr2 = "";
										}

									}
								}
								listdet2.clear();

							} else {
								tv_title2.setVisibility(View.GONE);
								id_flowlayout2.setVisibility(View.GONE);
								attr2 = "";
							}
							// Final add-button state after the row checks: tv_Cart shows only
							// while allcontroler is true.
							if (!allcontroler) {

								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.GONE);
							} else {

								tv_Cart.setVisibility(View.VISIBLE);
								tv_Cart2.setVisibility(View.GONE);

							}
							// Records the button's window position for the dot animation and posts
							// case 42 with the popup's grid position. search with d true writes
							// the expected new quantity into goodsout now, before the handler runs
							// the insert. The stepper then replaces this button.
							tv_Cart.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int[] popu = new int[2];
									v.getLocationInWindow(popu);
									Message msg = new Message();
									msg.what = pos;
									ProductBean bean = listpro.get(ind);
									Bundle bundle = new Bundle();
									bundle.putIntArray("popu", popu);
									search(ind, goodsout, true);
									msg.setData(bundle);
									msg.arg1 = 42;
									handler.sendMessage(msg);
									search(ind, goodsout, true);
									tv_Cart.setVisibility(View.GONE);
									goodsout.setVisibility(View.VISIBLE);
									addbtn.setVisibility(View.VISIBLE);
									delbtn.setVisibility(View.VISIBLE);
								}
							});
							// Same request as tv_Cart without changing visibility; case 42 refuses
							// it when the limit or stock is reached.
							addbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int[] popu = new int[2];
									v.getLocationInWindow(popu);
									Message msg = new Message();
									msg.what = pos;
									ProductBean bean = listpro.get(ind);
									Bundle bundle = new Bundle();
									bundle.putIntArray("popu", popu);
									search(ind, goodsout, true);
									msg.setData(bundle);
									msg.arg1 = 42;
									handler.sendMessage(msg);
								}
							});

							// search2 shows the reduced quantity first. When that quantity reaches
							// 0, allcontroler turns true and the stepper gives way to tv_Cart.
							// Case 43 then removes one unit from the cart table.
							delbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int[] popu = new int[2];
									v.getLocationInWindow(popu);
									Message msg = new Message();
									msg.what = pos;
									ProductBean bean = listpro.get(ind);
									Bundle bundle = new Bundle();
									bundle.putIntArray("popu", popu);
									search2(ind, goodsout);
									if (allcontroler) {

										tv_Cart.setVisibility(View.VISIBLE);
										goodsout.setVisibility(View.GONE);
										addbtn.setVisibility(View.GONE);
										delbtn.setVisibility(View.GONE);
									} else {

										tv_Cart.setVisibility(View.GONE);
										goodsout.setVisibility(View.VISIBLE);
										addbtn.setVisibility(View.VISIBLE);
										delbtn.setVisibility(View.VISIBLE);
									}
									msg.setData(bundle);
									msg.arg1 = 43;
									handler.sendMessage(msg);
								}
							});
							
							// Closes the popup after emptying both label rows and the shared
							// listpro.
							tv_back.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									id_flowlayout.removeAllViews();
									id_flowlayout2.removeAllViews();
									listpro.clear();
									goodsout.setVisibility(View.GONE);
									addbtn.setVisibility(View.GONE);
									delbtn.setVisibility(View.GONE);
									mPopupWindow.dismiss();
								}
							});

							// When the popup opens, syncs the stepper with the cart quantity of
							// the product at ind. A product already in the cart, within stock,
							// shows the stepper; otherwise tv_Cart shows.
							search(ind, goodsout, false);
							if (allcontroler) {

								tv_Cart.setVisibility(View.VISIBLE);
								goodsout.setVisibility(View.GONE);
								addbtn.setVisibility(View.GONE);
								delbtn.setVisibility(View.GONE);
							} else {

								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.GONE);
								goodsout.setVisibility(View.VISIBLE);
								addbtn.setVisibility(View.VISIBLE);
								delbtn.setVisibility(View.VISIBLE);
							}

						}
						break;

					// obj carries a goods id. The first grid index with that id goes to addcart,
					// and nothing happens when no goods match.
					case 33 :
						String data33 = msg.obj.toString();
						for (int i = 0; i < goodsBeans.size(); i++) {
							if (goodsBeans.get(i).getId().equals(data33)) {
								addcart(i);
								break;
							}
						}

						break;

					// Like case 33 but removes one unit. On a match, delcart refreshes the totals
					// and grid itself; searchCart runs here only when no goods match.
					case 34 :
						String data34 = msg.obj.toString();
						for (int i = 0; i < goodsBeans.size(); i++) {
							if (goodsBeans.get(i).getId().equals(data34)) {
								delcart(i);
								return;
							}
						}
						searchCart();
						break;

					// obj is a cart-list GoodsBean whose ggid holds the cart row's pid. The row's
					// pnum is raised if the limit and stock checks pass, then the floating list
					// and totals are reloaded.
					case 35 :
						GoodsBean bean = (GoodsBean) msg.obj;
						addcart_guige(bean);
						pupCarAdapter.setList(getAllGoodsBeanList());
						pupCarAdapter.notifyDataSetChanged();
						searchCart();
						break;
					// Lowers pnum of the row with the bean's ggid, deleting the row at 1, then
					// reloads the list and totals.
					case 36 :
						GoodsBean bean2 = (GoodsBean) msg.obj;
						Log.e("36=---------", bean2.toString());
						delcart_guige(bean2);
						pupCarAdapter.setList(getAllGoodsBeanList());
						pupCarAdapter.notifyDataSetChanged();
						searchCart();
						break;
					// Adds one unit of the product at ind for the goods at grid position what. The
					// current pnum for that product's pid is read first. When is_cx and cxnum are
					// both not "0" and the units already carted for the goods (getnum) reach
					// cxnum, the limit dialog is shown. Otherwise the product's stock must cover
					// pnum + 1: stock 2 with pnum 2 gives newnum 3 and shows the low-inventory
					// dialog.
					case 42 : {
						GoodsBean goodsBean = goodsBeans.get(msg.what);
						final ProductBean product = listpro.get(ind);
						String passid = product.getId();
						cursor = helper.getReadableDatabase().rawQuery(
								"select * from cart where pid=?", new String[] { String.valueOf(passid) });
						int num = 0;
						Mylog.e("shezhidangqian", "bbbbbbbbbbb" + goodsBean.getId());
						if (cursor != null) {
							while (cursor.moveToNext()) {
								int pnum = Integer.valueOf(cursor.getString(cursor
										.getColumnIndex("pnum")));
								num = Integer.valueOf(cursor.getString(cursor
										.getColumnIndex("pnum")));
								float cost = Float.valueOf(cursor.getString(cursor
										.getColumnIndex("goodscost")));
								cost = Math.round(cost * 100);

								Log.e("fanhuishuju",
										cursor.getString(cursor.getColumnIndex("pnum")));
							}
						}
						cursor.close();
						int newnum = num + 1;
						if (!goodsBean.getIs_cx().equals("0") && !goodsBean.getCxnum().equals("0")
								&& getnum() >= Integer.valueOf(goodsBean.getCxnum())) {
							showCustomDialog(getString(R.string.limite)
									+ goodsBean.getCxnum() + getString(R.string.single));
							return;
						}
						int my_stock = Integer.valueOf(product.getStock());

						Log.e("____", "my_stock" + my_stock + "__________" + num);
						if (my_stock < newnum) {
							showCustomDialog(getString(R.string.low_inventory));

						} else {
							// addcarts stores the stock along with the unit. The dot then flies
							// from the button position the listener put in the bundle.
							addcarts(ind, goodsBean.getCxnum(), goodsBean, my_stock);
							int[] popu = msg.getData().getIntArray("popu");
							buyImg = new ImageView(context);
							if (colorname != null) {
								if (colorname.equals("_green")) {
									buyImg.setImageResource(R.drawable.dotred_green);
								} else if (colorname.equals("_yellow")) {
									buyImg.setImageResource(R.drawable.dotred_yellow);
								}
							} else {
								buyImg.setImageResource(R.drawable.dotred);
							}
							setAnim(buyImg, popu);

						}
						break;
					}
					// Removes one unit of the product at ind through delcarts.
					case 43 : {
						GoodsBean goodsBean = goodsBeans.get(msg.what);
						ProductBean bean_ = listpro.get(ind);
						String del = bean_.getId();

						delcarts(ind, goodsBean.getCxnum(), goodsBean);


						break;
					}
					default :
						break;
				}
			}
		};
		Log.e("", "");
		// The intent must carry a "ps" extra, since its value is compared directly. Both branches
		// leave tv_ps hidden.
		if (getIntent().getStringExtra("ps").equals("0")) {
			tv_ps.setVisibility(View.GONE);
		} else {
			tv_ps.setText(getString(R.string.ps_cost_kong)+ getIntent().getStringExtra("ps")
					+ m.getMoneyname());
			tv_ps.setVisibility(View.GONE);
		}
		// The fetch starts only now, after the handler exists, because the thread drops its result
		// when the handler is null.
		getShopResource();
		setoncliclister();
		// The floating cart adapter receives the handler so its rows can post cases 33 to 36.
		pupCarAdapter = new MarketPupCarAdapter(context, getAllGoodsBeanList(), handler);

		list_cart.setAdapter(pupCarAdapter);

	}
	
	/**
	 * Sums pnum over cart rows whose goodid2 equals goodsidcx, skipping null pnum values. Two spec
	 * rows of one goods with pnum 2 and 3 give 5, which case 42 and search compare with cxnum.
	 */
	public int getnum(){
		int i = 0 ;
		Cursor cursor = db.rawQuery("select * from cart where goodid2=?", new String[] { String.valueOf(goodsidcx) });
		while(cursor.moveToNext()){

			String ps = cursor.getString(cursor.getColumnIndex("pnum"));
			Log.e("getnumggnum", ""+ps);
			if(ps!=null){
				i = i + Integer.valueOf(ps);
			}

		}
		Log.e("getnum", ""+i);
		cursor.close();
		return i;
	}

	/**
	 * One mOnclicliseter instance per view handles the cart box, pay bar and the floating list's
	 * close and clear buttons by view id.
	 */
	private void setoncliclister() {
		rl_shopbox.setOnClickListener(new mOnclicliseter());
		ll_pay.setOnClickListener(new mOnclicliseter());
		close.setOnClickListener(new mOnclicliseter());
		del.setOnClickListener(new mOnclicliseter());
		
	}

	/**
	 * Reads every cart row of the current shop into beans for the floating cart list. Spec rows
	 * map pid to ggid and pnum to ggnum, and type goes into have_det. goodscost must parse as a
	 * float. Uses the shared cursor field.
	 */
	private List<GoodsBean> getAllGoodsBeanList() {
		List<GoodsBean> l = new ArrayList<>();
		cursor = helper.getReadableDatabase()
				.rawQuery("select * from cart where shopid=?", new String[] { String.valueOf(shopid) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GoodsBean bean = new GoodsBean();
				String id = cursor.getString(cursor.getColumnIndex("goodsid"));
				String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
				String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
				String goodscount = cursor.getString(cursor.getColumnIndex("goodscount"));
				String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
				String goodsid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
				String stock = cursor.getString(cursor.getColumnIndex("stock"));

				bean.setId(id);
				bean.setShopid(shopid);
				bean.setname(goodsname);
				bean.setcounts(goodscount);
				bean.setcost(Float.valueOf(goodscost));
				bean.setGgid(pid);
				bean.setGgnum(pnum);
				bean.setHave_det(type);
				bean.setCxnum(cxnum);
				bean.setGoodsid2(goodsid2);
				bean.setStock(stock);
				l.add(bean);
			}
		}
		cursor.close();
		return l;
	}

	/**
	 * Fetches the topic's goods list on a background thread and posts the raw response string as
	 * arg1 2. A null response is posted too, and case 2 skips parsing it.
	 */
	private void getShopResource() {
		new Thread(new Runnable() {
			@SuppressWarnings("unused")
			@Override
			public void run() {
				Message msg = new Message();
				String uri = m.getWebConfig()
						+ "/index.php?ctrl=app&action=shopzcinfo&shopid="
						+ shopid + "&id=" + id + "&datatype=json";

				Log.e("getmaketGoodsurl", uri);
				String str = HttpConn.getStr(uri, m);
				msg.arg1 = 2;
				msg.obj = str;

				// The handler is read once into a local, so the null check and the send use the
				// same reference even if onDestroy clears the field in between.
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Reads the launch extras and prepares shared state. A missing limitcost becomes "0" and a
	 * missing xiuxi becomes "3". The adapter starts on the empty goods list so initView can attach
	 * it.
	 */
	private void getData() {
		m = (MyApp) context.getApplicationContext();
		shopid = getIntent().getStringExtra("shopid");
		shopname = getIntent().getStringExtra("shopname");
		open = getIntent().getStringExtra("xiuxi");
		limitcost = getIntent().getStringExtra("limitcost");
		id = getIntent().getStringExtra("id");
		if (limitcost == null) {
			limitcost = "0";
		}
		if (open == null) {
			open = "3";
		}

		helper = new DBOpenHelper(context);
		db = helper.getReadableDatabase();
		imageLoader = m.getInstance();
		cv = new ContentValues();
		goodsBeans = new ArrayList<>();
		adapter = new GoodsAdapter(goodsBeans);
	}

	/**
	 * Binds views and sets up the grid header, the floating cart header and the theme colour.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		gv_goodds = (HeaderGridView) findViewById(R.id.gv_goodds);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		iv = new ImageView(context);
		iv.setScaleType(ScaleType.FIT_XY);
		// The header image is one third of the screen width tall; a screen 1080 px wide gives 360
		// px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dm.widthPixels / 3);
		iv.setLayoutParams(params);
		View v = new View(context);
		gv_goodds.addFooterView(v);
		gv_goodds.addHeaderView(iv);
		gv_goodds.setAdapter(adapter);
		// A transparent selector removes the default press highlight on grid rows.
		gv_goodds.setSelector(new ColorDrawable(0));
		tv_num = (BadgeView) findViewById(R.id.tv_num);
		tvno = (TextView) findViewById(R.id.tvno);
		off = (TextView) findViewById(R.id.off);
		order_total1 = (TextView) findViewById(R.id.order_total1);
		order_total1.setText(m.getMoneysign());
		tv_total = (TextView) findViewById(R.id.tv_total);
		list_cart = (ListView) findViewById(R.id.list_cart);
		list_cart.setSelector(new ColorDrawable(0));
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_ps = (TextView) findViewById(R.id.tv_ps);

		View topview = View.inflate(context, R.layout.pup_cartop, null);
		// The floating cart list's header holds the clear (del) and close buttons.
		list_cart.addHeaderView(topview);
		del = (TextView) topview.findViewById(R.id.del);
		close = (TextView) topview.findViewById(R.id.close);

		rl_shopbox = (RelativeLayout) findViewById(R.id.rl_shopbox);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		// Checkout stays disabled until searchCart finds the minimum amount met.
		ll_pay.setClickable(false);
		ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
		// Tapping ll_cart hides the floating cart.
		ll_cart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ll_cart.setVisibility(View.GONE);
			}
		});
		SharedPreferences preferences = getSharedPreferences("colors", 0);
		String color = preferences.getString("color", "#ff6e6e");
		String colorName = preferences.getString("colorName", "");
		// The stored theme colour tints the total and the top bar.
		tv_total.setTextColor(Color.parseColor(color));
		RelativeLayout re = (RelativeLayout) findViewById(R.id.relativeLayout1);
		re.setBackgroundColor(Color.parseColor(color));

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Adds one unit of a goods without specs at a grid index. Checks run in order: the per-order
	 * limit when is_cx and cxnum are not "0" (count 2 with cxnum 2 shows the limit dialog), then
	 * stock, then counts. The first unit inserts a row with goodscount 1 and pnum "0"; later units
	 * raise goodscount by one. The grid and dot animation are driven through case 3, and the
	 * typeid goes to whichever order fragment handler exists.
	 */
	private void addcart(int index) {
		Mylog.e("商品库存" + "addcart", "位置" + index);
		GoodsBean bean = goodsBeans.get(index);
		int count = search(bean);
		Mylog.e("count", "" + count + ":" + bean.getStock());
		if (!"0".equals(bean.getIs_cx()) && !bean.getCxnum().equals("0") && count >= Integer.valueOf(bean.getCxnum())) {
			showCustomDialog(bean.getname() +  getString(R.string.every_single_limit)
					+ bean.getCxnum() + getString(R.string.portion));
			return;
		}
		if (count > Integer.valueOf(bean.getStock())) {
			showCustomDialog(bean.getname() + getString(R.string.good_low_stocks));
			return;
		}
		Mylog.e("addcart", "stock" + bean.getStock());
		if (count >= Integer.valueOf(bean.getcounts())) {
			Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT).show();
			return;
		}
		if (count == 0) {
			// addcarts inserts spec rows without a goodsid value; this insert sets goodsid, which
			// the update below and search(GoodsBean) key on.
			db.execSQL(
					"insert into cart (shopid,typeid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] { shopid, bean.gettypeid(), bean.getId(),
							bean.getname(), 1, bean.getcost(), "0", "0",
							bean.getCxnum(), bean.getStock() });
		} else {
			cv.put("goodscount", count + 1);
			cv.put("cxnum", bean.getCxnum());
			cv.put("stock", bean.getStock());
			db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
		}
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = 1;
		msg.obj = index;
		// The refresh message is handled after this method returns, when the table already holds
		// the new count.
		handler.sendMessage(msg);
		cv.clear();
		// A separate Message carries the typeid to the fragment. This local m shadows the field m
		// for the rest of the method.
		Message m = new Message();
		m.obj = bean.gettypeid();
		m.arg1 = 120;

		// FramentOrder.h takes precedence; FramentOrder2.handler gets the typeid only when the
		// first is null.
		if (FramentOrder.h != null) {
			FramentOrder.h.sendMessage(m);
		} else if (FramentOrder2.handler != null) {
			FramentOrder2.handler.sendMessage(m);
		}

	}

	private void addcart2(int index) {
		Mylog.e("商品库存" + "addcart2", "位置" + index);
		GoodsBean bean = goodsBeans.get(index);
		int count = search(bean);
		if (!"0".equals(bean.getIs_cx()) && !bean.getCxnum().equals("0") && count >= Integer.valueOf(bean.getCxnum())) {
			showCustomDialog(bean.getname() + getString(R.string.every_single_limit)
					+ bean.getCxnum() + getString(R.string.portion));
			return;
		}
		if (count > Integer.valueOf(bean.getStock())) {
			showCustomDialog(bean.getname() + getString(R.string.low_inventory));
			return;
		}
		Mylog.e("addcart2", "stock" + bean.getStock());
		if (count >= Integer.valueOf(bean.getcounts())) {
			Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT).show();
			return;
		}
		if (count == 0) {
			db.execSQL(
					"insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,stock) values(?,?,?,?,?,?,?,?)",
					new Object[] { shopid, bean.getId(), bean.getname(), 1,
							bean.getcost(), "0", "0", bean.getStock() });
		} else {
			cv.put("goodscount", count + 1);
			cv.put("cxnum", bean.getCxnum());
			cv.put("stock", bean.getStock());
			db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
		}
		cv.clear();
		
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		searchCart();

	}

	/**
	 * Removes one unit of a plain goods. Above 1, goodscount is lowered; otherwise the row is
	 * deleted, which deletes nothing when it is absent. Totals refresh at once, and the grid
	 * refreshes through case 3 without animation.
	 */
	private void delcart(int index) {
		Mylog.e("商品库存" + "delcart1", "多规格" + index);
		GoodsBean bean = goodsBeans.get(index);
		int count = search(bean);
		if (count > 1) {
			cv.put("goodscount", count - 1);
			cv.put("cxnum", bean.getCxnum());
			db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
		} else {
			db.delete("cart", "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
		}
		searchCart();
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = 0;
		msg.obj = index;
		handler.sendMessage(msg);
		cv.clear();

	}

	private void delcart2(int index) {
		Mylog.e("商品库存" + "delcart2", "多规格" + index);
		GoodsBean bean = goodsBeans.get(index);
		int count = search(bean);
		if (count > 1) {
			cv.put("goodscount", count - 1);
			cv.put("cxnum", bean.getCxnum());
			db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
		} else {
			db.delete("cart", "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
		}
		cv.clear();
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		searchCart();
	}

	/**
	 * Recomputes the item count and total of the current shop's cart and updates the badge, total
	 * and pay bar. Each row adds pnum + goodscount items at goodscost. Example: a plain row with
	 * goodscount 2 at 3.5 and a spec row with pnum 1 at 10 give point 3 and a total of 17.0.
	 */
	private void searchCart() {
		cursor = db.rawQuery("select * from cart where shopid=?", new String[] { String.valueOf(shopid) });
		int point = 0;
		float sumcost = 0.00f;
		int total = cursor.getCount();
		if (total > 0) {
			while (cursor.moveToNext()) {
				String cost = cursor.getString(cursor.getColumnIndex("goodscost"));

				int pnum = 0;
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				int gnum = Integer
						.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
				int num = 0;
				num = pnum + gnum;
				point = point + num;
				int p1 = 0;
				p1 = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				int g2 = Integer
						.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
				sumcost += (p1 + g2) * Float.valueOf(cost);
			}
		} else {
			// An empty cart also hides the floating cart list.
			ll_cart.setVisibility(View.GONE);
		}
		// Status "0", "1" or "4" hides the whole cart bar and shows the off notice instead.
		if ("0".equals(open) || "1".equals(open) || "4".equals(open)) {
			off.setVisibility(View.VISIBLE);
			order_total1.setVisibility(View.GONE);
			tv_num.setVisibility(View.GONE);
			tv_total.setVisibility(View.GONE);
			tv_ps.setVisibility(View.GONE);
			tvno.setVisibility(View.GONE);
			rl_shopbox.setVisibility(View.GONE);
			ll_pay.setVisibility(View.GONE);
		} else {
			off.setVisibility(View.GONE);
			ll_pay.setVisibility(View.VISIBLE);
			rl_shopbox.setVisibility(View.VISIBLE);
			if (point > 0) {
				initColor();
				tv_num.setVisibility(View.VISIBLE);
				tv_total.setVisibility(View.VISIBLE);
				tv_ps.setVisibility(View.GONE);
				order_total1.setVisibility(View.VISIBLE);
				tvno.setVisibility(View.GONE);
				tv_num.setText(point + "");
				// The total is rounded to two decimals through Math.round on hundredths.
				tv_total.setText("" + Math.round(sumcost * 100) / 100.0F);
			} else {
				tv_num.setVisibility(View.GONE);
				tv_total.setText("0.0");
			}

		}
		ll_pay.setBackgroundColor(Color.parseColor(color));
		// Checkout is enabled once the total reaches limitcost with at least one item. Otherwise,
		// with items present, the shortfall is shown rounded half up to one decimal: limitcost 20
		// and a total of 17.0 show 3.0.
		if (sumcost >= Float.valueOf(limitcost) && point > 0) {
			tv_pay.setText(getString(R.string.good_choice));
			ll_pay.setClickable(true);
		} else {
			ll_pay.setClickable(false);
			// A hidden badge means no items, so the bar shows the plain minimum amount.
			if (tv_num.getVisibility() == View.GONE) {
				tv_pay.setText(limitcost + m.getMoneyname() + getString(R.string.take_off));
				tv_total.setText("0.0");
			} else {
				BigDecimal bd = new BigDecimal(Float.valueOf(limitcost)
						- (Math.round(sumcost * 100) / 100.0F)).setScale(1,
								BigDecimal.ROUND_HALF_UP);
				tv_pay.setText(getString(R.string.short1) + bd + m.getMoneyname());
			}

		}

		cursor.close();
	}

	/**
	 * Sums pnum over cart rows whose goodid2 equals goodsids, which addcarts sets to the goods id
	 * on each spec row it inserts.
	 */
	public int getGuiGeCartNum(String goodsids) {
		int num = 0;
		Cursor cursor = db.rawQuery("select * from cart where goodid2=?",
				new String[] { String.valueOf(goodsids) });
		while (cursor.moveToNext()) {
      String pnum = cursor.getString(cursor
					.getColumnIndex("pnum"));
				Log.e("dddpnum---", pnum);
				num = num + Integer.valueOf(pnum);
		}

		Log.e("num", "" + num);
		cursor.close();
		return num;
	}

	/**
	 * Returns the goodscount of the last cart row with this goods id, or 0 when there is none. It
	 * closes the shared cursor field first and then queries with its own local cursor.
	 */
	private int search(GoodsBean bean) {
		int num = 0;
		this.cursor.close();
		Cursor cursor = db.rawQuery("select * from cart where goodsid=?",
				new String[] { String.valueOf(bean.getId()) });
		int total = cursor.getCount();
		if (total > 0) {
			while (cursor.moveToNext()) {
				num = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscount")));
			}
		}
		cursor.close();
		return num;
	}

	/**
	 * Removes one unit from the spec row whose pid equals the bean's ggid, deleting the row when
	 * pnum is 1 or less.
	 */
	private void delcart_guige(GoodsBean bean) {
		Mylog.e("商品库存" + "delcart_guige", "多规格" + bean.getStock());
		int count = search_guige(bean);
		if (count > 1) {
			cv.put("pnum", count - 1);
			cv.put("cxnum", bean.getCxnum());
			db.update("cart", cv, "pid = ?", new String[] { String.valueOf(bean.getGgid()) });
		} else {
			db.delete("cart", "pid = ?", new String[] { String.valueOf(bean.getGgid()) });
		}
		cv.clear();

	}

	/**
	 * Raises pnum of an existing spec row. The limit check uses the total across all specs of
	 * goodsid2: with cxnum 3 and 3 units carted, the limit dialog shows. The stock check uses the
	 * same total. When no row with that pid exists, nothing is inserted.
	 */
	private void addcart_guige(GoodsBean bean2) {
		int cartnum = getGuiGeCartNum(bean2.getGoodsid2());
		if (!"0".equals(bean2.getIs_cx()) && !bean2.getCxnum().equals("0") && cartnum >= Integer.valueOf(bean2.getCxnum())) {
			showCustomDialog(bean2.getname() +  getString(R.string.every_single_limit)
					+ bean2.getCxnum() + getString(R.string.portion));
			return;
		}
		if (cartnum > Integer.valueOf(bean2.getStock())) {
			showCustomDialog(bean2.getname() + getString(R.string.good_low_stocks));
			return;
		}
		Mylog.e("商品库存" + "addcart_guige", "多规格" + bean2.getStock());
		int count = search_guige(bean2);
		if (count > 0) {
			cv.put("pnum", count + 1);
			cv.put("cxnum", bean2.getCxnum());
			cv.put("stock", bean2.getStock());
			Log.e("-----------guigeid", bean2.getGgid());
			db.update("cart", cv, "pid = ?", new String[] { String.valueOf(bean2.getGgid()) });
		}
		cv.clear();
	}

	/**
	 * Returns pnum of the last cart row whose pid matches the bean's ggid, or 0. Assigns the
	 * shared cursor field.
	 */
	private int search_guige(GoodsBean bean) {
		int num = 0;
		cursor = db.rawQuery("select * from cart where pid=?",
				new String[] { String.valueOf(bean.getGgid()) });
		int total = cursor.getCount();
		if (total > 0) {
			while (cursor.moveToNext()) {
				Log.e("cursor======", cursor.toString());

				num = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));

			}
		}
		cursor.close();
		return num;
	}

	/**
	 * Window position of the grid add button tapped last, filled by its listener and read by case
	 * 3 as the dot's start.
	 */
	int[] startpos = new int[2];
	private ImageView buyImg;

	/**
	 * Returns the on-screen row for a position. When the position is scrolled out of view, it
	 * returns a new view built by the adapter that is not attached to the grid. Example: first
	 * visible 4 with 6 children covers 4 to 9, so position 6 gives child 2.
	 */
	public View getViewByPosition(int pos, HeaderGridView gdv) {
		final int firstListItemPosition = gdv.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + gdv.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return gdv.getAdapter().getView(pos, null, gdv);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return gdv.getChildAt(childIndex);
		}
	}

	/**
	 * Grid adapter for the topic goods. Row count and data come from the activity's goodsBeans
	 * field; goodsBeans11 is read only by the spec button listener. Both refer to the same list
	 * when the adapter is built in getData or case 1.
	 */
	private class GoodsAdapter extends BaseAdapter {

		ArrayList<GoodsBean> goodsBeans11;
		DecimalFormat df = new DecimalFormat("0.00");

		public GoodsAdapter(ArrayList<GoodsBean> goodsBeans2) {
			goodsBeans11 = goodsBeans2;
		}

		public void setData(ArrayList<GoodsBean> goodsBeans) {
			this.goodsBeans11 = goodsBeans;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goodsBeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return goodsBeans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			final MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.chain_shopgoods2, null);
				holder.im_goods = (ImageView) convertView.findViewById(R.id.im_goods);
				holder.tv_goodname = (TextView) convertView.findViewById(R.id.tv_goodname);
				holder.tv_goodssellcount = (TextView) convertView.findViewById(R.id.tv_goodssellcount);
				holder.tv_goodprice = (TextView) convertView.findViewById(R.id.tv_goodprice);
				holder.fen = (TextView) convertView.findViewById(R.id.fen);
				holder.danwei = (TextView) convertView.findViewById(R.id.danwei);
				holder.chain_delgdbtn = (ImageView) convertView.findViewById(R.id.chain_delgdbtn);
				holder.tv_goodscountss = (TextView) convertView.findViewById(R.id.tv_goodscountss);
				holder.chain_addgdbtn = (ImageView) convertView.findViewById(R.id.chain_addgdbtn);
				holder.ll_choose_option = (LinearLayout) convertView.findViewById(R.id.ll_choose_option);
				holder.bt_guige = (Button) convertView.findViewById(R.id.bt_guige);
				holder.ll_chain_sellout = (TextView) convertView.findViewById(R.id.ll_chain_sellout);
				holder.tv_cx = (TextView) convertView.findViewById(R.id.tv_cx);
				// A fresh popup layout is inflated whenever a new row view is created; case 18
				// shows the one inflated last.
				popupView = LayoutInflater.from(c).inflate(R.layout.popu_goods, null);
				
				SharedPreferences preferences = context.getSharedPreferences("colors", 0);
				String cl = preferences.getString("color", "#ff6e6e");
				String colorName = preferences.getString("colorName", "");
				if (colorName != null) {
					if (colorName.equals("_green")) {
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_green);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_green);
					} else if (colorName.equals("_yellow")) {
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_yellow);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_yellow);
					}
				} else {
					holder.chain_delgdbtn.setImageResource(R.drawable.downbtn);
					holder.chain_addgdbtn.setImageResource(R.drawable.upbtn);

				}
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			GoodsBean bean = goodsBeans.get(arg0);
			String imgurl = bean.getimg();
			// Promotion label: with is_cx "1" and cxnum "0", zhekou plus the no_limit text shows
			// unless zhekou is "0". With a nonzero cxnum, the prebuilt cxmsg shows. Otherwise the
			// label is invisible but keeps its space.
			if (bean.getIs_cx().equals("1")) {
				if (bean.getCxnum().equals("0")) {
					if (!bean.getZhekou().equals("0")) {
						holder.tv_cx.setText(bean.getZhekou()+getString(R.string.no_limit));
						holder.tv_cx.setVisibility(View.VISIBLE);
					} else {
						holder.tv_cx.setVisibility(View.INVISIBLE);

					}
				} else {
					holder.tv_cx.setText(bean.getCxmsg());
					holder.tv_cx.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tv_cx.setVisibility(View.INVISIBLE);


			}
			// A null URL or "1" loads no image, and a URL equal to the image view's current tag is
			// not loaded again.
			if(imgurl != null && !imgurl.equals("1")){
				if(!imgurl.equals(holder.im_goods.getTag())){
					ImageLoader.getInstance().displayImage(imgurl, holder.im_goods);
					holder.im_goods.setTag(imgurl);
				}
			}
			holder.tv_goodname.setText(bean.getname());
			holder.tv_goodprice.setText(df.format(bean.getcost()));

			// fen shows "/" plus the goods attr when attr is not empty.
			if(!"".equals(bean.getAttr())){
				holder.fen.setText("/"+bean.getAttr());
			}
			holder.tv_goodssellcount.setText(getString(R.string.sold) + bean.getsellcount() +bean.getAttr());
			// Cart quantity for the stepper, taken from the plain cart row of this goods.
			int count = search(bean);
			holder.danwei.setText(m.getMoneysign());
			// With nothing in the cart, the stepper collapses to a 25 dp add button and the price
			// shows. Otherwise the count replaces the price and the stepper spans the row. 0 and 8
			// are VISIBLE and GONE.
			if(count==0){
				holder.tv_goodscountss.setVisibility(8);
				holder.chain_delgdbtn.setVisibility(8);
				holder.tv_goodprice.setVisibility(0);
				holder.danwei.setVisibility(0);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(holder.ll_choose_option.getLayoutParams());
				param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				param.width = (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
								.getDisplayMetrics());
				holder.ll_choose_option.setLayoutParams(param);
				holder.fen.setVisibility(0);
			}else {
				holder.fen.setVisibility(8);
				holder.tv_goodscountss.setVisibility(0);
				holder.chain_delgdbtn.setVisibility(0);
				holder.tv_goodprice.setVisibility(8);
				holder.danwei.setVisibility(8);
				holder.tv_goodscountss.setText("" + count);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(holder.ll_choose_option.getLayoutParams());
				param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				param.width = LinearLayout.LayoutParams.MATCH_PARENT;
				holder.ll_choose_option.setLayoutParams(param);
			}
			// Goods with have_det "1" and stock get the spec button, and others get the stepper.
			// The sold-out check and the status checks that follow override these choices.
			if (bean.getHave_det().equals("1")
					&& Integer.valueOf(bean.getcounts()) > 0) {
				holder.bt_guige.setVisibility(View.VISIBLE);
			} else {
				holder.bt_guige.setVisibility(View.GONE);
			}
			if (!bean.getHave_det().equals("1")
					&& Integer.valueOf(bean.getcounts()) >= 1) {
				holder.ll_choose_option.setVisibility(View.VISIBLE);
			} else {
				holder.ll_choose_option.setVisibility(View.GONE);
			}
			if (Integer.valueOf(bean.getcounts()) <= 0) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_choose_option.setVisibility(View.GONE);
			} else {
				holder.ll_chain_sellout.setVisibility(View.GONE);
				if (bean.getHave_det().equals("1")) {
					holder.ll_choose_option.setVisibility(View.GONE);
				} else {
					holder.ll_choose_option.setVisibility(View.VISIBLE);
				}
			}
			// Status "4", and "0" or "1", replace the controls with a rest or closed label; "5"
			// hides both the label and the controls.
			if ("4".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(getString(R.string.shop_rest_in));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			if ("0".equals(open) || "1".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(getString(R.string.shop_closed));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);

			}
			if("5".equals(open)){
				holder.ll_chain_sellout.setVisibility(View.GONE);
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			// Buttons carry the row position as a tag, so the listener acts on the row that the
			// recycled view currently shows.
			holder.chain_addgdbtn.setTag(arg0);
			holder.chain_addgdbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stores the button's window position before addcart so case 3 can start the
					// dot there.
					holder.chain_addgdbtn.getLocationInWindow(startpos);
					int i = (Integer) arg0.getTag();
					addcart(i);

				}
			});
			holder.chain_delgdbtn.setTag(arg0);
			holder.chain_delgdbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					int i = (Integer) arg0.getTag();
					delcart(i);
				}
			});
			SharedPreferences preferences = context.getSharedPreferences("colors", 0);
			color = preferences.getString("color", "#ff6e6e");
			holder.bt_guige.setTextColor(Color.parseColor(color));

			// The spec button carries the position in its view id, read back in the listener.
			holder.bt_guige.setId(arg0);
			holder.bt_guige.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// pos, namess and goodsidcx are all set before case 18 can be handled. The
					// fetch result is queued to the main-thread handler and cannot run until this
					// listener returns.
					pos = Integer.valueOf(v.getId());
					GoodsBean bean = goodsBeans11.get(pos);
					namess = bean.getname();
					getShopSource(bean.getId());
					goodsidcx = bean.getId();

				}
			});
			holder.im_goods.setTag(arg0);
			holder.im_goods.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens DishesActivity2 for goods without specs and DishesParticularActivity
					// for goods with have_det "1", passing the same extras.
					int i = Integer.valueOf(arg0.getTag().toString());
					GoodsBean bean = goodsBeans.get(i);
					if (!bean.getHave_det().equals("1")) {

						Intent intent = new Intent(context, DishesActivity2.class);
						intent.putExtra("goodsid", bean.getId());
						intent.putExtra("shopid", shopid);
						intent.putExtra("open", open);
						intent.putExtra("cxnum", bean.getCxnum());
						intent.putExtra("limitcost", limitcost);
						startActivity(intent);

					} else {

						Intent intent = new Intent(context, DishesParticularActivity.class);
						intent.putExtra("goodsid", bean.getId());
						intent.putExtra("shopid", shopid);
						intent.putExtra("open", open);
						intent.putExtra("cxnum", bean.getCxnum());
						intent.putExtra("limitcost", limitcost);
						startActivity(intent);

					}
				}
			});

			return convertView;
		}

		/**
		 * Fetches one goods with its products and attributes on a background thread and posts arg1
		 * 18 when parsing succeeds. A null response posts nothing.
		 */
		protected void getShopSource(final String goodsid) {
			new Thread() {
				@Override
				public synchronized void start() {
				
				
					super.start();
				}

				@Override
				public void run() {
					super.run();
					Message msg = new Message();

					String uris = m.getWebConfig()
							+"/index.php?ctrl=app&action=goodsone&goodsid="+goodsid+"&ios=marketos"+ "&datatype=json";
					String str = HttpConn.getStr(uris, m);
					System.out.println(uris);
					if (str == null) {
						return;
					}
					try {
						JSONObject json = new JSONObject(str);
						// An error flag posts the server's message text with arg1 1, which neither
						// handler switch has a case for. A null msg posts arg1 2 with no obj, so
						// case 2 clears goodsBeans and parses nothing.
						if (json.getString("error").equals("true")) {
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							Handler h = handler;
							if (h != null) {
								h.sendMessage(msg);
							}
						} else {
							if (json.isNull("msg")) {
								msg.arg1 = 2;
								Handler h = handler;
								if (h != null) {
									h.sendMessage(msg);
								}
							} else {
								JSONObject jsonObject = json.getJSONObject("msg");
								JSONObject msg2 = jsonObject.getJSONObject("goods");

								// bbs, listimg and listpro are replaced here and later read on the
								// main thread by case 18, the popup listeners and addcarts.
								bbs = new GoodsBean();

								listimg = new ArrayList<>();
								listimg.clear();
								JSONArray imgs = msg2.getJSONArray("img");
								for (int i = 0; i < imgs.length(); i++) {

									Shopimg item = new Shopimg();
									item.setImg(imgs.getJSONObject(i).getString(
											"imgurl"));
									listimg.add(item);
								}
								bbs.setname(msg2.getString("name"));
								bbs.setpoint(msg2.getString("point"));
								bbs.setShopid(msg2.getString("shopid"));
								bbs.settypeid(msg2.getString("typeid"));
								bbs.setsellcount(msg2.getString("sellcount"));
								bbs.setcounts(msg2.getString("count"));
								bbs.setContent(msg2.getString("descgoods"));
								bbs.setStock(msg2.getString("count"));
								float bagcost = Float.parseFloat(msg2.getString("bagcost"));
								bbs.setbagcost(bagcost);
								float cost = Float.parseFloat(msg2.getString("cost"));
								bbs.setcost(cost);
								bbs.setHave_det(msg2.getString("have_det"));
								listpro = new ArrayList<>();
								listpro.clear();

								JSONArray array1 = msg2.getJSONArray("product");
								for (int i = 0; i < array1.length(); i++) {
									ProductBean bp = new ProductBean();
									bp.setId(array1.getJSONObject(i).getString("id"));
									bp.setAttrname(array1.getJSONObject(i).getString("attrname"));
									bp.setAttrids(array1.getJSONObject(i).getString("attrids"));
									bp.setStock(array1.getJSONObject(i).getString("stock"));
									bp.setCost(array1.getJSONObject(i).getString("cost"));
									bp.setCxnum(array1.getJSONObject(i).getString("cxnum"));
									bp.setTypeid(msg2.getString("typeid"));
									// When oldcost or is_cx is missing, oldcost falls back to cost
									// and cx to "0", so no old price is shown.
									try {
										bp.setOldcost(array1.getJSONObject(i)
												.getString("oldcost"));
										bp.setCx(array1.getJSONObject(i).getString("is_cx"));
									} catch (Exception e) {
										bp.setOldcost(array1.getJSONObject(i)
												.getString("cost"));
										bp.setCx("0");
									}
									listpro.add(bp);
								}

								listcom = new ArrayList<>();
								listcom.clear();
								JSONArray jsonArr = jsonObject.getJSONArray("comment");
								for (int i = 0; i < jsonArr.length(); i++) {
									Map<String, Object> item = new HashMap<>();
									item.put("username",
											jsonArr.getJSONObject(i).getString(
													"username"));
									item.put("addtime",
											jsonArr.getJSONObject(i).getString(
													"addtime"));
									item.put("point",
											jsonArr.getJSONObject(i).getString(
													"point"));
									item.put("content",
											jsonArr.getJSONObject(i).getString(
													"content"));
									// Comments with empty content are dropped.
									if (!jsonArr.getJSONObject(i).getString("content")
											.equals("")) {
										listcom.add(item);
									}
								}

								JSONArray jsonAttrs = msg2.getJSONArray("product_attr");
								listattr = new ArrayList<>();
								listattr.clear();

								for (int i = 0; i < jsonAttrs.length(); i++) {
									Map<String, Object> item = new HashMap<>();
									item.put("name", jsonAttrs.getJSONObject(i)
											.getString("name"));

									listattr.add(item);
								}

								// Value lists follow the attribute count: one attribute fills
								// listdet, and two fill listdet and a new listdet2. With none, or
								// three or more, listdet stays empty.
								listdet = new ArrayList<>();
								listdet.clear();
								if (jsonAttrs.length() == 1) {
									JSONArray jsonDets = jsonAttrs.getJSONObject(0)
											.getJSONArray("det");
									for (int i = 0; i < jsonDets.length(); i++) {
										Map<String, Object> item = new HashMap<>();
										item.put("name", jsonDets.getJSONObject(i)
												.getString("name"));

										listdet.add(item);
									}

								}

								if (jsonAttrs.length() == 2) {
									JSONArray jsonDets = jsonAttrs.getJSONObject(0)
											.getJSONArray("det");
									for (int i = 0; i < jsonDets.length(); i++) {
										Map<String, Object> item = new HashMap<>();
										item.put("name", jsonDets.getJSONObject(i)
												.getString("name"));

										listdet.add(item);
									}

									JSONArray jsonDets2 = jsonAttrs.getJSONObject(1)
											.getJSONArray("det");
									listdet2 = new ArrayList<>();
									listdet2.clear();
									for (int i = 0; i < jsonDets2.length(); i++) {
										Map<String, Object> item = new HashMap<>();
										item.put("name", jsonDets2.getJSONObject(i)
												.getString("name"));

										listdet2.add(item);
									}
								}

								// obj carries the raw response, which case 18 does not read; it
								// uses the shared lists filled above.
								msg.obj = str;
								msg.arg1 = 18;
								Handler h = handler;
								if (h != null) {
									h.sendMessage(msg);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}.start();

		}

		private void getShopPrice() {
			for (int i1 = 0; i1 < lb.size(); i1++) {
				if (lb.get(i1).getTag().equals("1")) {
					String name1 = lb.get(i1).getText().toString();
					if (lb2 != null && lb2.size() != 0) {
						for (int i = 0; i < lb2.size(); i++) {
							if (lb2.get(i).getTag().equals("1")) {
								String name = lb2.get(i).getText().toString()
										+ "," + name1;
								name1 = name1 +"," + lb2.get(i).getText().toString();
								for (ProductBean bean : listpro) {
									if (bean.getAttrname().equals(name1)||bean.getAttrname().equals(name)) {
										ind = listpro.indexOf(bean);
										price = bean.getCost();
										DecimalFormat df = new DecimalFormat(
												"0.00");
										tv_money.setText(m.getMoneysign()
												+ df.format(Float.valueOf(listpro
														.get(ind).getCost())));

										if (bean.getCx().equals("1")) {
											old.setText(m.getMoneysign() + bean.getOldcost());
											old.setVisibility(View.VISIBLE);
										} else {
											old.setVisibility(View.GONE);
										}

										pbid = bean.getId();
									}
								}
							}
						}

					} else {

						for (ProductBean bean : listpro) {
							if (bean.getAttrname().equals(name1)) {
								ind = listpro.indexOf(bean);
								price = bean.getCost();
								DecimalFormat df = new DecimalFormat("0.00");
								tv_money.setText(m.getMoneysign()
										+ df.format(Float.valueOf(listpro.get(ind)
												.getCost())));

								if (bean.getCx().equals("1")) {
									old.setText(m.getMoneysign() + bean.getOldcost());
									old.setVisibility(View.VISIBLE);
								} else {
									old.setVisibility(View.GONE);
								}

								pbid = bean.getId();
							}
						}
					}
				}
			}

		}
	}
	



	/**
	 * Row views cached in each grid row's tag so recycled rows skip the lookups.
	 */
	public static class MyHolder {
		TextView tv_goodprice;
		TextView tv_goodssellcount;
		TextView tv_goodscountss;
		TextView ll_chain_sellout;
		ImageView chain_delgdbtn;
		ImageView chain_addgdbtn;
		LinearLayout ll_choose_option;
		Button bt_guige;
		TextView tv_cx;
		ImageView im_goods;
		TextView tv_goodname;
		TextView fen;
		TextView danwei;
	}

	
	/**
	 * Flies a dot from startLocation to the badge tv_num over AnimationDuration ms. It scales from
	 * 0.5 to 1.5 around its centre while moving linearly in x and with acceleration in y, which
	 * bends the path. A start of (100, 800) and a badge at (600, 1500) give offsets of 500 and
	 * 700.
	 */
	private void setAnim(final View v, int[] startLocation) {
		Animation translateAnimation = new ScaleAnimation(0.5F, 1.5F, 0.5F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
		translateAnimation.setDuration(AnimationDuration);
		translateAnimation.setFillAfter(true);

		anim_mask_layout = null;
		// The dot lives in a transparent overlay added to the window's decor view, so it can pass
		// over other views.
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		final ViewGroup layer = anim_mask_layout;

		// Margins place the dot at its start position inside the overlay.
		View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);

		int[] nums = new int[2];
		tv_num.getLocationInWindow(nums);

		int destinationx = nums[0] - startLocation[0];
		int destinationy = nums[1] - startLocation[1];

		TranslateAnimation an1 = new TranslateAnimation(0, destinationx, 0, 0);
		an1.setInterpolator(new LinearInterpolator());
		an1.setRepeatCount(0);
		an1.setFillAfter(true);
		TranslateAnimation an2 = new TranslateAnimation(0, 0, 0, destinationy);
		an2.setInterpolator(new AccelerateInterpolator());
		an2.setRepeatCount(0);
		an1.setFillAfter(true);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(an2);
		animationSet.addAnimation(an1);
		animationSet.setDuration(AnimationDuration);
		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				final ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
				// The overlay is removed in a posted task after the animation ends rather than
				// inside the callback.
				rootView.post(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(layer);
					}
				});
			}
		});

	}

	/**
	 * Adds a transparent full-window LinearLayout to the decor view and returns it as the
	 * animation layer.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;

	}

	/**
	 * Positions the view at location through its left and top margins and returns the same view.
	 */
	@SuppressWarnings("unused")
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}


	/**
	 * Recomputes the totals each time the screen starts, so cart changes made on other screens
	 * show here.
	 */
	@Override
	public void onStart() {
		searchCart();
		super.onStart();
	}

	/**
	 * Reloads the goods list when the user returns to this screen.
	 */
	@Override
	public void onRestart() {
		getShopResource();
		super.onRestart();
	}

	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i += 2) {

			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);

			totalHeight = totalHeight + listItem.getMeasuredHeight() + listView.getVerticalSpacing();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		ViewGroup.MarginLayoutParams ma = (ViewGroup.MarginLayoutParams) params;
		ma.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}


	/**
	 * A result code of 1 from any screen started for a result opens checkout for this shop; the
	 * request code is not examined.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			Intent intent = new Intent(context, CarOrdernewActivity.class);
			intent.putExtra("shopid", shopid);
			intent.putExtra("shopname", shopname);
			startActivity(intent);
		}

	}

	/**
	 * Shows a one-message dialog on the activity context; both of its buttons only dismiss it.
	 */
	public void showCustomDialog(String content) {

		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialog_layout = inflater.inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(dialog_layout);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView title = (TextView) dialog_layout.findViewById(R.id.title);
		TextView cancel = (TextView) dialog_layout.findViewById(R.id.cancel);
		TextView sure = (TextView) dialog_layout.findViewById(R.id.sure);

		title.setText(content);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	public static void seth(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < 9; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Syncs the popup stepper for the product at pos with its cart row and sets allcontroler. With
	 * d true it previews the quantity after one more unit: stock 5 and pnum 2 show 3. When stock
	 * is below 1 or not above pnum, nothing is shown and allcontroler turns true. When the
	 * product's cx and cxnum are both not "0" and getnum has reached cxnum, pnum stays. With d
	 * false, a zero quantity shows tv_Cart, a quantity above stock leaves the views as they are,
	 * and otherwise the quantity and stepper show.
	 */
	@SuppressLint("NewApi")
	public void search(int pos, TextView name2, boolean d) {

		ProductBean bean = listpro.get(pos);
		String passid = bean.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[] { String.valueOf(passid) });
		Log.e("dddddddddddd", passid);
		int num = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				num = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
			}

		}
		cursor.close();
		String ccxxnum = bean.getCxnum();

		int getnum = getnum();
		if (d) {
			String amount = String.valueOf(num + 1);
			int stock = Integer.parseInt(bean.getStock());
			if (stock < 1 || num < 0 || stock <= num) {
				allcontroler = true;
				return;
			} else {

				if ("0".equals(bean.getCx()) || "0".equals(ccxxnum)) {
					name2.setText(amount);
				} else {
					if (Integer.valueOf(ccxxnum) > getnum) {
						name2.setText(amount);
					} else {
						name2.setText("" + num);
					}
				}
				allcontroler = false;
				
			}

			if (num >= 0) {
				allcontroler = false;
			} else {
				allcontroler = true;
			}

		} else {
			String amount = String.valueOf(num);
			String stock = bean.getStock();
			if (num <= 0) {
				allcontroler = true;
				tv_Cart.setVisibility(View.VISIBLE);
				goodsout.setVisibility(View.GONE);
				addbtn.setVisibility(View.GONE);
				delbtn.setVisibility(View.GONE);
				return;

			} else if (Integer.parseInt(stock) < num) {

				allcontroler = true;
				return;

			} else {
				
				name2.setText(amount);
				allcontroler = false;
				tv_Cart.setVisibility(View.GONE);
				goodsout.setVisibility(View.VISIBLE);
				addbtn.setVisibility(View.VISIBLE);
				delbtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Previews removing one unit of the product at pos. It shows pnum - 1 and sets allcontroler
	 * true when that reaches 0, false otherwise. With nothing in the cart it returns without
	 * changes.
	 */
	public void search2(int pos, TextView name) {

		ProductBean bean = listpro.get(pos);
		String passid = bean.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[] { String.valueOf(passid) });
		Log.e("dddddddddddd", passid);
		int num = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {


				num = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));

			}
		}
		cursor.close();

		String amount = String.valueOf(num - 1);
		if (num == 0) {
			return;
		}
		name.setText(amount);
		if (amount.equals("0")) {
			allcontroler = true;

		} else {
			allcontroler = false;
		}
	}

	/**
	 * Adds one unit of the product at pos to the cart table. An existing row for its pid gets pnum
	 * + 1 plus fresh cxnum and stock (mun). Otherwise a row is inserted with pnum 1, goodscount
	 * "0", type "1", goodid2 set to the goods id and no goodsid. The row name joins bbs's name,
	 * attr1 and attr2, e.g. "Tea L,Hot", or "Tea L," with no second value. Totals refresh
	 * afterwards.
	 */
	public void addcarts(int pos, String cxinum, GoodsBean gdinfo, int mun) {
		final ProductBean bean = listpro.get(pos);
		final String passid = bean.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[] { String.valueOf(passid) });
		Mylog.e("fffffffffffff", passid);
		Mylog.e(shopid + "shangpin名称", bean.getTypeid());
		Mylog.e("shangpin名称", bean.getAttrname());
		int num = 0;
		boolean addcartsflag = true;
		if (cursor != null) {
			while (cursor.moveToNext()) {

				int pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				num = pnum;
				float cost = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscost")));
				cost = Math.round(cost * 100);
				addcartsflag = false;

			}
		}

		cursor.close();
		num = num + 1;
		String ggcart = attr2;
		if (ggcart == null)
			ggcart = "";
		if (addcartsflag) {
			db.execSQL(
					"insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { shopid, bean.getTypeid(),
							bbs.getname() + " " + attr1 + "," + ggcart, bean.getCost(),
							passid, num, "0", "1", cxinum, gdinfo.getId(), mun });
			float cost = Float.valueOf(bean.getCost());
			cost = Math.round(cost * 100);
		} else {

			cv.put("pnum", num);
			cv.put("cxnum", cxinum);
			cv.put("stock", mun);
			db.update("cart", cv, "pid = ?", new String[] { String.valueOf(passid) });
			cv.clear();
		}
		searchCart();
	}

	/**
	 * Removes one unit of the product at pos by lowering pnum through an update on pid. When pnum
	 * is 1, the row is deleted first, so the update that follows matches nothing. A null or empty
	 * product id deletes by goodsid and returns without refreshing.
	 */
	public void delcarts(int pos, String cxinum, GoodsBean gdinfo) {
		final ProductBean bean = listpro.get(pos);
		final String passid = bean.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[] { String.valueOf(passid) });
		Mylog.e("fffffffffffff", passid);
		Mylog.e(shopid + "shangpin名称", bean.getTypeid());
		Mylog.e("shangpin名称", bean.getAttrname());
		int num = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int pnum = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
				num = pnum;
				float cost = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscost")));
				cost = Math.round(cost * 100);
			}
		}
		cursor.close();

		if (num == 1) {
			if (passid == null || "".equals(passid + "")) {
				db.delete("cart", "goodsid = ?", new String[] { String.valueOf(passid) });
				return;
			} else {
				db.delete("cart", "pid = ?", new String[] { String.valueOf(passid) });
			}
		}
		num = num - 1;

		String ggcart = attr2;

		cv.put("pnum", num);
		cv.put("cxnum", cxinum);
		db.update("cart", cv, "pid = ?", new String[] { String.valueOf(passid) });
		cv.clear();
		searchCart();

	}


	/**
	 * Same dialog as showCustomDialog(String), shown on the given context.
	 */
	public void showCustomDialog(Context context, String content) {
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialog_layout = inflater.inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(dialog_layout);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView title = (TextView) dialog_layout.findViewById(R.id.title);
		TextView cancel = (TextView) dialog_layout.findViewById(R.id.cancel);
		TextView sure = (TextView) dialog_layout.findViewById(R.id.sure);
		dialog_layout.findViewById(R.id.content);

		title.setText(content);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Derives the selected product from the highlighted labels. The first-row label with tag "1"
	 * is joined with the tagged second-row label in either order (M and Red match "M,Red" or
	 * "Red,M"), or used alone when there is no second row. A match updates ind, price, pbid and
	 * the shown prices; with no match they keep their values.
	 */
	private void getShopPrice() {
		for (int i1 = 0; i1 < lb.size(); i1++) {
			if (lb.get(i1).getTag().equals("1")) {
				String name1 = lb.get(i1).getText().toString();
				if (lb2 != null && lb2.size() != 0) {
					for (int i = 0; i < lb2.size(); i++) {
						if (lb2.get(i).getTag().equals("1")) {
							String name = lb2.get(i).getText().toString()
									+ "," + name1;
							name1 = name1 + ","
									+ lb2.get(i).getText().toString();
							for (ProductBean bean : listpro) {
								if (bean.getAttrname().equals(name1)||bean.getAttrname().equals(name)) {
									ind = listpro.indexOf(bean);
									price = bean.getCost();
									DecimalFormat df = new DecimalFormat("0.00");
									tv_money.setText(m.getMoneysign()
											+ df.format(Float.valueOf(listpro.get(
													ind).getCost())));
									if (bean.getCx().equals("1")) {
										old.setText(m.getMoneysign()
												+ bean.getOldcost());
										old.setVisibility(View.VISIBLE);
									} else {
										old.setVisibility(View.GONE);
									}

									pbid = bean.getId();
								}
							}
						}
					}

				} else {

					for (ProductBean bean : listpro) {
						if (bean.getAttrname().equals(name1)) {
							ind = listpro.indexOf(bean);
							price = bean.getCost();
							DecimalFormat df = new DecimalFormat("0.00");
							tv_money.setText(m.getMoneysign()
									+ df.format(Float.valueOf(listpro.get(ind)
											.getCost())));

							if (bean.getCx().equals("1")) {
								old.setText(m.getMoneysign()
										+ bean.getOldcost());
								old.setVisibility(View.VISIBLE);
							} else {
								old.setVisibility(View.GONE);
							}

							pbid = bean.getId();
						}
					}
				}
			}
		}

	}

	/**
	 * Resets every first-row label to the unselected look and tag "0" before a new one is
	 * highlighted.
	 */
	private void clera() {
		for (int i = 0; i < lb.size(); i++) {
			lb.get(i).setTag("0");
			lb.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb.get(i).setTextColor(c.getResources().getColor(R.color.a666));
			Log.i("lb.size()", "" +lb.size());
		}

	}

	/**
	 * Resets every second-row label the same way before a new second value is highlighted.
	 */
	private void clera2() {
		for (int i = 0; i < lb2.size(); i++) {
			lb2.get(i).setTag("0");
			lb2.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb2.get(i).setTextColor(c.getResources().getColor(R.color.a666));

		}

	}

	/**
	 * Clearing the static handler makes fetch threads that finish later drop their result instead
	 * of posting to this finished screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler=null;
	}

	/**
	 * Reloads color and colorname from preferences and sets the cart box drawable for "_green",
	 * "_yellow" or the default. searchCart later uses color for the pay bar background.
	 */
	private void initColor() {
		SharedPreferences sp = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		color = sp.getString("color", "#ff6e6e");
		colorname = sp.getString("colorName", "");
		if (colorname != null) {
			if (colorname.equals("_green")) {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
			} else if (colorname.equals("_yellow")) {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
			} else {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox);
			}
		} else {
			rl_shopbox.setBackgroundResource(R.drawable.shopbox);
		}
	}
	
	/**
	 * Theme variant name from preferences, compared against "_green", "_yellow" and "_red" to pick
	 * drawables.
	 */
	private String colorname;


	/**
	 * Click handler shared by the cart box, pay bar and the floating list's close and clear
	 * buttons, dispatching on view id.
	 */
	private class mOnclicliseter implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
				// Checkout is refused for status "0", "1" or "4" and when the badge reads "0".
				// Without a stored uid, the login screen opens with request code 88 instead.
				case R.id.ll_pay :
					if ("0".equals(open)) {
						Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
						return;
					}
					if ("1".equals(open)) {
						Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
						return;
					}
					if ("4".equals(open)) {
						Toast.makeText(context, getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
						return;
					}
					if (tv_num.getText().equals("0")) {
						Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.shop_cart_null));
						return;
					}
					SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					if (uid.equals("")) {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivityForResult(intent, 88);
						return;
					}
					Intent intent = new Intent(context, CarOrdernewActivity.class);
					intent.putExtra("shopid", shopid);
					intent.putExtra("shopname", shopname);
					startActivity(intent);
					break;
				// Toggles the floating cart list. It does nothing while the cart is empty or
				// ordering is blocked, and reloads the list whenever it opens.
				case R.id.rl_shopbox :
					if (getAllGoodsBeanList().size() <= 0) {
						return;
					}
					if ("0".equals(open)) {
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
						return;
					}
					if ("1".equals(open)) {
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
						return;
					}
					if ("4".equals(open)) {
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context, getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
						return;
					}
					if (ll_cart.getVisibility() == View.VISIBLE) {
						ll_cart.setVisibility(View.GONE);
					} else {
						ll_cart.setVisibility(View.VISIBLE);
						int num = getAllGoodsBeanList().size();

						ll_cart.setVisibility(View.VISIBLE);
						pupCarAdapter.setList(getAllGoodsBeanList());
						pupCarAdapter.notifyDataSetChanged();
					}
					break;
				case R.id.close :
					ll_cart.setVisibility(View.GONE);
					break;
				// Clears every cart row of this shop, then refreshes the grid, floating list and
				// totals and hides the list.
				case R.id.del :
					tv_total.setText("0.0");
					db.delete("cart", "shopid = ?", new String[] { String.valueOf(shopid) });
					adapter.notifyDataSetChanged();
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();
					searchCart();
					ll_cart.setVisibility(View.GONE);
					
					break;

			}
		}
	}

	public void setTranslucentStatus() {

		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);

	}

}
