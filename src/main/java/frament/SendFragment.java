/*
 * Shows a delivery-request screen with a grid of goods types loaded from the server and two rows
 * that open bottom pop-ups for choosing a weight or a value range. onCreateView wires the views,
 * applies the saved color theme and starts getBuyType on a worker thread. That thread fills
 * buybeans and posts an arg1 code to handler, which on the UI thread builds the adapter and sizes
 * the grid. The item click listener, the adapter and the send button share the selection through
 * selectedPosition and sendgoodtype. The send button passes type, weight and cost to SendActivity,
 * or opens login when no uid is stored.
 */
package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bean.BuyOrSendBean;

import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.SendActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

public class SendFragment extends Fragment implements View.OnClickListener {
//送货界面

	public Context mcontext;
	private GridView sendtypes;
	private LinearLayout llweight;
	private LinearLayout llcost;
	private View view;
	private TextView weight;
	private TextView cost;
	private TextView sendbtn;
	private List<BuyOrSendBean> buybeans;
	private ImageLoader imageloader;
	private MyAdapter adapter;
	private String colorname;
	MyApp app = null;
	/**
	 * Title of the chosen goods type. It stays empty until a successful load sets it to the first
	 * item's title, and later grid taps overwrite it.
	 */
	private String sendgoodtype="";
	/**
	 * Index the adapter compares against when drawing the checked background. It starts at 0, so
	 * the first type shows as selected as soon as the grid is filled.
	 */
	private int selectedPosition = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Activity:",this.getClass().getName().toString());
		view = inflater.inflate(R.layout.fragment_send, container, false);
		app = (MyApp)getActivity().getApplicationContext();
		mcontext = this.getActivity();
		imageloader = ImageLoader.getInstance();
		llweight =view.findViewById(R.id.ll_weight);
		llcost = view.findViewById(R.id.ll_cost);
		weight = view.findViewById(R.id.tv_weight);
		cost = view.findViewById(R.id.tv_cost);
		// The default text is built exactly like the first entry of the value pop-up, so the
		// lowest range is sent if the user never picks one.
		cost.setText(mcontext.getString(R.string.enbelow)+" 100"+app.getMoneyname()+mcontext.getString(R.string.below));
		sendbtn = view.findViewById(R.id.tv_sendbtn);
		sendtypes = (GridView)view.findViewById(R.id.grid_sendtypes);

		// Must run after sendbtn is found, because it sets that view's background.
		initColor();
		initListener();


		// The list exists before getBuyType starts, because the worker thread clears and fills
		// this same instance.
		buybeans = new ArrayList<>();
		getBuyType();


		return view;
	}
	
	/**
	 * Reads the saved theme name into colorname, which the grid highlight also uses. "_green" and
	 * "_yellow" pick matching drawables, and any other value, including the empty default, picks
	 * the plain one.
	 */
	private void initColor()
	{
		SharedPreferences sharedPreferences= getActivity().getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color=sharedPreferences.getString("color", "#ff6e6e");
		colorname=sharedPreferences.getString("colorName","");
		if(colorname!=null)
		{
			if(colorname.equals("_green"))
			{
				sendbtn.setBackgroundResource(R.drawable.line5_green);
			}else if(colorname.equals("_yellow"))
			{
				sendbtn.setBackgroundResource(R.drawable.line5_orange);
			}else {
				sendbtn.setBackgroundResource(R.drawable.line5);
			}
		}else {
			sendbtn.setBackgroundResource(R.drawable.line5);
		}
	}
	
	
	
	private void initListener()
	{
		llcost.setOnClickListener(this);
		llweight.setOnClickListener(this);
		sendbtn.setOnClickListener(this);
		
		
		sendtypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Clears every visible highlight first, so only the tapped item ends up checked.
				reSetColor();
				selectedPosition = position;
				 LinearLayout llitem = (LinearLayout)arg1.findViewById(R.id.ll_item);  
				 TextView title = (TextView)arg1.findViewById(R.id.tv_title); 

				 // The type is taken from the trimmed title text of the tapped view, not from the
				 // bean list.
				 sendgoodtype=title.getText().toString().trim();
			  		if(colorname!=null)
			  		{
			  			if(colorname.equals("_green"))
			  			{

					  		 llitem.setBackgroundResource(R.drawable.icon_checked_green);
				  		}else if(colorname.equals("_yellow"))
			  			{

					  		 llitem.setBackgroundResource(R.drawable.icon_checked_yellow);
				  		}else
				  		{

					  		 llitem.setBackgroundResource(R.drawable.icon_checked_red);

			  			}
			  		}else
			  		{

				  		 llitem.setBackgroundResource(R.drawable.icon_checked_red);
			  		}
				 
			}
		});
	}
	
	/**
	 * Only views currently attached to the grid are reset here. Recycled or later views are set
	 * back to white by the adapter's getView.
	 */
	private void reSetColor()
	{
		int count = sendtypes.getChildCount();  
	  	for (int i = 0; i < count; i++) {   
	  
	  		 View view = sendtypes.getChildAt(i);   
	  
		  	  LinearLayout llitem = (LinearLayout)view.findViewById(R.id.ll_item);  

		  	llitem.setBackgroundResource(R.color.white);

	  	} 
	}
	/**
	 * Fetches the goods types off the UI thread and reports through msg.arg1. The codes are 1 for
	 * a server error with its text in obj, 2 for an empty list, 3 for unparsable JSON and 6 for
	 * success. The handler acts only on 1 and 6.
	 */
	private void getBuyType() {
		
		Thread uilHelpThread = new Thread(new Runnable() {

			@Override
			public void run() {

				// A new Message is created on each run and sent exactly once on every path through
				// the try block.
				Message msg = new Message();
			
				String urlstring = app.getWebConfig() + "/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";

				String urlresult = HttpConn.getStr(urlstring, app);
				try {
					JSONObject jsonObject = null;
					jsonObject = new JSONObject(urlresult);
					// The server sends the error flag as a string, so it is compared with "true"
					// as text.
					if (jsonObject.getString("error").equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {

						JSONObject dataobject = jsonObject.getJSONObject("msg");
						
						JSONArray jsonArray = dataobject.getJSONArray("helpmoveinfo");
						
						if(jsonArray.length()==0)
						{
								//提示没有数据
							msg.arg1 = 2;
							handler.sendMessage(msg);
							
						}else
						{
							// Clearing before the loop stops a repeated load from appending
							// duplicates.
							buybeans.clear();
							for (int i = 0; i < jsonArray.length(); i++) {

								BuyOrSendBean jsonbean = new BuyOrSendBean();
								
								jsonbean.setImgurl(jsonArray.getJSONObject(i).getString("imgurl"));

								jsonbean.setTitle(jsonArray.getJSONObject(i).getString(
										"name"));
								jsonbean.setId(jsonArray.getJSONObject(i)
										.getString("id"));
								jsonbean.setIsnotsee(jsonArray.getJSONObject(i)
										.getString("isnotsee"));
								jsonbean.setOrderid(jsonArray.getJSONObject(i)
										.getString("orderid"));

								buybeans.add(jsonbean);

							}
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
		});
		uilHelpThread.start();

	}
	
	private class ViewHolder {
		public XCRoundImageView buyimg;
		public TextView title;
		public LinearLayout llitem;
	}

	/**
	 * Adds the measured height of the first item in each row of four, treating the grid as four
	 * columns. For example, nine items visit indices 0, 4 and 8, which gives three rows. The sum
	 * becomes the grid's fixed height, so every row is laid out at once.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i=i+4) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight ;
		listView.setLayoutParams(params);
	}
	
	/**
	 * Reads buybeans directly, so getCount follows whatever the list holds when the grid asks.
	 */
	private class MyAdapter extends BaseAdapter {


		
		
		@Override
		public int getCount() {
			
			return buybeans.size();
		}

		@Override
		public Object getItem(int position) {
	
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			ViewHolder viewHolder;
	
			// Inflates and sets up the holder only for a new view. Reused views get their holder
			// back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView= View.inflate(SendFragment.this.mcontext, R.layout.item_sendtype, null);

				viewHolder.buyimg = (XCRoundImageView)convertView.findViewById(R.id.img_buy);  
				viewHolder.buyimg.setType(1);
				viewHolder.title = (TextView)convertView.findViewById(R.id.tv_title);  
				viewHolder.llitem = (LinearLayout)convertView.findViewById(R.id.ll_item);  
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only the selected position is given a checked background here. Position 0 marks the
			// default type before any tap.
			viewHolder.llitem.setBackgroundResource(R.color.white);
			if(position==selectedPosition)
		  	{
		  		if(colorname!=null)
		  		{
		  			if(colorname.equals("_green"))
		  			{
		  							 
				  		 viewHolder.llitem.setBackgroundResource(R.drawable.icon_checked_green);
			  		}else if(colorname.equals("_yellow"))
		  			{
		  							 
				  		 viewHolder.llitem.setBackgroundResource(R.drawable.icon_checked_yellow);
			  		}else
			  		{
			  							 
				  		 viewHolder.llitem.setBackgroundResource(R.drawable.icon_checked_red);

		  			}
		  		}else
		  		{
		  							 
			  		 viewHolder.llitem.setBackgroundResource(R.drawable.icon_checked_red);
		  		}
			 
		  	} 
		
			// The image comes from the bean's URL through the shared ImageLoader, with
			// placeholders from getDefaultOptions.
			imageloader.displayImage(buybeans.get(position).getImgurl(),
					viewHolder.buyimg, SendFragment.getDefaultOptions());
			viewHolder.title.setText(buybeans.get(position).getTitle());
		

			return convertView;
		}

	}
	
	/**
	 * Builds a new options object on each call. Empty or failed URLs show the default shop image
	 * and loading shows a spinner. Results are cached in memory and on disk, and RGB_565 stores
	 * two bytes per pixel.
	 */
	public static DisplayImageOptions getDefaultOptions() {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defaultshop)
				.showImageOnFail(R.drawable.defaultshop)
				.showImageOnLoading(R.drawable.loading).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return defaultOptions;

	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Messages posted by the worker thread are therefore handled there.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the user left finds the fragment detached.
			if (!isAdded()) {
				return;
			}
			switch (msg.arg1) {
			case 1:
				// A "nologin" reply opens the login screen instead of showing the text in a
				// dialog.
				if(msg.obj.toString().equals("nologin"))
				{
				
					Intent intent = new Intent(mcontext,
							LoginActivity.class);
					
					startActivity(intent);
				}else {
					
					Util.alertdialog(SendFragment.this.mcontext, SendFragment.this.mcontext.getString(R.string.hint_msg), msg.obj.toString());
				}

				break;
			case 6:

				// Code 6 is sent only after a non-empty array was parsed, so index 0 exists. This
				// also makes the default type match the highlighted first item.
				sendgoodtype=buybeans.get(0).getTitle();
			
				adapter = new MyAdapter();
				sendtypes.setAdapter(adapter);
				// Called after setAdapter because the height is measured from the adapter's views.
				SendFragment.setListViewHeightBasedOnChildren(sendtypes);
				adapter.notifyDataSetChanged();
				 
				break;

			}
		}
		
	};


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_weight:
			initshoptypeWindow(mcontext.getString(R.string.weight));
			
			break;
		case R.id.ll_cost:
			initshoptypeWindow(mcontext.getString(R.string.value_of_goods));
			
			break;
		case R.id.tv_sendbtn:
			SharedPreferences userinfo = getActivity()
					.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// An empty uid is treated as not logged in, so the intent is pointed at LoginActivity
			// and carries no extras.
			String uid = userinfo.getString("uid", "");
			Intent intent = new Intent();
			if (uid.equals("")) {
			
				intent.setClass(mcontext, LoginActivity.class);
			}else
			{
				intent.setClass(mcontext, SendActivity.class);
				intent.putExtra("goodtype",sendgoodtype);
				intent.putExtra("goodweight",weight.getText().toString().trim());
				intent.putExtra("goodcost",cost.getText().toString().trim());
			}
			startActivity(intent);
			break;
		}

	}

	/**
	 * Reused by both pop-ups and rebuilt each time one opens.
	 */
	private String[] weights;
	/**
	 * Opens a 500-pixel-high pop-up at the bottom of the screen. The name decides the list: the
	 * localized weight label gives 1 to 20 kg, and any other name gives the value ranges. The same
	 * name becomes the header text. Tapping a row closes the pop-up and copies the row text into
	 * the weight or cost field.
	 */
	private void initshoptypeWindow(String name) {
		  View contentView = LayoutInflater.from(mcontext).inflate(R.layout.popup_window2, null); 
		  contentView.setBackgroundColor(Color.WHITE);
		  LinearLayout lllayout = (LinearLayout)contentView.findViewById(R.id.selectview);
		  TextView llsure = (TextView)contentView.findViewById(R.id.tv_sure);
		  TextView llcancle = (TextView)contentView.findViewById(R.id.tv_cancle);
		  llsure.setText(name);
		  llcancle.setText(mcontext.getString(R.string.app_cancel));
		  final PopupWindow mPopupWindow = new PopupWindow(contentView,
	                LinearLayout.LayoutParams.MATCH_PARENT, 500, true);
	        mPopupWindow.setFocusable(true);
	        mPopupWindow.showAtLocation(sendtypes, Gravity.BOTTOM, 0, 0);
	        
	        if(name.equals(mcontext.getString(R.string.weight)))
	        {
	        	weights = new String[]{"1kg","2kg","3kg","4kg","5kg","6kg","7kg",
	        			"8kg","9kg","10kg","11kg","12kg","13kg","14kg","15kg","16kg","17kg","18kg","19kg","20kg"};
	  		  for (int i = 0; i < weights.length; i++) {
	  			  View view=View.inflate(mcontext,R.layout.popup_item_center, null);
	  			  final TextView textView1 = (TextView)view.findViewById(R.id.textView1);
	  			  textView1.setText(weights[i]);
	  			// Each row is inserted at index i, so rows appear in array order ahead of any
	  			// children the layout already holds.
	  			lllayout.addView(view,i);
	  			
	  			view.setOnClickListener(new View.OnClickListener(){
	                    	                        	      	 
	        	          public void onClick(View v) {
	        	             // Ignores a tap that Util.isFastDoubleClick reports as too quick, so
	        	             // one quick double tap does not handle the same row twice.
	        	             if (Util.isFastDoubleClick()) {
	        	               return;
	        	              }
	        	              mPopupWindow.dismiss();
	        	              CharSequence sendweight=textView1.getText().toString();
	        	              weight.setText(sendweight);
	        	          }
	        	          });
				}
	        }else
	        {
	        	// The first entry is built exactly like the default cost text set in onCreateView,
	        	// so picking it leaves the field unchanged.
	        	weights = new String[]{mcontext.getString(R.string.enbelow)+" 100"+app.getMoneyname()+mcontext.getString(R.string.below),"100-200"+app.getMoneyname(),"200-300"+app.getMoneyname(),
	        			"300-400"+app.getMoneyname(),"400-500"+app.getMoneyname(),"500"+app.getMoneyname()+mcontext.getString(R.string.more_than)};
	  		  for (int i = 0; i < weights.length; i++) {
	  			  View view=View.inflate(mcontext,R.layout.popup_item_center, null);
	  			  final TextView textView1 = (TextView)view.findViewById(R.id.textView1);
	  			  textView1.setText(weights[i]);
	  			lllayout.addView(view,i);
	  			
	  			view.setOnClickListener(new View.OnClickListener(){
	                    	                        	      	 
	        	          public void onClick(View v) {
	        	             if (Util.isFastDoubleClick()) {
	        	               return;
	        	              }
	        	              mPopupWindow.dismiss();
	        	              CharSequence sendcost=textView1.getText().toString();
	        	              cost.setText(sendcost);
	        	          }
	        	          });
				}
	        }
	        
	        // Cancel only closes the pop-up, and the weight and cost fields keep their current
	        // text.
	        llcancle.setOnClickListener(new View.OnClickListener(){
	        	public void onClick(View v) {
	        		mPopupWindow.dismiss();
	        	}
	        });
	}
	
	
	
	
	
	
}
