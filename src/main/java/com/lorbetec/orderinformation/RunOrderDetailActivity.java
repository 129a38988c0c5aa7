/*
 * Shows the details of one errand order, identified by the "orderid" intent extra. Each fetch runs
 * on a new background thread: it requests the order as JSON, parses the "msg" object with Gson
 * into alldatainfo, and posts CONTENT to the main-thread handler. That branch fills four header
 * views placed in a pull-to-refresh list, rebuilds the action buttons and cost rows, and adds map
 * markers. onResume creates a Timer and fetches; while a paid order is still in progress, CONTENT
 * schedules repeating REQUEST_DATA refreshes on that Timer, and onDestroy cancels them. An unpaid
 * order shows a countdown to its end time, and action buttons either open other screens or confirm
 * and send an order-control request.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;

import bean.RunOrderDetailBean;
import bean.ShopListBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.MainActivity;
import com.nordatix.yonghu.PayBalanceAcivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.RunActivity3;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbetec.order.PingActivity;
import com.nordatix.yonghu.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import data.RunOrderDetailRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;
import myview.StarView;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.DisplayUtil;
import util.GlideRoundTransform;
import util.SystemStatusManager;

/**
 * Serves as its own click listener and as the Google Maps ready callback; getMapAsync(this) in
 * onCreate delivers the map to onMapReady, which stores it for addMarker.
 */
public class RunOrderDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener {
    /**
     * Values of Message.what read by the switch in handler; worker threads and the refresh
     * TimerTask send these codes to get their results back onto the main thread.
     */
    private static final int CONTENT = 1;
    private static final int ERROR = 0;
    private static final int NETWORK_ERROR = 4;
    private static final int SHARE_FAILED = 3;
    private static final int SHARE_SUCCESS = 2;
    private static final int IMAGE_SUCCESS = 5;
    private static final int ORDER_OPERATION = 6;
    private static final int REQUEST_DATA = 7;

    /**
     * Set from the intent in onCreate and URL-encoded with Uri.encode before it goes into the
     * detail and order-control requests.
     */
    private String orderid="";
    /**
     * One Message instance shared by getAppId and orderOperation to report ERROR with the server's
     * text; getData builds a fresh Message for each request instead.
     */
    private Message message=new Message();
    private MyApp app;
    private String shopname="";
    private LinearLayoutManager layoutManager;
    private RunOrderDetailRecyclerViewAdapter adapter;
    private PullLoadMoreRecyclerView orderRclv;
    private View bannerView;
    private View vieworderstate;
    private View viewps;
    private View viewshopandgoods;
    private LinearLayout closebtn;
    /**
     * Screen width in pixels, read from the default display's metrics in onCreate.
     */
    private int width;
    private LinearLayout top;
    private View viewbg;
    private View viewnull;
    /**
     * Running total of the scroll amounts passed to onScrollChanged; the top bar's alpha is
     * derived from it, and alphaall keeps the last value computed.
     */
    int alldis=0;
    float alphaall=0f;

    private TextView tvorderstatus;
    private TextView tvsendtime;
    private LinearLayout llbuttons;

    private ImageView imguser;
    private TextView tvusername;
    private StarView rbevaluatestar;
    private TextView tvpingfen;
    private ImageView imgcallphone;
    private LinearLayout llpsinfo;

    private TextView tvruntypr;
    private TextView tvruntype_desc;
    private ImageView imgshowtypedesc;

    private TextView tvaddress1;
    private TextView tvaddress1dis;
    private TextView tvaddress1desc;
    private TextView tvnamephone1;
    private TextView tvaddress2;
    private TextView tvaddress2desc;
    private TextView tvnamephone2;
    private TextView tvtime;
    private TextView tvtimedesc;
    private LinearLayout llremark;
    private TextView tvremark;
    private TextView tvremarkdesc;

    private TextView tvordertotal;
    private ImageView imgshowcost;
    private LinearLayout llcostdetail;
    private LinearLayout lladdcost;

    private TextView tvordernum;
    private TextView tvmakeordertime;

    private CustomProgressDialog2 customProgressDialog;

    /**
     * List given to the adapter when it is built in initView; the order details themselves appear
     * in the header views, not in this list.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList=new ArrayList<>();

    /**
     * Screen height in pixels; moveout and moveinto shift the list by exactly this distance.
     */
    private int heightPixels;

    /**
     * Main-looper Handler that schedules the first tick of the payment countdown from the CONTENT
     * branch.
     */
    Handler timehandler = new Handler();
    /**
     * Countdown tick: paytime goes down by one second per run, and the remaining time is shown as
     * minutes and seconds between two string resources. For example, paytime 125 becomes 124, and
     * numberDateFormat treats "124" as seconds, giving a Date 124000 ms after the epoch that is
     * formatted with the "mm:ss" pattern.
     */
    Runnable update_thread = new Runnable() {
        public void run() {
            paytime = paytime - 1;
            if (paytime > 0) {
                String date = numberDateFormat(paytime + "", "mm:ss");//时间戳转换成时间
                tvsendtime.setText(getString(R.string.please_in) + date+ getString(R.string.pay_cancle));
                // handler and timehandler both run on the main looper, so reposting through
                // handler keeps every tick on the UI thread, one second apart.
                handler.postDelayed(this, 1000);
            } else {//到了结束时间
                // Once the time runs out, the order is fetched again so the server's new status
                // replaces the countdown; CONTENT restarts the countdown only if the order is
                // still unpaid with status "0".
                getData();
            }
        }
    };
    /**
     * Seconds left to pay, set in CONTENT as the server's end time minus the current epoch
     * seconds.
     */
    int paytime=0;
    /**
     * Receives every result from the worker threads and the refresh timer on the main thread, so
     * all view updates happen here; returning false lets the Handler's own handleMessage run too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    // Closes the progress dialog only if it exists and is showing, so an error
                    // that arrives while no dialog is open just shows the toast.
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // Prefixing "" turns msg.obj, which comes from JSONObject.get and may not be a
                    // String, into text for the toast.
                    ToastUtil.showToastByThread(context, "" + msg.obj);
                    break;
                case CONTENT:
                    // Ends the pull-to-refresh spinner that initView turned on and that a pull
                    // gesture turns on.
                    orderRclv.setPullLoadMoreCompleted();
                    // The flag is an int but is compared as text against "1" after string
                    // concatenation.
                    int is_show_map = alldatainfo.getIs_show_map();
                    // viewnull is the spacer at the top of the banner header. At 350dp it leaves
                    // room to see the map behind the list; without a map the top bar and its
                    // background are made fully opaque, because nothing shows through.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewnull.getLayoutParams();
                    if ("1".equals("" + is_show_map)) {
                        viewnull.setVisibility(View.VISIBLE);
                        layoutParams.height = DensityUtil.dip2px(context, 350);
                    } else {
                        viewnull.setVisibility(View.GONE);
                        layoutParams.height = DensityUtil.dip2px(context, 64);
                        top.setAlpha(1f);
                        viewbg.setAlpha(1f);
                    }
                    viewnull.setLayoutParams(layoutParams);
                    // Shows the order status title; tapping this view opens the status timeline
                    // popup set up in initLiner.
                    tvorderstatus.setText(alldatainfo.getOrderstatus().getOrdtitle() + " ");
                    //剩余支付时间 = 结束时间 - 当前时间（秒）
                    paytime = alldatainfo.getEndtime();
                    // Epoch seconds, so the subtraction gives seconds left. Example: end time
                    // 1000900 and now 1000000 leave paytime 900, which the countdown shows as 15
                    // minutes.
                    int now = (int) (System.currentTimeMillis() / 1000);
                    paytime = paytime - now;
                    // The countdown starts only for an unpaid order (paystatus "0") whose status
                    // is "0"; its first tick runs one second after this.
                    if ("0".equals(alldatainfo.getPaystatus()) && "0".equals(alldatainfo.getStatus())) {
                        timehandler.postDelayed(update_thread, 1000);
                    } else if ("1".equals(alldatainfo.getPaystatus()) || "4".equals(alldatainfo.getStatus())) {
                        paytime = 0;
                        tvsendtime.setText(alldatainfo.getOrderstatus().getDescribe());
                    }
                    // The old buttons are removed first so each refresh rebuilds the row from
                    // btnarr without duplicates.
                    llbuttons.removeAllViews();
                    for (int i = 0; i < alldatainfo.getBtnarr().size(); i++) {
                        initFlowLayoutView(llbuttons, alldatainfo.getBtnarr().get(i));
                    }
                    // The courier block is hidden when the courier name is an empty string.
                    // Otherwise the grade text is parsed as a float for the star view, and a grade
                    // that is not a number throws NumberFormatException here.
                    if ("".equals(alldatainfo.getPsyinfo().getName())) {
                        llpsinfo.setVisibility(View.GONE);
                    } else {
                        llpsinfo.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(alldatainfo.getPsyinfo().getLogo()).into(imguser);
                        tvusername.setText(alldatainfo.getPsyinfo().getName());
                        tvpingfen.setText(alldatainfo.getPsyinfo().getGrade());
                        rbevaluatestar.setCurrentChoose(Float.parseFloat(alldatainfo.getPsyinfo().getGrade()));
                    }
                    tvruntypr.setText(alldatainfo.getPttype());
                    tvruntype_desc.setText(alldatainfo.getDemand());
                    // A demand longer than 20 characters starts collapsed to one ellipsized line
                    // and shows the expand arrow that initLiner toggles; shorter text is shown in
                    // full with no arrow.
                    if (alldatainfo.getDemand().length() > 20) {
                        imgshowtypedesc.setVisibility(View.VISIBLE);
                        tvruntype_desc.setSingleLine(true);
                        tvruntype_desc.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        imgshowtypedesc.setVisibility(View.GONE);
                        tvruntype_desc.setSingleLine(false);
                    }
                    // For the purchase run type, the first address is the buy address with its
                    // distance, and it has no contact line; the second is the receiving address
                    // with name and phone.
                    if ("帮我买".equals(alldatainfo.getPttype())) {
                        tvtime.setText(getString(R.string.send_time));
                        tvtimedesc.setText(alldatainfo.getOperate_time());
                        tvaddress1.setText(getString(R.string.buy_addr_nosign));
                        tvaddress1desc.setText(alldatainfo.getBuyaddress().getBuyaddress());
                        tvaddress1dis.setText(alldatainfo.getBuyaddress().getDistance());
                        tvaddress1dis.setVisibility(View.VISIBLE);
                        tvnamephone1.setVisibility(View.GONE);
                        tvaddress2.setText(getString(R.string.shouhuo_addr));
                        tvaddress2desc.setText(alldatainfo.getReceiving_addressinfo().getAddress());
                        tvnamephone2.setText(alldatainfo.getReceiving_addressinfo().getUsername() + "   "
                                + alldatainfo.getReceiving_addressinfo().getPhone());
                    } else if ("帮我送".equals(alldatainfo.getPttype())) {
                        tvtime.setText(getString(R.string.qv_time));
                        tvtimedesc.setText(alldatainfo.getOperate_time());
                        tvaddress1.setText(getString(R.string.qv_addr_nosign));
                        tvaddress1desc.setText(alldatainfo.getPick_addressinfo().getAddress());
                        tvaddress1dis.setVisibility(View.GONE);
                        tvnamephone1.setVisibility(View.VISIBLE);
                        tvnamephone1.setText(alldatainfo.getPick_addressinfo().getUsername() + "   "
                                + alldatainfo.getPick_addressinfo().getPhone());
                        tvaddress2.setText(getString(R.string.shouhuo_addr));
                        tvaddress2desc.setText(alldatainfo.getReceiving_addressinfo().getAddress());
                        tvnamephone2.setText(alldatainfo.getReceiving_addressinfo().getUsername() + "   "
                                + alldatainfo.getReceiving_addressinfo().getPhone());
                    }
                    // Rebuilds one name/cost row per entry in ptcostdet from the item_cart_cxm
                    // layout, with the row's icon hidden and the cost text in dark grey.
                    llcostdetail.removeAllViews();
                    for (int i = 0; i < alldatainfo.getPtcostdet().size(); i++) {
                        View view = View.inflate(context, R.layout.item_cart_cxm, null);
                        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
                        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
                        TextView textView2 = (TextView) view.findViewById(R.id.textView2);
                        imageView1.setVisibility(View.GONE);
                        textView2.setTextColor(Color.parseColor("#333333"));
                        textView1.setText(alldatainfo.getPtcostdet().get(i).getName());
                        textView2.setText(alldatainfo.getPtcostdet().get(i).getCost());
                        llcostdetail.addView(view);
                    }
                    // The cost breakdown always starts collapsed after a refresh; the cost arrow's
                    // click listener expands it.
                    llcostdetail.setVisibility(View.GONE);
                    // The remark row appears only when the remarks are not an empty string.
                    if ("".equals(alldatainfo.getRemarks())) {
                        llremark.setVisibility(View.GONE);
                    } else {
                        llremark.setVisibility(View.VISIBLE);
                        tvremarkdesc.setText(alldatainfo.getRemarks());
                    }
                    tvordertotal.setText(alldatainfo.getPtcost());
                    tvordernum.setText(alldatainfo.getOrdernumber());
                    tvmakeordertime.setText(alldatainfo.getAddtime());
                    // status and paystatus must be numeric strings, or Integer.parseInt throws on
                    // the main thread; a null psstatus counts as 0.
                    int status = Integer.parseInt(alldatainfo.getStatus());
                    int paystatus = Integer.parseInt(alldatainfo.getPaystatus());
                    int psstatus;
                    if (alldatainfo.getPsstatus() != null) {
                        psstatus = Integer.parseInt(alldatainfo.getPsstatus());
                    } else {
                        psstatus = 0;
                    }
                    //已支付且未完成的订单定时刷新
                    if (status <= 3 && paystatus == 1) {
                        if (psstatus > 0) {
                            // The previous repeating task is cancelled before a new one is
                            // scheduled, so each refresh leaves a single polling task on the
                            // Timer.
                            if (task != null) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the Timer's own thread, so it only posts
                                    // REQUEST_DATA and leaves the fetch to getData via the
                                    // main-thread handler.
                                    handler.sendEmptyMessage(REQUEST_DATA);
                                }
                            };
                            timer.schedule(task, 10000, 10000);
                        } else if (psstatus == 0) {
                            if (task != null) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(REQUEST_DATA);
                                }
                            };
                            timer.schedule(task, 5000, 5000);
                        }
                    } else {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (task != null) {
                            task.cancel();
                        }
                    }
                    // Adds a marker for the courier position and one for the receiving point when
                    // each has a logo and latitude; setGeniusIcon loads the logo asynchronously,
                    // so the markers appear after the image loads or fails.
                    if (!"".equals(alldatainfo.getPsy_coordinate().getLogo())
                            && !"".equals(alldatainfo.getPsy_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getPsy_coordinate().getLogo(),
                                alldatainfo.getPsy_coordinate().getLat(),
                                alldatainfo.getPsy_coordinate().getLng());
                    }
                    if (!"".equals(alldatainfo.getReceiving_coordinate().getLogo())
                            && !"".equals(alldatainfo.getReceiving_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getReceiving_coordinate().getLogo(),
                                alldatainfo.getReceiving_coordinate().getLat(),
                                alldatainfo.getReceiving_coordinate().getLng());
                    }
                    // The delivered-point marker is added only while the status is "2" and its
                    // logo and latitude are present.
                    if ("2".equals(alldatainfo.getStatus())
                            && !"".equals(alldatainfo.getSongda_coordinate().getLogo())
                            && !"".equals(alldatainfo.getSongda_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getSongda_coordinate().getLogo(),
                                alldatainfo.getSongda_coordinate().getLat(),
                                alldatainfo.getSongda_coordinate().getLng());
                    }
                    if (alldatainfo.getStatus().equals("1")) {
                        if (!"".equals(alldatainfo.getPsy_coordinate().getLat())) {
                            "".equals(alldatainfo.getReceiving_coordinate().getLat());
                        }
                    } else if ("2".equals(alldatainfo.getStatus())
                            && !"".equals(alldatainfo.getPsy_coordinate().getLat())) {
                        "".equals(alldatainfo.getSongda_coordinate().getLat());
                    }
                    break;
                // Sent when the response cannot be parsed as the expected JSON; it closes the
                // progress dialog and shows a generic retry message.
                case NETWORK_ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                // The dialog was already dismissed by its OK handler, and dismissing it again has
                // no further effect. The "delorder" code closes the screen; any other code shows
                // the action label with the success text and fetches again so the buttons and
                // status match the server.
                case ORDER_OPERATION:
                    alertDialog.dismiss();
                    if (order_ctrol_code.equals("delorder")) {
                        finish();
                    } else {
                        ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
                        getData();
                    }
                    break;
                // Posted by the refresh TimerTask so the fetch starts from the main thread.
                case REQUEST_DATA:
                    getData();
                    break;
            }
            return false;
        }
    });

    /**
     * Sets up the screen but does not load data; onResume makes the first getData call, so the
     * detail is also refetched each time the screen returns from a payment, refund or review
     * screen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("新普通订单详情页面","---------");
        setContentView(R.layout.acitivity_detailorder);
        app= (MyApp) getApplicationContext();
        orderid=getIntent().getStringExtra("orderid");
        shopname=getIntent().getStringExtra("shopname");
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        heightPixels =outMetrics.heightPixels;
        //控制progress窗口为半透明
        customProgressDialog = new CustomProgressDialog2(this, "",
                R.style.CommProgressDialog);
        Window window = customProgressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.7f;
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        // The map arrives later through onMapReady; until then map is null and addMarker cannot
        // place markers.
        MapFragment mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.orderdetailmap);
        mapFragment.getMapAsync(this);
        addMarkerInScreenCenter();
        // Order matters: initView inflates the header views through setHeader, initTopView looks
        // up widgets inside them, and initLiner attaches listeners to those widgets; running them
        // in another order would use null views.
        initView();
        initTopView();
        initLiner();

    }
    /**
     * Finds the widgets inside the four header views created by setHeader: the spacer in the
     * banner, the status and courier widgets, the run type, address, remark and cost widgets, and
     * the order number and time widgets.
     */
    private void initTopView(){
        viewnull  = (View) bannerView.findViewById(R.id.view_null);

        tvorderstatus = (TextView) vieworderstate.findViewById(R.id.tv_order_status);
        tvsendtime = (TextView) vieworderstate.findViewById(R.id.tv_sendtime);
        llbuttons = (LinearLayout) vieworderstate.findViewById(R.id.ll_buttons);

        imguser = (ImageView) vieworderstate.findViewById(R.id.img_user);
        tvusername = (TextView) vieworderstate.findViewById(R.id.tv_username);
        rbevaluatestar = (StarView) vieworderstate.findViewById(R.id.rb_evaluate_star);
        tvpingfen = (TextView) vieworderstate.findViewById(R.id.tv_pingfen);
        imgcallphone = (ImageView) vieworderstate.findViewById(R.id.img_callphone);
        llpsinfo = (LinearLayout) vieworderstate.findViewById(R.id.ll_psinfo);

        tvruntypr = (TextView) viewshopandgoods.findViewById(R.id.tv_runtypr);
        tvruntype_desc = (TextView) viewshopandgoods.findViewById(R.id.tv_runtype_desc);
        imgshowtypedesc = (ImageView) viewshopandgoods.findViewById(R.id.img_show_typedesc);
        tvtime = (TextView) viewshopandgoods.findViewById(R.id.tv_time);
        tvtimedesc = (TextView) viewshopandgoods.findViewById(R.id.tv_time_desc);

        tvaddress1 = (TextView) viewshopandgoods.findViewById(R.id.tv_address1);
        tvaddress1dis = (TextView) viewshopandgoods.findViewById(R.id.tv_address1_dis);
        tvaddress1desc = (TextView) viewshopandgoods.findViewById(R.id.tv_address1_desc);
        tvnamephone1 = (TextView) viewshopandgoods.findViewById(R.id.tv_name_phone1);
        tvaddress2 = (TextView) viewshopandgoods.findViewById(R.id.tv_address2);
        tvaddress2desc = (TextView) viewshopandgoods.findViewById(R.id.tv_address2_desc);
        tvnamephone2= (TextView) viewshopandgoods.findViewById(R.id.tv_name_phone2);

        llremark = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_remark);
        tvremark = (TextView) viewshopandgoods.findViewById(R.id.tv_remark);
        tvremarkdesc = (TextView) viewshopandgoods.findViewById(R.id.tv_remarkdesc);

        tvordertotal = (TextView) viewshopandgoods.findViewById(R.id.tv_order_total);
        imgshowcost = (ImageView) viewshopandgoods.findViewById(R.id.img_show_cost);
        llcostdetail = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_cost_detail);

        tvordernum = (TextView) viewps.findViewById(R.id.tv_order_num);
        tvmakeordertime = (TextView) viewps.findViewById(R.id.tv_makeorder_time);
    }
    /**
     * Wires the header widgets. Both expand arrows keep their open state in the view tag, "0" for
     * collapsed and "1" for expanded, and swap the arrow drawable with each tap.
     */
    private void initLiner() {
        imgshowtypedesc.setTag("0");
        imgshowtypedesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag "0" to "1" lets the demand text wrap over several lines; tag "1" to "0"
                // folds it back to one ellipsized line.
                if("0".equals(view.getTag())){
                    view.setTag("1");
                    tvruntype_desc.setSingleLine(false);
                    imgshowtypedesc.setBackgroundResource(R.drawable.icon_up1);
                }else if("1".equals(view.getTag())){
                    view.setTag("0");
                    tvruntype_desc.setSingleLine(true);
                    tvruntype_desc.setEllipsize(TextUtils.TruncateAt.END);
                    imgshowtypedesc.setBackgroundResource(R.drawable.botton);
                }
            }
        });
        imgshowcost.setTag("0");
        imgshowcost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("0".equals(view.getTag())){
                    view.setTag("1");
                    llcostdetail.setVisibility(View.VISIBLE);
                    imgshowcost.setBackgroundResource(R.drawable.icon_up1);
                }else if("1".equals(view.getTag())){
                    view.setTag("0");
                    llcostdetail.setVisibility(View.GONE);
                    imgshowcost.setBackgroundResource(R.drawable.botton);
                }
            }
        });
        // Opens the status timeline, which reads alldatainfo, so it needs at least one successful
        // fetch before it is tapped.
        tvorderstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initpstimeWindow();
            }
        });
        imgcallphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the courier's number filled in but does not
                // place the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+alldatainfo.getPsyinfo().getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty listener still makes the top bar clickable, so taps on it are consumed instead
        // of reaching the views under it.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        orderRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                // There is nothing more to page in, so a load-more gesture is ended at once.
                orderRclv.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int Y) {
                if(alldatainfo!=null){
                    if(("1").equals(""+alldatainfo.getIs_show_map())){
                        alldis=alldis+Y;
                        float alpha=(alldis/10)*0.02f;
                        if(alpha==1f||alpha>1){
                            top.setAlpha(1f);
                            viewbg.setAlpha(1f);
                        }else {
                            top.setAlpha(alpha);
                            viewbg.setAlpha(alpha);
                        }
                        alphaall=alpha;
                        Log.e("滑动距离",alldis+"      "+alpha);
                    }else {
                        top.setAlpha(1f);
                        viewbg.setAlpha(1f);
                    }
                }
            }

            @Override
            public void onScrollState(int newState) {
            }
        });
        // Tapping the map spacer hides the top bar and slides the whole list down by one screen
        // height so the map is uncovered; moveinto is the matching upward slide.
        viewnull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewbg.setAlpha(0f);
                top.setVisibility(View.GONE);
                moveout();
            }
        });
    }
    /**
     * Finds the top bar, close button and list, and attaches the adapter after the header views
     * are registered; setRefreshing(true) keeps the spinner until CONTENT ends it.
     */
    private void initView() {
        viewbg= (View) findViewById(R.id.view_bg);
        top= (LinearLayout) findViewById(R.id.top);
        closebtn= (LinearLayout) findViewById(R.id.closebtn);
        orderRclv= (PullLoadMoreRecyclerView) findViewById(R.id.rclv_order);
        orderRclv.setLinearLayout();
        adapter = new RunOrderDetailRecyclerViewAdapter( shopList,context,myApp);
        setHeader(orderRclv);
        orderRclv.setAdapter(adapter);
        orderRclv.setRefreshing(true);
        layoutManager= (LinearLayoutManager) orderRclv.getLayoutManager();
        // color is a color string for the theme; Color.parseColor throws IllegalArgumentException
        // if it is not a valid color.
        top.setBackgroundColor(Color.parseColor(color));
    }
    /**
     * Inflates the four header layouts with the list as parent only to get its layout params
     * (attach false), then hands each to its own adapter slot. The banner's background alpha is
     * set to 0 so the map behind it shows through.
     */
    private void setHeader(PullLoadMoreRecyclerView view){
        bannerView= LayoutInflater.from(this).inflate(R.layout.item_detailorder, view, false);
        adapter.setBannerView(bannerView);
        bannerView.getBackground().setAlpha(0);
        vieworderstate= LayoutInflater.from(this).inflate(R.layout.item_detailorder2, view, false);
        adapter.setClassificationView(vieworderstate);
        viewshopandgoods= LayoutInflater.from(this).inflate(R.layout.item_rundetailorder3, view, false);
        adapter.setSpecialView(viewshopandgoods);
        viewps=LayoutInflater.from(this).inflate(R.layout.item_rundetailorder4,view,false);
        adapter.setAdvertView(viewps);

    }
    /**
     * No view uses this listener through a case; every id falls to default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }
    /**
     * 获取key
     */
    public void getAppId() {
        // Fetches the sharing settings. The password is replaced with *** in the logged URL, the
        // two share ids are read from "msg" on success, and a server error comes back as ERROR
        // through the shared message.
        final String url=myApp.getWebConfig()+"/index.php?ctrl=app&action=sharesetxxx&uid="+account+"&pwd="+password+"&datatype=json";
        Log.e("order--information--url",url.replace("&pwd="+password,"&pwd=***"));
        new Thread(new Runnable() {
            public void run() {
                String backdata= HttpConn.getStr(url,myApp);
                try {
                    JSONObject jsondata=new JSONObject(backdata);
                    if(jsondata.getString("error").equals("false")){
                        JSONObject msgdata=jsondata.getJSONObject("msg");
                        msgdata.getString("qqshareappid");
                        msgdata.getString("wxshareappid");
                    }
                    else {
                        message.what=ERROR;
                        message.obj=jsondata.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }
    /**
     * A 13-character string is read as epoch milliseconds and any other length as seconds
     * multiplied by 1000; for example "124" becomes 124000 ms. The result is formatted with the
     * given SimpleDateFormat pattern, and a non-numeric string throws NumberFormatException.
     */
    public static String numberDateFormat(String number,String simpleDateFormatType ) {
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat(
                simpleDateFormatType);
        if(number.length()==13){
            Date date = new Date(Long.parseLong(number));
            result = sdf.format(date);
        }else {
            Date date = new Date(Long.parseLong(number)*1000);
            result = sdf.format(date);
        }
        return result;
    }
    /**
     * Parsed detail from the last successful fetch. It is written on a worker thread and read on
     * the main thread after CONTENT, and it stays null until the first fetch succeeds.
     */
    private RunOrderDetailBean.MsgBean alldatainfo = null;
    /**
     * Starts a new thread for each call; the resume, pull-to-refresh, countdown expiry, timer and
     * post-action paths all go through here, and each successful reply replaces alldatainfo before
     * CONTENT redraws the screen.
     */
    public void getData() {
        new Thread() {
            public void run() {
                super.run();
                // The order id is URL-encoded; the client version is sent with the account
                // credentials, and the log line masks the password.
                final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=ptorderdet&orderid="+Uri.encode(orderid)+"&uid=" + account + "&pwd=" + password + "&datatype=json&version="+ MyApp.Codeversion;
                Log.e("获取订单详情", url.replace("&pwd=" + password, "&pwd=***"));
                String backdata = HttpConn.getStr(url,myApp);
                Message message = new Message();
                try {
                    JSONObject jsonobject=new JSONObject(backdata);
                    // A reply whose "error" is "true" goes to ERROR with its "msg" text; any other
                    // value is treated as success and its "msg" object is parsed into the bean.
                    if(jsonobject.getString("error").equals("true")){
                        message.what=ERROR;
                        message.obj=jsonobject.get("msg");
                        handler.sendMessage(message);
                    }else {
                        JSONObject jsondata=jsonobject.getJSONObject("msg");
                        alldatainfo =new Gson().fromJson(jsondata.toString(),new TypeToken<RunOrderDetailBean.MsgBean>(){}.getType());
                        handler.sendEmptyMessage(CONTENT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }
    /**
     * From API 19 it sets a translucent status bar and lets the layout extend under it, asking for
     * dark status-bar icons; it then uses SystemStatusManager with tint resource 0.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();

            WindowManager.LayoutParams winParams = window.getAttributes();

            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            winParams.flags |= bits;

            window.setAttributes(winParams);

            window.getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }

        SystemStatusManager mManager = new SystemStatusManager(this);
        mManager.setStatusBarTintEnabled(true);
        mManager.setStatusBarTintResource(0);

    }
    /**
     * Animates translationY from its current value down by one screen height over one second;
     * because it starts from the current offset, two calls in a row push the list two screens
     * down.
     */
    public void moveout(){
        float y = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", y, y + heightPixels);
        animator.setDuration(1000);
        animator.start();
    }
    /**
     * Reverses moveout by animating translationY up by one screen height from its current value.
     */
    public void moveinto(){
        float y = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", y, y - heightPixels);
        animator.setDuration(1000);
        animator.start();
    }


    /**
     * Builds one action button for a BtnarrBean and appends it to the row: 30dp tall with 10dp
     * left, 7dp top and 10dp bottom margins. Style "1" is black text on line2; "2" is white text
     * on a filled background picked from colorName; "3" is text in the theme color on a border
     * picked from colorName; any other style keeps the default look.
     */
    private void initFlowLayoutView( LinearLayout myFlowLayout,final RunOrderDetailBean.MsgBean.BtnarrBean operation) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                // 创建	LinearLayout.LayoutParams 对象，来设置TextView布局参数
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(
                DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        lp.height = DensityUtil.dip2px(context, 30);
        TextView textView = new TextView(context);
        textView.setText(operation.getText());
        if (operation.getStyle().equals("1")) {
            textView.setTextColor(ContextCompat.getColor(context,R.color.black));
            textView.setBackgroundResource(R.drawable.line2);
        } else if(operation.getStyle().equals("2")){
            textView.setTextColor(ContextCompat.getColor(context,R.color.white));
            // A colorName of "_green" or "_yellow" picks the matching drawable, and a null or
            // other value falls back to the default one.
            if(colorName!=null){
                if(colorName.equals("_green")){
                    textView.setBackgroundResource(R.drawable.line3_green);
                }else if(colorName.equals("_yellow")){
                    textView.setBackgroundResource(R.drawable.line3_yellow);
                }else {
                    textView.setBackgroundResource(R.drawable.line3);
                }
            } else {
                textView.setBackgroundResource(R.drawable.line3);
            }

        }else if(operation.getStyle().equals("3")){
            textView.setTextColor(Color.parseColor(color));
            if(colorName!=null){
                if(colorName.equals("_green")){
                    textView.setBackgroundResource(R.drawable.order_border_green);
                }else if(colorName.equals("_yellow")){
                    textView.setBackgroundResource(R.drawable.order_border_yellow);
                }else {
                    textView.setBackgroundResource(R.drawable.order_border_normal);
                }
            }else {
                textView.setBackgroundResource(R.drawable.order_border_normal);
            }

        }
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(lp);

        // 将创建的TextView对象动态加入到layout中
        myFlowLayout.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts by dotype. intent is one shared field, so extras put in by earlier taps
                // stay in it for later ones, and case "4" replaces it with a dial intent that
                // later taps then reuse.
                switch (operation.getDotype()){
                    case "1":
                        intent.putExtra("flag","");
                        intent.setClass(context, RunActivity3.class);
                        context.startActivity(intent);
                        break;
                    // Cancel: sets the control code the server expects and asks for confirmation;
                    // the request is sent only from the dialog's OK button.
                    case "2":
                        message.what = ORDER_OPERATION;
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));
                        break;
                    // Pay: opens the balance payment screen with this order's id, an empty pending
                    // cost and the run-order label as the shop name.
                    case "3":
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", getString(R.string.run_order));
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    // Calls the consultation number from the detail through the dialer, so it
                    // needs alldatainfo to be loaded.
                    case "4":
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getConsultphone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case "5":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    // Refund request: passes the order id and the order's total cost to the refund
                    // screen.
                    case "6":
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("allcost", alldatainfo.getPtcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "7":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8":
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    // Confirm receipt: sets the "sureorder" control code and asks for confirmation
                    // before orderOperation sends it.
                    case "9":
                        order_ctrol_code = "sureorder";
                        orderOperation = getString(R.string.sure_shoufood);
                        operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
                        break;
                }
            }
        });
    }
    /**
     * alertDialog is the confirmation currently shown; order_ctrol_code is the doname sent by
     * orderOperation; orderOperation holds the action label used in the success toast.
     */
    private AlertDialog alertDialog;
    private String order_ctrol_code = "";
    private String orderOperation = "";
    private Intent intent = new Intent();

    /**
     * Creates and shows the dialog, then replaces its window content with the alert_operation
     * layout. The cleared focus flags let the window take focus and the soft keyboard; text1
     * becomes the prompt and text2 the OK label in the theme color.
     */
    private void operationAlert(String text1, String text2) {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);
        TextView tv_ok=(TextView) window.findViewById(R.id.tv_ok);
        TextView tv_cancel=(TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_notice=(TextView) window.findViewById(R.id.tv_notice);
        tv_notice.setText(text1);
        tv_ok.setText(text2);
        tv_ok.setTextColor(Color.parseColor(color));
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap that Util.isFastDoubleClick() reports as too quick returns without
                // sending the request.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                alertDialog.dismiss();
                orderOperation();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Sends the action stored in order_ctrol_code for this order, so a button handler must set
     * that code first. A server error posts ERROR with its message, success posts ORDER_OPERATION,
     * and an unparsable reply posts NETWORK_ERROR.
     */
    public void orderOperation() {
        new Thread() {
            public void run() {
                super.run();
                final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code
                        + "&orderid=" + Uri.encode(orderid) + "&uid=" + account + "&pwd=" + password + "&datatype=json";
                Log.e("order--operation--url:", url.replace("&pwd=" + password, "&pwd=***"));
                String backdata = HttpConn.getStr(url,myApp);
                try {
                    JSONObject jsonobject=new JSONObject(backdata);
                    if(jsonobject.getString("error").equals("true")){
                        message.what=ERROR;
                        message.obj=jsonobject.get("msg");
                        handler.sendMessage(message);
                    }else {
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
     * Builds a bottom popup listing every entry of orderstatuslist as a timeline row. The first
     * row hides its upper line, and the last row hides its lower line and gets a 15dp orange dot
     * instead of the 8dp dot. With three entries, row 0 has no upper line and row 2 has no lower
     * line and the large dot; an empty list gives an empty popup.
     */
    private void initpstimeWindow() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popup_window_orderstate, null);
        LinearLayout ll_states = (LinearLayout) contentView.findViewById(R.id.ll_states);
        View viewzhezhao = (View) contentView.findViewById(R.id.view_zhezhao);
        TextView tv_pop_canale = (TextView) contentView.findViewById(R.id.tv_pop_canale);
        tv_pop_canale.setBackgroundColor(Color.parseColor(color));
        ll_states.removeAllViews();
        for (int i = 0; i < alldatainfo.getOrderstatuslist().size(); i++) {
            View view = View.inflate(context, R.layout.item_order_state, null);
            View view_linetop = (View) view.findViewById(R.id.view_line1);
            View view_point = (View) view.findViewById(R.id.view_circle);
            View view_linebottom = (View) view.findViewById(R.id.view_line2);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            if (i == 0) {
                view_linetop.setVisibility(View.INVISIBLE);
            } else {
                view_linetop.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) view_point.getLayoutParams();
            if (i == alldatainfo.getOrderstatuslist().size() - 1) {
                view_linebottom.setVisibility(View.INVISIBLE);
                layoutParams.width=DensityUtil.dip2px(context,15);
                layoutParams.height=DensityUtil.dip2px(context,15);
                view_point.setBackgroundResource(R.drawable.icon_time_orange);
            } else {
                view_linebottom.setVisibility(View.VISIBLE);
                layoutParams.width=DensityUtil.dip2px(context,8);
                layoutParams.height=DensityUtil.dip2px(context,8);
            }
            view_point.setLayoutParams(layoutParams);
            tv_status.setText(alldatainfo.getOrderstatuslist().get(i).getTitle());
            tv_time.setText(alldatainfo.getOrderstatuslist().get(i).getTime());
            ll_states.addView(view);
        }
        // The focusable popup with a background drawable closes on outside touches and the back
        // key; the mask view and the cancel button close it as well.
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(bannerView, Gravity.BOTTOM, 0, 0);
        viewzhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tv_pop_canale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }
    /**
     * Cancels the Timer and the polling task so no REQUEST_DATA is posted after the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
        }
        if(task!=null){
            task.cancel();
        }
    }

    /**
     * A new Timer is created on every resume because CONTENT or onDestroy may have cancelled the
     * previous one, and a cancelled Timer rejects new tasks; then the detail is fetched.
     */
    protected void onResume() {
        super.onResume();
        timer = new Timer();
        getData();
    }

    private Timer timer;
    /**
     * The single repeating refresh task; CONTENT cancels it before scheduling a replacement.
     */
    TimerTask task = null;
    /**
     * Loads the logo as a bitmap with Glide, center-cropped and rounded, and places it as a circle
     * in an inflated marker view. That view is then turned into a bitmap and added as a marker at
     * lat/lng. If the load fails, the launcher icon scaled to 30dp is used instead, and errors
     * while building the marker are only printed.
     */
    public void setGeniusIcon( String logo, final String lat, final String lng) {
        final View view = LayoutInflater.from(RunOrderDetailActivity.this).inflate(
                R.layout.item_marker, null);
        final ImageView img_marker=view.findViewById(R.id.img_marker);
        Glide.with(RunOrderDetailActivity.this.getApplicationContext()).load(logo).asBitmap().transform(new CenterCrop(context),new GlideRoundTransform(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                        Bitmap bitmap = Bitmap.createScaledBitmap(
                                b, DisplayUtil.dip2px(context,30), DisplayUtil.dip2px(context,30), true);
                        try {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            roundedBitmapDrawable.setCircular(true);
                            img_marker.setImageDrawable(roundedBitmapDrawable);
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
                            addMarker(lat, lng, bitmapDescriptor);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animator) {
                        Bitmap bitmap = Bitmap.createScaledBitmap(
                                resource, DisplayUtil.dip2px(context,20), DisplayUtil.dip2px(context,20), true);
                        try{
                            BitmapDescriptorFactory.fromBitmap(bitmap);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            img_marker.setImageDrawable(roundedBitmapDrawable);
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
                            addMarker(lat, lng, bitmapDescriptor);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * The marker view is never attached to a window, so it is measured with UNSPECIFIED specs to
     * get its natural size and laid out before the drawing cache is built. Bitmap.createBitmap
     * copies the cache into a separate bitmap.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;
    }
    /**
     * Null until onMapReady runs.
     */
    GoogleMap map;
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    /**
     * Google Maps uses the non-null view from getInfoWindow as the whole info window, so
     * getInfoContents is not used while this returns a view.
     */
    @Override
    public View getInfoWindow(Marker marker) {

        return getLayoutInflater().inflate(R.layout.pup_shop_addr, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getLayoutInflater().inflate(R.layout.pup_shop_addr, null);
    }

    private void addMarkerInScreenCenter() {

    }

    private final int ROUTE_TYPE_DRIVE = 2;
    /**
     * Returning false keeps the default marker click behaviour of the maps library: it centres the
     * camera on the marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
    public static double latitude;
    public static double longitude;
    /**
     * Parses the latitude and longitude strings and adds a marker titled "Marker". A non-numeric
     * coordinate, or a map that is not ready yet, ends in the catch, and that marker is skipped.
     */
    private void addMarker(String lat, String lng,  BitmapDescriptor res) {
        try {
            map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))).icon(res).title("Marker"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
