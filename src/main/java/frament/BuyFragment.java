package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bean.BuyOrSendBean;

import com.nordatix.yonghu.BuyActivity2;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.GridViewForScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

/**
 * Shows a search box and a grid of purchase categories loaded from the server. Both the search
 * button and a grid tap check for a stored uid first: without one they open LoginActivity, and
 * with one they open BuyActivity2 with a "type" extra of "0" for typed text or "1" for a chosen
 * category.
 */
public class BuyFragment extends Fragment implements
		View.OnClickListener {
	private View view;
	/**
	 * Set to the hosting activity in onCreateView and used later for preferences, intents and
	 * dialogs.
	 */
	public Context mcontext;
	private EditText wantbut;
	private TextView buysearch;
	private GridViewForScrollView buytypes;
	private MyAdapter adapter;
	private ImageLoader imageloader;
	MyApp app = null;
	/**
	 * Filled by the worker thread in getBuyType and read by MyAdapter and the grid click listener,
	 * so a grid position is used directly as an index into this list.
	 */
	private List<BuyOrSendBean> buybeans;

	/**
	 * setWidgets must run before initColor and initListener because both use the views it looks
	 * up. buybeans is created before getBuyType starts the thread that fills it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		Log.e("Activity:", this.getClass().getName().toString());
		view = inflater.inflate(R.layout.fragment_buy, container, false);
		app = (MyApp) getActivity().getApplicationContext();
		mcontext = getActivity();

		imageloader = ImageLoader.getInstance();

		setWidgets();
		initColor();
		initListener();

		buybeans = new ArrayList<BuyOrSendBean>();

		getBuyType();
		initData();
		return view;
	}
	
	/**
	 * Picks the search button background from "colorName" in the "colors" preferences: "_green" or
	 * "_yellow" select a tinted drawable, and any other value selects the default, including the
	 * empty string returned when the key is absent.
	 */
	private void initColor(){
		SharedPreferences sharedPreferences= getActivity().getSharedPreferences("colors", 0);
		sharedPreferences.getString("color", "#ff6e6e");
		String colorname=sharedPreferences.getString("colorName", "");
		
		if(colorname!=null) {
			if(colorname.equals("_green")){
				buysearch.setBackgroundResource(R.drawable.buy_button_search_green);
			}else if(colorname.equals("_yellow")){
				buysearch.setBackgroundResource(R.drawable.buy_button_search_yellow);
			}else{
				buysearch.setBackgroundResource(R.drawable.buy_button_search);
			}
		}else{
			buysearch.setBackgroundResource(R.drawable.buy_button_search);
		}
	}

	private void setWidgets() {
		wantbut = (EditText) view.findViewById(R.id.et_wantbuy);
		buysearch = (TextView) view.findViewById(R.id.tv_buysearch);
		buytypes = (GridViewForScrollView)view.findViewById(R.id.grid_buytypes);
	}

	private void initListener() {
		buysearch.setOnClickListener(this);

		buytypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				SharedPreferences sharedPreferences = mcontext
						.getSharedPreferences("userInfo", 0);
				String uid = sharedPreferences.getString("uid", "");

				// An empty uid, which is also the default when the key is missing, counts as not
				// logged in.
				if (uid.equals("")) {
					Intent intent = new Intent(mcontext, LoginActivity.class);
					startActivity(intent);
				} else {
					// The adapter is built from this same list, so the tapped position maps
					// straight to the bean shown in that cell.
					String goodsid=buybeans.get(position).getId();
					String goodname=buybeans.get(position).getTitle();

					Intent intent=new Intent(app,BuyActivity2.class);
					intent.putExtra("type", "1");
					intent.putExtra("goodid",goodsid);
					intent.putExtra("goodname",goodname);
					startActivity(intent);
				}

			}
		});

	}

	private void initData() {

	}

	/**
	 * Handler() with no Looper argument binds to the thread that creates the fragment, so the
	 * worker's results are applied there. arg1 codes: 1 means server error text, 2 means an empty
	 * list, 3 means a JSON parse failure, and 6 means buybeans is ready.
	 */
	private Handler handler=new Handler(){


		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the user left finds the fragment detached.
			if (!isAdded()) {
				return;
			}
			switch (msg.arg1){
				// The server reports a missing session with the text "nologin", which opens the
				// login screen; any other error text is shown in an alert.
				case 1:
					if(msg.obj.toString().equals("nologin")){
						Intent intent = new Intent(mcontext,
								com.nordatix.yonghu.LoginActivity.class);
						startActivity(intent);
					} else {
						Util.alertdialog(mcontext, mcontext.getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
				// An empty list, and code 3, which has no case here, leave the grid as it was.
				case 2:
					break;
				// The worker has already filled buybeans before sending code 6, so a new adapter
				// reads the complete list.
				case 6:
					adapter=new MyAdapter();
					buytypes.setAdapter(adapter);
					break;
			}
		}
	};

	/**
	 * HttpConn.getStr returns the response text directly, so the request runs on a new thread, and
	 * the outcome reaches the UI only through handler messages.
	 */
	private void getBuyType(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";
				String result= HttpConn.getStr(url, app);
				Log.e("获取跑腿帮我买模块",url);
				Log.e("获取跑腿帮我买模块",result);

				Message msg=new Message();
				try {
					JSONObject object=new JSONObject(result);
					// When "error" is "true", "msg" holds error text; otherwise it is an object
					// holding a "helpbuyinfo" array. getString also returns "true" for a JSON
					// boolean true, so both forms match.
					if(object.getString("error").equals("true")){
						msg.obj=object.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
					}else{
						JSONArray array=object.getJSONObject("msg").getJSONArray("helpbuyinfo");
						if(array.length()==0){
							msg.arg1=2;
							handler.sendMessage(msg);
						}else{
							// Clearing first means a repeated load replaces the list instead of
							// appending to it.
							buybeans.clear();
							// Every element must have all six keys; a missing key throws
							// JSONException, which sends code 3 and leaves the beans parsed so far
							// in the list.
							for(int i=0;i<array.length();i++){
								BuyOrSendBean buy=new BuyOrSendBean();
								buy.setImgurl(array.getJSONObject(i).getString("imgurl"));
								buy.setTitle(array.getJSONObject(i).getString("name"));
								buy.setDes(array.getJSONObject(i).getString("description"));
								buy.setId(array.getJSONObject(i).getString("id"));
								buy.setIsnotsee(array.getJSONObject(i).getString("isnotsee"));
								buy.setOrderid(array.getJSONObject(i).getString("orderid"));
								buybeans.add(buy);
							}
							msg.arg1=6;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=3;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}


	/**
	 * Reads buybeans directly. getItem and getItemId return fixed placeholders, so callers work
	 * with positions only.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return buybeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup group) {
			ViewHolder holder=null;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if(convertview==null){
				holder=new ViewHolder();
				convertview=View.inflate(app, R.layout.item_buytype, null);
				holder.buyimg=(XCRoundImageView)convertview.findViewById(R.id.img_buy);
				holder.buyimg.setType(1);
				holder.title=(TextView)convertview.findViewById(R.id.tv_title);
				holder.des=(TextView)convertview.findViewById(R.id.tv_des);
				convertview.setTag(holder);
			}else{
				holder=(ViewHolder) convertview.getTag();
			}

			// resetViewBeforeLoading in the options clears the image a recycled row showed for its
			// previous item.
			imageloader.displayImage(buybeans.get(position).getImgurl(), holder.buyimg,getDefaultOptions());
			holder.title.setText(buybeans.get(position).getTitle());
			holder.des.setText(buybeans.get(position).getDes());

			return convertview;
		}

	}

	private class ViewHolder{
		public XCRoundImageView buyimg;
		public TextView title;
		public TextView des;
	}

	/**
	 * Builds a new options object on each call: defaultshop for an empty URI or a failure, the
	 * loading drawable while fetching, caching in memory and on disk, and RGB_565 at 2 bytes per
	 * pixel.
	 */
	public static DisplayImageOptions getDefaultOptions() {

		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.defaultshop);
		b.showImageOnFail(R.drawable.defaultshop);
		b.showImageOnLoading(R.drawable.loading);
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		b.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = b.build();
		return options;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.tv_buysearch:
				SharedPreferences sharedPreferences = mcontext
						.getSharedPreferences("userInfo", 0);
				String uid = sharedPreferences.getString("uid", "");

				if (uid.equals("")) {
					Intent intent = new Intent(mcontext, LoginActivity.class);
					startActivity(intent);
				} else {
					// The trimmed text is sent even when empty.
					String goodname=wantbut.getText().toString().trim();

					Intent intent=new Intent(app,BuyActivity2.class);
					intent.putExtra("type", "0");
					intent.putExtra("goodname",goodname);

					startActivity(intent);
				}
				break;
		}
	}
}
