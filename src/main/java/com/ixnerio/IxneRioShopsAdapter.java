/*
 * Renders a list of InShopBean shops as rows showing the logo, name, star rating, distance,
 * address and per-person cost, with the name text in the theme colour. Rows are recycled through a
 * view holder stored as the row's tag. Tapping a row opens InShopMerchantActivity with that shop's
 * id.
 */
package com.ixnerio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

import myview.StarView;

/*
 * 该adapter主要展示商家信息。
 */
public class IxneRioShopsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held by reference, so getCount and getView always reflect its current
	 * contents.
	 */
	private List<InShopBean> shopBeans;
	private LayoutInflater inflater;
	private MyApp app;
	private ImageLoader imageLoader;

	public IxneRioShopsAdapter(Context mContext, List<InShopBean> shopBeans) {
		this.context = mContext;
		this.shopBeans = shopBeans;
		this.inflater = LayoutInflater.from(mContext);
		app = (MyApp) mContext.getApplicationContext();
		imageLoader = app.getInstance();
	}

	@Override
	public int getCount() {
		return shopBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shopBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		// A new row is inflated, its child views are looked up once into the holder, and the
		// holder is stored as the tag for reuse.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = inflater.inflate(R.layout.item_inshop, null);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			// 店铺名称，店铺介绍，人均消费，返现比例
			holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
			holder.shopinstro = (TextView) convertView
					.findViewById(R.id.shopinstro);
			holder.men_sell = (TextView) convertView
					.findViewById(R.id.men_sell);
			holder.name = (TextView) convertView.findViewById(R.id.shophui_name);
			// 地址
			holder.position = (TextView) convertView
					.findViewById(R.id.position);
			// 距离
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			// 星星
			holder.ratingBar = (StarView) convertView
					.findViewById(R.id.ratingBar);
			// 图片
			holder.shopimg = (ImageView) convertView.findViewById(R.id.shopimg);
			
			/*
			 * 将内容设为主题色;
			 */
			SharedPreferences sp = context.getSharedPreferences("colors",
					Context.MODE_PRIVATE);
			// The theme colour from the "colors" preferences, defaulting to "#ff6e6e", is applied
			// only when a row is first inflated, not on reuse.
			String color = sp.getString("color", "#ff6e6e");
			String colorName = sp.getString("colorName", "");
			holder.name.setTextColor(Color.parseColor(color));
			// The stars are display-only.
			holder.ratingBar.setClick(false);

			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		InShopBean bean = shopBeans.get(position);
		imageLoader.displayImage(bean.getShoplogo(), holder.shopimg,
				MyApp.getDefaultOptions());
		// Here the point is parsed as an integer; for example, "4" shows four stars.
		holder.ratingBar.setCurrentChoose(Integer.valueOf(bean.getPoint()));
		holder.shopname.setText(bean.getShopname());
		holder.juli.setText(context.getString(R.string.distance) + bean.getDistance());
		holder.position.setText(bean.getAddress());
		// Shows the per-capita label, then the shop's cost, then the app's money name.
		holder.men_sell.setText(context.getString(R.string.per_capita)+ bean.getPersoncost()
				+ app.getMoneyname());
		holder.name.setText(bean.getName());
		// The current position is stored on the item view because recycled rows are rebound to new
		// positions; the listener reads it back at click time.
		holder.item.setTag(position);

		holder.item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				Intent intent = new Intent(context, InShopMerchantActivity.class);

				// Only starts the screen when the list is not empty.
				if (shopBeans.size() > 0) {
					intent.putExtra("shopid", shopBeans.get(pos).getId());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private static class MyHolder {
		RelativeLayout item;
		ImageView shopimg;
		TextView shopname;
		TextView shopinstro;
		TextView men_sell;
		TextView name;
		TextView position;
		TextView juli;
		StarView ratingBar;
	}
}
