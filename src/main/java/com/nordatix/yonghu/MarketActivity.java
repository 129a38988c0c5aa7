/*
 * Shows a pageable list of shops fetched from the server, filtered by shop category, sort order,
 * delivery type, promotion type, search text and area. Most filter changes reset page to 1 and
 * then call getShopSource, either directly or through message 33. getShopSource builds the request
 * URL from the current filter fields, parses the JSON on a background thread and posts the result
 * to the static Handler h. Case 3 of h replaces or extends shopls and hands it to the ShopData3
 * adapter. XListView pull-to-refresh and load-more go through onRefresh and onLoadMore, guarded by
 * is_loading until onLoad clears it. Categories and areas are read from a local SQLite database,
 * and the category, sort and filter pop-ups share the single mPopupWindow field.
 */
package com.nordatix.yonghu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.Main_ShopActivitysAdapter3;
import data.ShopData3;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import Plugclass.HttpConn;
import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 超市商铺列表界面
 */
public class MarketActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Pull-to-refresh list of shops whose refresh and load-more callbacks come back to this
     * activity; its visibility is flipped against ll_noshop.
     */
    private XListView ListViewOrder;// 商铺列表
    private ImageView headerImageView;
    /**
     * Each place that shows this empty-state view hides ListViewOrder, and each place that hides
     * it shows the list.
     */
    private LinearLayout ll_noshop;// 没有商铺

    /**
     * Adapter over shopls; case 3 of h passes it the accumulated list after each page arrives.
     */
    private ShopData3 spbd;
    private DBOpenHelper helper;
    private SQLiteDatabase db;

    /**
     * Index 0 is the synthetic all-categories entry with id "0", followed by rows from the
     * shoptype table, so a position in MyTimeAdapter is also an index here.
     */
    private List<ShoptypeBean> shoptypels;// 商铺分类
    /**
     * Holds one level of areas at a time, because getarearr clears it before loading the children
     * of one parent; item view ids in initmapWindow are indices into it.
     */
    private List<AreaBean> areals;// 区域
    /**
     * Shops accumulated across pages; cleared only when a page-1 result reaches case 3, so later
     * pages are appended to it.
     */
    private List<ShopBean> shopls;// 商铺
    private List<ShopBean> temshopls;// 商铺临时
    /**
     * Sent unchanged as the areaid query parameter; it stays empty until an area with no child
     * areas is picked in initmapWindow.
     */
    private String areaid = "";
    LinearLayout llscreen;

    MyApp myApp = null;
    LinearLayout shoplayout = null;
    LinearLayout shoptype = null;
    LinearLayout orderby = null;
    LinearLayout pscost = null;
    private PopupWindow mPopupWindow;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;
    /**
     * Measured widths of the filter buttons, refreshed by the pre-draw listeners in bindbtn;
     * orderbypopwidth sizes the sort pop-up, and each value is 0 until the first draw.
     */
    private int shoptypepopwidth = 0;
    private int orderbypopwidth = 0;
    private int pscostpopwidth = 0;
    private Context mcontext;
    List<String> pscostlist = new ArrayList<String>();// 送货费用
    /**
     * The position of each entry is the ordertype sent to the server, so the order of adds in
     * onCreate fixes the meaning of values 0 to 2.
     */
    List<String> orderlist = new ArrayList<String>();// 排序
    /**
     * Sent to the server as limitcosttype in getShopSource.
     */
    private int pscostvalue = 0;// 送货费用
    /**
     * Sent as ordertype; set to an orderlist index by the sort pop-up, for example 1 when its
     * second row is picked, or to 3 by the pscost button.
     */
    private int ordervalue = 0;// 排序
    /**
     * Sent as shoptype; 0 means all categories. It is set from the sendid intent extra or from the
     * category pop-up.
     */
    private int shoptypevalue = 0;// 分类
    /**
     * True from the moment onRefresh or onLoadMore starts a fetch until onLoad runs, so a second
     * gesture in between is ignored.
     */
    private boolean is_loading = false;
    /**
     * Search text with spaces and percent signs removed; getShopSource URL-encodes it with
     * Uri.encode before adding it to the request.
     */
    private String searchvalue = "";
    /**
     * Area names are concatenated as the user drills down in initmapWindow, so picking A and then
     * its child B gives AB; shown in mapnametext by message 33 when not empty.
     */
    private String areamapname = "";
    /**
     * Shared by gettypearr, getarearr and areaCount; each of them reassigns it and closes it in
     * finally, and onDestroy closes it once more.
     */
    private Cursor cursor = null;
    /**
     * One-based page number sent as the page parameter; onLoadMore increments it, while onRefresh
     * and the filter pop-ups reset it to 1.
     */
    private int page = 1;
    private boolean is_showpage = true;
    private View imageHeaderView;
    View myLoginView;
    /**
     * Raw category id passed in by the starting Intent; parsed into shoptypevalue in onCreate.
     */
    private String sendid = "";
    /**
     * Delivery option from the filter pop-up: "1" after tapping llshopps, "2" after tapping
     * llnetps, empty when cleared; sent as sendtype.
     */
    private String sendtype = "";
    /**
     * Promotion type "1" to "4" picked in the filter pop-up grid, or empty; sent to the server as
     * cxtype.
     */
    private String controltype = "";
    /**
     * Theme colour read from preferences by initColor and reused for the confirm button of the
     * filter pop-up.
     */
    String color;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoplist);
        Log.e("Activity:", MarketActivity.this.getClass().getName().toString());

        // initColor looks up rl_top, so it has to run after setContentView has built the layout.
        initColor();
        this.myApp = ((MyApp) getApplicationContext());
        this.myApp.getActivity().add(this);
        mcontext = this;
        // Static reference used by case 33 of h to reach mapnametext.
        market=this;
        imageHeaderView = View.inflate(this, R.layout.item_imageheader, null);
        headerImageView = (ImageView) imageHeaderView
                .findViewById(R.id.imageView);

        // Adding order defines the sort indices: 0 for the first string, 1 for the second, 2 for
        // the third, and that index is what ordervalue sends to the server.
        orderlist.add(getString(R.string.comprehensive_ranking));
        orderlist.add(getString(R.string.praise_priority));
        orderlist.add(getString(R.string.lowest_bid_price));

        pscostlist.add(getString(R.string.unlimited_price_delivery));
        pscostlist.add(getString(R.string.less_than_five) + myApp.getMoneyname());

        pscostlist.add("5" + myApp.getMoneyname() + getString(R.string.to_ten) + myApp.getMoneyname());// 送货费5到10
        pscostlist.add("10" + myApp.getMoneyname() + getString(R.string.more_than));

        // Null or "0" means no preselected category; any other value has to be numeric, because
        // parseInt throws NumberFormatException on other text.
        sendid = this.getIntent().getStringExtra("sendid");
        if (sendid != null && !sendid.equals("0"))
            shoptypevalue = Integer.parseInt(sendid);
        else
            shoptypevalue = 0;

        // The lists are created before the adapter and gettypearr use them.
        shoptypels = new ArrayList<ShoptypeBean>();
        areals = new ArrayList<AreaBean>();
        shopls = new ArrayList<ShopBean>();
        temshopls = new ArrayList<ShopBean>();

        LinearLayout top = (LinearLayout) findViewById(R.id.top);

        TextView mapbtn = (TextView) findViewById(R.id.mapbtn);

        ImageView closebtn = (ImageView) findViewById(R.id.imageView3);

        llscreen = (LinearLayout) findViewById(R.id.llscreen);

        // A null mPopupWindow means no pop-up is open: a tap then builds a fresh filter pop-up,
        // whose highlighted options come from sendtype and controltype. A second tap dismisses it
        // and nulls the field.
        llscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    getPopwindow();
                    mPopupWindow.showAsDropDown(v);
                }
            }
        });
        pscost = (LinearLayout) findViewById(R.id.pscost);
        // Requests ordertype 3, a value the sort pop-up itself never produces since it offers only
        // indices 0 to 2, and refetches from page 1.
        pscost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordervalue = 3;
                page = 1;
                is_showpage = true;
                getShopSource();
            }
        });
        TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
        // When myApp reports no location fix, the location-failure text is shown instead of the
        // place name.
        if (!myApp.Ismap)
            mapnametext.setText(this.getString(R.string.location_fail));
        else
            mapnametext.setText(this.myApp.mapnameParticular);

        ll_noshop = (LinearLayout) findViewById(R.id.ll_noshop);
        ListViewOrder = (XListView) findViewById(R.id.listView1);

        // Enables load-more and routes both pull gestures to onRefresh and onLoadMore of this
        // activity.
        ListViewOrder.setPullLoadEnable(true);
        ListViewOrder.setXListViewListener(this);

        spbd = new ShopData3(mcontext, shopls, getApplicationContext(),
                ListViewOrder, 0);// 商铺的数据适配器
        // shopls is still empty here, so the screen starts with the empty view until case 3
        // delivers shops.
        if (shopls.size() == 0) {
            ListViewOrder.setVisibility(View.GONE);
            ll_noshop.setVisibility(View.VISIBLE);// 没有店铺的数据时
        } else {
            ListViewOrder.setVisibility(View.VISIBLE);
            ll_noshop.setVisibility(View.GONE);// 有店铺的数据时
        }

        ListViewOrder.setAdapter(spbd);

        // Created on the main thread, so messages posted from the fetch thread are handled on the
        // UI thread. Dispatch is on arg1, not on what; h is static and reassigned on each
        // onCreate.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    // Server error or missing msg key: ends the loading indicators and shows the
                    // empty view, without clearing shopls.
                    case 0:
                        onLoad();
                        ll_noshop.setVisibility(View.VISIBLE);// 没有店铺的数据时
                        ListViewOrder.setVisibility(View.GONE);
                        break;
                    // Refetch with the current filter fields; the senders reset page to 1 before
                    // posting when a new query starts.
                    case 33:
                        if (areamapname != null && !areamapname.equals(""))
                            ((TextView) market.findViewById(R.id.mapnametext))
                                    .setText(areamapname);
                        Mylog.d("Marketactivity",  "调用刷新");
                        getShopSource();
                        break;
                    // Replaces the content of the open pop-up, so mPopupWindow must be non-null
                    // when this message is posted.
                    case 44:// 选择地址弹出框
                    	Mylog.d("Marketactivity",  "2次选择地址");
                        LayoutInflater inflaters = LayoutInflater
                                .from(mcontext);
                        myLoginView = inflaters.inflate(
                                R.layout.popup_window, null);
                        LinearLayout selectview = (LinearLayout) myLoginView
                                .findViewById(R.id.selectview);
                        mPopupWindow.setContentView(selectview);
                        break;
                    case 2:
                        Util.alertdialog(mcontext,
                                getString(R.string.login_msg),
                                getString(R.string.login_success));
                        break;
                    // msg.obj must be non-null; its text becomes the displayed place name before
                    // the list is refetched.
                    case 112:
                        String mapname = msg.obj.toString();
                        TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
                        mapnametext.setText(mapname);
                        getShopSource();
                        break;
                    // msg.obj is the page list built by the fetch thread; this local shadows the
                    // temshopls field.
                    case 3:
                        onLoad();
                        @SuppressWarnings("unchecked")
                        List<ShopBean> temshopls = (List<ShopBean>) msg.obj;
                        // Page 1 replaces the list and any later page appends to it; for example,
                        // 10 shops on page 1 plus 4 on page 2 leave 14 rows.
                        if (page == 1)
                            shopls.clear();

                        for (int i = 0; i < temshopls.size(); i++) {
                            ShopBean sb = temshopls.get(i);// 商铺临时
                            shopls.add(sb);
                        }

                        if (shopls.size() > 0) {
                            ll_noshop.setVisibility(View.GONE);
                            ListViewOrder.setVisibility(View.VISIBLE);
                            spbd.setData(shopls);
                        } else {
                            ll_noshop.setVisibility(View.VISIBLE);// 没有店铺的数据时
                            ListViewOrder.setVisibility(View.GONE);
                        }

                        // Ten shops are treated as a full page. Exactly 10 shows the loading hint,
                        // fewer such as 7 shows the all-shops-shown hint, and more than 10 leaves
                        // the footer text as it was.
                        if (temshopls.size() == 10)
                            XListView.mFooterView.mHintView
                                    .setText(getString(R.string.loading_sign));
                        else if (temshopls.size() < 10)
                            XListView.mFooterView.mHintView
                                    .setText(getString(R.string.show_all_shop));

                        // Reattached on every delivered page. The row id, not the position, is
                        // used as the index into shopls, so the adapter's item ids must match
                        // shopls indices.
                        ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                if (Util.isFastDoubleClick()) {
                                    return;
                                }
                                int position = (int) arg3;
                                Intent intent = new Intent();
                                intent.putExtra("shopId", shopls.get(position).getShopId());
                                intent.putExtra("openType", shopls.get(position).getOpenType());
                                intent.putExtra("shopType", shopls.get(position).getShoptype());
                                intent.putExtra("shopLogo", shopls.get(position).getShopImg());
                                // goodlistmodule "0" opens the goods list as "single"; any other
                                // value opens it as "even".
                                if (shopls.get(position).getGoodlistmodule().equals("0")) {
                                    intent.putExtra("type", "single");
                                } else {
                                    intent.putExtra("type", "even");
                                }
                                intent.setClass(MarketActivity.this, ShopGoodListActivity.class);
                                startActivity(intent);
                            }
                        });
                        is_showpage = false;
                        break;
                    // Shows the current map name from MyApp in an alert.
                    case 111:
                        Util.alertdialog(
                                mcontext,
                                getString(R.string.location_msg),
                                myApp.getMapname());
                        break;
                    // JSON parse failure: only the loading state ends, and the list on screen
                    // stays as it was.
                    case 39:
                        onLoad();
                        break;
                    default:
                        break;
                }
            }
        };
        // bindbtn registers a pre-draw listener on the pscost field, so it has to run after pscost
        // has been assigned above.
        bindbtn();

        TextView shoplistname = (TextView) findViewById(R.id.shoplistname);
        shoplistname.setText(getString(R.string.supermarket_list));

        // db is kept only so onDestroy can close it; the queries themselves call
        // helper.getReadableDatabase.
        helper = new DBOpenHelper(mcontext);
        db = helper.getWritableDatabase();
        // Runs after shoptypevalue is set, so it can put the preselected category's name into the
        // header label.
        gettypearr();

        LinearLayout shoptype = (LinearLayout) findViewById(R.id.shoptype);

        // First fetch: page 1 with the category from the Intent and no other filters.
        getShopSource();
    }

    private void initColor() {
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences mSharedPreferences = getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        // Falls back to the default colour when nothing is stored; an unparseable stored string
        // would make Color.parseColor throw IllegalArgumentException.
        color = mSharedPreferences.getString("color", "#ff6e6e");
        String colorName = mSharedPreferences.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 获取商铺分类
     */
    public void gettypearr() {
        // Synthetic first entry whose id "0" matches shoptypevalue 0, meaning all categories.
        // Entries are appended without clearing, and onCreate is the only caller.
        ShoptypeBean sb = new ShoptypeBean();
        sb.setId("0");
        sb.setname(getString(R.string.all_sort));
        shoptypels.add(sb);

        try {
            // Only categories with cattype 1 are listed.
            cursor = helper.getReadableDatabase().rawQuery(
                    "select * from shoptype where cattype = 1", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ShoptypeBean sb1 = new ShoptypeBean();
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    sb1.setId(String.valueOf(id));
                    sb1.setname(cursor.getString(cursor.getColumnIndex("name")));
                    // When a category was passed in, the row whose id matches it writes its name
                    // into the category label.
                    if (shoptypevalue > 0) {
                        // 如果商铺分类id不为0
                        if (id == shoptypevalue) {
                            // 给选择的分类名称赋值, 用户传参进来的点击的是哪个商铺分类
                            TextView shoptypename = (TextView) findViewById(R.id.shoptypename);
                            shoptypename.setText(cursor.getString(cursor
                                    .getColumnIndex("name")));
                        }
                    }
                    shoptypels.add(sb1);
                }
            }
        } catch (Exception e) {
            // On any exception the rows read so far stay in shoptypels, and the cursor is still
            // closed in finally.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取区域
     * @param parentid
     */
    public void getarearr(int parentid) {
        // The int parentid is concatenated into the SQL text; only direct children of that parent
        // are returned.
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from area where parent_id =" + parentid, null);
        Mylog.d("Marketactivity",  "获取区域数据");
        // Clearing first keeps areals to one level, so item view ids in initmapWindow index the
        // level being shown.
        areals.clear();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AreaBean area = new AreaBean();
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int parent_id = cursor.getInt(cursor
                            .getColumnIndex("parent_id"));
                    area.setId(String.valueOf(id));
                    area.setparent_id(String.valueOf(parent_id));
                    area.setname(cursor.getString(cursor.getColumnIndex("name")));
                    area.setlng(cursor.getString(cursor.getColumnIndex("lng")));
                    area.setlat(cursor.getString(cursor.getColumnIndex("lat")));
                    areals.add(area);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 绑定控件事件（关闭、搜索、切换地址、商铺分类、排序）
     */
    public void bindbtn() {
        ImageView close = (ImageView) findViewById(R.id.closebtn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new input view is inflated for each dialog and kept in myLoginView, from which
                // the positive button reads the text.
                LayoutInflater inflater = LayoutInflater.from(mcontext);
                myLoginView = inflater.inflate(R.layout.item_search, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                        mcontext, R.style.AlertDialogCustom));
                builder.setTitle(getString(R.string.enter_search_content))
                        .setIcon(R.drawable.iconsearch)
                        .setView(myLoginView)
                        .setPositiveButton(getString(R.string.submit_search),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        if (Util.isFastDoubleClick()) {
                                            return;
                                        }
                                        page = 1;
                                        is_showpage = true;
                                        EditText et_search = (EditText) myLoginView
                                                .findViewById(R.id.name);
                                        // Trims the input and removes percent signs and spaces: "
                                        // tea shop% " becomes "teashop". An empty result sends an
                                        // empty searchvalue.
                                        String sreachkey = et_search
                                                .getText().toString()
                                                .trim()
                                                .replaceAll("%", "")
                                                .replace(" ", "");
                                        searchvalue = sreachkey;
                                        // page is reset to 1 before the post, so case 33 fetches
                                        // the first page of the new search.
                                        Message message = new Message();
                                        message.arg1 = 33;
                                        h.sendMessage(message);
                                    }
                                })
                        .setNegativeButton(getString(R.string.app_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }
                                }).show();
            }
        });

        // 顶部切换地址方法按钮
        TextView mapbtn = (TextView) findViewById(R.id.mapbtn);
        // Opens ChangecityActivity; this activity does not read any result from it.
        mapbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MarketActivity.this, ChangecityActivity.class);
                startActivity(intent);
            }
        });

        //商铺分类
        shoptype = (LinearLayout) findViewById(R.id.shoptype);
        // Same toggle rule as the filter pop-up: a null mPopupWindow opens the category list,
        // otherwise the open pop-up is dismissed.
        shoptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    initshoptypeWindow();
                    mPopupWindow.showAsDropDown(v);
                }
            }
        });

        orderby = (LinearLayout) findViewById(R.id.orderby); // 具体排序方法弹出框
        orderby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    initorderbyWindow();
                    mPopupWindow.showAsDropDown(v);
                }
            }
        });

        // Returning true lets each draw pass go ahead. The listeners stay registered, so the
        // widths follow the buttons whenever they are measured again.
        shoptype.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        shoptypepopwidth = shoptype.getMeasuredWidth();
                        return true;
                    }
                });

        orderby.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        orderbypopwidth = orderby.getMeasuredWidth();
                        return true;
                    }
                });

        pscost.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        pscostpopwidth = pscost.getMeasuredWidth();
                        return true;
                    }
                });
        BottomMenu b = (BottomMenu) findViewById(R.id.BottomMenu);
        b.SetOn("index");
    }

    /**
     * 商铺分类Popwindow
     */
    private void initshoptypeWindow() {
        View popview = LayoutInflater.from(this).inflate(
                R.layout.popup_window, null);

        ListView shoptypelistview = (ListView) popview
                .findViewById(R.id.listview_time);

        // 获取屏幕和PopupWindow的width和height
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // A width of -1 is MATCH_PARENT, so the category list spans the screen; the height wraps
        // its rows.
        mPopupWindow = new PopupWindow(popview,
                -1, ViewGroup.LayoutParams.WRAP_CONTENT);

        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();
        mPopupWindow.showAsDropDown(this.shoptype);
        // Rows come from shoptypels in order, so the click position indexes straight into it.
        shoptypelistview.setAdapter(new MyTimeAdapter());
        shoptypelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                mPopupWindow.dismiss();
                mPopupWindow = null;
                page = 1;
                is_showpage = true;
                TextView shoptypename = (TextView) findViewById(R.id.shoptypename);
                ShoptypeBean sb = shoptypels.get(position);
                shoptypename.setText(sb.getname());
                // The id "0" of the first entry sets shoptypevalue to 0, meaning all categories.
                shoptypevalue = Integer.parseInt(sb.getId());
                Message message = new Message();
                message.arg1 = 33;
                h.sendMessage(message);
            }
        });
    }

    /**
     * 排序分类Popwindow
     */
    private void initorderbyWindow() {
        // 用于PopupWindow的View
        View popview = LayoutInflater.from(this).inflate(
                R.layout.popup_window_white, null);
        final LinearLayout selectview = (LinearLayout) popview
                .findViewById(R.id.selectview);

        Mylog.d("Marketactivity",  "加载排序分类弹出层");

        // Each row's view id is its orderlist index, so the click listener recovers the choice
        // from v.getId.
        for (int i = 0; i < orderlist.size(); i++) {
            View view = View.inflate(this.mcontext, R.layout.popup_item, null);
            view.setId(i);
            TextView tv = (TextView) view.findViewById(R.id.textView1);
            tv.setText(orderlist.get(i));
            selectview.addView(view, i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    page = 1;
                    is_showpage = true;
                    TextView orderbyname = (TextView) findViewById(R.id.orderbyname);
                    orderbyname.setText(orderlist.get(v.getId()));
                    // The picked index becomes the ordertype sent to the server.
                    ordervalue = v.getId();
                    Message message = new Message();
                    message.arg1 = 33;
                    h.sendMessage(message);
                }
            });
        }

        // 获取屏幕和PopupWindow的width和height
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Sized to the measured width of the orderby button, so it stays 0 if the pre-draw
        // listener has not run yet.
        mPopupWindow = new PopupWindow(popview,
                orderbypopwidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();
    }

    /**
     * 获取网络数据
     * 动作：newshop
     */
    public boolean getShopSource() {
        // Runs off the main thread, so the result reaches the UI only through h. Each fetch fills
        // its own page list and hands it to case 3 in msg.obj.
        new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                // A new list for each call, so a page still being parsed never shares a list with
                // another fetch.
                final List<ShopBean> temshopls = new ArrayList<ShopBean>();
                Message message = new Message();
                message.obj = temshopls;
                // Filter fields are read when the thread runs, not when getShopSource was called;
                // only searchvalue is encoded, and shopopentype is fixed at 1.
                String shoplisturl = myApp.getWebConfig() + "/index.php?ctrl=app&action=newshop&"
                        + "lat=" + myApp.getLat() + "&lng=" + myApp.getLng()
                        + "&limitcosttype=" + pscostvalue + "&ordertype="
                        + ordervalue + "&shopopentype=" + 1
                        + "&searchvalue=" + Uri.encode(searchvalue) + "&shoptype="
                        + shoptypevalue + "&page=" + page +
                        "&areaid=" + areaid +
                        "&datatype=json&adcode=" + myApp.getAdcode() +
                        "&sendtype="+ sendtype + "&cxtype=" + controltype;// 活动类型

                Log.e("shoplisturl" + "---------", shoplisturl);

                // Text that isn't a JSON object makes the constructor below throw JSONException,
                // which ends in code 39.
                String data = HttpConn.getStr(shoplisturl, myApp);

                try {
                    JSONObject jsonobject = new JSONObject(data);
                    // error "true" posts code 0; a missing error key makes getString throw, which
                    // posts code 39 instead.
                    if (jsonobject.getString("error").equals("true")) {
                        message.arg1 = 0;
                        h.sendMessage(message);
                    } else if (!jsonobject.isNull("msg")) {
                        // 商铺列表数组
                        JSONArray shoparr = jsonobject.getJSONArray("msg");
                        // An empty array still goes to case 3 with an empty list: on page 1 that
                        // clears shopls and shows the empty view, on later pages it only switches
                        // the footer to the all-shown hint.
                        if (shoparr.length() < 1) {
                            message.arg1 = 3;
                            h.sendMessage(message);
                        } else {
                            for (int i = 0; i < shoparr.length(); i++) {
                                ShopBean shop = new ShopBean();
                                // getString throws for a missing key, so one shop without any of
                                // these fields sends the whole page to code 39.
                                shop.setGoodlistmodule(shoparr.getJSONObject(i).getString("goodlistmodule"));
                                shop.setShopId(shoparr.getJSONObject(i).getString("shopid"));// 商铺id
                                shop.setShopName(shoparr.getJSONObject(i).getString("shopname"));// 商铺名称
                                shop.setJuLi(shoparr.getJSONObject(i).getString("juli"));// 距离
                                shop.setLimitCost(shoparr.getJSONObject(i).getString("limitcost"));// 最低起送价
                                shop.setSellcount(shoparr.getJSONObject(i).getString("sellcount"));// 月销售
                                shop.setShopImg(shoparr.getJSONObject(i).getString("shopimg"));// 商铺图标
                                shop.setOpenType(shoparr.getJSONObject(i).getString("opentype"));// 商铺营业状态
                                shop.setsendtype(shoparr.getJSONObject(i).getString("sendtype"));
                                shop.setpscost(shoparr.getJSONObject(i).getString("pscost"));
                                shop.setcanps(shoparr.getJSONObject(i).getString("canps"));// 该商店是否可以提供配送
                                shop.setstarttime(shoparr.getJSONObject(i).getString("starttime"));// 配送开始时间
                                shop.setarrivetime(shoparr.getJSONObject(i).getString("arrivetime"));
                                String pstime = "";
                                if (shoparr.getJSONObject(i).getString("starttime") != null) {
                                    pstime = shoparr
                                            .getJSONObject(i)
                                            .getString("pstime");
                                }
                                shop.setPstime(pstime);// 配送时间
                                shop.setaddress(shoparr.getJSONObject(i).getString("address"));
                                shop.setPoint(shoparr.getJSONObject(i).getString("point"));
                                shop.setShoptype(shoparr.getJSONObject(i).getString("shoptype"));// 店铺类型
                                shop.setPsimg(shoparr.getJSONObject(i).getString("psimg"));// 配送标识
                                // The ztimg fields are optional: if either is missing, only
                                // is_show_ztimg is cleared and the shop is kept.
                                try {
                                    shop.setIs_show_ztimg(shoparr.getJSONObject(i).getString("is_show_ztimg"));// 商铺自取标识
                                    shop.setZtimg(shoparr.getJSONObject(i).getString("ztimg"));// 商铺自取标识
                                } catch (Exception e) {
                                    shop.setIs_show_ztimg(null);
                                }

                                // cxinfo is required. Each promotion sets one shop flag chosen by
                                // its controltype and also becomes a ShopdetActivityBean; for
                                // example, controltype "3" named X gives setIsSubtract("X") plus a
                                // bean named X.
                                JSONArray cuxiaoarr = shoparr.getJSONObject(i).getJSONArray("cxinfo");// 活动数组
                                List<ShopdetActivityBean> sad = new ArrayList<ShopdetActivityBean>();
                                if (cuxiaoarr != null) {
                                    if (cuxiaoarr.length() > 0) {
                                        for (int j = 0; j < cuxiaoarr
                                                .length(); j++) {
                                            ShopdetActivityBean smb = new ShopdetActivityBean();

                                            // This local shadows the controltype field that
                                            // getShopSource sends as cxtype.
                                            String controltype = cuxiaoarr
                                                    .getJSONObject(j)
                                                    .getString("controltype");

                                            if (controltype
                                                    .equals("1"))
                                                shop.setIsDiscount(cuxiaoarr
                                                        .getJSONObject(j)
                                                        .getString("name"));

                                            else if (controltype
                                                    .equals("2"))
                                                shop.setIs_netpay(cuxiaoarr
                                                        .getJSONObject(j)
                                                        .getString("name"));

                                            else if (controltype
                                                    .equals("3"))
                                                shop.setIsSubtract(cuxiaoarr
                                                        .getJSONObject(j)
                                                        .getString("name"));

                                            else if (controltype
                                                    .equals("4"))
                                                shop.setIsticket(cuxiaoarr
                                                        .getJSONObject(j)
                                                        .getString("name"));

                                            smb.setName(cuxiaoarr
                                                    .getJSONObject(j)
                                                    .getString("name"));
                                            smb.setMigurl(cuxiaoarr
                                                    .getJSONObject(j)
                                                    .getString("imgurl"));
                                            SharedPreferences mSharedPreferences = getSharedPreferences(
                                                    "Appset",
                                                    MODE_PRIVATE);
                                            String mobilemodule = "0";
                                            if (mSharedPreferences
                                                    .getString(
                                                            "mobilemodule",
                                                            "0") != null) {
                                                mobilemodule = mSharedPreferences
                                                        .getString(
                                                                "mobilemodule",
                                                                "0");
                                            }
                                            sad.add(smb);
                                        }
                                    }
                                }

                                shop.setActivityBeans(sad);

                                // Shops are collected until the whole array has parsed, and only
                                // then is code 3 posted, so a failure part-way through discards
                                // the page.
                                temshopls.add(shop);// 暂时存储的list，每页获得的
                            }
                            message.arg1 = 3;
                            h.sendMessage(message);
                        }
                    } else {
                        message.arg1 = 0;
                        h.sendMessage(message);
                        is_showpage = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The failure message carries no list, because case 39 only ends the loading
                    // state.
                    Message failmsg = new Message();
                    failmsg.arg1 = 39;
                    h.sendMessage(failmsg);
                }
            }
        }.start();

        // Returns false at once, before the thread finishes; the shown callers ignore the value.
        return false;
    }

    /**
     * 地址Popwindow
     * @param myView
     */
    private void initmapWindow(final View myView) {
        myLoginView = LayoutInflater.from(this).inflate(
                R.layout.popup_window, null);
        LinearLayout selectview = (LinearLayout) myLoginView
                .findViewById(R.id.selectview);
        Mylog.d("Marketactivity",  "加载切换地址弹出层");
        
        selectview.removeAllViews();
        for (int i = 0; i < areals.size(); i++) {
            View view = View.inflate(this.mcontext, R.layout.item_area, null);
            // The index stored as view id is used in the click handler to look up the picked area
            // in areals.
            view.setId(i);
            TextView tv = (TextView) view.findViewById(R.id.areaname);
            tv.setText(areals.get(i).getname());
            selectview.addView(view, i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    mPopupWindow.dismiss();
                    // areaCount decides between a leaf and a deeper level. Fewer than one child
                    // stores areaid and refetches; otherwise the children replace areals and a new
                    // pop-up opens under myView. For example, an area with 3 children opens a list
                    // of those 3.
                    long result = areaCount(Integer.parseInt(areals.get(v.getId()).getId()));
                    if (result < 1) {
                        mPopupWindow = null;
                        // The name is appended in both branches, so areamapname ends up holding
                        // the whole path of picked areas.
                        areamapname += areals.get(v.getId()).getname();
                        areaid = areals.get(v.getId()).getId();
                        Message message = new Message();
                        message.arg1 = 33;
                        h.sendMessage(message);
                    } else {
                        areamapname += areals.get(v.getId()).getname();
                        getarearr(Integer.parseInt(areals.get(v.getId()).getId()));
                        initmapWindow(myView);
                        mPopupWindow.showAsDropDown(myView);

                    }
                }

            });
        }
        // 获取屏幕和PopupWindow的width和height
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Replaces mPopupWindow with this level's pop-up; the caller shows it.
        mPopupWindow = new PopupWindow(myLoginView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();
    }

    /**
     * Counts direct children of parentid; a count of 0 marks a leaf area, and 0 is also returned
     * when the query fails.
     */
    public long areaCount(int parentid) {
        cursor = helper.getReadableDatabase().rawQuery(
                "select count(*) from area where parent_id=" + parentid, null);
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public void Inishop() {

    }

    /**
     * Rows of the category pop-up, one per shoptypels entry; getItem and getItemId carry no data,
     * so the click handler works from the position.
     */
    public class MyTimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.e("长度0000000", shoptypels.size() + "   " + "长度");
            return shoptypels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row keeps its Holder in the tag, so only new rows are inflated and looked
            // up.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mcontext, R.layout.popup_item, null);
                holder.tv1 = (TextView) convertView
                        .findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ShoptypeBean sb = shoptypels.get(position);
            holder.tv1.setText(sb.getname());

            return convertView;
        }
    }

    public final class Holder {
        TextView tv1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open pop-up is dismissed before the window goes away; the database and the shared
        // cursor are then closed.
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Static, so background threads and other code reach whichever handler the latest onCreate
     * installed.
     */
    public static Handler h;
    public static MarketActivity market;

    // 结束下拉刷新和加载更多
    private void onLoad() {
        // Ends both pull spinners, re-enables the load-more that onRefresh turned off, stamps the
        // refresh time and clears is_loading.
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        ListViewOrder.setPullLoadEnable(true);
        ListViewOrder.setRefreshTime(GetTime());
        is_loading = false;
    }

    @Override
    public void onRefresh() {
        // is_loading blocks overlapping fetches. onLoad clears it when a page or a code 0 or 39
        // arrives.
        if (!is_loading) {
            is_loading = true;
            // A refresh always refetches from the first page, so case 3 replaces shopls.
            page = 1;
            // Load-more is off while a refresh is running; onLoad turns it back on.
            ListViewOrder.setPullLoadEnable(false);

            // The fetch starts 500 ms later, posted through h.
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getShopSource();
                }
            }, 500);
        }
    }

    public String GetTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = dateFormat.format(curDate);
        return str;
    }

    @Override
    public void onLoadMore() {
        if (!is_loading) {
            is_loading = true;
            // The page advances before the fetch: after page 1, the next request asks for page 2
            // and case 3 appends the result.
            page++;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getShopSource();
                }
            }, 500);
        }
    }

    private void getPopwindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.shopsort, null);

        final LinearLayout llnetps= (LinearLayout) view.findViewById(R.id.llnetps);
        final LinearLayout llshopps = (LinearLayout) view.findViewById(R.id.llshopps);
        // Highlights the current delivery choice: "1" marks llshopps and "2" marks llnetps; an
        // empty or other value leaves both rows at their layout default.
        if (sendtype.equals("1")) {

            llshopps.setBackgroundColor(0xFFFFE2E2);
            llnetps.setBackgroundColor(0x00FFFFFF);

        } else if (sendtype.equals("2")) {
            llnetps.setBackgroundColor(0xFFFFE2E2);
            llshopps.setBackgroundColor(0x00FFFFFF);
        }

        // Taps only change sendtype and the highlight; nothing is fetched until tvsure is pressed.
        llnetps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                llnetps.setBackgroundColor(0xFFFFE2E2);
                llshopps.setBackgroundColor(0x00FFFFFF);
                sendtype = "2";
            }
        });

        llshopps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sendtype = "1";
                llshopps.setBackgroundColor(0xFFFFE2E2);
                llnetps.setBackgroundColor(0x00FFFFFF);

            }
        });

        GridView gvsort = (GridView) view.findViewById(R.id.gvsort);
        // Four fixed promotion entries whose controltypes are "2", "3", "1", "4" in grid order, so
        // grid position and controltype differ: tapping the first cell sets controltype "2".
        final List<ShopdetActivityBean> activity = new ArrayList<ShopdetActivityBean>();
        ShopdetActivityBean smb1 = new ShopdetActivityBean();
        smb1.setName(getString(R.string.time_limit_reduction));
        smb1.setControltype("2");
        smb1.setMigurl2(R.drawable.small_jian);
        activity.add(smb1);

        ShopdetActivityBean smb2 = new ShopdetActivityBean();
        smb2.setName(getString(R.string.sales_promotion));
        smb2.setControltype("3");
        smb2.setMigurl2(R.drawable.small_zhe);
        activity.add(smb2);

        ShopdetActivityBean smb3 = new ShopdetActivityBean();
        smb3.setName(getString(R.string.give_gift));
        smb3.setControltype("1");
        smb3.setMigurl2(R.drawable.small_zeng);
        activity.add(smb3);

        ShopdetActivityBean smb4 = new ShopdetActivityBean();
        smb4.setName(getString(R.string.free_distribution_fee));
        smb4.setControltype("4");
        smb4.setMigurl2(R.drawable.small_main);
        activity.add(smb4);

        final Main_ShopActivitysAdapter3 ms = new Main_ShopActivitysAdapter3(mcontext,
                activity);
        gvsort.setAdapter(ms);

        // Marks the entry that matches the current controltype, so reopening the pop-up shows the
        // last choice.
        for (int i = 0; i < activity.size(); i++) {
            activity.get(i).setStatus("0");
            if (controltype.equals(activity.get(i).getControltype())) {
                activity.get(i).setStatus("1");
                ms.notifyDataSetChanged();
            }
        }

        gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // Single choice: every status is reset before the tapped one is set to "1".
                for (int i = 0; i < activity.size(); i++) {
                    activity.get(i).setStatus("0");
                }
                activity.get(pos).setStatus("1");
                controltype = activity.get(pos).getControltype();
                Log.i("controltype", controltype);
                ms.notifyDataSetChanged();
            }
        });
        TextView tvsure = (TextView) view.findViewById(R.id.tvsure);
        tvsure.setBackgroundColor(Color.parseColor(color));
        // Confirms the choices: closes the pop-up and fetches page 1 with the new sendtype and
        // controltype.
        tvsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                page = 1;
                is_showpage = true;
                getShopSource();
            }
        });

        TextView tvclear = (TextView) view.findViewById(R.id.tvclear);
        // Clears both selections in the fields and on screen but does not fetch; tvsure applies
        // the cleared filters.
        tvclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                llshopps.setBackgroundColor(0x00FFFFFF);
                llnetps.setBackgroundColor(0x00FFFFFF);
                for (int i = 0; i < activity.size(); i++) {
                    activity.get(i).setStatus("0");
                }
                controltype = "";
                sendtype = "";
                ms.notifyDataSetChanged();

            }
        });

        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; the caller shows it under the
        // tapped view.
        mPopupWindow = new PopupWindow(view,
                -1, -2);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the activity; false is returned for every key, so the
        // default handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;

    }

    public void setTranslucentStatus() {// 设置透明状态栏
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so the flag is set only on those
        // versions.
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
