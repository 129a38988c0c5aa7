/*
 * Shows the signed-in user's orders in a paged, pull-to-refresh list and lets the user confirm an
 * operation on an order, such as deleting it, in a dialog. getHttpData builds a request from the
 * stored uid, password and current page, runs it on a background thread, parses the reply with
 * Gson and posts each outcome to handler, which updates the views on the main thread. The page
 * field is shared state: resume, restart, refresh and a successful operation reset it to 1,
 * load-more increments it, and the list is replaced only on page 1. An operation first stores
 * orderid, order_ctrol_code and orderOperation in fields, then operationAlert shows the dialog,
 * and orderOperation reads those fields when the user confirms.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.OrderListBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.OrderListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;

public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener {
    private LinearLayout loginLLay, kongbaiLlay;
    private TextView waitLoginTv;
    private XListView orderLv;
    private OrderListAdapter adapter;
    /**
     * One-based page number sent with the list request; it also decides whether a reply replaces
     * the rows or is added after them.
     */
    private int page = 1;
    private CustomProgressDialog2 customProgressDialog;
    private BottomMenu menu;
    /**
     * Rows shown by the list; the same instance is handed to the adapter at construction and again
     * through setData.
     */
    private List<OrderListBean.MsgBean> dataList = new ArrayList<>();
    private List<OrderListBean.MsgBean> dataListTemporary = new ArrayList<>();
    private View top;
    private TextView okTv, cancelTv, noticeTv;
    private AlertDialog alertDialog;
    /**
     * These three fields hold the pending operation, written by a long press or by message 6 and
     * read by orderOperation and by the success toast.
     */
    private String orderid = "";
    private String order_ctrol_code = "";
    private String orderOperation = "";
    private Intent intent = new Intent();

    private static final int ERROR = 0;
    private static final int IS_NULL = 1;
    private static final int CONTENT_LIST = 2;
    private static final int NOT_MORE_DATA = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int ORDER_OPERATION = 5;

    /**
     * Created on the main thread, so its callbacks run there; background request threads post
     * results here instead of touching views themselves.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    orderLv.setVisibility(View.GONE);
                    kongbaiLlay.setVisibility(View.GONE);
                    loginLLay.setVisibility(View.GONE);
                    // A server message of "nologin" shows the login prompt and links its button to
                    // LoginActivity; any other error shows the empty-state layout and toasts the
                    // server text.
                    if (msg.obj.toString().equals("nologin")) {
                        waitLoginTv.setBackgroundColor(Color.parseColor(BaseActivity.color));
                        loginLLay.setVisibility(View.VISIBLE);
                        waitLoginTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.setClass(OrderListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        kongbaiLlay.setVisibility(View.VISIBLE);
                        ToastUtil.showToastByThread(BaseActivity.context, msg.obj + "");
                    }
                    break;
                case IS_NULL:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    orderLv.setVisibility(View.GONE);
                    loginLLay.setVisibility(View.GONE);
                    kongbaiLlay.setVisibility(View.VISIBLE);
                    ToastUtil.showToastByThread(BaseActivity.context, getString(R.string.no_order));
                    break;
                case CONTENT_LIST:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    loginLLay.setVisibility(View.GONE);
                    kongbaiLlay.setVisibility(View.GONE);
                    orderLv.setVisibility(View.VISIBLE);
                    // A page-1 reply replaces the rows while later pages extend them; for example,
                    // 10 rows on page 1 plus 10 from page 2 leave 20 rows.
                    if (page == 1) {
                        dataList.clear();
                    }
                    dataList.addAll((List<OrderListBean.MsgBean>) msg.obj);
                    orderLv.setVisibility(View.VISIBLE);
                    adapter.setData(dataList);
                    break;
                case NOT_MORE_DATA:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.no_more_order));
                    break;
                case NETWORK_ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                // After a successful operation the first page is reloaded so the list reflects the
                // changed order.
                case ORDER_OPERATION:
                    alertDialog.dismiss();
                    ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
                    page = 1;
                    getHttpData();
                    break;
                // The message bundle supplies the operation code, a title and the order id;
                // "delorder" gets the delete prompt and delete label, and any other code asks
                // "<title>?" with an OK label.
                case 6:
                    Bundle bundle = msg.getData();
                    order_ctrol_code = bundle.getString("operation");
                    orderOperation = bundle.getString("title");
                    orderid = bundle.getString("orderid");
                    if (order_ctrol_code.equals("delorder")) {
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                    } else {
                        operationAlert(orderOperation + "?", getString(R.string.app_ok));
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Log.e("页面", "OrderListActivity.class");
        // The progress dialog is shown at once; every list outcome (ERROR, IS_NULL, CONTENT_LIST,
        // NOT_MORE_DATA, NETWORK_ERROR) dismisses it, but ORDER_OPERATION and 6 do not.
        customProgressDialog = new CustomProgressDialog2(OrderListActivity.this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        // 设置背景层透明度
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        // Alpha 0.7 makes the dialog window partly transparent, and a dim amount of 0 leaves the
        // activity behind it undimmed.
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);
        initView();
        setHeadView();
    }

    /**
     * Every return to the foreground reloads page 1; when the activity comes back from stopped,
     * onRestart and then onResume both run, so two page-1 loads start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getHttpData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        page = 1;
        getHttpData();
    }

    private void initView() {
        menu = findViewById(R.id.BottomMenu);
        menu.SetOn("order");

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        account = sharedPreferences.getString("uid", "");
        sharedPreferences.getString("shangouisshow", "");
        sharedPreferences.getString("paotuiisshow", "");
        menu.shangouShow("1");
        menu.runShow("0");

        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        loginLLay = findViewById(R.id.llay_login);
        waitLoginTv = findViewById(R.id.waitlogin);
        kongbaiLlay = findViewById(R.id.llay_kongbai);
        orderLv = findViewById(R.id.lv_order);
        // The adapter receives the shared dataList, the theme colors and this activity's handler.
        adapter = new OrderListAdapter(context, dataList, color, colorName, handler);
        orderLv.setAdapter(adapter);
        // Enables the pull-up gesture; with the listener set below, it drives onRefresh and
        // onLoadMore.
        orderLv.setPullLoadEnable(true);
        orderLv.setXListViewListener(this);

        orderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions arrive shifted by one, so the first order arrives as 1 and maps to
                // index 0; the bounds check ignores any row outside dataList.
                position = position - 1;
                if (position >= 0 && position < dataList.size()) {
                    OrderListBean.MsgBean bean = dataList.get(position);
                    orderid = bean.getId();
                    intent.setClass(context, OrderDetailActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("shopname", bean.getShopname());
                    startActivity(intent);
                }
            }
        });
        orderLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;
                if (position >= 0 && position < dataList.size()) {
                    OrderListBean.MsgBean bean = dataList.get(position);
                    orderid = bean.getId();
                    order_ctrol_code = "delorder";
                    orderOperation = getString(R.string.delete_order);
                    // The confirmation only appears when candelete is "1"; otherwise the fields
                    // are still set but no dialog opens.
                    if (bean.getCandelete().equals("1")) {
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                    }
                }
                // Returning true consumes the long press so the item click does not also open the
                // detail screen.
                return true;
            }
        });
    }

    private void setHeadView() {
        setHeaderTitle(top, getString(R.string.order_list));
        setHeaderLeftImageDismiss(top);
    }

    /**
     * Sends order_ctrol_code and orderid with the credentials on a background thread. An "error"
     * of "true" posts ERROR with the server msg, any other value posts ORDER_OPERATION, and a
     * reply that is not valid JSON posts NETWORK_ERROR.
     */
    public void orderOperation() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code
                        + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + password + "&datatype=json&version=" + MyApp.Codeversion;
                // The password is masked before the URL is logged.
                Log.e("获取订单操作数据的接口", url.replace("&pwd=" + password, "&pwd=***"));
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    JSONObject object = new JSONObject(str);
                    if (object.getString("error").equals("true")) {
                        message.what = ERROR;
                        message.obj = object.get("msg");
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(ORDER_OPERATION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Loads one page of orders, reading uid and password from preferences first when account is
     * empty. An empty array posts IS_NULL on page 1 and NOT_MORE_DATA later, rows post
     * CONTENT_LIST, an error reply posts ERROR on page 1 and NOT_MORE_DATA later, and an
     * unparsable reply posts NETWORK_ERROR.
     */
    public void getHttpData() {
        if (account.equals("")) {
            preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            account = preferences.getString("uid", "");
            password = preferences.getString("pass", "");
        }
        // The URL takes page at call time, whereas the page checks inside the thread read the
        // field when the reply arrives.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=neworder&uid=" + account + "&pwd=" + password
                + "&datatype=json&page=" + page;
        Log.e("order---url", url.replace("&pwd=" + password, "&pwd=***"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    List<OrderListBean.MsgBean> list = new ArrayList<>();
                    JSONObject object = new JSONObject(str);
                    if (object.getString("error").equals("false")) {
                        JSONArray jsonArray = object.getJSONArray("msg");
                        list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<OrderListBean.MsgBean>>() {
                        }.getType());
                        if (list.size() == 0) {
                            if (page == 1) {
                                handler.sendEmptyMessage(IS_NULL);
                            } else {
                                handler.sendEmptyMessage(NOT_MORE_DATA);
                            }
                        } else {
                            message.what = CONTENT_LIST;
                            message.obj = list;
                            handler.sendMessage(message);
                        }
                    } else {
                        if (page == 1) {
                            message.what = ERROR;
                            message.obj = object.get("msg");
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(NOT_MORE_DATA);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();

    }

    /**
     * Ends the refresh and load-more animations and stamps the time; it runs right after the
     * request starts, not after its reply.
     */
    private void onLoad() {
        orderLv.stopRefresh();
        orderLv.stopLoadMore();
        orderLv.setRefreshTime(GetTime());
    }

    /**
     * @return String 获取当前的时间并格式化
     */
    public String GetTime() {
        // The pattern puts four spaces between date and time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        return format.format(new Date());
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms before resetting to page 1 and reloading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getHttpData();
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request, so from page 1 the next load asks for page
                // 2.
                page++;
                getHttpData();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Builds a confirmation dialog from alert_operation, placing text in the notice view and title
     * on the confirm button in the theme color.
     */
    private void operationAlert(String text, String title) {
        alertDialog = new AlertDialog.Builder(OrderListActivity.this).create();
        alertDialog.show();
        // Clearing these flags after show lets the custom dialog content take focus and the soft
        // keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);
        okTv = window.findViewById(R.id.tv_ok);
        cancelTv = window.findViewById(R.id.tv_cancel);
        noticeTv = window.findViewById(R.id.tv_notice);
        noticeTv.setText(text);
        okTv.setText(title);
        okTv.setTextColor(Color.parseColor(color));
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a confirm tap that comes too soon after the previous one.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                alertDialog.dismiss();

                // Both calls start separate background requests, so the list reload here can
                // finish before the operation; a successful operation then reloads page 1 again.
                orderOperation();
                getHttpData();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
