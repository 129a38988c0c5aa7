package zaldatix.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter base over a list: subclasses reach the context, the list and an inflater, and build
 * their rows in getView.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> listData;
	protected LayoutInflater layoutInflater;

	public AbstractAdapter(Context context, List<T> listData) {
		this.context = context;
		this.listData = listData;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Inflates a row layout without a parent. */
	protected View inflate(int layoutId) {
		return layoutInflater.inflate(layoutId, null);
	}

}
