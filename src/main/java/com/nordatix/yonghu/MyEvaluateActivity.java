/*
 * Shows the signed-in user's own reviews as a paged, pull-to-refresh list and lets the user delete
 * one after confirming. Loads and deletes run on background threads that call the server and
 * report back through the Handler `h` using codes in `msg.arg1`. The Handler applies results on
 * the main thread: it merges pages into the shown list or reloads from page 1 after a delete. A
 * delete starts when an EventBus `OrderEventMessage` arrives. That event stores the review id,
 * which the later delete request reads, so the event must come before the confirm tap.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.MyEvaluteBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.EvaluateRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.OrderEventMessage;
import util.SystemStatusManager;

/**
 * 我的评价列表
 */
public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener {
    private String areaid = "";
    private LinearLayout closebtn;

    MyApp m=null;
    public Handler h=null;
    public static MyEvaluateActivity address;

    /**
     * Owned by `bindbtn`; its refreshing indicator stays on until the Handler or the load-more
     * listener calls `setPullLoadMoreCompleted`.
     */
    private PullLoadMoreRecyclerView rclvevaluate;
    private EvaluateRecyclerViewAdapter adapter;
    private Context mcontext;
    /**
     * Page number sent to the server; reset to 1 on refresh and after a delete, and raised by one
     * only in `onLoadMore`.
     */
    private int page=1;

    /**
     * Every row the adapter shows, built up page by page. The adapter holds this same list from
     * `bindbtn` onward.
     */
    private List<MyEvaluteBean.MsgBean.ListBean> evaluatelists=new ArrayList<>();
    /**
     * Only the most recent page parsed by `getHttpDate`. It is replaced on the worker thread and
     * read on the main thread by code 3 and by `onLoadMore`.
     */
    private List<MyEvaluteBean.MsgBean.ListBean> tempevaluatelists=new ArrayList<>();
    private String color,evaluateid;
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_myevaluate);
        m=(MyApp)getApplicationContext();
        // Registers this activity with the application object's activity list. The EventBus
        // registration is undone in `onDestroy`.
        m.getActivity().add(this);
        EventBus.getDefault().register(this);
        // Must be set before `bindbtn`, which passes `mcontext` to the adapter constructor.
        // Otherwise the adapter would receive null.
        mcontext=this;
        bindbtn();
        // Runs after `bindbtn` because it attaches listeners to `closebtn` and `rclvevaluate`,
        // which `bindbtn` looks up.
        initLin();

        LinearLayout llayout = (LinearLayout) findViewById(R.id.top);
        SharedPreferences sps = MyEvaluateActivity.this.getSharedPreferences("colors", Context.MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no theme color is saved. The value is kept in `color` so
        // the dialog's confirm button can reuse it. `Color.parseColor` throws on a malformed
        // string.
        color = sps.getString("color", "#ff6e6e");
        String colorName = sps.getString("colorName", "");
        llayout.setBackgroundColor(Color.parseColor(color));

        // Main-thread receiver for both worker threads. Code 1 is a server or parse error with
        // text in `obj`; code 2 is a delete-response format error; code 3 is a page loaded into
        // `tempevaluatelists`; code 4 is a successful delete.
        h =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int state=msg.arg1;
                switch (state) {
                    case 1:
                        rclvevaluate.setPullLoadMoreCompleted();
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        // Page 1 replaces the list and later pages append. For example, a refresh
                        // returning 10 rows shows 10, and a page 2 with 4 rows then shows 14.
                        if (page==1){
                            evaluatelists.clear();
                        }
                        evaluatelists.addAll(tempevaluatelists);
                        adapter.setDatas(evaluatelists);
                        rclvevaluate.setPullLoadMoreCompleted();
                        break;
                    case 4:
                        // Reloads from the first page after a delete so the removed review
                        // disappears and paging starts over.
                        page=1;
                        getHttpDate();
                        break;
                }
            }
        };
        // Initial load of page 1; `h` is assigned just above, so the worker can post to it.
        getHttpDate();
    }

    @Subscribe
    public void onEventMainThread(OrderEventMessage event) {
        String msghint=event.getMessage();
        evaluateid=event.getType();
        Log.e("message--new--order",msghint);
        if ("删除评价".equals(msghint)){
            operationAlert(getString(R.string.delete_hint_evaluatemsg),getString(R.string.app_delete));
        }
    }

    private void operationAlert(String msghint,String btnname) {
        // The dialog is shown before its window content is replaced with the custom layout.
        // Clearing the two focus flags lets the dialog window take focus and the soft keyboard.
        alertDialog = new AlertDialog.Builder(mcontext).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);
        TextView ok= (TextView)window.findViewById(R.id.tv_ok);
        TextView cancel=(TextView)window.findViewById(R.id.tv_cancel);
        TextView notice= (TextView)window.findViewById(R.id.tv_notice);
        notice.setText(msghint);
        ok.setText(btnname);
        ok.setTextColor(Color.parseColor(color));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When `Util.isFastDoubleClick` reports a rapid repeat tap, that tap is ignored,
                // so one confirmation yields one delete request.
                if (Util.isFastDoubleClick()){
                    return;
                }
                alertDialog.dismiss();
                getDeleteData();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void initLin() {
        closebtn.setOnClickListener(this);
        rclvevaluate.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page=1;
                getHttpDate();
            }

            @Override
            public void onScrollChanged(int i) {

            }

            @Override
            public void onScrollState(int i) {

            }

            @Override
            public void onLoadMore() {
                // A full page of 10 rows means more may exist. For example, if page 2 returns 10
                // rows, page 3 is requested. If it returns 4, a further pull only stops the
                // indicator.
                if (tempevaluatelists.size()==10){
                    page=page+1;
                    getHttpDate();
                }else {
                    rclvevaluate.setPullLoadMoreCompleted();
                }
            }
        });
    }
    public void bindbtn(){
        closebtn=(LinearLayout)findViewById(R.id.closebtn);
        rclvevaluate=(PullLoadMoreRecyclerView)findViewById(R.id.rclv_evaluate);
        rclvevaluate.setLinearLayout();
        // Created before `setheader` because `setheader` hands its view to this adapter.
        adapter=new EvaluateRecyclerViewAdapter(evaluatelists,mcontext,m);
        setheader(rclvevaluate);
        rclvevaluate.setAdapter(adapter);
        // Shows the refreshing indicator for the first load started at the end of `onCreate`.
        rclvevaluate.setRefreshing(true);
    }
    private void setheader(PullLoadMoreRecyclerView rclvtalk) {
        // Inflated against the list for layout parameters but not attached, then handed to the
        // adapter as its bottom view.
        View header = LayoutInflater.from(this).inflate(R.layout.main_bottom, rclvtalk,false);
        adapter.setBottomView(header);
    }
    /**
     * Fetches page `page` of the user's reviews on a new thread and posts code 3 or code 1 to `h`;
     * the thread never touches views.
     */
    private void getHttpDate() {
        Thread thread=new Thread(){
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                //获取用户管理配置信息
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // Credentials come from the "userInfo" preferences and default to empty strings
                // when absent.
                String uid = sharedPreferences.getString("uid", "");
                String pass = sharedPreferences.getString("pass", "");
                Message msg = new Message();
                //建立http连接，获取返回数据
                //index.php?ctrl=app&source=1&action=mypinglist
                String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=mypinglist&uid=" + uid + "&pwd=" + pass + "&datatype=json&page=" + page;
                String result = HttpConn.getStr(url,m);
                // The logged URL has the password value replaced with asterisks.
                Mylog.e("我的评价列表",url.replace("&pwd=" + pass, "&pwd=***"));
                try {
                    //判断返回结果是否错误
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.getString("error");
                    // The server signals failure with the string "true" in "error", and "msg" then
                    // holds the message shown by code 1.
                    if (error.equals("true")) {
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        JSONObject object = jsonObject.getJSONObject("msg");
                        JSONArray list = object.getJSONArray("list");
                        // Parses `msg.list` into a fresh list that replaces `tempevaluatelists`
                        // wholesale rather than appending; merging happens in code 3.
                        tempevaluatelists = new Gson().fromJson(list.toString(),
                                new TypeToken<List<MyEvaluteBean.MsgBean.ListBean>>() {}.getType());
                        msg.arg1=3;
                        h.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is reported like a server error, using the exception
                    // text as the message.
                    msg.obj = e.getMessage().toString();
                    msg.arg1 = 1;
                    h.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

    private void getDeleteData() {
        Thread thread=new Thread(){
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                //获取用户管理配置信息
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sharedPreferences.getString("uid", "");
                String pass = sharedPreferences.getString("pass", "");
                Message msg = new Message();
                //建立http连接，获取返回数据
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=delmyping&uid=" + uid + "&pwd=" + pass + "&datatype=json&id=" + evaluateid;
                String result = HttpConn.getStr(url,m);
                Mylog.e("删除我的评价",url.replace("&pwd=" + pass, "&pwd=***"));
                try {
                    //判断返回结果是否错误
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.getString("error");
                    if (error.equals("true")) {
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        // Success triggers code 4, which resets to page 1 and reloads.
                        msg.arg1=4;
                        h.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure here posts code 2, which shows the generic data-format
                    // message without an error text.
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

    public void setTranslucentStatus() {
        // 适配4.4新特性，设置状态栏的颜色透明
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above, ORs the translucent-status flag into the existing window flags
            // so other flags are kept.
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS ;
            window.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        // Enables status bar tinting through `SystemStatusManager` with resource 0.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closebtn:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in `onCreate` so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
