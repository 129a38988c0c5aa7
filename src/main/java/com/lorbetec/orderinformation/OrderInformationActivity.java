/*
 * Shows one order's details: a status timeline, an order summary with its goods, a bar of
 * server-defined action buttons and an optional share popup. On creation it reads the order id and
 * shop name from the launching Intent and shows a progress dialog. It then starts three background
 * HTTP requests: one for the share app ids, one for the share content and one for the order
 * itself. Each worker thread parses the JSON reply and reports back through a single Handler,
 * whose message codes drive every view update on the main thread. Order data lands in msgBean and
 * share data in the title, img, describe, link and thumb fields, which the Handler's branches and
 * the click handlers read later. Action buttons either open other screens or, after a confirm
 * dialog, post an order-control request whose success reloads the order or closes the screen.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bean.OrderInformationBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.MainActivity;
import com.nordatix.yonghu.PayBalanceAcivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.RunActivity3;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.lorbetec.order.PingActivity;
import com.nordatix.yonghu.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.HttpUtils;
import util.ShareUtil;

/**
 * The activity is itself the click listener for the two tab labels and the map-ready callback for
 * any map fragment added in initOrderStatus. The account, password, color, colorName, context and
 * myApp values used throughout are not declared in this class; they come from the BaseActivity
 * side.
 */
public class OrderInformationActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {
    // order--> tab <--
    private TextView orderStatusTv;
    /**
     * Underline under the status tab. clearTopSelect hides it and a click on the status tab shows
     * it again.
     */
    private View orderStatusView;
    /**
     * Label and underline of the order-information tab; they are toggled the same way as the
     * status tab's.
     */
    private TextView orderInformationTv;
    private View orderInformationView;
    // order--> things <--
    private LinearLayout orderStatusContentLlay;
    /**
     * Content areas of the two tabs (status and information). Each is rebuilt from msgBean on
     * every CONTENT message, and only the selected tab's area is visible.
     */
    private LinearLayout orderInformationContentLlay;
    // order--> operation <--
    private LinearLayout operationLlay;
    // order--> giftShare <--
    private ImageView shareImv;
    // order--> Network Request <--
    private String orderid = "";
    private Message message = new Message();
    /**
     * Parsed order detail. It starts as an empty bean and is replaced whole by Gson on each
     * successful getHttpData. It is then read by the Handler's CONTENT branch and by the
     * action-button clicks.
     */
    private OrderInformationBean.MsgBean msgBean = new OrderInformationBean.MsgBean();
    /**
     * Handler message codes. ERROR carries the server's "msg" value in obj; all the other codes
     * are sent as empty messages.
     */
    private static final int ERROR = 0;
    private static final int CONTENT = 1;
    private static final int SHARE_SUCCESS = 2;
    private static final int SHARE_FAILED = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int IMAGE_SUCCESS = 5;
    private static final int ORDER_OPERATION = 6;
    // order--> simple thing <--
    private CustomProgressDialog2 customProgressDialog;
    /**
     * One Intent is reused for every navigation started from the header and the action buttons.
     * Extras put for one target stay on it when it is later pointed at another class.
     */
    private Intent intent = new Intent();
    // order--> operationDialog <--
    private AlertDialog alertDialog;
    /**
     * Views of the confirm dialog most recently built, by the phone row or by operationAlert. They
     * are reassigned each time a dialog is built.
     */
    private TextView okTv;
    private TextView cancelTv;
    private TextView noticeTv;
    // order--> operation <--
    private String order_ctrol_code = "";
    /**
     * Readable label of the pending order action, used as the dialog text or as the prefix of the
     * success toast. Together with order_ctrol_code, the doname sent to the server, it is set by a
     * button click before the confirm dialog opens. Both are read again when the reply arrives.
     */
    private String orderOperation = "";
    // order--> share <--
    // share--> popwindow <--
    private PopupWindow popWin;
    private View popView;
    // share--> url_and_title <--
    private String title = "";
    /**
     * Share image URL. The QQ share calls receive it as-is, and it is also downloaded into thumb
     * for the WeChat shares.
     */
    private String img = "";
    private String describe = "";
    /**
     * Share target link. getPopwindow appends the app version to it only when it already has a
     * query string.
     */
    private String link = "";
    /**
     * Downloaded share thumbnail, or the bundled send_music_thumb image when the download returns
     * null. It is set before IMAGE_SUCCESS makes the share icon clickable.
     */
    private Bitmap thumb = null;
    // share appid <--
    private String qqAppID = "";
    /**
     * Together with qqAppID, holds the share app ids. Each stays empty until getAppId succeeds,
     * and an empty id hides both share rows of that platform.
     */
    private String wxAppID = "";
    /**
     * Created only when the share popup opens with a non-empty QQ app id. The QQ rows that use it
     * are hidden when it is not created.
     */
    private Tencent mTencent;
    private Bundle savedInstanceState;
    private String shopname = "";
    private View top;
    public static double latitude;
    public static double longitude;

    /**
     * Stores the Intent extras and shows the progress dialog, then builds the views and fires the
     * three requests. The requests run in parallel, so their replies can arrive in any order. A
     * failing one (ERROR or NETWORK_ERROR) dismisses the dialog even if the order data is still
     * loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("普通订单详情页面","---------");
        setContentView(R.layout.activity_order_information);
        orderid = getIntent().getStringExtra("orderid");
        shopname = getIntent().getStringExtra("shopname");
        this.savedInstanceState = savedInstanceState;

        customProgressDialog = new CustomProgressDialog2(this,
                "", R.style.CommProgressDialog);
        customProgressDialog.show();
        // The window attributes are edited after show(). Alpha 0.7 makes the dialog itself
        // translucent, and dimAmount 0 leaves the screen behind it undimmed.
        Window dialogWindow = customProgressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.7f; // 透明度 0.0f - 1.0f
        lp.dimAmount = 0f; // 黑暗度
        customProgressDialog.getWindow().setAttributes(lp);

        initView();
        initLiner();
        setHeadView();
        getAppId();
        getShareInfo();
        getHttpData();
    }

    /**
     * init click liner
     */
    private void initLiner() {
        // Only the two tab labels use the activity as their click listener, so onClick has to
        // handle just these two ids.
        orderStatusTv.setOnClickListener(this);
        orderInformationTv.setOnClickListener(this);
    }

    /**
     * initView
     */
    private void initView() {
        // The header, both tab underlines and the initially selected status label are tinted with
        // the theme color string. Color.parseColor throws IllegalArgumentException if that string
        // is not a valid color.
        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));

        orderStatusTv = (TextView) findViewById(R.id.tv_order_status);
        orderStatusView = (View) findViewById(R.id.view_order_status);
        orderInformationTv = (TextView) findViewById(R.id.tv_order_information);
        orderInformationView = (View) findViewById(R.id.view_order_information);
        orderStatusTv.setTextColor(Color.parseColor(color));
        orderStatusView.setBackgroundColor(Color.parseColor(color));
        orderInformationView.setBackgroundColor(Color.parseColor(color));

        orderStatusContentLlay = (LinearLayout) findViewById(R.id.llay_order_status_content);
        orderInformationContentLlay = (LinearLayout) findViewById(R.id.llay_order_information_content);

        operationLlay = (LinearLayout) findViewById(R.id.llay_operation);
        shareImv = (ImageView) findViewById(R.id.imv_share);
    }

    /**
     * The header shows the shop name passed in. initOrderInformation later overwrites it with the
     * run_order string when the shop type is "100". The left image closes this screen; the right
     * image opens MainActivity through the shared intent and then closes this screen.
     */
    private void setHeadView() {
        setHeaderTitle(top, shopname);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setHeaderRightImage(top, R.drawable.main, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * cleat top style
     */
    private void clearTopSelect() {
        // Resets both tabs to unselected: underlines INVISIBLE (they keep their space), labels
        // black, and both content areas GONE. onClick calls this before it highlights the chosen
        // tab.
        orderStatusView.setVisibility(View.INVISIBLE);
        orderInformationView.setVisibility(View.INVISIBLE);
        orderStatusTv.setTextColor(ContextCompat.getColor(BaseActivity.context, R.color.black));
        orderInformationTv.setTextColor(ContextCompat.getColor(BaseActivity.context, R.color.black));
        orderStatusContentLlay.setVisibility(View.GONE);
        orderInformationContentLlay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // After any tab click exactly one tab's label, underline and content area are shown,
        // because the reset above runs first in both cases.
        switch (v.getId()) {
            case R.id.tv_order_status:
                clearTopSelect();
                orderStatusTv.setTextColor(Color.parseColor(color));
                orderStatusView.setVisibility(View.VISIBLE);
                orderStatusContentLlay.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_order_information:
                clearTopSelect();
                orderInformationTv.setTextColor(Color.parseColor(color));
                orderInformationView.setVisibility(View.VISIBLE);
                orderInformationContentLlay.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * get share appID
     */
    public void getAppId() {
        // Unlike the other two requests, a successful reply here posts no message; the ids just
        // wait in their fields. If this reply has not arrived by the time the share popup opens,
        // both ids are still empty and all four share rows are hidden.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&uid=" + account + "&pwd=" + password + "&datatype=json";
        // The password is masked only in the log line; the URL that is actually requested still
        // carries it.
        Log.e("order--information--url", url.replace("&pwd=" + password, "&pwd=***"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server signals success with the string "false" under "error". A missing
                    // key or a malformed body throws JSONException, which is reported as
                    // NETWORK_ERROR.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("msg");
                        qqAppID = jsonObject2.getString("qqshareappid");
                        wxAppID = jsonObject2.getString("wxshareappid");
                    } else {
                        // A server-side failure here posts ERROR, which dismisses the progress
                        // dialog and shows the message even while the order itself is still
                        // loading.
                        handler.sendMessage(handler.obtainMessage(ERROR, jsonObject.get("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * get share info
     */
    public void getShareInfo() {
        // Also called from onRestart. On success it posts SHARE_SUCCESS, which starts the
        // thumbnail download. A server-side failure posts SHARE_FAILED, which hides the share icon
        // and leaves the progress dialog as it is.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=ordersharejuan&uid=" + account + "&pwd=" + password + "&datatype=json&orderid=" + orderid;
        Log.e("order--information--url", url.replace("&pwd=" + password, "&pwd=***"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("error").equals("false")) {
                        // The share data sits under msg.shareinfo, and all four keys are required.
                        // Any missing key throws and ends in NETWORK_ERROR, even though the
                        // assignments before it have already run.
                        JSONObject jsonObject = object.getJSONObject("msg").getJSONObject("shareinfo");
                        title = jsonObject.getString("title");
                        img = jsonObject.getString("img");
                        describe = jsonObject.getString("describe");
                        link = jsonObject.getString("link");
                        handler.sendEmptyMessage(SHARE_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(SHARE_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * get order info httpData
     */
    public void getHttpData() {
        // Loads the order detail and sends the app version with the request. It is also called
        // from onRestart and after every successful non-delete action, so each reload rebuilds
        // both tabs and the buttons from a fresh msgBean.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=neworderdet&uid=" + account + "&pwd=" + password + "&datatype=json&orderid=" + orderid + "&version=" + myApp.getVersion();
        Log.e("order--information--url", url.replace("&pwd=" + password, "&pwd=***"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("error").equals("false")) {
                        JSONObject jsonObject = object.getJSONObject("msg");
                        // Gson maps the msg object onto MsgBean. The new bean is assigned before
                        // CONTENT is posted, so the main thread renders this reply's data.
                        msgBean = new Gson().fromJson(jsonObject.toString(), OrderInformationBean.MsgBean.class);
                        handler.sendEmptyMessage(CONTENT);
                    } else {
                        handler.sendMessage(handler.obtainMessage(ERROR, object.get("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * handler
     */
    Handler handler = new Handler(new Handler.Callback() {
        // Runs on the thread that created the Handler, which is the main thread during activity
        // construction. Every view change requested by the worker threads therefore happens here.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // msg.obj is the server's msg value, turned into text by the string
                    // concatenation.
                    ToastUtil.showToastByThread(context, msg.obj + "");
                    break;
                case CONTENT:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    initOrderStatus();
                    initOrderInformation();
                    // An order with no buttons hides the action bar. The old buttons are removed
                    // before new ones are added, so a reload of an order with two buttons still
                    // shows two, not four.
                    if (msgBean.getButtons().size() == 0) {
                        operationLlay.setVisibility(View.GONE);
                    } else {
                        operationLlay.setVisibility(View.VISIBLE);
                    }
                    operationLlay.removeAllViews();
                    for (int i = 0; i < msgBean.getButtons().size(); i++) {
                        initFlowLayoutView(operationLlay, msgBean.getButtons().get(i));
                    }
                    break;
                case SHARE_SUCCESS:
                    // request image
                    new Thread() {
                        // The thumbnail is downloaded on yet another worker thread. A null result
                        // falls back to the bundled image, and IMAGE_SUCCESS is posted only after
                        // thumb has been set.
                        @Override
                        public void run() {
                            super.run();
                            thumb = HttpUtils.returnBitMap(img);
                            if (thumb == null) {
                                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
                            }
                            handler.sendEmptyMessage(IMAGE_SUCCESS);
                        }
                    }.start();
                    break;
                case SHARE_FAILED:
                    // The share icon is hidden only in this branch. The progress dialog is not
                    // touched, because this reply says nothing about the order data.
                    shareImv.setVisibility(View.GONE);
                    break;
                case NETWORK_ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                case IMAGE_SUCCESS:
                    // The share icon becomes visible and clickable only here, after the thumbnail
                    // step. setOnClickListener replaces the previous listener, so repeated share
                    // loads from onRestart do not stack listeners.
                    shareImv.setVisibility(View.VISIBLE);
                    shareImv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPopwindow();
                        }
                    });
                    break;
                case ORDER_OPERATION:
                    alertDialog.dismiss();
                    // A deleted order has nothing left to show, so the screen closes. Every other
                    // action shows its label followed by the success text and reloads the order,
                    // so the new status and buttons appear.
                    if (order_ctrol_code.equals("delorder")) {
                        finish();
                    } else {
                        ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
                        getHttpData();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * initOrderStatus
     */
    private void initOrderStatus() {
        // Builds the timeline from statuslist in list order, one inflated row per entry, with
        // connector lines above and below each dot. Old rows are removed first so a reload does
        // not append a second timeline.
        orderStatusContentLlay.removeAllViews();
        for (int i = 0; i < msgBean.getStatuslist().size(); i++) {
            View view = LayoutInflater.from(BaseActivity.context).inflate(R.layout.view_order_status, null);
            View line1View = (View) view.findViewById(R.id.view_line1);
            View line2View = (View) view.findViewById(R.id.view_line2);
            ImageView dotImv = (ImageView) view.findViewById(R.id.imv_dot);
            TextView statusTv = (TextView) view.findViewById(R.id.tv_status);
            TextView dateTv = (TextView) view.findViewById(R.id.tv_date);
            TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
            // Each row's map frame starts GONE, and only the row matched further down reveals it.
            final FrameLayout routeMapLayout = (FrameLayout) view.findViewById(R.id.route_map);
            routeMapLayout.setVisibility(View.GONE);
            // An empty phone leaves tv_phone untouched and not clickable. A non-empty phone opens
            // a confirm dialog built on the shared alert_operation layout, with the number as the
            // notice and the call string as the OK text.
            if (!msgBean.getStatuslist().get(i).getPhone().equals("")) {
                TextView phoneTv = (TextView) view.findViewById(R.id.tv_phone);
                final String phone = msgBean.getStatuslist().get(i).getPhone();
                phoneTv.setText(phone);
                phoneTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.show();
                        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog
                        // window take focus and the soft keyboard. operationAlert repeats the same
                        // setup.
                        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        Window window = alertDialog.getWindow();
                        window.setContentView(R.layout.alert_operation);
                        okTv = (TextView) window.findViewById(R.id.tv_ok);
                        cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
                        noticeTv = (TextView) window.findViewById(R.id.tv_notice);
                        noticeTv.setText(phone);
                        okTv.setText(getString(R.string.call));
                        okTv.setTextColor(Color.parseColor(color));
                        okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 防止重复点击
                                if (Util.isFastDoubleClick()) {
                                    return;
                                }
                                // The dialog is dismissed first. ACTION_DIAL only fills in the
                                // dialer, so the user still has to place the call.
                                alertDialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                OrderInformationActivity.this.startActivity(intent);
                            }
                        });
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
            }
            // The row whose name equals the psy_has_get string reveals its map frame and puts a
            // new MapFragment into it. The commit is asynchronous, and getMapAsync later calls
            // onMapReady on this activity.
            if (msgBean.getStatuslist().get(i).getName().equals(getString(R.string.psy_has_get))) {
                // show google maps view
                routeMapLayout.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                MapFragment fragment = new MapFragment();
                transaction.replace(R.id.route_map, fragment);
                transaction.commit();
                fragment.getMapAsync(this);
            }

            // Row 0 hides its upper line and gets a theme-colored clock icon; later rows get the
            // plain clock_normal dot. With three entries, row 0 hides line1, row 1 shows both
            // lines and row 2 hides line2. A single entry hides both lines.
            if (i == 0) {
                line1View.setVisibility(View.INVISIBLE);
                // colorName picks the theme variant of a drawable. "_green" and "_yellow" each
                // have their own, and any other value or null falls back to the default.
                // initOrderInformation and initFlowLayoutView repeat the same three-way choice.
                if (colorName != null) {
                    if (colorName.equals("_green")) {
                        dotImv.setBackgroundResource(R.drawable.clock_green);
                    } else if (colorName.equals("_yellow")) {
                        dotImv.setBackgroundResource(R.drawable.clock_yellow);
                    } else {
                        dotImv.setBackgroundResource(R.drawable.clock);
                    }
                } else {
                    dotImv.setBackgroundResource(R.drawable.clock);
                }
            } else {
                line1View.setVisibility(View.VISIBLE);
                dotImv.setBackgroundResource(R.drawable.clock_normal);
            }
            if (i == msgBean.getStatuslist().size() - 1) {
                line2View.setVisibility(View.INVISIBLE);
            } else {
                line2View.setVisibility(View.VISIBLE);
            }
            statusTv.setText(msgBean.getStatuslist().get(i).getName());
            dateTv.setText(msgBean.getStatuslist().get(i).getTime());
            contentTv.setText(msgBean.getStatuslist().get(i).getMiaoshu());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            orderStatusContentLlay.addView(view, params);
        }
    }

    /**
     * Returning to this screen, for example from the pay, refund or review screens that the
     * buttons open, reloads the order and the share info. The share app ids are not fetched again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getHttpData();
        getShareInfo();
    }

    /**
     * order info
     */
    private void initOrderInformation() {
        // Rebuilds the information tab as one inflated view holding the theme icons, the optional
        // pickup address, the order fields, a note chosen by order type, one row per good, and the
        // remarks.
        orderInformationContentLlay.removeAllViews();

        View view = LayoutInflater.from(BaseActivity.context).inflate(R.layout.view_order_information, null);
        ImageView goodImv = (ImageView) view.findViewById(R.id.imv_good);
        TextView shopnameTv = (TextView) view.findViewById(R.id.tv_shop_name);
        LinearLayout goodContentLlay = (LinearLayout) view.findViewById(R.id.llay_good_content);
        ImageView orderImv = (ImageView) view.findViewById(R.id.imv_order);
        TextView orderidTv = (TextView) view.findViewById(R.id.tv_order_id);
        TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
        TextView payStyleTv = (TextView) view.findViewById(R.id.tv_pay_style);
        TextView buyernameTv = (TextView) view.findViewById(R.id.tv_buyer_name);
        TextView buyerPhoneTv = (TextView) view.findViewById(R.id.tv_buyer_phone);
        TextView buyerAddressTv = (TextView) view.findViewById(R.id.tv_buyer_address);
        LinearLayout qvhuoAddrLlay = (LinearLayout) view.findViewById(R.id.ll_songqvhuoaddr);
        TextView qvhuoAddressTv = (TextView) view.findViewById(R.id.tv_qvhuo_address);
        TextView buyerAddressTitleTv = (TextView) view.findViewById(R.id.tv_buyer_address_title);
        TextView ztFlagTv = (TextView) view.findViewById(R.id.tv_zt_flag);
        TextView messageTv = (TextView) view.findViewById(R.id.tv_message);
        TextView remarksTv = (TextView) view.findViewById(R.id.tv_remarks);

        // set image
        if (colorName != null) {
            if (colorName.equals("_green")) {
                goodImv.setImageResource(R.drawable.show_icon_green);
                orderImv.setImageResource(R.drawable.order_particular_green);
            } else if (colorName.equals("_yellow")) {
                goodImv.setImageResource(R.drawable.show_icon_yellow);
                orderImv.setImageResource(R.drawable.order_particular_yellow);
            } else {
                goodImv.setImageResource(R.drawable.shop_icon);
                orderImv.setImageResource(R.drawable.order_particular);
            }
        } else {
            goodImv.setImageResource(R.drawable.shop_icon);
            orderImv.setImageResource(R.drawable.order_particular);
        }

        // Shop names containing the help_me_send string show an extra address row filled from
        // shopaddress; all other orders hide that row.
        if (msgBean.getShopname().contains(getString(R.string.help_me_send))) {
            qvhuoAddrLlay.setVisibility(View.VISIBLE);
            qvhuoAddressTv.setText(msgBean.getShopaddress());
        } else {
            qvhuoAddrLlay.setVisibility(View.GONE);
        }

        // info
        shopnameTv.setText(msgBean.getShopname());
        orderidTv.setText(msgBean.getDno());
        timeTv.setText(msgBean.getAddtime());
        payStyleTv.setText(msgBean.getPaystatusintro());
        buyernameTv.setText(msgBean.getBuyername());
        buyerPhoneTv.setText(msgBean.getBuyerphone());
        buyerAddressTv.setText(msgBean.getBuyeraddress());

        // The note is chosen in priority order: shop type "100" first (which also retitles the
        // header), then self-pickup, then pstype "1", and the default otherwise. A self-pickup
        // order reuses the buyer-address row for the pickup time from posttime, overwriting the
        // address set just above.
        if ("100".equals(msgBean.getShoptype())) {
            setHeaderTitle(top, getString(R.string.run_order));
            messageTv.setText(getString(R.string.order_ping_ps));
        } else if (msgBean.getIs_ziti()) {
            buyerAddressTitleTv.setText(getString(R.string.ziqv_time));
            buyerAddressTv.setText(msgBean.getPosttime());
            ztFlagTv.setVisibility(View.GONE);
            messageTv.setText(getString(R.string.zhichi_daodian_zt));
        } else if (msgBean.getPstype().equals("1")) {
            messageTv.setText(getString(R.string.order_ping_shop));
        } else {
            messageTv.setText(getString(R.string.order_ping_ps));
        }

        // good content
        goodContentLlay.removeAllViews();
        // These params (full width, wrap height) are shared by every good row and by the whole
        // information view that is added at the end.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < msgBean.getGdlist().size(); i++) {
            View goodView = LayoutInflater.from(BaseActivity.context).inflate(R.layout.view_order_good_information, null);
            TextView goodNameTv = (TextView) goodView.findViewById(R.id.tv_good_name);
            TextView goodNumTv = (TextView) goodView.findViewById(R.id.tv_good_num);
            TextView goodPriceTv = (TextView) goodView.findViewById(R.id.tv_good_price);
            goodNameTv.setText(msgBean.getGdlist().get(i).getGoodsname());
            // The app's money sign is prefixed unless the cost already contains it. With the sign
            // "$", a cost of "12.50" shows as "$12.50", while "$12.50" stays as it is.
            if (msgBean.getGdlist().get(i).getGoodscost().contains(myApp.getMoneysign())) {
                goodPriceTv.setText(msgBean.getGdlist().get(i).getGoodscost());
            } else {
                goodPriceTv.setText(myApp.getMoneysign() + msgBean.getGdlist().get(i).getGoodscost());
            }
            // A count of exactly "0" hides the count but keeps its space. Any other count shows
            // with an x in front, for example "x3".
            if (msgBean.getGdlist().get(i).getGoodscount().equals("0")) {
                goodNumTv.setVisibility(View.INVISIBLE);
            } else {
                goodNumTv.setText("x" + msgBean.getGdlist().get(i).getGoodscount());
                goodNumTv.setVisibility(View.VISIBLE);
            }

            goodContentLlay.addView(goodView, params);
        }
        // Remarks come from the bean's content field and are shown whether or not they are empty.
        remarksTv.setText(msgBean.getContent());

        orderInformationContentLlay.addView(view, params);
    }

    /**
     * Adds one 70x30 dp text button for a server-defined action, with margins of 10 dp left, 7 dp
     * top and 10 dp bottom. Style "1" gives black text on line2, "2" white text on a theme-filled
     * background, and "3" theme-colored text on a theme border. Any other style keeps the TextView
     * defaults.
     */
    private void initFlowLayoutView(LinearLayout myFlowLayout, final OrderInformationBean.MsgBean.ButtonsBean operation) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0,
                DensityUtil.dip2px(context, 10));
        params.height = DensityUtil.dip2px(context, 30);
        params.width = DensityUtil.dip2px(context, 70);
        TextView buttonTv = new TextView(context);
        buttonTv.setText(operation.getText());
        if (operation.getStyle().equals("1")) {
            buttonTv.setTextColor(ContextCompat.getColor(context, R.color.black));
            buttonTv.setBackgroundResource(R.drawable.line2);
        } else if (operation.getStyle().equals("2")) {
            buttonTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    buttonTv.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    buttonTv.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    buttonTv.setBackgroundResource(R.drawable.line3);
                }
            } else {
                buttonTv.setBackgroundResource(R.drawable.line3);
            }
        } else if (operation.getStyle().equals("3")) {
            buttonTv.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    buttonTv.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    buttonTv.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    buttonTv.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                buttonTv.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        // Text size 12 uses setTextSize's default unit, scaled pixels, and the text is centered
        // inside the fixed 70x30 dp box.
        buttonTv.setTextSize(12);
        buttonTv.setGravity(Gravity.CENTER);
        buttonTv.setLayoutParams(params);
        myFlowLayout.addView(buttonTv);
        // add listener
        buttonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dispatched on the button's dotype string. Codes 2, 6 and 8 only set
                // the control code and label and open a confirm dialog; the server request runs
                // from its OK button. The other listed codes open another screen, and an unlisted
                // code does nothing.
                switch (operation.getDotype()) {
                    case "1":
                        // again buy
                        if ("100".equals(msgBean.getShoptype())) {
                            intent.putExtra("shopid", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shoptype", msgBean.getShoptype());
                            intent.putExtra("flag", "");
                            intent.setClass(context, RunActivity3.class);
                            context.startActivity(intent);
                        } else {
                            intent.putExtra("shopId", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shopType", msgBean.getShoptype());
                            intent.putExtra("shopLogo", msgBean.getShoplogo());
                            if (msgBean.getGoodlistmodule().equals("0")) {
                                intent.putExtra("type", "single");
                            } else {
                                intent.putExtra("type", "even");
                            }
                            intent.setClass(context, ShopGoodListActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    case "2":
                        // cancel
                        message.what = ORDER_OPERATION;
                        // closeorder is the doname that orderOperation sends once the user
                        // confirms. The label serves both as the dialog text and as the success
                        // toast prefix.
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));
                        break;
                    case "3":
                        // refund
                        intent.putExtra("orderid", orderid);
                        // The refund screen gets this order's id and its total cost from the
                        // loaded bean.
                        intent.putExtra("allcost", msgBean.getAllcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "4":
                        // order pay
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", shopname);
                        intent.putExtra("shopid", msgBean.getShopid());
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5":
                        // refund detail
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6":
                        // sure buyer get goods
                        order_ctrol_code = "sureorder";
                        // Self-pickup orders get pickup wording in both the dialog and the toast.
                        // Other orders use the sure_shoufood string for both.
                        if(msgBean.getIs_ziti()){
                            orderOperation = getString(R.string.sure_already_getfood);
                            operationAlert(getString(R.string.sure_getfood), getString(R.string.app_ok));
                        }else{
                            orderOperation = getString(R.string.sure_shoufood);
                            operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
                        }

                        break;
                    case "7":
                        // pingjia
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8":
                        // Delete uses its own warning text and a delete-labelled OK button. On
                        // success the ORDER_OPERATION branch closes the screen instead of
                        // reloading.
                        order_ctrol_code = "delorder";
                        orderOperation = getString(R.string.delete_order);
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                        break;
                }
            }
        });
    }

    /**
     * operation alert
     */
    private void operationAlert(String noticeStr, String okStr) {
        // Builds a custom confirm dialog from alert_operation, with the given notice, the OK text
        // in the theme color, and a cancel button. OK runs orderOperation with whatever
        // order_ctrol_code the last button click set. A tap counted as a fast double click is
        // dropped by the guard.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);
        okTv = (TextView) window.findViewById(R.id.tv_ok);
        cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
        noticeTv = (TextView) window.findViewById(R.id.tv_notice);
        noticeTv.setText(noticeStr);
        okTv.setText(okStr);
        okTv.setTextColor(Color.parseColor(color));
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The dialog is dismissed before the request starts, so it is already gone while
                // the request runs.
                alertDialog.dismiss();
                orderOperation();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 订单操作
     */
    public void orderOperation() {
        // Sends order_ctrol_code as doname for this order on a worker thread. Here only an "error"
        // value of "true" counts as failure and posts ERROR; any other string posts
        // ORDER_OPERATION.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=newordercontrol&doname="
                        + order_ctrol_code + "&orderid=" + orderid + "&uid="
                        + account + "&pwd=" + password + "&datatype=json";
                Log.e("order--operation--url:", url.replace("&pwd=" + password, "&pwd=***"));

                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("true")) {
                        handler.sendMessage(handler.obtainMessage(ERROR, jsonObject.get("msg")));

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
     * share info popwindow
     */
    private void getPopwindow() {
        //获取layout
        popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);
        //实例化
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        //点击屏幕其他部分及Back键时弹出层会消失
        popWin.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored through shareImv's window at the bottom edge, full width and as
        // tall as its content.
        popWin.showAtLocation(shareImv, Gravity.BOTTOM, 0, 0);
        View zhezhaoView = (View) popView.findViewById(R.id.view_zhezhao);
        TextView cancelShareTv = (TextView) popView.findViewById(R.id.tv_cancle_share);
        zhezhaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mask view or the cancel text both simply dismiss the popup.
                popWin.dismiss();
            }
        });
        cancelShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        //按钮点击事件
        LinearLayout qqLlay = (LinearLayout) popView.findViewById(R.id.llqq);
        LinearLayout qqzoneLlay = (LinearLayout) popView.findViewById(R.id.llqqo);
        LinearLayout wxLlay = (LinearLayout) popView.findViewById(R.id.llwx);
        LinearLayout wxpyqLlay = (LinearLayout) popView.findViewById(R.id.llwxp);
        // A platform without an app id loses both of its rows. When a QQ id exists, a new Tencent
        // instance is created each time the popup opens.
        if (qqAppID.equals("")) {
            qqLlay.setVisibility(View.GONE);
            qqzoneLlay.setVisibility(View.GONE);
        } else {
            // Tencent
            mTencent = Tencent.createInstance(qqAppID, context);
        }
        if (wxAppID.equals("")) {
            wxLlay.setVisibility(View.GONE);
            wxpyqLlay.setVisibility(View.GONE);
        }

        // A link that already has a query string gets the app version appended, so share?id=9
        // becomes share?id=9&version=<app version>. A link without "?" is used unchanged.
        final String shareLink = link.contains("?") ? link + "&version=" + myApp.getVersion() : link;
        qqLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ and Qzone shares pass the image URL. The WeChat and Moments shares below
                // pass the downloaded thumb bitmap and the WeChat app id instead.
                ShareUtil.qqfx(OrderInformationActivity.this, shareLink, title, describe, img, mTencent, ShareUtil.qqShareListener, myApp.getComnayname());
            }
        });
        qqzoneLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToQzone(OrderInformationActivity.this, shareLink, title, describe, img, mTencent, ShareUtil.qqShareListener);
            }
        });
        wxLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToweixin(OrderInformationActivity.this, shareLink, title, describe, thumb, wxAppID);
            }
        });
        wxpyqLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToweixinp(OrderInformationActivity.this, shareLink, title, describe, thumb, wxAppID);
            }
        });
    }

    /**
     * Set by onMapReady to the map most recently delivered by a MapFragment from the timeline.
     */
    GoogleMap map;

    private void initMap() {

    }

    /**
     * Drops a marker on myApp's stored latitude and longitude strings and centers the camera there
     * at zoom 15. The position comes from myApp, not from the order. Both strings are parsed with
     * Double.parseDouble, so a non-numeric value throws NumberFormatException.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(myApp.getLat()), Double.parseDouble(myApp.getLng())))
                .title("Marker"));
        Log.e("--lat---经纬度", myApp.getLat());
        Log.e("--lng---经纬度", myApp.getLng());
        //地图的类型 ： 普通（包括街道，园区等的名字），还有卫星地图（无字），地形---
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        //地图移动（移到什么位置，缩放大小）
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(Double.parseDouble(myApp.getLat()), Double.parseDouble(myApp.getLng())), 15));

        // 地图的监听事件
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
    }
}
