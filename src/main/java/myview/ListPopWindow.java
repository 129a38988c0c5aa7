/*
 * Builds the popup's content from a layout, then starts a background thread that fetches the code
 * list over HTTP, parses it with Gson and marks as checked each entry whose code2 equals the
 * current code. The thread posts a Message to mHandler, whose arg1 selects the outcome: 1 installs
 * a PopWindowAdapter on the list, and 2 shows a toast with the server's message or a fallback
 * text. Tapping a row dismisses the popup before the listener is called, while the cancel text
 * only dismisses it.
 */
package myview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordatix.yonghu.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import Plugclass.HttpConn;
import bean.PopBean;
import data.PopWindowAdapter;
import myapp.MyApp;

/**
 * 电话区号选择弹窗：从服务器取区号列表（action=phonecodelist），当前区号打勾，
 * 选中后回调 onPopItemClick(view, 区号如"86", 显示文字如"+86") 并关闭。
 */
public class ListPopWindow extends PopupWindow {

    public interface OnPopItemClickListener {
        void onPopItemClick(View view, String sendCode, String showName);
    }

    private Activity mActivity;
    private OnPopItemClickListener mListener;
    private MyApp mApp;
    private String mCurrentCode;
    private ListView mListView;
    private List<PopBean> mList = new ArrayList<PopBean>();
    private Handler mHandler;

    public ListPopWindow(Activity activity, OnPopItemClickListener listener, MyApp app, String currentCode) {
        super(activity);
        mActivity = activity;
        mListener = listener;
        mApp = app;
        mCurrentCode = currentCode;
        View view = LayoutInflater.from(activity).inflate(R.layout.list_pop_window, null);
        mListView = (ListView) view.findViewById(R.id.lv_list_pop_window);
        view.findViewById(R.id.tv_list_pop_window_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // position indexes mList directly; mList holds the same list that the handler gave
                // the adapter.
                PopBean bean = mList.get(position);
                dismiss();
                if (mListener != null) {
                    // The listener gets the raw code, plus the same code with a leading plus sign
                    // as the text to display.
                    mListener.onPopItemClick(itemView, bean.getCode2(), "+" + bean.getCode2());
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, here fully transparent, lets the window respond to outside
        // touches so it can be dismissed.
        setBackgroundDrawable(new ColorDrawable(0));
        // Bound to the looper of the thread running the constructor, so the view updates in
        // handleMessage happen there rather than on the worker thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        mListView.setAdapter(new PopWindowAdapter(mActivity, mList));
                        break;
                    case 2:
                        // Every path that sets arg1 to 2 also sets msg.obj to a string.
                        Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        getCodeList();
    }

    /** Loads the area codes; the current one is marked checked. */
    private void getCodeList() {
        new Thread() {
            @Override
            public void run() {
                String url = mApp.getWebConfig() + "/index.php?ctrl=app&action=phonecodelist&datatype=json";
                String data = HttpConn.getStr(url, mApp);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(data);
                    // The server reports failure with an error field equal to the string "true";
                    // its msg field then holds the text to show.
                    if (json.getString("error").equals("true")) {
                        msg.arg1 = 2;
                        msg.obj = json.getString("msg");
                    } else {
                        List<PopBean> list = new Gson().fromJson(json.getJSONArray("msg").toString(),
                                new TypeToken<List<PopBean>>() {
                                }.getType());
                        for (PopBean bean : list) {
                            bean.setChecked(bean.getCode2().equals(mCurrentCode));
                        }
                        // Assigned on the worker thread before the message is sent, so the handler
                        // reads the new list.
                        mList = list;
                        msg.arg1 = 1;
                    }
                } catch (Exception e) {
                    // Any exception while parsing or marking the entries falls back to the generic
                    // load-failure text.
                    e.printStackTrace();
                    msg.arg1 = 2;
                    msg.obj = mActivity.getString(R.string.load_data_fail);
                }
                mHandler.sendMessage(msg);
            }
        }.start();
    }
}
