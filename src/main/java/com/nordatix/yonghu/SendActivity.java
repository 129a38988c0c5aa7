/*
 * Builds and submits an errand delivery order. The goods type, weight and value come from the
 * launching intent, and the screen shows the available time slots and a base fee from the server.
 * The user picks pickup and delivery contacts through AddressListActivity, and the fee is
 * recalculated whenever the addresses or the weight counter change. An optional tip of 5, 10, 15
 * or 20 is added to the displayed fee. Each of the three network methods runs on its own thread,
 * writes shared fields such as time, mincost, allkgcost, allkmcost, juli and orderid, and then
 * posts a message to the static Handler h, which updates the views on the UI thread. A successful
 * submit opens the payment screen, and returning from it opens the order detail screen and closes
 * this one.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbetec.orderinformation.RunOrderDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.SoftKeyBoardListener;
import util.SystemStatusManager;

public class SendActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the delivery-address picker (flag "2"); REQUESTCODE2 is the pickup-address
     * picker (flag "3"). onActivityResult tells the two results apart by these codes.
     */
    private static final int REQUESTCODE = 1;
    private static final int REQUESTCODE2 = 11;
	private ImageView iv_del;
	private ImageView iv_add;
	private TextView tv_time;
	private TextView add5;
	private TextView add10;
	private TextView add15;
	private TextView add20;
	private TextView tvgoodtype;
    private TextView tvqvhuoname;
    private TextView tvshouhuoname;
    private TextView tvgoodweight;
    private TextView tvgoodcost;
    private LinearLayout llsendtype;
    private TextView tvshouphon;
    private TextView tvqvphon;
	private TextView tv_qu;///取货地址
	private TextView tv_shou;///收货地址
	private TextView tv_kg;///公斤数
	private TextView tv_price;///费用
	private TextView tv_km;///里程
	private TextView tv_sure;
	private CheckBox cb;
	private LinearLayout ll;
	/**
	 * Shared channel from the worker threads to the UI. The arg1 values are 1 for a server error
	 * text, 2 for a network or parse failure, 3 for time slots loaded, 5 for fee recalculated and
	 * 6 for order created; 9 and 10 reload a saved address from the "addrInfo" preferences.
	 */
	public static Handler h;

	private String quname;
	private String quaddr;
	private String qulat;
	private String qulng;
	private String shouname;
	private String shouaddr;
	private String shoulat;
	private String shoulng;
	private TextView tv_shouphoneareacode;
    /**
     * "+区号"
     */
	private TextView tv_quphoneareacode;
	
	/**
	 * Distance part of the fee, parsed from the "allkmcost" string in getSource's response; case 5
	 * adds it to allkgcost to form pp.
	 */
	private double allkmcost;
	private double allkgcost;
	private String juli;
	MyApp app;
	/**
	 * Tip amount kept as text ("0", "5", "10", "15" or "20"). Case 5 parses it with
	 * Integer.parseInt, and Submit sends it as the farecost parameter.
	 */
	private String farecost;
	/**
	 * Overwritten with the weight counter text at the start of every getSource run.
	 */
	private String ptkg="0";
	private String goodcost;
	private String goodweight;
	private String goodtype = "";

	/**
	 * Boxed base fee from "pscost"; case 3 unboxes it into pp, so it must be set before that
	 * message is handled.
	 */
	private Double mincost;
	private String minkg;
    /**
     * Server "value2" of the chosen time slot, sent by Submit. It stays empty until the user picks
     * a slot, even though case 3 already displays the first slot's name.
     */
    private String minit="";
	/**
	 * Time slots from getTimeSource, one map per slot with keys value (display name), s, e, d and
	 * value2. The dropdown adapter and case 3 read it.
	 */
	List<Map<String, Object>> time;
	private Context context;
	private LinearLayout markLayout;
	private EditText content;
	private String jip;
	private String con;
	private String flag;
	private int CODE = 100;
	private LinearLayout ll_shouhuoaddr;
	private LinearLayout ll_qvhuoaddr;
	private LinearLayout ll_shoucontent;
	private LinearLayout ll_qvcontent;
	private String shoup;
	/**
	 * Order id returned by a successful submit; onActivityResult passes it to the order detail
	 * screen after payment.
	 */
	private String orderid;
	private LinearLayout ll_time;
	
	private PopupWindow popupWindow;
	private CustomProgressDialog2 customProgressDialog;
	/**
	 * Two-decimal formatting for every fee shown, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Area codes come from the picker's "phonecode" extra and are sent with the order; they stay
     * empty until an address is picked.
     */
    private String shouphoneareacode = "";
    private String quphoneareacode = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.send);
		Log.e("Activity:", getClass().getName().toString());

        context = this;
		app = (MyApp) getApplicationContext();
        // The progress dialog is shown at once so the screen waits for the first time-slot
        // request; the handler dismisses it in cases 1, 2, 3 and 5.
        customProgressDialog=new CustomProgressDialog2(this,"",R.style.CommProgressDialog);
        customProgressDialog.show();
        // An alpha of 0.7 makes the dialog see-through, and a dimAmount of 0 leaves the screen
        // behind it undimmed.
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);
		// Binds the views and sets default texts. It has to run before the intent values and
		// listeners below touch those views.
		init();
		TextView tv_red = (TextView) findViewById(R.id.tv_price);
		tv_red.setText(getString(R.string.distribution_fee)+"（"+app.getMoneyname()+"）");

		Intent intent = getIntent();
		goodtype = intent.getStringExtra("goodtype");
		goodweight = intent.getStringExtra("goodweight");
		goodcost = intent.getStringExtra("goodcost");
		// An empty goods type hides the goods-type row; any other value shows it.
		if(goodtype.equals("")){
			llsendtype.setVisibility(View.GONE);
		}else{
			llsendtype.setVisibility(View.VISIBLE);
		}
		
		// Replaces the default goods-value text set in init with the value from the intent.
		tvgoodcost.setText(goodcost);
		tvgoodtype.setText(goodtype);
		tvgoodweight.setText(goodweight);
		farecost = "0";//额外工资
        // When the keyboard closes, the remark popup is dismissed too; its dismiss listener then
        // copies the typed text back, so edits survive closing the keyboard.
        SoftKeyBoardListener.setListener(SendActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }
            @Override
            public void keyBoardHide(int height) {
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }

            }
        });
		
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // An app color of "1" overrides the top bar background that init set from the saved theme
        // color.
        if(app.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
        }
		// The checkbox shows or hides the tip row ll, which starts hidden in init.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked){
							ll.setVisibility(View.VISIBLE);
						}else{
							ll.setVisibility(View.GONE);
							// Unchecking the tip option shows the base fee again and resets the
							// tip to "0" before clearing the tip highlights.
							tv_price.setText(df.format(pp));///费用
                            farecost = "0";
                            initjia();
						}
					}
		});
        // Created on the main thread, so handleMessage runs on the UI thread. This is the only
        // place the worker threads' results reach the views.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                case 1:
                    // Re-enables the submit button that onClick disabled before calling Submit.
                    tv_sure.setClickable(true);

                    if (customProgressDialog != null
                            && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();

                    }

                    // The server text "nologin" sends the user to the login screen; any other
                    // error text is shown in a dialog.
                    if (msg.obj.toString().equals("nologin")) {
                        Intent intent = new Intent(SendActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Util.alertdialog(SendActivity.this,
                                getString(R.string.hint_msg), msg.obj.toString());
                    }
                    break;
                case 2:
                    tv_sure.setClickable(true);

                    if (customProgressDialog != null
                            && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();

                    }
                    Util.alertdialog(SendActivity.this,
                            getString(R.string.network_contact_fail), getString(R.string.please_check_network));
                    break;
                case 3:
                    if (customProgressDialog != null
                            && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();

                    }
                    // The first slot's name is shown as the default. With no slots, the no-service
                    // text is shown, and onClick's submit branch compares against that same text
                    // to refuse the order.
                    if (time.size()>0) {
                        Map<String, Object> timemap = time.get(0);
                        tv_time.setText(""+timemap.get("value"));
                    }else{
                        tv_time.setText(getString(R.string.now_no_run_service));
                    }

                    // The base fee becomes the current fee pp. No tip is added here, because the
                    // tip buttons add their amount to pp when pressed.
                    pp=mincost;
                    tv_kg.setText(minkg);
                    tv_price.setText(df.format(mincost)+"");
                    break;
                case 5:
                    if (customProgressDialog != null
                            && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();

                    }
                    // Rebuilds pp from the weight and distance parts and adds the current tip only
                    // to the displayed text. For example, allkgcost 3.0, allkmcost 7.5 and
                    // farecost "5" give pp 10.5 and a display of "15.50".
                    pp = allkgcost + allkmcost;
                    tv_price.setText(df.format((pp+Integer.parseInt(farecost)))+"");
                    tv_km.setText(juli);
                    break;
                case 6:
                    // Opens payment with request code 10008. When payment returns,
                    // onActivityResult opens the order detail screen.
                    Toast.makeText(context, getString(R.string.submit_success), Toast.LENGTH_LONG)
                            .show();
                    Intent intent = new Intent();
                    intent.putExtra("orderid",msg.obj.toString());//订单id
                    intent.putExtra("paytype","order");
                    intent.putExtra("waitpay_cost","");
                    intent.putExtra("shopname", getString(R.string.run_order));//订单名
                    intent.setClass(SendActivity.this,PayBalanceAcivity.class);
                    startActivityForResult(intent, 10008);
                    tv_sure.setClickable(true);
                    break;
                case 9:
                    // Reloads the pickup address saved in "addrInfo". The fee is requested again
                    // unless a delivery coordinate is null or both are empty.
                    SharedPreferences sharepreference1 = getSharedPreferences("addrInfo",
                            MODE_PRIVATE);
                    quname = sharepreference1.getString("quname", "");
                    qulat = sharepreference1.getString("qulat", "");
                    qulng = sharepreference1.getString("qulng", "");
                    quaddr = sharepreference1.getString("qustr", "");

                    tv_qu.setText(quname + quaddr);///取货地址
                    Log.i("tv_qu-------------", tv_qu.getText().toString());
                    if(shoulat!=null&&shoulng!=null){
                        if(!(shoulat.equals("")&&shoulng.equals(""))){
                            getSource();
                        }
                    }
                    break;
                case 10:
                    SharedPreferences sharepreference2 = getSharedPreferences("addrInfo",
                            MODE_PRIVATE);
                    // Reloads the delivery address from "addrInfo" and recalculates the fee
                    // without checking the pickup coordinates.
                    shouname = sharepreference2.getString("shouname", "");
                    shoulat = sharepreference2.getString("shoulat", "");
                    shoulng = sharepreference2.getString("shoulng", "");
                    shouaddr = sharepreference2.getString("shoustr", "");

                    tv_shou.setText(shouname+shouaddr);///收货地址
                    getSource();
                    break;
                default:
                    break;
                }
            }
        };

		// Started last, after h exists, because its worker thread posts results to h.
		getTimeSource();
	}
	/**
	 * 找控件
	 */
	private void init() {
	    llsendtype = (LinearLayout) findViewById(R.id.ll_sendtype);
	    tvgoodtype = (TextView) findViewById(R.id.tv_goodtype);
        tv_shouphoneareacode = (TextView) findViewById(R.id.tv_shouphoneareacode);
        tv_quphoneareacode = (TextView) findViewById(R.id.tv_quphoneareacode);
	    tvgoodweight = (TextView) findViewById(R.id.tv_goodweight);
	    tvgoodcost = (TextView) findViewById(R.id.tv_goodcost);
	    // Placeholder goods value built from the currency name; onCreate overwrites it with the
	    // intent extra.
	    tvgoodcost.setText("100"+app.getMoneyname()+getString(R.string.below));
	    
		tv_qu = (TextView) findViewById(R.id.addr_qu);
		tv_shou = (TextView) findViewById(R.id.addr_shou);
		tv_kg = (TextView) findViewById(R.id.textView1);
		tv_price = (TextView) findViewById(R.id.price);
		tv_km = (TextView) findViewById(R.id.km);
		tv_time = (TextView) findViewById(R.id.tv_time);
		add5 = (TextView) findViewById(R.id.add5);
		// Each tip label joins its amount with the currency name; the amount itself is fixed in
		// onClick.
		add5.setText("5"+app.getMoneyname());
		add10 = (TextView) findViewById(R.id.add10);            
		add10.setText("10"+app.getMoneyname());
		add15 = (TextView) findViewById(R.id.add15);
		add15.setText("15"+app.getMoneyname());
		add20 = (TextView) findViewById(R.id.add20);
		add20.setText("20"+app.getMoneyname());
		iv_del = (ImageView) findViewById(R.id.back1);
		iv_add = (ImageView) findViewById(R.id.back3);
		tv_sure = (TextView) findViewById(R.id.sure);
		content = (EditText) findViewById(R.id.mark);

		cb = (CheckBox) findViewById(R.id.radioBtn1);
		markLayout = (LinearLayout) findViewById(R.id.markLayout);
		ll_shouhuoaddr = (LinearLayout) findViewById(R.id.ll_shouhuoaddr);
		ll_qvhuoaddr = (LinearLayout) findViewById(R.id.ll_qvhuoaddr);
		ll_shoucontent = (LinearLayout) findViewById(R.id.ll_shoucontent);
		ll_qvcontent = (LinearLayout) findViewById(R.id.ll_qvcontent);
		tvshouhuoname = (TextView) findViewById(R.id.name);
		tvqvhuoname = (TextView) findViewById(R.id.qvname);
		tvshouphon = (TextView) findViewById(R.id.tvshou_phon);
		tvqvphon = (TextView) findViewById(R.id.tvqv_phon);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll = (LinearLayout) findViewById(R.id.jiajia);
		// Hidden until the tip checkbox is checked.
		ll.setVisibility(View.GONE);
		iv_del.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		tv_shou.setOnClickListener(this);
		add5.setOnClickListener(this);
		add10.setOnClickListener(this);
		add15.setOnClickListener(this);
		add20.setOnClickListener(this);
		ll_shouhuoaddr.setOnClickListener(this);
		ll_qvhuoaddr.setOnClickListener(this);
		markLayout.setOnClickListener(this);
		
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		LinearLayout topLlay = (LinearLayout) findViewById(R.id.ll_top);
		SharedPreferences sharedPrefsbColor;
		sharedPrefsbColor = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Theme color from the "colors" preferences, defaulting to "#ff6e6e". It colors the top
		// bars and the fee text.
		String col=sharedPrefsbColor.getString("color", "#ff6e6e");
		String colorName = sharedPrefsbColor.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(col));
		topLlay.setBackgroundColor(Color.parseColor(col));
		topLlay.setVisibility(View.GONE);
		tv_price.setTextColor(Color.parseColor(col));

		// A colorName of "_green" gives a green submit button, "_yellow" an orange one, and
		// anything else a red one.
		if(colorName!=null){
			if(colorName.equals("_green")){
				tv_sure.setBackgroundResource(R.drawable.line_loginbg_green);
			}else if(colorName.equals("_yellow")){
				tv_sure.setBackgroundResource(R.drawable.line_loginbg_orange);
			}else{
				tv_sure.setBackgroundResource(R.drawable.line_loginbg_red);
			}
		}else{
			tv_sure.setBackgroundResource(R.drawable.line_loginbg_red);
		}
	}

	/**
	 * Current fee without the tip. Cases 3 and 5 set it, and the tip buttons and the checkbox's
	 * uncheck branch add to or show it.
	 */
	double pp;

	/**
	 * 输入法的弹出
	 */
	private void popupInputMethodWindow() {

		// Toggles the soft keyboard from a separate thread so it opens together with the remark
		// popup.
		Thread timer = new Thread() {
			@Override
			public void run() {
				super.run();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				Context context = SendActivity.this;
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		};
		timer.start();
	}
	/**
	 * Edits the text of nowedit in a bottom popup. The popup field starts with nowedit's text, and
	 * both saving and dismissing write the result into nowView and nowedit. This is how the hidden
	 * remark EditText read by Submit gets its content.
	 */
	private void showPopupCommnet(final TextView nowView,final EditText nowedit, String biaoti) {
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.popup_inputwindows, null, false);
		final EditText inputComment = (EditText) popupWindow_view
				.findViewById(R.id.editText1);
		
		SharedPreferences sharedPrefsbColor;
		sharedPrefsbColor = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String col=sharedPrefsbColor.getString("color", "#ff6e6e");
		String colorName = sharedPrefsbColor.getString("colorName", "");

		inputComment.setText(nowedit.getText().toString());

		TextView tv_save = (TextView) popupWindow_view
				.findViewById(R.id.saveedite1);
		// Only "_green" and "_yellow" change the save button; any other non-null name keeps the
		// layout's own background.
		if(colorName!=null){
			if(colorName.equals("_green")){
				tv_save.setBackgroundResource(R.drawable.line3_green);
			}else if(colorName.equals("_yellow")){
				tv_save.setBackgroundResource(R.drawable.line3_yellow);
			}
		}else{
			tv_save.setBackgroundResource(R.drawable.line3);
		}

		TextView tv_comment_text = (TextView) popupWindow_view
				.findViewById(R.id.extview1);
		tv_comment_text.setText(biaoti);
		
		inputComment
		.setHint(getString(R.string.please_input_msg));
		

		// The last argument true makes the popup focusable, so its EditText can take keyboard
		// input.
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// 设置popupWindow属性
		popupWindow.setTouchable(true);
		// Returning false leaves every touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置背景
		popupWindow.setBackgroundDrawable(dw);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.update();
		// 链接输入法软键盘
		popupInputMethodWindow();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// The second setSoftInputMode call replaces this one, so SOFT_INPUT_ADJUST_RESIZE is the
		// mode in effect.
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow
		.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置popupWindow显示位置
		popupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);
		// Restores the window alpha to 1, hides the keyboard and copies the popup text back.
		// Closing by an outside touch or by the keyboard therefore keeps the edit as well.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// popupWindow消失触发
			@Override
			public void onDismiss() {
				// 改变屏幕的透明度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				Log.e("input", "doseee");
				Context context = SendActivity.this;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);

				nowView.setText(inputComment.getText().toString());
				nowedit.setText(inputComment.getText().toString());
			}
		});
		
		// Copies the text and toggles the keyboard; the popup is not dismissed here.
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputString = inputComment.getText().toString().trim();
				
				nowView.setText(inputComment.getText().toString());
				nowedit.setText(inputComment.getText().toString());
				
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				Context context = SendActivity.this;
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back1:/// 最上面公斤数的 减公斤
			// The weight counter is parsed as an integer. Decreasing stops at 0, and every change
			// starts a new fee request through getSource.
			int money1 = Integer.valueOf(tv_kg.getText().toString());
			Log.i("tv_kg", money1+"");
			if(money1==0){
				
			}else{
				money1--;
				tv_kg.setText(money1+"");
				getSource();
			}
			break;
		// Increases the weight counter by one and requests a new fee.
		case R.id.back3:
			int money2 = Integer.valueOf(tv_kg.getText().toString());
			money2++;
			tv_kg.setText(money2+"");
			getSource();
			break;
		case R.id.add5:
			// initjia resets all four tip buttons first, so only the chosen one stays highlighted.
			// The tip is added to pp, e.g. pp 12.0 shows "17.00" after tapping add5.
			initjia();
			add5.setBackgroundResource(R.drawable.iconjiajia01);
			add5.setTextColor(this.getResources().getColor(R.color.hearbackground));////设置字体颜色
			farecost = "5";//额外工资
			tv_price.setText(df.format(pp+5)+"");
			break;
		case R.id.add10:
			initjia();
			add10.setBackgroundResource(R.drawable.iconjiajia01);
			add10.setTextColor(this.getResources().getColor(R.color.hearbackground));////设置字体颜色
			farecost = "10";//额外工资
			tv_price.setText(df.format(pp+10)+"");
			break;
		case R.id.add15:
			initjia();
			add15.setBackgroundResource(R.drawable.iconjiajia01);
			add15.setTextColor(this.getResources().getColor(R.color.hearbackground));////设置字体颜色
			farecost = "15";//额外工资
			tv_price.setText(df.format(pp+15)+"");
			break;
		case R.id.add20:
			initjia();
			add20.setBackgroundResource(R.drawable.iconjiajia01);
			add20.setTextColor(this.getResources().getColor(R.color.hearbackground));////设置字体颜色
			farecost = "20";//额外工资
			tv_price.setText(df.format(pp+20)+"");
			break;
		case R.id.markLayout:
			// Edits the hidden remark field through the popup and mirrors the text into
			// markttextView.
			showPopupCommnet((TextView) findViewById(R.id.markttextView),content, getString(R.string.remark_sign));
			break;
		case R.id.ll_qvhuoaddr:
			// Flag "3" asks the address list for a pickup contact; the result comes back under
			// REQUESTCODE2.
			Intent qv = new Intent(this, AddressListActivity.class);
			qv.putExtra("flag", "3");
			startActivityForResult(qv, REQUESTCODE2);

			break;
		case R.id.ll_shouhuoaddr:
			// Flag "2" asks for a delivery contact; the result comes back under REQUESTCODE.
			Intent intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("flag", "2");
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.ll_time:
			initshoptypeWindow();
			break;
		case R.id.sure:
			// Refuses to submit while the time text equals the no-service message that case 3 sets
			// when no slots exist.
			if(tv_time.getText().toString().trim().equals(getString(R.string.now_no_run_service))){
                Util.alertdialog(this, getString(R.string.no_submit), getString(R.string.now_no_run_service));
            }else{

                String phone1 = tvshouphon.getText().toString();

                String phone2 = tvqvphon.getText().toString();

                // Pickup needs a phone and a non-empty qulat. Delivery needs a phone, a non-null
                // shoulng and a non-empty shoulat.
                if("".equals(phone2)||(qulat==null||qulat.equals(""))){
                    Util.alertdialog(this, getString(R.string.no_submit), getString(R.string.please_select_qvaddr));
                }else{
                    if("".equals(phone1)||(shoulng==null||shoulat.equals(""))){
                        Util.alertdialog(this, getString(R.string.no_submit), getString(R.string.please_select_shouaddr));
                }else{
                    // Disabling the button prevents a second submit until handler case 1, 2 or 6
                    // enables it again.
                    tv_sure.setClickable(false);
                    Submit();///开始下单请求

                }}
			}

			break;
		}

	}
	/**
	 * 价格筛选的选中效果
	 */
	private void initjia(){
		add5.setBackgroundResource(R.drawable.icon_jiajia);
		add10.setBackgroundResource(R.drawable.icon_jiajia);
		add15.setBackgroundResource(R.drawable.icon_jiajia);
		add20.setBackgroundResource(R.drawable.icon_jiajia);
		add5.setTextColor(this.getResources().getColor(R.color.black));////设置字体颜色
		add10.setTextColor(this.getResources().getColor(R.color.black));////设置字体颜色
		add15.setTextColor(this.getResources().getColor(R.color.black));////设置字体颜色
		add20.setTextColor(this.getResources().getColor(R.color.black));////设置字体颜色
	}
    /**
     * Shows the time slots in a dropdown under tv_time. Picking a slot stores its value2 in minit
     * and shows its name.
     */
    private void initshoptypeWindow() {


        View phoneViewGroup = LayoutInflater.from(this).inflate( R.layout.popup_window, null);
        phoneViewGroup.setBackgroundColor(Color.WHITE);
        LinearLayout ll = (LinearLayout) phoneViewGroup.findViewById(R.id.selectview);
        ListView listView = (ListView) phoneViewGroup.findViewById(R.id.listview_time);
        final PopupWindow mPopupWindow = new PopupWindow(phoneViewGroup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(tv_time, 0, 0);

        // The adapter reads the shared time list; a null list gives an empty dropdown.
        listView.setAdapter(new MyTimeAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Map<String, Object> map = time.get(position);
                minit = (String) map.get("value2");
                mPopupWindow.dismiss();
                if(position==0){
                    tv_time.setText(""+map.get("value"));
                }else{
                    tv_time.setText(""+map.get("value"));
                }


            }
        });
    }





	/**
	 * Row adapter over the time list that reuses convertView through a Holder tag. getItem returns
	 * null and getItemId returns 0, so the click listener reads time directly by position.
	 */
	public class MyTimeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return time == null ? 0 : time.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 Holder holder = null;
			//获取一行View
			 if (convertView == null) {
				
				 holder = new Holder();
				 convertView= View.inflate(context, R.layout.popup_item, null);
				 holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				 convertView.setTag(holder);
			 } else {
				holder = (Holder) convertView.getTag();
			}
			 
			 Map<String, Object> map = time.get(position);
			 if(position==0){
				 holder.tv1.setText(""+map.get("value"));
			 }else{
				 holder.tv1.setText(""+map.get("value"));
			 }
				 
			
			return convertView;
		}
		
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
	}
	
	/**
	 * Row view cache stored as the convertView tag, so each recycled row skips findViewById.
	 */
	public final class Holder {
		 TextView tv1;
		 TextView tv2;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Intent intent;
		// Reached when the payment screen returns, whatever the result code. It opens the order
		// detail for orderid and finishes this screen.
		if(requestCode==10008){
			intent = new Intent();
	        intent.putExtra("orderid",orderid);//订单id
	        intent.putExtra("shopname", getString(R.string.run_order));//订单名
	        intent.setClass(SendActivity.this,RunOrderDetailActivity.class);
	        startActivity(intent);
			this.finish();
		}else if (requestCode == REQUESTCODE) {
			// Null data (the picker closed without a result) leaves the current contact unchanged.
			if (data != null) {
				ll_shoucontent.setVisibility(View.VISIBLE);
				String shouname = data.getStringExtra("name");
				String shoutel = data.getStringExtra("tel");
				String shouaddress = data.getStringExtra("addr");
				shoulat = data.getStringExtra("lat");
				shoulng = data.getStringExtra("lng");
				shouphoneareacode = data.getStringExtra("phonecode");
				tvshouhuoname.setText(shouname);
				tvshouphon.setText(shoutel);
                tv_shouphoneareacode.setText("+"+shouphoneareacode);
				tv_shou.setText(shouaddress);
				// The picked address is kept in shouname and shouaddr is cleared, matching the
				// name-plus-address concatenation of handler case 10.
				this.shouname = shouaddress;
				shouaddr="";
				if(qulat!=null&&!qulat.equals("")){
					getSource();
				}else{
					// With no pickup chosen yet, the delivery coordinates are copied into the
					// pickup pair, so getSource sends a complete set; picking a pickup later
					// replaces them.
					qulat = shoulat;
					qulng = shoulng;
					getSource();
				}

			}
		}else if(requestCode == REQUESTCODE2){
			if (data != null) {
				ll_qvcontent.setVisibility(View.VISIBLE);
				String shouname = data.getStringExtra("name");
				Log.i("获取到了shouname","shouname为:"+shouname);
				String shoutel = data.getStringExtra("tel");
				String shouaddress = data.getStringExtra("addr");
				qulat = data.getStringExtra("lat");
				qulng = data.getStringExtra("lng");
				quphoneareacode = data.getStringExtra("phonecode");
				Log.i("获取到了shouname","quphoneareacode为:"+quphoneareacode);
				// Same pattern for pickup: the address goes into quname and quaddr is cleared.
				this.quname = shouaddress;
				quaddr="";
				tv_quphoneareacode.setText("+"+quphoneareacode);
				tvqvhuoname.setText(shouname);
				tvqvphon.setText(shoutel);
				tv_qu.setText(shouaddress);
				if(shoulat!=null&&!shoulat.equals("")){
					getSource();
				}else{
					// With no delivery chosen yet, the pickup coordinates fill the delivery pair
					// before the fee request.
					shoulat = qulat;
					shoulng = qulng;
					getSource();
				}
			}
		}
	}
	/**
	 * 获得跑腿时间的数据
	 * @return
	 */
	public boolean getTimeSource() {
        Thread timer = new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                // Drops the last two characters of goodweight and stores the result back in the
                // shared field, so getSource and Submit later send the shortened value, e.g.
                // "12ab" becomes "12".
                goodweight = goodweight.substring(0, goodweight.length()-2);
                String url= app.getWebConfig()+"/index.php?ctrl=app&source=1&action=paotuitime&datatype=json&adcode="+app.getAdcode()+"&weight="+goodweight+"&lat="+app.getLat()+"&lng="+app.getLng();

                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05"+url);
                String json = HttpConn.getStr(url,app);
                Log.i("getShopSource();", json);
                try {
                    JSONObject jobj = new JSONObject(json);
                    String error = jobj.getString("error");

                    if (error.equals("true")) {
                        // 返回登录提示

                        msg.obj = jobj.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (jobj.isNull("msg")) {

                            msg.arg1 = 2;
                            h.sendMessage(msg);


                        } else {
                            JSONObject jobj2 = jobj.getJSONObject("msg");
                            minkg = jobj2.getString("minkg");
                            mincost = jobj2.getDouble("pscost");

                            JSONArray transportList = jobj2
                                    .getJSONArray("pstimelist");
                            // Each slot's "name" becomes the display value and its "value" becomes
                            // value2, which the time picker stores in minit.
                            time = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < transportList.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("value",
                                        transportList.getJSONObject(i).getString(
                                                "name"));
                                map.put("s",
                                        transportList.getJSONObject(i).getString(
                                                "s"));
                                map.put("e",
                                        transportList.getJSONObject(i).getString(
                                                "e"));
                                map.put("d",
                                        transportList.getJSONObject(i).getString(
                                                "d"));

                                map.put("value2",
                                        transportList.getJSONObject(i).getString(
                                                "value"));

                                time.add(map);
                            }

                            msg.obj = json;
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            };

            @Override
            public synchronized void start() {
                super.start();
            };
        };
        timer.start();


        return false;
    }
	/**
	 * 获得公斤数和价格
	 * @return
	 */
	public boolean getSource() {
		Thread timer = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
                ptkg= tv_kg.getText().toString();
                // Null coordinates are concatenated as the text "null".
                String url= app.getWebConfig()+"/index.php?ctrl=app&source=1&action=paotuiajax&datatype=json&adcode="+app.getAdcode()+"&getlat="+qulat+"&getlng="+qulng+"&shoulng="+shoulng+"&shoulat="+shoulat+"&ptkg="+goodweight+"&lat="+app.getLat()+"&lng="+app.getLng();

				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05"+url);
				String json = HttpConn.getStr(url,app);
				Log.i("getShopSource();", json);
				try {
					JSONObject jobj = new JSONObject(json);
					String error = jobj.getString("error");

					if (error.equals("true")) {
						// 返回登录提示

						msg.obj = jobj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (jobj.isNull("msg")) {

							msg.arg1 = 2;
							h.sendMessage(msg);


						} else {
							JSONObject jobj2 = jobj.getJSONObject("msg");
							// The cost parts arrive as strings and are converted with
							// Double.valueOf before case 5 adds them up.
							allkgcost = Double.valueOf(jobj2.getString("allkgcost"));
							allkmcost = Double.valueOf(jobj2.getString("allkmcost"));
							juli = jobj2.getString("juli");

							msg.obj = json;
							msg.arg1 = 5;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			};
			@Override
			public synchronized void start() {
				super.start();
			};
		};
		timer.start();
		return false;
	}
	/**
	 * 提交订单
	 * @return
	 */
	public boolean Submit() {
		Thread timer = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String demandcontent = content.getText().toString();///备注
				String getphone = tvqvphon.getText().toString();
				String shouphone = tvshouphon.getText().toString();

				String shouetaddress = tv_shou.getText().toString().trim();
				String shouname = tvshouhuoname.getText().toString().trim();
				String getdetaddress = tv_qu.getText().toString().trim();
				String getname = tvqvhuoname.getText().toString().trim();

				String url= app.getWebConfig()+"/index.php?ctrl=app&source=1&action=fabupaotui&datatype=json";

				// Every value goes through encodeParam, so characters such as spaces, "&" or
				// non-ASCII text in addresses and remarks stay inside their own parameter, e.g.
				// "A&B" becomes "A%26B". The pttype parameter is fixed at 1.
				String reqString="&adcode="+encodeParam(String.valueOf(app.getAdcode()))+"&uid="+encodeParam(uid)+"&pwd="+encodeParam(pass)+
						"&getlat="+encodeParam(qulat)+"&getlng="+encodeParam(qulng)+"&shoulng="+encodeParam(shoulng)+"&shoulat="+encodeParam(shoulat)+
						"&ptkg="+encodeParam(goodweight)+"&farecost="+encodeParam(farecost)+
						"&demandcontent="+encodeParam(demandcontent)+"&getphone="+encodeParam(getphone)+
						"&shouphone="+encodeParam(shouphone)+"&getdetaddress="+encodeParam(getdetaddress)+"&getname="+encodeParam(getname)+
						"&shouetaddress="+encodeParam(shouetaddress)+
						"&shouname="+encodeParam(shouname)+"&minit="+encodeParam(minit)+"&pttype=1&movegoodstype="+encodeParam(goodtype)+
						"&movegoodscost="+encodeParam(goodcost)+
						"&version="+encodeParam(String.valueOf(app.getVersion()))+"&lat="+encodeParam(String.valueOf(app.getLat()))+"&lng="+encodeParam(String.valueOf(app.getLng()))+
                        "&shouphoneareacode="+encodeParam(shouphoneareacode)+"&quphoneareacode="+encodeParam(quphoneareacode);
				// the request body carries the password, so only the url is logged
				Log.e("ShopshowACtivity", "getshopSource" + url);

				String json = HttpUtils.doPost(url, reqString, context);
				Log.e("getShopSource();", json);
				try {
					JSONObject jobj = new JSONObject(json);
					String error = jobj.getString("error");

					if (error.equals("true")) {
						// 返回登录提示

						msg.obj = jobj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (jobj.isNull("msg")) {

							msg.arg1 = 2;
							h.sendMessage(msg);


						} else {
							
								msg.obj = jobj.getString("msg");
								// orderid is assigned before the message is posted, so the payment
								// return in onActivityResult can read it.
								orderid = msg.obj.toString();
								msg.arg1 = 6;
								h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			};
			@Override
			public synchronized void start() {
				super.start();
			};
		};

		timer.start();
		return false;
	}

	/**
	 * A null value becomes the literal text "null", the same result as plain string concatenation.
	 * Every Java platform must support UTF-8, so the fallback that returns the raw value does not
	 * run in practice.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}


	/**
	 * On API 19 and above, sets FLAG_TRANSLUCENT_STATUS so content can draw under the status bar,
	 * then turns on SystemStatusManager tinting with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);

		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}
}
