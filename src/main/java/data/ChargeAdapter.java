/*
 * Lists recharge options, each ChargeBean giving a charge amount and an optional bonus, and
 * highlights the row whose position equals current. setCurrent stores the chosen position and
 * redraws. getView then picks a themed background by colorname and paints the texts with color,
 * while the other rows get a plain background with gray and black text. The second text line ends
 * up showing charge plus bonus followed by the app's money name.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ChargeBean;

import com.nordatix.yonghu.R;

import java.util.List;

import myapp.MyApp;

public class ChargeAdapter extends BaseAdapter {
	private Context c;
	private List<ChargeBean> listbean;
	/**
	 * Passed to Color.parseColor for the selected row, so it must be a form that method accepts,
	 * such as "#RRGGBB", or drawing that row throws IllegalArgumentException.
	 */
	private String color;
	private String colorname;
	/**
	 * Position of the selected row; -1 matches no row, so nothing is highlighted until setCurrent
	 * is called.
	 */
	private int current = -1;
	private MyApp myApp;

	public ChargeAdapter(Context c, List<ChargeBean> listbean, String color,
			String colorname, MyApp myApp) {
		super();
		this.c = c;
		this.listbean = listbean;
		this.color = color;
		this.colorname = colorname;
		this.myApp = myApp;
	}

	public List<ChargeBean> getList() {
		return listbean;
	}

	/**
	 * Unlike setData, this does not notify the list, so the new items appear only on the next
	 * redraw.
	 */
	public void setList(List<ChargeBean> listbean) {
		this.listbean = listbean;
	}

	@Override
	public int getCount() {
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
		View v = convertView;
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			v = LayoutInflater.from(c).inflate(R.layout.recharge_item, null);
			h.tv1 = (TextView) v.findViewById(R.id.charge);
			h.tv2 = (TextView) v.findViewById(R.id.send);
			h.tv3 = (TextView) v.findViewById(R.id.peo);
			// Fixed label set once at inflation; recycled rows keep it.
			h.tv3.setText("售价");
			h.itemLlay = (LinearLayout) v.findViewById(R.id.llay_item);
			h.imv = (ImageView) v.findViewById(R.id.imv);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}

		if (current == position) {
			// "_green" and "_yellow" pick matching backgrounds; any other name, or null, falls
			// back to the same default highlight.
			if (colorname != null) {
				if (colorname.equals("_green")) {
					h.imv.setBackgroundResource(R.drawable.whiteshape_recharge_g);
				} else if (colorname.equals("_yellow")) {
					h.imv.setBackgroundResource(R.drawable.whiteshape_recharge_o);
				} else {
					h.imv.setBackgroundResource(R.drawable.whiteshape_recharge_r);
				}
			} else {
				h.imv.setBackgroundResource(R.drawable.whiteshape_recharge_r);
			}

			h.tv1.setTextColor(Color.parseColor(color));
			h.tv2.setTextColor(Color.parseColor(color));
			h.tv3.setTextColor(Color.parseColor(color));
		} else {
			h.imv.setBackgroundResource(R.drawable.whiteshape_recharge);
			h.tv1.setTextColor(Color.LTGRAY);
			h.tv2.setTextColor(Color.BLACK);
			h.tv3.setTextColor(Color.LTGRAY);
		}
		ChargeBean s = listbean.get(position);
		h.tv1.setText(s.getCharge());
		if (!"".equals(s.getSend())) {
			h.tv2.setText(c.getString(R.string.send1) + s.getSend());
		}
		// Example: charge "100" with send "20" gives 120.0, and charge "50" with send "" gives
		// 50.0; both strings must parse as numbers or parseDouble throws NumberFormatException.
		double price = 0.00;

		if ("".equals(s.getSend()))
			price = Double.parseDouble(s.getCharge())
					+ Double.parseDouble("0.00");
		else
			price = Double.parseDouble(s.getCharge())
					+ Double.parseDouble(s.getSend());
		// This replaces the bonus text set above, so tv2 always shows the summed price and money
		// name, e.g. "120.0" followed by that name.
		h.tv2.setText(price + myApp.getMoneyname());

		return v;
	}

	public final class Holder {
		private TextView tv1, tv2, tv3;
		private LinearLayout itemLlay;
		private ImageView imv;
	}

	/**
	 * Only one row is highlighted at a time; the whole list redraws so the previously selected row
	 * returns to its plain style.
	 */
	public void setCurrent(int position) {
		this.current = position;
		this.notifyDataSetChanged();
	}

	public void setData(List<ChargeBean> listbean) {
		this.listbean = listbean;
		this.notifyDataSetChanged();
	}

}
