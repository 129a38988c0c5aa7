/*
 * Shows the account balance and lets the user top it up, either by picking or typing an amount
 * matched against a server-supplied recharge list, or by redeeming a card number and password.
 * onCreate binds views and listeners, starts a login check, then getshopstyle loads the recharge
 * list on a worker thread and posts the outcome to a Handler that updates the UI on the main
 * thread. The Handler checks two fields of each message: what for UI actions (open login, pay,
 * redeem a card and read its reply) and arg1 for the list fetch outcome. tv_stayle holds the
 * current mode, "1" for amount recharge and "0" for card redemption, and isNull checks that mode's
 * fields before the Handler acts.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.ChargeBean;

import data.ChargeAdapter;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

import xlgridview.MyGridView;

public class MyBalanceActivity extends BaseActivity {
    private TextView moneypre;
    private ContentValues contentValues;
	private SQLiteDatabase db;
    private Cursor cursor;
    private  ArrayList<Activity> activityList ;
    private Handler handler;
    private View waitLoginView;
    MyGridView gridView;
    private ImageView imgshoworhide;
    private LinearLayout ll_mybalance_root;
    private MyApp myApp;
    private TextView tv_balance;
    private TextView recharge;
    private TextView tv1;
    private TextView total;
    private TextView tv_stayle;
    private ImageView closebtn;
    private Context context;
    private LinearLayout ll_num;
    private LinearLayout ll_card_add;
    private LinearLayout ll_balance_add;
    private String add_stayle;
    private LinearLayout ll_money;
    private LinearLayout ll_total;
    private LinearLayout ll_pas;
    private LinearLayout ll_recharge;
    private ChargeAdapter ca;
    private View line1,line2;
    private TextView btn_balance_particular;
    private TextView make_car_adding;
    RelativeLayout ll_now_adding;
    /**
     * Theme color as a hex string from the "colors" preferences, defaulting to #ff6e6e; it is
     * parsed again by each view that uses it.
     */
    private String color;
    private String colorname;
    /**
     * Stays "" until a grid item is tapped or an amount is typed; once it is "1", isNull keeps
     * pay_values instead of rereading the amount field.
     */
    private String flag="";
    /**
     * Full recharge tier list; getshopstyle replaces this reference on its worker thread before
     * posting arg1 20.
     */
    List<ChargeBean> list=new ArrayList<ChargeBean>();
    /**
     * Holds the first six tiers, shown when the grid is collapsed.
     */
    List<ChargeBean> templist=new ArrayList<ChargeBean>();
	private DBOpenHelper openHelper;
    private EditText et_card_number,et_card_code,et_pay_money;
    /**
     * Amount to pay: first the "pay_values" intent extra, which may be null, then the tapped
     * tier's charge or the typed text.
     */
    private String pay_values;
    private String card_number;
    private String code;
    private Bundle savedInstanceState;
    /**
     * Raw reply of the card redemption request, written by the worker thread and read in message 4
     * after it is posted.
     */
    private String getJsonString;
/**
 * Binds the views, applies the stored theme color and attaches the grid adapter; it reads myApp,
 * so onCreate sets myApp first.
 */
private void initView(){
    
	imgshoworhide=(ImageView)findViewById(R.id.img_showorhide);
	moneypre=(TextView)findViewById(R.id.moneypre);
	moneypre.setText(myApp.getMoneyname());
	ll_mybalance_root=(LinearLayout)findViewById(R.id.ll_mybalance_root);
	gridView=(MyGridView)findViewById(R.id.gridView);
	gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	closebtn=(ImageView)findViewById(R.id.closebtn);
	tv_balance=(TextView)findViewById(R.id.tv_balance);
	tv1=(TextView)findViewById(R.id.tv1);
	line1=findViewById(R.id.line1);
	line2=findViewById(R.id.line2);
	btn_balance_particular=(TextView)findViewById(R.id.btn_balance_particular);
	make_car_adding=(TextView)findViewById(R.id.make_car_adding);
	ll_now_adding=(RelativeLayout)findViewById(R.id.ll_now_adding1);
	ll_total=(LinearLayout)findViewById(R.id.ll_total);
	ll_money=(LinearLayout)findViewById(R.id.ll_money);
	ll_num=(LinearLayout)findViewById(R.id.ll_num1);
	ll_pas=(LinearLayout)findViewById(R.id.ll_pas);
	ll_balance_add=(LinearLayout)findViewById(R.id.ll_balance_add);
	ll_recharge =(LinearLayout)findViewById(R.id.ll_recharge);
	ll_card_add=(LinearLayout)findViewById(R.id.ll_car_add);
	tv_stayle=(TextView)findViewById(R.id.tv_stayle);
	total=(TextView)findViewById(R.id.total);
	et_pay_money=(EditText)findViewById(R.id.et_pay_money);
	et_pay_money.setFocusable(true);
	et_pay_money.setFocusableInTouchMode(true);
	et_pay_money.requestFocus();
	et_card_number=(EditText)findViewById(R.id.et_card_number);
	et_card_number.setFocusable(true);
	et_card_number.setFocusableInTouchMode(true);
	et_card_number.requestFocus();
	
	
	et_card_code=(EditText)findViewById(R.id.et_card_code);
	
    
    RelativeLayout layout=(RelativeLayout) findViewById(R.id.top);
    
    SharedPreferences foods = this.getSharedPreferences("colors", 0);
    color = foods.getString("color","#ff6e6e"); 
    colorname = foods.getString("colorName","");
    layout.setBackgroundColor(Color.parseColor(color));
    line1.setBackgroundColor(Color.parseColor(color));
    tv1.setTextColor(Color.parseColor(color));
    // Only "_green" and "_yellow" choose a themed background for the submit bar.
    if (colorname!=null) {
  		  if (colorname.equals("_green")) {
  			  ll_now_adding.setBackgroundResource(R.drawable.line5_green);
  		  }
  		  if (colorname.equals("_yellow")) {
  			  ll_now_adding.setBackgroundResource(R.drawable.line5_orange);
  		}
  	}else {
  		 ll_now_adding.setBackgroundResource(R.drawable.line5);
	}
    // The adapter is given the current list instance; getshopstyle later swaps in a new list,
    // which is why message 20 hands it over again with setData.
    ca=new ChargeAdapter(MyBalanceActivity.this,list,color,colorname,myApp);
    gridView.setAdapter(ca);
}
/**
 * Opens the local database through DBOpenHelper, caches the context and reads the optional
 * pay_values extra.
 */
private void initData(){
	context=MyBalanceActivity.this;
	contentValues=new ContentValues();
	openHelper=new DBOpenHelper(context);
	db=openHelper.getReadableDatabase();
	db=openHelper.getWritableDatabase();
   myApp=(MyApp)getApplicationContext();
    pay_values= getIntent().getStringExtra("pay_values");
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_my_balance);
	Log.e("Activity:", getClass().getName().toString());
	myApp=(MyApp) getApplicationContext();
	activityList=myApp.getActivity();
	activityList.add(this);
	initData();
	initView();
	
	islogin();
	setData();
	RelativeLayout layout=(RelativeLayout) findViewById(R.id.top);
	onClistener();
	handler=new Handler(){


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries UI actions, msg.arg1 carries results of getshopstyle()
			switch (msg.what) {
			// Sent by gethttpData when the server reports the user as not logged in.
			case 5:
				Intent intent = new Intent(MyBalanceActivity.this, LoginActivity.class);
				startActivityForResult(intent, MyApp.Login_REQUEST_Code);
				break;
			// Amount recharge: falls back to the typed text if no amount is set yet, and only in
			// mode "1" opens PayBalanceAcivity with request code 10008, passing the amount and the
			// bonus text shown in total.
			case 2:
				if (null == pay_values) {
					pay_values=et_pay_money.getText().toString().trim();

				}
				if (tv_stayle.getText().toString().trim().replaceAll("%", "").replace(" ", "").equals("1")) {
					Intent ac=new Intent();
					ac.putExtra("orderid", "");
					ac.putExtra("paytype", "acount");
					ac.putExtra("waitpay_cost", pay_values);
					ac.putExtra("shopname", getString(R.string.account_yue_charge));
					
					Log.e("pay_values",pay_values+"");
					
					ac.putExtra("total", total.getText().toString());
					ac.setClass(MyBalanceActivity.this, PayBalanceAcivity.class);
					startActivityForResult(ac, 10008);
				
				}
				break;
				
			// Card redemption: isNull re-reads and checks the card fields, showing an alert and
			// stopping here if one is empty.
			case 3:

				if (!isNull( tv_stayle.getText().toString().trim())) {
					return;
				}
				Util.showDialog(context, getString(R.string.comit_data), getString(R.string.in_recharge));
				// The request runs off the main thread; card number and password are URL-encoded
				// because they go into the query string, and the reply comes back through message
				// 4.
				Runnable runnable=new Runnable() {
					
					@Override
					public void run() {
						SharedPreferences foods = getSharedPreferences("userInfo",0);
						String uid = foods.getString("uid","");
						String pwd=foods.getString("pass", "");
						String payexchangcard=myApp.getWebConfig()+"/index.php?ctrl=app&source=1&action=exchangcard&datatype=json&uid="+uid+"&pwd="+pwd+"&card="+encodeParam(card_number)+"&password="+encodeParam(code);
						
						getJsonString=HttpConn.getStr(payexchangcard,myApp);
						
						handler.sendEmptyMessage(4);
					}
				};
				new Thread(runnable).start();
				break;
				
			// Closes the progress dialog, then reacts to the "error" field: "true" shows a failure
			// alert, "false" shows success, clears both card fields and closes the page; malformed
			// JSON is only logged.
			case 4:
                Util.dismisDialog();
				try {
					JSONObject jsonObject=  new JSONObject(getJsonString);
					if (jsonObject.getString("error").equals("true")) {
						Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.recharge_failure));
						
					}
					if (jsonObject.getString("error").equals("false")) {
						Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.recharge_success));
						et_card_number.setText("");
						et_card_code.setText("");
						finish();
					}
    			} catch (JSONException e) {
    				e.printStackTrace();
			}
				break;
			}
			// sendEmptyMessage leaves arg1 at 0 and getshopstyle's messages leave what at 0, so
			// each message matches a branch in at most one of the two switches.
			switch (msg.arg1) {
			case 1:
				
				// Server-side error from the list fetch: a "nologin" message swaps in the login
				// prompt, any other text is shown in an alert.
				if ("nologin".equals(msg.obj.toString())) {
					waitlogin();
				}else {
					Util.alertdialog(MyBalanceActivity.this, getString(R.string.hint_msg), msg.obj.toString());
				}
				
				break;
				
			// No uid is stored, so the login prompt replaces the page.
			case 3:
			waitlogin();
				break;
			case 4:
			Toast.makeText(context,getString(R.string.network_link_error), Toast.LENGTH_LONG).show();
				break;
			// The list loaded; the condition holds only for more than six tiers. With 8 tiers,
			// templist gets indices 0 to 5, the grid shows those, and the arrow is tagged "0"
			// meaning collapsed; with 6 or fewer, the whole list shows and the arrow is hidden.
			case 20:
			ca.setData(list);
				if(list.size()>=6&&list.size()!=6){
					for (int i = 0; i < 6; i++) {
						templist.add(list.get(i));
					}
					ca.setData(templist);
					imgshoworhide.setTag("0");
					ll_money.setVisibility(View.GONE);
					imgshoworhide.setVisibility(View.VISIBLE);
					imgshoworhide.setBackgroundResource(R.drawable.icon_down);
				}else{
					ll_money.setVisibility(View.VISIBLE);
					imgshoworhide.setVisibility(View.GONE);
				}
				// Listeners are attached only after the list exists, since both index into list.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View view,int position, long id) {	
						// Clearing the field first lets the text watcher below run before the next
						// lines, so the visibility, selection and pay_values set here are what
						// remain.
						et_pay_money.setText("");
						ll_total.setVisibility(View.VISIBLE);
						ca.setCurrent(position);
						pay_values=list.get(position).getCharge();                                
					    flag="1";
						total.setText(list.get(position).getName());
					}
				});
				et_pay_money.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						Log.e("输入过程中执行该方法", "文字变化");	
					}					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						Log.e("输入前确认执行该方法", "开始输入");
					}					
					@Override
					public void afterTextChanged(Editable s) {
						Log.e("---------", "输入结束");
						 flag="1";
						ca.setCurrent(-1);
						double a=list.size()-1;
						String inputtext=et_pay_money.getText().toString().trim();
						// Whole numbers get ".00" so that "100" can equal a charge string written
						// as "100.00" in the exact-text lookup below.
						if(!inputtext.contains(".")){
							inputtext+=".00";
						}
						for (ChargeBean item : list) {
							if(inputtext.equals(item.getCharge())){
								total.setText(item.getName());
							}
						}
						double dd = Double.parseDouble(inputtext);
						for (int i = 0; i < list.size(); i++) {
							if(Double.parseDouble(list.get(i).getCharge())==dd){
								a=i;
								break;
							}else if(Double.parseDouble(list.get(i).getCharge())>dd){
								a=i-1;
								break;
							}
						}
						
					if(a>=0&&list.size()>0){
							ll_total.setVisibility(View.VISIBLE);
							String text=list.get((int)a).getName();
							// A tier whose name contains the currency name is shown with the
							// no_good string instead.
							if(text.contains((myApp.getMoneyname()))){
								text=getString(R.string.no_good);
							}
							total.setText(text);
							pay_values=inputtext;
						}else{
							ll_total.setVisibility(View.GONE);
						}
						
					}
				});
				break;
			}
		}
};
	 getshopstyle();
} 
/**
 * Asks the collectshop endpoint on a worker thread only to learn the login state; a "nologin"
 * reply posts message 5, and any other reply or parse failure is ignored.
 */
private void gethttpData(){
	new Thread(new Runnable() {
		@Override
		public void run() {
			SharedPreferences preferences = getSharedPreferences("userInfo", 0);
			String uid = preferences.getString("uid","");
			String upassword=preferences.getString("pass", "");
			String url=myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid="+uid+"&pwd="+upassword;
			Log.e("----url", myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid="+uid);
			String str = HttpConn.getStr(url, myApp);
			try {
				JSONObject json = new JSONObject(str);
				if (json.getString("msg").equals("nologin")) { 
					handler.sendEmptyMessage(5);
				}
			} catch (JSONException e) { 
				e.printStackTrace();
			}
		}
	}).start();
}

private void islogin(){
	gethttpData();
}

/**
 * Replaces the whole page content with a login prompt; the prompt view is inflated once and reused
 * on later calls, and its click opens LoginActivity unless it comes as a fast double tap.
 */
public void waitlogin() {
	ll_mybalance_root.removeAllViews();
	if (waitLoginView==null) {
		waitLoginView=View.inflate(context, R.layout.item_waitlogin, null);
		TextView waitlogin=(TextView)waitLoginView.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) return;
				Intent intent = new Intent(MyBalanceActivity.this, LoginActivity.class);
				startActivityForResult(intent, MyApp.Login_REQUEST_Code);
				
			}
		});
		
	}
	ll_mybalance_root.addView(waitLoginView);
}


/**
 * One click handler for every listened view, chosen by view id.
 */
private class mOnclistener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
	switch (v.getId()) {
		case R.id.closebtn:
	        finish();
		    break;
		case R.id.btn_balance_particular:
			 Intent ac=new Intent();
			ac.setClass(MyBalanceActivity.this, BalanceParticularActivity.class);
		   MyBalanceActivity.this.startActivity(ac);
			break;
		// Toggles the grid through the arrow's tag: "0" means collapsed, so a tap expands to the
		// full list and shows ll_money; otherwise it collapses back to templist.
		case R.id.img_showorhide:
				if("0".equals(imgshoworhide.getTag())){
					imgshoworhide.setTag("1");
					imgshoworhide.setBackgroundResource(R.drawable.icon_up);
					imgshoworhide.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.VISIBLE);
					ca.setData(list);
				}else {
					imgshoworhide.setTag("0");
					imgshoworhide.setBackgroundResource(R.drawable.icon_down);
					imgshoworhide.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.GONE);
					ca.setData(templist);
				}
		break;
		// Switches to card redemption: hides the tier grid and amount area, shows the card fields
		// and sets the mode to "0".
		case R.id.make_car_adding:
			imgshoworhide.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			ll_total.setVisibility(View.GONE);
			ll_money.setVisibility(View.GONE);
			ll_num.setVisibility(View.VISIBLE);
			ll_pas.setVisibility(View.VISIBLE);
			ll_card_add.setVisibility(View.VISIBLE);
			make_car_adding.setTextColor(Color.parseColor(color));
			line2.setVisibility(View.VISIBLE);
			line2.setBackgroundColor(Color.parseColor(color));
			tv1.setTextColor(Color.BLACK);
			line1.setVisibility(View.GONE);
			tv_stayle.setText("0");
			// When the app color setting is "1", fixed green and appblue override the stored theme
			// color.
			if(myApp.getAppcolor().equals("1")){
				make_car_adding.setTextColor(0xff2ac179);
				line1.setBackgroundResource(R.color.appblue);
			}
			break;
		// Submit bar: reads the mode, validates its fields with isNull, then posts message 2 for
		// an amount or 3 for a card; the Handler checks again before acting.
		case R.id.ll_now_adding1:
			    add_stayle=tv_stayle.getText().toString().trim().replaceAll("%", "").replace(" ", "");
			   if (isNull(add_stayle)) {
				   if (add_stayle.equals("1")) {
					   handler.sendEmptyMessage(2);
				   }
				   if (add_stayle.equals("0")) {
					   handler.sendEmptyMessage(3);
				   }  
			   } 
			break;
		// Switches back to amount recharge, mode "1"; the arrow shows only when there are more
		// than six tiers.
		case R.id.ll_recharge:
				if(list.size()>6){
					imgshoworhide.setVisibility(View.VISIBLE);
					 ll_money.setVisibility(View.GONE);
				}else{
					imgshoworhide.setVisibility(View.GONE);
					ll_money.setVisibility(View.VISIBLE);
				}
				ll_num.setVisibility(View.GONE);
				ll_pas.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				ll_total.setVisibility(View.VISIBLE);
				make_car_adding.setTextColor(Color.BLACK);
				tv1.setTextColor(Color.parseColor(color));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
			    tv_stayle.setText("1");
			    if(myApp.getAppcolor().equals("1")){
			    	tv1.setTextColor(0xff2ac179);
			    	line2.setBackgroundResource(R.color.appblue);
			    }
		break;
		default:
			break;
    		}
	}
}  

/**
 * Shows the balance cached under "cost" in userInfo with the currency sign and prefills the
 * amount; it runs before message 20 attaches the text watcher, so the prefill does not trigger the
 * tier lookup.
 */
private void setData() {
		SharedPreferences foods = MyBalanceActivity.this.getSharedPreferences("userInfo",0);
		
		String cost=myApp.getMoneysign()+ foods.getString("cost","");
		tv_balance.setText(cost);
		et_pay_money.setText(pay_values);
	}
/**
 * Each view gets its own mOnclistener instance; the handler holds no state, so instances behave
 * the same.
 */
private void onClistener(){
	closebtn.setOnClickListener(new mOnclistener());
	
	
	make_car_adding.setOnClickListener(new mOnclistener());
	ll_now_adding.setOnClickListener(new mOnclistener());
	btn_balance_particular.setOnClickListener(new mOnclistener());
	imgshoworhide.setOnClickListener(new mOnclistener());
	ll_recharge.setOnClickListener(new mOnclistener());
	
}


/**
 * UTF-8 is supported on every Java platform, so the catch is not expected to run.
 */
private static String encodeParam(String value) {
	try {
		return URLEncoder.encode(value, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		throw new IllegalStateException(e);
	}
}

/**
 * Returns true when the fields needed for the given mode are filled, otherwise shows an alert
 * naming the empty field and returns false. It also refreshes pay_values (only while flag is ""),
 * card_number and code from the inputs with "%" and spaces removed; modes other than "0" and "1"
 * always pass.
 */
private boolean isNull(String add_stayle) {	
	if (flag.equals("")) {
		pay_values=et_pay_money.getText().toString().trim().replaceAll("%", "").replace(" ", "");	
	}	  
	card_number=et_card_number.getText().toString().trim().replaceAll("%", "").replace(" ", "");
	code=et_card_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
    	if(add_stayle.equals("1")){
    		if("".equals(pay_values) && flag.equals("")  ){
			    Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.money_not_null));
				return false;
		}
	}
	if (add_stayle.equals("0")) {
		if (card_number.equals("")) {
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.card_num_not_null));
			return false;	
		}
		if (code.equals("")) {
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.pwd_not_null));
			return false;	
		}
	}
	
	return true;
}


@Override
protected void onStart() {
	super.onStart();	
	    handler.sendEmptyMessage(1);
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Closes the database opened in initData.
	db.close();
}

/**
 * Loads the recharge tiers on a worker thread and reports through arg1: 3 when no uid is stored, 1
 * with the server message when "error" is "true", 20 after filling a new list from
 * msg.rechargelist, and 4 when the reply is not the expected JSON.
 */
private void getshopstyle() {
	
	Thread thread=new Thread(){
		@Override
		public void run() {
			super.run();
			SharedPreferences foods = MyBalanceActivity.this.getSharedPreferences("userInfo",0);
			String uid = foods.getString("uid","");
			String upassword=foods.getString("pass", "");
			Message msg=new Message();
			if (uid==null||uid.equals("")) {
				msg.arg1=3;
				handler.sendMessage(msg);
			}else {	
			String url=myApp.getWebConfig() + "/index.php?ctrl=app&action=memcard&uid="+uid+"&pwd="+upassword+"&datatype=json";
			Mylog.d("ShopyushowACtivity", "checklogin()　"+myApp.getWebConfig() + "/index.php?ctrl=app&action=memcard&uid="+uid+"&datatype=json");
			String result=HttpConn.getStr(url,myApp);
			try {
				JSONObject msgjson = new JSONObject(result);
				String errer=msgjson.getString("error");
				if (errer.equals("true")) {
					msg.obj=msgjson.getString("msg");
					msg.arg1=1;
					
					handler.sendMessage(msg);
				}else {
					JSONObject Json = msgjson.getJSONObject("msg");
	                  JSONArray jsonArray = Json.getJSONArray("rechargelist");
	                 // A fresh list is assigned instead of clearing the old one; the adapter keeps
	                 // the old reference until message 20 calls setData.
	                 list=new ArrayList<ChargeBean>();
	 				for (int i = 0; i < jsonArray.length(); i++) {
	 					ChargeBean charge = new ChargeBean();
	 					// Each tier keeps cost as its charge, totalsendcost as its bonus and
	 					// juanname as the label shown in total.
	 					charge.setCharge(jsonArray.getJSONObject(i).getString("cost"));
	 					charge.setSend(jsonArray.getJSONObject(i).getString("totalsendcost"));
	 					charge.setName(jsonArray.getJSONObject(i).getString("juanname"));
	 					list.add(charge);	
	 				}
	              	msg.arg1=20;
	 				handler.sendMessage(msg);
				}	
			} catch (JSONException e) {
				e.printStackTrace();
                msg.arg1=4;
				handler.sendMessage(msg);
				}
			
			}
		}

		@Override
		public synchronized void start() {
			super.start();
		}
		
	};
	thread.start();
}
 

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A successful login result of 1 clears the page and recreates the activity so onCreate runs
	// again with the new stored credentials.
	if (requestCode==MyApp.Login_REQUEST_Code && resultCode==1) {
		ll_mybalance_root.removeAllViews();
		recreate();
	}
} 

/**
 * Returns the live child view when the position is on screen, else a detached view built by the
 * adapter. Example: first visible 4 with 3 children covers 4 to 6, so pos 5 returns child index 1
 * and pos 8 goes to the adapter.
 */
public View getViewByPosition(int pos, GridView listView) {
	  final int firstListItemPosition = listView.getFirstVisiblePosition();
	  
	  final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
	  if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	    return listView.getAdapter().getView(pos, null, listView);
	  } else {
	    final int childIndex = pos - firstListItemPosition;
	    return  listView.getChildAt(childIndex);
	  }
	}
/**
 * On KitKat and later marks the status bar translucent through the window flags, then turns on
 * SystemStatusManager's tint.
 */
public void setTranslucentStatus() {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		winParams.flags |= bits;
		window.setAttributes(winParams);
	}
	SystemStatusManager tintManager=new SystemStatusManager(this);
	tintManager.setStatusBarTintEnabled(true);
	tintManager.setStatusBarTintResource(Color.TRANSPARENT);
}
}
