/*
 * Lets a user search one shop's goods by name and manage that shop's cart from a bottom bar.
 * onCreate reads the shop id, the showAll flag and the shop JSON from the Intent, builds the
 * views, then calls getHttpData. getHttpData fetches all the shop's goods on a worker thread into
 * list and posts SUCCESS to handler, which sets up the bottom bar from the shop's open type and
 * minimum order. Typing filters list into queryresult, the list the grid adapter shows. Cart
 * totals come from DBUtil keyed by the shop id, and changes are kept in step with other screens
 * through a local broadcast, the static cartHandler and EventBus cart events.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.CartAdapter;
import data.ShopSearchGgoodsAdapter;

import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CartChange;
import util.EventCartMessage;

public class ShopSearchGoodsActivity extends BaseActivity implements View.OnClickListener {
    private View top;
    /**
     * Every good returned by the server for this shop; replaced as a whole on the worker thread in
     * getHttpData and only read when filtering.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> list = new ArrayList<>();
    private SpecialBean.MsgBean.Shop shopBean = new SpecialBean.MsgBean.Shop();
    /**
     * The filtered goods the grid shows; this same list object is handed to the adapter, and item
     * clicks index into it, so click positions follow this list and not list.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> queryresult = new ArrayList<>();
    /**
     * What codes for handler: SUCCESS after the goods parse, ERROR carrying the server's msg in
     * obj.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;
    private String shopId = "";
    private String id = "";
    private String ztimg = "";
    private String zttitle = "";
    private Intent intent = new Intent();
    private ShopSearchGgoodsAdapter adapter;
    private RecyclerViewHeader head;
    /**
     * Extra from the launching Intent, passed unchanged to both adapters and to the goods detail
     * screen.
     */
    private String showAll = "0";

    // 底部布局
    private TextView unitPriceTv;
    private TextView priceTv;
    private TextView closeTv;
    private TextView payTv;
    private TextView cartNumTv;
    private TextView distributionFeeTv;
    private ImageView cartImv;// 购物车按钮
    private LinearLayout cartLlay;// 购物车
    private TextView cartCloseTv;// 关闭
    private TextView cartEmptyTv;// 清空
    private ListView cartLv;
    private List<CartGoodBean> cartList = new ArrayList<>();
    /**
     * Pattern "#0" prints whole numbers with no decimals, e.g. 15 becomes "15".
     */
    private DecimalFormat df = new DecimalFormat("#0");
    /**
     * Static so other classes can post CART (cart changed: broadcast, refresh the bottom bar,
     * reload the open cart list) or CART_CLOSE (broadcast and hide the cart panel); initView
     * replaces it each time it runs.
     */
    public static Handler cartHandler;
    public static final int CART = 4;
    public static final int CART_CLOSE = 5;
    private CartAdapter cartAdapter;
    private LinearLayout orderLlay;
    private LinearLayout searchokmsg;
    private LinearLayout searcherrmsg;
    /**
     * Minimum order total parsed from the shop's limitcost in the SUCCESS branch; it stays 0 until
     * then.
     */
    private double startCost;
    private EditText shopInSearchET;
    TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rebuilds queryresult from scratch on every edit, using a case-sensitive substring
            // test on each name: "milk" matches "Soy milk" but not "Milk tea". An empty query
            // leaves the result empty, so the no-match panel shows and the grid clears.
            String shopInSearchET_string = shopInSearchET.getText().toString();
            queryresult.clear();
            if (shopInSearchET_string.equals("")) {

            }else {
                for (int i = 0; i < list.size(); i++) {
                    SpecialBean.MsgBean.GoodsinfoBean goodbean = list.get(i);
                    if (goodbean.getName().contains(shopInSearchET_string)) {
                        queryresult.add(goodbean);
                    }
                }
            }
            // On a match both panels hide; with no match only the error panel shows.
            if (queryresult.size()>0) {
                searchokmsg.setVisibility(View.GONE);
                searcherrmsg.setVisibility(View.GONE);
            }else {
                searcherrmsg.setVisibility(View.VISIBLE);
                searchokmsg.setVisibility(View.GONE);
            }
            adapter.setDatas(queryresult);
        }
    };

    private Context mContext;

    private ImageView specialImv;
    private RecyclerView specialRcyle;


    // 用来刷新购物车
    private String receiverNoticeStr = "android.intent.action.CART_BROADCAST";
    private BroadcastReceiver cartChangeReceriver;
    private LocalBroadcastManager broadcastManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.activity_shopsearchgoods);
        EventBus.getDefault().register(this);
        mContext = ShopSearchGoodsActivity.this;
        // shopId keys every DBUtil cart query and the goods request.
        shopId = getIntent().getStringExtra("shopId");
        showAll = getIntent().getStringExtra("showAll");
        String shopstr = getIntent().getStringExtra("shopstr");
        Log.e("ShopSearchGoodsGO",showAll);
        // A missing or unparsable shop string ends with shopBean null, after which the SUCCESS
        // branch stops early and the pay button does nothing.
        try {
            shopBean = new Gson().fromJson(shopstr, SpecialBean.MsgBean.Shop.class);
            Log.e("错误",shopBean.getOpentype()+"营业类型");
        } catch (Exception e) {
            shopBean = null;
        }

        // initView must run first, because initLiner and initColor use the adapter and views it
        // creates, and the result of getHttpData is applied to those views.
        initView();
        initLiner();
        initColor();
        getHttpData();
    }

    /**
     * Picks the cart icon tint from colorName ("_green", "_yellow", otherwise the default), then
     * paints the pay button and price with color, which Color.parseColor must accept or it throws.
     */
    private void initColor() {
        if (colorName != null) {
            if (colorName.equals("_green")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_green);
            } else if (colorName.equals("_yellow")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
            } else {
                cartImv.setBackgroundResource(R.drawable.shopbox);
            }
        } else {
            cartImv.setBackgroundResource(R.drawable.shopbox);
        }

        payTv.setBackgroundColor(Color.parseColor(color));
        priceTv.setTextColor(Color.parseColor(color));
    }

    private void initLiner() {


        cartImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartCloseTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);


        // Clicks index queryresult, and the shared intent field is reused, so its extras are
        // overwritten on each click.
        adapter.setOnItemClickListener(new ShopSearchGgoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 点击跳转 GoodInformationActivity 商品详情
                intent.putExtra("goodId", queryresult.get(position).getId());
                intent.putExtra("shopId", shopId);
                intent.putExtra("showAll",showAll);
                intent.setClass(mContext, GoodInformationActivity.class);
                startActivity(intent);
            }
        });
        // Attached only after the adapter exists, because the watcher calls adapter.setDatas.
        shopInSearchET.addTextChangedListener(watcher);
    }

    private void initView() {
        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));

        specialRcyle=(RecyclerView)findViewById(R.id.reyle_special);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,2);
        specialRcyle.setLayoutManager(gridLayoutManager);
        // The adapter receives queryresult itself, so the grid stays empty until a search matches.
        adapter=new ShopSearchGgoodsAdapter(queryresult,mContext,showAll);
        specialRcyle.setAdapter(adapter);
        searchokmsg = (LinearLayout)findViewById(R.id.searchokmsg);
        searcherrmsg = (LinearLayout)findViewById(R.id.searcherrmsg);


        this.setHeaderLeftImage(top, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        this.setHeaderLeftImage(top, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // 底部布局
        orderLlay = (LinearLayout) findViewById(R.id.llay_order);
        unitPriceTv = (TextView) findViewById(R.id.tv_unit_price);
        priceTv = (TextView) findViewById(R.id.tv_price);
        closeTv = (TextView) findViewById(R.id.tv_close);
        payTv = (TextView) findViewById(R.id.tv_pay);
        cartNumTv = (TextView) findViewById(R.id.tv_cart_num);
        cartImv = (ImageView) findViewById(R.id.imv_cart);
        cartLlay = (LinearLayout) findViewById(R.id.llay_cart);
        cartCloseTv = (TextView) findViewById(R.id.tv_cart_close);
        cartEmptyTv = (TextView) findViewById(R.id.tv_empty_cart);
        cartLv = (ListView) findViewById(R.id.lv_cart);
        // 获取展示购物车全部
        cartAdapter = new CartAdapter(mContext, cartList, "ShopSearchGoodsActivity",showAll);
        cartLv.setAdapter(cartAdapter);

        // Currency symbol shown before the total price.
        unitPriceTv.setText(myApp.getMoneysign());

        shopInSearchET = (EditText) findViewById(R.id.shopinsearchet);
        // 购物车刷新
        cartHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CART:
                        noticeChageCart("1");
                        queryCartSetBottom();
                        if (cartLlay.getVisibility() == View.VISIBLE) {
                            cartList = DBUtil.queryShopData(mContext, shopId);
                            cartAdapter.setData(cartList);
                        }
                        break;
                    case CART_CLOSE:
                        noticeChageCart("2");
                        cartLlay.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });


        // Registered here and unregistered in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiverNoticeStr);
        cartChangeReceriver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("BroadcastReceiver", "xxxxxx");
                // Broadcasts that arrive while the screen is finishing are dropped, so no views
                // are touched.
                if (ShopSearchGoodsActivity.this.isFinishing()) {
                    return;
                }
                // A broadcast without a "from" or "dostyle" extra throws inside this try and is
                // ignored.
                try {
                    String from = intent.getStringExtra("from");
                    // Skips notices this screen sent itself; "1" means the cart contents changed
                    // and "2" means close the cart panel.
                    if (from != "" && !from.equals("ShopSearchGoodsActivity")) {
                        String instyle = intent.getStringExtra("dostyle");
                        Log.e("BroadcastReceiver", "dostyle:" + instyle);
                        if (instyle.equals("1")) {
                            queryCartSetBottom();
                            adapter.notifyDataSetChanged();
                        } else if (instyle.equals("2")) {
                            cartLlay.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }

            }
        };
        broadcastManager.registerReceiver(cartChangeReceriver, intentFilter);
    }

    // 由主动刷新触发
    private void noticeChageCart(String dostyle) {
        Intent intent = new Intent(receiverNoticeStr);
        intent.putExtra("shopid", "" + shopId);
        intent.putExtra("from", "ShopSearchGoodsActivity");
        intent.putExtra("dostyle", dostyle);
        //向localBroadcastManager中发送广播
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(intent);
        queryCartSetBottom();
    }

    private void queryCartSetBottom() {
        // 设置底部购物车和价格
        if (priceTv.getVisibility() == View.VISIBLE) {
            // Count and price both come from the local cart store for this shop id.
            int cartNumber = DBUtil.queryShopCount(mContext, shopId);
            Log.e("数量", "showshu" + cartNumber);
            cartNumTv.setText("" + cartNumber);
            if (cartNumber > 0) {
                cartNumTv.setVisibility(View.VISIBLE);
                if (colorName != null) {
                    if (colorName.equals("_green")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_green);
                    } else if (colorName.equals("_yellow")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                    } else {
                        cartImv.setBackgroundResource(R.drawable.shopbox);
                    }
                } else {
                    cartImv.setBackgroundResource(R.drawable.shopbox);
                }
            } else {
                cartNumTv.setVisibility(View.GONE);
                // An empty cart gets the grey icon and no badge.
                cartImv.setBackgroundResource(R.drawable.cargary);
            }
            // The stored total is an int, so prices show in whole units.
            int price = DBUtil.queryShopPrice(mContext, shopId);
            if (price > 0) {
                priceTv.setText(df.format(price));
            } else {
                priceTv.setText("0");
            }
            // Paying needs the cart price to reach startCost. With startCost 20 and price 15 the
            // button is disabled and shows the "worse" text, then "5", then the money name; at 20
            // or more it is enabled.
            if (price > startCost || price == startCost) {
                payTv.setEnabled(true);
                payTv.setText(getString(R.string.go_payment));
                payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
            } else {
                payTv.setEnabled(false);
                payTv.setText(getString(R.string.worse) + df.format(startCost - price) + myApp.getMoneyname());
                payTv.setBackgroundColor(Color.parseColor("#3d3d40"));
            }
        }
    }

    /**
     * Reads uid and pass from the userInfo preferences and sends them as query parameters with the
     * shop id and location. The request runs off the main thread, and results reach the UI only
     * through handler.
     */
    public void getHttpData() {
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String userId = sharedPreferences.getString("uid", "");
        String userPass = sharedPreferences.getString("pass", "");
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=shopallgoods&shopid=" + shopId + "&datatype=json" + "&lat=" + myApp.getLat() + "&lng=" + myApp.getLng() + "&uid=" + userId + "&pwd=" + userPass;
        // 日志中隐藏密码
        Log.e("url--special", url.replace("&pwd=" + userPass, "&pwd=***"));
        new Thread() {
            public void run() {
                super.run();
                String web_msg;
                web_msg = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    // list is cleared before parsing; on success the parsed goods replace it, and
                    // on an error reply it stays empty.
                    list.clear();
                    JSONObject object = new JSONObject(web_msg.toString());
                    // The error field is compared as the string "false"; any other value sends
                    // ERROR with msg for a toast.
                    if (object.getString("error").equals("false")) {
                        JSONArray jsonArray = object.getJSONObject("msg").getJSONArray("goodsinfo");
                        list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SpecialBean.MsgBean.GoodsinfoBean>>() {
                        }.getType());

                        handler.sendEmptyMessage(SUCCESS);
                    } else {

                        message.what = ERROR;
                        message.obj = object.get("msg");
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    // A malformed reply only prints the trace and posts no message, so the bottom
                    // bar is never set up.
                    e.printStackTrace();
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }


        }.start();


    }

    /**
     * Created on the main thread, so its callbacks may touch views that the worker thread cannot.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case ERROR:
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
                case SUCCESS:
                    // Without a parsed shop, the bar keeps its layout defaults.
                    if (shopBean == null) {
                        return false;
                    }

                    // Open types 0, 1 and 4 get the closed layout: the cart, prices and badge are
                    // hidden, the closed label is shown and the bar is dimmed. Any other type
                    // shows the ordering controls.
                    if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 1 || shopBean.getOpentype() == 4) {
                        cartImv.setVisibility(View.GONE);
                        unitPriceTv.setVisibility(View.GONE);
                        priceTv.setVisibility(View.GONE);
                        closeTv.setVisibility(View.VISIBLE);
                        cartNumTv.setVisibility(View.GONE);
                        orderLlay.setAlpha((float) 0.9);
                    } else {
                        cartImv.setVisibility(View.VISIBLE);
                        unitPriceTv.setVisibility(View.VISIBLE);
                        priceTv.setVisibility(View.VISIBLE);
                        closeTv.setVisibility(View.GONE);
                        cartNumTv.setVisibility(View.VISIBLE);
                        orderLlay.setAlpha((float) 1);
                    }
                    payTv.setText(shopBean.getOpenName());
                    shopBean.getPscost().equals("0");
                    // limitcost must be an integer string; Integer.parseInt throws on anything
                    // else, such as "20.5".
                    startCost = Integer.parseInt(shopBean.getLimitcost());

                    // Reapplies the current search result and the bottom bar; onEventMainThread
                    // also posts SUCCESS to rerun this after a cart change.
                    adapter.setDatas(queryresult);
                    queryCartSetBottom();
                    break;
            }

            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_cart:
                // The panel opens only while the badge shows, meaning the cart holds goods, and
                // its list is reloaded from the store each time it opens.
                if (cartLlay.getVisibility() == View.GONE) {

                    if (cartNumTv.getVisibility() == View.VISIBLE) {
                        cartList = DBUtil.queryShopData(mContext, shopId);
                        cartAdapter.setData(cartList);
                        cartLlay.setVisibility(View.VISIBLE);
                    }
                } else {
                    cartLlay.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_pay:
                // 跳转购物车
                if (shopBean == null) {
                    return;
                }
                if (shopBean.getOpentype() == 1) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_closed));
                    return;
                } else if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 4) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_rest_in));
                    return;
                }
                // Compares the badge text, which queryCartSetBottom keeps equal to the stored
                // count.
                if (cartNumTv.getText().equals("0")) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.cart_is_null));
                    return;
                }
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", MODE_PRIVATE);
                String userId = sharedPreferences.getString("uid", "");
                // Without a uid, the login screen opens with request code 1, and onActivityResult
                // goes on to the order screen when login returns result code 1.
                if (userId.equals("")) {
                    Intent intent11 = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent11, 1);
                } else {
                    Intent intent1 = new Intent(mContext, CarOrderActivity.class);
                    intent1.putExtra("shopid", shopId);
                    intent1.putExtra("shopname", shopBean.getShopname());
                    startActivity(intent1);
                }
                break;
            case R.id.tv_cart_close:
                // 关闭购物车
                cartLlay.setVisibility(View.GONE);
                break;
            case R.id.tv_empty_cart:
                // 清空购物车
                DBUtil.deleteDataFormShopId(mContext, shopId);
                cartLlay.setVisibility(View.GONE);
                noticeChageCart("1");
                queryCartSetBottom();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the login started from the pay button.
        if(requestCode==1){
            if(resultCode==1){
                Intent intent1 = new Intent();
                intent1.putExtra("shopid", shopId);
                intent1.putExtra("shopname", shopBean.getShopname());
                intent1.setClass(mContext, CarOrderActivity.class);
                startActivity(intent1);
            }
        }
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread. Only events typed
     * "ShopSearchGoodsActivity" are handled: "addCart" and "delCart" update the stored cart, and
     * any operation then reloads the cart list and bottom bar and reposts SUCCESS.
     */
    @Subscribe
    public void onEventMainThread(EventCartMessage event){
        if(event.getType().equals("ShopSearchGoodsActivity")) {
            String goodId = event.getMessage().getGoodId();
            String formatId = event.getMessage().getFormatId();
            String carOpreation = event.getMessage().getCartOperation();
            String price = event.getMessage().getCost();
            if(carOpreation.equals("addCart")){
                CartChange.addFormCart(context,goodId,formatId);
            }else if(carOpreation.equals("delCart")){
                CartChange.detCart(context,goodId,formatId,price);
            }
            cartList = DBUtil.queryShopData(context, shopId);
            cartAdapter.setData(cartList);
            queryCartSetBottom();
            handler.sendEmptyMessage(SUCCESS);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*在onDestroy函数中进行注销*/
        EventBus.getDefault().unregister(this);
        // Pairs with registerReceiver in initView, as the EventBus unregister pairs with onCreate.
        broadcastManager.unregisterReceiver(cartChangeReceriver);
    }
}
