/*
 * Feeds a list view with one row per MapLocationBean, showing only its address text. The caller
 * passes the list in at construction and can swap it later through setData, which redraws the
 * list. A null list is shown as empty.
 */
package data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.MapLocationBean;

import com.nordatix.yonghu.R;

import java.util.List;

public class MyLocationAdapter extends BaseAdapter {
	Context context;
	List<MapLocationBean> locationList;

	public MyLocationAdapter(Context c, List<MapLocationBean> locationList) {
		this.context = c;
		this.locationList = locationList;
	}



	@Override
	public int getCount() {
		// Logs the row count at error level on every call, so the message appears each time the
		// list asks for its size.
		Log.e("地址长度列VB我AOI",(locationList!=null?locationList.size():0)+"    ----");
		
		return locationList!=null?locationList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return locationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder=null;
		// A recycled row keeps its MyHolder in the view tag, so the text view is looked up only
		// once per inflated row.
		if(convertView==null){
			holder=new MyHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_mylocation,null);
			holder.addressname=(TextView)convertView.findViewById(R.id.nameqqq);
			convertView.setTag(holder);
		}else{
			holder=(MyHolder)convertView.getTag();
		}
		MapLocationBean bean=locationList.get(position);
		holder.addressname.setText(bean.getAddress());
		
		
		
		return convertView;
	}

	private static class MyHolder{
		TextView addressname;
	}

	public void setData(List<MapLocationBean> list){
		locationList=list;
		notifyDataSetChanged();
	}
}
