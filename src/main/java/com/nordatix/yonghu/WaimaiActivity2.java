/*
 * Shows a paged list of delivery shops fetched from the web API, with filters for shop type, sort
 * order, delivery cost, search text and area. Filter taps, the search dialog and the area picker
 * store their choices in fields and post message 33 to the handler h. That message starts
 * getShopSource2, which parses the JSON on a worker thread and posts the shops back as message 3.
 * Message 3 merges them into shopls on the main thread and builds or refreshes the ShopData3
 * adapter. Pull-to-refresh and load-more move the page counter and call getShopSource. That method
 * also posts message 39 to stop the list's loading indicators when there is nothing to show.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.ShopData3;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * XListView calls back into onRefresh and onLoadMore through the IXListViewListener interface
 * registered in onCreate.
 */
public class WaimaiActivity2 extends Activity  implements XListView.IXListViewListener {
    private  Context mcontext;

    /**
     * Writable database opened in onCreate and closed in onDestroy; the queries themselves go
     * through helper.getReadableDatabase().
     */
    private SQLiteDatabase db;
    /**
     * Shared by gettypearr, getarearr and areaCount, each of which reassigns it and closes it in
     * its own finally block.
     */
    private Cursor cursor;
    private DBOpenHelper helper;
	/**
	 * Created in onCreate on the main thread, so every message body runs on the UI thread even
	 * when posted from a fetch thread. It dispatches on msg.arg1 rather than msg.what. Being
	 * public static, it can be reached without a reference to this activity.
	 */
	public  static  Handler h;

    /**
     * A single popup slot shared by the shop type, order and delivery cost pickers and the area
     * picker. A non-null value means a popup is open, and each close path sets it back to null.
     */
    private   PopupWindow mPopupWindow;

    /**
     * Sent as the areaid query parameter. It stays empty until a leaf area is picked in
     * initmapWindow.
     */
    private String areaid="";
    private  int  mPopupWindowHeight ;
    private  int  mPopupWindowWidth ;
    private int mScreenHeight;
    private int mScreenWidth;
    MyApp m=null;

    /**
     * Backing list for the ShopData3 adapter. It is cleared and appended only inside message 3, so
     * it is changed only on the UI thread.
     */
    private List<ShopBean> shopls;
	private List<ShopBean> temshopls;
	private XListView ListViewOrder;
    LinearLayout shoplayout=null;
    LinearLayout shoptype=null;
    LinearLayout orderby=null;
    LinearLayout pscost=null;
    /**
     * Static reference to the live instance, set in onCreate.
     */
    public static WaimaiActivity2 waimai=null;
    private List<ShoptypeBean>  shoptypels;
    private List<AreaBean>  areals;



    /**
     * Measured widths of the three filter headers, refreshed by pre-draw listeners in bindbtn. A
     * popup created before the first draw gets width 0.
     */
    private int shoptypepopwidth=0;
    private int orderbypopwidth=0;
    private int pscostpopwidth=0;

    /**
     * Delivery cost choices. The tapped index (0 to 3) becomes pscostvalue and is sent as
     * limitcosttype.
     */
    List<String>  pscostlist=new ArrayList<String>();
    /**
     * Sort choices. The tapped index (0 to 3) becomes ordervalue and is sent as ordertype.
     */
    List<String> orderlist=new ArrayList<String>();

    private int pscostvalue=0;
    private int ordervalue=0;
    /**
     * Shop type id sent as the shoptype parameter. 0 matches the "all" entry that gettypearr puts
     * first.
     */
    private int shoptypevalue=0;

    /**
     * Set by onRefresh and onLoadMore and cleared only by onLoad, which messages 3 and 39 run.
     * This stops a second pull from starting while one is pending.
     */
    private boolean is_loading=false;
    /**
     * Already stripped of '%' and spaces by the search dialog, and URL-encoded with Uri.encode
     * when the request is built.
     */
    private String searchvalue="";

    View myLoginView;
    /**
     * Names of the tapped areas joined with no separator, e.g. "North" then "Lake" gives
     * "NorthLake". Nothing resets it.
     */
    private String areamapname="";
    /**
     * 1-based page number sent with every request. Page 1 replaces shopls and any other page
     * appends to it.
     */
    private int page=1;
    /**
     * Gate for the scroll listener's next-page load. Message 3 sets it false; filter changes and
     * message 31 set it true.
     */
    private boolean is_showpage=true;
    private ShopData3 spbd;
    private String sendid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.e("Activity:",getClass().getName().toString());//当前类名输出
        setContentView(R.layout.activity_shoplist);
        //初始化主题色
        initColor();
        m=(MyApp) getApplicationContext();
        // The top bar is first tinted from preferences in initColor. When the app colour flag is
        // "1", the views below are then overridden with the blue theme.
        LinearLayout top= (LinearLayout) findViewById(R.id.top);
        Button locationbtn = (Button) findViewById(R.id.mapbtn);
        ImageView blton = (ImageView) findViewById(R.id.imageView3);
        if (m.getAppcolor().equals("1") ) {
            top.setBackgroundResource(R.color.appblue);
            locationbtn.setBackgroundColor(0xFF40D58F);
            blton.setImageResource(R.drawable.bluelocationred);
        }
        m.getActivity().add(this);
		mcontext=this;
		waimai=this;
		orderlist.add(getString(R.string.default1));
		orderlist.add(getString(R.string.distance));
		orderlist.add(getString(R.string.start_price));
		orderlist.add(getString(R.string.groom));


		pscostlist.add(getString(R.string.unlimited_price_delivery));
		pscostlist.add(getString(R.string.less_than_ten)+m.getMoneyname());
		pscostlist.add("10"+ m.getMoneyname() + getString(R.string.to_twenty) + m.getMoneyname());
		pscostlist.add("20"+m.getMoneyname()+getString(R.string.more_than));

        // Optional shop type id from the caller. A missing value or "0" means all types; anything
        // else must be a numeric string, because parseInt throws otherwise. For example, "5"
        // selects type 5, and gettypearr then shows that type's name in the header.
        sendid=getIntent().getStringExtra("sendid") ;
        if(sendid==null||sendid.equals("0")){
            shoptypevalue=0;
        }else{
            shoptypevalue= Integer.parseInt(sendid);
        }


        shoptypels=new ArrayList<ShoptypeBean>();
        areals=new ArrayList<AreaBean>();

		shopls=new ArrayList<ShopBean>();
		temshopls=new ArrayList<ShopBean>();
        TextView mapname=(TextView) findViewById(R.id.mapnametext);
        // Shows the location-failure text when MyApp reports no map location, otherwise the
        // detailed location name it holds.
        if(!m.Ismap){
            mapname.setText(getString(R.string.location_fail));
        }else{
            mapname.setText(m.mapnameParticular);
        }
		

		ListViewOrder=(XListView) findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);
		h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
                    // 2: login success dialog.
                    case 2:
                        Util.alertdialog(mcontext,getString(R.string.login_msg),getString(R.string.login_success));
                        break;
                    // 3: msg.obj carries the shop list parsed by a fetch thread for the current
                    // page.
                    case 3:
                        if(page==1){
                            shopls.clear();
                        }
                        List<ShopBean> rows=(List<ShopBean>) msg.obj;
                        for(int i=0;i<rows.size();i++){
                            ShopBean temp=rows.get(i);
                            shopls.add(temp);
                        }
                        // A first page gets a new adapter, so the list scrolls back to the top.
                        // Later pages only notify the existing adapter, and a later page that
                        // arrives with no adapter yet is dropped before onLoad runs.
                        if(page==1){
                            spbd=new ShopData3(mcontext,shopls,getApplicationContext(),ListViewOrder,0);
                            ListViewOrder.setAdapter(spbd);
                            ListViewOrder.setPullLoadEnable(true);
                        }else {
                            if(spbd==null){
                                return;
                            }
                            spbd.notifyDataSetChanged();
                        }
                        onLoad();
						ListViewOrder.setCacheColorHint(0);
                        // The listener is reattached after every batch. It reads shopls at tap
                        // time, so it always sees the merged list.
                        ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                if (Util.isFastDoubleClick()) {
                                    return;
                                }
                                // The row id from the adapter is used as the index into shopls,
                                // not the raw position argument.
                                int position = (int) arg3;
                                Intent intent = new Intent();
                                intent.putExtra("shopId", shopls.get(position).getShopId());
                                intent.putExtra("openType", shopls.get(position).getOpenType());
                                intent.putExtra("shopType", shopls.get(position).getShoptype());
                                intent.putExtra("shopLogo", shopls.get(position).getShopImg());
                                // Tells ShopGoodListActivity which goods layout to use:
                                // goodlistmodule "0" maps to "single" and any other value to
                                // "even".
                                if (shopls.get(position).getGoodlistmodule().equals("0")) {
                                    intent.putExtra("type", "single");
                                } else {
                                    intent.putExtra("type", "even");
                                }
                                intent.setClass(WaimaiActivity2.this, ShopGoodListActivity.class);
                                startActivity(intent);
                            }
                        });
                        // Lets the scroll listener request the next page again.
                        is_showpage=false;
                        break;
                    case 31:
                        is_showpage=true;
                        break;
                    // 33: any filter, search or area change fetches through getShopSource2. The
                    // caller has already reset page to 1 before posting this.
                    case 33:
                        Mylog.d("waimaiACtivity","调用刷新　");
                        getShopSource2();
                        break;
                    // 44: swaps the open popup's content for an empty selection container from
                    // popup_window, which expects mPopupWindow to be set.
                    case 44:
					    //重置地域
                        Mylog.d("waimaiACtivity","调用地址2次选择");
                        LayoutInflater inflater = LayoutInflater.from(mcontext);
                        myLoginView = inflater.inflate(R.layout.popup_window, null);
                        LinearLayout disarea=(LinearLayout)myLoginView.findViewById(R.id.selectview);
                        mPopupWindow.setContentView(disarea);
                        break;
                    case 111:
                        Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
                        break;
                    // 112: msg.obj carries a new location name; it is shown in the header and the
                    // list is fetched again.
                    case 112:
                        String str=msg.obj.toString();
                        TextView  mapname=(TextView) findViewById(R.id.mapnametext);
                        mapname.setText(str);
                        getShopSource();
                        break;
                    // 39: a fetch found an error or no rows, so only the refresh and load-more
                    // indicators are stopped.
                    case 39:
                        onLoad();
                        break;
                }

                }
        };


        //绑定按钮事件
        bindbtn();

        // gettypearr must run before getShopSource so the type popup has its entries, and so the
        // header shows the name for a shoptypevalue passed by the caller.
        TextView shoplistname=(TextView) findViewById(R.id.shoplistname);
        shoplistname.setText(getString(R.string.shop_list));
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
        gettypearr();
		getShopSource();


	}
    private  void initColor(){
        RelativeLayout rl_top= (RelativeLayout) findViewById(R.id.rl_top);
        // The colour comes from the "colors" preferences, with a default when unset.
        // Color.parseColor throws on a malformed string.
        SharedPreferences sharedPreferences= getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        String colorname = sharedPreferences.getString("color", "#ff6e6e");
        String colorName = sharedPreferences.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(colorname));
    }

	/*
	 * 从本地数据库读取店铺分类
	 */

	public void gettypearr(){
		// A synthetic first entry with id "0" means "all". Popup index 0 therefore maps back to
		// shoptypevalue 0, and the table rows follow from index 1.
		ShoptypeBean temp=new ShoptypeBean();
		temp.setId("0");
		temp.setname(getString(R.string.all_sort));
		shoptypels.add(temp);
		// Only rows with cattype 0 are listed. Each row's id becomes the ShoptypeBean id, which
		// the popup later parses back into shoptypevalue.
		String selectSQL="select * from shoptype where cattype = 0 ";
		 try {
	            cursor = helper.getReadableDatabase().rawQuery(selectSQL, null);
	            if(cursor !=null){
	            //如果Cursor中有抓到数据
	            while( cursor.moveToNext() ){
	            	ShoptypeBean temp2=new ShoptypeBean();
	             	//getInt( )方法用來取得指定欄位索引值的整數資料
	                //setText( )方法用来设置指定视图显示的文字内容
	                      int id=cursor.getInt(cursor.getColumnIndex("id"));
                          temp2.setId(String.valueOf(id));
                          temp2.setname(cursor.getString(cursor.getColumnIndex("name")));
                          // When the activity was opened with a type id, the header shows that
                          // type's name, taken from the matching row.
                          if(shoptypevalue>0&&id==shoptypevalue){
                              TextView shoptypename=(TextView) findViewById(R.id.shoptypename);
                              shoptypename.setText(cursor.getString(cursor.getColumnIndex("name")));
                          }
                          shoptypels.add(temp2);
	                }
	                
	            }                
	            
	        }catch(Exception e){
	        	e.printStackTrace();
	        }finally {
	            if (cursor != null) {
	            	cursor.close();
	            }
	        }
	}


    /**
     * Replaces areals with the direct children of parentid in the local area table, keeping id,
     * parent, name and coordinates. initmapWindow calls this to move one level deeper in the area
     * tree.
     */
    public  void  getarearr(int parentid){

        String selectSQL="select * from area where parent_id ="+parentid;
        cursor = helper.getReadableDatabase().rawQuery(selectSQL, null);
        Mylog.d("waimaiACtivity","获取区域数据");
        // Cleared before reading, so areals holds one level at a time. A parent with no children
        // leaves it empty.
        areals.clear();
        try {

            if(cursor !=null){
                //如果Cursor中有抓到数据
                while( cursor.moveToNext() ){
                    AreaBean   temp2=new AreaBean();
                    //getInt( )方法用來取得指定欄位索引值的整數資料
                    int id=cursor.getInt(cursor.getColumnIndex("id"));
                    int parent_id=cursor.getInt(cursor.getColumnIndex("parent_id"));
					
                    temp2.setId(String.valueOf(id));
                    temp2.setparent_id(String.valueOf(parent_id));
                    temp2.setname(cursor.getString(cursor.getColumnIndex("name")));
                    temp2.setlng(cursor.getString(cursor.getColumnIndex("lng")));
					temp2.setlat(cursor.getString(cursor.getColumnIndex("lat")));
                    areals.add(temp2);
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

	/**
	 * Wires the header buttons, the three filter headers and the bottom menu. onCreate calls it
	 * once after the handler exists, because the click paths post to h.
	 */
	public void bindbtn() {
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取构造器
                LayoutInflater inflater = LayoutInflater.from(mcontext);
                //通过LayoutInflater,获取布局文件xml
                myLoginView = inflater.inflate(R.layout.item_search, null);
                // The dialog's view comes from item_search and is kept in myLoginView, so the
                // submit callback reads the text field from that same view.
                new AlertDialog.Builder(
                        new ContextThemeWrapper(mcontext,
                                R.style.AlertDialogCustom))
                        .setTitle(getString(R.string.enter_search_content))
                        .setIcon(R.drawable.iconsearch)
                        .setView(myLoginView)
                        .setPositiveButton(getString(R.string.submit_search),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        if(Util.isFastDoubleClick()){
                                            return;
                                        }
                                        page=1;
                                        is_showpage=true;
                                        EditText txtUsername = (EditText) myLoginView
                                                .findViewById(R.id.name);

                                        // Input is trimmed, then every '%' and every space is
                                        // removed. For example, " ab%c d " becomes "abcd". A blank
                                        // entry sets an empty search, which clears the search
                                        // filter.
                                        String newString = txtUsername.getText().toString()
                                                .trim();
                                        newString = newString
                                                .replaceAll("%", "");
                                        newString = newString.replace(" ", "");

                                        searchvalue = newString;
                                        Message messagenotification = new Message();
                                        messagenotification.arg1 = 33;
                                        // Posting 33 sends the fetch through the handler rather
                                        // than starting it here.
                                        h.sendMessage(messagenotification);

                                    }
                                }

                        ).setNegativeButton(getString(R.string.cancle),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                    }
                                }

                        ).show();
            }
        });

        Button mapbtn= (Button) findViewById(R.id.mapbtn);
        mapbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(WaimaiActivity2.this, ChangecityActivity.class);
                startActivity(intent);
            }
        });
        shoptype=(LinearLayout) findViewById(R.id.shoptype);
        shoptype.setOnClickListener(new View.OnClickListener() {
            // Each filter header toggles: with any popup open, a tap closes it without opening
            // another; with none open, a tap builds and shows this header's popup.
            @Override
            public void onClick(View v) {
				//弹出子分类
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    initshoptypeWindow();
                    mPopupWindow.showAsDropDown(v);
                }
            }
        });
        orderby=(LinearLayout) findViewById(R.id.orderby);
        orderby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				//排序方式
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    initorderbyWindow();
                    mPopupWindow.showAsDropDown(v);
                }
            }
        });
        pscost=(LinearLayout) findViewById(R.id.pscost);
        pscost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				//配送费筛选
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    initpscostWindow();
                    mPopupWindow.showAsDropDown(v);
                }
            }
        });

        // Pre-draw listeners run on every frame and copy each header's measured width, so the
        // popups match the width of the header they drop from.
        shoptype.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                shoptypepopwidth = shoptype.getMeasuredWidth();
                return true;
            }
        });
        orderby.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                orderbypopwidth = orderby.getMeasuredWidth();
                return true;
            }
        });
        pscost.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                pscostpopwidth = pscost.getMeasuredWidth();
                return true;
            }
        });
		// Marks the bottom menu's "index" tab as selected.
		BottomMenu bottommenu=(BottomMenu) findViewById(R.id.BottomMenu);
		bottommenu.SetOn("index");

	}
    /**
     * Builds a popup listing shoptypels, one popup_item per entry, sized to the shop type header's
     * width. Each view's id is set to its list index, so the click handler can map a tap straight
     * back to shoptypels.
     */
    private void initshoptypeWindow() {
        View myView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        LinearLayout linearLayout=(LinearLayout)myView.findViewById(R.id.selectview);
        Mylog.d("waimaiACtivity","加载店铺分类弹出层界面");
        for(int i=0;i<shoptypels.size();i++){
            View myitemView = View.inflate(mcontext, R.layout.popup_item, null);
            //用序号作为view的id
            myitemView.setId(i);
            TextView tmpbtn = (TextView) myitemView.findViewById(R.id.textView1);
            tmpbtn.setText(shoptypels.get(i).getname());
            linearLayout.addView(myitemView,i);
            myitemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(Util.isFastDoubleClick()){
                        return;
                    }
                    // The popup is dismissed and released first, so the next header tap opens a
                    // new one. Then page resets to 1 and the selected type's id is parsed into
                    // shoptypevalue before message 33 triggers the fetch.
                    mPopupWindow.dismiss();
					mPopupWindow = null;
					page=1;
					is_showpage=true;
                    TextView shoptypename = (TextView) findViewById(R.id.shoptypename);
                    ShoptypeBean temp3=shoptypels.get(view.getId());
                    shoptypename.setText(temp3.getname());
                    shoptypevalue=Integer.parseInt(temp3.getId());
                    Message messagenotification = new Message();
                    messagenotification.arg1 = 33;
                    h.sendMessage(messagenotification);
                }
            });
        }
        mScreenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
        // Height wraps the items, and the width is the last measured width of the shop type
        // header.
        mPopupWindow = new PopupWindow(myView, shoptypepopwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mScreenWidth=this.getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();

    }
    /**
     * Same construction as initshoptypeWindow, but over orderlist. The tapped index itself is
     * stored as ordervalue.
     */
    private void initorderbyWindow() {
        View myView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        LinearLayout linearLayout=(LinearLayout)myView.findViewById(R.id.selectview);
        Mylog.d("waimaiACtivity","加载店铺排序弹出层界面");
        for(int i=0;i<orderlist.size();i++){
            View myitemView = View.inflate(mcontext, R.layout.popup_item, null);
            //用序号作为view的id
            myitemView.setId(i);
            TextView tmpbtn = (TextView) myitemView.findViewById(R.id.textView1);

            tmpbtn.setText(orderlist.get(i));

            linearLayout.addView(myitemView,i);

            myitemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(Util.isFastDoubleClick()){
                        return;
                    }
                    page=1;
                    is_showpage=true;
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    TextView orderbyname = (TextView) findViewById(R.id.orderbyname);
                    orderbyname.setText(orderlist.get(view.getId()));
                    ordervalue = view.getId();
                    Message messagenotification = new Message();
                    messagenotification.arg1 = 33;
                    h.sendMessage(messagenotification);
                }
            });
        }
        mScreenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(myView, orderbypopwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mScreenWidth=this.getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();
    }
    /**
     * Same construction as initshoptypeWindow, but over pscostlist. The tapped index is stored as
     * pscostvalue, so 0 means unlimited and 3 means the highest price band.
     */
    private void initpscostWindow() {
        View myView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        LinearLayout linearLayout=(LinearLayout)myView.findViewById(R.id.selectview);
        Mylog.d("waimaiACtivity","加载店铺陪送弹出层界面");
        for(int i=0;i<pscostlist.size();i++){
            View myitemView = View.inflate(mcontext, R.layout.popup_item, null);
            //用序号作为view的id
            myitemView.setId(i);
            TextView tmpbtn = (TextView) myitemView.findViewById(R.id.textView1);
            tmpbtn.setText(pscostlist.get(i));

            linearLayout.addView(myitemView,i);

            myitemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(Util.isFastDoubleClick()){
                        return;
                    }
                    page=1;
                    is_showpage=true;
                    mPopupWindow.dismiss();
					mPopupWindow = null;
                    TextView pscostname = (TextView) findViewById(R.id.pscostname);
                    pscostname.setText(pscostlist.get(view.getId()));
                    pscostvalue = view.getId();
                    Message messagenotification = new Message();
                    messagenotification.arg1 = 33;
                    h.sendMessage(messagenotification);
                }
            });
        }
        mScreenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(myView, pscostpopwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mScreenWidth=this.getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();
    }

    /**
     * Fetches the current filters and page on a new thread, parses every shop including its
     * promotion entries, and posts the list as message 3. Returns false at once, before any result
     * exists. An error flag, a null msg or a JSONException ends the thread without posting
     * anything.
     */
    public boolean getShopSource2(){
        new Thread(){
            public void run(){
                super.run();
				// A fresh list for each request so message 3 only copies this request's shops into
				// shopls.
				final List<ShopBean> temshopls=new ArrayList<ShopBean>();
                Message msgMessage = new Message();
                 // The URL is built from the fields as they are when the thread runs. For example,
                 // pscostvalue 1, ordervalue 2 and page 1 give limitcosttype=1, ordertype=2 and
                 // page=1, and is_waimai is always 1.
                 String newString=m.getWebConfig() + "/index.php?ctrl=app&action=newshop&lat="+m.getLat()+"&lng="+m.getLng()+"&limitcosttype="+pscostvalue+"&ordertype="+ordervalue+"&is_waimai=1&searchvalue="+Uri.encode(searchvalue)+"&shoptype="+shoptypevalue+"&page="+page+"&areaid="+areaid+"&datatype=json";
                Log.e(">>>>getShopSource>2",newString);
                String strResult = HttpConn.getStr(newString,m);
				Log.e(">>>>>>>waimaiActivity>",strResult);
				
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					// The error field is compared as the string "true".
					if(jsonObject.getString("error").equals("true")){
                        return;
                    }
					if(jsonObject.isNull("msg")){
						return;
					}
					JSONArray jsonArray=jsonObject.getJSONArray("msg");
					for (int i1 = 0; i1 < jsonArray.length(); i1++) {
						ShopBean temp=new ShopBean();
						temp.setShopId(jsonArray.getJSONObject(i1).getString("shopid"));
						temp.setShopName(jsonArray.getJSONObject(i1).getString("shopname"));
						temp.setJuLi(jsonArray.getJSONObject(i1).getString("juli"));
						temp.setLimitCost(jsonArray.getJSONObject(i1).getString("limitcost"));
						temp.setSellcount(jsonArray.getJSONObject(i1).getString("sellcount"));
						temp.setShopImg(jsonArray.getJSONObject(i1).getString("shopimg"));
                        temp.setOpenType(jsonArray.getJSONObject(i1).getString("opentype"));
						temp.setsendtype(jsonArray.getJSONObject(i1).getString("sendtype"));
                        temp.setpscost(jsonArray.getJSONObject(i1).getString("pscost"));
						temp.setcanps(jsonArray.getJSONObject(i1).getString("canps"));
						temp.setstarttime(jsonArray.getJSONObject(i1).getString("starttime"));
						temp.setarrivetime(jsonArray.getJSONObject(i1).getString("arrivetime"));
						temp.setShoptype(jsonArray.getJSONObject(i1).getString("shoptype"));
						temp.setaddress(jsonArray.getJSONObject(i1).getString("address"));
						temp.setPoint(jsonArray.getJSONObject(i1).getString("point"));
						// Each promotion's controltype sets one field on the shop to the
						// promotion's name: 1 sets IsDiscount, 2 sets Is_netpay, 3 sets IsSubtract
						// and 4 sets Isticket. Any other type only adds an entry to the list.
						// Every entry is kept here, whatever its type.
						JSONArray jsonArray_ac=jsonArray.getJSONObject(i1).getJSONArray("cxinfo");
						List<ShopdetActivityBean> activitybds=new ArrayList<ShopdetActivityBean>();
						if(jsonArray_ac!=null&&jsonArray_ac.length()>0){
							for(int i2=0;i2<jsonArray_ac.length();i2++){
								ShopdetActivityBean t=new ShopdetActivityBean();
								String controltype=jsonArray_ac.getJSONObject(i2).getString("controltype");
								if(controltype.equals("1")){
									temp.setIsDiscount(jsonArray_ac.getJSONObject(i2).getString("name"));
								}else if(controltype.equals("2")){
									temp.setIs_netpay(jsonArray_ac.getJSONObject(i2).getString("name"));
								}else if(controltype.equals("3")){
									temp.setIsSubtract(jsonArray_ac.getJSONObject(i2).getString("name"));
								}else if(controltype.equals("4")){
									temp.setIsticket(jsonArray_ac.getJSONObject(i2).getString("name"));
								}
								t.setName(jsonArray_ac.getJSONObject(i2).getString("name"));
								t.setMigurl(jsonArray_ac.getJSONObject(i2).getString("imgurl"));
								activitybds.add(t);
							}
						}
						temp.setActivityBeans(activitybds);
						temshopls.add(temp);
                    }
					msgMessage.arg1 = 3;
					msgMessage.obj = temshopls;
					h.sendMessage(msgMessage);

				} catch (JSONException e) {
					e.printStackTrace();
				}


            }

            public synchronized void start() {
                super.start();
            }
        }.start();

        return false;
    }


	/**
	 * The same request as getShopSource2, used for pull-to-refresh, load-more, location changes
	 * and the first load. On an error flag, an empty msg array or a JSONException it posts message
	 * 39, so the list's indicators stop. It also reads pstime, and it keeps promotion entries only
	 * when the app's mobile module setting is "2".
	 */
	public boolean getShopSource(){
        new Thread(){

			
			public void run(){
                super.run();
				final List<ShopBean> temshopls=new ArrayList<ShopBean>();
                Message msgMessage = new Message();
                 String newString=m.getWebConfig() + "/index.php?ctrl=app&action=newshop&lat="+m.getLat()+"&lng="+m.getLng()+"&limitcosttype="+pscostvalue+"&ordertype="+ordervalue+"&is_waimai=1&searchvalue="+Uri.encode(searchvalue)+"&shoptype="+shoptypevalue+"&page="+page+"&areaid="+areaid+"&datatype=json";
					
                String strResult = HttpConn.getStr(newString,m);
                Log.e(">>>>getShopSource>1",newString);
				
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					if(jsonObject.getString("error").equals("true")){
                        msgMessage.arg1 = 39;
                        h.sendMessage(msgMessage);
                        return;
                    }
					// A null msg returns without posting anything, so onLoad does not run for this
					// request.
					if(jsonObject.isNull("msg")){
						return;
					}
					JSONArray jsonArray=jsonObject.getJSONArray("msg");


                    // An empty page, for example one past the last shop during load-more, posts 39
                    // instead of 3, so shopls keeps its rows.
                    if(jsonArray.length()<1){
                        msgMessage.arg1 = 39;
                        h.sendMessage(msgMessage);
                        return;
                    }

					for (int i1 = 0; i1 < jsonArray.length(); i1++) {
						ShopBean temp=new ShopBean();
						temp.setShopId(jsonArray.getJSONObject(i1).getString("shopid"));
						temp.setShopName(jsonArray.getJSONObject(i1).getString("shopname"));
						temp.setJuLi(jsonArray.getJSONObject(i1).getString("juli"));
						temp.setLimitCost(jsonArray.getJSONObject(i1).getString("limitcost"));
						temp.setSellcount(jsonArray.getJSONObject(i1).getString("sellcount"));
						temp.setShopImg(jsonArray.getJSONObject(i1).getString("shopimg"));
                        temp.setOpenType(jsonArray.getJSONObject(i1).getString("opentype"));
						temp.setsendtype(jsonArray.getJSONObject(i1).getString("sendtype"));
                        temp.setpscost(jsonArray.getJSONObject(i1).getString("pscost"));
						temp.setcanps(jsonArray.getJSONObject(i1).getString("canps"));
						temp.setstarttime(jsonArray.getJSONObject(i1).getString("starttime"));
						temp.setarrivetime(jsonArray.getJSONObject(i1).getString("arrivetime"));
						temp.setPstime(jsonArray.getJSONObject(i1).getString("pstime")!=null?jsonArray.getJSONObject(i1).getString("pstime"):"");
						temp.setaddress(jsonArray.getJSONObject(i1).getString("address"));
						temp.setPoint(jsonArray.getJSONObject(i1).getString("point"));
						JSONArray jsonArray_ac=jsonArray.getJSONObject(i1).getJSONArray("cxinfo");
						List<ShopdetActivityBean> activitybds=new ArrayList<ShopdetActivityBean>();
						if(jsonArray_ac!=null&&jsonArray_ac.length()>0){
							for(int i2=0;i2<jsonArray_ac.length();i2++){
								ShopdetActivityBean t=new ShopdetActivityBean();
								String controltype=jsonArray_ac.getJSONObject(i2).getString("controltype");
								if(controltype.equals("1")){
									temp.setIsDiscount(jsonArray_ac.getJSONObject(i2).getString("name"));
								}else if(controltype.equals("2")){
									temp.setIs_netpay(jsonArray_ac.getJSONObject(i2).getString("name"));
								}else if(controltype.equals("3")){
									temp.setIsSubtract(jsonArray_ac.getJSONObject(i2).getString("name"));
								}else if(controltype.equals("4")){
									temp.setIsticket(jsonArray_ac.getJSONObject(i2).getString("name"));
								}
								t.setName(jsonArray_ac.getJSONObject(i2).getString("name"));
								t.setMigurl(jsonArray_ac.getJSONObject(i2).getString("imgurl"));
								// The "Appset" preference is read for each promotion entry. With
								// mobilemodule other than "2", the flag fields above are still set
								// but activitybds stays empty.
								SharedPreferences  settings = WaimaiActivity2.this.getSharedPreferences("Appset",
										android.content.Context.MODE_PRIVATE);
								String mobilemodule = settings.getString("mobilemodule", "0")!=null? settings.getString("mobilemodule", "0"):"";
								if(mobilemodule.equals("2")){
									activitybds.add(t);
								}

							}
						}
						temp.setActivityBeans(activitybds);
						temshopls.add(temp);
                    }
					msgMessage.arg1 = 3;
					msgMessage.obj = temshopls;
					h.sendMessage(msgMessage);

				} catch (JSONException e) {
					e.printStackTrace();
					msgMessage.arg1 = 39;
					h.sendMessage(msgMessage);
				}


            }

            public synchronized void start() {
                super.start();
            }
        }.start();
		
        return false;
    }

	public void Inishop() {
		

	}

    /**
     * Builds a popup listing the current areals, with each item's id set to its index, and stores
     * it in mPopupWindow. Tapping an area either drills into its children or applies it as the
     * filter.
     */
    private void initmapWindow(final View view) {
        myLoginView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        LinearLayout linearLayout=(LinearLayout)myLoginView.findViewById(R.id.selectview);
        Mylog.d("waimaiACtivity","加载店铺区域切换弹出层");
        linearLayout.removeAllViews();
        for(int i=0;i<areals.size();i++){

            View myitemView = View.inflate(mcontext, R.layout.item_area, null);
            //1.为view提供一个区域编号
            myitemView.setId(i);
            TextView tmpbtn = (TextView) myitemView.findViewById(R.id.areaname);

            tmpbtn.setText(areals.get(i).getname());

            linearLayout.addView(myitemView,i);

            myitemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(Util.isFastDoubleClick()){
                        return;
                    }
                    mPopupWindow.dismiss();
                    // areaCount decides the outcome. With no child areas, the tapped area becomes
                    // areaid, page resets and message 33 refetches. Otherwise getarearr loads the
                    // children into areals, and this method rebuilds itself and shows the next
                    // level under the same anchor view.
                    long count = areaCount(Integer.parseInt(areals.get(v.getId()).getId()));
                    if (count < 1) {

                        mPopupWindow = null;
                        // The tapped name is appended to areamapname on both branches, so drilling
                        // down two levels and then picking a leaf appends three names.
                        areamapname+=areals.get(v.getId()).getname();
                        areaid=areals.get(v.getId()).getId();
                        page=1;
                        is_showpage=true;
                        Message messagenotification = new Message();
                        messagenotification.arg1 = 33;
                        h.sendMessage(messagenotification);
                    } else {
                        areamapname+=areals.get(v.getId()).getname();
                        getarearr(Integer.parseInt(areals.get(v.getId()).getId()));

                        initmapWindow(view);
                        mPopupWindow.showAsDropDown(view);
                    }
                }
            });

        }
        mScreenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(myLoginView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mScreenWidth=this.getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();


        return;
    }

    /**
     * Counts the rows in the area table whose parent_id is parentid. initmapWindow uses this to
     * tell a leaf area from one with children. A failed query returns 0, so that area is treated
     * as a leaf.
     */
    public long areaCount(int parentid) {
        long count=0;
        String str = "select count(*) from area where parent_id=" + parentid ;
        cursor = helper.getReadableDatabase().rawQuery(str, null);
        try{
            cursor.moveToFirst();
            count = cursor.getLong(0);
            return count;
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open popup before the window goes away, then closes the database and the
        // shared cursor.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        if(db !=null){
            db.close();
        }
        if(cursor !=null){
            cursor.close();
        }

    }



    /**
     * Ends both XListView loading states, stamps the refresh time and clears is_loading. Messages
     * 3 and 39 call it, so any response that posts one of them unlocks the next pull.
     */
    private void onLoad() {
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        ListViewOrder.setRefreshTime(GetTime());
        is_loading = false;
    }

    /**
     * Scroll-based paging that fires only when the last row's bottom meets the list's bottom and
     * is_showpage is false. It then sets is_showpage to true before fetching, so the same bottom
     * position cannot request the page twice.
     */
    private class OnScrollListenerImple implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView listview, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if ((firstVisibleItem+visibleItemCount)==totalItemCount&&listView!=null){

                // getChildAt can return null when the list has no children, and the catch keeps
                // that from escaping onScroll.
                try { //这个try必须
                    View lastItemView = listView.getChildAt(listView.getChildCount() - 1);

                    if(listView.getBottom()==lastItemView.getBottom()&&!is_showpage){ //添加判断listview是否滑动到底部的条件
                        page=page+1;
                        is_showpage=true;
                        Mylog.d("waimaiACtivity","滑动到最下面");

                        getShopSource();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Pull-to-refresh resets to page 1 and fetches after 500 ms through the handler. It is ignored
     * while is_loading is still set from an earlier pull.
     */
    @Override
    public void onRefresh() {
        if(!is_loading){
            is_loading=true;
            page=1;
            h.postDelayed(new Runnable() {

                @Override
                public void run() {

                    getShopSource();
                }
            }, 500);
        }
	}


    /**
     * Formats the current time with four spaces between date and time, for the refresh label that
     * onLoad sets.
     */
    public String GetTime(){
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = format.format(curDate);
        return str;
    }

	/**
	 * Advances page before the delayed fetch. If that page comes back empty, message 39 stops the
	 * indicator, but page keeps its advanced value.
	 */
	@Override
	public void onLoadMore() {
        if(!is_loading){
            is_loading=true;
            page=page+1;
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getShopSource();
                }
            }, 500);
        }
	}
	/**
     * 重写点击返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press event finishes the activity; repeats are ignored. Returning
        // false for every key leaves the event unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return false;

    }


    /**
     * On KitKat and later this adds the translucent status bar flag, then turns on status bar
     * tinting through SystemStatusManager with Color.TRANSPARENT.
     */
    public void setTranslucentStatus() {
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            window.setAttributes(localLayoutParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏颜色资源
        tintManager.setStatusBarTintResource(Color.TRANSPARENT);
    }
	
}
