/*
 * Runs the app's home screen: a pull-to-refresh shop list whose header holds a banner, a category
 * grid, special entry tiles, an advert banner and a sort and filter bar, with a floating search
 * bar, a sticky filter bar, a cart badge and a coupon popup on top. Each request runs on a new
 * Thread through HttpConn.getStr, parses JSON into shared fields and lists, then posts a `what`
 * code to `handler`, which changes views on the main thread. A full load goes setAddress, then the
 * REFRESH message, then getShopSource, getShopListData and getgoodsSource started side by side,
 * whose results come back as separate messages in any order. Paging, sorting and the filter popup
 * work by changing `page`, `sorttype`, `sendtype` and `controltype` and calling getShopListData
 * again. onCreate needs initView before initTopView and initTopAdapter before initTopLiner,
 * because header views and adapters are created in the earlier call and looked up or wired in the
 * later one.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;
import Plugclass.updateManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bean.AdvBean;
import bean.CartGoodBean;
import bean.ModleBean2;
import bean.ReadPaperBean;
import bean.ShopListBean;
import bean.ShopdetActivityBean;
import bean.YouXuanBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.util.Util;
import com.component.RatioImageView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;
import com.marquee.Marquee;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import data.MainClassificationAdapter;
import data.MainPreferredAdapter;
import data.MainRecyclerViewAdapter;
import data.MainSpecialAdapter;
import data.Main_ShopActivitysAdapter3;

import dbutil.DBUtil;

import interfaceclick.OnItemClickListener;
import interfaceclick.ScrollViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;
import myapp.Mylog;

import de.hdodenhof.circleimageview.CircleImageView;
import myview.HorizontalScrollViewEx;
import myview.PullLoadMoreRecyclerView;
import myview.RecyclerViewForScrollView;
import myview.RedPaperView;
import tools.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.DividerGridItemDecoration;
import util.GlideRoundTransform;
import util.NotchPhoneUtils;
import util.PermissionUtil;
import util.StatusBarUtil;
import util.SystemStatusManager;

/**
 * Uses the fields context, myApp, account, preferences, color and colorName and the BaseActivity
 * type from its superclass, since none of them is declared in this class.
 */
public class MainActivity extends BaseActivity{
	/**
	 * Message codes handled by `handler`; besides these constants the worker threads also send the
	 * literal codes 8 for hot search words and 1003 and 1004 for a failed header request, which
	 * the same switch handles.
	 */
	private static final int CLOSE_RED_PAPER = 6;
	private static final int ERROR = 0;
	private static final int NETWORK_ERROR = 1;
	private static final int RED_PAPER = 5;
	private static final int REFRESH = 4;
	private static final int SHOP_SUCCESS = 2;
	/**
	 * Log tag used when a deep link from a scanned code is opened.
	 */
	private static final String TAG = "nordatix_QRcodescan";
	private static final int TOP_CONTENT = 3;
	private static final int UPDATA_CART = 7;
	/**
	 * Request code passed to startUpdateFlowForResult in updateVersion and matched again in
	 * onActivityResult to detect a failed in-app update.
	 */
	private static final int UPDATE_REQUEST_CODE = 900;

	private ImageView imgtop,imgcartimdex;
	private TextView tvcartcount;
	private RelativeLayout rlmove;
	private LinearLayout searchShopSuspensionLlay;
	private TextView indexmultiple, indexshaixuan, indexxiaoliangtop, indexjulinear;
	private ImageView imgindexjiantou;
	private LinearLayout llindexshaixuan;
	private BottomMenu menu;
	LinearLayout llnodataview;
	private LinearLayout llshopscreenindex;
	private View viewbannerbg;
    private int width;
	private FlowLayout llsearchlable;
	/**
	 * Footer views that SHOP_SUCCESS puts into loadLlay, one at a time: a load-more hint when a
	 * page came back full, a full-height empty view when there are no shops, a short empty view
	 * for fewer than four shops, and a plain "no more" view otherwise.
	 */
	private View notMoreShopView,notMoreShopViewfull , loadMoreShopView,notMoreShopViewfulltop;
	private Context mContext;
	private PullLoadMoreRecyclerView shopRclv;
	private LinearLayoutManager layoutManager;
	private LinearLayout searchShopLlay, addressLlay;
	private ImageView registerImv, topImv,topBottomImv;
	private Banner banner;
	private RelativeLayout contentRlay,activity_main_text;
	private LinearLayout notContentLlay;
	private TextView contentTv, addressNameTv;
	private Button changeBtn;
	private CustomProgressDialog2 customProgressDialog;
	/**
	 * shopList is the list the adapter shows across all loaded pages; temShopList holds only the
	 * page a worker thread just parsed and is merged into shopList when SHOP_SUCCESS is handled.
	 */
	private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>(),
			temShopList = new ArrayList<>();
	private MainRecyclerViewAdapter adapter;
	private List<AdvBean> bannerList = new ArrayList<>();
	/**
	 * Holds the same entries as bannerList, index for index, but only the image URLs, because the
	 * Banner widget is given plain strings while clicks need the full AdvBean from bannerList.
	 */
	private List<String> bannerListImage = new ArrayList<>();
	private HorizontalScrollViewEx classificationHscll;
	private RecyclerViewForScrollView classificationOneRlcv,classificationTwoRlcv;
	private MainClassificationAdapter mainClassificationOneAdapter,mainClassificationTwoAdapter;
	private GridLayoutManager gridManager;
	private List<AdvBean> classificationList = new ArrayList<>();
	/**
	 * One dot per row of category items; the dot at the index reported by the horizontal scroll
	 * view gets the theme drawable `dottid` and all others turn gray. getShopSource clears this
	 * list before each reload so dots do not pile up across refreshes.
	 */
	private List<CircleImageView> classificationDotList = new ArrayList<>();
	private LinearLayout classificationDotLlay, classificationLlay;
	private ImageView classificationImv;
	private String  classificationTextColor = "",classificationBackgroundColor = "";
	/**
	 * Filled by getShopSource with the keys imgurl, gourltit, gourl, is_gourl and is_showflximg,
	 * and read by setTopViewData and the click listener of classificationWebImv, so both expect a
	 * finished header load before they run.
	 */
	private Map<String, String> classificationWebMap = new HashMap<>();
	private ImageView classificationWebImv;
	private LinearLayout lay_rclv_special;
	private LinearLayout noticeLLay;
	private TextView noticeTv;
	private View bannerView, classificationView, specialView,
			advertView, preferredView, bottomView;
	private ImageView imgweather;
	private TextView tv_weather;
	private LinearLayout llweather;
	private String is_open_weather;
	private DisplayMetrics dm;
	private LinearLayout llshopscreen;
	private LinearLayout lltopaddr;
	private LinearLayout llnodata;
	private LinearLayout loadLlay;
	private TextView multiple,xiaoliangtop,julinear,shaixuan;
	private ImageView imgjiantou;
	private LinearLayout llshaixuan;
	private PopupWindow popWin;
	private int mScreenWidth;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	private int heightPixels;
	private int hh;
	private PopupWindow mPopupWindow;
	private RecyclerView specialRclv;
	private LinearLayout llnodatatop;
	private MainSpecialAdapter mainSpecialAdapter;
	private StaggeredGridLayoutManager staggeredGridManager;
	private List<ModleBean2> specialList = new ArrayList<>();
	private Banner advertBanner;
	private List<AdvBean> bannerAdvertList = new ArrayList<>();
	private List<String> bannerAdvertListImage = new ArrayList<>();
	private MainPreferredAdapter mainPreferredAdapter;
	private RecyclerViewForScrollView preferredRclv;
	private LinearLayout preferredLlay,near_shop_title;
	private List<YouXuanBean> preferredList = new ArrayList<>();
	private int type=0;
	private int dottid;
	private int ordervalue;
	private List<ModleBean2> paomadengList = new ArrayList<>();
	private View popView;
	private List<ReadPaperBean.MsgBean.JuanlistBean> redPaperList = new ArrayList<>();
	private String redPaperImg = "", redPaperColor = "#ffffff";
	private Intent intent = new Intent();
	/**
	 * Layout of the special tiles chosen in setTopViewData: "1" a six-span grid, "2" two columns,
	 * "3" a two-column staggered grid; the server sends it as ztymode.type.
	 */
	private String specialType = "1";
	protected String noticeStr = "";
	/**
	 * Page number sent to the shop list request, starting at 1. Refresh, sort and filter changes
	 * set it back to 1, and SHOP_SUCCESS empties shopList only when it is 1, so later pages
	 * append.
	 */
	private int page = 1;
	private String regimg="";
	private boolean checkPermission = false;
	List<String> orderlist = new ArrayList<String>();
	/**
	 * Sent as the `order` query value. The sort popup sets it to the chosen row index 0 to 4, and
	 * the sales and distance buttons set "3" and "4", which are the same indexes as the sales and
	 * distance rows in orderlist.
	 */
	private String sorttype = "0";
	/**
	 * "1" makes the self-pickup option visible in the filter popup; also pushed into myApp by
	 * getShopSource.
	 */
	private String is_allow_ziti ="0";
	/**
	 * Heights of the header sections, recorded on every scroll callback and set to 0 for a hidden
	 * section, so that scrollDistance can be rebuilt when the first list item is off screen.
	 * preferredLlayheight and preferredRclvheight are only read in this class, so they stay 0.
	 */
	private int bannerheight =0;
	private int classiheight =0;
	private int  classiimgheight =0;
	private int registerimgheight =0;
	private int specialRclvheight =0;
	private int advertBannerheight =0;
	private int preferredLlayheight =0;
	private int preferredRclvheight =0;
	private Boolean isNotch =false;
	private int cishu =0;
	private String weatherimg="";		//天气图片
	private String weathertmp="";		//天气温度
	private String shangouisshow ="";		//商城是否显示
	private String paotuiisshow ="";		//跑腿是否显示
	/**
	 * Lets a settling or idle scroll slide the floating cart button out only once; it turns true
	 * again when the delayed slide-in runs.
	 */
	private boolean ishua =true;
	private String classlisttype="";
	// 状态栏高度，用于页面位置计算
	private int minStatusBarHeight = 0;
	int lastheightTotal = 0;
    // 滚动距离
	int scrollDistance = 0;
	int bbbb = 100;
	// 配送方式筛选
	String sendtype = "0";
	//优惠方式：1赠品2满减3折扣4运费
	String controltype ="0";
	// 客户切换语言判断 || 客户账号
	private String lang ="";
	private String lastaccount ="";
	/**
	 * setAddress reloads the page only when the app language or the account differs from lang and
	 * lastaccount, or when firstflag is still false, so repeated onResume calls do not reload
	 * unchanged data.
	 */
	private boolean firstflag =false;
	public boolean isfirst =false;
	public boolean isfeng =false;
	public boolean istwoflag =false;
	/**
	 * Created as a field initializer while the activity is built on the main thread, so it uses
	 * the main looper and every case below may touch views. The callback returns false, which lets
	 * the Handler's own handleMessage run afterwards; that method is not overridden here and does
	 * nothing.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case ERROR:
					// The `obj` of an ERROR message (the server's msg) is ignored; the user sees a
					// fixed string instead.
					customProgressDialog.dismiss();
					shopRclv.setPullLoadMoreCompleted();
					ToastUtil.showToastByThread(mContext,""+getString(R.string.get_city_error_select));

					break;
				case NETWORK_ERROR:
					customProgressDialog.dismiss();
					shopRclv.setPullLoadMoreCompleted();
					ToastUtil.showToastByThread(mContext,getString(R.string.network_error_retry));
					break;
				case SHOP_SUCCESS:
					// Page 1 replaces the list; any later page is appended below what is already
					// shown.
					if (page == 1) {
						shopList.clear();
					}
					shopList.addAll(temShopList);
					adapter.setDatas(shopList);
					loadLlay.removeAllViews();
					// A page of exactly 20 shops is treated as full, so more may follow and the
					// load-more footer is shown; any smaller count means the last page. For
					// example 20 shows the load-more view, 7 on page 1 shows the short empty view,
					// and 7 on page 3 after 40 shops shows "no more".
					if (temShopList.size() == 20) {
						loadLlay.addView(loadMoreShopView);
						Log.e("11111111", "    高度");
					} else {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llnodata.getLayoutParams();
						// 没有店铺时展示铺满剩余高度的暂无数据图
						if (shopList.size() == 0) {
							// The empty view height is the screen height minus the sum of the
							// search bar, filter text and bottom view layout heights after
							// converting that sum with dip2px, so it fills the space left under
							// them.
							int height2= searchShopSuspensionLlay.getLayoutParams().height;
							int heightjk = indexmultiple.getLayoutParams().height;
							int heightlc = bottomView.getLayoutParams().height;
							params.height = heightPixels -  DensityUtil.dip2px(context,height2+heightjk+heightlc);
							llnodata.setLayoutParams(params);
							loadLlay.addView(notMoreShopViewfull);
						}
						// 店铺数量小于4
						else if (shopList.size() < 4) {
							// The height is set twice and the second value wins, so the view
							// applied to llnodatatop ends up 200 pixels high.
							params.height = heightPixels - DensityUtil.dip2px(context, 285);
							params.height = 200;
							llnodatatop.setLayoutParams(params);
							loadLlay.addView(notMoreShopViewfulltop);
						} else {
							// 没有更多
							loadLlay.addView(notMoreShopView);
						}
					}
					// Ends both the pull-to-refresh spinner and the load-more state, whichever one
					// started this request.
					shopRclv.setPullLoadMoreCompleted();
					// 关闭提示框
					if (customProgressDialog!=null){
						if(customProgressDialog.isShowing()){
							customProgressDialog.dismiss();
						}
					}
					break;
				case TOP_CONTENT:
					// Only the top banner, category, special and advert lists count here; when all
					// four are empty the whole content area is swapped for a "no shops nearby"
					// message whose button opens the address picker.
					if (bannerListImage.size() == 0 && classificationList.size() == 0 &&
							specialList.size() == 0 && bannerAdvertListImage.size() == 0) {
						contentRlay.setVisibility(View.GONE);
						notContentLlay.setVisibility(View.VISIBLE);
						contentTv.setText(getString(R.string.near_no_shop));
						changeBtn.setText(getString(R.string.modification_address));
					} else {
						notContentLlay.setVisibility(View.GONE);
						contentRlay.setVisibility(View.VISIBLE);
					}
					setTopViewData();
					break;
				case REFRESH:
					Log.e("REFRESG REQUEST","xxxxxxxxxxx");
					// The address label replaces every "%" in the stored map name with a space.
					// The three requests then run at once and each reports through its own
					// message, so the header, the shop list and the hot words can finish in any
					// order.
					addressNameTv.setText(myApp.getMapname().replaceAll("%", " "));
					getShopSource();
					getShopListData();
					getgoodsSource();
					break;
				case RED_PAPER:
					getPopuWindow();
					break;
				case CLOSE_RED_PAPER:
					// Called only after the server accepted the close request; it also puts the
					// window alpha back to fully opaque.
					popWin.dismiss();
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
					break;
				case UPDATA_CART:
					// Badge count is the sum of item counts over all cart rows in the local
					// database, not the row count; for rows with counts 2 and 3 the badge shows
					// "5". With no rows the badge is hidden.
					List<CartGoodBean> data = DBUtil.queryAllData(context);
					int num = 0;
					for (int i = 0; i < data.size(); i++) {
						num += data.get(i).getCount();
					}
					if (data.size() == 0) {
						tvcartcount.setVisibility(View.GONE);
						tvcartcount.setText("0");
					} else {
						tvcartcount.setVisibility(View.VISIBLE);
						tvcartcount.setText(""+num);
					}
					break;
				case 8:	//获取热搜词
					// Rebuilds the hot-search chips from hotsearchlist; removeAllViews runs first,
					// so getChildAt(i) below is always the chip just added in the same pass.
					llsearchlable.removeAllViews();
					for (int i = 0; i < hotsearchlist.size(); i++) {
						final LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_search, llsearchlable, false);
						final TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
						final GradientDrawable drawable = new GradientDrawable();
						drawable.setColor(Color.parseColor("#26ffffff"));
						drawable.setCornerRadius(DensityUtil.dip2px(mContext,9));
						drawable.setStroke(0, Color.parseColor("#26ffffff"));
						drawable.setGradientType(GradientDrawable.RECTANGLE);
						tv_label.setText(hotsearchlist.get(i));
						tv_label.setBackgroundDrawable(drawable);
						llsearchlable.addView(view);
						// Each chip opens SearchActivity with its own text as the `searchtab`
						// extra, reusing the shared `intent` field.
						llsearchlable.getChildAt(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String labletext =tv_label.getText().toString().trim() ;
								intent.setClass(mContext, SearchActivity.class);
								intent.putExtra("searchtab",labletext);
								startActivity(intent);
							}
						});

					}
					break;
				// 1003 is a header response with error set, 1004 a header response that failed to
				// parse; both hide the content and offer address selection.
				case 1003:
				case 1004:
					customProgressDialog.dismiss();
					shopRclv.setPullLoadMoreCompleted();
					contentRlay.setVisibility(View.GONE);
					notContentLlay.setVisibility(View.VISIBLE);
					contentTv.setText(getString(R.string.get_city_error_select));
					changeBtn.setText(getString(R.string.select_addr));
					break;
			}
			return false;
		}
	});

	List<Marquee> marquees = new ArrayList<>();

	/**
	 * Handles only arg1 values 1 and 2: value 1 writes fixed defaults into the "Appset"
	 * preferences and then re-posts itself with arg1 3 after 500 ms, value 2 re-posts with arg1 3
	 * at once. A message with arg1 3 matches neither branch, so the chain stops there.
	 */
	@SuppressLint("HandlerLeak")
	Handler h2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 1) {
				SharedPreferences sharedPreferences = getSharedPreferences("Appset", MODE_PRIVATE);
				sharedPreferences.edit().putString("APPindex", "1").commit();
				sharedPreferences.edit().putString("apppayacount", "1").commit();
				sharedPreferences.edit().putString("apppayonline", "1").commit();
				sharedPreferences.edit().putString("appdataver", "0").commit();
				sharedPreferences.edit().putString("mobilemodule", "1").commit();
				Message message = new Message();
				message.arg1 = 3;
				h2.sendMessageDelayed(message, 500);
			} else if (msg.arg1 == 2) {
				Message message = new Message();
				message.arg1 = 3;
				h2.sendMessage(message);
			}
		}
	};

	/**
	 * Order matters: getScreenDen fills dm and the screen sizes used by initTopView, setDotColor
	 * sets the dot drawable before any classification dots are made, initView inflates the header
	 * views that initTopView searches, and initTopAdapter creates mainSpecialAdapter before
	 * initTopLiner sets its listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity_main_text=findViewById(R.id.activity_main_text);
		setContentView(R.layout.activity_main);
		NotchPhoneUtils.getDeviceBrand();
		mContext = context;
		// The loading dialog is shown at once and closed by the handler on SHOP_SUCCESS, ERROR,
		// NETWORK_ERROR, 1003 or 1004.
		customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
		customProgressDialog.show();
		// Alpha 0.7 with a dim amount of 0 keeps the screen behind the dialog undimmed.
		WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
		lp.alpha = 0.7f;
		lp.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(lp);
		// 获取状态栏高度
		minStatusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
		getScreenDen();
		setDotColor();
		initView();
		initTopView();
		initTopAdapter();
		initLiner();
		initTopLiner();
		// The bottom menu is always set to show the shop tab and hide the errand tab, whatever
		// footinfo the server later returns.
		menu.shangouShow("1");
		menu.runShow("0");
		// First data load: a logged-in user gets the saved address from the server, a guest gets
		// REFRESH with the current location in myApp.
		setAddress();
		// Deep links opened with ACTION_VIEW: qrcodeopen with host qrcodev1 carries shopId and
		// tableId for QrcodeOrderActivity, and the isolatingfood scheme opens a fixed channel with
		// ids 555 and 554. Any other scheme is ignored.
		if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
			Uri uri = getIntent().getData();
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (scheme.equals("qrcodeopen")&& host.equals("qrcodev1")) {
				String shopId = uri.getQueryParameter("shopId");
				String tableID = uri.getQueryParameter("tableId");
				Log.e(TAG, "onCreate: name = "+shopId );
				intent.putExtra("shopId",shopId);
				intent.putExtra("shopType","0");
				intent.putExtra("type","single");
				intent.putExtra("tableID",tableID);
				intent.setClass(mContext, QrcodeOrderActivity.class);
				startActivity(intent);
			}else if (scheme.equals("isolatingfood")) {
				uri.getHost();
				intent.setClass(context, ChannelClassfiActivity.class);
				intent.putExtra("channelid","555");
				intent.putExtra("channelparentid","554");
				intent.putExtra("channelname","隔離食");
				intent.putExtra("onechannelname","隔離食");
				intent.putExtra("isisolation","1");
				startActivity(intent);
			}
		}
		Log.e("account", account+" account");
		// Coupon data is requested only for a logged-in user, since the request sends the uid.
		if (!account.equals("")) {
			getRedPaperData();
		}
		// 存储权限的结果（onRequestPermissionsResult 10）里检查新版本
		androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
	}
	/**
	 * App 外部链接回调
	 **/
	@Override
    protected void onNewIntent(Intent paramIntent) {
        // setIntent runs first so getIntent below reads the new link. The incoming intent itself
        // is then retargeted with setClass and relaunched, so its action, data and earlier extras
        // travel with it. The callbackurl scheme with host paypay is routed exactly like
        // isolatingfood.
        super.onNewIntent(paramIntent);
		setIntent(paramIntent);
		Log.e(TAG, "onCreate: name = onNewIntent");
        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
			Uri uri = getIntent().getData();
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (scheme.equals("qrcodeopen") && host.equals("qrcodev1")) { //扫码
				String shopId = uri.getQueryParameter("shopId");
				String tableID = uri.getQueryParameter("tableId");
				Log.e(TAG, "onCreate: name = "+shopId );
				paramIntent.putExtra("shopId",shopId);
				paramIntent.putExtra("shopType","0");
				paramIntent.putExtra("type","single");
				paramIntent.putExtra("tableID",tableID);
				paramIntent.setClass(mContext, QrcodeOrderActivity.class);
				startActivity(paramIntent);
			}else if (scheme.equals("isolatingfood")) { //跳转隔离食
				uri.getHost();
				paramIntent.setClass(context, ChannelClassfiActivity.class);
				paramIntent.putExtra("channelid","555");
				paramIntent.putExtra("channelparentid","554");
				paramIntent.putExtra("channelname","隔離食");
				paramIntent.putExtra("onechannelname","隔離食");
				paramIntent.putExtra("isisolation","1");
				startActivity(paramIntent);
			}else if (scheme.equals("callbackurl") && host.equals("paypay")) { //跳转pay回调
				uri.getHost();
				paramIntent.setClass(context, ChannelClassfiActivity.class);
				paramIntent.putExtra("channelid","555");
				paramIntent.putExtra("channelparentid","554");
				paramIntent.putExtra("channelname","隔離食");
				paramIntent.putExtra("onechannelname","隔離食");
				paramIntent.putExtra("isisolation","1");
				startActivity(paramIntent);
			}

        }
    }
	/**
	 * Must run after setHeader, because every lookup here is inside the inflated header views. The
	 * classification web image height is three fifths of the screen width less two 12 dp margins:
	 * if 12 dp is 36 px on a 1080 px screen, (1080 - 72) * 3 / 5 = 604 px.
	 */
	private void initTopView() {
		viewbannerbg = bannerView.findViewById(R.id.view_banner_bg);
		banner = (Banner) bannerView.findViewById(R.id.banner);
		topImv = (ImageView) bannerView.findViewById(R.id.imv_top);
		topBottomImv = (ImageView)bannerView.findViewById(R.id.imv_top_bottom);
		this.llsearchlable = bannerView.findViewById(R.id.flowlayout);
		addressLlay = (LinearLayout) bannerView.findViewById(R.id.llay_address);
		addressNameTv = (TextView) bannerView.findViewById(R.id.tv_address_name);
		searchShopLlay = (LinearLayout) bannerView.findViewById(R.id.llay_search_shop);
		llweather = (LinearLayout) bannerView.findViewById(R.id.ll_weather);
		imgweather = (ImageView) bannerView.findViewById(R.id.img_weather);
		tv_weather = (TextView) bannerView.findViewById(R.id.tv_weather);
		lltopaddr = (LinearLayout) bannerView.findViewById(R.id.ll_topaddr);
		// 修改给动态色值
		lltopaddr.setBackgroundColor(Color.parseColor(color));
		llsearchlable.setBackgroundColor(Color.parseColor(color));
		viewbannerbg.setBackgroundColor(Color.parseColor(color));
		classificationImv = (ImageView) classificationView.findViewById(R.id.imv_classification);
		classificationOneRlcv = (RecyclerViewForScrollView) classificationView.findViewById(R.id.rlcy_classification_one);
		classificationTwoRlcv = (RecyclerViewForScrollView) classificationView.findViewById(R.id.rlcy_classification_two);
		classificationHscll = (HorizontalScrollViewEx) classificationView.findViewById(R.id.hscll_classification);
		classificationDotLlay = (LinearLayout) classificationView.findViewById(R.id.llay_classification_dot);
		classificationLlay = (LinearLayout) classificationView.findViewById(R.id.llay_classification);
		// Both category grids get the screen width minus 24 dp and a wrap-content height (-2).
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels - DensityUtil.dp(mContext,24), -2);
		classificationOneRlcv.setLayoutParams(layoutParams);
		classificationTwoRlcv.setLayoutParams(layoutParams);
		classificationWebImv = (ImageView) classificationView.findViewById(R.id.imv_classification_web);
		ViewGroup.LayoutParams layoutParams_cw = classificationWebImv.getLayoutParams();
		layoutParams_cw.height = (dm.widthPixels - DensityUtil.dip2px(context,12) * 2) * 3 / 5;
		classificationWebImv.setLayoutParams(layoutParams_cw);
		noticeLLay = (LinearLayout) specialView.findViewById(R.id.llay_notice);
		noticeTv = (TextView) specialView.findViewById(R.id.tv_notice);
		registerImv = (ImageView) specialView.findViewById(R.id.imv_register);
		specialRclv = (RecyclerView) specialView.findViewById(R.id.rclv_special);
		specialRclv.addItemDecoration(new DividerGridItemDecoration(this, DensityUtil.dp(mContext, 1),DensityUtil.dp(mContext, 1), new ColorDrawable(Color.parseColor("#ffffff"))));
		lay_rclv_special = (LinearLayout) specialView.findViewById(R.id.lay_rclv_special);
		advertBanner = (Banner) advertView.findViewById(R.id.advert_banner);
		near_shop_title =  (LinearLayout) preferredView.findViewById(R.id.near_shop_title);
		llshopscreen = (LinearLayout) preferredView.findViewById(R.id.ll_shop_screen);
		multiple = (TextView) preferredView.findViewById(R.id.multiple);
		imgjiantou = (ImageView) preferredView.findViewById(R.id.img_jiantou);
		shaixuan = (TextView) preferredView.findViewById(R.id.shaixuan);
		llshaixuan = (LinearLayout) preferredView.findViewById(R.id.ll_shaixuan);
		xiaoliangtop = (TextView) preferredView.findViewById(R.id.xiaoliangtop);
		julinear = (TextView) preferredView.findViewById(R.id.julinear);
		loadLlay = (LinearLayout) bottomView.findViewById(R.id.llay_load);
	}
	/**
	 * Chooses the active dot drawable from the theme suffix in colorName; "_green" and "_yellow"
	 * get their own drawables and any other value or null falls back to dotred.
	 */
	private void setDotColor() {
		dottid = R.drawable.dotred;
		if (colorName != null) {
			if (colorName.equals("_green")) {
				dottid= R.drawable.dotbluedot;
			} else if (colorName.equals("_yellow")) {
				dottid= R.drawable.dotred_yellow;
			} else {
				dottid= R.drawable.dotred;
			}
		} else {
			dottid= R.drawable.dotred;
		}

	}
	/**
	 * Inflates the six header sections in a fixed order and hands each to the adapter, which shows
	 * them above the shop rows; they are inflated against the list without being attached, so
	 * their layout params fit the list.
	 */
	private void setHeader(PullLoadMoreRecyclerView stickyRecyclerHeadersTouchListener) {
		bannerView = LayoutInflater.from(this).inflate(R.layout.main_banner, stickyRecyclerHeadersTouchListener, false);
		adapter.setBannerView(bannerView);
		classificationView = LayoutInflater.from(this).inflate(R.layout.main_classification, stickyRecyclerHeadersTouchListener, false);
		adapter.setClassificationView(classificationView);
		specialView = LayoutInflater.from(this).inflate(R.layout.main_special, stickyRecyclerHeadersTouchListener, false);
		adapter.setSpecialView(specialView);
		advertView = LayoutInflater.from(this).inflate(R.layout.main_advert, stickyRecyclerHeadersTouchListener, false);
		adapter.setAdvertView(advertView);
		preferredView = LayoutInflater.from(this).inflate(R.layout.main_preferred, stickyRecyclerHeadersTouchListener, false);
		adapter.setPreferredView(preferredView);
		bottomView = LayoutInflater.from(this).inflate(R.layout.main_bottom, stickyRecyclerHeadersTouchListener, false);
		adapter.setBottomView(bottomView);
	}

	/**
	 * Both category adapters start on the same list, and setClassification later gives each its
	 * own slice; both grids use five columns.
	 */
	private void initTopAdapter() {
		mainClassificationOneAdapter = new MainClassificationAdapter(mContext, classificationList,myApp);
		mainClassificationTwoAdapter = new MainClassificationAdapter(mContext, classificationList,myApp);
		gridManager = new GridLayoutManager(this, 5);
		classificationOneRlcv.setLayoutManager(gridManager);
		gridManager = new GridLayoutManager(this, 5);
		classificationTwoRlcv.setLayoutManager(gridManager);
		classificationOneRlcv.setAdapter(mainClassificationOneAdapter);
		classificationTwoRlcv.setAdapter(mainClassificationTwoAdapter);
		mainSpecialAdapter = new MainSpecialAdapter(mContext, specialList, myApp);
		specialRclv.setAdapter(mainSpecialAdapter);
	}
	/**
	 * For a logged-in user the label shows the current map name at once, before the thread
	 * finishes. The thread posts REFRESH only when the response has error "false" and the
	 * language, account or first-run check passes; a server error sends nothing, so no reload
	 * happens. A guest triggers REFRESH only on the first call.
	 */
	private void setAddress() {
		account = preferences.getString("uid", "");
		// 显示地址
		if (!account.equals(""))
		{
			final String url = myApp.getWebConfig()+ "/index.php?ctrl=app&source=1&action=InitAddress&uid="+ account +"&datatype=json";
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpConn.getStr(url, BaseActivity.myApp);
					Log.e("red-paper--list--result", result);
					try {
						JSONObject jo = new JSONObject(result);
						if (jo.getString("error").equals("false")) {
							JSONObject jo_msg = jo.getJSONObject("msg");
							JSONObject cityinfo = jo_msg.getJSONObject("cityinfo");
							Log.e("EEEEEEEEEE","1");
							// 语言或账号变化、或首次进入时才刷新
							if (!BaseActivity.myApp.getLanguage().equals(lang) || !lastaccount.equals(BaseActivity.account) || !firstflag) {
								lang = BaseActivity.myApp.getLanguage();
								lastaccount = BaseActivity.account;
								firstflag = true;
								// When the server has a saved address its coordinates, adcode,
								// address and city name replace the location held in myApp before
								// reloading; otherwise the page reloads with the location already
								// held.
								if (cityinfo.length() > 0 && cityinfo.getString("address").length() > 0) {
									Log.e("EEEEEEEEEE","2");
									BaseActivity.myApp.setLat(cityinfo.getString("lat"));
									Log.e("EEEEEEEEEE","3");
									BaseActivity.myApp.setLng(cityinfo.getString("lng"));
									Log.e("EEEEEEEEEE","4");
									BaseActivity.myApp.setAdcode(cityinfo.getString("adcode"));
									Log.e("EEEEEEEEEE","5");
									BaseActivity.myApp.setMapname(cityinfo.getString("address"));
									Log.e("EEEEEEEEEE","6");
									BaseActivity.myApp.mapnameParticular=(cityinfo.getString("address"));
									Log.e("EEEEEEEEEE","7");
									BaseActivity.myApp.setCity(cityinfo.getString("name"));
									BaseActivity.myApp.setIsmap(true);
									// 展示头部数据和店铺数据
								 	handler.sendEmptyMessage(REFRESH);
								}else {
									Log.e("EEEEEEEEEE","7");
									handler.sendEmptyMessage(REFRESH);
								}
							}
						}
					} catch (JSONException e) {
						Log.e("EEEEEEEEEE","8");
						handler.sendEmptyMessage(NETWORK_ERROR);
						e.printStackTrace();
					}
				}
			}).start();
			addressNameTv.setText(myApp.getMapname().replaceAll("%", " "));
			Log.e("00000000",myApp.getMapname()+"   000");
		}else {
			// 账号不存在时按默认地址展示
			if (!firstflag) {
				firstflag = true;
				myApp.setIsmap(true);
				handler.sendEmptyMessage(REFRESH);
			}

		}
	}
	/**
	 * Wires the list, scroll, sort and filter listeners; needs initView and initTopView to have
	 * created every view it touches.
	 */
	private void initLiner() {
		//回到顶部
		imgtop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Scrolls to the first item with a 104 dp offset from the top of the list.
				layoutManager.scrollToPositionWithOffset(0,DensityUtil.dip2px(context,104));
			}
		});
		imgcartimdex.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CartlistActivity.class);
				startActivity(intent);
			}
		});
		// Pull-to-refresh goes through REFRESH rather than calling getShopListData alone, so the
		// header and hot words reload too.
		shopRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				Log.e("REFRESG\u00a0REQUEST","yyyyyyyyyyy");
				page = 1;
				handler.sendEmptyMessage(REFRESH);

			}

			@Override
			public void onLoadMore() {
				// With no shops loaded the load-more gesture is ended without a request; otherwise
				// the next page number is requested and appended in SHOP_SUCCESS.
				if (shopList.size() == 0) {
					shopRclv.setPullLoadMoreCompleted();
				} else {
					page = page + 1;
					getShopListData();
				}
			}
			// Each call records the visible height of every header section, then updates
			// scrollDistance: when the first visible item is not item 0 and the offset is 0, the
			// distance is rebuilt from those heights before adding the offset, and it drops to 0
			// once item 0 is fully visible.
			@Override
			public void onScrollChanged(int offsetY) {
				if (banner.getVisibility() == View.VISIBLE) {
					bannerheight =banner.getHeight();
				}else {
					bannerheight =0;
				}
				if (classificationLlay.getVisibility() == View.VISIBLE) {
					classiheight =classificationLlay.getHeight();
				}else {
					classiheight =0;
				}
				if (classificationWebImv.getVisibility() == View.VISIBLE) {
					classiimgheight =classificationWebImv.getHeight();
				}else {
					classiimgheight =0;
				}
				if (registerImv.getVisibility() == View.VISIBLE) {
					registerimgheight =registerImv.getHeight();
				}else {
					registerimgheight =0;
				}
				if (specialRclv.getVisibility() == View.VISIBLE) {
					specialRclvheight =specialRclv.getHeight();
				}else {
					specialRclvheight =0;
				}
				if (advertBanner.getVisibility() == View.VISIBLE) {
					advertBannerheight =advertBanner.getHeight();
				}else {
					advertBannerheight =0;
				}
				int position = layoutManager.findFirstVisibleItemPosition();
				// 首个条目不可见时按头部各区域高度重算滚动距离
				if (position!=0 && offsetY==0){
					scrollDistance = bannerheight + classiheight + classiimgheight + registerimgheight
					+ specialRclvheight + advertBannerheight + preferredLlayheight+preferredRclvheight;
				}
				scrollDistance = scrollDistance+offsetY;
				// 当滚动到顶部时候处理置空
				int position2 = layoutManager.findFirstCompletelyVisibleItemPosition();
				if (position2 ==0){
					scrollDistance =0;
				}
				// The result of getTop is not kept; the call is made on child 0 of the list on
				// every scroll.
				shopRclv.getChildAt(0).getTop();
				Log.e("计算高度最后1", scrollDistance+"     1111     "+position);
				// 根据滚动距离控制悬浮搜索栏的显示和透明度
				if (scrollDistance <150){
					searchShopSuspensionLlay.setAlpha(0);
					searchShopSuspensionLlay.setVisibility(View.GONE);
				} else{
					// The first time the bar appears, the distance is clamped to 150 so its fade
					// starts at alpha 0 instead of jumping.
					if (searchShopSuspensionLlay.getVisibility() == View.GONE){
						scrollDistance = 150;
						searchShopSuspensionLlay.setVisibility(View.VISIBLE);
					}
					// Alpha is (distance - 150) / 200 * 0.6, capped at 1: a distance of 350 gives
					// 0.6 and 500 gives 1.05, which is cut to 1. Below 150 the bar is hidden.
					float fadeDistance = (float) scrollDistance;
					fadeDistance = fadeDistance -150;
					float searchBarAlpha = fadeDistance/(float) 200;
					searchBarAlpha = searchBarAlpha*(float)0.6;
					if (searchBarAlpha >= 1){
						searchBarAlpha =1;
					}
					searchShopSuspensionLlay.setAlpha(searchBarAlpha);
				}
				Log.e("第一个可见条目",position + "    距离" + position);
				int[] location = new int[2];
				llshopscreen.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
				System.out.println("getLocationInWindow:" + location[0]+","+location[1]);
				// 筛选栏吸顶时距离顶部的高度
				int topbottom = DensityUtil.dip2px(context,44);
				// The sticky filter bar shows once the in-list filter bar's window y reaches 44 dp
				// plus the status bar height; if 44 dp is 132 px and the status bar 72 px, it
				// shows at y 204 or less.
				topbottom = topbottom + minStatusBarHeight;
				// 控制悬浮筛选栏的显示
				if (location[1]<=topbottom) {
					llshopscreenindex.setVisibility(View.VISIBLE);
				}else if(location[1] >topbottom) {
					llshopscreenindex.setVisibility(View.GONE);
				}
				// A y of exactly 0 is read as the in-list bar not being placed on screen, so the
				// first visible position decides instead: below 4 hides the sticky bar, 5 or more
				// shows it, and 4 keeps the earlier result.
				if (position < 4 && location[1]== 0){
					llshopscreenindex.setVisibility(View.GONE);
				}else if (position>=5 && location[1]== 0)
				{
					llshopscreenindex.setVisibility(View.VISIBLE);
				}
			}
			// State 1 schedules the cart button to slide back in after 1.5 s; any other state
			// slides it out once, guarded by ishua, until that delayed slide-in sets ishua again.
			@Override
			public void onScrollState(int state) {
				if (state == 1) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ishua = true;
							moveinto();
						}
					}, 1500);
				} else if (ishua){
					moveout();
					ishua = false;
				}
			}
		});
		// Opens the tapped shop with its id, open type, shop type and logo; goodlistmodule "0"
		// selects the "single" goods layout and any other value "even". The shared `intent` field
		// keeps extras from earlier launches as well.
		adapter.setOnItemClickListener(new MainRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				//店铺
				intent.putExtra("shopId", shopList.get(position).getShopid());
				intent.putExtra("openType", shopList.get(position).getOpentype());
				intent.putExtra("shopType", shopList.get(position).getShoptype());
				intent.putExtra("shopLogo", shopList.get(position).getShopimg());
				if (shopList.get(position).getGoodlistmodule().equals("0")) {
					intent.putExtra("type", "single");
				} else {
					intent.putExtra("type", "even");
				}
				intent.setClass(mContext, ShopGoodListActivity.class);
				startActivity(intent);
			}
		});
		// Both the address bar and the empty-state button open SelectCity for a result;
		// onActivityResult handles the returned address.
		addressLlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, SelectCity.class);
				startActivityForResult(intent, MyApp.Map_CITY_Code);
			}
		});
		changeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, SelectCity.class);
				startActivityForResult(intent, MyApp.Map_CITY_Code);
			}
		});
		searchShopLlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, SearchActivity.class);
				intent.putExtra("searchtab","");
				startActivity(intent);
			}
		});
		searchShopSuspensionLlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, SearchActivity.class);
				intent.putExtra("searchtab","");
				startActivity(intent);
			}
		});
		// Scrolls so list item 5 sits 60 dp plus the status bar height from the top, then waits
		// 200 ms on a worker thread and posts back to the main thread, so the sort popup is built
		// and anchored after the scroll request has been handled. The sticky and in-list labels
		// are colored together so both bars show the same choice.
		multiple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 滚动到筛选栏位置
				int topbottom = DensityUtil.dip2px(context,60);
				topbottom = topbottom + minStatusBarHeight;
				layoutManager.scrollToPositionWithOffset(5,topbottom);
				//切换顶部色值
				final Handler singlehandler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200L);
							// 子线程中无法更新UI
							singlehandler.post(new Runnable() {
								@Override
								public void run() {
									// Skips the popup if the activity began finishing during the
									// 200 ms wait, since a popup cannot be shown for a closing
									// window.
									if (isFinishing()) {
										return;
									}
									initorderbyWindow();
									multiple.setTextColor(Color.parseColor(color));
									indexmultiple.setTextColor(Color.parseColor(color));
									indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
									shaixuan.setTextColor(getResources().getColor(R.color.a999));
									indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
									xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
									indexjulinear.setTextColor(getResources().getColor(R.color.a999));
									julinear.setTextColor(getResources().getColor(R.color.a999));

								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});
		// Same as the in-list sort label but without scrolling, because the sticky bar is already
		// pinned at the top.
		indexmultiple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//切换顶部色值
				final Handler singlehandler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200L);
							// 子线程中无法更新UI
							singlehandler.post(new Runnable() {
								@Override
								public void run() {
									if (isFinishing()) {
										return;
									}
									initorderbyWindow();
									multiple.setTextColor(Color.parseColor(color));
									indexmultiple.setTextColor(Color.parseColor(color));
									indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
									shaixuan.setTextColor(getResources().getColor(R.color.a999));
									indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
									xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
									indexjulinear.setTextColor(getResources().getColor(R.color.a999));
									julinear.setTextColor(getResources().getColor(R.color.a999));
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});
		// Opens the delivery and promotion filter popup after the same 200 ms wait, and marks the
		// filter label as the active choice in both bars.
		llindexshaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换顶部色值
				final Handler llindexshaixuanhandler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200L);
							// 子线程中无法更新UI
							llindexshaixuanhandler.post(new Runnable() {
								@Override
								public void run() {
									if (isFinishing()) {
										return;
									}
									multiple.setTextColor(getResources().getColor(R.color.a999));
									indexmultiple.setTextColor(getResources().getColor(R.color.a999));
									indexshaixuan.setTextColor(Color.parseColor(color));
									shaixuan.setTextColor(Color.parseColor(color));
									indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
									xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
									indexjulinear.setTextColor(getResources().getColor(R.color.a999));
									julinear.setTextColor(getResources().getColor(R.color.a999));
									getPopwindow();
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});
		llshaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 滚动到筛选栏位置
				int topbottom = DensityUtil.dip2px(context,60);
				topbottom = topbottom + minStatusBarHeight;
				layoutManager.scrollToPositionWithOffset(5,topbottom);
				//切换顶部色值
				final Handler multiplehandler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200L);
							multiplehandler.post(new Runnable() {
								@Override
								public void run() {
									if (isFinishing()) {
										return;
									}
									getPopwindow();
									multiple.setTextColor(getResources().getColor(R.color.a999));
									indexmultiple.setTextColor(getResources().getColor(R.color.a999));
									indexshaixuan.setTextColor(Color.parseColor(color));
									shaixuan.setTextColor(Color.parseColor(color));
									indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
									xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
									indexjulinear.setTextColor(getResources().getColor(R.color.a999));
									julinear.setTextColor(getResources().getColor(R.color.a999));
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});
		//销量置顶
		indexxiaoliangtop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customProgressDialog.show();
				layoutManager.scrollToPositionWithOffset(5,DensityUtil.dip2px(context,104));
				page = 1;
				// Sales order is code "3" and distance order code "4", the same codes the sort
				// popup sends for those rows. The sort label goes back to the first orderlist
				// entry, since this choice did not come from the popup.
				sorttype =3+"";
				Log.e("659","位置接口");
				getShopListData();
				multiple.setTextColor(getResources().getColor(R.color.a999));
				indexmultiple.setTextColor(getResources().getColor(R.color.a999));
				indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
				shaixuan.setTextColor(getResources().getColor(R.color.a999));
				indexxiaoliangtop.setTextColor(Color.parseColor(color));
				xiaoliangtop.setTextColor(Color.parseColor(color));
				indexjulinear.setTextColor(getResources().getColor(R.color.a999));
				julinear.setTextColor(getResources().getColor(R.color.a999));
				multiple.setText(getString(R.string.comprehensive_ranking));
				indexmultiple.setText(getString(R.string.comprehensive_ranking));
			}
		});
		xiaoliangtop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customProgressDialog.show();
				layoutManager.scrollToPositionWithOffset(5,DensityUtil.dip2px(context,104));
				page = 1;
				sorttype =3+"";
				getShopListData();
				multiple.setTextColor(getResources().getColor(R.color.a999));
				indexmultiple.setTextColor(getResources().getColor(R.color.a999));
				indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
				shaixuan.setTextColor(getResources().getColor(R.color.a999));
				indexxiaoliangtop.setTextColor(Color.parseColor(color));
				xiaoliangtop.setTextColor(Color.parseColor(color));
				indexjulinear.setTextColor(getResources().getColor(R.color.a999));
				julinear.setTextColor(getResources().getColor(R.color.a999));
				multiple.setText(getString(R.string.comprehensive_ranking));
				indexmultiple.setText(getString(R.string.comprehensive_ranking));
			}
		});
		//距离最近
		indexjulinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customProgressDialog.show();
				layoutManager.scrollToPositionWithOffset(5,DensityUtil.dip2px(context,104));
				page = 1;
				// Distance sort; like the sales button it also reloads from page 1 and shows the
				// loading dialog until SHOP_SUCCESS or an error message.
				sorttype =4+"";
				getShopListData();
				multiple.setTextColor(getResources().getColor(R.color.a999));
				indexmultiple.setTextColor(getResources().getColor(R.color.a999));
				indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
				shaixuan.setTextColor(getResources().getColor(R.color.a999));
				indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
				xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
				indexjulinear.setTextColor(Color.parseColor(color));
				julinear.setTextColor(Color.parseColor(color));
				multiple.setText(getString(R.string.comprehensive_ranking));
				indexmultiple.setText(getString(R.string.comprehensive_ranking));
			}
		});
		julinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customProgressDialog.show();
				layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
				page = 1;
				sorttype = 4 + "";
				getShopListData();
				//设置默认色值
				multiple.setTextColor(getResources().getColor(R.color.a999));
				indexmultiple.setTextColor(getResources().getColor(R.color.a999));

				indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
				shaixuan.setTextColor(getResources().getColor(R.color.a999));

				indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
				xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));

				indexjulinear.setTextColor(Color.parseColor(color));
				julinear.setTextColor(Color.parseColor(color));

				multiple.setText(getString(R.string.comprehensive_ranking));
				indexmultiple.setText(getString(R.string.comprehensive_ranking));
			}
		});
	}
	/**
	 * Wires the header listeners; needs initTopView for the views and initTopAdapter for
	 * mainSpecialAdapter.
	 */
	private void initTopLiner() {
		topImv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// topImv is shown only when there is exactly one banner, so it always opens entry
				// 0; an empty link makes the tap do nothing.
				String url = bannerList.get(0).GetAct();
				String title = bannerList.get(0).GetName();
				if (url.equals("")) {
					return;
				}
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mContext, WebviewActivity.class);
				startActivity(intent);
			}
		});
		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				String url = bannerList.get(position).GetAct();
				if (url.equals("")) {
					return;
				}
				intent.putExtra("url", url);
				intent.setClass(mContext, WebviewActivity.class);
				startActivity(intent);
			}
		});
		classificationHscll.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(int index) {
				// Highlights the dot at the page index from the horizontal scroll view and grays
				// every other dot.
				for (int i = 0; i < classificationDotList.size(); i++) {
					if (i == index) {
						classificationDotList.get(i).setBackgroundResource(dottid);
					} else {
						classificationDotList.get(i).setBackgroundResource(R.drawable.dot_gray);
					}
				}
			}
		});
		classificationWebImv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image opens ZtLinkActivity only when is_gourl is "1"; any other value makes
				// it a plain picture.
				if (classificationWebMap.get("is_gourl").equals("1")) {
					intent.putExtra("id", "");
					intent.putExtra("name", classificationWebMap.get("gourltit"));
					intent.putExtra("zdylink", classificationWebMap.get("gourl"));
					intent.setClass(mContext, ZtLinkActivity.class);
					startActivity(intent);
				}
			}
		});
		noticeLLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, NoticlistActivity.class);
				startActivity(intent);
			}
		});
		registerImv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mContext, RegisterActivity.class);
				startActivity(intent);
			}
		});
		// Routes a special tile by cx_type: 9, 10 and 11 need a login and send a guest to
		// LoginActivity instead; 6 and 7 pass listids as `sendid`; 8, 12, 13 and 14 open their own
		// screens; any other value opens ZiTiActivity. The uid is reread from preferences first,
		// so a login made since the page loaded counts.
		mainSpecialAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				ModleBean2 modleBean = specialList.get(position);
				intent.putExtra("id", modleBean.getId());
				intent.putExtra("name", modleBean.getName());
				intent.putExtra("zdylink", modleBean.getZdylink());
				if (modleBean.getCx_type().equals("9")) {
					account = preferences.getString("uid", "");
					if (account.equals("")) {
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
						return;
					}
					intent.putExtra("flag", "");
					intent.setClass(mContext, RunActivity3.class);

				}else if(modleBean.getCx_type().equals("10")){
					account = preferences.getString("uid", "");
					if (account.equals("")) {
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
						return;
					}
					intent.setClass(mContext, ShopinActivity.class);
				} else if (modleBean.getCx_type().equals("6") ){
					intent.putExtra("sendid", modleBean.getListids());
					intent.setClass(mContext,WaimaiActivity2.class);
				}else if(modleBean.getCx_type().equals("7")){
					intent.putExtra("sendid", modleBean.getListids());
					intent.setClass(mContext, MarketActivity.class);
				}else if (modleBean.getCx_type().equals("11")){
					account = preferences.getString("uid", "");
					if (account.equals("")) {
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
						return;
					}
					intent.setClass(mContext, ShareActivity.class);
				} else if(modleBean.getCx_type().equals("13")){
					intent.setClass(mContext, ZtLinkActivity.class);
				} else if(modleBean.getCx_type().equals("8")){
					intent.setClass(mContext, com.ixnerio.IxneRioShopsActivity.class);
				} else if(modleBean.getCx_type().equals("12")){
					intent.setClass(mContext, LifelistActivity.class);
				} else if(modleBean.getCx_type().equals("14")){
					intent.setClass(mContext, WaimaiTopAdvActivity3.class);
					intent.putExtra("flag", "");
				}
				else {
					intent.setClass(mContext, ZiTiActivity.class);
				}
				startActivity(intent);
			}
		});
		// Advert banner taps use the same index as bannerAdvertListImage, since both lists are
		// filled together; an empty link is ignored.
		advertBanner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				String url = bannerAdvertList.get(position).GetAct();
				if (url.equals("")) {
					return;
				}
				intent.putExtra("url", url);
				intent.setClass(mContext, WebviewActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * mContext must already be set. The adapter is created before setHeader because setHeader
	 * hands the header views to it, and orderlist is filled in the order whose indexes become the
	 * sort codes 0 to 4.
	 */
	private void initView() {
		imgtop = (ImageView) findViewById(R.id.img_top);
		imgcartimdex = (ImageView) findViewById(R.id.img_cartimdex);
		tvcartcount = (TextView) findViewById(R.id.tv_cart_count);
		rlmove = (RelativeLayout) findViewById(R.id.rl_move);
		searchShopSuspensionLlay = (LinearLayout) findViewById(R.id.llay_search_shop_suspension);
		llshopscreenindex = (LinearLayout) findViewById(R.id.ll_shop_screen_index);
		indexmultiple = (TextView) findViewById(R.id.index_multiple);
		imgindexjiantou = (ImageView) findViewById(R.id.img_indexjiantou);
		indexshaixuan = (TextView) findViewById(R.id.index_shaixuan);
		llindexshaixuan = (LinearLayout) findViewById(R.id.ll_index_shaixuan);
		indexxiaoliangtop = (TextView) findViewById(R.id.index_xiaoliangtop);
		indexjulinear = (TextView) findViewById(R.id.index_julinear);
		menu = (BottomMenu) findViewById(R.id.BottomMenu);
		llnodataview = (LinearLayout) findViewById(R.id.ll_view);
		menu.SetOn("index");
		// The footer views are inflated once here and swapped in and out of loadLlay on every shop
		// result.
		notMoreShopView = View.inflate(mContext, R.layout.item_nodata, null);
		notMoreShopViewfull = View.inflate(mContext, R.layout.item_nodatafull, null);
		notMoreShopViewfulltop = View.inflate(mContext, R.layout.item_nodatafulltop, null);
		llnodata = (LinearLayout) notMoreShopViewfull.findViewById(R.id.ll_nodata);
		llnodatatop = (LinearLayout) notMoreShopViewfulltop.findViewById(R.id.ll_nodatatop);
		loadMoreShopView = View.inflate(mContext, R.layout.item_moredata, null);
		shopRclv = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
		shopRclv.setLinearLayout();
		adapter = new MainRecyclerViewAdapter(shopList, mContext, myApp, colorName, color);
		setHeader(shopRclv);
		shopRclv.setAdapter(adapter);
		shopRclv.setRefreshing(true);
		layoutManager = (LinearLayoutManager) shopRclv.getLayoutManager();
		contentRlay = (RelativeLayout) findViewById(R.id.rlay_content);
		notContentLlay = (LinearLayout) findViewById(R.id.llay_not_content);
		contentTv = (TextView) findViewById(R.id.tv_content);
		changeBtn = (Button) findViewById(R.id.btn_change);
		orderlist.add(getString(R.string.comprehensive_ranking));
		orderlist.add(getString(R.string.praise_priority));
		orderlist.add(getString(R.string.lowest_bid_price));
		orderlist.add(getString(R.string.xiaoliang_zuigao));
		orderlist.add(getString(R.string.dis_jin));
	}

	/**
	 * size is the number of rows of five, rounded up: 5 items give 1, 10 give 2, 12 give 3.
	 * Callers run this only with a non-empty list.
	 */
	private void setClassification() {
		int size;
		if (classificationList.size() % 5 == 0 ) {
			size = classificationList.size() / 5;
		}else {
			size = classificationList.size() / 5 + 1;
		}
		// One row puts every item in the first grid and hides the second grid and the dots. More
		// rows put the first five in the first grid and all the rest in the second, while one dot
		// is still made per row, so 12 items give two grids and three dots.
		if (size == 1) {
			classificationOneRlcv.setVisibility(View.VISIBLE);
			classificationTwoRlcv.setVisibility(View.GONE);
			classificationDotLlay.setVisibility(View.GONE);
			List<AdvBean> classificationOneList = new ArrayList<>();
			mainClassificationOneAdapter.setData(classificationList, classificationTextColor);
		} else {
			classificationOneRlcv.setVisibility(View.VISIBLE);
			classificationTwoRlcv.setVisibility(View.VISIBLE);
			classificationDotLlay.setVisibility(View.VISIBLE);
			List<AdvBean> classificationOneList = new ArrayList<>();
			for (int i = 0; i < 5; i++) {
				classificationOneList.add(classificationList.get(i));
			}
			mainClassificationOneAdapter.setData(classificationOneList, classificationTextColor);
			List<AdvBean> classificationTwoList = new ArrayList<>();
			for (int i = 5; i < classificationList.size(); i++) {
				classificationTwoList.add(classificationList.get(i));
			}
			mainClassificationTwoAdapter.setData(classificationTwoList, classificationTextColor);
		}
		LinearLayout.LayoutParams classificationParams = new LinearLayout.LayoutParams(-2, -2);
		classificationParams.setMargins(DensityUtil.dip2px(mContext,10), DensityUtil.dip2px(mContext,7), 0, DensityUtil.dip2px(mContext,10));
		classificationParams.height = DensityUtil.dip2px(mContext,5);
		classificationParams.width = DensityUtil.dip2px(mContext,5);
		classificationDotLlay.removeAllViews();
		for (int i = 0; i < size; i++) {
			CircleImageView imageView = new CircleImageView(this);
			if (i == 0) {
				imageView.setBackgroundResource(dottid);
			} else {
				imageView.setBackgroundResource(R.drawable.dot_gray);
			}
			// Dots are added to classificationDotList, which only getShopSource empties, so this
			// method relies on a fresh header load before each call.
			classificationDotList.add(imageView);
			imageView.setLayoutParams(classificationParams);
			classificationDotLlay.addView(imageView);
		}
		// Waits for the category area to be laid out, then sizes the background image to its real
		// height; the listener removes itself first so it runs once per call.
		classificationLlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				classificationLlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				ViewGroup.LayoutParams layoutParams = classificationImv.getLayoutParams();
				layoutParams.height = classificationLlay.getHeight();
				classificationImv.setLayoutParams(layoutParams);
			}
		});
	}
	/**
	 * Caches the display metrics in dm, width and heightPixels, which later size calculations and
	 * the popups read.
	 */
	private void getScreenDen()
	{
		WindowManager wm = this.getWindowManager();
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		heightPixels = dm.heightPixels;
		Log.e("获取屏幕高度", heightPixels+"    高度");
		Log.e("获取屏幕宽度", width+"    宽度");
	}
	/**
	 * Only a non-empty coupon list triggers RED_PAPER and the popup; an empty list sends nothing.
	 * The list is replaced by a new Gson-built list on this worker thread before the message is
	 * posted.
	 */
	public void getRedPaperData (){
		final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&uid="+ account +"&ios=marketos&datatype=json";
		Log.e("red-paper--list--url", url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpConn.getStr(url, myApp);
				Log.e("red-paper--list--result", result);
				redPaperList.clear();
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("error").equals("false")) {
						JSONObject jo_msg = jo.getJSONObject("msg");
						JSONArray jar = jo_msg.getJSONArray("juanlist");
						if (jar.length() > 0) {
							redPaperList = new Gson().fromJson(jar.toString(),
									new TypeToken<List<ReadPaperBean.MsgBean.JuanlistBean>>() {
									}.getType());
							redPaperImg = jo_msg.getString("hb_imgBg");
							redPaperColor = jo_msg.getString("hb_BgColor");
							handler.sendEmptyMessage(RED_PAPER);
						}
					} else {
						Message message = new Message();
						message.what = ERROR;
						message.obj = jo.get("msg");
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(NETWORK_ERROR);
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * The popup is closed only after the server accepts the close; on an error response or bad
	 * JSON the popup stays open and the user gets a toast.
	 */
	public void closeRedPaperData() {
		final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=closejuannotice&uid="+ account+"&datatype=json";
		Log.e("close-red-paper-url", url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpConn.getStr(url, myApp);
				Log.e("close-red-paper-result", result);
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("error").equals("false")) {
						handler.sendEmptyMessage(CLOSE_RED_PAPER);
					} else {
						Message message = new Message();
						message.what = ERROR;
						message.obj = jo.get("msg");
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(NETWORK_ERROR);
					e.printStackTrace();
				}
			}
		}).start();
	}
	// 获取店铺列表（含排序与筛选条件）
	public void getShopListData () {
		// Every filter field is read into the URL now, when the thread is created, so a later
		// change to sorttype, sendtype, controltype or page only applies to the next call.
		account = preferences.getString("uid", "");
		final String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=newwaimairenindexPage&lat="
				+ myApp.getLat() + "&lng=" + myApp.getLng()
				+ "&areaid=0&datatype=json&shopopentype=2&version="
				+ myApp.getVersion()+"&adcode="+myApp.getAdcode()
				+ "&order=" +sorttype+ "&sendtype=" + sendtype
				+"&cxtype="+ controltype + "&page=" + page+"&uid="+account;
		Log.e("shop--list--url", url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpConn.getStr(url, myApp);
				Log.e("shop--list--result", result);
				// The per-page list is cleared and then replaced by Gson's result; SHOP_SUCCESS is
				// posted only when parsing succeeded.
				temShopList.clear();
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("error").equals("false")) {
						JSONObject jo_msg = jo.getJSONObject("msg");
						JSONArray jar_shoplist = jo_msg.getJSONArray("shoplist");
						temShopList = new Gson().fromJson(jar_shoplist.toString(),
								new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
								}.getType());
						handler.sendEmptyMessage(SHOP_SUCCESS);
					} else {
						Message message = new Message();
						message.what = ERROR;
						message.obj = jo.get("msg");
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(NETWORK_ERROR);
					e.printStackTrace();
				}
			}
		}).start();
	}
	// 首页头部相关数据源
	public void getShopSource() {
		// Builds the header request from the current location in myApp and the uid; the shop list
		// request sends the same location, so both describe the same place.
		account = preferences.getString("uid", "");
		final String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=waimairenindex&lat="
				+ myApp.getLat()+ "&lng=" + myApp.getLng()+ "&areaid=0&uid="
				+ account +"&datatype=json&page=1&shopopentype=2&version="
				+ myApp.getVersion()+"&adcode="+myApp.getAdcode();
		Log.e("main--url", url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpConn.getStr(url, myApp);
				Log.e("main--result", result);
				// Every header list is emptied before parsing, so a failed response leaves them
				// empty and the following 1003 or 1004 hides the whole content area.
				bannerListImage.clear();
				bannerList.clear();
				classificationList.clear();
				classificationDotList.clear();
				specialList.clear();
				bannerAdvertList.clear();
				bannerAdvertListImage.clear();
				preferredList.clear();
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("error").equals("false")) {
						JSONObject msg = jo.getJSONObject("msg");
						classlisttype =msg.getString("classlisttype");
						is_open_weather = msg.getString("is_open_weather");
						JSONObject weatherinfo =msg.getJSONObject("weatherinfo");
						weatherimg = weatherinfo.getString("img");
						weathertmp = weatherinfo.getString("tmp");
						JSONObject footinfo = msg.getJSONObject("footinfo");
						JSONObject shangou = footinfo.getJSONObject("shangou");
						shangouisshow = shangou.getString("is_show");
						JSONObject paotui = footinfo.getJSONObject("paotui");
						paotuiisshow = paotui.getString("is_show");
						// Any missing key read with getString or getJSONObject throws
						// JSONException, which ends up as message 1004.
						is_allow_ziti =msg.getString("is_allow_ziti");
						BaseActivity.myApp.setIsallowziti(is_allow_ziti);//设置是否允许自取
						JSONArray imgtran1 = msg.getJSONArray("imgtran1");
						for (int i = 0; i < imgtran1.length(); i++) {
							AdvBean advBean = new AdvBean();
							advBean.SetImg(MyApp.ImgUrl(imgtran1.getJSONObject(i).getString("img")));
							advBean.SetName(imgtran1.getJSONObject(i).getString("title"));
							advBean.SetAct(imgtran1.getJSONObject(i).getString("linkurl"));
							bannerList.add(advBean);
							bannerListImage.add(MyApp.ImgUrl(imgtran1.getJSONObject(i).getString("img")));
						}
						classificationTextColor = msg.getString("flfontcolor");
						classificationBackgroundColor = msg.getString("flimgurl");
						JSONObject flximginfo = msg.getJSONObject("flximginfo");
						classificationWebMap.put("imgurl", MyApp.ImgUrl(flximginfo.getString("imgurl")));
						classificationWebMap.put("gourltit", flximginfo.getString("gourltit"));
						classificationWebMap.put("gourl", flximginfo.getString("gourl"));
						classificationWebMap.put("is_gourl", flximginfo.getString("is_gourl"));
						classificationWebMap.put("is_showflximg", flximginfo.getString("is_showflximg"));
						JSONArray appadv = msg.getJSONArray("appadv");
						for (int i = 0; i < appadv.length(); i++) {
							JSONObject jsonObject = appadv.getJSONObject(i);
							// Only appadv entries whose type is "2" become category items; a null
							// type is read as "" and skipped.
							String type = jsonObject.isNull("type") ? "" : appadv.getJSONObject(i).getString("type");

							if ("2".equals(type)) {
								AdvBean advBean = new AdvBean();
								advBean.SetId(appadv.getJSONObject(i).getString("id"));
								advBean.SetName(appadv.getJSONObject(i).getString("name"));
								advBean.SetImg(MyApp.ImgUrl(appadv.getJSONObject(i).getString("img")));
								advBean.SetAct(appadv.getJSONObject(i).getString("activity"));
								advBean.SetParam(appadv.getJSONObject(i).getString("param"));
								advBean.SetLink(appadv.getJSONObject(i).getString("link"));
								classificationList.add(advBean);
							}
						}
						JSONObject noticeInfo = msg.getJSONObject("noticeInfo");
						// A null notice title becomes "", which later hides the notice bar.
						noticeStr = noticeInfo.isNull("title") ? "" : msg.getJSONObject("noticeInfo").getString("title");
						JSONArray ztylist = msg.getJSONArray("ztylist");
						for (int i = 0; i < ztylist.length(); i++) {
							ModleBean2 modleBean = new ModleBean2();
							modleBean.setId(ztylist.getJSONObject(i).getString("id"));
							modleBean.setName(ztylist.getJSONObject(i).getString("name"));
							modleBean.setImg(MyApp.ImgUrl(ztylist.getJSONObject(i).getString("img")));
							modleBean.setShowtype(ztylist.getJSONObject(i).getString("showtype"));
							modleBean.setCx_type(ztylist.getJSONObject(i).getString("cx_type"));
							modleBean.setIs_custom(ztylist.getJSONObject(i).getString("is_custom"));
							modleBean.setZdylink(ztylist.getJSONObject(i).getString("zdylink"));
							modleBean.setListids(ztylist.getJSONObject(i).isNull("listids") ? "" :ztylist.getJSONObject(i).getString("listids"));
							specialList.add(modleBean);
						}
						JSONObject ztymode = msg.getJSONObject("ztymode");
						specialType = ztymode.getString("type");
						JSONArray imgtran2 = msg.getJSONArray("imgtran2");
						for (int i = 0; i < imgtran2.length(); i++) {
							AdvBean advBean = new AdvBean();
							advBean.SetImg(MyApp.ImgUrl(imgtran2.getJSONObject(i).getString("img")));
							advBean.SetAct(imgtran2.getJSONObject(i).getString("linkurl"));
							bannerAdvertList.add(advBean);
							bannerAdvertListImage.add(MyApp.ImgUrl(imgtran2.getJSONObject(i).getString("img")));
						}
						// The array's value is not kept; the call still makes a response without
						// fyshoplist fail into the 1004 path.
						msg.getJSONArray("fyshoplist");
						regimg = msg.getString("regimg");
						handler.sendEmptyMessage(TOP_CONTENT);
					} else {
						Message message = new Message();
						message.what = 1003;
						message.obj = jo.get("msg");
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					Message message = new Message();
					message.what = 1004;
					message.obj = "";
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Runs on the main thread when TOP_CONTENT arrives and applies all header data to the views.
	 * The stored shangouisshow and paotuiisshow preferences are always "1" and "0", whatever the
	 * parsed footinfo values are.
	 */
	private void setTopViewData() {
		//存储商城，跑腿显示状态
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		preferences.edit().putString("shangouisshow", "1").commit();
		preferences.edit().putString("paotuiisshow", "0").commit();
		Log.e("shangouisshow", shangouisshow);
		if ("1".equals(is_open_weather)) {
			llweather.setVisibility(View.VISIBLE);
		}else {
			llweather.setVisibility(View.GONE);
		}
		Glide.with(getApplicationContext()).load(weatherimg)
				.placeholder(R.drawable.defaultshop)
				.error(R.drawable.defaultshop)
				.fitCenter()
				.crossFade()
				.into(imgweather);
		tv_weather.setText(weathertmp);

		// Both the carousel and the single banner image are the screen width minus 24 dp wide and
		// width * 170 / 336 high: if 24 dp is 72 px on a 1080 px screen that is 1008 by 510.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		params.width = width - DensityUtil.dip2px(context, 24);
		int bannerwidth = width - DensityUtil.dip2px(context, 24);
		int bannerheight = bannerwidth/3;
		params.height = bannerwidth*170/336;
		banner.setLayoutParams(params);
		RelativeLayout.LayoutParams paramimgshang = (RelativeLayout.LayoutParams) topImv.getLayoutParams();
		paramimgshang.width = width - DensityUtil.dip2px(context, 24);
		int width1 = width - DensityUtil.dip2px(context, 24);
		int heightimg = width1/3;
		paramimgshang.height = width1*170/336;
		topImv.setLayoutParams(paramimgshang);
		Log.e("11111111111",width - DensityUtil.dip2px(context, 20)+"     "+heightimg);
		if (bannerListImage.size() == 0) {
			banner.setVisibility(View.GONE);
			topImv.setVisibility(View.GONE);
		} else {
			// The colored band behind the banner is width * 350 / 720 high, 525 px on a 1080 px
			// screen.
			RelativeLayout.LayoutParams layoutParams_cw = (RelativeLayout.LayoutParams)viewbannerbg.getLayoutParams();
			layoutParams_cw.height = width*350/720;
			viewbannerbg.setLayoutParams(layoutParams_cw);
			banner.setVisibility(View.GONE);
			topImv.setVisibility(View.GONE);
			// One image shows as a static rounded picture in topImv; two or more start the
			// auto-scrolling carousel.
			if (bannerListImage.size() == 1) {
				topImv.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext()).load(bannerListImage.get(0))
						.placeholder(R.drawable.defaultshop)
						.error(R.drawable.defaultshop)
						.transform(new FitCenter(context), new GlideRoundTransform(context))
						.into(topImv);
			} else {
				banner.setVisibility(View.VISIBLE);
				banner.setImageLoader(new GlideImageMidlllunboLoader());
				banner.setImages(bannerListImage);
				banner.setBannerAnimation(Transformer.Default);
				banner.start();
			}
		}
		// "1" shows the paged category grids with dots and the optional background image; "2"
		// shows every item in the first grid without dots; any other value leaves the category
		// views as they were.
		if ("1".equals(classlisttype)){
			if (classificationList.size() == 0) {
				classificationHscll.setVisibility(View.GONE);
				classificationDotLlay.setVisibility(View.GONE);
			} else {
				classificationHscll.setVisibility(View.VISIBLE);
				classificationDotLlay.setVisibility(View.VISIBLE);
				setClassification();
				if (!classificationBackgroundColor.equals("")) {
					Glide.with(getApplicationContext()).load(classificationBackgroundColor)
							.placeholder(R.drawable.defaultshop)
							.error(R.drawable.defaultshop)
							.fitCenter()
							.crossFade()
							.into(classificationImv);
					classificationImv.setVisibility(View.VISIBLE);
					topBottomImv.setVisibility(View.GONE);
				} else {
					classificationImv.setVisibility(View.GONE);
					topBottomImv.setVisibility(View.GONE);
				}
			}
		}else if("2".equals(classlisttype)){
			classificationHscll.setVisibility(View.VISIBLE);
			classificationDotLlay.setVisibility(View.GONE);
			classificationOneRlcv.setVisibility(View.VISIBLE);
			classificationTwoRlcv.setVisibility(View.GONE);
			mainClassificationOneAdapter.setData(classificationList, classificationTextColor);

		}
		// The web image shows only when a URL was sent and is_showflximg is not "0"; both map
		// entries must exist, so this depends on getShopSource having parsed flximginfo.
		if (!classificationWebMap.get("imgurl").equals("") &&!classificationWebMap.get("is_showflximg").equals("0")) {
			classificationWebImv.setVisibility(View.VISIBLE);
			Log.e("height", String.valueOf(classificationWebImv.getHeight()));
			Log.e("Width", String.valueOf(classificationWebImv.getWidth()));
			Log.e("imgurl", classificationWebMap.get("imgurl"));
			Glide.with(getApplicationContext()).load(classificationWebMap.get("imgurl"))
					.placeholder(R.drawable.defaultshop)
					.error(R.drawable.defaultshop)
					.transform(new GlideRoundTransform(context))
					.into(classificationWebImv);
		} else {
			classificationWebImv.setVisibility(View.GONE);
		}
		if (noticeStr.equals("")) {
			noticeLLay.setVisibility(View.GONE);
		} else {
			noticeTv.setText(noticeStr);
			noticeLLay.setVisibility(View.VISIBLE);
		}
		// The register banner is only for guests and only when the server sent an image.
		if (account.equals("") && !regimg.equals("")) {
			registerImv.setVisibility(View.VISIBLE);
			Glide.with(getApplicationContext()).load(regimg)
					.placeholder(R.drawable.defaultshop)
					.error(R.drawable.defaultshop)
					.transform(new CenterCrop(context), new GlideRoundTransform(context))
					.override(dm.widthPixels, DensityUtil.dp(mContext, 60))
					.into(registerImv);
		} else {
			registerImv.setVisibility(View.GONE);
		}

		if (specialList.size() == 0) {
			specialRclv.setVisibility(View.GONE);
			lay_rclv_special.setVisibility(View.GONE);
		} else {
			specialRclv.setVisibility(View.VISIBLE);
			lay_rclv_special.setVisibility(View.VISIBLE);
			// Type "1" uses six spans, where items 0 and 1 take three spans each (two per row) and
			// every later item takes two (three per row); "2" is a two-column grid; "3" is a
			// two-column staggered grid; any other value keeps the previous layout manager.
			if (specialType.equals("1")) {
				gridManager = new GridLayoutManager(this, 6);
				specialRclv.setLayoutManager(gridManager);
				gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0 || position == 1) {
							return 3;
						}
						return 2;
					}
				});
			} else if (specialType.equals("2")){
				gridManager = new GridLayoutManager(this, 2);
				specialRclv.setLayoutManager(gridManager);
			} else if (specialType.equals("3")){
				staggeredGridManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
				specialRclv.setLayoutManager(staggeredGridManager);
			}
			mainSpecialAdapter.setData(specialList, specialType);
		}
		// The advert banner is one third as high as it is wide: 1008 px wide gives 336 px.
		LinearLayout.LayoutParams advertParams = (LinearLayout.LayoutParams) advertBanner.getLayoutParams();
		advertParams.width = width - DensityUtil.dip2px(context, 24);
		advertParams.height = (width - DensityUtil.dip2px(context, 24)) / 3;
		advertBanner.setLayoutParams(advertParams);
		if (bannerAdvertListImage.size() == 0) {
			advertBanner.setVisibility(View.GONE);
		} else {
			advertBanner.setVisibility(View.VISIBLE);
			advertBanner.setImageLoader(new GlideImageMidlllunboLoader());
			advertBanner.setImages(bannerAdvertListImage);
			advertBanner.start();
		}

		// Returns the list to the top and ends the refresh spinner once the header has been
		// rebuilt.
		shopRclv.scrollToTop();
		shopRclv.setPullLoadMoreCompleted();
	}

    /**
     * Returns at once when no data intent comes back, so both the update failure dialog and the
     * address result below run only with a non-null intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.e("Update flow failed! ", "Result code: " + resultCode);
                new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.update_fail)).setPositiveButton(R.string.affirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            Intent subIntent = new Intent(Intent.ACTION_VIEW);
                            subIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            subIntent.setPackage("com.android.vending");
                            // Opens the Play Store app for this package when one can handle the
                            // link, otherwise any app that can view the web page; if neither
                            // exists the tap only closes the dialog.
                            if (subIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(subIntent);
                            } else {
                                //没有Vending才跳转浏览器
                                Intent subIntent1 = new Intent(Intent.ACTION_VIEW);
                                subIntent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                if (subIntent1.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(subIntent1);
                                }
                            }
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                }).show();
            }
        }
        // RESULT_OK takes the label from the returned resultinfo extra and result code 100 from
        // myApp's map name; both reload shops from page 1.
        if (requestCode == MyApp.Map_CITY_Code)//切换地址页面
        {
            if (resultCode == RESULT_OK) {
                String resultStr = data.getStringExtra("resultinfo");
                addressNameTv.setText(resultStr.replaceAll("%"," "));
                page =1;
                customProgressDialog.show();
                // The header is reloaded only when the no-content screen is showing, because a
                // visible header already matches.
                if (notContentLlay.getVisibility() == View.VISIBLE) {
                    getShopSource();
                }
                getShopListData();
            }
            if (resultCode == 100) {
                addressNameTv.setText(myApp.getMapname().replaceAll("%"," "));
                page =1;
                customProgressDialog.show();
                if (notContentLlay.getVisibility() == View.VISIBLE) {
                    getShopSource();
                }
                getShopListData();
            }
        }
    }

	/**
	 * MATCH_PARENT is -1, so the popup width is the screen width plus one pixel, for example 1081
	 * on a 1080 px screen; the height fills the window and the popup takes no focus.
	 */
	private void getPopuWindow() {
		popView = LayoutInflater.from(mContext).inflate(R.layout.popup_red_paper, null);
		popWin = new PopupWindow(popView, dm.widthPixels - LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
		popWin.showAtLocation(addressLlay,Gravity.CENTER, 0, 0);
		ImageView imv_red_paper = (ImageView) popView.findViewById(R.id.imv_red_paper);
		ViewGroup.LayoutParams layoutParams = imv_red_paper.getLayoutParams();
		layoutParams.height = (dm.widthPixels - DensityUtil.dp(mContext, 60)) / 3;
		imv_red_paper.setLayoutParams(layoutParams);
		Glide.with(getApplicationContext()).load(redPaperImg)
				.placeholder(R.drawable.defaultshop)
				.error(R.drawable.defaultshop)
				.fitCenter()
				.crossFade()
				.into(imv_red_paper);
		LinearLayout llay_red_paper = (LinearLayout) popView.findViewById(R.id.llay_red_paper);
		// redPaperColor must be a color string that Color.parseColor accepts; it starts as white
		// and is replaced by the server's value.
		llay_red_paper.setBackgroundColor(Color.parseColor(redPaperColor));
		llay_red_paper.removeAllViews();
		LinearLayout.LayoutParams redPaperParams = new LinearLayout.LayoutParams(-1, -1);
		for (int i = 0; i < redPaperList.size(); i++) {
			RedPaperView redPaperView = new RedPaperView(mContext);
			redPaperView.setFormat(redPaperList.get(i));
			llay_red_paper.addView(redPaperView ,redPaperParams);
		}
		ImageView imv_close = (ImageView) popView.findViewById(R.id.imv_close);
		// Closing goes through closeRedPaperData, so the popup disappears only once
		// CLOSE_RED_PAPER arrives.
		imv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeRedPaperData();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A guest sees the register banner again when returning; otherwise the address check
		// reruns. onResume also calls setAddress for logged-in users, and setAddress's own
		// language and account check decides whether either call reloads.
		account = preferences.getString("uid", "");
		if (account.equals("") && !regimg.equals("")) {
			registerImv.setVisibility(View.VISIBLE);
			Glide.with(getApplicationContext()).load(regimg)
					.placeholder(R.drawable.defaultshop)
					.error(R.drawable.defaultshop)
					.fitCenter()
					.crossFade()
					.override(dm.widthPixels, DensityUtil.dp(mContext, 60))
					.into(registerImv);
		} else {
			registerImv.setVisibility(View.GONE);
			Log.e("onRestart","test");
			setAddress();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onDestroy pauses the app-wide image requests when the screen is recreated
		Glide.with(getApplicationContext()).resumeRequests();
		// 显示购物车提示数量
		handler.sendEmptyMessage(UPDATA_CART);
		Log.e("onResume","test");
		// The cart badge is refreshed on every resume, so items added on other screens show up
		// here; the address check runs only for a logged-in user.
		account = preferences.getString("uid", "");
		// 显示地址
		if (!account.equals("")) {
			setAddress();
		}
	}

	public void updateVersion() {
		final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(mContext);
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
			// Only an available immediate update leads to a dialog whose button starts the Play
			// update flow; the built dialog is kept in noticeDialog and cannot be cancelled by the
			// back key or an outside tap.
			if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
					&& appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
				//当前版本小于Google Play版本
				if (mContext!=null)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle((mContext.getString(R.string.soft_upload)));
					builder.setMessage((mContext.getString(R.string.newversion)));
					builder.setPositiveButton((mContext.getString(R.string.update)), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
										MainActivity.this, UPDATE_REQUEST_CODE);
							} catch (IntentSender.SendIntentException e) {
								e.printStackTrace();
							}
						}
					});

					noticeDialog = builder.create();
					noticeDialog.setCanceledOnTouchOutside(false);
					noticeDialog.setCancelable(false);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 10:
				// An empty result array, a denial, or a failed second check through PermissionUtil
				// all show the permission dialog; only a full grant reads the installed
				// versionCode and starts updateManager's check.
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						int storage = PermissionUtil.CheckLocationPermission(this, "android:write_external_storage");
						if (storage == PackageManager.PERMISSION_GRANTED) {
							// 存储权限获取成功
							checkPermission = true;
							// 获取当前版本号
							try {
								localVersion = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
							} catch(PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							mUpdateManager = new updateManager(this, localVersion);
							mUpdateManager.checkUpdateInfo();
						} else {
							PermissionUtil.showPermissionDialog(this);
						}
					} else {
						PermissionUtil.showPermissionDialog(this);
					}
				} else {
					PermissionUtil.showPermissionDialog(this);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Set from the package info when storage permission is granted; stays 0 if that lookup fails.
	 */
	public static int localVersion;
	private updateManager mUpdateManager;
	/**
	 * removeCallbacksAndMessages drops only messages already queued when the screen pauses;
	 * results posted by threads after that are still handled.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 取消所有待处理的消息，避免页面不可用时仍处理回调
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消所有待处理的消息，避免页面释放后仍处理回调
		handler.removeCallbacksAndMessages(null);
		// Pauses all image requests only when the activity is destroyed without finishing, as on
		// recreation; the next onResume resumes them.
		if (Util.isOnMainThread()&&!isFinishing()){
			Glide.with(getApplicationContext()).pauseRequests();
		}

	}


	/**
	 * 更新提示对话框
	 */
	private Dialog noticeDialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the coupon popup open, back asks the server to close it instead of counting
			// toward the double-press exit.
			if (popWin != null && popWin.isShowing()) {
				closeRedPaperData();
			} else {
				doubleClickExit();
			}
		}
		return false;
	}

	/**
	 * 是否点击退出程序，2秒以内连续点击两次为退出
	 */
	private boolean isExit = false;

	/**
	 * 双击退出提示
	 */
	public void doubleClickExit() {
		if (isExit == false) {
			// The first press arms isExit and a Timer clears it after 2000 ms; a second press
			// within that window finishes the activity.
			isExit = true;
			Toast.makeText(this,getString(R.string.one_more_exit), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}
	private void closeMPopupWindow() {
		imgjiantou.setImageResource(R.drawable.botton);
		imgindexjiantou.setImageResource(R.drawable.botton);
		// Resets both arrow icons and drops the popup reference, so a new popup is always built
		// from scratch.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	private void initorderbyWindow() {
		closeMPopupWindow();
		imgjiantou.setImageResource(R.drawable.icon_up1);
		imgindexjiantou.setImageResource(R.drawable.icon_up1);
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_index, null);
		final LinearLayout selectview = (LinearLayout) contentView.findViewById(R.id.selectview);
		// 点击遮罩关闭弹窗
		View viewzhezhao = contentView.findViewById(R.id.view_zhezhao);
		viewzhezhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMPopupWindow();
			}
		});
		Mylog.d("waimaiACtivity","加载店铺排序弹出层界面");
		// Each row's view id is its index in orderlist, so v.getId() in the click below gives both
		// the label and the sort code.
		for (int i = 0; i < orderlist.size(); i++) {
			View view = View.inflate(mContext, R.layout.popup_item, null);
			//放的位置
			view.setId(i);
			final TextView order = (TextView) view.findViewById(R.id.textView1);

			order.setText(orderlist.get(i));

			selectview.addView(view, i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//防连点
					if (myapp.Util.isFastDoubleClick()) {
						return;
					}
					customProgressDialog.show();
					page = 1;
					mPopupWindow.dismiss();
					imgjiantou.setImageResource(R.drawable.botton);
					imgindexjiantou.setImageResource(R.drawable.botton);
					mPopupWindow = null;
					// Both labels always get the chosen text; the two branches differ only in
					// which label is set first.
					if (llshopscreenindex.getVisibility() == View.VISIBLE) {
						indexmultiple.setText(orderlist.get(v.getId()));
						multiple.setText(orderlist.get(v.getId()));
					}else {
						multiple.setText(orderlist.get(v.getId()));
						indexmultiple.setText(orderlist.get(v.getId()));
					}
					int sorttypeposition =v.getId();
					page = 1;
					sorttype =sorttypeposition + "";
					getShopListData();
					// 滚动到筛选栏位置
					int topbottom = DensityUtil.dip2px(context,60);
					topbottom = topbottom + minStatusBarHeight;
					layoutManager.scrollToPositionWithOffset(5,topbottom);
				}
			});
		}

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		//PopupWindow的宽度
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
		//需要设置一下此参数，点击外边可消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//设置点击窗口外边窗口消失
		mPopupWindow.setOutsideTouchable(true);
		//设置此参数获得焦点，否则无法点击
		mPopupWindow.setFocusable(true);
		// From API 25 the popup height is set to the screen height minus 104 dp, for example 2340
		// - 312 = 2028 px if 104 dp is 312 px. It hangs under the sticky filter bar when that is
		// visible, otherwise under the in-list bar.
		if (Build.VERSION.SDK_INT >= 24) {
			int topbottom =DensityUtil.dip2px(context, 104);
			Log.e("显示title高度",String.valueOf(near_shop_title.getHeight()));
			if (Build.VERSION.SDK_INT >= 25) {
				mPopupWindow.setHeight(heightPixels - topbottom);// 弹窗高度=屏幕高度-顶部高度
			}
			// 根据悬浮筛选栏是否可见决定弹出位置
			if(llshopscreenindex.getVisibility() ==View.VISIBLE){
				Log.e("显示位置筛选", "0000000000");
				mPopupWindow.showAsDropDown(llshopscreenindex);
			}else {
				Log.e("显示位置筛选", "11111111111");
				mPopupWindow.showAsDropDown(llshopscreen);
			}
		}else{
			// 根据悬浮筛选栏是否可见决定弹出位置
			if(llshopscreenindex.getVisibility() ==View.VISIBLE){
				Log.e("显示位置筛选", "0000000000");
				mPopupWindow.showAsDropDown(llshopscreenindex);
			}else {
				Log.e("显示位置筛选", "11111111111");
				mPopupWindow.showAsDropDown(llshopscreen);
			}
		}
		// Restores the arrow icons however the popup is closed, including outside taps and the
		// back key.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				imgjiantou.setImageResource(R.drawable.botton);
				imgindexjiantou.setImageResource(R.drawable.botton);
			}
		});
	}
	/**
	 * Builds the delivery and promotion filter popup. Taps change sendtype and controltype at
	 * once, even if the popup is closed without confirming, so the next shop request of any kind
	 * uses them.
	 */
	private void getPopwindow() {
		closeMPopupWindow();
		Log.e("店铺配送", sendtype);
		Log.e("优惠活动", controltype);

		View contentView = LayoutInflater.from(this).inflate(R.layout.shopsort, null);
		final LinearLayout llnetps = (LinearLayout) contentView.findViewById(R.id.llnetps);
		final LinearLayout llshopps = (LinearLayout) contentView.findViewById(R.id.llshopps);
		final LinearLayout llziqv = (LinearLayout) contentView.findViewById(R.id.ll_ziqvfa);
		final LinearLayout llziqv2 = (LinearLayout) contentView.findViewById(R.id.llziqv);
		contentView.findViewById(R.id.view_zhezhao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMPopupWindow();
			}
		});
		// 是否允许自取
		if (is_allow_ziti.equals("1")) {
			// INVISIBLE keeps the pickup option's space in the layout while hiding it.
			llziqv.setVisibility(View.VISIBLE);
		}else {
			llziqv.setVisibility(View.INVISIBLE);
		}
		// Opaque 0xFFFFE2E2 marks the selected delivery option and fully transparent 0x00FFFFFF
		// the others; an empty sendtype leaves all three unmarked.
		if(sendtype.equals("1")){
			llshopps.setBackgroundColor(0xFFFFE2E2);
			llnetps.setBackgroundColor(0x00FFFFFF);
			llziqv2.setBackgroundColor(0x00FFFFFF);
		}else if(sendtype.equals("2")){
			llnetps.setBackgroundColor(0xFFFFE2E2);
			llshopps.setBackgroundColor(0x00FFFFFF);
			llziqv2.setBackgroundColor(0x00FFFFFF);
		}else  if(sendtype.equals("3")){
			llnetps.setBackgroundColor(0x00FFFFFF);
			llshopps.setBackgroundColor(0x00FFFFFF);
			llziqv2.setBackgroundColor(0xFFFFE2E2);
		}
		llnetps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendtype = "2";
				llnetps.setBackgroundColor(0xFFFFE2E2);
				llshopps.setBackgroundColor(0x00FFFFFF);
				llziqv2.setBackgroundColor(0x00FFFFFF);

			}
		});
		llshopps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendtype = "1";
				llshopps.setBackgroundColor(0xFFFFE2E2);
				llnetps.setBackgroundColor(0x00FFFFFF);
				llziqv2.setBackgroundColor(0x00FFFFFF);

			}
		});
		llziqv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendtype = "3";
				llziqv2.setBackgroundColor(0xFFFFE2E2);
				llshopps.setBackgroundColor(0x00FFFFFF);
				llnetps.setBackgroundColor(0x00FFFFFF);
			}
		});


		final GridView gv = (GridView) contentView.findViewById(R.id.gvsort);

		final List<ShopdetActivityBean> activity = new ArrayList<ShopdetActivityBean>();

		// The four promotion choices carry controltype codes 2, 3, 1 and 4, the values sent as
		// `cxtype`.
		final Main_ShopActivitysAdapter3 adapter = new Main_ShopActivitysAdapter3(context, activity);
		ShopdetActivityBean bean = new ShopdetActivityBean();
		bean.setName(getString(R.string.time_limit_reduction));
		bean.setControltype("2");
		bean.setMigurl2(R.drawable.small_jian);

		activity.add(bean);
		ShopdetActivityBean bean2 = new ShopdetActivityBean();
		bean2.setName(getString(R.string.sales_promotion));
		bean2.setControltype("3");
		bean2.setMigurl2(R.drawable.small_zhe);

		activity.add(bean2);
		ShopdetActivityBean bean3 = new ShopdetActivityBean();
		bean3.setName(getString(R.string.give_gift));
		bean3.setControltype("1");
		bean3.setMigurl2(R.drawable.small_zeng);

		activity.add(bean3);
        ShopdetActivityBean bean1 = new ShopdetActivityBean();
        bean1.setName(getString(R.string.free_distribution_fee));
        bean1.setControltype("4");
        bean1.setMigurl2(R.drawable.small_main);

        activity.add(bean1);
		gv.setAdapter(adapter);

		// Marks the currently active promotion so the popup opens showing the applied choice.
		for (int i = 0; i < activity.size(); i++) {
			activity.get(i).setStatus("0");
			if (controltype.equals(activity.get(i).getControltype())) {
				activity.get(i).setStatus("1");
				adapter.notifyDataSetChanged();
			}
		}
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Tapping the selected promotion again clears it to ""; tapping another one
				// selects only that one.
				if (controltype.equals(activity.get(arg2).getControltype())) {
					// 再次点击已选项时取消选择
					for (int i = 0; i < activity.size(); i++) {
						activity.get(i).setStatus("0");
					}
					controltype ="";
				} else {
					for (int i = 0; i < activity.size(); i++) {
						activity.get(i).setStatus("0");
					}
					activity.get(arg2).setStatus("1");
					controltype = activity.get(arg2).getControltype();
				}
				Log.i("controltype", controltype);
				adapter.notifyDataSetChanged();
			}
		});

		final TextView tvsure = (TextView) contentView.findViewById(R.id.tvsure);
		tvsure.setBackgroundColor(Color.parseColor(color));

		// Confirm scrolls to the filter bar, closes the popup and reloads from page 1 with the
		// current sendtype and controltype.
		tvsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customProgressDialog.show();
				// 滚动到筛选栏位置
				int topbottom = DensityUtil.dip2px(context,60);
				topbottom = topbottom + minStatusBarHeight;
				layoutManager.scrollToPositionWithOffset(5,topbottom);
				mPopupWindow.dismiss();
				mPopupWindow = null;
				page = 1;
				getShopListData();
			}
		});
		TextView tvclear = (TextView) contentView.findViewById(R.id.tvclear);
		// Clear sets both filters to "" and unmarks every option but does not reload; the change
		// applies on the next request.
		tvclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llshopps.setBackgroundColor(0x00FFFFFF);
				llnetps.setBackgroundColor(0x00FFFFFF);
				llziqv2.setBackgroundColor(0x00FFFFFF);
				for (int i = 0; i < activity.size(); i++) {
					activity.get(i).setStatus("0");
				}
				adapter.notifyDataSetChanged();
				controltype ="";
				sendtype = "";

			}
		});
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();

		//PopupWindow的宽度
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
		//需要设置一下此参数，点击外边可消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//设置点击窗口外边窗口消失
		mPopupWindow.setOutsideTouchable(true);
		//设置此参数获得焦点，否则无法点击
		mPopupWindow.setFocusable(true);
		// Same sizing and anchor rule as the sort popup: from API 25 the height is the screen
		// height minus 104 dp, and the anchor is whichever filter bar is on screen.
		if (Build.VERSION.SDK_INT >= 24) {
			int topbottom =DensityUtil.dip2px(context, 104);
			if (Build.VERSION.SDK_INT >= 25) {
				mPopupWindow.setHeight(heightPixels - topbottom);// 弹窗高度=屏幕高度-顶部高度
			}
			if(llshopscreenindex.getVisibility() ==View.VISIBLE){
				mPopupWindow.showAsDropDown(llshopscreenindex);
			}else {
				mPopupWindow.showAsDropDown(llshopscreen);
			}
		}else{
			if(llshopscreenindex.getVisibility() ==View.VISIBLE){
				Log.e("显示位置筛选", "0000000000");
				mPopupWindow.showAsDropDown(llshopscreenindex);
			}else {
				Log.e("显示位置筛选", "11111111111");
				mPopupWindow.showAsDropDown(llshopscreen);
			}
		}
	}

	/**
	 * Slides the floating cart area right by 60 percent of its own width over 900 ms; fill-after
	 * keeps it there until moveinto runs.
	 */
	public void moveout() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF,
				0.6f,
				Animation.RELATIVE_TO_SELF,
				0f,
				Animation.RELATIVE_TO_SELF,
				0f);
		translateAnimation.setDuration(900);
		animationSet.addAnimation(translateAnimation);
		// 对动画进行处理，以免被重置
		animationSet.setFillAfter(true);
		animationSet.setFillEnabled(true);
		// 动画无延迟开始执行
		animationSet.setStartOffset(0);
		// 执行一次动画
		animationSet.setRepeatCount(0);
		rlmove.startAnimation(animationSet);
	}
	/**
	 * Slides it back from 60 percent to its resting place over 1000 ms, again holding the end
	 * position.
	 */
	public void moveinto() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,
				0.6f,
				Animation.RELATIVE_TO_SELF,
				0f,
				Animation.RELATIVE_TO_SELF,
				0f,
				Animation.RELATIVE_TO_SELF,
				0f);
		translateAnimation.setDuration(1000);
		animationSet.addAnimation(translateAnimation);
		// 对动画进行处理，以免被重置
		animationSet.setFillAfter(true);
		animationSet.setFillEnabled(true);
		// 动画无延迟开始执行
		animationSet.setStartOffset(0);
		// 执行一次动画
		animationSet.setRepeatCount(0);
		rlmove.startAnimation(animationSet);
	}

	public void setTranslucentStatus() {
		// On KitKat and later it makes the status bar translucent, then tints it through
		// SystemStatusManager with resource 0.
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
			Window window =getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;window.setAttributes(winParams);
		}
		SystemStatusManager tintManager =new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);//通知栏所需颜色
	}

	public class GlideImageLoader extends ImageLoader {
		@Override
		public ImageView createImageView(Context context) {
			return new ImageView(context);
		}

		@Override
		public void displayImage(Context mContext, Object path, ImageView imageView) {
			// Centre-crops and rounds each banner image; the Glide request is tied to the
			// application context, not the activity.
			Glide.with(getApplicationContext()).load(path)
					.transform(new CenterCrop(context), new GlideRoundTransform(context))
					.into(imageView);
		}
	}
	public class GlideImageMidlllunboLoader extends ImageLoader {
		@Override
		public ImageView createImageView(Context context) {
			// Builds a RatioImageView from the attributes in R.xml.layout_ratioimageview, so every
			// banner page keeps the ratio set there, and shows the image fitted and rounded.
			AttributeSet attributeset = Xml.asAttributeSet(getResources().getXml(R.xml.layout_ratioimageview));
			RatioImageView mRatioImageView = new RatioImageView(context, attributeset);
			return mRatioImageView;
		}
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			Glide.with(getApplicationContext()).load(path)
					.transform(new FitCenter(context), new GlideRoundTransform(context))
					.into(imageView);

		}
	}
	private List<String> hotsearchlist = new ArrayList<>();
	public void getgoodsSource() {
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				// hotsearchlist is cleared and filled on this worker thread and read on the main
				// thread when message 8 arrives.
				hotsearchlist.clear();
				Message message = new Message();
				String result = HttpConn.getStr(myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=searchhotkey&datatype=json", myApp);
				try {
					JSONObject jo = new JSONObject(result);
					// On an error response the thread returns without posting anything, so the
					// chips already shown stay until the next successful load.
					if (jo.getString("error").equals("true")) {
						message.what = ERROR;
						message.obj = jo.getString("msg");
						return;
					}
					JSONArray jar = jo.getJSONArray("msg");
					//获取热搜词
					for (int j = 0; j < jar.length(); j++) {
						hotsearchlist.add(jar.getJSONObject(j).getString("name"));
					}
					handler.sendEmptyMessage(8);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
			// Only calls Thread.start, so the thread starts as usual.
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		t.start();
	}
}
