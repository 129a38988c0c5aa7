/*
 * Lists NotesBean items as single text rows that show each bean's getConcet value. getItem always
 * returns null and getItemId always returns 0, so callers read items through getList instead.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.NotesBean;

import com.nordatix.yonghu.R;

import java.util.List;

public class NotesAdapter extends BaseAdapter {
	private Context c;
	private List<NotesBean> listbean;

	public List<NotesBean> getList() {
		return listbean;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must call it for the
	 * rows to change.
	 */
	public void setList(List<NotesBean> listbean) {
		this.listbean = listbean;
	}

	public NotesAdapter(Context c, List<NotesBean> listbean) {
		this.c = c;
		this.listbean = listbean;
	}

	@Override
	public int getCount() {

		// The list must be non-null here, because size is called on it directly.
		return listbean.size();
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
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(c).inflate(R.layout.list_item,
					null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		NotesBean bean = listbean.get(position);
		holder.tv1.setText(bean.getConcet());

		return convertView;
	}

	public final class Holder {
		TextView tv1;

	}

}
