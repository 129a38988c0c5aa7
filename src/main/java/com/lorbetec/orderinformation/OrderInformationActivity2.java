/*
 * Shows the detail screen for one order. onCreate starts three background requests to the server
 * that myApp.getWebConfig returns: the share app ids, the share card and the order detail. Each
 * worker posts a code to handler, which runs on the main thread and updates the views. The detail
 * is parsed with Gson into msgBean, and from it the code builds a status timeline, an order card
 * and a row of action buttons. Each button's dotype either opens another screen or sets
 * order_ctrol_code before a confirmation dialog that leads to orderOperation. The share icon only
 * becomes usable after the share card has loaded and its thumbnail has been fetched, and onRestart
 * fetches the detail and share card again.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lorbetec.order.RefundInformationActivity;

import java.util.List;

import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.HttpUtils;
import util.ShareUtil;

/**
 * Listens for taps on the two tab headers, and receives onMapReady for map fragments that
 * initOrderStatus creates. color, colorName, context, myApp, account and password are read here
 * but declared in BaseActivity.
 */
public class OrderInformationActivity2 extends BaseActivity implements View.OnClickListener ,OnMapReadyCallback{
    public static double latitude;
    public static double longitude;
    private AlertDialog alertDialog;
    private TextView okTv, cancelTv, noticeTv;
    /**
     * Message codes that the worker threads post to handler and that handleMessage switches on.
     * ERROR carries the server's msg as obj, and the others are sent empty.
     */
    private static final int ERROR = 0;
    private static final int CONTENT = 1;
    private static final int SHARE_SUCCESS = 2;
    private static final int SHARE_FAILED = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int IMAGE_SUCCESS = 5;
    private static final int ORDER_OPERATION = 6;
    /**
     * Shown at the start of onCreate. It is dismissed on ERROR, NETWORK_ERROR or CONTENT,
     * whichever arrives first.
     */
    private CustomProgressDialog2 customProgressDialog;
    /**
     * Order id from the launching intent. It is put into three request URLs and passed to the pay,
     * refund and review screens.
     */
    private String orderid = "";
    private Message message = new Message();
    /**
     * Starts as an empty bean. The getHttpData worker replaces it and then posts CONTENT, so the
     * view builders and button handlers read the newly parsed detail.
     */
    private OrderInformationBean.MsgBean msgBean = new OrderInformationBean.MsgBean();
    private View top;
    private TextView orderStatusTv;
    private View orderStatusView;
    private TextView orderInformationTv;
    private View orderInformationView;
    private LinearLayout orderStatusContentLlay;
    private LinearLayout orderInformationContentLlay;
    private Intent intent = new Intent();
    private Bundle savedInstanceState;
    private LinearLayout operationLlay;
    /**
     * Text for the TanChuKuang dialog, taken from the buttons' explain values each time that
     * dialog opens.
     */
    private String messagesed;
    //operation
    private String order_ctrol_code = "";
    /**
     * order_ctrol_code is the doname sent by orderOperation: closeorder, sureorder or delorder.
     * orderOperation is the label that the success toast joins with the success string. Both must
     * be set before operationAlert is shown.
     */
    private String orderOperation = "";
    //share
    private ImageView shareImv;
    private View popView;
    private PopupWindow popWin;
    /**
     * Share card fields, written by the getShareInfo worker. link may get a version parameter
     * appended when the share popup opens.
     */
    private String title = "";
    private String img = "";
    private String describe = "";
    private String link = "";
    private Tencent mTencent;
    /**
     * The share thumbnail for WeChat: either the downloaded image or the send_music_thumb
     * drawable. It is never null once IMAGE_SUCCESS has been handled.
     */
    private Bitmap thumb = null;
    /**
     * Filled by the getAppId worker. While a value is still empty, getPopwindow hides the matching
     * QQ or WeChat share rows.
     */
    private String qqAppID = "";
    private String wxAppID="";
 	private String shopname="";
    /**
     * The progress dialog is shown before any request starts, so the screen is covered until the
     * first CONTENT or error message. initView must run before initLiner and setHeadView because
     * both use the views it looks up. The three requests run in parallel, and their results may
     * arrive in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("跑腿订单详情页面","---------");
        setContentView(R.layout.activity_order_information);
        // A missing extra gives null. String concatenation then writes the literal text null into
        // the request URLs.
        orderid = getIntent().getStringExtra("orderid");
        shopname=getIntent().getStringExtra("shopname");
        this.savedInstanceState = savedInstanceState;
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        // alpha 0.7 makes the dialog window partly see-through, and dimAmount 0 leaves the screen
        // behind it undimmed.
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.alpha = 0.7f;
        lp.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(lp);
        initView();
        initLiner();
        setHeadView();
        getAppId();
        getShareInfo();
        getHttpData();
    }


    /**
     * Only the two tab headers use this activity as their click listener, which is why onClick
     * handles just those two ids.
     */
    private void initLiner() {
        orderStatusTv.setOnClickListener(this);
        orderInformationTv.setOnClickListener(this);
    }

    private void initView() {
        top = findViewById(R.id.top);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so color
        // must be a valid color string when the screen opens.
        top.setBackgroundColor(Color.parseColor(color));
        orderStatusTv = (TextView) findViewById(R.id.tv_order_status);
        orderStatusView = findViewById(R.id.view_order_status);
        orderInformationTv = (TextView) findViewById(R.id.tv_order_information);
        orderInformationView = findViewById(R.id.view_order_information);
        // The status tab starts selected: its text takes the theme color. Both underline views get
        // the theme color once here, and clearTopSelect and onClick only toggle their visibility.
        orderStatusTv.setTextColor(Color.parseColor( color));
        orderStatusView.setBackgroundColor(Color.parseColor(color));
        orderInformationView.setBackgroundColor(Color.parseColor(color));
        orderStatusContentLlay = (LinearLayout) findViewById(R.id.llay_order_status_content);
        orderInformationContentLlay = (LinearLayout) findViewById(R.id.llay_order_information_content);
        operationLlay = (LinearLayout) findViewById(R.id.llay_operation);
        shareImv = (ImageView) findViewById(R.id.imv_share);
    }

    private void setHeadView() {
        // The title starts as the shopname extra. initOrderInformation swaps it for the run_order
        // string when shoptype is 100.
        setHeaderTitle(top, shopname);
        setHeaderLeftImage(top, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   finish();
			}
		});
        setHeaderRightImage(top, R.drawable.main, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the intent field to open MainActivity, then closes this screen so back
				// does not return to it.
				intent.setClass(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
    }

    /**
     * Resets both tabs to unselected and hides both panels. onClick then highlights the tapped
     * tab, so exactly one panel is visible after each tap.
     */
    private void clearTopSelect() {
        orderStatusView.setVisibility(View.INVISIBLE);
        orderInformationView.setVisibility(View.INVISIBLE);
        orderStatusTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        orderInformationTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        orderStatusContentLlay.setVisibility(View.GONE);
        orderInformationContentLlay.setVisibility(View.GONE);
    }

    /**
     * For example, tapping the information tab clears both tabs, colours the information text and
     * shows its underline and content, leaving the status panel gone.
     */
    @Override
    public void onClick(View v) {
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
     * Fetches the QQ and WeChat share app ids. On success it only writes the fields and posts
     * nothing, so the share popup uses whatever ids have arrived by the time it is opened.
     */
    public void getAppId() {
		String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&uid=" + account + "&pwd="
				+ password + "&datatype=json";
		// Before logging, the request URL has its pwd value replaced with asterisks.
		Log.e("order--information--url", url.replace("&pwd=" + password, "&pwd=***"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs on this worker thread. Any reply that is not a JSON object
				// raises JSONException and is reported as NETWORK_ERROR.
				String str=HttpConn.getStr(url, myApp);
				try {
					JSONObject object = new JSONObject(str);
					// The server signals success with error equal to the string false. Any other
					// value is a failure, and msg is posted with ERROR so it is toasted.
					if (object.getString("error").equals("false")) {
						JSONObject jsonObject = object.getJSONObject("msg");
						qqAppID = jsonObject.getString("qqshareappid");
						wxAppID = jsonObject.getString("wxshareappid");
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
	 * Loads the share title, image URL, description and link for this order. Success posts
	 * SHARE_SUCCESS, which starts the thumbnail download; a server-side failure posts
	 * SHARE_FAILED, which hides the share icon.
	 */
	public void getShareInfo() {
		String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=ordersharejuan&uid=" + account + "&pwd="
				+ password + "&datatype=json&orderid=" + orderid;
		Log.e("order--information--url", url.replace("&pwd=" + password, "&pwd=***"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str=HttpConn.getStr(url, myApp);
				try {
					JSONObject object = new JSONObject(str);
					if (object.getString("error").equals("false")) {
						JSONObject jsonObject = object.getJSONObject("msg");
						JSONObject jsonObject1 = jsonObject.getJSONObject("shareinfo");
						title = jsonObject1.getString("title");
						img = jsonObject1.getString("img");
						describe = jsonObject1.getString("describe");
						link = jsonObject1.getString("link");
						// The four fields are written before the message is sent, so the main
						// thread sees them filled when it handles SHARE_SUCCESS.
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
     * Loads the full order detail, including the app version in the request. It is called from
     * onCreate, from onRestart and after any successful order operation other than delete.
     */
    public void getHttpData() {
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=neworderdet&uid=" + account + "&pwd=" + password + "&datatype=json&orderid=" + orderid+"&version="+myApp.getVersion();
        Log.e("order--information--url", url.replace("&pwd=" + password, "&pwd=***"));
        new Thread(new Runnable() {
            @Override
            public void run() {
            	String str= HttpConn.getStr(url, myApp);
                try {
                    JSONObject object = new JSONObject(str);
                    if (object.getString("error").equals("false")) {
                        JSONObject jsonObject = object.getJSONObject("msg");
                        // Gson maps the msg object onto MsgBean. Assigning the field before
                        // posting CONTENT means handleMessage renders this new bean.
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
     * Created on the main thread without an explicit Looper, so it is bound to the main looper.
     * Messages posted from the worker threads are therefore handled on the UI thread, where views
     * may be changed.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(new Handler.Callback() {
        // Returning false lets the Handler's own handleMessage run as well; this anonymous Handler
        // does not override it.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // msg.obj is the server's msg value, and joining it to an empty string turns
                    // it into text even when it is null.
                    ToastUtil.showToastByThread(context, "" + msg.obj);
                    break;
                case CONTENT:
                	 if (customProgressDialog != null && customProgressDialog.isShowing()) {
                         customProgressDialog.dismiss();
                     }
                     // Both panels are rebuilt from msgBean; their visibility is left to the tab
                     // selection.
                     initOrderStatus();
                     initOrderInformation();
                     // An empty buttons list hides the action row; any buttons make it visible
                     // again.
                     if (msgBean.getButtons().size() == 0) {
                     operationLlay. setVisibility(View.GONE);
                     } else {
                         operationLlay.setVisibility(View.VISIBLE);
                     }
                   // Clearing first keeps repeated CONTENT messages, after onRestart or an
                   // operation, from stacking duplicate buttons.
                   operationLlay.removeAllViews();
                     for (int i = 0; i < msgBean.getButtons().size(); i++) {
                          initFlowLayoutView(operationLlay, msgBean.getButtons().get(i));
                     }
                    break;
                case SHARE_SUCCESS:
                    // The image is fetched off the main thread, then IMAGE_SUCCESS is posted back.
                    // A null download falls back to a bundled drawable, so WeChat sharing always
                    // has a bitmap.
                    new Thread() {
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
                    // The icon stays gone until a later IMAGE_SUCCESS makes it visible, for
                    // example after a reload in onRestart succeeds.
                    shareImv.setVisibility(View.GONE);
                    break;
                case NETWORK_ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                case IMAGE_SUCCESS:
                    shareImv.setVisibility(View.VISIBLE);
                    // The popup can only be opened from here, that is, after both the share card
                    // and thumb are ready.
                    shareImv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							 getPopwindow();
						}
					});
                    break;
                case ORDER_OPERATION:
                    // alertDialog is the confirmation from operationAlert that started this
                    // request. A deleted order closes the screen, while any other operation toasts
                    // its label and reloads the detail so new status and buttons appear.
                    alertDialog.dismiss();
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
     * Builds one timeline row per statuslist entry, clearing old rows first. With three entries,
     * row 0 hides its upper connector and gets the themed clock icon, row 1 shows both connectors
     * with the normal dot, and row 2 hides its lower connector. A single entry hides both
     * connectors.
     */
    private void initOrderStatus() {
        orderStatusContentLlay.removeAllViews();
        for (int i = 0; i < msgBean.getStatuslist().size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_order_status, null);
            View view1 = view.findViewById(R.id.view_line1);
            View view2 = view.findViewById(R.id.view_line2);
            ImageView view3 = (ImageView) view.findViewById(R.id.imv_dot);
            TextView view4 = (TextView) view.findViewById(R.id.tv_status);
            TextView view5 = (TextView) view.findViewById(R.id.tv_date);
            TextView view6 = (TextView) view.findViewById(R.id.tv_content);
            FrameLayout route_map=(FrameLayout)view.findViewById(R.id.route_map);
            // Every row starts with its map container hidden; only a row whose name matches the
            // psy_has_get string shows it.
            route_map.setVisibility(View.GONE);
            // Rows with a non-empty phone get a tappable number. The tap opens a confirmation
            // dialog, and its ok button opens the dialer.
            if (!msgBean.getStatuslist().get(i).getPhone().equals("")) {
                TextView view7 = (TextView) view.findViewById(R.id.tv_phone);
                final String phone = msgBean.getStatuslist().get(i).getPhone();
                view7.setText(phone);
                view7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is stored in the alertDialog field, the same field that
                        // operationAlert and the ORDER_OPERATION case use.
                        alertDialog = new AlertDialog.Builder(BaseActivity.context).create();
                        alertDialog.show();
                        alertDialog.getWindow().clearFlags(131080);
                        alertDialog.getWindow().setSoftInputMode(4);
                        Window window = alertDialog.getWindow();
                        //将布局设置给dialog
                        window.setContentView(R.layout.alert_operation);
                        okTv = (TextView) window.findViewById(R.id.tv_ok);
                        cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
                        noticeTv = (TextView) window.findViewById(R.id.tv_notice);
                        noticeTv.setText(phone);
                        okTv.setText(getString(R.string.call));
                        okTv.setTextColor(Color.parseColor(BaseActivity.color));
                        okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A second tap arriving too soon after the first is ignored, so
                                // the dialer is not opened twice.
                                if (Util.isFastDoubleClick()) {
                                    return;
                                }
                                alertDialog.dismiss();
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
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
            
            // The name is compared with a localized string resource, so the match depends on the
            // server sending text in the same language. A new MapFragment replaces whatever is in
            // route_map, and getMapAsync later calls onMapReady on this activity.
            if(msgBean.getStatuslist().get(i).getName().equals(getString(R.string.psy_has_get))){
            	route_map.setVisibility(View.VISIBLE);
            	FragmentManager fmanager=getFragmentManager();
            	FragmentTransaction transaction=fmanager.beginTransaction();
            	MapFragment fragment=new MapFragment();
            	transaction.replace(R.id.route_map,fragment);
            	transaction.commit();
            	fragment.getMapAsync(this);
            	
            }
            
            // Theme choice: colorName _green or _yellow picks the matching clock drawable, and any
            // other value or null uses the default clock.
            if (i == 0) {
                view1.setVisibility(View.INVISIBLE);
                if (colorName != null) {
                    if (colorName.equals("_green")) {
                        view3.setBackgroundResource(R.drawable.clock_green);
                    } else if (colorName.equals("_yellow")) {
                        view3.setBackgroundResource(R.drawable.clock_yellow);
                    } else {
                        view3.setBackgroundResource(R.drawable.clock);
                    }
                } else {
                    view3.setBackgroundResource(R.drawable.clock);
                }
            } else {
                view1.setVisibility(View.VISIBLE);
                view3.setBackgroundResource(R.drawable.clock_normal);
            }
            if (i == msgBean.getStatuslist().size() - 1) {
                view2.setVisibility(View.INVISIBLE);
            } else {
                view2.setVisibility(View.VISIBLE);
            }
            // Each row shows the status name, its time and its miaoshu text.
            view4.setText(msgBean.getStatuslist().get(i).getName());
            view5.setText(msgBean.getStatuslist().get(i).getTime());
            view6.setText(msgBean.getStatuslist().get(i).getMiaoshu());
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            orderStatusContentLlay.addView(view, layoutParams);
        }
    }
    /**
     * Runs when the user comes back from a screen started here, such as pay, review or refund. The
     * detail and share card are fetched again so updated status and buttons are shown; the app ids
     * are not refetched.
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// 更新状态&&发布评价
     	getHttpData();
		getShareInfo();
     	
    }
   
    /**
     * Rebuilds the single order card from msgBean each time CONTENT arrives: shop name, order
     * number, time, pay status, buyer details, goods list and remarks.
     */
    private void initOrderInformation() {
        orderInformationContentLlay.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_information, null);
        ImageView view1 = (ImageView) view.findViewById(R.id.imv_good);
        TextView view2 = (TextView) view.findViewById(R.id.tv_shop_name);
        LinearLayout view14 = (LinearLayout) view.findViewById(R.id.llay_good_content);
        ImageView view3 = (ImageView) view.findViewById(R.id.imv_order);
        TextView view4 = (TextView) view.findViewById(R.id.tv_order_id);
        TextView view5 = (TextView) view.findViewById(R.id.tv_time);
        TextView view6 = (TextView) view.findViewById(R.id.tv_pay_style);
        TextView view7 = (TextView) view.findViewById(R.id.tv_buyer_name);
        TextView view8 = (TextView) view.findViewById(R.id.tv_buyer_phone);
        TextView view9 = (TextView) view.findViewById(R.id.tv_buyer_address);
        LinearLayout view19 = (LinearLayout) view.findViewById(R.id.ll_songqvhuoaddr);
        TextView view18 = (TextView) view.findViewById(R.id.tv_qvhuo_address);
        TextView view11 = (TextView) view.findViewById(R.id.tv_buyer_address_title);
        TextView view12 = (TextView) view.findViewById(R.id.tv_zt_flag);
        TextView view13 = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_remarks = (TextView) view.findViewById(R.id.tv_remarks);
        // Same theme rule as the status icon: _green and _yellow pick themed shop and order icons,
        // and anything else, including null, uses the defaults.
        if (colorName != null) {
            if (colorName.equals("_green")) {
                view1.setImageResource(R.drawable.show_icon_green);
                view3.setImageResource(R.drawable.order_particular_green);
            } else if (colorName.equals("_yellow")) {
                view1.setImageResource(R.drawable.show_icon_yellow);
                view3.setImageResource(R.drawable.order_particular_yellow);
            } else {
                view1.setImageResource(R.drawable.shop_icon);
                view3.setImageResource(R.drawable.order_particular);
            }
        } else {
            view1.setImageResource(R.drawable.shop_icon);
            view3.setImageResource(R.drawable.order_particular);
        }
        // A shop name containing the help_me_send string shows the extra address row, filled with
        // shopaddress; otherwise that row is gone.
        if (msgBean.getShopname().contains(getString(R.string.help_me_send))) {
            view19.setVisibility(View.VISIBLE);
            view18.setText(msgBean.getShopaddress());
        } else {
            view19.setVisibility(View.GONE);
        }
        view2.setText(msgBean.getShopname());
        view4.setText(msgBean.getDno());
        view5.setText(msgBean.getAddtime());
        view6.setText(msgBean.getPaystatusintro());
        view7.setText(msgBean.getBuyername());
        view8.setText(msgBean.getBuyerphone());
        view9.setText(msgBean.getBuyeraddress());
        // "100".equals tolerates a null shoptype. Shop type 100 retitles the header with run_order
        // and shows the order_ping_ps line. For other types, an is_ziti order turns the address
        // line into the pickup time from posttime and hides the zt flag. Otherwise pstype 1
        // selects the order_ping_shop wording and any other value selects order_ping_ps.
        if("100".equals(msgBean.getShoptype()))
        {
        	 setHeaderTitle(top, getString(R.string.run_order));
  		    view13.setText(getString(R.string.order_ping_ps));
        }
        else
        {
	        if (msgBean.getIs_ziti()) {
	            view11.setText(getString(R.string.ziqv_time));
	            view9.setText(msgBean.getPosttime());
	            view12.setVisibility(View.GONE);
	            view13.setText(getString(R.string.zhichi_daodian_zt));
	        } else {
	            if (msgBean.getPstype().equals("1")) {
	                view13.setText(getString(R.string.order_ping_shop));
	            } else {
	                view13.setText(getString(R.string.order_ping_ps));
	            }
	        }
        }
        view14.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One row per goods entry. With a money sign of ¥, a cost of 12.5 shows as ¥12.5, while a
        // cost already containing ¥12.5 is shown unchanged.
        for (int i = 0; i < msgBean.getGdlist().size(); i++) {
            View view21 = LayoutInflater.from(context).inflate(R.layout.view_order_good_information, null);
            TextView view22 = (TextView) view21.findViewById(R.id.tv_good_name);
            TextView view23 = (TextView) view21.findViewById(R.id.tv_good_num);
            TextView view24 = (TextView) view21.findViewById(R.id.tv_good_price);
            view22.setText(msgBean.getGdlist().get(i).getGoodsname());
            if (msgBean.getGdlist().get(i).getGoodscost().contains(myApp.getMoneysign())) {
                view24.setText(msgBean.getGdlist().get(i).getGoodscost());
            } else {
                view24.setText(myApp.getMoneysign() + msgBean.getGdlist().get(i).getGoodscost());
            }
            // A count of 0 uses INVISIBLE rather than GONE, so the row keeps its layout; a count
            // of 3 shows x3.
            if (msgBean.getGdlist().get(i).getGoodscount().equals("0")) {
                view23.setVisibility(View.INVISIBLE);
            } else {
                view23.setText("x" + msgBean.getGdlist().get(i).getGoodscount());
                view23.setVisibility(View.VISIBLE);
            }
            view14.addView(view21, layoutParams);
        }
        // The same full-width layout params object is reused for the goods rows and the card,
        // which is fine because addView only reads it.
        tv_remarks.setText(msgBean.getContent());
        orderInformationContentLlay.addView(view, layoutParams);
    }

    /*设置流式布局按键*/
    private void initFlowLayoutView(LinearLayout myFlowLayout, final OrderInformationBean.MsgBean.ButtonsBean operation) {
        // Adds one button for a ButtonsBean, sized 70 by 30 dp with 10 dp left, 7 dp top and 10 dp
        // bottom margins, all converted to pixels for the device. Style 1 gives black text on
        // line2. Style 2 gives white text on a themed line3 background. Style 3 gives
        // theme-coloured text on a themed border. Any other style keeps the TextView defaults. The
        // tap action is chosen by dotype.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(
                DensityUtil.dip2px(context, 10),
                DensityUtil.dip2px(context, 7), 0,
                DensityUtil.dip2px(context, 10));
        int height = DensityUtil.dip2px(context, 30);
        layoutParams.height = height;
        int width = DensityUtil.dip2px(context, 70);
        layoutParams.width = width;
        final TextView button = new TextView(context);
        button.setText(operation.getText());
        if (operation.getStyle().equals("1")) {
            button.setTextColor(ContextCompat.getColor(context, R.color.black));
            button.setBackgroundResource(R.drawable.line2);
        } else if (operation.getStyle().equals("2")) {
            button.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    button.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    button.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    button.setBackgroundResource(R.drawable.line3);
                }
            } else {
                button.setBackgroundResource(R.drawable.line3);
            }
        } else if (operation.getStyle().equals("3")) {
            button.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    button.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    button.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    button.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                button.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        button.setTextSize(12);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(layoutParams);
        myFlowLayout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dotype selects the action. Values other than 1 to 8 do nothing on tap.
                switch (operation.getDotype()) {
                    // Order again. Run orders, shop type 100, open RunActivity3 with lowercase
                    // shopid and shoptype keys. Other shops open ShopGoodListActivity with
                    // camel-case shopId and shopType keys, plus single or even depending on
                    // whether goodlistmodule is 0.
                    case "1":
                    	 if("100".equals(msgBean.getShoptype()))
                         {
                         	  intent.putExtra("shopid", msgBean.getShopid());
                               intent.putExtra("shopname", msgBean.getShopname());
                               intent.putExtra("shoptype", msgBean.getShoptype());
                               intent.putExtra("flag","");
                               intent.setClass(context, RunActivity3.class);
                               context.startActivity(intent);
                         }
                         else
                         {
                    	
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
                    // Cancel: sets closeorder and its label, then asks for confirmation;
                    // orderOperation only runs if the user presses ok.
                    case "2":
                        message.what = ORDER_OPERATION;
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));
                        break;
                    // Shows the explanation dialog that offers a call to customer service.
                    case "3":
                    	TanChuKuang();
                        break;
                    // Pay: opens the balance payment screen for this order with an empty
                    // waiting-cost extra.
                    case "4":
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", shopname);
                        intent.putExtra("shopid", msgBean.getShopid());
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    // Confirm receipt: sends sureorder for both cases. A pickup order only changes
                    // the dialog wording and the success label.
                    case "6":
                        order_ctrol_code = "sureorder";
                        if (msgBean.getIs_ziti()) {
                            orderOperation = getString(R.string.sure_already_getfood);
                            operationAlert(getString(R.string.sure_getfood), getString(R.string.app_ok));
                        } else {
                            orderOperation = getString(R.string.confirm_receipt);
                            operationAlert(getString(R.string.confirm_receipt), getString(R.string.app_ok));
                        }
                        break;
                    case "7":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    // Delete: uses its own warning text and a delete ok label. On success the
                    // ORDER_OPERATION case closes the screen instead of reloading.
                    case "8":
                        order_ctrol_code = "delorder";
                        orderOperation = getString(R.string.delete_order);
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                        break;
                }
            }
        });
    }
    /**
     * Shows a dialog with a button's explanation text and a customer-service button. That button's
     * colour comes from the colors preferences, defaulting to #ff6e6e, and tapping it dismisses
     * the dialog and opens the dialer with kefuphone.
     */
    private void TanChuKuang() {
    	
    	SharedPreferences preferences= context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		List<OrderInformationBean.MsgBean.ButtonsBean> btbean=msgBean.getButtons();
		// After the loop, messagesed holds the explain text of the last button in the list. An
		// empty list leaves the previous value, which is null on first use.
		for (int i = 0; i < btbean.size(); i++) {
			messagesed=btbean.get(i).getExplain();
		}
		 final android.app.AlertDialog.Builder builder1 =new android.app.AlertDialog.Builder(OrderInformationActivity2.this);
        View view = LayoutInflater.from(OrderInformationActivity2.this).inflate(R.layout.ali_orderitem4, null);
        TextView tview=(TextView)view.findViewById(R.id.content_paotui);
        tview.setText(messagesed);
         String color1 =preferences.getString("color","#ff6e6e");
        TextView tv_lianxi_kefu=(TextView)view.findViewById(R.id.tv_lianxi_kefu);
          tv_lianxi_kefu.setTextColor(Color.parseColor(color1));
        TextView cancel=(TextView)view.findViewById(R.id.tv_cancle_tishi);
		final Dialog dialog=builder1.create();
    	dialog.show();
    	dialog.getWindow().setContentView(view);
    	
    	
        tv_lianxi_kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			   dialog.dismiss();
			   String phone=msgBean.getKefuphone();
			   Intent intent1 = new Intent("android.intent.action.DIAL",
			   Uri.parse("tel:" + phone));
			   startActivity(intent1);
			}
		});
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
    }
    /**
     * Shows the shared confirmation dialog with the given notice and ok labels. Its ok button
     * calls orderOperation, which sends whatever order_ctrol_code is current, so callers must set
     * that code and orderOperation before calling this.
     */
    private void operationAlert(String noticeStr, String okStr) {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(131080);
        alertDialog.getWindow().setSoftInputMode(4);
        Window window = alertDialog.getWindow();
        //将布局设置给dialog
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
                // Ignores a rapid second tap so the same operation is not sent twice.
                if (Util.isFastDoubleClick()) {
                    return;
                }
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
     * Sends order_ctrol_code for this order on a worker thread and reports the result through
     * handler.
     */
    public void orderOperation() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + password + "&datatype=json";
                Log.e("order--operation--url:", url.replace("&pwd=" + password, "&pwd=***"));
                String str=HttpConn.getStr(url, myApp);
                try {
                    JSONObject object = new JSONObject(str);
                    // Only the string true counts as failure here, so any other error value is
                    // handled as success and posts ORDER_OPERATION.
                    if (object.getString("error").equals("true")) {
                        handler.sendMessage(handler.obtainMessage(ERROR, object.get("msg")));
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
     * Builds a new bottom share popup each time the icon is tapped. A tap on the shade view or on
     * cancel closes it, and each visible row shares the stored card to QQ, QQ Zone or one of the
     * two WeChat targets.
     */
    private void getPopwindow() {

        popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);//设置可以获取焦点 
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(shareImv, Gravity.BOTTOM, 0, 0);

        View view = popView.findViewById(R.id.view_zhezhao);
        TextView cancle = (TextView) popView.findViewById(R.id.tv_cancle_share);
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                popWin.dismiss();
            }
        });

        cancle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                popWin.dismiss();
            }
        });
        LinearLayout llqq = (LinearLayout) popView
                .findViewById(R.id.llqq);
        LinearLayout llqqo = (LinearLayout) popView
                .findViewById(R.id.llqqo);
        LinearLayout llwx = (LinearLayout) popView
                .findViewById(R.id.llwx);
        LinearLayout llwxp = (LinearLayout) popView
                .findViewById(R.id.llwxp);
        // An empty QQ id hides both QQ rows and creates no Tencent instance, so their listeners
        // are never reachable with a null mTencent. A non-empty id creates a fresh instance every
        // time the popup opens.
        if (qqAppID.equals("")) {
            llqq.setVisibility(View.GONE);
            llqqo.setVisibility(View.GONE);
        } else {
            mTencent = Tencent.createInstance(qqAppID, context);
        }
        if (wxAppID.equals("")) {
        	llwx.setVisibility(View.GONE);
        	llwxp.setVisibility(View.GONE);
        }
        // Adds the app version only to links that already have a query string and do not yet carry
        // it. For example, a link ending in ?id=5 gets &version= plus the version appended once,
        // and later openings leave it unchanged; a link without a question mark is never changed.
        if(link.contains("?") && !link.contains("&version="+myApp.getVersion()))
		{
			link=link+"&version="+myApp.getVersion();
		}
        llqq.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The QQ targets receive the image URL, while the WeChat targets below receive the
                // downloaded thumb bitmap.
                ShareUtil.qqfx(OrderInformationActivity2.this, link, title, describe, img, mTencent, ShareUtil.qqShareListener,myApp.getComnayname());
            }
        });

        llqqo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtil.shareToQzone(OrderInformationActivity2.this, link, title, describe, img, mTencent, ShareUtil.qqShareListener);
            }
        });

        llwx.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtil.shareToweixin(OrderInformationActivity2.this, link, title, describe, thumb, wxAppID);
            }
        });
        llwxp.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtil.shareToweixinp(OrderInformationActivity2.this, link, title, describe, thumb, wxAppID);
            }
        });
    }

	/**
	 * Holds the last map handed to onMapReady.
	 */
	GoogleMap map;
	/**
	 * Places a marker and centres the camera at zoom 15 on the latitude and longitude strings
	 * stored in myApp. Double.parseDouble throws NumberFormatException if either string is not a
	 * number. The click listener does nothing.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map=googleMap;
		googleMap.addMarker(new MarkerOptions()
										.position(new LatLng(Double.parseDouble(myApp.getLat()), Double.parseDouble(myApp.getLng())))
										.title("Marker"));
		Log.e("--lat---经纬度",myApp.getLat());
		Log.e("--lng---经纬度",myApp.getLng());
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(myApp.getLat()), Double.parseDouble(myApp.getLng())), 15f));
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
	}
	private void initMap() {
		
	}
}
