/*
 * Runs a shop's ordering page: a category list (listView) beside a goods list (listView2), a cart
 * bar with item count, total and pay button, and a pop-up cart list (list). Two background threads
 * fetch the goods catalogue and the shop details, then send results to the static Handler h, which
 * runs on the main thread and rebuilds the lists or refreshes the pay bar. Cart contents live in
 * the local SQLite "cart" table, keyed by shopid and goodsid, or by pid for variant rows. The add
 * and remove paths write that table, then adjust sumcart and sumcartcost, the visible row and the
 * category badge. Adapters and other screens reach the same Handler through arg1 codes, so h is
 * created in onCreateView and cleared in onDestroy.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bean.GoodsBean;
import bean.ProductBean;
import bean.ShoptypeBean;

import com.nordatix.yonghu.CarOrdernewActivity;
import com.nordatix.yonghu.DishesActivity2;
import com.nordatix.yonghu.DishesParticularActivity;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopDishesActivity;
import com.nordatix.yonghu.SpecialActivity2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import data.GoodsAdapter;
import data.PupCarAdapter;
import data.ShoptTypeData;

import dbclass.DBOpenHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FramentOrder extends Fragment {
    private LayoutInflater inflater;
    private Context mcontext;
    /**
     * tv_total holds the rounded sumcartcost as text, and the pay button parses it back with
     * Float.valueOf, so it must stay plain numeric text. tv_pay shows the good_choice, short1 or
     * take_off message chosen by comparing the total with limitcost. del and close are looked up
     * in the pop-up cart's header layout, not in the fragment layout.
     */
    private TextView tv_total, tv_total1, order_bag, off, noticd2, del, close, tvno, tv_pay, must, tv_sell_hot;
    /**
     * pay is the checkout bar. ll_cart is the pop-up cart overlay, and its visibility is kept in
     * step with ShopDishesActivity.ll_cart. style_top is the floating category header, which
     * getTypePostion hides when the first goods of a category reaches the top of listView2.
     */
    private LinearLayout pay, ll_cart, order_ll, ll_order1, style_top, ll_sell_hot;
    private PupCarAdapter ca;
    private Context context;
    /**
     * Pop-up cart list. initView adds a header row to it, so the cart row at adapter position p is
     * row p + 1 of this list.
     */
    private ListView list;
    /**
     * listView shows the categories in shoptyls and listView2 shows the goods in goodsls.
     * Scrolling listView2 moves the selection in listView through getTypePostion.
     */
    public ListView listView, listView2;
    private ImageView shopCart;
    /**
     * False while the pop-up cart is open. The close button, the clear button and a tap on the
     * cart backdrop set it back to true.
     */
    public boolean showcar = true;
    private ViewGroup anim_mask_layout;//动画层
    public static FragmentActivity shopshow;//获取fragment父activity
    private DisplayMetrics dm;
    private ShoptTypeData stbd;
    private RelativeLayout rl_shopbox, rlload;
    /**
     * Static, so GoodsAdapter, which receives it in initView, updates the same header. It shows
     * the current category name, or all_good when the catalogue has no categories.
     */
    public static TextView tv_select_boday;
    /**
     * Adapter of listView2 over goodsls. Case 18 pushes the rebuilt list into it with setData, and
     * case 400 passes it the shop status with setOpen.
     */
    GoodsAdapter gdbd1;
    private ImageView img_Float, animation, buyImg, mImageView;
    private String total, goodsid, color, colorname, bag;
    /**
     * Badge showing sumcart. Many places treat its text "0" as the empty-cart test, so it has to
     * be set from sumcart after every change.
     */
    private BadgeView tv_num;
    private View view;
    /**
     * Shop whose cart rows are read and written. onCreateView replaces it with the intent's
     * "shopid" extra. The queries bind it through String.valueOf, so a missing extra would be
     * bound as the text "null".
     */
    private String shopid = "0";
    /**
     * shoptyls and goodsls back the two on-screen adapters and are changed from the Handler and
     * the cart methods. tempsp, tempgd and specialsp are the fetch thread's staging lists: the
     * thread fills them under the lock on tempgd, and case 18 copies them into the shown lists
     * under the same lock.
     */
    private ArrayList<ShoptypeBean> shoptyls = new ArrayList<ShoptypeBean>();
    private ArrayList<ShoptypeBean> tempsp = new ArrayList<ShoptypeBean>();
    private ArrayList<GoodsBean> specialsp = new ArrayList<GoodsBean>();
    private ArrayList<GoodsBean> goodsls = new ArrayList<GoodsBean>();
    private ArrayList<GoodsBean> tempgd = new ArrayList<GoodsBean>();
    /**
     * Logo of the special section, taken from the catalogue. Case 18 puts a special category with
     * id "0" first only when this is non-empty and specialsp has items.
     */
    private String zclogo = "";
    private String goodsstr = null;
    private String shopname = "";
    /**
     * start remembers the first visible position of listView2 between scroll callbacks. islocked
     * stays true until the first callback, which only records that position.
     */
    private int start = -1;
    private boolean islocked = true;
    private WebView mWebView;
    /**
     * Index into goodsls of the goods handled by the latest add or remove message. It is static,
     * so every instance of this fragment shares it.
     */
    private static int nowshowid = -1;
    /**
     * Running cart totals for this shop. getAll rebuilds both from the database. The add and
     * remove methods change them by one unit and one unit price, then round sumcartcost to two
     * decimals.
     */
    private float sumcartcost;
    private int sumcart;
    private SQLiteDatabase db;
    private DBOpenHelper helper;
    private Cursor cursor;
    /**
     * Shared by every update in this class and never cleared. Each update therefore writes every
     * key any earlier call has put, with its latest value, so a key added here reaches all later
     * updates.
     */
    private ContentValues cv;
    /**
     * Request code for the login screen that the pay button starts. onActivityResult goes on to
     * checkout only when this code comes back with result 1.
     */
    private final int requestcode = 123;
    private int buyNum = 0;
    public static Handler h;   //更新的接口
    MyApp m = null;
    /**
     * Duration in milliseconds of the fly-to-cart animation built in setAnim.
     */
    private int AnimationDuration = 400;
    GoodsBean bean;
    /**
     * Threshold the cart total is compared with. Every use parses it with Float.valueOf, so it
     * must stay numeric text. It starts at "0" until getShopSource222 or ReSetData stores another
     * value.
     */
    private String limitcost = "0";
    /**
     * Shop status. It comes first from the intent's "xiuxi" extra and later from the shop info's
     * "opentype". "0" and "1" block ordering with shop_closed and "4" with shop_rest. null is
     * replaced by "3", which the checks treat as open.
     */
    String open;
    /**
     * Value from the shop info's "pscost". Case 400 and addcart compare it with "0" and "" when
     * deciding what order_bag shows.
     */
    private String pscost = "0";

    /**
     * Inflates the layout, reads shop id, name and status from the host activity's intent, wires
     * views and colours, opens the cart database, installs Handler h, and attaches listeners for
     * category taps, goods scrolling and the pay button. m must be assigned before initView,
     * because initView calls m.getMoneysign(). initView must run before initColor and
     * setOncliclistener, since both use views it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("点击了点菜的fragment", this.getClass().getName().toString());

        view = inflater.inflate(R.layout.frament_orderdishes, null);
        //获取屏幕信息
        dm = new DisplayMetrics();
        // dm is filled with the screen metrics here and then handed to GoodsAdapter in initView,
        // so it has to be filled first.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.inflater = inflater;
        // mcontext and context both hold the host activity. Either one is used for strings, toasts
        // and dialogs.
        mcontext = getActivity();
        context = getActivity();
        m = ((MyApp) getActivity().getApplicationContext());
        // Static reference to the host activity, so code outside this fragment can reach it
        // without holding the fragment.
        shopshow = getActivity();
        //获取界面传值的
        Intent intent = getActivity().getIntent();
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        // A missing "xiuxi" extra becomes "3". The pay button and case 400 only block the values
        // "0", "1" and "4", so "3" lets ordering go ahead.
        open = intent.getStringExtra("xiuxi");
        if (open == null) {
            open = "3";
        }
        // Both totals start from zero. onStart then recomputes them from the database with getAll.
        sumcart = 0;
        sumcartcost = 0;
        //初始化控件
        initView();
        //初始化颜色值
        initColor();
        //设置监听事件
        setOncliclistener();
        // The database is opened after the views are set up. The Handler below and onStart's
        // getAll both go through db and helper, so these must exist before any message or
        // lifecycle callback arrives.
        helper = new DBOpenHelper(getActivity());
        db = helper.getWritableDatabase();
        cv = new ContentValues();
        //更新购物车的handle
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //UI界面的更新等相关操作
                switch (msg.arg1) {
                    // Codes 1 and 2 come from the two fetch threads, after a server error, a
                    // missing "msg" or a JSON failure. Either way the loading overlay is removed,
                    // so the page is not left hidden behind it.
                    case 1:
                        rlload.setVisibility(View.GONE);
                        break;
                    case 2:
                        rlload.setVisibility(View.GONE);
                        break;
                    case 14:
                        mWebView.loadUrl(String.format("javascript:waimai.showcontacts()"));

                        break;
                    case 15: //加载
                        mWebView.loadUrl("javascript:goodsloadata(" + goodsstr + ")");
                        break;
                    // Redraws the category list after badge counts were changed elsewhere.
                    case 17: //加载
                        stbd.notifyDataSetChanged();

                        break;
                    // Runs after getShopSource has parsed a catalogue into the staging lists. Both
                    // shown lists are cleared and refilled: the special category and its goods
                    // first, when present, then the categories and goods in server order. For
                    // example, two specials with a logo and categories A and B holding 3 and 1
                    // goods give shoptyls special, A, B and a goodsls of 6 goods.
                    case 18: //加载
                        rlload.setVisibility(View.GONE);  //隐藏加载页面
                        shoptyls.clear();
                        goodsls.clear();
                        // Same lock the fetch thread holds while filling the staging lists, so
                        // this copy never sees a half-filled list when a second fetch runs at the
                        // same time.
                        synchronized (tempgd) {
                        // The special category is added only when both a logo and at least one
                        // special goods arrived. It gets id "0", the same typeid the parser gives
                        // every special goods.
                        if (!zclogo.equals("") && specialsp.size() != 0) {
                            ShoptypeBean bean = new ShoptypeBean();
                            bean.setId("0");
                            bean.setname(context.getString(R.string.special_performance));
                            bean.setZclogo(zclogo);
                            shoptyls.add(bean);
                            goodsls.addAll(specialsp);
                        }
                        for (int i = 0; i < tempsp.size(); i++) {
                            ShoptypeBean bean = tempsp.get(i);
                            shoptyls.add(bean);
                        }
                        for (int j = 0; j < tempgd.size(); j++) {
                            GoodsBean bean = tempgd.get(j);
                            goodsls.add(bean);
                        }
                        }
                        // The header starts on the first category's name, or on all_good when the
                        // catalogue had no categories.
                        if (shoptyls.size() == 0) {
                            tv_select_boday.setText(context.getString(R.string.all_good));
                        } else {
                            tv_select_boday.setText(shoptyls.get(0).getname());
                        }

                        // A new category adapter is built over the refilled shoptyls, with
                        // selection 0 matching the header text set above.
                        stbd = new ShoptTypeData(shoptyls, context, listView, 0);
                        listView.setCacheColorHint(0);
                        listView.setAdapter(stbd);
                        loadgoodsview("0");

                        // Hands the refilled goodsls to the goods adapter so listView2 shows the
                        // new catalogue and cart counts.
                        gdbd1.setData(goodsls);
                        break;
                    case 19: //加载
                        mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
                        break;
                    case 20: //加载
                        mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
                        break;

                    case 21: //加载
                        mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString() + ")");
                        break;
                    case 22: //加载
                        mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString() + ")");
                        break;
                    case 25: { //清空购物车后重置数量和价格
                        // Sent by the clear button after it deletes every cart row of this shop.
                        // Goods cart counts, the badge, the total and every category count all
                        // return to zero here.
                        for (int i = 0; i < goodsls.size(); i++) {
                            goodsls.get(i).setCart("0");
                        }
                        gdbd1.setData(goodsls);
                        sumcart = 0;
                        sumcartcost = 0;
                        tv_num.setText(String.valueOf(sumcart));
                        sumcartcost = Math.round(sumcartcost * 100) / 100f;
                        tv_total.setText(String.valueOf(sumcartcost));
                        for (int i = 0; i < shoptyls.size(); i++) {
                            shoptyls.get(i).setNum("0");
                        }
                        stbd.notifyDataSetChanged();
                        // With the cart just emptied, tv_num reads "0", so the first branch cannot
                        // match and the bar falls to the take_off text. For example, limitcost
                        // "20" shows "20", then m.getMoneyname(), then take_off.
                        if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                            pay.setBackgroundColor(Color.parseColor(color));
                            tv_pay.setText(mcontext.getString(R.string.good_choice));
                        } else {
                            if (tv_num.getText().equals("0")) {
                                tv_pay.setText(limitcost + m.getMoneyname() + mcontext.getString(R.string.take_off));
                            } else {
                                BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
                                BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                                tv_pay.setText(mcontext.getString(R.string.short1) + b1 + m.getMoneyname());
                            }
                        }
                        break;
                    }
                    case 38:
                        mWebView.loadUrl("javascript:reloadcart();");
                        break;
                    case 111:
                        Util.alertdialog(context, context.getString(R.string.hint_msg), m.getMapname());
                        break;
                    // Sent with a category id in msg.obj. The matching category's badge is
                    // recounted from the database with getAll2. When no id matches, index stays 0
                    // and the first category receives that count.
                    case 120:
                        Log.e("fragment", "120---" + msg.obj);
                        String typeid = (String) msg.obj;
                        int index = 0;
                        for (ShoptypeBean goodbean : shoptyls) {
                            if (goodbean.getId().equals(typeid)) {
                                index = shoptyls.indexOf(goodbean);
                            }
                        }
                        shoptyls.get(index).setNum(getAll2(typeid) + "");
                        stbd.notifyDataSetChanged();
                        break;
                    case 400: { //店铺信息返回后刷新起送价和营业状态
                        // order_bag ends hidden on both branches. Only its text differs: it is set
                        // when pscost is neither "0" nor empty.
                        if (!pscost.equals("0") && !pscost.equals("")) {
                            order_bag.setText(context.getString(R.string.ps_cost_kong) + pscost + m.getMoneyname());
                            order_bag.setVisibility(View.GONE);
                        } else {
                            order_bag.setVisibility(View.GONE);
                        }
                        pay.setBackgroundColor(Color.parseColor(color));
                        tv_pay.setText(limitcost + m.getMoneyname() + mcontext.getString(R.string.take_off));
                        // Below the threshold the bar shows short1 and the difference rounded
                        // half-up to two places. For example, limitcost "20" and sumcartcost 12.5
                        // give 7.50. At or above it, the bar shows good_choice.
                        if (sumcartcost < Float.valueOf(limitcost)) {
                            BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
                            BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                            pay.setBackgroundColor(Color.parseColor(color));
                            tv_pay.setText(mcontext.getString(R.string.short1) + b1 + m.getMoneyname());
                        } else {
                            pay.setBackgroundColor(Color.parseColor(color));
                            tv_pay.setText(mcontext.getString(R.string.good_choice));
                        }
                        // Any status other than "0", "1" or "4" shows the whole cart bar and
                        // recomputes the totals from the database with getAll. Otherwise the bar
                        // is hidden, `off` is shown and order_ll is dimmed to 0.9 alpha.
                        if (!"0".equals(open) && !"1".equals(open) && !"4".equals(open)) {
                            rl_shopbox.setVisibility(View.VISIBLE);
                            tv_total.setVisibility(View.VISIBLE);
                            order_bag.setVisibility(View.GONE);
                            pay.setVisibility(View.VISIBLE);
                            tv_total1.setVisibility(View.VISIBLE);
                            off.setVisibility(View.GONE);
                            order_ll.setAlpha(1.0f);
                            getAll();
                        } else {
                            rl_shopbox.setVisibility(View.GONE);
                            tv_total.setVisibility(View.GONE);
                            order_bag.setVisibility(View.GONE);
                            pay.setVisibility(View.GONE);
                            tv_total1.setVisibility(View.GONE);
                            tv_num.setVisibility(View.GONE);
                            tvno.setVisibility(View.GONE);
                            off.setVisibility(View.VISIBLE);
                            order_ll.setAlpha(0.9f);
                        }
                        // Passes the fresh status to the goods adapter, which got the intent's
                        // value when initView built it.
                        gdbd1.setOpen(open);
                        break;
                    }
                    // Adds one plain goods from the goods list. msg.obj is its index in goodsls,
                    // and the data bundle's "start" array gives the ball's starting point. The
                    // promotion limit and the stock are checked against the count already in the
                    // database before addcart writes anything.
                    case 31:
                        //加到购物车
                        nowshowid = Integer.parseInt(msg.obj.toString());
                        GoodsBean goods = goodsls.get(nowshowid);
                        String id = goods.getId();
                        cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(id)});
                        int count = 0;
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                // Quantity of the existing row for this goods. It stays 0 when the
                                // goods is not in the cart yet, so a first add is checked as
                                // quantity 1.
                                count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                                int cash = Math.round(Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost"))) * 100);
                            }
                        }
                        cursor.close();
                        int inputnum = count + 1;
                        int kucun = Integer.valueOf(goods.getStock());       //商品剩余库存
                        // The limit applies only when is_cx and cxnum are both not "0". For
                        // example, cxnum "2" with 2 already in the cart makes inputnum 3, so the
                        // dialog shows and nothing is added.
                        if (!"0".equals(goods.getIs_cx()) && !goods.getCxnum().equals("0") && inputnum > Integer.valueOf(goods.getCxnum())) {
                            showCustomDialog(goods.getname() + context.getString(R.string.every_single_limit) + goods.getCxnum() + context.getString(R.string.portion));
                            // Returning here also skips the rl_shopbox listener setup that follows
                            // the switch, for this message only.
                            return;
                        } else {
                            // Stock comes from the goods' getStock, set from the catalogue's
                            // "count". For example, stock 3 with 3 in the cart gives inputnum 4
                            // and the low_inventory alert.
                            if (kucun < inputnum) {
                                Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.low_inventory));
                                return;
                            } else {
                                //设置属性动画
                                int[] start_location = msg.getData().getIntArray("start");
                                // start_location is the x,y pair from the message's "start" array.
                                // setAnim uses it as the ball's left and top margins inside a
                                // layer that fills the window.
                                buyImg = new ImageView(context);

                                // The ball drawable follows the same colorname suffixes as
                                // initColor: "_green" and "_yellow" pick their variants, and
                                // anything else, including null, picks the plain dot.
                                if (colorname != null) {
                                    if (colorname.equals("_green")) {
                                        buyImg.setImageResource(R.drawable.dotred_green);
                                    } else if (colorname.equals("_yellow")) {
                                        buyImg.setImageResource(R.drawable.dotred_yellow);
                                    } else {
                                        buyImg.setImageResource(R.drawable.dotred);
                                    }
                                } else {
                                    buyImg.setImageResource(R.drawable.dotred);
                                }
                                // The ball animation starts first, then addcart writes the
                                // database and updates the row, badge, totals and category count.
                                // addcart repeats the stock checks itself, using both getcounts
                                // and getStock.
                                setAnim(buyImg, start_location);
                                addcart(nowshowid);

                            }
                        }

                        break;
                    // Removes one plain goods from the goods list. msg.obj is its index in
                    // goodsls, handed straight to delcart.
                    case 32:
                        //从购物车删除
                        int del = Integer.parseInt(msg.obj.toString());
                        delcart(del);
                        break;
                    // Adds one unit from the pop-up cart. msg.obj is the row index in the list
                    // getAllGoodsBeanList builds, so the pop-up adapter and add must see the cart
                    // table in the same state.
                    case 33:
                        //加到购物车
                        int pos = Integer.parseInt(msg.obj.toString());
                        Log.e("dddddddd", pos + "");
                        add(pos);
                        break;
                    // Removes one unit from the pop-up cart, with the same getAllGoodsBeanList
                    // index as code 33.
                    case 34:
                        //从购物车删除
                        int del2 = Integer.parseInt(msg.obj.toString());
                        del(del2);
                        break;
                    // Codes 35 and 36 only change the count shown on the goods-list row for the
                    // goods id in msg.obj. The database and the totals are left alone.
                    case 35:
                        //自动增多
                        String str2 = msg.obj.toString();
                        refresh(str2, "add");
                        break;
                    case 36:
                        //自动减少
                        str2 = msg.obj.toString();
                        refresh(str2, "del");
                        break;
                    // Stores the value that onStop saves under "bag".
                    case 41:
                        bag = String.valueOf(msg.obj);
                        break;
                    // Removes one unit of a variant. msg.what is the parent goods' index in
                    // goodsls, and the static GoodsAdapter.ind picks the ProductBean in
                    // GoodsAdapter.listpro. delcarts does the database work and recomputes the
                    // totals.
                    case 43: //自商品删除
                        nowshowid = msg.what;

                        GoodsBean bean = goodsls.get(nowshowid);

                        ProductBean bean2 = GoodsAdapter.listpro.get(GoodsAdapter.ind);
                        String ggid2 = bean2.getId();
                        delcarts(GoodsAdapter.ind, bean.getCxnum(), bean);
                        break;
                    // Adds one unit of a variant chosen in the goods adapter. msg.what is the
                    // parent goods' index in goodsls, GoodsAdapter.ind selects the ProductBean,
                    // arg2 carries the key for the limit count, and the "popu" array gives the
                    // ball's start.
                    case 42: //自商品增加
                        //加到购物车
                        nowshowid = msg.what;

                        // tips is arg2 as text. getGuiGeCartNum counts it against the goodid2
                        // column, which addcarts fills with the parent goods' id.
                        String tips = "" + msg.arg2;
                        GoodsBean bean3 = goodsls.get(nowshowid);

                        ProductBean bean4 = GoodsAdapter.listpro.get(GoodsAdapter.ind);
                        String ggid3 = bean4.getId();
                        // The variant row is keyed by pid, the selected ProductBean's id. count2
                        // stays 0 when the variant is not in the cart yet.
                        cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{String.valueOf(ggid3)});
                        Mylog.e("shezhidangqian", "bbbbbbbbbbb" + bean3.getId());


                        int count2 = 0;
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                count2 = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                                count2 = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                                int cash = Math.round(Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost"))) * 100);
                                Log.e("fanhuishuju", cursor.getString(cursor.getColumnIndex("pnum")));
                            }
                        }
                        cursor.close();
                        int inputnum2 = count2 + 1;

                        // getGuiGeCartNum returns the cart quantity of the parent goods plus one.
                        // For example, with cxnum "3" and 3 units already in the cart it returns
                        // 4, which is over the limit, so the dialog shows.
                        if ((!bean3.getIs_cx().equals("0") && !bean3.getCxnum().equals("0")) && getGuiGeCartNum(tips) > Integer.valueOf(bean3.getCxnum())) {
                            showCustomDialog(bean3.getname() + mcontext.getString(R.string.limite) + bean3.getCxnum() + mcontext.getString(R.string.single));
                            return;
                        }
                        int kucun2 = Integer.valueOf(bean4.getStock());       //商品剩余库存
                        Log.e("____", "my_stock" + kucun2 + "__________" + count2);

                        // Stock here is the ProductBean's own value. For example, stock 5 with 5
                        // already in the cart gives inputnum2 6 and the low_inventory dialog.
                        if (kucun2 < inputnum2) {
                            showCustomDialog(mcontext.getString(R.string.low_inventory));
                            return;
                        } else {
                            // addcarts writes the row, updates the category badge and recomputes
                            // every total through getAll. The ball then flies toward the badge.
                            addcarts(GoodsAdapter.ind, bean3.getCxnum(), bean3, kucun2);

                            //设置属性动画
                            int[] start_location2 = msg.getData().getIntArray("popu");
                            buyImg = new ImageView(context);

                            if (colorname != null) {
                                if (colorname.equals("_green")) {
                                    buyImg.setImageResource(R.drawable.dotred_green);
                                } else if (colorname.equals("_yellow")) {
                                    buyImg.setImageResource(R.drawable.dotred_yellow);
                                } else {
                                    buyImg.setImageResource(R.drawable.dotred);
                                }
                            } else {
                                buyImg.setImageResource(R.drawable.dotred);
                            }
                            setAnim(buyImg, start_location2);
                        }
                        break;


                }

                // The cart icon's listener is set here, after the switch. It exists only once a
                // message has reached this point, and it is set again on each such message.
                // Messages that return early above do not reach it.
                rl_shopbox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // An empty cart table for this shop leaves the tap with no effect.
                        if (getAllGoodsBeanList().size() <= 0) {
                            return;
                        }
                        // Closed ("0", "1") and resting ("4") shops keep the pop-up hidden, send
                        // arg1 2 to ShopDishesActivity.h and explain why with a toast.
                        if (open.equals("0")) {
                            ll_cart.setVisibility(View.GONE);
                            Message message = new Message();
                            message.arg1 = 2;
                            ShopDishesActivity.h.sendMessage(message);
                            Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (open.equals("1")) {
                            ll_cart.setVisibility(View.GONE);
                            Message message = new Message();
                            message.arg1 = 2;
                            ShopDishesActivity.h.sendMessage(message);
                            Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (open.equals("4")) {
                            ll_cart.setVisibility(View.GONE);
                            Message message = new Message();
                            message.arg1 = 2;
                            ShopDishesActivity.h.sendMessage(message);
                            Toast.makeText(context, context.getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The pop-up adapter is rebuilt from the database on every opening and
                        // receives h, so its row actions post back to this Handler.
                        ca = new PupCarAdapter(context, getAllGoodsBeanList(), h);
                        list.setAdapter(ca);
                        Mylog.e("dodododododdodododo", "xxxxx");
                        // Scrolling of ShopDishesActivity.viewPager is turned off with
                        // setScanScroll(false) while the pop-up is open. The close, clear and
                        // backdrop paths call it with true again.
                        ShopDishesActivity.viewPager.setScanScroll(false);
                        ShopDishesActivity.ll_cart.setVisibility(View.VISIBLE);

                        ll_cart.setVisibility(View.VISIBLE);

                        showcar = false;
                        Message message = new Message();
                        message.arg1 = 1;
                        ShopDishesActivity.h.sendMessage(message);
                        tv_num.setVisibility(View.VISIBLE);
                        tv_total.setVisibility(View.VISIBLE);
                        // Clearing deletes every cart row of this shop at once. The goods counts,
                        // category badges and totals reset later, when code 25 is handled, while
                        // the two bar texts read "0" right away.
                        del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                db.delete("cart", "shopid = ?", new String[]{String.valueOf(shopid)});

                                Message message = new Message();
                                message.arg1 = 25;
                                h.sendMessage(message);
                                tv_num.setText("0");
                                tv_total.setText("0");

                                // tv_num was set to "0" just above, so the first branch cannot
                                // match and the bar shows limitcost with take_off.
                                if (0 >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                                    pay.setBackgroundColor(Color.parseColor(color));
                                    tv_pay.setText(mcontext.getString(R.string.good_choice));
                                } else {
                                    if (tv_num.getText().equals("0")) {
                                        tv_pay.setText(limitcost + m.getMoneyname() + mcontext.getString(R.string.take_off));
                                    } else {
                                        BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
                                        BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                                        tv_pay.setText(mcontext.getString(R.string.short1) + b1 + m.getMoneyname());
                                    }
                                }

                                ll_cart.setVisibility(View.GONE);
                                ShopDishesActivity.ll_cart.setVisibility(View.GONE);
                                ShopDishesActivity.viewPager.setScanScroll(true);
                                showcar = true;
                                Message message2 = new Message();
                                message2.arg1 = 2;
                                ShopDishesActivity.h.sendMessage(message2);
                            }
                        });
                        // Closing only hides the pop-up and restores the pager; the cart is left
                        // unchanged.
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ll_cart.setVisibility(View.GONE);
                                ShopDishesActivity.ll_cart.setVisibility(View.GONE);
                                ShopDishesActivity.viewPager.setScanScroll(true);
                                showcar = true;
                                Message message2 = new Message();
                                message2.arg1 = 2;
                                ShopDishesActivity.h.sendMessage(message2);
                            }
                        });
                    }
                });
            }

            // Adds one unit from the pop-up cart. position indexes the list getAllGoodsBeanList
            // builds, and the matching row in `list` sits at position + 1 because of the header. A
            // null ggid marks a plain row keyed by goodsid and counted in goodscount. Otherwise
            // the row is a variant keyed by pid, counted in pnum, with its stock taken from the
            // cart table.
            public void add(int position) {
                GoodsBean goods = getAllGoodsBeanList().get(position);
                String goodsid = goods.getId();
                String goodsname = goods.getname();
                String ggid = goods.getGgid();
                //判断购物车
                if (ggid == null) {

                    // The last matching row supplies the current quantity and the unit price,
                    // which is rounded to two decimals as it is read.
                    cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(goodsid)});

                    int count = 0;
                    float cost = 0;
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                            cost = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                            int nums = Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
                            cost = Math.round(cost * 100) / 100f;
                        }
                    }
                    cursor.close();
                    count++;
                    Log.e("mygoodsbean", goods.getId());
                    // Cart rows carry no is_cx value, so it is copied from the catalogue goods
                    // with the same id before the limit check.
                    for (GoodsBean goodsBean : goodsls) {
                        if (goodsBean.getId().equals(goods.getId())) {
                            goods.setIs_cx(goodsBean.getIs_cx());
                        }
                    }
                    Mylog.e("mygoodsbean", "getIs_cx " + goods.getIs_cx());
                    Mylog.e("mygoodsbean", "getCxnum " + goods.getCxnum());
                    Mylog.e("mygoodsbean", "getGuiGeCartNum " + getGuiGeCartNum(goods.getGoodsid2()));
                    // The limit applies only when is_cx is "1" and cxnum is not "0". For example,
                    // cxnum "2" with count now 3 shows the dialog and leaves the cart unchanged.
                    if ("1".equals(goods.getIs_cx()) && !goods.getCxnum().equals("0") && count > Integer.valueOf(goods.getCxnum())) {
                        showCustomDialog(goods.getname() + mcontext.getString(R.string.every_single_limit) + goods.getCxnum() + mcontext.getString(R.string.portion));
                        return;
                    }

                    //库存判断
                    int kucun = Integer.valueOf(goods.getStock());
                    //库存不足
                    if (count > kucun) {
                        // Reached when the new quantity exceeds the stock stored in the cart row.
                        // For example, stock "4" with 4 already in the cart gives count 5.
                        showCustomDialog(goods.getname() + mcontext.getString(R.string.low_inventory));
                        return;
                    } else {
                        //加到数据库
                        refresh(goodsid, "add");
                        // refresh has already raised the matching listView2 row from that row's
                        // own text. The database row is then written with the new count and the
                        // current cxnum.
                        cv.put("goodscount", count);
                        cv.put("cxnum", goods.getCxnum());
                        db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
                        // position + 1 skips the pop-up's header row to reach the visible cart
                        // row.
                        View v = getViewByPosition((position + 1), list);
                        TextView num = (TextView) v.findViewById(R.id.goodscoust);
                        num.setText(String.valueOf(count));
                        ImageView del = (ImageView) v.findViewById(R.id.delgdbtn);
                        del.setVisibility(View.VISIBLE);
                        num.setVisibility(View.VISIBLE);
                        // Keeps the cart field of every goodsls entry with this id equal to the
                        // new count, so the goods list stays in step when it rebinds.
                        setGoodsCart(goodsid, count);
                        //一共的菜肴数量
                        sumcart++;
                        tv_num.setText(String.valueOf(sumcart));

                        //设置价格
                        sumcartcost = sumcartcost + cost;
                        //取小数点两位
                        sumcartcost = Math.round(sumcartcost * 100) / 100f;
                        // The total grows by one unit price and is rounded to two decimals. For
                        // example, a price of 3.456 is read as 3.46, and 12.5 + 3.46 gives 15.96.
                        tv_total.setText((sumcartcost + ""));

                        // The bar reads good_choice once the total reaches limitcost with items in
                        // the cart. Otherwise it reads short1 plus the difference to limitcost,
                        // rounded half-up to two places.
                        if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                            pay.setBackgroundColor(Color.parseColor(color));
                            tv_pay.setText(context.getString(R.string.good_choice));
                        } else {
                            if (tv_num.getText().equals("0")) {
                                tv_pay.setText(limitcost + m.getMoneyname() + context.getString(R.string.take_off));
                            } else {
                                BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
                                BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                                tv_pay.setText(context.getString(R.string.short1) + b1 + m.getMoneyname());
                            }
                        }
                    }
                } else {
                    // The variant limit counts every variant row sharing the parent id in goodid2,
                    // plus one for this add. That lets the limit cover all variants of one goods
                    // together.
                    if ((!"0".equals(goods.getIs_cx()) && !goods.getCxnum().equals("0")) && getGuiGeCartNum(goods.getGoodsid2()) > Integer.valueOf(goods.getCxnum())) {
                        showCustomDialog(goods.getname() + mcontext.getString(R.string.every_single_limit) + goods.getCxnum() + mcontext.getString(R.string.portion));
                        return;
                    }
                    String spggid = goods.getGgid();
                    Mylog.e("自商品操作", "自商品规格 " + spggid);
                    // Variant rows are found by pid. kucun keeps 0 when no row matches, so the
                    // stock check below then refuses the add.
                    cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{String.valueOf(spggid)});
                    float cost = 0;
                    int count = 0;
                    int kucun = 0;
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                            cost = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                            cost = Math.round(cost * 100) / 100f;
                            kucun = Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
                        }
                    }
                    cursor.close();

                    Mylog.e("自商品操作", "自商品规格库存 " + kucun);
                    int inputnum = count + 1;    //购物车数量
                    // For example, a stored stock of 2 with pnum 2 gives inputnum 3 and the
                    // low_inventory dialog.
                    if (inputnum > kucun) {
                        showCustomDialog(goods.getname() + mcontext.getString(R.string.low_inventory));
                        return;
                    } else {
                        cv.put("pnum", inputnum);
                        cv.put("cxnum", goods.getCxnum());
                        db.update("cart", cv, "pid = ?", new String[]{String.valueOf(spggid)});

                        // Only the pop-up row's count text changes for a variant; the goods list
                        // is left as it is.
                        View v = getViewByPosition(position + 1, list);
                        TextView num = (TextView) v.findViewById(R.id.goodscoust);
                        num.setText(String.valueOf(inputnum));

                        //加到购物车
                        sumcart++;
                        tv_num.setText(String.valueOf(sumcart));

                        sumcartcost = sumcartcost + cost;
                        sumcartcost = Math.round(sumcartcost * 100) / 100f;
                        tv_total.setText((sumcartcost + ""));

                        if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                            pay.setBackgroundColor(Color.parseColor(color));
                            tv_pay.setText(mcontext.getString(R.string.good_choice));
                        } else {
                            if (tv_num.getText().equals("0")) {
                                tv_pay.setText(limitcost + m.getMoneyname() + mcontext.getString(R.string.take_off));
                            } else {
                                BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
                                BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                                tv_pay.setText(mcontext.getString(R.string.short1) + b1 + m.getMoneyname());

                            }
                        }
                    }
                }
                // After either branch, the badge of the goods' category is recounted from the
                // database. When no category id matches, num stays 0 and the first category
                // receives the count.
                int num = 0;
                for (ShoptypeBean goodbean : shoptyls) {
                    if (goodbean.getId().equals(goods.gettypeid())) {
                        num = shoptyls.indexOf(goodbean);
                    }
                }
                shoptyls.get(num).setNum(getAll2(goods.gettypeid()) + "");
                stbd.notifyDataSetChanged();
            }

            // Flies a small ball from start_location toward the cart badge on an overlay layer.
            // The ball scales from half to one and a half times its size around its centre. It
            // moves linearly in x and with acceleration in y, which gives a curved path, and all
            // parts share AnimationDuration.
            private void setAnim(final View v, int[] start_location) {
                Animation mScaleAnimation = new ScaleAnimation(
                        0.5f, 1.5f, 0.5f, 1.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                mScaleAnimation.setDuration(AnimationDuration);
                mScaleAnimation.setFillAfter(true);

                anim_mask_layout = null;
                // Each call adds a new full-window layer to the decor view, and onAnimationEnd
                // removes it again, so quick repeated taps each get their own layer.
                anim_mask_layout = createAnimLayout();
                anim_mask_layout.addView(v);//把动画小球添加到动画层

                // addViewToAnimLayout only sets the margins. The ball was already added to the
                // layer on the line before.
                final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

                int[] end_location = new int[2];

                // end_location receives the badge's window position. Only its y value is used
                // below.
                tv_num.getLocationInWindow(end_location);

                // The x target does not use the badge's x: the ball always ends 80 px from the
                // window's left edge. For example, a start x of 300 gives endX -220.
                int endX =
                        0 -
                                start_location[0] +
                                80;
                // The vertical move closes the gap to the badge's top. For example, a start y of
                // 900 and a badge y of 1700 give endY 800.
                int endY =
                        end_location[1] -
                                start_location[1];
                TranslateAnimation translateAnimationX =
                        new TranslateAnimation(0, endX, 0, 0);
                translateAnimationX.setInterpolator(
                        new LinearInterpolator());
                translateAnimationX.setRepeatCount(0);//动画重复执行次数
                translateAnimationX.setFillAfter(true);

                TranslateAnimation translateAnimationY =
                        new TranslateAnimation(0, 0,
                                0, endY);
                translateAnimationY
                        .setInterpolator(
                                new AccelerateInterpolator());

                translateAnimationY.setRepeatCount(0);//动画重複执行次数
                translateAnimationX.setFillAfter(true);

                // false keeps each child's own interpolator, so the linear x and accelerating y
                // motions are not replaced by a shared one.
                AnimationSet set = new AnimationSet(false);
                set.setFillAfter(false);
                set.addAnimation(mScaleAnimation);
                set.addAnimation(translateAnimationY);
                set.addAnimation(translateAnimationX);
                set.setDuration(AnimationDuration);// 动画的执行时间
                view.startAnimation(set);

                //动画监听事件
                set.setAnimationListener(
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The ball becomes visible only when the animation really starts.
                                v.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // At the end the ball is hidden and its whole layer is detached
                                // from the decor view.
                                v.setVisibility(View.GONE);
                                final ViewGroup animLayout = (ViewGroup) v.getParent();
                                // The removal is posted so it runs after this callback returns,
                                // rather than while the layer is still inside its own animation
                                // pass.
                                animLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ViewGroup) animLayout.getParent()).removeView(animLayout);
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
            }

            // 创建动画层并加到窗口根布局
            private ViewGroup createAnimLayout() {

                // The decor view is the parent, so the layer spans the whole window and window
                // coordinates can be used directly as margins.
                ViewGroup rootView =
                        (ViewGroup) getActivity().getWindow().getDecorView();
                LinearLayout animLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                animLayout.setLayoutParams(lp);
                animLayout.setBackgroundResource(
                        android.R.color.transparent);
                rootView.addView(animLayout);
                return animLayout;
            }

            // Positions the view by turning the x,y pair into left and top margins inside the
            // vertical LinearLayout layer. Since the layer fills the window from its origin, this
            // places the ball at that window point.
            private View addViewToAnimLayout(
                    final ViewGroup vg, final View view,
                    int[] location) {
                int x = location[0];
                int y = location[1];
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = x;
                lp.topMargin = y;
                view.setLayoutParams(lp);
                return view;
            }
        };

        // The category adapter starts on the empty shoptyls; case 18 replaces it once the
        // catalogue arrives.
        stbd = new ShoptTypeData(shoptyls, context, listView, 0);
        listView.setCacheColorHint(0);
        listView.setAdapter(stbd);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {


                // Quick repeated taps are ignored, so one tap does not scroll and select twice.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                TextView textview = (TextView) arg1.findViewById(R.id.areaname);
                tv_select_boday.setText(textview.getText().toString());
                arg1.setBackgroundResource(R.drawable.selectoron);
                stbd.notifyDataSetChanged();

                // The tapped category becomes the header text and the selected row, then listView2
                // jumps to the first goods whose title matches the category name.
                stbd.setSelectedPosition(arg2);
                loadgoodsview(shoptyls.get(arg2).getname());

            }
        });

        listView2.setOnScrollListener(new AbsListView.OnScrollListener() {
            int listViewScrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listViewScrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Every scroll callback re-syncs the selected category with the goods at the top
                // of listView2.
                getTypePostion();
            }

        });
        // Checkout guards run in order: shop status, an empty badge, then the total parsed from
        // tv_total against limitcost. Only then is the login state checked, and a missing uid in
        // "userInfo" opens LoginActivity for a result. Passing all of them opens
        // CarOrdernewActivity with shopid and shopname.
        pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (open.equals("0")) {
                    Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (open.equals("1")) {
                    Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (open.equals("4")) {
                    Toast.makeText(context, context.getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A badge text of "0" means nothing is in the cart. The total check after it stops
                // silently below the threshold, for example 15.5 against "20".
                if (tv_num.getText().equals("0")) {
                    return;
                }
                if (Float.valueOf(tv_total.getText().toString()) < Float.valueOf(limitcost)) {
                    return;
                }

                SharedPreferences prefs = context.getSharedPreferences("userInfo", 0);
                String uid = prefs.getString("uid", "");
                if (uid.equals("")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // The login screen is started for a result. onActivityResult continues to
                    // checkout when it returns requestcode with result 1.
                    startActivityForResult(intent, requestcode);
                    return;
                }

                Intent intent1 = new Intent();
                intent1.putExtra("shopid", shopid);
                intent1.putExtra("shopname", shopname);
                intent1.setClass(getActivity(), CarOrdernewActivity.class);
                startActivity(intent1);
            }
        });

        return view;
    }

    /**
     * Reads the theme colour and name from the "colors" preferences, with "#ff6e6e" and "" as
     * defaults. color is later passed to Color.parseColor for the pay bar, so it must stay a valid
     * colour string. The name's suffix selects the cart-box background: "_green" and "_yellow"
     * pick their variants, and any other value picks the plain one.
     */
    private void initColor() {
        SharedPreferences prefs = getActivity().getSharedPreferences("colors", 0);
        color = prefs.getString("color", "#ff6e6e");
        colorname = prefs.getString("colorName", "");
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

    //根据滑动listview改变上边的item
    public void getTypePostion() {
        // Keeps the category list in step with the goods at the top of listView2. The first call
        // only records the position. After that, when the top position changes to a goods flagged
        // with firstid "1", the floating header hides and the category with the same name as that
        // goods' title is selected. For example, moving from position 3 to 4, where goods 4 opens
        // category B, selects B.
        int firstVisiblePosition = listView2.getFirstVisiblePosition();
        if (islocked) {
            islocked = false;
            start = firstVisiblePosition;
        }
        if (start != firstVisiblePosition) {
            start = firstVisiblePosition;
            Log.e("start", start + "  start" + goodsls.get(start).getFirstid());
            if (goodsls.get(start).getFirstid().equals("1")) {
                style_top.setVisibility(View.GONE);
                for (int i = 0; i < shoptyls.size(); i++) {
                    if (shoptyls.get(i).getname().equals(goodsls.get(start).getTitleName())) {
                        tv_select_boday.setText(shoptyls.get(i).getname());
                        stbd.setSelectedPosition(i);
                        stbd.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                style_top.setVisibility(View.VISIBLE);
            }
        } else {
            // An unchanged top position, or a goods that does not open a category, keeps the
            // floating header visible.
            style_top.setVisibility(View.VISIBLE);
        }


    }

    //统计购物车中已选菜肴的数量
    public void getcar() {
        cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String goodscount = cursor.getString(cursor.getColumnIndex("goodscount"));
                String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
                sumcart += Integer.valueOf(goodscount);
                total += Integer.valueOf(goodscount) * Integer.valueOf(goodscost);
            }
            cursor.close();
        }
    }

    /**
     * Saves goodsid, the item count, the total and bag as strings in "buyInfo" before the fragment
     * stops. Each value is committed synchronously on its own.
     */
    @Override
    public void onStop() {
        SharedPreferences prefs = getActivity().getSharedPreferences("buyInfo", 0);
        prefs.edit().putString("goodsid", goodsid).commit();
        prefs.edit().putString("total", String.valueOf(sumcart)).commit();
        prefs.edit().putString("sumcartcost", String.valueOf(sumcartcost)).commit();
        prefs.edit().putString("bag", bag).commit();
        super.onStop();
    }

    //按分类名滑动listView2到对应商品
    public void loadgoodsview(String arg2) {
        // Goods carry their category name as titleName, so passing a category name scrolls to that
        // category's first goods. When no title matches, the scroll position is left as it is.
        for (int i = 0; i < goodsls.size(); i++) {
            if (goodsls.get(i).getTitleName().equals(arg2)) {
                // -1 places the found goods one pixel above the list top.
                listView2.setSelectionFromTop(i, -1);
                break;
            }
        }
    }

    /**
     * Returns the row view for a list position. A visible row is the on-screen child at pos minus
     * the first visible position. Any other position gets a new view from the adapter, built
     * without a recycled view. For example, with first visible 5 and 4 children, pos 7 returns
     * child 2 and pos 10 calls getView(10, null, listView).
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition =
                firstListItemPosition +
                        listView.getChildCount() - 1;

        if (pos < firstListItemPosition ||
                pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex =
                    pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Lets other code replace the shop status and limitcost. A null status becomes "3" and a null
     * limitcost becomes "0", so later Float.valueOf calls and status checks keep working. pscost2
     * is only logged. The goods adapter is then notified, and any exception is caught and logged.
     */
    public void ReSetData(String open2, String pscost2, String limitcost2) {
        Log.e("定大打开状态", open2 + "____________xxxx" + pscost2 + "==========" + limitcost2);
        this.open = open2;
        this.limitcost = limitcost2;

        if (limitcost2 == null) {
            limitcost = "0";
        }
        if (open2 == null) {
            open = "3";
        }

        // The goods adapter may not exist yet when this is called, hence the null check. Failures
        // while notifying are logged, not thrown.
        try {
            if (gdbd1 != null) {
                gdbd1.notifyDataSetChanged();

            }
        } catch (Exception e) {
            Log.e("errror", e.getMessage());
        }

    }

    //实时更新商品列表中的购物车数量
    public void refresh(String dogoodsid, String dotype) {
        // Changes only the count shown on a goods-list row and that goods' cart field, not the
        // database. The last goodsls entry with the id is used, and an unknown id does nothing.
        if (goodsls == null) {
            return;
        }
        int num = 0;
        boolean hasit = false;
        // The loop runs to the end, so when several entries share an id, num ends on the last one.
        for (int i = 0; i < goodsls.size(); i++) {
            String id = goodsls.get(i).getId();
            if (dogoodsid.equals(id)) {
                num = i;
                hasit = true;
            }
        }

        if (hasit == true) {
            if (dotype.equals("del")) {
                View v = getViewByPosition((num), listView2);
                TextView tv = (TextView) v.findViewById(R.id.goodscoust);
                ImageView del = (ImageView) v.findViewById(R.id.delgdbtn);
                // The new count is the row's current text minus one, so that text must be numeric.
                // For example, "3" becomes 2, and "1" becomes 0 with the count and minus button
                // hidden.
                int count = Integer.valueOf(tv.getText().toString()) - 1;
                if (count < 1) {
                    count = 0;
                    tv.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);
                }
                goodsls.get(num).setCart(String.valueOf(count));
                tv.setText(String.valueOf(count));
            } else {
                View v = getViewByPosition((num), listView2);
                TextView tv = (TextView) v.findViewById(R.id.goodscoust);
                ImageView del = (ImageView) v.findViewById(R.id.delgdbtn);
                // Adding raises the shown text by one and always shows the count and minus button,
                // for example "0" becomes 1.
                int count = Integer.valueOf(tv.getText().toString()) + 1;
                tv.setVisibility(View.VISIBLE);
                del.setVisibility(View.VISIBLE);
                goodsls.get(num).setCart(String.valueOf(count));
                tv.setText(String.valueOf(count));

            }

        }
    }

    /**
     * Runs after onCreateView, so db and the views exist. Totals are rebuilt from the database,
     * the pop-up is closed, and arg1 2 is sent to ShopDishesActivity.h.
     */
    @Override
    public void onStart() {
        getAll();
        ll_cart.setVisibility(View.GONE);
        Message message = new Message();
        message.arg1 = 2;
        ShopDishesActivity.h.sendMessage(message);
        super.onStart();
    }

    //添加一个
    public void addcart(int position) {
        // Adds one plain goods from the goods list. The cart row is found by goodsid. A missing
        // row means a new insert with pnum "0" and type "0"; an existing row gets its count, cxnum
        // and stock updated. The goods-list row, the badge, the total, the pay text and the
        // category count then follow the new quantity.
        GoodsBean goods = goodsls.get(position);
        String goodsid = goods.getId();

        //判断购物车
        cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(goodsid)});
        float cost = 0;
        int count = 0;
        //新产品
        boolean newproduct = true;
        // newproduct stays true only when no row matched. The last matching row gives the quantity
        // and the rounded unit price.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                cost = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                cost = Math.round(cost * 100) / 100f;
                newproduct = false;
            }
        }
        cursor.close();
        int newgoodcount = count + 1;
        // Two stock values are checked, getcounts and getStock. The catalogue parser fills both
        // from the same "count" field.
        int kucun = Integer.valueOf(goods.getcounts());
        Log.i("获取到了newgoodcount", "newgoodcount是:" + newgoodcount);
        if (kucun < newgoodcount) {  //库存不足
            Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.low_inventory));
            return;
        }
        int kucun2 = Integer.valueOf(goods.getStock());       //商品剩余库存
        if (kucun2 < newgoodcount) {
            Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.low_inventory));
            return;
        }
        //加到数据库
        if (goodsls.size() < position) {
            return;
        }
        // A new row stores the catalogue price and stock, and pnum "0" keeps getAll and getAll2
        // from counting it as a variant quantity. Its unit price is taken from the goods, because
        // the query returned none.
        if (newproduct == true) {
            db.execSQL("insert into cart "
                            + "(shopid,typeid,goodsid, goodsname,goodscount,goodscost,pnum,type,cxnum,stock) "
                            + "values(?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{shopid, goods.gettypeid(), goodsid, goods.getname(), newgoodcount, goods.getcost(), "0", "0", goods.getCxnum(), kucun2});
            // For example, a goods cost of 8.456 adds 8.46 to the total.
            cost = Math.round(Float.valueOf(goods.getcost()) * 100) / 100f;
        } else {
            cv.put("goodscount", newgoodcount);
            cv.put("cxnum", goods.getCxnum());
            cv.put("stock", kucun2);
            db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
        }
        // The goods-list row uses the goodsls index directly: listView2 has no header row, unlike
        // the pop-up list.
        View v = getViewByPosition(position, listView2);
        TextView num = (TextView) v.findViewById(R.id.goodscoust);
        num.setText(String.valueOf(newgoodcount));
        ImageView del = (ImageView) v.findViewById(R.id.delgdbtn);
        del.setVisibility(View.VISIBLE);
        num.setVisibility(View.VISIBLE);
        goodsls.get(position).setCart(String.valueOf(newgoodcount));

        sumcart++;
        // sumcart has just been increased, so this holds here. It re-applies the theme background
        // through initColor and shows the total, tv_total1 and the badge while hiding tvno.
        if (sumcart > 0) {
            initColor();
            tv_total.setVisibility(View.VISIBLE);
            if (!pscost.equals("0") && !pscost.equals("")) {
                order_bag.setVisibility(View.GONE);
            } else {
                order_bag.setVisibility(View.GONE);
            }
            tv_total1.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
            tvno.setVisibility(View.GONE);
        }
        tv_num.setText(String.valueOf(sumcart));

        //设置价格
        sumcartcost = sumcartcost + cost;
        //取小数点两位
        sumcartcost = Math.round(sumcartcost * 100) / 100f;
        tv_total.setText((sumcartcost + ""));

        // The bar reads good_choice once the total reaches limitcost with items in the cart.
        // Otherwise it reads short1 plus limitcost minus the total, rounded half-up to two places.
        if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
            pay.setBackgroundColor(Color.parseColor(color));
            tv_pay.setText(context.getString(R.string.good_choice));
        } else {
            if (tv_num.getText().equals("0")) {
                tv_pay.setText(limitcost + m.getMoneyname() + context.getString(R.string.take_off));
            } else {
                BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
                BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                tv_pay.setText(context.getString(R.string.short1) + b1 + m.getMoneyname());
            }
        }

        // The badge of the goods' category is recounted from the database. When no category id
        // matches, num2 stays 0 and the first category receives the count.
        int num2 = 0;
        for (ShoptypeBean goodbean : shoptyls) {
            if (goodbean.getId().equals(goods.gettypeid())) {
                num2 = shoptyls.indexOf(goodbean);
            }
        }
        Mylog.e(shopid + "fenleishu", num2 + "xxxx");
        Mylog.e("fdsafdsafdsa____", goods.gettypeid() + "xxxxx");
        shoptyls.get(num2).setNum(getAll2(goods.gettypeid()) + "");
        stbd.notifyDataSetChanged();
    }

    //减少一个
    public void delcart(int position) {
        // Removes one plain goods from the goods list. The row is found by goodsid. A count that
        // drops below one deletes the row; otherwise the row is updated. The goods-list row, the
        // badge, the total and the category count follow.
        GoodsBean goods = goodsls.get(position);
        String goodsid = goods.getId();

        //判断购物车
        cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(goodsid)});
        float cost = 0;
        int count = 0;
        boolean notincart = true;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                cost = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                cost = Math.round(cost * 100) / 100f;
                notincart = false;
            }
        }
        cursor.close();
        // No cart row for this goods: an alert shows and nothing changes.
        if (notincart) {
            Util.alertdialog(mcontext, mcontext.getString(R.string.hint_msg), "");
            return;
        }
        int newgoodcount = count - 1;
        // For example, a row with count 1 is deleted and the goods' cart field becomes "0", while
        // count 3 is updated to 2.
        if (newgoodcount < 1) {
            db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodsid)});
            goodsls.get(position).setCart(String.valueOf(newgoodcount));
        } else {
            cv.put("goodscount", newgoodcount);
            cv.put("cxnum", goods.getCxnum());
            db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
            goodsls.get(position).setCart(String.valueOf(newgoodcount));
        }
        View v = getViewByPosition(position, listView2);
        TextView num = (TextView) v.findViewById(R.id.goodscoust);
        num.setText(String.valueOf(newgoodcount));
        // At zero, the row's count and minus button are hidden.
        if (newgoodcount < 1) {
            ImageView del = (ImageView) v.findViewById(R.id.delgdbtn);
            del.setVisibility(View.GONE);
            num.setVisibility(View.GONE);
        }
        // One unit price, as read and rounded from the row, is subtracted, and the total is
        // rounded to two decimals again.
        sumcartcost = sumcartcost - cost;
        sumcart--;
        if (sumcart == 0) {
            tv_num.setVisibility(View.GONE);
        } else {
            tv_num.setVisibility(View.VISIBLE);
        }
        tv_num.setText(String.valueOf(sumcart));
        sumcartcost = Math.round(sumcartcost * 100) / 100f;
        tv_total.setText((sumcartcost + ""));
        if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
            pay.setBackgroundColor(Color.parseColor(color));
            tv_pay.setText(mcontext.getString(R.string.good_choice));
        } else {
            if (tv_num.getText().equals("0")) {
                tv_pay.setText(limitcost + m.getMoneyname() + mcontext.getString(R.string.take_off));
            } else {
                BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
                BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                tv_pay.setText(mcontext.getString(R.string.short1) + b1 + m.getMoneyname());
            }
        }
        int num2 = 0;
        for (ShoptypeBean goodbean : shoptyls) {
            if (goodbean.getId().equals(goods.gettypeid())) {
                num2 = shoptyls.indexOf(goodbean);
            }
        }
        shoptyls.get(num2).setNum(getAll2(goods.gettypeid()) + "");
        stbd.notifyDataSetChanged();
    }

    //点击购物车弹层时关闭弹层
    private void setOncliclistener() {
        // Matches the close button: it hides both cart overlays, restores pager scrolling, marks
        // the cart closed and sends arg1 2 to ShopDishesActivity.h.
        ll_cart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_cart.setVisibility(View.GONE);
                ShopDishesActivity.ll_cart.setVisibility(View.GONE);
                ShopDishesActivity.viewPager.setScanScroll(true);
                showcar = true;
                Message message = new Message();
                message.arg1 = 2;
                ShopDishesActivity.h.sendMessage(message);
            }
        });

    }

    /**
     * Finds the views, starts the loading overlay with its animated image via Glide, prepares the
     * pop-up list and its header, tints the total and `must` with the theme colour, and attaches
     * the goods adapter and its tap handler. It reads `view`, so onCreateView must inflate the
     * layout first.
     */
    private void initView() {
        listView = (ListView) view.findViewById(R.id.listView1);
        listView2 = (ListView) view.findViewById(R.id.listView2);

        tv_select_boday = (TextView) view.findViewById(R.id.tv_select_boday);
        tv_num = (BadgeView) view.findViewById(R.id.order_num111);
        tv_pay = (TextView) view.findViewById(R.id.tv_pay1);
        tv_total = (TextView) view.findViewById(R.id.order_total);
        tv_total1 = (TextView) view.findViewById(R.id.order_total1);
        tv_total1.setText(m.getMoneysign());
        rl_shopbox = (RelativeLayout) view.findViewById(R.id.rl_shopbox);
        rlload = (RelativeLayout) view.findViewById(R.id.loadingrl);
        rlload.setVisibility(View.VISIBLE);
        mImageView = (ImageView) view.findViewById(R.id.loadingIv);
        Glide.with(mcontext).load(R.drawable.loading51).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(mImageView);
        order_bag = (TextView) view.findViewById(R.id.order_bag);

        img_Float = (ImageView) view.findViewById(R.id.imageView1);
        off = (TextView) view.findViewById(R.id.off);
        tvno = (TextView) view.findViewById(R.id.tvno);
        noticd2 = (TextView) view.findViewById(R.id.noticd2);
        style_top = (LinearLayout) view.findViewById(R.id.style_top);
        list = (ListView) view.findViewById(R.id.list);
        list.setSelector(new ColorDrawable(0));
        ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
        animation = (ImageView) view.findViewById(R.id.animation);

        order_ll = (LinearLayout) view.findViewById(R.id.order_ll);
        // This local view shadows the field. del and close below come from the pup_cartop header
        // added to the pop-up list, while must and pay use this.view to reach the fragment layout.
        View view = View.inflate(context, R.layout.pup_cartop, null);
        list.addHeaderView(view);
        del = (TextView) view.findViewById(R.id.del);
        close = (TextView) view.findViewById(R.id.close);
        must = (TextView) this.view.findViewById(R.id.must);

        pay = (LinearLayout) this.view.findViewById(R.id.ll_pay);
        // This local color and colorname shadow the fields; initColor fills the fields afterwards
        // from the same preferences.
        SharedPreferences prefs = getActivity().getSharedPreferences("colors", 0);
        String color = prefs.getString("color", "#ff6e6e");
        String colorname = prefs.getString("colorName", "");
        tv_total.setTextColor(Color.parseColor(color));
        must.setTextColor(Color.parseColor(color));

        //电子牌切换效果
        if (colorname != null) {
            // Only "_green" and "_yellow" change the animation image here. Other non-null names
            // keep the image from the layout.
            if (colorname.equals("_green")) {
                animation.setImageResource(R.drawable.laba_green);
            } else if (colorname.equals("_yellow")) {
                animation.setImageResource(R.drawable.laba_yellow);
            }
        } else {
            animation.setImageResource(R.drawable.broadcast);
        }

        //控件中添加的listview
        gdbd1 = new GoodsAdapter(dm, context, goodsls, listView2, tv_select_boday, open);
        // The goods adapter gets the status known at this point. Case 400 updates it through
        // setOpen once the shop info arrives.
        listView2.setAdapter(gdbd1);
        // A goods tap opens a detail screen chosen from the goods' type and have_det. Each screen
        // receives shopid, the status and limitcost.
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Log.e("----", "click");

                Intent intent = new Intent();
                // A special without a linked goods id opens SpecialActivity2 with its own id and
                // pscost. A special with a linked goods opens the dishes screens like normal
                // goods, but with the linked id.
                if (goodsls.get(arg2).getType().equals("special")) { //特殊商品
                    if (goodsls.get(arg2).getGgid().equals("")) {
                        intent.setClass(context, SpecialActivity2.class);
                        intent.putExtra("id", goodsls.get(arg2).getId());
                        intent.putExtra("shopid", shopid);
                        intent.putExtra("open", open);
                        intent.putExtra("limitcost", limitcost);
                        intent.putExtra("ps", pscost);
                    } else {//自商品
                        // have_det "0" opens DishesActivity2; any other value opens
                        // DishesParticularActivity. For linked specials, have_det defaults to "0"
                        // when the catalogue lacks it.
                        if (goodsls.get(arg2).getHave_det().equals("0")) {
                            intent.setClass(context, DishesActivity2.class);
                        } else {
                            intent.setClass(context, DishesParticularActivity.class);
                        }
                        intent.putExtra("goodsid", goodsls.get(arg2).getGgid());
                        intent.putExtra("shopid", shopid);
                        intent.putExtra("shopname", shopname);
                        intent.putExtra("open", open);
                        intent.putExtra("limitcost", limitcost);
                        intent.putExtra("cxnum", goodsls.get(arg2).getCxnum());
                    }
                } else {  //菜品
                    //判断有没有规格
                    if (goodsls.get(arg2).getHave_det().equals("0")) {
                        // Normal goods use the same have_det rule and pass their own id and cxnum.
                        intent.setClass(context, DishesActivity2.class);
                    } else {
                        intent.setClass(context, DishesParticularActivity.class);
                    }

                    intent.putExtra("goodsid", goodsls.get(arg2).getId());
                    intent.putExtra("shopid", shopid);
                    intent.putExtra("shopname", shopname);
                    intent.putExtra("open", open);
                    intent.putExtra("limitcost", limitcost);
                    intent.putExtra("cxnum", goodsls.get(Integer.valueOf(arg2)).getCxnum());
                }

                startActivity(intent);
            }
        });
    }

    /**
     * Loads the shop catalogue on a new thread and reports to h. Code 1 means a server error, code
     * 2 means a missing "msg" or a JSON failure, and code 18 means the staging lists are filled.
     * Each message is sent only while h is still set. The method returns at once, before any data
     * exists.
     */
    public boolean getShopSource() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                Message message = new Message();
                // This local goodsstr shadows the field. The request is the web config base plus
                // the shop id, and HttpConn.getStr performs it on this background thread.
                String goodsstr = m.getWebConfig() +
                        "/index.php?ctrl=app&action=newgetshopnew&shopid=" + shopid +
                        "&ios=marketos&datatype=json";
                Log.e("goodsstr---->>>>", goodsstr);
                String str = HttpConn.getStr(goodsstr, m);
                Log.e("str-----", str + "   结果");
                // The lock on tempgd is held while the staging lists are cleared and refilled.
                // Case 18 copies them under the same lock.
                synchronized (tempgd) {
                tempgd.clear();
                tempsp.clear();
                specialsp.clear();
                try {
                    JSONObject json = new JSONObject(str);
                    // A "true" error flag or a missing "msg" stops parsing with arg1 1 or 2. The
                    // staging lists were already cleared, so a later copy would show an empty
                    // catalogue.
                    if (json.getString("error").equals("true")) {
                        message.obj = json.getString("msg");
                        message.arg1 = 1;
                        if (h != null)
                            h.sendMessage(message);
                        return;
                    }

                    if (json.isNull("msg")) {
                        message.arg1 = 2;
                        if (h != null)
                            h.sendMessage(message);
                        return;
                    }
                    JSONObject msg = json.getJSONObject("msg");
                    // Each special entry becomes a GoodsBean of type "special" with typeid "0" and
                    // the special_performance title, and its ggid is the linked goods id. The
                    // first entry gets firstid "1", so scrolling to it selects the special
                    // category.
                    zclogo = msg.getString("zclogo");  //特殊表演的 logo
                    JSONArray array2 = msg.getJSONArray("zcinfo");  //特殊表演
                    for (int j = 0; j < array2.length(); j++) {
                        GoodsBean bean = new GoodsBean();
                        //特殊
                        bean.setType("special");
                        bean.setId(array2.getJSONObject(j).getString("id"));
                        bean.setGgid(array2.getJSONObject(j).getString("goodsid"));
                        bean.setTitleName(mcontext.getString(R.string.special_performance));
                        bean.setShopid(array2.getJSONObject(j).getString("shopid"));
                        bean.setImg(array2.getJSONObject(j).getString("ztimg"));//特殊表演的图片

                        bean.setTypeid("0");
                        if (!array2.getJSONObject(j).getString("goodsid").equals("")) {
                            //自商品
                            try {
                                // Linked goods info is optional. A missing have_det becomes "0",
                                // and any failure reading this block is ignored so the special
                                // entry is still added.
                                JSONObject json2 = array2.getJSONObject(j).getJSONObject("goodsinfo");
                                bean.setHave_det(json2.isNull("have_det") ? "0" : json2.getString("have_det"));

                                bean.setCxnum(json2.getString("cxnum"));
                            } catch (Exception e) {

                            }
                        }

                        if (j == 0) {
                            bean.setFirstid("1");
                        }
                        specialsp.add(bean);
                    }
                    // Each catalogue category has a "det" array of goods. Its ShoptypeBean badge
                    // is counted from the local cart table on this thread through getAll2.
                    JSONArray array = msg.getJSONArray("goodsinfo");

                    for (int in = 0; in < array.length(); in++) {
                        JSONArray array1 = array.getJSONObject(in).getJSONArray("det");
                        //分区菜品信息添加
                        ShoptypeBean stbean = new ShoptypeBean();
                        stbean.setZclogo(array.getJSONObject(in).getString("img"));
                        stbean.setId(array.getJSONObject(in).getString("id"));
                        stbean.setname(array.getJSONObject(in).getString("name"));
                        Log.i("获取到了名字sssss", "名字为:" + array.getJSONObject(in).getString("name"));
                        stbean.setNum(getAll2(array.getJSONObject(in).getString("id")) + "");
                        Log.e("getAll2", getAll2(array.getJSONObject(in).getString("id")) + "");
                        if (tempsp != null) {
                            tempsp.add(stbean);
                        }

                        String typeid = "";
                        int statustyl = 1;
                        //菜品
                        for (int i = 0; i < array1.length(); i++) {
                            GoodsBean bean = new GoodsBean();
                            bean.setId(array1.getJSONObject(i).getString("id"));

                            String img = array1.getJSONObject(i).getString("img");
                            if (img != null && !img.equals("")) {
                                img = m.getWebConfig() + img;
                            }
                            bean.setimg(array1.getJSONObject(i).getString("img"));
                            bean.setname(array1.getJSONObject(i).getString("name"));
                            bean.setpoint(array1.getJSONObject(i).getString("point"));
                            bean.settypeid(array1.getJSONObject(i).getString("typeid"));
                            // firstid "1" marks the first goods of the category and any goods
                            // whose typeid differs from the one before it. For example, typeids 5,
                            // 5, 7 flag the first and third goods.
                            if (statustyl == 1) {
                                typeid = array1.getJSONObject(i).getString("typeid");
                                bean.setFirstid("1");
                                statustyl = 0;
                            } else {
                                if (!typeid.equals(array1.getJSONObject(i).getString("typeid"))) {
                                    typeid = array1.getJSONObject(i).getString("typeid");
                                    bean.setFirstid("1");
                                }
                            }
                            bean.setTitleName(array.getJSONObject(in).getString("name"));
                            bean.setsellcount(array1.getJSONObject(i).getString("sellcount"));
                            bean.setDescgoods(array1.getJSONObject(i).getString("descgoods"));
                            bean.setVirtuasellcount(array1.getJSONObject(i).getString("virtualsellcount"));
                            bean.setCxnum(array1.getJSONObject(i).getString("cxnum"));
                            bean.setZhekou(array1.getJSONObject(i).getString("zhekou"));

                            bean.setCxmsg(array1.getJSONObject(i).getString("zhekou") + mcontext.getString(R.string.lose) + mcontext.getString(R.string.every_single_limit_kong) + array1.getJSONObject(i).getString("cxnum") + mcontext.getString(R.string.portion));
                            // counts and stock both come from "count", and addcart checks each of
                            // them against the new quantity.
                            bean.setcounts(array1.getJSONObject(i).getString("count"));
                            bean.setStock(array1.getJSONObject(i).getString("count"));
                            bean.setAttr(array1.getJSONObject(i).getString("goodattr"));
                            String dd = array1.getJSONObject(i).getString("is_cx") != null ? array1.getJSONObject(i).getString("is_cx") : "";
                            bean.setDis(dd);
                            bean.setbagcost(Float.parseFloat(array1.getJSONObject(i).getString("bagcost")));
                            bean.setcost(Float.parseFloat(array1.getJSONObject(i).getString("cost")));
                            bean.setTypeid(array1.getJSONObject(i).getString("typeid"));
                            bean.setZc(array1.getJSONObject(i).getString("zhekou"));
                            bean.setIs_cx(array1.getJSONObject(i).getString("is_cx"));
                            bean.setHave_det(array1.getJSONObject(i).getString("have_det"));
                            bean.setType("good");

                            DBOpenHelper helper = new DBOpenHelper(getActivity());

                            int cart = 0;
                            // Each goods' cart quantity comes from the last cart row with its id,
                            // or 0 when there is none, so reopening the page shows the counts
                            // still in the cart.
                            Cursor cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{array1.getJSONObject(i).getString("id")});
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    cart = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));

                                    Log.e("suoyouneirong", cursor.getString(cursor.getColumnIndex("goodsid")) + "");
                                }
                                cursor.close();
                            }

                            bean.setCart(String.valueOf(cart));
                            if (tempgd != null) {
                                tempgd.add(bean);
                            }
                        }
                    }

                    // Success hands the raw response to h with code 18, which swaps the staging
                    // lists into the shown lists.
                    message.obj = str;
                    message.arg1 = 18;
                    if (h != null)
                        h.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();

                    message.arg1 = 2;
                    if (h != null)
                        h.sendMessage(message);
                }
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        // Always false; the outcome arrives later through h.
        return false;
    }

    //删除
    public void del(int position) {
        // Removes one unit from the pop-up cart. position indexes the list getAllGoodsBeanList
        // builds, and a null ggid selects the plain-row branch keyed by goodsid. Otherwise the
        // variant branch keyed by pid runs. Both branches rebuild the pop-up from the database and
        // close it when the cart becomes empty.
        GoodsBean goodsbean = getAllGoodsBeanList().get(position);
        String goodsid = goodsbean.getId();
        String ggid = goodsbean.getGgid();
        if (ggid == null) {
            Mylog.e("删除", goodsid + "商品id");
            //减小价格
            refresh(goodsid, "del");
            // refresh has already lowered the goods-list row from its own text before the cart row
            // is read.
            int count = 0;
            float cost = 0;
            if (helper == null) {
                helper = new DBOpenHelper(getActivity());
            }
            cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(goodsid)});
            if (cursor == null) {
                Util.alertdialog(mcontext, mcontext.getString(R.string.hint_msg), mcontext.getString(R.string.good_not_exit));
                return;
            }

            while (cursor.moveToNext()) {
                count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                cost = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                cost = Math.round(cost * 100) / 100f;
            }
            cursor.close();
            count--;
            // Below one unit the row is deleted and the goods' cart field set to the new count.
            // The pop-up is then rebuilt, or closed when no row of this shop remains.
            if (count < 1) {
                //从数据库中删除购物车数据
                db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodsid)});
                setGoodsCart(goodsid, count);

                if (getAllGoodsBeanList().size() > 0) {

                    ca = new PupCarAdapter(getActivity(), getAllGoodsBeanList(), h);
                    list.setAdapter(ca);
                    ca.notifyDataSetChanged();
                } else {
                    Mylog.e("mmmmmmmmmmmmmmmmmm", "mkd");
                    ll_cart.setVisibility(View.GONE);
                    ShopDishesActivity.ll_cart.setVisibility(View.GONE);
                    ShopDishesActivity.viewPager.setScanScroll(true);
                    showcar = true;
                    Message message = new Message();
                    message.arg1 = 2;
                    ShopDishesActivity.h.sendMessage(message);
                }
            } else {

                cv.put("goodscount", count);
                cv.put("cxnum", goodsbean.getCxnum());
                db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
                setGoodsCart(goodsid, count);
                getAllGoodsBeanList().get(position).setcounts("" + count);
                ca = new PupCarAdapter(getActivity(), getAllGoodsBeanList(), h);
                list.setAdapter(ca);
                ca.notifyDataSetChanged();
            }

            // The total and badge drop by one unit and one rounded unit price, then the pay text
            // is chosen as in the add paths.
            sumcartcost = sumcartcost - cost;
            sumcart--;
            tv_num.setText(String.valueOf(sumcart));

            if (sumcart == 0) {
                tv_num.setVisibility(View.GONE);
            } else {
                tv_num.setVisibility(View.VISIBLE);
            }

            sumcartcost = Math.round(sumcartcost * 100) / 100f;
            tv_total.setText((sumcartcost + ""));
            if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                pay.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(mcontext.getString(R.string.good_choice));
            } else {
                if (tv_num.getText().equals("0")) {
                    tv_pay.setText(limitcost + m.getMoneyname() + mcontext.getString(R.string.take_off));
                } else {
                    BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
                    BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                    tv_pay.setText(mcontext.getString(R.string.short1) + b1 + m.getMoneyname());
                }
            }

            int num = 0;
            for (ShoptypeBean goodbean : shoptyls) {
                if (goodbean.getId().equals(goodsbean.gettypeid())) {
                    num = shoptyls.indexOf(goodbean);
                }
            }
            shoptyls.get(num).setNum(getAll2(goodsbean.gettypeid()) + "");
            stbd.notifyDataSetChanged();


        } else {
            // Variant branch: the row is found by pid, and its quantity is pnum. The stored typeid
            // is also read, to recount the category afterwards.
            String pid = ggid;
            Mylog.e("删除", pid + "自商品id");
            Mylog.e("删除", goodsbean.getStock() + "自商品id");
            cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{String.valueOf(pid)});
            float cost = 0;
            int count = 0;
            String typeid = "";
            String stock = "";
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                    cost = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                    typeid = cursor.getString(cursor.getColumnIndex("typeid"));
                    cost = Math.round(cost * 100) / 100f;
                    stock = cursor.getString(cursor.getColumnIndex("stock"));
                }
            }
            cursor.close();
            count = count - 1;
            // position + 1 skips the pop-up's header row.
            int pid2 = position + 1;
            View v = getViewByPosition(pid2, list);
            TextView num2 = (TextView) v.findViewById(R.id.goodscoust);
            num2.setText(String.valueOf(count));
            if (count < 1) {
                ImageView del = (ImageView) v.findViewById(R.id.delgdbtn);
                del.setVisibility(View.GONE);
                num2.setVisibility(View.GONE);
            }
            //从数据库中删除购物车数据
            if (count < 1) {
                // Deleting the last unit removes the row by pid and rebuilds the pop-up, or hides
                // both overlays and restores pager scrolling when the cart is empty.
                db.delete("cart", "pid = ?", new String[]{String.valueOf(pid)});
                if (getAllGoodsBeanList().size() > 0) {

                    ca = new PupCarAdapter(getActivity(), getAllGoodsBeanList(), h);
                    list.setAdapter(ca);
                    ca.notifyDataSetChanged();
                } else {
                    ll_cart.setVisibility(View.GONE);
                    ShopDishesActivity.ll_cart.setVisibility(View.GONE);
                    ShopDishesActivity.viewPager.setScanScroll(true);
                    Message message = new Message();
                    message.arg1 = 2;
                    ShopDishesActivity.h.sendMessage(message);

                }
            } else {
                cv.put("pnum", count);
                cv.put("cxnum", goodsbean.getCxnum());
                db.update("cart", cv, "pid = ?", new String[]{String.valueOf(pid)});
                Mylog.e("newsxin", stock + "oldstock");
                Mylog.e("newsxin", "doshow" + getAllGoodsBeanList().get(position).getStock() + "position:" + position);
                getAllGoodsBeanList().get(position).setcounts("" + count);
                ca = new PupCarAdapter(getActivity(), getAllGoodsBeanList(), h);
                list.setAdapter(ca);
                ca.notifyDataSetChanged();
            }

            // The total and badge drop by one unit and one unit price, and the badge hides at
            // zero.
            sumcartcost = sumcartcost - cost;
            sumcart--;
            if (sumcart > 0) {
                tv_num.setVisibility(View.VISIBLE);
            } else {
                tv_num.setVisibility(View.GONE);
            }
            tv_num.setText(String.valueOf(sumcart));

            sumcartcost = Math.round(sumcartcost * 100) / 100f;
            tv_total.setText((sumcartcost + ""));

            if (sumcartcost >= Float.valueOf(limitcost)) {
                pay.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(mcontext.getString(R.string.good_choice));
            } else {
                pay.setBackgroundColor(Color.parseColor(color));
                if (tv_num.getText().equals("0")) {
                    tv_pay.setText(limitcost + m.getMoneyname() + mcontext.getString(R.string.take_off));
                } else {
                    BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
                    BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                    tv_pay.setText(mcontext.getString(R.string.short1) + b1 + m.getMoneyname());
                }

            }
            int num2zhishu = 0;
            for (ShoptypeBean goodbean : shoptyls) {
                if (goodbean.getId().equals(goodsbean.gettypeid())) {
                    num2zhishu = shoptyls.indexOf(goodbean);
                }
            }
            // The category index is found from the catalogue bean's typeid, but the count uses the
            // typeid stored in the cart row.
            shoptyls.get(num2zhishu).setNum(getAll2(typeid) + "");
            stbd.notifyDataSetChanged();
        }
    }

    /**
     * Writes the count into the cart field of every goodsls entry whose non-null id matches.
     */
    private void setGoodsCart(String id, int count) {
        for (GoodsBean g : goodsls) {
            if (g.getId() != null && g.getId().equals(id)) {
                g.setCart(String.valueOf(count));
            }
        }
    }

    /**
     * Builds a new list from all cart rows of this shop, in query order, on every call.
     * Position-based callers such as add, del and the pop-up adapter rely on the table not
     * changing between building their list and acting on a position. pid becomes ggid, so a null
     * pid marks a plain row.
     */
    private List<GoodsBean> getAllGoodsBeanList() {
        List<GoodsBean> listBean = new ArrayList<GoodsBean>();


        cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                GoodsBean bean = new GoodsBean();
                String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
                String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
                String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
                String goodscount = cursor.getString(cursor.getColumnIndex("goodscount"));
                String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
                String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
                String goodsid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
                String typeid = cursor.getString(cursor.getColumnIndex("typeid"));
                String stock = cursor.getString(cursor.getColumnIndex("stock"));

                bean.setId(goodsid);
                bean.setShopid(shopid);
                bean.setname(goodsname);
                bean.setcounts(goodscount);
                bean.setcost(Float.valueOf(goodscost));
                bean.setGgid(pid);
                bean.setGgnum(pnum);
                bean.setCxnum(cxnum);
                bean.setGoodsid2(goodsid2);
                bean.settypeid(typeid);
                bean.setStock(stock);

                listBean.add(bean);
                Mylog.e("商品库存" + goodsname, "");

            }
        }
        cursor.close();

        return listBean;
    }

    //计算合计价格的
    public void getAll() {
        // Recomputes sumcart and sumcartcost from every cart row of this shop, then updates the
        // badge, the total and the pay bar. Plain rows, with a null pid, count goodscount, and
        // variant rows count pnum. For example, a plain row of 2 at 3.5 and a variant row of 1 at
        // 10 give 3 items and 17.0.
        List<GoodsBean> listBean = new ArrayList<GoodsBean>();
        Cursor cursor2 = db.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
        while (cursor2.moveToNext()) {
            GoodsBean bean = new GoodsBean();
            String goodsid = cursor2.getString(cursor2.getColumnIndex("goodsid"));
            String shopid = cursor2.getString(cursor2.getColumnIndex("shopid"));
            String goodsname = cursor2.getString(cursor2.getColumnIndex("goodsname"));
            String goodscount = cursor2.getString(cursor2.getColumnIndex("goodscount"));
            String goodscost = cursor2.getString(cursor2.getColumnIndex("goodscost"));
            String pid = cursor2.getString(cursor2.getColumnIndex("pid"));
            String pnum = cursor2.getString(cursor2.getColumnIndex("pnum"));
            String typeid2 = cursor2.getString(cursor2.getColumnIndex("typeid"));
            String stock = cursor2.getString(cursor2.getColumnIndex("stock"));

            bean.setId(goodsid);
            bean.setShopid(shopid);
            bean.setname(goodsname);
            bean.setcounts(goodscount);
            bean.setcost(Float.valueOf(goodscost));
            bean.setGgid(pid);
            bean.setGgnum(pnum);
            bean.settypeid(typeid2);
            bean.setStock(stock);

            listBean.add(bean);
            Mylog.e(goodsname, "" + stock);

        }
        cursor2.close();
        String goodcount = "0";
        int sum = 0;
        for (GoodsBean bean : listBean) {
            Log.e("goodscount", "" + bean.getcounts());
            // Each row counts only once: plain rows through goodscount here, variant rows through
            // pnum in the third loop.
            goodcount = bean.getGgid() == null ? bean.getcounts() : "0";
            sum = sum + Integer.valueOf(goodcount);
        }
        float sum1 = 0;
        for (GoodsBean bean : listBean) {
            String goodcost = bean.getGgid() == null ? bean.getcounts() : "0";
            sum1 = sum1 + bean.getcost() * Float.valueOf(goodcost);
        }
        int sum3 = 0;
        for (GoodsBean bean : listBean) {
            String goodcount3 = bean.getGgid() != null ? bean.getGgnum() : "0";
            sum3 = sum3 + Integer.valueOf(goodcount3);
        }

        float sum2 = 0;
        for (GoodsBean bean : listBean) {
            String goodcost2 = bean.getGgid() != null ? bean.getGgnum() : "0";
            sum2 = sum2 + bean.getcost() * Float.valueOf(goodcost2);
        }

        // sum covers plain units and sum3 variant units. sum1 and sum2 are their costs, added into
        // the total below and rounded to two decimals.
        sumcart = sum + sum3;
        if (sumcart == 0) {
            tv_num.setVisibility(View.GONE);
        } else {
            tv_num.setVisibility(View.VISIBLE);
        }
        sumcartcost = sum1 + sum2;

        tv_num.setText(String.valueOf(sumcart));
        sumcartcost = Math.round(sumcartcost * 100) / 100f;
        tv_total.setText((sumcartcost + ""));

        // Three outcomes: good_choice at or above limitcost with items; short1 and the difference
        // when some cost exists below the threshold; otherwise limitcost with take_off.
        if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
            pay.setBackgroundColor(Color.parseColor(color));
            tv_pay.setText(mcontext.getString(R.string.good_choice));
        } else if (sumcartcost > 0) {
            BigDecimal b = new BigDecimal(Float.valueOf(limitcost) - sumcartcost);
            BigDecimal b1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
            pay.setBackgroundColor(Color.parseColor(color));
            tv_pay.setText(mcontext.getString(R.string.short1) + b1 + m.getMoneyname());
        } else {
            pay.setBackgroundColor(Color.parseColor(color));

            tv_pay.setText(limitcost + m.getMoneyname() + mcontext.getString(R.string.take_off));
        }
    }

    //计算一个商品分类数量
    public int getAll2(String typeid) {
        // Counts the cart units of one category for this shop: goodscount for rows without pid,
        // pnum for rows with one. For example, a plain row of 2 and a variant row of 3 in category
        // "7" give 5. It is also called from the catalogue thread.
        Cursor cursor2 = db.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
        Mylog.e("getAll2", typeid + "类型id" + shopid);
        // A null typeid returns 0, and the cursor is closed first.
        if (typeid == null) {
            cursor2.close();
            return 0;
        }
        int num = 0;
        int num2 = 0;
        while (cursor2.moveToNext()) {
            String goodstypeid = cursor2.getString(cursor2.getColumnIndex("typeid"));
            String goodscount = cursor2.getString(cursor2.getColumnIndex("goodscount"));
            String pnum = cursor2.getString(cursor2.getColumnIndex("pnum"));
            String pid = cursor2.getString(cursor2.getColumnIndex("pid"));
            if (typeid.equals(goodstypeid)) {
                if (pid == null) {
                    num = num + Integer.valueOf(goodscount);
                } else {
                    num2 = num2 + Integer.valueOf(pnum);
                }
            }
        }
        cursor2.close();
        int num3 = num + num2;
        Mylog.e("shuliang", num3 + "shu");
        return num3;
    }

    //登录返回后进入下单界面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues to checkout only when the login screen returns this fragment's request code
        // with result 1. Any other result leaves the page as it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestcode && resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("shopid", shopid);
            intent.putExtra("shopname", shopname);
            intent.setClass(getActivity(), CarOrdernewActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows msg in a dialog with the CustomDialogTheme style. Both buttons and a tap outside only
     * dismiss it. Each call builds a new dialog.
     */
    public void showCustomDialog(String msg) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        //此处可以设置dialog显示的View
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
        mDialog.setContentView(view);
        //点击空白处消失
        mDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before the title and buttons are wired; their text and listeners are
        // set on the same inflated view right after.
        mDialog.show();

        TextView tv_title = view.findViewById(androidx.media.R.id.title);
        TextView tv_cancle = view.findViewById(R.id.cancel);
        TextView tv_sure = view.findViewById(R.id.sure);

        tv_title.setText(msg);
        //设置点击事件
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Both fetches run on every resume, each on a new thread. Returning from a detail or checkout
     * screen therefore reloads the catalogue with fresh cart counts and refreshes limitcost, open
     * and pscost; the two messages may arrive in either order.
     */
    @Override
    public void onResume() {
        super.onResume();
        getShopSource222();
        getShopSource();
    }


    /**
     * Sums pnum over cart rows whose goodid2 matches, starting from 1, so the result is the
     * quantity after one more unit. For example, rows with pnum 2 and 1 give 4, and no rows gives
     * 1.
     */
    public int getGuiGeCartNum(String goodsids) {
        Cursor cursor = db.rawQuery("select * from cart" + " where goodid2=?", new String[]{String.valueOf(goodsids)});
        int count = 1;
        while (cursor.moveToNext()) {
            String count2 = cursor.getString(cursor.getColumnIndex("pnum"));
            Log.e("dddpnum---", count2);
            count += Integer.valueOf(count2);
        }
        Log.e("num", count + "");
        cursor.close();
        return count;
    }

    /**
     * Closes the shared field cursor, then returns the stock of the last cart row whose goodid2
     * matches, or 0 when none does.
     */
    public int getGuiGeCartStock(String goodsids) {
        this.cursor.close();
        Cursor cursor = db.rawQuery("select * from cart" + " where goodid2=?", new String[]{String.valueOf(goodsids)});
        int count = 0;
        while (cursor.moveToNext()) {
            String count2 = cursor.getString(cursor.getColumnIndex("stock"));
            Log.e("dddstock---", count2);
            count = Integer.valueOf(count2);
        }
        Log.e("num", count + "");
        cursor.close();
        return count;
    }

    /**
     * Adds one unit of the ProductBean at selectid in GoodsAdapter.listpro. The row is keyed by
     * pid, the product's id. A new row stores goodscount "0", type "1", cxnum, the parent goods id
     * in goodid2 and dstock, with a name made from GoodsAdapter.bbs and the attribute texts. An
     * existing row gets pnum, cxnum and stock updated. The category badge and all totals are then
     * recomputed.
     */
    public void addcarts(int selectid, String dcxnum, GoodsBean gdinfo, int dstock) {
        ProductBean bean = GoodsAdapter.listpro.get(selectid);
        String goodsid = bean.getId();

        //判断购物车
        cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{String.valueOf(goodsid)});
        Mylog.e("fffffffffffff", goodsid);
        Mylog.e(shopid + "shangpin名称", bean.getTypeid());
        Mylog.e("shangpin名称", bean.getAttrname());

        float cost = 0;
        int count = 0;
        boolean newproduct = true;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                cost = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                cost = Math.round(cost * 100) / 100f;
                newproduct = false;
            }
        }
        cursor.close();
        int newgoodcount = count + 1;
        String attr2 = "";
        // A null second attribute becomes an empty string, so the stored name never contains the
        // text "null" for it.
        if (GoodsAdapter.attr2 != null) {
            attr2 = GoodsAdapter.attr2;
        }

        if (newproduct) {

            if (Integer.valueOf(dcxnum) != 0 && getGuiGeCartNum(this.goodsid) > Integer.valueOf(dcxnum)) {

                showCustomDialog(mcontext.getString(R.string.limite)+dcxnum+mcontext.getString(R.string.single));

                return;
            }
            // goodid2 ties each variant row to its parent goods. getGuiGeCartNum uses it to apply
            // one purchase limit across all variants.
            db.execSQL("insert into cart "
                            + "(shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) "
                            + "values(?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{shopid, bean.getTypeid(), GoodsAdapter.bbs.getname() + " " + GoodsAdapter.attr1 + "," + attr2, bean.getCost(), goodsid, newgoodcount, "0", "1", dcxnum, gdinfo.getId(), dstock});
            cost = Math.round(Float.valueOf(bean.getCost()) * 100) / 100f;
        } else {
            cv.put("pnum", newgoodcount);
            cv.put("cxnum", dcxnum);
            cv.put("stock", dstock);
            db.update("cart", cv, "pid = ?", new String[]{String.valueOf(goodsid)});
        }

        // The badge of the product's category is recounted. When no id matches, the first category
        // receives the count.
        int num = 0;
        for (ShoptypeBean goodbean : shoptyls) {
            if (goodbean.getId().equals(bean.getTypeid())) {
                num = shoptyls.indexOf(goodbean);
            }
        }
        Mylog.e("fenleishu", num + "xxxx");
        shoptyls.get(num).setNum(getAll2(bean.getTypeid()) + "");
        stbd.notifyDataSetChanged();


        // Unlike the plain add, totals here are not patched by one unit. getAll recomputes them
        // from the whole table.
        getAll();
    }

    /**
     * Removes one unit of the ProductBean at selectid. The row is found by pid. At a count of 1 it
     * is deleted; otherwise pnum drops by one. The category badge and totals are then recomputed
     * through getAll2 and getAll.
     */
    public void delcarts(int selectid, String dcxnum, GoodsBean gdinfo) {
        ProductBean bean = GoodsAdapter.listpro.get(selectid);
        String goodsid = bean.getId();

        //判断购物车
        cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{String.valueOf(goodsid)});
        Mylog.e("fffffffffffff", goodsid);
        Mylog.e(shopid + "shangpin名称", bean.getTypeid());
        Mylog.e("shangpin名称", bean.getAttrname());

        float cost = 0;
        int count = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                cost = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                cost = Math.round(cost * 100) / 100f;
            }
        }
        cursor.close();
        // A count of 1 deletes the row by pid when the product id is non-empty. For a null or
        // empty id, the delete uses goodsid and the method returns early.
        if (count == 1) {
            if (goodsid == null || "".equals("" + goodsid)) {
                db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodsid)});
                return;
            } else {
                db.delete("cart", "pid = ?", new String[]{String.valueOf(goodsid)});
            }
        }
        int newgoodcount = count - 1;
        String attr2 = "";
        if (GoodsAdapter.attr2 != null) {
            attr2 = GoodsAdapter.attr2;
        }

        cv.put("pnum", newgoodcount);
        cv.put("cxnum", dcxnum);
        db.update("cart", cv, "pid = ?", new String[]{String.valueOf(goodsid)});

        // The category count and the totals are rebuilt from the database after the change.
        int num = 0;
        for (ShoptypeBean goodbean : shoptyls) {
            if (goodbean.getId().equals(bean.getTypeid())) {
                num = shoptyls.indexOf(goodbean);
            }
        }
        Mylog.e("fenleishu", num + "xxxx");
        shoptyls.get(num).setNum(getAll2(bean.getTypeid()) + "");
        stbd.notifyDataSetChanged();


        getAll();

    }

    /**
     * Sets a ListView's height to fit every row. Each row is measured with an unspecified size,
     * and the heights are added to the divider height times the row count minus one. For example,
     * rows of 40, 40 and 42 px with a 1 px divider give 124. A null list or adapter leaves the
     * height as it is.
     */
    public static void seth(ListView mListView) {
        if (mListView == null) {
            return;
        }
        //获取listview的adapter
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, mListView);
            // measure(0, 0) passes unspecified specs, so each row reports its natural height.
            listItem.measure(0, 0);  //计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + (mListView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        mListView.setLayoutParams(params);
    }

    //请求详细资料
    public boolean getShopSource222() {
        // Loads the shop details on a new thread: the request includes shopid, the saved uid and
        // password from "userInfo", and the location values. A "true" error flag sends code 1, and
        // a missing "msg" or a JSON failure sends code 2. Success stores limitcost, open and
        // pscost and sends code 400. The method returns false at once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                // getActivity() is called on this background thread to read the saved user data.
                SharedPreferences prefs = getActivity().getSharedPreferences("userInfo", 0);
                String uid = prefs.getString("uid", "");
                String pwd = prefs.getString("pass", "");
                String str = "";
                String url = m.getWebConfig() +
                        "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid + "&ios=marketos&datatype=json&uid=" + uid + "&pwd=" + pwd + "&lat=" + m.getLat() + "&lng=" + m.getLng();
                Mylog.d("ShopshowACtivity", "getshopSource" + m.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid);
                str = HttpConn.getStr(url, m);
                Mylog.d("shopdishes----------------", str);
                try {
                    JSONObject jsonroot = new JSONObject(str);
                    if (jsonroot.getString("error").equals("true")) {
                        Mylog.e("收藏标记errr1", "111111111");
                        message.obj = jsonroot.getString("msg");
                        message.arg1 = 1;

                        if (h != null)
                            h.sendMessage(message);
                        return;
                    }
                    if (jsonroot.isNull("msg")) {
                        Mylog.e("收藏标记errr2", "baba");
                        message.arg1 = 2;
                        if (h != null)
                            h.sendMessage(message);
                        return;
                    }

                    JSONObject jsonmsg = jsonroot.getJSONObject("msg");
                    JSONObject detailObject = jsonmsg.getJSONObject("shopinfo");
                    // These fields are written on the background thread and read on the main
                    // thread when code 400 is handled. The message is sent only after all three
                    // are set.
                    limitcost = detailObject.getString("limitcost");
                    open = detailObject.getString("opentype");
                    pscost = detailObject.getString("pscost");

                    message.obj = str;
                    message.arg1 = 400;
                    if (h != null)
                        h.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Mylog.e("shopdishes----------------", "eeeeeeeeee");

                    message.arg1 = 2;
                    if (h != null)
                        h.sendMessage(message);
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
     * Clears the static Handler. The fetch threads check h before sending, so late results from a
     * destroyed fragment are dropped, and any other code holding FramentOrder.h sees null
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        h = null;
    }
}
