/*
 * Shows the shops returned by the server's collectshop action as a clickable list, or a login
 * prompt when the server answers "nologin". onCreate prepares shared state in initData and
 * initView, attaches MyAdapter over shopMessages, creates a main-thread Handler, and only then
 * calls gethttpData, whose worker thread stores the reply in gethttpString and posts message 1.
 * Message 1 parses the reply into ShopBean objects, switches the visible panel, and posts message
 * 2, which refreshes the adapter. A login result of 1 closes the database, removes this activity
 * from the app-wide list and recreates it, so the whole fetch runs again.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ShopBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

public class MyCollectActivity extends BaseActivity
{
    private ListView                listView1;
    private LinearLayout            ll_nologin;
    private LinearLayout            ll_kongbai;
    private Context                 context;
    private ArrayList<String>       shopIds     = null;
    /**
     * Backing list for MyAdapter; entries are appended only on the main thread in message 1, and
     * nothing in this class clears it.
     */
    private ArrayList<ShopBean>     shopMessages= null;
    private LayoutInflater          inflater;
    private DBOpenHelper            helper;
    private SQLiteDatabase          db;
    private Cursor                  cursor;
    private ImageLoader             imageLoader;
    private MyAdapter               adapter;
    private Handler                 handler;
    /**
     * Written by the worker thread in gethttpData and read by message 1; the hand-off works
     * because the write happens before the message is sent.
     */
    private String gethttpString;
    private String getString = "";
    private CustomProgressDialog2   customProgressDialog;

    private View                    shopItem;
    /**
     * Built on the first "nologin" reply and kept, so later replies reuse the same view and click
     * listener.
     */
    private View                    waitLoginView;
    private MyApp myApp;
    private Bundle savedInstanceState;
    /**
     * App-wide activity list from MyApp; this activity adds itself in initData and removes itself
     * before recreate.
     */
    private List<Activity> activities;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        Log.e("Activity:",getClass().getName().toString());
        this.savedInstanceState = savedInstanceState;

        // Must run before initView, because initView inflates with context, and initData is what
        // sets context; it also shows the progress dialog that message 1 dismisses.
        initData();

        initView();
        // The adapter has to exist before the handler can receive message 2, which calls
        // notifyDataSetChanged on it.
        adapter = new MyAdapter();
        listView1.setAdapter(adapter);
        RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
        // When the app colour setting is "1", the top layout gets the appblue background; any
        // other value leaves the layout's own background.
        if(myApp.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
        }
        // Created without a Looper argument inside onCreate, so it is bound to the main thread's
        // looper and its messages may touch views; message 1 parses the reply and message 2
        // redraws the list.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 1:

                        // Closes the dialog opened in initData before parsing, so it goes away
                        // even if the JSON below is malformed.
                        if(customProgressDialog!=null && customProgressDialog.isShowing()){
                            customProgressDialog.dismiss();
                        }


                        try
                        {

                            // Text that is not valid JSON throws JSONException, which is caught
                            // below and skips straight to the refresh message.
                            JSONObject jsonobject = new JSONObject(gethttpString);
                            // isError is true when "error" holds the string "false", so this
                            // branch is the one that reads the shop array.
                            boolean isError = jsonobject.getString("error").equals("false");
                            if (isError)
                            {
                                // 取店铺数组
                                if (!jsonobject.isNull("msg"))
                                {
                                    JSONArray shopArr = jsonobject
                                                                  .getJSONArray("msg");
                                    // Each array element becomes one ShopBean; a missing key makes
                                    // getString throw JSONException, ending the loop, while shops
                                    // already added stay in the list.
                                    for (int i = 0; i < shopArr.length(); i++)
                                    {
                                        JSONObject shopMsg = shopArr
                                                                            .getJSONObject(i);
                                        String shopName = shopMsg
                                                                             .getString("shopname");
                                        String shopId = shopMsg
                                                                           .getString("id");
                                        String openType = shopMsg
                                                                             .getString("opentype");
                                        String shopImg = shopMsg
                                                                            .getString("shopimg");
                                        String address = shopMsg
                                                                             .getString("address");
                                        String sendtype = shopMsg
                                                                             .getString("sendtype");
                                        String pscost = shopMsg
                                                                            .getString("pscost");
                                        String juLi = shopMsg
                                                                        .getString("juli");
                                        String limitCost = shopMsg
                                                                             .getString("limitcost");
                                        String point = shopMsg
                                                                           .getString("point");
                                        String arrivetime = shopMsg
                                                                               .getString("arrivetime");
                                        String sellcount = shopMsg
                                                                               .getString("sellcount");
                                        String shoptype = shopMsg
                                                                             .getString("shoptype");
                                        String goodlistmodule = shopMsg
                                                                                 .getString("goodlistmodule");

                                        ShopBean shopBean = new ShopBean();
                                        shopBean.setShopName(shopName);
                                        shopBean.setShopId(shopId);
                                        shopBean.setShopImg(shopImg);
                                        shopBean.setAddress(address);
                                        shopBean.setPoint(point);
                                        shopBean.setLimitCost(limitCost);
                                        shopBean.setpscost(pscost);
                                        shopBean.setsendtype(sendtype);
                                        shopBean.setJuLi(juLi);
                                        shopBean.setOpenType(openType);
                                        shopBean.setArrivetime(arrivetime);
                                        shopBean.setSellcount(sellcount);
                                        shopBean.setShoptype(shoptype);
                                        shopBean.setGoodlistmodule(goodlistmodule);
                                        // getJSONArray throws JSONException rather than returning
                                        // null when "cxinfo" is absent, so a shop without it stops
                                        // parsing at this point.
                                        JSONArray cxinfo = shopMsg.getJSONArray("cxinfo");
                                        if(cxinfo!=null&&cxinfo.length()>0){
                                            // Each promotion entry is routed by its controltype,
                                            // "1" to "4", to one ShopBean setter; other codes are
                                            // ignored, and a later entry of the same code
                                            // overwrites the text of an earlier one.
                                            for(int j =0;j<cxinfo.length();j++){
                                                String controlType=cxinfo.getJSONObject(j).getString("controltype");
                                                if(controlType.equals("1")){
                                                    //满减显示
                                                    String controltxt = cxinfo.getJSONObject(j).getString("name");
                                                    shopBean.setIsDiscount(controltxt);
                                                }else if(controlType.equals("2")){
                                                    //在线支付
                                                    String controltxt = cxinfo.getJSONObject(j).getString("name");
                                                    shopBean.setIs_netpay(controltxt);
                                                }else if(controlType.equals("3")){
                                                    //每满几自动减多少显示文本
                                                    String controltxt = cxinfo.getJSONObject(j).getString("name");
                                                    shopBean.setIsSubtract(controltxt);
                                                }else if(controlType.equals("4")){
                                                    //每满几自动赠送代金券显示
                                                    String controltxt = cxinfo.getJSONObject(j).getString("name");
                                                    shopBean.setIsticket(controltxt);
                                                }
                                            }
                                        }
                                        shopMessages.add(shopBean);
                                    }
                                }
                                // Here ll_nologin is the panel that is made visible when at least
                                // one shop was parsed, and ll_kongbai is shown instead when the
                                // list is empty.
                                if (shopMessages.size() > 0)
                                {
                                    // 说明没有登录失效
                                    ll_nologin.setVisibility(View.VISIBLE);
                                    ll_kongbai.setVisibility(View.GONE);
                                }
                                else
                                {
                                    ll_nologin.setVisibility(View.GONE);
                                    ll_kongbai.setVisibility(View.VISIBLE);
                                }

                            }
                            else
                            {
                                // 错误
                                if (jsonobject.get("msg").equals("nologin"))
                                {
                                    // Only a msg of "nologin" reaches this block, and other error
                                    // replies leave both panels as they were. Clearing first
                                    // matters because waitLoginView is reused, and adding a view
                                    // that still has a parent throws IllegalStateException.
                                    ll_nologin.removeAllViews();
                                    // 显示登录失效
                                    if (waitLoginView == null)
                                    {
                                        // Inflated with a null parent so it can be attached to
                                        // ll_nologin below.
                                        waitLoginView = View.inflate(
                                                context,
                                                R.layout.item_waitlogin,
                                                null);
                                        ((TextView) waitLoginView
                                                .findViewById(R.id.waitlogin))
                                                .setOnClickListener(new View.OnClickListener()
                                                {

                                                    @Override
                                                    public void onClick(View v)
                                                    {
                                                        // Ignores rapid repeated taps so that only one
                                                        // LoginActivity is started.
                                                        if (Util.isFastDoubleClick()) {
                                                            return;
                                                        }
                                                        Intent intent = new Intent(
                                                                context,
                                                                LoginActivity.class);
                                                        // The result returns to onActivityResult under
                                                        // Login_REQUEST_Code, where a resultCode of 1
                                                        // rebuilds this screen.
                                                        startActivityForResult(intent, MyApp.Login_REQUEST_Code);
                                                    }
                                                });
                                    }
                                    ll_nologin
                                            .addView(waitLoginView);
                                }
                            }

                        }
                        catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }
                        // Sent after both the success and the failure paths, so the list is
                        // redrawn from whatever shopMessages holds at this point.
                        handler.sendEmptyMessage(2);
                        break;
                    case 2:
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        };
        // 开启线程进行网络连接，获取数据

        gethttpData();
        bindbtn();

    }

    /**
     * Looks up the list and the two panels, and colours the top bar from the "colors" preferences,
     * falling back to "#ff6e6e" when no colour is stored.
     */
    private void initView()
    {
        // 店铺列表
        listView1=(ListView) findViewById(R.id.lv_colloction);
        shopItem=View.inflate(context, R.layout.item_shop, null);
        ll_nologin = (LinearLayout) findViewById(R.id.ll_nologin);
        ll_kongbai = (LinearLayout) findViewById(R.id.ll_kongbai);
        RelativeLayout topbar = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences setcolor = getSharedPreferences("colors",0);
        String colorValue = setcolor.getString("color","#ff6e6e");
        String colorNameValue = setcolor.getString("colorName", "");
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // can parse.
        topbar.setBackgroundColor(Color.parseColor(colorValue));
    }

    /**
     * Sets up the state the rest of the class shares: it sets context, registers this activity in
     * MyApp's list, opens a readable database, creates the image loader and both lists, and shows
     * the loading dialog.
     */
    private void initData()
    {
        context = this;
        myApp = (MyApp)getApplicationContext();
        activities = myApp.getActivity();
        activities.add(this);
        inflater = LayoutInflater.from(context);
        helper = new DBOpenHelper(context);
        db = helper.getReadableDatabase();
        imageLoader = new ImageLoader(context);
        shopIds = new ArrayList<String>();
        shopMessages = new ArrayList<ShopBean>();

        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        //调节灰色背景透明度[0~1]：0全透明，1全不透明
        WindowManager.LayoutParams localLayoutParams = customProgressDialog.getWindow().getAttributes();
        // For example, 0.7 draws the dialog window at seventy percent opacity, while a dimAmount
        // of 0 leaves the screen behind it undimmed.
        localLayoutParams.alpha = 0.7f;
        //取消黑色边框
        localLayoutParams.dimAmount = 0;
        // The edited parameters only take effect once they are handed back to the window, and the
        // window exists because show was called above.
        customProgressDialog.getWindow().setAttributes(localLayoutParams);
    }

    private void gethttpData()
    {
        // The request runs on a separate thread because Android forbids network access on the main
        // thread; the result returns through handler.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SharedPreferences userInfo = getSharedPreferences("userInfo",MODE_PRIVATE);
                // uid and pass come from the "userInfo" preferences and fall back to empty strings
                // when no user is stored.
                String uid = userInfo.getString("uid","");
                String pass = userInfo.getString("pass","");
                // The values are appended as they are. For example, uid "12" with lat 30.1 and lng
                // 120.2 ends the URL with "&uid=12&pwd=<pass>&lat=30.1&lng=120.2".
                String url=myApp.getWebConfig()+"/index.php?ctrl=app&source=1&action=collectshop&" +
                        "datatype=json&uid="+uid+"&pwd="+pass+""+
                        "&lat="+myApp.getLat()+"&lng="+myApp.getLng();
                String str= HttpConn.getStr(url,myApp);
                // 日志中不输出密码
                Log.e("gethttpData------------",url.replace("&pwd="+pass, "&pwd=***"));
                // The assignment must come before the message is sent, or message 1 could parse
                // the previous reply.
                gethttpString= str;
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    // 商店的Adapter
    private class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // The row count follows shopMessages directly, so rows appear only after message 2
            // calls notifyDataSetChanged.
            return shopMessages.size();
        }

        @Override
        public Object getItem(int position)
        {
            return shopMessages.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the row id, because shops carry no numeric key here.
            return position;
        }

        /**
         * Uses the view-holder pattern: a new row inflates item_nearshop and caches its child
         * views in a MyHolder stored as the tag, while a recycled row reads the holder back and
         * only rebinds the data.
         */
        @Override
        public View getView(final int position, View convertView,
                             ViewGroup parent)
        {
            MyHolder holder;
            View view;
            if (convertView == null)
            {
                holder = new MyHolder();
                // Passing the parent with attachToRoot false lets the row's layout parameters come
                // from the ListView without adding the row to it; the ListView adds the row
                // itself.
                view = inflater.inflate(R.layout.item_nearshop, parent,
                        false);
                holder.shopimg = (ImageView) view.findViewById(R.id.shopimg);
                holder.shopname = (TextView) view.findViewById(R.id.shopname);
                holder.ratingBar = (StarView) view
                                                      .findViewById(R.id.ratingBarxx);
                holder.tv_sellcount = (TextView) view.findViewById(R.id.tv_sellcount);
                holder.juli = (TextView) view.findViewById(R.id.juli);
                holder.shopinstro = (TextView) view
                                                       .findViewById(R.id.shopinstro);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.position = (TextView) view.findViewById(R.id.position);
                holder.pscost = (TextView) view.findViewById(R.id.pscost);
                holder.ll_subtract = (LinearLayout) view.findViewById(R.id.ll_subtract);
                holder.tv_pay_style= (TextView) view.findViewById(R.id.tv_pay_style);
                view.setTag(holder);
            }
            else
            {
                holder = (MyHolder) convertView.getTag();
                view = convertView;
            }
            holder.shopname.setText(shopMessages.get(position).getShopName());
            imageLoader.DisplayImage(shopMessages.get(position).getShopImg(), holder.shopimg);
            holder.ratingBar.setClick(false);
            // Float.valueOf throws NumberFormatException when "point" is not numeric. A negative
            // value skips setCurrentChoose, so the star view is not updated for that row.
            float point = Float.valueOf(shopMessages.get(position).getPoint());
            if (point >= 0)
            {
                holder.ratingBar.setCurrentChoose(point);
            }
            holder.juli.setText(shopMessages.get(position).getJuLi());
            // The label is built from three parts; for example, a money sign of "$" and a
            // limitcost of "20" show the starting-price text followed by "$20".
            holder.shopinstro.setText(getString(R.string.starting_price)+myApp.getMoneysign()+shopMessages.get(position).getLimitCost());
            holder.pscost.setText(getString(R.string.distribution_fee_sign)+myApp.getMoneysign()+shopMessages.get(position).getpscost());
            // org.json's getString returns the text "null" for a JSON null, which is why that
            // literal string is treated as a missing arrival time and the field is cleared.
            if (shopMessages.get(position).getArrivetime().equals("")
                    || shopMessages.get(position).getArrivetime()
                    .equals("null")
                    || shopMessages.get(position).getArrivetime()
                    .equals(null))
            {
                holder.time.setText("");
            }
            else
            {
                holder.time.setText(getString(R.string.send_time)
                            + shopMessages.get(position).getArrivetime()
                        +getString(R.string.min));
            }
            // Joins the sold label, the sell count and the unit label, so a sellcount of "35"
            // appears between the two strings.
            holder.tv_sellcount.setText(getString(R.string.sold)
                            + shopMessages.get(position).getSellcount()
                        +getString(R.string.single));
            holder.position.setText(shopMessages.get(position)
                                            .getAddress());

            // The row's id stores its position so the click listener can find the shop again;
            // rebinding a recycled row overwrites the id with the new position.
            view.setId(position);
            view.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    int id = Integer.valueOf(v.getId());
                    // The lookup reads shopMessages when the row is tapped, so it uses the list as
                    // it stands at that moment.
                    ShopBean shopBean = shopMessages.get(id);
                    Intent intent = new Intent();
                    intent.putExtra("shopId", shopMessages.get(id)
                            .getShopId());
                    intent.putExtra("shopType", shopMessages.get(id)
                            .getShoptype());
                    intent.putExtra("openType", shopMessages.get(id)
                            .getOpenType());
                    intent.putExtra("shopLogo", shopMessages.get(id)
                            .getShopImg());
                    // A goodlistmodule of "0" opens the goods list in "single" mode, and any other
                    // value opens it in "even" mode.
                    if(shopBean.getGoodlistmodule().equals("0")){
                        intent.putExtra("type", "single");
                    }else{
                        intent.putExtra("type", "even");
                    }
                    // ShopGoodListActivity receives shopId, shopType, openType, shopLogo and type
                    // as extras.
                    intent.setClass(context, ShopGoodListActivity.class);
                    startActivity(intent);
                }
            });
            return view;
        }

    }

    /**
     * Holds one row's child views so that getView avoids repeated findViewById calls; it is
     * static, so it keeps no reference to the activity.
     */
    private static class MyHolder
    {
        // 店铺图片
        ImageView shopimg;
        // 店铺名称
        TextView shopname;
        // 店铺评分
        StarView ratingBar;
        //月售量
        TextView tv_sellcount;
        // 店铺距离
        TextView juli;
        // 起送价
        TextView shopinstro;
        // 配送时间
        TextView time;
        // 店铺地址
        TextView position;
        // 配送费
        TextView pscost;
        //每满几减多少
        LinearLayout ll_subtract;
        TextView tv_pay_style;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Mylog.d("fdsafdsafdsa", "xxxxx");
        Mylog.d("loginback", "onActivityResultrequestCode" + requestCode
                + "\n resultCode=" + resultCode);
        // Only login results and request 10002 are handled; for login, any resultCode other than 1
        // leaves the screen unchanged.
        if (requestCode == MyApp.Login_REQUEST_Code)
        {
            if (resultCode == 1)
            {
                // Clears the login prompt and closes this instance's database before the screen is
                // rebuilt, since the new instance opens its own in initData.
                ll_nologin.removeAllViews();
                if (db != null)
                {
                    db.close();
                }
                // The instance created by recreate adds itself to the list in initData, so the
                // current one is removed first to avoid leaving a stale entry.
                activities.remove(this);
                recreate();
            }
        } else if (requestCode == 10002)
        {
            Mylog.d("onActivityResult", "退款返回");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires the close button to finish, marks the "person" tab in the bottom menu, and passes the
     * stored shangou and paotui visibility flags to it, using empty strings when none are stored.
     */
    public void bindbtn()
    {
        LinearLayout return_btn=(LinearLayout) findViewById(R.id.closebtn);
        return_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        BottomMenu BottomMenu=  (BottomMenu) findViewById(R.id.BottomMenu);
        BottomMenu.SetOn("person");

        SharedPreferences userInfo = getSharedPreferences("userInfo",MODE_PRIVATE);
        String shangouisshow = userInfo.getString("shangouisshow","");
        String paotuiisshow = userInfo.getString("paotuiisshow","");
        BottomMenu.shangouShow(shangouisshow);
        BottomMenu.runShow(paotuiisshow);
    }


    @Override
    protected void onDestroy()
    {
        // The database and cursor are closed here only if they were created; the database may
        // already have been closed in onActivityResult before recreate.
        super.onDestroy();
        if (db != null)
        {
            db.close();
        }
        if (cursor != null)
        {
            cursor.close();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }
    /**
     * On API 19 and above, adds FLAG_TRANSLUCENT_STATUS to the window so content can draw under
     * the status bar, and then enables a status bar tint through SystemStatusManager.
     */
    public void setTranslucentStatus() {
        // 4.4及以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(params);
        }

        // The tint is enabled whatever the API level; only the translucent flag above depends on
        // the SDK check.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true); // 打开的通知栏的状态
        tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
    }
}
