/*
 * Shows a paged list of account balance transactions fetched from the server as JSON.
 * getShopSource runs each request on a new background thread using the stored uid and pass. It
 * stores the raw reply in getJsonString and posts message 1 (data) or 2 (error, no data or
 * unparsable) to messageHandler on the main thread. Message 1 parses the "msg" array into
 * BalanceParticularBean rows appended to beans, which MyAdapter renders. Pull-to-refresh resets
 * intpage to 1 and clears beans, load-more increments intpage, and isCkeck blocks a second request
 * until onLoad clears it.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.BalanceParticularBean;

import com.lorbetec.Lstview.XListView;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class BalanceParticularActivity extends BaseActivity implements XListView.IXListViewListener {

    private LinearLayout closebtn;
    private LinearLayout balance_particular_layout;
    private ScrollView sl_balance_particular;
    private TextView tv_deal_money, tv_deal_time, tv_deal_type,loadmore_balance;
    private XListView xl_balance;
    private MyAdapter adapter;
    /**
     * Backing list read directly by MyAdapter; every page appends to it and a refresh empties it.
     */
    private List<BalanceParticularBean> beans;

    /**
     * Opened readable in initData and closed in onDestroy.
     */
    private SQLiteDatabase db;
    private DBOpenHelper openHelper;
    private ContentValues contentValues;
    private Cursor cursor;
    private Context context;

    private View contentView;
    private MyApp myAppContext;
    private Handler messageHandler;

    private ArrayList<Activity> activities;

    private boolean isdownload = false;
    private String urlString;
    /**
     * Sent as the pagesize query value, so each page asks for 10 rows.
     */
    private String pagesize = "10";

    /**
     * Raw reply of the last request that had a "msg" value, written by the worker thread before
     * message 1 is sent and read by the handler.
     */
    private String getJsonString = null;
    /**
     * True while a refresh or load-more request is pending; onLoad sets it back to false.
     */
    private boolean isCkeck = false;

    /**
     * One-based page number put into the request URL.
     */
    private int intpage=1;
    /**
     * Used only to delay each gesture-triggered fetch by 500 ms.
     */
    private Handler mhandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_particular);
        Log.e("Activity:",this.getClass().getName().toString());
        // initData must run first because it creates beans, which the handler and adapter use.
        initData();
        initView();
        onCliclistener();

        myAppContext = (MyApp)getApplicationContext();
        LinearLayout top = (LinearLayout)findViewById(R.id.top);
        // An app color flag of "1" switches the top bar to the blue color resource.
        if (myAppContext.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
        }

        messageHandler =  new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 2 means the request failed or returned no rows, so only the list's
                // progress indicators are stopped.
                if(msg.what == 2){
                    onLoad();
                }
                if(msg.what == 1){
                    onLoad();
                    // the request URL carries the password, so it is masked before logging
                    Log.e(">>>>>>>>>>>>>>>>>>>>>>", urlString.replaceAll("pwd=[^&]*", "pwd=***"));
                    // An empty reply is skipped without parsing.
                    if(getJsonString.equals("")){

                    }else{
                        try {
                            JSONObject ob = new JSONObject(getJsonString);
                            // Every object must have all nine keys; a missing one throws
                            // JSONException, which stops this page part way, keeps the rows
                            // already added and skips the adapter update below.
                            JSONArray array = ob.getJSONArray("msg");
                            for(int i = 0;i<array.length();i++){
                                JSONObject jsObject = array.getJSONObject(i);
                                String id = jsObject.getString("id");
                                String uid = jsObject.getString("userid");
                                String type = jsObject.getString("type");
                                String addtype = jsObject.getString("addtype");
                                String result = jsObject.getString("result");
                                String addtime = jsObject.getString("addtime");
                                String content = jsObject.getString("content");
                                String title = jsObject.getString("title");
                                String acount = jsObject.getString("acount");
                                BalanceParticularBean balance = new BalanceParticularBean();
                                balance.setAddtime(addtime);
                                balance.setResult(result);
                                // The row type comes from "addtype", and MyAdapter uses it to
                                // choose the sign and color.
                                balance.setType(addtype);
                                balance.setTitle(title);
                                beans.add(balance);
                            }
                            // Page 1, whether first load or after refresh, gets a new adapter;
                            // later pages only notify the existing one so the list keeps its
                            // scroll position.
                            if(intpage>1 && adapter != null){
                                adapter.notifyDataSetChanged();
                            }else{
                                adapter = new MyAdapter();
                                xl_balance.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        };
        // Loads page 1 once the handler exists, since the worker thread posts to it.
        getShopSource();

    }

    //获取当前时间
    public String GetTime(){
        // The pattern puts four spaces between date and time; the result is shown as the list's
        // last refresh time.
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        Date date = new Date();
        String time = format.format(date);
        return time;
    }

    /**
     * Ends both pull indicators, stamps the refresh time and clears isCkeck so the next gesture
     * can fetch.
     */
    private void onLoad() {
        xl_balance.stopLoadMore();
        xl_balance.stopRefresh();
        xl_balance.setRefreshTime(GetTime());
        isCkeck = false;
    }

    @Override
    public void onRefresh() {
        // Gestures made while a request is pending are ignored.
        if(isCkeck == false){
            isCkeck = true;
            intpage = 1;
            // Rows are cleared and the adapter notified at once, so stale rows vanish before the
            // new page arrives.
            beans.clear();
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getShopSource();
                }
            }, 500);
        }

    }

    @Override
    public void onLoadMore() {
        if(isCkeck == false){
            isCkeck = true;
            // The new page number is read by getShopSource when the delayed runnable fires.
            intpage++;
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getShopSource();
                }
            }, 500);
        }
    }


    private void initData() {
        context = this;
        myAppContext = (MyApp) getApplicationContext();// 获取框架内的baseApplication对象
        activities = myAppContext.getActivity();
        activities.add(this);
        openHelper = new DBOpenHelper(context);
        db = openHelper.getReadableDatabase();
        beans = new ArrayList<BalanceParticularBean>();


    }

    private void initView() {
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        sl_balance_particular = (ScrollView) findViewById(R.id.sl_balance_particular);
        balance_particular_layout = (LinearLayout) findViewById(R.id.balance_particular_layout);
        loadmore_balance = (TextView) findViewById(R.id.loadmore_balance);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_top);
        xl_balance = (XListView) findViewById(R.id.xl_balance);
        // Enables the footer that calls onLoadMore.
        xl_balance.setPullLoadEnable(true);
        xl_balance.setXListViewListener(this);

        SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
        // Defaults to "#ff6e6e"; Color.parseColor throws IllegalArgumentException on a malformed
        // stored value.
        String getColor = colors.getString("color", "#ff6e6e");
        String hex = colors.getString("colorName", "");
        relativeLayout.setBackgroundColor(Color.parseColor(getColor));
    }

    private void onCliclistener() {
        closebtn.setOnClickListener(new mOncliclistener());
    }

    private class mOncliclistener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (arg0.getId() == R.id.closebtn) {
                finish();
            }
        }
    }





    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Renders beans in order; the item id is simply the position.
     */
    private class MyAdapter extends BaseAdapter{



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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            View view;
            // Reuses a recycled row and its cached holder, inflating only when none is supplied.
            if(convertView == null){
                holder = new MyHolder();
                view = View.inflate(context, R.layout.item_balance_particular, null);
                holder.tv_deal_money = (TextView)view.findViewById(R.id.tv_deal_money);
                holder.tv_deal_time = (TextView)view.findViewById(R.id.tv_deal_time);
                holder.tv_deal_type = (TextView)view.findViewById(R.id.tv_deal_type);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (MyHolder)view.getTag();
            }
            holder.tv_deal_time.setText(beans.get(position).getAddtime());


            // Type "1" is shown as income: result "50" becomes "+50" in red, while any other type
            // becomes "-50" in the menu color.
            if(beans.get(position).getType().equals("1")){
                holder.tv_deal_type.setText(beans.get(position).getTitle());
                holder.tv_deal_money.setText(""+"+"+beans.get(position).getResult());
                holder.tv_deal_money.setTextColor(context.getResources().getColor(R.color.red));
            }else{
                holder.tv_deal_type.setText(beans.get(position).getTitle());
                holder.tv_deal_money.setText("-"+beans.get(position).getResult());
                holder.tv_deal_money.setTextColor(context.getResources().getColor(R.color.menubtcolor));
            }
            return view;
        }

    }

    private static class MyHolder{
        TextView tv_deal_money, tv_deal_time, tv_deal_type;
    }

    /**
     * Each call starts a new thread, so the caller never blocks on the network.
     */
    public void getShopSource(){
        new Thread(){


            @Override
            public void run() {
                super.run();


                // 获取用户信息
                SharedPreferences userInfo = getSharedPreferences("userInfo",MODE_PRIVATE);
                // Credentials are read at call time, so a changed login applies to the next page.
                String tel = userInfo.getString("uid","");
                String pws = userInfo.getString("pass","");
                //url 地址
                String urlString = myAppContext.getWebConfig()+"/index.php?ctrl=app&source=1&action=paylog&datatype=json&uid="+tel+"&pwd="+pws+"&page="+intpage+"&pagesize="+pagesize;
                // Copied to the field so the handler can log the URL of the last request.
                BalanceParticularActivity.this.urlString = urlString;
                //获取返回的结果
                String jsonString = HttpConn.getStr(urlString, myAppContext);
                try {
                    //解析json字符串
                    JSONObject ob = new JSONObject(jsonString);
                    // A reply without "error" throws and ends in the catch, which sends message 2.
                    String getString = ob.getString("error");
                    // The string "true" means a server error; the reply is not stored.
                    if(getString.equals("true")){
                        messageHandler.sendEmptyMessage(2);
                        return;
                    }
                    // An absent or JSON-null "msg" is treated as no data.
                    if(ob.isNull("msg")){
                        messageHandler.sendEmptyMessage(2);
                    }else{
                        // Stored before sending message 1 so the handler parses this reply.
                        getJsonString = jsonString;
                        messageHandler.sendEmptyMessage(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }

        }.start();
    }

    @TargetApi(19)
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS is set only on API 19 and above; the tint manager is set up on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);;
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in initData.
        db.close();
    }

}
