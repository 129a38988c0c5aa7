/*
 * Shows the user's orders as a paged pull-to-refresh list. The stored uid and pass build a request
 * URL, a worker thread fetches and parses the JSON page, and the result reaches the main thread as
 * a Message whose arg1 code the handler dispatches. The page number and the is_loading flag are
 * shared between the list listener and the fetch. Reply codes 1 to 4 call onLoad, which stops the
 * list's spinners and clears is_loading. initData must run before initView, since initView hands
 * the listener and adapter to the list.
 */
package com.ixnerio;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;
import com.lorbetec.Lstview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxneRioOrders extends BaseActivity {

	private mXListliseter mListliseter;

	private InShopOrdersAdapter adapter;

	private XListView lv_orders;

	private MyApp myApp;

	private Context context;

	private List<InShopOrdersBean> beans;

	private ImageView close;

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. beans and the
	 * adapter are changed only here, which keeps list mutations off the worker thread.
	 */
	private Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.arg1) {
			case 1:
				// 错误
				mListliseter.onLoad();
				String nuliin = msg.obj.toString();
				if (nuliin != null) {
					Toast.makeText(context, nuliin, Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				mListliseter.onLoad();
				// 暂无商家
				Toast.makeText(context, R.string.http_null, Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				// 出现异常
				mListliseter.onLoad();
				Toast.makeText(context, R.string.http_exception,
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				mListliseter.onLoad();
				// Code 4 appends rather than replaces, so successive pages accumulate; a refresh
				// empties the list before asking for page 1.
				beans.addAll((List<InShopOrdersBean>) msg.obj);
				adapter.notifyDataSetChanged();

				break;
			// Code 5 is not sent from this file, though the handler is also given to the adapter
			// in initData. It leaves is_loading untouched.
			case 5:
				Toast.makeText(context, getString(R.string.order_delete_success),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Guards the listener so only one refresh or load-more is scheduled until onLoad resets it.
	 * page starts at 1 and is read when the worker thread builds its URL.
	 */
	private boolean is_loading = false;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inshoporders);

		initData();
		initView();
		setoncliclister();
		getHttpOrdersData();
		LinearLayout colors = (LinearLayout) findViewById(R.id.top);
		// This check runs after initView, so a value of "1" overrides the preference color set
		// there with appblue.
		String tpye = myApp.getAppcolor();
		if (tpye.equals("1")) {
			colors.setBackgroundResource(R.color.appblue);
		}
	}

	private void getHttpOrdersData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String web = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=useryhorderlist&datatype=json&startday=&uid="
						+ uid + "&pwd=" + pwd + "&page=" + page
						+ "&datatype=json";
				// the password is masked before logging
				Log.e("getHttpOrdersData", web.replace("&pwd=" + pwd, "&pwd=***"));
				String json = HttpConn.getStr(web, myApp);
				try {
					JSONObject jsonbject = new JSONObject(json);
					String errer = jsonbject.getString("error");
					if (errer.equals("true")) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = jsonbject.getString("msg");
						h.sendMessage(msg);
						return;
					}
					// When the error flag is anything other than "true" and msg is null, there are
					// no orders, and this is reported as code 2.
					if (jsonbject.isNull("msg")) {
						Message msg = new Message();
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					JSONArray array = jsonbject.getJSONArray("msg");
					// Each order object must carry all eleven keys read below. org.json getString
					// throws JSONException on a missing key, so one incomplete entry turns the
					// whole page into code 3.
					List<InShopOrdersBean> loaded = new ArrayList<InShopOrdersBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);

						InShopOrdersBean bean = new InShopOrdersBean();
						bean.setAddtime(obj.getString("addtime"));
						bean.setDno(obj.getString("dno"));
						bean.setHuiname(obj.getString("huiname"));
						bean.setPaystatus(obj.getString("paystatus"));
						bean.setPaytype(obj.getString("paytype"));
						bean.setShopid(obj.getString("shopid"));
						bean.setShopname(obj.getString("shopname"));
						bean.setSjcost(obj.getString("sjcost"));
						bean.setXfcost(obj.getString("xfcost"));
						bean.setShoplogo(obj.getString("shoplogo"));
						bean.setId(obj.getString("id"));

						Log.e("paytype-----", bean.getPaytype());
						loaded.add(bean);
					}
					// The complete list is handed over in one message, so the shared beans list is
					// only ever modified on the main thread.
					Message msg = new Message();
					msg.arg1 = 4;
					msg.obj = loaded;
					h.sendMessage(msg);

				} catch (JSONException e) {

					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 3;
					h.sendMessage(msg);
				}
			}
		}).start();

	}

	private void setoncliclister() {
		close.setOnClickListener(new mOnclicliseter());

	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		lv_orders = (XListView) findViewById(R.id.lv_orders);
		lv_orders.setPullLoadEnable(true);
		lv_orders.setXListViewListener(mListliseter);
		lv_orders.setAdapter(adapter);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences colors = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = colors.getString("color", "#ff6e6e");
		String colorName = colors.getString("colorName", "");
		// Color.parseColor throws IllegalArgumentException for a malformed stored value; with
		// nothing stored, the default #ff6e6e is used.
		top.setBackgroundColor(Color.parseColor(color));
	}

	private void initData() {
		context = this;
		myApp = (MyApp) getApplicationContext();
		beans = new ArrayList<InShopOrdersBean>();
		mListliseter = new mXListliseter();
		// The adapter wraps the same beans list that the handler fills, so notifyDataSetChanged is
		// enough to show new rows.
		adapter = new InShopOrdersAdapter(context, beans, myApp, h);

	}

	private class mOnclicliseter implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.close:
				finish();
				break;

			}
		}

	}

	private class mXListliseter implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Refresh resets to page 1 and, after a 500 ms delay posted on the handler, clears the
			// list and fetches again. For example, with pages 1 to 3 shown, the list is emptied
			// and only page 1 comes back.
			if (!is_loading) {
				is_loading = true;
				page = 1;
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						beans.clear();
						adapter.notifyDataSetChanged();
						getHttpOrdersData();
					}
				}, 500);

			}

		}

		@Override
		public void onLoadMore() {
			if (!is_loading) {
				is_loading = true;
				// Load more raises the page before the delayed fetch. After page 1, the next
				// request asks for page=2, and code 4 appends its rows.
				page++;
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						getHttpOrdersData();
					}
				}, 500);
			}
		}

		/**
		 * Each handler case that answers a fetch calls this. Clearing is_loading here is what
		 * allows the next refresh or load-more.
		 */
		public void onLoad() {
			lv_orders.stopRefresh();
			lv_orders.stopLoadMore();
			lv_orders.setRefreshTime(GetTime());
			is_loading = false;
		}

		public String GetTime() {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd    HH:mm:ss");
			return sdf.format(new Date());
		}

	}

}
