/*
 * Lists commission withdrawal records, one item_txjilu row per YongjinBean. Each row shows a fixed
 * withdrawal label, the status and time joined by " | ", and the amount with a leading minus sign.
 * setData swaps the list and redraws, and a null list shows no rows.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.YongjinBean;

import com.nordatix.yonghu.R;

import java.util.List;

import myapp.MyApp;

public class TiXianjiluAdapter extends BaseAdapter {
	private Context context;
	private List<YongjinBean> dataList;
	private Intent intent = new Intent();
	private Handler handler;
	private Bundle bundle = new Bundle();
	private MyApp app;
	
	public void setData(List<YongjinBean> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	public TiXianjiluAdapter(Context context, List<YongjinBean> dataList, Handler handler) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.handler = handler;
		app= (MyApp) context.getApplicationContext();

	}

	@Override
	public int getCount() {
		return dataList!=null?dataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		View view;
		// The holder is set as the tag before its fields are filled. This works because the tag
		// refers to the same object, which recycled views return through getTag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_txjilu, null);
			view.setTag(mHolder);
			mHolder.tvtxcontent = (TextView) view.findViewById(R.id.tv_tx_content);
			mHolder.tvtxresult = (TextView) view.findViewById(R.id.tv_tx_result);
			mHolder.tvtxmon = (TextView) view.findViewById(R.id.tv_tx_mon);
		} else {
			view = convertView;
			mHolder = (ViewHolder) view.getTag();
		}
		mHolder.tvtxcontent.setText(context.getString(R.string.commission_withdrawal));
		mHolder.tvtxresult.setText(dataList.get(position).getTxstatus() + " | " + dataList.get(position).getTxaddtime());
		// The amount is shown as money taken out, so a cost of 50 reads "-50".
		mHolder.tvtxmon.setText("-" + dataList.get(position).getTxcost());
		return view;
	}

	class ViewHolder{
		private TextView tvtxcontent;
		private TextView tvtxresult;
		private TextView tvtxmon;
	}

}
