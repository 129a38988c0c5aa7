/*
 * Loads the region list on a background thread and hands the parsed rows to a main-thread Handler,
 * which refills the names shown by the ListView. A tap copies the chosen region's name, adcode and
 * coordinates into the shared app object. It then posts message 112 with the region name to the
 * waimai and market list pages' static handlers, where they exist, and closes. The names and areas
 * lists share positions, so a row index picks both the label and its data.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.map3d.demo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换地区（外卖、超市店铺列表）：从地区列表选一个，设为当前位置，通知列表页刷新后关闭
 */
public class ChangecityActivity extends BaseActivity {
    private static final int ERROR = 1;
    private static final int SUCCESS = 3;

    private List<String> names = new ArrayList<>();
    /**
     * Kept index-aligned with names; each row is four strings in the order written, read by fixed
     * index in the click handler.
     */
    private List<String[]> areas = new ArrayList<>();//name, adcode, lat, lng
    private ArrayAdapter<String> adapter;

    Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Drops replies that arrive after the activity began finishing, so a closing screen's
            // adapter is not touched.
            if (isFinishing()) {
                return false;
            }
            switch (msg.arg1) {
                case ERROR:
                    ToastUtil.showToastByThread(ChangecityActivity.this, msg.obj.toString());
                    break;
                case SUCCESS:
                    // Both lists are rebuilt together from the worker's list, so a position still
                    // maps to the same region in each.
                    areas.clear();
                    areas.addAll((List<String[]>) msg.obj);
                    names.clear();
                    for (int i = 0; i < areas.size(); i++) {
                        names.add(areas.get(i)[0]);
                    }
                    // Needed because the ArrayAdapter reads the names list directly; changing it
                    // without notifying would leave the ListView stale.
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changecity);
        findViewById(R.id.top).setBackgroundColor(Color.parseColor(color));
        findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView cityLv = (ListView) findViewById(R.id.lv_city);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        cityLv.setAdapter(adapter);
        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] area = areas.get(position);
                // Both the current and the search location get the same coordinates, e.g. for a
                // row {name, adcode, lat, lng}, lat goes to both setLat and setsearchLat.
                myApp.setLat(area[2]);
                myApp.setLng(area[3]);
                myApp.setAdcode(area[1]);
                myApp.setsearchMap(area[0]);
                myApp.setsearchLat(area[2]);
                myApp.setsearchLng(area[3]);
                // 列表页收到 112 后显示新地名并重新加载店铺
                if (WaimaiActivity2.h != null) {
                    Message msg = new Message();
                    msg.arg1 = 112;
                    msg.obj = area[0];
                    WaimaiActivity2.h.sendMessage(msg);
                }
                // Each listening page is messaged separately; a page whose static handler is null
                // is skipped.
                if (MarketActivity.h != null) {
                    Message msg = new Message();
                    msg.arg1 = 112;
                    msg.obj = area[0];
                    MarketActivity.h.sendMessage(msg);
                }
                finish();
            }
        });
        getAreaData();
    }

    /**
     * 获取地区列表
     */
    private void getAreaData() {
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=appallarea&datatype=json";
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs off the main thread; the reply must be JSON with an "error" field, whose
                // string "true" marks failure with the text in "msg".
                String response = HttpConn.getStr(url, myApp);
                Message msg = new Message();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("error").equals("true")) {
                        msg.arg1 = ERROR;
                        msg.obj = object.getString("msg");
                    } else {
                        JSONArray array = object.getJSONArray("msg");
                        List<String[]> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            list.add(new String[]{jo.getString("name"), jo.getString("adcode"), jo.getString("lat"), jo.getString("lng")});
                        }
                        msg.arg1 = SUCCESS;
                        msg.obj = list;
                    }
                    // Sent from inside the try, so a parse failure sends the error message instead
                    // of a partial list.
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("ChangecityActivity", "appallarea parse error");
                    msg.arg1 = ERROR;
                    // The catch also covers a missing field in any row, so one bad row discards
                    // the whole list.
                    msg.obj = getString(R.string.network_error_retry);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
}
