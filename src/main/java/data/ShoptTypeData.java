/*
 * Binds shop type entries to item_shoptype rows in a ListView and highlights the one row whose
 * index is held in selectid. setSelectedPosition moves that index and redraws, and Getselectid
 * reports it back to callers. The highlighted row shows the left marker and the theme colour taken
 * from the "colors" shared preferences, over white backgrounds. The other rows use the normal
 * colours with the marker hidden. Each row also shows the type name, an optional logo loaded
 * through Glide and a count badge that appears only for a positive count.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShoptypeBean;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;

import java.util.List;

import myapp.MyApp;

import myview.BadgeView;

public class ShoptTypeData extends BaseAdapter {

	Context context;
	List<ShoptypeBean> items;
	private ListView mListView;
	LayoutInflater inflater;
	int selectid;
	MyApp app;

	/**
	 * The application context is cast to MyApp. selectid2 is a row index, so a value outside 0 to
	 * count minus one, such as -1, highlights no row.
	 */
	public ShoptTypeData(List<ShoptypeBean>items, Context ct,
			ListView listView, int selectid2) {
		this.app = (MyApp) ct.getApplicationContext();
		this.context = ct;
		this.items = items;
		this.mListView = listView;
		this.selectid = selectid2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * getItem gives null and getItemId gives 0 for every position; getView reads each entry
	 * straight from items.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Storing the index and calling notifyDataSetChanged makes every visible row rebind, so the
	 * old row loses the highlight and the new one gains it.
	 */
	public void setSelectedPosition (int position) {
		this.selectid = position;
		this.notifyDataSetChanged();

	}

	public int Getselectid(){
		return  selectid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shoptype, null);
		}

		View left=convertView.findViewById(androidx.browser.R.id.left);
		TextView areaname = (TextView) convertView.findViewById(R.id.areaname);
		ImageView imv_special=(ImageView)convertView.findViewById(R.id.imv_special);
		LinearLayout llayt=(LinearLayout)convertView.findViewById(R.id.linearlayout7);
		LinearLayout llay_special=(LinearLayout)convertView.findViewById(R.id.llay_special);
		BadgeView order_num=(BadgeView)convertView.findViewById(R.id.order_num111);

		// Both branches set every colour and the marker visibility, so a recycled row never keeps
		// another row's highlight. The theme is read from preferences on each bind, with #ff6e6e
		// as the default colour.
		if (selectid==position) {
			left.setVisibility(View.VISIBLE);
			SharedPreferences sp3 = context.getSharedPreferences("colors", 0);
			String isColor = sp3.getString("color", "#ff6e6e");
			String colorname = sp3.getString("colorName", "");
			areaname.setTextColor(Color.parseColor(isColor));
			left.setBackgroundColor(Color.parseColor(isColor));
			if (colorname != null) {
				if (colorname.equals("_green")) {
					convertView.setBackgroundResource(R.drawable.selectoron_green);
				} else  if (colorname.equals("_yellow")) {
					convertView.setBackgroundResource(R.drawable.selectoron_yellow);
				}else {
					convertView.setBackgroundResource(R.drawable.selectoron);
				}
			} else {
				convertView.setBackgroundResource(R.drawable.selectoron);
			}
			areaname.setBackgroundColor(context.getResources().getColor(R.color.white));
			llay_special.setBackgroundColor(context.getResources().getColor(R.color.white));
			llayt.setBackgroundColor(context.getResources().getColor(R.color.white));


		} else {
			areaname.setTextColor(context.getResources().getColor(R.color.normalbk2));
			areaname
					.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
			llay_special.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
			llayt.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
			left.setVisibility(View.GONE);



		}

		ShoptypeBean bb = items.get(position);

		// An empty logo URL hides the icon; otherwise Glide loads it with main_waimai shown while
		// loading and on failure.
		if (items.get(position).getZclogo().equals("")) {
			imv_special.setVisibility(View.GONE);
		} else {
			Glide.with(context).load(items.get(position).getZclogo())
					.placeholder(R.drawable.main_waimai)//加载中显示此图片
					.error(R.drawable.main_waimai)//加载失败显示此图片
					.fitCenter().crossFade()
					.into(imv_special);
			imv_special.setVisibility(View.VISIBLE);
		}


		areaname.setText(bb.getname());

		order_num.setText(bb.getNum());
		Log.i("bb.getNum()",""+bb.getNum());

		// The badge shows only when the count parses above zero: "3" shows it, while "0" or null
		// hides it. Text that is not an integer makes Integer.valueOf throw NumberFormatException.
		if(bb.getNum()!=null){
			if (Integer.valueOf(bb.getNum())>0) {
				order_num.setVisibility(View.VISIBLE);
			} else {
				order_num.setVisibility(View.GONE);
			}
		}else{
			order_num.setVisibility(View.GONE);
		}

		return convertView;

	}

}
