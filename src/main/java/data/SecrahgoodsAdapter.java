/*
 * Shows search results of goods as rows of item_searchgoods, each with name, sales count, a
 * formatted price, an HTML intro, a 60dp image and a button that opens the goods list of the
 * item's shop. Rows are recycled through a Holder stored in the view tag. getView reads the list
 * only by position, and a row whose outrange flag is "1" shows its out label and ignores button
 * clicks.
 */
package data;

import Plugclass.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.DensityUtil;

public class SecrahgoodsAdapter extends BaseAdapter
{

	// 上下文
	private Context c;
	// 设置的数据源
	private List<GoodsBean> listbean;
	private String id;
	/**
	 * Formats prices with exactly two decimals, so 5 becomes 5.00 and 3.456 becomes 3.46.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	private int backColor;

	public SecrahgoodsAdapter(Context c, List<GoodsBean> listbean,int colorInt)
	{
		this.c = c;
		this.listbean = listbean;
		backColor=colorInt;
	}

	public void setData(List<GoodsBean> listbean)
	{
		this.listbean = listbean;
		this.notifyDataSetChanged();
	}

	public List<GoodsBean> getList()
	{

		return listbean;
	}

	/**
	 * Unlike setData, swaps the list without notifyDataSetChanged, so the caller must trigger the
	 * refresh itself.
	 */
	public void setList(List<GoodsBean> listbean)
	{
		this.listbean = listbean;
	}

	public int getCount()
	{
		return listbean.size();

	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView( final int position, View v, ViewGroup parent)
	{
		Holder mHoder;
		View view;
		if (v == null)
		{
			mHoder = new Holder();
			view = LayoutInflater.from(c).inflate(R.layout.item_searchgoods, null);
			mHoder.name = (TextView) view.findViewById(R.id.name);
			mHoder.sell = (TextView) view.findViewById(R.id.tv_sellcount);
			mHoder.cost = (TextView) view.findViewById(R.id.cost);
			mHoder.instro = (TextView) view.findViewById(R.id.instro);
			mHoder.iv = (ImageView) view.findViewById(R.id.shopimg);
			mHoder.bt=(Button) view.findViewById(R.id.position1);
			// The text color is applied only when a row is inflated; recycled rows keep it because
			// every row uses the same backColor.
			mHoder.bt.setTextColor(backColor);
			mHoder.out=(TextView) view.findViewById(R.id.out);
			
			view.setTag(mHoder);
		}else{
			view= v;
			mHoder = (Holder) view.getTag();
		}
		
		final GoodsBean bean = listbean.get(position);
		mHoder.name.setText(bean.getname());
		mHoder.sell.setText(c.getString(R.string.sales_volume)+bean.getsellcount());
		mHoder.cost.setText(((MyApp) c.getApplicationContext()).getMoneysign() + df.format(bean.getcost()));

		Log.e(" getOutrange  ",bean.getOutrange());

		if ("1".equals(bean.getOutrange())) {
			mHoder.out.setVisibility(View.VISIBLE);
		} else {
			mHoder.out.setVisibility(View.GONE);
		}

		mHoder.instro.setText(Html.fromHtml(bean.getInstro()));
		
		// id is overwritten on every bind, so it only holds the shop id of the last row drawn; the
		// button tag carries the per-row value.
		id = bean.getShopid();
		mHoder.bt.setTag(id);
		// The listener captures this row's bean, so it is replaced on every bind to follow the
		// recycled row's new item.
		mHoder.bt.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				if("1".equals(bean.getOutrange())){
					return;
				}
				// Ignores a second tap that Util.isFastDoubleClick reports as too quick, so only
				// one activity is started.
				if (Util.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("shopId", bean.getShopid());
				intent.putExtra("openType", bean.getOpentype());
				intent.putExtra("shopType", bean.getShopType());
				Log.e("openType","dyin"+bean.getOpentype());
				// A goodlistmodule of "0" opens the list with type single; any other value gives
				// even.
				if(bean.getGoodlistmodule().equals("0")){
					intent.putExtra("type", "single");
				}else{
					intent.putExtra("type", "even");
				}
				intent.setClass(c, ShopGoodListActivity.class);
				c.startActivity(intent);
			}
		});
		new ImageLoader(c);
		String imgPath = bean.getimg();
		Glide.with(c).load(MyApp.ImgUrl(imgPath)).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
				.fitCenter()
				.crossFade().override(DensityUtil.dp(c,60),DensityUtil.dp(c,60)).into(mHoder.iv);

		return view;
	}


	public final class Holder
	{
		TextView name, sell, cost,instro,out;
		ImageView iv;
		Button bt;
	}
}
