/*
 * Lists shops from the server with an area filter and a name search. The area list is read once
 * from the local SQLite area table. Tapping an area stores its id in areaid, which both the
 * full-list request and the search request include. Each request clears the shown list, then a
 * worker thread fetches and parses JSON and posts the result to handler h. The full list answers
 * with codes 1 to 4 and the search with 11, 22, 33 and 5; the search codes also make the search
 * button focusable again. In onCreate, initData must open the database before initView queries it,
 * and the handler must exist before the first fetch.
 */
package com.ixnerio;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class IxneRioShopsActivity extends BaseActivity {

	private IxneRioShopsAdapter shopAdapter;

	private ImageView closebtn;

	private ListView lvShop;

	private List<InShopBean> shopBeans;

	private Context context;

	private MyApp myApp;

	private Handler h;

	private EditText inshopname;

	private DBOpenHelper helper;

	private SQLiteDatabase db;

	private TextView tv_inshop_orders;


	private BottomMenu BottomMenu;
	private TextView search;
	
	private boolean is_loading = true;

	// 区域筛选：本地 area 表的区域，选中后按 areaid 重新获取
	private String areaid = "";
	
	private void initData() {
		context = this;
		myApp = (MyApp) getApplicationContext();
		helper = new DBOpenHelper(context);
		// The database stays open for the activity's lifetime; onDestroy closes it together with
		// the helper.
		db = helper.getReadableDatabase();
		shopBeans = new ArrayList<InShopBean>();
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopsearch);
		initData();
		initView();
		setoncliclister();
		sethanderMethod();
		getHttpAllshops();
	}

	private void sethanderMethod() {
		// Built on the main thread in onCreate, so messages from the worker threads are handled
		// there and shopBeans is only mutated on that thread.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					// 错误
					String nuliin = (String) msg.obj;
					if (nuliin != null) {
						Toast.makeText(context, nuliin, Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					// 暂无商家
					Toast.makeText(context, R.string.http_null, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// 出现异常
					Toast.makeText(context, R.string.http_exception, Toast.LENGTH_SHORT).show();
					break;
				// Codes 4 and 5 replace the whole list rather than append, so each reply shows
				// only its own results.
				case 4:
					shopBeans.clear();
					shopBeans.addAll((List<InShopBean>) msg.obj);
					shopAdapter.notifyDataSetChanged();
					break;
				case 5:
					// Search replies restore the focusability that getHttpShopData removed before
					// sending.
					search.setFocusable(true);
					shopBeans.clear();
					shopBeans.addAll((List<InShopBean>) msg.obj);
					shopAdapter.notifyDataSetChanged();
					break;
				case 11:
					search.setFocusable(true);
					String nuliin1 = (String) msg.obj;
					if (nuliin1 != null) {
						Toast.makeText(context, nuliin1, Toast.LENGTH_SHORT).show();
					}
					break;
				case 22:
					search.setFocusable(true);
					// 暂无商家
					Toast.makeText(context, R.string.http_null, Toast.LENGTH_SHORT).show();
					break;
				case 33:
					search.setFocusable(true);
					// 出现异常
					Toast.makeText(context, R.string.http_exception, Toast.LENGTH_SHORT).show();
					break;
				}

			}

		};

	}

	private void initView() {
		
		closebtn = (ImageView) findViewById(R.id.closebtn);
		inshopname = (EditText) findViewById(R.id.inshopname);
		tv_inshop_orders = (TextView) findViewById(R.id.tv_inshop_orders);
		search = (TextView) findViewById(R.id.search);
		lvShop = (ListView) findViewById(R.id.lvShop);
		lvShop.setDivider(null);
		final List<FilterBean> areaBeans = new ArrayList<FilterBean>();
		// Each area row becomes a FilterBean of id and name, in the order the query returns them;
		// an empty table leaves the filter list empty.
		Cursor cursor = db.rawQuery("select id, name from area", null);
		while (cursor.moveToNext()) {
			areaBeans.add(new FilterBean(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		ListView lv_area = (ListView) findViewById(R.id.lv_area);
		lv_area.setAdapter(new FilterAdapter(context, areaBeans));
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				areaid = areaBeans.get(position).getId();
				getHttpAllshops();
			}
		});
		BottomMenu=(BottomMenu) findViewById(R.id.BottomMenu);
		BottomMenu.SetOn("index");
		
		// getHttpAllshops and getHttpShopData both use shopAdapter to clear the list, so it has to
		// be assigned here before onCreate triggers the first fetch.
		try {

			shopAdapter = new IxneRioShopsAdapter(context, shopBeans);
			lvShop.setAdapter(shopAdapter);

		} catch (Exception e) {
		}
		RelativeLayout top = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences colors = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = colors.getString("color", "#ff6e6e");
		String colorName = colors.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// "_green" and "_yellow" swap in tinted search backgrounds. Any other non-null name,
		// including the "" default, keeps the layout's background, and line5 is applied only when
		// colorName is null.
		if (colorName != null) {
			if (colorName.equals("_green")) {
				search.setBackgroundResource(R.drawable.line5_green);
			} else if (colorName.equals("_yellow")) {
				search.setBackgroundResource(R.drawable.line5_orange);
			}
		} else {
			search.setBackgroundResource(R.drawable.line5);
		}
		}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		db.close();
		helper.close();
		super.onDestroy();
	}
	private void getHttpAllshops() {
		// Runs on the main thread, so the list empties at once. The worker thread then builds and
		// sends the URL with the current areaid, location values and adcode, and an empty
		// search_input.
		shopBeans.clear();
		shopAdapter.notifyDataSetChanged();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String webconfig = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=shophuilist&search_input=&areaid=" + areaid + "&datatype=json&lat="
						+ myApp.getLat() + "&lng=" + myApp.getLng()
						+ "&adcode=" + myApp.getAdcode();
				Log.e("获取所有店铺的接口----->>>", webconfig);
				String json=HttpConn.getStr(webconfig, myApp);
				try {
					JSONObject jsonbject = new JSONObject(json);
					String errer = jsonbject.getString("error");
					if (errer.equals("true")) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = jsonbject.getString("msg");
						h.sendMessage(msg);
						return;
					}
					if (jsonbject.isNull("msg")) {
						Message msg = new Message();
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					// Every shop needs the nine string keys and a shopshui object with a name; any
					// missing piece throws JSONException and turns the whole reply into code 3.
					// juli is stored as the distance.
					List<InShopBean> beans = new ArrayList<InShopBean>();
					JSONArray array = jsonbject.getJSONArray("msg");
					for (int i = 0; i < array.length(); i++) {
						InShopBean bean = new InShopBean();
						JSONObject obj = array.getJSONObject(i);
						bean.setId(obj.getString("id"));
						bean.setShopname(obj.getString("shopname"));
						bean.setShoplogo(obj.getString("shoplogo"));
						bean.setShoptype(obj.getString("shoptype"));
						bean.setIs_open(obj.getString("is_open"));
						bean.setPoint(obj.getString("point"));
						bean.setAddress(obj.getString("address"));
						bean.setDistance(obj.getString("juli"));
						bean.setPersoncost(obj.getString("personcost"));
						String shop_sui = obj.getJSONObject("shopshui")
								.getString("name");
						bean.setName(shop_sui);
						beans.add(bean);
					}
					Message msg = new Message();
					msg.arg1 = 4;
					msg.obj = beans;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 3;
					h.sendMessage(msg);

				}
			}

		}).start();

	}

	private void getHttpShopData(String search_key) {

	// Dropping focusability marks a search in progress; every search reply code restores it.
	search.setFocusable(false);
		
		shopBeans.clear();
		shopAdapter.notifyDataSetChanged();
		// The URL is built on the main thread, with the key percent-escaped by Uri.encode, so
		// characters such as & in a shop name cannot split the query.
		final String url = myApp.getWebConfig()
				+ "/index.php?ctrl=app&action=shophuilist&search_input="
				+ Uri.encode(search_key) + "&areaid=" + areaid + "&datatype=json&lat=" + myApp.getLat()
				+ "&lng=" + myApp.getLng() + "&adcode=" + myApp.getAdcode();
		Log.e("-getHttpS_--------", url);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = HttpConn.getStr(url, myApp);
				try {
					JSONObject jsonbject = new JSONObject(json);
					String errer = jsonbject.getString("error");
					if (errer.equals("true")) {
						Message msg = new Message();
						msg.arg1 = 11;
						msg.obj = jsonbject.getString("msg");
						h.sendMessage(msg);
						return;
					}
					if (jsonbject.isNull("msg")) {
						Message msg = new Message();
						msg.arg1 = 22;
						h.sendMessage(msg);
						return;
					}
					List<InShopBean> beans = new ArrayList<InShopBean>();
					JSONArray array = jsonbject.getJSONArray("msg");
					for (int i = 0; i < array.length(); i++) {
						InShopBean bean = new InShopBean();
						JSONObject obj = array.getJSONObject(i);
						bean.setId(obj.getString("id"));
						bean.setShopname(obj.getString("shopname"));
						bean.setShoplogo(obj.getString("shoplogo"));
						bean.setShoptype(obj.getString("shoptype"));
						bean.setIs_open(obj.getString("is_open"));
						bean.setPoint(obj.getString("point"));
						bean.setAddress(obj.getString("address"));
						bean.setDistance(obj.getString("juli"));
						bean.setPersoncost(obj.getString("personcost"));
						String shop_sui = obj.getJSONObject("shopshui")
								.getString("name");
						bean.setName(shop_sui);
						beans.add(bean);
					}
					// Parsing is the same as for the full list, but the success and failure codes
					// differ so the handler can tell a search reply from a listing.
					Message msg = new Message();
					msg.arg1 = 5;
					msg.obj = beans;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 33;
					h.sendMessage(msg);

				}

			}
		}).start();
	}

	private void setoncliclister() {
		closebtn.setOnClickListener(new mOncliclister());
		search.setOnClickListener(new mOncliclister());
		tv_inshop_orders.setOnClickListener(new mOncliclister());
		lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
			}
		});
		inshopname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the input is cleared or holds only whitespace, the full list for the
				// current area is fetched again; each such edit sends another request.
				if (s.toString().trim().equals("")) {
					getHttpAllshops();
				}

			}
		});

	}

	private class mOncliclister implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_inshop_orders:
				SharedPreferences defaultSharedPreferences = context
						.getSharedPreferences("userInfo", Context.MODE_APPEND);
				String string = defaultSharedPreferences.getString("uid", "");
				if (string.equals("")) {
					Intent intent = new Intent(context, LoginActivity.class);
					IxneRioShopsActivity.this.startActivityForResult(intent,
							222);
				} else {
					Intent intent = new Intent(context, IxneRioOrders.class);
					startActivity(intent);
				}
				break;
			case R.id.search:

				// The key is trimmed, then stripped of % and every space; for example, " tea shop%
				// " becomes "teashop". A key that ends up empty shows a toast and sends nothing.
				String searchkey = inshopname.getText().toString().trim();
				String replace = searchkey.replace("%", "");
				String replaceAll = replace.replaceAll(" ", "");
				if (replaceAll.equals("")) {
					Toast.makeText(
							context,
							getString(R.string.please_input_search_shopname),
							Toast.LENGTH_SHORT).show();
					return;
				}

				getHttpShopData(replaceAll);
				break;
			}

		}

	}

	public String GetTime() {
		// Formats with hh, a 12-hour clock, and four spaces between the date and the time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
		return sdf.format(new Date());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 opens the orders screen; the request code is not checked.
		if (resultCode == 1) {
			Intent intent = new Intent(context, IxneRioOrders.class);
			startActivity(intent);
		}

	}
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS is set only on API 19 and above, while the tint manager is
		// enabled on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			Window window = getWindow();

			WindowManager.LayoutParams winParams = window.getAttributes();

			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

			winParams.flags |= bits;

			window.setAttributes(winParams);

		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);

		tintManager.setStatusBarTintResource(0);
	}
}
