/*
 * Edits one saved delivery address: onCreate fills the form from Intent extras, and the user can
 * then change the contact, phone area code, sex, label and map position. Saving checks the fields,
 * tries to geocode the joined address text, and sends every value as query parameters from a
 * background thread. The reply comes back through Handler h, which closes the screen on success or
 * shows the server message. The big address travels as "big%part1-part2[-part3]", and the fields
 * lat, lng, tag, choicephoneareacode and is_sex's tag are shared state that the listeners, the map
 * result and the upload all read or overwrite.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import dbclass.DBOpenHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.ListPopWindow;
import myview.ListPopWindow.OnPopItemClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class EditeAddressActivity extends BaseActivity {

	/**
	 * Created in onCreate on the main thread; message 1 attaches the save listener and message 2
	 * handles the server reply that the upload thread writes into gethttpsString.
	 */
	public Handler h;
	private String areaid = "";
	MyApp m = null;
	LinearLayout shoplayout = null;
	ProgressDialog pd = null;
	private boolean loaddata = false;
	private String shopid = "0";
	private String goodsstr = null;
	private Cursor cursor = null;
	private String shopstr = "";
	private String pingstr = "";

	private int goint = 0;
	private int editid = 0;
	/**
	 * Address label code: "1" home, "2" company, "3" school, "0" none; set from the intent, the
	 * three label views and the note popup, and sent as the tag parameter.
	 */
	private String tag = "0";
	private  WebView mWebView;
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private Context mcontext;
	private Intent intent;
	private TextView tv_keep,note;
	private EditText contactname, phone;
	private TextView address,address1;
	private Handler handler;
	LinearLayout addresslaout;
	private ContentValues cv;
	private LinearLayout go_position, btnphonearea;
	private TextView address2, address3,tv_phonearea;
	private String id;
	public static AddressListActivity addresslist;
	private ImageView im_nv, im_nan;
	private TextView is_sex, titlename, tvlabelhome, tvlabelcompany, tvlabelschool;
	private LinearLayout closebtn, ll_note, ll_delete, ll_nv, ll_nan;
	private EditText gate_number;
	/**
	 * bigadr holds only the part of bigadrTemp before "%"; addressStr is rebuilt on each save and
	 * is what the server receives as bigadr; lat and lng are strings sent as they are.
	 */
	private String bigadr = "", bigadrTemp, detailadr, gatehao, sex, sexnet, phoneNumber, lat, lng, name, phoness,
			is_default, contactnames, addressId, Address_position, addressStr = "";
	/**
	 * Written by the upload thread before it posts message 2 and read by the handler; when it is
	 * null, message 2 does nothing.
	 */
	private String gethttpsString;
	/**
	 * Area code without the plus sign; it is shown with a leading "+" and saved to preferences
	 * whenever one is picked.
	 */
	private String choicephoneareacode = "";

	private String[] adrArray1, adrArray2;
	private List<AddressBean> addressls;
	List<Map<String, String>> cxlist;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_addressedit);
		Log.e("Activity:", this.getClass().getName().toString());

		// change system title color
		initColor();

		intent = getIntent();
		// The phonecode, bigadr and sex extras are dereferenced below without null checks, so the
		// caller must supply them.
		id = intent.getStringExtra("id");
		phoness = intent.getStringExtra("phone");
		is_default = intent.getStringExtra("is_default");
		bigadrTemp = intent.getStringExtra("bigadr");
		contactnames = intent.getStringExtra("contactname");
		detailadr = intent.getStringExtra("detailadr");
		sexnet = intent.getStringExtra("sex");
		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lng");
		tag = intent.getStringExtra("labletag");
		Log.e("is_default", is_default);
		choicephoneareacode = intent.getStringExtra("phonecode");
		// An empty area code falls back to the last one picked, kept under phonecodepre, or to
		// "86" if none was ever saved.
		if(choicephoneareacode.equals("")){
			SharedPreferences mShare = getSharedPreferences("colors", Context.MODE_PRIVATE);
			choicephoneareacode  = mShare.getString("phonecodepre", "86");
			
		}

		m = (MyApp) getApplication();
		mcontext = EditeAddressActivity.this;
		helper = new DBOpenHelper(getApplicationContext());
		// Opened writable here and closed in onDestroy.
		db = helper.getWritableDatabase();
		LinearLayout layout_top = (LinearLayout) findViewById(R.id.top);
		ll_note = (LinearLayout) findViewById(R.id.llnote);

		ll_note.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initshoptypeWindow();
			}
		});

		// Without coordinates from the caller, the app-wide position from MyApp is used until
		// geocoding or the map picker replaces it.
		if (lat == null || lat.equals("")) {
			lat = (m.getLat());
			lng = (m.getLng());
		}
		contactname = (EditText) findViewById(R.id.contactname);
		phone = (EditText) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.new_addDdress);
		address1 = (TextView) findViewById(R.id.new_addDdress1);
		address2 = (TextView) findViewById(R.id.new_addDdress2);
		address3 = (TextView) findViewById(R.id.new_addDdress3);
		im_nan = (ImageView) findViewById(R.id.im_nan);
		im_nv = (ImageView) findViewById(R.id.im_nv);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		gate_number = (EditText) findViewById(R.id.gate_number);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		is_sex = (TextView) findViewById(R.id.isSex);
		
		
		btnphonearea = (LinearLayout) findViewById(R.id.btnphonearea);
		tv_phonearea = (TextView) findViewById(R.id.tv_phonearea);
		tv_phonearea.setText("+"+choicephoneareacode);
		btnphonearea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The picker reports a sendcode, which is stored and later sent to the server, and
				// a separate showcode used only for display.
				ListPopWindow listPopWindow = new ListPopWindow(EditeAddressActivity.this,new OnPopItemClickListener() {
					
					@Override
					public void onPopItemClick(View view, String sendcode, String showcode) {

						SharedPreferences mShare = getSharedPreferences("colors", Context.MODE_PRIVATE);
						mShare.edit().putString("phonecodepre", sendcode).commit();
						
						choicephoneareacode =sendcode;
						tv_phonearea.setText(showcode);
					}
				},m,choicephoneareacode);
				listPopWindow.showAtLocation(btnphonearea, Gravity.BOTTOM, 0, 0);
			}
		});
		
		
		titlename = (TextView) findViewById(R.id.titlename);
		ll_nv = (LinearLayout) findViewById(R.id.ll_nv_LL);
		ll_nan = (LinearLayout) findViewById(R.id.ll_nan);
		tvlabelhome = (TextView) findViewById(R.id.tv_label_home);
		tvlabelcompany = (TextView) findViewById(R.id.tv_label_company);
		tvlabelschool = (TextView) findViewById(R.id.tv_label_school);

		is_sex.setTag("0");
		titlename.setText(getString(R.string.edit_shou_msg));

		// Appcolor "1" switches the top bar and save button to the blue resources, replacing any
		// save-button background that initColor set.
		if (m.getAppcolor().equals("1")) {
			layout_top.setBackgroundResource(R.color.appblue);
			tv_keep.setBackgroundResource(R.drawable.blueline5);
		}

		// Example: "Central Park%Block A-Unit 3-Room 5" gives bigadr "Central Park", address1
		// "Block A", address2 "Unit 3" and address3 "Room 5"; without "%" the whole string becomes
		// bigadr and the three parts keep their layout text. The part after "%" needs at least one
		// "-" so that address2 can be filled.
		adrArray1 = bigadrTemp.split("%");
		if (adrArray1.length > 1) {
			adrArray2 = adrArray1[1].split("-");
			bigadr = adrArray1[0];
			address1.setText(adrArray2[0]);
			address2.setText(adrArray2[1]);
			if (adrArray2.length == 3) {
				address3.setText(adrArray2[2]);
			}
		} else {
			bigadr = bigadrTemp;
		}

		contactname.setText(contactnames);
		phone.setText(phoness);
		address.setText(bigadr);
		gate_number.setText(detailadr);
		// Each label view carries the tag "1" when selected and "0" otherwise, and the click
		// listeners below read it to decide which way to toggle.
		if ("1".equals(tag)) {
			tvlabelhome.setTag("1");
			tvlabelcompany.setTag("0");
			tvlabelschool.setTag("0");
			tvlabelhome.setBackgroundResource(R.drawable.line_home);
			tvlabelhome.setTextColor(Color.parseColor("#FF962F"));
		} else if ("2".equals(tag)) {
			tvlabelhome.setTag("0");
			tvlabelcompany.setTag("1");
			tvlabelschool.setTag("0");
			tvlabelcompany.setBackgroundResource(R.drawable.line_common);
			tvlabelcompany.setTextColor(Color.parseColor("#1481F4"));
		} else if ("3".equals(tag)) {
			tvlabelhome.setTag("0");
			tvlabelcompany.setTag("0");
			tvlabelschool.setTag("1");
			tvlabelschool.setBackgroundResource(R.drawable.line_school);
			tvlabelschool.setTextColor(Color.parseColor("#20CF34"));
		} else {
			tvlabelhome.setTag("0");
			tvlabelcompany.setTag("0");
			tvlabelschool.setTag("0");
			tvlabelhome.setBackgroundResource(R.drawable.line2);
			tvlabelhome.setTextColor(Color.parseColor("#333333"));
			tvlabelcompany.setBackgroundResource(R.drawable.line2);
			tvlabelcompany.setTextColor(Color.parseColor("#333333"));
			tvlabelschool.setBackgroundResource(R.drawable.line2);
			tvlabelschool.setTextColor(Color.parseColor("#333333"));
		}

		// Selecting home marks the other two labels as unselected, and clicking it again while
		// selected resets tag to "0", so at most one label view is marked as selected.
		tvlabelhome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(v.getTag())) {
					v.setTag("1");
					tag = "1";
					tvlabelhome.setBackgroundResource(R.drawable.line_home);
					tvlabelhome.setTextColor(Color.parseColor("#FF962F"));
					tvlabelcompany.setTag("0");
					tvlabelcompany.setBackgroundResource(R.drawable.line2);
					tvlabelcompany.setTextColor(Color.parseColor("#333333"));
					tvlabelschool.setTag("0");
					tvlabelschool.setBackgroundResource(R.drawable.line2);
					tvlabelschool.setTextColor(Color.parseColor("#333333"));

				} else if ("1".equals(v.getTag())) {
					v.setTag("0");
					tag = "0";
					tvlabelhome.setBackgroundResource(R.drawable.line2);
					tvlabelhome.setTextColor(Color.parseColor("#333333"));
				}

			}

		});

		// Same toggle as home, with code "2".
		tvlabelcompany.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(v.getTag())) {
					v.setTag("1");
					tag = "2";
					tvlabelcompany.setBackgroundResource(R.drawable.line_common);
					tvlabelcompany.setTextColor(Color.parseColor("#1481F4"));
					tvlabelhome.setTag("0");
					tvlabelhome.setBackgroundResource(R.drawable.line2);
					tvlabelhome.setTextColor(Color.parseColor("#333333"));
					tvlabelschool.setTag("0");
					tvlabelschool.setBackgroundResource(R.drawable.line2);
					tvlabelschool.setTextColor(Color.parseColor("#333333"));

				} else if ("1".equals(v.getTag())) {
					v.setTag("0");
					tag = "0";
					tvlabelcompany.setBackgroundResource(R.drawable.line2);
					tvlabelcompany.setTextColor(Color.parseColor("#333333"));
				}

			}

		});

		// Same toggle as home, with code "3".
		tvlabelschool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(v.getTag())) {
					v.setTag("1");
					tag = "3";
					tvlabelschool.setBackgroundResource(R.drawable.line_school);
					tvlabelschool.setTextColor(Color.parseColor("#20CF34"));
					tvlabelhome.setTag("0");
					tvlabelhome.setBackgroundResource(R.drawable.line2);
					tvlabelhome.setTextColor(Color.parseColor("#333333"));
					tvlabelcompany.setTag("0");
					tvlabelcompany.setBackgroundResource(R.drawable.line2);
					tvlabelcompany.setTextColor(Color.parseColor("#333333"));

				} else if ("1".equals(v.getTag())) {
					v.setTag("0");
					tag = "0";
					tvlabelschool.setBackgroundResource(R.drawable.line2);
					tvlabelschool.setTextColor(Color.parseColor("#333333"));
				}

			}

		});
		// Sex "0" marks ll_nan's icon as selected and any other value marks ll_nv's; the choice is
		// kept as is_sex's tag and read at save time.
		if (sexnet.equals("0")) {
			im_nan.setImageResource(R.drawable.new_sex);
			im_nv.setImageResource(R.drawable.new_defalt_sex);
			is_sex.setTag("0");
		} else {
			im_nan.setImageResource(R.drawable.new_defalt_sex);
			im_nv.setImageResource(R.drawable.new_sex);
			is_sex.setTag("1");
		}
		// Clears only the visible text; lat, lng, tag, sex and the area code keep their values.
		ll_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				contactname.setText("");
				phone.setText("");
				address.setText("");
				address1.setText("");
				address2.setText("");
				address3.setText("");
				gate_number.setText("");

			}
		});
		{
			go_position = (LinearLayout) findViewById(R.id.go_position);
			go_position.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picked place comes back through onActivityResult under the same request
					// code.
					startActivityForResult(new Intent(mcontext, AdrrActivitygao.class), MyApp.Map_REQUEST_Code);
				}
			});

			h = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {

					case 1:

						tv_keep.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								// The first two address parts are required before any other field
								// is read.
								if (address1.getText().toString().trim().equals("")) {
									Util.alertdialog(mcontext, getString(R.string.hint_msg),
											getString(R.string.address1_null));
									return;
								}

								if (address2.getText().toString().trim().equals("")) {
									Util.alertdialog(mcontext, getString(R.string.hint_msg),
											getString(R.string.address2_null));
									return;
								}
								// "%" is stripped because it separates the big address from its
								// parts in addressStr; spaces are also removed from the phone,
								// gate number and sex.
								name = contactname.getText().toString().trim().replaceAll("%", "");
								phoneNumber = phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
								gatehao = gate_number.getText().toString().trim().replaceAll("%", "").replace(" ", "");
								sex = is_sex.getTag().toString().trim().replaceAll("%", "").replace(" ", "");
								addressStr = address.getText().toString().trim().replaceAll("%", "");

								// Example: address "Central Park" with parts "Block A" and "Unit
								// 3" and an empty third part gives "Central Park%Block A-Unit 3".
								addressStr += "%" + address1.getText().toString().trim() + "-"
										+ address2.getText().toString().trim();
								String address3Str = address3.getText().toString().trim();
								if (!address3Str.equals("")) {
									addressStr += "-" + address3.getText().toString().trim();
								}
								// The joined address, with "%" turned into spaces, is looked up
								// for at most one match; on an IOException or no match, lat and
								// lng keep their earlier values from the intent, MyApp or the map
								// picker.
								Geocoder gc = new Geocoder(EditeAddressActivity.this, Locale.getDefault());
								List<Address> locationList = null;
								try {
									locationList = gc.getFromLocationName(
											addressStr.replaceAll("%", " "), 1);
									Log.e("getFromLocationName", addressStr);
								} catch (IOException e) {
									e.printStackTrace();
									Log.e("EditeAddressActivity", e.getMessage());
								}
								if (locationList != null && locationList.size() > 0) {

									Address location = locationList.get(0);

									lat = Double.toString(location.getLatitude());
									lng = Double.toString(location.getLongitude());
								}

								String REGEX_MOBILE = "^0?1[3|4|5|8][0-9]\\d{8}$";
								Pattern p = Pattern.compile(REGEX_MOBILE);
								Matcher m = p.matcher(phoneNumber);
								// Checks run in the order name, phone, gate number, and only the
								// first empty one is reported; the upload starts only when all
								// three are filled.
								if (name.equals("")) {
									Util.alertdialog(mcontext, getString(R.string.hint_msg),
											getString(R.string.shou_name_null));

								} else {

									if (phoneNumber.equals("")) {
										Util.alertdialog(mcontext, getString(R.string.hint_msg),
												getString(R.string.contact_phone_null));
									} else if (gatehao.equals("")) {
										Util.alertdialog(mcontext, getString(R.string.hint_msg),
												getString(R.string.addr_null));
									} else {
										uploadAddress();
									}

								}

							}
						});

						break;
					case 2:

						// An "error" value of "true" shows the server's msg and keeps the screen
						// open; any other value closes it; unparsable JSON shows the generic http
						// alert.
						if (gethttpsString != null) {
							JSONObject json;
							try {
								json = new JSONObject(gethttpsString);
								if (json.getString("error").equals("true")) {

									json.getString("msg");
									Util.alertdialog(mcontext, getString(R.string.hint_msg),
											json.getString("msg"));

								} else {
									json.getString("msg");
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.alertdialog(mcontext, getString(R.string.hint_msg),
										getString(R.string.http_null));
							}
						}
						break;
					}
				}
			};
			// The save listener is attached from the message loop once this message is handled,
			// not directly inside onCreate.
			h.sendEmptyMessage(1);
		}
		// Closes without saving.
		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
		// ll_nan stores "0" and ll_nv stores "1" as is_sex's tag, which is what gets uploaded.
		ll_nan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				im_nan.setImageResource(R.drawable.new_sex);
				im_nv.setImageResource(R.drawable.new_defalt_sex);
				is_sex.setTag("0");
			}
		});
		ll_nv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				im_nan.setImageResource(R.drawable.new_defalt_sex);
				im_nv.setImageResource(R.drawable.new_sex);
				is_sex.setTag("1");
			}
		});
	}

	/**
	 * Reads the theme colour from the colors preferences, or the default when none is stored, and
	 * applies it to the top bar and the note text. A colorName of "_green" or "_yellow" picks the
	 * matching save-button background, any other name keeps the layout's, and line5 is used only
	 * when colorName is null. It also binds note and tv_keep, which onCreate uses later, so it
	 * must run before them.
	 */
	private void initColor() {
		RelativeLayout rl_top = ((RelativeLayout) findViewById(R.id.rl_top));
		note = (TextView)findViewById(R.id.note);
		tv_keep = (TextView) findViewById(R.id.tv_keep);
		SharedPreferences preferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String appcolor = preferences.getString("color", "#ff6e6e");
		String appcolorname = preferences.getString("colorName", "");

		rl_top.setBackgroundColor(Color.parseColor(appcolor));
		note.setTextColor(Color.parseColor(appcolor));
		
		if(appcolorname != null){
			if(appcolorname.equals("_green")){
				tv_keep.setBackgroundResource(R.drawable.line5_green);
			}else if(appcolorname.equals("_yellow")){
				tv_keep.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			tv_keep.setBackgroundResource(R.drawable.line5);
		}

	}

	/**
	 * Called from the save listener after the checks; it relies on name, phoneNumber, gatehao,
	 * addressStr, lat and lng having just been set there.
	 */
	private void uploadAddress() {
		String issex = is_sex.getTag().toString().trim();

		// 如果修改的地址是默认地址，修改默认选中地址
		SharedPreferences addrInfo = getSharedPreferences("addrInfo", MODE_PRIVATE);
		final String value = addrInfo.getString("addressid", "");
		// Only when the edited address is the one cached as the default (addressid equals id) are
		// the cached name, sex, phone, detail address and area code rewritten; the cached big
		// address is left as it is.
		if (!value.equals("") && value.equals(id)) {
			SharedPreferences isdefaultadrs = getSharedPreferences("addrInfo", MODE_PRIVATE);
			isdefaultadrs.edit().putString("username", name).commit();
			isdefaultadrs.edit().putString("sex", issex).commit();
			isdefaultadrs.edit().putString("tel", phoneNumber).commit();
			isdefaultadrs.edit().putString("addr", gatehao).commit();
			isdefaultadrs.edit().putString("addr_phonecode", choicephoneareacode).commit();
		}

		// The network call runs off the main thread; this thread reads the activity fields when it
		// runs and posts message 2 to h once the reply, possibly null, has been stored.
		new Thread() {
			@Override
			public void run() {

				// Missing credentials are sent as empty strings.
				SharedPreferences share = getSharedPreferences("userInfo", 0);
				String userid = share.getString("uid", "");
				String pwd = share.getString("pass", "");

				// Every value goes through encodeParam so the "%", "-" and spaces in addressStr
				// survive in the query string; the existing address id goes out as addresid, and
				// the default flag is passed back unchanged from the intent.
				String goodsstr = m.getWebConfig() + "/index.php?ctrl=app&action=addaddress&uid=" + encodeParam(userid) + "&pwd=" + encodeParam(pwd)
						+ "&datatype=json&addressphone=" + encodeParam(phoneNumber) + "&contactname=" + encodeParam(name) + "&sex=" + encodeParam(issex)
						+ "&bigadr=" + encodeParam(addressStr) + "&default=" + encodeParam(is_default) + "&detailadr=" + encodeParam(gatehao) + "&lat=" + encodeParam(lat)
						+ "&lng=" + encodeParam(lng) + "&addresid=" + encodeParam(id) + "&tag=" + encodeParam(tag) + "&phoneareacode="+encodeParam(choicephoneareacode);
				gethttpsString = HttpConn.getStr(goodsstr, m);
				Log.e("xxxxxxxxxxxxxxxxxxx", String.valueOf(gethttpsString));
				h.sendEmptyMessage(2);

			}

		}.start();
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding; example: "a b%c" becomes
	 * "a+b%25c". Java always supports UTF-8, so the fallback that returns the raw text is not
	 * expected to run.
	 */
	private static String encodeParam(String value) {
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		db.close();
		// 关闭数据库

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Mylog.d("fdsafdsafdsa", "xxxxx");
		Mylog.d("loginback", "onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);
		// Only an OK result for the map request is used: resultinfo replaces the big address text,
		// and lat and lng replace the coordinates, though a later save may still overwrite them
		// through geocoding.
		if (requestCode == MyApp.Map_REQUEST_Code && resultCode == RESULT_OK) {
			String infoString = data.getStringExtra("resultinfo");

			address.setText(infoString);
			Log.e("xxx", infoString);
			
			lat=data.getStringExtra("lat");
			Log.e("xxx", lat);
			lng = data.getStringExtra("lng");

			Log.e("xxx", lng);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On API 19 and later it sets the translucent status flag on the window, then turns on
	 * SystemStatusManager's tint with resource 0.
	 */
	public void setTranslucentStatus() {
		// 4.4以上系统状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}

	/**
	 * Rebuilt on every popup open; each entry maps "name" to the label text and "note" to the tag
	 * code.
	 */
	List<Map<String, String>> time;

	/**
	 * Builds the four label choices, shows a focusable popup 600 pixels wide below ll_note, and
	 * adds one row for each choice.
	 */
	private void initshoptypeWindow() {

		time = new ArrayList<Map<String, String>>();

		Map<String, String> item = new HashMap<String, String>();
		item.put("name", getString(R.string.home));
		item.put("note", "1");
		time.add(item);

		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("name", getString(R.string.company));
		item1.put("note", "2");
		time.add(item1);

		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("name", getString(R.string.school));
		item2.put("note", "3");
		time.add(item2);

		Map<String, String> item3 = new HashMap<String, String>();
		item3.put("name", getString(R.string.nothing));
		item3.put("note", "0");
		time.add(item3);

		// 获取PopupWindow实例
		View contentview = LayoutInflater.from(this).inflate(R.layout.popup_window_white, null);
		contentview.setBackgroundColor(Color.WHITE);
		LinearLayout selectview = (LinearLayout) contentview.findViewById(R.id.selectview);

		final PopupWindow mPopupWindow = new PopupWindow(contentview, 600, LayoutParams.WRAP_CONTENT, true);
		{

			mPopupWindow.setFocusable(true);
			mPopupWindow.showAsDropDown(ll_note, 0, 0);

		}

		// Picking a row sets tag and the note text and dismisses the popup; it does not change the
		// three label views' tags or colours.
		for (int i = 0; i < time.size(); i++) {

			View view = View.inflate(this, R.layout.popup_item, null);
			TextView text = (TextView) view.findViewById(R.id.textView1);
			final Map<String, String> map = time.get(i);

			text.setText(map.get("name") + "");
			selectview.addView(view, i);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A second tap in quick succession is ignored, so tag is set only once.
					if (Util.isFastDoubleClick()) {
						return;
					} else {
						tag = map.get("note");
						note.setText(map.get("name"));
						mPopupWindow.dismiss();
					}

				}
			});

		}

	}

}
