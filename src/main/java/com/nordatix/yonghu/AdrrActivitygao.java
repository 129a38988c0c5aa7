/*
 * Lets the user pick an address either by panning a map or by choosing a Places autocomplete
 * suggestion, and returns it to the caller as the activity result. onCreate works out a start
 * point and stores it in finalSelectlat and finalSelectlng. It takes that point from the launching
 * intent first, then from MyApp, then from the "gprs" preferences. The autocomplete bias and
 * onMapReady both read those two fields. Each time the camera comes to rest, loadMoreMapData
 * reverse-geocodes the map centre on a worker thread and records the first address in
 * changeonloaction. Choosing a suggestion or pressing submitok writes the coordinates into MyApp
 * and into the resultinfo, lat and lng extras before setResult and finish.
 */
package com.nordatix.yonghu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.MapLocationBean;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import data.MyLocationAdapter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import myapp.MyApp;

public class AdrrActivitygao extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {
    private EditText et;
    LinearLayout ll;
    private TextView submitok;
    private TextView addressinfo;
    private MyApp m;
    private Context context;
    private MyLocationAdapter adapter;
    private String city;

    /**
     * Reassigned by each onCreate, so it refers to the newest instance. A message whose arg1 is 10
     * finishes that activity, and any other arg1 is ignored.
     */
    public static Handler h;

    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private String colorname;

    ImageView search;


    GoogleMap map;


    /**
     * Holds the result of the last successful reverse-geocode. Its address stays null until one
     * succeeds, and onClick relies on that to refuse an early submit.
     */
    MapLocationBean changeonloaction = new MapLocationBean();
    /** The start point that onCreate resolves; the map opens on it. */
    private String finalSelectlat, finalSelectlng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_addr2);

        Log.e("Activity:", this.getClass().getName().toString());

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map is delivered later to onMapReady, which centres it on the start point that the
        // rest of this method resolves.
        mapFragment.getMapAsync(this);

        context = this;
        m = (MyApp) getApplicationContext();
        city = m.getCity();
        // selectlng is assigned in both the try and the catch so the later checks can read it.
        // selectlat starts as "", so a failed read falls through to the MyApp fallback.
        String selectlat = "", selectlng;
        try {
            selectlat = getIntent().getStringExtra("selectlat");
            selectlng = getIntent().getStringExtra("selectlng");
        } catch (Exception e) {
            selectlng = "";
            e.printStackTrace();
        }
        try {
            // With no latitude in the intent, both coordinates are replaced from MyApp, so an
            // intent longitude passed on its own is discarded.
            if (selectlat == null || selectlat.equals("")) {
                selectlat = m.getLat();
                selectlng = m.getLng();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        init();
        initColors();

        // A missing, empty or "0.0" longitude replaces both coordinates and city with the "gprs"
        // preferences, which default to "0.0". For example, if MyApp returns lng "0.0", the stored
        // lat and lng are used instead.
        if (selectlng == null || selectlng.equals("") || selectlng.equals("0.0")) {
            SharedPreferences sp = getSharedPreferences("gprs", Activity.MODE_PRIVATE);
            selectlat = sp.getString("lat", "0.0");
            selectlng = sp.getString("lng", "0.0");
            city = sp.getString("cityname", "");
        }

        // Initialize Places with the API key from the manifest meta-data.
        if (!Places.isInitialized()) {

            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String googlemapKey = applicationInfo.metaData.getString("com.google.android.geo.API_KEY");
            Places.initialize(getApplicationContext(), googlemapKey);
        }


        // onMapReady runs after this method returns, so the start point is kept in fields.
        // Double.parseDouble on these strings, both here for the bias and in onMapReady, throws
        // NumberFormatException if a stored value is not numeric.
        finalSelectlat = selectlat;
        finalSelectlng = selectlng;

        // The requested place fields must include LAT_LNG and ADDRESS, because onPlaceSelected
        // reads both.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

// Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS));
// Bias the results toward the starting location.
        autocompleteFragment.setLocationBias(
                RectangularBounds.newInstance(
                        new LatLng(Double.parseDouble(finalSelectlat), Double.parseDouble(finalSelectlng)),
                        new LatLng(Double.parseDouble(finalSelectlat), Double.parseDouble(finalSelectlng))
                )
        );

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // Returns the same three extras as onClick, so the caller reads one result shape
                // from either path. The extras go onto the launching intent itself, which is then
                // passed to setResult.
                m.setLat("" + place.getLatLng().latitude);
                m.setLng("" + place.getLatLng().longitude);
                getIntent().putExtra("resultinfo", place.getAddress());
                getIntent().putExtra("lat", "" + place.getLatLng().latitude);
                getIntent().putExtra("lng", "" + place.getLatLng().longitude);
                setResult(RESULT_OK, getIntent());


                Log.e("1111111111", place.getAddress() + "-1");
                finish();

            }

            @Override
            public void onError(Status status) {
                // A failed autocomplete request is only logged and shown as a toast, and the
                // activity stays open for another try.
                Log.e("search", "An error occurred: " + status);
                Toast.makeText(AdrrActivitygao.this, "An error occurred: " + status, Toast.LENGTH_LONG).show();
            }
        });

        ImageView closebtn = findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdrrActivitygao.this.finish();
            }
        });


        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 10:
                        finish();
                        break;
                }
            }
        };

    }

    /**
     * Paints the header from the "colors" preference, which defaults to "#ff6e6e".
     * Color.parseColor throws IllegalArgumentException if the stored value is malformed.
     */
    private void initColors() {
        RelativeLayout rl_top = findViewById(R.id.rl_top);

        SharedPreferences spref = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        String color = spref.getString("color", "#ff6e6e");
        spref.getString("colorName", "");

        rl_top.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 实始化
     */
    private void init() {
        submitok = findViewById(R.id.submitok);
        addressinfo = findViewById(R.id.addressinfo);
        SharedPreferences spref = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        color = spref.getString("color", "#ff6e6e");
        Log.i("获取到了color", "color的颜色是:" + color);
        // colorName picks the submit background. "_green" gives blueline9 and "_yellow" gives
        // blueline9_red. Anything else, including the default empty string, gives
        // blueline9_yellow.
        colorname = spref.getString("colorName", "");
        if (colorname != null) {
            if (colorname.equals("_green")) {
                submitok.setBackgroundResource(R.drawable.blueline9);
            } else if (colorname.equals("_yellow")) {
                submitok.setBackgroundResource(R.drawable.blueline9_red);
            } else {
                submitok.setBackgroundResource(R.drawable.blueline9_yellow);
            }
        } else {
            submitok.setBackgroundResource(R.drawable.blueline9_yellow);
        }

        // The address text stays empty until a successful reverse-geocode in loadMoreMapData fills
        // it.
        addressinfo.setText("");
        submitok.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitok) {
            // A null address means no lookup has succeeded yet, so the user is told the address
            // was not found and nothing is returned.
            if (changeonloaction.getAddress() == null) {
                Toast.makeText(context, getString(R.string.addr_not_find), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // 返回结果
            m.setLat("" + changeonloaction.getLat());
            // These coordinates are the camera centre recorded when the last lookup finished, not
            // necessarily the camera's current position.
            m.setLng("" + changeonloaction.getLng());
            getIntent().putExtra("resultinfo", changeonloaction.getAddress());
            getIntent().putExtra("lat", "" + changeonloaction.getLat());
            getIntent().putExtra("lng", "" + changeonloaction.getLng());


            setResult(RESULT_OK, getIntent());
            finish();

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept in a field because loadMoreMapData reads the camera position and UI settings
        // through it.
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Centres on the start point resolved in onCreate at zoom 15.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(finalSelectlat), Double.parseDouble(finalSelectlng)), 15));
        // Each time the camera stops, the new centre is reverse-geocoded, so the shown address
        // follows the user's panning.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                loadMoreMapData();
            }
        });
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {

            }
        });


        // Tapping a point of interest only shows its name, place ID and coordinates in a toast. It
        // does not change the selected address.
        googleMap.setOnPoiClickListener(new GoogleMap.OnPoiClickListener() {
            @Override
            public void onPoiClick(PointOfInterest poi) {
                Toast.makeText(getApplicationContext(),
                        "Clicked: " + poi.name + "\nPlace ID:" + poi.placeId + "\nLatitude:" + poi.latLng.latitude + " Longitude:" + poi.latLng.longitude,
                        Toast.LENGTH_SHORT).show();
            }
        });


        setfromandtoMarker(googleMap);
    }

    /**
     * Geocoder.getFromLocation waits on the network, so it runs on a worker thread and its result
     * is shown on the main thread. Zoom and scroll gestures are off during the lookup and are turned
     * back on afterwards, including after an IOException.
     */
    private void loadMoreMapData() {
        // Freezing the gestures keeps the camera still while the lookup runs, so the address found
        // matches the centre read below.
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);
        // The target is read here on the main thread, because GoogleMap must only be used on that
        // thread. The worker receives just this LatLng value.
        final LatLng target = map.getCameraPosition().target;
        new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(AdrrActivitygao.this, Locale.getDefault());
                List<Address> addresses = null;

                try {
                    addresses = geocoder.getFromLocation(target.latitude,
                            target.longitude,
                            // Get just a single address.
                            1);

                } catch (IOException ioException) {
                    // Catch network or other I/O problems.
                    ioException.printStackTrace();
                    Log.e("AdrrActivitygao", ioException.getMessage());


                }
                // If getFromLocation threw, or returned an empty list, the block below leaves the
                // previous selection and text as they were.
                final List<Address> found = addresses;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null && found.size() > 0) {
                            Address address = found.get(0);
                            changeonloaction.setAddress(address.getAddressLine(0));
                            // The coordinates are read from the camera position at this moment,
                            // not from target.
                            changeonloaction.setLat(map.getCameraPosition().target.latitude);
                            changeonloaction.setLng(map.getCameraPosition().target.longitude);
                            addressinfo.setText(address.getAddressLine(0));
                        }
                        map.getUiSettings().setZoomGesturesEnabled(true);
                        map.getUiSettings().setScrollGesturesEnabled(true);
                    }
                });
            }
        }.start();
    }


    private void setfromandtoMarker(GoogleMap map) {
    }

    public void resetColor() {


    }

}
