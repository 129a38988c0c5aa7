/*
 * Binds shop type entries to item_shoptype2 rows in a ListView and highlights every entry whose
 * own selected flag is set. Selected rows take the theme text colour and highlight drawable from
 * the "colors" shared preferences, on white backgrounds. The other rows get gray text on the
 * normal background. Each row also shows the entry's name and, when a logo URL is present, the
 * logo loaded through Glide.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShoptypeBean;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;

import java.util.List;

import myapp.MyApp;

public class ShoptTypeAdapter2 extends BaseAdapter{

	Context context;
	List<ShoptypeBean> items;
	LayoutInflater inflater;
	private String colorname;
	private MyApp app;

	/**
	 * The application context is cast to MyApp. items must not be null, because getCount reads its
	 * size with no guard.
	 */
	public ShoptTypeAdapter2(Context context, List<ShoptypeBean> items2) {
		this.context = context;
		app = (MyApp) context.getApplicationContext();

		this.items = items2;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are used as given and findViewById runs on every bind, since no holder is
		// kept. Both branches below set every colour and background, so nothing from the previous
		// entry remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shoptype2, null);
		}

		ImageView imv_special=(ImageView)convertView.findViewById(R.id.imv_special);
		LinearLayout llay_special=(LinearLayout)convertView.findViewById(R.id.llay_special);
		TextView areaname = (TextView) convertView.findViewById(R.id.areaname);



		// Preferences are read on each selected bind, so a theme change shows on the next redraw.
		// A missing color defaults to #ff6e6e, and a missing name to "", which takes the default
		// highlight.
		if(items.get(position).getIsselected()){
			SharedPreferences sp3 = context.getSharedPreferences("colors", 0);
			String isColor = sp3.getString("color", "#ff6e6e");
			colorname = sp3.getString("colorName", "");
			areaname.setTextColor(Color.parseColor(isColor));
			if (colorname != null) {
				if (colorname.equals("_green")) {
					convertView.setBackgroundResource(R.drawable.selectoron_green);
				} else if (colorname.equals("_yellow")) {
					convertView.setBackgroundResource(R.drawable.selectoron_yellow);
				} else {
					convertView.setBackgroundResource(R.drawable.selectoron);
				}

			} else {
				convertView.setBackgroundResource(R.drawable.selectoron);
			}
			areaname.setBackgroundColor(context.getResources().getColor(R.color.white));
			llay_special.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			areaname.setTextColor(context.getResources().getColor(R.color.gray));
			convertView.setBackgroundResource(R.drawable.selector);
			areaname.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
			llay_special.setBackgroundColor(context.getResources().getColor(R.color.normalbk));



		}

		areaname.setText(items.get(position).getname());

		// An empty logo URL hides the icon; a null one would throw on equals.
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

		return convertView;

	}

}
