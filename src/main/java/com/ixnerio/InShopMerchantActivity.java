/*
 * Shows one shop's detail screen. onCreate binds the views, then starts two worker threads: one
 * fetches the shop's info and promotions, the other fetches its grouped photos. Each thread parses
 * its JSON, fills shared fields, and posts a Message whose arg1 picks the UI update the shared
 * Handler runs on the main thread. Because of that order, initData must create the lists and
 * shopid, and handlerData must create the Handler, before either fetch starts. The goshop button
 * opens the consume screen for the loaded shop, and each photo tile opens the picture viewer.
 */
package com.ixnerio;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopBean;
import bean.Shopimg;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.WebCache;

/*
 * 该页面由InShopBuyShopsAdapter跳转,主要展示商铺信息。
 * 获取商家logo、名称、好评分数量，地址，营业时间，公告，商家优惠活动，实际图片列表
 * 
 * shopinfo--
 * 1\shopname 商家名称
 * 2\shopimg 商家logo
 * 3\point 好评数
 * 4\address 地址
 * 5\starttime 营业时间
 * 6\notic 公告
 * --cxlist
 * 7\activitys 优惠活动
 * --shopRealInfo
 * 8\name 图片列表名称
 * 9\imgcount 图片数量
 * --imglist
 * 10\img 图片
 * 
 */
public class InShopMerchantActivity extends BaseActivity {

	private TextView merchantname;
	private ListView merchant_activitys;
	private MerchantActivitysAdapter activitysAdapter;
	/**
	 * Promotion entries parsed from cxlist; the same list is handed to activitysAdapter, so
	 * appending here and calling notifyDataSetChanged is what shows them.
	 */
	private List<ActivityBean> activitys;

	private ImageView closebtn; // 关闭按钮
	private TextView shopname;
	private ImageView shoplogo;
	private TextView TextView02;
	private TextView goshop;// 去消费
	private StarView merchant_ratingbar;
	private TextView merchant_address;
	private TextView merchant_notice;
	private LinearLayout merchant_pictures;
	private TextView merchant_opentime;
	private Context context;
	private ImageLoader loader;
	private MyApp app;
	private TextView merchant_introduce;
	/**
	 * Null until the shop-info thread parses a response; message 4 and the goshop click both read
	 * it.
	 */
	private ShopBean shopBean;
	private Handler handler;
	/**
	 * Taken from the launching intent, or "" when absent, and appended to both request URLs.
	 */
	private String shopid;
	/**
	 * Every image of every photo group, in response order; passed whole to the picture viewer.
	 */
	private List<Shopimg> shopimgs;
	/**
	 * One entry per photo group, holding that group's first image, with its id set to that image's
	 * index in shopimgs; message 5 builds one tile per entry.
	 */
	private List<Shopimg> shoptypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inshopmerchant);
		// initData must run first because initView builds the adapter from context, activitys and
		// app. handlerData must run before the two fetches because their threads call
		// handler.sendMessage.
		initData();
		initView();
		handlerData();
		getShopSource();
		getMerchantPicturesSource();
		setOncliclster();
		
		/*
		 * 增加主题模块，设背景色为主题色，将跳转店铺按钮设为主题色
		 */
		LinearLayout top = (LinearLayout)findViewById(androidx.browser.R.id.top);
		// Runs after initView, so when the app colour flag is "1" the blue theme replaces the
		// colour set there.
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			goshop.setBackgroundResource(R.drawable.blueline5);
		}
	}

	/**
	 * Both buttons share one listener class that dispatches on the clicked view's id.
	 */
	private void setOncliclster() {
		closebtn.setOnClickListener(new mOncliclister());
		goshop.setOnClickListener(new mOncliclister());
	}

	/**
	 * MyOnclickListener.
	 * 
	 * @note 处理关闭按钮和去消费按钮的点击
	 */
	private class mOncliclister implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goshop:
				// 商家信息尚未加载完成时不跳转
				if (shopBean != null) {
					Intent intent = new Intent(context, ConsumeInShop.class);
					intent.putExtra("shopid", shopBean.getShopId());
					startActivity(intent);
				}
				break;
			case R.id.closebtn:
				finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The Handler is created here on the main thread, so its switch runs there. Codes: 1 is a
	 * server error with the text in obj, 2 is an empty or unparseable response, 3 is a
	 * picture-response parse failure, 4 means shop info is ready, and 5 means picture groups are
	 * ready.
	 */
	private void handlerData() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1: // 服务器返回错误信息
					String str = msg.obj.toString();
					if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
					break;
				case 2: // 返回数据为空或解析失败
					Toast.makeText(context, getString(R.string.http_null),
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(context,
							getString(R.string.http_exception), Toast.LENGTH_LONG).show();
					break;
				case 4: // 显示商家信息
					loader.displayImage(shopBean.getShopImg(), shoplogo,
							MyApp.getDefaultOptions());
					shopname.setText(shopBean.getShopName());
					// The point string is parsed as a float for the star view; for example, "4.5"
					// gives 4.5f.
					merchant_ratingbar.setCurrentChoose(Float
							.valueOf(shopBean.getPoint()));
					Log.e("店铺好评分数----------", shopBean.getPoint());
					merchant_address.setText(shopBean.getaddress());
					merchant_opentime.setText(getString(R.string.business_hours)
							+ shopBean.getstarttime());
					merchantname.setText(shopBean.getShopName());
					merchant_notice.setText(shopBean.getNotic());
					// The adapter is refreshed before seth so that seth measures the newly added
					// promotion rows.
					activitysAdapter.notifyDataSetChanged();
					InShopMerchantActivity.seth(merchant_activitys);
					break;
				case 5:
					// Old tiles are cleared first so that handling message 5 again rebuilds the
					// row instead of appending to it.
					merchant_pictures.removeAllViews();
					for (int i = 0; i < shoptypes.size(); i++) {
						Shopimg shopimg = shoptypes.get(i);
						View shopimgView = View.inflate(context,
								R.layout.liveimg, null);
						shopimgView.setId(i);
						TextView name = (TextView) shopimgView
								.findViewById(R.id.name);
						name.setText(shopimg.getName());
						TextView count = (TextView) shopimgView
								.findViewById(R.id.count);
						count.setText(shopimg.getCount());
						ImageView img = (ImageView) shopimgView
								.findViewById(R.id.imageView1);
						String imgurl = shopimg.getImg();
						// Group image paths are prefixed with the web config base, while the shop
						// logo in message 4 is used as given.
						loader.displayImage(app.getWebConfig() + imgurl, img);
						merchant_pictures.addView(shopimgView, i);
						// View 的 id 设为其在 shoptypes 中的位置，点击时据此从集合中取数据。
						shopimgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										InShopMerchantPictruesActivity.class);
								// Sends the group's id, which is the shopimgs index of its first
								// image, plus the full shopimgs list. For example, with groups of
								// 3 and 2 images, the tiles send "0" and "3".
								intent.putExtra(
										"position",
										shoptypes
												.get(v.getId())
												.getId());
								Bundle bundle = new Bundle();
								bundle.putSerializable("shopimgs",
										(Serializable) shopimgs);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Gives the logo focus each time the screen starts; onRestart repeats this.
		shoplogo.setFocusable(true);
		shoplogo.setFocusableInTouchMode(true);
		shoplogo.requestFocus();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		shoplogo.setFocusable(true);
		shoplogo.setFocusableInTouchMode(true);
		shoplogo.requestFocus();
	}

	/**
	 * 获得商家信息。
	 * 
	 * @note 通过由intent传递过来的shopid解析json，获取店铺的logo、名称、好评分数量，地址，营业时间，公告，商家优惠活动
	 */
	public boolean getShopSource() {
		// The overridden start only calls super. The request and parsing happen in run on the new
		// thread, and the method returns false at once, so results arrive only through the
		// handler.
		Thread t = new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}
			@Override
			public void run() {
				super.run();
				Message msg=new Message();
				// Credentials come from the "userInfo" preferences, as empty strings when unset,
				// and are sent as query parameters along with the app's lat and lng.
				SharedPreferences shp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    			String uid = shp.getString("uid", "");
    			String pwd = shp.getString("pass", "");
				String url= app.getWebConfig()+"/index.php?ctrl=app&action=newshopinfo&shopid="+shopid+"&ios=marketos&datatype=json&uid="+uid+"&pwd="+pwd+"&lat="+app.getLat()+"&lng="+app.getLng();
				String rec = WebCache.getInstance().getValue(url,app);
				// 日志中不输出密码
				Log.e("getShopSource--", url.replace("&pwd=" + pwd, "&pwd=***"));
				try {
					JSONObject jo=new JSONObject(rec);
					
					// The error flag is compared as the string "true"; in that case the msg field
					// carries the text shown by code 1.
					if (jo.getString("error").equals("true")) {
						msg.obj=jo.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
						return;
					}
					// A missing or null msg falls to code 2.
					if (!jo.isNull("msg")) {
						JSONObject polo = jo.getJSONObject("msg");
						JSONObject sp = polo.getJSONObject("shopinfo");
						// shopBean is assigned on this worker thread before message 4 is sent, so
						// the handler finds it set.
						shopBean = new ShopBean();
						shopBean.setShopImg(sp.getString("shopimg"));
						shopBean.setShopName(sp.getString("shopname"));
						shopBean.setShopId(sp.getString("shopid"));
						shopBean.setPoint(sp.getString("point"));
						shopBean.setLimitCost(sp.getString("limitcost"));
						shopBean.setpscost(sp.getString("baidupscost"));
						shopBean.setaddress(sp.getString("address"));
						shopBean.setstarttime(sp.getString("starttime"));
						shopBean.setNotic(sp.getString("notice_info"));
						// intr_info is optional; a missing key leaves it unset instead of aborting
						// the whole parse.
						try {
							shopBean.setIntr_info(sp.getString("intr_info"));
						} catch (Exception e) {}
						
						// cxlist is optional. Each entry's name and imgurl become an ActivityBean
						// appended to the shared list.
						if (!polo.isNull("cxlist")) {
							JSONArray activityjson = polo.getJSONArray("cxlist");
							for (int i = 0; i < activityjson.length(); i++) {
								ActivityBean activity = new ActivityBean();
								activity.setName(activityjson.getJSONObject(i).getString("name"));
								activity.setLogoUrl(activityjson.getJSONObject(i).getString("imgurl"));
								Log.e("shopactivityname------", activity.getName());
								activitys.add(activity);
							}
						}
						msg.obj=rec;
						msg.arg1=4;
						handler.sendMessage(msg);
					} else{
						msg.arg1=2;
						handler.sendMessage(msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=2;
					handler.sendMessage(msg);
				}
			}
		};
		t.start();
		return false;
	}
	
	
	/**
	 * 获得商家图片信息。
	 * 
	 * @note 通过由intent传递过来的shopid解析json，获取商家图片的名字、数量、图像
	 */
	public boolean getMerchantPicturesSource() {
		// Same thread pattern as getShopSource, but the response comes straight from HttpConn
		// rather than WebCache.
		Thread t = new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}
			@Override
			public void run() {
				super.run();

				Message msg=new Message();
				
				String url= app.getWebConfig()+"/index.php?ctrl=app&action=getShopRealInfo&shopid="+shopid+"&datatype=json";
				Log.e("getShopSource-url--", url);
				String rec = HttpConn.getStr(url, app);
				try {
					JSONObject jo=new JSONObject(rec);
					
					// Same error handling as the shop-info request: an error flag of "true" sends
					// the server text as code 1.
					if (jo.getString("error").equals("true")) {
						msg.obj=jo.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
						return;
					}
					if (!jo.isNull("msg")) {
						JSONObject polo = jo.getJSONObject("msg");
						JSONArray shopimgListjson = polo
								.getJSONArray("shopRealInfo");
						// Each shopRealInfo group yields one Shopimg per imglist entry, each
						// copying the group's name and imgcount. For example, a group with 3
						// images adds 3 entries to shopimgs.
						for (int i = 0; i < shopimgListjson.length(); i++) {
							JSONArray imggArray = shopimgListjson
									.getJSONObject(i).getJSONArray("imglist");

							for (int j = 0; j < imggArray.length(); j++) {
								Shopimg shopimg = new Shopimg();
								shopimg.setName(shopimgListjson.getJSONObject(
										i).getString("name"));
								shopimg.setCount(shopimgListjson.getJSONObject(
										i).getString("imgcount"));
								shopimg.setImg(imggArray.getJSONObject(j)
										.getString("img"));
								shopimgs.add(shopimg);
								// Only a group's first image goes into shoptypes, with its id
								// taken from indexOf in shopimgs. A group whose imglist is empty
								// adds nothing to either list, so it gets no tile.
								if (j == 0) {
									shopimg.setId(""+shopimgs
											.indexOf(shopimg));
									shoptypes.add(shopimg);
								}
							}
						}
						msg.obj=rec;
						msg.arg1=5;
						handler.sendMessage(msg);
					} else{
						msg.arg1=2;
						handler.sendMessage(msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=3;
					handler.sendMessage(msg);
				}
			}
		};
		t.start();
		return false;
	}

	/**
	 * The lists are created empty here, before either worker thread appends to them.
	 */
	private void initData() {
		context = this;
		app = (MyApp) this.getApplicationContext();
		loader = app.getInstance();
		activitys = new ArrayList<ActivityBean>();
		shoptypes = new ArrayList<Shopimg>();
		shopimgs = new ArrayList<Shopimg>();
		shopid = getIntent().getStringExtra("shopid");
		if (shopid == null) {
			shopid = "";
		}
	}

	private void initView() {
		closebtn = (ImageView) findViewById(R.id.closebtn);
		shopname = (TextView) findViewById(R.id.shopname);
		shoplogo = (ImageView) findViewById(R.id.shoplogo);
		merchantname = (TextView) findViewById(R.id.merchantname);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		goshop = (TextView) findViewById(R.id.goshop);
		merchant_ratingbar = (StarView) findViewById(R.id.merchant_ratingbar);
		merchant_ratingbar.setClick(false);
		merchant_address = (TextView) findViewById(R.id.merchant_address);
		merchant_opentime = (TextView) findViewById(R.id.merchant_opentime);
		merchant_pictures = (LinearLayout) findViewById(R.id.merchant_pictures);
		merchant_notice = (TextView) findViewById(R.id.merchant_notice);
		merchant_activitys = (ListView) findViewById(R.id.merchant_activitys);
		merchant_introduce = (TextView) findViewById(R.id.merchant_notice);
		activitysAdapter = new MerchantActivitysAdapter(context, activitys, app);
		merchant_activitys.setAdapter(activitysAdapter);
		
		 LinearLayout top = (LinearLayout) findViewById(androidx.browser.R.id.top);
		 // The theme colour comes from the "colors" preferences, defaulting to "#ff6e6e", and is
		 // parsed with Color.parseColor.
		 SharedPreferences sp = getSharedPreferences("colors",MODE_PRIVATE);
		 String color = sp.getString("color", "#ff6e6e");
		 String colorName = sp.getString("colorName", "");
		 top.setBackgroundColor(Color.parseColor(color));
		//去商家按钮的主题色
		if(colorName!=null){
			// "_green" and "_yellow" pick their own button drawables; any other name leaves the
			// layout's background.
			if(colorName.equals("_green")){
				goshop.setBackgroundResource(R.drawable.line5_green);
			}else if(colorName.equals("_yellow")){
				goshop.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			goshop.setBackgroundResource(R.drawable.line5);
		}
	}

	/**
	 * 按所有项的高度重新设置listview的高度
	 * @param li 要重设高度的ListView
	 */
	public static void seth(ListView li) {
		if (li == null) {
			return;
		}
		ListAdapter listAdapter = li.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// 取得每一项的视图
			View listItem = listAdapter.getView(i, null, li);
			listItem.measure(0, 0); // 计算view的宽高
			totalHeight += listItem.getMeasuredHeight(); // 获取view的高度并相加
		}
		ViewGroup.LayoutParams params = li.getLayoutParams();
		params.height = totalHeight + (li.getDividerHeight() * (listAdapter.getCount() - 1));
		li.setLayoutParams(params);
	}

}
