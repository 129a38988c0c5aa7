/*
 * Shows one shop's goods as a category list beside a goods list, with a bottom cart bar, a cart
 * popup and a checkout button. onCreateView builds the views, adapters and listeners, then
 * getHttpGoodData fetches the shop JSON on a worker thread and hands the parsed categories and
 * goods to handler, which sets the cart bar from the shop's open state, links child categories to
 * their parents and calls createFragment to place a SortDetailFragment. Cart rows live in DBUtil
 * keyed by shopId, and queryCartSetBottom reads the count and total back to draw the bar. Cart
 * changes arrive through EventBus events, a local broadcast and cartHandler messages. shopId,
 * type, shopType, qrcodeflag and tableID are static and set by newInstance, so the most recent
 * call applies to every instance.
 */
package frament;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bean.CartGoodBean;
import bean.GoodListBean;
import bean.ShopLeftBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.CarOrderActivity;
import com.nordatix.yonghu.CarOrderActivity2;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.CartAdapter;
import data.GoodClassificationAdapter;

import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.CheckListener;
import test1.ItemHeaderDecoration;
import test1.RvListener;
import test1.SortDetailFragment;

import util.CartChange;
import util.EventCartMessage;

public class FragmentShop extends Fragment implements CheckListener, View.OnClickListener {
    /**
     * Sent by the worker thread when the response's error field is not "false"; the message
     * carries the response's "msg" value.
     */
    private static final int ERROR = 0;//商品数据返回失败
    private static final int GOOD_SUCCESS = 1;//商品数据返回成功
    /**
     * CART and CART_CLOSE are the codes cartHandler's callback switches on; they are public so
     * other screens can post them through the static cartHandler.
     */
    public static final int CART = 4; //刷新购物车
    public static final int CART_CLOSE = 5; //隐藏购物车

    private List<ShopLeftBean> leftClassificationTitle = new ArrayList<>();//左侧分类标题
    private List<ShopLeftBean> topClassificationTitle = new ArrayList<>();//顶部分类标题
    /**
     * Holds every child category (parent_id not "0") when shopType is not "0";
     * topClassificationTitle is the subset whose parent is the selected left category.
     */
    private List<ShopLeftBean> topTempClassificationTitle = new ArrayList<>();
    private ArrayList<GoodListBean.MsgBean.GoodsBean> goodList = new ArrayList<>();//商品分类数据
    /**
     * Every goods category from the response, replaced on each load; goodList is what the detail
     * fragment shows, either all of this list or only the children of one left category.
     */
    private ArrayList<GoodListBean.MsgBean.GoodsBean> goodTempList = new ArrayList<>();
    /**
     * Replaced by the worker thread with the parsed shop; until then it holds defaults, so the
     * adapters built in initAdapter get the default opentype.
     */
    private GoodListBean.MsgBean.ShopBean shopBean = new GoodListBean.MsgBean.ShopBean();
    private List<CartGoodBean> cartList = new ArrayList<>();
    /**
     * Formats whole numbers without decimals or grouping, e.g. 25 becomes "25".
     */
    private DecimalFormat df = new DecimalFormat("#0");
    private LocalBroadcastManager broadcastManager;//本地广播
    private BroadcastReceiver cartChangeReceriver;//广播接收者

    private View view;
    private Context mContext;
    private RecyclerView leftClassificationRcyle;//左侧分类
    private GoodClassificationAdapter leftClassificationAdapter;//左侧分类适配器
    private LinearLayoutManager mLinearLayoutManager;//左侧分类布局管理
    private RecyclerView topClassificationRcyle;//顶部分类
    private GoodClassificationAdapter topClassificationAdapter;//顶部分类适配器
    private StaggeredGridLayoutManager mTopLinearLayoutManager;//条目布局

    private SortDetailFragment mSortDetailFragment;
    private TextView unitPriceTv;
    /**
     * These public static views are reassigned in initView, so they always point at the views of
     * the most recently created instance.
     */
    public static TextView cartNumTv;//购物车item数量
    private TextView priceTv;//购物车总价
    public static LinearLayout orderLlay;//底部购物车栏
    private TextView closeTv;//店铺休息时显示
    public static ImageView cartImv;//购物车图标
    private TextView payTv;//结算按钮
    private LinearLayout cartLlay;//购物车弹层
    private TextView cartCloseTv;//关闭购物车
    private TextView cartEmptyTv;//清空购物车
    private ListView cartLv;//购物车列表
    private CartAdapter cartAdapter;//购物车适配器
    private LinearLayout llshopfragment;

    /**
     * isMoved and targetPosition are set on a category click so the next scroll callback from the
     * detail list (check with fromLeft false) does not move the checked item again.
     */
    private boolean isMoved;//判断生活服务中左侧分类与右边同步
    private int targetPosition;//判断生活服务中左侧分类与右边同步
    /**
     * Parsed from the shop's limitcost; the pay button stays disabled while the cart total is
     * below it.
     */
    private int startCost;//商品起送价
    public static Handler cartHandler;//购物车退出弹窗刷新页面
    public static String dddopentype = "";//店铺营业状态
    public static String qrcodeflag = "0";
    public static String tableID = "0";
    public static String showAll = "0";

    private LinearLayout rv_top2;

    /**
     * Written by newInstance and read by the network request, DBUtil queries and the detail
     * fragment's arguments.
     */
    private static String shopId = "0";//店铺ID
    private static String type = "single";
    private static String shopType = "0";//判断生活服务和外卖展示

    /**
     * Returned by the top strip's touch listener: true consumes touches so the strip ignores them,
     * false lets them through. Focus events with typeFlag "1" set it false and "2" set it true.
     */
    private boolean isflagflag = true;


    /**
     * Created on the thread that builds the fragment, so its callback runs on the main thread
     * where views may be changed; the worker thread only posts to it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Stops updating views once the hosting activity is finishing.
            if (getActivity().isFinishing()) {
                return false;
            }
            if (message.what == GOOD_SUCCESS) {
                // A reload replaces the lists rather than appending onto earlier data.
                Object[] lists = (Object[]) message.obj;
                leftClassificationTitle.clear();
                leftClassificationTitle.addAll((List<ShopLeftBean>) lists[0]);
                topTempClassificationTitle.clear();
                topTempClassificationTitle.addAll((List<ShopLeftBean>) lists[1]);
                // The list is swapped by reference, unlike the two lists above, which keep their
                // identity because the adapters hold them.
                goodTempList = (ArrayList<GoodListBean.MsgBean.GoodsBean>) lists[2];
                String is_ziti = shopBean.getIs_ziti();
                dddopentype = "" + shopBean.getOpentype();
                // onClick treats opentype 1 as closed and 0 or 4 as resting. For these the buying
                // controls are hidden, the shop's stored cart rows are deleted, and other
                // listeners are told to refresh.
                if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 1 || shopBean.getOpentype() == 4) {
                    cartImv.setVisibility(View.GONE);
                    unitPriceTv.setVisibility(View.GONE);
                    priceTv.setVisibility(View.GONE);
                    closeTv.setVisibility(View.VISIBLE);
                    orderLlay.setAlpha(0.9f);
                    cartNumTv.setVisibility(View.GONE);
                    payTv.setVisibility(View.GONE);
                    // Deleting before the broadcast and refresh lets them read an empty cart.
                    // priceTv was just hidden, so queryCartSetBottom here only redraws the left
                    // adapter.
                    DBUtil.deleteDataFormShopId(mContext, shopId);
                    cartLlay.setVisibility(View.GONE);
                    noticeChageCart("1");
                    queryCartSetBottom();
                    EventBus.getDefault().post(new EventCartMessage("SortDetailFragment"));
                } else {
                    // is_ziti "1" shows llshopfragment for open shops; any other value hides it.
                    if ("1".equals(is_ziti)) {
                        llshopfragment.setVisibility(View.VISIBLE);
                    } else {
                        llshopfragment.setVisibility(View.GONE);
                    }
                    cartImv.setVisibility(View.VISIBLE);
                    unitPriceTv.setVisibility(View.VISIBLE);
                    priceTv.setVisibility(View.VISIBLE);
                    closeTv.setVisibility(View.GONE);
                    orderLlay.setAlpha(1);
                    cartNumTv.setVisibility(View.VISIBLE);
                    payTv.setVisibility(View.VISIBLE);
                }
                payTv.setText(shopBean.getOpenName());
                // limitcost must be an integer string; Integer.parseInt throws
                // NumberFormatException on a value such as "10.5".
                startCost = Integer.parseInt(shopBean.getLimitcost());//商品起送价
                topClassificationTitle.clear();
                //配置二级分类的集合数据（左侧分类标题集合 type=left,顶部分类标题集合 type=top）
                if ("1".equals(shopType)) {
                    // Each child id is added to childlistcat of the left category whose id equals
                    // its parent_id. The top strip starts with the children of the first left
                    // category only. Example: with left ids "3" and "7", a child whose parent is
                    // "7" is added to category "7" but is not shown at first.
                    for (int i = 0; i < topTempClassificationTitle.size(); i++) {
                        for (int j = 0; j < leftClassificationTitle.size(); j++) {
                            if (leftClassificationTitle.get(j).getId().equals(topTempClassificationTitle.get(i).getParent_id())) {
                                leftClassificationTitle.get(j).addChildlistcat(topTempClassificationTitle.get(i).getId());
                            }
                        }
                        // Needs at least one left category whenever child categories exist, or
                        // get(0) throws.
                        if (leftClassificationTitle.get(0).getId().equals(topTempClassificationTitle.get(i).getParent_id())) {
                            topClassificationTitle.add(topTempClassificationTitle.get(i));
                        }
                    }
                }
                //返回数据刷新左侧分类适配器
                leftClassificationAdapter.setData(leftClassificationTitle);
                //返回数据刷新顶部分类适配器
                topClassificationAdapter.setData(topClassificationTitle);
                //刷新底部购物车栏信息
                queryCartSetBottom();
                //创建右侧商品列表Fragment
                createFragment();
            }
            return false;
        }
    });

    public FragmentShop() {
    }

    /**
     * ios becomes shopType: "0" gives a flat left list with the top strip hidden; other values
     * split categories into left parents and top children.
     */
    public static FragmentShop newInstance(String shopid, String type, String ios, String qrcodeflagq, String tableIDd) {
        FragmentShop fragment = new FragmentShop();
        Log.e("FragmentShop", "type" + type);
        shopId = shopid;
        FragmentShop.type = type;
        shopType = ios;
        qrcodeflag = qrcodeflagq;
        tableID = tableIDd;
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i("进入了1*2模式的FrmentOrderss", getClass().getName().toString());
        view = inflater.inflate(R.layout.fragment_shop, container, false);
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for this instance when its view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mContext = getContext();
        // Order matters: initView finds the views the adapters and listeners bind to, and the
        // request goes last because its handler writes into those adapters and views.
        initView();
        initAdapter();
        initLiner();
        initColor();
        getHttpGoodData();
        return view;
    }

    private void initColor() {
        // colorName picks the cart icon theme; an unknown or missing name uses the default
        // drawable.
        if (ShopGoodListActivity.colorName != null) {
            if (ShopGoodListActivity.colorName.equals("_green")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_green);
            } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
            } else {
                cartImv.setBackgroundResource(R.drawable.shopbox);
            }
        } else {
            cartImv.setBackgroundResource(R.drawable.shopbox);
        }
        // Color.parseColor throws IllegalArgumentException unless ShopGoodListActivity.color is a
        // colour string it accepts, such as "#RRGGBB".
        payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
    }

    private void initLiner() {
        cartImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartCloseTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);

        //店铺页移动焦点时放开顶部分类的触摸
        topClassificationRcyle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the RecyclerView's own scrolling and
                // clicks do not run.
                return isflagflag;
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        //二级分类（左侧分类）adapter
        leftClassificationAdapter = new GoodClassificationAdapter(mContext, ShopGoodListActivity.color, leftClassificationTitle, new RvListener() {
            @Override
            public void onItemClick(int viewId, int position) {
                // In the flat layout a click scrolls the detail list to the category; in the
                // two-level layout it reloads the top strip and goods for that parent.
                if ("0".equals(shopType)) {
                    if (mSortDetailFragment != null) {
                        //标识右侧列表的滚动是分类列表点击引起的
                        isMoved = true;
                        //记录目标位置
                        targetPosition = position;
                        //设置选中分类和右侧列表滚动到对应分类
                        setChecked(position, true);
                    }
                } else {
                    initAdapterLiner(position);
                }
            }
        }, shopBean.getOpentype() + "");

        //顶部分类adapter
        topClassificationAdapter = new GoodClassificationAdapter(mContext, ShopGoodListActivity.color, topClassificationTitle, new RvListener() {
            @Override
            public void onItemClick(int viewId, int position) {
                if (mSortDetailFragment != null) {
                    //标识右侧列表的滚动是分类列表点击引起的
                    isMoved = true;
                    //记录目标位置
                    targetPosition = position;
                    //设置选中分类和右侧列表滚动到对应分类
                    setTopChecked(position, true);
                }
            }
        }, shopBean.getOpentype() + "");

        //设置RecyclerView要显示的Item内容
        leftClassificationRcyle.setAdapter(leftClassificationAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        leftClassificationRcyle.setLayoutManager(mLinearLayoutManager);

        topClassificationRcyle.setAdapter(topClassificationAdapter);
        // One span in a horizontal staggered grid lays the top categories out as a single
        // scrolling row.
        mTopLinearLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

        topClassificationRcyle.setLayoutManager(mTopLinearLayoutManager);

        // Only the two-level layout uses the top strip and its container.
        if ("0".equals(shopType)) {
            topClassificationRcyle.setVisibility(View.GONE);
            rv_top2.setVisibility(View.GONE);
        } else {
            topClassificationRcyle.setVisibility(View.VISIBLE);
            rv_top2.setVisibility(View.VISIBLE);
        }
        //购物车
        cartAdapter = new CartAdapter(mContext, cartList, "goodList", showAll);
        cartLv.setAdapter(cartAdapter);
    }

    /**
     * Rebuilds the top strip with the children of left[position], checks the first child, and
     * shows only goods whose parent_id equals that left id; e.g. picking left id "7" keeps goods
     * with parent_id "7". Needs mSortDetailFragment, which exists only after the first data load.
     */
    private void initAdapterLiner(int position) {
        topClassificationTitle.clear();
        for (int i = 0; i < topTempClassificationTitle.size(); i++) {
            if (leftClassificationTitle.get(position).getId().equals(topTempClassificationTitle.get(i).getParent_id())) {
                topClassificationTitle.add(topTempClassificationTitle.get(i));
            }
        }
        topClassificationAdapter.setData(topClassificationTitle);
        leftClassificationAdapter.setCheckedPosition(position);
        topClassificationAdapter.setCheckedPosition(0);
        goodList.clear();
        for (int i = 0; i < goodTempList.size(); i++) {
            if (goodTempList.get(i).getParent_id().equals(leftClassificationTitle.get(position).getId())) {
                goodList.add(goodTempList.get(i));
            }
        }
        mSortDetailFragment.setData(goodList);
    }

    private void initView() {
        orderLlay = view.findViewById(R.id.llay_order);
        unitPriceTv = view.findViewById(R.id.tv_unit_price);
        priceTv = view.findViewById(R.id.tv_price);
        closeTv = view.findViewById(R.id.tv_close);
        payTv = view.findViewById(R.id.tv_pay);
        cartNumTv = view.findViewById(R.id.tv_cart_num);
        cartImv = view.findViewById(R.id.imv_cart);
        leftClassificationRcyle = view.findViewById(R.id.rv_left);
        topClassificationRcyle = view.findViewById(R.id.rv_top);
        rv_top2 = view.findViewById(R.id.rv_top2);
        cartLlay = view.findViewById(R.id.llay_cart);
        cartCloseTv = view.findViewById(R.id.tv_cart_close);
        cartEmptyTv = view.findViewById(R.id.tv_empty_cart);
        cartLv = view.findViewById(R.id.lv_cart);
        llshopfragment = view.findViewById(R.id.ll_shop_fragment);
        // Shows the app's currency sign before the total.
        unitPriceTv.setText(BaseActivity.myApp.getMoneysign());
        // Reassigned on every initView; it is static so other screens can ask this page to refresh
        // the cart or close the popup.
        cartHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (getActivity().isFinishing()) {
                    return false;
                }
                switch (message.what) {
                    case CART:
                        noticeChageCart("1");
                        queryCartSetBottom();
                        if (cartLlay.getVisibility() == View.VISIBLE) {
                            // The popup list is reloaded from the database only when it is
                            // visible; otherwise only the bar is refreshed.
                            cartList = DBUtil.queryShopData(mContext, shopId);
                            cartAdapter.setData(cartList);
                        }
                        break;
                    case CART_CLOSE:
                        cartLlay.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        // If initView runs again on the same instance, the earlier receiver is removed first so
        // only one stays registered.
        if (cartChangeReceriver != null) {
            broadcastManager.unregisterReceiver(cartChangeReceriver);
        }
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // receiverNoticeStr is declared further down, but field initializers run at construction,
        // before onCreateView calls this.
        intentFilter.addAction(receiverNoticeStr);

        cartChangeReceriver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity().isFinishing()) {
                    return;
                }
                try {
                    String from = intent.getStringExtra("from");
                    // Broadcasts this page sent itself carry from "FragmentShop" and are skipped.
                    // dostyle "1" refreshes the bar and the detail list; "2" hides the popup. A
                    // missing extra throws, and the catch below ignores it.
                    if (from != "" && !from.equals("FragmentShop")) {
                        String dostyle = intent.getStringExtra("dostyle");
                        Log.e("BroadcastReceiver", "dostyle:" + dostyle);
                        if (dostyle.equals("1")) {
                            queryCartSetBottom();
                            EventBus.getDefault().post(new EventCartMessage("SortDetailFragment"));
                        } else if (dostyle.equals("2")) {
                            cartLlay.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        broadcastManager.registerReceiver(cartChangeReceriver, intentFilter);
    }

    private String receiverNoticeStr = "android.intent.action.CART_BROADCAST";

    /**
     * Tells other listeners of the shared action that this shop's cart changed, then redraws the
     * bar here.
     */
    private void noticeChageCart(String dostyle) {
        Intent intent = new Intent(receiverNoticeStr);
        intent.putExtra("shopid", "" + shopId);
        intent.putExtra("from", "FragmentShop");
        intent.putExtra("dostyle", dostyle);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        queryCartSetBottom();
    }

    /**
     * EventBus's default thread mode delivers on the thread that posted the event, whatever this
     * method is called.
     */
    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        Log.e("onEventMainThread", event.getType() + "");
        if (event.getType().equals("FragmentShop")) {
            String productid = event.getMessage().getGoodId();
            String formatid = event.getMessage().getFormatId();
            String operationType = event.getMessage().getCartOperation();
            String cost = event.getMessage().getCost();
            // addCart and delCart change the stored cart; after either, the static detail adapter,
            // the popup list and the bar are refreshed from the database.
            if (operationType.equals("addCart")) {
                CartChange.addFormCart(mContext, productid, formatid);
            } else if (operationType.equals("delCart")) {
                CartChange.detCart(mContext, productid, formatid, cost);
            }
            SortDetailFragment.mAdapter.notifyDataSetChanged();
            cartList = DBUtil.queryShopData(mContext, shopId);
            cartAdapter.setData(cartList);
            queryCartSetBottom();
        } else if (event.getType().equals("店铺移动焦点")) {
            String typeFlag = event.getTypeFlag();
            if (typeFlag.equals("1")) {
                isflagflag = false;
            } else if ("2".equals(typeFlag)) {
                isflagflag = true;
            }
        }

    }

    /**
     * Works only while priceTv is visible, i.e. the shop is open. The badge shows the row count
     * and the icon turns grey at zero. Checkout is enabled when the total reaches startCost;
     * otherwise the button shows the shortfall, e.g. startCost 20 and total 15 gives the worse
     * text, then "5", then the currency name. The left adapter is redrawn in every case.
     */
    private void queryCartSetBottom() {
        if (priceTv.getVisibility() == View.VISIBLE) {
            int shopCount = DBUtil.queryShopCount(mContext, shopId);
            cartNumTv.setText("" + shopCount);
            if (shopCount > 0 && priceTv.getVisibility() == View.VISIBLE) {
                cartNumTv.setVisibility(View.VISIBLE);
                if (ShopGoodListActivity.colorName != null) {
                    if (ShopGoodListActivity.colorName.equals("_green")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_green);
                    } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                    } else {
                        cartImv.setBackgroundResource(R.drawable.shopbox);
                    }
                } else {
                    cartImv.setBackgroundResource(R.drawable.shopbox);
                }
            } else {
                cartImv.setBackgroundResource(R.drawable.cargary);
                cartNumTv.setVisibility(View.GONE);
            }
            int price = DBUtil.queryShopPrice(mContext, shopId);
            // A total of zero or less is shown as "0".
            if (price > 0) {
                priceTv.setText(df.format(price));
            } else {
                priceTv.setText("0");
            }
            if (price > startCost || price == startCost) {
                payTv.setEnabled(true);
                payTv.setText(getString(R.string.go_payment));
                payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
            } else {
                payTv.setEnabled(false);
                payTv.setText(getString(R.string.worse) + df.format(startCost - price) + BaseActivity.myApp.getMoneyname());
                payTv.setBackgroundColor(Color.parseColor("#3d3d40"));
            }
        }
        leftClassificationAdapter.notifyDataSetChanged();
    }

    /**
     * 获取店铺商品列表数据
     */
    public void getHttpGoodData() {
        // The shop id, the app's stored location and the QR flag go into the query string of the
        // goods request.
        String url = BaseActivity.myApp.getWebConfig() + "/index.php?ctrl=app&action=newgetshopnew&shopid=" + shopId +
                "&ios=marketos&datatype=json&lat=" + BaseActivity.myApp.getLat() + "&lng=" + BaseActivity.myApp.getLng() + "&qrcodeopen=" + qrcodeflag;
        Log.e("url--good", url);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs on this worker thread because Android forbids network calls on the main
                // thread.
                String resposeurl = HttpConn.getStr(url, BaseActivity.myApp);
                Message me = new Message();
                try {
                    // Filled here and handed to the handler, which alone touches the lists that
                    // the adapters draw.
                    List<ShopLeftBean> left = new ArrayList<>();
                    List<ShopLeftBean> topTemp = new ArrayList<>();
                    JSONObject object = new JSONObject(resposeurl.toString());
                    // True when the server's error field is the string "false", which is the
                    // success path.
                    boolean error = object.getString("error").equals("false");
                    if (error) {
                        //店铺详情信息
                        JSONObject msgObject = object.getJSONObject("msg");
                        JSONObject shopObject = msgObject.getJSONObject("shop");
                        shopBean = new Gson().fromJson(shopObject.toString(), GoodListBean.MsgBean.ShopBean.class);
                        //店铺商品分类数据
                        JSONArray jsonArray = msgObject.getJSONArray("goods");
                        // With shopType "0" every goods entry becomes a left category; otherwise
                        // parent_id "0" marks a left category and any other value a top child that
                        // keeps its parent_id.
                        if ("0".equals(shopType)) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ShopLeftBean shopLeftBean = new ShopLeftBean();
                                shopLeftBean.setName(jsonArray.getJSONObject(i).getString("name"));
                                shopLeftBean.setIs_zc(jsonArray.getJSONObject(i).getString("is_zc"));
                                shopLeftBean.setImg(jsonArray.getJSONObject(i).getString("img"));
                                shopLeftBean.setId(jsonArray.getJSONObject(i).getString("id"));
                                shopLeftBean.setType("left");
                                left.add(shopLeftBean);
                            }
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).getString("parent_id").equals("0")) {
                                    ShopLeftBean shopLeftBean = new ShopLeftBean();
                                    shopLeftBean.setName(jsonArray.getJSONObject(i).getString("name"));
                                    shopLeftBean.setIs_zc(jsonArray.getJSONObject(i).getString("is_zc"));
                                    shopLeftBean.setImg(jsonArray.getJSONObject(i).getString("img"));
                                    shopLeftBean.setId(jsonArray.getJSONObject(i).getString("id"));
                                    shopLeftBean.setType("left");
                                    left.add(shopLeftBean);
                                } else {
                                    ShopLeftBean shopLeftBean = new ShopLeftBean();
                                    shopLeftBean.setName(jsonArray.getJSONObject(i).getString("name"));
                                    shopLeftBean.setIs_zc(jsonArray.getJSONObject(i).getString("is_zc"));
                                    shopLeftBean.setImg(jsonArray.getJSONObject(i).getString("img"));
                                    shopLeftBean.setId(jsonArray.getJSONObject(i).getString("id"));
                                    shopLeftBean.setParent_id(jsonArray.getJSONObject(i).getString("parent_id"));
                                    shopLeftBean.setType("top");
                                    topTemp.add(shopLeftBean);
                                }
                            }
                        }
                        me.what = GOOD_SUCCESS;
                        // The handler reads this array by index: left categories, then top
                        // children, then the same JSON array parsed by Gson into goods.
                        me.obj = new Object[]{left, topTemp, new Gson().fromJson(jsonArray.toString(), new TypeToken<List<GoodListBean.MsgBean.GoodsBean>>() {
                        }.getType())};
                        handler.sendMessage(me);
                    } else {
                        //商品数据返回error不为false，发送错误信息
                        me.what = ERROR;
                        me.obj = object.get("msg");
                        handler.sendMessage(me);
                    }
                } catch (JSONException e) {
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
     * 创建Fragment
     */
    public void createFragment() {
        // Builds a new SortDetailFragment on every call with the goods to show, the type and the
        // shop id.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mSortDetailFragment = new SortDetailFragment();
        goodList.clear();
        // The two-level layout starts on the first left category's goods; the flat layout shows
        // every category.
        if ("1".equals(shopType)) {
            for (int i = 0; i < goodTempList.size(); i++) {
                if (goodTempList.get(i).getParent_id().equals(leftClassificationTitle.get(0).getId())) {
                    goodList.add(goodTempList.get(i));
                }
            }
        } else {
            goodList.addAll(goodTempList);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("right", goodList);
        bundle.putString("type", type);
        bundle.putString("shopId", shopId);
        mSortDetailFragment.setArguments(bundle);

        //set the current instance of FragmentShop
        mSortDetailFragment.setListener(this);
        // A reload or a restored screen replaces the goods list it had.
        ft.replace(R.id.lin_fragment, mSortDetailFragment);
        // The goods may arrive after the screen has saved its state.
        ft.commitAllowingStateLoss();
    }

    //设置顶部分类选中的标签,以及滚动到指定位置
    private void setTopChecked(int pos, boolean fromLeft) {
        if (fromLeft) {
            topClassificationAdapter.setCheckedPosition(pos);

            int count = 0;
            for (int i = 0; i < pos; i++) {
                count += goodList.get(i).getDet().size();
            }
            Log.e("targetPosition", targetPosition + "shezhiweizhi");
            // The int overload receives an index in the detail list that this class computes from
            // goodList.
            mSortDetailFragment.setData(count + pos);
            ItemHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else {
            if (isMoved) {
                isMoved = false;
            } else {
                topClassificationAdapter.setCheckedPosition(pos);
            }
            Log.e("ItemHeaderDecoration", targetPosition + "position");
            ItemHeaderDecoration.setCurrentTag(String.valueOf(pos));
        }
        //将顶部分类标签移至recycleview的居中位置
        moveTopToCenter(pos);
    }

    //将顶部分类标签移至recycleview的居中位置
    private void moveTopToCenter(int position) {
        //第一个可见项
        int[] firstVis = new int[mTopLinearLayoutManager.getSpanCount()];
        // With a span count of 1 the first element is the first visible position.
        firstVis = mTopLinearLayoutManager.findFirstVisibleItemPositions(firstVis);
        //目的项在屏幕中的位置,index是第几个项目
        int index = position - firstVis[0];
        // getChildAt takes an index among the views on screen, so an item off screen gives null
        // and no scroll happens.
        View childView = topClassificationRcyle.getChildAt(index);
        if (childView != null) {
            //当前项的top 减去 左侧分类recyclerview一半高度
            int findViewTop = childView.getTop();
            int y = findViewTop - leftClassificationRcyle.getHeight()/2;
            topClassificationRcyle.smoothScrollBy(0, y);
        }
    }

    //设置左侧分类选中的标签,以及滚动到指定位置
    private void setChecked(int pos, boolean fromLeft) {
        if (fromLeft) {
            leftClassificationAdapter.setCheckedPosition(pos);

            int count = 0;
            for (int i = 0; i < pos; i++) {
                count += goodList.get(i).getDet().size();
            }
            mSortDetailFragment.setData(count + pos);
            ItemHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else {
            if (isMoved) {
                isMoved = false;
            } else {
                leftClassificationAdapter.setCheckedPosition(pos);
            }
            ItemHeaderDecoration.setCurrentTag(String.valueOf(pos));
        }
        //将左侧分类标签移至recycleview的居中位置
        moveToCenter(pos);
    }

    //将左侧分类标签移至recycleview的居中位置
    private void moveToCenter(int position) {
        // The scroll is the item's top minus half the list height; e.g. a top of 900 in a
        // 1200-pixel list scrolls by 300, placing the item's top at the middle.
        View childView = leftClassificationRcyle.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition());
        if (childView != null) {
            int findViewTop = childView.getTop();
            int y = findViewTop - leftClassificationRcyle.getHeight() / 2;
            leftClassificationRcyle.smoothScrollBy(0, y);
        }
    }

    /**
     * 右侧商品列表滚动后，设置相应的选中的标签
     */
    @Override
    public void check(int pos, boolean fromleft) {
        // The detail list reports the visible category here; the layout chooses whether the left
        // list or the top strip follows it.
        if ("0".equals(shopType)) {
            setChecked(pos, fromleft);
        } else {
            setTopChecked(pos, fromleft);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_cart://购物车
                // The popup opens only when it is closed and the badge is visible, which needs an
                // open shop and a non-empty cart; any other tap closes it.
                if (cartLlay.getVisibility() == View.GONE && cartNumTv.getVisibility() == View.VISIBLE) {
                    cartList = DBUtil.queryShopData(mContext, shopId);
                    cartAdapter.setData(cartList);
                    cartLlay.setVisibility(View.VISIBLE);
                } else {
                    cartLlay.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_pay://去选购和去支付
                // Checks run in order: closed shop, resting shop, empty cart, then login.
                if (shopBean.getOpentype() == 1) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_closed));
                    return;
                }

                if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 4) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_rest_in));
                    return;
                }

                if (cartNumTv.getText().equals("0")) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.cart_is_null));
                    return;
                }
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", 0);
                String uid = sharedPreferences.getString("uid", "");
                // Without a stored uid the user is sent to log in with request code 1, and
                // onActivityResult resumes checkout when the result is 1.
                if (uid.equals("")) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                    return;
                }
                String isfromzt = ShopGoodListActivity.isFromZiTi;
                Intent intent = new Intent();
                // isFromZiTi "0" opens CarOrderActivity2; any other value, null included, opens
                // CarOrderActivity.
                if ("0".equals(isfromzt)) {
                    intent.setClass(getActivity(), CarOrderActivity2.class);
                } else {
                    intent.setClass(getActivity(), CarOrderActivity.class);
                }
                intent.putExtra("shopid", shopId);
                intent.putExtra("shopname", shopBean.getShopname());
                startActivity(intent);
                break;
            case R.id.tv_cart_close://购物车关闭
                cartLlay.setVisibility(View.GONE);
                break;
            case R.id.tv_empty_cart://清空购物车
                // Clears this shop's rows, closes the popup, and tells other listeners, the bar
                // and the detail list to redraw.
                DBUtil.deleteDataFormShopId(mContext, shopId);
                cartLlay.setVisibility(View.GONE);
                noticeChageCart("1");
                queryCartSetBottom();
                EventBus.getDefault().post(new EventCartMessage("SortDetailFragment"));
                break;
        }
    }

    /**
     * Stores the value statically for adapters built later and passes it to the ones that already
     * exist.
     */
    public void setShowAll(String showAll_) {
        showAll = showAll_;
        if (mSortDetailFragment != null)
            mSortDetailFragment.setShowAll(showAll_);
        if (cartAdapter != null)
            cartAdapter.setShowAll(showAll);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login started from checkout; result 1 continues to the order
        // screen with the same shop.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("shopid", shopId);
            intent.putExtra("shopname", shopBean.getShopname());
            if ("0".equals(ShopGoodListActivity.isFromZiTi)) {
                intent.setClass(getActivity(), CarOrderActivity2.class);
            } else {
                intent.setClass(getActivity(), CarOrderActivity.class);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both subscriptions and any pending loads so no callback reaches this fragment's
        // views after it is destroyed.
        EventBus.getDefault().unregister(this);
        broadcastManager.unregisterReceiver(cartChangeReceriver);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is always closed when the page leaves the foreground.
        cartLlay.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart may change on other screens, so the bar and the detail list are refreshed on
        // every return.
        queryCartSetBottom();
        if (mSortDetailFragment != null) {
            mSortDetailFragment.setData(goodList);
        }
    }
}
