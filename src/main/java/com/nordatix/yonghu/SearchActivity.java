/*
 * Runs a shop search screen: an input box, a grid of hot keywords fetched from the server, and a
 * list of past searches kept through NotesService. Submitting a keyword (button, keyboard search
 * key, or tapping a keyword or history row) goes through gotoSearch. That saves the text to
 * history, hides the keyword panel and shows the result list, then calls getHttpSource.
 * getHttpSource fetches one page on a worker thread and posts it to handler, which runs on the
 * main thread and clears or extends shopList based on the shared page field. Pull-to-refresh
 * resets page to 1, load-more increments it, and a failed load-more steps it back so the same page
 * can be requested again.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import bean.NotesBean;
import bean.ShopListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.NotesAdapter;
import data.SearchRecyclerViewAdapter;

import dbclass.NotesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.ScrollViewAndListView;
import util.SystemStatusManager;

public class SearchActivity extends BaseActivity {
    public Handler h = null;
    List<NotesBean> list;
    private ListView lv;
    private EditText et;
    private SimpleAdapter sim_adapter;
    private GridView gv;
    private ImageView back;
    private ScrollView sc;
    private TextView tv_history, tv2;
    private Button delbt, bt;
    /**
     * History service used only by getData1, which replaces it on every call.
     */
    private NotesService s;
    //热门搜索关键词
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
    MyApp m = null;
    private LinearLayout ll, gv_title;
    private View notMoreShopView, loadMoreShopView;
    /**
     * Passed to the result adapter when init creates it.
     */
    private int screenwidth; // 手机屏幕宽度
    private LinearLayoutManager layoutManager;
    /**
     * One-based index of the result page to request; getHttpSource reads it when building the URL,
     * and handler case 2 clears shopList only when it is 1.
     */
    private int page = 1;
    /**
     * Stays empty, so the request sends an empty areaid parameter.
     */
    private String areaid = "";
    /**
     * Assigned by both worker threads; only the search thread sends it, after replacing it with
     * Message.obtain().
     */
    private Message message = new Message();
    private LinearLayout loadLlay;
    private PullLoadMoreRecyclerView rclvshop;
    private SearchRecyclerViewAdapter adapter;
    /**
     * All result pages loaded so far, and the list the adapter and item clicks index into.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * Only the page delivered by the latest message 2; its size decides which footer is shown.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();
    private String searchvalue;
    private NotesService service;
    /**
     * Keyword passed in the launching Intent; when non-empty, the screen searches at once and the
     * back button closes the activity.
     */
    private String searchtab = "";
    private Context mcontext;
    public static SearchActivity me, eva;
    private CustomProgressDialog2 customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Log.e("Activity:", getClass().getName().toString());
        // Registers this activity in the application's activity list, and the static fields below
        // point at this instance.
        m = (MyApp) getApplicationContext();
        m.getActivity().add(this);
        mcontext = this;
        me = this;
        eva = this;
        // 获取手机屏幕宽度
        WindowManager wm1 = this.getWindowManager();
        DisplayMetrics outMetrics1 = new DisplayMetrics();
        wm1.getDefaultDisplay().getMetrics(outMetrics1);
        screenwidth = outMetrics1.widthPixels;
        customProgressDialog = new CustomProgressDialog2(SearchActivity.this, "", R.style.CommProgressDialog);
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        // The dialog window is drawn at 70% opacity with dimAmount 0, so the screen behind it is
        // not darkened.
        lp.alpha = 0.70f;
        lp.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(lp);
        // init must run before initLiner because it creates adapter and rclvshop, which initLiner
        // attaches listeners to.
        init();
        initLiner();
        searchtab = getIntent().getStringExtra("searchtab");
        if (searchtab == null) {
            searchtab = "";
        }
        // A missing extra is treated as empty and skips this search. A tab that is
        // empty after trimming returns from onCreate here, before the listeners below are set.
        if (!"".equals(searchtab)) {
            et.setText(searchtab);
            if (et.getText().toString().trim().equals("")) {
                return;
            }
            ll.setVisibility(View.GONE);
            rclvshop.setVisibility(View.VISIBLE);
            searchvalue = et.getText().toString();
            // This path calls getHttpSource directly instead of gotoSearch, so a keyword from the
            // Intent is not added to history; service is also still unassigned at this point.
            customProgressDialog.show();
            getHttpSource();
        }
        service = new NotesService(this);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Taps that Util.isFastDoubleClick reports as too quick are dropped, so one burst
                // of taps starts one search; the keyboard search key below has no such guard.
                if (Util.isFastDoubleClick()) {
                    return;
                } else {
                    gotoSearch();
                }

            }
        });
        delbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // After clearing, the history is read again through getData1 and the list is
                // rebuilt from that result. The delete button is hidden and the empty-history
                // label is shown without checking what was read.
                service.delete();
                list = getData1();
                delbt.setVisibility(View.GONE);
                tv_history.setVisibility(View.VISIBLE);
                NotesAdapter adapter = new NotesAdapter(SearchActivity.this, list);
                lv.setAdapter(adapter);
                // Re-run after each adapter change so the list's height follows its new item
                // count.
                ScrollViewAndListView.setListViewHeightBasedOnChildren(lv);
            }
        });
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 处理搜索按钮的点击事件,在此处处理软键盘搜索键点击后的逻辑
                    Log.i("---", "搜索操作执行");
                    gotoSearch();
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!"".equals(searchtab)) {
                    finish();
                } else {
                    // Without a searchtab, the first press while results are showing returns to
                    // the keyword panel, and the next press closes the screen.
                    if (ll.getVisibility() == View.VISIBLE) {
                        finish();
                    } else {
                        ll.setVisibility(View.VISIBLE);
                        rclvshop.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Starts the hot-keyword request; the returned list is still being filled on a worker
        // thread, so it is not used here.
        getgoodsSource();
        //为GrideView控件GridView1注册监听器
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                TextView tv3 = (TextView) arg1.findViewById(R.id.text);
                String tv = "";
                tv = tv3.getText().toString();
                searchvalue = tv;
                et.setText(searchvalue);
                et.setSelection(searchvalue.length());
                // These two calls are reversed by gotoSearch whenever the keyword is not blank, so
                // the panel stays visible only for a blank keyword.
                ll.setVisibility(View.VISIBLE);
                rclvshop.setVisibility(View.GONE);
                gotoSearch();
            }
        });
        // This usually runs before the hot-keyword thread has added anything, so the title is
        // hidden here; handler case 4 shows it again once keywords arrive.
        if (data_list.size() == 0) {
            gv_title.setVisibility(View.GONE);
        }
        list = getData1();
        // The delete button is offered only when saved history exists; otherwise the empty-history
        // label is shown.
        if (list.size() == 0) {
            delbt.setVisibility(View.GONE);
            tv_history.setVisibility(View.VISIBLE);
        } else {
            delbt.setVisibility(View.VISIBLE);
            tv_history.setVisibility(View.GONE);
        }
        NotesAdapter adapter = new NotesAdapter(SearchActivity.this, list);
        lv.setAdapter(adapter);
        ScrollViewAndListView.setListViewHeightBasedOnChildren(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                TextView tv3 = (TextView) arg1.findViewById(R.id.tv);
                String tv = "";
                tv = tv3.getText().toString();
                searchvalue = tv;
                et.setText(searchvalue);
                et.setSelection(searchvalue.length());
                ll.setVisibility(View.GONE);
                rclvshop.setVisibility(View.VISIBLE);
                gotoSearch();
            }
        });
    }

    private void init() {
        //获取配色方案
        SharedPreferences sharedPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
        // Theme values come from the "colors" preferences. A missing color falls back to
        // "#ff6e6e", and Color.parseColor throws IllegalArgumentException if a stored value is
        // malformed.
        String color = sharedPreferences.getString("color", "#ff6e6e");
        // Defaults to the empty string, which matches neither suffix below, so delbt then keeps
        // the background from its layout.
        String gradient_color = sharedPreferences.getString("colorName", "");
        rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        rclvshop.setLinearLayout();
        layoutManager = (LinearLayoutManager) rclvshop.getLayoutManager();
        // The adapter holds a reference to shopList; handler case 2 also hands it the same list
        // through setDatas after each page.
        adapter = new SearchRecyclerViewAdapter(shopList, mcontext, m, screenwidth, gradient_color, color);
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        rclvshop.setRefreshing(true);
        notMoreShopView = View.inflate(mcontext, R.layout.item_nodata, null);
        loadMoreShopView = View.inflate(mcontext, R.layout.item_moredata, null);
        tv_history = (TextView) this.findViewById(R.id.tv_history);
        gv = (GridView) findViewById(R.id.search_gv);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lv = (ListView) findViewById(R.id.search_list);
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        et = (EditText) findViewById(R.id.search_et);
        tv2 = (TextView) findViewById(R.id.shop_tv2);
        bt = (Button) findViewById(R.id.searchbt);
        back = (ImageView) findViewById(R.id.search_back);
        delbt = (Button) findViewById(R.id.del_bt);
        sc = (ScrollView) findViewById(R.id.sc);
        ll = (LinearLayout) findViewById(R.id.search_ll);
        gv_title = (LinearLayout) findViewById(R.id.gvtitle);
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // The stored color is applied to both top bars and the delete button text.
        ll_top.setBackgroundColor(Color.parseColor(color));
        top.setBackgroundColor(Color.parseColor(color));
        delbt.setTextColor(Color.parseColor(color));
        if (gradient_color != null) {
            if (gradient_color.equals("_green")) {
                delbt.setBackgroundResource(R.drawable.grayshape_green);
            } else if (gradient_color.equals("_yellow")) {
                delbt.setBackgroundResource(R.drawable.grayshape_yellow);
            }
        } else {
            delbt.setBackgroundResource(R.drawable.grayshape);
        }
    }


    /**
     * 搜索
     */
    private void gotoSearch() {
        // Blank or whitespace-only input returns without saving history or sending a request.
        if (et.getText().toString().trim().equals("")) {
            return;
        } else {
            NotesBean bean = new NotesBean();
            // The untrimmed text is stored in history and used as the search value.
            bean.setConcet(et.getText().toString());
            service.addNote(bean);
            // Resetting to page 1 makes handler case 2 replace the old results instead of
            // appending to them.
            page = 1;
            ll.setVisibility(View.GONE);
            rclvshop.setVisibility(View.VISIBLE);
            searchvalue = et.getText().toString();
            customProgressDialog.show();
            getHttpSource();
        }
    }

    /**
     * The inflated layout becomes the adapter's bottom view, and its llay_load container later
     * holds either the load-more or the no-more footer.
     */
    private void setHeader(PullLoadMoreRecyclerView recyclerView) {
        View header = LayoutInflater.from(this).inflate(R.layout.main_bottom, recyclerView, false);
        adapter.setBottomView(header);
        loadLlay = (LinearLayout) header.findViewById(R.id.llay_load);
    }

    public void initLiner() {
        adapter.setOnItemClickListener(new SearchRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Extras for ShopGoodListActivity come from the clicked entry in shopList, so
                // positions must match what the adapter shows.
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                // A goodlistmodule of "0" opens the list in "single" mode; any other value opens
                // it in "even" mode.
                if (shopList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(mcontext, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
//下拉刷新
        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                //重置页数
                page = 1;
                // 数据的刷新代码在这里面处理
                getHttpSource();
            }

            @Override
            public void onLoadMore() {
                //页面加1
                page++;
                // If this request fails, handler case 3 steps page back down, so the next
                // load-more asks for the same page again.
                getHttpSource();
            }

            @Override
            public void onScrollChanged(int i) {

            }

            @Override
            public void onScrollState(int i) {

            }
        });
    }

    /**
     * 得到创建的数据
     */
    private List<NotesBean> getData1() {
        List<NotesBean> step = new ArrayList<NotesBean>();
        // Each call creates a new NotesService, reads every saved entry, and deduplicates the
        // result in place before returning it.
        s = new NotesService(this);
        step = s.getAllNoteList(); //从数据库中获取所有值
        removeDuplicate(step);
        return step;
    }

    /**
     * 去除重复
     */
    public static void removeDuplicate(List<NotesBean> sou) {
        // Keeps the first occurrence of each content and removes later copies. j walks down from
        // the end, so removing index j never shifts an index still to be checked. Example
        // [a,b,a,c,b]: with i=0, the a at 2 is removed, giving [a,b,c,b]; with i=1, the b at 3 is
        // removed, giving [a,b,c]; then the loop stops because i reaches size-1.
        for (int i = 0; i < sou.size() - 1; i++) {
            for (int j = sou.size() - 1; j > i; j--) {
                Log.i("11111111111111", "" + sou.get(i).getConcet());
                Log.i("2222222222", "" + sou.get(j).getConcet());
                if (sou.get(j).getConcet().equals(sou.get(i).getConcet())) {
                    sou.remove(j);
                }
            }
        }
        System.out.println(sou);
    }

    //按关键词搜索商家列表
    public void getHttpSource() {
        // Only searchvalue is URL-encoded; the other values are inserted as they are. The page
        // value is fixed into the URL when this method is called, not when the thread runs.
        String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=newsearchshop&lat=" + m.getLat() + "&lng="
                + m.getLng() + "&searchvalue=" + Uri.encode(searchvalue) + "&page=" + page + "&areaid=" + areaid + "&datatype=json&adcode=" + m.getAdcode();
        Log.e("---url", url);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String str = "";
                str = HttpConn.getStr(url, m);
                // This runs on the worker thread. The parsed page is kept in a local list and passed
                // with message 2, and the handler copies it into shopList when it arrives.
                List<ShopListBean.MsgBean.ShoplistBean> result = new ArrayList<>();
                try {
                    JSONObject jb = new JSONObject(str);
                    // An "error" field of "true" sends message 1 with the server's msg text.
                    // Otherwise msg.shoplist is parsed with Gson and the page is sent as message
                    // 2.
                    if (jb.getString("error").equals("true")) {
                        message = Message.obtain();
                        message.obj = jb.getString("msg");
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        JSONObject js2 = jb.getJSONObject("msg");
                        JSONArray jsonarr = js2.getJSONArray("shoplist");
                        Gson gson = new Gson();
                        result = gson.fromJson(jsonarr.toString(), new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
                        }.getType());
                        handler.sendMessage(handler.obtainMessage(2, result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(3, 1, 0));
                }

            }
        }).start();
    }


    /**
     * Runs on the main thread. Message 1 means the server reported an error, and 2 means a page of
     * shops arrives in the message. 3 means the request or parsing failed, and 4 means the hot
     * keywords are in data_list.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    Toast toast = Toast.makeText(mcontext, "" + getString(R.string.get_city_error_select), Toast.LENGTH_LONG);
                    toast.show();
                    tv2.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.VISIBLE);
                    rclvshop.setVisibility(View.GONE);
                    bt.setClickable(true);
                    break;
                case 2:
                    //获取商铺列表信息
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // Ends the pull-refresh or load-more indicator before the list changes.
                    rclvshop.setPullLoadMoreCompleted();
                    temShopList = (List<ShopListBean.MsgBean.ShoplistBean>) msg.obj;
                    if (page == 1) {
                        shopList.clear();
                    }
                    shopList.addAll(temShopList);
                    adapter.setDatas(shopList);
                    // Old footers are removed first because the same two footer views are reused,
                    // and a view cannot be added to a second parent while it still has one.
                    loadLlay.removeAllViews();
                    // A page of exactly 20 shops shows the load-more footer, for example 20 items;
                    // any other size, such as 13 or 0, shows the no-more footer.
                    if (temShopList.size() == 20) {
                        loadLlay.addView(loadMoreShopView);
                    } else {
                        loadLlay.addView(notMoreShopView);
                    }
                    break;
                case 3:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    Toast.makeText(mcontext, getString(R.string.network_error_retry), Toast.LENGTH_LONG).show();
                    rclvshop.setPullLoadMoreCompleted();
                    // Only the search request sets arg1 to 1. Example: load-more raises page from
                    // 2 to 3, the request fails, and page returns to 2. The hot-keyword failure
                    // sends arg1 0, and a failed page 1 stays at 1.
                    if (msg.arg1 == 1 && page > 1) {
                        page--;
                    }
                    break;
                case 4:
                    // 需要绑定到视图的名称, 内容填充的视图或者控件id
                    String[] str = new String[]{"text"};
                    int[] rName = new int[]{R.id.text};
                    //产生gridview的源适配器
                    sim_adapter = new SimpleAdapter(mcontext, data_list, R.layout.item_searchgv, str, rName);
                    //把资源适配器加载到gridview里
                    gv.setAdapter(sim_adapter);
                    gv_title.setVisibility(data_list.isEmpty() ? View.GONE : View.VISIBLE);

                    break;

            }
            return false;
        }
    });

    /**
     * Returns data_list at once, while the thread fills it in the background and then sends
     * message 4.
     */
    public List<Map<String, Object>> getgoodsSource() {
        //子线程发送请求
        new Thread() {
            @Override
            public void run() {
                super.run();
                //参数是URL服务器Url
                String str = HttpConn.getStr(m.getWebConfig() + "/index.php?ctrl=app&source=1&action=searchhotkey&datatype=json", m);
                try {
                    JSONObject jb = new JSONObject(str);
                    // On a server error only the shared message field is filled in; no message is
                    // sent to handler on this path.
                    if (jb.getString("error").equals("true")) {
                        message.what = 1;
                        message.obj = jb.getString("msg");
                    } else {

                        JSONArray ja = jb.getJSONArray("msg");
                        for (int i = 0; i < ja.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // Entries whose name reads as "null" (org.json returns that string for
                            // a JSON null) are skipped, and every other name becomes one grid item
                            // under the "text" key.
                            if (ja.getJSONObject(i).getString("name").equals("null")) {
                            } else {
                                map.put("text", ja.getJSONObject(i).getString("name"));
                                data_list.add(map);
                            }
                        }
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        return data_list;
    }



public void setTranslucentStatus() {
    // On API 19 and later the translucent status flag is added to the window's existing flags; the
    // tint manager below is set up on every API level.
    if (Build.VERSION.SDK_INT >= 19) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(attributes);
    }
    SystemStatusManager manager = new SystemStatusManager(this);
    manager.setStatusBarTintEnabled(true);
    manager.setStatusBarTintResource(Color.TRANSPARENT);

}
}
