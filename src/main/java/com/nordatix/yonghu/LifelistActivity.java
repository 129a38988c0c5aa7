/*
 * Shows a paged, pull-to-refresh list of life-help items fetched from the server and opens
 * LifehelpActivity for a tapped row. getorderlist runs a worker thread that reads the current page
 * through WebCache, parses the JSON into NoticBean objects and reports to handler h with arg1: 1
 * for a server message, 2 for an empty result, 3 for rows and 5 for unparsable JSON. h runs on the
 * UI thread, replaces or appends rows depending on page, and calls onLoad to end the list's
 * refresh or load-more state and clear is_loading. Pull and load-more gestures change page and
 * schedule getorderlist 500 ms later.
 */
package com.nordatix.yonghu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.NoticBean;

import com.lorbetec.Lstview.XListView;

import data.LifeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;
import util.WebCache;

public class LifelistActivity extends BaseActivity implements XListView.IXListViewListener{

    /**
     * Set in onCreate and cleared in onDestroy only if it still points to the instance being
     * destroyed, so a newer instance's reference survives an older one's teardown.
     */
    public static LifelistActivity OrderlistAct;
    private Context mcontext;
    private MyApp myApp = null;

    public Handler h = null;

    private XListView ListViewOrder;
    private LifeAdapter orderAdapter;
    private Handler mHandler;
    /**
     * One-based page number sent as &page=. The worker thread reads it when it builds the URL, not
     * when the request is scheduled.
     */
    private int page = 1;
    /**
     * The list handed to the adapter; it is changed only inside h, on the UI thread.
     */
    private List<NoticBean> orderls = new ArrayList<NoticBean>();
    private List<NoticBean> temporderls = new ArrayList<NoticBean>();

    /**
     * Set by onRefresh and onLoadMore and cleared by onLoad. It stops a second gesture from
     * scheduling another request while one is pending. onCreate and onRestart fetch without
     * setting it.
     */
    private boolean is_loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notic2);
        Log.e("Activity:", getClass().getName().toString());
        initColor();
        myApp = (MyApp) this.getApplicationContext();
        myApp.getActivity().add(this);
        mcontext = this;
        OrderlistAct = this;
        ListViewOrder = (XListView) findViewById(R.id.listView1);
        ListViewOrder.setPullLoadEnable(true);
        ListViewOrder.setXListViewListener(this);
        orderAdapter = new LifeAdapter(this, orderls, getApplicationContext());
        ListViewOrder.setAdapter(orderAdapter);
        LinearLayout color = (LinearLayout) findViewById(R.id.top);
        // Runs after initColor, so the app color "1" replaces the preference color with appblue.
        if (myApp.getAppcolor().equals("1")) {
            color.setBackgroundResource(R.color.appblue);

        }
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.life_assistant));
        h = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        onLoad();
                        // A "nologin" message from the server opens LoginActivity; any other text
                        // is shown in a dialog.
                        if (msg.obj.toString().equals("nologin")) {
                            waitlogin();
                        } else {
                            Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        }
                        break;
                    case 111:
                        Util.alertdialog(mcontext, getString(R.string.location_msg), myApp.getMapname());
                        break;

                    case 2:
                        onLoad();
                        Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
                        break;
                    // Page 1 replaces the rows, and later pages append. For example, 10 rows
                    // already shown plus 10 from page 2 gives 20. The click listener is set again
                    // on each successful load.
                    case 3:

                        Mylog.d("xxxxx", "加载完毕");
                        temporderls = (List<NoticBean>) msg.obj;
                        if (page == 1) {
                            orderls.clear();

                        }
                        for (int i = 0; i < temporderls.size(); i++) {
                            NoticBean temp = temporderls.get(i);

                            orderls.add(temp);
                        }
                        orderAdapter.setData(orderls);

                        onLoad();
                        ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                                Intent intent = new Intent(LifelistActivity.this, LifehelpActivity.class);
                                // Subtracts one from the clicked position, so position 1 opens
                                // orderls.get(0).
                                intent.putExtra("id", orderls.get(arg2 - 1).getId());
                                startActivity(intent);

                            }
                        });
                        break;
                    // Rolls page back after a parse failure so the next load-more asks for the
                    // same page again. For example, a failed page 3 returns page to 2. It never
                    // goes below 1.
                    case 5:
                        if (page > 1) {
                            page = page - 1;
                        }
                        onLoad();
                        break;
                    case 25:
                        page = 1;
                        onLoad();
                        onRefresh();
                        break;

                }
            }
        };
        // Created on the UI thread, so the delayed fetch runnables start from the main thread;
        // getorderlist then moves the network work onto its own thread.
        mHandler = new Handler();
        getorderlist();
    }

    @Override
    protected void onDestroy() {
        if (OrderlistAct == this) {
            OrderlistAct = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        page = 1;
        getorderlist();

    }

    private void initColor() {

        LinearLayout topll = (LinearLayout) findViewById(R.id.top);
        SharedPreferences settings = getSharedPreferences("colors", 0);
        String colorstr = settings.getString("color", "#ff6e6e");
        settings.getString("colorName", "");
        topll.setBackgroundColor(Color.parseColor(colorstr));
    }

    /**
     * Ends both the refresh and load-more animations, re-enables load-more after onRefresh
     * disabled it, stamps the refresh time, and allows the next gesture.
     */
    private void onLoad() {
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        ListViewOrder.setPullLoadEnable(true);
        ListViewOrder.setRefreshTime(GetTime());
        is_loading = false;
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled while a refresh is pending, so the two cannot both move page;
        // onLoad turns it back on.
        if (is_loading == false) {
            is_loading = true;
            page = 1;
            ListViewOrder.setPullLoadEnable(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getorderlist();
                }
            }, 500);
        }
    }

    public String GetTime() {
        // Gives a timestamp such as "2000-01-01    12:00:00", with four spaces between the date
        // and the time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return format.format(curDate);
    }

    @Override
    public void onLoadMore() {
        if (is_loading == false) {
            is_loading = true;
            // The page is advanced before the fetch; only a parse failure (case 5) undoes the
            // step.
            page = page + 1;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getorderlist();
                }
            }, 500);
        }
    }

    public void waitlogin() {

        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);

    }

    /**
     * Always returns false at once; the result arrives later as a Message to h.
     */
    public boolean getorderlist() {
        Thread thread = new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                // Credentials come from the "userInfo" preferences; both fall back to empty
                // strings when nothing is stored.
                SharedPreferences user = getSharedPreferences("userInfo", 0);

                String userid = user.getString("uid", "");
                String pwd = user.getString("pass", "");
                String act = "getLifehelpList";

                String WebLink = myApp.getWebConfig() + "/index.php?ctrl=app&action=" + act + "&uid=" + userid
                        + "&pwd=" + pwd + "&page=" + page + "&datatype=json"+"&adcode="+myApp.getAdcode()+"&lat=" + myApp.getLat() + "&lng=" + myApp.getLng();
                // the URL carries the password, so it is not logged
                Log.d("OrderlistACtivity", "getShopSource 获取订单列表");
                String ts = WebCache.getInstance().getValue(WebLink, myApp);
                final List<NoticBean> temporderls = new ArrayList<NoticBean>();


                JSONObject jsonstr;
                try {
                    jsonstr = new JSONObject(ts);

                    // org.json's getString turns a JSON boolean true into "true", so both the
                    // boolean and the string form count as an error.
                    if (jsonstr.getString("error").equals("true")) {

                        String st = jsonstr.getString("msg");
                        msg.obj = st;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        // isNull is true both when "msg" is missing and when it is JSON null, and
                        // both cases report an empty result.
                        if (jsonstr.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);

                        } else {
                            // Rows are read from msg.lifehelpList. The "describe" field goes into
                            // the bean through setTime, and "content" through setContent.
                            JSONArray jsarr = jsonstr.getJSONObject("msg").getJSONArray("lifehelpList");


                            for (int i = 0; i < jsarr.length(); i++) {
                                NoticBean order = new NoticBean();
                                order.setId(jsarr.getJSONObject(i).getString("id"));
                                order.SetName(jsarr.getJSONObject(i).getString("title"));
                                order.SetImg(jsarr.getJSONObject(i).getString("img"));
                                order.setTime(jsarr.getJSONObject(i).getString("describe"));
                                order.setContent(jsarr.getJSONObject(i).getString("content"));

                                temporderls.add(order);
                            }

                            Mylog.d("数据长度", temporderls.size() + "");
                            msg.obj = temporderls;
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // Any missing key or wrong type in the response lands here and is reported as
                    // arg1 5.
                    e.printStackTrace();

                    msg.arg1 = 5;
                    h.sendMessage(msg);
                }


            }

            @Override
            public synchronized void start() {
                super.start();

            }
        };
        thread.start();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key event closes the screen; held-key repeats are ignored. The
        // method returns false for every key without calling super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    /**
     * From API 19 it adds FLAG_TRANSLUCENT_STATUS to the window, then enables status-bar tinting
     * with resource id 0.
     */
    public void setTranslucentStatus() {
        // 在Android 4.4开始支持状态栏透明
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }

        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(
                this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏的颜色资源
        tintManager.setStatusBarTintResource(0);

    }
}
