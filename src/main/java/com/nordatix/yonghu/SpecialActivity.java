/*
 * Shows one column of a shop's goods in a two-column grid under a cover image, with a bottom bar
 * for cart count, total and a pay button. onCreate reads shopId, id and showAll from the launching
 * intent and builds the views. getHttpData then fetches the column on a background thread, fills
 * ztimg, zttitle, shopBean and list, and posts SUCCESS to handler, which applies them on the main
 * thread. Cart contents live in the DBUtil store keyed by shopId, and each cart change ends in
 * queryCartSetBottom, which rereads count and total from it. Changes are shared with other screens
 * through a local broadcast, EventBus events and the static cartHandler.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.CartAdapter;
import data.SpecialAdapter;

import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CartChange;
import util.EventCartMessage;

/**
 *
 * 专栏
 * 
 *
 */

public class SpecialActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private View top;
	private RecyclerViewHeader head;
	private ImageView specialImv;
	private RecyclerView specialRcyle;
	/**
	 * Backing list for the grid and for item clicks; getHttpData clears it and then assigns a
	 * newly parsed list, which handler hands to the adapter with setDatas.
	 */
	private List<SpecialBean.MsgBean.GoodsinfoBean> list = new ArrayList<SpecialBean.MsgBean.GoodsinfoBean>();
	private SpecialAdapter adapter;
	private String shopId = "";
	private String id = "";
	/**
	 * 专栏封面
	 */
	private String ztimg = "";
	/**
	 * 顶部文字
	 */
	private String zttitle = "";
	/**
	 * One Intent is reused for every grid item click; its extras are overwritten each time before
	 * startActivity.
	 */
	private Intent intent = new Intent();

	/**
	 * SUCCESS and ERROR are codes for handler, while CART and CART_CLOSE are public codes for
	 * cartHandler, so other classes can post them.
	 */
	private static final int SUCCESS = 1;
	private static final int ERROR = 0;
	public static final int CART = 4;
	public static final int CART_CLOSE = 5;
	//获取店铺信息
	private SpecialBean.MsgBean.Shop shopBean = new SpecialBean.MsgBean.Shop();
	/**
	 * 总价
	 */
	private TextView priceTv;
	/**
	 * 确定选购
	 */
	private TextView payTv;
	/**
	 * 数量
	 */
	private TextView cartNumTv;
	/**
	 * 购物车图片
	 */
	private ImageView cartImv;
	/**
	 * 购物车页面
	 */
	private LinearLayout cartLlay;
	private LinearLayout ll_special_ziqu;       //自取区域
	/**
	 * 店铺未营业时显示的提示
	 */
	private TextView closeTv;
	/**
	 * Minimum order total taken from shopBean.getLimitcost(); queryCartSetBottom enables payment
	 * only when the cart total reaches it.
	 */
	private int startCost;
	private LinearLayout orderLlay;
	private TextView unitPriceTv;
	/**
	 * Main-thread handler for the fetch result: ERROR shows the server message as a toast, and
	 * SUCCESS applies shopBean to the bottom bar, title, cover image and grid.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(new Handler.Callback() {
		
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				ToastUtil.showToastByThread(mContext, msg.obj.toString());
				break;
			case SUCCESS:
				

	    		
	    		//设置自取功能
	    		
	    		String is_ziti = shopBean.getIs_ziti();

	    		Log.i("获取到到了自取的状态","自取的状态为:"+ shopBean.getIs_ziti());

	    		// The pickup area is shown only when is_ziti is exactly the string "1"; null or
	    		// any other value hides it.
	    		if ("1".equals(is_ziti)) {
					ll_special_ziqu.setVisibility(View.VISIBLE);
				}else{
					ll_special_ziqu.setVisibility(View.GONE);
				}
				
				// For opentype 0, 1 or 4 the price, cart icon and count are hidden and closeTv is
				// shown; because queryCartSetBottom does nothing while priceTv is hidden, the cart
				// bar is then not refreshed.
				if (shopBean.getOpentype()==0||shopBean.getOpentype()==1||shopBean.getOpentype()==4) {
					cartImv.setVisibility(View.GONE);
					unitPriceTv.setVisibility(View.GONE);
					priceTv.setVisibility(View.GONE);
					closeTv.setVisibility(View.VISIBLE);
					cartNumTv.setVisibility(View.GONE);
					orderLlay.setAlpha((float)0.9);
				}else {
					cartImv.setVisibility(View.VISIBLE);
					unitPriceTv.setVisibility(View.VISIBLE);
					priceTv.setVisibility(View.VISIBLE);
					closeTv.setVisibility(View.GONE);
					cartNumTv.setVisibility(View.VISIBLE);
					orderLlay.setAlpha((float)1);
				}
				// The pay button shows the shop's open name here; queryCartSetBottom overwrites
				// this text only when prices are visible.
				payTv.setText(shopBean.getOpenName());
				if (shopBean.getPscost().equals("0")) {
					
				}else {
					
				}
				// limitcost must be an integer string, otherwise Integer.parseInt throws
				// NumberFormatException.
				startCost = Integer.parseInt(shopBean.getLimitcost());
				setHeaderTitle(top, zttitle);
				Glide.with(getApplicationContext()).load(ztimg)
				.placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).fitCenter().crossFade().into(specialImv);
				adapter.setDatas(list);
				// Runs after startCost and the visibility states are set, because
				// queryCartSetBottom depends on both to decide the pay button state.
				queryCartSetBottom();
				break;
			}
			return false;
		}
	});
	/**
	 * 关闭购物车
	 */
	private TextView cartCloseTv;
	/**
	 * 清空购物车
	 */
	private TextView cartEmptyTv;
	/**
	 * 购物车列表
	 */
	private ListView cartLv;
	private CartAdapter cartAdapter;
	/**
	 * Passed through from the launching intent to the cart adapter and to the goods detail screen.
	 */
	private String showAll = "0";
	private List<CartGoodBean> cartList = new ArrayList<CartGoodBean>();
	/**
	 * Formats whole numbers with no decimals, so 25 becomes "25".
	 */
	private DecimalFormat df = new DecimalFormat("#0");
	private TextView distributionFeeTv;
	/**
	 * 购物车控制的类
	 */
	public static Handler cartHandler;
	/**
	 * Action shared by this screen's receiver and noticeChageCart, so any screen using it can keep
	 * its cart state in step.
	 */
	private String receiverNoticeStr = "android.intent.action.CART_BROADCAST";
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver cartChangeReceriver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_special);
		//注册event
 		  EventBus.getDefault().register(this);
		mContext = this;
		shopId = this.getIntent().getStringExtra("shopId");
		id = this.getIntent().getStringExtra("id");
		showAll = this.getIntent().getStringExtra("showAll");
		// initView must run before initLiner and initColor, which use the views and adapter it
		// creates; getHttpData comes last so handler finds every view assigned.
		initView();
		initLiner();
	
		initColor();
		getHttpData();
	}
	
	
	/**
	 * Picks the cart icon drawable from ShopGoodListActivity.colorName ("_green", "_yellow" or the
	 * default) and tints the pay button and price with ShopGoodListActivity.color, which must be a
	 * string Color.parseColor accepts.
	 */
	private void initColor() {
		// 一键换色
		if (ShopGoodListActivity.colorName!=null) {
			if (ShopGoodListActivity.colorName.equals("_green")) {
				cartImv.setBackgroundResource(R.drawable.shopbox_green);
			}else if(ShopGoodListActivity.colorName.equals("_yellow")){
				cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
			}else{
				cartImv.setBackgroundResource(R.drawable.shopbox);
			}
		}else {
			cartImv.setBackgroundResource(R.drawable.shopbox);
		}
		payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
		priceTv.setTextColor(Color.parseColor(ShopGoodListActivity.color));
	}


	private void initLiner() {
		cartImv.setOnClickListener(this);
		payTv.setOnClickListener(this);
		cartCloseTv.setOnClickListener(this);
		cartEmptyTv.setOnClickListener(this);
		adapter.setOnItemClickListener(new SpecialAdapter.OnItemClickListener() {
			

			@Override
			public void onItemClick(int position) {
				// Reads from list, which matches the grid once SUCCESS has passed it to the
				// adapter.
				intent.putExtra("goodId", list.get(position).getId());
				intent.putExtra("shopId", shopId);
				intent.putExtra("showAll", showAll);
				intent.setClass(mContext, GoodInformationActivity.class);
				startActivity(intent);
			}
		});
	}
	private void initView() {
		top = findViewById(R.id.top);
		top.setBackgroundColor(Color.parseColor(color));
		head = (RecyclerViewHeader) findViewById(R.id.header);
		
		specialRcyle = (RecyclerView) findViewById(R.id.reyle_special);
		GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
		specialRcyle.setLayoutManager(mLayoutManager); 
		adapter = new SpecialAdapter(list,mContext);
		specialRcyle.setAdapter(adapter);
		
		specialImv = (ImageView) findViewById(R.id.imv_special);
        // Attaches the cover header to the grid so it scrolls with the goods.
        head.attachTo(specialRcyle, true);
        setHeaderLeftImage(top, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orderLlay = (LinearLayout) findViewById(R.id.llay_order);
		unitPriceTv = (TextView) findViewById(R.id.tv_unit_price);
		priceTv = (TextView) findViewById(R.id.tv_price);
		closeTv = (TextView) findViewById(R.id.tv_close);
		payTv = (TextView) findViewById(R.id.tv_pay);
	
		cartNumTv = (TextView) findViewById(R.id.tv_cart_num);
		cartImv = (ImageView) findViewById(R.id.imv_cart);
		
		cartLlay = (LinearLayout) findViewById(R.id.llay_cart);
		cartCloseTv = (TextView) findViewById(R.id.tv_cart_close);
		cartEmptyTv = (TextView) findViewById(R.id.tv_empty_cart);
		cartLv = (ListView) findViewById(R.id.lv_cart);
		
		ll_special_ziqu = (LinearLayout) findViewById(R.id.ll_special_ziqu);
		
		// The cart adapter starts with the empty cartList and is refilled from DBUtil each time
		// the cart panel opens or changes.
		cartAdapter = new CartAdapter(mContext, cartList,"Special",showAll);
		cartLv.setAdapter(cartAdapter);
		
		unitPriceTv.setText(myApp.getMoneysign());
		
		// Static so other classes can post CART or CART_CLOSE; a CART message broadcasts the
		// change, refreshes the bar and, if the panel is open, reloads its rows from the database.
		cartHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Messages that arrive while the activity is finishing are dropped so views are
				// not touched.
				if (isFinishing()) {
					return false;
				} 
				switch (msg.what) {
				case CART:
					noticeChageCart("1");
					queryCartSetBottom();
					//重新查询购物车
					if (cartLlay.getVisibility()==View.VISIBLE) {//购物车开着的
						cartList = DBUtil.queryShopData(mContext,shopId);
						cartAdapter.setData(cartList);
					}
					break;
				case CART_CLOSE:
					cartLlay.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});
		
		
	
		//落地页商品数量修改的广播
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(receiverNoticeStr);
		// Reacts only to broadcasts from other screens: dostyle "1" reloads the bar and redraws
		// the grid, and "2" closes the cart panel; any exception, such as one from a missing
		// extra, is swallowed.
		cartChangeReceriver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("BroadcastReceiver","xxxxxx");
				if (isFinishing()) {
					return;
				}
				try {
					String from = intent.getStringExtra("from");
					// Skips this activity's own broadcasts, so noticeChageCart does not cause a
					// second refresh here.
					if(!"".equals(from)&&!from.equals("SpecialActivity")){
						String dostyle = intent.getStringExtra("dostyle");
						Log.e("BroadcastReceiver","dostyle:"+dostyle);
						if(dostyle.equals("1")){
							queryCartSetBottom();
							adapter.notifyDataSetChanged();
						}else if(dostyle.equals("2")){
							// 设置购物车是关闭的
							cartLlay.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
				}

			}
		};
		// Unregistered in onDestroy together with the EventBus subscription.
		broadcastManager.registerReceiver(cartChangeReceriver, filter);
	}
	
	
	//更新了购物车的时候通知其他页面刷新购物车
		private void noticeChageCart(String dostyle){
				Intent intent = new Intent(receiverNoticeStr);
				intent.putExtra("shopid", "" + shopId);
				intent.putExtra("from", "SpecialActivity");
				intent.putExtra("dostyle", dostyle);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				queryCartSetBottom();
	}

	/**
	 * Recomputes the bottom bar from the database only while prices are visible. For example, with
	 * startCost 20 and a total of 15, payment is disabled and the text reads the worse string,
	 * then "5", then the money name; a total of 20 or more enables it with the go_payment text.
	 */
	private void queryCartSetBottom() {
		if (priceTv.getVisibility()==View.VISIBLE) {
			int count = DBUtil.queryShopCount(mContext, shopId);
			cartNumTv.setText(""+count);
			if (count>0) {
				cartNumTv.setVisibility(View.VISIBLE);
				//一键换色
				if (colorName!=null) {
					if (colorName.equals("_green")) {
						cartImv.setBackgroundResource(R.drawable.shopbox_green);
					}else if(colorName.equals("_yellow")){
						cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
					}else{
						cartImv.setBackgroundResource(R.drawable.shopbox);
					}
				}else {
					cartImv.setBackgroundResource(R.drawable.shopbox);
				}
			}else {
				// An empty cart shows the grey icon and hides the count badge.
				cartImv.setBackgroundResource(R.drawable.cargary);
				cartNumTv.setVisibility(View.GONE);
			}
			int price = DBUtil.queryShopPrice(mContext, shopId);
			
			// A total of zero or less is shown as "0".
			if (price>0) {
				priceTv.setText(df.format(price));
			}else {
				priceTv.setText("0");
			}
			// A total equal to the minimum counts as reaching it.
			if (price > startCost || price == startCost) {// 如果总金额大于起送价
				// 确定选购变为可选
				payTv.setEnabled(true);
				payTv.setText(getString(R.string.go_payment));
				payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));

			} else {// 如果总金额小于起送价
				// 确定选购变为不可选
				payTv.setEnabled(false);
				payTv.setText(getString(R.string.worse)
						+ df.format(startCost - price) + myApp.getMoneyname());
				payTv.setBackgroundColor(Color.parseColor("#3d3d40"));

			}
		}
	}
	
	
	/**
	 * Builds the column query from the web config, shopId, id and the stored coordinates, then
	 * fetches and parses on a new thread; results reach the views only through handler messages.
	 */
	public void getHttpData() {
		// 获取专栏信息和商品列表
		String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=shopzcinfo&shopid="
		+ shopId +"&id="+id+"&datatype=json&"+"lat="+myApp.getLat()+"&lng="+myApp.getLng();
		new Thread() {
			public void run() {
				super.run();
				String str = HttpConn.getStr(url, myApp);
				Message message = new Message();

				try {
					// Clearing here empties the list the adapter currently holds, before the
					// parsed list replaces the reference.
					list.clear();
					JSONObject jsonObject = new JSONObject(str.toString());
					// error is compared as the string "false"; any other value is treated as a
					// failure, and its msg is shown.
					if (jsonObject.getString("error").equals("false")) {
						jsonObject = jsonObject.getJSONObject("msg");
						ztimg = jsonObject.getString("ztimg");
						zttitle = jsonObject.getString("zttitle");
						JSONObject shopJson = jsonObject.getJSONObject("shop");
						Gson gson = new Gson();
						// Gson fills shopBean fields by matching them to the JSON names.
						shopBean = gson.fromJson(shopJson.toString(), SpecialBean.MsgBean.Shop.class);
						JSONArray jsonArray = jsonObject.getJSONArray("goodsinfo");//解析商品列表
						list = gson.fromJson(jsonArray.toString(), new TypeToken<List<SpecialBean.MsgBean.GoodsinfoBean>>(){}.getType());
						handler.sendEmptyMessage(SUCCESS);
					} else {
						// The server's "msg" text is shown as a toast.
						message.what = ERROR;
						message.obj = jsonObject.get("msg");
						handler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public synchronized void start() {
				super.start();
			};
		}.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_cart:
			// The panel opens only when it is closed and the count badge shows a non-empty cart,
			// and it rereads its rows from the database on opening; any other tap closes it.
			if (cartLlay.getVisibility()==View.GONE&&cartNumTv.getVisibility()==View.VISIBLE) {
				cartList = DBUtil.queryShopData(mContext,shopId);
				cartAdapter.setData(cartList);
				cartLlay.setVisibility(View.VISIBLE);
				
			} else {
				cartLlay.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_cart_close:
			cartLlay.setVisibility(View.GONE);
			break;
			//清空购物车
		case R.id.tv_empty_cart:
			// Deletes every cart row for this shop, then notifies other screens and redraws the
			// bar and grid.
			DBUtil.deleteDataFormShopId(mContext, shopId);
			cartLlay.setVisibility(View.GONE);
			noticeChageCart("1");
			queryCartSetBottom();
			adapter.notifyDataSetChanged();
			break;
			//确定付款
		case R.id.tv_pay:
			// Checks run in order: closed shop, resting shop, empty cart, then login; each of the
			// first three shows a toast and stops.
			if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 1) {
				ToastUtil.showToastByThread(mContext,
						getString(R.string.shop_closed));
				return;
			}
			if(shopBean.getOpentype() == 4){
				ToastUtil.showToastByThread(mContext,
						getString(R.string.shop_rest_in));
				return;

			}
			// Compares the badge text, which queryCartSetBottom sets to the database count.
			if (cartNumTv.getText().equals("0")) {
				ToastUtil.showToastByThread(mContext,
						getString(R.string.cart_is_null));
				return;
			}
			SharedPreferences userSharedPreferences = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String uid = userSharedPreferences.getString("uid", "");
			// No stored uid means not logged in, so login opens with request code 1 and
			// onActivityResult goes on to the order screen.
			if(uid.equals("")){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, 1);
			}else{
				Intent carOrderIntent = new Intent(mContext, CarOrderActivity.class);
				carOrderIntent.putExtra("shopid", shopId);
				carOrderIntent.putExtra("shopname", shopBean.getShopname());
				startActivity(carOrderIntent);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a login result of 1 continues to CarOrderActivity, with the same extras as a direct
	    // payment.
	    switch (requestCode){
	        case 1:
	            if(resultCode == 1){
	                Intent cartintent = new Intent();
	                cartintent.putExtra("shopid",shopId);
	                cartintent.putExtra("shopname", shopBean.getShopname());
	                cartintent.setClass(mContext, CarOrderActivity.class);
	                startActivity(cartintent);
	            }
	            break;
	        default:
	            break;
	    }
	}
	/**
	 * EventBus 接收购物车消息
	 *
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(EventCartMessage event) {
		// Handles only events typed "Special": addCart and delCart update the database through
		// CartChange, and then the panel rows and bar are reloaded.
		if(event.getType().equals("Special")){
			String goodId = event.getMessage().getGoodId();
			String formatId = event.getMessage().getFormatId();
			String operation = event.getMessage().getCartOperation();
			String stattus = event.getMessage().getCost();
			if(operation.equals("addCart")){
				CartChange.addFormCart(context, goodId, formatId);
			}else if(operation.equals("delCart")){
				CartChange.detCart(context, goodId, formatId,stattus);
			}
			cartList = DBUtil.queryShopData(context,this.shopId);
			cartAdapter.setData(cartList);
			queryCartSetBottom();
            // Resending SUCCESS reruns the full header, bar and grid setup with the current
            // fields; it does not fetch again.
            handler.sendEmptyMessage(SUCCESS);
		}
	}
	/**解除EventBus注册
	 *
	 */
	@Override
	protected void onDestroy() {
		// Unregistering both listeners and clearing the static cartHandler stops later events,
		// broadcasts and CART messages from reaching this destroyed screen.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		broadcastManager.unregisterReceiver(cartChangeReceriver);
		if (cartHandler != null) {
			cartHandler.removeCallbacksAndMessages(null);
			cartHandler = null;
		}
	}
}
