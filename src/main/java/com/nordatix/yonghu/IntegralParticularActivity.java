/*
 * Shows the user's points history as a pull-to-refresh, load-more list. Each request captures
 * intpage and fetches that page on a worker thread, using the stored uid and password. It hands
 * the JSON to messageHandler, which turns each entry into a BalanceParticularBean and fills the
 * adapter; page 1 replaces the list, and later pages append. isCkeck allows one pending request at
 * a time and is reset in onLoad on every reply. A nologin reply opens the login screen and closes
 * this one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.BalanceParticularBean;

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
 * 积分明细：和余额明细一样的分页列表，数据来自 action=scorelog
 */
public class IntegralParticularActivity extends BaseActivity implements XListView.IXListViewListener {

    private LinearLayout closebtn;
    private XListView xl_integral;
    private MyAdapter adapter;
    /**
     * Rows reuse the balance bean: addtime, result, the addtype code stored as type, and title.
     */
    private List<BalanceParticularBean> beans = new ArrayList<BalanceParticularBean>();
    private Context context;
    private MyApp myAppContext;
    private Handler messageHandler;
    /**
     * Page size sent as a query string, ten rows per page.
     */
    private String pagesize = "10";
    /**
     * Next page to fetch; refresh resets it to 1, load-more raises it, and a failed reply lowers
     * it.
     */
    private int intpage = 1;
    /**
     * Guard set by onRefresh and onLoadMore, cleared only in onLoad when a reply is handled.
     */
    private boolean isCkeck = false;
    private Handler mhandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_particular);
        context = this;
        myAppContext = (MyApp) getApplicationContext();
        myAppContext.getActivity().add(this);

        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        xl_integral = (XListView) findViewById(R.id.xl_integral);
        xl_integral.setPullLoadEnable(true);
        xl_integral.setXListViewListener(this);
        adapter = new MyAdapter();
        xl_integral.setAdapter(adapter);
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
                // Called before any branch, so the spinners stop and the guard clears even when
                // the reply is a failure or a login redirect.
                onLoad();
                if (msg.what == 2) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                    return;
                }
                if (msg.what != 1) {
                    // Any failure above page 1 steps back one page. For example, load-more set
                    // intpage to 4 and the reply failed, so intpage becomes 3 and the next
                    // load-more asks for 4 again. Failure replies carry no page number here, since
                    // arg1 is set only on success.
                    if (intpage > 1) {
                        intpage--;
                    }
                    return;
                }
                try {
                    JSONArray array = new JSONObject(msg.obj.toString()).getJSONArray("msg");
                    // Page 1 means a refresh, so the old rows are dropped; the array is parsed
                    // first, so a bad reply keeps them.
                    if (msg.arg1 == 1) {
                        beans.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsObject = array.getJSONObject(i);
                        // A row missing any of the four fields throws. Rows already added from
                        // this page stay in beans, and the rest of the page is skipped.
                        BalanceParticularBean bean = new BalanceParticularBean();
                        bean.setAddtime(jsObject.getString("addtime"));
                        bean.setResult(jsObject.getString("result"));
                        bean.setType(jsObject.getString("addtype"));
                        bean.setTitle(jsObject.getString("title"));
                        beans.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        getScoreLog();
    }

    /**
     * Ends both spinners, stamps the refresh time and lets the next pull start a request.
     */
    private void onLoad() {
        xl_integral.stopLoadMore();
        xl_integral.stopRefresh();
        xl_integral.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss").format(new Date()));
        isCkeck = false;
    }

    @Override
    public void onRefresh() {
        if (!isCkeck) {
            isCkeck = true;
            intpage = 1;
            // getScoreLog starts 500 ms later from the main thread's queue.
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getScoreLog();
                }
            }, 500);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isCkeck) {
            isCkeck = true;
            // Raised before the request so getScoreLog reads the new page; the handler undoes this
            // if the reply fails.
            intpage++;
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getScoreLog();
                }
            }, 500);
        }
    }

    private class MyAdapter extends BaseAdapter {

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
            if (convertView == null) {
                holder = new MyHolder();
                // Uses the balance detail row layout; its three fields show points, time and
                // title.
                convertView = View.inflate(context, R.layout.item_balance_particular, null);
                holder.tv_deal_money = (TextView) convertView.findViewById(R.id.tv_deal_money);
                holder.tv_deal_time = (TextView) convertView.findViewById(R.id.tv_deal_time);
                holder.tv_deal_type = (TextView) convertView.findViewById(R.id.tv_deal_type);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            BalanceParticularBean bean = beans.get(position);
            holder.tv_deal_time.setText(bean.getAddtime());
            holder.tv_deal_type.setText(bean.getTitle());
            // addtype 1 为获得积分，其他为消费积分
            if (bean.getType().equals("1")) {
                holder.tv_deal_money.setText("+" + bean.getResult());
                holder.tv_deal_money.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.tv_deal_money.setText("-" + bean.getResult());
                holder.tv_deal_money.setTextColor(context.getResources().getColor(R.color.menubtcolor));
            }
            return convertView;
        }
    }

    private static class MyHolder {
        TextView tv_deal_money, tv_deal_time, tv_deal_type;
    }

    private void getScoreLog() {
        // Copied so the worker thread uses the page as it was when the request started, even if
        // intpage changes before it runs.
        final int page = intpage;
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = userInfo.getString("uid", "");
                String pwd = userInfo.getString("pass", "");
                String url = myAppContext.getWebConfig() + "/index.php?ctrl=app&source=1&action=scorelog&datatype=json&uid=" + uid
                        + "&pwd=" + pwd + "&page=" + page + "&pagesize=" + pagesize;
                String jsonString = HttpConn.getStr(url, myAppContext);
                Message message = new Message();
                try {
                    JSONObject ob = new JSONObject(jsonString);
                    if (ob.getString("error").equals("true")) {
                        // Server errors other than nologin become what 0; arg1 stays 0 for every
                        // failure.
                        message.what = ob.getString("msg").equals("nologin") ? 2 : 0;
                    } else {
                        message.what = 1;
                        message.obj = jsonString;
                        message.arg1 = page;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even when parsing failed; what is then 0, so the handler treats it as a
                // failure.
                messageHandler.sendMessage(message);
            }
        }.start();
    }
}
