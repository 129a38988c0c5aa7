/*
 * Shows a shop's ratings and reviews in a single-column RecyclerView. onCreateView reads the shop
 * id from the host activity's intent, builds the list over evalist and starts a background
 * request. The thread parses the JSON into EvaluateBean items, with the rating summary first and
 * one item per comment after it, and posts them to the handler. The handler refills evalist on the
 * main thread. The list view and its manager are published through static fields.
 */
package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bean.EvaluateBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺页的评价页：顶部为店铺评分，下面是用户评价（action=shopcomment）
 */
public class FramentRecyclerViewEvaluate extends Fragment {
    /**
     * Message codes: ERROR carries a text to show as a toast, and SUCCESS carries the parsed
     * List<EvaluateBean>.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;

    // ShopCarView 用它们计算列表滚动位置
    public static RecyclerView mGoodRv;
    public static GridLayoutManager mManager;

    private Context mContext;
    private ClassifyEvalAdapter mAdapter;
    private List<EvaluateBean> evalist = new ArrayList<>();
    private String shopId = "";

    Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Results that arrive after the host activity is gone or finishing are dropped, so no
            // toast or adapter update runs without a live activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case ERROR:
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
                case SUCCESS:
                    // The list is refilled in place so evalist stays the same object that was
                    // handed to the adapter, then the adapter is told to redraw.
                    evalist.clear();
                    evalist.addAll((List<EvaluateBean>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_recyclerview_evaluate, container, false);
        mContext = getActivity();
        // 新店铺页传 shopId，旧店铺页传 shopid
        Intent intent = getActivity().getIntent();
        // The "shopId" extra is used when present, otherwise "shopid". With neither extra the id
        // is null.
        shopId = intent.getStringExtra("shopId") != null ? intent.getStringExtra("shopId") : intent.getStringExtra("shopid");
        mGoodRv = (RecyclerView) view.findViewById(R.id.rv_evaluate);
        // A single span makes the grid lay out as a plain vertical list.
        mManager = new GridLayoutManager(mContext, 1);
        mGoodRv.setLayoutManager(mManager);
        mAdapter = new ClassifyEvalAdapter(mContext, evalist, null, "");
        mGoodRv.setAdapter(mAdapter);
        getHttpEvaluateData();
        return view;
    }

    /**
     * 获取店铺评价
     */
    private void getHttpEvaluateData() {
        final String url = BaseActivity.myApp.getWebConfig() + "/index.php?ctrl=app&action=shopcomment&shopid=" + shopId + "&datatype=json";
        Log.e("url--evaluate", url);
        new Thread() {
            @Override
            public void run() {
                super.run();
                String response = HttpConn.getStr(url, BaseActivity.myApp);
                Message msg = new Message();
                try {
                    JSONObject object = new JSONObject(response);
                    // The server marks success with the string "false" in error. Any other value
                    // is a failure, and its msg object becomes the toast text.
                    if (object.getString("error").equals("false")) {
                        JSONObject msgObject = object.getJSONObject("msg");
                        List<EvaluateBean> list = new ArrayList<>();
                        //评分
                        EvaluateBean top = new EvaluateBean();
                        // Type "0" marks the summary item at index 0. The shop score goes in
                        // startNumber, and pspoint is stored through setTime, so for this type
                        // that field holds a score, not a time.
                        top.setType("0");
                        top.setStartNumber(msgObject.getString("shoppoint"));
                        top.setTime(msgObject.getString("pspoint"));
                        list.add(top);
                        //评价
                        JSONArray array = msgObject.getJSONArray("commentlist");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            EvaluateBean bean = new EvaluateBean();
                            bean.setType("1");
                            bean.setEvaluaterIcon(jo.getString("userlogo"));
                            bean.setEvaluaterName(jo.getString("username"));
                            bean.setStartNumber(jo.getString("point"));
                            // Reviews carry no dish text here; the ordered item names go to
                            // goodnames instead.
                            bean.setCaipin("");
                            bean.setTime(jo.getString("addtime"));
                            bean.setMessage(jo.getString("content"));
                            bean.setReturnMessage(jo.getString("replycontent"));
                            bean.setReturnTime(jo.getString("replytime"));
                            List<String> names = new ArrayList<>();
                            // Every comment needs the name and imglist arrays plus all the string
                            // keys above. One missing key throws JSONException, and the whole
                            // result becomes the load_data_fail toast, including comments already
                            // parsed.
                            JSONArray nameArray = jo.getJSONArray("name");
                            for (int j = 0; j < nameArray.length(); j++) {
                                names.add(nameArray.getString(j));
                            }
                            bean.setGoodnames(names);
                            List<String> imgs = new ArrayList<>();
                            JSONArray imgArray = jo.getJSONArray("imglist");
                            for (int j = 0; j < imgArray.length(); j++) {
                                imgs.add(imgArray.getString(j));
                            }
                            bean.setImglist(imgs);
                            list.add(bean);
                        }
                        // With three comments the list holds four beans: the summary at index 0
                        // and the comments at 1 to 3 in server order.
                        msg.what = SUCCESS;
                        msg.obj = list;
                    } else {
                        msg.what = ERROR;
                        msg.obj = object.get("msg");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = ERROR;
                    msg.obj = mContext.getString(R.string.load_data_fail);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Clears the statics only when they still point at this fragment's RecyclerView, so a
        // newer instance that has already replaced them keeps its references.
        if (view != null && mGoodRv != null && mGoodRv == view.findViewById(R.id.rv_evaluate)) {
            mGoodRv = null;
            mManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages still queued, so no result is delivered after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
