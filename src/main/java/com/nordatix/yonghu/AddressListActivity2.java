/*
 * Shows the signed-in user's delivery addresses from the server and lets the user return one to
 * the caller, mark one as default, edit one or delete one. getaddressData starts a worker thread
 * that builds a GET URL from the stored uid and pass, the shop id and the app's adcode and
 * coordinates. It stores the reply in gethttpsString and posts message 0 to handler, which parses
 * the reply's "msg" array into addressBeans and posts 3 to install a fresh MyAdapter. Rows share
 * addressBeans with the activity: their default and delete listeners change the list and
 * preferences first, then send the request on a new thread and only log the reply. changeflag
 * records that the address whose id came in the "id" extra was deleted, so closing returns result
 * code 21.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity2 extends BaseActivity{
	private WebView mWebView;
	private LinearLayout closebtn;
	private ScrollView scrollView1;
	/**
	 * Set in initData and cleared in onDestroy only while it still points at this instance, so a
	 * newer instance's reference is not wiped by an older one being destroyed.
	 */
	public static AddressListActivity2 addresslist = null;
	private MyAdapter adapter;
	private ListView Xlt_address;
	private LinearLayout ll_add;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private ContentValues cv;
	private String areaid = "";
	private  ArrayList<AddressBean> addressBeans;
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private  Handler mHandler=new Handler();
	ProgressDialog pd=null;
	private String gethttpsString;
	private boolean loaddata = false;
	private Context mcontext;
	private String shopid="0";
	private ImageView toadd;
	private String goodsstr = null;
	private Bundle savedInstanceState;
	private Cursor cursor = null;
	private Handler handler;
	private String shopstr = "";
	private String pingstr = "";
	private int goint = 0;
	private int editid = 0;
	private final int DELETE = 100;  
	private final int DEFAULT = DELETE+1; 
private String flag = null;
private String phones;
private String sex;
private Intent intent;
private String tcontactname,tis_default,taddress;
private boolean is_loading = false;
private int page = 1;
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_address);
Log.e("Activity:", getClass().getName().toString());
this.savedInstanceState = savedInstanceState;
initData();
initView();
setonclicListener();
intent = getIntent();
// When the extra is absent, shopid becomes null and string concatenation puts the text "null" into
// the list request URL.
shopid = intent.getStringExtra("shopid");
flag = intent.getStringExtra("flag");
// The caller's current address id; the delete handler compares each deleted row's id with it to
// decide whether changeflag is set.
id =  intent.getStringExtra("id");
LinearLayout toplay = (LinearLayout) findViewById(R.id.top);
TextView txt_title = (TextView) findViewById(R.id.textView1);
toplay.setBackgroundColor(Color.parseColor(color));
if(m.getAppcolor().equals("1")){
	toadd.setImageResource(R.drawable.blueadd);
	txt_title.setTextColor(0xFF2AC179);
}

// A tap only returns a result when the caller passed flag "1" and the row's canps is "1"; any
// other combination just logs and stays on the list.
Xlt_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Log.e("", "XXXXXXXXXXXXXX");
		if(flag == null)return;
		if(flag.equals("1") && addressBeans.get(position).getCanps().equals("1")){
			Log.e("MMMMMMMMMMMMMM", ""+addressBeans.get(position).toString());
			intent.putExtra("name", addressBeans.get(position).getContactname());
			intent.putExtra("sex", addressBeans.get(position).getSex());
			intent.putExtra("tel", addressBeans.get(position).getPhone());
			intent.putExtra("addr", addressBeans.get(position).getAddress());
			intent.putExtra("canps", addressBeans.get(position).getCanps());
			intent.putExtra("lat", addressBeans.get(position).getLat());
			intent.putExtra("lng", addressBeans.get(position).getLng());
			intent.putExtra("id", addressBeans.get(position).getId());
			intent.putExtra("phonecode", addressBeans.get(position).getPhonecode());
			// The extras above were put on the object returned by getIntent(), which intent was
			// set to, so this hands the chosen address back to the caller.
			setResult(RESULT_OK, getIntent());
	    	finish();
	    	m.flagselect = false;
	    	Log.e("dianjilibaio", ""+m.flagselect);
		}else{
			Log.e("dianjilibaio1111", ""+m.flagselect);
		}
	}
});
// The request starts before handler is assigned below; the worker thread only touches handler
// after HttpConn.getStr returns. onResume also calls this, so a first launch issues two list
// requests.
getaddressData();
// Created in onCreate on the main thread, so every message is handled on the UI thread. Code 0
// parses a full list, 5 parses a variant with pscost and a blank bigadr, 1 and 2 fetch again, and
// 3 rebuilds the adapter.
handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// The list is emptied before parsing, so an error reply or a null "msg" leaves it
			// empty. The returns below skip message 3, and only an existing adapter is told to
			// redraw.
			addressBeans.clear();
			if(adapter != null) adapter.notifyDataSetChanged();
			// A null reply parses nothing and sends no message 3, so the list stays cleared.
			if(gethttpsString != null){
				try {
					JSONObject jsonObject = new JSONObject(gethttpsString);
					if(jsonObject.getString("error").equals("true"))return;
					if(jsonObject.isNull("msg")) return;
					JSONArray jsonArray = jsonObject.getJSONArray("msg");
					// Every entry must carry all the keys read here; getString throws
					// JSONException on a missing key, which ends the loop and keeps the beans
					// already added.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object3 = jsonArray.getJSONObject(i);
						String id1 =object3.getString("id");
						String contactname = object3.getString("contactname");
						String address = object3.getString("address");
						String phone = object3.getString("phone");
						String is_default = object3.getString("default");
						String sex = object3.getString("sex");
						String detailadr = object3.getString("detailadr");
						String bigadr = object3.getString("bigadr");
						String canps = object3.getString("canps");
						String lat = object3.getString("lat");
						String lng = object3.getString("lng");
						AddressBean bean = new AddressBean();
						bean.setContactname(contactname);
						bean.setPhone(phone);
						bean.setSex(sex);
						bean.setId(id1);
						bean.setAddress(address);
						bean.setDetailadr(detailadr);
						bean.setBigadr(bigadr);
						bean.setIs_default(is_default);
						bean.setCanps(canps);
						bean.setLat(lat);
						bean.setLng(lng);
						bean.setTag(object3.getString("tag"));
						bean.setPhonecode(object3.getString("phonecode"));
						addressBeans.add(bean);
					}
					Log.e("yyyyyyyyyyyyyyyy", jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			// Sent after the try/catch, so a parse that stops partway still shows the beans read
			// before the failure.
			handler.sendEmptyMessage(3);
			}
			break;
		case 1:
			getaddressData();
			break;
		case 2:
			getaddressData();
			break;
		case 3:
			
			if(addressBeans!=null){
				// A new adapter is built over the same addressBeans list each time, rather than
				// notifying the old one.
				adapter = new MyAdapter();
				Xlt_address.setAdapter(adapter);
					
			}
			break;
		// Unlike case 0, the list is cleared only when a reply exists, and each bean gets pscost
		// and an empty bigadr.
		case 5:
			if(gethttpsString != null){
				addressBeans.clear();
				try {
					JSONObject jsonObject = new JSONObject(gethttpsString);
					if(jsonObject.getString("error").equals("true"))return;
					if(jsonObject.isNull("msg")) return;
					JSONArray jsonArray = jsonObject.getJSONArray("msg");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object3 = jsonArray.getJSONObject(i);
						String id1 =object3.getString("id");
						String contactname = object3.getString("contactname");
						String address = object3.getString("address");
						String phone = object3.getString("phone");
						String is_default = object3.getString("default");
						String sex = object3.getString("sex");
						String detailadr = object3.getString("detailadr");
						// The value is discarded, but the call still throws when the key is
						// missing, ending the parse like any other absent field.
						object3.getString("bigadr");
						String canps = object3.getString("canps");
						String pscost = object3.getString("pscost");
						String lat = object3.getString("lat");
						String lng = object3.getString("lng");
						AddressBean bean = new AddressBean();
						bean.setContactname(contactname);
						bean.setPhone(phone);
						bean.setSex(sex);
						bean.setId(id1);
						bean.setAddress(address);
						bean.setDetailadr(detailadr);
						bean.setCanps(canps);
						bean.setPscost(pscost);
						bean.setLat(lat);
						bean.setLng(lng);
						bean.setTag(object3.getString("tag"));
						bean.setPhonecode(object3.getString("phonecode"));
						bean.setBigadr("");
						bean.setIs_default(is_default);
						addressBeans.add(bean);
					}
					Log.e("yyyyyyyyyyyyyyyy", jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			handler.sendEmptyMessage(3);
			}
		default:
			break;
		}
	}
	
};
}
/**
 * Fetches the address list off the main thread and reports back only through handler message 0.
 * The result lives in gethttpsString, shared with the handler.
 */
private void getaddressData() {
new Thread(new Runnable() {
@Override
public void run() {
SharedPreferences pf = getSharedPreferences("userInfo", MODE_PRIVATE);
String uid = pf.getString("uid", "");
String password = pf.getString("pass", "");
String address = m
.getWebConfig()
+ "/index.php?ctrl=app&source=1&action=addresslist&uid="
+ uid+"&pwd="+password+"&datatype=json&shopid="+shopid
+"&adcode="+m.getAdcode()
+"&lat="+m.getLat()
+"&lng="+m.getLng();
// The logged URL masks the password by replacing the exact "&pwd=<password>" segment.
Log.e("LLLLLLLLLLLLLLLLLL", address.replace("&pwd="+password, "&pwd=***"));
gethttpsString = HttpConn.getStr(address,
m);
Log.e("xxxxxxxxxxxxxxxxxxx", "" + gethttpsString);
handler.sendEmptyMessage(0);
}
}).start();
}
@Override
protected void onResume() {
	super.onResume();
	// Reloads on every return to the screen, so additions from AddLianXiRenActivity and edits from
	// EditeAddressActivity appear without extra code.
	getaddressData();
}
private void setonclicListener() {
closebtn.setOnClickListener(new mOncliclistener());
ll_add.setOnClickListener(new mOncliclistener());
}
/**
 * Colors the title and header from the "colors" preferences, using "#ff6e6e" when no color is
 * stored. colorName "_green" or "_yellow" swaps the add icon; any other name keeps the icon from
 * the layout.
 */
private void initView() {
toadd = (ImageView) findViewById(R.id.im_add_adress);
closebtn = (LinearLayout) findViewById(R.id.closebtn);
Xlt_address = (ListView) findViewById(R.id.Xlt_address);
LinearLayout toplay = (LinearLayout) findViewById(R.id.relativeLayout1);
TextView txt_title = (TextView) findViewById(R.id.textView1);
ll_add = (LinearLayout) findViewById(R.id.ll_add);
scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
SharedPreferences pf = getSharedPreferences("colors", MODE_PRIVATE);
String color = pf.getString("color","#ff6e6e");
String name = pf.getString("colorName", "");
txt_title.setTextColor(Color.parseColor(color));

toplay.setBackgroundColor(Color.parseColor(color));
if(name!=null)
if(name.equals("_green")){
	toadd.setBackgroundResource(R.drawable.new_add_adress_green);
}else if(name.equals("_yellow"))
toadd.setBackgroundResource(R.drawable.new_add_adress_yellow);
}
/**
 * Must run before the handler parses anything, because it creates addressBeans. It registers this
 * activity in MyApp's list and opens a writable database; onDestroy undoes both.
 */
private void initData() {
m = (MyApp) getApplicationContext();
m.getActivity().add(this);
mcontext =this;
addresslist= this;
addressBeans = new ArrayList<AddressBean>();
helper = new DBOpenHelper(mcontext);
db = helper.getWritableDatabase();
cv = new ContentValues();
}
/**
 * Highlights the "person" entry of the bottom menu.
 */
public void bindbtn() {
	BottomMenu bottomMenu = (BottomMenu) findViewById(R.id.BottomMenu);
	bottomMenu.SetOn("person");
}
/**
 * Only a first back press (repeat count 0) is handled. A goint of 1 swallows one press and resets
 * it; otherwise the screen finishes with result 21 when a delete set changeflag, or plainly.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
if (keyCode == KeyEvent.KEYCODE_BACK
&& event.getRepeatCount() == 0) {
	if(goint == 1){
		goint = 0;
		return false;
	}
	if(changeflag){
		setResult(21, getIntent());
    	finish();
	}else
		finish();
}
return false;
}

@Override
protected void onDestroy() {
	super.onDestroy();
	m.getActivity().remove(this);
	if (addresslist == this)
		addresslist = null;
	if (db != null)
		db.close();
	if (cursor != null)
		cursor.close();
}
/**
 * Rows are backed directly by the activity's addressBeans, and a row's position doubles as its
 * item id.
 */
private class MyAdapter extends BaseAdapter{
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
		return arg0;
	}
	/**
	 * Each row's clickable views carry their row position in their view id, so the listeners find
	 * their bean without going through this shared holder field.
	 */
	MyHolder holder;
	@Override
	public View getView(final int arg0, View convertView, ViewGroup arg2) {
		if(convertView==null){
			holder = new MyHolder();
		convertView = View.inflate(mcontext, R.layout.item_address2, null);
		holder.addressname = (TextView) convertView.findViewById(R.id.reciver_address);
		holder.im_delete = (LinearLayout) convertView.findViewById(R.id.im_delete);
		holder.im_edite = (LinearLayout) convertView.findViewById(R.id.im_edite);
		holder.imageView = (LinearLayout) convertView.findViewById(R.id.ll_default);
		holder.imageView1 = (ImageView) convertView.findViewById(R.id.im_default);
		holder.ll = (LinearLayout) convertView.findViewById(R.id.myll);
		holder.name =(TextView) convertView.findViewById(R.id.name);
		holder.noaddr = (TextView) convertView.findViewById(R.id.noaddr);
		holder.phone = (TextView) convertView.findViewById(R.id.reciver_phone);
		holder.sex =(TextView) convertView.findViewById(R.id.sex);
		holder.tag = (TextView) convertView.findViewById(R.id.tag);
		holder.tv_phonecode = (TextView) convertView.findViewById(R.id.tv_phonecode);
		convertView.setTag(holder);
		}else{
			holder = (MyHolder) convertView.getTag();
		}
		// Percent signs in the stored address are shown as spaces; the bean itself is unchanged.
		holder.addressname.setText(addressBeans.get(arg0).getAddress().replaceAll("%"," "));
		holder.name.setText(addressBeans.get(arg0).getContactname());
		holder.phone.setText(addressBeans.get(arg0).getPhone());
		holder.tv_phonecode.setText("+"+addressBeans.get(arg0).getPhonecode());
		// Sex "0" shows the man label; every other value shows woman.
		if(addressBeans.get(arg0).getSex().equals("0")){
			holder.sex.setText(getString(R.string.man));
		}else{
			holder.sex.setText(getString(R.string.woman));
		}
		// Tag "0" hides the label and "1" to "3" show home, company or school. Any other value
		// leaves the label as the recycled row last set it.
		if(addressBeans.get(arg0).getTag().equals("0")){
			holder.tag.setVisibility(View.GONE);
		}else if(addressBeans.get(arg0).getTag().equals("1")){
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
		Log.e("-----","arg0:"+arg0+",getCanps:"+addressBeans.get(arg0).getCanps());
		if("0".equals(addressBeans.get(arg0).getCanps())){
			holder.noaddr.setVisibility(View.VISIBLE);
		}else{
			holder.noaddr.setVisibility(View.GONE);
		}
		// Each bind of the default row rewrites the "addressdefalut" preferences, committing one
		// key at a time. If several rows are marked default, the last one drawn wins.
		if(addressBeans.get(arg0).getIs_default().equals("1")){
			SharedPreferences pf = getSharedPreferences("colors", MODE_PRIVATE);
			pf.getString("color","#ff6e6e");
			String name = pf.getString("colorName", "");
			if(name!=null){
			if(name.equals("_green")){
				holder.imageView1.setImageResource(R.drawable.new_default_choice_green);
			}else if(name.equals("_yellow")){
				holder.imageView1.setImageResource(R.drawable.new_default_choice_yellow);
			}else 
				holder.imageView1.setImageResource(R.drawable.new_default_choice);
			}else
				holder.imageView1.setImageResource(R.drawable.new_default_choice);
			SharedPreferences sp = getSharedPreferences("addressdefalut", MODE_PRIVATE);
			sp.edit().putString("address", addressBeans.get(arg0).getAddress()).commit();
			sp.edit().putString("name", addressBeans.get(arg0).getContactname()).commit();
			sp.edit().putString("sex", addressBeans.get(arg0).getSex()).commit();
			sp.edit().putString("phone", addressBeans.get(arg0).getPhone()).commit();
			sp.edit().putString("addr_phonecode", addressBeans.get(arg0).getPhonecode()).commit();
			}else{
				holder.imageView1.setImageResource(R.drawable.new_default);
			}
		// The position is stored as the view id for the click handler: the row at position 2 gets
		// id 2 and resolves to addressBeans.get(2).
		holder.imageView.setId(arg0);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View arg0) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				// The server id is read before the loop. The loop marks only the tapped index as
				// default; tapping row 1 of three leaves the flags 0, 1, 0.
				final String adrressid = addressBeans.get(arg0.getId()).getId();
				for(int i = 0 ;i < addressBeans.size();i++){
					if(arg0.getId() == i){
						addressBeans.get(i).setIs_default("1");
					}else{
						addressBeans.get(i).setIs_default("0");
					}
				}
				MyAdapter.this.notifyDataSetChanged();
				// This path also stores "addressid", which the bind-time write above does not.
				// List and preferences change before the request is sent, and its reply is only
				// logged.
				SharedPreferences sp = getSharedPreferences("addressdefalut", MODE_PRIVATE);
				sp.edit().putString("addressid", addressBeans.get(arg0.getId()).getId()).commit();
				sp.edit().putString("address", addressBeans.get(arg0.getId()).getAddress()).commit();
				sp.edit().putString("name", addressBeans.get(arg0.getId()).getContactname()).commit();
				sp.edit().putString("sex", addressBeans.get(arg0.getId()).getSex()).commit();
				sp.edit().putString("phone", addressBeans.get(arg0.getId()).getPhone()).commit();
				sp.edit().putString("addr_phonecode", addressBeans.get(arg0.getId()).getPhonecode()).commit();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						SharedPreferences pf = getSharedPreferences("userInfo", MODE_PRIVATE);
						String uid = pf.getString("uid", "");
						String password = pf.getString("pass", "");
						String reg = m
								.getWebConfig()
								+ "/index.php?ctrl=app&action=setdefaddress&uid="
								+ uid+"&pwd="+password+"&datatype=json&addresid="+adrressid;
						Log.e("LLLLLLLLLLLLLLLLLL", reg.replace("&pwd="+password, "&pwd=***"));
						String result = HttpConn.getStr(reg, m);
						Log.e("xxxxxxxxxxxxxxxxxxx", "" + result);
						
					}
				}).start();
			}
		});
		holder.im_edite.setId(arg0);
		holder.im_edite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(Util.isFastDoubleClick()){
					return;
				}
				String.valueOf(arg0.getId());
				// The edit screen gets all of the row's fields; the list reloads through onResume
				// when it closes.
				Intent intent = new Intent(AddressListActivity2.this,
				EditeAddressActivity.class);
				intent.putExtra("id", addressBeans.get(arg0.getId()).getId());
				intent.putExtra("bigadr", addressBeans.get(arg0.getId()).getBigadr());
				intent.putExtra("phone", addressBeans.get(arg0.getId()).getPhone());
				intent.putExtra("contactname", addressBeans.get(arg0.getId()).getContactname());
				intent.putExtra("is_default", addressBeans.get(arg0.getId()).getIs_default());
				intent.putExtra("detailadr", addressBeans.get(arg0.getId()).getDetailadr());
				intent.putExtra("sex", addressBeans.get(arg0.getId()).getSex());
				intent.putExtra("lat", addressBeans.get(arg0.getId()).getLat());
				intent.putExtra("lng", addressBeans.get(arg0.getId()).getLng());
				intent.putExtra("phonecode", addressBeans.get(arg0.getId()).getPhonecode());
				intent.putExtra("labletag", addressBeans.get(arg0.getId()).getTag());
				startActivity(intent);
				
			}
		});
		holder.im_delete.setId(arg0);
		holder.im_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(Util.isFastDoubleClick()){
					return;
				}
				// The success toast appears before the delete request is sent; that request's
				// reply is only logged.
				Toast.makeText(mcontext, getString(R.string.delete_success), 0).show();
				final String  addressid = addressBeans.get(arg0.getId()).getId();
				// When the deleted address is the one saved in "addrInfo", those fields are
				// blanked so nothing points at the removed address.
				SharedPreferences pfs = getSharedPreferences("addrInfo", MODE_PRIVATE);
				String addrid = pfs.getString("addressid", "");
				if(!addrid.equals("")){
					if(addrid.equals(addressid)){
						SharedPreferences pf = getSharedPreferences("addrInfo", MODE_PRIVATE);
						pf.edit().putString("username", "").commit();
						pf.edit().putString("addressid", "").commit();
						pf.edit().putString("sex", "").commit();
						pf.edit().putString("tel", "").commit();
						pf.edit().putString("addr", "").commit();
						pf.edit().putString("addr_phonecode", "").commit();
					}
				}
				// Deleting the address the caller passed in sets changeflag, which makes close and
				// back return result 21.
				if (addressBeans.get(arg0.getId()).getId().equals(id)) {
					changeflag = true;
				}
				// Removing by index shifts later rows down; notifyDataSetChanged rebinds the
				// visible rows so their view ids match their new positions again.
				addressBeans.remove(arg0.getId());
				MyAdapter.this.notifyDataSetChanged();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						SharedPreferences pf = getSharedPreferences("userInfo", MODE_PRIVATE);
						String uid = pf.getString("uid", "");
						String password = pf.getString("pass", "");
						String reg = m
								.getWebConfig()
								+ "/index.php?ctrl=app&action=deladdress&uid="
								+ uid+"&pwd="+password+"&datatype=json&addresid="+addressid;
						Log.e("LLLLLLLLLLLLLLLLLL", reg.replace("&pwd="+password, "&pwd=***"));
						String result = HttpConn.getStr(reg, m);
						Log.e("xxxxxxxxxxxxxxxxxxx", "" + result);
						
					}
				}).start();
			}
		});
		return convertView;
		
	}
	
}
/**
 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
 */
private static class MyHolder{
	TextView addressname;
	LinearLayout im_delete;
	LinearLayout im_edite;
	LinearLayout imageView;
	ImageView imageView1;
	LinearLayout ll;
	TextView name;
	TextView noaddr;
	TextView phone;
	TextView sex;
	TextView tag;
	TextView tv_phonecode;
}
/**
 * One listener for the close and add buttons, chosen by view id. Close returns result 21 like the
 * back key when changeflag is set; add opens AddLianXiRenActivity.
 */
private class mOncliclistener implements View.OnClickListener{

@Override
public void onClick(View v) {

switch (v.getId()) {
case R.id.closebtn:
	if (changeflag) {
		setResult(21, getIntent());
    	finish();
	}else
	   finish();
	break;
case R.id.ll_add:
	Intent intent = new Intent(AddressListActivity2.this,AddLianXiRenActivity.class);
	
    startActivity(intent);
    
	break;
default:
	break;
}
}

}

/**
 * Replaced in onCreate by the "id" extra, which may be null; equals(null) is false, so no delete
 * then sets changeflag.
 */
private String id ="";
private boolean changeflag = false;

}
