/*
 * Adapts a list of YongjinBean records to rows that show a member's avatar, name, the time they
 * became a distributor, and three further values read from the bean. The avatar is loaded through
 * the ImageLoader that MyApp hands out, so every row shares that loader and MyApp's default
 * display options. setData replaces the list and redraws it, and a null list yields no rows.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

import myview.MLImageView;

// 下线的适配器
public class MyXiaxianAdapter extends BaseAdapter {
	private Context context;
	private List<YongjinBean> dataList;
	private Handler handler;
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	private final ImageLoader imageLoader;
	private MyApp myApp;

	public MyXiaxianAdapter(Context context, List<YongjinBean> dataList, Handler handler) {
		this.context = context;
		this.dataList = dataList;
		this.handler = handler;
		// The application context must be a MyApp instance. Otherwise this cast throws and the
		// adapter cannot be built.
		myApp = (MyApp) context.getApplicationContext();
		imageLoader = myApp.getInstance();
	}

	public void setData(List<YongjinBean> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myxiaxian, null);
			// The tag is set before the holder fields are filled. This still works because the tag
			// holds the same holder object that is filled just below.
			convertView.setTag(holder);

			holder.imgxxicon = (MLImageView) convertView.findViewById(R.id.img_xx_icon);
			holder.tvxxname = (TextView) convertView.findViewById(R.id.tv_xx_name);
			holder.tvxxtime = (TextView) convertView.findViewById(R.id.tv_xx_time);
			holder.tvxxorder = (TextView) convertView.findViewById(R.id.tv_xx_order);
			holder.tvxxyj = (TextView) convertView.findViewById(R.id.tv_xx_yj);
			holder.tvxxmember = (TextView) convertView.findViewById(R.id.tv_xx_member);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(dataList.get(position).getXxlogo(), holder.imgxxicon,MyApp.getDefaultOptions());
		holder.tvxxname.setText(dataList.get(position).getXxusername());
		// The time row is the localized time_to_become_distributor label followed directly by the
		// bean's time value, with no separator added here.
		holder.tvxxtime.setText(context.getString(R.string.time_to_become_distributor)+dataList.get(position).getXxbefxtime());
		holder.tvxxorder.setText(dataList.get(position).getXxordershu());
		holder.tvxxyj.setText(dataList.get(position).getXxyjbcost());
		holder.tvxxmember.setText(dataList.get(position).getXxjuniorcount());

		return convertView;
	}

	class ViewHolder {
		private MLImageView imgxxicon;
		private TextView tvxxname;
		private TextView tvxxtime;
		private TextView tvxxorder;
		private TextView tvxxyj;
		private TextView tvxxmember;
	}

}
