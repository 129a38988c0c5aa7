/*
 * Shows the local shopping cart grouped by shop and, when it is empty, a list of suggested shops.
 * The cart rows come from a local SQLite table. getShopSource turns them into delimited query
 * parameters on a worker thread, fetches shop details over HTTP and saves the raw JSON in shopstr.
 * It also saves a parsed list in cartdatalist, then posts arg1 3 to the static Handler h. The
 * handler switches between the data and empty views and calls loadcartdata, which builds one row
 * per shop using the totals that cartCount computes. Every delete path changes the local table and
 * then calls getShopSource again; getShopListData loads the suggestions separately and reports
 * back through arg1 8.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.CartGoodBean;
import bean.CartListBean;
import bean.ShopListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;

import data.CartListAdapter;
import data.LikeShopAdapter;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class CartlistActivity extends BaseActivity {
    /**
     * Static so that worker threads and viewClickListener can post to it; onCreate replaces it
     * each time, so messages reach the most recently created instance.
     */
    public static Handler h;
    /**
     * Assigned to the current instance in onCreate.
     */
    public static CartlistActivity CartAc;
    private Context mcontext;   //上下文
    private String areaid = "";
    MyApp m = null;

    LinearLayout shoplayout = null;
    /**
     * Raw JSON text of the last successful cart response from getShopSource; while it is still the
     * empty string, loadcartdata shows the no-data item instead of parsing.
     */
    private String shopstr = "";
    private DBOpenHelper helper;  //创建的SQLiteOpenHelper对象
    private SQLiteDatabase db;   //创建SQLiteDatabase对象，其为可实例化为一个数据库
    private Cursor cursor = null;
    private String shopids = "";
    /**
     * Scratch totals that cartCount writes and loadcartdata reads right after each call, so they
     * only hold the figures for the shop most recently counted.
     */
    private int gdshu = 0;
    private double gdcost = 0;
    private LinearLayout rldata;
    private LinearLayout llnodata;
    private TextView clearalldata;
    private ListView listviewcart;
    private CartListAdapter cartadapter;
    /**
     * The worker thread in getShopSource replaces this reference with a new Gson-built list; case
     * 3 of the handler then passes it to the adapter through setData.
     */
    List<CartListBean.MsgBean> cartdatalist = new ArrayList<>();
    private PullLoadMoreRecyclerView rclvshop;
    private LikeShopAdapter adapter;
    /**
     * Replaced on the worker thread in getShopListData and handed to the adapter in case 8; the
     * suggestion click listener reads it by position.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    private TextView tvbtn;
    /**
     * Read once in onCreate from the "colors" preferences, defaulting to "#ff6e6e" and the empty
     * string; the popups and the suggestion adapter reuse them.
     */
    private String color;
    private String colorname;

    /**
     * Builds the views and listeners, creates Handler h, and starts the suggestion request; the
     * cart itself is loaded by onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartlist);
        Log.e("Activity:", getClass().getName().toString());
        // 添加Activity方法
        // 此处要强制转换下，否则报错
        m = (MyApp) this.getApplicationContext();
        // Registers this activity in the application's activity list.
        m.getActivity().add(this);

        // 初始化
        mcontext = this;
        SharedPreferences sharedPreferences = getSharedPreferences("colors", 0);
        color = sharedPreferences.getString("color", "#ff6e6e");
        colorname = sharedPreferences.getString("colorName", "");
        CartAc = this;
        helper = new DBOpenHelper(mcontext);  //得到一个可用的DBOpenHelper对象
        // Kept open for the direct delete in case 7 of the handler.
        db = helper.getWritableDatabase();   //连接数据库
        // Starts with the still-empty list; real data arrives later through setData in case 3.
        cartadapter = new CartListAdapter(mcontext, cartdatalist, m);
        clearalldata = (TextView) findViewById(R.id.clearalldata);

        rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        rclvshop.setLinearLayout();
        adapter = new LikeShopAdapter(shopList, mcontext, m, colorname, color);
        // Must run before initColor and before the tvbtn click listener is set, because tvbtn is
        // found in the header view that setHeader inflates.
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        // The refresh indicator stays on until case 8 of the handler calls
        // setPullLoadMoreCompleted.
        rclvshop.setRefreshing(true);
        adapter.setOnItemClickListener(new LikeShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                // A goodlistmodule value of "0" selects the "single" list type and any other value
                // selects "even"; the cart list click listener below applies the same rule.
                if (shopList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(mcontext, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });

        rldata = (LinearLayout) findViewById(R.id.rldata);
        llnodata = (LinearLayout) findViewById(R.id.ll_nodata);
        listviewcart = (ListView) findViewById(R.id.listviewcart);
        listviewcart.setAdapter(cartadapter);
        initColor();//页面颜色初始化
        RelativeLayout relativeLayout111 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout111.setBackgroundColor(Color.parseColor(color));

        // Opens the same shop screen as the suggestion list, using the cart entry's id as shopId.
        listviewcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("shopId", cartdatalist.get(position).getId());
                intent.putExtra("openType", cartdatalist.get(position).getOpentype());
                intent.putExtra("shopType", cartdatalist.get(position).getShoptype());
                intent.putExtra("shopLogo", cartdatalist.get(position).getShoplogo());
                if (cartdatalist.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(mcontext, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
        // The button in the empty-cart header only closes this screen.
        tvbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        shoplayout = (LinearLayout) findViewById(R.id.mylayout);
        clearalldata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the whole local cart first, so the confirm popup only appears when there
                // is at least one stored row; otherwise a long toast is shown.
                if (DBUtil.queryAllData(mcontext).size() == 0) {
                    Toast.makeText(mcontext, getString(R.string.cart_no_data), Toast.LENGTH_LONG).show();
                } else {
                    getdeleteallPup();
                }

            }
        });
        // Refresh and load-more only end the indicator, so the suggestion list is fetched once,
        // from onCreate.
        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                rclvshop.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
                rclvshop.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int heightTotal) {
            }

            @Override
            public void onScrollState(int type) {
            }
        });
        // 定义消息事件
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        //弹出提示框
                        Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
                        break;
                    case 3:
                        // loadcartdata runs in both branches, so the per-shop area is always
                        // rebuilt, even when the list is empty.
                        if (cartdatalist.size() == 0) {
                            rldata.setVisibility(View.GONE);
                            llnodata.setVisibility(View.VISIBLE);
                        } else {
                            rldata.setVisibility(View.VISIBLE);
                            llnodata.setVisibility(View.GONE);
                            cartadapter.setData(cartdatalist);
                        }
                        loadcartdata();
                        break;
                    case 5:
                        String shopid = (String) msg.obj;
                        getdeleteshopPup(shopid);
                        break;
                    case 6:
                        getShopSource();
                        break;
                    case 7:
                        // Deletes every cart row of the shop id in obj, with no confirmation and
                        // with the id as a bound argument. It then shows a progress dialog that
                        // getShopSource dismisses on its error, success, null-msg and
                        // parse-failure paths.
                        db.delete("cart", "shopid = ?", new String[]{msg.obj.toString()});
                        Util.showDialog(mcontext, getString(R.string.delete_shop_cart), getString(R.string.data_submitting));
                        getShopSource();

                        break;
                    case 8:
                        rclvshop.setPullLoadMoreCompleted();
                        adapter.setDatas(shopList);
                        break;
                    case 111:
                        Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
                        break;
                    default:
                        break;
                }
            }
        };
        //获取猜你喜欢的商家数据
        getShopListData();
        bindbtn();
    }

    /**
     * 初始化界面颜色
     */
    private void initColor() {
        // Reads the colour preferences again. The top bar takes the stored colour, and tvbtn gets
        // a green or orange background only for "_green" or "_yellow"; any other name, including
        // null, falls back to red.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.top);
        SharedPreferences spc = getSharedPreferences("colors", 0);
        String color = spc.getString("color", "#ff6e6e");
        String colorName = spc.getString("colorName", "");
        relativeLayout.setBackgroundColor(Color.parseColor(color));
        if (colorName != null) {
            if (colorName.equals("_green")) {
                tvbtn.setBackgroundResource(R.drawable.line_loginbg_green);
            } else if (colorName.equals("_yellow")) {
                tvbtn.setBackgroundResource(R.drawable.line_loginbg_orange);
            } else {
                tvbtn.setBackgroundResource(R.drawable.line_loginbg_red);
            }
        } else {
            tvbtn.setBackgroundResource(R.drawable.line_loginbg_red);
        }
    }

    public void loadcartdata() {
        // Clears the previous rows first, so repeated calls do not stack duplicate shops.
        shoplayout.removeAllViews();
        ImageLoader imageLoader = new ImageLoader(mcontext);
        if (shopstr.equals("")) {
            View contentView = View.inflate(mcontext, R.layout.item_nodata, null);
            shoplayout.addView(contentView);
        } else {
            try {
                // Expects shopstr to hold an object whose "msg" key is an array of shops, each
                // with id, shopname, shopimg and shoptype.
                JSONObject object = new JSONObject(shopstr);
                JSONArray array = object.getJSONArray("msg");
                for (int i = 0; i < array.length(); i++) {
                    Mylog.d("CartlistActivity", "点击购物车店铺排序" + i);
                    // Only shops that still have a positive item count in the local table get a
                    // row. Example: rows priced 2.5 with count 2 and 1.0 with count 3 give gdcost
                    // 8.0 and gdshu 5, so the row shows the money sign plus "8.0" and the count
                    // text plus 5.
                    cartCount(Integer.valueOf(array.getJSONObject(i).getString("id")));
                    if (gdshu > 0) {
                        View contentView = View.inflate(mcontext, R.layout.item_cart, null);
                        // The shop id becomes the view id, so it must parse as an int, as it does
                        // for cartCount on the line above.
                        contentView.setId(Integer.valueOf(array.getJSONObject(i).getString("id")));
                        TextView shopname = ((TextView) contentView.findViewById(R.id.shopname));
                        shopname.setText(array.getJSONObject(i).getString("shopname"));
                        TextView moeny = ((TextView) contentView.findViewById(R.id.allcost));
                        moeny.setText(m.getMoneysign() + gdcost);
                        TextView shangpinshu = ((TextView) contentView.findViewById(R.id.shangpinshu));
                        shangpinshu.setText(getString(R.string.shop_count) + gdshu);
                        ImageView myimg = ((ImageView) contentView.findViewById(R.id.shoplogo));
                        imageLoader.DisplayImage(array.getJSONObject(i).getString("shopimg"), myimg);
                        TextView gocart = ((TextView) contentView.findViewById(R.id.gocart));
                        TextView delcart = ((TextView) contentView.findViewById(R.id.delcart));
                        viewClickListener listener;
                        // Both buttons share one listener class and differ only in the type flag:
                        // "0" opens the shop's dishes, "1" deletes the shop's cart rows.
                        gocart.setOnClickListener(listener = new viewClickListener(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("shopname"), "0", array.getJSONObject(i).getString("shoptype")));
                        delcart.setOnClickListener(new viewClickListener(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("shopname"), "1", array.getJSONObject(i).getString("shoptype")));
                        shoplayout.addView(contentView);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                View contentView = View.inflate(mcontext, R.layout.item_nodata, null);
                shoplayout.addView(contentView);
            }
        }
    }

    /**
     * With typed "0" it opens ShopDishesActivity, passing shopid and shopname. Any other value
     * posts arg1 7 with the shop id, which deletes that shop's rows without asking.
     */
    public class viewClickListener implements View.OnClickListener {
        private String myshopid;
        private String myshopname;
        private String typed;
        private String shoptype;

        public viewClickListener(String shopid, String shopname, String type, String shoptyped) {
            myshopid = shopid;
            myshopname = shopname;
            typed = type;
            shoptype = shoptyped;
        }

        @Override
        public void onClick(View v) {
            if (typed.equals("0")) {
                Intent intent = new Intent();
                intent.putExtra("shopid", myshopid);
                intent.putExtra("shopname", myshopname);
                intent.setClass(CartlistActivity.this, ShopDishesActivity.class);
                startActivity(intent);
            } else {
                Message message = new Message();
                message.obj = myshopid;
                message.arg1 = 7;
                h.sendMessage(message);
            }
        }

    }

    /**
     * 统计购物车数据
     *
     * @param shopID 店铺ID
     */
    public void cartCount(int shopID) {
        try {
            // Reset on every call, so one shop's totals never carry over into the next shop.
            gdshu = 0;
            gdcost = 0;
            // shopID is an int, so the query text can only ever contain a number.
            cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=" + shopID, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Each row adds unit price times quantity to the cost and its quantity to
                        // the count.
                        gdcost = gdcost + cursor.getDouble(cursor.getColumnIndex("goodscost")) * cursor.getInt(cursor.getColumnIndex("goodscount"));
                        gdshu = gdshu + cursor.getInt(cursor.getColumnIndex("goodscount"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // The finally block closes the cursor even when the loop above throws.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 绑定按钮的点击事件
     */
    public void bindbtn() {
        // 关闭按钮
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        // Closes this screen.
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 购物车
        BottomMenu cartbtn = (BottomMenu) findViewById(R.id.BottomMenu);
        cartbtn.SetOn("cart");
    }

    public void Inishop() {
    }

    /**
     * 调用购物车数据
     *
     * @return 始终返回false
     */
    public boolean getShopSource() {//获取商家数据
        // Returns false at once; the result arrives later on Handler h as arg1 1, 2 or 3.
        new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                // The four buffers build parallel strings in which "," separates entries within a
                // shop and "@" separates shops. Goods with no format go into ids and counts; goods
                // with a format go into gids and gcounts.
                StringBuffer goodid = new StringBuffer(),goodcount = new StringBuffer(),goodformatid = new StringBuffer(),
                        goodformatcount = new StringBuffer();
                String ids = "", shopids = "", counts = "", gformatid = "", gformatcount = "";
                Message message = new Message();
                List<CartGoodBean> list = DBUtil.queryAllData(mcontext);

                for (int i = 0; i < list.size(); i++) {
                    String shopId = list.get(i).getShopId();
                    // Wrapping both sides in commas makes the match exact, so with shopids "12,5"
                    // a shop id of "1" is not treated as already seen. Each shop is therefore
                    // grouped once, in the order first met.
                    if(!("," + shopids + ",").contains("," + shopId + ",")) {
                        if ("".equals(shopids)) {
                            shopids = shopId;
                        } else {
                            shopids = shopids + "," + shopId;
                        }

                        // This local list shadows the shopList field and holds only this shop's
                        // rows.
                        List<CartGoodBean> shopList = DBUtil.queryShopData(mcontext, shopId);

                        for (int j = 0; j < shopList.size(); j++) {
                            // An empty format id marks a plain good; any other value is sent as a
                            // format entry with its count.
                            if ("".equals(shopList.get(j).getFormatId())) {
                                goodid.append(shopList.get(j).getGoodId() + ",");
                                goodcount.append(shopList.get(j).getCount() + ",");
                                ids = goodid.toString();
                                counts = goodcount.toString();
                            } else {
                                goodformatid.append(shopList.get(j).getFormatId() + ",");
                                goodformatcount.append(shopList.get(j).getCount() + ",");
                                gformatid = goodformatid.toString();
                                gformatcount = goodformatcount.toString();
                            }
                        }

                        // Drops the comma left by the last append in this shop.
                        if(ids.endsWith(",")) {
                            ids = ids.substring(0, ids.length() - 1);
                        }
                        if(counts.endsWith(",")) {
                            counts = counts.substring(0, counts.length() - 1);
                        }
                        if(gformatid.endsWith(",")) {
                            gformatid=gformatid.substring(0,gformatid.length() - 1);
                        }
                        if(gformatcount.endsWith(",")) {
                            gformatcount=gformatcount.substring(0,gformatcount.length() - 1);
                        }

                        // Ends this shop's group, even when it has no entries of that kind.
                        // Example: shop 3 has good 10 ×2 and format 55 ×1, and shop 4 has good 20
                        // ×1. That yields ids "10@20", counts "2@1", gids "55@" and gcounts "1@",
                        // so an empty group keeps the positions aligned.
                        ids = ids + "@";
                        counts = counts + "@";
                        gformatid = gformatid + "@";
                        gformatcount = gformatcount + "@";
                        // The buffers are reloaded with the joined strings, so the next shop's
                        // appends continue after the "@". The string copies change only when a row
                        // of their kind is seen.
                        goodid.setLength(0);
                        goodcount.setLength(0);
                        goodformatid.setLength(0);
                        goodformatcount.setLength(0);
                        goodid.append(ids);
                        goodcount.append(counts);
                        goodformatid.append(gformatid);
                        goodformatcount.append(gformatcount);
                    }
                }
                // Removes only the final "@"; an empty group before it is kept.
                if(ids.endsWith("@")) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                if(counts.endsWith("@")) {
                    counts = counts.substring(0, counts.length() - 1);
                }
                if(gformatid.endsWith("@")) {
                    gformatid=gformatid.substring(0,gformatid.length() - 1);
                }
                if(gformatcount.endsWith("@")) {
                    gformatcount=gformatcount.substring(0,gformatcount.length() - 1);
                }

                // shopids is comma-separated in first-seen order, and its position matches the "@"
                // groups in the other four parameters.
                String getshopdata = m.getWebConfig()+"/index.php?ctrl=app&action=index_cart&shopids="+shopids+"&ids="+ids+"&gids="+gformatid+"&gcounts="+gformatcount+"&counts="+counts+"&datatype=json";
                Mylog.d("CartlistActivity", "getShopSource() 调用购物车商家数据"+getshopdata);
                String result = HttpConn.getStr(getshopdata, m);
                Mylog.d("CartlistActivity", "getShopSource() 调用购物车商家数据"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    // An error of "true" sends the server's msg text to case 1 and stops there.
                    if(object.getString("error").equals("true")){
                        Util.dismisDialog();
                        message.obj = object.getString("msg");
                        message.arg1 = 1;
                        h.sendMessage(message);// 最终返回信息
                        return;
                    }
                    // An error of "false" parses the array into a new list and stores the raw text
                    // in shopstr, which loadcartdata parses again for its per-shop rows.
                    if(object.getString("error").equals("false")) {//json格式转换为list类
                        cartdatalist.clear();
                        JSONArray jsonArray = object.getJSONArray("msg");
                        cartdatalist = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CartListBean.MsgBean>>() {
                        }.getType());
                        shopstr = result;
                        Util.dismisDialog();
                        message.arg1 = 3;
                        h.sendMessage(message);
                    }
                    // Only reached when error was not "true".
                    if(object.isNull("msg")){
                        Util.dismisDialog();
                        message.arg1 = 2;
                        h.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // Non-JSON text or a missing key lands here and is reported through case 2.
                    e.printStackTrace();
                    Util.dismisDialog();
                    message.arg1 = 2;
                    h.sendMessage(message);
                }
            }
        }.start();
        return false;
    }
    /**
     * Returns false for every key without calling super. A first press of back finishes the
     * activity, and held-back repeats do nothing here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    /**
     * On API 19 and above it sets the translucent status-bar flag, then enables the status-bar
     * tint with resource 0.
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
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }
    /**
     * Confirm popup for deleting one shop's cart rows. The delete button removes them through
     * DBUtil, reloads the cart and closes the popup; cancel only closes it. Both buttons take the
     * stored theme colour.
     */
    private void getdeleteshopPup(final String shopidas){
        View shopdata = LayoutInflater.from(CartlistActivity.this).inflate(R.layout.popup_shopcartdata, null);
        TextView tv_cancle=(TextView) shopdata.findViewById(R.id.tv_cancle);
        TextView tv_delete=(TextView) shopdata.findViewById(R.id.tv_delete);
        tv_cancle.setTextColor(Color.parseColor(color));
        tv_delete.setTextColor(Color.parseColor(color));
        // Full-screen and focusable; llnodata only serves as the anchor view for showing it.
        final PopupWindow mPopupWindow=new PopupWindow(shopdata,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(llnodata, Gravity.CENTER, 0, 0);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBUtil.deleteDataFormShopId(mcontext, shopidas);
                getShopSource();
                mPopupWindow.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

            }
        });
    }
    /**
     * Confirm popup for clearing the whole cart. The delete button's background follows the same
     * colour-name rule as initColor.
     */
    private void getdeleteallPup(){
        View shopdata = LayoutInflater.from(CartlistActivity.this).inflate(R.layout.popup_deleteallcart, null);
        TextView tv_cancle=(TextView) shopdata.findViewById(R.id.tv_cancle);
        TextView tv_delete=(TextView) shopdata.findViewById(R.id.tv_delete);
        if(colorname!=null){
            if(colorname.equals("_green")){
                tv_delete.setBackgroundResource(R.drawable.linegreen);
            }else if(colorname.equals("_yellow")){
                tv_delete.setBackgroundResource(R.drawable.lineorange);
            }else{
                tv_delete.setBackgroundResource(R.drawable.linered);

            }
        } else{
            tv_delete.setBackgroundResource(R.drawable.linered);
        }

        final PopupWindow mPopupWindow=new PopupWindow(shopdata,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(llnodata, Gravity.CENTER, 0, 0);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes all local cart rows, then reloads, so the screen switches to the empty
                // view through case 3.
                DBUtil.deleateAllData(mcontext);
                getShopSource();
                mPopupWindow.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

            }
        });
    }

    /**
     * Reloads the cart whenever the screen comes back to the front, so changes made on shop
     * screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getShopSource();
    }

    private void setHeader(PullLoadMoreRecyclerView rclvShop) {
        // Inflated against the recycler view without attaching it, so its layout params apply; the
        // adapter then shows it as a banner.
        View header = LayoutInflater.from(this).inflate(R.layout.item_no_cart, rclvShop, false);
        adapter.setBannerView(header);
        tvbtn = (TextView) header.findViewById(R.id.tv_btn);
    }

    public void getShopListData() {//获取商家数据
        // The request sends the current position, app version and area code taken from the
        // application object.
        final String url = m.getWebConfig() + "/index.php?ctrl=app&action=maybelikeshop&lat="
                + m.getLat() + "&lng=" + m.getLng() + "&datatype=json&version=" + m.getVersion()+"&adcode="+m.getAdcode();
        Log.e("shop--list--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray shoparray = null;
                String result = HttpConn.getStr(url, m);
                Log.e("shop--list--result", result);
                // The list is cleared and then replaced on this worker thread; the adapter
                // receives the new reference only in case 8.
                shopList.clear();
                try {
                    JSONObject object = new JSONObject(result);
                    // On success, "msg" must be an object with a "shoplist" array.
                    if (object.getString("error").equals("false")) {//json格式转换为list类
                        shoparray = object.getJSONObject("msg").getJSONArray("shoplist");
                        shopList = new Gson().fromJson(shoparray.toString(), new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
                        }.getType());
                        Message message = new Message();
                        message.arg1 = 8;
                        h.sendMessage(message);
                    } else {
                        // Any other error value passes the server's msg through to case 1, which
                        // shows it as text.
                        Message message = new Message();
                        message.arg1 = 1;
                        message.obj = object.get("msg");
                        h.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A parse failure shows the generic empty-result dialog through case 2.
                    Message message = new Message();
                    message.arg1 = 2;
                    h.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
