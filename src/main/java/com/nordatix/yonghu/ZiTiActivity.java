/*
 * Shows a Google map of shops together with a draggable list panel, both filled from one server
 * request. onCreate wires the views and starts the asynchronous map load. It also starts a worker
 * thread that fetches the shop list and reports to Handler h through msg.arg1 codes. On success,
 * the handler copies the fetched list into the adapter's list and starts one Glide logo load per
 * shop. Each finished logo becomes a marker through addMarker, which queues the shop and icon in
 * pendingShops/pendingIcons until onMapReady supplies the map and replays the queue. Touch events
 * on ll_testbg move the panel by changing its top margin, and marker info windows show the shop
 * name, the juli tag and the address.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ZitiBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.ZitiShopAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.AdvertiseLinearLayoutManager;
import myview.LinearLayoutView;
import myview.PullLoadMoreRecyclerView;
import myview.ZTShopCarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DensityUtil;
import util.DisplayUtil;
import util.GlideRoundTransform;
import util.SystemStatusManager;

/**
 * 自提专题页面
 */
public class ZiTiActivity extends BaseActivity implements OnMapReadyCallback,GoogleMap.InfoWindowAdapter,GoogleMap.OnMarkerClickListener{

    /**
     * Application object; onCreate adds this activity to its activity list, and it supplies the
     * server base URL and the lat, lng and adcode values used in the request.
     */
    MyApp m=null;
    private Context mcontext;
    /**
     * Created on the main thread in onCreate; the fetch thread posts here with msg.arg1 set to 1
     * (server error text in obj), 2 (JSON parse failure) or 3 (success).
     */
    public Handler h=null;

    private RelativeLayout.LayoutParams layoutParams;

    /**
     * The list instance handed to the adapter at construction; its contents are replaced only on
     * the main thread, in handler case 3.
     */
    private List<ZitiBean.MsgBean.ShoplistBean> shopList=new ArrayList<>();
    /**
     * The worker thread assigns a fresh Gson result here, and handler case 3 then copies it into
     * shopList.
     */
    private List<ZitiBean.MsgBean.ShoplistBean> temShopList=new ArrayList<>();
    private ZitiShopAdapter adapter;

    private AdvertiseLinearLayoutManager layoutManager;
    private ZTShopCarView ztshopcarview;
    private TextView tvinfotime;
    private TextView tvinfojuli;
    private TextView titlename;
    private PullLoadMoreRecyclerView rclvshop;
    /**
     * Written by the worker thread before it posts code 3, then read by the handler for the header
     * count and the title.
     */
    private String shopcount;
    private LinearLayoutView ll_testbg;
    private LinearLayout lltitle;
    public static ZiTiActivity address;
    private float mDuration;
    /**
     * Raw Y of the previous touch event; each ACTION_MOVE measures its finger delta from this
     * value.
     */
    private float lastrawY=0;
    private float rawY;
    private int heightPixels;
    /**
     * Panel top recorded on the first move of a gesture; durationtop is measured from it and only
     * logged.
     */
    private float lasttop;
    private float durationtop;
    /**
     * True between gestures; the first ACTION_MOVE clears it and ACTION_UP sets it again.
     */
    private boolean isFirst=true;
    private TextView tv_shop_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_ziti);
        m=(MyApp)this.getApplicationContext();
        m.getActivity().add(this);
        mcontext=this;
        address=this;
        // Theme colors are read from the "colors" preferences, defaulting to "#ff6e6e" and an
        // empty name, and are passed to the adapter.
        SharedPreferences sp = this.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = sp.getString("color", "#ff6e6e");
        String colorName = sp.getString("colorName", "");
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
         // Screen height in pixels, used as the panel's maximum height.
         heightPixels = dm.heightPixels;

        lltitle = (LinearLayout) this.findViewById(R.id.top);
        // Must run before any handler message arrives, because case 3 writes to titlename, which
        // is assigned here.
        this.bindbtn();

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.zitimap);
        // The map arrives asynchronously, so markers may be produced before or after onMapReady;
        // addMarker handles both orders.
        mapFragment.getMapAsync(this);


        rclvshop= (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        rclvshop= (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        rclvshop.setLinearLayout();
        adapter=new ZitiShopAdapter(shopList,mcontext,m,colorName,color);
        // Needs the adapter created above, and must run before case 3 uses tv_shop_count, which it
        // assigns.
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        rclvshop.setRefreshing(false);
        // The cast requires the list's layout manager to be an AdvertiseLinearLayoutManager; the
        // panel receives it next.
        layoutManager = (AdvertiseLinearLayoutManager) rclvshop.getLayoutManager();

        ztshopcarview= (ZTShopCarView) findViewById(R.id.ztshopcarview);
        ll_testbg= (LinearLayoutView) findViewById(R.id.ll_testbg);
        ll_testbg.setContentLv(rclvshop);
        ll_testbg.setManager(layoutManager);
        // The handler is created before getHttpData starts the thread that posts to h.
        h=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                 switch (msg.arg1){
                     case 1:
                         Util.alertdialog(mcontext,getString(R.string.hint_msg),msg.obj.toString());
                         break;
                     case 2:
                         rclvshop.setPullLoadMoreCompleted();
                         Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                         break;
                     case 3:
                         rclvshop.setPullLoadMoreCompleted();
                         tv_shop_count.setText(shopcount);
                         titlename.setText(getString(R.string.near_all)+shopcount+getString(R.string.near_shop_count));
                         // Clearing and re-adding keeps the same list instance the adapter was
                         // built with, rather than swapping in temShopList.
                         shopList.clear();
                         for (int i=0;i<temShopList.size();i++){
                             shopList.add(temShopList.get(i));
                         }
                         for (int i=0;i<shopList.size();i++) {
                             // Each call starts an independent Glide load, and each finished load
                             // adds one marker.
                             setGeniusIcon(shopList.get(i));
                         }
                         adapter.setDatas(shopList);
                         break;
                 }
            }
        };
        // The only fetch; refresh and load-more below just end the loading indicator.
        getHttpData();
        
        // This params object is kept and mutated on every move, so the cast assumes the panel sits
        // in a RelativeLayout.
        layoutParams = (RelativeLayout.LayoutParams) ll_testbg.getLayoutParams();
        ll_testbg.setMaxHeight(heightPixels);

        ll_testbg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture starts its deltas from the finger's current position.
                        lastrawY = event.getRawY();
                        mDuration=0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isFirst) {
                            isFirst = false;
                            mDuration = event.getRawY() - event.getRawY();
                            lasttop = v.getTop();
                        } else {
                            mDuration = (event.getRawY() - lastrawY);
                        }

                        float l1 = mDuration / 10;
                        lastrawY = (event.getRawY());
                        // The new top margin is the current top plus the finger delta; for
                        // example, a top of 300px with the finger moving up 40px (delta -40) gives
                        // 260px.
                        int topMargin = (int) ((v.getTop()) + mDuration);
                        durationtop = topMargin - lasttop;
                        Log.e("透明度--------", l1+"     111111       " + durationtop / 100);
                        Log.e("滑动差++++++++", topMargin+"    滑动距离");
                        layoutParams.topMargin = topMargin;
                        ll_testbg.setLayoutParams(layoutParams);
                        // The title bar is fully opaque while the panel top is above 64dp and
                        // invisible below it; at density 2 that threshold is 128px.
                        if (topMargin<DensityUtil.dip2px(mcontext,64)){
                            lltitle.setAlpha(1f);
                        }else {
                            lltitle.setAlpha(0f);
                        }

                        // Clamps the stored margin to zero or more; the clamped value takes effect
                        // on the next setLayoutParams call.
                        if (topMargin>0){
                            layoutParams.topMargin=topMargin;
                        }else {
                            layoutParams.topMargin=0;
                        }
                     break;
                    case MotionEvent.ACTION_UP:
                        // On release, a panel whose top is below 64dp snaps to a 300dp top margin;
                        // otherwise it stays where it was dropped.
                        isFirst = true;
                        int top = v.getTop();
                        Log.e("第一个课件条目",layoutManager.findFirstVisibleItemPosition()+"   0000");
                            if (top>DensityUtil.dip2px(mcontext,64)){
                                layoutParams.topMargin = DensityUtil.dip2px(mcontext,300);
                                ll_testbg.setLayoutParams(layoutParams);
                            }
                        break;
                }
                // Consuming every event lets the panel receive the whole gesture, including the
                // moves and the up.
                return true;
            }
        });

        // 把touch事件交给LinearLayoutView处理,禁掉rv本身的touch
        rclvshop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        adapter.setOnItemClickListener(new ZitiShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent=new Intent();
                    // The tapped shop's id, open type, type and image are passed on, with
                    // isFromZiTi fixed to "0".
                    intent.putExtra("shopId",shopList.get(pos).getShopid());
                    intent.putExtra("openType",shopList.get(pos).getOpentype());
                    intent.putExtra("shopType",shopList.get(pos).getShoptype());
                    intent.putExtra("shopLogo", shopList.get(pos).getShopimg());
                    intent.putExtra("isFromZiTi","0");

                // A goodlistmodule of "0" opens the goods list in "single" mode; any other value
                // opens it in "even" mode.
                if (shopList.get(pos).getGoodlistmodule().equals("0")){
                    intent.putExtra("type","single");
                }else {
                    intent.putExtra("type","even");
                }
                intent.setClass(mcontext,ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Neither pull direction refetches; both only stop the indicator.
                rclvshop.setPullLoadMoreCompleted();
            }
            @Override
            public void onLoadMore() {
                rclvshop.setPullLoadMoreCompleted();
            }
            @Override
            public void onScrollChanged(int move) {
                Log.e("自提页面列表滑动",move+"   juli");
                Log.e("高度",rclvshop.getHeight()+"    "+rclvshop.getMeasuredHeight()+"      "+heightPixels);
            }

            @Override
            public void onScrollState(int newState) {

            }
        });
    }


    /**
     * The header is inflated against rv for layout params but not attached; the adapter shows it
     * as its banner view, and the shop count TextView is taken from it.
     */
    private void setHeader(PullLoadMoreRecyclerView rv) {
        View header = LayoutInflater.from(this).inflate(R.layout.item_ziti_head, rv, false);
        adapter.setBannerView(header);
        tv_shop_count = (TextView)header.findViewById(R.id.tv_shop_count);
    }

    /**
     * Both close controls finish the activity; this method also assigns titlename.
     */
    public void bindbtn(){
         LinearLayout closebtn= (LinearLayout) this.findViewById(R.id.closebtn);
        LinearLayout ll_closeback= (LinearLayout) this.findViewById(R.id.ll_closeback);
        titlename= (TextView) this.findViewById(R.id.titlename);
         closebtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         });
        ll_closeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * The request runs on a plain thread so the network call stays off the main thread; results
     * return only through h.
     */
    private void getHttpData(){
        new Thread() {
            @Override
            public void run() {
                super.run();

                SharedPreferences sp1 = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp1.getString("uid", "");
                String password = sp1.getString("pass", "");

                Message msg = new Message();
                // The query is built from the app's web config and its current lat, lng and
                // adcode, requesting JSON.
                String url=m.getWebConfig()+"/index.php?ctrl=app&action=ztshoplist&lat="+m.getLat()+"&lng="+m.getLng()+"&adcode="+m.getAdcode()+"&datatype=json";
                String rs= HttpConn.getStr(url,m);
                Mylog.d("自提页面商家列表",url);
                try {
                    JSONObject jo1 = new JSONObject(rs);
                    // An "error" field equal to the string "true" sends the server's "msg" text as
                    // code 1; otherwise "msg" must be an object holding "shopcount" and
                    // "shoplist".
                    if (jo1.getString("error").equals("true")){
                        msg.obj=jo1.getString("msg");
                        msg.arg1=1;

                        h.sendMessage(msg);
                    }else{
                        JSONObject jo2=jo1.getJSONObject("msg");

                        JSONObject json=jo1.getJSONObject("msg");
                        shopcount=json.getString("shopcount");

                        JSONArray jsonArray = json.getJSONArray("shoplist");
                        // The TypeToken keeps the generic element type, so Gson builds
                        // ShoplistBean objects instead of maps.
                        temShopList=new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ZitiBean.MsgBean.ShoplistBean>>(){}.getType());

                        msg.arg1=3;
                        h.sendMessage(msg);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only JSONException is caught here; it sends code 2, which stops the
                    // indicator and shows a format-error dialog.
                    msg.arg1=2;
                    h.sendMessage(msg);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();


    }


    private void addMarkerInScreenCenter() {
    }

    /**
     * 加载商家logo并生成20dp的地图标记图标
     * @param shopboject
     */
    public void setGeniusIcon(final ZitiBean.MsgBean.ShoplistBean shopboject) {

        // The logo is decoded as a bitmap, center-cropped and then round-transformed; on failure
        // the launcher icon is used instead. Both paths scale to a 20dp square, for example
        // 60x60px at density 3.
        Glide.with(getApplicationContext()).load(shopboject.getShoplogo())
                .asBitmap()
                .transform(new CenterCrop(mcontext), new GlideRoundTransform(mcontext)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Bitmap cover = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.ic_launcher);
                Bitmap bitmap = Bitmap.createScaledBitmap(cover, DisplayUtil.dip2px(mcontext, 20), DisplayUtil.dip2px(mcontext, 20), true);
                addMarker(shopboject, BitmapDescriptorFactory.fromBitmap(bitmap));
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                Bitmap bitmap = Bitmap.createScaledBitmap(resource, DisplayUtil.dip2px(mcontext, 20), DisplayUtil.dip2px(mcontext, 20), true);
                addMarker(shopboject, BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        });
    }

    /**
     * Parallel queues: the shop and the icon at the same index belong to one marker awaiting the
     * map.
     */
    private final List<ZitiBean.MsgBean.ShoplistBean> pendingShops = new ArrayList<>();
    private final List<BitmapDescriptor> pendingIcons = new ArrayList<>();

    private void addMarker(ZitiBean.MsgBean.ShoplistBean shop, BitmapDescriptor descriptor) {
        // Before onMapReady, the marker is queued rather than dropped.
        if (map == null) {
            pendingShops.add(shop);
            pendingIcons.add(descriptor);
            return;
        }
        try {
            // Latitude and longitude are parsed from strings; a parse failure or a null value is
            // caught and that shop gets no marker. The tag carries juli for the info window.
            map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLng()))).icon(descriptor).title(shop.getShopname()).snippet(shop.getAddress())).setTag(shop.getJuli());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 沉浸式状态栏
     */
    public void setTranslucentStatus() {
        // From API 19, the status bar is made translucent with light-status-bar icons and layout
        // behind it, then tinted through SystemStatusManager.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);     //通知栏所需颜色
    }

    /**
     * Null until onMapReady; addMarker reads it from Glide callbacks, which run on the main
     * thread.
     */
    GoogleMap map;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Assigned before the queue is replayed, so each replayed addMarker call draws its marker
        // instead of queueing again.
        map=googleMap;
        //设置点击事件
        googleMap.setOnMarkerClickListener(this);
        // 设置infowindow弹窗
        googleMap.setInfoWindowAdapter(this);
        for (int i = 0; i < pendingShops.size(); i++) {
            addMarker(pendingShops.get(i), pendingIcons.get(i));
        }
        // Both queues are cleared together to keep their indexes aligned.
        pendingShops.clear();
        pendingIcons.clear();

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A non-null view here replaces the whole info window, so the map does not call
        // getInfoContents while this returns a view.
        View infoWindow=getLayoutInflater().inflate(R.layout.pup_shop_addr,null);
        render(marker,infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent=getLayoutInflater().inflate(R.layout.pup_shop_addr,null);
        render(marker,infoContent);
        return infoContent;
    }

    public @Override boolean onMarkerClick(final Marker marker) {

        // Returning false keeps the map's default click handling, which centers on the marker and
        // opens its info window.
        return false;
    }


    /**
     * Fills the popup's three text views. A null title or snippet becomes empty text, and the
     * distance line is the junin string followed by the marker tag.
     */
    public void render(Marker marker, View view) {

        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.tv_shopname));
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }

        TextView tvinfojuli = ((TextView) view.findViewById(R.id.tv_shopdis));
        tvinfojuli.setText(getString(R.string.junin)+marker.getTag());

        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.tv_shopaddr));
        if (snippet != null) {
            snippetUi.setText(snippet);
        } else {
            snippetUi.setText("");
        }
    }
}
