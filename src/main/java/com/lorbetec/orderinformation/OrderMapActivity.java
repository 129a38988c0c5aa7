/*
 * Shows a map screen for one order, titled with the shop name from the launching intent, and
 * fetches route-map data for that order id from the server. onCreate asks for the Google map
 * asynchronously, starts getHttpSource and shows a progress dialog; the header's right button
 * repeats the fetch and the dialog. getHttpSource parses the reply on a background thread into
 * msgBean and posts SUCCESS, ERROR or NETWORK_ERROR to handler, which dismisses the dialog and
 * logs or toasts on the main thread. onMapReady only stores the map.
 */
package com.lorbetec.orderinformation;

import Plugclass.HttpConn;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import bean.OrderMapBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter,
        GoogleMap.OnMarkerClickListener {
    /**
     * Null until onMapReady delivers the map.
     */
    GoogleMap map;
    private String shopName = "", orderid = "";
    private List<String> posilnglatarr;
    private View top;
    private Message message = new Message();
    /**
     * Replaced from the request thread and read in the SUCCESS case; starts as an empty bean.
     */
    private OrderMapBean.MsgBean msgBean = new OrderMapBean.MsgBean();
    private ProgressDialog progDialog = null;
    private final int ROUTE_TYPE_BUS = 1;
    private final int ROUTE_TYPE_DRIVE = 2;
    private final int ROUTE_TYPE_WALK = 3;
    private final int ROUTE_TYPE_CROSSTOWN = 4;
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private static final int NETWORK_ERROR = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_map);
        shopName = getIntent().getStringExtra("shopname");
        orderid = getIntent().getStringExtra("orderid");
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.route_map);
        // The map arrives later through onMapReady, not as a result of this call.
        mapFragment.getMapAsync(this);     //显示自定义的地图

        initView();
        setHeadView();
        initMap(savedInstanceState);
        // The dialog is shown after the thread starts, but replies are handled on the main thread
        // only after onCreate returns, so the show always comes before any dismiss.
        getHttpSource();
        showProgressDialog();
    }

    private void initView() {

        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
    }

    private void setHeadView() {
        setHeaderTitle(top, shopName);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderMapActivity.this.finish();
            }
        });
        setHeaderRightImage(top, R.drawable.order_sx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHttpSource();
                showProgressDialog();
            }
        });
    }

    public void getHttpSource() {
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=ajaxroutemapshow&uid=" + account + "&pwd=" + password
                + "&datatype=json&orderid=" + orderid;
        Log.e("order--map--url", url.replace("&pwd=" + password, "&pwd=***"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = HttpConn.getStr(url, myApp);
                    try {
                        JSONObject object = new JSONObject(str);
                        if (object.getString("error").equals("false")) {
                            JSONObject jsonObject = object.getJSONObject("msg");
                            // The "msg" object is mapped onto OrderMapBean.MsgBean by Gson.
                            msgBean = new Gson().fromJson(jsonObject.toString(), OrderMapBean.MsgBean.class);
                            handler.sendEmptyMessage(SUCCESS);
                        } else {
                            // The server's msg value travels as the message object and is shown as
                            // a toast.
                            handler.sendMessage(handler.obtainMessage(ERROR, object.get("msg")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(NETWORK_ERROR);
                    }
            }
        }).start();
    }

    /**
     * Runs on the main thread; all three cases dismiss the progress dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    ToastUtil.showToastByThread(BaseActivity.context, msg.obj + "");
                    dissmissProgressDialog();
                    break;
                case SUCCESS:
                    Log.e("mapshowtype", msgBean.getMapshowtype() + "  type");
                    dissmissProgressDialog();
                    break;
                case NETWORK_ERROR:
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    dissmissProgressDialog();
                    break;
            }
            return false;
        }
    });

    private void showProgressDialog() {
        // The dialog is created once and reused; its settings are reapplied on every show.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // Cancelable, so the back key can close the dialog before the reply arrives.
        progDialog.setCancelable(true);
        progDialog.setMessage(getString(R.string.searching));
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A non-null view here replaces the whole info window, so the map does not consult
        // getInfoContents; both inflate the same layout without filling in data.
        return getLayoutInflater().inflate(R.layout.pup_shop_addr, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getLayoutInflater().inflate(R.layout.pup_shop_addr, null);
    }


    private void initMap(Bundle savedInstanceState) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker-click behaviour.
        return false;
    }
    }
