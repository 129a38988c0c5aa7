/*
 * Shows one shop's location on a Google map, with a distance label and a custom info window.
 * onCreate reads the shop's coordinates, name and address from the Intent and starts the
 * asynchronous map load. initView then computes the distance from the user position held in MyApp,
 * rounded to two decimals. When the map is ready, onMapReady registers this activity as the
 * marker-click listener and the info-window adapter, centres the camera on the shop and opens an
 * info window. render fills that popup from the activity's fields rather than from the marker.
 */
package com.nordatix.yonghu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import myapp.MyApp;

import util.SystemStatusManager;

public class ShopmapActivity extends BaseActivity implements OnMapReadyCallback,GoogleMap.InfoWindowAdapter,GoogleMap.OnMarkerClickListener{
    GoogleMap map;
    private MyApp m = null;
    /**
     * Coordinates arrive as decimal strings and are parsed with Double.parseDouble in initView and
     * onMapReady, so a missing or non-numeric extra throws there. onCreate overwrites these "0.0"
     * defaults.
     */
    private String shoplat = "0.0";
    private String shoplng = "0.0";
    private Context context = null;
    private PopupWindow popWin;
    private View popView;
    private ImageView close;
    private TextView tvtitle;
    private String color = "#000000";
    private String colorname;
    private String shopname = "";
    private String shopaddress = "";
    /**
     * Distance to the shop in km, rounded to two decimals; render reads it.
     */
    private double juli = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmap);
        context = this;
        m = (MyApp) getApplicationContext();
        shoplat = getIntent().getStringExtra("shoplat");
        shoplng = getIntent().getStringExtra("shoplng");
        shopname = getIntent().getStringExtra("shopname");
        shopaddress = getIntent().getStringExtra("shopaddress");
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later, through onMapReady on this activity.
        mapFragment.getMapAsync(this);


        // Order matters: initView must run first, because initLin uses close, which initView
        // assigns.
        initView();
        initLin();
    }

    private void initLin() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.closebtn);
        tvtitle = (TextView) findViewById(R.id.shoplistname);
        tvtitle.setText(shopname);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences prefer = context
                .getSharedPreferences("colors",
                        Context.MODE_PRIVATE);
        // Header colour stored in the "colors" preferences. Color.parseColor below throws if the
        // stored value is not a valid colour string.
        color = prefer.getString("color", "#ff6e6e");
        colorname = prefer.getString("colorName", "");

        layout.setBackgroundColor(Color.parseColor(color));

        // The user position is also held as strings and is parsed the same way as the shop
        // coordinates.
        String lat = m.getLat();
        String lng = m.getLng();
        double dou_juli = getDistanceFromXtoY(Double.parseDouble(shoplat),
                Double.parseDouble(shoplng), Double.parseDouble(lat),
                Double.parseDouble(lng));
        // Two-decimal rounding: 3.14159 km becomes 314.159, which rounds to 314 and then becomes
        // 3.14.
        juli = Math.round(dou_juli * 100) / 100.00;
    }

    /**
     * 设置全透明状态栏
     */
    public void setTranslucentStatus() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * googlemap弹出窗口设置
     */
    public void render(Marker marker, View view) {
        // Both markers carry the title "Marker", so this branch shows shopname; the title text
        // itself is never displayed.
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.tv_shopname));
        if (title != null) {
            titleUi.setText(shopname);
        } else {
            titleUi.setText("");
        }

        TextView disUi = ((TextView) view.findViewById(R.id.tv_shopdis));
        // The label is the string resource, then the rounded distance, then "km".
        disUi.setText(getString(R.string.junin) + juli + "km");

        String snippet = marker.getSnippet();
        TextView addrUi = ((TextView) view.findViewById(R.id.tv_shopaddr));
        // Same pattern as the title: a non-null snippet shows shopaddress.
        if (snippet != null) {
            addrUi.setText(shopaddress);
        } else {
            addrUi.setText("");
        }
    }

    /**
     * 计算两点距离（公里）
     */
    public static double getDistanceFromXtoY(double lat_a, double lng_a,
                                             double lat_b, double lng_b) {
        // Divisor that turns degrees into radians, about 57.2958.
        double pk = 180 / Math.PI;

        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        // t1 plus t2 expands cos(a1)cos(b1)cos(a2 minus b2), and t3 adds sin(a1)sin(b1). This is
        // the spherical law of cosines, and acos then gives the central angle in radians.
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);

        // The angle is scaled by an earth radius of 6366 km. Two equator points one degree of
        // longitude apart give 0.017453 rad, about 111.1 km; identical points give 0.
        return 6366 * tt;
    }

    /**
     * googlemap 信息窗口
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Because a view is returned here, Maps uses it as the whole info window frame.
        // getInfoContents is consulted only when this method returns null.
        View view = getLayoutInflater().inflate(R.layout.pup_shop_addr, null);
        render(marker, view);
        return view;
    }

    /**
     * googlemap陈述
     */
    @Override
    public View getInfoContents(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.pup_shop_addr, null);
        render(marker, view);
        return view;
    }

    /**
     * googlemap监听
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the default behaviour: the camera moves to the marker and its info
        // window opens.
        return false;
    }

    /**
     * googlemap准备类
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Both listeners are registered before any marker is added.
        map.setOnMarkerClickListener(this);
        map.setInfoWindowAdapter(this);


        // Both markers use the shop extras, not MyApp's lat/lng. Only m1 below opens its info
        // window.
        map.addMarker(new MarkerOptions().position(
                new LatLng(Double.parseDouble(shoplat),
                        Double.parseDouble(shoplng))).title("Marker")).setSnippet(shopaddress);

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Zoom 15 centres the shop at street scale.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(Double.parseDouble(shoplat), Double.parseDouble(shoplng))
                , 15.0f));
        // A second marker at the same position. Calling showInfoWindow on it runs getInfoWindow
        // and therefore render.
        Marker m1 = map.addMarker(new MarkerOptions().position(
                new LatLng(Double.parseDouble(shoplat), Double.parseDouble(shoplng)))
                .title("Marker")
                .snippet(shopaddress));

        m1.showInfoWindow();
    }
}
