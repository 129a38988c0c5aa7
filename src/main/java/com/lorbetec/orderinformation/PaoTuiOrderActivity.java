/*
 * Shows the signed-in user's errand orders in a paged, pull-to-refresh list and lets the user act
 * on each order through buttons the server sends with it. getHttpData fetches one page on a
 * background thread and posts a result code to the handler. The handler closes the progress
 * dialog, switches between the list, empty and login panels, and either replaces or extends
 * dataLists. Each row's buttons come from its btnarr. Some buttons open other screens. Others post
 * code 6, so the handler asks for confirmation before orderOperation sends the command and, on
 * success, reloads page 1. The shared fields intent, bundle, orderid and msgBean carry the last
 * tapped order between these callbacks.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bean.PaoTuiBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.PayBalanceAcivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.RunActivity3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;
import com.lorbetec.order.PingActivity;
import com.nordatix.yonghu.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import tools.FlowLayout;
import util.SystemStatusManager;

public class PaoTuiOrderActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private BottomMenu menu;
    private View top;
    private LinearLayout llay_paotui_kongbai;
    private LinearLayout llay_paotui_login;
    private TextView waitLoginTv, tv_cancle_paotui, tv_waitfor, tv_notice_paotui;
    private XListView lv_paotui_order;
    private MyPaoTuiAdpater adpater;
    private ImageView finish_order;
    private PopupWindow popWin;
    private AlertDialog alertDialog;
    /**
     * Id of the last tapped order, set by a row tap or a button tap. The review and refund
     * launches read it later.
     */
    private  String orderid;
    FlowLayout myfl_operation_paotui;
    /**
     * Result codes for the handler. Codes 0 to 4 are all at or below NETWORK_ERROR, so only they
     * stop the list's refresh and load-more indicators. Code 5 and the literal 6 do not.
     */
    private static final int ERROR = 0;
    private static final int IS_NULL = 1;
    private static final int CONTENT_LIST = 2;
    private static final int NOT_MORE_DATA = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int ORDER_OPERATION = 5;
    /**
     * Page number starting at 1. It is reset to 1 by onResume, onRefresh and a finished order
     * command, and raised by onLoadMore.
     */
    private int page = 1;
    /**
     * The list the adapter actually reads. It holds every page loaded since the last page-1 load.
     */
    private List<PaoTuiBean.MsgBean> dataLists = new ArrayList<>();
    private List<PaoTuiBean.MsgBean> dataListTemporary = new ArrayList<>();
    /**
     * One Intent reused for every screen this activity opens. Extras put for one launch stay in it
     * for later launches.
     */
    private Intent intent = new Intent();
    /**
     * Shared Bundle, cleared on each button tap and attached as the data of the code 6 message.
     */
    private Bundle bundle = new Bundle();
    private Message message;
    /**
     * Order whose button was tapped last. TanChuKuang and operationAlert read its hotline, button
     * list and cost.
     */
    private  PaoTuiBean.MsgBean msgBean;
    /**
     * Explanation text shown by TanChuKuang. It keeps its old value when the current order has no
     * dotype "10" button.
     */
    private String messagesed;
    private CustomProgressDialog2 customProgressDialog;
    private View popView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paotui_order_list);
        // The progress dialog is shown before any data arrives. The handler dismisses it on the
        // first result code from 0 to 4.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        // alpha 0.7 makes the dialog partly see-through, and dimAmount 0 stops it from darkening
        // the list behind it.
        lp.alpha = 0.7f;
        lp.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(lp);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1. The handler clears dataLists for page 1, so
        // stale rows from before are replaced, not duplicated.
        page = 1;
        getHttpData();
    }


    private void initView() {
        menu = (BottomMenu) findViewById(R.id.PaoTui_BottomMenu);
        menu.SetOn("order");
        top = (View) findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        llay_paotui_login = (LinearLayout) findViewById(R.id.llay_paotui_login);
        waitLoginTv = (TextView) findViewById(R.id.waitlogin);
        llay_paotui_kongbai = (LinearLayout) findViewById(R.id.llay_paotui_kongbai);
        lv_paotui_order = (XListView) findViewById(R.id.lv_paotui_order);
        finish_order = (ImageView) findViewById(R.id.finish_order);
        myfl_operation_paotui = (FlowLayout) findViewById(R.id.myfl_operation_paotui);
        adpater = new MyPaoTuiAdpater();
        lv_paotui_order.setAdapter(adpater);
        // Turns on pull-up loading. Registering this activity as the listener routes pulls to
        // onRefresh and onLoadMore.
        lv_paotui_order.setPullLoadEnable(true);
        lv_paotui_order.setXListViewListener(this);
        finish_order.setOnClickListener(this);
     lv_paotui_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             // List positions are one ahead of dataLists indexes, because position 0 is not an
             // order. Tapping the first order gives position 1, which is index 0. The bounds check
             // ignores taps on rows with no order.
             int validPosition = position - 1;
                 if (validPosition >= 0 && validPosition < dataLists.size()) {

                PaoTuiBean.MsgBean msgBean =     dataLists.get(validPosition);
                     orderid=msgBean.getId();
                     intent.setClass(context, RunOrderDetailActivity.class);
                     intent.putExtra("orderid",orderid);
                     intent.putExtra("shopname",msgBean.getShopname());
                     startActivity(intent);
             }
         }
     });
    }


    /**
     * 获取网络数据
     */
    private void getHttpData() {
        // If no account is held yet, uid and pass are reloaded from the "userInfo" preferences
        // before the URL is built.
        if (account.equals("")) {
            preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            account = preferences.getString("uid", "");
            password = preferences.getString("pass", "");
        }
        // The request carries the user id, password and current page. The server answers with an
        // error flag and a "msg" field.
        final String url =myApp.getWebConfig()+ "/index.php?ctrl=app&action=newPaotuiorder&ordershowtype=&uid=" + account + "&pwd=" + password + "&" +
                "page=" + page + "&datatype=json&version="+MyApp.Codeversion;
        // 日志中隐藏密码
        String logUrl = url.replace("&pwd=" + password + "&", "&pwd=***&");
        Log.e("获取到了跑腿订单的接口","跑腿订单的接口为:"+logUrl);
        // The page is copied now because onLoadMore or onRefresh may change the page field before
        // the thread finishes. The handler uses this copy in arg1 to choose between replacing and
        // appending.
        final int requestPage = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any reply that is not a JSON object makes the constructor throw. That ends in
                // NETWORK_ERROR.
                String result1 = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(result1);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        List<PaoTuiBean.MsgBean> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PaoTuiBean.MsgBean>>() {
                        }.getType());
                        // An empty page 1 means the user has no orders at all. An empty later page
                        // only means the end of the list.
                        if (list.size() == 0) {
                            if (requestPage == 1) {
                                handler.sendEmptyMessage(IS_NULL);
                            } else {
                                handler.sendEmptyMessage(NOT_MORE_DATA);
                            }
                        } else {
                            message.what = CONTENT_LIST;
                            message.obj = list;
                            message.arg1 = requestPage;
                            handler.sendMessage(message);
                        }
                    } else {
                        // A server error on page 1 is shown through ERROR with the server's msg,
                        // for example "nologin". On later pages it is treated as the end of the
                        // list.
                        if (requestPage == 1) {
                            message.what = ERROR;
                            message.obj = jsonObject.get("msg");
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


    @Override
    public void onRefresh() {
        // The reload runs on the main thread 2000 ms after the pull. It restarts from page 1 so
        // that the handler replaces the whole list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getHttpData();
            }

        }, 2000);
    }

    /**
     * Ends both pull animations and stamps the list with the current time. The handler calls it
     * for every result code from 0 to 4.
     */
    private void onLoad() {
        lv_paotui_order.stopRefresh();
        lv_paotui_order.stopLoadMore();
        lv_paotui_order.setRefreshTime(GetTime());
    }

    private String GetTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        Date date = new Date();
        return format.format(date);
    }


    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is raised before the fetch. From page 1, this requests page 2, and the
                // handler appends its rows because arg1 is 2.
                page++;
                getHttpData();
            }

        }, 2000);
    }

    private void setTranslucentStatus() {
        // On API 19 and above, the status bar becomes translucent. SystemStatusManager then draws
        // a tint behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * The callback runs on the main thread, so every view change for network results happens here
     * and not on the fetch threads.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 0 to 4 end a fetch, so the pull indicators stop. Codes 5 and 6 do not.
            if (msg.what <= NETWORK_ERROR) {
                onLoad();
            }
            switch (msg.what) {
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    lv_paotui_order.setVisibility(View.GONE);
                    llay_paotui_kongbai.setVisibility(View.GONE);
                    llay_paotui_login.setVisibility(View.GONE);
                    // A "nologin" reply shows the login panel, whose button opens LoginActivity.
                    // Any other server message shows the empty panel and a toast of that message.
                    if (msg.obj.toString().equals("nologin")) {
                        waitLoginTv.setBackgroundColor(Color.parseColor(color));
                        llay_paotui_login.setVisibility(View.VISIBLE);
                        waitLoginTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.setClass(PaoTuiOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        llay_paotui_kongbai.setVisibility(View.VISIBLE);
                        ToastUtil.showToastByThread(context, msg.obj+"");
                    }
                    break;
                case IS_NULL:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    lv_paotui_order.setVisibility(View.GONE);
                    llay_paotui_login.setVisibility(View.GONE);
                    llay_paotui_kongbai.setVisibility(View.VISIBLE);
                    ToastUtil.showToastByThread(context, getString(R.string.no_order));
                    break;
                case CONTENT_LIST:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    llay_paotui_login.setVisibility(View.GONE);
                    llay_paotui_kongbai.setVisibility(View.GONE);
                    lv_paotui_order.setVisibility(View.VISIBLE);
                    dataListTemporary = (List<PaoTuiBean.MsgBean>) msg.obj;
                    // Page 1 replaces the list and later pages extend it. Page 1 with 10 orders
                    // leaves 10 rows, and page 2 with 10 more leaves 20.
                    if (msg.arg1 == 1) {
                        dataLists.clear();
                    }
                    dataLists.addAll(dataListTemporary);
                    lv_paotui_order.setVisibility(View.VISIBLE);
                    // The adapter reads dataLists directly, so this call mainly triggers
                    // notifyDataSetChanged.
                    adpater.setData(dataLists);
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
                // Code 6 comes from a row button. It shows the bundle's title with a question
                // mark, and only OK sends the bundle's command for that order id.
                case 6:
                    final String operation = msg.getData().getString("operation"), id = msg.getData().getString("orderid");
                    new AlertDialog.Builder(PaoTuiOrderActivity.this).setMessage(msg.getData().getString("title") + "?")
                            .setNegativeButton(R.string.app_cancel, null)
                            .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    orderOperation(operation, id);
                                }
                            }).show();
                    break;
                // After the server accepts a command, page 1 is reloaded so that the row shows its
                // new status and buttons.
                case ORDER_OPERATION:
                    page = 1;
                    getHttpData();
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });




    /** newordercontrol for the inline buttons (closeorder, sureorder, delorder), then the list again. */
    private void orderOperation(final String operation, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // doname is closeorder, sureorder or delorder, taken from the code 6 bundle. The
                // credentials are sent with the command.
                String str = HttpConn.getStr(myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + operation
                        + "&orderid=" + id + "&uid=" + account + "&pwd=" + password + "&datatype=json&version=" + MyApp.Codeversion, myApp);
                try {
                    JSONObject object = new JSONObject(str);
                    // Only the string "true" counts as failure and shows the server message as a
                    // toast from this thread. Any other value reloads the list.
                    if (object.getString("error").equals("true")) {
                        ToastUtil.showToastByThread(context, object.getString("msg"));
                    } else {
                        handler.sendEmptyMessage(ORDER_OPERATION);
                    }
                } catch (JSONException e) {
                    // An unreadable reply is reported as NETWORK_ERROR, which also runs onLoad on
                    // the main thread.
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_order:
                finish();
                break;
        }
    }

    /**
     * Row adapter. getCount and getItem read the activity's dataLists, not the dataList field that
     * setData stores, so they always follow the list the handler fills.
     */
    private class MyPaoTuiAdpater extends BaseAdapter {
        private List<PaoTuiBean.MsgBean> dataList;

        public void setData(List<PaoTuiBean.MsgBean> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataLists.size();
        }

        @Override
        public Object getItem(int position) {
            return dataLists.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. The item click listener works from positions, not ids.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row inflates its views once and keeps them in a ViewHolder tag. A recycled row
            // reuses that holder.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(PaoTuiOrderActivity.this).inflate(R.layout.paotui_item, null);
                holder.tv_mais = (TextView) view.findViewById(R.id.tv_mais);
                holder.tv_leixing = (TextView) view.findViewById(R.id.tv_leixing);
                holder.tv_zhuangtai = (TextView) view.findViewById(R.id.tv_zhuangtai);
                holder.tv_xiadan_time = (TextView) view.findViewById(R.id.tv_xiadan_time);
                holder.tv_address_quhuo = (TextView) view.findViewById(R.id.tv_address_quhuo);
                holder.tv_names = (TextView) view.findViewById(R.id.tv_names);
                holder.tv_phones = (TextView) view.findViewById(R.id.tv_phones);
                holder.tv_shouhuo_address = (TextView) view.findViewById(R.id.tv_shouhuo_address);
                holder.tv_shouhuo_name = (TextView) view.findViewById(R.id.tv_shouhuo_name);
                holder.tv_shouhuo_phones = (TextView) view.findViewById(R.id.tv_shouhuo_phones);
                holder.myfl_operation_paotui = (FlowLayout) view.findViewById(R.id.myfl_operation_paotui);
                holder.ll_contnents = (LinearLayout) view.findViewById(R.id.ll_contnents);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // paotuitype "1" marks a send order, which shows the shop name and phone block. Any
            // other value is a buy order with that block hidden. Both branches set visibility
            // because a recycled row keeps the state of its previous order.
            boolean paoTui = dataLists.get(i).getPaotuitype().equals("1");
            if (paoTui) {

                holder.ll_contnents.setVisibility(View.VISIBLE);
                holder.tv_mais.setText(getString(R.string.help_me_send));
                holder.tv_names.setText(dataLists.get(i).getShopname());
                holder.tv_phones.setText(dataLists.get(i).getShopphone());

            } else {
                holder.ll_contnents.setVisibility(View.GONE);
                holder.tv_mais.setText(getString(R.string.help_me_buy));
            }
            holder.tv_leixing.setText(dataLists.get(i).getContent());
            holder.tv_zhuangtai.setText(dataLists.get(i).getOrderwuliustatus());
            holder.tv_zhuangtai.setTextColor(Color.parseColor(color));
            holder.tv_xiadan_time.setText(dataLists.get(i).getAddtime());
            holder.tv_address_quhuo.setText(dataLists.get(i).getShopaddress());
            holder.tv_shouhuo_address.setText(dataLists.get(i).getBuyeraddress());
            // 收货人信息
            holder.tv_shouhuo_name.setText(dataLists.get(i).getBuyername());
            holder.tv_shouhuo_phones.setText(dataLists.get(i).getBuyerphone());
            PaoTuiBean.MsgBean msgBean = dataLists.get(i);
            final List<PaoTuiBean.MsgBean.BtnarrBean> btnarr = msgBean.getBtnarr();
            // Recycled rows still hold the previous order's buttons. Without this, buttons would
            // pile up each time a row is reused.
            holder.myfl_operation_paotui.removeAllViews();
            // Adds one button per btnarr entry, in the server's order. An order with an empty
            // btnarr shows no buttons.
            for (int j = 0; j < btnarr.size(); j++) {
                initFlowLayoutView(holder.myfl_operation_paotui, btnarr.get(j), msgBean);
            }
            return view;
        }
    }

    /**
     * Caches one row's child views, so getView does not look them up again when a row is recycled.
     */
    class ViewHolder {
        //跑腿信息
        private TextView tv_mais;
        //跑腿类型
        private TextView tv_leixing;
        //状态
        private TextView tv_zhuangtai;
        //下单时间
        private TextView tv_xiadan_time;
        //取货地址
        private TextView tv_address_quhuo;
        //商家姓名
        private TextView tv_names;
        //商家手机号
        private TextView tv_phones;
        //收货地址
        private TextView tv_shouhuo_address;
        // 收货人姓名
        private TextView tv_shouhuo_name;
        // 收货人手机号
        private TextView tv_shouhuo_phones;
    /**
     * Block with the shop name and phone, shown only for paotuitype "1".
     */
    private LinearLayout ll_contnents;
        private FlowLayout myfl_operation_paotui;
    }

    /**
     * Builds one 70 by 30 dp button with margins of 10 dp left, 7 dp top and 10 dp bottom. Its
     * look and action come from the server's style and dotype.
     */
    private void initFlowLayoutView(FlowLayout myfl, final PaoTuiBean.MsgBean.BtnarrBean btnarr, final PaoTuiBean.MsgBean orderItem) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        layoutParams.height = DensityUtil.dip2px(context, 30);
        layoutParams.width = DensityUtil.dip2px(context, 70);
        TextView textView = new TextView(context);
        textView.setText(btnarr.getText());
        // Style "1" gives black text on the line2 background. Style "2" gives white text on a
        // filled background. Style "3" gives theme-colored text on a border. For styles 2 and 3,
        // the background drawable is picked from the colorName suffix. Any other style keeps the
        // TextView defaults.
        if (btnarr.getStyle().equals("1")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            textView.setBackgroundResource(R.drawable.line2);
        } else if (btnarr.getStyle().equals("2")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    textView.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    textView.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    textView.setBackgroundResource(R.drawable.line3);
                }
            } else {
                textView.setBackgroundResource(R.drawable.line3);
            }
        } else if (btnarr.getStyle().equals("3")) {
            textView.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    textView.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    textView.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    textView.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                textView.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        // The size is in sp, because setTextSize(float) uses scaled pixels.
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        myfl.addView(textView);
        // item点击事件
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // The shared bundle is emptied so that keys from the previous tap do not carry
                // into this message.
                bundle.clear();
                // Records the tapped order in shared fields. The dialogs opened below read orderid
                // and msgBean after this method returns.
                orderid = orderItem.getId();
                msgBean = orderItem;
                //当前选中的配送的id
                Log.e("operation.getDotype()", btnarr.getDotype() + "8888888888");
                // Dotype decides the action. Types 1, 4, 5 and 7 open screens. Types 2, 6 and 8
                // ask the handler to confirm closeorder, sureorder or delorder. Type 3 opens the
                // refund prompt, and type 10 opens the explanation dialog. Other values do
                // nothing.
                switch (btnarr.getDotype()) {
                    case "1"://再次配送
                        intent.putExtra("flag","");
                        intent.setClass(context, RunActivity3.class);
                        context.startActivity(intent);
                        break;
                    case "2":    //取消订单
                       // The literal 6 matches the handler's confirmation case. It is separate
                       // from ORDER_OPERATION, which is 5.
                       msg.what=6;
                        bundle.putString("operation","closeorder");
                        bundle.putString("title",getString(R.string.canale_order));
                        bundle.putString("orderid",orderItem.getId());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        break;
                    case "3":
                      // The prompt's confirm button opens RefundActivity for the orderid and
                      // msgBean set just above.
                      operationAlert(getString(R.string.sure_canale_order),getString(R.string.canale_order));
                        break;
                    case "4":    //付款
                   intent.putExtra("orderid", orderItem.getId());
                  intent.putExtra("paytype", "order");
                  intent.putExtra("waitpay_cost", "");
                  intent.putExtra("shopname", getString(R.string.run_order));
                  intent.setClass(context, PayBalanceAcivity.class);
                  context.startActivity(intent);
                        break;
                    case "5":    //退款
              intent.putExtra("orderid", orderItem.getId());
                  intent.setClass(context,RefundInformationActivity.class);
                   context.startActivity(intent);
                        break;
                    case "6":
                      msg.what=6;
                       bundle.putString("operation","sureorder");
                        bundle.putString("title",getString(R.string.sure_shoufood));
                       bundle.putString("orderid",orderItem.getId());
                       msg.setData(bundle);
                       handler.sendMessage(msg);
                        break;
                    case "7":    //评价
                        // orderid here equals orderItem's id, because it was assigned at the start
                        // of this click.
                        intent.putExtra("orderid", orderid);
                      intent.setClass(context, PingActivity.class);
                      context.startActivity(intent);
                        break;
                    case "8":
                        msg.what=6;
                         bundle.putString("operation","delorder");
                          bundle.putString("title",getString(R.string.delete_order));
                          bundle.putString("orderid",orderItem.getId());
                         msg.setData(bundle);
                         handler.sendMessage(msg);
                        break;
                    case "10":
                       TanChuKuang();
                        break;
                }
            }
        });

    }

    /**
     * Explanation dialog for a dotype "10" button. It uses msgBean, so it must run after a button
     * tap has set that field.
     */
    private void TanChuKuang() {

        SharedPreferences preferences = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        final List<PaoTuiBean.MsgBean.BtnarrBean> btnarr = msgBean.getBtnarr();
        // The loop does not stop at a match. If several entries have dotype "10", the last one's
        // explain text is shown.
        for (int k = 0; k < btnarr.size(); k++) {
            if ("10".equals(btnarr.get(k).getDotype())) {
                messagesed = btnarr.get(k).getExplain();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PaoTuiOrderActivity.this);
        View view = LayoutInflater.from(PaoTuiOrderActivity.this).inflate(R.layout.ali_orderitem4, null);
        TextView content_paotui = (TextView) view.findViewById(R.id.content_paotui);
        content_paotui.setText(messagesed);
        // The hotline label is tinted with the "color" entry of the "colors" preferences. The
        // fallback is "#ff6e6e".
        String title = preferences.getString("color", "#ff6e6e");
        TextView tv_lianxi_ke = (TextView) view.findViewById(R.id.tv_lianxi_kefu);
        tv_lianxi_ke.setTextColor(Color.parseColor(title));
        TextView tv_cancle_tishi = (TextView) view.findViewById(R.id.tv_cancle_tishi);
        final Dialog dd = builder.create();
        // The dialog is shown before its window's content is replaced, so the custom layout is set
        // on a window that already exists.
        dd.show();
        dd.getWindow().setContentView(view);
        tv_lianxi_ke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dd.dismiss();
                String num = msgBean.getKefuphone();
                // ACTION_DIAL opens the dialer with the hotline number filled in. It does not
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                startActivity(intent);
            }
        });
        tv_cancle_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dd.dismiss();
            }
        });
    }
    //操作对话框
    private void operationAlert(String text, String buttonText) {
        // The dialog is shown first so that its window exists. The window content is then replaced
        // with the ali_orderitem5 layout.
        alertDialog = new AlertDialog.Builder(PaoTuiOrderActivity.this).create();
        alertDialog.show();
        // Clearing these flags lets the dialog window take focus and bring up the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final Window window = alertDialog.getWindow();
        window.setContentView(R.layout.ali_orderitem5);
        tv_cancle_paotui = (TextView) window.findViewById(R.id.tv_cancle_paotui);
        tv_waitfor = (TextView) window.findViewById(R.id.tv_waitfor);
        tv_notice_paotui = (TextView) window.findViewById(R.id.tv_notice_paotui);
        tv_notice_paotui.setText(text);
        tv_cancle_paotui.setText(buttonText);
        tv_cancle_paotui.setTextColor(Color.parseColor(color));
        tv_cancle_paotui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens the refund screen for the order whose type 3 button was tapped,
                    // passing that order's total cost.
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("allcost", msgBean.getAllcost());
                    intent.setClass(context,RefundActivity.class);
                    context.startActivity(intent);
                 alertDialog.dismiss();
            }
        });
        tv_waitfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


}
