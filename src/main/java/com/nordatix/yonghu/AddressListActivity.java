/*
 * Shows the signed-in user's saved delivery addresses and lets the user pick one to hand back to
 * the calling screen, mark one as default, open one for editing, or delete one. Each onResume
 * starts a background request for the list. The worker thread stores the raw reply in
 * gethttpsString and posts message 5 to handler. Handler parses the JSON into addressBeans on the
 * main thread, then posts 3 to bind the list or show the empty view. MyAdapter reads addressBeans
 * directly and stores each row's position in its buttons' view ids, so click handlers can find the
 * matching AddressBean. Choices are copied into the "addrInfo" and "addressdefalut" preference
 * files, and default changes and deletions go to the server on a new thread while the list updates
 * locally at once.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * The color used for the top bar in onCreate is not declared here, so it comes from BaseActivity
 * or an ancestor.
 */
public class AddressListActivity extends BaseActivity {

	/**
	 * helper opens the writable database in initData; onDestroy closes it again.
	 */
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private ContentValues cv;

	private View popView;
	private PopupWindow popWin;
	private TextView tv1;
	private ImageView toadd,toadd2;
	private String tcontactname, taddress, tis_default, sex;
	private Context mcontext;
	/**
	 * Set to this in initData, so it points at the most recently created instance.
	 */
	public static AddressListActivity addresslist;
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private String phones;// 保存号码
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	private boolean loaddata = false;
	/**
	 * Replaced in onCreate by the "shopid" extra, which is null when the starting intent lacks it.
	 */
	private String shopid = "0";
	private String goodsstr = null;
	private WebView mWebView;
	private Cursor cursor = null;
	private String shopstr = "";
	private String pingstr = "";
	private int goint = 0;
	
	
	private int editid = 0;
	private LinearLayout closebtn, ll_kongbai, ll_add;
	private Bundle savedInstanceState;
	private ListView Xlt_address;
	/**
	 * The single list behind MyAdapter; the handler fills it on the main thread, and a row's index
	 * here is the position stored in that row's button ids.
	 */
	private ArrayList<AddressBean> addressBeans;
	private MyAdapter adapter;
	private final int DELETE = 100;
	private final int DEFAULT = 101;
	private ScrollView scrollView1;
	private Intent intent= null;
	/**
	 * Taken from the "flag" extra; only "1", "2" or "3" make a row tap return an address, and null
	 * or any other value leaves taps without effect.
	 */
	private String flag=null;
	private boolean is_loading = false;
	/**
	 * Sent as the page query parameter; the handler's case 3 appends rows to the existing adapter
	 * when it is above 1 and builds a new adapter otherwise.
	 */
	private int page = 1;
	/**
	 * Written by the worker threads and read by the handler after the matching message is posted,
	 * so each reply is parsed after it is stored.
	 */
	private String gethttpsString;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_address);
		Log.e("Activity:", getClass().getName().toString());
		savedInstanceState = arg0;
		initData();
		// Must be looked up before initView, because initView sets this view's background from the
		// color preferences.
		toadd2= (ImageView)findViewById(R.id.im_add_adress);
		initView();
		setonclicListener();
		intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		flag = intent.getStringExtra("flag");
		((LinearLayout)findViewById(R.id.top)).setBackgroundColor(Color.parseColor(color));
		// App color "1" swaps the add icon and overrides the tv1 text color that initView just set
		// from preferences.
		if(m.getAppcolor().equals("1")){
		    toadd2.setImageResource(R.drawable.blueadd);
			tv1.setTextColor(0xff2AC179);
		}
		Xlt_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A screen opened without a flag only lists addresses; taps do nothing.
				if(flag==null){
					return;
				}
				// intent is the object getIntent() returns, so the extras put on it travel back
				// through setResult. The chosen address is also saved to "addrInfo" so other
				// screens can read it, and finish returns to the caller. Each edit()/commit() pair
				// writes synchronously.
				if(flag.equals("1")){
					intent.putExtra("name",addressBeans.get(arg2).getContactname());
					intent.putExtra("sex",addressBeans.get(arg2).getSex());
					intent.putExtra("tel", addressBeans.get(arg2).getPhone());
					intent.putExtra("addr", addressBeans.get(arg2).getAddress());
					intent.putExtra("lat", addressBeans.get(arg2).getLat());
					intent.putExtra("lng", addressBeans.get(arg2).getLng());
					intent.putExtra("phonecode", addressBeans.get(arg2).getPhonecode());
					setResult(RESULT_OK, getIntent());
					Log.i("RESULT_OK---","-1");
					SharedPreferences user = getSharedPreferences("addrInfo",MODE_PRIVATE);
					user.edit().putString("username",addressBeans.get(arg2).getContactname()).commit();
					user.edit().putString("addressid", addressBeans.get(arg2).getId()).commit();
					user.edit().putString("sex",addressBeans.get(arg2).getSex()).commit();
					user.edit().putString("tel", addressBeans.get(arg2).getPhone()).commit();
					user.edit().putString("addr",addressBeans.get(arg2).getAddress()).commit();
					user.edit().putString("lat",addressBeans.get(arg2).getLat()).commit();
					user.edit().putString("lng",addressBeans.get(arg2).getLng())
							.commit();
					user.edit().putString("addr_phonecode", addressBeans.get(arg2).getPhonecode())
							.commit();
					finish();
				}else if(flag.equals("2")){
					intent.putExtra("name",addressBeans.get(arg2).getContactname());
					intent.putExtra("sex",addressBeans.get(arg2).getSex());
					intent.putExtra("tel", addressBeans.get(arg2).getPhone());
					intent.putExtra("addr", addressBeans.get(arg2).getAddress());
					intent.putExtra("lat", addressBeans.get(arg2).getLat());
					intent.putExtra("lng", addressBeans.get(arg2).getLng());
					intent.putExtra("phonecode", addressBeans.get(arg2).getPhonecode());
					setResult(RESULT_OK, getIntent());
					Log.i("RESULT_OK--","-1");
					SharedPreferences user = getSharedPreferences("addrInfo",MODE_PRIVATE);
					user.edit().putString("username",addressBeans.get(arg2).getContactname()).commit();
					user.edit().putString("addressid", addressBeans.get(arg2).getId()).commit();
					user.edit().putString("sex",addressBeans.get(arg2).getSex()).commit();
					user.edit().putString("tel", addressBeans.get(arg2).getPhone()).commit();
					user.edit().putString("addr",addressBeans.get(arg2).getAddress()).commit();
					user.edit().putString("lat",addressBeans.get(arg2).getLat()).commit();
					user.edit().putString("lng",addressBeans.get(arg2).getLng()).commit();
					user.edit().putString("addr_phonecode", addressBeans.get(arg2).getPhonecode()).commit();
					finish();
				}else if(flag.equals("3")){
					intent.putExtra("name",addressBeans.get(arg2).getContactname());
					intent.putExtra("sex",addressBeans.get(arg2).getSex());
					intent.putExtra("tel", addressBeans.get(arg2).getPhone());
					intent.putExtra("addr", addressBeans.get(arg2).getAddress());
					intent.putExtra("lat", addressBeans.get(arg2).getLat());
					intent.putExtra("lng", addressBeans.get(arg2).getLng());
					intent.putExtra("phonecode", addressBeans.get(arg2).getPhonecode());
					setResult(RESULT_OK, getIntent());
					Log.i("RESULT_OK--","-1");
					SharedPreferences user = getSharedPreferences("addrInfo",MODE_PRIVATE);
					user.edit().putString("username",addressBeans.get(arg2).getContactname()).commit();
					user.edit().putString("addressid", addressBeans.get(arg2).getId()).commit();
					user.edit().putString("sex",addressBeans.get(arg2).getSex()).commit();
					user.edit().putString("tel", addressBeans.get(arg2).getPhone()).commit();
					user.edit().putString("addr",addressBeans.get(arg2).getAddress()).commit();
					user.edit().putString("lat",addressBeans.get(arg2).getLat()).commit();
					user.edit().putString("lng",addressBeans.get(arg2).getLng())
							.commit();
					user.edit().putString("addr_phonecode", addressBeans.get(arg2).getPhonecode())
							.commit();
					finish();
				}
				
			}
		});
		

		// Created after the listeners; onResume, which starts the first fetch, runs after
		// onCreate, so the handler exists before any worker posts to it.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message 0 appends to addressBeans without clearing. An "error" of "true" or a
				// null "msg" returns without posting 3, so the list on screen stays as it was.
				case 0:
					if (gethttpsString != null) {
						try {
							JSONObject jsonobject = new JSONObject(
									gethttpsString);
							// getString throws JSONException when "error" is missing; the catch
							// below then still posts 3 with whatever was added.
							if (jsonobject.getString("error").equals("true")) {
								return;
							}
							if(jsonobject.isNull("msg")){
								return;
							}
							JSONArray msg_array = jsonobject
									.getJSONArray("msg");
							// Every key read here must exist: a missing one throws, ends the loop,
							// and keeps only the entries added before it.
							for (int i = 0; i < msg_array.length(); i++) {
								JSONObject add_obj = msg_array.getJSONObject(i);
								String id = add_obj.getString("id");
								String contactname = add_obj
										.getString("contactname");
								String address = add_obj.getString("address");
								String phone = add_obj.getString("phone");
								// The server's "default" key becomes is_default; getView treats
								// "1" as the default address.
								String is_default = add_obj.getString("default");
								String sex = add_obj.getString("sex");
								String detailadr = add_obj
										.getString("detailadr");
								String bigadr = add_obj.getString("bigadr");
								String lat = add_obj.getString("lat");
								String lng = add_obj.getString("lng");
								String tag = add_obj.getString("tag");
								Log.e("tag", tag);
								AddressBean addressBean = new AddressBean();
								addressBean.setContactname(contactname);
								addressBean.setPhone(phone);
								addressBean.setSex(sex);
								addressBean.setId(id);
								addressBean.setAddress(address);
								addressBean.setDetailadr(detailadr);
								addressBean.setBigadr(bigadr);
								addressBean.setIs_default(is_default);
								addressBean.setLat(lat);
								addressBean.setLng(lng);
								addressBean.setTag(tag);
								String phonecode = add_obj.getString("phonecode");
								addressBean.setPhonecode(phonecode);
								addressBeans.add(addressBean);
							}
							Log.e("yyyyyyyyyyyyyyyy", jsonobject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        // Posted even after a parse failure, so the list is redrawn from whatever
                        // addressBeans now holds.
                        handler.sendEmptyMessage(3);
					}
					break;
				// Messages 1 and 2 start an appending fetch whose reply comes back as message 0.
				case 1:
					getaddressData();
					break;
				case 2:
					getaddressData();
					break;
				// Renders the list. With 0 entries the empty view ll_kongbai shows; with entries
				// and page 1 a fresh adapter is attached; with page 2 or more the existing adapter
				// is refreshed.
				case 3:
					if (addressBeans.size() > 0) {
						ll_kongbai.setVisibility(View.GONE);
						Xlt_address.setVisibility(View.VISIBLE);
						if (page > 1) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new MyAdapter();
							Xlt_address.setAdapter(adapter);
						}
					} else {
						ll_kongbai.setVisibility(View.VISIBLE);
						Xlt_address.setVisibility(View.GONE);
					}
					break;

				// Message 5 replaces the list. It clears addressBeans before parsing, so an
				// "error" of "true" or a null "msg" leaves 0 entries, and posting 3 then shows the
				// empty view.
				case 5:

					if (gethttpsString != null) {
						addressBeans.clear();
						try {
							JSONObject jsonobject = new JSONObject(
									gethttpsString);
							if (jsonobject.getString("error").equals("true")) {
								handler.sendEmptyMessage(3);
								return;
							}
							if(jsonobject.isNull("msg")){
								handler.sendEmptyMessage(3);
								return;
							}
							JSONArray msg_array = jsonobject
									.getJSONArray("msg");
							for (int i = 0; i < msg_array.length(); i++) {
								JSONObject add_obj = msg_array.getJSONObject(i);
								String id = add_obj.getString("id");
								String contactname = add_obj
										.getString("contactname");
								String address = add_obj.getString("address");
								String phone = add_obj.getString("phone");
								String is_default = add_obj.getString("default");
								String sex = add_obj.getString("sex");
								String detailadr = add_obj
										.getString("detailadr");
								String bigadr = add_obj.getString("bigadr");
								String lat = add_obj.getString("lat");
								String lng = add_obj.getString("lng");
								String tag = add_obj.getString("tag");
								Log.e("tag", tag);
								AddressBean addressBean = new AddressBean();
								addressBean.setContactname(contactname);
								addressBean.setPhone(phone);
								addressBean.setSex(sex);
								addressBean.setId(id);
								addressBean.setAddress(address);
								addressBean.setDetailadr(detailadr);
								addressBean.setBigadr(bigadr);
								addressBean.setLat(lat);
								addressBean.setLng(lng);
								addressBean.setTag(tag);
								String phonecode = add_obj.getString("phonecode");
								addressBean.setPhonecode(phonecode);
								addressBean.setIs_default(is_default);
								addressBeans.add(addressBean);
							}
							Log.e("yyyyyyyyyyyyyyyy", jsonobject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(3);
					}
					break;

				default:
					break;
				}

			}

		};

	}

	/**
	 * Receives 0 (append parsed reply), 1 and 2 (fetch again), 3 (render) and 5 (replace with
	 * parsed reply); it is created in onCreate and used from worker threads.
	 */
	private Handler handler;

	/**
	 * Reads uid and pass from "userInfo" (empty strings when unset), builds the addresslist
	 * request with page and the app's lat/lng, runs the blocking HttpConn call off the main
	 * thread, then posts 5 so the reply replaces the list.
	 */
	private void flush() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences user = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = user.getString("uid", "");// 已登录的会员
				String pass = user.getString("pass", "");
				String path = m.getWebConfig()
						+ "/index.php?ctrl=app&action=addresslist&uid=" + uid
						+ "&pwd=" + pass+"&datatype=json"+"&page="+page+"&lat="+m.getLat()+"&lng="+m.getLng();
				// The password is replaced with asterisks before logging, so the full URL is never
				// logged.
				Log.e("LLLLLLLLLLLLLLLLLL", path.replace("&pwd=" + pass, "&pwd=***"));
				gethttpsString = HttpConn.getStr(path, m);
				Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
				// The handler was created on the main thread, so handleMessage and all view
				// changes run there, not on this worker.
				handler.sendEmptyMessage(5);
			}
		}).start();
	}

	/**
	 * Sends the same request as flush, but posts 0 so the parsed rows are appended instead of
	 * replacing the list.
	 */
	private void getaddressData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences user = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = user.getString("uid", "");// 已登录的会员
				String pass = user.getString("pass", "");
				String path = m.getWebConfig()
						+ "/index.php?ctrl=app&action=addresslist&uid=" + uid
						+ "&pwd=" + pass+"&datatype=json"+"&page="+page+"&lat="+m.getLat()+"&lng="+m.getLng();
				Log.e("LLLLLLLLLLLLLLLLLL", path.replace("&pwd=" + pass, "&pwd=***"));
				gethttpsString = HttpConn.getStr(path, m);
				Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Both views share one listener class, which dispatches on the clicked view's id.
	 */
	private void setonclicListener() {
		closebtn.setOnClickListener(new mOncliclistener());
		ll_add.setOnClickListener(new mOncliclistener());
	}

	private void initView() {
		toadd = (ImageView) this.findViewById(R.id.im_add_adress);
		closebtn = (LinearLayout) this.findViewById(R.id.closebtn);
		ll_kongbai = (LinearLayout) this.findViewById(R.id.ll_kongbai);
		LinearLayout relativeLayout1 = (LinearLayout)this.findViewById(R.id.relativeLayout1);
		tv1 = (TextView)findViewById(R.id.textView1);
		Xlt_address = (ListView) this.findViewById(R.id.Xlt_address);
		ll_add = (LinearLayout) this.findViewById(R.id.ll_add);
		scrollView1 = (ScrollView) this.findViewById(R.id.scrollView1);
		// Missing preferences fall back to "#ff6e6e" and an empty color name. "_green" and
		// "_yellow" pick matching add-icon drawables; any other name uses the default drawable.
		SharedPreferences single = getSharedPreferences("colors", MODE_PRIVATE);
		String color = single.getString("color", "#ff6e6e");
		String colorName = single.getString("colorName", "");
		tv1.setTextColor(Color.parseColor(color));
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		if(colorName != null){
			if(colorName.equals("_green")){
				toadd2.setBackgroundResource(R.drawable.new_add_adress_green);
		    }else if(colorName.equals("_yellow")){
		    	toadd2.setBackgroundResource(R.drawable.new_add_adress_yellow);
		    }else{
		    	toadd2.setBackgroundResource(R.drawable.new_add_adress);
		    }
		}else{
			toadd2.setBackgroundResource(R.drawable.new_add_adress);
		}
	}

	/**
	 * Must run first in onCreate: m is used right after for the app color and later by every
	 * request.
	 */
	private void initData() {
		m = ((MyApp) getApplicationContext());
		// Registers this screen in the application's activity list held by MyApp.
		m.getActivity().add(this);
		mcontext = this;
		addresslist = this;
		addressBeans = new ArrayList<AddressBean>();
		helper = new DBOpenHelper(mcontext);
		// Kept open for the whole life of the screen and closed in onDestroy.
		db = helper.getWritableDatabase();
		cv = new ContentValues();

	}

	/**
	 * 绑定底部菜单
	 */
	public void bindbtn() {
		((BottomMenu) findViewById(R.id.BottomMenu)).SetOn("person");
	}

	

	/**
	 * Reloads and replaces the list each time the screen becomes visible again, for example after
	 * returning from the add or edit screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		flush();
	}

	/**
	 * On the first back press (repeat count 0), goint 1 swallows it once and resets goint to 0;
	 * otherwise the screen finishes. Both paths return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 按退出建
			if (goint == 1) {
				goint = 0;
				
				return false;
			} else {
				finish();
			}

		}
		return false;
	}

	/**
	 * Closes the database opened in initData and the cursor if one was set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/*
	 * 调用提示框的方法
	 */
	public static void alertdialog1(Context context, String title,
			String content) {
		// Both buttons have null listeners, so either one only closes the dialog; it is styled
		// with AlertDialogCustom.
		new AlertDialog.Builder(new ContextThemeWrapper(context,
				R.style.AlertDialogCustom))
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(context.getString(R.string.confirm), null)
				.setNegativeButton(context.getString(R.string.cancle), null)
				.show();
	}

	/**
	 * 设置状态栏透明
	 */
	public void setTranslucentStatus() {
		// The translucent-status flag is set only on KitKat and later, but the tint manager below
		// is configured on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(Color.TRANSPARENT);
	}

	/**
	 * Routes clicks by view id: closebtn finishes the screen, and ll_add opens the add-contact
	 * screen.
	 */
	private class mOncliclistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
            case R.id.closebtn:
            	finish();
			break;
            case R.id.ll_add:
            	// A new address appears after the user returns, because onResume fetches the list
            	// again.
            	Intent inintent = new Intent(AddressListActivity.this, AddLianXiRenActivity.class);
            	startActivity(inintent);
			break;
			

			default:
				break;
			}

		}

	}

	/**
	 * Reads addressBeans live, so any change to the list must be followed by notifyDataSetChanged
	 * or a new adapter.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Reassigned on every getView call, so it only refers to the holder of the row bound last.
		 */
		MyHolder holder;

		@Override
		public int getCount() {
			return addressBeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return addressBeans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The item id is simply the position.
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {

			// Rows are inflated once and their child views cached in the tag; recycled rows reuse
			// the holder.
			if (arg1 == null) {
				holder = new MyHolder();
				arg1 = View.inflate(mcontext, R.layout.item_address, null);
				holder.addressname = (TextView) arg1
						.findViewById(R.id.reciver_address);
				holder.im_delete = (LinearLayout) arg1
						.findViewById(R.id.im_delete);
				holder.im_edite = (LinearLayout) arg1
						.findViewById(R.id.im_edite);
				holder.imageView = (LinearLayout)arg1.findViewById(R.id.ll_default);
				holder.imageView1 = (ImageView)arg1.findViewById(R.id.im_default);
				holder.ll = (LinearLayout) arg1.findViewById(R.id.myll);
				holder.name = (TextView) arg1.findViewById(R.id.name);
				holder.phone = (TextView) arg1.findViewById(R.id.reciver_phone);
				holder.sex = (TextView) arg1.findViewById(R.id.sex);
				holder.tag = (TextView) arg1.findViewById(R.id.tag);
				holder.tv_phonecode =  (TextView)arg1.findViewById(R.id.tv_phonecode);
				arg1.setTag(holder);
			} else {
				holder = (MyHolder) arg1.getTag();
			}

			// Every "%" in the stored address is shown as a space, so "Main%Street" displays as
			// "Main Street".
			holder.addressname.setText(addressBeans.get(arg0).getAddress()
					.replaceAll("%", " "));
			holder.name.setText(addressBeans.get(arg0).getContactname());
			holder.phone.setText(addressBeans.get(arg0).getPhone());
			// The country code gets a leading plus, so "86" shows as "+86".
			holder.tv_phonecode.setText("+"+addressBeans.get(arg0).getPhonecode());
			
			// "0" shows the man label; any other value, including empty, shows the woman label.
			if (addressBeans.get(arg0).getSex().equals("0")) {
				holder.sex.setText(getString(R.string.man));
			} else {
                holder.sex.setText(getString(R.string.woman));
			}
			// Tag "0" hides the label. "1", "2" and "3" set the home, company or school text and
			// colors. Any other non-zero value leaves the label as the recycled row last set it.
			if (!addressBeans.get(arg0).getTag().equals("0")) {// 标签,1为家,2位公司,3为学校
				if(addressBeans.get(arg0).getTag().equals("1")){
					holder.tag.setText(getString(R.string.home));
					holder.tag.setBackgroundResource(R.drawable.line_home);
					holder.tag.setTextColor(Color.parseColor("#FF962F"));
					holder.tag.setVisibility(View.VISIBLE);
				}else if(addressBeans.get(arg0).getTag().equals("2")){
					holder.tag.setText(getString(R.string.company));
					holder.tag.setBackgroundResource(R.drawable.line_common);
					holder.tag.setTextColor(Color.parseColor("#1481F4"));
					holder.tag.setVisibility(View.VISIBLE);
				}else if(addressBeans.get(arg0).getTag().equals("3")){
					holder.tag.setText(getString(R.string.school));
					holder.tag.setBackgroundResource(R.drawable.line_school);
					holder.tag.setTextColor(Color.parseColor("#20CF34"));
					holder.tag.setVisibility(View.VISIBLE);
				}
				
			}else{
				holder.tag.setVisibility(View.GONE);
			}
			// For the default row the check icon follows the color name, as in initView. Each time
			// that row is bound, its details are also written to "addressdefalut".
			if (addressBeans.get(arg0).getIs_default().equals("1")) {
				SharedPreferences single = getSharedPreferences("colors", MODE_PRIVATE);
				single.getString("color", "#ff6e6e");
				String colorName = single.getString("colorName", "");
				if(colorName != null){
					if(colorName.equals("_green")){
						holder.imageView1.setImageResource(R.drawable.new_default_choice_green);
					}else if(colorName.equals("_yellow")){
						holder.imageView1.setImageResource(R.drawable.new_default_choice_yellow);
					}else{
						holder.imageView1.setImageResource(R.drawable.new_default_choice);
					}
				}else{
					holder.imageView1.setImageResource(R.drawable.new_default_choice);
				}
				// App color "1" overrides whichever check icon was chosen above.
				if(m.getAppcolor().equals("1")){
					holder.imageView1.setImageResource(R.drawable.bluegou);
				}
				SharedPreferences defaultsettings = getSharedPreferences("addressdefalut", MODE_PRIVATE);
				defaultsettings.edit().putString("address", addressBeans.get(arg0).getAddress()).commit();
				defaultsettings.edit().putString("name", addressBeans.get(arg0).getContactname()).commit();
				defaultsettings.edit().putString("sex", addressBeans.get(arg0).getSex()).commit();
				defaultsettings.edit().putString("phone", addressBeans.get(arg0).getPhone()).commit();
				defaultsettings.edit().putString("addr_phonecode", addressBeans.get(arg0).getPhonecode()).commit();
			} else {
				holder.imageView1.setImageResource(R.drawable.new_default);
			}
            //默认地址的选择
			holder.imageView.setId(arg0);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Ignores taps that Util.isFastDoubleClick reports as too quick after the last
					// one.
					if (Util.isFastDoubleClick()) {
						return;
					}
					// The address id is read on the main thread before the worker starts, so the
					// request uses the row that was tapped.
					final String adrressid = addressBeans.get(v.getId()).getId();
					// Marks only the tapped position as default. With three rows and a tap on row
					// 1, the flags become "0", "1", "0".
					for(int i=0;i<addressBeans.size();i++){
						if(v.getId()==i){
							addressBeans.get(i).setIs_default("1");
						}else{
							addressBeans.get(i).setIs_default("0");
						}
					}
					MyAdapter.this.notifyDataSetChanged();
					// Unlike the write in getView, this also saves the chosen addressid.
					SharedPreferences defaultsettings = getSharedPreferences("addressdefalut", MODE_PRIVATE);
					defaultsettings.edit().putString("addressid", addressBeans.get(v.getId()).getId()).commit();
					defaultsettings.edit().putString("address", addressBeans.get(v.getId()).getAddress()).commit();
					defaultsettings.edit().putString("name", addressBeans.get(v.getId()).getContactname()).commit();
					defaultsettings.edit().putString("sex", addressBeans.get(v.getId()).getSex()).commit();
					defaultsettings.edit().putString("phone", addressBeans.get(v.getId()).getPhone()).commit();
					defaultsettings.edit().putString("addr_phonecode", addressBeans.get(v.getId()).getPhonecode()).commit();
					
					
					// Sends setdefaddress for the tapped address; the reply is only logged, and
					// the local flags set above stay as they are whatever it says.
					new Thread(new Runnable() {

						@Override
						public void run() {
							SharedPreferences user = getSharedPreferences("userInfo",
									MODE_PRIVATE);
							String uid = user.getString("uid", "");// 已登录的会员
							String pass = user.getString("pass", "");
							String path = m.getWebConfig()
									+ "/index.php?ctrl=app&action=setdefaddress&uid=" + uid
									+ "&pwd=" + pass+"&datatype=json"+"&addresid="+adrressid;
							Log.e("LLLLLLLLLLLLLLLLLL", path.replace("&pwd=" + pass, "&pwd=***"));
							String result = HttpConn.getStr(path, m);
							Log.e("xxxxxxxxxxxxxxxxxxx", result);
						}
					}).start();

					
				}
			});

			holder.im_edite.setId(arg0);
			// Passes every field of the tapped address to the edit screen; the tag travels under
			// the key "labletag".
			holder.im_edite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Util.isFastDoubleClick()) {
						return;
					}
					final String vid = v.getId() + "";
					Intent intent = new Intent(AddressListActivity.this,EditeAddressActivity.class);
					intent.putExtra("id", addressBeans.get(v.getId()).getId());
					intent.putExtra("bigadr", addressBeans.get(v.getId()).getBigadr());
					intent.putExtra("phone", addressBeans.get(v.getId()).getPhone());
					intent.putExtra("contactname", addressBeans.get(v.getId()).getContactname());
					intent.putExtra("is_default", addressBeans.get(v.getId()).getIs_default());
					intent.putExtra("detailadr", addressBeans.get(v.getId()).getDetailadr());
					intent.putExtra("sex", addressBeans.get(v.getId()).getSex());
					intent.putExtra("lat", addressBeans.get(v.getId()).getLat());
					intent.putExtra("lng", addressBeans.get(v.getId()).getLng());
					intent.putExtra("labletag", addressBeans.get(v.getId()).getTag());
					intent.putExtra("phonecode", addressBeans.get(v.getId()).getPhonecode());
					startActivity(intent);
					

					
				}
			});

			holder.im_delete.setId(arg0);
			// Deleting asks for confirmation first through the popup built in getPopwindow.
			holder.im_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Util.isFastDoubleClick()) {
						return;
					}
					AddressListActivity.this.getPopwindow(v);
				}
			});

			return arg1;
		}

	}

	/**
	 * Caches one row's child views so getView skips the findViewById lookups on recycled rows.
	 */
	private static class MyHolder {
		TextView addressname;
		LinearLayout im_delete;
		LinearLayout im_edite;
		TextView name;
		TextView phone;
		TextView sex;
		TextView tag;
		LinearLayout imageView;//增加默认
		ImageView imageView1;
		LinearLayout ll;
		TextView tv_phonecode;
	}

	/**
	 * Builds a confirmation popup 80% as wide as the display (for a width of 1080 px, 864 px),
	 * centered over the list and focusable; v is the tapped delete button, whose id holds the row
	 * position.
	 */
	private void getPopwindow(final View v) {
		Double w = (double) ((WindowManager) getSystemService(AddressListActivity.this.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		popView = LayoutInflater.from(mcontext).inflate(
				R.layout.layout_deladdr, null);
		popWin = new PopupWindow(popView, (int) (w * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setFocusable(true);

		TextView tvCancle = (TextView) popView.findViewById(R.id.tv_cancle);
		TextView tvSure = (TextView) popView.findViewById(R.id.tv_sure);

		popWin.showAtLocation(Xlt_address, Gravity.CENTER, 0, 0);

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The id is captured before the row is removed, for use by the request thread.
				final String addressid = addressBeans.get(v.getId()).getId();

				SharedPreferences addrInfo = getSharedPreferences("addrInfo",
						MODE_PRIVATE);
				String address_selected_id = addrInfo
						.getString("addressid", "");// 用户选择的地址ID
				
				Log.e("\u951f\u63ed\u7684\u7889\u62f7\u5740ID \u951f\u65a4\u62f7ddd\u4e3a\u951f\u65a4\u62f7", "__________-------------"+address_selected_id);
				// If the deleted address is the one last chosen into "addrInfo", its saved fields
				// are blanked, so other screens do not keep the id of a deleted address.
				if (!address_selected_id.equals("")) {
					Log.e("\u951f\u63ed\u7684\u7889\u62f7\u5740ID \u951f\u65a4\u62f7\u4e3a\u951f\u65a4\u62f7", "__________-------------");
					if (address_selected_id.equals(addressid)) {
						Log.e("\u951f\u63ed\u7684\u7889\u62f7\u5740ID \u951f\u65a4\u62f7\u540c", "__________-------------");
						SharedPreferences addrInfoedit = getSharedPreferences("addrInfo",
								MODE_PRIVATE);
						addrInfoedit.edit().putString("username", "").commit();
						addrInfoedit.edit().putString("addressid", "").commit();
						addrInfoedit.edit().putString("sex", "").commit();
						addrInfoedit.edit().putString("tel", "").commit();
						addrInfoedit.edit().putString("addr", "").commit();
						addrInfoedit.edit().putString("addr_phonecode", "").commit();
					}
				}

				// v.getId() is an int, so this removes by position; the rows after it shift down
				// one place and get their new positions as ids when rebound.
				addressBeans.remove(v.getId());
				adapter.notifyDataSetChanged();
				// Sends deladdress for the captured id after the row is already gone locally; the
				// reply is only logged.
				new Thread(new Runnable() {

					@Override
					public void run() {

						SharedPreferences user = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						String uid = user.getString("uid", "");// 已登录的会员

						String pass = user.getString("pass", "");
						String path = m.getWebConfig()
								+ "/index.php?ctrl=app&action=deladdress&uid="
								+ uid + "&pwd=" + pass
								+  "&datatype=json"
								+ "&addresid=" + addressid;
						Log.e("LLLLLLLLLLLLLLLLLL", path.replace("&pwd=" + pass, "&pwd=***"));
						String result = HttpConn.getStr(path, m);
						Log.e("xxxxxxxxxxxxxxxxxxx", result);
						return;
					}
				}).start();

				popWin.dismiss();
				// Sets the window back to full opacity after the popup closes.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});

		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel only closes the popup and restores full opacity; nothing is removed.
				popWin.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});

	}

}
