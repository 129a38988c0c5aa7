/*
 * A ListView adapter for AdvBean channels where only the text shows the selection: type "1" uses
 * the stored highlight color and any other type uses gray. The highlight color comes from the
 * "colors" SharedPreferences in the constructor and lives in static fields of this class.
 * changeSelected rewrites the type flags so that one item is marked, then redraws. In getView the
 * image view is hidden, yet a circular bitmap is still loaded into it.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import bean.AdvBean;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

/**
 *
 * 选择频道显示的adapter
 *
 */
public class ChannelDataAdapter2 extends BaseAdapter {
	private Context c;
	int mSelect = 0; //选中项
   	/**
   	 * Static, and separate from ChannelDataAdapter.color, though both read the same preference
   	 * key.
   	 */
   	public static String color="#ff6e6e";//色值
    public static String colorName="";	//色值颜色
    public SharedPreferences colorPreferences = null;
    private List<AdvBean> listbean;
	public ChannelDataAdapter2(Context c, List<AdvBean> listbean) {
		this.c = c;
		this.listbean = listbean;
		colorPreferences = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
		// "#ff6e6e" is used when no color has been stored.
		color = colorPreferences.getString("color", "#ff6e6e");
		colorName = colorPreferences.getString("colorName", "");

	}

	public List<AdvBean> getList() {
		return listbean;
	}


	public void setList(List<AdvBean> list) {
		this.listbean = list;
	}

    /**
     * Leaves exactly one bean with type "1"; an index outside 0..size-1 throws after every flag
     * was already cleared.
     */
    public void changeSelected(int positon){ //刷新方法
        mSelect = positon;
        for(int i=0;i<listbean.size();i++){  //遍历所有的频道
            listbean.get(i).SetType("0");// 将所有频道设为未选中
        }
        listbean.get(positon).SetType("1");//当前这个频道设为选中
        notifyDataSetChanged();
    }

	/**
	 * Stores the list and notifies; setList only stores, so the caller must notify after it.
	 */
	public void setData(List<AdvBean> listbean) {
		this.listbean= listbean;
		notifyDataSetChanged();
	}

	/**
	 * 获取listView里面的元素个数
	 *
	 */
	@Override
	public int getCount() {
		// The list must not be null.
		return listbean.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; the beans are reached through getList().
		return null;
	}

	/**
	 * 展示的每一个item实现
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are inflated only when none is recycled; otherwise the Holder is taken from the
		// tag.
		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(c).inflate(
					R.layout.item_channel_classification, null);

			holder.classificationImv = (ImageView) convertView
					.findViewById(R.id.imv_classification);
			holder.classificationTv = (TextView) convertView
					.findViewById(R.id.tv_classification);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.classificationTv.setText(listbean.get(position).GetName());
		Log.e("ChannelDataAdapter2","xxx"+listbean.get(position).GetType());
		// The type must not be null here, since equals is called on it.
		if (listbean.get(position).GetType().equals("1")) {
			holder.classificationTv.setTextColor(Color.parseColor(color));
		} else {
			holder.classificationTv.setTextColor(Color.parseColor("#666666"));
		}

		// 8 is View.GONE, so the image takes no space in the row.
		holder.classificationImv.setVisibility(8);

		final Holder finalHolder = holder;
		// The bitmap is wrapped in a circular RoundedBitmapDrawable and set on the hidden view, so
		// it appears round if the view is later made visible.
		Glide.with(c).load(listbean.get(position).GetImg()).asBitmap()
				.centerCrop().into(new BitmapImageViewTarget(holder.classificationImv) {
			@Override
			protected void setResource(Bitmap resource) {
				RoundedBitmapDrawable circularBitmapDrawable =
						RoundedBitmapDrawableFactory.create(c.getResources(), resource);
				circularBitmapDrawable.setCircular(true);
				finalHolder.classificationImv.setImageDrawable(circularBitmapDrawable);
			} });

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are only stable while the list order is unchanged.
		return position;
	}

	public final static class Holder {
		ImageView classificationImv;
		TextView classificationTv;

	}
}
