/*
 * Shows one shop's goods as a category list, a row of sub-category tabs and a product grid, and
 * keeps a per-shop cart in the local SQLite table cart in step with the screen. Two background
 * threads fetch the shop info and the category and goods tree, and one static Handler created in
 * onCreateView receives their replies and every cart action, so list, database and view updates
 * run on the main thread. Plain goods are counted in the goodscount column by goodsid. Goods with
 * specs are fetched on demand, chosen in a popup and counted in pnum by product id, with goodid2
 * holding the parent goods id. After each cart write, searchCart recomputes the badge, the total
 * and the minimum-order pay bar.
 */
package frament;

import Plugclass.HttpConn;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;
import bean.ShoptypeBean;

import com.nordatix.yonghu.CarOrdernewActivity;
import com.nordatix.yonghu.DishesActivity2;
import com.nordatix.yonghu.DishesParticularActivity;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopMarketDishesActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;

import data.MarketPupCarAdapter;
import data.ShoptTypeAdapter2;

import dbclass.DBOpenHelper;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

/**
 * Every instance writes the static fields handler, bbs, listpro, ind, attr1 and attr2, so a newer
 * instance of this fragment replaces the values an older one was using.
 */
public class FramentOrder2 extends Fragment {

	/**
	 * Shown in place of the total, badge and pay bar when open is "0", "1" or "4", and hidden in
	 * every other state (see searchCart).
	 */
	private TextView off;
	/** 购物车金额前的货币符号 */
	private TextView order_total1;
	/** 购物车总金额 */
	private TextView tv_total;
	/** 店铺公告 */
	private TextView noticd2;
	/** 购物车商品数量 */
	private BadgeView tv_num;
	/**
	 * Hidden by searchCart whenever open is "0", "1" or "4", and also whenever the cart holds at
	 * least one unit.
	 */
	private TextView tvno;
	/** 购物车列表 */
	private ListView list_cart;
	/** 配送费 */
	private TextView tv_ps;
	/** 结算按钮文字 */
	private TextView tv_pay;
	/**
	 * Cart icon; its click toggles the ll_cart overlay through mOnclicliseter, and initView and
	 * initColor pick its background from the colorName preference.
	 */
	private RelativeLayout rl_shopbox;
	/**
	 * Pay bar; initView makes it non-clickable, and searchCart makes it clickable only once the
	 * cart total reaches limitcost with at least one unit in the cart.
	 */
	private LinearLayout ll_pay;
	/**
	 * Cart overlay holding list_cart; every path that hides it also hides
	 * ShopMarketDishesActivity.ll_cart and re-enables the pager's scrolling, and opening it turns
	 * that scrolling off.
	 */
	private LinearLayout ll_cart;
	private LinearLayout top;
	/**
	 * Set from c each time handler case 18 builds the spec popup, and used there to inflate the
	 * option labels.
	 */
	private LayoutInflater mInflater;
	/**
	 * The inflater passed to onCreateView, kept for selectedGoodsType, which inflates the
	 * sub-category tabs long after onCreateView has returned.
	 */
	private LayoutInflater inflater;
	/** 加载view */
	private RelativeLayout rlload;
	/** 起送价 */
	private String limitcost;
	/** 商品列表适配器 */
	private GoodsAdapter adapter;
	/** 店铺公告 */
	private TextView shopnotice;
	/** 规格弹窗中的加入购物车按钮 */
	private TextView tv_Cart;
	/** 规格弹窗中的价格 */
	private TextView tv_money;
	/** 规格弹窗中的+ **/
	private ImageView addbtn;
	/** 规格弹窗中的数量 */
	private TextView goodsout;
	/** 一级规格 */
	private FlowLayout id_flowlayout;
	/** 二级规格 */
	private FlowLayout id_flowlayout2;
	/** 规格弹窗中的- */
	private ImageView delbtn;
	/** 原价 */
	private TextView old;
	/** 规格弹窗对应的商品 */
	public static GoodsBean bbs;
	/** 一级分类 */
	private ArrayList<ShoptypeBean> goodsstyles;
	/** 所有二级分类 */
	private ArrayList<ShoptypeBean> goodsstyles2;
	/** 当前一级分类下的二级分类 */
	private ArrayList<ShoptypeBean> shoptype2;
	/** 商品列表 */
	public GridView gv_goodds;
	/** 一级分类列表 */
	public ListView lv_goodsstyle;
	/** 所有商品 */
	private ArrayList<GoodsBean> goodsBeans;
	/** 本地数据库 */
	private DBOpenHelper helper;
	/** 数据库对象 */
	private SQLiteDatabase db;
	/** 游标对象 */
	private Cursor cursor;
	/** 值集合对象 提供写的 */
	private ContentValues cv;
	/** 当前分类下显示的商品 */
	private ArrayList<GoodsBean> beans2;
	/** 商铺的 商铺id */
	private String shopid = "0";
	/** 购物车适配器 */
	private MarketPupCarAdapter pupCarAdapter;
	private MyApp m;
	private ImageLoader imageLoader;
	/** 点击规格按钮的商品位置 */
	private int pos;
	/**
	 * Labels of the first-level spec values in the open popup; a tag of "1" marks the selected
	 * label and "0" the others, and getShopPrice reads these tags while clera resets them.
	 */
	List<TextView> lb;
	/**
	 * Labels of the second-level spec values, tagged the same way as lb; clera2 resets them, and
	 * getShopPrice pairs a selected one with the selected first-level value.
	 */
	List<TextView> lb2;
	/**
	 * Views of the sub-category tabs; selectedGoodsType appends one per tab, and a tab click
	 * resets the style of every view held here before it highlights the tapped one.
	 */
	private ArrayList<View> shoptype2Views;
	/**
	 * Host activity captured in onCreateView and used for strings, resources, dialogs and
	 * SharedPreferences throughout the class, including from the adapter and the handler.
	 */
	private Context context;
	/**
	 * Id of the product matched by the latest spec selection; set while the popup auto-selects, by
	 * the first-level label clicks and by getShopPrice.
	 */
	String pbid;
	/**
	 * Attribute ids (getAttrids) of the product last matched by a second-level label click.
	 */
	String pid;
	/**
	 * Index into listpro of the selected spec; handler cases 42 and 43 and the search methods call
	 * listpro.get(ind), so it must stay inside listpro's bounds while the popup is open.
	 */
	public static int ind;
	/**
	 * Adapter of the first-level category list; it is built on goodsstyles, so changes to that
	 * list show up after notifyDataSetChanged.
	 */
	private ShoptTypeAdapter2 shoptTypeAdapter2;
	/** 二级分类滚动的 */
	private HorizontalScrollView horizontalstyle;
	/** 二级分类 */
	private LinearLayout root_shoptype2;

	/**
	 * Name of the goods whose spec button was tapped, shown as the popup's heading.
	 */
	private String namess;
	/** 商品的规格 */
	List<Map<String, Object>> listattr;
	/** 评论集合 */
	List<Map<String, Object>> listcom;
	/** 商品的规格明细 */
	List<Map<String, Object>> listdet;
	/**
	 * Second-level spec values from getShopSource; it is only assigned when the goods has exactly
	 * two attributes, and case 18 clears it once the labels are built.
	 */
	List<Map<String, Object>> listdet2;
	/** 商品的规格 */
	public static List<ProductBean> listpro;
	/**
	 * Value of the colorName preference, "" by default; comparisons with "_green" and "_yellow"
	 * pick the themed drawables.
	 */
	private String colorname;
	/**
	 * Theme color string from the colors preference, "#ff6e6e" by default; it is passed to
	 * Color.parseColor for text and the pay bar, so it must be a color string that method accepts.
	 */
	private String color;

	/** 商品图片 */
	List<Shopimg> listimg;
	/** 上下文对象 */
	private Context c;
	/** 弹出的多规格布局 */
	private PopupWindow mPopupWindow;
	/** 弹出的多规格布局 */
	private View popupView;
	/**
	 * Cost string of the spec last matched while options are chosen in the popup.
	 */
	private String price;
	/**
	 * Selected first-level spec value; joined with attr2 as "attr1,attr2" or "attr2,attr1" to find
	 * a product by attrname, and written into the cart row name by addcarts.
	 */
	public static String attr1;
	/**
	 * Selected second-level spec value; set to "" when the goods has no second level or no valid
	 * second choice, and addcarts treats null as "".
	 */
	public static String attr2;
	/** 营业状态 */
	private String open = "";
	/** 清空购物车 */
	private TextView del;

	/**
	 * Id of the goods whose spec popup is open; getGuiGeCartNum sums pnum over the cart rows whose
	 * goodid2 equals it, so the purchase limit counts all specs of that goods together.
	 */
	private String goodidcx;
	/** 多规格的集合 */
	private List<GoodsBean> beans_guige = new ArrayList<GoodsBean>();
	/**
	 * Static so the fetch threads and MarketPupCarAdapter, which receives it in onCreateView, can
	 * post here; onCreateView creates it and onDestroy sets it to null, after which sendToHandler
	 * drops messages.
	 */
	public static Handler handler;
	/** 点击动画的布局 */
	private ViewGroup anim_mask_layout;// 动画层
	/** 关闭购物车 */
	private TextView close;
	/** view */
	private View view;

	int flag = 0;
	/**
	 * Popup flag with two uses: while the first-level labels are built it turns true once an
	 * in-stock value has been auto-selected, and after a search call it is true when the
	 * add-to-cart button should show instead of the - / count / + controls.
	 */
	boolean allcontroler = false;

	/**
	 * Shop name from the intent, passed on to the order screen together with shopid.
	 */
	private String shopname = "";
	private View contentView;

	/** 配送费 */
	private String pscost="0";

	/**
	 * Fetches the shop info on a new thread, sending the uid and pass stored in userInfo plus lat
	 * and lng, and posts the outcome through sendToHandler: arg1 400 after storing limitcost, open
	 * and pscost, arg1 2 when msg is null, and arg1 1 with the server text or after a JSON error.
	 * The fields are written on the background thread and read once the 400 message is handled.
	 * Always returns false.
	 */
	public boolean getShopSource222() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// getActivity() is called on the background thread, so the fragment must still be
				// attached when the thread starts running.
				SharedPreferences sp = getActivity().getSharedPreferences("userInfo", 0);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");

				String accesssstr = m.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo" + "&shopid=" + shopid + "&ios=marketos&datatype=json&uid=" + uid + "&pwd=" + pwd+"&lat="+m.getLat()+"&lng="+m.getLng();
				// The URL carries the password, so the logged copy replaces its value with ***.
				Mylog.d("ShopshowACtivity", "getshopSource" + accesssstr.replace("&pwd=" + pwd, "&pwd=***"));
				String json = HttpConn.getStr(accesssstr, m);
				Mylog.d("shopdishes----------------", json);
				try {
					JSONObject jsobj = new JSONObject(json);

					// The error field is compared as text; any value other than "true" counts as
					// success.
					if (!jsobj.getString("error").equals("true")) {
						if (jsobj.isNull("msg")) {
							Mylog.e("收藏标记errr2", "baba");
							msg.arg1 = 2;

							sendToHandler(msg);
						} else {
							JSONObject obj = jsobj.getJSONObject("msg");
							JSONObject shopInfo = obj.getJSONObject("shopinfo");

							// These three values replace the intent values from getData; case 400
							// then redraws the pay bar and totals with them.
							limitcost = shopInfo.getString("limitcost");

							open = shopInfo.getString("opentype");
							pscost=shopInfo.getString("pscost");

							msg.obj = json;
							msg.arg1 = 400;
							sendToHandler(msg);
							return;
						}
					} else {
						Mylog.e("收藏标记errr1", "111111111");
						msg.obj = jsobj.getString("msg");
						msg.arg1 = 1;
						// 提示用户错误信息
						sendToHandler(msg);
						return;
					}
				} catch (JSONException e2) {
					// A malformed reply also posts arg1 1, but without obj, so handler case 1
					// leaves the notice text unchanged.
					e2.printStackTrace();
					Mylog.e("shopdishes----------------", "eeeeeeeeee");
					msg.arg1 = 1;

					sendToHandler(msg);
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
	 * Order matters: getData reads the intent, opens the database and creates the lists and grid
	 * adapter that initView binds; initColor needs rl_shopbox from initView; and the handler must
	 * exist before getShopSource222 and getShopResource start, or sendToHandler drops their
	 * replies. pupCarAdapter is created last, yet the handler cases that use it still find it set,
	 * because the main thread handles queued messages only after this method returns.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("Activity:", this.getClass().getName().toString());
		view = inflater.inflate(R.layout.frament_orderdishes2, null);
		this.inflater = inflater;
		contentView=inflater.inflate(R.layout.chain_shopgoods, null);
		context = getActivity();
		c = getActivity();
		// Theme values are read into the fields here for the handler and the tab styling; initView
		// reads them again into locals of its own.
		SharedPreferences sp=getActivity().getSharedPreferences("colors", 0);
		color=sp.getString("color", "#ff6e6e");
		colorname=sp.getString("colorName", "");
		getData();
		initView();
		initColor();

		// Shows the minimum order text at once from the intent value, e.g. limitcost "20" gives
		// "20" plus the money name and the take_off text; case 400 rewrites it after the shop info
		// arrives.
		tv_pay.setText(limitcost + "" + m.getMoneyname() + context.getString(R.string.take_off));

		// Every message runs through two switches: the first on what, where 1 comes from
		// sendEmptyMessage in case 2 with arg1 0, and the second on arg1 for all other actions,
		// whose messages have what 0 and so reach the first switch's default.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				// Runs after case 2 parses the goods tree: it marks the first category selected,
				// rebuilds its sub-category tabs and fills beans2 with the goods of the first
				// category and its first sub-category. goodsstyles and shoptype2 must both be
				// non-empty here, since get(0) is called on each.
				case 1:
					shoptTypeAdapter2.notifyDataSetChanged();

					for (int i = 0; i < goodsstyles.size(); i++) {
						if (i == 0) {
							goodsstyles.get(i).setIsselected(true);
						} else {
							goodsstyles.get(i).setIsselected(false);
						}
					}
					beans2.clear();
					selectedGoodsType(0);
					for (int i = 0; i < goodsBeans.size(); i++) {
						// A goods matches only when both its first-level parent id and its
						// sub-category id match; e.g. category "5" whose first tab is "12" keeps
						// goods with parent_id 5 and parent_id2 12.
						if (goodsstyles.get(0).getId().equals(goodsBeans.get(i).getParent_id()) && shoptype2.get(0).getId().equals(goodsBeans.get(i).getParent_id2())) {
							beans2.add(goodsBeans.get(i));
						}
					}
					adapter.setData(beans2);
					break;
				case 3:
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				switch (msg.arg1) {

				// Adds one unit of the spec listpro.get(ind); posted by the popup's add-to-cart
				// and + buttons with arg2 the goods position and the tapped button's window
				// location under "popu". num ends as the pnum of the last cart row with that
				// product id, or 0 when none exists.
				case 42: {
					int mid = msg.arg2;
					GoodsBean bean = beans2.get(mid);
					int num = 0;
					ProductBean proinfo = listpro.get(ind);
					String productId = proinfo.getId();
					cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(productId) });
					Mylog.e("shezhidangqian", "bbbbbbbbbbb"+bean.getId());
					if (cursor != null) {
						while (cursor.moveToNext()) {
							int cunho = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
							num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
							int cost = Math.round(Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost"))) * 100);
							Log.e("fanhuishuju", cursor.getString(cursor.getColumnIndex("pnum")));

						}

					}
					cursor.close();
					int pnum = num + 1;
					// The purchase limit applies only when cxnum is above zero and is_cx is "1",
					// and it counts units across all specs of goodidcx; e.g. cxnum 3 with two
					// units of one size and one of another stops the add with a dialog.
					if(Integer.valueOf(bean.getCxnum())>0 && "1".equals(bean.getIs_cx()) ){
						int guigencart=getGuiGeCartNum(goodidcx);
						if (guigencart >= Integer.valueOf(bean.getCxnum())) {
							showCustomDialog(bean.getname()+context.getString(R.string.limite)+""+bean.getCxnum()+context.getString(R.string.single));
							return;
						}

					}

					// Stock is compared with the count after this add: stock 4 with 4 already in
					// the cart gives pnum 5 and a low-inventory dialog.
					int stock=Integer.valueOf(proinfo.getStock());
					if(stock<pnum){
						showCustomDialog(context.getString(R.string.low_inventory));
						return;
					}

					// addcarts inserts or increments the row and refreshes the totals through
					// searchCart; the dot then flies from the tapped button to the badge.
					addcarts(ind, bean.getCxnum(), bean, stock);
					int[] popu = msg.getData().getIntArray("popu");

					buyImg = new ImageView(context);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							buyImg.setImageResource(R.drawable.dotred_green);
						} else if (colorname.equals("_yellow")) {
							buyImg.setImageResource(R.drawable.dotred_yellow);
						}
					}else{
						buyImg.setImageResource(R.drawable.dotred);
					}
					setAnim(buyImg, popu);

				}
					break;

				// Removes one unit of the spec listpro.get(ind) through delcarts; posted by the
				// popup's - button with the goods position in arg2.
				case 43: {
					int mid = msg.arg2;
					GoodsBean bean = beans2.get(mid);
					ProductBean proinfo = listpro.get(ind);
					String productId = proinfo.getId();
					delcarts(ind, bean.getCxnum(), bean);

				}
					break;

				/**
				 * 添加购物车
				 */
				case 33: {
					// Adds one unit of the plain goods whose id arrives in obj: a match in the
					// visible list goes through addcart, which also redraws that grid cell;
					// otherwise the full goods list is searched and addcart2 refreshes only the
					// cart views. An id found in neither list changes nothing.
					String id = msg.obj.toString();
					for (int i = 0; i < beans2.size(); i++) {
						if (beans2.get(i).getId().equals(id)) {
							addcart(i);

							return;
						}
					}
					for (int i = 0; i < goodsBeans.size(); i++) {
						if (goodsBeans.get(i).getId().equals(id)) {
							addcart2(i);

							return;
						}
					}
				}

					break;
				/**
				 * 删除购物车
				 */
				case 34: {
					// Removes one unit of a plain goods by id, preferring the visible list as in
					// the add case; when the id is in neither list only the totals are recomputed.
					String id = msg.obj.toString();
					for (int i = 0; i < beans2.size(); i++) {
						if (beans2.get(i).getId().equals(id)) {
							delcart(i);

							return;
						}
					}
					for (int i = 0; i < goodsBeans.size(); i++) {
						if (goodsBeans.get(i).getId().equals(id)) {
							delcart2(i);

							return;
						}
					}
					searchCart();
				}
					break;
				/**
				 * 多规格购物车
				 */
				case 35: {
					// 多规格的添加
					GoodsBean bean_guige = (GoodsBean) msg.obj;
					// Adds one unit to the spec row described by the GoodsBean in obj, then
					// reloads the cart list and totals from the database.
					addcart_guige(bean_guige);
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();
					searchCart();
				}
					break;
				/**
				 * 多规格购物车
				 */
				case 36: {
					// 多规格的删除
					GoodsBean bean_guige = (GoodsBean) msg.obj;
					// Removes one unit from the spec row whose pid equals the bean's getGgid,
					// deleting the row when it holds one unit, then reloads the cart list and
					// totals.
					Log.e("36=---------", bean_guige.toString());
					delcart_guige(bean_guige);
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();
					searchCart();
				}
					break;

				// Writes msg.obj into the notice view; the fetch threads send arg1 1 with the
				// server's error text, and without obj after a JSON error, in which case nothing
				// changes.
				case 1: {
					// 店铺公告
					if (msg.obj != null) {
						shopnotice.setText(msg.obj.toString());
					}
				}
					break;
				/** 商品列表中该商品的刷新 */
				case 3: {
					// Redraws the grid cell at position obj after addcart or delcart: with zero
					// units the price shows and the option area narrows to 25dp, otherwise the
					// count and the - button show and the option area fills the row. arg2 1 also
					// flies a dot from the cell's + button.
					int position = (Integer) msg.obj;
					View itemView = getViewByPosition(position, gv_goodds);

					TextView tv_goodssellcount = (TextView) itemView.findViewById(R.id.tv_goodscountss);
					TextView tv_goodscountss = (TextView) itemView.findViewById(R.id.tv_goodscountss);
					ImageView delBtn = (ImageView) itemView.findViewById(R.id.chain_delgdbtn);
					ImageView addBtn = (ImageView) itemView.findViewById(R.id.chain_addgdbtn);
					TextView tv_goodscost = (TextView) itemView.findViewById(R.id.tv_goodprice);
					TextView danwei = (TextView) itemView.findViewById(R.id.danwei);
					TextView fen = (TextView) itemView.findViewById(R.id.fen);
					LinearLayout ll=(LinearLayout) itemView.findViewById(R.id.ll_choose_option);
					// The count is the goodscount of the cart row with this goods id, 0 when there
					// is no row.
					int cartcount = search(beans2.get(position));
					tv_goodssellcount.setText(cartcount + "");
					if(cartcount==0){
						tv_goodscost.setVisibility(View.VISIBLE);
						fen.setVisibility(View.VISIBLE);
						danwei.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams aParams=new LinearLayout.LayoutParams(FramentOrder2.this.view.getLayoutParams());
						aParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
						// 25dp is converted to pixels with the screen density; e.g. on a density-3
						// screen this gives 75 pixels.
						aParams.width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25,getResources().getDisplayMetrics());
						aParams.layoutAnimationParameters=new LayoutAnimationController.AnimationParameters();
						ll.setLayoutParams(aParams);
						tv_goodscountss.setVisibility(View.GONE);
						delBtn.setVisibility(View.GONE);

					}else {
						tv_goodscountss.setVisibility(View.VISIBLE);
						delBtn.setVisibility(View.VISIBLE);
						tv_goodscost.setVisibility(View.GONE);
						danwei.setVisibility(View.GONE);
						fen.setVisibility(View.GONE);
						LinearLayout.LayoutParams aParams=new LinearLayout.LayoutParams(FramentOrder2.this.view.getLayoutParams());
						aParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
						aParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
						aParams.layoutAnimationParameters=new LayoutAnimationController.AnimationParameters();
						ll.setLayoutParams(aParams);
					}
					if(msg.arg2==1){
						buyImg=new ImageView(context);
						buyImg.setImageResource(R.drawable.dotred);
						if (colorname != null) {
							if (colorname.equals("_green")) {
								buyImg.setImageResource(R.drawable.dotred_green);
							} else if (colorname.equals("_yellow")) {
								buyImg.setImageResource(R.drawable.dotred_yellow);
							}
						}else{
							buyImg.setImageResource(R.drawable.dotred);
						}
						int[] location=new int[2];
						addBtn.getLocationInWindow(location);
						setAnim(buyImg, location);
					}
					// The cart overlay list and totals are refreshed after every single-cell
					// redraw.
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();
					searchCart();

				}

					break;

				// Runs after getShopSource222 has stored limitcost, open and pscost: the delivery
				// fee text is filled only when pscost is non-empty and not "0", and the view stays
				// hidden either way; the minimum-order text and totals are then redrawn with the
				// new values.
				case 400:
					if(!pscost.equals("0")&& !pscost.equals("") ){
						tv_ps.setText(context.getString(R.string.ps_cost_kong)  + pscost +m.getMoneyname());
						tv_ps.setVisibility(View.GONE);
					}else{
						tv_ps.setVisibility(View.GONE);
					}

					tv_pay.setText(limitcost + "" + m.getMoneyname() + context.getString(R.string.take_off));

					searchCart();

					break;
				// Builds and shows the spec popup once getShopSource has filled listattr, listdet,
				// listdet2 and listpro. popupView is the view last inflated by
				// GoodsAdapter.getView, and a popup still open is dismissed first so only one is
				// on screen.
				case 18: {
					// 商品规格弹窗
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
					mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
					mPopupWindow.setTouchable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c.getResources()));

					mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
					final TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);// 一级规格
					final TextView tv_title2 = (TextView) popupView.findViewById(R.id.tv_title2);// 二级规格
					TextView tv_tltie0 = (TextView) popupView.findViewById(R.id.tv_tltie0);// 商品名称
					tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);// 加入购物车
					ImageView tv_back = (ImageView) popupView.findViewById(R.id.tv_back);
					TextView tv_Cart2 = (TextView) popupView.findViewById(R.id.tv_Cart2);

					goodsout = (TextView) popupView.findViewById(R.id.goodscoust252);
					addbtn = (ImageView) popupView.findViewById(R.id.addgdbtn);
					delbtn = (ImageView) popupView.findViewById(R.id.delgdbtn);
					tv_money = (TextView) popupView.findViewById(R.id.tv_money);
					// 商品原价
					old = (TextView) popupView.findViewById(R.id.old);
					old.getPaint().setFlags(old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
					id_flowlayout = (FlowLayout) popupView.findViewById(R.id.id_flowlayout);
					id_flowlayout2 = (FlowLayout) popupView.findViewById(R.id.id_flowlayout2);

					// Labels from an earlier popup are removed first, since both flow layouts
					// belong to the reused popupView.
					id_flowlayout.removeAllViews();
					id_flowlayout2.removeAllViews();
					SharedPreferences sp = c.getSharedPreferences("colors", 0);
					sp.getString("color", "#ff6e6e");
					colorname = sp.getString("colorName", "");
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
					}else {
						tv_Cart.setBackgroundResource(R.drawable.line3);

						addbtn.setImageResource(R.drawable.upbtn);
						delbtn.setImageResource(R.drawable.downbtn);
					}
					mInflater = LayoutInflater.from(c);
					tv_tltie0.setText(namess);
					// Two attributes show both title rows and both flow layouts; one attribute
					// with listdet present shows only the first row.
					if (listattr != null) {
						if (listattr.size() == 2) {
							tv_title.setText(listattr.get(0).get("name").toString() + ":");
							tv_title2.setText(listattr.get(1).get("name").toString() + ":");
							tv_title2.setVisibility(View.VISIBLE);
							tv_title.setVisibility(View.VISIBLE);
							id_flowlayout2.setVisibility(View.VISIBLE);
							id_flowlayout.setVisibility(View.VISIBLE);
						} else if (listattr.size() == 1 && listdet != null) {

							tv_title.setText(listattr.get(0).get("name").toString() + ":");

							tv_title2.setVisibility(View.GONE);
							tv_title.setVisibility(View.VISIBLE);
							id_flowlayout.setVisibility(View.VISIBLE);
							id_flowlayout2.setVisibility(View.GONE);
						} else if (listattr.size() == 1 && listdet2 != null) {
							tv_title2.setText(listattr.get(0).get("name").toString() + ":");
							tv_title.setVisibility(View.GONE);
							tv_title2.setVisibility(View.VISIBLE);
							id_flowlayout2.setVisibility(View.VISIBLE);
							id_flowlayout.setVisibility(View.GONE);
						}

						// allcontroler starts false, so the label loop below auto-selects at most
						// one first-level value.
						lb = new ArrayList<TextView>();
						lb.clear();
						allcontroler = false;

						// Each first-level value becomes a label tagged "0"; the first value
						// contained in some product's attrname whose stock is above zero is
						// auto-selected, which sets attr1, ind, price and pbid and shows that
						// product's cost. E.g. values S, M and L where no S product has stock but
						// an M product has 3: M is selected, S gets the low-stock listener, and M
						// and L get the selecting listener because allcontroler is already true
						// when they are built.
						if (listdet != null) {
							for (int i = 0; i < listdet.size(); i++) {

								final TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
								tv.setTag("0");
								System.out.println("list1-------------------------" + listdet.toString());

								tv.setText(listdet.get(i).get("name").toString());
								tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								tv.setBackgroundResource(R.drawable.lineguige01);
								tv.setTextColor(c.getResources().getColor(R.color.a666));
								lb.add(tv);
								id_flowlayout.addView(tv);
								String val = listdet.get(i).get("name").toString();
								if (!allcontroler) {
									for (ProductBean pdinfo : listpro) {
										System.out.println("list1-------------------------" + val);
										if (!allcontroler && pdinfo.getAttrname().contains(val)) {
											int stock = Integer.valueOf(pdinfo.getStock());
											System.out.println("list1-------------------------" + stock);
											if (stock > 0) {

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
												}else{
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												allcontroler = true;
												tv.setTextColor(c.getResources().getColor(R.color.white));
												ProductBean pionfo = listpro.get(listpro.indexOf(pdinfo));
												attr1 = val;
												ind = listpro.indexOf(pdinfo);
												FramentOrder2.this.price = pdinfo.getCost();

												Log.e("select_firstguige", "" + attr1);
												tv_money.setText(m.getMoneysign() + pionfo.getCost());

												if (pionfo.getCx().equals("1")) {
													old.setText(m.getMoneysign() + pionfo.getOldcost());
													old.setVisibility(View.VISIBLE);
												} else {
													old.setVisibility(View.GONE);
												}
												pbid = pdinfo.getId();

												getShopPrice();
											}
										}
									}
								}

								// Labels built from the first in-stock value onward get the
								// selecting listener; labels before it only show the low-stock
								// dialog when tapped.
								if (allcontroler) {

									tv.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											String gg = tv.getText().toString();

											// With a second-level value chosen, the tapped value
											// must form an existing product with it in either
											// order, e.g. "M,Red" or "Red,M", and that product
											// needs stock of at least 1; otherwise a dialog
											// explains why and the current selection stays.
											if (attr2 != null && !attr2.equals("")) {

												int stock = 0;
												int isfind = 1;
												for (ProductBean pdinfo : listpro) {
													Log.e("商品所有值aaaa", pdinfo.getAttrname() + attr2);

													if (pdinfo.getAttrname().equals(gg + "," + attr2) || pdinfo.getAttrname().equals(attr2 + "," + gg)) {
														stock = Integer.valueOf(pdinfo.getStock());
														isfind = 0;
													}
												}

												if (isfind == 1) {
													showCustomDialog(c, c.getString(R.string.good_not_exit));
													return;
												}
												if (stock < 1) {
													showCustomDialog(c, c.getString(R.string.good_low_stocks));
													return;
												}
												flag = 1;
												// clera deselects every first-level label before the
												// tapped one is marked, so lb keeps a single "1"
												// tag.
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
												}else{
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												tv.setTextColor(c.getResources().getColor(R.color.white));
												attr1 = tv.getText().toString();
												// A product matches when its attrname is the two
												// values joined by a comma in either order; the last
												// match in listpro wins because the loop does not
												// stop early.
												for (ProductBean pdinfo : listpro) {

													if (pdinfo.getAttrname().equals(attr1 + "," + attr2) || pdinfo.getAttrname().equals(attr2 + "," + attr1)) {
														ind = listpro.indexOf(pdinfo);
														FramentOrder2.this.price = pdinfo.getCost();
														ProductBean pionfo = listpro.get(ind);

														tv_money.setText(m.getMoneysign() + pionfo.getCost());

														if (pionfo.getCx().equals("1")) {
															old.setText(m.getMoneysign() + pionfo.getOldcost());
															old.setVisibility(View.VISIBLE);
														} else {
															old.setVisibility(View.GONE);
														}
														pbid = pdinfo.getId();
													}
												}

												// getShopPrice re-derives ind, price and pbid from
												// the label tags, then search(ind, goodsout, false)
												// shows this spec's cart count and sets
												// allcontroler, which chooses between the
												// add-to-cart button and the - / count / + controls.
												getShopPrice();
												search(ind, goodsout, false);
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

											} else {
												// Without a second-level value, any product whose
												// attrname contains the tapped value is taken, again
												// the last one in listpro.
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
												}else{
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												tv.setTextColor(c.getResources().getColor(R.color.white));
												attr1 = tv.getText().toString();
												for (ProductBean pdinfo : listpro) {
													if (pdinfo.getAttrname().contains(attr1)) {
														ind = listpro.indexOf(pdinfo);
														FramentOrder2.this.price = pdinfo.getCost();
														ProductBean pionfo = listpro.get(ind);

														tv_money.setText(m.getMoneysign() + pionfo.getCost());

														if (pionfo.getCx().equals("1")) {
															old.setText(m.getMoneysign() + pionfo.getOldcost());
															old.setVisibility(View.VISIBLE);
														} else {
															old.setVisibility(View.GONE);
														}
														pbid = pdinfo.getId();
													}
												}
												getShopPrice();// 价格

												search(ind, goodsout, false);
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
											}

										}
									});

								} else {
									tv.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											showCustomDialog(c, c.getString(R.string.good_low_stocks));
										}
									});
								}

							}
							// The first-level values are consumed here; opening the popup again
							// needs a new getShopSource call to refill listdet.
							listdet.clear();
						} else {
							tv_title.setVisibility(View.GONE);
							id_flowlayout.setVisibility(View.GONE);
						}
						/************************* 属性值 ******************************************/
						lb2 = new ArrayList<TextView>();
						lb2.clear();

						// Second-level labels are auto-selected only when a first-level value was
						// chosen: the first value that forms an in-stock product with attr1
						// becomes attr2. Labels get a click listener only in that case; otherwise
						// tapping them does nothing.
						if (listdet2 != null) {
							boolean fistshow = false;

							for (int i = 0; i < listdet2.size(); i++) {
								final TextView tv2 = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
								tv2.setText(listdet2.get(i).get("name").toString());
								id_flowlayout2.addView(tv2);
								tv2.setTag("0");
								tv2.setText(listdet2.get(i).get("name") + "");
								tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

								tv2.setTextColor(c.getResources().getColor(R.color.a666));

								lb2.add(tv2);

								if (allcontroler) {
									if (!fistshow) {
										for (ProductBean pdinfo : listpro) {
											Log.e("商品所有值", pdinfo.getAttrname() + "");
											String val = listdet2.get(i).get("name") + "";
											if (pdinfo.getAttrname().equals(attr1 + "," + val) || pdinfo.getAttrname().equals(val + "," + attr1)) {
												int stock = Integer.valueOf(pdinfo.getStock());
												Log.e("find_guige", "_____" + val + "," + attr1 + pdinfo.getStock());
												if (stock > 0) {
													Log.e("find_guige", "_____" + val + "," + attr1);
													tv2.setTag("1");
													if (colorname != null) {
														if (colorname.equals("_green")) {
															tv2.setBackgroundResource(R.drawable.lineguige02_green);
														} else if (colorname.equals("_yellow")) {
															tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
														} else if (colorname.equals("_red")) {
															tv2.setBackgroundResource(R.drawable.lineguige02);
														} else {
															tv2.setBackgroundResource(R.drawable.lineguige02);
														}
													}else{
														tv2.setBackgroundResource(R.drawable.lineguige02);
													}
													tv2.setTextColor(c.getResources().getColor(R.color.white));
													// getAppcolor equal to "1" replaces the themed style
													// with the blueline10 background and green text.
													if (m.getAppcolor().equals("1")) {
														tv2.setBackgroundResource(R.drawable.blueline10);
														tv2.setTextColor(Color.GREEN);
													}
													// getShopPrice runs after tv2's tag has been set to
													// "1", so it already pairs this value with the
													// selected first-level label.
													getShopPrice();
													attr2 = listdet2.get(i).get("name") + "";
													fistshow = true;
												}

											}
										}
									}

									tv2.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											String gg = tv2.getText().toString();

											// The tapped value must combine with attr1 into an
											// existing product in either order; with attr1 null or
											// empty the user is asked to pick a first-level value
											// first.
											int isfind = 1;
											for (ProductBean pdinfo : listpro) {
												Log.e("商品所有值", pdinfo.getAttrname() + "");
												if (pdinfo.getAttrname().equals(attr1 + "," + gg) || pdinfo.getAttrname().equals(gg + "," + attr1)) {
													isfind = 0;
												}
											}
											if (attr1 != null && !attr1.equals("")) {
												if (isfind == 1) {
													showCustomDialog(c, c.getString(R.string.good_not_exit));
													return;
												}
												attr2 = tv2.getText().toString();
												flag = 1;
												clera2();
												tv2.setTag("1");
												if (colorname != null) {
													if (colorname.equals("_green")) {
														tv2.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname.equals("_yellow")) {
														tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname.equals("_red")) {
														tv2.setBackgroundResource(R.drawable.lineguige02);
													} else {
														tv2.setBackgroundResource(R.drawable.lineguige02);
													}
												}
												else{
													tv2.setBackgroundResource(R.drawable.lineguige02);
												}
												tv2.setTextColor(c.getResources().getColor(R.color.white));
												if (m.getAppcolor().equals("1")) {
													tv2.setBackgroundResource(R.drawable.blueline10);
													tv2.setTextColor(Color.GREEN);
													tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
												}

												for (ProductBean pdinfo : listpro) {
													Log.e("商品所有值", pdinfo.getAttrname() + "");
													if (pdinfo.getAttrname().equals(attr1 + "," + attr2) || pdinfo.getAttrname().equals(attr2 + "," + attr1)) {
														pid = pdinfo.getAttrids();

														String stock = pdinfo.getStock();
														ind = listpro.indexOf(pdinfo);
														ProductBean pionfo = listpro.get(ind);

														tv_money.setText(m.getMoneysign() + pionfo.getCost());

														if (pionfo.getCx().equals("1")) {
															old.setText(m.getMoneysign() + pionfo.getOldcost());
															old.setVisibility(View.VISIBLE);
														} else {
															old.setVisibility(View.GONE);
														}

													}

												}
												getShopPrice();// 价格
												search(ind, goodsout, false);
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

											} else {
												showCustomDialog(c, c.getString(R.string.please_select_spec));
												return;
											}

										}
									});

								}

							}
							// Final button state: two-level goods with no in-stock pair hide both
							// buttons and clear allcontroler; with no first-level choice both
							// buttons hide and attr2 is cleared; otherwise add-to-cart shows, and
							// attr2 is cleared when there are no second-level values.
							if (!fistshow && listdet2.size() > 0) {
								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.GONE);
								allcontroler = false;
							} else if (!allcontroler) {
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

							// Consumed like listdet; the next popup needs fresh data from
							// getShopSource.
							listdet2.clear();
						} else {
							// Without second-level values attr2 is emptied here, as in the
							// size-zero path above, so addcarts and the first-level click handler
							// do not reuse a value left by an earlier goods.
							tv_title2.setVisibility(View.GONE);
							id_flowlayout2.setVisibility(View.GONE);
							attr2 = "";
						}

						// The button choice is made again because the second-level pass may have
						// cleared allcontroler.
						if (!allcontroler) {
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.GONE);

						} else {
							tv_Cart.setVisibility(View.VISIBLE);

							tv_Cart2.setVisibility(View.GONE);
						}
						// Posts arg1 42 with the goods position and the button location, then
						// calls search with isadd true; the main thread handles that message only
						// after this click returns, so search still reads the count from before
						// the add and shows that count plus one.
						tv_Cart.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int popu[] = new int[2];
								v.getLocationInWindow(popu);
								Message msg = new Message();

								msg.arg2 = pos;
								ProductBean proinfo = listpro.get(ind);
								Bundle data = new Bundle();
								data.putIntArray("popu", popu);
								msg.setData(data);
								msg.arg1 = 42;
								handler.sendMessage(msg);
								search(ind, goodsout, true);
								Log.e("----", allcontroler + "   allcontroler");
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
							}
						});
						// Works like the add-to-cart button, except the preview count is computed
						// before the message is built and sent.
						addbtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int popu[] = new int[2];
								v.getLocationInWindow(popu);
								Message msg = new Message();

								msg.arg2 = pos;
								ProductBean proinfo = listpro.get(ind);
								Bundle data = new Bundle();
								data.putIntArray("popu", popu);
								search(ind, goodsout, true);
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
								msg.setData(data);
								msg.arg1 = 42;
								handler.sendMessage(msg);
							}
						});
						// search2 shows the count minus one before arg1 43 removes the unit, and
						// sets allcontroler true when the preview reaches 0, which brings the
						// add-to-cart button back.
						delbtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int popu[] = new int[2];
								v.getLocationInWindow(popu);
								Message msg = new Message();

								msg.arg2 = pos;
								ProductBean proinfo = listpro.get(ind);
								Bundle data = new Bundle();
								data.putIntArray("popu", popu);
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
								msg.setData(data);
								msg.arg1 = 43;
								handler.sendMessage(msg);
							}
						});
						// 关闭详情
						tv_back.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Closing empties both flow layouts and the static listpro; the
								// next spec popup refills listpro from getShopSource.
								id_flowlayout.removeAllViews();
								id_flowlayout2.removeAllViews();
								listpro.clear();
								goodsout.setVisibility(View.GONE);
								addbtn.setVisibility(View.GONE);
								delbtn.setVisibility(View.GONE);
								mPopupWindow.dismiss();

							}
						});

						// Initial state: search with isadd false sets allcontroler true when this
						// spec has no units in the cart, showing add-to-cart, or false to show its
						// count with - and +.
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
				}

					break;

				// Copies the notice_info value from the shopinfo preferences into noticd2, using
				// "d" when it is unset, and returns early once the fragment has no activity.
				case 16:
					if (context.getSharedPreferences("shopinfo", 0).equals(null)) {

					} else {
						if (getActivity() == null) {
							return;
						}
						SharedPreferences sp = getActivity().getSharedPreferences("shopinfo", 0);
						noticd2.setText(sp.getString("notice_info", "d"));

					}
					break;
				// Parses the goods tree fetched by getShopResource. Entries with parent_id "0"
				// become first-level categories; every other entry is a sub-category whose det
				// array lists its goods, each tagged with the entry's parent_id and its own id. On
				// success what 1 is posted to select the first category.
				case 2: {
					rlload.setVisibility(View.GONE);
					// The lists are emptied before parsing, so a reply with error "true", a null
					// msg or no obj leaves the page with no categories or goods; the loading view
					// is hidden in every case.
					goodsstyles.clear();
					goodsstyles2.clear();
					goodsBeans.clear();
					if (msg.obj != null) {

						JSONObject json;
						try {
							json = new JSONObject(msg.obj.toString());
							if (json.getString("error").equals("true")) {
								return;
							} else if (json.isNull("msg")) {
								return;
							} else {
								JSONArray jsonarray = json.getJSONArray("msg");
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject jobject = jsonarray.getJSONObject(i);
									if (jobject.getString("parent_id").equals("0")) {
										ShoptypeBean bean = new ShoptypeBean();
										bean.setId(jobject.getString("id"));
										bean.setname(jobject.getString("name"));
										bean.setZclogo(jobject.getString("img"));
										Log.e("一级分类的名成", " " + bean.toString());
										// Only the entry at array index 0 is pre-selected here,
										// and only when it is first-level; what 1 marks the first
										// category again anyway.
										if (i == 0) {
											bean.setIsselected(true);
										}
										goodsstyles.add(bean);
										Log.e("一级分类的名成", jobject.getString("name") + "|" + jobject.getString("id"));
									} else {

										// 二级分类
										ShoptypeBean bean2 = new ShoptypeBean();
										bean2.setId(jobject.getString("id"));
										bean2.setname(jobject.getString("name"));
										bean2.setParent_id(jobject.getString("parent_id"));
										bean2.setZclogo(jobject.getString("img"));
										goodsstyles2.add(bean2);

										Log.e("一级分类的名成", jobject.getString("name") + "|id" + jobject.getString("id") + "parent_id=" + jobject.getString("parent_id"));

										JSONArray jsarray = jobject.getJSONArray("det");
										for (int j = 0; j < jsarray.length(); j++) {
											JSONObject jo = jsarray.getJSONObject(j);

											GoodsBean goodsBean = new GoodsBean();
											goodsBean.setId(jo.getString("id"));
											goodsBean.setname(jo.getString("name"));
											goodsBean.setimg(jo.getString("img"));
											goodsBean.setcost(Float.valueOf(jo.getString("cost")));
											goodsBean.setbagcost(Float.valueOf(jo.getString("bagcost")));
											goodsBean.setcounts(jo.getString("count"));
											goodsBean.setsellcount(jo.getString("sellcount"));
											goodsBean.settypeid(jo.getString("typeid"));
											goodsBean.setHave_det(jo.getString("have_det"));
											// stock and counts are both taken from the count
											// field, so addcart's stock and counts checks compare
											// the cart count with the same number.
											goodsBean.setStock(jo.getString("count"));
											goodsBean.setParent_id(jobject.getString("parent_id"));
											goodsBean.setParent_id2(jobject.getString("id"));

											goodsBean.setCxnum(jo.getString("cxnum"));
											goodsBean.setIs_cx(jo.getString("is_cx"));
											goodsBean.setZhekou(jo.getString("zhekou"));
											goodsBean.setAttr(jo.getString("goodattr"));
											// cxmsg joins the discount, a limit word, cxnum and a
											// portion word; GoodsAdapter shows it as the promotion
											// label when cxnum is not "0".
											goodsBean.setCxmsg(jo.getString("zhekou")+context.getString(R.string.xiangou)+jo.getString("cxnum")+context.getString(R.string.portion));
											goodsBeans.add(goodsBean);

										}
									}
								}

								handler.sendEmptyMessage(1);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
					break;
				default:
					break;
				}
			}

		};
		// The shop info fetch starts only after the handler exists, so sendToHandler does not drop
		// its reply.
		getShopSource222();
		shoptTypeAdapter2 = new ShoptTypeAdapter2(context, goodsstyles);
		lv_goodsstyle.setAdapter(shoptTypeAdapter2);
		// Tapping a category marks only that row selected, rebuilds the sub-category tabs and
		// fills beans2 with the goods of this category in its first tab; shoptype2 must then be
		// non-empty.
		lv_goodsstyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				for (int i = 0; i < goodsstyles.size(); i++) {
					if (position == i) {
						goodsstyles.get(i).setIsselected(true);
					} else {
						goodsstyles.get(i).setIsselected(false);
					}
				}
				// 选中列表上
				beans2.clear();
				selectedGoodsType(position);

				for (int i = 0; i < goodsBeans.size(); i++) {
					if (goodsstyles.get(position).getId().equals(goodsBeans.get(i).getParent_id())&& shoptype2.get(0).getId().equals(goodsBeans.get(i).getParent_id2())) {
						beans2.add(goodsBeans.get(i));
					}
				}

				adapter.notifyDataSetChanged();
				shoptTypeAdapter2.notifyDataSetChanged();

			}
		});
		// The delivery fee text comes from key ps of the pscost preferences, blank when unset,
		// until case 400 runs.
		SharedPreferences xpsp= context.getSharedPreferences("pscost", 0);
		String ps=xpsp.getString("ps","");
		tv_ps.setText(context.getString(R.string.ps_cost_kong)  + ps +m.getMoneyname());

		// Fetches the category and goods tree, which handler case 2 parses.
		getShopResource();
		setoncliclister();
		// The cart list adapter receives the handler too, so it can post cart actions back to this
		// fragment.
		pupCarAdapter = new MarketPupCarAdapter(context, getAllGoodsBeanList(), handler);
		list_cart.setAdapter(pupCarAdapter);
		return view;
	}

	/**
	 * Each view gets its own mOnclicliseter, which dispatches on the view id, so only the four ids
	 * it handles do anything.
	 */
	private void setoncliclister() {

		rl_shopbox.setOnClickListener(new mOnclicliseter());

		ll_pay.setOnClickListener(new mOnclicliseter());
		close.setOnClickListener(new mOnclicliseter());
		del.setOnClickListener(new mOnclicliseter());

	}

	/**
	 * 获取购物车中本店的所有商品
	 *
	 * @return 集合
	 */
	private List<GoodsBean> getAllGoodsBeanList() {

		// Builds one GoodsBean per cart row of this shop: the type column becomes have_det, pid
		// becomes the spec id (Ggid) and pnum its count, and goodid2 keeps the parent goods id, so
		// plain and spec rows share one list. goodscost must hold a number, since Float.valueOf
		// parses it.
		List<GoodsBean> pupCartList = new ArrayList<GoodsBean>();
		// Uses the shared cursor field; search(GoodsBean) later closes whatever cursor this field
		// holds.
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[] { String.valueOf(shopid) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GoodsBean bean = new GoodsBean();
				String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
				// This local shopid shadows the field and holds the row's own value.
				String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
				String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
				String goodscount = cursor.getString(cursor.getColumnIndex("goodscount"));
				String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
				String have_det = cursor.getString(cursor.getColumnIndex("type"));
				String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
				String goodid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
				String stock = cursor.getString(cursor.getColumnIndex("stock"));
				bean.setId(goodsid);
				bean.setShopid(shopid);
				bean.setname(goodsname);
				bean.setcounts(goodscount);
				bean.setcost(Float.valueOf(goodscost));
				bean.setGgid(pid);
				bean.setGgnum(pnum);
				bean.setHave_det(have_det);
				bean.setCxnum(cxnum);
				bean.setGoodsid2(goodid2);
				bean.setStock(stock);

				pupCartList.add(bean);
			}

		}
		cursor.close();
		return pupCartList;
	}

	/** 一级二级联动 */
	private void selectedGoodsType(final int position) {
		// Keeps the sub-categories whose parent id equals the chosen category's id and inflates
		// one tab for each, highlighting the first; a tab click then refills beans2 from
		// goodsBeans.
		shoptype2.clear();
		root_shoptype2.removeAllViews();
		// 筛选属于该一级分类的二级分类
		for (int i = 0; i < goodsstyles2.size(); i++) {
			if (goodsstyles2.get(i).getParent_id().equals(goodsstyles.get(position).getId())) {
				shoptype2.add(goodsstyles2.get(i));

			}
		}

		for (int i = 0; i < shoptype2.size(); i++) {

			final View rootView = inflater.inflate(R.layout.item_horizontalstyle, null);
			TextView tvName = (TextView) rootView.findViewById(R.id.ordertype2);
			if (i == 0) {
				tvName.setBackground(context.getResources().getDrawable(R.drawable.line161));
				tvName.setText(shoptype2.get(i).getname());
				if(m.getAppcolor().equals("1")){
					tvName.setTextColor(context.getResources().getColor(R.color.green));
				}else{
					tvName.setTextColor(context.getResources().getColor(R.color.hearbackground));
				}

				// parseColor(color) runs last, so the first tab's text takes the theme color
				// whatever getAppcolor returned.
				tvName.setTextColor(Color.parseColor(color));

			} else {
				tvName.setText(shoptype2.get(i).getname());

			}
			// The tag holds the tab index, read back as the index into shoptype2 when the tab is
			// tapped.
			rootView.setTag(i);

			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// beans2 is emptied here and refilled below; setData then redraws the grid
					// from that same list.
					beans2.clear();
					int pos = (Integer) arg0.getTag();
					// 重置所有二级分类的样式
					for (int i = 0; i < shoptype2Views.size(); i++) {
						TextView view = (TextView) shoptype2Views.get(i).findViewById(R.id.ordertype2);
						view.setBackground(context.getResources().getDrawable(R.drawable.line161));
						view.setTextColor(context.getResources().getColor(R.color.a666));

					}
					TextView tvName = (TextView) rootView.findViewById(R.id.ordertype2);
					tvName.setBackground(context.getResources().getDrawable(R.drawable.line161));
					if(m.getAppcolor().equals("1")){
						tvName.setTextColor(context.getResources().getColor(R.color.green));
					}else{
						tvName.setTextColor(context.getResources().getColor(R.color.hearbackground));
					}

					tvName.setTextColor(Color.parseColor(color));
					// 显示该二级分类下的商品
					for (int j = 0; j < goodsBeans.size(); j++) {
						// Only the sub-category id is compared here, while the category switch
						// also compares the first-level parent id.
						if (goodsBeans.get(j).getParent_id2().equals(shoptype2.get(pos).getId())) {

							beans2.add(goodsBeans.get(j));
						}

					}
					adapter.setData(beans2);

				}
			});
			shoptype2Views.add(rootView);
			root_shoptype2.addView(rootView);
		}

	}

	/**
	 * Fetches the goods tree for shopid on a new thread and posts the raw reply text as arg1 2 for
	 * handler case 2 to parse.
	 */
	private void getShopResource() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();

				String accesssstr = m.getWebConfig() + "/index.php?ctrl=app&action=getshopnew&shopid=" + shopid + "&datatype=json";
				Log.e("getmaketGoodsurl", accesssstr);
				String json = HttpConn.getStr(accesssstr, m);
				msg.arg1 = 2;

				msg.obj = json;
				sendToHandler(msg);

			}

		}).start();

	}

	/**
	 * Reads the shop from the host activity's intent, defaulting limitcost to "0" and open to "3",
	 * then opens the cart database and creates the category, sub-category and goods lists. context
	 * must already be set, and the grid adapter is bound to beans2 here, so later refills have to
	 * change that same list.
	 */
	private void getData() {
		m = (MyApp) context.getApplicationContext();
		shopid = getActivity().getIntent().getStringExtra("shopid");
		shopname = getActivity().getIntent().getStringExtra("shopname");
		open = getActivity().getIntent().getStringExtra("xiuxi");
		limitcost = getActivity().getIntent().getStringExtra("limitcost");
		if (limitcost == null) {
			limitcost = "0";
		}
		if (open == null) {
			open = "3";
		}
		helper = new DBOpenHelper(getActivity());
		// getReadableDatabase normally returns the same writable database as getWritableDatabase,
		// and db serves every insert, update and delete on the cart table.
		db = helper.getReadableDatabase();
		imageLoader = m.getInstance();
		cv = new ContentValues();
		goodsstyles = new ArrayList<ShoptypeBean>();
		goodsstyles2 = new ArrayList<ShoptypeBean>();
		shoptype2 = new ArrayList<ShoptypeBean>();
		shoptype2Views = new ArrayList<View>();
		goodsBeans = new ArrayList<GoodsBean>();
		beans2 = new ArrayList<GoodsBean>();
		adapter = new GoodsAdapter(beans2);

	}

	/** 初始化view */
	private void initView() {
		// Binds the main views, adds the cart header with its clear and close controls to
		// list_cart, and shows the loading animation until case 2 hides it; getData must run
		// first, since the money sign and the grid adapter come from it.
		horizontalstyle = (HorizontalScrollView) view.findViewById(R.id.horizontalstyle);
		root_shoptype2 = (LinearLayout) horizontalstyle.findViewById(R.id.root_shoptype2);
		lv_goodsstyle = (ListView) view.findViewById(R.id.lv_goodsstyle);
		gv_goodds = (GridView) view.findViewById(R.id.gv_goodds);
		gv_goodds.setAdapter(adapter);
		gv_goodds.setSelector(new ColorDrawable(0));
		shopnotice = (TextView) view.findViewById(R.id.noticd2);

		tv_num = (BadgeView) view.findViewById(R.id.tv_num);

		tvno = (TextView) view.findViewById(R.id.tvno);
		off = (TextView) view.findViewById(R.id.off);
		order_total1 = (TextView) view.findViewById(R.id.order_total1);

		order_total1.setText(m.getMoneysign());

		tv_total = (TextView) view.findViewById(R.id.tv_total);

		noticd2 = (TextView) view.findViewById(R.id.noticd2);

		list_cart = (ListView) view.findViewById(R.id.list_cart);

		list_cart.setSelector(new ColorDrawable(0));
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		tv_ps = (TextView) view.findViewById(R.id.tv_ps);
		TextView tv_must = (TextView) view.findViewById(R.id.tv_must);
		View head_cart = View.inflate(context, R.layout.pup_cartop, null);
		// The header becomes row 0 of list_cart, so positions reported by that list are shifted by
		// one.
		list_cart.addHeaderView(head_cart);
		// 购物车
		del = (TextView) head_cart.findViewById(R.id.del);
		close = (TextView) head_cart.findViewById(R.id.close);
		rlload = (RelativeLayout) view.findViewById(R.id.loadingrl);
		rlload.setVisibility(View.VISIBLE);
		ImageView loadingIv = (ImageView) view.findViewById(R.id.loadingIv);
		// Glide loads the loading drawable with disk caching turned off.
		Glide.with(context).load(R.drawable.loading51).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(loadingIv);

		rl_shopbox = (RelativeLayout) view.findViewById(R.id.rl_shopbox);
		ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
		// Starts disabled; searchCart enables it once the minimum order is met.
		ll_pay.setClickable(false);

		ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
		ImageView animation = (ImageView)view.findViewById(R.id.animation);
		// Tapping the overlay background closes it and lets the host pager scroll again.
		ll_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ll_cart.setVisibility(View.GONE);
				ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
				ShopMarketDishesActivity.viewPager.setScanScroll(true);
			}

		});
		SharedPreferences sp=getActivity().getSharedPreferences("colors",0);
		String color=sp.getString("color", "#ff6e6e");
		String colorname=sp.getString("colorName", "");
		tv_must.setTextColor(Color.parseColor(color));
		tv_total.setTextColor(Color.parseColor(color));
		shopnotice.setTextColor(Color.parseColor(color));
		// colorname here is a local read from the preferences; the default "" matches neither
		// branch, so the layout's own drawables stay.
		if(colorname!=null){
			if(colorname.equals("_green")){
				animation.setImageResource(R.drawable.laba_green);
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
			}else if(colorname.equals("_yellow")){
				animation.setImageResource(R.drawable.laba_yellow);
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
			}
		}else{
			animation.setImageResource(R.drawable.broadcast);
			rl_shopbox.setBackgroundResource(R.drawable.shopbox);
		}

	}

	/**
	 * 加入购物车
	 *
	 * @param position
	 */

	private void addcart(int position) {
		// Adds one unit of the plain goods at this beans2 position. Checks run in order: the
		// promotion limit when is_cx and cxnum are not "0", then stock, then counts; e.g. stock
		// and counts of 5 with 5 in the cart pass the stock test, since 5 > 5 is false, but stop
		// at the counts test with a toast. A first unit inserts a row with goodscount 1 and pnum
		// "0"; later units update goodscount by goodsid. Then arg1 3 redraws the cell with the dot
		// animation.
		Mylog.e("商品库存addcart", "位置" + position);
		GoodsBean bean = beans2.get(position);
		int count = search(bean);
		Mylog.e("count", count + ":" + bean.getStock());
		if(!"0".equals(bean.getIs_cx()) && !bean.getCxnum().equals("0")){
			if (count >= Integer.valueOf(bean.getCxnum())) {
				showCustomDialog(bean.getname() + context.getString(R.string.every_single_limit) + "" + bean.getCxnum() + context.getString(R.string.portion));
				return;
			}
		}
		if(count>Integer.valueOf(bean.getStock())){
			showCustomDialog(bean.getname() + context.getString(R.string.good_low_stocks));
			return;
		}
		Mylog.e("addcart", "stock" + bean.getStock());
		if (count >= Integer.valueOf(bean.getcounts())) {
			Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT).show();
			return;
		}

		if (count == 0) {
			db.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?)",
					new Object[] { shopid, bean.getId(), bean.getname(), 1, bean.getcost(), "0", "0", bean.getCxnum(),bean.getStock() });

		} else {
			cv.put("goodscount", (count + 1));
			cv.put("cxnum", bean.getCxnum());
			cv.put("stock", bean.getStock());
			db.update("cart", cv, "goodsid = ?", new String[] { bean.getId() });

		}
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = 1;
		msg.obj = position;
		handler.sendMessage(msg);

		// cv is shared by every cart write, so it is cleared after use to keep its columns out of
		// the next update.
		cv.clear();
	}

	/**
	 * 商品无规格的加
	 *
	 * @param position
	 */
	private void addcart2(int position) {
		// Applies addcart's checks and writes to a goods from the full list, used for ids that are
		// not in the visible grid; it refreshes only the cart list and totals, since no grid cell
		// shows this goods, and its insert leaves cxnum out.
		Mylog.e("商品库存addcart2", "位置" + position);
		GoodsBean bean = goodsBeans.get(position);
		int count = search(bean);

		if(!"0".equals(bean.getIs_cx()) && !bean.getCxnum().equals("0")){
			if (count >= Integer.valueOf(bean.getCxnum())) {
				showCustomDialog(bean.getname() + context.getString(R.string.every_single_limit) + "" + bean.getCxnum() + context.getString(R.string.portion));
				return;
			}
		}
		if(count>Integer.valueOf(bean.getStock())){
			showCustomDialog(bean.getname() + context.getString(R.string.low_inventory));
			return;
		}
		Mylog.e("addcart2", "stock" + bean.getStock());
		if (count >= Integer.valueOf(bean.getcounts())) {
			Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT).show();
			return;
		}

		if (count == 0) {
			db.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,stock) values(?,?,?,?,?,?,?,?)",
					new Object[] { shopid, bean.getId(), bean.getname(), 1, bean.getcost(), "0", "0", bean.getStock() });

		} else {
			cv.put("goodscount", (count + 1));
			cv.put("cxnum", bean.getCxnum());
			cv.put("stock", bean.getStock());
			db.update("cart", cv, "goodsid = ?", new String[] { bean.getId() });

		}
		cv.clear();
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		searchCart();
	}

	/**
	 * 删除购物车
	 *
	 * @param position
	 */

	private void delcart(int position) {

		// Removes one unit of the visible goods at this position: above one unit goodscount is
		// decremented, and at one or zero the row for that goodsid is deleted. Totals are
		// refreshed, then arg1 3 with arg2 0 redraws the cell without animation.
		Mylog.e("商品库存delcart1", "多规格" + position);
		// 获取需要减少的商品
		GoodsBean bean = beans2.get(position);
		int count = search(bean);
		if (count > 1) {

			cv.put("goodscount", (count - 1));
			cv.put("cxnum", bean.getCxnum());
			db.update("cart", cv, "goodsid = ?", new String[] { bean.getId() });
		} else {
			db.delete("cart", "goodsid = ?", new String[] { bean.getId() });
		}

		searchCart();
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = 0;
		msg.obj = position;
		handler.sendMessage(msg);

		cv.clear();
	}

	/**
	 * 删除购物车
	 *
	 * @param position
	 */

	private void delcart2(int position) {

		// Removes a unit as delcart does, for a goods from the full list, refreshing the cart list
		// and totals instead of a grid cell.
		Mylog.e("商品库存delcart2", "多规格" + position);
		// 获取需要减少的商品
		GoodsBean bean = goodsBeans.get(position);
		int count = search(bean);
		if (count > 1) {

			cv.put("goodscount", (count - 1));
			cv.put("cxnum", bean.getCxnum());
			db.update("cart", cv, "goodsid = ?", new String[] { bean.getId() });
		} else {
			db.delete("cart", "goodsid = ?", new String[] { bean.getId() });
		}
		cv.clear();
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		searchCart();

	}

	/** 刷新购物车数量与金额 */
	private void searchCart() {
		// Sums every cart row of this shop: a row's units are pnum plus goodscount, since plain
		// rows count in goodscount with pnum 0 and spec rows in pnum with goodscount 0. E.g. a
		// plain row of 2 at 3.5 and a spec row of 1 at 12 give 3 units and 19.0. Open states "0",
		// "1" and "4" hide the total, badge and pay bar; in other states they show these sums.
		cursor = db.rawQuery("select * from cart where shopid=?", new String[] { String.valueOf(shopid) });
		int rowNum = cursor.getCount();
		int cartCount = 0;
		float numcost = 0;
		if (rowNum > 0) {
			while (cursor.moveToNext()) {

				String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
				int pnum = (Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum"))));
				// pnum and goodscount must parse as integers; a null or non-numeric column throws
				// here.
				cartCount += Integer.valueOf(pnum + Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount"))));

				numcost += (Float.valueOf(pnum + Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount"))))) * (Float.valueOf(goodscost));

			}

		} else {
			// An empty cart also closes the overlay and re-enables the host pager's scrolling.
			ll_cart.setVisibility(View.GONE);
			ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
			ShopMarketDishesActivity.viewPager.setScanScroll(true);

		}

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
			if (cartCount > 0) {
				initColor();
				tv_num.setVisibility(View.VISIBLE);
				tv_total.setVisibility(View.VISIBLE);

				tv_ps.setVisibility(View.GONE);
				order_total1.setVisibility(View.VISIBLE);
				tvno.setVisibility(View.GONE);
				tv_num.setText("" + cartCount);
				// Rounded to two decimals: 19.456 times 100 rounds to 1946, shown as 19.46.
				tv_total.setText("" + (Math.round((numcost) * 100) / 100.0f));

			} else {
				tv_num.setVisibility(View.GONE);
				tv_total.setText("0.0");
			}
		}
		ll_pay.setBackgroundColor(Color.parseColor(color));
		// limitcost is parsed as a float on each call; the pay bar is enabled only when the total
		// reaches it and the cart is not empty.
		if (numcost >= Float.valueOf(limitcost) && cartCount > 0) {
			tv_pay.setText(context.getString(R.string.good_choice));

			ll_pay.setClickable(true);

		} else {
			ll_pay.setClickable(false);
			// A hidden badge means an empty cart or a closed state, so the full minimum is shown;
			// otherwise the shortfall is limitcost minus the rounded total, kept to one decimal
			// rounding half up, e.g. 20 minus 12.5 shows 7.5.
			if (tv_num.getVisibility() == View.GONE) {
				tv_pay.setText(limitcost + "" + m.getMoneyname() + context.getString(R.string.take_off));
				tv_total.setText("0.0");

			} else {
				BigDecimal decimal = new BigDecimal(Float.valueOf(limitcost) - (Math.round((numcost) * 100) / 100.0f)).setScale(1, BigDecimal.ROUND_HALF_UP);
				tv_pay.setText(context.getString(R.string.short1) + decimal + m.getMoneyname());

			}
		}

		cursor.close();
	}

	/**
	 *
	 * @param guigeid
	 * @return 该商品各规格在购物车中的总数量
	 */
	public int getGuiGeCartNum(String guigeid) {
		// Sums pnum over every cart row whose goodid2 equals guigeid, which covers all spec rows
		// of one goods, using a local cursor so the field is left alone. A null id is queried as
		// the text "null" through String.valueOf.
		Cursor cursor = db.rawQuery("select * from cart where goodid2=?", new String[] { String.valueOf(guigeid) });
		int num = 0;
		while (cursor.moveToNext()) {

			String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
			Log.e("dddpnum---", pnum);
			num += Integer.valueOf(pnum);

		}
		Log.e("num", num + "");
		cursor.close();
		return num;
	}


	/**
	 *
	 * @param bean
	 * @return 该商品在购物车中的数量
	 */
	private int search(GoodsBean bean) {
		// Returns the goodscount of the cart row with this goods id, or 0 with no row; if several
		// rows match, the last one read wins. The shared cursor field is closed first, so it must
		// not be null, which holds once onCreateView has run getAllGoodsBeanList.
		this.cursor.close();
		Cursor cursor = db.rawQuery("select * from cart where goodsid=?", new String[] { String.valueOf(bean.getId()) });
		int rowNum = cursor.getCount();
		int count = 0;
		if (rowNum > 0) {
			while (cursor.moveToNext()) {

				count = (Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount"))));
			}
		}
		cursor.close();
		return count;
	}

	/**
	 * 多规格购物车的删除
	 *
	 * @param bean
	 */
	private void delcart_guige(GoodsBean bean) {
		// Removes one unit from the spec row whose pid equals getGgid: above one unit pnum is
		// decremented, otherwise the row is deleted.
		int count = 0;
		Mylog.e("商品库存delcart_guige", "多规格" + bean.getStock());
		count = search_guige(bean);
		if (count > 1) {

			cv.put("pnum", (count - 1));
			cv.put("cxnum", bean.getCxnum());
			db.update("cart", cv, "pid = ?", new String[] { String.valueOf(bean.getGgid()) });
		} else {
			db.delete("cart", "pid = ?", new String[] { String.valueOf(bean.getGgid()) });
		}

		cv.clear();

	}

	/**
	 * 多规格购物车的添加
	 *
	 * @param bean
	 */
	private void addcart_guige(GoodsBean bean) {
		//先判断限购数量
		int count = 0;
		// Checks the promotion limit against the units of all specs of the goods (getGoodsid2),
		// then this spec's count against its stock; e.g. stock 2 with 2 units shows the low-stock
		// dialog. Only an existing row is incremented: with no row for this pid nothing is
		// written.
		count = getGuiGeCartNum(bean.getGoodsid2());
		if(!"0".equals(bean.getIs_cx()) && !bean.getCxnum().equals("0")){
			if (count >= Integer.valueOf(bean.getCxnum())) {
				showCustomDialog(bean.getname() + context.getString(R.string.every_single_limit) + "" + bean.getCxnum() + context.getString(R.string.portion));
				return;
			}
		}
		int count2 = search_guige(bean);
		if(count2>=Integer.valueOf(bean.getStock())){
			showCustomDialog(bean.getname() + context.getString(R.string.good_low_stocks));
			return;
		}
		Mylog.e("商品库存addcart_guige", "多规格" + bean.getStock());
		if (count2 > 0) {

			cv.put("pnum", (count2 + 1));
			cv.put("cxnum", bean.getCxnum());
			cv.put("stock", bean.getStock());
			Log.e("-----------guigeid", bean.getGgid());
			db.update("cart", cv, "pid = ?", new String[] { String.valueOf(bean.getGgid()) });

		}
		cv.clear();
	}

	private int search_guige(GoodsBean bean) {
		int count = 0;

		// Returns the pnum of the cart row for this spec id, or 0 when there is none, using the
		// shared cursor field.
		cursor = db.rawQuery("select * from cart where pid=?", new String[] { String.valueOf(bean.getGgid()) });
		int rowNum = cursor.getCount();
		if (rowNum > 0) {
			while (cursor.moveToNext()) {
				Log.e("cursor======", cursor.toString());
				count = (Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum"))));
			}
		}
		cursor.close();
		return count;
	}

	// 获取指定position的view
	public View getViewByPosition(int pos, GridView listView) {
		// A visible position maps to a child index, e.g. first visible 10 and pos 12 give child 2;
		// any other position gets a new view from the adapter that is not attached to the grid.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	// 记录小球的播放动画的参数
	private int AnimationDuration = 800;

	// 加入购物车时飞出的小球
	private ImageView buyImg;

	/* 实现抛物线动画 */
	private void setAnim(final View v, int[] start_location) {
		// Flies v from start_location to the badge tv_num: X moves linearly while Y accelerates,
		// which bends the path, and v grows from half to one and a half times its size over 800
		// ms. E.g. a start of (600, 1200) and a badge at (80, 1800) give endX -520 and endY 600. A
		// fresh transparent layer is added to the decor view on each call and removed when the
		// animation ends.
		ScaleAnimation scaleAnim = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(AnimationDuration);
		scaleAnim.setFillAfter(true);
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		// addViewToAnimLayout places v with margins equal to its window coordinates, so the
		// translation starts where the button is.
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		tv_num.getLocationInWindow(end_location);
		// 计算位移
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimX.setInterpolator(new LinearInterpolator());
		translateAnimX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimX.setFillAfter(true);
		TranslateAnimation translateAnimY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimY.setInterpolator(new AccelerateInterpolator());
		translateAnimY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		// The set does not keep its end state; onAnimationEnd hides v and removes the layer
		// instead.
		set.setFillAfter(false);
		set.addAnimation(scaleAnim);
		set.addAnimation(translateAnimY);
		set.addAnimation(translateAnimX);
		set.setDuration(AnimationDuration);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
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
				final ViewGroup animLayout = (ViewGroup) v.getParent();
				// The layer is removed in a posted runnable, outside the callback, so the view
				// tree is not changed while the animation callback is being delivered.
				animLayout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) animLayout.getParent()).removeView(animLayout);
					}
				});
			}
		});

	}

	/* 抛物线动画的布局 */
	private ViewGroup createAnimLayout() {
		// Adds a full-screen transparent LinearLayout to the activity's decor view so the dot can
		// move above every other view; the fragment must be attached for getActivity to return the
		// window.
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/* 设置移动的位移 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		// The window coordinates become the left and top margins of v inside the full-screen
		// layer.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Refreshes the totals, the cart list and the grid each time the fragment starts, so cart rows
	 * changed while it was stopped are shown.
	 */
	@Override
	public void onStart() {
		searchCart();
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		super.onStart();
	}

	/**
	 * Sets the grid height to the sum of its rows for a fixed two columns: each row adds the
	 * measured height of its first item plus the vertical spacing. E.g. 5 items measure items 0, 2
	 * and 4, giving three rows. The 10-pixel margins need the grid's layout params to be
	 * MarginLayoutParams, or the cast throws.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 固定列宽，有多少列
		int col = 2;
		int totalHeight = 0;
		// i每次加上列数
		for (int i = 0, len = listAdapter.getCount(); i < len; i += col) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified specs, so each item reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight() + listView.getVerticalSpacing(); // 统计所有行的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// 设置列表项显示间隔的大小
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	/**
	 * Only resultCode is tested, whatever the requestCode; result 1 opens the order screen for
	 * this shop.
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
		 * Shows msg in the themed dialog built with the context field; both buttons and an outside
		 * tap only dismiss it.
		 */
		public void showCustomDialog(String msg) {
			final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
			View view = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
			mDialog.setContentView(view);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			// The title view is looked up through androidx.media.R.id.title, so layout_dailog1
			// needs a view with that id for title to be non-null.
			TextView title = (TextView) view.findViewById(androidx.media.R.id.title);
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			TextView sure = (TextView) view.findViewById(R.id.sure);
			title.setText(msg);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
		}
	/**
	 * 按前9项设置listview高度
	 *
	 * @param listView
	 */
	public static void seth(ListView listView) {
		// Always measures the first nine items, so the adapter must hold at least nine; dividers
		// are counted for all items, e.g. 12 items with a 2-pixel divider add 22 pixels to the
		// nine heights.
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < 9; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 列表项显示间隔的总高度 = (adapter.getCount()-1)* listView.getDividerHeight()
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Dispatches clicks by view id for the cart icon, the overlay close control, the clear-cart
	 * control and the pay bar.
	 */
	private class mOnclicliseter implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			case R.id.rl_shopbox:
				// The cart icon does nothing on an empty cart; for open "0", "1" or "4" it closes
				// the overlay with a closed or rest message; otherwise it toggles the overlay and
				// reloads the list when opening.
				if (getAllGoodsBeanList().size() <= 0) {
					return;
				}
				if (open.equals("0")) {
					ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity.viewPager.setScanScroll(true);
					Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
					return;
				}
				if (open.equals("1")) {
					ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity.viewPager.setScanScroll(true);
					Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
					return;
				}
				if (open.equals("4")) {
					ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity.viewPager.setScanScroll(true);
					Toast.makeText(context, context.getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
					return;
				}
				if (ll_cart.getVisibility() == View.VISIBLE) {
					ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
					ShopMarketDishesActivity.viewPager.setScanScroll(true);
				} else {
					ll_cart.setVisibility(View.VISIBLE);
					List<GoodsBean> list = getAllGoodsBeanList();
					int mysize = list.size();
					ShopMarketDishesActivity.viewPager.setScanScroll(false);
					ShopMarketDishesActivity.ll_cart.setVisibility(View.VISIBLE);
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();

				}

				break;

			case R.id.close:
				ll_cart.setVisibility(View.GONE);
				ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
				ShopMarketDishesActivity.viewPager.setScanScroll(true);

				break;
			case R.id.del:
				// Deletes every cart row of this shop, then redraws the grid, cart list and totals
				// and closes the overlay.
				tv_total.setText("0.0");
				db.delete("cart", "shopid = ?", new String[] { String.valueOf(shopid) });
				adapter.notifyDataSetChanged();
				pupCarAdapter.setList(getAllGoodsBeanList());
				pupCarAdapter.notifyDataSetChanged();

				searchCart();
				ll_cart.setVisibility(View.GONE);
				ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
				ShopMarketDishesActivity.viewPager.setScanScroll(true);
				break;

			case R.id.ll_pay:
				// Paying is blocked in open states "0", "1" and "4" and when the badge reads "0";
				// without a stored uid the login screen opens for result 88, otherwise the order
				// screen opens.
				if (open.equals("0")) {
					Toast.makeText(context, context.getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
					return;
				}
				if (open.equals("1")) {
					Toast.makeText(context, context.getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
					return;
				}
				if (open.equals("4")) {
					Toast.makeText(context, context.getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
					return;
				}
				if (tv_num.getText().equals("0")) {
					Util.alertdialog(context, context.getString(R.string.hint_msg),
							context.getString(R.string.shop_cart_null));
					return;
				}
				// 判断是否登陆过
				SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				if (uid.equals("")) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivityForResult(intent, 88);
				} else {
					Intent dishintent = new Intent(context, CarOrdernewActivity.class);
					dishintent.putExtra("shopid", shopid);
					dishintent.putExtra("shopname", shopname);
					startActivity(dishintent);
				}
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Rereads the theme into color and colorname and sets the cart icon background: the green or
	 * yellow variant, or the default shopbox for any other value; searchCart calls it whenever the
	 * cart has units.
	 */
	private void initColor(){
		SharedPreferences sp=getActivity().getSharedPreferences("colors", 0);
		color=sp.getString("color", "#ff6e6e");
		colorname=sp.getString("colorName", "");
		if (colorname != null) {
			if (colorname.equals("_green")) {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
			} else if (colorname.equals("_yellow")) {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
			} else {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox);
			}
		}else{
			rl_shopbox.setBackgroundResource(R.drawable.shopbox);
		}
	}


	/**
	 * Caches a grid cell's views; it is stored as the cell's tag so recycled cells skip the
	 * findViewById calls.
	 */
	public static class MyHolder {
		ImageView im_goods,chain_delgdbtn,chain_addgdbtn;
		TextView tv_goodname,fen,danwei,tv_goodssellcount,tv_goodprice,tv_goodscountss;
		Button bt_guige;
		LinearLayout ll_choose_option;
		TextView ll_chain_sellout,tv_cx;

	}

	/**
	 * Grid adapter for the goods under the selected tabs. getCount, getItem and getView read the
	 * outer beans2, while setData and the spec button read data; every caller passes beans2, so
	 * both name the same list.
	 */
	private class GoodsAdapter extends BaseAdapter {
		ArrayList<GoodsBean> data;
		DecimalFormat df = new DecimalFormat("0.00");

		public GoodsAdapter(ArrayList<GoodsBean> beans2) {
			data = beans2;
		}
		public void setData(ArrayList<GoodsBean> beans2) {
			data = beans2;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {

			return beans2.size();
		}

		@Override
		public Object getItem(int arg0) {

			return beans2.get(arg0);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final MyHolder holder;
			final View view;
			// A new cell also inflates a fresh popupView into the field, so the spec popup uses
			// the view from the most recently created cell.
			if (convertView == null) {
				holder = new MyHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.chain_shopgoods2, null);
				holder.im_goods = (ImageView) view.findViewById(R.id.im_goods);
				holder.tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
				holder.tv_goodssellcount = (TextView) view.findViewById(R.id.tv_goodssellcount);
				holder.tv_goodprice = (TextView) view.findViewById(R.id.tv_goodprice);
				holder.fen = (TextView) view.findViewById(R.id.fen);
				holder.danwei = (TextView) view.findViewById(R.id.danwei);
				holder.chain_delgdbtn = (ImageView) view.findViewById(R.id.chain_delgdbtn);
				holder.tv_goodscountss = (TextView) view.findViewById(R.id.tv_goodscountss);
				holder.chain_addgdbtn = (ImageView) view.findViewById(R.id.chain_addgdbtn);
				holder.ll_choose_option=(LinearLayout) view.findViewById(R.id.ll_choose_option);
				holder.bt_guige=(Button) view.findViewById(R.id.bt_guige);
				holder.ll_chain_sellout=(TextView) view.findViewById(R.id.ll_chain_sellout);
				holder.tv_cx=(TextView)view.findViewById(R.id.tv_cx);
				popupView=LayoutInflater.from(c).inflate(R.layout.popu_goods, null);
				//根据主题变换图标的设置
				SharedPreferences sp=context.getSharedPreferences("colors", 0);
				sp.getString("color", "#ff6e6e");
				String colorname=sp.getString("colorName", "");
				if (colorname != null) {
					if (colorname.equals("_green")) {
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_green);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_green);

					} else if (colorname.equals("_yellow")) {
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_yellow);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_yellow);
					}
				}else {
					holder.chain_delgdbtn.setImageResource(R.drawable.downbtn);
					holder.chain_addgdbtn.setImageResource(R.drawable.upbtn);
				}

				view.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
				view = convertView;
			}
			final GoodsBean bean = beans2.get(position);
			final String url = bean.getimg();
			// is_cx "1" shows a label: with cxnum "0" the discount plus a no-limit word unless
			// zhekou is "0", otherwise cxmsg; other items keep the label's space but hide it.
			if(bean.getIs_cx().equals("1")){
				if(bean.getCxnum().equals("0")){
					if(!bean.getZhekou().equals("0")){
						holder.tv_cx.setText(bean.getZhekou()+context.getString(R.string.no_limit));
						holder.tv_cx.setVisibility(View.VISIBLE);
					}else{
						holder.tv_cx.setVisibility(View.INVISIBLE);
					}

				}else{
					holder.tv_cx.setText(bean.getCxmsg());
					holder.tv_cx.setVisibility(View.VISIBLE);
				}
			}else{
				holder.tv_cx.setVisibility(View.INVISIBLE);
			}

			// Hides any cell whose parent_id or parent_id2 differs from those of the first item in
			// beans2.
			if (beans2.size() > 0) {
				if (!bean.getParent_id().equals(beans2.get(0).getParent_id()) || !(bean.getParent_id2().equals(beans2.get(0).getParent_id2()))) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}else{
				view.setVisibility(View.GONE);
			}

			// Loads the image only when url is set, is not "1" and differs from the view's current
			// tag; the tag is later replaced by the position for the image click.
			if (url != null && !url.equals("1") && !url.equals(holder.im_goods.getTag())) {

				ImageLoader.getInstance().displayImage(url, holder.im_goods);
				holder.im_goods.setTag(url);
			}
			holder.tv_goodname.setText(bean.getname());
			holder.tv_goodprice.setText(df.format(bean.getcost()));
			if(!"".equals(bean.getAttr())){
				holder.fen.setText("/" + bean.getAttr());
			}
			holder.tv_goodssellcount.setText(context.getString(R.string.sale) + bean.getsellcount());

			// Each bind queries the cart table for this goods' count.
			int goodsincart = search(bean);
			holder.danwei.setText(m.getMoneysign());
			if (goodsincart == 0) {
				holder.tv_goodscountss.setVisibility(View.GONE);
				holder.chain_delgdbtn.setVisibility(View.GONE);
				holder.tv_goodprice.setVisibility(View.VISIBLE);
				holder.danwei.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams aParams=new LinearLayout.LayoutParams(FramentOrder2.this.view.getLayoutParams());
				aParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				aParams.width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25,getResources().getDisplayMetrics());
				holder.ll_choose_option.setLayoutParams(aParams);
				holder.fen.setVisibility(View.VISIBLE);

			} else {
				holder.fen.setVisibility(View.GONE);
				holder.tv_goodscountss.setVisibility(View.VISIBLE);
				holder.chain_delgdbtn.setVisibility(View.VISIBLE);
				holder.tv_goodprice.setVisibility(View.GONE);
				holder.danwei.setVisibility(View.GONE);
				holder.tv_goodscountss.setText("" + goodsincart);
				LinearLayout.LayoutParams aParams=new LinearLayout.LayoutParams(FramentOrder2.this.view.getLayoutParams());
				aParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				aParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
				holder.ll_choose_option.setLayoutParams(aParams);

			}
			// Layout rules in order: spec goods in stock show the spec button, plain goods in
			// stock show the - / + area, and counts of 0 or less show sold out; open "4", "0" or
			// "1", and "5" then override all of these. counts must parse as an integer.
			if(bean.getHave_det().equals("1") && Integer.valueOf(bean.getcounts())>0){
				holder.bt_guige.setVisibility(View.VISIBLE);
			}else {
				holder.bt_guige.setVisibility(View.GONE);
			}
			if(!bean.getHave_det().equals("1") && Integer.valueOf(bean.getcounts())>=1){
				holder.ll_choose_option.setVisibility(View.VISIBLE);
			}else {
				holder.ll_choose_option.setVisibility(View.GONE);
			}

			if(Integer.valueOf(bean.getcounts())<=0){
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_choose_option.setVisibility(View.GONE);

			}else{
				holder.ll_chain_sellout.setVisibility(View.GONE);
				if(bean.getHave_det().equals("1")){
					holder.ll_choose_option.setVisibility(View.GONE);
				}else{
					holder.ll_choose_option.setVisibility(View.VISIBLE);
				}

			}
			//如果营业状态不对
			if("4".equals(open)){
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(context.getString(R.string.shop_rest_in));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			if("0".equals(open) || "1".equals(open)){
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(context.getString(R.string.shop_closed));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			if("5".equals(open)){
				holder.ll_chain_sellout.setVisibility(View.GONE);
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}

			// The tag holds the position that the click reads; addcart then indexes beans2 with
			// it.
			holder.chain_addgdbtn.setTag(position);
			holder.chain_addgdbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// 加入购物车
					 int position = (Integer) (arg0.getTag());
					addcart(position);

				}
			});
			holder.chain_delgdbtn.setTag(position);
			holder.chain_delgdbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// 从购物车减少
					int position = (Integer) (arg0.getTag());

					delcart(position);

				}
			});
			SharedPreferences sp1=context.getSharedPreferences("colors", 0);
			color=sp1.getString("color", "#ff6e6e");
			holder.bt_guige.setTextColor(Color.parseColor(color));
			// The spec button carries its position in its view id, which the click reads back as
			// the index into data.
			holder.bt_guige.setId(position);
			// Records pos, the heading and goodidcx, then fetches the spec data; goodidcx is
			// assigned after the fetch starts, but case 18 runs on the main thread after this
			// click returns, so it already sees the new id.
			holder.bt_guige.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = Integer.valueOf(v.getId());
					GoodsBean gdinfone = data.get(pos);
					namess=gdinfone.getname();
					getShopSource(gdinfone.getId());
					goodidcx=gdinfone.getId();
					Log.e("namess", namess+"---  "+goodidcx);

				}
			});

			holder.im_goods.setTag(position);

			// Plain goods open DishesActivity2 and spec goods open DishesParticularActivity, each
			// given the goods id, shop id, open state, cxnum and limitcost.
			holder.im_goods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.valueOf(v.getTag().toString());
					GoodsBean goodbean = beans2.get(position);
					if (!goodbean.getHave_det().equals("1")) {
						Intent intent = new Intent(context, DishesActivity2.class);
						intent.putExtra("goodsid", goodbean.getId());
						intent.putExtra("shopid", shopid);
						intent.putExtra("open", open);
						intent.putExtra("cxnum", goodbean.getCxnum());
						intent.putExtra("limitcost", limitcost);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, DishesParticularActivity.class);
						intent.putExtra("goodsid", goodbean.getId());
						intent.putExtra("shopid", shopid);
						intent.putExtra("open", open);
						intent.putExtra("cxnum", goodbean.getCxnum());
						intent.putExtra("limitcost", limitcost);
						startActivity(intent);
					}

				}
			});
			return view;

		}
		/** 获取商品详情与规格 */
		protected void getShopSource(final String goodsid) {

			// Fetches one goods with its images, spec products, comments and attributes on a new
			// thread, storing them in bbs, listimg, listpro, listcom, listattr, listdet and
			// listdet2, then posts arg1 18. A null msg posts arg1 2, which case 2 handles without
			// obj by hiding the loader and emptying the goods lists, and an error posts arg1 1
			// with the server text.
			new Thread() {

				@Override
				public void run() {
					super.run();
					Message msg = new Message();
					String accesssstr = m.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos&datatype=json";
					String json = HttpConn.getStr(accesssstr, m);
					System.out.println(accesssstr);
					try {
						JSONObject jsobj = new JSONObject(json);
						if (!jsobj.getString("error").equals("true")) {

							if (jsobj.isNull("msg")) {

								msg.arg1 = 2;

								sendToHandler(msg);
								return;
							}
							JSONObject msgjson = jsobj.getJSONObject("msg");
							JSONObject obj = msgjson.getJSONObject("goods");
							bbs = new GoodsBean();
							listimg = new ArrayList<Shopimg>();
							listimg.clear();
							JSONArray imgarr = obj.getJSONArray("img");
							for (int i = 0; i < imgarr.length(); i++) {
								Shopimg img = new Shopimg();
								JSONObject imgobj = imgarr.getJSONObject(i);
								img.setImg(imgobj.getString("imgurl"));
								listimg.add(img);
							}

							bbs.setname(obj.getString("name"));

							bbs.setpoint(obj.getString("point"));
							bbs.setShopid(obj.getString("shopid"));
							bbs.settypeid(obj.getString("typeid"));
							bbs.setsellcount(obj.getString("sellcount"));
							bbs.setcounts(obj.getString("count"));
							bbs.setContent(obj.getString("descgoods"));
							bbs.setStock(obj.getString("count"));
							float bagcost = Float.parseFloat(obj.getString("bagcost"));
							bbs.setbagcost(bagcost);
							float cost = Float.parseFloat(obj.getString("cost"));
							bbs.setcost(cost);
							bbs.setHave_det(obj.getString("have_det"));
							listpro = new ArrayList<ProductBean>();
							listpro.clear();
							JSONArray jsobjarr = obj.getJSONArray("product");
							for (int j = 0; j < jsobjarr.length(); j++) {
								ProductBean beaninfo = new ProductBean();
								beaninfo.setId(jsobjarr.getJSONObject(j).getString("id"));
								beaninfo.setAttrname(jsobjarr.getJSONObject(j).getString("attrname"));
								beaninfo.setAttrids(jsobjarr.getJSONObject(j).getString("attrids"));
								beaninfo.setStock(jsobjarr.getJSONObject(j).getString("stock"));
								beaninfo.setCost(jsobjarr.getJSONObject(j).getString("cost"));
								beaninfo.setCxnum(jsobjarr.getJSONObject(j).getString("cxnum"));
								beaninfo.setTypeid(obj.getString("typeid"));
								// Products without oldcost or is_cx fall back to cost as the old
								// price and "0" as the promotion flag.
								try {
									beaninfo.setOldcost(jsobjarr.getJSONObject(j).getString("oldcost"));
									beaninfo.setCx(jsobjarr.getJSONObject(j).getString("is_cx"));
								} catch (Exception e) {

									beaninfo.setOldcost(jsobjarr.getJSONObject(j).getString("cost"));
									beaninfo.setCx("0");

								}
								listpro.add(beaninfo);
							}

							/* 添加评论 */
							listcom = new ArrayList<Map<String, Object>>();
							listcom.clear();
							JSONArray comarr = msgjson.getJSONArray("comment");

							for (int j = 0; j < comarr.length(); j++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("username", comarr.getJSONObject(j).getString("username"));
								map.put("addtime", comarr.getJSONObject(j).getString("addtime"));
								map.put("point", comarr.getJSONObject(j).getString("point"));
								map.put("content", comarr.getJSONObject(j).getString("content"));
								// Comments with empty content are not added to listcom.
								if (!comarr.getJSONObject(j).getString("content").equals("")) {
									listcom.add(map);
								}
							}

							/** 多属性列表 */
							JSONArray attrarr = obj.getJSONArray("product_attr");

							listattr = new ArrayList<Map<String, Object>>();
							listattr.clear();
							for (int h = 0; h < attrarr.length(); h++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", attrarr.getJSONObject(h).getString("name"));
								listattr.add(map);

							}

							listdet = new ArrayList<Map<String, Object>>();
							listdet.clear();
							// One attribute fills only listdet; two fill listdet from the first
							// and listdet2 from the second; with more than two, listdet stays
							// empty and listdet2 keeps its earlier value.
							if (attrarr.length() == 1) {
								JSONArray detarr = attrarr.getJSONObject(0).getJSONArray("det");
								for (int m = 0; m < detarr.length(); m++) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("name", detarr.getJSONObject(m).getString("name"));
									listdet.add(map);
								}

							}else
							if (attrarr.length() == 2) {

								JSONArray detarr = attrarr.getJSONObject(0).getJSONArray("det");
								for (int m = 0; m < detarr.length(); m++) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("name", detarr.getJSONObject(m).getString("name"));
									listdet.add(map);
								}

								JSONArray detarr2 = attrarr.getJSONObject(1).getJSONArray("det");
								listdet2 = new ArrayList<Map<String, Object>>();
								listdet2.clear();
								for (int k = 0; k < detarr2.length(); k++) {

									Map<String, Object> map = new HashMap<String, Object>();
									map.put("name", detarr2.getJSONObject(k).getString("name"));
									listdet2.add(map);

								}

							}

							msg.obj = json;
							msg.arg1 = 18;
							sendToHandler(msg);
							return;
						} else {
							msg.obj = jsobj.getString("msg");
							msg.arg1 = 1;
							sendToHandler(msg);
							return;
						}
					} catch (JSONException e) {
						// A JSON error posts nothing, so no popup opens.
						e.printStackTrace();
					}

				}

				@Override
				public synchronized void start() {
					super.start();

				}
			}.start();

		}

		private void getShopPrice() {

			for (int h = 0; h < lb.size(); h++) {

				if (lb.get(h).getTag().equals("1")) {
					String typemsg = lb.get(h).getText().toString();
					if (lb2 == null || lb2.size() == 0) {

						for (ProductBean pdinfo : listpro) {
							if (pdinfo.getAttrname().equals(typemsg)) {
								ind = listpro.indexOf(pdinfo);
								price = pdinfo.getCost();
								tv_money.setText(m.getMoneysign() + listpro.get(ind).getCost());
								if (pdinfo.getCx().equals("1")) {
									old.setText(m.getMoneysign() + pdinfo.getOldcost());
									old.setVisibility(View.VISIBLE);
								} else {
									old.setVisibility(View.GONE);
								}
								pbid = pdinfo.getId();

							}

						}

					} else {
						for (int f = 0; f < lb2.size(); f++) {
							if (lb2.get(f).getTag().equals("1")) {
								String modelmsg = lb2.get(f).getText().toString() + "," + typemsg;
								typemsg = typemsg + "," + lb2.get(f).getText().toString();
								for (final ProductBean pdinfo : listpro) {
									if (pdinfo.getAttrname().equals(typemsg) || pdinfo.getAttrname().equals(modelmsg)) {
										ind = listpro.indexOf(pdinfo);
										price = pdinfo.getCost();
										tv_money.setText(m.getMoneysign() + listpro.get(ind).getCost());
										if (pdinfo.getCx().equals("1")) {
											old.setText(m.getMoneysign() + pdinfo.getOldcost());
											old.setVisibility(View.VISIBLE);
										} else {
											old.setVisibility(View.GONE);
										}
										pbid = pdinfo.getId();
									}

								}
							}

						}

					}
				}
			}

		}
	}

	/** 根据选中的规格更新价格 */
	private void getShopPrice() {

		// For each first-level label tagged "1": with no second-level labels, the product whose
		// attrname equals its text is chosen; otherwise each second-level label tagged "1" is
		// paired in both orders, e.g. "M" and "Red" try "M,Red" and "Red,M". A match sets ind,
		// price and pbid and shows its cost and, for promotions, the old price; with no match they
		// keep their earlier values.
		for (int h = 0; h < lb.size(); h++) {

			if (lb.get(h).getTag().equals("1")) {
				String typemsg = lb.get(h).getText().toString();
				if (lb2 == null || lb2.size() == 0) {

					for (ProductBean pdinfo : listpro) {
						if (pdinfo.getAttrname().equals(typemsg)) {
							ind = listpro.indexOf(pdinfo);
							price = pdinfo.getCost();
							tv_money.setText(m.getMoneysign() + listpro.get(ind).getCost());
							if (pdinfo.getCx().equals("1")) {
								old.setText(m.getMoneysign() + pdinfo.getOldcost());
								old.setVisibility(View.VISIBLE);
							} else {
								old.setVisibility(View.GONE);
							}
							pbid = pdinfo.getId();

						}

					}

				} else {
					for (int f = 0; f < lb2.size(); f++) {
						if (lb2.get(f).getTag().equals("1")) {
							String modelmsg = lb2.get(f).getText().toString() + "," + typemsg;
							typemsg = typemsg + "," + lb2.get(f).getText().toString();
							for (ProductBean pdinfo : listpro) {
								if (pdinfo.getAttrname().equals(typemsg) || pdinfo.getAttrname().equals(modelmsg)) {
									ind = listpro.indexOf(pdinfo);
									price = pdinfo.getCost();
									tv_money.setText(m.getMoneysign() + listpro.get(ind).getCost());
									if (pdinfo.getCx().equals("1")) {
										old.setText(m.getMoneysign() + pdinfo.getOldcost());
										old.setVisibility(View.VISIBLE);
									} else {
										old.setVisibility(View.GONE);
									}
									pbid = pdinfo.getId();
								}

							}
						}

					}

				}
			}
		}

	}

	/**
	 * Marks every first-level label unselected with the plain style; called just before a newly
	 * tapped label is marked.
	 */
	private void clera() {
		for (int i = 0; i < lb.size(); i++) {
			lb.get(i).setTag("0");
			lb.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb.get(i).setTextColor(c.getResources().getColor(R.color.a666));
			Log.i("lb.size()", "" + lb.size());
		}

	}

	/**
	 * Marks every second-level label unselected with the plain style, the counterpart of clera for
	 * lb2.
	 */
	private void clera2() {
		for (int i = 0; i < lb2.size(); i++) {
			lb2.get(i).setTag("0");
			lb2.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb2.get(i).setTextColor(c.getResources().getColor(R.color.a666));
		}

	}


	/**
	 * Adds one unit of listpro.get(pos): isfirst stays true when no row has this pid, and then a
	 * row is inserted with the product id as pid, pnum 1, goodscount "0", type "1", goodid2 the
	 * goods id and the name bbs name plus "attr1,attr2", e.g. "Tea M,Red", or "Tea M," when attr2
	 * is empty. Later units set pnum to the stored count plus one; searchCart then redraws the
	 * totals.
	 */
	public void addcarts(int pos, final String cxnum, GoodsBean gdinfo, final int stock) {
		ProductBean pionfo2 = listpro.get(pos);

		String productId = pionfo2.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(productId) });
		Mylog.e("fffffffffffff", productId);
		Mylog.e(shopid+"shangpin名称", pionfo2.getTypeid());
		Mylog.e("shangpin名称", pionfo2.getAttrname());


		int cunho = 0;
		boolean isfirst = true;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				cunho = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				int cost = Math.round(Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost"))) * 100);
				isfirst = false;

			}

		}
		cursor.close();
		int pnum = cunho + 1;
		String atrr2 = attr2;
		if (atrr2 == null) {
			atrr2 = "";
		}
		if (isfirst) {
			db.execSQL("insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { shopid, pionfo2.getTypeid(), bbs.getname() + " " + attr1 + "," + atrr2, pionfo2.getCost(), productId, pnum, "0", "1", cxnum,gdinfo.getId(),stock });
			Math.round(Float.valueOf(pionfo2.getCost()) * 100);
		} else {
			cv.put("pnum", (pnum));
			cv.put("cxnum", cxnum);
			cv.put("stock", stock);
			db.update("cart", cv, "pid = ?", new String[] { productId });
			cv.clear();
		}

		searchCart();
	}


	/**
	 * Removes one unit of listpro.get(pos) by pid: at one unit the row is deleted, after which the
	 * update to pnum 0 matches no row; otherwise pnum becomes the stored count minus one, and with
	 * no row the update matches nothing. A null or empty product id takes the goodsid delete and
	 * returns early.
	 */
	public void delcarts(int pos, final String cxnum, GoodsBean gdinfo) {
		ProductBean pionfo2 = listpro.get(pos);

		String productId = pionfo2.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(productId) });
		Mylog.e("fffffffffffff", productId);
		Mylog.e(shopid+"shangpin名称", pionfo2.getTypeid());
		Mylog.e("shangpin名称", pionfo2.getAttrname());


		int cunho = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				cunho = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				int cost = Math.round(Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost"))) * 100);

			}

		}
		cursor.close();
		if(cunho==1){
			if (productId == null || "".equals("" + productId)) {
				//没有id的时候清除
				db.delete("cart", "goodsid = ?", new String[] { String.valueOf(productId) });
				return;
			}
			db.delete("cart", "pid = ?", new String[] { productId });

		}
		int pnum = cunho - 1;
		String atrr2 = attr2;
		cv.put("pnum", (pnum));
		cv.put("cxnum", cxnum);

		db.update("cart", cv, "pid = ?", new String[] { productId });
		cv.clear();
		searchCart();
	}

	/**
	 * Writes into v the popup's count for spec listpro.get(ind) and sets allcontroler. With isadd
	 * true it previews the count after an add: unchanged when the cart already holds the stock,
	 * num plus one when cxnum is 0 or less, and for promotion specs num plus one only while the
	 * goods' spec total is below cxnum; allcontroler ends false. With isadd false, no units sets
	 * allcontroler true and shows add-to-cart; otherwise the count and - / + show with
	 * allcontroler false, unless the count exceeds stock.
	 */
	public void search(int ind, TextView v, boolean isadd) {
		ProductBean pionfo = listpro.get(ind);
		String productId = pionfo.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(productId) });
		Log.e("cursor.getCount()", cursor.getCount() + " ");
		int num = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		String cxnum=pionfo.getCxnum();

		// cartinfo sums pnum over every spec of goodidcx, so the promotion limit counts all sizes
		// of the goods together.
		int cartinfo = getGuiGeCartNum(goodidcx);

		if (isadd) {
			String value = String.valueOf(num + 1);
			int stock = Integer.parseInt(pionfo.getStock());
			Log.e("pnum", "" + num);
			Log.e("kc", "" + stock);
			if (num >= stock) {
				return;
			}
			if (Integer.valueOf(cxnum) <= 0 || stock < 1 || num < 0 || stock <= num) {
				v.setText(value);
				allcontroler = false;
				return;
			}
			if(!"0".equals(pionfo.getCx())){
				if(Integer.valueOf(cxnum)> cartinfo && stock > num){
					v.setText(value);
					Log.e("000",""+ stock);
				}else{
					v.setText("" + num);
				}

			}else{
				v.setText(value);
			}
			allcontroler = false;
			if (num >= 0) {
				allcontroler = false;
			} else {
				allcontroler = true;
			}
		}else {
			String value = String.valueOf(num);
			String stockText = pionfo.getStock();
			Log.e("allcontroler------", value + "  num1");
			if (num <= 0) {
				allcontroler = true;
				Log.e("allcontroler------", value + "  num2");
				Log.e("allcontroler------", allcontroler + "  allcontroler ----111");
				tv_Cart.setVisibility(View.VISIBLE);
				goodsout.setVisibility(View.GONE);
				addbtn.setVisibility(View.GONE);
				delbtn.setVisibility(View.GONE);
				return;
			}
			int stock = Integer.parseInt(stockText);
			if (stock < num) {
				v.setText("" + num);
				allcontroler = true;
				return;
			}
			v.setText(value);
			allcontroler = false;
			tv_Cart.setVisibility(View.GONE);
			goodsout.setVisibility(View.VISIBLE);
			addbtn.setVisibility(View.VISIBLE);
			delbtn.setVisibility(View.VISIBLE);

			if (num == 0) {
				allcontroler = true;
			} else {
				allcontroler = false;
			}

		}
		Log.e("allcontroler------", allcontroler + "  allcontroler ----222");

	}

	/**
	 * Returns true while the units of all specs of goodidcx in the cart are below the stock of
	 * listpro.get(ind).
	 */
	public boolean search3(int ind, TextView v, boolean isadd) {
		boolean inStock = false;
		ProductBean pionfo = listpro.get(ind);
		String productId = pionfo.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(productId) });
		int num = 0;
		Log.e("dddddddddddd", productId);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		int cartinfo = getGuiGeCartNum(goodidcx);
		int stock = Integer.parseInt(pionfo.getStock());
		if(cartinfo<stock){
			inStock=true;
		}
		return inStock;
	}

	/**
	 * Previews the count after one removal: with num units it shows num minus one and sets
	 * allcontroler true exactly when that reaches 0; with no units it leaves v and allcontroler
	 * unchanged.
	 */
	public void search2(int ind, TextView v) {
		ProductBean pionfo = listpro.get(ind);
		String productId = pionfo.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(productId) });
		int num = 0;
		Log.e("dddddddddddd", productId);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		String value = String.valueOf(num - 1);
		if (num == 0) {
			return;
		}
		v.setText(value);
		if (value.equals("0")) {
			allcontroler = true;
		} else {
			allcontroler = false;
		}

	}

	/**
	 * Same dialog as the one-argument version but built with the given context; the popup's label
	 * handlers call it with c.
	 */
	@SuppressWarnings("deprecation")
	public void showCustomDialog(final Context context, String message2) {
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView title = (TextView) view.findViewById(androidx.media.R.id.title);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView sure = (TextView) view.findViewById(R.id.sure);
		view.findViewById(R.id.content);
		title.setText(message2);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static handler makes sendToHandler drop replies from fetch threads that are
		// still running after the fragment is destroyed.
		handler=null;
	}

	/**
	 * Reads handler once into a local, so an onDestroy running meanwhile cannot null it between
	 * the check and sendMessage; with no handler the message is dropped.
	 */
	private static void sendToHandler(Message msg) {
		Handler h = handler;
		if (h != null) {
			h.sendMessage(msg);
		}
	}
}
