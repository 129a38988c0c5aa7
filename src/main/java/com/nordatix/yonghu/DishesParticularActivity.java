/*
 * Shows one product's detail page and lets the user put its variants into a locally stored cart
 * for a shop. Two worker threads fetch the product JSON and the delivery fee, fill shared lists
 * and post arg1 codes to the static Handler h. Case 18 of that handler builds the attribute
 * labels, prices, comments and image pager on the UI thread. Cart state lives in the SQLite table
 * cart: addcart and delcart change the row of the variant chosen through selectedIndex, add and
 * del change rows picked from the cart popup, and getAll recomputes the running totals sumcart and
 * sumcartcost from the table. onCreate must find the views and create h before it starts the
 * fetches, since the threads post to h and its cases use those views.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import bean.EvaluateBean;
import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import data.GoodsevaAdapter;
import data.PupCarAdapter2;

import dbclass.DBOpenHelper;

import frament.FramentOrder;
import frament.FramentOrder2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

import util.ListViewForScrollView;
import util.SystemStatusManager;

public class DishesParticularActivity extends BaseActivity {

	/**
	 * Detail-page views. del and close are found in the cart popup's header view inflated in
	 * initView, not in the activity layout, and tv_count shows how many units of the selected
	 * variant are already in the cart.
	 */
	private TextView tv_name, tv_eva, tv_sal, tv_count, tv_price, del,
			det_oldprice, close;
	private ListViewForScrollView lv_dishes_particular;
	private WebView wb_foodsparticular;
	private TextView tv_num;
	private TextView tvno;
	private ImageView iv;
	private ImageView iv_add, iv_del, iv_car;
	private LinearLayout closebtn, ll_guige, ll_cart;
	LinearLayout payLayout;
	private ListView list;
	MyApp myApp = null;
	/**
	 * Writable database used for every insert, update and delete on the cart table; several reads
	 * instead open helper.getReadableDatabase().
	 */
	private SQLiteDatabase cartDb;
	/**
	 * Cursor shared by search, getGuiGeCartNum, addcart, delcart, add, del, getAllGoodsBeanList
	 * and the worker in getShopSource. getGuiGeCartNum closes it on entry, so it relies on an
	 * earlier query having already assigned it.
	 */
	private Cursor cursor = null;
	private ContentValues cartValues;
	private DBOpenHelper helper;
	private TextView tv_total, tv_total1, tv_bag, tv_pay;
	/**
	 * Running cart totals for this shop: unit count and amount. getAll recomputes both from the
	 * table, while addcart, delcart, add and del change them by one unit and that unit's price,
	 * rounding the amount to two decimals each time.
	 */
	private int sumcart;
	private float sumcartcost;
	private List<GoodsBean> tempgd;
	private List<GoodsBean> goodsls;
	private Context context;
	private String color;
	private RelativeLayout imgDefinedHeightRlay;
	RelativeLayout search;
	String goodsid;
	/**
	 * Public and static, so other classes can post to it. arg1 picks the action: 1 shows a server
	 * message, 2 the empty-cart dialog, 18 builds the page, 19 applies the delivery fee, 33 and 34
	 * add or remove one unit of a cart row whose position is the obj, and 15 hides the quantity
	 * controls. A what of 1 also reveals the badge and cart icon.
	 */
	public static Handler h;
	public static int headheight;
	private ArrayList<EvaluateBean> evaluateBeans;
	private PupCarAdapter2 cartAdapter;
	/**
	 * Filled by the worker in getShopSource, which clears them first, and read by case 18 on the
	 * UI thread. listcom holds one map per comment (username, addtime, point, content), listattr
	 * one name per attribute group, listdet and listdet2 the value names of the first and second
	 * group, and listpro one ProductBean per purchasable combination.
	 */
	List<Map<String, Object>> listcom = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listattr = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listdet = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listdet2 = new ArrayList<Map<String, Object>>();
	List<ProductBean> listpro = new ArrayList<ProductBean>();
	/**
	 * Image URLs of the goods, replaced by a new list on each fetch; it must be an ArrayList
	 * because MyAdapter casts it to one.
	 */
	List<Shopimg> listimg;
	String shopid;
	/**
	 * Shop state from the intent, defaulting to "1". The values "0", "1" and "4" hide the add and
	 * remove buttons and block the pay bar and the cart popup; "4" is shown with the shop_rest
	 * text and the other two with shop_closed.
	 */
	String open;
	/**
	 * Index into listpro of the variant the plus and minus buttons act on. The button listeners
	 * read this field at click time, so a later selection retargets them without rebinding.
	 */
	int selectedIndex = 0;
	int flag = 0;
	private List<ImageView> viewList;
	private List<View> dotViewsList;
	private ViewPager viewPager;
	/**
	 * Label views of the two attribute groups. A tag of "1" marks the selected label and "0" the
	 * rest, and getShopPrice reads these tags. attr2Labels stays null when the goods has no second
	 * group, and getShopPrice uses that null to switch to substring matching.
	 */
	List<TextView> attr1Labels;
	List<TextView> attr2Labels;
	String pid;
	String pbid;
	GoodsBean currentGoods;
	String attr1;
	String attr2;
	private String price;
	private String colorname;
	/**
	 * "0", which is also the default when the extra is absent, turns the limit check in addcart
	 * off and changes how the old price is shown.
	 */
	private String cxnum;// 促销限制数量
	private ImageView buyImg;
	private final int requestcode = 1230; // 登陆跳转
	private int AnimationDuration = 800;
	/**
	 * limitcost is the minimum order amount as text, parsed with Float.valueOf on every total
	 * update, so it must be numeric; it defaults to "0".
	 */
	private String limitcost, shopname = "";
	private ViewGroup anim_mask_layout;
	private int currentItem = 0; // 当前图片的索引号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		Log.e("商品详情:", getClass().getName().toString());
		// The local list shadows the ListView field of the same name, which is why the cart popup
		// code writes DishesParticularActivity.this.list. The activity registers itself in MyApp's
		// activity list a few lines on.
		ArrayList<Activity> list = ((MyApp) getApplicationContext())
				.getActivity();
		myApp = (MyApp) getApplicationContext();
		context = this;
		Intent intent = getIntent();
		// Absent extras fall back to "0", so the later Float.valueOf(limitcost) and cxnum.equals
		// calls never see null.
		limitcost = intent.getStringExtra("limitcost") != null ? intent
				.getStringExtra("limitcost") : "0";

		Log.e("limitcost---", limitcost);
		cxnum = intent.getStringExtra("cxnum") != null ? intent
				.getStringExtra("cxnum") : "0";
		list.add(this);
		helper = new DBOpenHelper(this);
		cartDb = helper.getWritableDatabase();
		cartValues = new ContentValues();
		tempgd = new ArrayList<GoodsBean>();
		goodsls = new ArrayList<GoodsBean>();
		listdet = new ArrayList<Map<String, Object>>();
		sumcart = 0;
		sumcartcost = 0;
		// initData runs before initView. initView needs myApp, set above, for the money sign, and
		// it calls initColor, which touches search, iv_add and iv_del, so those views are found
		// first inside it.
		initData();
		initView();
		// goodsid and shopid must be set before getShopSource and getPsCost run below, since their
		// worker threads read these fields when building URLs.
		goodsid = intent.getStringExtra("goodsid");
		Log.e("goodsid", goodsid);
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		open = intent.getStringExtra("open") != null ? intent
				.getStringExtra("open") : "1";

		// Same closed-state rule as search and case 18. Otherwise only plus is shown here; minus
		// waits for search to find the variant in the cart.
		if (open.equals("0") || open.equals("1") || open.equals("4")) {
			iv_add.setVisibility(View.GONE);
			iv_del.setVisibility(View.GONE);
		} else {
			iv_add.setVisibility(View.VISIBLE);
		}
		Log.e("cxnum", cxnum);
		RelativeLayout tv = (RelativeLayout) findViewById(R.id.top);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		// Created on the main thread, so it handles messages on the main Looper. It must exist
		// before getShopSource and getPsCost start, because their threads post to it.
		h = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					tv_num.setVisibility(View.VISIBLE);
					search.setVisibility(View.VISIBLE);
				}
				switch (msg.arg1) {
				case 1:
					Util.alertdialog(DishesParticularActivity.this,
							getString(R.string.hint_msg), msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(DishesParticularActivity.this, getString(R.string.shop_cart_null),
							getString(R.string.please_select_good));
					break;
				// Builds the page from the lists the worker filled: description, comment list,
				// attribute labels with a preselected in-stock variant, prices, sold-out and
				// closed states, and the image pager.
				case 18:
					setData();
					GoodsevaAdapter adapter = new GoodsevaAdapter(
							DishesParticularActivity.this, listcom);
					WebView tv_cont = (WebView) findViewById(R.id.tv_cont);
					TextView cont = (TextView) findViewById(R.id.cont);
					// org.json's getString renders a JSON null as the text "null", so both that
					// text and an empty string count as no description and show the cont
					// placeholder instead.
					if (!currentGoods.getContent().equals("null")
							&& !currentGoods.getContent().equals("")) {
						tv_cont.getSettings()
								.setDefaultTextEncodingName("UTF-8");
						tv_cont.loadDataWithBaseURL(null,
								currentGoods.getContent(), "text/html",
								"utf-8", null);
						tv_cont.setWebViewClient(new WebViewClient());
						cont.setVisibility(View.GONE);
					} else {
						cont.setVisibility(View.VISIBLE);
					}
					TextView eva_count = (TextView) findViewById(R.id.eva);
					eva_count
							.setText(listcom.size() + getString(R.string.count_evaluate));
					// Integer.valueOf throws if sellcount is not a whole number.
					int sellcount = Integer.valueOf(currentGoods.getsellcount());
					tv_sal.setText(getString(R.string.sold) +""+ sellcount
							+ currentGoods.getAttr());
					tv_name.setText(currentGoods.getname());
					tv_eva.setText(listcom.size()+ getString(R.string.count_evaluate));
					lv_dishes_particular.setAdapter(adapter);
					// Shows the cart quantity of the first product before any preselection; a
					// preselection calls search again with the chosen index.
					search(0);

					// The image loader is configured and assigned here because initImages, called
					// further down this case, uses imageLoader.displayImage.
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
							context)
							.threadPriority(Thread.NORM_PRIORITY - 2)
							.denyCacheImageMultipleSizesInMemory()
							.diskCacheFileNameGenerator(
									new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.build();
					ImageLoader.getInstance().init(config);
					// 初始化
					imageLoader = ImageLoader.getInstance();

					FlowLayout labels = (FlowLayout) findViewById(R.id.id_flowlayout);
					TextView guizhi = (TextView) findViewById(R.id.tv_title);
					// Requires at least one attribute group; the first group's name titles the
					// first label row.
					guizhi.setText(listattr.get(0).get("name") + "");
					attr1Labels = new ArrayList<TextView>();

					if (listdet == null || listdet.size() == 0) {
						LinearLayout guige1 = (LinearLayout) findViewById(R.id.guige1layout);
						guige1.setVisibility(View.GONE);
					}

					// flag2 becomes 1 once a first-group label has been preselected for an
					// in-stock product. It then gates preselection in the second group and, if
					// still 0 after both groups, triggers the sold-out fallback below.
					int flag2 = 0;
					for (int i = 0; i < listdet.size(); i++) {
						final TextView lb = (TextView) LayoutInflater.from(context).inflate(
										R.layout.search_label_tv, labels, false);
						lb.setTag("0");
						lb.setText(listdet.get(i).get("name") + "");
						lb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						lb.setBackgroundResource(R.drawable.lineguige01);
						lb.setTextColor(context.getResources().getColor(R.color.a666));
						lb.setPadding(dip(context, 5), dip(context, 5),
								dip(context, 5), dip(context, 5));
						if (flag2 == 0) {
							// Preselection takes the first label, in list order, whose text is
							// contained in the attrname of some product with stock above 0.
							// Example: values S and M with products "S,Red" at stock 0 and "M,Red"
							// at stock 3 leave S unselected and preselect M, with selectedIndex
							// pointing at "M,Red". contains also matches a label text found inside
							// a longer name.
							for (final ProductBean product : listpro) {
								if (flag2 == 0) {
									String x = lb.getText().toString();
									if (product.getAttrname().contains(x)
											&& Integer.valueOf(product.getStock()) > 0) {
										Log.e("attr1", "____________" + x
												+ "_____________"
												+ product.getAttrname()
												+ "==========" + product.getStock());
										lb.setTag("1");
										// colorname comes from initColor, which defaults it to an
										// empty string, so the usual unthemed path is the final
										// else; "_red" and unknown names use the same drawable as
										// null.
										if(colorname == null){
											lb.setBackgroundResource(R.drawable.lineguige02);
										}else{
											if(colorname.equals("_green")){
												lb.setBackgroundResource(R.drawable.lineguige02_green);
											}else if(colorname.equals("_yellow")){
												lb.setBackgroundResource(R.drawable.lineguige02_yellow);
											}else if(colorname.equals("_red")){
												lb.setBackgroundResource(R.drawable.lineguige02);
											}else{
												lb.setBackgroundResource(R.drawable.lineguige02);
											}
										}
										lb.setTextColor(context.getResources().getColor(R.color.white));
										attr1 = lb.getText().toString();

										Log.e("attr1", "____________" + attr1); 
										selectedIndex = listpro.indexOf(product);
										price = product.getCost();
										tv_price.setText((myApp.getMoneysign() + df
												.format(Double.parseDouble(price))
												+ "/" + currentGoods.getAttr()));
										pbid = product.getId();
										// 判断促销
										if (currentGoods.getIs_cx().equals("1")) {
											if (cxnum.equals("0")) {
												if (!currentGoods.getZhekou().equals("0")) {
													det_oldprice.setVisibility(View.VISIBLE);
													det_oldprice.setText((myApp.getMoneysign()+ df
															.format(Double.parseDouble(product.getOldcost()))));
												} else {
													det_oldprice.setVisibility(View.INVISIBLE);
												}
											} else {
												det_oldprice.setText((myApp.getMoneysign()+ df
														.format(Double.parseDouble(currentGoods.getoldcost()))));
												det_oldprice.setVisibility(View.VISIBLE);
											}
										} else {
											det_oldprice.setVisibility(View.INVISIBLE);
										}

										// On the first build attr2Labels is still null here,
										// because the second group's list is created after this
										// loop, so getShopPrice matches by substring on the first
										// group alone.
										getShopPrice();
										search(selectedIndex);
										// Plus button: adds one unit of the variant at
										// selectedIndex, reapplies the theme and reveals the total
										// and badge; the delivery-fee label is hidden when psCost
										// is "0" or empty.
										iv_add.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												addcart(selectedIndex);
												initColor();
												tv_total.setVisibility(View.VISIBLE);
												if (psCost.equals("0")
														|| psCost.equals("")) {
													tv_bag.setVisibility(View.GONE);
												}
												tv_total1.setVisibility(View.VISIBLE);
												tv_num.setVisibility(View.VISIBLE);
												tvno.setVisibility(View.GONE);
											}
										});
										iv_del.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												attr1 = lb.getText().toString();
												getShopPrice();
												delcart(selectedIndex);
												getAll();
											}
										});
										flag2 = 1;
									}
								}
							}
						}
						// Each label joins attr1Labels after its preselection check, so clera can
						// later reset it and getShopPrice can read its tag.
						attr1Labels.add(lb);
						lb.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								Log.e("----", "----");
								// listdet2 is a field set at construction and only ever cleared,
								// so this stock check runs on every click. num comes from the last
								// product whose attrname equals the clicked value paired with
								// attr2 in either order, or the value alone; with no match it
								// stays 0 and the sold-out dialog appears. Example: attr2 "Red",
								// click "M", product "M,Red" with stock 2 passes.
								if (listdet2 != null) {
									String a1 = lb.getText().toString();
									int num = 0;
									for (ProductBean product : listpro) {
										if (product
												.getAttrname()
												.equals(attr2 + "," + a1)
												|| product.getAttrname()
														.equals(a1 + ","
																+ attr2)
												|| product.getAttrname()
														.equals(a1)) {
											num = Integer.valueOf(product
													.getStock());
											listpro.indexOf(product);
										}
									}
									if (num < 1) {
										showCustomDialog(getString(R.string.good_already_sold));
										return;
									}
								}
								// clera resets every first-group label before this one is tagged
								// "1", keeping exactly one selected in the group.
								flag = 1;
								clera();
								lb.setTag("1");
								if(colorname == null){
									lb.setBackgroundResource(R.drawable.lineguige02);
								}else{
									if(colorname.equals("_green")){
										lb.setBackgroundResource(R.drawable.lineguige02_green);
									}else if(colorname.equals("_yellow")){
										lb.setBackgroundResource(R.drawable.lineguige02_yellow);
									}else if(colorname.equals("_red")){
										lb.setBackgroundResource(R.drawable.lineguige02);
									}else{
										lb.setBackgroundResource(R.drawable.lineguige02);
									}
								}
								lb.setTextColor(context.getResources().getColor(R.color.white));
								// When the app colour setting is "1", a blue outline and green
								// text override the theme style just applied.
								if (myApp.getAppcolor().equals("1")) {
									lb.setBackgroundResource(R.drawable.blueline10);
									lb.setTextColor(0xff00ff00);// 颜色
									lb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
											14);// 字体大小
								}
								attr1 = lb.getText().toString();
								if (listdet2 != null) {
									// An exact pair match in either order selects the variant. For
									// goods with one group attr2 is null, so no pair such as
									// "null,M" matches; the getShopPrice call below then selects
									// by substring instead.
									for (ProductBean product : listpro) {
										if (product
												.getAttrname()
												.equals(attr1 + "," + attr2)
												|| product
														.getAttrname()
														.equals(attr2 + ","
																+ attr1)) {
											selectedIndex = listpro
													.indexOf(product);
											price = product.getCost();
											pbid = product.getId();
											tv_price.setText((myApp
													.getMoneysign() + df
													.format(Double
															.parseDouble(price))
													+ "/" + currentGoods
													.getAttr()));
											// The old price is printed through Double's own string
											// form rather than df, so 12.5 appears as 12.5, not
											// 12.50.
											double m = Double.parseDouble(product.getOldcost());
													det_oldprice.setText(myApp
																.getMoneysign() + ""
																+ m);
										}
									}
								} else {
									for (ProductBean product : listpro) {
										if (product.getAttrname().contains(
												attr1)) {
											selectedIndex = listpro
													.indexOf(product);
											price = product.getCost();
											pbid = product.getId();
											tv_price.setText((myApp
													.getMoneysign()
													+ df.format(Double
															.parseDouble(price))
													+ "/" + currentGoods
													.getAttr()));
											double m = Double.parseDouble(product.getOldcost());
												det_oldprice.setText(myApp
															.getMoneysign() + ""
														+ m);
										}
									}
								}
								// getShopPrice derives selectedIndex, price and pbid again from
								// the label tags, and search then shows the cart quantity of that
								// variant.
								getShopPrice();
								search(selectedIndex);
								iv_add.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										addcart(selectedIndex);
										initColor();
										tv_total.setVisibility(View.VISIBLE);
										if (psCost.equals("0")
												|| psCost.equals("")) {
											tv_bag.setVisibility(View.GONE);
										}
										tv_total1.setVisibility(View.VISIBLE);
										tv_num.setVisibility(View.VISIBLE);
										tvno.setVisibility(View.GONE);
									}
								});
								iv_del.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										getShopPrice();
										delcart(selectedIndex);
										getAll();
									}
								});
							}
						});
						labels.addView(lb);
					}

					FlowLayout labels2 = (FlowLayout) findViewById(R.id.id_flowlayout2);
					if (listdet2.size() != 0) {
						attr2Labels = new ArrayList<TextView>();
						TextView guizhi2 = (TextView) findViewById(R.id.tv_title2);
						guizhi2.setText(listattr.get(1).get("name") + "");

						// flag3 becomes 1 once a second-group label has been preselected, so at
						// most one is chosen.
						int flag3 = 0;
						for (int k = 0; k < listdet2.size(); k++) {
							final TextView lb = (TextView) LayoutInflater.from(context)
									.inflate(R.layout.search_label_tv,  labels2, false);
							lb.setTag("0");
							lb.setText(listdet2.get(k).get("name") + "");
							lb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							lb.setTextColor(context.getResources().getColor(R.color.a666));
							lb.setBackgroundResource(R.drawable.lineguige01);
							lb.setPadding(dip(context, 5), dip(context, 5),
									dip(context, 5), dip(context, 5));
							// Listed before its preselection, so that getShopPrice() finds it.
							attr2Labels.add(lb);
							// A second-group label is preselected only if the first group already
							// has one, and only for a product whose attrname is exactly attr1 and
							// this value, in either order, with stock above 0.
							if (flag2 == 1 && flag3 == 0) {
								for (ProductBean product : listpro) {
									if (flag3 == 0) {
										String attr = listdet2.get(k).get("name")
												+ "";
										if ((product.getAttrname().equals(attr1
												+ "," + attr) || product
												.getAttrname().equals(
														attr + "," + attr1))
												&& Integer.valueOf(product.getStock()) > 0) {
											lb.setTag("1");
											
											if(colorname == null){
												lb.setBackgroundResource(R.drawable.lineguige02);
											}else{
												if(colorname.equals("_green")){
													lb.setBackgroundResource(R.drawable.lineguige02_green);
												}else if(colorname.equals("_yellow")){
													lb.setBackgroundResource(R.drawable.lineguige02_yellow);
												}else if(colorname.equals("_red")){
													lb.setBackgroundResource(R.drawable.lineguige02);
												}else{
													lb.setBackgroundResource(R.drawable.lineguige02);
												}
											}
											
											lb.setTextColor(context.getResources()
													.getColor(R.color.white));
											
											if (myApp.getAppcolor().equals("1")) {
												lb.setBackgroundResource(R.drawable.blueline10);
												lb.setTextColor(0xff00ff00);// 颜色
											}
											tv_price.setText((myApp
													.getMoneysign()
													+ df.format(Double
															.parseDouble(product
																	.getCost()))
													+ "/" + currentGoods
													.getAttr()));
											double m = Double.parseDouble(product.getOldcost());
											
												det_oldprice.setText(myApp
															.getMoneysign() + ""
															+ m);
											// getShopPrice joins the tagged labels in the order
											// first,second and compares with equals, so
											// selectedIndex here comes from that join; attr2 is
											// set only after it returns.
											getShopPrice();
											attr2 = listdet2.get(k).get("name")
													+ "";
											search(selectedIndex);
											iv_add.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View arg0) {
													Log.e("iv_addind", selectedIndex+"");
													addcart(selectedIndex);
													initColor();
													tv_total.setVisibility(View.VISIBLE);
													if (psCost.equals("0")
															|| psCost.equals("")) {
														tv_bag.setVisibility(View.GONE);
													}
													tv_total1.setVisibility(View.VISIBLE);
													tv_num.setVisibility(View.VISIBLE);
													tvno.setVisibility(View.GONE);
												}
											});
											iv_del.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View arg0) {
													attr2 = lb.getText().toString();
													getShopPrice();
													delcart(selectedIndex);
													getAll();
												}
											});
											flag3 = 1;
										}
									}
								}
							}
							// Second-group click: rejects combinations that are absent or out of
							// stock, then tags this label, stores attr2, selects the exact pair
							// and rebinds the plus and minus buttons.
							lb.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String a1 = lb.getText().toString();
									// noSuchProduct stays true when no product combines attr1 with this
									// value. Such a combination is treated as sold out, the same
									// as one with zero stock.
									boolean noSuchProduct = true;
									int num = 0;
									for (ProductBean product : listpro) {
										if (product.getAttrname().equals(
												attr1 + "," + a1)
												|| product.getAttrname()
														.equals(a1 + "," + attr1)) {
											num = Integer.valueOf(product
													.getStock());
											listpro.indexOf(product);
											noSuchProduct = false;
										}
									}
									if (noSuchProduct) {
										showCustomDialog(getString(R.string.good_already_sold));
										return;
									}
									if (num < 1) {
										showCustomDialog(getString(R.string.good_already_sold));
										return;
									}

									flag = 1;
									// clera2 untags every second-group label so only this one
									// carries tag "1".
									clera2();
									lb.setTag("1");
									
									if(colorname == null){
										lb.setBackgroundResource(R.drawable.lineguige02);
									}else{
										if(colorname.equals("_green")){
											lb.setBackgroundResource(R.drawable.lineguige02_green);
										}else if(colorname.equals("_yellow")){
											lb.setBackgroundResource(R.drawable.lineguige02_yellow);
										}else if(colorname.equals("_red")){
											lb.setBackgroundResource(R.drawable.lineguige02);
										}else{
											lb.setBackgroundResource(R.drawable.lineguige02);
										}
									}
									
									lb.setTextColor(context.getResources()
											.getColor(R.color.white));
									if (myApp.getAppcolor().equals("1")) {
										lb.setBackgroundResource(R.drawable.blueline10);
										lb.setTextColor(0xff00ff00);// 颜色
										lb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
												14);// 字体大小
									}
									attr2 = lb.getText().toString();
									// For the matching pair this also records its attrids in pid
									// and refreshes the quantity shown by search.
									for (ProductBean product : listpro) {
										if (product.getAttrname().equals(
												attr1 + "," + attr2)
												|| product.getAttrname()
														.equals(attr2 + ","
																+ attr1)) {
											pid = product.getAttrids();
											selectedIndex = listpro
													.indexOf(product);
											tv_price.setText((myApp
													.getMoneysign()
													+ df.format(Double
															.parseDouble(product
																	.getCost()))
													+ "/" + currentGoods
													.getAttr()));
											double m = Double.parseDouble(product.getOldcost());
												det_oldprice.setText(myApp
															.getMoneysign() + ""
														+ m);
											search(selectedIndex);
										}
									}
									getShopPrice();
									iv_add.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											addcart(selectedIndex);
											initColor();
											tv_total.setVisibility(View.VISIBLE);
											if (psCost.equals("0")
													|| psCost.equals("")) {
												tv_bag.setVisibility(View.GONE);
											}
											tv_total1.setVisibility(View.VISIBLE);
											tv_num.setVisibility(View.VISIBLE);
											tvno.setVisibility(View.GONE);
										}
									});
									iv_del.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											attr2 = lb.getText().toString();
											getShopPrice();
											delcart(selectedIndex);
											getAll();
										}
									});
								}
							});
							labels2.addView(lb);
						}
						// If the first group found an in-stock value but no second-group value
						// pairs with it in stock, flag2 drops back to 0 so the goods is treated as
						// sold out below.
						if (flag3 == 0) {
							flag2 = 0;
						}
					} else {
						LinearLayout guige2 = (LinearLayout) findViewById(R.id.guige2layout);
						guige2.setVisibility(View.GONE);
					}
					// Sold-out fallback: with attribute values but no in-stock preselection, the
					// plus and minus buttons hide, the base goods cost is shown unformatted and
					// the sell_out notice appears. Goods without attribute values do not take this
					// path, since listdet is then empty.
					if (listdet.size() > 0 && flag2 == 0) {
						iv_add.setVisibility(View.GONE);
						iv_del.setVisibility(View.GONE);
						tv_price.setText(myApp.getMoneysign()
								+ currentGoods.getCost() + "/"
								+ currentGoods.getAttr());
						if (currentGoods.getIs_cx().equals("1")) {
							if (cxnum.equals("0")) {
								if (!currentGoods.getZhekou().equals("0")) {
									det_oldprice.setVisibility(View.VISIBLE);
									det_oldprice.setText((myApp
											.getMoneysign() + df
											.format(Double
													.parseDouble(currentGoods.getoldcost()))));
								} else {
									det_oldprice.setVisibility(View.INVISIBLE);
								}
							} else {
								det_oldprice.setText((myApp.getMoneysign()
										+ df.format(Double.parseDouble(currentGoods.getoldcost()))));
								det_oldprice.setVisibility(View.VISIBLE);
							}
						} else {
							det_oldprice.setVisibility(View.INVISIBLE);
						}
						TextView selloutt = (TextView) findViewById(R.id.sell_out);
						selloutt.setVisibility(View.VISIBLE);
					}

					// A closed or resting shop also recolours the pay bar and replaces its text,
					// and the buttons are hidden again after the label setup may have shown them.
					if (open.equals("0") || open.equals("1") || open.equals("4")) {
						iv_add.setVisibility(View.GONE);
						iv_del.setVisibility(View.GONE);
						payLayout.setBackgroundColor(Color.parseColor(color));
						if (open.equals("0")) {
							tv_pay.setText(getString(R.string.shop_closed));
						}
						if (open.equals("1")) {
							tv_pay.setText(getString(R.string.shop_closed));
						}
						if (open.equals("4")) {
							tv_pay.setText(getString(R.string.shop_rest));
						}
					}
					// A single image with an empty URL hides the pager area; any other list,
					// including an empty one, builds the pager with one page per image.
					if (listimg.size()==1 && listimg.get(0).getImg().equals("")){
						imgDefinedHeightRlay.setVisibility(View.GONE);
					}else{
						imgDefinedHeightRlay.setVisibility(View.VISIBLE);
						initImages(listimg);
						initAdapter();
						viewPager.setCurrentItem(currentItem);
					}
					
					// Runs after preselection, so for promotions it either replaces the variant
					// old price written above with the goods-level one or hides it.
					if (currentGoods.getIs_cx().equals("1")) {
						if (cxnum.equals("0")) {
							if (!currentGoods.getZhekou().equals("0")) {
								det_oldprice.setVisibility(View.VISIBLE);
								det_oldprice.setText((myApp
										.getMoneysign() + df
										.format(Double
												.parseDouble(currentGoods.getoldcost()))));
							} else {
								det_oldprice.setVisibility(View.INVISIBLE);
							}
						} else {
							det_oldprice.setText((myApp.getMoneysign()
									+ df.format(Double
											.parseDouble(currentGoods.getoldcost()))));
							det_oldprice.setVisibility(View.VISIBLE);
						}
					} else {
						det_oldprice.setVisibility(View.INVISIBLE);
					}

					break;
				// Follows getPsCost: a non-zero fee is written into tv_bag with the currency name.
				case 19:
					if (psCost.equals("0") || psCost.equals("")) {
						tv_bag.setVisibility(View.GONE);
					} else {
						tv_bag.setText(getString(R.string.ps_cost_kong) + psCost
								+ (myApp.getMoneyname()));
						tv_bag.setVisibility(View.GONE);
					}
					break;
				// Cases 33 and 34 expect obj to hold a row position in the list that
				// getAllGoodsBeanList builds; parseInt throws on anything else.
				case 33:
					int gid = Integer.parseInt(msg.obj.toString());
					add(gid);

					break;
				case 34:
					int delid = Integer.parseInt(msg.obj.toString());
					del(delid);

					break;
				case 15:
					tv_count.setVisibility(View.GONE);
					iv_del.setVisibility(View.GONE);
					break;
				}
			}
		};
		// Both fetches run concurrently, so cases 18 and 19 can arrive in either order; psCost
		// keeps "0" until the fee arrives.
		getShopSource();
		getPsCost();
		for (int i = 0; i < 20; i++) {
			EvaluateBean evaluateBean = new EvaluateBean();
			evaluateBeans.add(evaluateBean);
		}

		// Pay bar: closed or resting shops only show a toast. With items in the cart, a user
		// without a stored uid is sent to login first and onActivityResult continues to the order
		// page on success; otherwise the order page opens with shopid and shopname and this page
		// finishes. An empty cart shows a dialog.
		payLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (open.equals("0")) {
					Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
					return;
				}
				if (open.equals("1")) {
					Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
					return;
				}
				if (open.equals("4")) {
					Toast.makeText(context, getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
					return;
				}
				if (sumcart > 0) {
					String uid = context.getSharedPreferences("userInfo",
							Context.MODE_PRIVATE).getString("uid", "");
					if (uid.equals("")) {
						Intent add = new Intent(context, LoginActivity.class);
						startActivityForResult(add, requestcode);
					} else {
						Intent intent = new Intent();
						intent.putExtra("shopid", shopid);
						intent.putExtra("shopname", shopname);
						intent.setClass(DishesParticularActivity.this,
								CarOrdernewActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					Util.alertdialog(DishesParticularActivity.this,getString(R.string.shop_cart_null),getString(R.string.please_select_good));
				}
			}
		});
		setoncliclistner();

		// Cart icon: does nothing when this shop has no cart rows, shows a toast for closed shops,
		// and otherwise fills the popup list with this shop's rows through a new PupCarAdapter2
		// and opens it.
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getAllGoodsBeanList().size() <= 0) {
					return;
				}
				if (open.equals("0")) {
					ll_cart.setVisibility(View.GONE);
					Toast.makeText(context, getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
					return;
				}
				if (open.equals("1")) {
					ll_cart.setVisibility(View.GONE);
					Toast.makeText(context, getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
					return;
				}
				if (open.equals("4")) {
					ll_cart.setVisibility(View.GONE);
					Toast.makeText(context, getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
					return;
				}

				cartAdapter = new PupCarAdapter2(DishesParticularActivity.this,
						getAllGoodsBeanList());

				DishesParticularActivity.this.list.setAdapter(cartAdapter);

				ll_cart.setVisibility(View.VISIBLE);
				tv_num.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
				tv_total.setVisibility(View.VISIBLE);
				
				// Clearing deletes every row of this shop, tells the FramentOrder handler with
				// arg1 25 if it exists, and resets the counters and labels directly rather than
				// through getAll. With the badge now "0", the outer test at the pay text holds, so
				// the ready text is not shown.
				del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						cartDb.delete("cart", "shopid = ?",
								new String[] { String.valueOf(shopid) });
						Message h1 = new Message();
						h1.arg1 = 25;
						if (FramentOrder.h != null) {
							FramentOrder.h.sendMessage(h1);
						}
						tv_num.setText("0");
						tv_count.setText("0");
						tv_total.setText("0");
						sumcart = 0;
						sumcartcost = 0;
						iv_del.setVisibility(View.GONE);
						tv_count.setVisibility(View.GONE);
						tv_num.setVisibility(View.GONE);
						if (sumcartcost < Float.valueOf(limitcost)
								|| tv_num.getText().toString().equals("0")) {
							if (tv_num.getText().equals("0")) {
								tv_pay.setText(limitcost
										+ (myApp.getMoneyname())
										+ getString(R.string.take_off));
							} else {
								// Shortfall example: limitcost "20" and total 12.5 give (20 -
								// 12.5) * 100 = 750, divided back to 7.5 and formatted by "###.00"
								// as 7.50. A shortfall under one prints without a leading zero,
								// such as .50.
								double limit = (Float.valueOf(limitcost) - sumcartcost) * 100;
								DecimalFormat decimalFormat = new DecimalFormat(
										"###.00");
								String text = getString(R.string.short1) + decimalFormat.format(limit / 100)
										+ (myApp.getMoneyname());
								tv_pay.setText(text);
							}
						} else {
							payLayout.setBackgroundColor(Color.parseColor(color));
							tv_pay.setText(getString(R.string.good_choice));
						}
						ll_cart.setVisibility(View.GONE);
					}
				});
				close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ll_cart.setVisibility(View.GONE);
					}
				});
			}
		});

	}

	// click add product，add products into the car...
	private void setAnim(final View v, int[] start_location) {
		// Flying-dot animation from the plus button to the badge: the dot grows from half to one
		// and a half times its size about its centre while moving horizontally at constant speed
		// and vertically with acceleration, which traces a curve. endX brings the dot to x = 80 in
		// the window and endY to the badge's y; from (600, 1200) with the badge at y 1800 they are
		// -520 and 600.
		ScaleAnimation sa = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(AnimationDuration);

		sa.setFillAfter(true);
		// 把ImageView添加到动画层
		anim_mask_layout = null;
		// A fresh full-window transparent layer is added to the decor view for each animation, and
		// the dot is placed in it through margins so it starts over the button.
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

		int[] end_location = new int[2];// 存放动画结束位置的X、Y坐标
		tv_num.getLocationInWindow(end_location);
		// 计算位移
		int endX = 0 - start_location[0] + 80;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(sa);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(AnimationDuration);// 动画的执行时间
		// 动画配置完成
		view.startAnimation(set);
		// 动画的监听
		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On end the dot is hidden and its layer removed from the decor view in a posted
				// Runnable, outside the animation callback; getAll then recounts totals from the
				// table.
				v.setVisibility(View.GONE);
				final ViewGroup animLayout = (ViewGroup) v.getParent();
				animLayout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) animLayout.getParent()).removeView(animLayout);
					}
				});
				getAll();
			}
		});

	}

	/**
	 * @Description: create the layout for add animation
	 */
	private ViewGroup createAnimLayout() {
		// Casts context to Activity to reach the decor view, so context must be this activity, as
		// onCreate and initData set it.
		ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: the view for add animtion
	 * @param vg
	 * @param view
	 * @param location
	 * @return
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// Only sets the view's margins to the given window coordinates; the caller has already
		// added the view to the layer, and vg is not used.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}
	
	@Override
	public void onStart() {
		// Recounts the badge and total from the table each time the page becomes visible, for
		// example after returning from a screen that changed the cart. The views it touches come
		// from initView in onCreate, which runs first.
		getAll();
		super.onStart();
	}

	private void clera(){
		// Untags every first-group label and restores the unselected background and grey text;
		// theme and blue styles are reapplied only to the label chosen afterwards.
		for(int i = 0; i < attr1Labels.size(); i ++){
			attr1Labels.get(i).setTag("0");
			attr1Labels.get(i).setBackgroundResource(R.drawable.lineguige01);
			attr1Labels.get(i).setTextColor(context.getResources().getColor(R.color.a666));
			Log.i("lb.size()", ""+attr1Labels.size());
		}
	}

	private void click(){
		for(int i = 0; i < attr1Labels.size(); i ++){
			attr1Labels.get(i).setClickable(false);
		}
	}
	
	private void clera2(){
		for(int i = 0; i < attr2Labels.size(); i ++){
			attr2Labels.get(i).setTag("0");
			attr2Labels.get(i).setBackgroundResource(R.drawable.lineguige01);
			attr2Labels.get(i).setTextColor(context.getResources().getColor(R.color.a666));
		}
	}
	
	/**
	 * Derives selectedIndex, price, pbid and the displayed prices from the label tags. Without a
	 * second group, every product whose attrname contains the tagged label's text is applied in
	 * turn, so the last such product in listpro wins. With a second group, the tagged second label
	 * is appended as ",value" and compared with equals: tagged M and Red give "M,Red", which
	 * matches "M,Red" but not "Red,M". The old price is shown as the raw string from the server.
	 */
	private void getShopPrice(){
		for (int y = 0; y < attr1Labels.size(); y++) {
			if (attr1Labels.get(y).getTag().equals("1")) {
				String na = attr1Labels.get(y).getText().toString();
				if (attr2Labels == null) {
					for(ProductBean product : listpro){
						
						if(product.getAttrname().contains(na)){
							Log.e("name", product.getAttrname()+na);
							selectedIndex = listpro.indexOf(product);
							price = product.getCost();
							tv_price.setText(myApp.getMoneysign()+df.format(Double.parseDouble(price))+"/"+currentGoods.getAttr());
							det_oldprice.setText(myApp.getMoneysign()+product.getOldcost());
							pbid = product.getId();
						}
					}
					
				} else {
					for (int x = 0; x < attr2Labels.size(); x++) {
						if (attr2Labels.get(x).getTag().equals("1")) {
							// na is extended for each tagged second label, so a single match
							// depends on clera2 leaving only one label tagged.
							na += ",";
							na += attr2Labels.get(x).getText().toString();
							for(ProductBean product : listpro){
								if(product.getAttrname().equals(na)){
									Log.e("name", product.getAttrname()+na);
									selectedIndex = listpro.indexOf(product);
									Log.e("name", selectedIndex+"");
									price = product.getCost();
									tv_price.setText(myApp.getMoneysign()+df.format(Double.parseDouble(price))+"/"+currentGoods.getAttr());
									det_oldprice.setText(myApp.getMoneysign()+product.getOldcost());
									pbid = product.getId();
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Loads the server's page for goodsid into the embedded WebView with JavaScript and file
	 * access enabled; setting a WebViewClient keeps link navigation inside the view instead of
	 * handing it to a browser.
	 */
	private void setData() {
		WebSettings webSettings = wb_foodsparticular.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 支持缩放动作
		webSettings.setBuiltInZoomControls(true);
		String contructUrl = myApp.getWebConfig()+ "/index.php?ctrl=app&action=foodshow&id=" + goodsid;
		wb_foodsparticular.loadUrl(contructUrl);
		wb_foodsparticular.setWebViewClient(new WebViewClient());
	}

	/**
	 * Creates the evaluateBeans list that onCreate later fills with twenty empty beans.
	 */
	private void initData() {
		context = this;
		evaluateBeans = new ArrayList<EvaluateBean>();
	}

	private void setoncliclistner() {
		closebtn.setOnClickListener(new mOncliclistener());
	}

	/**
	 * Click handler that closes the page for the closebtn view and ignores any other id.
	 */
	private class mOncliclistener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Screen width in pixels, read from the default display's metrics.
	 */
	protected int APPWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	/**
	 * Finds the page views and sets their fixed styling. The popup list gets the pup_cartop header
	 * here, so each cart row sits one position lower in the ListView than in the bean list, which
	 * is why add and del look up position + 1.
	 */
	private void initView() {
		imgDefinedHeightRlay = (RelativeLayout) findViewById(R.id.img_defined_height);
		LinearLayout guigeall = (LinearLayout) findViewById(R.id.guigeall);
		guigeall.setVisibility(View.VISIBLE);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		lv_dishes_particular = (ListViewForScrollView) findViewById(R.id.lv_dishes_particular);
		wb_foodsparticular = (WebView) findViewById(R.id.wb_foodsparticular);
		// order_num is a BadgeView in the layout, kept in a TextView field for text and visibility
		// changes.
		tv_num = (BadgeView) findViewById(R.id.order_num);
		tv_total = (TextView) findViewById(R.id.det_total);
		tv_total1 = (TextView) findViewById(R.id.order_total1);
		tv_total1.setText(myApp.getMoneysign());
		tvno = (TextView) findViewById(R.id.tvno);
		tv_bag = (TextView) findViewById(R.id.det_bag);
		tv_name = (TextView) findViewById(R.id.det_name);
		tv_eva = (TextView) findViewById(R.id.det_eva);
		tv_count = (TextView) findViewById(R.id.det_count);
		tv_price = (TextView) findViewById(R.id.det_price);
		tv_sal = (TextView) findViewById(R.id.det_sal);
		iv_add = (ImageView) findViewById(R.id.det_add);
		iv_del = (ImageView) findViewById(R.id.det_del);
		det_oldprice = (TextView) findViewById(R.id.det_oldprice);
		// Strike-through on the old price, added to the existing paint flags rather than replacing
		// them.
		det_oldprice.getPaint().setFlags(det_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		// initAdapter later installs another listener through the same setter, which replaces this
		// one once images are shown.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		iv_car = (ImageView) findViewById(R.id.imageView1);
		ll_guige = (LinearLayout) findViewById(R.id.ll_guige);
		payLayout = (LinearLayout) findViewById(R.id.ll_pay);
		list = (ListView) findViewById(R.id.list);
		View pup_cartop = View.inflate(context, R.layout.pup_cartop, null);
		list.addHeaderView(pup_cartop);
		del = (TextView) pup_cartop.findViewById(R.id.del);
		close = (TextView) pup_cartop.findViewById(R.id.close);
		search = (RelativeLayout) findViewById(R.id.rr_kkk);
		ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
		ll_cart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ll_cart.setVisibility(View.GONE);
			}
		});
		// initColor must run before the header is coloured below, since it sets color.
		initColor();
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		top.setBackgroundColor(Color.parseColor(color));

	}

	/**
	 * Reads the theme from the colors preferences: color defaults to #ff6e6e and colorname to an
	 * empty string. _green and _yellow pick matching cart box and button images; any other name,
	 * including empty, uses the default set. The plus-button listeners call it again after each
	 * add.
	 */
	private void initColor() {
		SharedPreferences sp = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		color = sp.getString("color", "#ff6e6e");
		colorname = sp.getString("colorName", "");
		tv_total.setTextColor(Color.parseColor(color));
		if(colorname == null){
			search.setBackgroundResource(R.drawable.shopbox);
			iv_add.setImageResource(R.drawable.upbtn);
			iv_del.setImageResource(R.drawable.downbtn);
		}else{
			if (colorname.equals("_green")) {
				search.setBackgroundResource(R.drawable.shopbox_green);
				iv_add.setImageResource(R.drawable.jia_green);
				iv_del.setImageResource(R.drawable.jian_green);
			} else if (colorname.equals("_yellow")) {
				search.setBackgroundResource(R.drawable.shopbox_yellow);
				iv_add.setImageResource(R.drawable.jia_yellow);
				iv_del.setImageResource(R.drawable.jian_yellow);
			} else {
				search.setBackgroundResource(R.drawable.shopbox);
				iv_add.setImageResource(R.drawable.upbtn);
				iv_del.setImageResource(R.drawable.downbtn);
			}
		}
	}

	/**
	 * Shows how many units of listpro[num] are in the cart: when rows exist for that pid, the last
	 * row's pnum goes to tv_count and the minus button shows, otherwise both hide. A list shorter
	 * than num shows a low-inventory alert and an empty one does nothing. Closed or resting shops
	 * end with both buttons hidden.
	 */
	public void search(int num) {
		if (listpro.size() < num) {
			Util.alertdialog(DishesParticularActivity.this, getString(R.string.hint_msg), getString(R.string.low_inventory));
			return;
		}
		if (listpro.size() == 0) {
			return;
		}
		String prodid = listpro.get(num).getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { prodid });
		Log.e("dddddddddddd", prodid);
		if (cursor.getCount() > 0) {
			int n = 0;
			while (cursor.moveToNext()) {
				String pnum = cursor.getString(cursor.getColumnIndex("pnum"));// 根据某一列的位置得到该列的值
				n = Integer.valueOf(pnum);
			}
			cursor.close();
			tv_count.setText(String.valueOf(n));
			iv_del.setVisibility(View.VISIBLE);
			tv_count.setVisibility(View.VISIBLE);
		} else {
			iv_del.setVisibility(View.GONE);
			tv_count.setVisibility(View.GONE);
		}

		if (open.equals("0") || open.equals("1")|| open.equals("4")) {
			iv_add.setVisibility(View.GONE);
			iv_del.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 1 plus the sum of pnum over rows for this pid, so one row with pnum 3 gives 4; in
	 * this class the result only feeds log lines. It closes the shared cursor on entry, so that
	 * cursor must already be assigned.
	 */
	public int getGuiGeCartNum(String id) {
		cursor.close();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { id });
		int num = 1;
		while (cursor.moveToNext()) {
			String pnum = cursor.getString(cursor.getColumnIndex("pnum"));// 根据某一列的位置得到该列的值
			Log.e("dddpnum---", pnum);
			num = num + Integer.valueOf(pnum);
		}
		Log.e("num", num + "");
		cursor.close();
		return num;
	}

	/**
	 * Two-decimal price format: 12.5 becomes 12.50.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Adds one unit of listpro[num] to the cart. A promotion with a limit is refused once getnum,
	 * the units of this goods already in the cart, reaches cxnum: with cxnum "2" and two units
	 * present, 2 - 2 >= 0 blocks the add. The row for the variant's pid supplies the current
	 * quantity and unit price, and going above the variant's stock is refused. A new variant is
	 * inserted with quantity 1; an existing one is updated and plays the flying-dot animation.
	 */
	public void addcart(int num) {
		ProductBean productBean = null;
		currentGoods.getDis();
		GoodsBean dis = currentGoods;
		productBean = listpro.get(num);
		Log.e("getGuiGeCartNum()", getGuiGeCartNum(productBean.getId()) + "+++" + cxnum +"对应商品id"+productBean.getId());
		if ("1".equals(dis.getIs_cx()) && !cxnum.equals("0") && getnum() - Integer.valueOf(cxnum) >= 0) {
			Log.e("getGuiGeCartNum()",getGuiGeCartNum(productBean.getId())+ "+++" + cxnum);
			showCustomDialog(dis.getname() + getString(R.string.limite) + cxnum+ getString(R.string.single));
			return;
		}
		if (listpro.size() < num) {
			iv_del.setVisibility(View.GONE);
			tv_count.setVisibility(View.GONE);
			showCustomDialog(getString(R.string.low_inventory));
			return;
		}
		String prodid = productBean.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { prodid });
		String go = productBean.getId();
		Log.e("addcartafter====-----", go);
		int m2 = 1;
		float addcost = 0;
		int n = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String pnum = cursor.getString(cursor.getColumnIndex("pnum"));// 根据某一列的位置得到该列的值
				n = Integer.valueOf(pnum);
				String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
				// Rounds to cents: 3.456 * 100 rounds to 346, and dividing by 100 gives 3.46.
				addcost = Math.round(Float.valueOf(goodscost) * 100) / (float) 100;
				m2 = 0;
			}
		}
		cursor.close();
		n = n + 1;
		int stock = Integer.valueOf(productBean.getStock());
		Mylog.e("checkadd_stock", "xxx_" + stock);
		if (n > stock) {
			showCustomDialog(getString(R.string.low_inventory));
			return;
		}
		buyImg = new ImageView(context);
		if(colorname == null){
			buyImg.setImageResource(R.drawable.dotred);
		}else{
			if(colorname.equals("_green")){
				buyImg.setImageResource(R.drawable.dotred_green);
			}else if(colorname.equals("_yellow")){
				buyImg.setImageResource(R.drawable.dotred_yellow);
			}else if(colorname.equals("_red")){
				buyImg.setImageResource(R.drawable.dotred);
			}else{
				buyImg.setImageResource(R.drawable.dotred);
			}
		}
		if (myApp.getAppcolor().equals("1")) {
			buyImg.setImageResource(R.drawable.dotblue);
		}
		if (listpro == null || listpro.size() == 0) {
			return;
		}
		// With no second group attr2 is null, so the stored name ends in a comma, such as "Tea
		// M,"; add and del compare against that form to keep tv_count in step.
		String attrs = attr2;
		if (attrs == null) {
			attrs = "";
		}
		if (m2 == 1) {
			// Variant rows are keyed by pid and record this page's goods id in goodid2, which
			// getnum sums over. goodscount is stored as "0" because the quantity lives in pnum,
			// and getAll counts pnum for rows that have a pid.
			cartDb.execSQL("insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",new Object[]{shopid,currentGoods.getTypeid(), currentGoods.getname() +" "+ attr1 + "," + attrs,productBean.getCost(), prodid, n, "0", "1", cxnum, goodsid,productBean.getStock()});
			Log.e("insert------", productBean.getId());
			tv_count.setText(String.valueOf(n));
			addcost = Math.round(Float.valueOf(productBean.getCost()) * 100) / (float) 100;
		} else {
			tv_count.setText(String.valueOf(n));
			int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
			iv_add.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
			setAnim(buyImg, start_location);// 开始执行动画
			ContentValues values = new ContentValues();
			values.put("pnum", n);
			values.put("cxnum", cxnum);
			values.put("stock", stock);
			cartDb.update("cart", values, "pid = ?", new String[] { prodid });
		}
		// Tells the order list which type changed with arg1 120, using FramentOrder's handler when
		// it exists and FramentOrder2's otherwise.
		Message h = new Message();
		if (FramentOrder.h != null) {
			h.obj = currentGoods.getTypeid();
			h.arg1 = 120;
			FramentOrder.h.sendMessage(h);
		} else if (FramentOrder2.handler != null) {
			h.obj = currentGoods.gettypeid();
			h.arg1 = 120;
			FramentOrder2.handler.sendMessage(h);
		}

		iv_del.setVisibility(View.VISIBLE);
		tv_count.setVisibility(View.VISIBLE);
		sumcart = sumcart + 1;
		tv_num.setText(String.valueOf(sumcart));
		sumcartcost = sumcartcost + addcost;
		sumcartcost = Math.round(sumcartcost * 100) / (float) 100;
		tv_total.setText("" + String.valueOf(sumcartcost));

		// Pay text: below limitcost, or with the badge at "0", it shows the minimum amount or the
		// shortfall; otherwise the bar takes the theme colour and the ready text.
		if (sumcartcost < Float.valueOf(limitcost)
				|| tv_num.getText().toString().equals("0")) {
			if (tv_num.getText().equals("0")) {
				tv_pay.setText(limitcost + (myApp.getMoneyname())
						+ getString(R.string.take_off));
			} else {
				double limit = (Float.valueOf(limitcost) - sumcartcost) * 100;
				
				DecimalFormat decimalFormat = new DecimalFormat("###.00");
				String text = getString(R.string.short1) + decimalFormat.format(limit / 100)
						+ (myApp.getMoneyname());
				tv_pay.setText(text);
			}
		} else {
			payLayout.setBackgroundColor(Color.parseColor(color));
			tv_pay.setText(getString(R.string.good_choice));
		}
	}

	/**
	 * Removes one unit of listpro[num]: reads the row's pnum and unit price, deletes the row when
	 * the result drops below 1 and otherwise stores the lower quantity with the current cxnum and
	 * stock. The badge hides at zero, the totals drop by the unit price and the pay text is
	 * rebuilt as in addcart.
	 */
	public void delcart(int num) {
		if (listpro.size() < num)
			return;
		ProductBean productBean = null;
		productBean = listpro.get(num);
		String prodid = productBean.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[] { prodid });
		int n = 0;
		float delcost = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String pnum = cursor.getString(cursor.getColumnIndex("pnum"));// 根据某一列的位置得到该列的值
				n = Integer.valueOf(pnum);
				String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
				delcost = Math.round(Float.valueOf(goodscost) * 100) / (float) 100;
			}
		}
		cursor.close();
		n = n - 1;
		tv_count.setText(String.valueOf(n));
		if (n < 1) {
			cartDb.delete("cart", "pid = ?", new String[] { prodid });
		} else {
			ContentValues values = new ContentValues();
			values.put("pnum", n);
			values.put("cxnum", cxnum);
			values.put("stock", productBean.getStock());
			cartDb.update("cart", values, "pid = ?", new String[] { prodid });
		}
		Message h = new Message();
		if (FramentOrder.h != null) {
			h.obj = productBean.getTypeid();
			h.arg1 = 120;
			FramentOrder.h.sendMessage(h);
		} else if (FramentOrder2.handler != null) {
			h.obj = currentGoods.gettypeid();
			h.arg1 = 120;
			FramentOrder2.handler.sendMessage(h);
		}
		if (n < 1) {
			iv_del.setVisibility(View.GONE);
			tv_count.setVisibility(View.GONE);
			tv_num.setVisibility(View.GONE);
		}else{
			tv_num.setVisibility(View.VISIBLE);
		}
		sumcartcost = sumcartcost - delcost;
		sumcart = sumcart - 1;
		tv_num.setText(String.valueOf(sumcart));
		sumcartcost = Math.round(sumcartcost * 100) / (float) 100;
		tv_total.setText("" + String.valueOf(sumcartcost));
		if (sumcartcost < Float.valueOf(limitcost)
				|| tv_num.getText().toString().equals("0")) {
			if (tv_num.getText().equals("0")) {
				tv_pay.setText(limitcost + (myApp.getMoneyname())
						+ getString(R.string.take_off));
			} else {
				double limit = (Float.valueOf(limitcost) - sumcartcost) * 100;
				
				DecimalFormat decimalFormat = new DecimalFormat("###.00");

				String text = getString(R.string.short1) + decimalFormat.format(limit / 100)
						+ (myApp.getMoneyname());
				tv_pay.setText(text);
			}
		} else {
			payLayout.setBackgroundColor(Color.parseColor(color));
			tv_pay.setText(getString(R.string.good_choice));
		}
	}

	/**
	 * Sets the list height to the measured heights of items 1 onward, skipping index 0 where a
	 * header would sit, plus dividers for count - 1 gaps and 100 px. Example: three items of 80 px
	 * and 2 px dividers give 160 + 4 + 100 = 264.
	 */
	public static void seth(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 1; i < listAdapter.getCount(); i++) { 
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 估算每个Item的高度
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 100;

		listView.setLayoutParams(params);
	}

	/**
	 * Delivery fee text, "0" until getPsCost's worker replaces it; the UI thread reads it in case
	 * 19 and in the plus-button listeners.
	 */
	String psCost = "0";

	/**
	 * Fetches this shop's delivery fee for the app's stored latitude and longitude on a worker
	 * thread. An error flag of "true" posts arg1 1 with the server message, success stores pscost
	 * and posts 19, and unparsable JSON posts 2. Returns false at once, before the request
	 * completes.
	 */
	public boolean getPsCost() {
		new Thread() {
			public void run() {
				super.run();
				Message message = new Message();
				String constr = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=getpscost&lat="
						+ myApp.getLat() + "&lng=" + myApp.getLng()
						+ "&shopid=" + shopid + "&datatype=json";
				Log.e("ShopshowACtivity", "getpsCost" + constr);
				String str = HttpConn.getStr(constr, myApp);
				Log.e("str----------------", str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("error").equals("true")) { // 根据json数据返回的
																		// error判断是否成功；
						message.obj = jsonObject
								.getString("msg"); // 得到 msg 的值。
						message.arg1 = 1;
						h.sendMessage(message);
						return;
					}

					JSONObject msg = jsonObject.getJSONObject("msg"); // 得到 msg 的Json对象

					psCost = msg.getString("pscost");
					message.arg1 = 19;
					h.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					message.arg1 = 2;
					h.sendMessage(message);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Fetches the goods record on a worker thread and fills the fields and lists that case 18
	 * reads. An error flag posts arg1 1 with the message, a null msg posts 2, and success posts 18
	 * after also reading this goods' cart quantity. A JSONException after the lists are cleared
	 * posts nothing, so the page stays unbuilt. Returns false at once.
	 */
	public boolean getShopSource() {
		new Thread() {

			public void run() {
				super.run();
				Message message = new Message();
				String constr = myApp.getWebConfig()+ "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid+ "&ios=marketos&datatype=json";
				String str = HttpConn.getStr(constr, myApp);
				System.out.println(constr);
				try {
					// Lists are cleared on this worker thread before parsing; case 18 reads them
					// only after the message below is posted.
					listcom.clear();
					listattr.clear();
					listdet.clear();
					listdet2.clear();
					listpro.clear();
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("error").equals("true")) { // 根据json数据返回的 error判断是否成功；
						message.obj = jsonObject.getString("msg"); // 得到 msg 的值。
						message.arg1 = 1;
						h.sendMessage(message);
						return;
					}
					if (jsonObject.isNull("msg")) {
						message.arg1 = 2;
					} else {
						JSONObject msg = jsonObject.getJSONObject("msg"); // 得到
																			// msg
																			// 的Json对象
						JSONObject goods = msg.getJSONObject("goods"); // 获取goods
																		// 的Json对象
						currentGoods = new GoodsBean();
						listimg = new ArrayList<Shopimg>();
						JSONArray jaimg = goods.getJSONArray("img");
						for (int i = 0; i < jaimg.length(); i++) {
							Shopimg shop = new Shopimg();
							shop.setImg(jaimg.getJSONObject(i).getString("imgurl"));
							listimg.add(shop);
						}
						currentGoods.setTypeid(goods.getString("typeid"));
						currentGoods.setname(goods.getString("name"));
						currentGoods.setpoint(goods.getString("point"));
						currentGoods.setShopid(goods.getString("shopid"));
						currentGoods.settypeid(goods.getString("typeid"));
						currentGoods.setsellcount(goods.getString("sellcount"));
						currentGoods.setVirtuasellcount(goods.getString("virtualsellcount"));
						currentGoods.setcounts(goods.getString("count"));
						currentGoods.setContent(goods.getString("descgoods"));
						currentGoods.setStock(goods.getString("count"));
						currentGoods.setAttr(goods.getString("goodattr"));
						currentGoods.setZhekou(goods.getString("zhekou"));
						currentGoods.setIs_cx(goods.getString("is_cx"));
						float bagcost = Float.parseFloat(goods.getString("bagcost"));
						currentGoods.setbagcost(bagcost);
						float cost = Float.parseFloat(goods.getString("cost"));
						currentGoods.setcost(cost);
						currentGoods.setHave_det(goods.getString("have_det"));
						// An absent oldcost makes getString throw, and the old cost falls back to
						// "0".
						try {
							currentGoods.setoldcost(goods.getString("oldcost"));
						} catch (Exception e) {
							currentGoods.setoldcost("0");
						}
						JSONArray product = goods.getJSONArray("product");
						for (int i = 0; i < product.length(); i++) {
							ProductBean p = new ProductBean();
							p.setId(product.getJSONObject(i).getString("id"));
							p.setAttrname(product.getJSONObject(i).getString("attrname"));
							p.setAttrids(product.getJSONObject(i).getString("attrids"));
							p.setStock(product.getJSONObject(i).getString("stock"));
							p.setCost(product.getJSONObject(i).getString("cost"));
							// If either optional field is absent, oldcost falls back to the
							// variant's cost and is_cx to "0", even when oldcost had already been
							// read.
							try {
								p.setOldcost(product.getJSONObject(i).getString("oldcost"));
								p.setCx(product.getJSONObject(i).getString("is_cx"));
							} catch (Exception e) {
								p.setOldcost(product.getJSONObject(i).getString("cost"));
								p.setCx("0");
							}
							listpro.add(p);
						}

						JSONArray comment = msg.getJSONArray("comment");
						for (int i = 0; i < comment.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("username",
									comment.getJSONObject(i).getString("username"));
							map.put("addtime",
									comment.getJSONObject(i).getString("addtime"));
							map.put("point", comment.getJSONObject(i).getString("point"));
							map.put("content",comment.getJSONObject(i).getString("content"));
							listcom.add(map);
						}
						
						JSONArray attr = goods.getJSONArray("product_attr");
						for (int i = 0; i < attr.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name",attr.getJSONObject(i).getString("name"));
							listattr.add(map);
						}
						// Only one or two groups fill the value lists; with three or more, listdet
						// and listdet2 both stay empty while listattr still holds every group
						// name.
						if (attr.length() == 1) {
							JSONArray den = attr.getJSONObject(0).getJSONArray("det");
							for (int j = 0; j < den.length(); j++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", den.getJSONObject(j).getString("name"));
								listdet.add(map);
							}
						}
						if (attr.length() == 2) {
							JSONArray den = attr.getJSONObject(0).getJSONArray("det");
							for (int j = 0; j < den.length(); j++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", den.getJSONObject(j).getString("name"));
								listdet.add(map);
							}
							JSONArray den2 = attr.getJSONObject(1).getJSONArray("det");
							for (int k = 0; k < den2.length(); k++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", den2.getJSONObject(k).getString("name"));
								listdet2.add(map);
							}
						}
						// Plain-goods quantity: the last row with this goodsid gives n, and n *
						// cost seeds the totals, so 3 units at 4.5 add 3 and 13.5.
						cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[] { String.valueOf(goodsid) });
						int n = 0;
						float addcost = 0;
						if (cursor != null) {
							while (cursor.moveToNext()) {
								String pnum = cursor.getString(cursor.getColumnIndex("pnum"));// 根据某一列的位置得到该列的值
								n = Integer.valueOf(pnum);
								addcost = n * cost;
							}
						}
						cursor.close();
						currentGoods.setCart(String.valueOf(n));
						sumcart = sumcart + n;
						sumcartcost = sumcartcost + (Math.round(addcost * 100) / (float) 100);
						tempgd.add(currentGoods);
						message.obj = str;
						message.arg1 = 18;
					}
					h.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Recomputes sumcart and sumcartcost from every cart row of this shop. Rows without a pid
	 * count goodscount, rows with one count pnum, and each adds cost times its count. Example: a
	 * plain row with goodscount 2 at 3.5 and a variant row with pnum 1 at 10 give 3 units and
	 * 17.0. The badge, total and pay text follow, and the badge hides at zero.
	 */
	public void getAll() {
		List<GoodsBean> gdlist = new ArrayList<GoodsBean>();
		Cursor cursor = cartDb.rawQuery("select * from cart where shopid=?",
				new String[] { String.valueOf(shopid) });

		while (cursor.moveToNext()) {
			GoodsBean gd = new GoodsBean();
			String goodsid = cursor
					.getString(cursor.getColumnIndex("goodsid"));
			Log.e("goodid", this.goodsid);
			String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
			String name = cursor
					.getString(cursor.getColumnIndex("goodsname"));
			Log.i("goodsname", name != null ? name : "0");
			String count = cursor.getString(cursor.getColumnIndex("goodscount"));
			Log.i("goodscount", count != null ? count : "0");
			String cost = cursor
					.getString(cursor.getColumnIndex("goodscost"));
			String ggid = cursor.getString(cursor.getColumnIndex("pid"));
			String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
			String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
			String stock = cursor.getString(cursor.getColumnIndex("stock"));
			Log.i("stock", stock != null ? stock : "0");
			gd.setId(goodsid);
			gd.setShopid(shopid);
			gd.setname(name);
			gd.setcounts(count);
			gd.setcost(Float.valueOf(cost));
			gd.setGgid(ggid);
			gd.setGgnum(ggnum);
			gd.setCxnum(cxnum);
			gd.setStock(stock);
			gdlist.add(gd);
		}
		int n = 0;
		for (GoodsBean gd : gdlist) {
			n = n + Integer.valueOf(gd.getGgid() == null ? gd.getcounts() : "0");
		}
		float m = 0;
		for (GoodsBean gd : gdlist) {
			m = m
					+ (gd.getcost() * Float.valueOf(gd.getGgid() == null ? gd
							.getcounts() : "0"));
		}
		int dd = 0;
		for (GoodsBean gd : gdlist) {
			dd = dd
					+ Integer.valueOf(gd.getGgid() != null ? gd.getGgnum()
							: "0");
		}
		float dm = 0;
		for (GoodsBean gd : gdlist) {
			dm = dm
					+ (gd.getcost() * Float.valueOf(gd.getGgid() != null ? gd
							.getGgnum() : "0"));
		}

		sumcart = n + dd;
		sumcartcost = m + dm;
		tv_num.setText(String.valueOf(sumcart));
		sumcartcost = Math.round(sumcartcost * 100) / (float) 100;
		tv_total.setText("" + String.valueOf(sumcartcost));
		// The pay bar is recoloured here before the test, so unlike addcart it keeps the theme
		// colour in every branch.
		payLayout.setBackgroundColor(Color.parseColor(color));
		if (sumcartcost < Float.valueOf(limitcost)
				|| tv_num.getText().toString().equals("0")) {
			if (tv_num.getText().equals("0")) {
				tv_pay.setText(limitcost + (myApp.getMoneyname())
						+ getString(R.string.take_off));
			} else {
				double limit = (Float.valueOf(limitcost) - sumcartcost) * 100;
				
				DecimalFormat decimalFormat = new DecimalFormat("###.00");
				String text = getString(R.string.short1) + decimalFormat.format(limit / 100)
						+ (myApp.getMoneyname());
				tv_pay.setText(text);
			}
		} else {
			tv_pay.setText(getString(R.string.good_choice));
		}

		Log.i("sumcart", "" + sumcart+"");
		if (sumcart == 0) {
			tv_num.setVisibility(View.GONE);
		} else {
			tv_num.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Units of this page's goods already in the cart, summed from pnum over rows whose goodid2 is
	 * goodsid; rows with a null pnum add nothing. addcart and add compare the result with the
	 * promotion limit.
	 */
	public int getnum() {
		Log.e("getnumgoodsid", "" + goodsid);
		int n = 0;
		Cursor cursor = cartDb.rawQuery("select * from cart where goodid2=?",
				new String[] { String.valueOf(goodsid) });

		while (cursor.moveToNext()) {
			
			String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
			Log.e("getnumggnum", ggnum + "");
			if (ggnum != null) {
				n = n + Integer.valueOf(ggnum);
			}
		}
		Log.e("getnum", n + "");
		return n;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestcode && resultCode == 1) {
			Intent intent = new Intent();
			intent.putExtra("shopid", shopid);
			intent.putExtra("shopname", shopname);
			intent.setClass(context, CarOrdernewActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Display options for pager images: placeholders while loading, on failure and for empty URLs,
	 * memory and disk caching, stretched scaling and the two-byte RGB_565 bitmap format.
	 */
	public static DisplayImageOptions getDefaultOptions() {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.nopicture);
		builder.showImageOnFail(R.drawable.nopicture);
		builder.showImageOnLoading(R.drawable.bg_jiazai);
		builder.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		return options;

	}

	/**
	 * Assigned in case 18 after ImageLoader is initialised; initImages relies on that order.
	 */
	ImageLoader imageLoader;

	// 首次显示图片的处理
	public void initImages(List<Shopimg> listcx2) {
		// Builds one full-size FIT_XY ImageView and one 12 by 12 dot in v_LinearLayout per image,
		// giving each dot its image index as id. Views and dots share indexes, so the pager
		// listeners can highlight the dot for a page.
		viewList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout layout = (LinearLayout) findViewById(R.id.v_LinearLayout);

		for (int i = 0; i < listcx2.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ScaleType.FIT_XY);

			imageLoader.displayImage(listcx2.get(i).getImg(), iv, getDefaultOptions());

			viewList.add(iv);

			View view = new View(context);
			view.setId(i);
			LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(12, 12);
			mParams1.setMargins(5, 0, 5, 0);
			view.setLayoutParams(mParams1);
			view.setBackgroundResource(R.drawable.dotwhite);
			layout.addView(view);
			dotViewsList.add(view);
		}
	}

	// 给viewPager添加适配器，监听页面滑动事件的初始化方法
	private void initAdapter() {
		// The adapter shows the image views in order. This listener replaces MyPageChangeListener
		// and, while scrolling, marks the dot of the leftmost visible page red and every other dot
		// white.
		viewPager.setAdapter(new MyAdapter(listimg, viewList));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int number, float arg1, int arg2) {
				if (dotViewsList.size() == 0) {
					return;
				}
				for (int i = 0; i < dotViewsList.size(); i++) {
					dotViewsList.get(i).setBackgroundResource(
							R.drawable.dotwhite);
				}
				dotViewsList.get(number).setBackgroundResource(
						R.drawable.dotred);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 图片点击监听器
	public void eventClick(String imgurl) {
		Log.d("TAG", "-----:" + imgurl);
	}

	/**
	 * Pager adapter over prebuilt image views: the page count is the view list size and each page
	 * is the view itself, so isViewFromObject compares identity and destroyItem detaches the view
	 * so instantiateItem can add it again.
	 */
	public class MyAdapter extends PagerAdapter {

		private ArrayList<Shopimg> array = new ArrayList<Shopimg>();
		private List<ImageView> list = new ArrayList<ImageView>();

		public MyAdapter(List<Shopimg> listcx, List<ImageView> list) {
			// The cast requires an ArrayList, which getShopSource supplies.
			this.array = (ArrayList<Shopimg>) listcx;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(list.get(position));
			list.get(position).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return list.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	// / 页卡切换监听
	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * True after the pager settled on its own since the last drag began; the idle state wraps
		 * around only when it is false.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// States follow ViewPager's constants: 1 dragging, 2 settling, 0 idle. On idle without
			// settling, the last page jumps to the first and the first page jumps to the last;
			// with three images, a drag on page 2 that ends without settling returns to page 0.
			switch (arg0) {
			case 1:// 手势滑动，空闲中
				isAutoPlay = false;
				break;
			case 2:// 界面切换中
				isAutoPlay = true;
				break;
			case 0:// 滑动结束，即切换完毕或者加载完毕
						// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos)
							.setBackgroundResource(R.drawable.dotred);
				} else {
					dotViewsList.get(i).setBackgroundResource(
							R.drawable.dotwhite);
				}
			}
		}
	}

	/**
	 * Reads every cart row of this shop, in query order, into beans. add and del index into this
	 * list with a popup data position, so it must match the order the adapter shows. Closes the
	 * shared cursor afterwards.
	 */
	private List<GoodsBean> getAllGoodsBeanList() {
		List<GoodsBean> gdlist = new ArrayList<GoodsBean>();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[] { String.valueOf(shopid) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GoodsBean gd = new GoodsBean();
				String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
				String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
				String name = cursor.getString(cursor.getColumnIndex("goodsname"));
				String count = cursor.getString(cursor.getColumnIndex("goodscount"));
				String cost = cursor.getString(cursor.getColumnIndex("goodscost"));
				String ggid = cursor.getString(cursor.getColumnIndex("pid"));
				String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
				String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
				String goodsid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
				String stock = cursor.getString(cursor.getColumnIndex("stock"));
				String typeid = cursor.getString(cursor.getColumnIndex("typeid"));
				gd.setId(goodsid);
				gd.setShopid(shopid);
				gd.setname(name);
				gd.setcounts(count);
				gd.setcost(Float.valueOf(cost));
				gd.setGgid(ggid);
				gd.setGgnum(ggnum);
				gd.setCxnum(cxnum);
				gd.setGoodsid2(goodsid2);
				gd.setStock(stock);
				gd.setTypeid(typeid);
				gdlist.add(gd);
			}
		}
		cursor.close();
		return gdlist;
	}

	/**
	 * Adds one unit to the cart row at the popup position. Rows with no pid are plain goods
	 * counted in goodscount and checked against the row's stored stock; rows with a pid are
	 * variants counted in pnum. After the update the order list is notified, the row's visible
	 * count is refreshed, and totals and pay text move by one unit.
	 */
	public void add(int position) {
		GoodsBean mygoods = getAllGoodsBeanList().get(position);
		String goodsid = mygoods.getId();
		String goodsname = mygoods.getname();
		if(mygoods.getGgid() != null){
			Mylog.e("xxxx getGuiGeCartNum()", getGuiGeCartNum(mygoods.getGgid()) + "+++" + cxnum);
			// The limit applies only when the row's cxnum is non-zero and the row is marked as a
			// promotion; getnum supplies the count it is compared with.
			if (Integer.valueOf(mygoods.getCxnum()) != 0 && getnum()
					- Integer.valueOf(mygoods.getCxnum()) >= 0
					&& "1".equals(mygoods.getIs_cx())) {
				Log.e("getGuiGeCartNum()", getGuiGeCartNum(mygoods.getGgid()) + "+++" + mygoods.getCxnum());
				showCustomDialog(mygoods.getname() + getString(R.string.limite)+ mygoods.getCxnum() + getString(R.string.single));
				return;
			}
    	}else{
    		Mylog.e("mygoods.getCxnum()xxxx", mygoods.getCxnum()+"---------"+mygoods.getCxnum());
    		if (Integer.valueOf(mygoods.getCxnum()) != 0 && "1".equals(mygoods.getIs_cx())
    				&& getnum() - Integer.valueOf(mygoods.getCxnum()) >= 0) {
    			showCustomDialog(mygoods.getname() + getString(R.string.limite) + mygoods.getCxnum() + getString(R.string.single));
    			return;
    		}
    	}
		
		int n = 0;
		float addcost = 0;
		if(mygoods.getGgid() == null){
			cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[] { String.valueOf(goodsid) });
			int stock = 0;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String count = cursor.getString(cursor.getColumnIndex("goodscount"));
					n = Integer.valueOf(count);
					String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
					addcost = Math.round(Float.valueOf(goodscost) * 100) / (float) 100;
					stock = Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
				}
			}
			cursor.close();
			// With no matching row, stock stays 0, so the add is refused.
			n = n + 1;
			if (n > stock) {
				showCustomDialog(mygoods.getname() + getString(R.string.low_inventory));
				return;
			}
			// arg1 35 with the goods id goes to FramentOrder before the update, then arg1 120 with
			// the type id after it.
			Message h = new Message();
			h.obj = goodsid;
			h.arg1 = 35;
			if (FramentOrder.h != null) {
				FramentOrder.h.sendMessage(h);
			}
			ContentValues values = new ContentValues();
			values.put("goodscount", n);
			cartDb.update("cart", values, "goodsid = ?", new String[] { String.valueOf(goodsid) });
			Message h2 = new Message();
			if (FramentOrder.h != null) {
				h2.obj = mygoods.getTypeid();
				h2.arg1 = 120;
				FramentOrder.h.sendMessage(h2);
			} else if (FramentOrder2.handler != null) {
				h2.obj = currentGoods.gettypeid();
				h2.arg1 = 120;
				FramentOrder2.handler.sendMessage(h2);
			}
			// position + 1 skips the popup list's header row.
			View view = getViewByPosition(position + 1, list);
			TextView textView = (TextView) view.findViewById(R.id.goodscoust);
			textView.setText(String.valueOf(n));
			ImageView imageView = (ImageView) view.findViewById(R.id.delgdbtn);
			imageView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			sumcart = sumcart + 1;
			tv_num.setText(String.valueOf(sumcart));
			sumcartcost = sumcartcost + addcost;
			sumcartcost = Math.round(sumcartcost * 100) / (float) 100;
			tv_total.setText("" + String.valueOf(sumcartcost));
			if (sumcartcost < Float.valueOf(limitcost)
					|| tv_num.getText().toString().equals("0")) {
				if (tv_num.getText().equals("0")) {
					tv_pay.setText(limitcost + (myApp.getMoneyname())
							+ getString(R.string.take_off));
				} else {
					double limit = (Float.valueOf(limitcost) - sumcartcost) * 100;
					
					DecimalFormat decimalFormat = new DecimalFormat("###.00");

					String text = getString(R.string.short1) + decimalFormat.format(limit / 100)
							+ (myApp.getMoneyname());
					tv_pay.setText(text);
				}
			} else {
				payLayout.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(getString(R.string.good_choice));
			}
		}else{
			String id = mygoods.getGgid();
	        String goodsname2 = null;
			int stock = 0;
			cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { id });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String pnum = cursor.getString(cursor.getColumnIndex("pnum"));// 根据某一列的位置得到该列的值
					n = Integer.valueOf(pnum);
					String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
					addcost = Math.round(Float.valueOf(goodscost) * 100) / (float) 100;
					goodsname2 = cursor.getString(cursor.getColumnIndex("goodsname"));
					stock = Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
				}
			}
			cursor.close();
			n = n + 1;
			Mylog.d("添加", id+":" + n+":"+stock  );
			if (n > stock) {
				showCustomDialog(mygoods.getname()+getString(R.string.low_inventory));
				return;
			}
			ContentValues values = new ContentValues();
			values.put("pnum", n);
			values.put("cxnum", cxnum);
			cartDb.update("cart", values, "pid = ?", new String[] { id });
			Message h2 = new Message();
			if (FramentOrder.h != null) {
				h2.obj = mygoods.getTypeid();
				h2.arg1 = 120;
				FramentOrder.h.sendMessage(h2);
			} else if (FramentOrder2.handler != null) {
				h2.obj = currentGoods.gettypeid();
				h2.arg1 = 120;
				FramentOrder2.handler.sendMessage(h2);
			}
			View view = getViewByPosition(position + 1, list);
			TextView textView = (TextView) view.findViewById(R.id.goodscoust);
			textView.setText(String.valueOf(n));
			sumcart = sumcart + 1;
			tv_num.setText(String.valueOf(sumcart));
			sumcartcost = sumcartcost + addcost;
			sumcartcost = Math.round(sumcartcost * 100) / (float) 100;
			tv_total.setText("" + String.valueOf(sumcartcost));
			if (sumcartcost < Float.valueOf(limitcost)
					|| tv_num.getText().toString().equals("0")) {
				if (tv_num.getText().equals("0")) {
					tv_pay.setText(limitcost + (myApp.getMoneyname())
							+ getString(R.string.take_off));
				} else {
					double limit = (Float.valueOf(limitcost) - sumcartcost) * 100;
					
					DecimalFormat decimalFormat = new DecimalFormat("###.00");

					String text = getString(R.string.short1) + decimalFormat.format(limit / 100)
							+ (myApp.getMoneyname());
					tv_pay.setText(text);
				}
			} else {
				payLayout.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(getString(R.string.good_choice));
			}
			Log.e("111", goodsname2+"/"+currentGoods.getname() + attr1);
			// Keeps the page's own quantity in step when the changed row is the variant selected
			// here; names are compared in the forms addcart stores, such as "Tea M,Red" or "Tea
			// M,".
			if (goodsname2.equals(currentGoods.getname() + " " + attr1)
					|| goodsname2.equals(currentGoods.getname() + " " + attr1+ "," + attr2)
					|| goodsname2.equals(currentGoods.getname() + " "+ attr1 + ",")) {
				tv_count.setText(String.valueOf(n));
			}
		}

	}

	/**
	 * Removes one unit from the cart row at the popup position, deleting the row at zero and
	 * rebuilding the popup adapter, or closing the popup and hiding the badge when the shop's cart
	 * becomes empty. Plain rows use goodscount and the goodsid key, variant rows pnum and the pid
	 * key; both then notify the order list and update totals and pay text.
	 */
	public void del(int position) {
		GoodsBean mygoods = getAllGoodsBeanList().get(position);
		String goodsid = mygoods.getId();
		String num = null;
		String ggid = mygoods.getGgid();
		if (ggid == null) {
			Message h = new Message();
			h.obj = goodsid;
			// arg1 36 with the goods id is sent before the row is read.
			h.arg1 = 36;
			if (FramentOrder.h != null) {
				FramentOrder.h.sendMessage(h);
			}
			int n = 0;
			float addcost = 0;
			boolean tag = true;
			Mylog.e("单商品", "fdsalfjdsalfdsal");
			cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[] { String.valueOf(goodsid) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					num = cursor.getString(cursor.getColumnIndex("goodscount"));
					n = Integer.valueOf(num);
					String goodscost =cursor.getString(cursor.getColumnIndex("goodscost"));
					addcost = Math.round(Float.valueOf(goodscost) * 100) / (float) 100;
					tag = false;
				}
			}
			cursor.close();
			// No matching row shows an empty hint dialog and leaves the totals untouched.
			if (tag) {
				Util.alertdialog(context, getString(R.string.hint_msg), "");
				return;
			}
			n = n - 1;
			if (n < 1) {
				Log.e("详情页goodsid", this.goodsid + "   ID");
				Log.e("列表删除gid", goodsid + "   ID");
				// When the removed plain goods is the one on this page, its minus button and
				// quantity are hidden too.
				if (goodsid.equals(this.goodsid)) {
					iv_del.setVisibility(View.GONE);
					tv_count.setVisibility(View.GONE);
				}
				cartDb.delete("cart", "goodsid = ?", new String[] { String.valueOf(goodsid) });
				if (getAllGoodsBeanList().size() > 0) {
					cartAdapter = new PupCarAdapter2(context,getAllGoodsBeanList());

					list.setAdapter(cartAdapter);

					cartAdapter.notifyDataSetChanged();
				} else {
					ll_cart.setVisibility(View.GONE);
					tv_num.setVisibility(View.GONE);
				}
			} else {
				ContentValues values = new ContentValues();
				values.put("goodscount", n);
				cartDb.update("cart", values, "goodsid = ?", new String[] { String.valueOf(goodsid) });
			}
			Message h2 = new Message();
			if (FramentOrder.h != null) {
				h2.obj = mygoods.getTypeid();
				h2.arg1 = 120;
				FramentOrder.h.sendMessage(h2);
			} else if (FramentOrder2.handler != null) {
				h2.obj = currentGoods.gettypeid();
				h2.arg1 = 120;
				FramentOrder2.handler.sendMessage(h2);
			}
			// The row's count is refreshed only while the row remains; a deleted row disappears
			// with the rebuilt adapter.
			if (n > 0) {
				View view = getViewByPosition(position + 1, list);
				TextView textView = (TextView) view.findViewById(R.id.goodscoust);
				textView.setText(String.valueOf(n));
			}

			sumcartcost = sumcartcost - addcost;
			sumcart = sumcart - 1;
			tv_num.setText(String.valueOf(sumcart));
			sumcartcost = Math.round(sumcartcost * 100) / (float) 100;
			tv_total.setText("" + String.valueOf(sumcartcost));
			if (sumcartcost < Float.valueOf(limitcost)
					|| tv_num.getText().toString().equals("0")) {
				if (tv_num.getText().equals("0")) {
					tv_pay.setText(limitcost + (myApp.getMoneyname())
							+ getString(R.string.take_off));
				} else {
					double limit = (Float.valueOf(limitcost) - sumcartcost) * 100;
					
					DecimalFormat decimalFormat = new DecimalFormat("###.00");

					String text = getString(R.string.short1) + decimalFormat.format(limit / 100)
							+ (myApp.getMoneyname());
					tv_pay.setText(text);
				}
			} else {
				payLayout.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(getString(R.string.good_choice));
			}
		} else {
			String id = mygoods.getGgid();
			Mylog.e("删除多规格", "xxxx" + id);
			String goodsname2 = null;
			int n = 0;
			float addcost = 0;
			int stock = 0;
			cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { id });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String pnum = cursor.getString(cursor.getColumnIndex("pnum"));// 根据某一列的位置得到该列的值
					n = Integer.valueOf(pnum);
					String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
					addcost = Math.round(Float.valueOf(goodscost) * 100) / (float) 100;
					goodsname2 = cursor.getString(cursor.getColumnIndex("goodsname"));
					stock = Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
				}
			}
			cursor.close();
			n = n - 1;
			Mylog.e("删除多规格", "实际库存" + stock);

			View view = getViewByPosition(position + 1, list);
			TextView textView = (TextView) view.findViewById(R.id.goodscoust);
			textView.setText(String.valueOf(n));
			// For variants the visible row updates first; at zero its minus button and count hide,
			// and this page's own controls hide as well, whichever variant is selected here.
			if (n < 1) {
				ImageView imageView = (ImageView) view.findViewById(R.id.delgdbtn);
				imageView.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			}
			if (n < 1) {
				iv_del.setVisibility(View.GONE);
				tv_count.setVisibility(View.GONE);
				cartDb.delete("cart", "pid = ?", new String[] { id });
				if (getAllGoodsBeanList().size() > 0) {
					cartAdapter = new PupCarAdapter2(context,getAllGoodsBeanList());

					list.setAdapter(cartAdapter);

					cartAdapter.notifyDataSetChanged();
				} else {
					ll_cart.setVisibility(View.GONE);
					tv_num.setVisibility(View.GONE);
				}
			} else {
				ContentValues values = new ContentValues();
				values.put("pnum", n);
				values.put("cxnum", cxnum);
				cartDb.update("cart", values, "pid = ?", new String[] { id });
			}
			Message h2 = new Message();
			if (FramentOrder.h != null) {
				h2.obj = mygoods.getTypeid();
				h2.arg1 = 120;
				FramentOrder.h.sendMessage(h2);
			} else if (FramentOrder2.handler != null) {
				h2.obj = currentGoods.gettypeid();
				h2.arg1 = 120;
				FramentOrder2.handler.sendMessage(h2);
			}

			sumcartcost = sumcartcost - addcost;
			sumcart = sumcart - 1;
			tv_num.setText(String.valueOf(sumcart));
			sumcartcost = Math.round(sumcartcost * 100) / (float) 100;
			tv_total.setText("" + String.valueOf(sumcartcost));
			if (sumcartcost < Float.valueOf(limitcost)
					|| tv_num.getText().toString().equals("0")) {
				if (tv_num.getText().equals("0")) {
					tv_pay.setText(limitcost + (myApp.getMoneyname())
							+ getString(R.string.take_off));
				} else {
					double limit = (Float.valueOf(limitcost) - sumcartcost) * 100;
					
					DecimalFormat decimalFormat = new DecimalFormat("###.00");

					String text = getString(R.string.short1) + decimalFormat.format(limit / 100)
							+ (myApp.getMoneyname());
					tv_pay.setText(text);
				}
			} else {
				payLayout.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(getString(R.string.good_choice));
			}
			// Also accepts the stored name without the space after the goods name.
			if (goodsname2.equals(currentGoods.getname() + attr1)
					|| goodsname2.equals(currentGoods.getname() + " " + attr1)
					|| goodsname2.equals(currentGoods.getname() + " "+ attr1 + "," + attr2)
					|| goodsname2.equals(currentGoods.getname() + " "+ attr1 + ",")) {
				tv_count.setText(String.valueOf(n));
			}
		}

	}

	/**
	 * Returns the on-screen child when the position is visible; otherwise asks the adapter for a
	 * fresh view with no convertView, which is not attached to the list.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * 使状态栏透明
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		// On API 19 and later marks the status bar translucent, then enables the tint manager with
		// resource 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
	
	// 显示一个带确定和取消按钮的提示框，两个按钮都只关闭提示框
    public void showCustomDialog(String msg) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_dailog1, null);
        mDialog.setContentView(view);
        // Touching outside also closes the dialog; the message is set after show, which still
        // updates the visible title.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        title.setText(msg);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
    
    /**
     * Treats the argument as dp and returns pixels rounded to the nearest whole: 5 at density 2.75
     * gives 13.75 + 0.5 = 14.25, cast to 14. Case 18 uses it for label padding.
     */
    public int dip(Context context, int pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue * scale + 0.5f);  
    } 
}
