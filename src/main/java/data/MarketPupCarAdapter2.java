/*
 * Renders cart goods in a popup list, showing price with two decimals, and passes plus and minus
 * taps to a caller's Handler as coded messages. Row views are created once, coloured from the
 * "colors" shared preferences and then reused through the Holder tag. Each bind styles the name,
 * fills count and price, and tags both buttons with the row position. The button listeners use
 * that tag to look the bean up again and pick a message code from its have_det flag.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.nordatix.yonghu.R;

import dbclass.DBOpenHelper;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class MarketPupCarAdapter2 extends BaseAdapter {

	private Context c;
	private List<GoodsBean> listbean;
	Handler handler;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues cv;
	/**
	 * Pattern "0.00" always prints two decimals, for example 12.5 as "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public MarketPupCarAdapter2(Context c, List<GoodsBean> listbean, Handler handler) {
		super();
		this.c = c;
		this.listbean = listbean;
		this.handler = handler;

		helper = new DBOpenHelper(c);
		db = helper.getReadableDatabase();
		helper.close();
	}

	public List<GoodsBean> getList() {
		return listbean;
	}

	/**
	 * The list is swapped without notifyDataSetChanged, so the caller must refresh the ListView
	 * itself.
	 */
	public void setList(List<GoodsBean> listbean) {
		this.listbean = listbean;
	}

	@Override
	public int getCount() {
		return listbean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		Holder holder;
		View v = null;
		if (arg1 == null) {
			holder = new Holder();
			v = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);

			holder.tv1 = (TextView) v.findViewById(R.id.name);
			holder.tv2 = (TextView) v.findViewById(R.id.goodscoust);
			holder.tv3 = (TextView) v.findViewById(R.id.goodscost);
			holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
			holder.addbtn = (ImageView) v.findViewById(R.id.addgdbtn);
			holder.delbtn = (ImageView) v.findViewById(R.id.delgdbtn);

			// The text colour and currency sign are applied only when the row is first inflated;
			// recycled rows keep them.
			SharedPreferences sharedPreferences = this.c.getSharedPreferences(
					"colors", 0);
			String cl = sharedPreferences.getString("color", "#ff6e6e");
			String colorName = sharedPreferences.getString("colorName", "");
			holder.tv_money.setTextColor(Color.parseColor(cl));
			holder.tv_money.setText(((MyApp) this.c.getApplicationContext()).getMoneysign());
			holder.tv3.setTextColor(Color.parseColor(cl));
			if (colorName != null) {
				// Only the "_green" and "_yellow" names switch the plus and minus drawables; the
				// empty default and any other name leave the inflated ones.
				if (colorName.equals("_green")) {
					holder.addbtn.setBackgroundResource(R.drawable.jia_green);
					holder.delbtn.setBackgroundResource(R.drawable.jian_green);
				} else if (colorName.equals("_yellow")) {

					holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
					holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);

				}
			} else {
				holder.addbtn.setBackgroundResource(R.drawable.upbtn);
				holder.delbtn.setBackgroundResource(R.drawable.downbtn);
			}
			v.setTag(holder);
		} else {
			v = arg1;
			holder = (Holder) v.getTag();
		}

		GoodsBean bean = listbean.get(arg0);

		String s = bean.getname();

		// With "Tea Large," the first space gives i = 3 and j is 10. The trailing comma at index 9
		// is removed, making j 9. The head 0–3 is 16dp #666666 and the tail 4–9 is 14dp #cccccc.
		// If the comma is not last, the full name is styled.
		if (s.contains(" ") && s.contains(",")) {
			int i = s.indexOf(" ");
			int j = s.length();
			if (s.indexOf(",") == j - 1) {
				s = s.substring(0, s.indexOf(","));
				j = s.length();
			}
			SpannableStringBuilder builder = new SpannableStringBuilder(s);
			// 设置部分文字颜色
			ForegroundColorSpan cc = new ForegroundColorSpan(Color.parseColor("#666666"));
			builder.setSpan(cc, 0, i, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			ForegroundColorSpan n = new ForegroundColorSpan(Color.parseColor("#cccccc"));
			builder.setSpan(n, i + 1, j, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			AbsoluteSizeSpan size = new AbsoluteSizeSpan(16, true);
			// 设置部分文字大小
			builder.setSpan(size, 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan size2 = new AbsoluteSizeSpan(14, true);
			// 设置部分文字大小
			builder.setSpan(size2, i + 1, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.tv1.setText(builder);
		} else {
			holder.tv1.setText(s);
		}




		// A null spec id shows the goods count; otherwise the spec's count is shown.
		if (bean.getGgid()==null) {
			holder.tv2.setText(bean.getcounts());
		}
		if (bean.getGgid()!=null) {
			holder.tv2.setText(bean.getGgnum());
		}
		holder.tv3.setText("" + df.format(bean.getcost()));

		// Both buttons carry the position as text; each listener parses it to find the same
		// GoodsBean.
		holder.addbtn.setTag(String.valueOf(arg0));
		holder.delbtn.setTag(String.valueOf(arg0));

		holder.addbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int goodsnum = Integer.parseInt(v.getTag().toString().trim());

				GoodsBean gb = listbean.get(goodsnum);
				Log.e("bean ------", gb.toString());
				// A have_det value of "1" marks a spec product: the bean goes to the handler with
				// code 35. Otherwise only its id goes with code 33.
				if (gb.getHave_det().equals("1")) {// 规格产品逻辑
					Message ms = new Message();
					ms.obj = gb;
					ms.arg1 = 35;
					handler.sendMessage(ms);
				} else {
					Message msg = new Message();
					msg.obj = gb.getId();
					msg.arg1 = 33;
					handler.sendMessage(msg);
				}
			}
		});



		holder.delbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int goodsnum = Integer.parseInt(v.getTag().toString().trim());

				GoodsBean gb = listbean.get(goodsnum);
				// Decrease sends code 36 with the bean for spec products and code 34 with the id
				// for regular goods. Unlike adding, exceptions here are not caught.
				if (gb.getHave_det().equals("1")) {// 规格产品逻辑
					Log.e("delbtn==bean ------", gb.toString());
					Message msg = new Message();
					msg.arg1 = 36;
					msg.obj = gb;
					handler.sendMessage(msg);
				} else
				{// 常规产品逻辑
					Message msg = new Message();
					msg.obj = gb.getId();
					msg.arg1 = 34;
					handler.sendMessage(msg);
				}
			}
		});

		return v;
	}

	public final class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv_money;
		public ImageView addbtn;
		public ImageView delbtn;

	}

}
