/*
 * Shows saved addresses, one AddressBean per row, with the address, contact name, phone and a "+"
 * country code, plus an optional label. The label follows the bean's tag code: "0" hides it, while
 * "1", "2" and "3" show home, company or school text, each with its own background and text color.
 * setData swaps the list and redraws.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.AddressBean;

import com.nordatix.yonghu.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	Context c;
	List<AddressBean> ls;

	public CityAdapter(Context c, List<AddressBean> ls) {
		super();
		this.c = c;
		this.ls = ls;

	}

	@Override
	public int getCount() {
		Log.e("地址长度列VB我AOI", (ls != null ? ls.size() : 0) + "    ----");
		// A null list gives zero rows instead of throwing.
		return ls != null ? ls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		MyHolder h = null;
		if (v == null) {
			h = new MyHolder();
			v = LayoutInflater.from(c).inflate(R.layout.item_city, null);
			h.addressname = (TextView) v.findViewById(R.id.nameqqq);
			h.name = (TextView) v.findViewById(R.id.address);
			h.phone = (TextView) v.findViewById(R.id.phone);
			h.tag = (TextView) v.findViewById(R.id.tag);
			h.tv_phonecode=(TextView)v.findViewById(R.id.tv_phonecode);
			v.setTag(h);
		} else {
			h = (MyHolder) v.getTag();
		}
		AddressBean s = ls.get(position);
		h.addressname.setText(s.getAddress());
		if ("0".equals(s.getSex())) {
			String Male = c.getString(R.string.gentleman);
		} else {
			String famel = c.getString(R.string.lady);
		}
		h.name.setText(s.getContactname());
		h.phone.setText(s.getPhone());
		// The "+" is added here, so phonecode is stored without it.
		h.tv_phonecode.setText("+"+s.getPhonecode());

		// getTag must not be null, since equals is called on it. A code outside "0" to "3" changes
		// nothing, so the label keeps whatever the recycled row last showed.
		if (s.getTag().equals("0")) {
			h.tag.setVisibility(View.GONE);
		} else if (s.getTag().equals("1")) {
			h.tag.setText(c.getString(R.string.home));
			h.tag.setBackgroundResource(R.drawable.line_home);
			h.tag.setTextColor(Color.parseColor("#FF962F"));
			h.tag.setVisibility(View.VISIBLE);
		} else if (s.getTag().equals("2")) {
			h.tag.setText(c.getString(R.string.company));
			h.tag.setBackgroundResource(R.drawable.line_common);
			h.tag.setTextColor(Color.parseColor("#1481F4"));
			h.tag.setVisibility(View.VISIBLE);
		} else if (s.getTag().equals("3")) {
			h.tag.setText(c.getString(R.string.school));
			h.tag.setBackgroundResource(R.drawable.line_school);
			h.tag.setTextColor(Color.parseColor("#20CF34"));
			h.tag.setVisibility(View.VISIBLE);
		}
		return v;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class MyHolder {
		TextView addressname, name, phone, tag, sex,tv_phonecode;
	}

	public void setData(List<AddressBean> ls) {
		this.ls = ls;
		this.notifyDataSetChanged();
	}

}
