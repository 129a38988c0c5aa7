/*
 * Lists strings one per row, each in the tv_pop_title TextView of the popup_window_cart layout,
 * using HolderAdapter's cycle of building a row once and binding it on every call.
 */
package zaldatix.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nordatix.yonghu.R;

import java.util.List;

public class TestHolderAdapter extends HolderAdapter<String, TestHolderAdapter.ViewHolder> {

	public TestHolderAdapter(Context context, List<String> listData) {
		super(context, listData);
	}

	@Override
	public View buildConvertView(LayoutInflater layoutInflater, String t,
			int position) {
		// Ignores the item and position, so every row uses the same layout.
		return inflate(R.layout.popup_window_cart);
	}

	@Override
	public TestHolderAdapter.ViewHolder buildHolder(View convertView, String t,
			int position) {
		TestHolderAdapter.ViewHolder h = new ViewHolder();
		h.tv = (TextView)convertView.findViewById(R.id.tv_pop_title);
		return h;
	}

	@Override
	public void bindViewDatas(TestHolderAdapter.ViewHolder h, String t, int position) {
		// Runs on each getView, so a reused row gets its new string.
		h.tv.setText(t);
	}
	
	public static class ViewHolder {
		TextView tv;
	}

}
