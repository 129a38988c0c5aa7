/*
 * Shows a snacks screen with two grids: a GridView of category tiles drawn from the fixed title
 * and icon arrays, and a two-column RecyclerView whose adapter fills ten rows with fixed sample
 * products. onCreateView finds the views, attaches the recycler adapter and starts getBuyType.
 * getBuyType fetches a JSON list on a background thread into buybeans and reports the outcome to
 * handler through an arg1 code. The handler attaches the category adapter and resizes the GridView
 * only on code 6, when the list has arrived, so the grid stays empty until then. A login error
 * opens LoginActivity, and any other server message shows in a dialog.
 */
package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bean.BuyOrSendBean;
import bean.FoodBean;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

public class SnacksFragment extends Fragment {

	public Context mcontext;
	MyApp m = null;
	private GridView grid_snacks;
	private ImageLoader imageloader;
	private RecyclerView recycler_sncks;
	private MyRecyclerAdpater myRecyclerAdpater;
	private List<String> mDatas;

	/**
	 * Filled by the worker thread in getBuyType and read on the main thread in case 6 of handler;
	 * that message is sent only after the loop finishes.
	 */
	private List<BuyOrSendBean> buybeans;
	private MyGridAdapter adapters;
	/**
	 * Holds the title of the first fetched entry once case 6 runs.
	 */
	private String sendgoodtype = "";
	private String colorname;
	
	private String[] string = { "果脯果干", "坚果蜜饯", "糕点饼干", "中外名酒","休闲零食", "乳制品", "茶饮冲饮", "休闲零食" };//上面的元素个数要与resIds数组元素个数相等
	/**
	 * Indexed by the same position as string in MyGridAdapter.getView, so position 3 shows
	 * string[3] with resIds[3].
	 */
	private int[] resIds = { R.drawable.guogan, R.drawable.guofuguogan, R.drawable.tang,R.drawable.jiu, R.drawable.guofuguogan, R.drawable.guogan, R.drawable.guofuguogan, R.drawable.guogan};
	private FoodBean bean = new FoodBean();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_snacks, container, false);
		
		grid_snacks = (GridView) root.findViewById(R.id.grid_snacks);
		recycler_sncks = (RecyclerView) root.findViewById(R.id.recycler_sncks);
		
		mcontext = getActivity();	
		m = (MyApp) getActivity().getApplicationContext();
		buybeans = new ArrayList<BuyOrSendBean>();
		imageloader = ImageLoader.getInstance();
		
		myRecyclerAdpater = new MyRecyclerAdpater();
		recycler_sncks.setHasFixedSize(true);
		// Two spans, so the ten items lay out as five rows of two.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseActivity.context,2);
		recycler_sncks.setLayoutManager(gridLayoutManager);
		recycler_sncks.setAdapter(myRecyclerAdpater);
				
		initColor();
		initData();
		
		// Runs after both views exist; the grid adapter is attached only later, when the handler
		// gets code 6.
		getBuyType();
		
		return root;
	}
	
	// 初始化数据
	private void initData() {
		mDatas = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			mDatas.add("xixi");
		}
	}

	// 初始化颜色
	private void initColor() {
		SharedPreferences pre = getActivity().getSharedPreferences("colors",Context.MODE_PRIVATE);
		pre.getString("color", "#ff6e6e");
		colorname = pre.getString("colorName", "");
	}

	private void getBuyType() {
		// Network I/O runs off the main thread, and results go back through handler rather than
		// touching views here.
		new Thread(new Runnable() {
					@Override
					public void run() {
						final String url = m.getWebConfig()+ "/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";
						String result = HttpConn.getStr(url, m);

						Message msg = new Message();
						try {
							JSONObject json = new JSONObject(result);
							// The error flag is compared as text, so only the exact string "true"
							// takes the error path, with msg carrying the reason.
							if (json.getString("error").equals("true")) {
								// 提示登录
								msg.obj = json.getString("msg");
								msg.arg1 = 1;
								handler.sendMessage(msg);
							} else {
								JSONObject json1 = json.getJSONObject("msg");
								JSONArray jsonArr = json1.getJSONArray("helpmoveinfo");
								
								// An empty list sends code 2, which handleMessage leaves to the
								// default case, so the grid stays unset.
								if (jsonArr.length() == 0) {
									msg.arg1 = 2;
									handler.sendMessage(msg);
								} else {
									// Cleared before refilling, so a repeated fetch replaces
									// entries instead of appending to them.
									buybeans.clear();
									for (int i = 0; i < jsonArr.length(); i++) {
										BuyOrSendBean buy = new BuyOrSendBean();
										buy.setImgurl(jsonArr.getJSONObject(i).getString("imgurl"));// 帮买图标
										buy.setTitle(jsonArr.getJSONObject(i).getString("name"));// 帮买名称
										buy.setId(jsonArr.getJSONObject(i).getString("id"));
										buy.setIsnotsee(jsonArr.getJSONObject(i).getString("isnotsee"));
										buy.setOrderid(jsonArr.getJSONObject(i).getString("orderid"));
										buybeans.add(buy);
									}
									
									// Sent only after buybeans is fully filled, so case 6 can read
									// index 0.
									msg.arg1 = 6;
									handler.sendMessage(msg);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							
							msg.arg1 = 3;
							handler.sendMessage(msg);
						}
					}
		}).start();
	}
	
	/**
	 * Built with the no-argument constructor while the fragment is constructed, so it runs on the
	 * main thread's looper and may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the user left finds the fragment detached.
			if (!isAdded()) {
				return;
			}
			switch (msg.arg1) {
				case 1://请先登录提示
					// When the server's message is "nologin", the login screen opens instead of a
					// dialog.
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent(mcontext, LoginActivity.class);
						startActivity(intent);
					} else {
						Util.alertdialog(mcontext, "提示信息", msg.obj.toString());
					}
				break;
				case 6://帮买列表
					// Index 0 exists because code 6 is only sent for a non-empty array.
					sendgoodtype = buybeans.get(0).getTitle();
					
					adapters = new MyGridAdapter(resIds,string,getActivity());
					grid_snacks.setAdapter(adapters);
					// Must come after setAdapter, because the height helper returns early when the
					// grid has no adapter.
					setListViewHeightBasedOnChildren(grid_snacks);
					adapters.notifyDataSetChanged();
				break;
				default:
			}
		}
	};

	/**
	 * Feeds recycler_sncks a fixed ten rows; onBindViewHolder ignores position, so every row shows
	 * the same image and text.
	 */
	private class MyRecyclerAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
			MyViewHolder myViewHolder = new MyViewHolder(view);
			return myViewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MyViewHolder mh = (MyViewHolder) holder;
			mh.imageview.setImageResource(R.drawable.noted);
			mh.tv_names.setText("小米note2顶配版 双曲面屏 小米商城黑色现货购买 赠送保护套");
			mh.tv_price_yz.setText("12部");
			mh.tv_prices.setText("￥47.9");
			mh.tv_shuliang.setText("已拼5部");
			mh.view_right.setVisibility(View.VISIBLE);
			
			// These assignments replace the ones above, so the milk entry is what each row
			// displays.
			mh.imageview.setImageResource(R.drawable.niunai);
			mh.tv_names.setText("伊利安慕希原味酸奶205g*");
			mh.tv_price_yz.setText("12盒整箱");
			mh.tv_prices.setText("￥45");
			mh.tv_shuliang.setText("已拼230件");
			mh.view_right.setVisibility(View.VISIBLE);
		}

		@Override
		public int getItemCount() {
			return 10;
		}
	}

	/**
	 * Looks up the six item views once per inflated row, so binding needs no findViewById calls.
	 */
	private class MyViewHolder extends RecyclerView.ViewHolder {

		private ImageView imageview;
		private TextView tv_names;
		private TextView tv_price_yz;
		private TextView tv_prices;
		private TextView tv_shuliang;
		private View view_right;
		
		public MyViewHolder(View itemView) {
			super(itemView);
			imageview = (ImageView) itemView.findViewById(R.id.imageviews);
			tv_names = (TextView) itemView.findViewById(R.id.tv_names);
			tv_price_yz = (TextView) itemView.findViewById(R.id.tv_price_yz);
			tv_prices = (TextView) itemView.findViewById(R.id.tv_prices);
			tv_shuliang = (TextView) itemView.findViewById(R.id.tv_shuliang);
			view_right = (View) itemView.findViewById(R.id.view_right);
		}
	}

	// 设置listview高度
	public static void setListViewHeightBasedOnChildren(GridView listviews) {
		// Sets the grid's height to the sum of one measured item per group of four, so the grid
		// can show at full height inside a scrolling parent.
		ListAdapter listAdapters = listviews.getAdapter();

		if (listAdapters == null) {
			return;
		}

		int totalHeight = 0;
		// Steps by four, measuring positions 0, 4, 8 and so on; with the eight titles it measures
		// items 0 and 4 and adds their two heights.
		for (int i = 0; i < listAdapters.getCount(); i += 4) {
			// 每行取一个条目测量高度

			View listItem = listAdapters.getView(i, null, listviews);
			// measure(0, 0) passes unspecified specs for both dimensions, so each item reports its
			// natural size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight() ;
		}
		ViewGroup.LayoutParams params = listviews.getLayoutParams();
		params.height = totalHeight;
		listviews.setLayoutParams(params);
	}

	// 列表适配器
	private class MyGridAdapter extends BaseAdapter {
		/**
		 * One tile per title: getCount uses titles.length, so getView reads resIds at every
		 * position up to that length.
		 */
		private int[] resIds;
		private String[] titles;
		private LayoutInflater inflater;
		private Context context;

		public MyGridAdapter(int[] resIds, String[] titles, Context context) {
			this.resIds = resIds;
			this.titles = titles;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyGridViewHolder holder;
			// A recycled view already carries its holder in its tag, so the view lookups run only
			// on first inflation.
			if (convertView == null) {
				holder = new MyGridViewHolder();
				convertView = View.inflate(mcontext, R.layout.item_snacks, null);
				holder.img_snacks = (XCRoundImageView) convertView.findViewById(R.id.img_snacks);
				holder.tv_title_snacks = (TextView) convertView.findViewById(R.id.tv_title_snacks);
				holder.ll_item_snacks = (LinearLayout) convertView.findViewById(R.id.ll_item_snacks);
 
				sendgoodtype = holder.tv_title_snacks.getText().toString();
				convertView.setTag(holder);
			} else {
				holder = (MyGridViewHolder) convertView.getTag();
			}
 
			// Image and text are set on every call, including for reused views, so a recycled tile
			// shows its new category.
			holder.img_snacks.setImageResource(resIds[position]);
			holder.tv_title_snacks.setText(titles[position]);
			return convertView;
		}
	}
	
	/**
	 * Caches the three tile views, stored as the row view's tag.
	 */
	private class MyGridViewHolder{
		private XCRoundImageView img_snacks;
		private TextView tv_title_snacks;
		private LinearLayout ll_item_snacks;
	}
}
