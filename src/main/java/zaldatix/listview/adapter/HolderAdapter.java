/*
 * Implements getView once for its subclasses. The first time a row is needed, it calls
 * buildConvertView and buildHolder and stores the holder in the view's tag, and on reuse it reads
 * that holder back. bindViewDatas then runs on every call with the item at that position.
 */
package zaldatix.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HolderAdapter<T, H> extends AbstractAdapter<T> {

	public HolderAdapter(Context context, List<T> listData) {
		super(context, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T t = listData.get(position);
		H h;
		if (convertView == null) {
			convertView = buildConvertView(layoutInflater, t, position);
			h = buildHolder(convertView, t, position);
			convertView.setTag(h);
		} else {
			// The unchecked cast holds when every recycled view that reaches this adapter got its
			// tag from buildHolder.
			h = (H) convertView.getTag();
		}
		bindViewDatas(h, t, position);
		return convertView;
	}

	public abstract View buildConvertView(LayoutInflater layoutInflater,
			T t, int position);

	public abstract H buildHolder(View convertView, T t, int position);

	public abstract void bindViewDatas(H h, T t, int position);

}
