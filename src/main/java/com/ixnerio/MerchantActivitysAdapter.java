/*
 * Lists a merchant's special-offer activities, each row showing the activity's logo image and its
 * name. getView inflates item_shopcx once per recycled row and keeps its two views in a MyHolder
 * tag. On every call it reloads the logo from the bean's URL with the app's default display
 * options and sets the name text.
 */
package com.ixnerio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

/**
 * 商户特惠活动适配
 */
public class MerchantActivitysAdapter extends BaseAdapter {

		private List<ActivityBean> beans;
	private LayoutInflater inflater;
	private Context context;
	private  ImageLoader loader;
	private  MyApp m;
	
	public MerchantActivitysAdapter(Context context,
			List<ActivityBean> beans, MyApp m){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.beans = beans;
		loader=m.getInstance();
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return beans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		MyHolder holder = null;
		// Only a new row is inflated and given a holder; a recycled row reuses the holder stored
		// in its tag.
		if (arg1 == null) {
			holder = new MyHolder();
			arg1 = inflater.inflate(R.layout.item_shopcx, null);
			holder.activitylogo = (ImageView) arg1.findViewById(R.id.im);
			holder.name = (TextView) arg1.findViewById(R.id.tv);
			arg1.setTag(holder);
		} else {
			holder = (MyHolder) arg1.getTag();
		}
		// The image and name are set on every call because a recycled row still shows the previous
		// activity's content.
		loader.displayImage(beans.get(arg0).getLogoUrl(), holder.activitylogo,MyApp.getDefaultOptions());
		holder.name.setText(beans.get(arg0).getName());
		return arg1;
	}

	public static class MyHolder {
		ImageView activitylogo;
		TextView name;

	}
}
