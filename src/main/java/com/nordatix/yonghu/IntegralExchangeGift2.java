/*
 * Shows a grid of gifts that can be exchanged for points, loaded page by page from the server,
 * with the user's points balance and a header image on top. Each network call runs on its own
 * thread and only posts a message code to messageHandler, which parses the response on the main
 * thread and updates the grid. The worker threads and the handler share getJsonString, beans, page
 * and is_loading. onCreate must create the handler before islogin and addData start threads that
 * post to it. The balance is read from the userInfo preferences again on every onStart.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import bean.IntegralExchangeBean;

import com.bumptech.glide.Glide;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 商品列表
 */
public class IntegralExchangeGift2 extends BaseActivity {
    private Context context;
    private TextView tv_gift_name, tv_needintegral, tv_oldprice, tv_exchange_history,tv_allintegral, tv_go_exchange;
    private GridView xlv_integral_exchange;
    private ImageView im_gift,topImv;
    private MyAdapter adapter;
    private DBOpenHelper openHelper;
    private SQLiteDatabase db;
    private Cursor cursor;
    private ContentValues contentValues;
    private LinearLayout ll_integral_exchange_root,top;
    /**
     * Caches the views of one grid cell; it is stored as the cell's tag so a recycled cell skips
     * the findViewById lookups.
     */
    private static class MyHolder {
        ImageView im_gift;
        TextView tv_gift_name, tv_needintegral, tv_oldprice, tv_go_exchange,tv_jifen;
    }
    private View contextView, waitLoginView;
    private LinearLayout closebtn;
    private Handler messageHandler;
    /**
     * Points balance string from the userInfo preferences; it is shown in the header and passed to
     * the exchange and detail screens.
     */
    private String allintegral;
    private Bundle savedInstanceState;
    /**
     * Raw response handed from a worker thread to the handler; it is written just before message 1
     * or 3 is sent, and those cases read it back.
     */
    private String getJsonString;
    /**
     * Backing list of MyAdapter; message 1 appends a page to it, message 3 replaces it, and a
     * pull-down refresh clears it first.
     */
    private List<IntegralExchangeBean> beans;
    /**
     * Starts at 1 for the first load in onCreate; load-more raises it before each request and
     * refresh resets it to 1.
     */
    private int page = 1;// 这是下拉刷新时请求的页数
    /**
     * Each list request asks for this many gifts per page.
     */
    private int pagesize = 6;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Set by the refresh listener before a request starts and cleared by the handler on messages
     * 1, 2, 3 and 6, so a second pull made during a request is ignored.
     */
    private boolean is_loading = false; // 用来判断是否已经有一个下拉刷新的网络请求了
    /**
     * Main-thread handler used only to delay refresh and load-more requests by 500 ms.
     */
    private Handler mHandler = new Handler();
    private MyApp myApp;
    private ArrayList<Activity> activityList;
    /**
     * initData runs first because initView reads myApp. The handler is built before islogin and
     * addData because their threads post messages to it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_integral_exchange_gift2);
        initData();
        getData();
        initView();
        pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        pullToRefreshLayout.setOnRefreshListener(new MyListener());
        setData();
        onClistener();
        // Created on the main thread, so every case below runs there and can touch views. Codes 1
        // and 3 carry a parsed page, 2 shows the login prompt, 4 redraws the grid, 5 opens login
        // and 6 ends a failed load.
        messageHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // The success paths finish the refresh with 0 and the failure paths with
                        // 1.
                        pullToRefreshLayout.refreshFinish(0);
                        is_loading = false;
                        // Appends the gifts of a load-more page. Each field is read as a string; a
                        // missing key throws, and parsing stops before message 4 is sent.
                        if (!getJsonString.equals("")){
                            try {
                                JSONObject jsonObject = new JSONObject(getJsonString).getJSONObject("msg");
                                JSONArray giftinfo = jsonObject.getJSONArray("giftinfo");
                                for (int i=0;i<giftinfo.length();i++){
                                    JSONObject gift = giftinfo.getJSONObject(i);
                                    String id = gift.getString("id");
                                    String score = gift.getString("score");
                                    String stock = gift.getString("stock");
                                    String title = gift.getString("title");
                                    String img = gift.getString("img");
                                    IntegralExchangeBean integralExcGiftbean = new IntegralExchangeBean();
                                    integralExcGiftbean.setId(id);
                                    integralExcGiftbean.setImg(img);
                                    integralExcGiftbean.setScore(score);
                                    integralExcGiftbean.setStock(stock);
                                    integralExcGiftbean.setTitle(title);
                                    beans.add(integralExcGiftbean);
                                }
                                // jfimg is the header image URL; Glide loads it with the
                                // application context and shows the launcher icon while loading or
                                // on error.
                                String jfimg = jsonObject.getString("jfimg");
                                Glide.with(IntegralExchangeGift2.this.getApplicationContext())
                                        .load(jfimg)
                                        .placeholder(R.drawable.ic_launcher)
                                        .error(R.drawable.ic_launcher)
                                        .fitCenter()
                                        .crossFade()
                                        .into(topImv);
                                // The grid is redrawn by a queued message 4 rather than here, so
                                // it runs after this message has been handled.
                                messageHandler.sendEmptyMessage(4);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Reached when the server answers error true with msg nologin; the grid area
                    // is replaced by the login prompt.
                    case 2:
                        pullToRefreshLayout.refreshFinish(1);
                        is_loading = false;
                        waitlogin();
                        break;
                    case 3:
                        pullToRefreshLayout.refreshFinish(0);
                        is_loading = false;
                        // Same parsing as case 1, but beans is cleared first so a refresh replaces
                        // the list instead of adding to it.
                        if (!getJsonString.equals("")){
                            beans.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(getJsonString).getJSONObject("msg");
                                JSONArray giftinfo = jsonObject.getJSONArray("giftinfo");
                                for (int i=0;i<giftinfo.length();i++){
                                    JSONObject gift = giftinfo.getJSONObject(i);
                                    String id = gift.getString("id");
                                    String score = gift.getString("score");
                                    String stock = gift.getString("stock");
                                    String title = gift.getString("title");
                                    String img = gift.getString("img");
                                    IntegralExchangeBean integralExcGiftbean = new IntegralExchangeBean();
                                    integralExcGiftbean.setId(id);
                                    integralExcGiftbean.setImg(img);
                                    integralExcGiftbean.setScore(score);
                                    integralExcGiftbean.setStock(stock);
                                    integralExcGiftbean.setTitle(title);
                                    beans.add(integralExcGiftbean);
                                }
                                String jfimg = jsonObject.getString("jfimg");
                                Glide.with(IntegralExchangeGift2.this.getApplicationContext())
                                        .load(jfimg)
                                        .placeholder(R.drawable.ic_launcher)
                                        .error(R.drawable.ic_launcher)
                                        .fitCenter()
                                        .crossFade()
                                        .into(topImv);
                                messageHandler.sendEmptyMessage(4);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        // The adapter is set again on every update, then the grid height is
                        // recomputed so every row gets its full size.
                        xlv_integral_exchange.setAdapter(adapter);
                        setListViewHeightBasedOnChildren(xlv_integral_exchange);
                        adapter.notifyDataSetChanged();
                        break;
                    case 5:
                        // Opened as a request so onActivityResult can rebuild the screen after a
                        // login.
                        Intent intent = new Intent(IntegralExchangeGift2.this, LoginActivity.class);
                        startActivityForResult(intent, MyApp.Login_REQUEST_Code);
                        break;
                    case 6:
                        // A failed load ends its refresh, so the next pull loads again.
                        pullToRefreshLayout.refreshFinish(1);
                        is_loading = false;
                        break;
                }
            }
        };
        islogin();
        addData();
    }

    /**
     * Only delegates to gethttpData.
     */
    private void islogin() {
        gethttpData();
    }

    /**
     * Calls the collectshop action with the stored uid and password, only to test whether the
     * session is valid. A msg of nologin sends message 5, which opens the login screen; any other
     * reply is ignored, and a reply that is not JSON is only printed.
     */
    private void gethttpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                // HttpConn.getStr blocks until the reply arrives, which is why it runs off the
                // main thread; Android does not allow network calls on the main thread.
                String result = HttpConn.getStr(myApp.getWebConfig() +"/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid=" + uid + "&pwd=" + pwd, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("msg").equals("nologin")) {
                        messageHandler.sendEmptyMessage(5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replaces everything in the root layout with the login prompt. The prompt is inflated once
     * and reused, and removeAllViews detaches it from its old parent first, so addView does not
     * fail on a second call.
     */
    public void waitlogin() {
        ll_integral_exchange_root.removeAllViews();
        //未登录时上拉加载的页面
        if (waitLoginView == null) {
            waitLoginView = View.inflate(context, R.layout.item_waitlogin, null);
            ((TextView) waitLoginView.findViewById(R.id.waitlogin)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//去登陆界面
                    // A fast double tap opens the login screen only once.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(IntegralExchangeGift2.this, LoginActivity.class);
                    startActivityForResult(intent, MyApp.Login_REQUEST_Code);
                }
            });
        }
        ll_integral_exchange_root.addView(waitLoginView);
    }

    /**
     * Binds the views and applies the stored theme colours; it needs myApp, which initData sets.
     */
    private void initView() {
        topImv = (ImageView) findViewById(R.id.imv_top);
        ll_integral_exchange_root = (LinearLayout) findViewById(R.id.ll_integral_exchange_root);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        top = (LinearLayout) findViewById(R.id.top);
        if(myApp.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
        }
        tv_allintegral = (TextView) findViewById(R.id.tv_gift_allintegral);
        im_gift = (ImageView) findViewById(R.id.im_gift);
        tv_needintegral = (TextView) findViewById(R.id.tv_needintegral);
        tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
        tv_exchange_history = (TextView) findViewById(R.id.tv_exchange_history);  //兑换历史
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        tv_go_exchange = (TextView) findViewById(R.id.tv_go_exchange);
        xlv_integral_exchange = (GridView) findViewById(R.id.xlv_integral_exchange);
        //设置适配器
        adapter = new MyAdapter();

       //顶部颜色设置
        android.widget.LinearLayout top = (android.widget.LinearLayout)findViewById(R.id.top);
        //从系统获取同步数据的配置，主要是程序中的颜色
        SharedPreferences settings = getSharedPreferences("colors", MODE_PRIVATE);
        // When no colour is stored the default is #ff6e6e; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        String param_color = settings.getString("color", "#ff6e6e");//没有默认配置为程序的颜色
        String colorname = settings.getString("colorName","");
        top.setBackgroundColor(Color.parseColor(param_color));//设定顶部的颜色
        tv_allintegral.setTextColor(Color.parseColor(param_color));
        if(colorname != null) {
            // Only the names _green and _yellow change the history button; any other value,
            // including the empty default, keeps the background from the layout.
            if (colorname.equals("_green")) {
                tv_exchange_history.setBackgroundResource(R.drawable.line3_green);
            } else if (colorname.equals("_yellow")) {
                tv_exchange_history.setBackgroundResource(R.drawable.line3_orange);
            }
        }else{
            tv_exchange_history.setBackgroundResource(R.drawable.line3);
        }
    }

    /**
     * Registers this activity in the app-wide list, opens the database that onDestroy closes, and
     * creates beans before any message or adapter call reads it.
     */
    private void initData() {
        myApp = (MyApp) getApplicationContext();
        activityList = myApp.getActivity();
        activityList.add(this);
        this.savedInstanceState = savedInstanceState;
        context = this;
        contentValues = new ContentValues();
        openHelper = new DBOpenHelper(context);
        db = openHelper.getReadableDatabase();
        db = openHelper.getWritableDatabase();
        beans = new ArrayList<IntegralExchangeBean>();
    }

    /**
     * Refresh request. It always asks for page 1, whatever the page field holds. For example,
     * {"error":"true","msg":"nologin"} sends 2, any other error or a null msg sends 6, and a good
     * reply is stored and sends 3. A missing error key or a reply that is not JSON also ends in 6.
     */
    private void reflushData() {
        new Thread() {
            public synchronized void start() {
                super.start();
            }

            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                String str = myApp.getWebConfig() +  "/index.php?ctrl=app&source=1&action=giftlist&datatype=json&uid=" + uid + "&pwd=" + pwd
                        + "&page="+1 +"&pagesize="+pagesize;
                String result = HttpConn.getStr(str, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String reflushdata = jsonObject.getString("error");
                    if (reflushdata.equals("true")) {
                        String msg = jsonObject.getString("msg");
                        if (msg.equals("nologin")){
                            messageHandler.sendEmptyMessage(2);
                        } else {
                            messageHandler.sendEmptyMessage(6);
                        }
                        return;
                    }
                    if (jsonObject.isNull("msg")) {
                        messageHandler.sendEmptyMessage(6);
                        return;
                    }
                    getJsonString = result;
                    messageHandler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(6);
                }
            }
        }.start();
    }

    /**
     * Load request for the current page, with the same reply handling as reflushData except that
     * success sends 1, which appends. onCreate calls it once with page 1, and every load-more call
     * raises page first, so the second call fetches items 7 to 12.
     */
    private void addData() {
        new Thread() {
            public synchronized void start() {
                super.start();
            }

            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                String str = myApp.getWebConfig() +  "/index.php?ctrl=app&source=1&action=giftlist&datatype=json&uid=" + uid + "&pwd=" + pwd
                        + "&page="+page +"&pagesize="+pagesize;
                // 日志中不输出密码
                Log.e("YYYYYYYYYYYYYYYYYY",str.replace("&pwd=" + pwd, "&pwd=***"));
                String result = HttpConn.getStr(str, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String addData = jsonObject.getString("error");
                    if (addData.equals("true")) {
                        String msg = jsonObject.getString("msg");
                        if (msg.equals("nologin")){
                            messageHandler.sendEmptyMessage(2);
                        } else {
                            messageHandler.sendEmptyMessage(6);
                        }
                        return;
                    }
                    if (jsonObject.isNull("msg")) {
                        messageHandler.sendEmptyMessage(6);
                        return;
                    }
                    getJsonString = result;
                    messageHandler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(6);
                }
            }
        }.start();
    }

    /**
     * Reads the stored points balance, or "0" when none is saved.
     */
    private void getData() {
        SharedPreferences uinfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        allintegral = uinfo.getString("score","0");
    }

    private void setData() {
        tv_allintegral.setText(allintegral);
    }

    private void onClistener() {
        closebtn.setOnClickListener(new mOnclistener());
        tv_exchange_history.setOnClickListener(new mOnclistener());
    }

    /**
     * One handler for the close and history buttons, chosen by view id; it keeps no state, so a
     * new instance per button behaves the same.
     */
    private class mOnclistener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.closebtn:
                    IntegralExchangeGift2.this.finish();
                    break;
                case R.id.tv_exchange_history:
                    Intent intent = new Intent(IntegralExchangeGift2.this, ExchangeHistoryActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Reloads the balance each time the screen comes to the front, so a score changed in
     * preferences while another screen was open shows on return.
     */
    @Override
    protected void onStart() {
        getData();
        setData();
        super.onStart();
    }

    /**
     * Reads beans directly, so any change to beans needs notifyDataSetChanged, which message 4
     * sends.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Set only when a new cell is inflated, then reused for every later bind, including
         * recycled cells.
         */
        private String colorname,color;
        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Gifts have no numeric id here, so the position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder myHolder;
            // A new cell is inflated and its price, points and unit labels are tinted once; a
            // recycled cell keeps that tint.
            if (convertView == null) {
                myHolder = new MyHolder();
                convertView = View.inflate(context, R.layout.item_exchange_gift2, null);
                myHolder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
                myHolder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
                myHolder.tv_needintegral = (TextView) convertView.findViewById(R.id.tv_needintegral);
                myHolder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
                myHolder.im_gift = (ImageView) convertView.findViewById(R.id.im_gift);
                myHolder.tv_go_exchange = (TextView) convertView.findViewById(R.id.tv_go_exchange);

                // 设置数据
                SharedPreferences settings = getSharedPreferences("colors", MODE_PRIVATE);
                 color = settings.getString("color", "#ff6e6e");//没有默认配置为程序的颜色
                 colorname = settings.getString("colorName","");
                myHolder.tv_oldprice.setTextColor(Color.parseColor(color));
                myHolder.tv_needintegral.setTextColor(Color.parseColor(color));
                myHolder.tv_jifen.setTextColor(Color.parseColor(color));

                convertView.setTag(myHolder);
            } else {
                myHolder = (MyHolder) convertView.getTag();
            }
            myHolder.tv_gift_name.setText(beans.get(position).getTitle());
            myHolder.tv_needintegral.setText(beans.get(position).getScore());
            // The stock count is shown in the tv_oldprice view.
            myHolder.tv_oldprice.setText(beans.get(position).getStock());
            myApp.imageLoader.displayImage(beans.get(position).getImg(), myHolder.im_gift);


            //判断商品的库存量
            if (Integer.valueOf(beans.get(position).getStock())<=0){
                myHolder.tv_go_exchange.setText(getString(R.string.already_finished));
                myHolder.tv_go_exchange.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.line7));
                myHolder.tv_go_exchange.setFocusable(false);
                // A reused cell drops the clicks of the gift it showed before.
                myHolder.tv_go_exchange.setOnClickListener(null);
                myHolder.im_gift.setOnClickListener(null);
            }else{
                myHolder.tv_go_exchange.setText(getString(R.string.i_want_exchange));
                if(colorname != null) {
                    if (colorname.equals("_green")) {
                        myHolder.tv_go_exchange.setBackgroundResource(R.drawable.line3_green);
                    } else if (colorname.equals("_yellow")) {
                        myHolder.tv_go_exchange.setBackgroundResource(R.drawable.line3_yellow);
                    }
                }else{
                    myHolder.tv_go_exchange.setBackgroundResource(R.drawable.line3);
                }
                myHolder.tv_go_exchange.setFocusable(true);
                // The position is stored as the button's view id, replacing its layout id, so the
                // click handler can find the gift with view.getId.
                myHolder.tv_go_exchange.setId(position);
                myHolder.tv_go_exchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IntegralExchangeGift2.this, IntegralExchangeOperationActivity.class);
                        // The exchange screen receives the gift id, its score and the current
                        // balance.
                        intent.putExtra("id", beans.get(view.getId()).getId());
                        intent.putExtra("giftscore", beans.get(view.getId()).getScore());
                        intent.putExtra("allintegral", allintegral);
                        startActivity(intent);
                    }
                });
                // The image keeps its position in its tag for the same lookup, which opens the
                // gift detail screen.
                myHolder.im_gift.setTag(position);
                myHolder.im_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tag = (Integer) view.getTag();
                        Intent intent = new Intent(context, GiftParticularActivity.class);
                        intent.putExtra("giftid", beans.get(tag).getId());
                        intent.putExtra("allintegral", allintegral);
                        startActivity(intent);
                    }
                });

            }

            return convertView;
        }
    }

    /**
     * Closes the database opened in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login (result code 1) the whole activity is rebuilt, so onCreate runs
        // again and reloads the list with the new credentials.
        if (requestCode == MyApp.Login_REQUEST_Code && resultCode == 1) {
            recreate();
        }
    }

    /**
     * Both callbacks do nothing while a request is running. Otherwise they set is_loading, and the
     * handler clears it when the reply arrives.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            if (is_loading)
                return;
            is_loading = true;
            // Resets page so the next load-more after a refresh asks for page 2.
            page = 1;
            // 下拉刷新操作

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    beans.clear();
                    reflushData();
                }
            }, 500);


        }


        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            if (is_loading)
                return;
            is_loading = true;
            // Raised before the request, so page 1 becomes 2 and addData asks for the next six
            // gifts.
            page++;
            // 加载操作
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addData();
                }
            }, 500);

        }

    }

    // Sets the GridView height from its rows, counting two items per row.
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listadp = listView.getAdapter();
        if (listadp == null) {
            return;
        }
        int totalHeight = 0;
        // Steps by two and measures one cell per row. For example, 5 gifts give i = 0, 2, 4, so
        // the height is three cell heights plus three vertical spacings.
        for (int i = 0; i < listadp.getCount(); i += 2) {
            // Passing a null convertView makes getView inflate a fresh cell, so measuring does not
            // touch the cells on screen.
            View listItem = listadp.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec with size 0 in both directions, so the cell
            // reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            totalHeight += listView.getVerticalSpacing();  //添加行间距
        }
        ViewGroup.LayoutParams params1 = listView.getLayoutParams();
        params1.height = totalHeight;
        listView.setLayoutParams(params1);
    }

    /**
     * 获取当前装备的时间
     * @return 格式化的时间
     */
    public String GetTime() {
        // Formats the current time with four spaces between date and time, using the default
        // locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss").format(new Date());
    }

    /**
     * On KitKat and later it adds the translucent status bar flag, then enables status bar tinting
     * through SystemStatusManager with resource 0.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }
}
