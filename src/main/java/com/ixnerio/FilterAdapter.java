/*
 * Feeds a list of FilterBean entries into a ListView, one popup_item row per entry showing its
 * name. Positions map straight onto list indexes, and rows are recycled through a holder kept in
 * the view tag.
 */
package com.ixnerio;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordatix.yonghu.R;

import java.util.List;

public class FilterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<FilterBean> areaBeans;

	
	public FilterAdapter(Context context, List<FilterBean> areaBeans) {
		super();
		this.context = context;
		this.areaBeans = areaBeans;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return areaBeans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return areaBeans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so an id stays stable only while the list order does not
		// change.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder hodler=null;
		// A row is inflated and its TextView cached in a holder only when no recycled view is
		// offered. Otherwise the holder is read back from the tag, which avoids repeated
		// findViewById lookups.
		if (convertView==null) {
			hodler=new MyHolder();
			convertView=inflater.inflate(R.layout.popup_item, null);
			hodler.textView1=(TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(hodler);
		}else {
			hodler= (MyHolder) convertView.getTag();
		}
		hodler.textView1.setText(areaBeans.get(position).getName());
		Log.e("------------->>>", areaBeans.get(position).getName());
		return convertView;
	}

	public static class MyHolder{
		TextView textView1;
	}
}
