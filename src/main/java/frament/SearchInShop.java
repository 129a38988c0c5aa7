/*
 * Shows a search screen for goods within one shop, whose id comes from the launching intent's
 * "shopid" extra. Each non-empty edit of the key field, or a tap on the search icon, calls
 * getHttpSearchGoodsData. That method clears the shared list, bumps searchSeq and fetches results
 * on a worker thread. The worker parses the JSON reply and posts one message, with an outcome code
 * in arg1 and the sequence number in arg2. On the UI thread the handler drops stale sequences,
 * then fills the list or shows a toast, and because the list object is shared with
 * SearchInShopGoodsAdapter, notifyDataSetChanged is enough to redraw.
 */
package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import bean.GoodsBean;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInShop extends BaseActivity {

    private ImageView close;
    private EditText et_key;
    private ImageView search;
    private ListView lv_goods;

    /**
     * Created once in initData and handed to the adapter by reference; it is only cleared and
     * appended to, never reassigned, so the adapter sees the current contents.
     */
    private List<GoodsBean> goodsBeans;
    private Context context;
    private String shopid;
    private ImageLoader loader;
    private MyApp myApp;
    private SearchInShopGoodsAdapter adapter;
    private Handler handler;
    /**
     * Counts searches started; only a message whose arg2 equals the latest value is applied.
     * Example: typing "ab" then "abc" starts searches 1 and 2; if the reply to 1 arrives last, 1
     * != 2 and it is dropped.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_inshop);
        // initData must run before initView, because the adapter is built from context and
        // goodsBeans, which are null until initData sets them.
        Log.e("Activity:", this.getClass().getName().toString()); initData();
        initView();
        setOncliclister();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops replies from superseded searches; the list was already emptied when the
                // newer search began.
                if (msg.arg2 != searchSeq) {
                    return;
                }
                // Outcome codes from the worker: 1 means the server reported an error with its
                // text in obj, 2 a null msg, 3 a JSON parse failure, 4 a parsed goods list in obj.
                switch (msg.arg1) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        String msgString = msg.obj.toString();
                        if (msgString != null && !msgString.equals("")) {
                            Toast.makeText(context, msgString, Toast.LENGTH_LONG)
                                    .show();
                        }
                        break;
                    case 2:
                        adapter.notifyDataSetChanged();
                        Toast.makeText(context, R.string.http_null,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        adapter.notifyDataSetChanged();
                        Toast.makeText(context, R.string.http_exception,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        // Appends to the list emptied at the start of this same search, so rows
                        // from different searches are not mixed.
                        goodsBeans.addAll((List<GoodsBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    private void setOncliclister() {
        close.setOnClickListener(new mOncliclister());
        search.setOnClickListener(new mOncliclister());
        // Searches run live as the user types: every edit that leaves a non-empty key after
        // sanitizing starts a new search, superseding the previous one.
        et_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sanitizing example: " a%b c " trims to "a%b c", loses '%' to give "ab c", then
                // loses its spaces to give "abc".
                String search_key = s.toString().trim().replace("%", "").replaceAll(" ", "");
                if (!search_key.equals("") && s.toString() != null) {
                    getHttpSearchGoodsData(search_key);
                }
            }
        });
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        et_key = (EditText) findViewById(R.id.et_key);
        search = (ImageView) findViewById(R.id.search);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        adapter = new SearchInShopGoodsAdapter(context, goodsBeans);
        lv_goods.setAdapter(adapter);
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);

        // The top bar color comes from the "colors" preferences, defaulting to "#ff6e6e";
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // color.
        SharedPreferences sharedpref = getSharedPreferences("colors", MODE_PRIVATE);
        String backcolor;
        backcolor = sharedpref.getString("color", "#ff6e6e");
        String backcolorname = sharedpref.getString("colorName", "");
        ll_top.setBackgroundColor(Color.parseColor(backcolor));
    }

    private void initData() {
        context = this;
        myApp = (MyApp) getApplicationContext();
        loader = myApp.getInstance();
        shopid = getIntent().getStringExtra("shopid");
        goodsBeans = new ArrayList<>();
    }

    /**
     * Runs the shop search off the UI thread and reports through handler. The list shared with the
     * adapter is emptied here and refilled by the handler with the results of the latest search
     * only.
     */
    private void getHttpSearchGoodsData(final String search_key) {
        // Runs on the UI thread, so the old rows vanish before the request starts.
        goodsBeans.clear();
        adapter.notifyDataSetChanged();
        // The worker keeps its own copy of the sequence number, while the field moves on if
        // another search starts meanwhile.
        final int seq = ++searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String search_goodsurl = "";
                // search_key goes into the query string URL-encoded. The callers have only
                // removed '%' and spaces.
                search_goodsurl = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=stroresearchlist&shopid=" + shopid
                        + "&searchname=" + Uri.encode(search_key) + "&datatype=json";
                Log.e("search_goodsurl---", search_goodsurl);
                // Blocking network call, which is why this runs on a separate thread.
                String jsondata = HttpConn.getStr(search_goodsurl, myApp);
                try {
                    JSONObject object = new JSONObject(jsondata);
                    // error is compared as the string "true", so only that exact value takes the
                    // error path.
                    if (object.getString("error").equals("true")) {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.arg2 = seq;
                        msg.obj = object.getString("msg");
                        handler.sendMessage(msg);
                    } else {
                        // A JSON null or missing msg gives outcome 2 and ends the thread without
                        // building any rows.
                        if (object.isNull("msg")) {
                            Message msg = new Message();
                            msg.arg1 = 2;
                            msg.arg2 = seq;
                            handler.sendMessage(msg);
                            return;
                        }
                        JSONObject infoObj = object.getJSONObject("msg");
                        JSONArray jArray = infoObj.getJSONArray("goodssearchlist");
                        final List<GoodsBean> found = new ArrayList<>();
                        // Every field is read with getString, so a single missing key sends the
                        // whole reply to the JSONException path, with outcome 3 and no rows.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject itemObj = jArray.getJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setname(itemObj.getString("name"));
                            goodsBean.setId(itemObj.getString("id"));
                            // The shop id comes from this activity rather than the reply, and the
                            // adapter passes it on when a row is tapped.
                            goodsBean.setShopid(shopid);
                            goodsBean.setcounts(itemObj.getString("count"));
                            goodsBean.setimg(itemObj.getString("img"));
                            goodsBean.setAttr(itemObj.getString("product_attr"));
                            goodsBean.setcost(Float.valueOf(itemObj.getString("cost")));
                            goodsBean.settypeid(itemObj.getString("opentype"));
                            goodsBean.setsellcount(itemObj.getString("sellcount"));
                            goodsBean.setHave_det(itemObj.getString("have_det"));
                            found.add(goodsBean);
                        }
                        Message msg = new Message();
                        msg.arg1 = 4;
                        msg.arg2 = seq;
                        // The list is built locally and handed over whole, so goodsBeans is
                        // changed only on the UI thread.
                        msg.obj = found;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.arg1 = 3;
                    msg.arg2 = seq;
                    handler.sendMessage(msg);
                }

            }
        }).start();

    }

    private class mOncliclister implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String search_key = "";
            switch (v.getId()) {
                case R.id.close:
                    finish();
                    break;

                case R.id.search:
                    // Same sanitizing as the text watcher; an empty result shows a prompt instead
                    // of searching.
                    search_key = et_key.getText().toString().trim().replace("%", "").replaceAll(" ", "");
                    if (search_key.equals("")) {
                        Toast.makeText(context, context.getString(R.string.please_input_search_shop_name), Toast.LENGTH_LONG).show();
                    } else {
                        getHttpSearchGoodsData(search_key);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
