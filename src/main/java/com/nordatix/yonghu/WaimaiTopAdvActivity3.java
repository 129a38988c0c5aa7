/*
 * Shows a scrolling list of market shops with a category strip across the top and an advert
 * carousel as the list's header, filled from two server requests. onCreate wires the views and
 * starts getShopSource2, which loads the categories on a worker thread and sends message 33. The
 * static handler h then shows the categories and calls getShopSource for the shop page and
 * adverts. That worker hands its lists to the UI thread, where message 3 rebuilds the carousel
 * pages and dots, restarts the slide timer, and either replaces or extends the shop rows.
 * Pull-to-refresh, load-more and a category tap all rerun getShopSource with a new page or
 * category, and error or empty responses end with message 39, which only stops the list's loading
 * animations.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bean.AdvBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.brivono.BottomMenu;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorbetec.Lstview.XListView;

import data.HorDataAdapter;
import data.ShopData4;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import myapp.MyApp;
import myapp.Util;

import myview.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Implements XListView's listener so the list's pull-down calls onRefresh and its bottom pull
 * calls onLoadMore; those two paths and the category strip share page, sortid and is_loading.
 */
public class WaimaiTopAdvActivity3 extends BaseActivity implements XListView.IXListViewListener {
    /* 菜单中的控件 */
    private BottomMenu menu;  //底部菜单
    /**
     * Static reference set to the current instance in onCreate, so the newest instance replaces
     * any earlier one.
     */
    public static WaimaiTopAdvActivity3 waimai = null;
    RelativeLayout viewPager111;
    private String flag = "";
    MyApp m = null;
    private Context mcontext;
    private XListView ListViewOrder;
    private ShopData4 spbd;
    /**
     * Guards onRefresh and onLoadMore against starting a second request while one is pending; it
     * is cleared only in onLoad, which is reached through message 3 or 39.
     */
    private boolean is_loading = false;
    /**
     * Server page number for the shop request, starting at 1; page 1 replaces the shown shops and
     * any higher page appends to them.
     */
    private int page = 1;
    private ImageView closebtn;

    private HorizontalListView horlistview;

    /* 顶部广告栏相关变量 */
    private List<View> dotViewsList;
    private ViewPager viewPager;
    private int currentItem = 0; // 当前图片的索引号

    private ScheduledExecutorService scheduledExecutorService;
    private DisplayMetrics dm;
    private int width;

    // Handler：处理后台线程返回的消息
    public static Handler h;
    /* 顶部广告栏下方的json数组数据 */
    private List<AdvBean> advls;
    /**
     * shopls backs the list adapter and grows across pages; temshopls holds only the most recent
     * response's shops, which message 3 copies into shopls.
     */
    private List<ShopBean> shopls, temshopls;

    public ImageLoader imageLoader;
    private RelativeLayout rlviewpager;

    /**
     * One runnable reused by every timer that startPlay creates.
     */
    private SlideShowTask task;
    /**
     * Carousel pages, one ImageView per advert, read by MyPagerAdapter and by SlideShowTask for
     * the wrap-around count.
     */
    private List<ImageView> imageViewsList = new ArrayList<ImageView>();

    /**
     * Main-thread handler that the slide timer messages to move the pager to currentItem; the
     * message content is ignored.
     */
    private Handler handler;
    private View view;

    private MyPagerAdapter pageadapter;
    private String color;

    /**
     * Category entries for the top strip; after a successful fetch, entry 0 is the all-categories
     * item with id "0", followed by the server's categories in order.
     */
    private List<AdvBean> hordatalist = new ArrayList<AdvBean>();

    private HorDataAdapter horadapter;

    /**
     * Category id sent as shopcat; "0" selects the all-categories entry until a strip item is
     * tapped.
     */
    private String sortid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_shoplist2);
        initColor();
        m = (MyApp) getApplicationContext();
        m.getActivity().add(this);
        getScreenDen();
        mcontext = this;
        waimai = this;
        advls = new ArrayList<AdvBean>();
        task = new SlideShowTask();
        flag = this.getIntent().getStringExtra("flag");
        pageadapter = new MyPagerAdapter();

        // Configures the shared image loader with thread priority 3, one cached bitmap size per
        // image in memory, disk cache files named by an MD5 of the image URI, and LIFO order so
        // the most recently requested images load first.
        ImageLoaderConfiguration imageloaderconfig = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(imageloaderconfig);
        // 实例化
        imageLoader = ImageLoader.getInstance();

        // Created on the main thread, so it runs there; the slide timer only posts to it so that
        // setCurrentItem is called on the main thread rather than on the executor's thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                viewPager.setCurrentItem(currentItem);
            }
        };

        closebtn = (ImageView) findViewById(R.id.closebtn);

        /* 顶部水平滚动控件 */
        horlistview = (HorizontalListView) findViewById(R.id.horlistview);
        // color is set by initColor above, so this call must stay after it; a stored value that is
        // not a valid color string would make parseColor throw.
        horlistview.setBackgroundColor(Color.parseColor(color));
        horadapter = new HorDataAdapter(mcontext, hordatalist);
        horlistview.setAdapter(horadapter);

        // Tapping a category marks it selected, stores its id as sortid, stops the slide timer and
        // reloads from page 1; unlike refresh and load-more, this path does not check is_loading.
        horlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                horadapter.changeSelected(position);
                sortid = hordatalist.get(position).GetId();
                stopPlay();
                page = 1;
                getShopSource();
            }
        });

        LinearLayout shopll = (LinearLayout) findViewById(R.id.shopll);
        shopll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mcontext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                startActivity(intent);
            }
        });

        /* 底部菜单控件加载 */
        menu = (BottomMenu) findViewById(R.id.BottomMenu);
        // A flag of "bottom" shows the bottom menu and hides the close button; any other value,
        // including a missing extra (null), shows the close button instead.
        if ("bottom".equals(flag)) {
            closebtn.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
        } else {
            closebtn.setVisibility(View.VISIBLE);
            menu.setVisibility(View.GONE);
        }

        // Visibility settings for two menu entries, read as strings with "" when absent and passed
        // unchanged to the menu.
        SharedPreferences sp = getSharedPreferences("userInfo", 0);
        String int1 = sp.getString("shangouisshow", "");
        String int2 = sp.getString("paotuiisshow", "");
        menu.shangouShow(int1);
        menu.runShow(int2);
        menu.SetOn("shangou");

        viewPager111 = (RelativeLayout) findViewById(R.id.viewPager111);
        dotViewsList = new ArrayList<View>();

        shopls = new ArrayList<ShopBean>();
        temshopls = new ArrayList<ShopBean>();

        // 设置ListView 允许下拉刷新 和 加载更多
        ListViewOrder = (XListView) findViewById(R.id.listView1);
        // Load-more is enabled before any data arrives; message 3 enables it again each time it
        // builds a new adapter for page 1.
        ListViewOrder.setPullLoadEnable(true);
        ListViewOrder.setXListViewListener(this);

        // The advert pager lives in a header view of the shop list, so it scrolls away with the
        // rows; the header is added here, before the list receives its first adapter in message 3,
        // as older ListView versions require.
        view = View.inflate(mcontext, R.layout.layout_head, null);
        rlviewpager = (RelativeLayout) view.findViewById(R.id.viewPager111);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(pageadapter);
        ListViewOrder.addHeaderView(view);

        View.inflate(mcontext, R.layout.waimai3, null);

        // Static handler for all result messages, keyed by arg1: 2 and 111 show dialogs, 3 applies
        // a finished shop load, 33 applies the category list and starts a shop load, and 39 ends a
        // load that produced no data.
        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                case 2: // 登录信息...
                    Util.alertdialog(mcontext, getString(R.string.login_msg), getString(R.string.login_success));
                    break;
                case 3:
                    /* 更新广告条 */
                    if (advls.size() == 0) {
                        rlviewpager.setVisibility(View.GONE);
                    } else {
                        rlviewpager.setVisibility(View.VISIBLE);
                    }

                    initUI(mcontext, advls);
                    advls.size();
                    // 启动滚动线程计时器
                    startPlay();
                    // Page 1 means a refresh or a category change, so the old rows are dropped
                    // before this response's shops are appended; for page 2 and above the rows
                    // accumulate, e.g. two pages of 10 shops give 20 rows.
                    if (page == 1) {
                        shopls.clear();
                    }
                    // 更新店铺情况...
                    for (int i = 0; i < temshopls.size(); i++) {
                        ShopBean sb = temshopls.get(i);
                        shopls.add(sb);
                    }

                    if (page == 1) {
                        // A new adapter is built for page 1 with the screen width from
                        // getScreenDen and the theme color; later pages reuse it and only notify
                        // it of the appended rows.
                        spbd = new ShopData4(mcontext, shopls, getApplicationContext(), ListViewOrder, 0, width,
                                colorName, color);
                        ListViewOrder.setAdapter(spbd);
                        ListViewOrder.setPullLoadEnable(true);
                    } else {
                        // Without an adapter from an earlier page 1 there is nothing to notify,
                        // and the case leaves before onLoad and the click listener are reached.
                        if (spbd == null) {
                            break;
                        }
                        spbd.notifyDataSetChanged();
                    }
                    onLoad();
                    /* 设置列表项点击监听 */
                    ListViewOrder.setCacheColorHint(0);
                    // The listener is replaced on every load; each instance reads shopls as it is
                    // at click time.
                    ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // The row id, not the position, indexes shopls; the position would
                            // also count the advert header row at position 0.
                            int pp = (int) arg3;
                            Intent itn = new Intent();
                            itn.putExtra("shopId", shopls.get(pp).getShopId());
                            itn.putExtra("openType", shopls.get(pp).getOpenType());
                            itn.putExtra("shopType", shopls.get(pp).getShoptype());

                            // A goodlistmodule of "0" opens the shop in "single" mode, and any
                            // other value opens it in "even" mode.
                            if (shopls.get(pp).getGoodlistmodule().equals("0")) {
                                itn.putExtra("type", "single");
                            } else {
                                itn.putExtra("type", "even");
                            }

                            itn.setClass(WaimaiTopAdvActivity3.this, ShopGoodListActivity.class);
                            startActivity(itn);
                        }
                    });
                    break;
                // Hands the freshly built categories to the strip's adapter, then loads shops for
                // the current sortid and page.
                case 33:
                    horadapter.setData(hordatalist);
                    getShopSource();
                    break;
                case 39: /* 延迟加载回调信息 */
                    onLoad();
                    break;
                case 111: /* 定位 */
                    String address = m.getMapname();
                    Util.alertdialog(mcontext, getString(R.string.location_msg), address);
                    break;
                }

            }
        };
        bindbtn();

        getShopSource2();
    }

    /**
     * Sets the title bar to the stored theme color, "#ff6e6e" when none is stored, and keeps it in
     * color for the category strip and the shop adapter.
     */
    private void initColor() {
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences sp = getSharedPreferences("colors", 0);
        color = sp.getString("color", "#ff6e6e");
        sp.getString("colorName", "");

        rl_title.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Close finishes the activity; the search button's handler does nothing, while the shopll bar
     * set up in onCreate opens SearchActivity.
     */
    public void bindbtn() {
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WaimaiTopAdvActivity3.this.finish();

            }
        });

        findViewById(R.id.searchbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 搜索按钮点击不做处理
            }
        });
    }

    /**
     * Rebuilds the carousel from ls by clearing the old pages and dots, creating one cropped image
     * page and one 12 by 12 pixel white dot per advert, then making the pager recreate its pages.
     * Each page opens WebviewActivity with that advert's link and title. This must run on the main
     * thread, because it touches views and the lists the pager reads.
     */
    private void initUI(final Context context, List<AdvBean> ls) {
        dotViewsList.clear();
        imageViewsList.clear();
        LinearLayout v_LinearLayout = (LinearLayout) findViewById(R.id.v_LinearLayout);
        v_LinearLayout.removeAllViews();
        for (int i = 0; i < ls.size(); i++) {
            ImageView view = new ImageView(context);
            imageLoader.displayImage(ls.get(i).GetImg(), view);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The page and its dot both get the advert's index as id; e.g. the third advert gets
            // id 2.
            view.setId(i);
            final String linkurl = ls.get(i).GetAct();
            final String title = ls.get(i).GetName();
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", linkurl);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
            // The pages were cleared above on the main thread (the pager reads them there), so
            // they match advls.
            imageViewsList.add(view);

            View dotView = new View(context);
            dotView.setId(i);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(12, 12);
            dotParams.setMargins(5, 0, 5, 0);
            dotView.setLayoutParams(dotParams);
            dotView.setBackgroundResource(R.drawable.dotwhite);
            v_LinearLayout.addView(dotView);
            // Keeps dotViewsList at one entry per advert, so the indexes in onPageSelected line up
            // with the pages.
            if (dotViewsList.size() < ls.size())
                dotViewsList.add(dotView);
        }
        pageadapter.notifyDataSetChanged();
        // A new listener replaces the previous one on every rebuild.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Starts the slide timer on a fresh single-thread executor, with the first advance after 1
     * second and then one every 4 seconds.
     */
    private void startPlay() {
        // 先停止已有的计时器，避免多个计时器同时运行
        stopPlay();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(task, 1, 4, TimeUnit.SECONDS);
    }

    /**
     * shutdown stops the periodic slide task from running again; the next startPlay then creates a
     * new executor.
     */
    private void stopPlay() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 后台获取店铺信息列表及顶部广告...
     */
    public boolean getShopSource() {
        // Runs the request on a new thread on each call; page and sortid are read when the URL is
        // built, e.g. page 2 with sortid "5" gives
        // "...&page=2&datatype=json&adcode=...&shopcat=5".
        Thread source = new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                // Fills local lists during the request; they replace the shared lists on the UI
                // thread right before message 3 rebuilds the adverts and appends temshopls, so every
                // load replaces the adverts and carries only this page's shops.
                final List<AdvBean> newAdvls = new ArrayList<AdvBean>();
                final List<ShopBean> newShopls = new ArrayList<ShopBean>();
                final Message msg = new Message();
                JSONObject json;

                String url = m.getWebConfig() + "/index.php?ctrl=app&action=marketshop&lat=" + m.getLat() + "&lng="
                        + m.getLng() + "&page=" + page + "&datatype=json&adcode=" + m.getAdcode() + "&shopcat="
                        + sortid;
                String result = HttpConn.getStr(url, m);
                Log.e(">>>>getShopSource>1", url);

                try {
                    json = new JSONObject(result);
                    // An error flag of "true" or a missing msg object ends the load through
                    // message 39 without touching the shown rows or adverts.
                    if (json.getString("error").equals("true")) {
                        sendLoadDone();
                        return;
                    }
                    if (json.isNull("msg")) {
                        sendLoadDone();
                        return;
                    }
                    JSONObject mingls = json.getJSONObject("msg");

                    JSONArray ls = null;

                    /* 处理水平滚动的广告条控件信息 */
                    try {
                        ls = mingls.getJSONArray("imglist"); // 加载顶部要绑定的广告...
                        for (int i = 0; i < ls.length(); i++) {
                            AdvBean ab = new AdvBean();
                            ab.SetImg(ls.getJSONObject(i).getString("img"));
                            ab.SetAct(ls.getJSONObject(i).getString("linkurl"));
                            ab.SetName(ls.getJSONObject(i).getString("title"));
                            newAdvls.add(ab);
                        }
                    } catch (JSONException ex) {
                    }

                    ls = mingls.getJSONArray("shoplist"); // 加载店铺信息...
                    for (int i = 0; i < ls.length(); i++) {// 显示店铺商品key，value
                        ShopBean sb = new ShopBean();
                        sb.setGoodlistmodule(ls.getJSONObject(i).getString("goodlistmodule"));
                        sb.setShopId(ls.getJSONObject(i).getString("shopid"));
                        sb.setShopName(ls.getJSONObject(i).getString("shopname"));
                        sb.setJuLi(ls.getJSONObject(i).getString("juli"));
                        sb.setLimitCost(ls.getJSONObject(i).getString("limitcost"));
                        sb.setSellcount(ls.getJSONObject(i).getString("sellcount"));
                        sb.setShopImg(ls.getJSONObject(i).getString("shopimg"));
                        sb.setOpenType(ls.getJSONObject(i).getString("opentype"));
                        sb.setsendtype(ls.getJSONObject(i).getString("sendtype"));
                        Log.e("opentype----->>>", sb.getsendtype());
                        sb.setpscost(ls.getJSONObject(i).getString("pscost"));
                        sb.setstarttime(ls.getJSONObject(i).getString("starttime"));
                        sb.setarrivetime(ls.getJSONObject(i).getString("arrivetime"));
                        sb.setPoint(ls.getJSONObject(i).getString("point"));
                        sb.setOpenType(ls.getJSONObject(i).getString("opentype"));
                        sb.setPstime(ls.getJSONObject(i).getString("starttime"));
                        sb.setShoptype(ls.getJSONObject(i).getString("shoptype"));
                        sb.setIs_show_ztimg(ls.getJSONObject(i).getString("is_show_ztimg"));
                        sb.setZtimg(ls.getJSONObject(i).getString("ztimg"));
                        sb.setPsimg(ls.getJSONObject(i).getString("psimg"));

                        // Each shop carries its featured goods from comgoodslist and its
                        // promotions from cxinfo; both arrays must be present for the shop to
                        // parse.
                        List<ShopBean.GoodsinfoBean> ml = new ArrayList<ShopBean.GoodsinfoBean>();
                        JSONArray js = ls.getJSONObject(i).getJSONArray("comgoodslist");
                        for (int j = 0; j < js.length(); j++) {
                            ShopBean.GoodsinfoBean gif = new ShopBean.GoodsinfoBean();
                            gif.setCost(js.getJSONObject(j).getString("cost"));
                            gif.setZhekou(js.getJSONObject(j).getString("zhekou"));
                            gif.setId(js.getJSONObject(j).getString("id"));
                            gif.setImg(js.getJSONObject(j).getString("img"));
                            gif.setIs_cx(js.getJSONObject(j).getString("is_cx"));
                            gif.setName(js.getJSONObject(j).getString("name"));
                            gif.setOldcost(js.getJSONObject(j).getString("oldcost"));
                            ml.add(gif);
                        }
                        sb.setGoodsinfo(ml);
                        List<ShopdetActivityBean> sad = new ArrayList<ShopdetActivityBean>();
                        JSONArray cx = ls.getJSONObject(i).getJSONArray("cxinfo");
                        for (int j = 0; j < cx.length(); j++) {
                            ShopdetActivityBean smb = new ShopdetActivityBean();
                            smb.setName(cx.getJSONObject(j).getString("name"));
                            smb.setMigurl(cx.getJSONObject(j).getString("imgurl"));
                            sad.add(smb);
                        }
                        sb.setActivityBeans(sad);
                        newShopls.add(sb);
                    }

                    // The shared lists are swapped on the UI thread, and dispatchMessage runs case
                    // 3 at once in the same pass, so no other message handled by h runs between
                    // the swap and the rebuild of the carousel and rows.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            temshopls.clear();
                            temshopls.addAll(newShopls);
                            dotViewsList.clear();
                            advls.clear();
                            advls.addAll(newAdvls);
                            msg.arg1 = 3;
                            h.dispatchMessage(msg);
                        }
                    });
                } catch (JSONException e1) {

                    // Shop parsing is strict: a missing field in any shop or in its nested lists
                    // lands here, and the whole page is dropped through message 39.
                    e1.printStackTrace();
                    sendLoadDone();
                }
            }
        };
        source.start();
        return false;
    }

    /**
     * Loads the shop categories on a new thread, rebuilds hordatalist with the all-categories
     * entry first, then sends message 33. An error response or malformed JSON sends nothing, so no
     * shop load starts from this path.
     */
    public boolean getShopSource2() {
        Thread source = new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                hordatalist.clear();

                Message msg = new Message();
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
                String result = HttpConn.getStr(url, m);
                Log.e(">>>>getShopSource>1>", url);
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    if (json.getString("error").equals("true")) {
                        return;
                    }

                    JSONArray ls = json.getJSONArray("msg");

                    // The fixed first entry uses id "0", matching sortid's initial value, so the
                    // default view and this entry request the same shops.
                    AdvBean advb = new AdvBean();
                    advb.SetName(getString(R.string.whole));
                    advb.SetId("0");
                    hordatalist.add(advb);

                    for (int i = 0; i < ls.length(); i++) {
                        advb = new AdvBean();
                        advb.SetName(ls.getJSONObject(i).getString("name"));
                        advb.SetId(ls.getJSONObject(i).getString("id"));
                        hordatalist.add(advb);
                    }
                    msg.arg1 = 33;
                    h.sendMessage(msg);
                } catch (JSONException e1) {

                    e1.printStackTrace();
                }
            }
        };
        source.start();
        return false;
    }

    /**
     * Ends a load that has no new data: message 39 runs onLoad on the UI thread, which stops the
     * list's animations and clears is_loading without changing the rows or adverts.
     */
    private void sendLoadDone() {
        Message done = new Message();
        done.arg1 = 39;
        h.sendMessage(done);
    }

    /**
     * 停止刷新动画... 设置时间...
     */
    private void onLoad() {
        // Runs on the UI thread from message 3 or 39; clearing is_loading here is what allows the
        // next refresh or load-more to start.
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        ListViewOrder.setRefreshTime(GetTime());
        is_loading = false;
    }

    // 每一次刷新的时候都刷新页面
    public void onRefresh() {
        // Ignored while a load is pending; otherwise the method returns to page 1 and starts the
        // request after a 500 ms delay posted on h.
        if (is_loading) {
            return;
        }
        is_loading = true;
        page = 1;
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                getShopSource();
            }
        }, 500);
    }

    /**
     * Formats the refresh time with four spaces between the date and the time, in the device's
     * default time zone.
     */
    public String GetTime() {
        // HH is the 24-hour field, so 14:05:00 shows as 14:05:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        Date currentTime = new Date();
        String time = format.format(currentTime);
        return time.toString();
    }

    public void onLoadMore() {
        if (is_loading) {
            return;
        }
        is_loading = true;
        // page is raised before the request is made; e.g. after page 1 it asks for page 2, and
        // message 3 then appends the rows instead of replacing them.
        page++;

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                getShopSource();
            }
        }, 500);
    }

    /**
     * On API 19 and above, makes the status bar translucent, then enables a status-bar tint with
     * resource 0.
     */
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
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the slide timer, so it no longer sends messages to handler after the activity is
        // gone.
        stopPlay();
    }

    /**
     * Wraps the carousel at its ends when the user drags: state 1 (dragging) clears isAutoPlay and
     * state 2 (settling) sets it, so reaching idle (0) without settling means a drag hit an edge.
     * From the last page this jumps to the first, and from the first to the last; e.g. with 4
     * pages, dragging past page 3 goes to page 0.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean isAutoPlay = false;

        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
            case 1:// 手势滑动
                isAutoPlay = false;
                break;
            case 2:// 界面切换
                isAutoPlay = true;
                break;
            case 0:// 没有操作,并且是最后一个...
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                    viewPager.setCurrentItem(0);
                } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                }
                break;
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Records the shown page so the timer continues from it, and colors that page's dot red
         * and all others white; e.g. page 1 of 3 turns dot 1 red and dots 0 and 2 white.
         */
        public void onPageSelected(int pos) {
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dotred);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dotwhite);
                }
            }

        }
    }

    /**
     * Serves pages straight from imageViewsList by position.
     */
    private class MyPagerAdapter extends PagerAdapter {

        public void destroyItem(View view, int arg1, Object object) {
            // The list may already have been rebuilt by a new fetch, so the page object itself is
            // removed.
            ((ViewPager) view).removeView((View) object);
        }

        /**
         * Adds the stored ImageView for this position to the pager and returns that same view as
         * the page key, which isViewFromObject compares by identity.
         */
        public Object instantiateItem(View view, int arg1) {
            ((ViewPager) view).addView(imageViewsList.get(arg1));
            return imageViewsList.get(arg1);
        }

        public int getCount() {
            return imageViewsList.size();
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which initUI
         * relies on after it replaces the list.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void finishUpdate(View arg0) {
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View arg0) {
        }
    }

    /**
     * Stores the screen width in pixels, which is later passed to ShopData4 for page 1.
     */
    private void getScreenDen() {
        WindowManager wm = getWindowManager();
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
    }

    /**
     * Timer step on the executor thread: it advances currentItem with a modulo wrap, e.g. with 3
     * pages 2 becomes 0, then asks handler to move the pager on the main thread.
     */
    private class SlideShowTask implements Runnable {
        public void run() {
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }
}
