/*
 * Collects a contact's name, phone number with area code, sex, gate number, address parts and an
 * address tag, then sends them to the server as one new address. onCreate wires the views and
 * builds the handler h, then posts message 1 to it. Handling that message attaches the save
 * listener, which validates the input, fills in coordinates by geocoding if none were picked, and
 * calls uploadAddress. uploadAddress does the request on a worker thread, stores the reply in
 * gethttpsString and posts message 2. Handling message 2 reads the JSON reply and either shows the
 * server message or finishes the screen. The islocket flag links the two steps: it blocks a second
 * upload until a failure path resets it.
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
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

public class AddLianXiRenActivity extends BaseActivity {
	private ContentValues cv;
	private EditText contactname, phone, gate_number;
	private TextView address, address1, address2, address3, tv_choosetext,
			is_sex, tv_hint_num;
	/**
	 * gethttpsString is written by the upload thread and read on the main thread when message 2
	 * arrives. A null value is treated as a failed request, and the only effect is that saving is
	 * allowed again.
	 */
	private String sex, name, phoneNumber, gatehao, addressId, gethttpsString;
	/**
	 * lat and lng stay null until the map picker returns them in onActivityResult or the geocoder
	 * fills them in on save. A null lat blocks saving.
	 */
	private String lng, lat, Address_position;
	public static AddressListActivity addresslist;
	public Handler h;
	private Handler handler;
	private LinearLayout closebtn, go_position;
	private String areaid = "";
	MyApp m = null;
	private ImageView im_nan, im_nv;
	private LinearLayout ll_nan, ll_nv;
	private LinearLayout ll_delete, ll_note;// 删除

	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Context mcontext;

	LinearLayout addresslaout;
	LinearLayout shoplayout = null;

	private TextView note;
	private TextView tv_keep, tvlabelhome, tvlabelcompany, tvlabelschool;
	private ImageView ivnote;
	/** 请求地址列表对象 **/
	private List<AddressBean> addressls;// 地址对象
	ProgressDialog pd = null;
	private String shopid = "0";
	private WebView mWebView;
	private boolean loaddata = false;
	private String goodsstr = null;
	private String shopstr = "";
	private String pingstr = "";
	private String addressStr = "";
	private int goint = 0;
	private int editid = 0;
	private String tag = "0";// 0 不限 1家 2 公司 3 学校
	private Cursor cursor = null;
	/**
	 * islocket is true while a save may start. It is set to false just before uploadAddress and
	 * set back to true only on the failure paths of message 2. After a successful save the screen
	 * finishes instead.
	 */
	private boolean islocket = true;
	List<Map<String, String>> time;
	List<Map<String, String>> cxlist;
	/**
	 * Holds the phone area code that is sent as phoneareacode. It is kept in the "colors"
	 * preferences under "phonecodepre" and starts as "86" when nothing is stored.
	 */
	private String choicephoneareacode = "";
	private LinearLayout btnphonearea = null;
	private TextView tv_phonearea = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_addressedit);
		Log.e("Activity:", this.getClass().getName().toString());
		m = ((MyApp) getApplication());
		mcontext = this;
		helper = new DBOpenHelper(getApplicationContext());
		db = helper.getWritableDatabase();
		choicephoneareacode = getSharedPreferences("colors",
				Context.MODE_PRIVATE).getString("phonecodepre", "86");
		/*
		 * 选择区号
		 */
		btnphonearea = (LinearLayout) findViewById(R.id.btnphonearea);
		tv_phonearea = (TextView) findViewById(R.id.tv_phonearea);
		tv_phonearea.setText("+" + choicephoneareacode);
		// The chosen code is committed to preferences right away, so the next time this screen
		// opens it starts with the same code. The popup shows the name it was given, while the
		// field keeps the raw code.
		btnphonearea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ListPopWindow(AddLianXiRenActivity.this,
						new OnPopItemClickListener() {
							@Override
							public void onPopItemClick(View v, String sendCode,
									String showName) {
								getSharedPreferences("colors",
										Context.MODE_PRIVATE).edit()
										.putString("phonecodepre", sendCode)
										.commit();
								choicephoneareacode = sendCode;
								tv_phonearea.setText(showName);
							}
						}, m, choicephoneareacode).showAtLocation(
						btnphonearea, Gravity.BOTTOM, 0, 0);
			}
		});

		final LinearLayout layout = (LinearLayout) findViewById(R.id.top);
		contactname = (EditText) findViewById(R.id.contactname);
		phone = (EditText) findViewById(R.id.phone);
		tv_choosetext = (TextView) findViewById(R.id.tv_choosetext2);
		address = (TextView) findViewById(R.id.new_addDdress);
		address1 = (TextView) findViewById(R.id.new_addDdress1);
		address2 = (TextView) findViewById(R.id.new_addDdress2);
		address3 = (TextView) findViewById(R.id.new_addDdress3);
		tv_hint_num = (TextView) findViewById(R.id.tv_hint_num);

		// The user's saved phone number is shown as a hint. Tapping the hint copies it into the
		// phone field.
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String savedPhone = sp.getString("phone", ""); // 手机号码

		tv_hint_num.setText(savedPhone);

		im_nan = (ImageView) findViewById(R.id.im_nan);
		im_nv = (ImageView) findViewById(R.id.im_nv);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		gate_number = (EditText) findViewById(R.id.gate_number);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		is_sex = (TextView) findViewById(R.id.isSex);
		tv_keep = (TextView) findViewById(R.id.tv_keep);
		ll_nv = (LinearLayout) findViewById(R.id.ll_nv_LL);
		ll_nan = (LinearLayout) findViewById(R.id.ll_nan);
		ll_note = (LinearLayout) findViewById(R.id.llnote);
		tvlabelhome = (TextView) findViewById(R.id.tv_label_home);
		tvlabelcompany = (TextView) findViewById(R.id.tv_label_company);
		tvlabelschool = (TextView) findViewById(R.id.tv_label_school);

		// An app colour of "1" switches the header and the save button to blue. initColors runs
		// later in onCreate and can replace the save button background again.
		if ((this.m.getAppcolor().equals("1"))) {

			layout.setBackgroundResource(R.color.appblue);
			tv_keep.setBackgroundResource(R.drawable.blueline5);
		}

		// Clears only the name, phone, address and gate number fields. The address1 to address3
		// parts, the sex, the tag and any picked coordinates are left as they are.
		ll_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				contactname.setText("");
				phone.setText("");
				address.setText("");
				gate_number.setText("");
			}
		});
		ll_note.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initshoptypeWindow();
			}
		});

		go_position = (LinearLayout) findViewById(R.id.go_position); // 前往定位
		go_position.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the map picker. Its reply arrives in onActivityResult under
				// MyApp.Map_REQUEST_Code and sets the address text, lat and lng.
				startActivityForResult(new Intent(mcontext, AdrrActivitygao.class), MyApp.Map_REQUEST_Code);
			}
		});

		phone.addTextChangedListener(new TextWatcher() {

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
				String phoneNumber = phone.getText().toString().trim();
			}
		});
		// Copies the hint number into the phone field and hides the hint. The cursor is then moved
		// to the end of the number so the user can keep typing.
		tv_hint_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String number = tv_hint_num.getText().toString().trim();
				phone.setText(number);
				tv_hint_num.setVisibility(View.GONE);
				phone.setSelection(number.length()); // 将光标移至文字末尾

			}
		});

		// 实例化Hander
		h = new Handler() {
			// The handler is created in onCreate on the main thread, so handleMessage runs on the
			// UI thread. This lets the upload thread hand back its result with
			// h.sendEmptyMessage(2).
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					/**
					 * 设置保存按钮的点击事件
					 */
					tv_keep.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The address1 and address2 parts are checked before any other field
							// is read. If either is empty, an alert is shown and nothing else
							// happens.
							if (address1.getText().toString().trim().equals("")) {
								Util.alertdialog(mcontext,
										getString(R.string.hint_msg),
										getString(R.string.address1_null));
								return;
							}
							if (address2.getText().toString().trim().equals("")) {
								Util.alertdialog(mcontext,
										getString(R.string.hint_msg),
										getString(R.string.address2_null));
								return;
							}
							name = contactname.getText().toString().trim();
							// '%' is removed from the user's text because addressStr uses '%' to
							// separate the main address from the building parts. For example, main
							// "Main St" with parts "A" and "3" and an empty third part gives "Main
							// St%A-3"; with a third part "12" it gives "Main St%A-3-12".
							name = name.replaceAll("%", "");// 姓名
							phoneNumber = phone.getText().toString().trim()
									.replaceAll("%", "").replace(" ", ""); // 电话
							gatehao = gate_number.getText().toString().trim()
									.replaceAll("%", "").replace(" ", ""); // 门牌号
							sex = is_sex.getText().toString().trim()
									.replaceAll("%", "").replace(" ", ""); // 性别
							addressStr = address.getText().toString().trim()
									.replaceAll("%", ""); // 正门地址
							addressStr += "%"
									+ address1.getText().toString().trim()
									+ "-" + address2.getText().toString().trim();
							String thirdadd = address3.getText().toString()
									.trim();
							if (!thirdadd.equals(""))
								addressStr += "-"
										+ address3.getText().toString().trim();
							// 从地址中获取经纬度
							List<Address> addravlist = null;
							// The geocoder is asked for at most one match, with '%' turned back
							// into a space. If it throws IOException, the error is logged and the
							// list stays null, so no coordinates come from it.
							Geocoder geocoder = new Geocoder(
									AddLianXiRenActivity.this, Locale
											.getDefault());
							try {
								addravlist = geocoder.getFromLocationName(
										addressStr.replaceAll("%", " "), 1); // 最多取一个结果
								Log.e("getFromLocationName", addressStr);
							} catch (IOException e) {
								e.printStackTrace();
								Log.e("AddLianXiRenActivity", e.getMessage());
							}
							Address returnadr = null;
							// Geocoded coordinates are used only while lat is still null.
							// Coordinates from the map picker therefore take precedence, and a
							// second tap on save does not overwrite the first result.
							if (lat == null && addravlist != null && addravlist.size() > 0) {
								returnadr = addravlist.get(0);
								// 纬度
								lat = Double.toString(returnadr.getLatitude());
								// 经度
								lng = Double.toString(returnadr.getLongitude());
							}

							String telRegex = phoneNumber;
							Pattern p = Pattern
									.compile("^((1[0-9][0-9]))\\d{8}$");
							Matcher m = p.matcher(telRegex);
							// Fields are checked in this order: name, phone, gate number, then
							// coordinates. The first one that fails shows its alert and stops the
							// save.
							if ("".equals(name)) {
								Util.alertdialog(mcontext,
										getString(R.string.hint_msg),
										getString(R.string.shou_name_null));
							} else if ("".equals(phoneNumber)) {
								Util.alertdialog(mcontext,
										getString(R.string.hint_msg),
										getString(R.string.contact_phone_null));
							} else if ("".equals(gatehao)) {
								Util.alertdialog(mcontext,
										getString(R.string.hint_msg),
										getString(R.string.addr_null));
							} else if (lat == null) {
								Util.alertdialog(mcontext,
										getString(R.string.hint_msg),
										getString(R.string.please_select_addr));
							} else {
								if (islocket) {
									islocket = false;
									uploadAddress();
								}
							}
						}

					});
					break;
				case 2: // 添加地址返回信息
					// A null reply re-enables saving without showing any message.
					if (gethttpsString == null) {
						islocket = true;
					} else {
						try {
							JSONObject obj = new JSONObject(gethttpsString);
							// The server's "error" field is compared as the string "true"; in that
							// case its "msg" is shown and saving is allowed again. Any other value
							// counts as success, which sets m.flagselect and closes the screen. A
							// reply that is missing a key or is not valid JSON throws
							// JSONException and ends in the data-format alert.
							if (obj.getString("error").equals("true")) {
								obj.getString("msg");
								Util.alertdialog(mcontext,
										getString(R.string.hint_msg),
										obj.getString("msg"));
								islocket = true;
							} else {
								obj.getString("msg");
								m.flagselect = true;
								Log.i("mmmmmmmmmmmm", m.flagselect + "");
								AddLianXiRenActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.alertdialog(mcontext,
									getString(R.string.hint_msg),
									getString(R.string.data_format_erroe));
							islocket = true;
						}
					}
					break;
				default:
					break;
				}
			}
		};
		// Message 1 goes through the message queue, so the save listener is attached after
		// onCreate returns, not during it.
		h.sendEmptyMessage(1);

		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AddLianXiRenActivity.this.finish();
			}
		});
		// The sex is kept as "0" or "1" in the is_sex text view. uploadAddress reads that text and
		// sends it as the sex parameter.
		ll_nan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				im_nan.setImageResource(R.drawable.new_sex);
				im_nv.setImageResource(R.drawable.new_defalt_sex);
				is_sex.setText("0");

			}
		});
		ll_nv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				im_nan.setImageResource(R.drawable.new_defalt_sex);
				im_nv.setImageResource(R.drawable.new_sex);
				is_sex.setText("1");

			}
		});

		// Each label keeps "1" in its view tag while it is selected and "0" otherwise. Selecting
		// one label resets the other two, and tapping the selected label again sets tag back to
		// "0". For example, tapping home gives tag "1"; tapping company next gives tag "2" and
		// clears home.
		tvlabelhome.setTag("0");
		tvlabelcompany.setTag("0");
		tvlabelschool.setTag("0");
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

		initColors();

	}

	// 初始化他的主色调
	private void initColors() {
		RelativeLayout rl_top = (RelativeLayout) this
				.findViewById(R.id.rl_top);
		TextView tv_beizhu = (TextView) this.findViewById(R.id.note);

		SharedPreferences sharedPreferences = getSharedPreferences("colors",
				MODE_PRIVATE);
		String color = sharedPreferences.getString("color", "#ff6e6e");
		String colorName = sharedPreferences.getString("colorName", "");

		rl_top.setBackgroundColor(Color.parseColor(color));
		tv_beizhu.setTextColor(Color.parseColor(color));
		if (colorName != null) {
			if (colorName.equals("_green")) {
				tv_keep.setBackgroundResource(R.drawable.line5_green);
			} else if (colorName.equals("_yellow")) {
				tv_keep.setBackgroundResource(R.drawable.line5_orange);
			}
		}

	}

	/**
	 * 显示地址类型
	 */
	private void initshoptypeWindow() {
		time = new ArrayList<Map<String, String>>();
		Map<String, String> t1 = new HashMap<String, String>();
		t1.put("name", getString(R.string.home));
		t1.put("note", "1");
		Map<String, String> t2 = new HashMap<String, String>();
		t2.put("name", getString(R.string.company));
		t2.put("note", "2");
		Map<String, String> t3 = new HashMap<String, String>();
		t3.put("name", getString(R.string.school));
		t3.put("note", "3");
		Map<String, String> t4 = new HashMap<String, String>();
		t4.put("name", getString(R.string.nothing));
		t4.put("note", "0");
		time.add(t1);
		time.add(t2);
		time.add(t3);
		time.add(t4);

		View parent = LayoutInflater.from(AddLianXiRenActivity.this).inflate(
				R.layout.popup_window_white, null);

		parent.setBackgroundColor(Color.WHITE);
		final LinearLayout selectlayout = (LinearLayout) parent
				.findViewById(R.id.selectview);
		// The popup is 600 pixels wide and wraps its content in height. Being focusable lets a tap
		// outside it dismiss it.
		final PopupWindow mPopupWindow = new PopupWindow(parent, 600,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(ll_note, 0, 0);

		for (int i = 0; i < time.size(); i++) {

			View addview = View.inflate(this, R.layout.popup_item, null);
			// 以下为了赋值
			TextView tv_dimess = (TextView) addview
					.findViewById(R.id.textView1);
			final Map<String, String> c = time.get(i);

			tv_dimess.setText("" + c.get("name"));

			selectlayout.addView(addview, i);
			addview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps that Util.isFastDoubleClick reports as too fast are ignored, so a
					// double tap does not apply a choice twice.
					if (Util.isFastDoubleClick()) {
						return;
					} else {
						TextView name = (TextView) AddLianXiRenActivity.this
								.findViewById(R.id.note);
						tag = c.get("note");
						name.setText(c.get("name"));
						mPopupWindow.dismiss();
					}

				}
			});

		}

	}

	/**
	 * 上传地址
	 */
	private void uploadAddress() {
		Log.e("\u4e0a\u4f20\u5730\u5740---------\u300b\u300b\u300b", "dffffffffffff");
		new Thread() {
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String Addressuid = sp.getString("uid", "");
				String AddressuPwd = sp.getString("pass", "");
				String personhomeTag = is_sex.getText().toString().trim();
				Log.e("BBBBBBBBBBBBBBBBBBB", personhomeTag);
				String encodedPwd = encodeParam(AddressuPwd);
				String urlinfo = m.getWebConfig() + "/index.php?"
						+ "ctrl=app&action=addaddress&uid=" + encodeParam(Addressuid)
						+ "&pwd=" + encodedPwd + "&datatype=json&"
						+ "addressphone=" + encodeParam(phoneNumber) + "&contactname="
						+ encodeParam(name) + "&sex=" + encodeParam(personhomeTag) + "&bigadr="
						+ encodeParam(addressStr)
						+ "&default=1" + "&detailadr=" + encodeParam(gatehao) + "&lat="
						+ encodeParam(lat) + "&lng=" + encodeParam(lng) + "&addresid=&tag=" + encodeParam(tag)
						+ "&phoneareacode=" + encodeParam(choicephoneareacode);
				// 日志中隐藏密码
				Log.e("LLLLLLLLLLLLLLLLLL", urlinfo.replace("&pwd="
						+ encodedPwd + "&", "&pwd=***&"));
				gethttpsString = HttpConn.getStr(urlinfo, m);
				Log.e("xxxxxxxxxxxxxxxxxxx", String.valueOf(gethttpsString));
				h.sendEmptyMessage(2);
			}
		}.start();
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing lat is sent as "null" rather
	 * than causing an error. The catch returns an empty string, although Java platforms are
	 * required to support UTF-8.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the writable database that onCreate opened through DBOpenHelper.
		db.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Mylog.d("fdsafdsafdsa", "xxxxx");
		Mylog.d("loginback", "onActivityResultrequestCode" + requestCode
				+ "\n resultCode=" + resultCode);
		// Only an OK result from the map picker is used. A null "resultinfo" shows the choose hint
		// again. lat and lng are replaced even when the extras are missing, and a null lat then
		// makes save fall back to the geocoder.
		if (requestCode == MyApp.Map_REQUEST_Code && resultCode == RESULT_OK) {
			String data1 = data.getStringExtra("resultinfo");
			if (data1 == null) {
				tv_choosetext.setVisibility(View.VISIBLE);
			} else {
				tv_choosetext.setVisibility(View.GONE);
			}
			address.setText(data1);
			Log.e("xxx", String.valueOf(data1));
			lat = data.getStringExtra("lat");
			Log.e("xxx", String.valueOf(lat));
			lng = data.getStringExtra("lng");
			Log.e("xxx", String.valueOf(lng));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
