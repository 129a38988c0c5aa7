/*
 * Binds each GoodsBean in a list shared with SearchInShop to a row showing image, name, price,
 * attribute, sales count and a sold-out marker. Tapping a row opens a goods screen for that item.
 * The list is held by reference, so changes the activity makes appear after notifyDataSetChanged.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.nordatix.yonghu.DishesActivity2;
import com.nordatix.yonghu.DishesParticularActivity;
import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

public class SearchInShopGoodsAdapter extends BaseAdapter {

	private List<GoodsBean> goodsBeans;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader loader;
	private MyApp myApp;

	public SearchInShopGoodsAdapter(Context context,
			List<GoodsBean> goodsBeans) {
		super();
		this.context = context;
		Log.e("Activity:", this.getClass().getName().toString());
		this.goodsBeans = goodsBeans;
		myApp = (MyApp) context.getApplicationContext();
		loader = myApp.getInstance();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goodsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are list positions, not goods ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		// Rows are recycled: a new row is inflated, and its views cached in a MyHolder tag, only
		// when convertView is null.
		if (null == convertView) {
			holder = new MyHolder();
			convertView = inflater.inflate(R.layout.item_searchgoods_inshop,
					null);
			holder.goodimg = (ImageView) convertView.findViewById(R.id.goodimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sellcount = (TextView) convertView
					.findViewById(R.id.sellcount);
			holder.cost = (TextView) convertView.findViewById(R.id.cost);
			holder.goodattr = (TextView) convertView.findViewById(R.id.goodattr);
			holder.goodsout = (TextView) convertView.findViewById(R.id.goodsout);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		SharedPreferences sharedpref = context.getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String backcolor;
		backcolor = sharedpref.getString("color", "#ff6e6e");
		String backcolorname = sharedpref.getString("colorName", "");
		final GoodsBean bean = goodsBeans.get(position);

		holder.name.setText(bean.getname());
		// The image URL is the web config prefix joined directly to the bean's img path.
		loader.displayImage(myApp.getWebConfig() + bean.getimg(),
				holder.goodimg, MyApp.getDefaultOptions());
		holder.cost.setText(myApp.getMoneysign() + bean.getcost() );

		// A non-empty attribute is shown as "/" plus the attribute, otherwise as "/" plus the
		// portion string; the sold count is set the same way in both branches.
		if (!bean.getAttr().equals("")&& bean.getAttr() != null) {
			holder.goodattr.setText("/" + bean.getAttr());
			holder.sellcount.setText(context.getString(R.string.sold) + bean.getsellcount());
		}else {
			holder.goodattr.setText("/" + context.getString(R.string.portion));
			holder.sellcount.setText(context.getString(R.string.sold) + bean.getsellcount());
		}

		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's state; only a count of exactly "0" shows the sold-out marker.
		if(bean.getcounts().equals("0")){
			holder.goodsout.setVisibility(View.VISIBLE);
		}else{
			holder.goodsout.setVisibility(View.GONE);
		}

		// the row's id carries its position for the click handler
		convertView.setId(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean is looked up at tap time from the position stored in the row's id, so
				// it reflects the list contents at that moment.
				int p = v.getId();
				Intent intent;
				final GoodsBean bean= goodsBeans.get(p);
				// have_det "1" opens DishesParticularActivity and anything else opens
				// DishesActivity2. Both get the goods id, the "open" type id and the shop id.
				if (bean.getHave_det().equals("1")){
					intent = new Intent(context,DishesParticularActivity.class);
					intent.putExtra("goodsid", bean.getId());
					intent.putExtra("open",bean.gettypeid() );
					intent.putExtra("shopid", bean.getShopid());
					context.startActivity(intent);

				}else {
					intent = new Intent(context, DishesActivity2.class);
					intent.putExtra("goodsid", bean.getId());
					intent.putExtra("open",bean.gettypeid() );
					intent.putExtra("shopid", bean.getShopid());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's six child views so findViewById runs once per inflated row.
	 */
	public static class MyHolder {
		ImageView goodimg;
		TextView name;
		TextView sellcount;
		TextView cost;
		TextView goodattr;
		TextView goodsout;
	}

}
