/*
 * Drives the order-confirmation screen for one shop's cart. It reads cart rows from the local
 * database, asks the server's getcx action to price them, and shows goods, fees, coupons, points
 * and payment choices before posting the order through newmakeorder2022. Each network call runs on
 * a new background Thread that fills shared fields and lists, then posts a Message whose arg1
 * picks a branch in the Handler built in onCreate, which updates the views on the main thread.
 * Switching between delivery and pickup, or choosing an address, time, coupon, points or payment
 * method, sets or clears request parameters and calls getcxSource2 or getcxSource3 so the server
 * recomputes the totals. When FragmentShop.qrcodeflag is "1" the shop itself supplies the address
 * and the pre-submit checks are skipped. After a successful submit, paytypeparam decides whether
 * the order detail opens directly or a payment screen comes first.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bean.CartGoodBean;
import bean.GoodBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.orderinformation.OrderDetailActivity;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import frament.FragmentShop;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.SoftHideKeyBoardUtil;
import util.Utils;

/**
 * 确认下单页面：配送/自提切换、优惠券、积分抵扣、付款方式，提交订单
 */
public class CarOrderActivity2 extends BaseActivity implements OnClickListener {
    /**
     * Request code for the platform coupon picker. onActivityResult treats resultCode 2 from it as
     * a selection and then reprices with getcxSource2.
     */
    private static final int REQUESTCODE_01 = 1;

    /**
     * Request code for the shop coupon picker. It is handled like REQUESTCODE_01 but fills
     * shopjuanid and shopyhjcost instead.
     */
    private static final int REQUESTCODE_02 = 2;
    private Context context;
    private String canuse;
    private ImageLoader imageLoader;
    /**
     * Holds the msg object of the latest getcx response. Each of the three pricing requests
     * overwrites it on its own background thread.
     */
    private JSONObject msgobj;
    /**
     * Address list stored by getgoodsSource. Case 5 of the handler scans it for the entry whose
     * default field is "1".
     */
    private JSONArray jarray;
    private ImageView closebtn, imgpstype, imgjianbianbg, imgshoplogo, imgjifenrule, imgpayjiantou;
    private TextView tvwmpsbtn, tvziqvbtn, tvaddr, tvshouname, tvshouphone, tvpsname, tvpstime, tvshopname, tvordertotal, tvcanps,
            tvpaycost, tvyouhuicost, tvsubmit, tvshopyouhui,
            tvziqvaddr, tvziqvjuli, tvseemap, tvziqvtime, tvpaytype, tvjifendikou, tvyouhui;
    private LinearLayout llshoplist, lldizhi, lladdrinfo, llpstime, llbagcost, llyouhui, llpaytype, llshopyouhui,
            lljifendikou, lladdcost, lljiancost, llyouhuicost,

    llziqvaddrinfo, llziqvtime;
    private LinearLayout ll_pscost;
    private RelativeLayout rltop;
    private ScrollView scrollview;
    private TextView tv_bagcost, tv_pscost;
    /**
     * Distance text from the juli field of getcx. The handler appends km when it shows this value.
     */
    private String ziqvjuli;
    private String psimg;      //配送费图标链接
    private boolean reflag = false;   //检查地址弹窗中  是否点击提交按钮（"修改地址","下单"）

    /**
     * Delivery contact shown in tvshouname. It comes from the default address, from the address
     * picker, or from FragmentShop.tableID in qrcodeflag mode.
     */
    private String contactname = "";
    private String shopid;
    private String shopname;
    /**
     * Bag fee, parsed as a double from every getcx response. A positive value reveals llbagcost.
     * The same value is passed as the cost extra to both coupon pickers.
     */
    private double bagcost = 0.0;

    private String shopaddress;
    /**
     * Shop coordinates kept as strings, first filled by getcxSource. They go to the map screen
     * and, in qrcodeflag mode, also become the delivery coordinates.
     */
    private String shoplat = "0.0", shoplng = "0.0";
    private String sendtype;
    private String nops = "";
    private String huo = "";
    private String online = "";
    /**
     * Must exist before any request thread starts, because every thread posts its result here.
     */
    private Handler handler;
    private String shoplogo;    //商家LOGO
    private String lat = "", lng = "";
    /**
     * Delivery time options. Each map holds value, name, cost and a state of "0" or "1", where "1"
     * marks the row drawn as selected in the popup.
     */
    List<Map<String, Object>> time = new ArrayList<>();
    /**
     * Payment options built locally from the hdpay and zxpay flags. Each map holds the display
     * text as value, plus a state.
     */
    List<Map<String, Object>> paytype = new ArrayList<>();
    /**
     * Pickup time options. Each value is a timestamp string that is turned into readable text by
     * Utils.convertTimestampToReadableTime.
     */
    List<Map<String, Object>> ziqvtime = new ArrayList<>();
    /**
     * Platform coupons from yhjlist. The canuse key holds is_available, and entries equal to "1"
     * are counted to show how many coupons can be used.
     */
    List<Map<String, Object>> cxlist = new ArrayList<>();
    /**
     * Shop coupons from shopyhjlist, with the same map shape as cxlist.
     */
    List<Map<String, Object>> shopcxlist = new ArrayList<>();
    List<Map<String, Object>> giftlist = new ArrayList<>();
    /**
     * Points deduction choices with text1, text2, cost, score and state. The list is filled only
     * when isopenscoretocost is present and not "0".
     */
    List<Map<String, Object>> scoreList = new ArrayList<>();
    /**
     * Goods lines shown on the screen. Only getcxSource rebuilds this list; later repricing leaves
     * it as it is.
     */
    private List<GoodBean> goodbeans = new ArrayList<>();
    /**
     * Promotions from cxdet. A cost of exempt means the delivery fee is waived, and the handler
     * then shows it as minus pscost.
     */
    List<ShopdetActivityBean> activityBeans = new ArrayList<>();
    /**
     * down is the total discount shown in tvyouhuicost. Its row is visible only when the value is
     * above zero.
     */
    private float down = 0.0f, down2 = 0.0f;
    /**
     * Amount due, taken as-is from the server's surecost string and shown in both total views.
     */
    private String surecost;
    /**
     * Numeric delivery fee, parsed from julicost by the handler. It is set to 0 when julicost
     * equals the beyound_area text.
     */
    private double pscost = 0.0;
    private boolean isScore = false;    //积分抵扣是否开启
    /**
     * Recreated every time a selection popup opens. Its row count follows clicktype.
     */
    private MyTimeAdapter adaptertime;
    private Dialog CheckaddrDialog;        //检查地址弹窗
    /**
     * Writable database opened in onCreate and closed in onDestroy.
     */
    private SQLiteDatabase db;
    private DBOpenHelper helper;
    private Cursor cursor;
    private CustomProgressDialog2 customProgressDialog;
    /**
     * julicost starts at "0" so that parseDouble has a number before the first response arrives. A
     * canps value of "0" marks an address outside the delivery area and blocks submit in delivery
     * mode.
     */
    private String isallowziti, julicost = "0", shopstr, color, colorname, ztphone = "", addrlat = "", addrlng = "", canps;
    /**
     * bili is the points threshold from scoresetinfo; the points row opens only when memberscore
     * reaches it. is_hand is sent with the order and becomes "1" when the chosen time's name
     * equals rightnow_ps.
     */
    private String bili = "", is_hand = "0";  //1立即配送
    private String memberscore;
    /**
     * Rule strings from scoresetinfo. getRulePup shows each one as a separate row.
     */
    private JSONArray rules;
    private String address = "", phone = "";
    /**
     * Id of the selected address, passed back to the address picker as id. In qrcodeflag mode it
     * holds the shopid instead.
     */
    private String addressid = "";
    /**
     * Tells MyTimeAdapter which list to serve. It holds the same text as one of R.string.time,
     * ziqv, integral or pay.
     */
    private String clicktype = "";
    /**
     * Payment method sent as paytype and payline. It is "1" when the online option is chosen, "0"
     * for the other option, and "" when the server allows none; the empty value stops both coupon
     * pickers from opening.
     */
    private String paytypeparam = "1";
    private String shopcanuse = "0";
    private LinearLayout llziselectbtn;
    private EditText etremark, etziqvphone;
    /**
     * Because this starts true, the first getcx request asks for pickup pricing (is_ziti=1). Case
     * 14 then switches to delivery when the shop does not allow pickup.
     */
    private boolean isZiTi = true;  //默认进入自提
    private boolean needps;
    private String dikou = "";
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private ListView listviewfortime;
    /**
     * When this is empty, cases 14 and 25 reset the payment method to the first option. Picking a
     * payment sets it to paytypeitemclick so that later refreshes keep the user's choice. Both
     * mode buttons clear it again.
     */
    private String getdataflag = "";//是否手动点击付款方式  未手动点击付款方式 切换自提和外卖配送后  改变付款方式
    private String pstime = "";
    private String zttime = "";
    private String orderid = "";
    private String clicktext = "";
    private MyApp myApp;
    /**
     * True while the goods list is collapsed to its first three rows.
     */
    boolean ismore = false;
    /**
     * Set as soon as any address is known. Delivery submit is refused until it is true.
     */
    private boolean isselectedaddr = false;//是否选择了地址
    private boolean havejuan = false;
    /**
     * Value of the chosen delivery time, sent to getcx as timevalue and with the order as pstime.
     * When getcxSource2 or getcxSource3 rebuild the time list, they also use it to mark the
     * matching row as selected.
     */
    private String timevalue = "";
    /**
     * Set after a payment or mode change, so that the next case 25 shows coupon availability
     * counts instead of applied amounts. Case 25 sets it back to false.
     */
    private boolean ispayrequest = false;
    /**
     * Chosen platform coupon id, sent with the order as yhjid. The picker receives it as juanid.
     */
    private String yhjid = "";
    private String shopjuanid = "";
    /**
     * Discount strings returned by getcxSource2 and getcxSource3. Case 25 turns each one into a
     * label, an availability count or the no-coupon text.
     */
    private String yhjcoststr = "";
    private String shopyhjcoststr = "";  //商家优惠券优惠金额
    /**
     * Coupon amounts sent back to getcx. The value is empty when nothing is chosen, "no" after the
     * user picks no coupon, and otherwise the down2 amount returned by the picker.
     */
    private String yhjcost = "";
    private String shopyhjcost = "";
    /**
     * Points deduction sent as jfcost and as dikou. It is empty at first, then either the chosen
     * cost string or "no" after the points popup is cancelled.
     */
    private String jfcost = "";
    /**
     * Reset to false at the start of every getcx call. The handler sets it again while listing an
     * exempt promotion.
     */
    private boolean isJianPs = false;   //是否满足免配送费

    /**
     * Text view of the expand/collapse button. It is created only when more than three goods are
     * listed.
     */
    private TextView viewById;




    /**
     * Sets up the views, database and theme, builds the result handler, then starts pricing and,
     * outside qrcodeflag mode, the address request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order_new2);
        context = this;
        myApp = (MyApp) this.getApplicationContext();
        SoftHideKeyBoardUtil.assistActivity(CarOrderActivity2.this);

        // The progress dialog appears at once and stays up until the first response reaches the
        // handler. An alpha of 0.7 with dimAmount 0 leaves the screen behind it undimmed.
        customProgressDialog = new CustomProgressDialog2(CarOrderActivity2.this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.alpha = 0.7f;
        lp.dimAmount = 0.0f; //去背景遮罩
        customProgressDialog.getWindow().setAttributes(lp);

        Log.e("Activity:", this.getClass().getName().toString());
        // The theme color and its name come from the colors preferences, with a default color of
        // #ff6e6e. initData passes the color to Color.parseColor, so a stored value has to be a
        // valid color string.
        SharedPreferences share = getSharedPreferences("colors", 0);
        color = share.getString("color", "#ff6e6e");
        colorname = share.getString("colorName", "");
        imageLoader = myApp.getInstance();
        // Adds this activity to the app-wide list returned by myApp.getActivity().
        myApp.getActivity().add(this);
        Intent intent = getIntent();
        helper = new DBOpenHelper(CarOrderActivity2.this);
        db = helper.getWritableDatabase(); // 获取数据库连接
        // shopid selects which cart rows are read from the database, and it is sent with every
        // request.
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        // initView has to run before initData and initListener, because both use the views it
        // looks up.
        initView();
        initData();
        getdataflag = "";
        initListener();



        // Created on the main thread in onCreate, so handleMessage runs there. arg1 selects the
        // branch: 1 server error, 2 network or parse failure, 5 address ready, 14 first pricing,
        // 18 order placed, 25 repricing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:         //请求返回错误
                        // A msg of nologin opens the login screen instead of a toast. Re-enabling
                        // submit lets the user retry a failed order.
                        if (customProgressDialog != null &&customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        tvsubmit.setClickable(true);
                        if (!msg.obj.toString().equals("nologin")) {
                            Toast.makeText(CarOrderActivity2.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        } else {
                            waitlogin();
                        }
                        break;
                    // Network or parse failure from any request. It hides the progress dialog,
                    // re-enables submit and asks the user to retry.
                    case 2:
                        if (customProgressDialog != null &&customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        tvsubmit.setClickable(true);
                        Toast.makeText(CarOrderActivity2.this, getString(R.string.network_error_retry), Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        try {
                            // In qrcodeflag mode the shop is the address. contactname becomes
                            // FragmentShop.tableID, addressid becomes shopid, the phone is a fixed
                            // string of eleven zeros, the coordinates are the shop's, and canps is
                            // forced to "1" so the area check passes.
                            if(FragmentShop.qrcodeflag.equals("1")){
                                isselectedaddr = true;
                                address = shopaddress;
                                phone = "00000000000";
                                contactname = FragmentShop.tableID;
                                addressid = shopid;
                                addrlat = shoplat;
                                addrlng = shoplng;
                                canps = "1";
                                tvcanps.setVisibility(View.GONE);
                                tvaddr.setText(address);
                                tvshouphone.setText(phone);
                                tvshouname.setText(contactname);
                            }else {
                                // Otherwise the list from getgoodsSource is scanned. If several
                                // entries have default "1", the last one wins. If none does,
                                // isselectedaddr stays false and delivery submit is refused.
                                for (int i = 0; i < jarray.length(); i++) {
                                    if (jarray.getJSONObject(i).getString("default").equals("1")) {
                                        isselectedaddr = true;
                                        address = jarray.getJSONObject(i).getString("address");
                                        phone = jarray.getJSONObject(i).getString("phone");
                                        contactname = jarray.getJSONObject(i).getString("contactname");
                                        addressid = jarray.getJSONObject(i).getString("id");
                                        addrlat = jarray.getJSONObject(i).getString("lat");
                                        addrlng = jarray.getJSONObject(i).getString("lng");
                                        //canps 为 0 说明当前送货地址  不在配送范围内
                                        canps = jarray.getJSONObject(i).getString("canps");
                                        if ("0".equals(canps)) {
                                            tvcanps.setVisibility(View.VISIBLE);
                                        } else {
                                            tvcanps.setVisibility(View.GONE);
                                        }
                                        tvaddr.setText(address);
                                        tvshouphone.setText(phone);
                                        tvshouname.setText(contactname);

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        Util.alertdialog(CarOrderActivity2.this, getString(R.string.hint_msg),
                                getString(R.string.cart_data_error));
                        break;
                    case 8:
                        Util.alertdialog(CarOrderActivity2.this, getString(R.string.hint_msg),
                                getString(R.string.cart_data_null));
                        break;
                    // Runs once, after getcxSource. It first lays out pickup mode, then clicks
                    // tvwmpsbtn when is_allow_ziti is not "1"; that click calls getcxSource2,
                    // which later leads to case 25.
                    case 14: {
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // 展示配送信息 start
                        ll_pscost.setVisibility(View.GONE);
                        llziqvaddrinfo.setVisibility(View.VISIBLE);
                        lldizhi.setVisibility(View.GONE);
                        llziselectbtn.setVisibility(View.GONE);
                        if (!"1".equals(isallowziti)) {
                            tvwmpsbtn.performClick();    //不支持自提时切换到外卖配送
                        }
                        scrollview.scrollTo(0, 0);
                        if (!"".equals(shoplogo)) {
                            imageLoader.displayImage(shoplogo, imgshoplogo, myApp.getDefaultOptions());
                        }
                        // The first delivery time becomes the default. If its name equals
                        // rightnow_ps it is shown alone and is_hand becomes "1"; otherwise the
                        // songda suffix is appended and is_hand is "0".
                        if (time.size() > 0) {
                            //设置默认时间
                            Map<String, Object> map = time.get(0);
                            if (CarOrderActivity2.this.getString(R.string.rightnow_ps).equals(map.get("name"))){
                                tvpsname.setText(map.get("name") + "");
                                is_hand = "1";
                            }else {
                                tvpsname.setText(map.get("name") + getString(R.string.songda));
                                is_hand = "0";
                            }
                            timevalue = map.get("value") + "";
                        } else {
                            tvpsname.setText(getString(R.string.shop_now_not_ps));
                        }
                        tvshopname.setText(shopname);
                        imageLoader.displayImage(psimg, imgpstype, myApp.getDefaultOptions());
                        //展示商品列表
                        llshoplist.removeAllViews();

                        // Adds one row per good. The spec line is hidden when ggname is empty, and
                        // the old price is struck through only when its string differs from the
                        // current price.
                        for (int i = 0; i < goodbeans.size(); i++) {
                            View view = View.inflate(context, R.layout.item_cart_goodlist, null);
                            ImageView img_good = (ImageView) view.findViewById(R.id.img_good);
                            TextView tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
                            TextView tv_good_guige = (TextView) view.findViewById(R.id.tv_good_guige);
                            TextView tv_good_count = (TextView) view.findViewById(R.id.tv_good_count);
                            TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
                            TextView tv_oldcost = (TextView) view.findViewById(R.id.tv_oldcost);
                            img_good.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageLoader.displayImage(goodbeans.get(i).getImg(), img_good, myApp.getDefaultOptions());
                            tv_good_name.setText(goodbeans.get(i).getName());
                            tv_good_guige.setText(goodbeans.get(i).getGgname());
                            tv_good_count.setText("×" + goodbeans.get(i).getCount());
                            tv_cost.setText(myApp.getMoneysign() + goodbeans.get(i).getCost());
                            tv_oldcost.setText(myApp.getMoneysign() + goodbeans.get(i).getOldcost());
                            if ("".equals(goodbeans.get(i).getGgname())) {
                                tv_good_guige.setVisibility(View.GONE);
                            } else {
                                tv_good_guige.setVisibility(View.VISIBLE);
                            }
                            if (goodbeans.get(i).getCost().equals(goodbeans.get(i).getOldcost())) {
                                tv_oldcost.setVisibility(View.GONE);
                            } else {
                                tv_oldcost.setVisibility(View.VISIBLE);
                                tv_oldcost.getPaint().setFlags(tv_oldcost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            llshoplist.addView(view);
                        }


                        //是否超过3个商品  如果超过3个超出部分的视图隐藏
                        if (goodbeans.size() > 3) {
                            View viewmore = View.inflate(context, R.layout.item_btn, null);
                            viewById = (TextView) viewmore.findViewById(R.id.tv_btn);
                            llshoplist.addView(viewmore);
                            ismore = true;
                            // The loop stops one child early so the appended button stays visible.
                            for (int i = 0; i < llshoplist.getChildCount() - 1; i++) {
                                llshoplist.getChildAt(i).setVisibility(View.GONE);
                            }
                            llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
                            llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
                            llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
                            //给按钮注册点击事件  显示更多或者收起
                            viewById.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ismore true means the list is collapsed. A click then
                                    // expands every goods row and sets the label to click_shou;
                                    // the next click collapses back to three rows with the
                                    // see_more label.
                                    if (ismore) {
                                        ismore = false;
                                        viewById.setText(getString(R.string.click_shou));
                                        //如果是点击了查看更多
                                        for (int i = 0; i < llshoplist.getChildCount() - 1; i++) {
                                            llshoplist.getChildAt(i).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        //如果是点击了收起
                                        ismore = true;
                                        viewById.setText(getString(R.string.see_more));

                                        for (int i = 0; i < llshoplist.getChildCount() - 1; i++) {
                                            llshoplist.getChildAt(i).setVisibility(View.GONE);
                                        }
                                        llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
                                        llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
                                        llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            // Three or fewer goods are all shown and no toggle row is added.
                            for (int i = 0; i < llshoplist.getChildCount(); i++) {
                                llshoplist.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }


                        //餐盒费
                        if (bagcost > 0) {
                            lladdcost.setVisibility(View.VISIBLE);
                            llbagcost.setVisibility(View.VISIBLE);
                            tv_bagcost.setText(myApp.getMoneysign() + " " + bagcost);
                        } else {
                            llbagcost.setVisibility(View.GONE);
                        }
                        // julicost is either the beyound_area text or a number string. For
                        // example, "5" becomes pscost 5.0 and is shown as the money sign, a space
                        // and 5.0. The fee row is hidden in pickup mode.
                        if (getString(R.string.beyound_area).equals(julicost)) {
                            pscost = 0;
                            ll_pscost.setVisibility(View.VISIBLE);
                            tv_pscost.setText(getString(R.string.beyound_area));
                        } else {
                            pscost = Double.parseDouble(julicost);
                            if (isZiTi) {
                                ll_pscost.setVisibility(View.GONE); //选中自提
                            } else {
                                lladdcost.setVisibility(View.VISIBLE);
                                ll_pscost.setVisibility(View.VISIBLE); //未选中自提
                            }

                            tv_pscost.setText(myApp.getMoneysign() + " " + pscost);
                        }

                        //自提下的地址
                        if ("".equals(ztphone)) {
                            etziqvphone.setHint(getString(R.string.wright_zq_num));
                        } else {
                            etziqvphone.setText(ztphone);
                        }
                        tvziqvaddr.setText(shopaddress);
                        tvziqvjuli.setText(ziqvjuli + "km");

                        // The first pickup time becomes zttime. With no pickup times, the
                        // notin_zq_time text is shown, and pickup submit compares the label
                        // against that text to refuse the order.
                        if (ziqvtime.size() > 0) {
                            tvziqvtime.setText(Utils.convertTimestampToReadableTime(ziqvtime.get(0).get("value") + ""));
                            zttime = ziqvtime.get(0).get("value") + "";
                        } else {
                            tvziqvtime.setText(getString(R.string.notin_zq_time));
                        }

                        // Applies only when the user has not picked a payment. The first option
                        // becomes current, the arrow is hidden when it is the only option, and
                        // paytypeparam is set from whether that option equals pay_online.
                        if ("".equals(getdataflag)) {
                            //付款方式展示
                            if (paytype.size() > 0) {
                                if (paytype.size() == 1) {
                                    //如果一种付款方式 箭头消失
                                    imgpayjiantou.setVisibility(View.INVISIBLE);
                                } else {
                                    imgpayjiantou.setVisibility(View.VISIBLE);
                                }
                                tvpaytype.setText(paytype.get(0).get("value") + "");
                                if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
                                    paytypeparam = "1";
                                } else {
                                    paytypeparam = "0";
                                }
                            } else {
                                paytypeparam = "";
                            }
                        }
                        //配送满减
                        lljiancost.removeAllViews();
                        if (activityBeans.size() > 0) {
                            lljiancost.setVisibility(View.VISIBLE);
                        } else {
                            lljiancost.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < activityBeans.size(); i++) {
                            View viewcom = View.inflate(context, R.layout.item_cart_cxm, null);
                            ImageView imgico = (ImageView) viewcom.findViewById(R.id.imageView1);
                            TextView tvcom1 = (TextView) viewcom.findViewById(R.id.textView1);
                            TextView tvcom2 = (TextView) viewcom.findViewById(R.id.textView2);
                            imageLoader.displayImage(activityBeans.get(i).getMigurl(), imgico, myApp.getDefaultOptions());
                            tvcom1.setText(activityBeans.get(i).getName());
                            // An exempt promotion shows the current pscost as its discount and
                            // sets isJianPs.
                            if (activityBeans.get(i).getCost().equals("exempt")) {
                                //满减免配送费
                                Log.e("配送费000    404",pscost + "");
                                tvcom2.setText("-" + myApp.getMoneysign() + pscost);
                                isJianPs = true;
                            } else {
                                tvcom2.setText(activityBeans.get(i).getCost());
                            }
                            lljiancost.addView(viewcom);
                        }
                        // down is a float, so a discount of 3.5 is shown as the money sign, a
                        // space and 3.5.
                        tvyouhuicost.setText(myApp.getMoneysign() + " " + down);
                        if (down > 0) {
                            llyouhuicost.setVisibility(View.VISIBLE);
                        } else {
                            llyouhuicost.setVisibility(View.GONE);
                        }
                        // Both totals show surecost exactly as returned; no fee or discount is
                        // added up on the device.
                        tvpaycost.setText(myApp.getMoneysign() + " " + surecost);
                        tvordertotal.setText(myApp.getMoneysign() + " " + surecost);
                        Log.i("获取到了tvordertotal", "tvordertotal" + String.valueOf(tvordertotal));

                        //判断是否有可用优惠券   如果有可用优惠券 显示可用数量
                        int havecxnum = 0;//平台优惠券
                        for (int i = 0; i < cxlist.size(); i++) {
                            if ("1".equals(cxlist.get(i).get("canuse") + "")) {
                                havecxnum += 1;
                            }
                        }
                        if (havecxnum == 0) {
                            tvyouhui.setText(getString(R.string.not_can_use));
                            tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                        } else {
                            tvyouhui.setText(havecxnum + getString(R.string.can_use));
                            tvyouhui.setTextColor(getResources().getColor(R.color.red));
                        }

                        int havecxnum2 = 0;//商家优惠券
                        for (int i = 0; i < shopcxlist.size(); i++) {
                            if ("1".equals(shopcxlist.get(i).get("canuse") + "")) {
                                havecxnum2 += 1;
                            }
                        }

                        if (havecxnum2 == 0) {
                            tvshopyouhui.setText(getString(R.string.not_can_use));
                            tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                        } else {
                            tvshopyouhui.setText(havecxnum2 + getString(R.string.can_use));
                            tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                        }

                        // 展示配送信息 end

                        //积分方面
                        tvjifendikou.setText(clicktext);
                        tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
                        break;
                    }

                    // Reached after a successful submit, with msg.obj holding the order id
                    // returned by the server.
                    case 18:        //提交订单回调
                        if (customProgressDialog != null &&customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        //发送广播  订单已经被提交
                        Intent intentsubmit = new Intent("android.intent.action.CART_BROADCAST");
                        intentsubmit.putExtra("shopid", shopid + "");
                        intentsubmit.putExtra("from", "makeorder");
                        intentsubmit.putExtra("dostyle", "1");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentsubmit);

                        tvsubmit.setClickable(true);
                        // Removes the cached buy information keys; commit writes the change before
                        // returning.
                        SharedPreferences sharedPreferences = getSharedPreferences("buyInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("goodsid");
                        editor.remove("total");
                        editor.remove("sumcartcost");
                        editor.remove("bag");
                        editor.commit();
                        orderid = msg.obj.toString();
                        // With paytypeparam "0" no in-app payment follows, so the shop's cart rows
                        // are deleted and the order detail opens. Otherwise the payment screen
                        // starts for request 10008, and onActivityResult opens the order detail
                        // when it returns, whatever the result.
                        if (paytypeparam.equals("0")) {
                            DBUtil.deleteDataFormShopId(context, shopid);
                            Intent intent = new Intent();
                            intent.putExtra("orderid", msg.obj.toString());
                            intent.putExtra("shopname", shopname);
                            intent.putExtra("isinshop", FragmentShop.qrcodeflag);
                            intent.setClass(CarOrderActivity2.this, OrderDetailActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("orderid", msg.obj.toString());
                            intent.putExtra("paytype", "order");
                            intent.putExtra("shopname", shopname);
                            intent.putExtra("shopid", shopid);
                            intent.putExtra("waitpay_cost", "");
                            intent.setClass(CarOrderActivity2.this, PayBalanceAcivity.class);
                            startActivityForResult(intent, 10008);
                        }

                        break;
                    // Result of getcxSource2 or getcxSource3. It redraws the mode-dependent
                    // sections, fees, promotions and totals without rebuilding the goods list.
                    case 25:
                        //各种优惠请求数据
                        if (customProgressDialog != null &&customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // 展示配送信息 start
                        tvziqvjuli.setText(ziqvjuli + "km");
                        imageLoader.displayImage(psimg, imgpstype, myApp.getDefaultOptions());
                        // When pickup is allowed, isZiTi decides which section is visible. When it
                        // is not allowed, only the delivery address section shows and the mode
                        // buttons are hidden.
                        if ("1".equals(isallowziti)) {
                            if (isZiTi) {
                                ll_pscost.setVisibility(View.GONE);
                                llziqvaddrinfo.setVisibility(View.VISIBLE);
                                lldizhi.setVisibility(View.GONE);
                            } else {
                                ll_pscost.setVisibility(View.VISIBLE);
                                llziselectbtn.setVisibility(View.VISIBLE);
                                llziqvaddrinfo.setVisibility(View.GONE);
                                lldizhi.setVisibility(View.VISIBLE);
                            }
                        } else {
                            llziselectbtn.setVisibility(View.GONE);
                            llziqvaddrinfo.setVisibility(View.GONE);
                            lldizhi.setVisibility(View.VISIBLE);
                        }


                        scrollview.scrollTo(0, 0);
                        if (ziqvtime.size() > 0) {
                            tvziqvtime.setText(Utils.convertTimestampToReadableTime(ziqvtime.get(0).get("value") + ""));
                            zttime = ziqvtime.get(0).get("value") + "";
                        } else {
                            tvziqvtime.setText(getString(R.string.notin_zq_time));
                        }
                        if (getString(R.string.beyound_area).equals(julicost)) {
                            pscost = 0;
                            ll_pscost.setVisibility(View.VISIBLE);
                            tv_pscost.setText(getString(R.string.beyound_area));
                        } else {
                            pscost = Double.parseDouble(julicost);
                            if (isZiTi) {
                                ll_pscost.setVisibility(View.GONE); //选中自提
                            } else {
                                lladdcost.setVisibility(View.VISIBLE);
                                ll_pscost.setVisibility(View.VISIBLE); //未选中自提
                            }

                            // Unlike case 14, no space is placed between the money sign and the
                            // fee here.
                            tv_pscost.setText(myApp.getMoneysign() + pscost + "");
                        }
                        if ("".equals(getdataflag)) {
                            //付款方式展示
                            if (paytype.size() > 0) {
                                if (paytype.size() == 1) {
                                    //如果一种付款方式 箭头消失
                                    imgpayjiantou.setVisibility(View.INVISIBLE);
                                } else {
                                    imgpayjiantou.setVisibility(View.VISIBLE);
                                }
                                tvpaytype.setText(paytype.get(0).get("value") + "");
                                if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
                                    paytypeparam = "1";
                                } else {
                                    paytypeparam = "0";
                                }
                            } else {
                                paytypeparam = "";
                            }
                        }
                        //配送满减
                        lljiancost.removeAllViews();
                        if (activityBeans.size() > 0) {
                            lljiancost.setVisibility(View.VISIBLE);
                        } else {
                            lljiancost.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < activityBeans.size(); i++) {
                            View viewcom = View.inflate(context, R.layout.item_cart_cxm, null);
                            ImageView imgico = (ImageView) viewcom.findViewById(R.id.imageView1);
                            TextView tvcom1 = (TextView) viewcom.findViewById(R.id.textView1);
                            TextView tvcom2 = (TextView) viewcom.findViewById(R.id.textView2);
                            imageLoader.displayImage(activityBeans.get(i).getMigurl(), imgico, myApp.getDefaultOptions());
                            tvcom1.setText(activityBeans.get(i).getName());
                            if (activityBeans.get(i).getCost().equals("exempt")) {
                                //满减免配送费
                                Log.e("配送费000    404",pscost + "");
                                tvcom2.setText("-" + myApp.getMoneysign() + pscost);
                                isJianPs = true;
                            } else {
                                tvcom2.setText(activityBeans.get(i).getCost());
                            }
                            lljiancost.addView(viewcom);
                        }
                        tvyouhuicost.setText(myApp.getMoneysign() + " " + down);
                        if (down > 0) {
                            llyouhuicost.setVisibility(View.VISIBLE);
                        } else {
                            llyouhuicost.setVisibility(View.GONE);
                        }

                        tvpaycost.setText(myApp.getMoneysign() + " " + surecost);
                        tvordertotal.setText(myApp.getMoneysign() + " " + surecost);



                        //订单金额 显示是可用  还是不可以用
                        if (ispayrequest) {//切换付款方式或配送方式后
                            ispayrequest = false;
                            //判断是否有可用优惠券   如果有可用优惠券 显示可用数量
                            int havecxnum = 0;//平台优惠券
                            for (int i = 0; i < cxlist.size(); i++) {
                                if ("1".equals(cxlist.get(i).get("canuse") + "")) {
                                    havecxnum += 1;
                                }
                            }
                            if (havecxnum == 0) {
                                tvyouhui.setText(getString(R.string.not_can_use));
                                tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                            } else {
                                tvyouhui.setText(havecxnum + getString(R.string.can_use));
                                tvyouhui.setTextColor(getResources().getColor(R.color.red));
                            }

                            //判断是否有可用优惠券
                            int havecxnum2 = 0;//商家优惠券
                            for (int i = 0; i < shopcxlist.size(); i++) {
                                if ("1".equals(shopcxlist.get(i).get("canuse") + "")) {
                                    havecxnum2 += 1;
                                }
                            }

                            if (havecxnum2 == 0) {
                                tvshopyouhui.setText(getString(R.string.not_can_use));
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                            } else {
                                tvshopyouhui.setText(havecxnum2 + getString(R.string.can_use));
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else {//其他点击
                            //判断返回数据中平台优惠券优惠金额是什么
                            if (getString(R.string.no_coupons).equals( yhjcoststr)) {
                                tvyouhui.setText(yhjcoststr);
                                tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                                yhjcost = "0";
                            } else if ("0".equals( yhjcoststr)) {
                                //判断是否有可用优惠券
                                int havecxnum = 0;
                                for (int i = 0; i < cxlist.size(); i++) {
                                    if ("1".equals(cxlist.get(i).get("canuse") + "")) {
                                        havecxnum += 1;
                                    }
                                }

                                if (havecxnum == 0) {
                                    tvyouhui.setText(getString(R.string.not_can_use));
                                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                                } else {
                                    tvyouhui.setText(havecxnum + getString(R.string.can_use));
                                    tvyouhui.setTextColor(getResources().getColor(R.color.red));
                                }
                            } else {
                                tvyouhui.setText("-" + myApp.getMoneysign() + yhjcoststr);
                                tvyouhui.setTextColor(getResources().getColor(R.color.red));
                            }

                            //判断返回数据中商家优惠券优惠金额是什么
                            if (getString(R.string.no_coupons_shop).equals(shopyhjcoststr)) {
                                tvshopyouhui.setText(shopyhjcoststr);
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                shopyhjcost = "0";
                            } else if ("0".equals(shopyhjcoststr)) {
                                //判断是否有可用优惠券
                                int havecxnum2 = 0;
                                for (int i = 0; i < shopcxlist.size(); i++) {
                                    if ("1".equals(shopcxlist.get(i).get("canuse") + "")) {
                                        havecxnum2 += 1;
                                    }
                                }

                                if (havecxnum2 == 0) {
                                    tvshopyouhui.setText(getString(R.string.not_can_use));
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                } else {
                                    tvshopyouhui.setText(havecxnum2 + getString(R.string.can_use));
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                                }
                            } else {
                                tvshopyouhui.setText("-" + myApp.getMoneysign() + shopyhjcoststr);
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                        break;
                }
            }
        };
        // Pricing is requested first. The address list is fetched only outside qrcodeflag mode,
        // because in that mode case 5 is posted by getcxSource itself. The two replies can arrive
        // in either order.
        getcxSource();
        if (!FragmentShop.qrcodeflag.equals("1")) {
               getgoodsSource();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    /**
     * Looks up every view once. The handler, the listeners and the popups all use these fields
     * later.
     */
    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        imgshoplogo = (ImageView) findViewById(R.id.img_shoplogo);
        imgjianbianbg = (ImageView) findViewById(R.id.img_jianbian_bg);
        rltop = (RelativeLayout) findViewById(R.id.rl_top);
        closebtn = (ImageView) findViewById(R.id.closebtn);
        llziselectbtn = (LinearLayout) findViewById(R.id.llzi_select_btn);//自提和外卖按钮的布局
        tvwmpsbtn = (TextView) findViewById(R.id.tv_wmps_btn);
        tvziqvbtn = (TextView) findViewById(R.id.tv_ziqv_btn);
        lldizhi = (LinearLayout) findViewById(R.id.ll_dizhi);//地址
        lladdrinfo = (LinearLayout) findViewById(R.id.ll_addr_info);
        tvaddr = (TextView) findViewById(R.id.tv_addr);
        tvshouname = (TextView) findViewById(R.id.tv_shouname);
        tvshouphone = (TextView) findViewById(R.id.tv_shou_phone);
        llpstime = (LinearLayout) findViewById(R.id.ll_ps_time);
        tvpsname = (TextView) findViewById(R.id.tv_ps_name);
        tvpstime = (TextView) findViewById(R.id.tv_ps_time);
        llziqvaddrinfo = (LinearLayout) findViewById(R.id.llziqv_addr_info);
        tvziqvaddr = (TextView) findViewById(R.id.tvziqv_addr);
        tvziqvjuli = (TextView) findViewById(R.id.tvziqv_juli);
        tvseemap = (TextView) findViewById(R.id.tv_see_map);
        llziqvtime = (LinearLayout) findViewById(R.id.llziqv_time);
        tvziqvtime = (TextView) findViewById(R.id.tvziqv_time);
        etziqvphone = (EditText) findViewById(R.id.etziqv_phone);
        tvshopname = (TextView) findViewById(R.id.tv_shop_name);    //商家名称
        imgpstype = (ImageView) findViewById(R.id.img_ps_type);//配送图标
        llshoplist = (LinearLayout) findViewById(R.id.ll_shoplist);
        lladdcost = (LinearLayout) findViewById(R.id.ll_add_cost);
        llbagcost = (LinearLayout) findViewById(R.id.ll_bagcost);//餐盒费布局
        tv_bagcost = (TextView) findViewById(R.id.tv_bagcost);//餐盒费
        ll_pscost = (LinearLayout) findViewById(R.id.ll_pscost);
        tv_pscost = (TextView) findViewById(R.id.tv_pscost);//配送费
        llyouhui = (LinearLayout) findViewById(R.id.ll_youhui);//平台优惠卷
        tvyouhui = (TextView) findViewById(R.id.tv_youhui);//平台优惠券
        llshopyouhui = (LinearLayout) findViewById(R.id.ll_shopyouhui);//商家店内优惠券
        lljiancost = (LinearLayout) findViewById(R.id.ll_jian_cost);
        tvshopyouhui = (TextView) findViewById(R.id.tv_shopyouhui);//商家店内优惠券
        lljifendikou = (LinearLayout) findViewById(R.id.ll_jifendikou);//积分布局
        imgjifenrule = (ImageView) findViewById(R.id.img_jifenrule);//积分按钮
        tvjifendikou = (TextView) findViewById(R.id.tv_jifendikou);//积分抵扣
        tvordertotal = (TextView) findViewById(R.id.tv_order_total);//商品金额
        llpaytype = (LinearLayout) findViewById(R.id.ll_pay_type);//付款方式布局
        tvpaytype = (TextView) findViewById(R.id.tv_paytype);//付款方式信息
        etremark = (EditText) findViewById(R.id.et_remark);//备注
        tvpaycost = (TextView) findViewById(R.id.tv_pay_cost);//需付金额
        tvyouhuicost = (TextView) findViewById(R.id.tv_youhui_cost);//优惠金额
        tvsubmit = (TextView) findViewById(R.id.tv_submit);//确认提交
        tvcanps = (TextView) findViewById(R.id.tv_canps);//当前收获地址不在配送范围内
        imgpayjiantou = (ImageView) findViewById(R.id.img_payjiantou);//付款方式箭头
        llyouhuicost = (LinearLayout) findViewById(R.id.ll_youhuicost);

        // Margins are in pixels. The initial 8 on the pickup button's right side matches the
        // margins that the delivery button click applies.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
        layoutParams.rightMargin = 8;
        tvziqvbtn.setLayoutParams(layoutParams);
    }

    /**
     * Every clickable row is routed to onClick in this activity.
     */
    private void initListener() {
        closebtn.setOnClickListener(this);
        tvwmpsbtn.setOnClickListener(this);
        tvziqvbtn.setOnClickListener(this);
        lladdrinfo.setOnClickListener(this);
        llpstime.setOnClickListener(this);
        llziqvtime.setOnClickListener(this);
        llyouhui.setOnClickListener(this);
        llshopyouhui.setOnClickListener(this);
        lljifendikou.setOnClickListener(this);
        llpaytype.setOnClickListener(this);
        tvsubmit.setOnClickListener(this);
        imgjifenrule.setOnClickListener(this);
        tvseemap.setOnClickListener(this);
    }

    /**
     * Applies the stored theme color to the header, the submit button and the delivery button.
     * colorname picks the gradient image: green for _green, orange for _yellow, the default
     * otherwise, including when it is null.
     */
    private void initData() {
        rltop.setBackgroundColor(Color.parseColor(color));
        tvsubmit.setBackgroundColor(Color.parseColor(color));    //底部确认提交按钮
        tvwmpsbtn.setTextColor(Color.parseColor(color));    //顶部自提外卖切换按钮
        if (colorname != null) {
            if (colorname.equals("_green")) {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_green);
            } else if (colorname.equals("_yellow")) {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_orange);
            } else {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
            }
        } else {
            imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closebtn://关闭按钮
                finish();
                break;
            case R.id.img_jifenrule:
                getRulePup();
                break;
            // The address picker opens only outside qrcodeflag mode, and request 12 brings the
            // chosen address back.
            case R.id.ll_addr_info://点击下单地址
                Intent i = new Intent(this, AddressListActivity2.class);
                i.putExtra("flag", "1");
                i.putExtra("shopid", shopid);
                i.putExtra("id", addressid);
                if (!FragmentShop.qrcodeflag.equals("1")) {
                    startActivityForResult(i, 12);
                }
                break;
            case R.id.ll_jifendikou:    //积分抵扣
                // The points popup opens only when both values are set and memberscore is
                // numerically at least bili. For example, memberscore 150 with bili 100 opens it,
                // while 80 does not.
                if (!TextUtils.isEmpty(memberscore) && !TextUtils.isEmpty(bili) && Double.parseDouble(memberscore) >= Double.parseDouble(bili)) {
                    initpstimeWindow(getString(R.string.integral));
                    clicktype = getString(R.string.integral);
                }
                break;
            case R.id.ll_pay_type:  //付款方式
                // clicktype is also set inside initpstimeWindow before the adapter is created, so
                // this second assignment only repeats it.
                initpstimeWindow(getString(R.string.pay));
                clicktype = getString(R.string.pay);
                break;
            case R.id.ll_ps_time:   //配送时间选择
                // With no delivery times, a toast is shown instead of the popup.
                if (time.size() == 0){
                    Toast.makeText(context,getString(R.string.shop_now_not_ps),Toast.LENGTH_LONG).show();
                } else{
                    initpstimeWindow(getString(R.string.time));
                    clicktype = getString(R.string.time);
                }
                break;
            case R.id.ll_shopyouhui:     //店内优惠券选择  商家优惠券
                // With an empty shopcxlist the label is first set to not_can_use. The picker still
                // opens if a payment method exists, receiving request code 2, the current
                // shopjuanid, quantype shopquan and the bag fee as cost.
                if (shopcxlist.size() == 0) {
                    tvshopyouhui.setText(getString(R.string.not_can_use));
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                }
                if ("".equals(paytypeparam)) {
                    Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(context, JuanActivity3.class);
                    intent2.putExtra("intenttype", "1");
                    intent2.putExtra("shopid", shopid);
                    intent2.putExtra("paytype", paytypeparam);
                    Log.e("paytypeparam----", paytypeparam+"   line");
                    intent2.putExtra("cost", bagcost);
                    intent2.putExtra("juanid", shopjuanid);
                    intent2.putExtra("quantype", "shopquan");// 空  平台优惠券   shopquan  商家优惠券
                    startActivityForResult(intent2, 2);
                }

                break;
            case R.id.ll_youhui:    //平台优惠金额
                // Same flow for platform coupons. The picker uses request code 1, the current
                // yhjid and an empty quantype.
                if (cxlist.size() == 0) {
                    tvyouhui.setText(getString(R.string.not_can_use));
                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                }
                if ("".equals(paytypeparam)) {
                    Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(context, JuanActivity3.class);
                    intent2.putExtra("intenttype", "1");
                    intent2.putExtra("shopid", shopid);
                    intent2.putExtra("paytype", paytypeparam);
                    Log.e("paytypeparam----", paytypeparam+"   line");
                    intent2.putExtra("cost", bagcost);
                    intent2.putExtra("juanid", yhjid);
                    intent2.putExtra("quantype", "");// 空  平台优惠券   shopquan  商家优惠券
                    startActivityForResult(intent2, 1);
                }


                break;
            case R.id.llziqv_time:  //自提时间
                if (ziqvtime.size() == 0) {
                    Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
                } else {
                    initpstimeWindow(getString(R.string.ziqv));
                    clicktype = getString(R.string.ziqv);
                }
                break;
            case R.id.tv_see_map://查看地图
                Intent intent = new Intent(context, ShopmapActivity.class);
                intent.putExtra("shoplat", shoplat);
                intent.putExtra("shoplng", shoplng);
                intent.putExtra("shopname", shopname);
                intent.putExtra("shopaddress", shopaddress);
                startActivity(intent);
                break;
            case R.id.tv_submit://提交订单
                // Outside qrcodeflag mode, delivery needs a selected address inside the delivery
                // area followed by the confirm dialog, and pickup needs a pickup time. In
                // qrcodeflag mode all of these checks are skipped.
                if (!FragmentShop.qrcodeflag.equals("1")) {
                    if (!isZiTi) {
                        //外卖配送
                        if (isselectedaddr) {
                            if ("0".equals(canps)) {
                                Toast.makeText(context, getString(R.string.not_in_psarea), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                // showCheckDialog returns while its dialog is still open, and
                                // reflag is never set to true in this class, so this click stops
                                // here. The order continues only from the dialog's submit button.
                                showCheckDialog();
                                if (!reflag) {
                                    return;
                                }
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.not_set_defoult_addr), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        // The pickup check reads the label text, which cases 14 and 25 set to
                        // notin_zq_time when there are no pickup times.
                        String trim = tvziqvtime.getText().toString().trim();
                        if (getString(R.string.notin_zq_time).equals(trim)) {
                            Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // Reached in qrcodeflag mode or after pickup checks pass: shows progress and posts
                // the order.
                customProgressDialog.show();
                submitSource();
                break;
            case R.id.tv_wmps_btn://外卖配送按钮
                // Switching to delivery swaps the button margins and styles, and clears the chosen
                // coupons so the server prices without them. It also resets getdataflag so case 25
                // selects the first payment option, and sets ispayrequest so coupon counts are
                // shown.
                customProgressDialog.show();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
                layoutParams.rightMargin = 8;
                tvziqvbtn.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
                layoutParams2.leftMargin = 0;
                tvwmpsbtn.setLayoutParams(layoutParams2);
                isZiTi = false;
                getdataflag = "";
                ispayrequest = true;
                //切换自提和外卖配送按钮时，先清空之前选择的优惠券
                yhjcost = "";
                yhjid = "";
                shopjuanid = "";
                shopyhjcost = "";
                getcxSource2();
                tvwmpsbtn.setBackgroundResource(R.drawable.line111);
                tvwmpsbtn.setTextColor(Color.parseColor(color));
                tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvziqvbtn.setBackgroundResource(R.drawable.line111_red);
                tvziqvbtn.setTextColor(getResources().getColor(R.color.d4d4d));
                tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case R.id.tv_ziqv_btn://自取按钮
                // Switching to pickup does the same clearing and also forces paytypeparam to "1",
                // because only the online option is offered in pickup mode.
                customProgressDialog.show();
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
                layoutParams1.leftMargin = 8;
                tvwmpsbtn.setLayoutParams(layoutParams1);
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
                layoutParams3.rightMargin = 0;
                tvziqvbtn.setLayoutParams(layoutParams3);
                isZiTi = true;
                getdataflag = "";
                paytypeparam = "1";
                ispayrequest = true;
                //切换自提和外卖配送按钮时，先清空之前选择的优惠券
                yhjcost = "";
                yhjid = "";
                shopjuanid = "";
                shopyhjcost = "";
                getcxSource2();
                tvziqvbtn.setBackgroundResource(R.drawable.line111);
                tvziqvbtn.setTextColor(Color.parseColor(color));
                tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvwmpsbtn.setBackgroundResource(R.drawable.line111_red);
                tvwmpsbtn.setTextColor(getResources().getColor(R.color.d4d4d));
                tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
        }
    }

    /**
     * Builds a confirm dialog that cannot be cancelled and shows the current tvaddr text. Change
     * address reopens the picker for request 12; submit shows progress and calls submitSource.
     */
    private void showCheckDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.hint));
            builder.setMessage(getString(R.string.sure_buyer_addr) + "：\n" + tvaddr.getText().toString());
            builder.setNegativeButton(getString(R.string.modification_address), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reflag = false;
                    dialog.dismiss();
                    Intent i = new Intent(CarOrderActivity2.this, AddressListActivity2.class);
                    i.putExtra("flag", "1");
                    i.putExtra("shopid", shopid);
                    i.putExtra("id", addressid);
                    startActivityForResult(i, 12);
                }
            });
            builder.setPositiveButton(getString(R.string.submit_order), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    customProgressDialog.show();
                    submitSource();
                }
            });
            CheckaddrDialog = builder.create();
            CheckaddrDialog.setCanceledOnTouchOutside(false);
            CheckaddrDialog.setCancelable(false);
            CheckaddrDialog.show();


    }


    /**
     * 菜品优惠/配送优惠/积分抵扣
     *
     * @return
     */
    public boolean getcxSource() {
        // Clears the exempt flag; the handler sets it again while listing promotions.
        isJianPs = false;
      // Runs on a new thread and always returns false at once. Results arrive only through the
      // handler, as case 14 on success.
      new Thread() {
            public void run() {
                super.run();
                Message message = new Message();
                // Reads this shop's cart rows from the local database.
                List<CartGoodBean> ceartGoods = DBUtil.queryShopData(CarOrderActivity2.this.context, shopid);
                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                // Encodes the cart as four parallel lists, each slot led by a comma and one slot
                // per row. Plain goods fill ids and idscount; goods with a format fill pids and
                // pnum; the other pair gets an empty slot. Example: good 12 ×2 with no format,
                // then format 7 ×3, gives ids ",12," idscount ",2," pids ",,7" pnum ",,3".
                for (int i = 0; i <ceartGoods.size() ; i++) {
                    if("".equals(ceartGoods.get(i).getFormatId())){
                        ids += "," + ceartGoods.get(i).getGoodId();
                        idscount +="," + ceartGoods.get(i).getCount();
                        pids += ",";
                        pnum +=",";
                    }else{
                        ids += ",";
                        idscount +=",";
                        pids += ","+ ceartGoods.get(i).getFormatId();
                        pnum +="," + ceartGoods.get(i).getCount();
                    }
                }
                // is_ziti is "1" in pickup mode. This first request always uses the coordinates
                // from myApp.
                String is_Ziti;
                if (isZiTi) {
                    is_Ziti = "1";
                } else {
                    is_Ziti = "0";
                }
                SharedPreferences sharedPreferences2 = getSharedPreferences("userInfo", MODE_PRIVATE);
                // uid and pass come from the userInfo preferences and are sent as query
                // parameters.
                String uid = sharedPreferences2.getString("uid", "");
                String pwd = sharedPreferences2.getString("pass", "");
                String urlStr = null;
                // Values are appended without encoding. The current payment, mode, coupon, points
                // and time selections are all sent so the server returns matching totals.
                urlStr = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + myApp.getLat() + "&lng=" + myApp.getLng() + "&ids=" + ids + "&pids=" + pids + "&pnum=" + pnum + "&idscount=" + idscount +"&uid=" + uid + "&pwd=" + pwd
                        + "&datatype=json&paytype=" + paytypeparam +   "&is_ziti=" + is_Ziti + "&yhjcost=" + yhjcost
                        + "&shopyhjcost=" + shopyhjcost + "&jfcost=" + jfcost + "&timevalue=" + timevalue +"&qrcodeopen=" + FragmentShop.qrcodeflag;//加入用户ID和密码

                // Logs the URL with the pwd value replaced by asterisks.
                Log.e("getcxSource-",urlStr.replace("&pwd=" + pwd, "&pwd=***"));
                // getStr returns the response text, which is parsed as JSON below.
                String str = HttpConn.getStr(urlStr, myApp);
                Log.e("aaaaaaaa-",str);

                try {
                    JSONObject object = new JSONObject(str);
                    // An error value of "true" sends msg to case 1. A null msg, or any
                    // JSONException including a missing key read by getString, goes to case 2.
                    if (object.getString("error").equals("true")) {
                        message.obj = object.getString("msg");
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    } else {
                        if (!object.isNull("msg")) {
                            msgobj = object.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            isallowziti = msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            shoplat = msgobj.getString("shoplat");
                            shoplng = msgobj.getString("shoplng");
                            ztphone = msgobj.getString("ztphone");  //自提电话
                            shopaddress = msgobj.getString("shopaddress");      //商家地址
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            shoplogo=msgobj.getString("shoplogo");
                            System.out.println("bagcost................."+bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");
                            huo = msgobj.getString("hdpay");
                            online = msgobj.getString("zxpay");

                            // In qrcodeflag mode the address is built from the shop fields just
                            // parsed, so case 5 is posted here rather than waiting for
                            // getgoodsSource.
                            if(FragmentShop.qrcodeflag.equals("1")){
                                Message message1 = Message.obtain();
                                message1.arg1 = 5;
                                handler.sendMessage(message1);
                            }

                            paytype.clear();
                            //自提只支持在线支付
                            List<String> list = new ArrayList<>();
                            // Pickup offers only the online option.
                            if(isZiTi){
                                list.add(CarOrderActivity2.this.getString(R.string.pay_online));
                            }else{
                                // hdpay and zxpay both "1" give online then cash. Only zxpay gives
                                // online, only hdpay gives cash, and neither leaves paytype empty.
                                if (huo.equals("1") && online.equals("1")) {
                                    list.add(CarOrderActivity2.this.getString(R.string.pay_online));
                                    list.add(CarOrderActivity2.this.getString(R.string.cash_delivery));
                                } else if (huo.equals("0") && online.equals("1")) {
                                    list.add(CarOrderActivity2.this.getString(R.string.pay_online));
                                } else if (huo.equals("1") && online.equals("0")) {
                                    list.add(CarOrderActivity2.this.getString(R.string.cash_delivery));
                                }
                            }
                            for (int i = 0; i < list.size(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("value", list.get(i));
                                map.put("state", "0");
                                paytype.add(map);
                            }


                            canuse = msgobj.getString("availablejuancount");
                            shopcanuse = msgobj.getString("availableshopjuancount");
                            // Every time entry starts unselected here. getcxSource2 and
                            // getcxSource3 instead mark the entry that matches timevalue.
                            JSONArray times = msgobj.getJSONArray("timelist");//配送时间列表
                            time.clear();
                            for (int i = 0; i < times.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("value", times.getJSONObject(i).getString("value"));
                                map.put("name", times.getJSONObject(i).getString("name"));
                                map.put("cost", times.getJSONObject(i).getString("cost"));
                                map.put("state", "0");
                                time.add(map);
                            }
                            JSONArray times2 = msgobj.getJSONArray("zttimelist");//自提时间列表
                            ziqvtime.clear();
                            for (int i = 0; i < times2.length(); i++) {
                                Map<String, Object> map2 = new HashMap<>();
                                // zttimelist holds plain strings, not objects.
                                map2.put("value", times2.getString(i));
                                map2.put("state", "0");
                                ziqvtime.add(map2);
                            }
                            JSONArray cx = msgobj.getJSONArray("yhjlist");//促销
                            cxlist.clear();
                            for (int i = 0; i < cx.length() ; i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", cx.getJSONObject(i).getString("name"));
                                map.put("cost", cx.getJSONObject(i).getString("cost"));
                                map.put("id", cx.getJSONObject(i).getString("id"));
                                map.put("canuse", cx.getJSONObject(i).getString("is_available"));
                                cxlist.add(map);
                            }
                            //商家优惠券
                            JSONArray shopyhjlist = msgobj.getJSONArray("shopyhjlist");//商家优惠
                            shopcxlist.clear();
                            for (int i = 0; i < shopyhjlist.length() ; i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", shopyhjlist.getJSONObject(i).getString("name"));
                                map.put("cost", shopyhjlist.getJSONObject(i).getString("cost"));
                                map.put("id", shopyhjlist.getJSONObject(i).getString("id"));
                                map.put("canuse", shopyhjlist.getJSONObject(i).getString("is_available"));
                                shopcxlist.add(map);
                            }

                            // Only this first request rebuilds goodbeans.
                            JSONArray cartgoodlist = msgobj.getJSONArray("goodslist");//商品
                            goodbeans.clear();
                            for (int i = 0; i < cartgoodlist.length(); i++) {
                                GoodBean bean = new GoodBean();
                                bean.setCost(cartgoodlist.getJSONObject(i).getString("cost"));
                                bean.setImg(cartgoodlist.getJSONObject(i).getString("img"));
                                bean.setName(cartgoodlist.getJSONObject(i).getString("name"));
                                bean.setGgname(cartgoodlist.getJSONObject(i).getString("ggname"));
                                bean.setOldcost(cartgoodlist.getJSONObject(i).getString("oldcost"));
                                bean.setCount(cartgoodlist.getJSONObject(i).getString("count"));
                                goodbeans.add(bean);
                            }
                            //满减优惠
                            JSONArray cx2 = msgobj.getJSONArray("cxdet");//配送费满减
                            activityBeans.clear();
                            for (int i = 0; i < cx2.length(); i++) {
                                ShopdetActivityBean cxbean2 = new ShopdetActivityBean();
                                cxbean2.setName(cx2.getJSONObject(i).getString("name"));
                                cxbean2.setMigurl(cx2.getJSONObject(i).getString("img"));
                                cxbean2.setCost(cx2.getJSONObject(i).getString("downcost"));
                                activityBeans.add(cxbean2);
                            }

                            //积分部分
                            //积分抵扣是否开启
                            boolean has = msgobj.has("isopenscoretocost");
                            // Points options load only when isopenscoretocost exists and is not
                            // "0"; isScore records which case applied.
                            if (has) {
                                String isopenscoretocost = msgobj.getString("isopenscoretocost");
                                //isopenscoretocost  【1,开启】  和【0,关闭】
                                if (!isopenscoretocost.equals("0")) {
                                    isScore = true;
                                    // The value is not stored, but getString still throws when
                                    // bili is missing, which sends the whole response to case 2.
                                    msgobj.getString("bili");//积分换比例
                                    JSONArray cx3 = msgobj.getJSONArray("scorelist");
                                    scoreList.clear();
                                    for (int i = 0; i < cx3.length(); i++) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("text1", cx3.getJSONObject(i).getString("text1"));
                                        map.put("text2", cx3.getJSONObject(i).getString("text2"));
                                        map.put("cost", cx3.getJSONObject(i).getString("cost"));
                                        map.put("score", cx3.getJSONObject(i).getString("score"));
                                        map.put("state", "0");
                                        scoreList.add(map);
                                    }
                                } else {
                                    isScore = false;
                                }
                            } else {
                                isScore = false;
                            }


                            // scoresetinfo is read whatever isopenscoretocost says, so a response
                            // without it fails as a parse error even when points are off.
                            JSONObject scoresetinfo = msgobj.getJSONObject("scoresetinfo");
                            memberscore = scoresetinfo.getString("memberscore");
                            bili = scoresetinfo.getString("bili");
                            rules = scoresetinfo.getJSONArray("rule");
                            clicktext = scoresetinfo.getString("clicktext");
                            // Keeps the raw response text in shopstr.
                            shopstr = str;
                            message.arg1 = 14;
                            handler.sendMessage(message);
                        } else {
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    handler.sendMessage(message);
                }


            };

        }.start();
        return false;

    }

    /**
     * 按当前配送方式和所选优惠重新请求优惠数据
     *
     * @return
     */
    public boolean getcxSource2() {
        // Sends the same request as getcxSource, after any change of mode, address, time, coupon
        // or points. It posts case 25 and leaves the goods and points lists untouched.
        isJianPs = false;

        new Thread() {
            public void run() {
                super.run();
                Message message = new Message();
                List<CartGoodBean> ceartGoods = DBUtil.queryShopData(CarOrderActivity2.this.context, shopid);
                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                for (int i = 0; i <ceartGoods.size() ; i++) {
                    if("".equals(ceartGoods.get(i).getFormatId())){
                        ids += "," + ceartGoods.get(i).getGoodId();
                        idscount +="," + ceartGoods.get(i).getCount();
                        pids += ",";
                        pnum +=",";
                    }else{
                        ids += ",";
                        idscount +=",";
                        pids += ","+ ceartGoods.get(i).getFormatId();
                        pnum +="," + ceartGoods.get(i).getCount();
                    }
                }
                    String tlat = "";      //配送地址纬度
                    String tlng = "";      //配送地址经度
                    String tisziti = "";   //是否自提
                // Pickup pricing uses the coordinates from myApp. Delivery pricing uses the
                // selected address's coordinates, which stay empty until an address is known.
                if (isZiTi) {
                    tlat = CarOrderActivity2.this.myApp.getLat();
                    tlng = CarOrderActivity2.this.myApp.getLng();
                    tisziti = "1";
                } else {
                    tlat = addrlat;
                    tlng = addrlng;
                    tisziti = "0";
                }
                SharedPreferences sharedPreferences2 = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = sharedPreferences2.getString("uid", "");
                String pwd = sharedPreferences2.getString("pass", "");
                String urlStr = null;
                urlStr = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + tlat + "&lng=" + tlng + "&ids=" + ids + "&pids=" + pids + "&pnum=" + pnum + "&idscount=" + idscount +"&uid=" + uid + "&pwd=" + pwd
                        + "&datatype=json&paytype=" + paytypeparam + "&is_ziti=" + tisziti + "&yhjcost=" + yhjcost
                        + "&shopyhjcost=" + shopyhjcost + "&jfcost=" + jfcost + "&timevalue=" + timevalue +"&qrcodeopen=" + FragmentShop.qrcodeflag;//加入用户ID和密码
                Log.e("getcxSource-",urlStr.replace("&pwd=" + pwd, "&pwd=***"));
                String str = HttpConn.getStr(urlStr, myApp);
                Log.e("aaaaaaaa-",str);

                try {
                    JSONObject object = new JSONObject(str);
                    if (object.getString("error").equals("true")) {
                        message.obj = object.getString("msg");
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    } else {
                        if (!object.isNull("msg")) {
                            msgobj = object.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            // These amount strings drive the coupon labels in the non-payment
                            // branch of case 25.
                            yhjcoststr = msgobj.getString("yhjcost");//平台优惠券优惠金额
                            shopyhjcoststr = msgobj.getString("shopyhjcost");//商家优惠券优惠金额

                            isallowziti = msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            ztphone = msgobj.getString("ztphone");  //自提电话
                            shopaddress = msgobj.getString("shopaddress");      //商家地址
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            System.out.println("bagcost................."+bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");
                            huo = msgobj.getString("hdpay");
                            online = msgobj.getString("zxpay");
                            shopcanuse = msgobj.getString("availableshopjuancount");
                            JSONArray times = msgobj.getJSONArray("timelist");//配送时间列表
                            time.clear();
                            for (int i = 0; i < times.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("value", times.getJSONObject(i).getString("value"));
                                map.put("name", times.getJSONObject(i).getString("name"));
                                map.put("cost", times.getJSONObject(i).getString("cost"));
                                // Marks the row that matches timevalue, so reopening the time
                                // popup shows the current choice.
                                if(times.getJSONObject(i).getString("value").equals(timevalue)){
                                    map.put("state", "1");
                                }else{
                                    map.put("state", "0");
                                }
                                time.add(map);
                            }
                            JSONArray times2 = msgobj.getJSONArray("zttimelist");//自提时间列表
                            ziqvtime.clear();
                            for (int i = 0; i < times2.length(); i++) {
                                Map<String, Object> map2 = new HashMap<>();
                                map2.put("value", times2.getString(i) );
                                map2.put("state", "0");
                                ziqvtime.add(map2);
                            }
                            List<String> list = new ArrayList<>();
                            paytype.clear();
                            // The payment list is rebuilt from the new flags and mode; case 25
                            // reselects the first option unless the user picked one.
                            if(isZiTi){
                                list.add(CarOrderActivity2.this.getString(R.string.pay_online));
                            }else{
                                if (huo.equals("1") && online.equals("1")) {
                                    list.add(CarOrderActivity2.this.getString(R.string.pay_online));
                                    list.add(CarOrderActivity2.this.getString(R.string.cash_delivery));
                                } else if (huo.equals("0") && online.equals("1")) {
                                    list.add(CarOrderActivity2.this.getString(R.string.pay_online));
                                } else if (huo.equals("1") && online.equals("0")) {
                                    list.add(CarOrderActivity2.this.getString(R.string.cash_delivery));
                                }
                            }
                            for (int i = 0; i < list.size(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("value", list.get(i));
                                map.put("state", "0");
                                paytype.add(map);
                            }
                            JSONArray cx = msgobj.getJSONArray("yhjlist");//促销
                            cxlist.clear();
                            for (int i = 0; i < cx.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", cx.getJSONObject(i).getString("name"));
                                map.put("cost", cx.getJSONObject(i).getString("cost"));
                                map.put("id", cx.getJSONObject(i).getString("id"));
                                map.put("canuse", cx.getJSONObject(i).getString("is_available"));
                                cxlist.add(map);
                            }

                            //商家优惠券
                            JSONArray shopyhjlist = msgobj.getJSONArray("shopyhjlist");//商家优惠
                            shopcxlist.clear();
                            for (int i = 0; i < shopyhjlist.length() ; i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", shopyhjlist.getJSONObject(i).getString("name"));
                                map.put("cost", shopyhjlist.getJSONObject(i).getString("cost"));
                                map.put("id", shopyhjlist.getJSONObject(i).getString("id"));
                                map.put("canuse", shopyhjlist.getJSONObject(i).getString("is_available"));
                                shopcxlist.add(map);
                            }

                            //满减优惠
                            JSONArray cx2 = msgobj.getJSONArray("cxdet");//配送费满减
                            activityBeans.clear();
                            for (int i = 0; i < cx2.length(); i++) {
                                ShopdetActivityBean cxbean2 = new ShopdetActivityBean();
                                cxbean2.setName(cx2.getJSONObject(i).getString("name"));
                                cxbean2.setMigurl(cx2.getJSONObject(i).getString("img"));
                                cxbean2.setCost(cx2.getJSONObject(i).getString("downcost"));
                                activityBeans.add(cxbean2);
                            }
                            shopstr = str;
                            message.arg1 = 25;
                            handler.sendMessage(message);
                        } else {
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    handler.sendMessage(message);
                }


            }

            ;

        }.start();
        return false;

    }

    /**
     * 选择付款方式后重新请求优惠数据（按收货地址坐标）
     *
     * @return
     */
    public boolean getcxSource3() {
        // Used after a payment method is picked. Unlike getcxSource2, it always sends addrlat and
        // addrlng, even in pickup mode, and does not update shopcanuse.
        isJianPs = false;
        new Thread() {
            public void run() {
                super.run();
                Message message = new Message();
                List<CartGoodBean> ceartGoods = DBUtil.queryShopData(CarOrderActivity2.this.context, shopid);
                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                for (int i = 0; i <ceartGoods.size() ; i++) {
                    if("".equals(ceartGoods.get(i).getFormatId())){
                        ids += "," + ceartGoods.get(i).getGoodId();
                        idscount +="," + ceartGoods.get(i).getCount();
                        pids += ",";
                        pnum +=",";
                    }else{
                        ids += ",";
                        idscount +=",";
                        pids += ","+ ceartGoods.get(i).getFormatId();
                        pnum +="," + ceartGoods.get(i).getCount();
                    }
                }
                String is_Ziti;
                if (isZiTi) {
                    is_Ziti = "1";
                } else {
                    is_Ziti = "0";
                }
                SharedPreferences sharedPreferences2 = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = sharedPreferences2.getString("uid", "");
                String pwd = sharedPreferences2.getString("pass", "");
                String urlStr = null;
                // The is_ziti flag still follows isZiTi, while the coordinates always come from
                // the delivery address.
                urlStr = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + addrlat + "&lng=" + addrlng + "&ids=" + ids + "&pids=" + pids + "&pnum=" + pnum + "&idscount=" + idscount +"&uid=" + uid + "&pwd=" + pwd
                        + "&datatype=json&paytype=" + paytypeparam + "&is_ziti=" + is_Ziti + "&yhjcost=" + yhjcost
                        + "&shopyhjcost=" + shopyhjcost + "&jfcost=" + jfcost + "&timevalue=" + timevalue +"&qrcodeopen=" + FragmentShop.qrcodeflag;//加入用户ID和密码
                Log.e("getcxSource-",urlStr.replace("&pwd=" + pwd, "&pwd=***"));
                String str = HttpConn.getStr(urlStr, myApp);
                Log.e("aaaaaaaa-",str);

                try {
                    JSONObject object = new JSONObject(str);
                    if (object.getString("error").equals("true")) {
                        message.obj = object.getString("msg");
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    } else {
                        if (!object.isNull("msg")) {
                            msgobj = object.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            yhjcoststr = msgobj.getString("yhjcost");//平台优惠券优惠金额
                            shopyhjcoststr = msgobj.getString("shopyhjcost");//商家优惠券优惠金额

                            isallowziti = msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            ztphone = msgobj.getString("ztphone");  //自提电话
                            shopaddress = msgobj.getString("shopaddress");      //商家地址
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            System.out.println("bagcost................."+bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");
                            huo = msgobj.getString("hdpay");
                            online = msgobj.getString("zxpay");

                            JSONArray times = msgobj.getJSONArray("timelist");//配送时间列表
                            time.clear();
                            for (int i = 0; i < times.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("value", times.getJSONObject(i).getString("value"));
                                map.put("name", times.getJSONObject(i).getString("name"));
                                map.put("cost", times.getJSONObject(i).getString("cost"));
                                if(times.getJSONObject(i).getString("value").equals(timevalue)){
                                    map.put("state", "1");
                                }else{
                                    map.put("state", "0");
                                }
                                time.add(map);
                            }
                            JSONArray times2 = msgobj.getJSONArray("zttimelist");//自提时间列表
                            ziqvtime.clear();
                            for (int i = 0; i < times2.length(); i++) {
                                Map<String, Object> map2 = new HashMap<>();
                                map2.put("value", times2.getString(i));
                                map2.put("state", "0");
                                ziqvtime.add(map2);
                            }
                            JSONArray cx = msgobj.getJSONArray("yhjlist");//促销
                            cxlist.clear();
                            for (int i = 0; i < cx.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", cx.getJSONObject(i).getString("name"));
                                map.put("cost", cx.getJSONObject(i).getString("cost"));
                                map.put("id", cx.getJSONObject(i).getString("id"));
                                map.put("canuse", cx.getJSONObject(i).getString("is_available"));
                                cxlist.add(map);
                            }

                            JSONArray shopyhjlist = msgobj.getJSONArray("shopyhjlist");//商家优惠
                            shopcxlist.clear();
                            for (int i = 0; i < shopyhjlist.length() ; i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", shopyhjlist.getJSONObject(i).getString("name"));
                                map.put("cost", shopyhjlist.getJSONObject(i).getString("cost"));
                                map.put("id", shopyhjlist.getJSONObject(i).getString("id"));
                                map.put("canuse", shopyhjlist.getJSONObject(i).getString("is_available"));
                                shopcxlist.add(map);
                            }

                            //满减优惠
                            JSONArray cx2 = msgobj.getJSONArray("cxdet");//配送费满减
                            activityBeans.clear();
                            for (int i = 0; i < cx2.length(); i++) {
                                ShopdetActivityBean cxbean2 = new ShopdetActivityBean();
                                cxbean2.setName(cx2.getJSONObject(i).getString("name"));
                                cxbean2.setMigurl(cx2.getJSONObject(i).getString("img"));
                                cxbean2.setCost(cx2.getJSONObject(i).getString("downcost"));
                                activityBeans.add(cxbean2);
                            }

                            shopstr = str;
                            message.arg1 = 25;
                            handler.sendMessage(message);

                        } else {
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    handler.sendMessage(message);
                }


            }

            ;

        }.start();
        return false;

    }

    /**
     * 获取收货地址列表
     *
     * @return
     */
    public void getgoodsSource() {

        // Fetches the user's address list for this shop, sending adcode and the coordinates from
        // myApp. A non-null msg array is stored in jarray, and case 5 picks the default entry.
        new Thread() {
            public void run() {
                super.run();
                Message message = new Message();
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = sharedPreferences.getString("uid", "");
                String pwd = sharedPreferences.getString("pass", "");
                String urlStr = "";
                urlStr = myApp.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=addresslist&datatype=json&uid="
                        + uid + "&pwd=" + pwd + "&shopid=" + shopid + "&adcode=" + myApp.getAdcode() + "&lat="
                        + myApp.getLat() + "&lng=" + myApp.getLng();
                Log.i(">>>>>>>>>>>>>>333", urlStr.replace("&pwd=" + pwd, "&pwd=***"));
                String str = HttpConn.getStr(urlStr, myApp);
                try {
                    JSONObject object = new JSONObject(str);
                    if (object.getString("error").equals("true")) {
                        message.obj = object.getString("msg");
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    } else {
                        if (!object.isNull("msg")) {
                            jarray = object.getJSONArray("msg");
                            message.arg1 = 5;
                            handler.sendMessage(message);
                        } else {
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    handler.sendMessage(message);
                }
            }

        }.start();
    }

    /**
     * Opens the login screen on top of this one without finishing this activity.
     */
    public void waitlogin() {
        Intent intent = new Intent();
        intent.setClass(CarOrderActivity2.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Address picker result. On RESULT_OK every address field is filled from the extras, the
        // out-of-area note is toggled from canps, and getcxSource2 reprices.
        if (requestCode == 12) {//返回结果，收货地址
            if (resultCode == RESULT_OK) {
                isselectedaddr = true;
                contactname = data.getStringExtra("name");
                phone = data.getStringExtra("tel");
                address = data.getStringExtra("addr");
                addressid = data.getStringExtra("id");
                addrlat = data.getStringExtra("lat");
                addrlng = data.getStringExtra("lng");
                canps = data.getStringExtra("canps"); //0 表示不在配送范围， 1 表示可以配送
                if ("0".equals(canps)) {
                    tvcanps.setVisibility(View.VISIBLE);
                } else {
                    tvcanps.setVisibility(View.GONE);
                }
                // Any % character in the address is shown as a space.
                tvaddr.setText(address.replaceAll("%", " "));
                tvshouphone.setText(phone);
                tvshouname.setText(contactname);
                customProgressDialog.show();
                getcxSource2();
            }
        } else if (requestCode == REQUESTCODE_01) {//返回结果，平台优惠券
            // resultCode 2 means the picker returned a choice. An empty juanid means no coupon and
            // sends yhjcost as "no", so the server can tell an explicit refusal from an empty
            // value.
            if (2 == resultCode) {//选择了平台优惠
                yhjid = data.getStringExtra("juanid");
                if (yhjid.equals("")) {
                    tvyouhui.setText(getString(R.string.no_coupons));
                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                    yhjcost = "no";
                } else {
                    yhjcost = data.getStringExtra("down2");
                    tvyouhui.setText("-" + myApp.getMoneysign() + yhjcost);
                    tvyouhui.setTextColor(getResources().getColor(R.color.red));
                }
                customProgressDialog.show();
                getcxSource2();
            }

        } else if (requestCode == REQUESTCODE_02) {//返回结果，商家优惠券
            // Same handling for the shop coupon, writing shopjuanid and shopyhjcost.
            if (2 == resultCode) {//选择了店内优惠
                shopjuanid = data.getStringExtra("juanid");
                if (shopjuanid.equals("")) {
                    tvshopyouhui.setText(getString(R.string.no_coupons));
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                    shopyhjcost = "no";
                } else {
                    shopyhjcost = data.getStringExtra("down2");
                    tvshopyouhui.setText("-" + myApp.getMoneysign() + shopyhjcost);
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                }
                customProgressDialog.show();
                getcxSource2();
            }

        }else if (requestCode == 10008) {

            Intent intent = new Intent();
            intent.putExtra("orderid", orderid);
            intent.putExtra("shopname", shopname);
            intent.putExtra("isinshop", FragmentShop.qrcodeflag);
            intent.setClass(CarOrderActivity2.this, OrderDetailActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows a bottom sheet listing one of four option lists, chosen by type: delivery times,
     * pickup times, points or payments.
     */
    private void initpstimeWindow(final String type) {
        // This guard compares type with a fixed text, so it applies only when R.string.time
        // resolves to exactly that text.
        if(("时间".equals(type))){     //配送时间点击时 检测是否为空
            if(time == null || time.size() < 1){
            Toast.makeText(CarOrderActivity2.this, getString(R.string.shop_now_not_ps), Toast.LENGTH_SHORT).show();
            return;}
        }
        View popupWindow = LayoutInflater.from(CarOrderActivity2.this).inflate(R.layout.popup_window_cart,
                null);
         listviewfortime = (ListView) popupWindow.findViewById(R.id.listview_time);
        View view_zhezhao = popupWindow.findViewById(R.id.view_zhezhao);
        //获取当前listview的布局
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)listviewfortime.getLayoutParams();
        // List height is 35dp per row, capped at 250dp once there are more than five rows. For
        // example, three delivery times give 105dp and six give 250dp.
        if(getString(R.string.time).equals(type)){
            if(time.size()>5){
                layoutParams.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(layoutParams);
            }else{
                layoutParams.height = DensityUtil.dip2px(context, time.size() * 35);
                listviewfortime.setLayoutParams(layoutParams);
            }
        }else if(getString(R.string.ziqv).equals(type)){
            if(ziqvtime.size()>5){
                layoutParams.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(layoutParams);
            }else{
                layoutParams.height = DensityUtil.dip2px(context, ziqvtime.size() * 35);
                listviewfortime.setLayoutParams(layoutParams);
            }
        }else if(getString(R.string.integral).equals(type)){
            if(scoreList.size()>5){
                layoutParams.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(layoutParams);
            }else{
                layoutParams.height = DensityUtil.dip2px(context, scoreList.size() * 35);
                listviewfortime.setLayoutParams(layoutParams);
            }
        }else if(getString(R.string.pay).equals(type)){
            if(paytype.size()>5){
                layoutParams.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(layoutParams);
            }else{
                layoutParams.height = DensityUtil.dip2px(context, paytype.size() * 35);
                listviewfortime.setLayoutParams(layoutParams);
            }
        }
        TextView tvcanal = (TextView) popupWindow.findViewById(R.id.tv_pop_canale);
        TextView tv_pop_title = (TextView) popupWindow.findViewById(R.id.tv_pop_title);

        // Sets the title for each list. The points popup's cancel button reads not_use_jifen,
        // because cancelling there clears the deduction.
        if(getString(R.string.time ).equals(type)){
            tv_pop_title.setText(getString(R.string.select_ps_time));
            tvcanal.setText(getString(R.string.app_cancel)); //取消
        }else if(getString(R.string.ziqv).equals(type)){
            tv_pop_title.setText(getString(R.string.select_zq_time));
            tvcanal.setText(getString(R.string.app_cancel)); //取消
        }else if(getString(R.string.integral).equals(type)){
            tv_pop_title.setText(getString(R.string.select_integral_deduction));
            tvcanal.setText(getString(R.string.not_use_jifen));
        }else if(getString(R.string.pay).equals(type)){
            tv_pop_title.setText(getString(R.string.select_paytype));
            tvcanal.setText(getString(R.string.app_cancel)); //取消
        }


        // A focusable popup shown at the bottom and anchored to tvsubmit. Tapping view_zhezhao
        // closes it.
        final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(tvsubmit, Gravity.BOTTOM,
                0, 0);
        view_zhezhao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // clicktype has to be set before the adapter is attached, because getCount and getView
        // both switch on it.
        clicktype = type;
        adaptertime = new MyTimeAdapter();
        listviewfortime.setAdapter(adaptertime);
        listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps that Util.isFastDoubleClick reports as too fast return early, which also
                // leaves the popup open.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Selecting a time sets every row to state "0" and the chosen row to "1", then
                // re-attaches the adapter to redraw. timevalue then changes and getcxSource2
                // reprices, since each time row carries its own cost.
                if (getString(R.string.time).equals(type)) {
                            Map<String, Object> map = time.get(i);
                            for(int l2=0;l2 < time.size(); l2++){
                                time.get(l2).put("state", "0");
                            }
                            map.put("state", "1");
                            listviewfortime.setAdapter(adaptertime);
                    String name = (String) map.get("name");
                    if (getString(R.string.rightnow_ps).equals(name)) {
                        is_hand = "1";
                        tvpsname.setText(name);
                    } else {
                        is_hand = "0";
                        tvpsname.setText(name + getString(R.string.songda));
                    }
                    timevalue = (String) map.get("value");
                    //更新其它配送时间列表  配送费和时间
                    customProgressDialog.show();
                    getcxSource2();
                } else if (getString(R.string.ziqv).equals(type)) {
                    // Pickup time is a local choice only: zttime and the label change without a
                    // new request.
                    Map<String, Object> map = ziqvtime.get(i);
                    for(int l2=0;l2 < ziqvtime.size(); l2++){
                        ziqvtime.get(l2).put("state", "0");
                    }
                    map.put("state", "1");
                    listviewfortime.setAdapter(adaptertime);
                    //更新其它自取时间列表
                    tvziqvtime.setText(Utils.convertTimestampToReadableTime(map.get("value") + ""));
                    zttime = map.get("value") + "";   //自提
                } else if (getString(R.string.integral).equals(type)) {

                    // The chosen points cost becomes jfcost and is shown as a red deduction before
                    // repricing.
                    Map<String, Object> map = scoreList.get(i);
                    for(int l2=0;l2 < scoreList.size(); l2++){
                        scoreList.get(l2).put("state", "0");
                    }
                    map.put("state", "1");
                    listviewfortime.setAdapter(adaptertime);
                    //更新积分抵扣
                    tvjifendikou.setText("- " + myApp.getMoneysign() + " " + map.get("cost"));
                    tvjifendikou.setTextColor(getResources().getColor(R.color.red));
                    jfcost = map.get("cost") + "";
                    customProgressDialog.show();
                    getcxSource2();
                } else if (getString(R.string.pay).equals(type)) {
                    // A payment choice sets paytypeparam from its text, and getdataflag records
                    // that the user picked it. Chosen coupons are then cleared and getcxSource3
                    // reprices with ispayrequest set, so case 25 shows coupon counts.
                    Map<String, Object> map = paytype.get(i);
                    for(int l2=0;l2 < paytype.size(); l2++){
                        paytype.get(l2).put("state", "0");
                    }
                    map.put("state", "1");
                    listviewfortime.setAdapter(adaptertime);
                    tvpaytype.setText(map.get("value") + "");
                    if (getString(R.string.pay_online).equals(map.get("value"))) {
                        paytypeparam = "1";
                    } else {
                        paytypeparam = "0";
                    }
                    //点击付款方式
                    getdataflag = "paytypeitemclick";
                    //点击付款方式   清空之前选择的优惠券
                            ispayrequest = true;
                            yhjid = "";
                            shopjuanid = "";
                            yhjcost = "";
                            shopyhjcost = "";
                            customProgressDialog.show();
                            getcxSource3();
                }

                // Reached after any accepted choice, closing the popup.
                mPopupWindow.dismiss();
            }
        });
        // Cancel only closes the popup, except for points, where it clears every selection, sets
        // jfcost to "no" and reprices.
        tvcanal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getString(R.string.integral).equals(type)) {
                    for (int i = 0; i< scoreList.size() ;i++){
                        scoreList.get(i).put("state","0");
                    }
                    //恢复积分为默认状态
                    tvjifendikou.setText(getString(R.string.select_jifen));
                    tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
                    jfcost = "no";
                    customProgressDialog.show();
                    getcxSource2();
                }
                mPopupWindow.dismiss();
            }
        });
    }



    /**
     * 提交订单
     */
    public boolean submitSource() {
        // Posts the order on a new thread and returns false at once. Case 18 receives the order
        // id; case 1 or 2 reports a failure.
        new Thread() {
            public void run() {
                super.run();
                tvsubmit.setClickable(false);
                String tisziti = "";   //是否自提
                String tpstime = "";   //自提时间
                String ztphone = "";   //自提电话
                // Pickup sends is_ziti 1 with the phone typed in etziqvphone and zttime. Delivery
                // sends is_ziti 0, zttime 0 and an empty ztphone.
                if (isZiTi) {
                    tisziti = "1";
                     ztphone = etziqvphone.getText().toString().trim();
                    tpstime=zttime;
                } else {
                    tisziti = "0";
                    tpstime = "0";
                }
                Message message = new Message();
                List<CartGoodBean> ceartGoods = DBUtil.queryShopData(CarOrderActivity2.this.context, shopid);
                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                for (int i = 0; i <ceartGoods.size() ; i++) {
                    if("".equals(ceartGoods.get(i).getFormatId())){
                        ids += "," + ceartGoods.get(i).getGoodId();
                        idscount +="," + ceartGoods.get(i).getCount();
                        pids += ",";
                        pnum +=",";
                    }else{
                        ids += ",";
                        idscount +=",";
                        pids += ","+ ceartGoods.get(i).getFormatId();
                        pnum +="," + ceartGoods.get(i).getCount();
                    }
                }
                // The remark, phone, address and contact name lose every % and every space before
                // being Uri-encoded into the URL. For example, a remark of "no onion 5%" is sent
                // as noonion5.
                String beizhu123 = etremark.getText().toString().trim().replaceAll("%", "").replace(" ", "");       //备注
                //替换掉特殊字符
                String phone = tvshouphone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                String addrstr = tvaddr.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                String contactname = tvshouname.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                SharedPreferences sharedPreferences2 = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = sharedPreferences2.getString("uid", "");
                String pwd = sharedPreferences2.getString("pass", "");
                String urlStr = null;
                // ordertype is always 4 and version is 9_1. Phone, address and contact are read
                // from the on-screen labels rather than the fields.
                urlStr = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=newmakeorder2022&shopid=" + shopid + "&lat=" + addrlat + "&lng=" + addrlng
                        + "&ids=" + ids + "&idscount=" + idscount + "&pids=" + pids + "&pnum=" + pnum + "&payline=" + paytypeparam
                        + "&uid=" + uid + "&pwd=" + pwd + "&mobile=" + Uri.encode(phone) + "&address=" + Uri.encode(addrstr) + "&contactname=" + Uri.encode(contactname) + "&ordertype="
                        + "4" + "&beizhu=" + Uri.encode(beizhu123) + "&pstime=" + timevalue + "&yhjid="
                        + yhjid + "&shopyhjid=" + shopjuanid + "&dikou=" + jfcost + "&is_ziti="   + tisziti
                        + "&zttime=" + tpstime + "&ztphone=" + Uri.encode(ztphone) + "&is_hand=" + is_hand + "&datatype=json&version=" + "9_1";//加入用户ID和密码
                // Remaining spaces become %20, and every occurrence of the text null is removed,
                // so a null field concatenated above is sent as an empty value.
                String formatUrl = urlStr.replaceAll(" ", "%20").replaceAll("null", "");//将空格替换
                 Log.e("Norcartactivity", "submitSource () 提交订单" + formatUrl.replace("&pwd=" + pwd, "&pwd=***"));
                String str = HttpConn.getStr(formatUrl, myApp);
                Log.e("Norcartactivity", "submitSource () 提交订单" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Util.dismisDialog is called on every outcome before a message is posted.
                    Util.dismisDialog();
                    if (jsonObject.getString("error").equals("true")) {
                        Util.dismisDialog();
                        //提示
                        message.obj = jsonObject.getString("msg");
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    } else {
                        // A non-null msg is the new order id, passed on to case 18.
                        if (!jsonObject.isNull("msg")) {
                            message.obj = jsonObject.getString("msg");
                            message.arg1 = 18;
                            handler.sendMessage(message);
                        } else {
                            Util.dismisDialog();
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.dismisDialog();
                    message.arg1 = 2;
                    handler.sendMessage(message);
                }
            }

        }.start();
        return false;
    }

    /**
     * Shows the points rules in a full-screen popup centred on the window. The noscor text, tinted
     * with the theme color, closes it.
     */
    private void getRulePup(){
        View popupWindow = LayoutInflater.from(CarOrderActivity2.this).inflate(R.layout.popup_jifen,
                null);
        TextView viewById = (TextView) popupWindow.findViewById(R.id.noscor);
        LinearLayout ll_rule = (LinearLayout)popupWindow.findViewById(R.id.ll_rule);
        viewById.setTextColor(Color.parseColor(color));
        // rules stays null until getcxSource has parsed scoresetinfo, so the loop checks it before
        // each read.
        for (int i = 0; rules != null && i < rules.length(); i++) {
            View view = View.inflate(context, R.layout.item_scorerule, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            try {
                text.setText(rules.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ll_rule.addView(view);
        }
        final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(tvsubmit, Gravity.CENTER,
                0, 0);
        viewById.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Serves whichever list clicktype names, so one ListView can show delivery times, pickup
     * times, points or payments.
     */
    public class MyTimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows clicktype; an unrecognised value gives 0 rows.
            return getString(R.string.time).equals(clicktype) ? time.size() :
                    (getString(R.string.ziqv).equals(clicktype) ? ziqvtime.size() :
                            (getString(R.string.integral).equals(clicktype) ? scoreList.size() : (getString(R.string.pay).equals(clicktype) ? paytype.size() : 0)));
        }

        @Override
        public Object getItem(int i) {
            // The item listener reads the lists by position, so nothing is looked up through
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses convertView through a Holder stored as its tag, so findViewById runs only
            // when a row is first inflated.
            Holder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_cart_all, null);
                holder = new Holder();
                holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvvalue = (TextView) convertView.findViewById(R.id.tv_value);
                holder.img = (ImageView) convertView.findViewById(R.id.img_check);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            //获取字段时间
            if (getString(R.string.time).equals(clicktype)) {
                Map<String, Object> map = time.get(i);
                // Rows with state "1" use the hearbackground color and the checked image; other
                // rows use a333 and the plain image.
                if(map.get("state").equals("1")){
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                }else{
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                // pstime is overwritten with the value of each delivery row as it is drawn.
                pstime = map.get("value") + "";
                holder.tvname.setText(map.get("name")+"");
                // Each delivery row shows its name, then its fee followed by the money name and
                // the distribution_fee text.
                holder.tvvalue.setText(map.get("cost") + myApp.getMoneyname() + getString(R.string.distribution_fee));
            } else if (getString(R.string.ziqv).equals(clicktype)) {
                // Pickup rows hide tvname and show only the readable time in tvvalue.
                holder.tvname.setVisibility(View.GONE);
                Map<String, Object> map = ziqvtime.get(i);
                if(map.get("state").equals("1")){
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                }else{
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                holder.tvvalue.setText(Utils.convertTimestampToReadableTime(map.get("value") + ""));
            } else if (getString(R.string.integral).equals(clicktype)) {
                Map<String, Object> map = scoreList.get(i);
                if(map.get("state").equals("1")){
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                }else{
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                // Points rows show text1 and text2 as sent by the server.
                holder.tvname.setText(map.get("text1")+"");
                holder.tvvalue.setText(map.get("text2")+"");
            } else if (getString(R.string.pay).equals(clicktype)) {
                // Payment rows hide tvvalue and show the option text in tvname.
                holder.tvvalue.setVisibility(View.GONE);
                Map<String, Object> map = paytype.get(i);
                if(map.get("state").equals("1")){
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                }else{
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                String value = map.get("value")+"";
            holder.tvname.setText(map.get("value")+"");
            }
            return convertView;
        }
    }

    /**
     * Caches the check image and the two text views of one item_cart_all row.
     */
    public final class Holder {
        ImageView img;
        TextView tvname;
        TextView tvvalue;
    }
    /**
     * 距离计算方法
     *
     * @param lata 用户位置纬度
     * @param lnga 用户位置经度
     * @param latb 商家位置纬度
     * @param lngb 商家位置经度
     * @return
     */
    public static double getDistanceFromXtoY(double lata, double lnga,
                                             double latb, double lngb) {
        // Converts degrees to radians by dividing by 180/π, then applies the spherical law of
        // cosines with a radius of 6366, giving kilometres. Example: (0,0) to (0,1) reduces to
        // acos(cos 1°) × 6366, about 0.017453 × 6366, which is about 111.1 km.
        double pk = 180 / Math.PI;
        double latc = lata / pk;//用户位置纬度
        double lngc = lnga / pk;//用户位置经度
        double latd = latb / pk;//商家位置纬度
        double lngd = lngb / pk;//商家位置经度
        //6366公里，注意改单位这里是公里
        return Math.acos(Math.cos(latc) * Math.cos(lngc) * Math.cos(latd)
                * Math.cos(lngd) + Math.cos(latc) * Math.sin(lngc)
                * Math.cos(latd) * Math.sin(lngd) + Math.sin(latc)
                * Math.sin(latd)) * 6366;
    }
}
