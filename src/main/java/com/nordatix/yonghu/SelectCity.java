/*
 * Runs a screen for picking the location the rest of the app uses, storing the chosen place's
 * coordinates, name, city and adcode in the shared MyApp object and then closing. A place can come
 * from four sources: the device's current position through Google Places, the Places autocomplete
 * fragment, the user's saved addresses fetched from the server on every resume, or a server list
 * of areas shown in a grid. Both server fetches run on background threads and post a Message to
 * the handler h, which switches on arg1 and updates the views on the main thread. Notes typed into
 * the note field are stored through CityService and share one list view with the saved addresses.
 * A broadcast whose action is the package name plus "Homereceiver" closes the screen from
 * elsewhere.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressBean;
import bean.NotesBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import data.CityAdapter;
import data.NotesAdapter;

import dbclass.CityService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import myview.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog;
import util.SystemStatusManager;
import util.WebCache;

/**
 * Callers read the outcome from MyApp, not from the result intent. Places-based picks finish with
 * result code 100, and saved-address picks finish with -1 (Activity.RESULT_OK) plus a "resultinfo"
 * extra.
 */
public class SelectCity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    private TextView city;
    MyApp app = null;
    private LinearLayout mainBlockLayout;
    private Button saveNoteButton;
    private LinearLayout cityListLayout;
    private Context mcontext;
    private LinearLayout locateLayout;
    private LinearLayout addressSectionLayout;
    private GridView searchGridView;
    private AutoCompleteTextView mAutocompleteView;
    private MyListView addressListView;
    private LinearLayout llseemoreaddress;
    private LinearLayout llnearlocation;
    private LinearLayout llnearlocaview;
    private LinearLayout noteListLayout;
    private EditText etname;
    private CityService service;
    private TextView tvseemore;
    private ImageView imgimg;
    private TextView tvaddress;
    private TextView delbt;
    private TextView tvaddnewaddr;
    /**
     * Created in onCreate before getgoodsSource is first called and before onResume calls
     * getaddressData, so it is set before either worker thread posts to it.
     */
    public Handler h = null;
    /**
     * Full list of saved addresses from the last successful fetch. The handler replaces its
     * contents when case 3 arrives.
     */
    private ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>();
    /**
     * Subset of addressBeans actually displayed: either all of them or the first five. cityAdapter
     * is built on this same list in init.
     */
    private ArrayList<AddressBean> tempaddressBeans = new ArrayList<AddressBean>();
    private CityAdapter cityAdapter;
    private String cityname; // 当前选择城市
    private String lat; // 纬度
    private String lng; // 经度
    private Homereceiver receiver;

    /**
     * Closes this screen when another part of the app sends the matching broadcast with type
     * "reloacation". It first dismisses the progress dialog if one exists.
     */
    private class Homereceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Must match the action added to the IntentFilter in onCreate. Other actions are
            // ignored.
            if (arg1.getAction().equals(getPackageName() + "Homereceiver")) {
                // If the "type" extra is missing, the resulting exception is swallowed by the
                // empty catch and the activity stays open.
                try {
                    String type = arg1.getStringExtra("type");
                    Log.e("错误发送通知类型22222", type);
                    if (type.equals("reloacation")) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        SelectCity.this.finish();
                    }
                } catch (Exception e) {

                }
            }

        }
    }

    private String adcode;
    /**
     * Area entries from getgoodsSource, each a map with the keys "text", "adcode", "lat" and
     * "lng". It backs the grid adapter, and address clicks read it to turn an adcode into a city
     * name.
     */
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
    /**
     * Built in init from the app's current coordinates, and only when both are non-empty.
     */
    private LatLngBounds bounds_greater_sydney;
    private String searchflag = "0";
    CustomProgressDialog dialog;

    /**
     * Wires every click path, builds the handler and starts the area fetch. init() must run before
     * the listeners are attached because it looks up the views they use, and h must exist before
     * getgoodsSource() at the end posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddr);
        // 注册广播
        receiver = new Homereceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + "Homereceiver");//只有持有相同的action的接受者才能接收此广播
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
        Log.e("Activity:", this.getClass().getName().toString());
        app = (MyApp) getApplicationContext();
        dialog = new CustomProgressDialog(SelectCity.this, getString(R.string.locationing), R.drawable.frame_meituan);
        // Adds this activity to the collection MyApp.getActivity() returns.
        app.getActivity().add(SelectCity.this);
        // 上下文对象
        mcontext = this;
        init();// 控件初始化

        // Seeds the local fields from the values MyApp already holds, so they start as the last
        // chosen place.
        cityname = app.getCity();
        lat = app.getLat();
        lng = app.getLng();
        service = new CityService(mcontext);
        // 当前定位默认
        locateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Blocks repeat taps while a lookup is pending. The empty-result and failure
                // callbacks make it clickable again. The success path closes the screen.
                locateLayout.setClickable(false);
                //Google Place
                //定位
                if (!Places.isInitialized()) {
                    ApplicationInfo ai = null;
                    try {
                        ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String googleMapKey = ai.metaData.getString("com.google.android.geo.API_KEY");
                    Places.initialize(getApplicationContext(), googleMapKey);
                }

                PlacesClient placesClient = Places.createClient(mcontext);

                // Specify the fields to return.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.PRICE_LEVEL);

                FindCurrentPlaceRequest request = FindCurrentPlaceRequest.builder(placeFields).build();

                // Without fine-location permission, the method returns before any request is made.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Task<FindCurrentPlaceResponse> placeResponse = placesClient.findCurrentPlace(request);
                placeResponse.addOnSuccessListener(new OnSuccessListener<FindCurrentPlaceResponse>() {
                    @Override
                    public void onSuccess(FindCurrentPlaceResponse response) {

                        Log.e("xx444", response.getPlaceLikelihoods().size() + "" + response);
                        // Uses only the first likelihood entry. Latitude and longitude are stored
                        // as strings by concatenating them with "", and the place name, not its
                        // address, becomes the map name.
                        if (response.getPlaceLikelihoods().size() > 0) {
                            String name = response.getPlaceLikelihoods().get(0).getPlace().getAddress();
                            app.setLat(response.getPlaceLikelihoods().get(0).getPlace().getLatLng().latitude + "");
                            app.setLng(response.getPlaceLikelihoods().get(0).getPlace().getLatLng().longitude + "");
                            app.setMapname(response.getPlaceLikelihoods().get(0).getPlace().getName());
                            // Returns the launching intent unchanged. The picked values travel
                            // through MyApp.
                            setResult(100, getIntent());
                            // 结束这个Activity***
                            finish();
                        } else {
                            // No candidate places: the button is re-enabled and an unknown-address
                            // toast is shown.
                            locateLayout.setClickable(true);
                            Toast.makeText(SelectCity.this, "An error occurred: " + getString(R.string.unknown_address), Toast.LENGTH_LONG).show();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed lookup also re-enables the button, so the user can retry.
                        locateLayout.setClickable(true);
                        Log.e("placesClient", "error" + e.getMessage().toString());

                        Toast.makeText(SelectCity.this, getString(R.string.location_fail), Toast.LENGTH_LONG).show();
                        // Handle failure.
                    }
                });

            }
        });

        city.setTag("0");
        // 弹出地区列表
        city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String flag = (String) city.getTag();
                // Each tap refetches the areas. The grid is refilled only when the case 5 message
                // arrives, while the list panel shows at once.
                getgoodsSource();
                cityListLayout.setVisibility(View.VISIBLE);
                mainBlockLayout.setVisibility(View.GONE);

            }
        });

        // 保存按钮
        saveNoteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Stores the current note text through CityService, then returns to the main panel
                // with the area list and locate row hidden.
                NotesBean notes = new NotesBean();
                notes.setConcet(etname.getText().toString());
                service.addNote(notes);
                noteListLayout.setVisibility(View.GONE);
                mainBlockLayout.setVisibility(View.VISIBLE);
                cityListLayout.setVisibility(View.GONE);
                locateLayout.setVisibility(View.GONE);
            }
        });
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //Google Place
        if (!Places.isInitialized()) {
            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String googleMapKey = ai.metaData.getString("com.google.android.geo.API_KEY");
            Places.initialize(getApplicationContext(), googleMapKey);
        }

        // Initialize the AutocompleteSupportFragment.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS));
        // Without a place yet (see init), the search has no bias.
        if (!app.getLat().equals("") && !app.getLng().equals("")) {
            // The bias rectangle has the current point as both corners, so it has zero area.
            LatLng localat = new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng()));
            autocompleteFragment.setLocationBias(RectangularBounds.newInstance(
                    localat, localat
            ));
        }

        // Set up a PlaceSelectionListener to handle the response.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // Unlike the locate path, this stores the place's address rather than its name as
                // the map name.
                app.setMapname(place.getAddress());
                app.setLat(String.valueOf(place.getLatLng().latitude));
                app.setLng(String.valueOf(place.getLatLng().longitude));
                Log.e("eeeee", "xxxxxxxxxxxx");
                setResult(100, getIntent());
                // 结束这个Activity
                finish();
            }

            @Override
            public void onError(Status status) {
                Log.e("search", "An error occurred: " + status);
                Toast.makeText(SelectCity.this, "An error occurred: " + status, Toast.LENGTH_LONG).show();
            }
        });

        // After service.delete(), re-reads the notes and rebinds the shared list view to them,
        // hiding the saved-address controls.
        delbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                service.delete();
                NotesAdapter notesAdapter = new NotesAdapter(mcontext, service.getAllNoteList());
                addressListView.setAdapter(notesAdapter);
                llseemoreaddress.setVisibility(View.GONE);
                llnearlocation.setVisibility(View.GONE);
            }
        });
        // Created with no looper argument in onCreate, so it runs on the main thread and may touch
        // views. Senders use arg1 as the case code.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        // Server-reported errors are shown in a dialog, except the text "nologin",
                        // which is suppressed.
                        if (!"nologin".equals(msg.obj.toString())) {
                            Util.alertdialog(mcontext, getString(R.string.hint_msg),
                                    msg.obj.toString());
                        }
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.get_data_fail));

                        break;
                    // Saved addresses arrived. An empty list leaves the section's visibility as it
                    // was.
                    case 3:
                        addressBeans.clear();
                        addressBeans.addAll((List<AddressBean>) msg.obj);
                        if (addressBeans.size() != 0) {
                            addressSectionLayout.setVisibility(View.VISIBLE);
                        }

                        tempaddressBeans.clear();
                        // At most five rows are shown at first. For example, 3 addresses show all
                        // 3 with "see more" hidden, while 8 addresses show indexes 0–4 with "see
                        // more" visible.
                        if (addressBeans.size() < 6) {

                            for (int i = 0; i < addressBeans.size(); i++) {
                                tempaddressBeans.add(addressBeans.get(i));

                            }
                            cityAdapter.setData(tempaddressBeans);
                            llseemoreaddress.setVisibility(View.GONE);
                        } else {
                            for (int i = 0; i < 5; i++) {
                                tempaddressBeans.add(addressBeans.get(i));

                            }
                            cityAdapter.setData(tempaddressBeans);

                            llseemoreaddress.setVisibility(View.VISIBLE);
                        }
                        llnearlocation.setVisibility(View.VISIBLE);
                        // Rebound on every load because the notes path replaces the listener on
                        // this same list view.
                        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                // Stops further taps while the screen is closing.
                                addressListView.setClickable(false);
                                Log.i("CityAdapter", addressBeans.get(arg2).getAdcode());
                                // Looks up the area whose adcode equals the address's adcode and
                                // adopts its name as the city. If none match, the city is
                                // unchanged, and if several match, the last one wins.
                                for (Map map : data_list) {
                                    Log.i("11111111data_list", map.get("adcode").toString());

                                    if (addressBeans.get(arg2).getAdcode().equals(map.get("adcode"))) {
                                        app.setCity(map.get("text").toString());
                                        city.setText(map.get("text").toString());
                                        Log.e("test", map.get("text").toString());
                                        cityname = app.getCity();

                                    }
                                }
                                app.setMapname(addressBeans.get(arg2).getBigadr());
                                app.setLat(addressBeans.get(arg2).getLat());
                                app.setLng(addressBeans.get(arg2).getLng());
                                app.setAdcode(addressBeans.get(arg2).getAdcode());
                                getIntent().putExtra("resultinfo",
                                        addressBeans.get(arg2).getAddress());
                                // -1 is Activity.RESULT_OK. "resultinfo" carries the tapped
                                // address text back to the caller.
                                setResult(-1, getIntent());
                                Log.e("1111111111", addressBeans.get(arg2).getAddress() + "-1");
                                finish();

                            }
                        });
                        break;
                    // Area list arrived. It fills the grid, binding each map's "text" value to
                    // R.id.text in item_searchgv, and hides the saved-address section while the
                    // grid is showing.
                    case 5:
                        data_list.clear();
                        data_list.addAll((List<Map<String, Object>>) msg.obj);
                        addressSectionLayout.setVisibility(View.GONE);
                        String[] strings = new String[]{"text"};
                        int[] items = new int[]{R.id.text};
                        SimpleAdapter simpleAdapter = new SimpleAdapter(mcontext, data_list,
                                R.layout.item_searchgv, strings, items);
                        searchGridView.setAdapter(simpleAdapter);
                        searchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            // Picking an area makes it the app's city and coordinates without
                            // closing the screen, then returns to the main panel.
                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                city.setText(data_list.get(arg2).get("text").toString());
                                Log.e("test", data_list.get(arg2).get("text").toString());
                                cityname = data_list.get(arg2).get("text").toString();
                                lat = data_list.get(arg2).get("lat").toString();
                                lng = data_list.get(arg2).get("lng").toString();
                                adcode = data_list.get(arg2).get("adcode").toString();
                                app.setAdcode(data_list.get(arg2).get("adcode").toString());
                                app.setLat(lat);
                                app.setLng(lng);
                                app.setCity(cityname);
                                locateLayout.setVisibility(View.GONE);
                                cityListLayout.setVisibility(View.GONE);
                                mainBlockLayout.setVisibility(View.VISIBLE);
                                // Rebuilds the saved-address preview with the same five-row rule
                                // as case 3, because the grid may have been opened from another
                                // panel state.
                                if (addressBeans.size() != 0) {
                                    addressSectionLayout.setVisibility(View.VISIBLE);
                                }


                                tempaddressBeans.clear();
                                if (addressBeans.size() < 6) {

                                    for (int i = 0; i < addressBeans.size(); i++) {
                                        tempaddressBeans.add(addressBeans.get(i));

                                    }
                                    cityAdapter.setData(tempaddressBeans);
                                    llseemoreaddress.setVisibility(View.GONE);
                                } else {
                                    for (int i = 0; i < 5; i++) {
                                        tempaddressBeans.add(addressBeans.get(i));

                                    }
                                    cityAdapter.setData(tempaddressBeans);
                                    llseemoreaddress.setVisibility(View.VISIBLE);
                                }
                                llnearlocation.setVisibility(View.VISIBLE);
                                // Same saved-address click handling as in case 3, re-attached
                                // because the list view may have been switched to notes meanwhile.
                                addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> arg0,
                                                            View arg1, int arg2, long arg3) {
                                        addressListView.setClickable(false);
                                        Log.i("CityAdapter", addressBeans.get(arg2).getAdcode());
                                        for (Map map : data_list) {
                                            Log.i("11111111data_list", map.get("adcode").toString());

                                            if (addressBeans.get(arg2).getAdcode().equals(map.get("adcode"))) {
                                                app.setCity(map.get("text").toString());
                                                city.setText(map.get("text").toString());
                                                Log.e("test", map.get("text").toString());
                                                cityname = app.getCity();

                                            }
                                        }
                                        app.setMapname(addressBeans.get(arg2).getBigadr());
                                        app.setLat(addressBeans.get(arg2).getLat());
                                        app.setLng(addressBeans.get(arg2).getLng());
                                        app.setAdcode(addressBeans.get(arg2).getAdcode());
                                        getIntent().putExtra("resultinfo",
                                                addressBeans.get(arg2).getAddress());
                                        setResult(-1, getIntent());
                                        Log.e("1111111111", addressBeans.get(arg2).getAddress() + "-1");
                                        finish();

                                    }
                                });

                                noteListLayout.setVisibility(View.GONE);

                            }

                        });
                        break;
                    // Codes 4 and 7, which getgoodsSource sends on an exception or an empty array,
                    // land here and change nothing.
                    default:
                        break;
                }
            }
        };
        getgoodsSource();
        // The view's tag holds the expansion state, "0" for collapsed and "1" for expanded. Each
        // tap flips it and rebuilds tempaddressBeans.
        llseemoreaddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tempaddressBeans.clear();
                if ("0".equals(v.getTag())) {
                    v.setTag("1");
                    // Expanding shows every address. With 8 addresses, all 8 rows appear and the
                    // arrow points up.
                    for (int i = 0; i < addressBeans.size(); i++) {
                        tempaddressBeans.add(addressBeans.get(i));

                    }
                    cityAdapter.setData(tempaddressBeans);
                    tvseemore.setText(getString(R.string.already_show_all));
                    imgimg.setBackgroundResource(R.drawable.icon_up1);
                } else if ("1".equals(v.getTag())) {
                    v.setTag("0");
                    // Collapsing takes indexes 0–4. This button is made visible only in the
                    // branches where there are six or more addresses, so those indexes exist.
                    for (int i = 0; i < 5; i++) {
                        tempaddressBeans.add(addressBeans.get(i));

                    }
                    cityAdapter.setData(tempaddressBeans);
                    tvseemore.setText(getString(R.string.show_more_add));
                    imgimg.setBackgroundResource(R.drawable.icon_down1);
                }
            }
        });

    }

    /**
     * Looks up the views, binds the address adapter to the list, applies the stored theme colour
     * and attaches the note-field and add-address listeners. It reads app, so app must be assigned
     * before it runs.
     */
    private void init() {

        mAutocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete_places);
        mAutocompleteView.setDropDownBackgroundResource(R.color.transparent);
        mAutocompleteView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // With no stored coordinates, only a toast is shown and the bounds stay null.
        if (app.getLat().equals("")||app.getLng().equals("")){
            Toast.makeText(this, "你没有得到地址，请重新操作", Toast.LENGTH_SHORT).show();
        } else {
            // Zero-area bounds: both corners are the stored point.
            bounds_greater_sydney = new LatLngBounds(new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng())), new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng())));
        }
        llnearlocation = (LinearLayout) findViewById(R.id.ll_nearlocation);
        llnearlocaview = (LinearLayout) findViewById(R.id.ll_nearlocaview);
        llseemoreaddress = (LinearLayout) findViewById(R.id.ll_seemoreaddress);
        tvaddnewaddr = (TextView) findViewById(R.id.tv_add_new_addr);

        tvseemore = (TextView) findViewById(R.id.tv_seemore);
        imgimg = (ImageView) findViewById(R.id.img_img);
        // Starts the "see more" toggle in its collapsed state, which the click handler in onCreate
        // expects.
        llseemoreaddress.setTag("0");
        tvaddress = (TextView) findViewById(R.id.tv_address);
        city = (TextView) findViewById(R.id.name);// 城市选择
        delbt = (TextView) findViewById(R.id.delbt);// 删除备注
        etname = (EditText) findViewById(R.id.etaddr);// 备注
        locateLayout = (LinearLayout) findViewById(R.id.choicecitydefault);// 定位默认城市
        mainBlockLayout = (LinearLayout) findViewById(R.id.block1my);// 整个布局
        cityListLayout = (LinearLayout) findViewById(R.id.block1my2);// 地区列表
        noteListLayout = (LinearLayout) findViewById(R.id.ll5);// 自定义列表
        addressSectionLayout = (LinearLayout) findViewById(R.id.ll4);// 布局4
        saveNoteButton = (Button) findViewById(R.id.bt);// 保存按钮

        addressListView = (MyListView) findViewById(R.id.list);
        addressListView.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        // The adapter shares tempaddressBeans, so later setData calls pass the very list it was
        // built with.
        cityAdapter = new CityAdapter(mcontext, tempaddressBeans);

        addressListView.setAdapter(cityAdapter);

        searchGridView = (GridView) findViewById(R.id.gv);
        searchGridView.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        RelativeLayout rllayout = (RelativeLayout) findViewById(R.id.rl_top);
        LinearLayout llayout = (LinearLayout) findViewById(R.id.ll_top);
        ImageView img = (ImageView) findViewById(R.id.imageView2);
        TextView tvtv = (TextView) findViewById(R.id.textView1);
        // Mode 0 is MODE_PRIVATE. The stored colour must be a string Color.parseColor accepts,
        // such as the default "#ff6e6e", or parsing throws.
        SharedPreferences sp = getSharedPreferences("colors", 0);
        String color = sp.getString("color", "#ff6e6e");
        String colorname = sp.getString("colorName", "");
        rllayout.setBackgroundColor(Color.parseColor(color));
        llayout.setBackgroundColor(Color.parseColor(color));
        saveNoteButton.setTextColor(Color.parseColor(color));
        // The names "_green" and "_yellow" select tinted location icons. Any other non-null name
        // leaves the icon from the layout.
        if (colorname != null) {
            if (colorname.equals("_green")) {
                img.setBackgroundResource(R.drawable.add02_green);
            } else if (colorname.equals("_yellow")) {
                img.setBackgroundResource(R.drawable.add02_yellow);
            }
        } else {
            img.setBackgroundResource(R.drawable.waimai_switchaddress_icon_location);
        }

        // Tapping the note field switches the shared list view from addresses to saved notes and
        // hides every address-related panel.
        etname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NotesAdapter notesAdapter = new NotesAdapter(mcontext, service.getAllNoteList());
                addressListView.setAdapter(notesAdapter);
                llseemoreaddress.setVisibility(View.GONE);
                llnearlocation.setVisibility(View.GONE);
                addressSectionLayout.setVisibility(View.GONE);
                locateLayout.setVisibility(View.GONE);
                cityListLayout.setVisibility(View.GONE);
                mainBlockLayout.setVisibility(View.VISIBLE);

                noteListLayout.setVisibility(View.VISIBLE);
                addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // Copies the picked note into the field and moves the cursor to its end.
                        // The note is not stored again here.
                        etname.setText(service.getAllNoteList().get(arg2).getConcet());
                        etname.setSelection(service.getAllNoteList().get(arg2).getConcet().length());
                        NotesBean notes = new NotesBean();
                        notes.setConcet(etname.getText().toString());
                        noteListLayout.setVisibility(View.GONE);
                        mainBlockLayout.setVisibility(View.VISIBLE);
                        cityListLayout.setVisibility(View.GONE);
                        locateLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        Log.e("test", app.getCity() + "  name");
        city.setText(app.getCity()); // 城市
        tvaddress.setText(app.getMapname());
        Log.e("111111", app.getMapname() + "   000");
        tvaddnewaddr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty stored uid counts as not logged in and opens the login screen instead
                // of the add-address screen.
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                if ("".equals(uid)) {
                    Intent it = new Intent(mcontext, LoginActivity.class);
                    startActivity(it);

                } else {
                    Intent it = new Intent(mcontext, AddLianXiRenActivity.class);
                    startActivity(it);

                }

            }
        });


    }

    /**
     * Fetches the user's saved addresses for the current coordinates on a worker thread and
     * reports through h: 1 for a server error message, 2 for a JSON parse failure, or 3 with the
     * parsed list.
     */
    private void getaddressData() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Filled here and handed to the handler, which alone touches addressBeans.
                ArrayList<AddressBean> beans = new ArrayList<AddressBean>();
                Message msg = new Message();
                SharedPreferences sp = getSharedPreferences("userInfo", 0);
                String uid = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                // The request carries the stored uid and password from "userInfo" plus the app's
                // current lat and lng as query parameters.
                String loc = app.getWebConfig() + "/index.php?ctrl=app&action=addresslist&" +
                        "uid=" + uid + "&pwd=" + pwd + "&datatype=json&lat=" + app.getLat() + "&lng=" + app.getLng();
                String mainstr = HttpConn.getStr(loc, app);// 得到服务器返回的json格式数据
                Log.e("xxxxxxxxxxxxxxxxxxx", mainstr);
                // 通过json解析出返回结果是否正确
                try {
                    JSONObject result = new JSONObject(mainstr);
                    // The server flags failure with the string "true" in "error", and then "msg"
                    // holds the text to show.
                    if (result.getString("error").equals("true")) {
                        msg.arg1 = 1;
                        msg.obj = result.getString("msg");
                        h.sendMessage(msg);

                    } else {
                        // A null "msg" sends nothing, so the displayed list keeps its previous
                        // contents.
                        if (result.isNull("msg")) {

                        } else {
                            JSONArray ja = result.getJSONArray("msg");
                            for (int i = 0; i < ja.length(); i++) {
                                // Each item must have every key read below. getString throws
                                // JSONException on a missing key, and that drops the whole list
                                // and reports code 2.
                                JSONObject jo = ja.getJSONObject(i);
                                String id = jo.getString("id");
                                String contactname = jo
                                        .getString("contactname");
                                String address = jo.getString("address");
                                String phone = jo.getString("phone");
                                String is_default = jo.getString("default");
                                String sex = jo.getString("sex");
                                String detailadr = jo.getString("detailadr");
                                String bigadr = jo.getString("bigadr");
                                String tag = jo.getString("tag");
                                AddressBean addressBean = new AddressBean();
                                addressBean.setContactname(contactname);
                                addressBean.setPhone(phone);
                                addressBean.setSex(sex);
                                addressBean.setId(id);
                                // Percent signs in the address texts are turned into spaces before
                                // display.
                                addressBean.setAddress(address.replaceAll("%", " "));
                                addressBean.setDetailadr(detailadr);
                                addressBean.setBigadr(bigadr.replaceAll("%", " "));
                                addressBean.setIs_default(is_default);
                                addressBean.setLat(jo.getString("lat"));
                                addressBean.setLng(jo.getString("lng"));
                                addressBean.setAdcode(jo.getString("adcode"));
                                addressBean.setTag(tag);
                                addressBean.setPhonecode(jo.getString("phonecode"));
                                beans.add(addressBean);


                            }
                            msg.obj = beans;
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                    e.printStackTrace();

                }

            }
        }).start();
    }

    /**
     * Fetches the area list through WebCache on a worker thread. It returns data_list immediately
     * with whatever it held before, and the new entries arrive later through the case 5 message.
     */
    public List<Map<String, Object>> getgoodsSource() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Filled here and handed to the handler, which alone touches data_list.
                List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
                Message msg = new Message();
                String path = app.getWebConfig()
                        + "/index.php?ctrl=app&action=appallarea&datatype=json";
                String mystr = WebCache.getInstance().getValue(path, app);//得到服务器返回的json格式数据
                Log.i(">>>>>>>>>>>", path);
                try {
                    JSONObject result = new JSONObject(mystr);
                    // Result codes sent to h: 1 for a server error message, 2 for a null "msg", 7
                    // for an empty array, 5 with the list, and 4 for any exception.
                    if (result.getString("error").equals("true")) {
                        msg.obj = result.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    } else {
                        if (result.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                            return;
                        } else {
                            JSONArray ja = result.getJSONArray("msg");
                            if (ja.length() < 1) {
                                msg.arg1 = 7;
                                h.sendMessage(msg);
                                return;
                            }
                            for (int i = 0; i < ja.length(); i++) {

                                // Each area becomes a map keyed the way the grid adapter and the
                                // click handlers read it. "name" is stored under "text".
                                Map<String, Object> itemMap = new HashMap<String, Object>();
                                itemMap.put("text", ja.getJSONObject(i).getString("name"));
                                itemMap.put("adcode", ja.getJSONObject(i).getString("adcode"));
                                itemMap.put("lat", ja.getJSONObject(i).getString("lat"));
                                itemMap.put("lng", ja.getJSONObject(i).getString("lng"));
                                cities.add(itemMap);


                            }
                            msg.obj = cities;
                            msg.arg1 = 5;
                            h.sendMessage(msg);

                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    msg.arg1 = 4;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        return data_list;
    }

    /**
     * From SDK 19, ORs the translucent-status flag into the window's existing flags and keeps the
     * others. It then enables SystemStatusManager's status-bar tint with resource 0.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            final int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= flagTranslucentStatus;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * Undoes the registerReceiver call from onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Shows the connection result's text in a toast through ToastUtil.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ToastUtil.showToastByThread(context, connectionResult + "");
    }

    /**
     * Refetches saved addresses on every resume, including the first one after onCreate and each
     * return from the login or add-address screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getaddressData();

    }
}
