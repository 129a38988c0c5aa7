/*
 * Shows the user's gift exchange records as a pull-to-refresh, load-more list. Each request
 * captures the current page and runs on a worker thread with the stored uid and password. It
 * reports back to messageHandler with the page in arg1; page 1 replaces the records, and later
 * pages append. The isCkeck flag is set by a refresh or load-more and cleared in onLoad when any
 * reply arrives, keeping one request pending at a time. A failed reply for the latest later page
 * steps intpage back, and a nologin reply opens the login screen and closes this one.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbetec.Lstview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换记录：action=giftlog 分页列表
 */
public class ExchangeHistoryActivity extends BaseActivity implements XListView.IXListViewListener {

    private LinearLayout closebtn;
    private XListView xl_exchange_history;
    private MyAdapter adapter;
    private List<JSONObject> records = new ArrayList<JSONObject>();
    private Context context;
    private MyApp myApp;
    private Handler messageHandler;
    /**
     * Sent as a query string; each page asks for ten records.
     */
    private String pagesize = "10";
    /**
     * Page to request next; 1 means a full reload. Load-more raises it, and a failure may lower it
     * again.
     */
    private int intpage = 1;
    /**
     * True while a refresh or load-more is pending; cleared only by onLoad.
     */
    private boolean isCkeck = false;
    /**
     * Used only to delay requests by 500 ms on the main thread.
     */
    private Handler mhandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_history);
        context = this;
        myApp = (MyApp) getApplicationContext();
        myApp.getActivity().add(this);

        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        xl_exchange_history = (XListView) findViewById(R.id.xl_exchange_history);
        xl_exchange_history.setPullLoadEnable(true);
        xl_exchange_history.setXListViewListener(this);
        adapter = new MyAdapter();
        xl_exchange_history.setAdapter(adapter);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
        top.setBackgroundColor(Color.parseColor(colors.getString("color", "#ff6e6e")));
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // what 1: msg.obj 为返回的json，arg1 为请求的页数；what 2: 未登录
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs first for every reply, so the list's spinners stop and isCkeck clears even
                // on errors or the login redirect.
                onLoad();
                if (msg.what == 2) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                    return;
                }
                if (msg.what != 1) {
                    // Rolls back only when the failed page is still the latest one and above 1.
                    // For example, load-more moved intpage to 3 and page 3 failed, so intpage
                    // returns to 2 and the next load-more retries page 3.
                    if (msg.arg1 > 1 && msg.arg1 == intpage) {
                        intpage--;
                    }
                    return;
                }
                try {
                    JSONArray array = new JSONObject(msg.obj.toString()).getJSONArray("msg");
                    // Cleared only after the JSON parsed, so a failed refresh keeps the old
                    // records on screen.
                    if (msg.arg1 == 1) {
                        records.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        records.add(array.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Same rollback as for a server error, so a malformed page is requested again.
                    if (msg.arg1 > 1 && msg.arg1 == intpage) {
                        intpage--;
                    }
                    e.printStackTrace();
                }
            }
        };
        getGiftLog();
    }

    private void onLoad() {
        xl_exchange_history.stopLoadMore();
        xl_exchange_history.stopRefresh();
        xl_exchange_history.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss").format(new Date()));
        isCkeck = false;
    }

    @Override
    public void onRefresh() {
        // Ignores pulls while another request is pending, so intpage is not changed twice for one
        // reply.
        if (!isCkeck) {
            isCkeck = true;
            intpage = 1;
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGiftLog();
                }
            }, 500);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isCkeck) {
            isCkeck = true;
            intpage++;
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGiftLog();
                }
            }, 500);
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            if (convertView == null) {
                holder = new MyHolder();
                convertView = View.inflate(context, R.layout.item_exchange_history, null);
                holder.im_gift = (ImageView) convertView.findViewById(R.id.im_gift);
                holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_addtime = (TextView) convertView.findViewById(R.id.tv_addtime);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            JSONObject record = records.get(position);
            myApp.imageLoader.displayImage(record.optString("img"), holder.im_gift);
            holder.tv_gift_name.setText(record.optString("title"));
            // The string resource takes the score and the count as its two arguments.
            holder.tv_score.setText(getString(R.string.exchange_history_score, record.optString("score"), record.optString("count")));
            holder.tv_addtime.setText(record.optString("addtime"));
            holder.tv_status.setText(record.optString("status"));
            return convertView;
        }
    }

    private static class MyHolder {
        ImageView im_gift;
        TextView tv_gift_name, tv_score, tv_addtime, tv_status;
    }

    private void getGiftLog() {
        // Captured before the thread starts, so the URL and the reply's arg1 name the same page
        // even if intpage changes later.
        final int page = intpage;
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = userInfo.getString("uid", "");
                String pwd = userInfo.getString("pass", "");
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=giftlog&datatype=json&uid=" + uid
                        + "&pwd=" + pwd + "&page=" + page + "&pagesize=" + pagesize;
                String jsonString = HttpConn.getStr(url, myApp);
                Message message = new Message();
                // Set before parsing so failure replies carry the page too, which the handler
                // needs for its rollback check.
                message.arg1 = page;
                try {
                    JSONObject ob = new JSONObject(jsonString);
                    if (ob.getString("error").equals("true")) {
                        // Any other server error becomes what 0, the failure case in the handler.
                        message.what = ob.getString("msg").equals("nologin") ? 2 : 0;
                    } else {
                        message.what = 1;
                        message.obj = jsonString;
                        message.arg1 = page;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also sent when parsing failed, with what left at 0, so the handler still stops
                // loading and rolls back.
                messageHandler.sendMessage(message);
            }
        }.start();
    }
}
