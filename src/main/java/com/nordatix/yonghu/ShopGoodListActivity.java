/*
 * Shows a shop's ordering screen and keeps it in step with the server. onCreate reads the shop id,
 * shop type, QR-code flag and table number from the launching Intent, shows a translucent progress
 * dialog, finds the views, wires the listeners and puts an order, an evaluation and a merchant
 * fragment into a ViewPager. Every onResume starts a worker thread that fetches and parses the
 * shop info. The worker swaps in fresh promotion and coupon lists on the main thread and then runs
 * the SHOP_SUCCESS branch of the handler, which fills the header, the promotion rows and the
 * coupon chips, and sets the cart view's top margin. Collecting, uncollecting and coupon claims
 * also run on their own threads and report back through the same message codes. Drag progress from
 * the static ShopCarView is mapped by UpdateChange onto the offsets and alphas of header views and
 * of FragmentShop's static cart views.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bean.ShopInfoBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;

import data.MyPageAdapter;
import data.YouhuiquanAdapter;

import frament.FragmentShop;
import frament.FramentRecyclerViewEvaluate;
import frament.FramentRecyclerViewMerchant;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;

import myview.ActivityView;
import myview.HorizontalListView;
import myview.MyViewPager;
import myview.ShopCarView;
import myview.StarView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.SortDetailFragment;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.EventCartMessage;
import util.GlideRoundTransform;
import util.HttpUtils;
import util.ShareUtil;

/**
 * 点餐界面--根据店铺id和类型
 */
public class ShopGoodListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for the handler: each worker thread puts one of these, or IMAGE_SUCCESS or
     * QUAN_SUCCESS declared below, into msg.what, and the handler's switch picks the UI update to
     * run.
     */
    private static final int ERROR = 0;
    private static final int SHOP_SUCCESS = 1;
    private static final int ADD_COLLECT_SUCCESS = 2;
    private static final int DEL_COLLECT_SUCCESS = 3;
    private Context mContext;
    private List<Fragment> fragments = new ArrayList<>();
    private MyViewPager viewPager;
    private MyPageAdapter adapter;
    private FragmentShop fragmentOrder;
    private LinearLayout llyouhuiquansmall;
    private ImageView topBackgroudImv;
    private TextView searchTv;
    private ImageView backImv;
    private View rootView;                                          //根布局
    private View hideps;
    private ScrollView scrollView;
    private ImageView collectionImv;
    private ImageView shareImv;
    private HorizontalListView horyouhuiquan;
    private YouhuiquanAdapter quanadapter;
    private LinearLayout discountLlay;
    private TextView discountTv;
    private ImageView packLookImv;
    private LinearLayout discountContentLlay;                       //优惠布局
    private LinearLayout llactivitys;
    private List<String> salesList = new ArrayList<>();             //优惠集合
    private List<ShopInfoBean.MsgBean.CxBean> cxList = new ArrayList<>();
    private List<ShopInfoBean.MsgBean.QuanBean> quanList = new ArrayList<>();
    private TextView startPriceTv;
    private TextView distributionTimeTv;
    private TextView noticeTv;
    private ImageView shopIconImv;
    /**
     * Static so that fragments and page-change code can reach the cart view as
     * ShopGoodListActivity.shopCarView; it is set in initView, and onDestroy clears it only while
     * it still belongs to this instance.
     */
    public static ShopCarView shopCarView;  //购物车布局
    private LinearLayout dishesLlay;
    private TextView dishesTv;
    private View dishesView;
    private LinearLayout evaluateLlay;
    private TextView evaluateTv;
    private View evaluateView;
    private LinearLayout businessLlay;
    private TextView businessTv;
    private View businessView;
    private ShopInfoBean.MsgBean.ShopinfoBean shopInfoBean = new ShopInfoBean.MsgBean.ShopinfoBean();
    private ShopInfoBean.MsgBean.ShareShopInfoBean shareInfoBean = new ShopInfoBean.MsgBean.ShareShopInfoBean();
    private String shopId = "";                                     //店铺id
    private String shopLogo = "";                                     //店铺图片
    /**
     * Starts as "0"; the worker thread overwrites it with shopinfo.showallgoods on each successful
     * load and passes it to fragmentOrder.setShowAll, so initFragment's log always sees the
     * default.
     */
    private String showAll = "0";                                     //是否需要显示全部商品
    private RelativeLayout.LayoutParams params;
    /**
     * Set in initData once the root has a width: half the root width minus 50dp, e.g. 1080px root
     * at 3x density gives 540 - 150 = 390px. UpdateChange uses it as the shop icon's largest
     * horizontal shift.
     */
    private int moveX;//移动距离
    /**
     * Full root width minus 100dp, e.g. 1080 - 300 = 780px at 3x density; this is the widest the
     * search box grows to when drag progress reaches 1.0.
     */
    private int searchX;//搜索框缩放距离
    private LinearLayout llay_dishes;
    private LinearLayout llay_evaluate;
    private LinearLayout llay_business;
    private LinearLayout llline;

    private CustomProgressDialog2 customProgressDialog;            //加载动画

    /**
     * 0 means not collected. It comes from the server on each shop load and is flipped locally
     * after a successful add or delete, so the next tap on the star sends the opposite request.
     */
    private int collect = 0;
    private LinearLayout shopInfoLlay;
    private TextView topShopNameTv;
    private StarView2 scoreView;
    private TextView scoreTv;
    private TextView saleTv;
    private TextView topDeliveryTimeTv;
    private TextView topNoticeTv;
    private TextView shopNameTv;

    /**
     * Only "0" labels the first tab with order_dishes; any other value, null included, uses the
     * goods label.
     */
    private String shopType;//0普通模式 1超市模式
    private TextView deliveryTimeTv;
    private TextView distributionFeeTv;

    private PopupWindow popWin;
    private View popView;
    /**
     * Share thumbnail, refreshed on a worker thread after every successful shop load. It falls
     * back to a bundled drawable when the download returns null, and the WeChat share entries pass
     * it on.
     */
    private Bitmap thumb=null;
    /**
     * Stays -1 until the thumbnail thread reports IMAGE_SUCCESS, and the share button does nothing
     * while it is not 0, so the WeChat entries always have a bitmap to send.
     */
    private int shareStatus=-1; //是否成功获取分享信息
    private String qqAppID="";  //qqappID
    private String wxAppID="";
    public static Tencent mTencent;

    /**
     * Public and static; onCreate overwrites it with the isFromZiTi extra, which is null when the
     * launching Intent does not carry that key.
     */
    public static String isFromZiTi = "1";  //是否是自提
    private String tableID = "0";           //二维码餐桌号
    /**
     * "1" changes the Back key into the double-press exit; it and tableID are also handed to
     * FragmentShop.newInstance.
     */
    private String qrcodeflag = "0";        //扫描二维码标识 0普通行  1扫码点餐
    private ImageView topView;

    /**
     * Refreshed with the shop's opentype as text each time SHOP_SUCCESS is handled, so other
     * classes can read the latest value statically.
     */
    public static String sssopentype = "";

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops any message that arrives after finish() has been called, so late network
            // replies do not touch views that are being torn down.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }

                    // msg.obj is either the server's "msg" value or the data_format_erroe string;
                    // toString covers both cases.
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
                case SHOP_SUCCESS:
                    // Appending "" turns whatever type getOpentype returns into a String for the
                    // static field.
                    sssopentype = shopInfoBean.getOpentype() + "";
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    //店铺图片
                    Glide.with(getApplicationContext())
                            .load(shopInfoBean.getShopimg())
                            .placeholder(R.drawable.defaultshop)       //占位符  也就是加载中的图片
                            .error(R.drawable.defaultshop)                                     //异常占位符
                            .transform(new CenterCrop(context), new GlideRoundTransform(context))     //设置圆角
                            .crossFade()                                                    //渐变.
                            .into(shopIconImv);
                    topShopNameTv.setText(shopInfoBean.getShopname());  //店铺名称
                    // The star view takes a float, while the same score is also shown as text on
                    // the next line.
                    scoreView.setCurrentChoose((float) shopInfoBean.getPoint());   //店铺评分图片
                    scoreTv.setText(shopInfoBean.getPoint() + "");                  //店铺评分
                    saleTv.setText(shopInfoBean.getMonthsellcount() + "");
                    topDeliveryTimeTv.setText(shopInfoBean.getArrivetime());        //送达时长
                    topNoticeTv.setText(":" + shopInfoBean.getNotice_info());       //公告
                    shopNameTv.setText(shopInfoBean.getShopname());                 //店铺名称
                    startPriceTv.setText(myApp.getMoneysign() + shopInfoBean.getLimitcost());          //起步价
                    distributionTimeTv.setText(shopInfoBean.getStarttime());        //配送时长
                    noticeTv.setText(shopInfoBean.getNotice_info());                //公告
                    // Picks the star icon from the server state on every reload, so it matches
                    // even if the collection changed on another screen.
                    collect = shopInfoBean.getCollect();
                    if (collect == 0) {
                        collectionImv.setBackgroundResource(R.drawable.collection);
                    } else {
                        collectionImv.setBackgroundResource(R.drawable.collected);
                    }
                    // SHOP_SUCCESS runs on every onResume and after each coupon claim, so both
                    // promotion containers are emptied before rebuilding; without this the rows
                    // would pile up on each refresh.
                    llactivitys.removeAllViews();
                    //设置折扣
                    discountContentLlay.removeAllViews();
                    // An empty cx array hides the whole discount area and shows the hideps view
                    // instead. youhuiactivity records the result for the header-height sums used
                    // further down and in the scroll listener.
                    if (salesList.size() == 0) {
                        youhuiactivity = false;
                        discountContentLlay.setVisibility(View.GONE);
                        discountLlay.setVisibility(View.GONE);
                        hideps.setVisibility(View.VISIBLE);
                        llactivitys.setVisibility(View.GONE);
                    } else {
                        youhuiactivity = true;
                        discountContentLlay.setVisibility(View.VISIBLE);
                        discountLlay.setVisibility(View.VISIBLE);
                        hideps.setVisibility(View.GONE);
                        // The counter shows how many cx strings arrived, but the rows below are
                        // built from cxList (the server's cxlist array), so the count and the
                        // number of ActivityView rows can differ.
                        discountTv.setText(salesList.size() + "");
                        // Shared match-parent params for every ActivityView added to llactivitys
                        // in the loop below.
                        LinearLayout.LayoutParams ff = new LinearLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        llactivitys.setVisibility(View.VISIBLE);
                        for (int i = 0; i < cxList.size(); i++) {
                            ActivityView activityView = new ActivityView(mContext);
                            activityView.setCxFormat(cxList.get(i));
                            llactivitys.addView(activityView, ff);
                        }
                        // Each cx string becomes one inflated label in the discount content area,
                        // in server order.
                        for (int i = 0; i < salesList.size(); i++) {
                            View view = View.inflate(context, R.layout.item_label_activity, null);
                            TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                            tv_label.setText(salesList.get(i));
                            discountContentLlay.addView(view);
                        }
                    }
                    // Downloads the share logo off the main thread after the header is filled.
                    // sendEmptyMessage brings IMAGE_SUCCESS back to the UI thread, where it
                    // enables the share button.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            //在对话框弹出之前先去获取数据
                            thumb = HttpUtils.returnBitMap(MyApp.ImgUrl(shareInfoBean.getLogo()));
                            if(thumb==null){
                                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
                            }
                            handler.sendEmptyMessage(IMAGE_SUCCESS);
                        }
                    }.start();
                    // The coupon strip and the small chip row are shown only when juaninfo had
                    // entries; youhuiquan records this for the header-height sums.
                    if(quanList.size()>0){
                        horyouhuiquan.setVisibility(View.VISIBLE);
                        youhuiquan=true;
                        llyouhuiquansmall.setVisibility(View.VISIBLE);

                        // Rebuilt from scratch each time for the same reason as the promotion rows
                        // above.
                        llyouhuiquansmall.removeAllViews();
                        for(int i=0;i<quanList.size();i++){
                            View view=View.inflate(context,R.layout.item_youhuiquan_small,null);
                            LinearLayout layout=(LinearLayout)view.findViewById(R.id.ll_quansmallbg);
                            TextView tvinfo=(TextView)view.findViewById(R.id.tv_quaninfo);
                            TextView tvcost=(TextView)view.findViewById(R.id.tv_quancost);
                            View lineexx=(View)view.findViewById(R.id.line);
                            // Type "0" chips get the solid red background, white text and the
                            // lingqv string. Type "1" chips get the lighter red background, red
                            // text and the already_lingqv string. Chips of any other type keep the
                            // layout's defaults and show no amount.
                            if("0".equals(quanList.get(i).getType())){
                                layout.setBackgroundResource(R.drawable.line_quan_smallred);
                                tvinfo.setText(getString(R.string.lingqv));
                                tvinfo.setTextColor(Color.parseColor("#ffffff"));
                                tvcost.setTextColor(Color.parseColor("#ffffff"));
                                tvcost.setText(myApp.getMoneysign()+" "+quanList.get(i).getCost());
                                lineexx.setBackgroundResource(R.drawable.icon_line_white_small);
                            }else if("1".equals(quanList.get(i).getType())){
                                layout.setBackgroundResource(R.drawable.line_quan_smallqianred);
                                tvinfo.setText(getString(R.string.already_lingqv));
                                tvinfo.setTextColor(Color.parseColor("#ff4c4c"));
                                tvcost.setTextColor(Color.parseColor("#ff4c4c"));
                                tvcost.setText(myApp.getMoneysign()+" "+quanList.get(i).getCost());
                                lineexx.setBackgroundResource(R.drawable.icon_line_red_small);
                            }
                            // Tapping any chip calls shopCarView.bottom(), the same action as
                            // tapping the discount bar.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    shopCarView.bottom();
                                }
                            });
                            llyouhuiquansmall.addView(view);
                        }

                    }else{
                        horyouhuiquan.setVisibility(View.GONE);
                        youhuiquan=false;
                        llyouhuiquansmall.setVisibility(View.GONE);
                    }

                    // Header height in dp: a 140 base, plus 31 when coupons exist and 20 when
                    // promotions exist, e.g. both present gives 191dp. The same sum is repeated in
                    // the scroll listener and the view_top click, so all three must change
                    // together.
                    int top=140;
                    if(youhuiquan &&youhuiactivity){
                        top=140+20+31;
                    }else if(youhuiquan){
                        top=140+31;
                    }else if(youhuiactivity){
                        top=140+20;
                    }
                    // Applies the dp height, converted by DensityUtil.dip2px, as the cart view's
                    // top margin inside its FrameLayout parent, so the cart view starts just below
                    // the header.
                    FrameLayout.LayoutParams para=(FrameLayout.LayoutParams) shopCarView.getLayoutParams();
                    para.topMargin= DensityUtil.dip2px(context,top);
                    shopCarView.setLayoutParams(para);
                    // quanList is replaced by a new list object on each load, so the adapter must
                    // be given the current list explicitly; otherwise the horizontal strip would
                    // keep showing the list it was built with.
                    quanadapter.setData(quanList);
                    break;
                case ADD_COLLECT_SUCCESS:
                    // Changed only after the server confirms, so a failed request leaves the icon
                    // and the next action as they were.
                    collect = 1;
                    collectionImv.setBackgroundResource(R.drawable.collected);
                    ToastUtil.showToastByThread(mContext, getString(R.string.collect) + getString(R.string.success));
                    break;
                case DEL_COLLECT_SUCCESS:
                    collect = 0;
                    collectionImv.setBackgroundResource(R.drawable.collection);
                    ToastUtil.showToastByThread(mContext, getString(R.string.cancel_collect) + getString(R.string.success));
                    break;
                case IMAGE_SUCCESS:
                    shareStatus=0;
                    break;
                case QUAN_SUCCESS:
                    // Shows the server's message for a claimed coupon, then reloads the shop so
                    // the chips and the strip show the coupon's new type.
                    String smsg=(String)msg.obj;
                    ToastUtil.showToastByThread(mContext, smsg);
                    getHttpShopData();
                    break;
            }
            return false;
        }
    });
    /**
     * Declared after the handler but usable in its switch, because static final int constants are
     * compile-time constants.
     */
    private static final int IMAGE_SUCCESS = 4;
    private static final int QUAN_SUCCESS = 5;

    //生命周期
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the views must exist before initLiner wires them, initFragment
        // needs viewPager, and initData needs dishesTv and rootView. The progress dialog shown
        // here is closed only by the ERROR or SHOP_SUCCESS handling.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_good_list);
        Log.e("Activity:", getClass().getName().toString());
        //注册EventBus
        EventBus.getDefault().register(this);
        //获取上下文
        mContext = this;
        //获取数据
        shopId = getIntent().getStringExtra("shopId");
        shopLogo = getIntent().getStringExtra("shopLogo");
        shopType = getIntent().getStringExtra("shopType");
        // The QR flag decides whether tableID is read as well; without the flag both fall back to
        // "0". If the flag is present but tableID is not, tableID becomes null.
        if (getIntent().getStringExtra("qrcodeflag") != null) {
            qrcodeflag = getIntent().getStringExtra("qrcodeflag");
            tableID = getIntent().getStringExtra("tableID");
        } else {
            qrcodeflag = "0";
            tableID = "0";
        }
        isFromZiTi = getIntent().getStringExtra("isFromZiTi");
        //加载动画
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        Window progressDialogWindow = customProgressDialog.getWindow();
        WindowManager.LayoutParams layoutParams = progressDialogWindow.getAttributes();
        // 0.7 alpha makes the dialog translucent, and dimAmount 0 keeps the screen behind it from
        // being darkened.
        layoutParams.alpha = 0.7f;
        layoutParams.dimAmount = 0.0f; // 去背景遮盖
        progressDialogWindow.setAttributes(layoutParams);
        initView();
        initLiner();
        initFragment();
        initData();
    }

    //EventBus注册
    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        // @Subscribe sets no thread mode, so this runs on whichever thread posted the event. When
        // a left-side item is picked and the cart view's top is more than 140, it scrolls the cart
        // view by its own height with 9000 as the duration.
        if (event.getType().equals("店铺点击左边条目")) {
            if (shopCarView.getTop() > 140) {
                shopCarView.startScroll(shopCarView.getHeight(), 9000);
            }
        }
    }

    protected void onResume() {
        // Because onResume always follows onCreate, this is also the first load. It also refreshes
        // after returning from login, search or other screens.
        super.onResume();
        getHttpShopData();  //重新获取数据
    }

    //获取店铺信息
    public void getHttpShopData() {
        // Shop id, the app's latitude and longitude, and the inherited account and password are
        // joined straight into the query string.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid="
                + shopId + "&ios=marketos&datatype=json&lat=" + myApp.getLat() + "&lng=" + myApp.getLng() + "&uid=" + account + "&pwd=" + password;
        new Thread() {
            @Override
            public void run() {
                super.run();
                String server = HttpConn.getStr(url, myApp);
                Message msg = new Message();
                try {
                    // Results are parsed into fresh local lists and only swapped into the fields
                    // on the main thread, so the handler never reads a list while it is being
                    // filled.
                    List<String> newSalesList = new ArrayList<>();
                    List<ShopInfoBean.MsgBean.CxBean> newCxList = new ArrayList<>();
                    List<ShopInfoBean.MsgBean.QuanBean> newQuanList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(server.toString());
                    // The server sends the error flag as text; only the exact string "false"
                    // counts as success.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("msg");
                        JSONObject jsonObject11 = jsonObject1.getJSONObject("shopinfo");
                        // showallgoods is read directly from the raw object before Gson maps the
                        // same object into shopInfoBean.
                        showAll = jsonObject11.getString("showallgoods");
                        Log.e("ShopGoodListActivityGO", showAll);
                        Gson gson1 = new Gson();                  //店家信息
                        shopInfoBean = gson1.fromJson(jsonObject11.toString(), ShopInfoBean.MsgBean.ShopinfoBean.class);
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("shareShopInfo");
                        Gson gsonshare = new Gson();
                        shareInfoBean = gsonshare.fromJson(jsonObject2.toString(), ShopInfoBean.MsgBean.ShareShopInfoBean.class);
                        JSONArray jsonArray = jsonObject1.getJSONArray("cx");
                        Gson gson2 = new Gson();                //活动信息
                        newSalesList = gson2.fromJson(jsonArray.toString(), new TypeToken<List<String>>() {}.getType());
                        JSONArray jsonArray0 = jsonObject1.getJSONArray("cxlist");
                        Gson gsoncxlist = new Gson();
                        newCxList = gsoncxlist.fromJson(jsonArray0.toString(), new TypeToken<List<ShopInfoBean.MsgBean.CxBean>>() {
                        }.getType());
                        // juaninfo may be missing or null; then newQuanList stays empty and
                        // SHOP_SUCCESS hides the coupon strip.
                        if(!jsonObject1.isNull("juaninfo")) {
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("juaninfo");
                            Gson gsonquan = new Gson();
                            newQuanList = gsonquan.fromJson(jsonArray1.toString(), new TypeToken<List<ShopInfoBean.MsgBean.QuanBean>>() {
                            }.getType());
                        }
                        final List<String> finalSalesList = newSalesList;
                        final List<ShopInfoBean.MsgBean.CxBean> finalCxList = newCxList;
                        final List<ShopInfoBean.MsgBean.QuanBean> finalQuanList = newQuanList;
                        // Assigns the three lists and runs SHOP_SUCCESS in one main-thread step.
                        // dispatchMessage handles the message right away instead of queuing it, so
                        // the rebuild always sees the lists set just before.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                salesList = finalSalesList;
                                cxList = finalCxList;
                                quanList = finalQuanList;
                                handler.dispatchMessage(handler.obtainMessage(SHOP_SUCCESS));
                            }
                        });
                        // This call runs on the worker thread, after the UI update has only been
                        // queued.
                        if (fragmentOrder != null) {
                            //是否显示全部商品
                            fragmentOrder.setShowAll(showAll);
                        }
                    } else {
                        msg.what = ERROR;
                        // The server's own msg value becomes the toast text.
                        msg.obj = jsonObject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = ERROR;
                    msg.obj = getString(R.string.data_format_erroe);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    //收藏
    public void getAddCollect() {
        // Unlike the delete and coupon requests, which use the inherited password field, this one
        // reads the password from the userInfo preferences under "pass", with "" when absent.
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String passworduser = preferences.getString("pass", "");
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=addcollect"
                + "&datatype=json" + "&uid=" + account + "&pwd=" + passworduser + "&collectid=" + shopId;
        new Thread() {
            @Override
            public void run() {
                super.run();
                String server = HttpConn.getStr(url, myApp);
                Message msg = new Message();
                try {
                    salesList.clear();
                    JSONObject jsonObject = new JSONObject(server.toString());
                    // On success the handler sets collect to 1; a JSONException is only logged, so
                    // the user gets no toast in that case.
                    if (jsonObject.getString("error").equals("false")) {
                        handler.sendEmptyMessage(ADD_COLLECT_SUCCESS);
                    } else {
                        msg.what = ERROR;
                        msg.obj = jsonObject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    //取消收藏
    public void getDelCollect() {
        // Same request shape as getAddCollect but with action=delcollect and the inherited
        // password; success leads to DEL_COLLECT_SUCCESS.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&" +
                "action=delcollect&datatype=json&uid=" + account + "&pwd=" + password + "&" +
                "collectid=" + shopId;
        new Thread() {
            @Override
            public void run() {
                super.run();
                String server = HttpConn.getStr(url, myApp);
                Message msg = new Message();
                try {
                    salesList.clear();
                    JSONObject jsonObject = new JSONObject(server.toString());
                    if (jsonObject.getString("error").equals("false")) {
                        handler.sendEmptyMessage(DEL_COLLECT_SUCCESS);
                    } else {
                        msg.what = ERROR;
                        msg.obj = jsonObject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    //初始化fragment
    private void initFragment() {
        // Page positions are fixed: 0 is the order fragment, 1 evaluations, 2 merchant info.
        // onPageSelected and the three tab click listeners depend on this order.
        fragments.clear();
        Log.e("showALLgoodsValue", showAll);
        // The order fragment gets its type and shopType straight from the Intent, plus the QR flag
        // and table number resolved in onCreate.
        fragmentOrder = FragmentShop.newInstance(shopId, getIntent().getStringExtra("type"),
                getIntent().getStringExtra("shopType"), qrcodeflag, tableID);
        framentEvaluate = new FramentRecyclerViewEvaluate();
        framentMerchant = new FramentRecyclerViewMerchant();
        fragments.add(fragmentOrder);
        fragments.add(framentEvaluate);
        fragments.add(framentMerchant);
        adapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page hands the cart view that page's static RecyclerView and layout
                // manager, so dragging the cart view scrolls the list on screen. Then all tabs are
                // reset and the selected one is drawn in the theme color.
                switch (position) {
                    case 0:
                        ShopGoodListActivity.shopCarView.setContentLv(SortDetailFragment.mGoodRv);
                        ShopGoodListActivity.shopCarView.setManager(SortDetailFragment.mManager);
                        changeChoose();
                        dishesTv.setTextColor(Color.parseColor(color));
                        dishesView.setBackgroundColor(Color.parseColor(color));
                        dishesView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ShopGoodListActivity.shopCarView.setContentLv(FramentRecyclerViewEvaluate.mGoodRv);
                        ShopGoodListActivity.shopCarView.setManager(FramentRecyclerViewEvaluate.mManager);
                        changeChoose();
                        evaluateTv.setTextColor(Color.parseColor(color));
                        evaluateView.setBackgroundColor(Color.parseColor(color));
                        evaluateView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ShopGoodListActivity.shopCarView.setContentLv(FramentRecyclerViewMerchant.mGoodRv);
                        ShopGoodListActivity.shopCarView.setManager(FramentRecyclerViewMerchant.mManager);
                        changeChoose();
                        businessTv.setTextColor(Color.parseColor(color));
                        businessView.setBackgroundColor(Color.parseColor(color));
                        businessView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Sets all three tabs to black text and the normalbk indicator and hides every indicator;
     * onPageSelected then highlights exactly one.
     */
    private void changeChoose() {
        dishesTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        dishesView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.normalbk));
        evaluateTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        evaluateView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.normalbk));
        businessTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        businessView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.normalbk));
        dishesView.setVisibility(View.GONE);
        evaluateView.setVisibility(View.GONE);
        businessView.setVisibility(View.GONE);

    }

    private void initData() {
        // Only "0" gets the order_dishes label; other types, null included, show goods.
        if ("0".equals(shopType)) {
            dishesTv.setText(getString(R.string.order_dishes));
        } else {
            dishesTv.setText(getString(R.string.goods));
        }
        // Deferred with post so it runs after the first layout pass; before that getWidth returns
        // 0 and both distances would be wrong.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                moveX = rootView.getWidth() / 2 - DensityUtil.dp(mContext, 50);
                searchX = rootView.getWidth() - DensityUtil.dp(mContext, 100);
            }
        });
    }

    private void initView() {
        llline=(LinearLayout)findViewById(R.id.ll_line);
        horyouhuiquan=(HorizontalListView)findViewById(R.id.hor_youhuiquan);
        // The adapter is created over the list object present at this point; later loads reach it
        // only through setData in SHOP_SUCCESS.
        quanadapter=new YouhuiquanAdapter(context,quanList,myApp);
        horyouhuiquan.setAdapter(quanadapter);
        horyouhuiquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The login state is read again at click time so a login made on another screen
                // counts. With no uid the user goes to LoginActivity; otherwise the coupon at the
                // tapped position is claimed.
                account = preferences.getString("uid", "");
                if (account.equals("")) {      //未登录
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    String couponid=quanList.get(i).getId();
                    getQuan(couponid);
                }
            }
        });
        llactivitys=(LinearLayout)findViewById(R.id.ll_activitys);
        llyouhuiquansmall=(LinearLayout)findViewById(R.id.ll_youhuiquan);
        rootView = findViewById(R.id.root_view);
        topBackgroudImv = (ImageView) findViewById(R.id.imv_back_ground_top);
        backImv = (ImageView) findViewById(R.id.imv_back);
        searchTv = (TextView) findViewById(R.id.tv_search);
        // The search field starts as a 34dp icon with no background; UpdateChange widens it and
        // gives it a background as drag progress goes past 0.9.
        searchTv.setBackground(null);
        hideps = (View) findViewById(R.id.hideps);
        Drawable drawable = null;
        llay_dishes = (LinearLayout) findViewById(R.id.llay_dishes);
        llay_evaluate = (LinearLayout) findViewById(R.id.llay_evaluate);
        llay_business = (LinearLayout) findViewById(R.id.llay_business);
        // color is the theme color string, parsed here and again for every tab highlight.
        int primary = Color.parseColor(color);
        topBackgroudImv.setBackgroundColor(primary);
        drawable = getResources().getDrawable(R.drawable.search);
        // setCompoundDrawables draws only drawables with bounds set, so the icon is given a 22dp
        // square first.
        drawable.setBounds(0, 0, DensityUtil.dp(mContext, 22), DensityUtil.dp(mContext, 22));
        searchTv.setCompoundDrawables(null, null, drawable, null);
        params = (RelativeLayout.LayoutParams) searchTv.getLayoutParams();
        params.width = DensityUtil.dp(mContext, 34);
        searchTv.setLayoutParams(params);
        collectionImv = (ImageView) findViewById(R.id.imv_collection);
        shareImv = (ImageView) findViewById(R.id.imv_share);
        shopInfoLlay = (LinearLayout) findViewById(R.id.llay_shop_info);
        topShopNameTv = (TextView) findViewById(R.id.tv_top_shop_name);
        scoreView = (StarView2) findViewById(R.id.view_score);
        scoreTv = (TextView) findViewById(R.id.tv_score);
        saleTv = (TextView) findViewById(R.id.tv_sale);
        topDeliveryTimeTv = (TextView) findViewById(R.id.tv_top_delivery_time);
        topNoticeTv = (TextView) findViewById(R.id.tv_top_notice);
        shopNameTv = (TextView) findViewById(R.id.tv_shop_name);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        discountLlay = (LinearLayout) findViewById(R.id.llay_discount);
        discountTv = (TextView) findViewById(R.id.tv_discount);
        packLookImv = (ImageView) findViewById(R.id.imv_pack_look);
        // Tag "0" goes with the pack_up icon and "1" with look_up; UpdateChange keeps both in step
        // as progress crosses 0.75.
        packLookImv.setTag("0");
        discountContentLlay = (LinearLayout) findViewById(R.id.llay_discount_content);
        startPriceTv = (TextView) findViewById(R.id.tv_start_price);
        distributionTimeTv = (TextView) findViewById(R.id.tv_distribution_time);
        noticeTv = (TextView) findViewById(R.id.tv_notice);
        shopIconImv = (ImageView) findViewById(R.id.imv_shop_icon);
        topView = (ImageView) findViewById(R.id.view_top);
        shopCarView = (ShopCarView) findViewById(R.id.shop_car_view);
        dishesLlay = (LinearLayout) findViewById(R.id.llay_dishes);
        dishesTv = (TextView) findViewById(R.id.tv_dishes);
        dishesView = (View) findViewById(R.id.view_dishes);
        evaluateLlay = (LinearLayout) findViewById(R.id.llay_evaluate);
        evaluateTv = (TextView) findViewById(R.id.tv_evaluate);
        evaluateView = (View) findViewById(R.id.view_evaluate);
        businessLlay = (LinearLayout) findViewById(R.id.llay_business);
        businessTv = (TextView) findViewById(R.id.tv_business);
        businessView = (View) findViewById(R.id.view_business);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        // The cart view is given the root view to work against while it is dragged.
        shopCarView.setParentView(rootView);
        // Page 0 is shown first without onPageSelected being called, so the first tab is
        // highlighted here by hand.
        dishesTv.setTextColor(Color.parseColor(color));
        dishesView.setBackgroundColor(Color.parseColor(color));
    }

    private void initLiner() {
        // dishesLlay, evaluateLlay and businessLlay share their ids with llay_dishes,
        // llay_evaluate and llay_business, and the listeners set at the end of this method replace
        // these ones, so taps on the tabs just switch pages.
        backImv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        collectionImv.setOnClickListener(this);
        shareImv.setOnClickListener(this);
        discountLlay.setOnClickListener(this);
        topView.setOnClickListener(this);
        dishesLlay.setOnClickListener(this);
        evaluateLlay.setOnClickListener(this);
        businessLlay.setOnClickListener(this);
        shopCarView.setOnScrollListener(new ShopCarView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int scrollState) {
                // State 2 stands for scrolling; both branches only log.
                if (scrollState == 2) {         //scrolling
                    Log.e("mmmmmmmmmmmm", "1111111111111");
                } else {
                    Log.e("mmmmmmmmmmmm", "2222222222222");
                }
            }
        });
        shopCarView.setScrollListener(new ShopCarView.OnScrollChangeListener() {
            @Override
            public void scrollChange(float scrollProgress, float durtion) {
                // Called on each drag step with progress in 0..1. A top under 140 posts focus "1"
                // to the fragments, any other top posts "2". Progress of exactly 1.0 posts "1"
                // again after the header update.
                float currentScrollY = shopCarView.getCurrentScrollY();     //完全隐藏前滑动到的y
                int top = shopCarView.getTop();                             //距离屏幕头部距离
                Log.e("移动变化高度", shopCarView.getMeasuredHeight() + "   ----    " + top + "       durtion=" + durtion);
                if (top < 140) {      //隐藏  停留在初始锚点处
                    Log.e("mmmmmmmmmmmm", "333333333333333333");
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点", "1"));
                } else {              //显示
                    Log.e("mmmmmmmmmmmm", "444444444444444444");
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点", "2"));
                    Log.e("mmmmmmmmmmmm", "555555555555");
                }
                // Same dp header sum as in SHOP_SUCCESS, e.g. 140 + 31 = 171 with coupons only. It
                // is recomputed on every step because the flags change on each reload.
                int headerHeight=140;
                if(youhuiquan &&youhuiactivity){
                    headerHeight=140+31+20;
                }else if(youhuiquan){
                    headerHeight=140+31;
                }else if(youhuiactivity){
                    headerHeight=140+20;
                }
                shopCarView.initHeight(headerHeight);
                UpdateChange(scrollProgress);
                if(scrollProgress==1.0){
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点", "1"));
                }
            }
        });
        llay_dishes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        llay_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        llay_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
    }

    //是否有优惠券、优惠活动
    public boolean youhuiquan=false;
    public boolean youhuiactivity=false;

    @Override
    public void onClick(View v) {
        // Ignores taps while the activity is finishing, as the handler does.
        if (isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.imv_back:                                             //返回
                finish();
                break;
            case R.id.imv_collection:
                // Without a uid, login opens with request code 900, and onActivityResult reloads
                // the credentials. With one, the current collect value picks add or delete.
                account = preferences.getString("uid", "");
                if (account.equals("")) {      //未登录
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setClass(mContext, LoginActivity.class);
                    startActivityForResult(intent, 900);
                } else {
                    if (collect == 0) {
                        getAddCollect();
                    } else {
                        getDelCollect();
                    }
                }                    //点击收藏
                break;
            case R.id.imv_share:
                //点击分享
                if(shareStatus==0){
                    if(shareInfoBean!=null){
                        qqAppID=shareInfoBean.getQqshareappid();
                        if(!qqAppID.equals("")){
                            mTencent = Tencent.createInstance(qqAppID, mContext);
                        }
                        getPopupWindow();
                    }
                }
                break;
            case R.id.llay_discount://点击优惠内容
                shopCarView.bottom();
                break;
            case R.id.tv_search:
                // shopInfoBean starts as an empty bean and is replaced only by parsing. The search
                // screen gets it serialized as JSON, along with the shop id and its showallgoods
                // value.
                if(shopInfoBean==null){
                    Toast.makeText(context, getString(R.string.shopinfo_err_not_search), Toast.LENGTH_SHORT).show();
                }else{
                    String ww=new Gson().toJson(shopInfoBean);
                    Intent intent=new Intent();
                    intent.putExtra("shopId",shopId);
                    intent.putExtra("shopstr",ww);
                    intent.putExtra("showAll",shopInfoBean.getShowallgoods());
                    intent.setClass(mContext,ShopSearchGoodsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.view_top:
                // Same header sum as elsewhere; recovery moves the cart view back to that height,
                // e.g. 160dp with promotions only.
                int headerHeight=140;
                if(youhuiquan &&youhuiactivity){
                    headerHeight=140+31+20;
                }else if(youhuiquan){
                    headerHeight=140+31;
                }else if(youhuiactivity){
                    headerHeight=140+20;
                }
                shopCarView.recovery(headerHeight);
                break;
        }
    }

    //点击分享
    private void getPopupWindow() {
        // A full-width, content-high popup anchored to the bottom of the window. Both the dimmed
        // area and the cancel text close it.
        popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(shareImv, Gravity.BOTTOM, 0, 0);
        View view=(View)popView.findViewById(R.id.view_zhezhao);
        TextView tvquxiao=(TextView)popView.findViewById(R.id.tv_cancle_share);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        tvquxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        LinearLayout llqq=(LinearLayout)popView.findViewById(R.id.llqq);
        LinearLayout llqqo = (LinearLayout) popView.findViewById(R.id.llqqo);
        LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
        LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
        qqAppID = shareInfoBean.getQqshareappid();
        wxAppID = shareInfoBean.getWxshareappid();
        // Entries whose app id is empty are hidden, so the QQ handlers only run when mTencent was
        // created in onClick.
        if (qqAppID.equals("")) {
            llqq.setVisibility(View.GONE);
            llqqo.setVisibility(View.GONE);
        } else {
            Log.e("qq分享值", qqAppID + "qqAppID");
        }
        if (wxAppID.equals("")) {
            llwx.setVisibility(View.GONE);
            llwxp.setVisibility(View.GONE);
        }
        llqq.setOnClickListener(new View.OnClickListener() {
            // QQ friend share passes the share link, title, description and logo URL, the Tencent
            // instance, ShareUtil's listener and the app's company name.
            public void onClick(View v) {
                ShareUtil.qqfx(ShopGoodListActivity.this,shareInfoBean.getLink(),shareInfoBean.getTitle(),
                        shareInfoBean.getDescr(),shareInfoBean.getLogo(),mTencent,ShareUtil.qqShareListener,
                        myApp.getComnayname());
            }
        });
        //qq空间
        llqqo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareUtil.shareToQzone(ShopGoodListActivity.this,shareInfoBean.getLink(),shareInfoBean.getTitle(),
                        shareInfoBean.getDescr(),shareInfoBean.getLogo(),mTencent,ShareUtil.qqShareListener);
            }
        });
        //微信
        llwx.setOnClickListener(new View.OnClickListener() {
            // The WeChat entries send the downloaded thumb bitmap instead of the logo URL that the
            // QQ entries use.
            public void onClick(View v) {
                Log.e("share", "Link" + shareInfoBean.getLink());
                Log.e("share", "getTitle" + shareInfoBean.getTitle());
                Log.e("share", "getDescr" + shareInfoBean.getDescr());
                Log.e("share", "wxAppID" + shareInfoBean.getWxshareappid());
                Log.e("share", "thumb" + thumb.toString());
                ShareUtil.shareToweixin(ShopGoodListActivity.this,shareInfoBean.getLink(),
                        shareInfoBean.getTitle(),shareInfoBean.getDescr(), thumb,wxAppID);
            }
        });
        //朋友圈
        llwxp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareUtil.shareToweixinp(ShopGoodListActivity.this,shareInfoBean.getLink(),
                        shareInfoBean.getTitle(),shareInfoBean.getDescr(), thumb,wxAppID);
            }
        });
    }

    //监听滑动
    private void UpdateChange(float scrollProgress) {
        // Slides the shop icon and fades the shop name as the cart view is dragged. At 0.4 the
        // shift is moveX * 0.25 * 4 = moveX, at 0.5 it is 0.6 * moveX with name alpha 0.6, and at
        // 0.65 both are 0. Between 0.65 and 0.7 no branch matches, so the last values stay.
        if (scrollProgress <= 0.65 && scrollProgress >= 0.4) {
            shopIconImv.setTranslationX((float) (moveX * (0.65 - scrollProgress)) * 4);
            shopNameTv.setVisibility(View.VISIBLE);
            shopNameTv.setAlpha((float) ((0.65 - scrollProgress) * 4));
        } else if (scrollProgress < 0.4) {
            shopIconImv.setTranslationX(moveX);
            shopNameTv.setVisibility(View.VISIBLE);
            shopNameTv.setAlpha(1);
        } else if (scrollProgress > 0.7) {
            shopIconImv.setTranslationX(0);
            shopNameTv.setVisibility(View.GONE);
            shopNameTv.setAlpha(0);
        }
        // The shop info block fades in from 0 at 0.4 to 1 at 0.6, e.g. 0.5 gives (0.1) * 5 = 0.5.
        if (scrollProgress <= 0.6 && scrollProgress >= 0.4) {
            shopInfoLlay.setAlpha((float) ((scrollProgress - 0.4) * 5));
        } else if (scrollProgress > 0.6) {
            shopInfoLlay.setAlpha(1);
        } else if (scrollProgress < 0.4) {
            shopInfoLlay.setAlpha(0);
        }
        // The coupon strip fades out between 0.7 and 0.4, e.g. 0.6 gives 0.5 and 0.5 gives 1.0.
        // Below 0.5 the formula goes past 1 until the < 0.4 branch sets exactly 1.
        if(scrollProgress>0.7){
            horyouhuiquan.setAlpha(0);
        }else if(scrollProgress<0.4){
            horyouhuiquan.setAlpha(1);
        }else if(scrollProgress<=0.7 && scrollProgress>=0.4){
            horyouhuiquan.setAlpha((float) ((0.7-scrollProgress)*5));
        }
        Log.e("透明度变化", scrollProgress + "     变化值");
        // Above 0.75 the arrow shows pack_up with tag "0"; at or below it, look_up with tag "1".
        if (scrollProgress > 0.75) {
            packLookImv.setTag("0");
            packLookImv.setImageResource(R.drawable.pack_up);
        } else {
            packLookImv.setTag("1");
            packLookImv.setImageResource(R.drawable.look_up);
        }
        // Past 0.9 the search box grows from 0 to searchX and fades in together, e.g. 0.95 gives
        // half of searchX at alpha 0.5. Otherwise it goes back to the 34dp icon at full alpha.
        if (scrollProgress > 0.9) {
            searchTv.setBackgroundResource(R.drawable.good_search);
            params.width = (int) (searchX * (float) ((scrollProgress - 0.9) * 10));
            searchTv.setAlpha((float) ((scrollProgress - 0.9) * 10));
        } else {
            searchTv.setBackground(null);
            params.width = DensityUtil.dp(mContext, 34);
            searchTv.setAlpha(1);
        }
        searchTv.setLayoutParams(params);
        // Only on the order page are FragmentShop's static order bar and cart views faded, on the
        // same 0.4 to 0.6 scale as the shop info block. They are hidden below 0.4 and fully shown
        // from 0.6.
        if (viewPager.getCurrentItem() == 0) {
            if (FragmentShop.orderLlay != null) {
                if (scrollProgress < 0.6 && scrollProgress >= 0.4) {
                    FragmentShop.orderLlay.setVisibility(View.VISIBLE);
                    FragmentShop.orderLlay.setAlpha((float) ((scrollProgress - 0.4) * 5));
                    FragmentShop.cartNumTv.setAlpha((float) ((scrollProgress - 0.4) * 5));
                    FragmentShop.cartImv.setAlpha((float) ((scrollProgress - 0.4) * 5));
                } else if (scrollProgress < 0.4) {
                    FragmentShop.orderLlay.setVisibility(View.GONE);
                    FragmentShop.orderLlay.setAlpha(0);
                    FragmentShop.cartNumTv.setAlpha(0);
                    FragmentShop.cartImv.setAlpha(0);
                } else if (scrollProgress >= 0.6) {
                    FragmentShop.orderLlay.setVisibility(View.VISIBLE);
                    FragmentShop.orderLlay.setAlpha(1);
                    FragmentShop.cartNumTv.setAlpha(1);
                    FragmentShop.cartImv.setAlpha(1);
                }
            }
        }
    }

    private FramentRecyclerViewEvaluate framentEvaluate;
    private FramentRecyclerViewMerchant framentMerchant;


    //优惠券领取
    public void getQuan(String couponid){
        // Claims the coupon for this shop with the inherited credentials. Success sends
        // QUAN_SUCCESS, which shows the message and reloads the shop; a server error shows its
        // msg; a JSONException is only logged.
        String url=myApp.getWebConfig()+"/index.php?ctrl=app&action=getjuan&shopid="
                +shopId+"&datatype=json&uid="+account+"&pwd="+password+"&id="+couponid;
        Log.e("领取优惠券", couponid);
        new Thread(){
            @Override
            public void run() {
                super.run();
                String server = HttpConn.getStr(url, myApp);
                Message msg=new Message();
                try {
                    JSONObject jsonObject=new JSONObject(server.toString());
                    if(jsonObject.getString("error").equals("false")){
                        String smsg=jsonObject.getString("msg");
                        msg.what=QUAN_SUCCESS;
                        msg.obj=smsg;
                        handler.sendMessage(msg);
                    }else{
                        msg.what=ERROR;
                        msg.obj=jsonObject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the collect-login flow (request 900) with result code 1 reloads uid
        // and password, so the next tap on the star uses the new account.
        if (requestCode == 900 && resultCode == 1) {
            SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            account = preferences.getString("uid", "");
            password = preferences.getString("pass", "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves at once in normal mode, but needs a second press in QR-code mode. The method
        // returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断是否是扫二维码过来
            if (qrcodeflag.equals("1")) {
                //是
                doubleClickExit();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Written on the main thread and reset from the Timer's thread.
     */
    private boolean isExit = false;                         //是否退出程序标志

    //双击退出程序
    public void doubleClickExit() {
        // The first press sets the flag, shows a toast and schedules a reset 2000 ms later. A
        // second press in that window finishes every activity in the task's affinity and ends the
        // process.
        if (isExit == false) {
            isExit = true;
            //退出提示
            Toast.makeText(this, getString(R.string.one_more_exit), Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finishAffinity();
            System.exit(0);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("店铺页面","onrestart");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. The static cart view is cleared only if it was
        // created with this activity's context, so a newer instance that has already set its own
        // view keeps it.
        EventBus.getDefault().unregister(this);
        if (shopCarView != null && shopCarView.getContext() == this) {
            shopCarView = null;
        }
    }

}
