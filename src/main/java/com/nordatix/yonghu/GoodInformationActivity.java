/*
 * Shows one product's details and lets the user change its quantity in a local, per-shop cart.
 * onCreate reads the shop and product ids from the Intent, binds the views and starts a worker
 * thread that downloads the product JSON into sortBean, shopInfoBean and commentList, then posts
 * GOOD_SUCCESS to handler, which renders everything on the main thread. Products with variants get
 * rows of attribute chips; queryCount turns the chosen attr1..attr5 into the index position, which
 * the add and remove methods then use. After each cart change the code reloads the cart rows from
 * DBUtil, redraws the bottom bar with queryCartSetBottom and sends a local broadcast. EventBus
 * events and broadcasts from other screens trigger the same refresh.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bean.CartGoodBean;
import bean.GoodInformationBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import data.CartAdapter;
import data.GoodsNewEvaAdapter;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import frament.FragmentShop;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

import tools.FlowLayout;

import util.CartChange;
import util.DensityUtil;
import util.EventCartMessage;
import util.ListViewForScrollView;
import util.SystemStatusManager;

/**
 * 商品详情页面
 */
public class GoodInformationActivity extends  BaseActivity implements View.OnClickListener {

    /**
     * Shown in place of the +/- stepper while this product or variant has no rows in the local
     * cart; it is swapped with addImv, countTv and delImv in every add, remove and render path.
     */
    private TextView tvaddcart;

    /**
     * Codes for the what field of messages sent to handler: GOOD_SUCCESS runs the full render,
     * ERROR_CLOSE_ACTIVITY shows a toast and closes the page after one second.
     */
    private static final int ERROR = 0;
    private static final int GOOD_SUCCESS = 1;
    private static final int ERROR_CLOSE_ACTIVITY = 101;

    private ImageView imv_back22; //返回键
    private Banner banner;//banner图

    private TextView nameTv;//商品名称Tv

    /**
     * Container for the variant chip groups, visible only when the product has a non-empty product
     * list.
     */
    private LinearLayout formatLlay;
    private TextView titleOneTv;
    private FlowLayout oneFlay;

    private TextView titleTwoTv;
    private FlowLayout twoFlay;

    private TextView titleThrTv;
    private FlowLayout thrFlay;

    private TextView titleFourTv;
    private FlowLayout fourFlay;

    private TextView titleFiveTv;
    private FlowLayout fiveFlay;

    private TextView saleTv;//销量Tv
    private TextView evaluateTv;//评价Tv
    private TextView moneyTv;//商品金额Tv
    private TextView costPriceTv;//原价Tv

    private LinearLayout cartLlay;
    private ImageView addImv;
    private ImageView delImv;
    private TextView tv_sell_out;
    private TextView countTv;
    private TextView sellOutTv;
    private TextView describeTv;//商品简介Tv

    private TextView tv_haoping;
    private TextView haopingshu;

    private WebView tv_cont; //商品简介
    private ListViewForScrollView lv_dishes_particular; //商品评价

    private LinearLayout orderLlay;
    private TextView unitPriceTv;//单价Tv
    private TextView priceTv;//价格Tv
    private TextView closeTv;//商家维修
    private TextView payTv;//去支付Tv

    private TextView cartNumTv;
    private ImageView cartImv;
    private LinearLayout cartbottomLlay;
    private TextView cartClostTv;//关闭Tv
    private TextView cartEmptyTv;//清空购物车Tv
    private ListView cartLv;//购物车listview

    private CartAdapter cartAdapter;//购物车适配器
    /**
     * Local cart rows for shopId, reloaded from DBUtil.queryShopData after every change and handed
     * to cartAdapter.
     */
    private List<CartGoodBean> cartList = new ArrayList<CartGoodBean>();//购物车数据

    /**
     * Replaced in initData by the Intent extra, so the "0" default only lasts until onCreate reads
     * the extras.
     */
    private String shopId = "0";//商家Id
    private String goodId = "";//商品Id
    private String showAll;

    private String qrcodeflag = "0";
    /**
     * Names of the chips currently chosen in groups one to five. queryCount joins them with commas
     * to find the matching variant, so they must hold the exact strings the server uses in each
     * variant's attrname.
     */
    private String attr1 = "";//商品属性
    private String attr2 = "";//商品属性
    private String attr3 = "";//商品属性
    private String attr4 = "";//商品属性
    private String attr5 = "";//商品属性
    private String haoping = "";
    private String pingcounts = "";//评论数

    /**
     * True when at least one variant has stock above zero. queryCount uses it to tell "whole
     * product sold out" apart from "only this variant is out".
     */
    private boolean allProductFlag = false;//判断是否有商品可售
    /**
     * Chips of each attribute group, kept so that a click can reset every chip in its group before
     * it marks the clicked one.
     */
    private List<TextView> clearTvList1 = new ArrayList<TextView>();//属性一颜色还原
    private List<TextView> clearTvList2 = new ArrayList<TextView>();//属性二颜色还原
    private List<TextView> clearTvList3 = new ArrayList<TextView>();//属性三颜色还原
    private List<TextView> clearTvList4 = new ArrayList<TextView>();//属性四颜色还原
    private List<TextView> clearTvList5 = new ArrayList<TextView>();//属性五颜色还原

    /**
     * Pattern "#0" prints whole numbers with no decimal part, for example 35 prints as "35".
     */
    private DecimalFormat df = new DecimalFormat("#0");//小数点保留
    /**
     * Starts as an empty bean, so click handlers do not meet a null before the download ends; the
     * worker thread replaces it with the parsed goods object.
     */
    private GoodInformationBean.MsgBean.GoodsBean  sortBean = new GoodInformationBean.MsgBean.GoodsBean();//实例化商品类
    private List<GoodInformationBean.MsgBean.CommentBean> commentList = new ArrayList<GoodInformationBean.MsgBean.CommentBean>();//商品评价
    private GoodInformationBean.MsgBean.ShopInfo shopInfoBean = new GoodInformationBean.MsgBean.ShopInfo(); //商家数据
    private List<String> bannerImage = new ArrayList<String>(); //Banner图数据
    /**
     * Minimum order total taken from the shop's limitcost; queryCartSetBottom turns on the pay
     * button only when the cart total reaches it.
     */
    private int startCost;//起送金额

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver cartChangeReceriver;
    /**
     * One action string is used both to send (noticeChageCart) and to receive (the receiver in
     * initView), so this page also gets its own broadcasts.
     */
    private String receiverNoticeStr = "android.intent.action.CART_BROADCAST";

    private View top;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_good_information);
    Log.e("商品详情sssssssssssss:",this.getClass().getName().toString());

    // Registered before any data loads so cart events can reach onEventMainThread; onDestroy
    // unregisters it.
    EventBus.getDefault().register(this);
    // The order matters: initData must fill showAll before initView passes it to CartAdapter, and
    // initView must bind the views before initLiner and initColor touch them; the download starts
    // last, once every view exists.
    initData();
    initView();
    initLiner();
    initColor();
    getHttpGoodData();
}

/**
     * 监听点击事件
     */
    private void initLiner() {
        tvaddcart.setOnClickListener(this);
        addImv.setOnClickListener(this);
        delImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartImv.setOnClickListener(this);
        cartClostTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);
        imv_back22.setOnClickListener(this);
    }

    /**
     * 初始化所有的上个页面传过来的数据
     */
    private void initData() {
        // Each extra is null if the caller did not send it; only qrcodeflag falls back to its
        // default.
        shopId = getIntent().getStringExtra("shopId");//获取上个页面传过来的商家ID
        goodId = getIntent().getStringExtra("goodId");//获取上个页面传过来的商品ID
        showAll = getIntent().getStringExtra("showAll");
        qrcodeflag = getIntent().getStringExtra("qrcodeflag")==null?qrcodeflag:getIntent().getStringExtra("qrcodeflag");
    }
    /**
     * 设置下单购物车颜色风格
     */
    private void initColor(){
        //根据颜色变色
        if (ShopGoodListActivity.colorName != null) {
            if (ShopGoodListActivity.colorName.equals("_green")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_green);
                addImv.setImageResource(R.drawable.jia_green);
                delImv.setImageResource(R.drawable.jian_green);
                tvaddcart.setBackgroundResource(R.drawable.line_loginbg_green);
            } else if(ShopGoodListActivity.colorName.equals("_yellow")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                addImv.setImageResource(R.drawable.jia_yellow);
                delImv.setImageResource(R.drawable.jian_yellow);
                tvaddcart.setBackgroundResource(R.drawable.line_loginbg_orange);
            } else {
                cartImv.setBackgroundResource(R.drawable.shopbox);
                addImv.setImageResource(R.drawable.upbtn);
                delImv.setImageResource(R.drawable.downbtn);
                tvaddcart.setBackgroundResource(R.drawable.line_loginbg_red);
            }
        } else {
            cartImv.setBackgroundResource(R.drawable.shopbox);
            addImv.setImageResource(R.drawable.upbtn);
            delImv.setImageResource(R.drawable.downbtn);
            tvaddcart.setBackgroundResource(R.drawable.line_loginbg_red);
        }
        // Color.parseColor throws IllegalArgumentException unless the string is a color it can
        // parse, such as "#RRGGBB".
        payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));

    }
    /**
     * 初始化view
     */
    private void initView() {
        // Every view used elsewhere is bound here, so no other method may run before initView.
        tvaddcart = (TextView) findViewById(R.id.tv_addcart);
        tv_cont = (WebView) findViewById(R.id.tv_cont);
        lv_dishes_particular = (ListViewForScrollView) findViewById(R.id.lv_dishes_particular);
        tv_haoping = (TextView) findViewById(R.id.haoping);
        haopingshu = (TextView) findViewById(R.id.eva);

        imv_back22 = (ImageView) findViewById(R.id.imv_back22);
        banner = (Banner) findViewById(R.id.banner);
        nameTv = (TextView) findViewById(R.id.tv_name);

        formatLlay = (LinearLayout) findViewById(R.id.llay_format);
        titleOneTv = (TextView) findViewById(R.id.tv_title_one);
        oneFlay = (FlowLayout) findViewById(R.id.flay_one);

        titleTwoTv = (TextView) findViewById(R.id.tv_title_two);
        twoFlay = (FlowLayout) findViewById(R.id.flay_two);

        titleThrTv = (TextView) findViewById(R.id.tv_title_thr);
        thrFlay = (FlowLayout) findViewById(R.id.flay_thr);

        titleFourTv = (TextView) findViewById(R.id.tv_title_four);
        fourFlay = (FlowLayout) findViewById(R.id.flay_four);

        titleFiveTv = (TextView) findViewById(R.id.tv_title_five);
        fiveFlay = (FlowLayout) findViewById(R.id.flay_five);

        saleTv = (TextView) findViewById(R.id.tv_saled);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);
        evaluateTv = (TextView) findViewById(R.id.tv_evaluate);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        costPriceTv = (TextView) findViewById(R.id.tv_cost_price);

        cartLlay = (LinearLayout) findViewById(R.id.llay_cart);
        addImv = (ImageView) findViewById(R.id.imv_add);
        delImv = (ImageView) findViewById(R.id.imv_del);
        tv_sell_out = (TextView) findViewById(R.id.tv_sell_out);
        countTv = (TextView) findViewById(R.id.tv_count);
        sellOutTv = (TextView) findViewById(R.id.tv_saled);
        describeTv = (TextView) findViewById(R.id.tv_describe);

     orderLlay=(LinearLayout) findViewById(R.id.llay_order) ;
        unitPriceTv  = (TextView) findViewById(R.id.tv_unit_price);
        unitPriceTv.setText(myApp.getMoneysign());
        priceTv = (TextView) findViewById(R.id.tv_price);
        closeTv=(TextView) findViewById(R.id.tv_close) ;
        payTv= (TextView) findViewById(R.id.tv_pay);
        cartNumTv = (TextView) findViewById(R.id.tv_cart_num);
        cartImv = (ImageView) findViewById(R.id.imv_cart);
        cartbottomLlay = (LinearLayout) findViewById(R.id.llay_bottom_cart);
        cartClostTv = (TextView) findViewById(R.id.tv_cart_close);
        cartEmptyTv = (TextView) findViewById(R.id.tv_empty_cart);
        cartLv = (ListView) findViewById(R.id.lv_cart);
        ll_ziqu = (LinearLayout) findViewById(R.id.ll_ziqu);



        unitPriceTv.setText(myApp.getMoneysign());

        // The "goodInformation" tag given to the adapter is the event type that onEventMainThread
        // acts on, which is how changes made inside the cart panel come back to this page.
        cartAdapter = new CartAdapter(context, cartList, "goodInformation",showAll);
        cartLv.setAdapter(cartAdapter);

        //注册广播，以便于前面添加购物车的商家列表的实时监听
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiverNoticeStr);
        // Keeps this page in step when another screen, or this one, changes the cart through a
        // local broadcast.
        cartChangeReceriver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("BroadcastReceiver", "xxxxxx");
                // Broadcasts can arrive while the page is closing, when touching the views is
                // pointless.
                if (isFinishing()) {
                    return;
                }
                // Any exception here, for example from a broadcast without the expected extras, is
                // swallowed so that one bad broadcast cannot crash the page.
                try{
                    String from = intent.getStringExtra("from");
                    // Broadcasts from ShopSearchGoodsActivity are ignored; the ones this page
                    // sends itself say they come from "GoodInformationActivity", so they pass and
                    // redraw the bottom bar again.
                    if(from != ""&&!from.equals("ShopSearchGoodsActivity")){
                        String dostyle = intent.getStringExtra("dostyle");
                        Log.e("BroadcastReceiver", "dostyle:"+dostyle);
                        // dostyle "1" means the cart changed and the bar needs redrawing; "2"
                        // means the cart was emptied, so the stepper is hidden.
                        if(dostyle.equals("1")){
                            queryCartSetBottom();
                        }else if(dostyle.equals("2")){//清空购物车
                            cartLlay.setVisibility(View.GONE);
                        }
                    }
                }catch(Exception e){}
            }
        };
        // Delivery goes through LocalBroadcastManager, so it stays inside this app; onDestroy
        // removes the receiver.
        broadcastManager.registerReceiver(cartChangeReceriver, intentFilter);
    }
    /**
     * Tells other pages the cart changed, with dostyle "1" in all calls shown, then redraws this
     * page's bar at once rather than waiting for its own broadcast to come back.
     */
    private void noticeChageCart(String dostyle) {
        Intent intent = new Intent(receiverNoticeStr);
        intent.putExtra("shopid", "" + shopId);
        intent.putExtra("from", "GoodInformationActivity");
        intent.putExtra("dostyle", dostyle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        queryCartSetBottom();
    }

    /**
     * ListView的嵌套ScrollView导致列表显示不全，按子项高度重新计算ListView高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the list has nothing to measure, so its height is left as it is.
        if (listAdapter == null) {
            return;
        } // 如果没有设置数据适配器，则ListView没有子项，返回。

        // Adds the measured height of every row plus one divider between each pair of rows. For
        // example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px, which is
        // written into the layout params so the whole list shows inside the outer ScrollView.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            //测量子项View的宽高，以计算得到的宽高作为LayoutParams的参数
            listItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight += listView.getDividerHeight()
                * (listAdapter.getCount() - 1);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

    }

    /**
     * 设置透明状态栏
     */
    private void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat) on, so older devices only get the
        // tint manager calls.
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


    /**
     * 设置下单处数据与字体颜色
     */
    private void queryCartSetBottom(){
        // Runs only while priceTv is visible, which the handler allows only for shops in an open
        // state; for closed shops the bottom bar is left as the render set it.
        if(priceTv.getVisibility()==View.VISIBLE){
            //设置共多少数据
            int count = DBUtil.queryShopCount(context, shopId);
            cartNumTv.setText(""+count);
            if (count>0){
                cartNumTv.setVisibility(View.VISIBLE);
                if (colorName!=null){
                    if(colorName.equals("_green")){
                        cartImv.setBackgroundResource(R.drawable.shopbox_green);
                    }else if(colorName.equals("_yellow")){
                        cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                    }else{
                        cartImv.setBackgroundResource(R.drawable.shopbox);
                    }
                }else{
                    cartImv.setBackgroundResource(R.drawable.shopbox);
                }
            }else {
                cartNumTv.setVisibility(View.GONE);
                cartImv.setBackgroundResource(R.drawable.cargary);
            }
            //设置共多少钱
            int price = DBUtil.queryShopPrice(context, shopId);
            if (price>0){
                priceTv.setText(df.format(price));
            }else {
                priceTv.setText("0");
            }

            // Payment is allowed once the total reaches the minimum order. For example, with
            // startCost 20 and price 15 the button is turned off and shows the "worse" text, then
            // "5", then the currency name, on a dark grey background.
            if (price>startCost||price==startCost){
                payTv.setEnabled(true);
                payTv.setText(getString(R.string.go_payment));
                payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
            }else {
                payTv.setEnabled(false);
                payTv.setText(getString(R.string.worse)+df.format(startCost-price)+myApp.getMoneyname());
                payTv.setBackgroundColor(Color.parseColor("#3d3d40"));
            }
        }

    }

    /**
     * 获取商品详情的数据
     */
    public void getHttpGoodData() {
       // The query carries the product id, the stored position from myApp and the qrcodeopen flag,
       // which is read from FragmentShop.qrcodeflag and not from this activity's qrcodeflag field.
       String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodId + "&ios=marketos&datatype=json&lat="+myApp.getLat()+"&lng="+myApp.getLng()+"&qrcodeopen=" + FragmentShop.qrcodeflag;
        Log.e("url--goodxxx", url);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Blocking network call, which is why this runs on its own thread; all view
                // updates are left to handler.
                String str = HttpConn.getStr(url, myApp);
                Message msg = new Message();

                JSONObject jsonObject;
                try {
                    // Cleared before parsing so that a failed reload does not leave old comments
                    // in place.
                    commentList.clear();
                    jsonObject = new JSONObject(str.toString());
                    // The server sends the error flag as a string, so a success is "false" in
                    // text, not a JSON boolean.
                    if(jsonObject.getString("error").equals("false")){//获取成功

                        //json解析
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        //商品
                        JSONObject goodsObject = msgObject.getJSONObject("goods");
                        sortBean = new Gson().fromJson(goodsObject.toString(), GoodInformationBean.MsgBean.GoodsBean.class);
                        //商家信息
                        JSONObject shopinfoObject = msgObject.getJSONObject("shopinfo");
                        shopInfoBean = new Gson().fromJson(shopinfoObject.toString(), GoodInformationBean.MsgBean.ShopInfo.class);

                        //评论
                        JSONArray commentArray = msgObject.getJSONArray("comment");
                        // A TypeToken is needed because Gson cannot learn the element type of a
                        // generic List from the class alone.
                        commentList=new Gson().fromJson(commentArray.toString(), new TypeToken<List<GoodInformationBean.MsgBean.CommentBean>>() {}.getType());
                        //获取评论数
                        pingcounts=msgObject.getString("pingcounts");

                        // A missing or empty unit text is replaced with the app's "portion" string
                        // so later display code always has a value.
                        if(sortBean.getGoodattr()==null||sortBean.getGoodattr().equals("")){
                            sortBean.setGoodattr(getString(R.string.portion));
                        }
                        //发送成功发送结果
                        handler.sendEmptyMessage(GOOD_SUCCESS);

                    }else{
                        //发送失败
                        msg.what = ERROR_CLOSE_ACTIVITY;
                        // On a server-side failure the server's own msg text becomes the toast
                        // text, and the page then closes.
                        msg.obj = jsonObject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    //发送失败
                    msg.what = ERROR_CLOSE_ACTIVITY;
                    msg.obj = getString(R.string.good_not_exit);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        };
        thread.start();

    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and every case below may touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped so they do not update a closing
            // page.
            if(isFinishing()){
                return false;//结束把handle销毁掉不然会报错
            }

            switch (msg.what) {
                // Full render of the product. Beyond the first load it is also re-sent after the
                // cart is emptied and after cart events, so it must be safe to run many times.
                case GOOD_SUCCESS://获取商品信息成功
                {
                        String shopopentype=shopInfoBean.getIs_ziti();
                    // Open types 0, 1 and 4 are treated as not taking orders: cart, price and
                    // stepper are hidden and the shop's open-state name is shown instead. Hiding
                    // priceTv also stops queryCartSetBottom from redrawing the bar.
                    if(shopInfoBean.getOpentype()==0||shopInfoBean.getOpentype()==1||shopInfoBean.getOpentype()==4){
                        //不营业
                        cartImv.setVisibility(View.GONE);
                        unitPriceTv.setVisibility(View.GONE);
                        priceTv.setVisibility(View.GONE);
                        closeTv.setVisibility(View.VISIBLE);
                        orderLlay.setAlpha((float) 0.9);
                        cartNumTv.setVisibility(View.GONE);
                        cartLlay.setVisibility(View.GONE);

                        tv_sell_out.setVisibility(View.VISIBLE);
                        payTv.setText(shopInfoBean.getOpenName());
                        payTv.setVisibility(View.GONE);

                        tv_sell_out.setText(shopInfoBean.getOpenName());

                    }else{
                        //营业中
                        if("1".equals(shopopentype)){
                            ll_ziqu.setVisibility(View.VISIBLE);
                        }else{
                            ll_ziqu.setVisibility(View.GONE);
                        }
                        cartImv.setVisibility(View.VISIBLE);
                        unitPriceTv.setVisibility(View.VISIBLE);
                        priceTv.setVisibility(View.VISIBLE);
                        closeTv.setVisibility(View.GONE);
                        orderLlay.setAlpha((float) 1);
                        cartNumTv.setVisibility(View.VISIBLE);
                        cartLlay.setVisibility(View.VISIBLE);

                        tv_sell_out.setVisibility(View.GONE);
                        payTv.setText(getString(R.string.go_pay));
                        payTv.setVisibility(View.VISIBLE);
                    }
                    tv_danwei.setVisibility(View.GONE);
                    // The limitcost must be an integer string, for example "20" gives 20; a
                    // decimal such as "20.5" makes Integer.parseInt throw.
                    startCost=Integer.parseInt(shopInfoBean.getLimitcost());//起送金额

                    nameTv.setText(sortBean.getName());
//初始化轮播图
                    bannerImage.clear();
                    // Copies only the image URLs, which are what the banner's image loader
                    // receives.
                    for (int i=0;i<sortBean.getImg().size();i++){
                        bannerImage.add(sortBean.getImg().get(i).getImgurl());
                    }
                    if(sortBean.getImg().size()>0){
                        Log.e("layoutParams.Imgurl",sortBean.getImg().get(0).getImgurl());
                    }
//设置轮播图宽高比
                    WindowManager wm = getWindowManager();

                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    //获取宽度的手机宽度的像素值
                    int   screenWidth = dm.widthPixels;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                    Log.e("layoutParams.width",String.valueOf(layoutParams.width));
                    Log.e("layoutParams.height",String.valueOf(layoutParams.height));

                    // Width and height are both set to the screen width, so the banner is a square
                    // as wide as the display.
                    layoutParams.height=screenWidth;
                    layoutParams.width=screenWidth;//player宽度
                    Log.e("layoutParams.width1",String.valueOf(screenWidth));
                    Log.e("layoutParams.height1",String.valueOf(DensityUtil.dip2px(context,190)));

                    banner.setLayoutParams(layoutParams);
                    //设置图片加载器
                    banner.setImageLoader(new GlideImageLoader());
                    //设置图片集合
                    banner.setImages(bannerImage);
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();
                    Log.e("layoutParams.width2",String.valueOf(banner.getLayoutParams().width));
                    Log.e("layoutParams.height2",String.valueOf(banner.getLayoutParams().height));

                    //设置销量，评分，起送价等
                    Log.i("获取到了数量", "获取到的数量为:" + sortBean.getSellcount());
                    saleTv.setText(sortBean.getSellcount() + "");//销量
                    evaluateTv.setText(commentList.size() + "");//新版评论数
                    moneyTv.setText(myApp.getMoneysign() + sortBean.getCost());//价格
                    // For a promoted product (is_cx 1) the old price is shown with a
                    // strike-through next to the current price.
                    if (sortBean.getIs_cx() == 1) {
                        costPriceTv.setVisibility(View.VISIBLE);//促销价
                        costPriceTv.getPaint().setFlags(costPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        costPriceTv.setText(myApp.getMoneysign() + sortBean.getOldcost());
                    } else {
                        costPriceTv.setVisibility(View.GONE);
                    }

                    // An empty intro shows the "no description" text; otherwise the intro is
                    // parsed as HTML off the main thread by htmlToview. The WebView is hidden in
                    // both cases.
                    if (sortBean.getInstro().equals("")) {
                        describeTv.setText(getString(R.string.not_describe));
                        tv_cont.setVisibility(View.GONE);
                        describeTv.setVisibility(View.VISIBLE);
                    } else {
                        tv_cont.setVisibility(View.GONE);
                        describeTv.setVisibility(View.VISIBLE);
                        htmlToview(describeTv,sortBean.getInstro());
                    }

                    // A product with no variants is sold out when its count is "0"; otherwise the
                    // number of units already in the local cart decides between the stepper and
                    // the add button.
                    if (sortBean.getProduct().size() == 0) {//不带属性的
                        formatLlay.setVisibility(View.GONE);
                        if (sortBean.getCount().equals("0")) {//库存
                            sellOutTv.setVisibility(View.VISIBLE);
                            cartLlay.setVisibility(View.GONE);
                            tv_sell_out.setVisibility(View.VISIBLE);
                            tv_sell_out.setText(R.string.sold_out);
                        } else {
                            sellOutTv.setVisibility(View.VISIBLE);
                            int goodNum = DBUtil.queryGoodCount(context, sortBean.getId());//这个是本地库
                            if (goodNum > 0) {
                                countTv.setText(goodNum + "");
                                delImv.setVisibility(View.VISIBLE);
                                addImv.setVisibility(View.VISIBLE);
                                countTv.setVisibility(View.VISIBLE);
                                tvaddcart.setVisibility(View.GONE);
                            } else {
                                delImv.setVisibility(View.GONE);
                                countTv.setVisibility(View.GONE);
                                addImv.setVisibility(View.GONE);
                                tvaddcart.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // For a product with variants, initFormatData builds the chips and ends by
                        // calling queryCount, which sets the price, stock state and stepper for
                        // the default choice.
                        formatLlay.setVisibility(View.VISIBLE);
                        initFormatData();
                    }
                    haopingshu.setText("(" + pingcounts + ")");
                    GoodsNewEvaAdapter adapter = new GoodsNewEvaAdapter(context, commentList);
                    lv_dishes_particular.setAdapter(adapter);

                    // Must run after the adapter is set, or there are no rows to measure.
                    setListViewHeightBasedOnChildren(lv_dishes_particular);
//使滚动条滚动到顶部
                    lv_dishes_particular.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollView scrollView = (ScrollView) findViewById(R.id.mtscrolview);
                            scrollView.scrollTo(0, 0);
                        }
                    });

                    // Last step, so the bar uses the startCost and open-state visibility set
                    // above.
                    queryCartSetBottom();

                }
                 break;
                // Shows the reason, then closes the page after a one-second Timer delay so the
                // toast can be read; the timer cancels itself after it runs.
                case ERROR_CLOSE_ACTIVITY:
                    //给个提示再销毁掉
                    ToastUtil.showToastByThread(context,msg.obj.toString()+getString(R.string.sec_back));
//发送延迟一秒
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                            timer.cancel();
                        }
                    }, 1000);
                    break;
                case ERROR:
                    ToastUtil.showToastByThread(context,msg.toString());

                default:
                    break;
            }
            return false;
        }

    });

    /**
     * Shared by several methods, with a meaning that depends on the method: formatCount is the
     * local cart quantity of the chosen variant. Count is the local quantity in addCart, the new
     * quantity in delCart, and the chosen variant's stock in addFormatCart and queryCount.
     */
    private int formatCount = 0;
    private int count = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back22://返回键
            {
                // Returns RESULT_OK with an empty Intent so the opening page can tell the user
                // backed out through this button.
                setResult(RESULT_OK, new Intent());
                finish();
            }

                break;
            case R.id.imv_add://商品数量加
            {
                //有属性
                if (sortBean.getProduct().size() == 0) {//无格式规格
                    addCart();
                } else {
                    addFormatCart();//有格式规格
                }
                //购物车
                cartList = DBUtil.queryShopData(context, shopId);
                cartAdapter.setData(cartList);
                queryCartSetBottom();
                //告知购物车
                noticeChageCart("1");
            }

                break;
            case R.id.imv_del://商品数量减
            {
                //有属性
                if (sortBean.getProduct().size() == 0) {
                    delCart();
                } else {//有属性规格
                    delFormatCart();
                }
                //购物车
                cartList = DBUtil.queryShopData(context, shopId);
                cartAdapter.setData(cartList);
                queryCartSetBottom();
                //告知购物车
                noticeChageCart("1");
            }

                break;
            case R.id.tv_addcart: //添加到购物车
            {
                //有属性
                if (sortBean.getProduct() == null || sortBean.getProduct().size() == 0) {//无属性规格
                    addCart();
                } else {//有属性规格
                    addFormatCart();
                }
                //购物车
                cartList = DBUtil.queryShopData(context, shopId);
                cartAdapter.setData(cartList);
                queryCartSetBottom();
                //告知购物车
                noticeChageCart("1");
            }

                break;
            case R.id.imv_cart://购物车
            {
                // The panel opens only when it is hidden and the badge is visible, that is, when
                // the cart has items; any other state closes it.
                if (cartbottomLlay.getVisibility() == View.GONE && cartNumTv.getVisibility() == View.VISIBLE) {//当前为隐藏状态
                    cartbottomLlay.setVisibility(View.VISIBLE);
                    //购物车
                    cartList = DBUtil.queryShopData(context, shopId);
                    cartAdapter.setData(cartList);
                } else {
                    cartbottomLlay.setVisibility(View.GONE);
                }
            }

                break;
            case R.id.tv_pay://去支付
            {
                //判断营业状态
                if(shopInfoBean.getOpentype() == 1) {
                    ToastUtil.showToastByThread(context,getString(R.string.shop_closed));
                    return;
                }else if(shopInfoBean.getOpentype() == 0||shopInfoBean.getOpentype()==4){
                    ToastUtil.showToastByThread(context,getString(R.string.shop_rest_in));
                    return;
                }
                // The badge text is the item count written by queryCartSetBottom, so "0" means the
                // cart is empty.
                if (cartNumTv.getText().equals("0")) {//购物车为空时
                    ToastUtil.showToastByThread(context, getString(R.string.cart_is_null));
                    return;
                }
                // An empty uid in the "userInfo" preferences counts as logged out; the login page
                // is started with request code 1, and onActivityResult continues to checkout.
                SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sharedPreferences.getString("uid", "");
                if (uid.equals("")) {//没登陆
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivityForResult(loginIntent, 1);
                } else {//登陆了
                    Intent intent = new Intent(context, CarOrderActivity.class);
                    intent.putExtra("shopid", shopId);
                    intent.putExtra("shopname", shopInfoBean.getShopname());
                    startActivity(intent);
                }
            }

            break;
            case R.id.tv_cart_close://购物车关闭
            {
                cartbottomLlay.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_empty_cart://清空购物车
            {
                // Deletes every local row for this shop, then re-sends GOOD_SUCCESS so that the
                // stepper and add button are rebuilt from the now empty cart.
                DBUtil.deleteDataFormShopId(context, shopId);
                cartbottomLlay.setVisibility(View.GONE);
                queryCartSetBottom();
                handler.sendEmptyMessage(GOOD_SUCCESS);

                //告知购物车
                noticeChageCart("1");
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request (code 1) that returns result code 1 goes on to the order page,
        // with the same extras as the pay button.
        if (requestCode == 1) {
            if (resultCode == 1) {
                Intent intent = new Intent();
                intent.putExtra("shopid", shopId);
                intent.putExtra("shopname",shopInfoBean.getShopname());
                intent.setClass(context, CarOrderActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 无属性商品数量减
     */
    private void delCart() {
        // ShowAll "1" selects the delCartlast removal from CartChangeDataBase; either call returns
        // the quantity left, which decides between the stepper and the add button.
        if(showAll.equals("1")){
            count=CartChangeDataBase.delCartlast(context,sortBean.getId(),sortBean.getCost());
        }else{
            count = CartChangeDataBase.delCart(context, sortBean.getId(), sortBean.getCost());
        }
        countTv.setText("" + count);

        if (count > 0) {
            delImv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.VISIBLE);
            addImv.setVisibility(View.VISIBLE);
            tvaddcart.setVisibility(View.GONE);
        } else {
            delImv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
            addImv.setVisibility(View.GONE);
            tvaddcart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as delCart but for the variant at position, using its id and cost; the quantity left
     * goes into formatCount.
     */
    private void delFormatCart() {
        // 购物车
        if(showAll.equals("1")){

            formatCount = CartChangeDataBase.delFormatCartlast(context, sortBean.getProduct()
                    .get(position).getId(),sortBean.getProduct()
                    .get(position).getCost());

        }else{
            formatCount = CartChangeDataBase.delFormatCart(context, sortBean.getProduct()
                    .get(position).getId(),sortBean.getProduct()
                    .get(position).getCost());
        }

        countTv.setText("" + formatCount);

        if (formatCount > 0) {
            delImv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.VISIBLE);
            addImv.setVisibility(View.VISIBLE);
            tvaddcart.setVisibility(View.GONE);
        } else {
            delImv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
            addImv.setVisibility(View.GONE);
            tvaddcart.setVisibility(View.VISIBLE);
        }
    }

    //无属性添加使用这个
    private void addCart() {
        // Count here is the quantity of this product already in the local cart. The add is refused
        // once it reaches the stock, for example 5 in the cart with a count of "5".
        count = DBUtil.queryGoodCount(context, sortBean.getId());
        if (count >= Integer.parseInt(sortBean.getCount())) {//已达库存
            ToastUtil.showToastByThread(context,getString(R.string.good_low_stocks));
        } else {//不超过库存
            if(sortBean.getIs_cx()==1){// 活动价格

                // A cxnum of 0 means no purchase limit. Otherwise adding is blocked only when the
                // cart quantity equals cxnum, for example with cxnum 2 and 2 in the cart the toast
                // shows the limit text followed by "2".
                if(sortBean.getCxnum()==0 || count!=sortBean.getCxnum()){//限购是0或者未达限购数量
                        addCartOperation();
                        // The displayed number is read back from the database after the write, not
                        // worked out in memory.
                        countTv.setText("" + DBUtil.queryGoodCount(context, sortBean.getId()));
                        delImv.setVisibility(View.VISIBLE);
                        countTv.setVisibility(View.VISIBLE);
                        addImv.setVisibility(View.VISIBLE);
                        tvaddcart.setVisibility(View.GONE);

                }else{

                    ToastUtil.showToastByThread(context,getString(R.string.good_limitations)+sortBean.getCxnum());//系统提示
                }

            }else{
                addCartOperation();

                countTv.setText("" + DBUtil.queryGoodCount(context, sortBean.getId()));
                delImv.setVisibility(View.VISIBLE);
                countTv.setVisibility(View.VISIBLE);
                addImv.setVisibility(View.VISIBLE);
                tvaddcart.setVisibility(View.GONE);
            }


        }
    }

    //有属性添加使用这个
    private void addFormatCart() {
        // Count is the chosen variant's stock, while formatCount is how many of that variant are
        // already in the local cart.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId());
        // A variant with zero stock hides every quantity control, including the add button, and
        // returns at once.
        if (count == 0) {
            ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
            delImv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
            addImv.setVisibility(View.GONE);
            tvaddcart.setVisibility(View.GONE);
            sellOutTv.setVisibility(View.VISIBLE);
            return;
        } else {
            // The purchase limit is checked against the product's total in the cart across all
            // variants, not against the chosen variant's quantity.
            goodCount = DBUtil.queryGoodCount(context, sortBean.getId());
            // Adding stops once this format's cart quantity reaches or passes its stock.
            if (formatCount >= Integer.parseInt(sortBean.getProduct().get(position).getStock())) {
                ToastUtil.showToastByThread(context,context.getString(R.string.good_low_stocks));
                return;
            }

            if(sortBean.getIs_cx()==1){// 活动价格
                if(sortBean.getCxnum()==0 || goodCount!=sortBean.getCxnum()){//限购是0或者未达限购数量
                    addFormatCartOperation();
                    countTv.setText("" + DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId()));
                    delImv.setVisibility(View.VISIBLE);
                    countTv.setVisibility(View.VISIBLE);
                    addImv.setVisibility(View.VISIBLE);
                    tvaddcart.setVisibility(View.GONE);
                }else{
                    ToastUtil.showToastByThread(context,context.getString(R.string.good_limitations)+sortBean.getCxnum());
                    return;
                }

            }else{
                addFormatCartOperation();
                countTv.setText("" + DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId()));
                delImv.setVisibility(View.VISIBLE);
                countTv.setVisibility(View.VISIBLE);
                addImv.setVisibility(View.VISIBLE);
                tvaddcart.setVisibility(View.GONE);
            }


            // Reached only after a successful add, since both blocked paths above return first.
            addImv.setVisibility(View.VISIBLE);
            sellOutTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 动态加载属性并根据选中的被分别显示影响价格属性
     */
    private void initFormatData() {
        // Assumes the product has at least one attribute group, each with at least one value,
        // because get(0) is read without a check; the first value of every group is the default
        // choice.
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());
        //最初默认选中第一个
        attr1 = sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        oneFlay.removeAllViews();
        clearTvList1.clear();
        for (int i = 0; i < sortBean.getProduct_attr().get(0).getDet().size(); i++) {
            // Inflated with attachToRoot false so the layout params come from the parent; the chip
            // is then added by hand and kept in clearTvList1 for later resets.
            final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_tv, oneFlay, false);
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(0).getDet().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(context,R.color.a666));

            if (i == 0) {//第一个选中
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);
            // A click clears the group, marks this chip, stores its text as attr1 and calls
            // queryCount to find the matching variant.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearTextColor1();//清除
                    setChooseColor(tv);//选中
                    attr1 = tv.getText().toString();
                    queryCount();
                }
            });
        }

        // Stops at the first variant with stock above zero; a stock that does not parse is
        // skipped, not counted as in stock.
        allProductFlag = false;
        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            try{
                if (Integer.parseInt(sortBean.getProduct().get(i).getStock()) > 0) {
                    allProductFlag = true;
                }
            }catch(Exception e){}

            if (allProductFlag) {
                break;
            }
        }



        // Groups two to five are hidden first and shown below only if the product has that many
        // groups, so chips from an earlier render never stay visible.
        titleTwoTv.setVisibility(View.GONE);
        twoFlay.setVisibility(View.GONE);
        titleThrTv.setVisibility(View.GONE);
        thrFlay.setVisibility(View.GONE);
        titleFourTv.setVisibility(View.GONE);
        fourFlay.setVisibility(View.GONE);
        titleFiveTv.setVisibility(View.GONE);
        fiveFlay.setVisibility(View.GONE);

        // Since the first group always exists, any size other than 1 means at least two groups.
        if (sortBean.getProduct_attr().size() != 1) {
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);
            titleTwoTv.setText(sortBean.getProduct_attr().get(1).getName());
            attr2 = sortBean.getProduct_attr().get(1).getDet().get(0).getName();
            twoFlay.removeAllViews();
            clearTvList2.clear();

            for (int i = 0; i < sortBean.getProduct_attr().get(1).getDet().size(); i++) {
                // The first group's container is used only to give the inflater layout params; the
                // chip is added to twoFlay, like the matching chips of groups three to five.
                final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(1).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(context,R.color.a666));

                if (i == 0) {//第一个选中
                    setChooseColor(tv);
                }
                twoFlay.addView(tv);
                clearTvList2.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor2();
                        setChooseColor(tv);
                        attr2 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }

        if (sortBean.getProduct_attr().size() > 2) {
            titleThrTv.setVisibility(View.VISIBLE);
            thrFlay.setVisibility(View.VISIBLE);
            titleThrTv.setText(sortBean.getProduct_attr().get(2).getName());
            attr3 = sortBean.getProduct_attr().get(2).getDet().get(0).getName();
            thrFlay.removeAllViews();
            clearTvList3.clear();

            for (int i = 0; i < sortBean.getProduct_attr().get(2).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(2).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(context,R.color.a666));

                if (i == 0) {//第一个选中
                    setChooseColor(tv);
                }
                thrFlay.addView(tv);
                clearTvList3.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor3();
                        setChooseColor(tv);
                        attr3 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }

        if (sortBean.getProduct_attr().size() > 3) {
            titleFourTv.setVisibility(View.VISIBLE);
            fourFlay.setVisibility(View.VISIBLE);
            titleFourTv.setText(sortBean.getProduct_attr().get(3).getName());
            attr4 = sortBean.getProduct_attr().get(3).getDet().get(0).getName();
            fourFlay.removeAllViews();
            clearTvList4.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(3).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(3).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(context,R.color.a666));

                if (i == 0) {//第一个选中
                    setChooseColor(tv);
                }
                fourFlay.addView(tv);
                clearTvList4.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor4();
                        setChooseColor(tv);
                        attr4 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }

        if (sortBean.getProduct_attr().size() > 4) {
            titleFiveTv.setVisibility(View.VISIBLE);
            fiveFlay.setVisibility(View.VISIBLE);
            titleFiveTv.setText(sortBean.getProduct_attr().get(4).getName());
            attr5 = sortBean.getProduct_attr().get(4).getDet().get(0).getName();
            fiveFlay.removeAllViews();
            clearTvList5.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(4).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(4).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(context,R.color.a666));

                if (i == 0) {//第一个选中
                    setChooseColor(tv);
                }
                fiveFlay.addView(tv);
                clearTvList5.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor5();
                        setChooseColor(tv);
                        attr5 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }


        // Runs once with the default choices so that price and stock show before any chip is
        // clicked.
        queryCount();
    }

    /**
     * Finds the variant whose attrname equals the chosen values joined by commas. With two groups
     * either order matches, for example "Large,Red" or "Red,Large"; with three to five groups only
     * the group order matches. If nothing matches, position keeps its old value.
     */
    private void queryCount() {
        int attrType = 0;
        attrType = sortBean.getProduct_attr().size();

        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            GoodInformationBean.MsgBean.GoodsBean.ProductBean bean = sortBean.getProduct().get(i);
            if (attrType == 1) {
                if (bean.getAttrname().equals(attr1)) {
                    position = i;
                    break;
                }
            } else if (attrType == 2) {
                if (bean.getAttrname().equals(attr1 + "," + attr2) || bean.getAttrname().equals(attr2 + "," + attr1)
                        ) {
                    position = i;
                    break;
                }
            } else if (attrType == 3) {
                if (bean.getAttrname().equals(attr1 + "," + attr2 + "," + attr3)) {
                    position = i;
                    break;
                }
            } else if (attrType == 4) {
                if (bean.getAttrname().equals(attr1 + "," + attr2 + "," + attr3+ "," + attr4)) {
                    position = i;
                    break;
                }
            }else if(attrType==5){
                if (bean.getAttrname().equals(attr1 + "," + attr2 + "," + attr3+ "," + attr4+ "," + attr5)) {
                    position = i;
                    break;
                }
            }
        }

        // Reads stock and cart quantity for whatever variant position now points to; the add and
        // remove methods reuse this same position.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId());
        if(sortBean.getIs_cx()==1){//活动价格
            costPriceTv.setVisibility(View.VISIBLE);
            costPriceTv.getPaint().setFlags(costPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            costPriceTv.setText(myApp.getMoneysign() + sortBean.getProduct().get(position).getOldcost());
        }else{
            costPriceTv.setVisibility(View.GONE);
        }

        moneyTv.setText(myApp.getMoneysign() + sortBean.getProduct().get(position).getCost());

        // With zero stock for the chosen variant, the sold-out label appears only when no variant
        // at all is in stock; otherwise only the quantity controls are hidden, so the user can
        // pick another variant.
        if (count == 0) {
            if (!allProductFlag) {
                //显示售完
                tv_sell_out.setVisibility(View.VISIBLE);
                tv_sell_out.setText(R.string.sold_out);
                delImv.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
                addImv.setVisibility(View.GONE);
                sellOutTv.setVisibility(View.VISIBLE);
                tvaddcart.setVisibility(View.GONE);
            } else {
                tv_sell_out.setVisibility(View.GONE);
                delImv.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
                sellOutTv.setVisibility(View.VISIBLE);
                addImv.setVisibility(View.GONE);
                tvaddcart.setVisibility(View.GONE);
            }
        } else {
            tv_sell_out.setVisibility(View.GONE);
            // A variant in stock with nothing in the cart shows the add button; otherwise the
            // stepper shows its cart quantity.
            if (formatCount == 0) {
                delImv.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
                sellOutTv.setVisibility(View.VISIBLE);
                addImv.setVisibility(View.GONE);
                tvaddcart.setVisibility(View.VISIBLE);
            } else {
                countTv.setText(formatCount + "");
                delImv.setVisibility(View.VISIBLE);
                countTv.setVisibility(View.VISIBLE);
                addImv.setVisibility(View.VISIBLE);
                sellOutTv.setVisibility(View.VISIBLE);
                tvaddcart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks a chip as chosen with the background for colorName; "_red", unknown values and null
     * all use the same default drawable. The text turns white.
     */
    private void setChooseColor(TextView tv) {
        if (colorName != null) {
            if (colorName.equals("_green")) {
                tv.setBackgroundResource(R.drawable.lineguige02_green);
            } else if (colorName.equals("_yellow")) {
                tv.setBackgroundResource(R.drawable.lineguige02_yellow);
            } else if (colorName.equals("_red")) {
                tv.setBackgroundResource(R.drawable.lineguige02);
            } else {
                tv.setBackgroundResource(R.drawable.lineguige02);
            }
        } else {
            tv.setBackgroundResource(R.drawable.lineguige02);
        }

        tv.setTextColor(ContextCompat.getColor(context,R.color.white));
    }

    /**
     * Resets every chip of group one to the unselected tag, background and grey text, so only one
     * chip per group looks chosen; clearTextColor2 to clearTextColor5 do the same for their own
     * groups.
     */
    private void clearTextColor1() {
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(context,R.color.a666));

        }
    }

    private void clearTextColor2() {
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(context,R.color.a666));

        }
    }

    private void clearTextColor3() {
        for (int i = 0; i < clearTvList3.size(); i++) {
            clearTvList3.get(i).setTag("0");
            clearTvList3.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList3.get(i).setTextColor(ContextCompat.getColor(context,R.color.a666));

        }
    }

    private void clearTextColor4() {
        for (int i = 0; i < clearTvList4.size(); i++) {
            clearTvList4.get(i).setTag("0");
            clearTvList4.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList4.get(i).setTextColor(ContextCompat.getColor(context,R.color.a666));

        }
    }

    private void clearTextColor5() {
        for (int i = 0; i < clearTvList5.size(); i++) {
            clearTvList5.get(i).setTag("0");
            clearTvList5.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList5.get(i).setTextColor(ContextCompat.getColor(context,R.color.a666));

        }
    }
    //商品信息
    @Subscribe
    public void onEventMainThread(EventCartMessage event) {

        // Handles events whose type is "goodInformation", the tag given to CartAdapter. Because
        // @Subscribe sets no threadMode, EventBus calls this on the posting thread.
        if(event.getType().equals("goodInformation")){//使用传值的方式操作购物车
            Log.e("dodododddotongzhi","xxxxxxxxxxxxxxxxxx");
            String goodId=event.getMessage().getGoodId();
            String FormatId=event.getMessage().getFormatId();
            String cartOperation=event.getMessage().getCartOperation();
            String cost=event.getMessage().getCost();

  // "addCart" and "delCart" are the two operations handled; any other value changes nothing but
  // still redraws the page.
  if(cartOperation.equals("addCart")){
            CartChange.addFormCart(context, goodId, FormatId);//添加购物车
  }else if(cartOperation.equals("delCart")){
      CartChange.detCart(context, goodId, FormatId,cost);//减少购物车
  }

            cartList = DBUtil.queryShopData(context, shopId);
            cartAdapter.setData(cartList);
            queryCartSetBottom();
            // The re-render brings the stepper and sold-out state into line with the changed cart.
            handler.sendEmptyMessage(GOOD_SUCCESS);//在发送成功里面会去设置不可购买状态
        }

    }

    private int goodCount=0;
    /**
     * Inserts a new row with quantity 1 when the chosen variant has no cart row, or whenever
     * showAll is "1"; otherwise it raises the existing row to num + 1 and rewrites its stock,
     * promotion flag, limit and price.
     */
    private void addFormatCartOperation() {
        int num = DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId());
        if (num == 0||showAll.equals("1")) {//当前购物车没有记录 就add
            CartGoodBean bean = new CartGoodBean();
            bean.setShopId(sortBean.getShopid());
            bean.setGoodId(sortBean.getId());
            bean.setGoodscatid(sortBean.getTypeid());

            bean.setName(sortBean.getName());
            bean.setFormat(sortBean.getProduct().get(position).getAttrname());
            bean.setPrice(sortBean.getProduct().get(position).getCost());
            bean.setFormatId(sortBean.getProduct().get(position).getId());

            bean.setGoodscx(sortBean.getIs_cx()+"");
            bean.setGoodscxnum(sortBean.getCxnum());
            // A stock that does not parse is stored as 0 instead of failing the add.
            try{
                bean.setGoodstock(Integer.parseInt(sortBean.getProduct().get(position).getStock()));
            }catch(Exception e){
                bean.setGoodstock(0);
            }
            bean.setCount(1);
            DBUtil.insertData(context, bean);

        } else {//有数据 就update

            DBUtil.updateFormatCountData(context, num + 1, sortBean.getProduct().get(position).getId(),
                    sortBean.getProduct().get(position).getStock(), sortBean.getIs_cx()+"", sortBean.getCxnum()+"", sortBean.getProduct().get(position).getCost());
        }
    }

    /**
     * Same insert-or-update rule as addFormatCartOperation, but for a product without variants, so
     * format and formatId are empty strings and the stock comes from the product count.
     */
    private void addCartOperation() {
        int num = DBUtil.queryGoodCount(context, sortBean.getId());
        Log.e("商品信息", sortBean.getTypeid()+"//dddd");
        if (num == 0||showAll.equals("1")) {//当前购物车没有记录 就add
            CartGoodBean bean = new CartGoodBean();
            bean.setShopId(sortBean.getShopid());
            bean.setGoodId(sortBean.getId());
            bean.setGoodscatid(sortBean.getTypeid());

            bean.setName(sortBean.getName());
            bean.setFormat("");
            bean.setPrice(sortBean.getCost());
            bean.setFormatId("");

            bean.setGoodscx(sortBean.getIs_cx()+"");
            bean.setGoodscxnum(sortBean.getCxnum());
            bean.setCount(1);

            try{
                bean.setGoodstock(Integer.parseInt(sortBean.getCount()));
            }catch(Exception e){
                bean.setGoodstock(0);
            }
            DBUtil.insertData(context, bean);
        } else {//有数据 就update
            Log.e("sortBean",sortBean.getCount()+"stock"+sortBean.getIs_cx()+"cx"+sortBean.getCxnum()+"");

            DBUtil.updateCountData(context, num + 1, sortBean.getId(), sortBean.getCount(), sortBean.getIs_cx()+"", sortBean.getCxnum()+"", sortBean.getCost());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
//注销掉
        EventBus.getDefault().unregister(this);
        broadcastManager.unregisterReceiver(cartChangeReceriver);
    }
    /**
     * Index into the product's variant list, set by queryCount and read by every variant add or
     * remove; it stays 0 for products without variants.
     */
    private int position = 0;//用户选择不同列表，价格也不同
    private LinearLayout ll_ziqu;//自取
    private TextView tv_danwei;//单位

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads when the user comes back, for example from checkout, so stock and the cart state
        // are fresh.
        getHttpGoodData();//重新获取界面数据
    }
    public void htmlToview(final TextView ShowView,final String showinputstr) {
        // Built here on the main thread so that setText runs on the main looper; each call
        // replaces the previous handler.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 257)
                    ShowView.setText((CharSequence) msg.obj);
                return false;
            }
        });
        // Html.fromHtml runs on a worker thread because the ImageGetter below downloads each image
        // synchronously.
        new Thread(new Runnable() {
            Message msg2 = Message.obtain();

            public void run() {
                Html.ImageGetter imgGetter=new Html.ImageGetter(){
                    @Override
                    public Drawable getDrawable(String s) {
                        Drawable drawable = null;
                        drawable = getImageFromNetwork(s);
                        if(drawable != null){
                            WindowManager wm = getWindowManager();
                            // Scales each image to the screen width and keeps its aspect ratio.
                            // For example, an 800 × 400 image on a 1080 px wide screen gives key
                            // 2.0 and bounds of 1080 × 540.
                            int width = wm.getDefaultDisplay().getWidth();
                            int height = wm.getDefaultDisplay().getHeight();
                            int drawableWidth = width;
                            int intrinsicWidth = drawable.getIntrinsicWidth();
                            int intrinsicHeight = drawable.getIntrinsicHeight();
                            float key = ((float) intrinsicWidth) / intrinsicHeight;
                            drawable.setBounds(0, 0, drawableWidth, (int) (drawableWidth / key));
                        }
                        return drawable;
                    }
                };
                Html.TagHandler mTagHandler = new Html.TagHandler() {
                    @Override
                    public void handleTag(boolean opening, String tag, Editable output,
                                          XMLReader xmlReader) {
                        Log.d("sssa", "handleTag: "+tag);
                        // Only the custom size tag is handled: the opening tag records where it
                        // starts and its value attribute, and the closing tag applies the size
                        // span.
                        if(opening){
                            if(tag.equalsIgnoreCase("size")){
                                handlerStartSIZE(output, xmlReader);
                            }
                        }else {
                            if(tag.equalsIgnoreCase("size")){
                                handlerEndSIZE(output);
                            }
                        }
                    }
                };
                Spanned sp = Html.fromHtml(showinputstr,imgGetter,mTagHandler);
                // The what value 257 is the one the handler above checks before it sets the text.
                msg2.what = 257;
                msg2.obj = sp;
                mHandler.sendMessage(msg2);
            }
        }).start();
    }
    /**
     * The two stacks are pushed and popped together, so nested size tags pair up innermost first,
     * for example an inner value 12 inside an outer value 20.
     */
    private Stack<String> propertyValue;
    private Stack<Integer> startIndex;

    public void handlerStartSIZE(Editable output, XMLReader xmlReader){
        if(startIndex == null) {
            startIndex = new Stack<Integer>();
        }
        // The span starts at the current end of the text, which is where the tag's content begins.
        startIndex.push(output.length());

        if(propertyValue == null) {
            propertyValue = new Stack<String>();
        }
        propertyValue.push(getProperty(xmlReader, "value"));
    }

    public void handlerEndSIZE(Editable output){
        // Both stacks are popped before parsing, so a value that does not parse is dropped without
        // leaving the stacks out of step.
        if(!isEmpty(propertyValue)) {
            try {
                int start = startIndex.pop();
                int value = Integer.parseInt(propertyValue.pop());
                // The value is read as sp and turned into pixels; for example 14 with a scaled
                // density of 3 gives 42.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sp2px(getApplicationContext(),value));
                output.setSpan(sizeSpan, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the current tag's attributes from the parser's private fields by reflection. The
     * attributes are stored flat, five slots per attribute, with slot 1 holding the name and slot
     * 4 the value; for one attribute value="20", data[1] is "value" and data[4] is "20". Any
     * failure returns null.
     */
    private String getProperty(XMLReader xmlReader, String name){
        try{
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[])dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer)lengthField.get(atts);

            for(int i = 0; i < len; i++) {
                if(name.equals(data[i * 5 + 1])) {
                    return data[i * 5 + 4];
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True for a null collection as well as an empty one, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of cutting the fraction
     * off.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }
    /**
     * Returns null on any failure; a malformed URL leaves url null, so the second try fails too
     * and is caught. The ImageGetter then skips setting bounds.
     */
    public Drawable getImageFromNetwork(String imageUrl){
        Drawable drawable = null;

        URL url = null;
        try {
            url = new URL(imageUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            drawable=Drawable.createFromStream(input, null);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }
    /**
     * Loads banner images with Glide through the application context, so the loads are not tied to
     * this activity's lifecycle; createImageView gives the banner a plain ImageView for each page.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(getApplicationContext()).load(path).centerCrop().fitCenter().into(imageView);
        }
        @Override
        public ImageView createImageView(Context context) {
            ImageView imageView = new ImageView(context);
            return imageView;
        }
    }
    /**
     * Set by each htmlToview call and used by its worker thread to deliver the parsed text.
     */
    public  Handler mHandler;
}
