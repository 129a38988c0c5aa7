/*
 * Shows one channel's shops: a header with a banner, sub-channel pickers and a sort/filter row
 * sits above a paged, pull-to-refresh shop list, with a sticky copy of the row and of the
 * sub-channel strip outside the list. Two worker-thread requests report to one main-thread Handler
 * through result codes. getShopSource fills shopList page by page for the chosen sub-channel, and
 * getShopSource2 fetches the banner and sub-channel list of the parent channel. Sort buttons, the
 * ordering and filter popups, sub-channel taps and EventBus events change shared fields such as
 * page, sorttype, sendtype, controltype and channelid, then call getShopSource, which reads those
 * fields when it builds its URL.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import bean.AdvBean;
import bean.ShopListBean;
import bean.ShopdetActivityBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import data.ChannelClassificationAdapter;
import data.ChannelDataAdapter;
import data.ChannelDataAdapter2;
import data.ChannelRecyclerViewAdapter;
import data.Main_ShopActivitysAdapter3;

import interfaceclick.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import de.hdodenhof.circleimageview.CircleImageView;
import myview.HorizontalListView;
import myview.HorizontalScrollViewEx;
import myview.PullLoadMoreRecyclerView;
import myview.RecyclerViewForScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.GlideRoundTransform;
import util.OrderEventMessage;
import util.SystemStatusManager;

/**
 * Implements View.OnClickListener so a single onClick handles back, search and every sort or
 * filter control of both bars, picking the action by view id.
 */
public class ChannelClassfiActivity extends BaseActivity implements View.OnClickListener {
    private CustomProgressDialog2 progressDialog;
    private CustomProgressDialog2 customProgressDialog;
    /**
     * Inflated in setHeader and handed to the shop adapter, so views inside them are looked up
     * through these fields rather than through the activity's findViewById.
     */
    private View headView;
    private View bottomView;
    private Banner banner;
    private PullLoadMoreRecyclerView rclvshop;
    private LinearLayoutManager layoutManager;
    /**
     * Sub-channel strip in the activity layout, outside the list; its visibility follows the
     * scroll position and sonstyle.
     */
    private HorizontalListView classhor;
    private HorizontalScrollViewEx hscllclassification1;
    private HorizontalListView hscllclassification2;
    /**
     * Three grids of five columns, each taking a slice of at most ten sub-channels, so two rows
     * per grid; setHeadData fills them from classificationList.
     */
    private RecyclerViewForScrollView rlcyclassificationone;
    private RecyclerViewForScrollView rlcyclassificationtwo;
    private RecyclerViewForScrollView rlcyclassificationthree;
    private ChannelClassificationAdapter mainClassificationOneAdapter;
    private ChannelClassificationAdapter mainClassificationTwoAdapter;
    private ChannelClassificationAdapter mainClassificationThreeAdapter;
    private LinearLayout llsortfather;
    private LinearLayout classificationDotLlay;
    private DisplayMetrics dm;
    /**
     * Screen height from getScreenDen, used to size the popups when they open from the sticky bar.
     */
    private int heightPixels;
    private TextView tvallshop;
    /**
     * Sort/filter row inside the list header; its window position decides whether the sticky bar
     * shows, and it anchors the popups while the sticky bar is hidden.
     */
    private LinearLayout llshaixuanrc;
    private LinearLayout llallsortlayout;
    private TextView layoutmultiple;//综合
    private TextView layoutxiaoliang;//销量
    private TextView layoutjulinear;//距离
    private TextView layoutshaixuan;//筛选
    private LinearLayout lllayoutshaixuan;//筛选
    private ImageView closebtn;//返回
    private TextView tvchannelname;//频道名字
    private TextView etinputname;
    private LinearLayout loadLlay;
    /**
     * Sticky copy of the sort/filter row in the activity layout, outside the scrolling list; the
     * index* views below belong to it and are kept looking the same as the layout* views of the
     * header row.
     */
    private LinearLayout llshaixuan;
    private LinearLayout llallsortindex;
    private TextView indexmultiple;//综合
    private TextView indexxiaoliang;//销量
    private TextView indexjulinear;//距离
    private TextView indexshaixuan;//筛选
    private LinearLayout llindexshaixuan;//筛选

    /**
     * Three footers created once in initView; handler code 3 puts exactly one of them into
     * loadLlay.
     */
    private View notMoreShopView;
    private View loadMoreShopView;
    private View emptyShopView;
    /**
     * The single open popup, shared by the ordering and filter popups; closeMPopupWindow dismisses
     * and clears it before either one builds a new popup.
     */
    private PopupWindow mPopupWindow;
    private int mScreenWidth, mPopupWindowHeight;
    private int mPopupWindowWidth;
    private ChannelRecyclerViewAdapter adapter;
    private ChannelDataAdapter channelOnedapter;
    private ChannelDataAdapter2 channelOnedapter2;

    private String areaid = "";
    private String color;
    private String colorname;

    private Context mcontext;
    MyApp myApp = null;

    public Handler h = null;
    ProgressDialog loadingDialog = null;
    /**
     * Every shop loaded for the current query; handler code 3 clears it when page is 1 and appends
     * each page. The adapter is built on this same list object.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    private List<ShopListBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();
    private String classificationTextColor = "#666666";
    private int width = 0;
    /**
     * 1-based page for the shop request: reset to 1 for each new query and raised only by
     * load-more; getShopSource reads it when building its URL.
     */
    private int page = 1;
    private List<CircleImageView> classificationDotList = new ArrayList<>();
    private int dottid;
    /**
     * channelid selects the shops (shoptype in getShopSource) and marks the selected sub-channel;
     * channelparentid selects the banner and sub-channel list in getShopSource2. Both come from
     * the launching Intent, and sub-channel taps and EventBus events replace channelid.
     */
    private String channelid = "", channelparentid = "";//频道id
    private String channelname = "";
    private String onechannelname = "";
    /**
     * Header layout mode sent by the server: "1" shows the horizontal sub-channel list, "2" the
     * paged grids with dots. It stays empty until getShopSource2 answers, and any other value
     * leaves the visibility unchanged.
     */
    private String sonstyle = "";
    /**
     * Flag from the Intent, sent in both URLs; when it is "1", onCreate switches the app-wide
     * location.
     */
    private String isisolation = "0";
    /**
     * Labels for the ordering popup. The index of each label is sent as sorttype, so 0 is
     * comprehensive ranking, 1 praise first, 2 lowest price, 3 highest sales and 4 distance; the
     * sales and distance buttons send 3 and 4 to match.
     */
    List<String> orderlist = new ArrayList<>();
    private String sorttype = "0";
    private List<AdvBean> classificationList = new ArrayList<>();
    private List<AdvBean> bannerList = new ArrayList<>();
    private List<String> bannerListImage = new ArrayList<>();
    /**
     * Delivery filter from the filter popup: "1", "2" or "3" for its three rows, "" after clear
     * and "0" at start. It is sent as sendtype.
     */
    String sendtype = "0";
    /**
     * Promotion filter: one of the grid codes "1" to "4", "" when none is chosen and "0" at start.
     * It is sent as cxtype.
     */
    String controltype = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_channelclassfi);
        // From Android M on, the status bar is white with the light-status-bar flag, so its icons
        // are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        }
        // The loading dialog is shown at 70% opacity with no dim, so the page behind stays
        // visible. The handler dismisses it for codes 1, 2, 3 and 4.
        customProgressDialog = new CustomProgressDialog2(ChannelClassfiActivity.this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow()
                .getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);
        // Registers for EventBus so onEventMainThread receives channel-change events, and adds the
        // activity to the app-wide activity list held by MyApp.
        EventBus.getDefault().register(this);
        myApp = (MyApp) getApplicationContext();
        myApp.getActivity().add(this);
        mcontext = this;
        // onechannelname becomes the title; channelid and channelparentid select the data for the
        // two requests.
        channelid = getIntent().getStringExtra("channelid");
        channelparentid = getIntent().getStringExtra("channelparentid");
        channelname = getIntent().getStringExtra("channelname");
        onechannelname = getIntent().getStringExtra("onechannelname");
        isisolation = getIntent().getStringExtra("isisolation");

        // A missing extra becomes "0", so the equals call below and both URLs never see null.
        if (isisolation == null) {
            isisolation = "0";
        }
        // With isisolation "1", the location, map name and adcode held by MyApp are overwritten
        // with fixed values before any request. Both URLs here and any other screen that reads
        // MyApp then use them.
        if (isisolation.equals("1")) {
            myApp.setLat("35.7301044");
            myApp.setLng("139.7111162");
            myApp.setMapname("隔离点1");
            myApp.setAdcode("1111");
        }
        WindowManager manager = this.getWindowManager();
        dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // Theme color (default #ff6e6e) and color name come from the "colors" preferences. color
        // paints the filter popup's confirm button and goes to the shop adapter along with
        // colorName, and colorName also picks the dot drawable.
        SharedPreferences preferences = getSharedPreferences("colors", 0);
        color = preferences.getString("color", "#ff6e6e");
        colorname = preferences.getString("colorName", "");
        // Order matters. getScreenDen sets width and heightPixels before initView passes width to
        // the adapter, setDotColor sets dottid before setHeadData uses it, initView inflates
        // headView before initTopView looks up views in it, and bindbtn needs views from both.
        getScreenDen();
        setDotColor();
        initView();
        initTopView();
        bindbtn();
        //handler处理机
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 carries the result code from the worker threads: 1 is a server error whose
                // text is in obj, 2 is a JSON parse failure, 3 means a page of shops is ready in
                // obj, and 4 means the banner and sub-channel lists are ready in obj.
                switch (msg.arg1) {
                    case 1:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // temShopList becomes the new page. shopList stays the same object the
                        // adapter was built with and is refilled in place.
                        temShopList = (List<ShopListBean.MsgBean.ShoplistBean>) msg.obj;
                        if (page == 1) {
                            shopList.clear();
                        }
                        shopList.addAll(temShopList);
                        adapter.setDatas(shopList);
                        // loadLlay is emptied before a footer is added, because each footer view
                        // is inflated once and an Android view can have only one parent.
                        loadLlay.removeAllViews();
                        // A full page counts as 20 shops. Exactly 20 shows the load-more footer;
                        // fewer shows the no-more footer if anything is listed, or the empty view
                        // if nothing is. For example, page 2 returning 7 after a full page 1 gives
                        // 27 shops and the no-more footer.
                        if (temShopList.size() == 20) {
                            loadLlay.addView(loadMoreShopView);
                        } else {
                            if (shopList.size() > 0) {
                                loadLlay.addView(notMoreShopView);
                            } else {
                                loadLlay.addView(emptyShopView);
                            }
                        }

                        rclvshop.setPullLoadMoreCompleted();
                        break;
                    case 4:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // The array order (image URLs, banner beans, sub-channels) matches the
                        // array built in getShopSource2. The lists are refilled in place because
                        // the header adapters were created on these same list objects.
                        Object[] lists = (Object[]) msg.obj;
                        bannerListImage.clear();
                        bannerListImage.addAll((List<String>) lists[0]);
                        bannerList.clear();
                        bannerList.addAll((List<AdvBean>) lists[1]);
                        classificationList.clear();
                        classificationList.addAll((List<AdvBean>) lists[2]);
                        classificationDotList.clear();
                        // getShopSource2 sets sonstyle before it posts this message, so the new
                        // layout mode is already in place here.
                        if ("1".equals(sonstyle)) {
                            hscllclassification1.setVisibility(View.GONE);
                            hscllclassification2.setVisibility(View.VISIBLE);
                            classificationDotLlay.setVisibility(View.GONE);
                        } else if ("2".equals(sonstyle)) {
                            hscllclassification1.setVisibility(View.VISIBLE);
                            hscllclassification2.setVisibility(View.GONE);
                            classificationDotLlay.setVisibility(View.VISIBLE);
                        }
                        // setHeadData must run after the lists are refilled, because it slices
                        // classificationList into grids and builds the dots into the just-cleared
                        // classificationDotList.
                        setHeadData();
                        channelOnedapter2.setData(classificationList);

                        break;
                }
            }
        };
        // the requests start once the handler that takes their answers exists
        getShopSource();
        getShopSource2();

    }


    /**
     * Handles channel events. type must hold "id=name" and is split on "=", so "12=Snacks" gives
     * channelid "12" and channelname "Snacks"; a type without "=" throws on typearray[1]. Both
     * fields change on every event, but only the channel-click message resets page to 1 and
     * reloads both the shops and the header.
     */
    @Subscribe
    public void onEventMainThread(OrderEventMessage eventMessage) {
        String information = eventMessage.getMessage();
        String typetitle = eventMessage.getType();
        String[] typearray = typetitle.split("=");
        channelid = typearray[0];
        channelname = typearray[1];
        //处理事件动作
        Log.e("message--new--order", information);
        if ("频道点击事件".equals(information)) {
            page = 1;
            getShopSource();
            getShopSource2();
        }
    }


    /**
     * Refreshes the header from the lists that handler code 4 just filled: the banner, the paged
     * sub-channel grids with their dots, and the header's horizontal list.
     */
    private void setHeadData() {
        //更新轮播图
        if (bannerListImage.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(bannerListImage);
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
        //设置一级分类,根据获取一级分类的数量,设置更新RecyclerView
        int allPage = 0;
        // allPage is the ceiling of size/10. For example, 23 entries give 2 + 1 = 3 pages, sliced
        // as 0-9, 10-19 and 20-22, while exactly 20 gives 2 pages. Only 1 to 3 pages update the
        // grids; an empty list gives 0 pages, no grid update and no dots.
        if (classificationList.size() % 10 == 0) {
            allPage = classificationList.size() / 10;
        } else {
            allPage = (classificationList.size() / 10) + 1;
        }
        if (allPage == 1) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.GONE);
            rlcyclassificationthree.setVisibility(View.GONE);
            // A single page hands the adapter a copy of the whole list. Two or three pages hand
            // over new slice lists of ten, with the last slice taking whatever remains.
            mainClassificationOneAdapter.setData(new ArrayList<>(classificationList), color);
        } else if (allPage == 2) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.VISIBLE);
            rlcyclassificationthree.setVisibility(View.GONE);
            List<AdvBean> temList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                temList.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(temList, color);
            List<AdvBean> temList2 = new ArrayList<>();
            for (int i = 10; i < classificationList.size(); i++) {
                temList2.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(temList2, color);
        } else if (allPage == 3) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.VISIBLE);
            rlcyclassificationthree.setVisibility(View.VISIBLE);
            List<AdvBean> temList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                temList.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(temList, color);
            List<AdvBean> temList2 = new ArrayList<>();
            for (int i = 10; i < 20; i++) {
                temList2.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(temList2, color);
            List<AdvBean> temList3 = new ArrayList<>();
            for (int i = 20; i < classificationList.size(); i++) {
                temList3.add(classificationList.get(i));
            }
            mainClassificationThreeAdapter.setData(temList3, color);
        }
        //设置二级分类的标识
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dip2px(mcontext, 10), DensityUtil.dip2px(mcontext, 7), 0, DensityUtil.dip2px(mcontext, 10));
        layoutParams.height = DensityUtil.dip2px(mcontext, 5);
        layoutParams.width = DensityUtil.dip2px(mcontext, 5);
        classificationDotLlay.removeAllViews();
        for (int k = 0; k < allPage; k++) {
            CircleImageView classificationDot = new CircleImageView(this);
            if (k == 0) {
                classificationDot.setBackgroundResource(dottid);
            } else {
                classificationDot.setBackgroundResource(R.drawable.dot_gray);
            }
            classificationDotList.add(classificationDot);
            classificationDot.setLayoutParams(layoutParams);
            classificationDotLlay.addView(classificationDot);
        }
        //设置加载两级分类
        channelOnedapter.setData(classificationList);
    }

    /**
     * Maps the saved color name to the dot drawable for the current page: "_green" gives
     * dotbluedot, "_yellow" gives dotred_yellow, and any other name or null gives dotred.
     */
    private void setDotColor() {
        dottid = R.drawable.dotred;
        if (colorname != null) {
            if (colorname.equals("_green")) {
                dottid = R.drawable.dotbluedot;
            } else if (colorname.equals("_yellow")) {
                dottid = R.drawable.dotred_yellow;
            } else {
                dottid = R.drawable.dotred;
            }
        } else {
            dottid = R.drawable.dotred;
        }
    }

    /**
     * Looks up the header views inside headView and bottomView, so setHeader must already have run
     * (initView calls it). It also sets each grid to screen width with its own five-column
     * GridLayoutManager and adapter, and wires the header's horizontal sub-channel list.
     */
    private void initTopView() {
        //底部加载更多
        loadLlay = (LinearLayout) bottomView.findViewById(R.id.llay_load);

        //店铺总数量
        tvallshop = (TextView) headView.findViewById(R.id.tv_all_shop);
        //筛选容器
        llshaixuanrc = (LinearLayout) headView.findViewById(R.id.ll_shaixuan_rc);
        llallsortlayout = (LinearLayout) headView.findViewById(R.id.ll_allsort_layout);
        layoutmultiple = (TextView) headView.findViewById(R.id.layout_multiple);//综合
        layoutxiaoliang = (TextView) headView.findViewById(R.id.layout_xiaoliang);//销量
        layoutjulinear = (TextView) headView.findViewById(R.id.layout_julinear);//距离
        layoutshaixuan = (TextView) headView.findViewById(R.id.layout_shaixuan);//筛选
        lllayoutshaixuan = (LinearLayout) headView.findViewById(R.id.ll_layout_shaixuan);//筛选
        //banner轮播条
        banner = (Banner) headView.findViewById(R.id.banner);
        hscllclassification1 = (HorizontalScrollViewEx) headView.findViewById(R.id.hscll_classification1);
        llsortfather = (LinearLayout) headView.findViewById(R.id.ll_sort_father);
        rlcyclassificationone = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_one);
        rlcyclassificationtwo = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_two);
        rlcyclassificationthree = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_three);
        rlcyclassificationthree = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_three);
        classificationDotLlay = (LinearLayout) headView.findViewById(R.id.llay_classification_dot);
        classificationDotLlay.setVisibility(View.GONE);
        Log.e("屏幕宽度---", width + "    000000");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlcyclassificationone.setLayoutParams(params);
        rlcyclassificationtwo.setLayoutParams(params);
        rlcyclassificationthree.setLayoutParams(params);
        // All three grid adapters start on classificationList, which stays empty until
        // getShopSource2 answers; setHeadData later gives each adapter its own slice.
        mainClassificationOneAdapter = new ChannelClassificationAdapter(mcontext, classificationList, myApp);
        mainClassificationTwoAdapter = new ChannelClassificationAdapter(mcontext, classificationList, myApp);
        mainClassificationThreeAdapter = new ChannelClassificationAdapter(mcontext, classificationList, myApp);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 5);
        rlcyclassificationone.setLayoutManager(gridLayoutManager1);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 5);
        rlcyclassificationtwo.setLayoutManager(gridLayoutManager2);
        rlcyclassificationone.setAdapter(mainClassificationOneAdapter);
        rlcyclassificationtwo.setAdapter(mainClassificationTwoAdapter);
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 5);
        rlcyclassificationthree.setLayoutManager(gridLayoutManager3);
        rlcyclassificationone.setAdapter(mainClassificationOneAdapter);
        rlcyclassificationtwo.setAdapter(mainClassificationTwoAdapter);
        rlcyclassificationthree.setAdapter(mainClassificationThreeAdapter);
        //初始化二级分类
        hscllclassification2 = (HorizontalListView) headView.findViewById(R.id.hscll_classification2);
        channelOnedapter = new ChannelDataAdapter(mcontext, classificationList);
        hscllclassification2.setAdapter(channelOnedapter);
        // A tap moves the selection in both horizontal lists to the same position, since both show
        // classificationList. It then switches channelid to that sub-channel and reloads shops
        // from page 1; the banner and sub-channel list are not fetched again.
        hscllclassification2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                channelOnedapter.changeSelected(position);
                channelOnedapter2.changeSelected(position);
                channelid = classificationList.get(position).GetId();
                page = 1;
                getShopSource();
            }
        });
    }

    /**
     * Inflates the header and footer with the list as layout parent but not attached, then hands
     * them to the adapter as its banner and bottom views. headView must exist before initTopView
     * runs.
     */
    private void setHeader(PullLoadMoreRecyclerView recyclerView) {
        headView = LayoutInflater.from(this).inflate(R.layout.layout_channel, recyclerView, false);
        adapter.setBannerView(headView);
        bottomView = LayoutInflater.from(this).inflate(R.layout.main_bottom_clify, recyclerView, false);

        adapter.setBottomView(bottomView);
    }

    /**
     * Sets up the activity-level views: the ordering labels, the sticky sub-channel strip, the
     * sticky sort bar, the title, the search entry and the shop list. The adapter is created
     * before setHeader because setHeader attaches the header and footer to it.
     */
    private void initView() {
        // The order of these labels fixes the sorttype codes, because the ordering popup sends
        // each label's index as ordertype.
        orderlist.add(getString(R.string.comprehensive_ranking));
        orderlist.add(getString(R.string.praise_priority));
        orderlist.add(getString(R.string.lowest_bid_price));
        orderlist.add(getString(R.string.xiaoliang_zuigao));
        orderlist.add(getString(R.string.dis_jin));
        classhor = (HorizontalListView) findViewById(R.id.classhor);
        channelOnedapter2 = new ChannelDataAdapter2(mcontext, classificationList);
        classhor.setAdapter(channelOnedapter2);
        classhor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                channelOnedapter.changeSelected(position);
                channelOnedapter2.changeSelected(position);
                channelid = classificationList.get(position).GetId();
                page = 1;
                getShopSource();
            }
        });

        llshaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);

        llallsortindex = (LinearLayout) findViewById(R.id.ll_allsort_index);
        indexmultiple = (TextView) findViewById(R.id.index_multiple);//综合
        indexxiaoliang = (TextView) findViewById(R.id.index_xiaoliang);//销量
        indexjulinear = (TextView) findViewById(R.id.index_julinear);//距离
        indexshaixuan = (TextView) findViewById(R.id.index_shaixuan);//筛选
        llindexshaixuan = (LinearLayout) findViewById(R.id.ll_index_shaixuan);//筛选


        closebtn = (ImageView) findViewById(R.id.img_back);
        tvchannelname = (TextView) findViewById(R.id.tv_channel_name);//频道名称
        tvchannelname.setText(onechannelname);
        etinputname = (TextView) findViewById(R.id.et_input_name);
        rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);

        rclvshop.setLinearLayout();

        // layoutManager is kept so that choosing a sort from the sticky bar can jump the list with
        // scrollToPositionWithOffset.
        layoutManager = (LinearLayoutManager) rclvshop.getLayoutManager();
        adapter = new ChannelRecyclerViewAdapter(shopList, mcontext, myApp, width, colorname, color);
        //添加轮播图的头文件
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        rclvshop.setRefreshing(true);
        // position indexes shopList directly. A goodlistmodule of "0" opens the goods page in
        // "single" mode and any other value in "even" mode, together with the shop's id, open
        // type, shop type and logo.
        adapter.setOnItemClickListener(new ChannelRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.e("adapter", "adapter");
                Intent intent = new Intent();
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                if (shopList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(mcontext, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
        notMoreShopView = View.inflate(mcontext, R.layout.item_nodata, null);
        loadMoreShopView = View.inflate(mcontext, R.layout.item_moredata, null);
        emptyShopView = View.inflate(mcontext, R.layout.item_no_emptydata, null);
    }

    //控件绑定
    public void bindbtn() {
        closebtn.setOnClickListener(this);
        llallsortindex.setOnClickListener(this);
        indexxiaoliang.setOnClickListener(this);
        indexjulinear.setOnClickListener(this);
        llindexshaixuan.setOnClickListener(this);


        llallsortlayout.setOnClickListener(this);
        layoutxiaoliang.setOnClickListener(this);
        layoutjulinear.setOnClickListener(this);
        lllayoutshaixuan.setOnClickListener(this);
        etinputname.setOnClickListener(this);

        // Refresh restarts at page 1 and load-more asks for the next page. Both fetch shops only,
        // and handler code 3 decides between replacing and appending by checking page.
        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getShopSource();
            }

            @Override
            public void onLoadMore() {
                page++;
                getShopSource();
            }

            @Override
            public void onScrollChanged(int scrollY) {
                Log.e("频道分类滑动", scrollY + "    0000");
                int[] location1 = new int[2];
                llshaixuanrc.getLocationInWindow(location1);
                System.out.println("getLocationInWindow:" + location1[0] + "," + location1[1]);
                if ("1".equals(sonstyle)) {
                    if (location1[1] == DensityUtil.dip2px(mcontext, 89)) {
                        llshaixuan.setVisibility(View.VISIBLE);
                    } else if (location1[1] < DensityUtil.dip2px(mcontext, 89)) {
                        llshaixuan.setVisibility(View.VISIBLE);
                    } else if (location1[1] > DensityUtil.dip2px(mcontext, 89)) {
                        llshaixuan.setVisibility(View.GONE);
                    }
                } else if ("2".equals(sonstyle)) {
                    if (location1[1] == DensityUtil.dip2px(mcontext, 64)) {
                        llshaixuan.setVisibility(View.VISIBLE);
                    } else if (location1[1] < DensityUtil.dip2px(mcontext, 64)) {
                        llshaixuan.setVisibility(View.VISIBLE);
                    } else if (location1[1] > DensityUtil.dip2px(mcontext, 64)) {
                        llshaixuan.setVisibility(View.GONE);
                    }
                }


                // The second check drives the sticky sub-channel strip. Once the header's
                // horizontal list is at or above 22dp in window y, classhor shows for sonstyle "1"
                // and is hidden for "2"; lower down it is hidden.
                int[] location2 = new int[2];
                hscllclassification2.getLocationInWindow(location2);

                System.out.println("getLocationInWindow22222:" + location2[0] + "," + location2[1]);
                if (location2[1] == DensityUtil.dip2px(mcontext, 22) || location2[1] < DensityUtil.dip2px(mcontext, 22)) {
                    if ("1".equals(sonstyle)) {
                        classhor.setVisibility(View.VISIBLE);
                    } else if ("2".equals(sonstyle)) {
                        classhor.setVisibility(View.GONE);
                    }
                } else if (location2[1] > DensityUtil.dip2px(mcontext, 22)) {
                    classhor.setVisibility(View.GONE);
                } else if (location1[0] == 0 && location1[1] == 0) {
                    classhor.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollState(int state) {

            }
        });
        // The paged grid scroller reports its page. The parameter hides the shop page field, so
        // only the dots change here. A value of -1 becomes 0, then the dot whose index equals the
        // page gets dottid and all others the gray dot; a page past the last dot leaves every dot
        // gray.
        hscllclassification1.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int page) {
                if (page == -1) {
                    page += 1;
                }
                //更新二级分类标识
                for (int m = 0; m < classificationDotList.size(); m++) {
                    if (m == page) {
                        classificationDotList.get(m).setBackgroundResource(dottid);
                    } else {
                        classificationDotList.get(m).setBackgroundResource(R.drawable.dot_gray);
                    }
                }

            }
        });

    }

    /*
        判断view是否显示
     */
    protected boolean isCover(View view) {
        Rect rect = new Rect();
        boolean b = view.getGlobalVisibleRect(rect);
        if (b) {
            Log.e("高度9999", rect.height() + "     888888      " + view.getMeasuredHeight());
            if (rect.height() == 1) {
                return !b;
            }
        }
        return true;
    }


    /*
        点击响应事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_input_name:
                Intent intent = new Intent(mcontext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
            // Distance sort from the sticky bar sends sorttype 4 from page 1 and resets the
            // comprehensive label. Because the sticky bar is in use, it also jumps the list to
            // position 1 with a style-specific offset (44dp for "1", 20dp for "2") and keeps the
            // sticky bar visible.
            case R.id. index_julinear:
                //按距离排序
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a333));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a333));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                customProgressDialog.show();
                page = 1;
                sorttype = "4";
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
                getShopSource();
                if ("1".equals(sonstyle)) {
                    layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                } else if ("2".equals(sonstyle)) {
                    layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }
                break;
            // Sales sort from the sticky bar works like distance with sorttype 3; the list jump
            // and visibility changes are made before the request starts.
            case R.id.index_xiaoliang:
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a333));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a333));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                customProgressDialog.show();
                if ("1".equals(sonstyle)) {
                    layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                } else if ("2".equals(sonstyle)) {
                    layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }
                page = 1;
                sorttype = "3";
                Log.e("659", "位置接口");
                getShopSource();
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
                break;

            // The header-bar versions of distance and sales send the same codes 4 and 3 from page
            // 1 but neither move the list nor change the visibility of the sticky views.
            case R.id.layout_julinear:
                //按距离排序
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a333));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a333));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                customProgressDialog.show();
                page = 1;
                sorttype = "4";
                getShopSource();
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));

                break;
            case R.id.layout_xiaoliang:
                //按销量排序
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a333));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a333));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                customProgressDialog.show();
                page = 1;
                sorttype = "3";
                Log.e("659", "位置接口");
                getShopSource();
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
                break;
            // The comprehensive entry in either bar only highlights itself and opens the ordering
            // popup; the request is sent when the user picks an entry there.
            case R.id. ll_allsort_index:
                indexmultiple.setTextColor(getResources().getColor(R.color.a333));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a333));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                initorderbyWindow();
                break;
            case R.id.ll_allsort_layout:
                indexmultiple.setTextColor(getResources().getColor(R.color.a333));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a333));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                initorderbyWindow();
                break;
            // The filter entry in either bar highlights the filter label and opens the filter
            // popup; nothing is requested until that popup's confirm button is pressed.
            case R.id. ll_index_shaixuan:
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a333));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a333));

                getPopwindow();
                break;
            case R.id.ll_layout_shaixuan:
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a333));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a333));
                getPopwindow();
                break;
        }
    }

    //让软件背景置顶XML配合
    public void setTranslucentStatus() {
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


    //店铺信息
    public void getShopSource() {
        // This request lists shops for the selected sub-channel (channelid) at the current page,
        // in the chosen order and with the chosen filters.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=channelindex&lat=" + myApp.getLat() + "&lng=" + myApp.getLng()
                + "&limitcosttype=0&ordertype=" + sorttype + "&is_waimai=1&searchvalue=&areaid=&sendtype=" + sendtype + "&cxtype=" + controltype + "&datatype=json&page=" + page + "&version=" + myApp.getVersion() + "&adcode=" + myApp.getAdcode() + "&shoptype=" + channelid + "&isisolaion=" + isisolation;
        // Each field is read when this string is built, so callers set page, sorttype, sendtype,
        // controltype and channelid first, and a request started later picks up newer values.
        // searchvalue and areaid are always sent empty.
        Log.e("main--url", url);
        // The network call and parsing run on a new thread. Results come back only as Messages to
        // h, so every view change happens in handleMessage on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Log.e("main--result", result);
                // The Gson result is handed to the handler in obj for code 3, which stores it in
                // temShopList on the main thread.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is the string "false" in error. A missing error or msg key, or a
                    // body that is not JSON, throws JSONException and becomes code 2; a server
                    // error sends the msg value itself as code 1, and the handler shows it as
                    // text.
                    if (jsonObject.getString("error").equals("false"))

                    {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        //店铺列表
                        JSONArray shopClassificationArray = msg.getJSONArray("shoplist");
                        Gson gson = new Gson();
                        List<ShopListBean.MsgBean.ShoplistBean> parsedList = gson.fromJson(shopClassificationArray.toString(), new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
                        }.getType());

                        Message msgadv = new Message();
                        msgadv.arg1 = 3;
                        msgadv.obj = parsedList;
                        h.sendMessage(msgadv);
                    } else {
                        //服务器返回错误的处理
                        Message msgadv = new Message();
                        msgadv.arg1 = 1;
                        msgadv.obj = jsonObject.get("msg");
                        h.sendMessage(msgadv);
                    }

                } catch (JSONException e) {
                    Message message = new Message();
                    message.arg1 = 2;
                    h.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //频道轮播图和二级分类
    public void getShopSource2() {
        // Same endpoint as getShopSource, but with channelparentid as shoptype and page fixed at
        // 1. Only the banner (lblist), sonstyle and sub-channel (sonlist) parts of the answer are
        // read.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=channelindex&lat=" + myApp.getLat() + "&lng=" + myApp.getLng()
                + "&limitcosttype=0&ordertype=" + sorttype + "&is_waimai=1&searchvalue=&areaid=&sendtype=" + sendtype + "&cxtype=" + controltype + "&datatype=json&page=1&version=" + myApp.getVersion() +
                "&adcode=" + myApp.getAdcode() + "&shoptype=" + channelparentid + "&isisolaion=" + isisolation;
        Log.e("main--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //加载广告数据
                String result = HttpConn.getStr(url, myApp);
                Log.e("main--result", result);
                // The lists are built here and swapped in by the handler for code 4, so a server
                // error or bad JSON leaves the header lists as they were.
                final List<String> newBannerListImage = new ArrayList<>();
                final List<AdvBean> newBannerList = new ArrayList<>();
                final List<AdvBean> newClassificationList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        //广告
                        JSONArray advArray = msg.getJSONArray("lblist");
                        for (int i = 0; i < advArray.length(); i++) {
                            AdvBean advBean = new AdvBean();
                            advBean.SetImg(MyApp.ImgUrl(advArray.getJSONObject(i).getString("img")));
                            advBean.SetId((MyApp.ImgUrl(advArray.getJSONObject(i).getString("id"))));
                            newBannerList.add(advBean);
                            newBannerListImage.add(MyApp.ImgUrl(advArray.getJSONObject(i).getString("img")));
                        }
                        //二级分类数量加载
                        sonstyle = msg.getString("sonstyle");
                        Log.e("HttpConn", "channelparentid" + channelparentid);
                        Log.e("HttpConn", "channelid" + channelid);
                        JSONArray advArray2 = msg.getJSONArray("sonlist");
                        for (int i = 0; i < advArray2.length(); i++) {
                            AdvBean advBean = new AdvBean();
                            advBean.SetId((advArray2.getJSONObject(i).getString("id")));
                            advBean.SetName((advArray2.getJSONObject(i).getString("name")));
                            advBean.SetImg(MyApp.ImgUrl(advArray2.getJSONObject(i).getString("img")));
                            Log.e("HttpConn", "advArray_" + i + "_" + advBean.GetId());
                            //标记当前选中的分类
                            if (advBean.GetId().equals(channelid)) {
                                Log.e("HttpConn", "advArray_选中");
                                advBean.SetType("1");
                            } else {
                                Log.e("HttpConn", "advArray_未选中");
                                advBean.SetType("0");
                            }
                            newClassificationList.add(advBean);
                        }

                        Message msgadv = new Message();
                        msgadv.arg1 = 4;
                        // This array order (images, banner beans, sub-channels) is the order
                        // handler code 4 unpacks.
                        msgadv.obj = new Object[]{newBannerListImage, newBannerList, newClassificationList};
                        h.sendMessage(msgadv);


                    } else {
                        //服务器返回错误的处理
                        Message msgadv = new Message();
                        msgadv.arg1 = 1;
                        msgadv.obj = jsonObject.get("msg");
                        h.sendMessage(msgadv);
                    }

                } catch (JSONException e) {
                    Message message = new Message();
                    message.arg1 = 2;
                    h.sendMessage(message);
                    e.printStackTrace();
                }


            }
        }).start();

    }


    /**
     * Builds and shows the ordering popup. llshaixuanrc_isshow becomes true when the sticky bar is
     * hidden, so the popup drops from the header row, and false when the sticky bar is showing.
     */
    private void initorderbyWindow() {

        llshaixuanrc_isshow = true;
        if (llshaixuan.getVisibility() == View.VISIBLE) {
            llshaixuanrc_isshow = false;
        }
        closeMPopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        LinearLayout selectview = (LinearLayout) view.findViewById(R.id.selectview);
        view.findViewById(R.id.view_zhezhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMPopupWindow();
            }
        });

        Log.e("waimaiACtivity", "加载店铺排序弹出层界面");
        // Each row's view id is its index in orderlist, which the click reads back both for the
        // label and as sorttype. For example, the third row has id 2 and sends ordertype 2 (lowest
        // price).
        for (int i = 0; i < orderlist.size(); i++) {
            View vieww = View.inflate(mcontext, R.layout.popup_item, null);
            vieww.setId(i);
            TextView textViewitem = (TextView) vieww.findViewById(R.id.textView1);
            textViewitem.setText(orderlist.get(i));

            selectview.addView(vieww, i);
            vieww.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeated taps are dropped through Util.isFastDoubleClick, so a single
                    // pick starts a single request.
                    if(Util.isFastDoubleClick()){
                        return;
                    }
                    customProgressDialog.show();
                    page=1;
                    // Dismissing and clearing the field here leaves closeMPopupWindow nothing to
                    // dismiss next time.
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    if (llshaixuanrc_isshow) {
                        indexmultiple.setText(orderlist.get(v.getId()));
                        layoutmultiple.setText(orderlist.get(v.getId()));
                    } else {
                        layoutmultiple.setText(orderlist.get(v.getId()));
                        indexmultiple.setText(orderlist.get(v.getId()));

                    }
                    int ordernumber = v.getId();

                    page = 1;
                    sorttype = ordernumber + "";
                    getShopSource();
                    // Only a pick made while the sticky bar was showing jumps the list to position
                    // 1 with the style offset and keeps the sticky bar visible; for style "1" it
                    // also shows the strip.
                    if (!llshaixuanrc_isshow) {
                        if ("1".equals(sonstyle)) {
                            layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 44));
                            classhor.setVisibility(View.VISIBLE);
                            llshaixuan.setVisibility(View.VISIBLE);
                        } else if ("2".equals(sonstyle)) {
                            layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 20));
                            classhor.setVisibility(View.GONE);
                            llshaixuan.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        // 获取屏幕的宽高
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();
        // The background drawable, outside touch and focus let a tap outside the popup or the back
        // key dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        Log.e("显示位置筛选", "0000000000" + llshaixuanrc_isshow);
        // From N on, the sticky-bar case places the popup at a fixed y of 104dp, and from N_MR1 on
        // also limits its height to the rest of the screen. For example, heightPixels 1920 with
        // 104dp at 312 px gives 1608 px. The header case drops below llshaixuanrc; before N, both
        // cases drop below their own bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if (!llshaixuanrc_isshow) {

                int vertPos = DensityUtil.dip2px(mcontext, 104);//作为偏移座标值
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    int remainderSpace = heightPixels - vertPos;
                    mPopupWindow.setHeight(remainderSpace);
                }
                mPopupWindow.showAtLocation(llshaixuan, Gravity.NO_GRAVITY, 0, vertPos);
            } else {
                mPopupWindow.showAsDropDown(llshaixuanrc, 0, 0);
            }

        } else {
            if (!llshaixuanrc_isshow) {
                Log.e("显示位置筛选", "0000000000");
                mPopupWindow.showAsDropDown(llshaixuan);

            } else {
                Log.e("显示位置筛选", "11111111111");
                mPopupWindow.showAsDropDown(llshaixuanrc);
            }

        }
    }

    /**
     * True while the header sort row anchors the popups (sticky bar hidden) and false while the
     * sticky bar shows; both popup builders set it when they open, and their click handlers read
     * it.
     */
    boolean llshaixuanrc_isshow=true;

    /**
     * Does nothing when no popup is open; otherwise dismisses it and drops the reference so the
     * next builder starts fresh.
     */
    private void closeMPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Reads the default display's metrics into dm, width and heightPixels. width sizes the grids
     * and goes to the shop adapter; heightPixels sizes the popups.
     */
    private void getScreenDen() {
        //获取屏幕宽度和高度
        WindowManager manager = this.getWindowManager();
        dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        heightPixels = dm.heightPixels;
        Log.e("获取屏幕高度", heightPixels + "    高度");
    }

    /**
     * Builds and shows the filter popup: three delivery rows and a grid of four promotions, sent
     * to the server only by its confirm button. Each pick changes sendtype or controltype at once,
     * so closing the popup by the mask or an outside tap keeps the pick for the next request
     * without sending one.
     */
    private void getPopwindow() {
        llshaixuanrc_isshow = true;
        if (llshaixuan.getVisibility() == View.VISIBLE) {
            llshaixuanrc_isshow = false;
        }
        //筛选
        closeMPopupWindow();
        Log.e("店铺配送",sendtype);
        Log.e("优惠活动",controltype);
        View view = LayoutInflater.from(this).inflate(R.layout.shopsortchannelclf, null);
        //店铺外卖
        final LinearLayout llnetps = (LinearLayout) view.findViewById(R.id.llnetps);
        final LinearLayout llshopps = (LinearLayout) view.findViewById(R.id.llshopps);
        final LinearLayout llziqv = (LinearLayout) view.findViewById(R.id.ll_ziqvfa);//自取
        final LinearLayout llziqv2 = (LinearLayout) view.findViewById(R.id.llziqv);//自取
        view.findViewById(R.id.view_zhezhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMPopupWindow();
            }
        });
        // Highlights the row matching the current sendtype: "1" llshopps, "2" llnetps, "3"
        // llziqv2; "0" and "" match none and leave all rows clear. Taps for the third option
        // arrive on llziqv, while the highlight goes on llziqv2.
        if (sendtype.equals("1")) {
            llshopps.setBackgroundColor(0xffffe2e2);
            llnetps.setBackgroundColor(0x00ffffff);
            llziqv2.setBackgroundColor(0x00ffffff);
        } else if (sendtype.equals("2")) {
            llnetps.setBackgroundColor(0xffffe2e2);
            llshopps.setBackgroundColor(0x00ffffff);
            llziqv2.setBackgroundColor(0x00ffffff);
        } else if (sendtype.equals("3")) {
            llnetps.setBackgroundColor(0x00ffffff);
            llshopps.setBackgroundColor(0x00ffffff);
            llziqv2.setBackgroundColor(0xffffe2e2);
        }

        llnetps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendtype = "2";
                llnetps.setBackgroundColor(0xffffe2e2);
                llshopps.setBackgroundColor(0x00ffffff);
                llziqv2.setBackgroundColor(0x00ffffff);
            }
        });

        llshopps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendtype = "1";
                llshopps.setBackgroundColor(0xffffe2e2);
                llnetps.setBackgroundColor(0x00ffffff);
                llziqv2.setBackgroundColor(0x00ffffff);
            }
        });

        llziqv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendtype = "3";
                llziqv2.setBackgroundColor(0xffffe2e2);
                llshopps.setBackgroundColor(0x00ffffff);
                llnetps.setBackgroundColor(0x00ffffff);
            }
        });

        //	GridView控制
        GridView gvsort = (GridView) view.findViewById(R.id.gvsort);
        // The four promotion entries carry controltype codes 2, 3, 1 and 4 in grid order; status
        // "1" marks the selected entry.
        final List<ShopdetActivityBean> activity = new ArrayList<ShopdetActivityBean>();
        Main_ShopActivitysAdapter3 activityAdapter = new Main_ShopActivitysAdapter3(mcontext, activity);
        ShopdetActivityBean bean = new ShopdetActivityBean();
        bean.setName(getString(R.string.time_limit_reduction));
        bean.setControltype("2");
        bean.setMigurl2(R.drawable.small_jian);
        activity.add(bean);
        bean = new ShopdetActivityBean();
        bean.setName(getString(R.string.sales_promotion));
        bean.setControltype("3");
        bean.setMigurl2(R.drawable.small_zhe);
        activity.add(bean);
        bean = new ShopdetActivityBean();
        bean.setName(getString(R.string.give_gift));
        bean.setControltype("1");
        bean.setMigurl2(R.drawable.small_zeng);
        activity.add(bean);
        bean = new ShopdetActivityBean();
        bean.setName(getString(R.string.free_distribution_fee));
        bean.setControltype("4");
        bean.setMigurl2(R.drawable.small_main);
        activity.add(bean);

        gvsort.setAdapter(activityAdapter);
        // Marks the entry whose code equals the current controltype; "0" or "" match none.
        for (int i = 0; i < activity.size(); i++) {
            activity.get(i).setStatus("0");
            if (controltype
                    .equals(activity.get(i).getControltype())) {
                activity.get(i).setStatus("1");
                activityAdapter.notifyDataSetChanged();
            }
        }

        gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Tapping the marked entry clears every mark and sets controltype to ""; tapping
                // another entry makes it the only marked one. For example, with controltype "3",
                // tapping the second entry clears it and tapping the first sets "2".
                if (controltype.equals(activity.get(
                        arg2).getControltype())) {
                    for (int i = 0; i < activity.size(); i++) {
                        activity.get(i).setStatus("0");
                    }
                    controltype = "";
                } else {
                    for (int i = 0; i < activity.size(); i++) {
                        activity.get(i).setStatus("0");
                    }
                    activity.get(arg2).setStatus("1");
                    controltype = activity.get(arg2).getControltype();
                }
                Log.i("controltype", controltype);
                activityAdapter.notifyDataSetChanged();

            }
        });
        //TextView确定

        TextView tvsort = (TextView) view.findViewById(R.id.tvsure);
        tvsort.setBackgroundColor(Color.parseColor(color));
        tvsort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                customProgressDialog.show();
                // As in the ordering popup, the list jumps to position 1 with the style offset
                // only when the popup was opened while the sticky bar was showing.
                if (!llshaixuanrc_isshow) {

                    if ("1".equals(sonstyle)) {
                        layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 44));
                        classhor.setVisibility(View.VISIBLE);
                        llshaixuan.setVisibility(View.VISIBLE);
                    } else if ("2".equals(sonstyle)) {
                        layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 20));
                        classhor.setVisibility(View.GONE);
                        llshaixuan.setVisibility(View.VISIBLE);
                    }
                }
                mPopupWindow.dismiss();
                mPopupWindow = null;

                // The filters apply through getShopSource starting from page 1, and the popup is
                // dropped so the next open rebuilds it with the current state.
                page = 1;
                getShopSource();
            }
        });
        //clear清除筛选
        TextView tvclear = (TextView) view.findViewById(R.id.tvclear);
        // Clear resets both filters to "" and unmarks every option, but neither closes the popup
        // nor sends a request; confirm then sends the cleared filters.
        tvclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                llshopps.setBackgroundColor(0x00ffffff);
                llnetps.setBackgroundColor(0x00ffffff);
                llziqv2.setBackgroundColor(0x00ffffff);
                for (int i = 0; i < activity.size(); i++) {
                    activity.get(i).setStatus("0");
                }
                activityAdapter.notifyDataSetChanged();
                controltype = "";
                sendtype = "";

            }
        });

        // 获取屏幕的宽高
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Unlike the ordering popup, the sticky-bar case from N on drops below llshaixuan; the
        // height limit computed from 104dp still applies from N_MR1 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!llshaixuanrc_isshow) {
                Log.e("显示位置筛选", "0000000000");
                int vertPos = DensityUtil.dip2px(mcontext, 104);//作为偏移座标值
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    int remainderSpace = heightPixels - vertPos;
                    mPopupWindow.setHeight(remainderSpace);
                }
                Log.e("显示位置筛选", "0000000000");
                mPopupWindow.showAsDropDown(llshaixuan);

            } else {
                Log.e("显示位置筛选", "11111111111");
                mPopupWindow.showAsDropDown(llshaixuanrc,0,0);
            }

        } else {
            if (!llshaixuanrc_isshow) {
                Log.e("显示位置筛选", "0000000000");
                mPopupWindow.showAsDropDown(llshaixuan);

            } else {
                Log.e("显示位置筛选", "11111111111");
                mPopupWindow.showAsDropDown(llshaixuanrc);
            }

        }

    }


    //Banner自定义加载器
    public class GlideImageLoader extends ImageLoader {
        @Override
        public ImageView createImageView(Context context) {
            ImageView im = new ImageView(context);
            return im;
        }

        @Override
        public void displayImage(Context mContext, Object path, ImageView imageView) {

            Glide.with(getApplicationContext())
                    .load(path)
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                    .into(imageView);
        }
    }

}
