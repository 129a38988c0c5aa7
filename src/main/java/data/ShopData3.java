/*
 * Binds shops into rows of item_shop4 with name, rating, sales, address, delivery cost and minimum
 * cost, plus a status block picked by the shop's open type. Each row also holds a nested ListView
 * of the shop's activities, fed by its own Main_ShopActivitysAdapter. The shop bean's tag string
 * records whether that list is collapsed to two entries ("0") or shows all of them, and tapping
 * the count bar flips it. Because the nested list sits inside a row, its height is measured by
 * ScrollViewAndListView after every change, and the optional outer listView is re-measured too.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShopBean;

import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import myview.StarView;

import util.ScrollViewAndListView;

public class ShopData3 extends BaseAdapter
{
	LayoutInflater lf;

	private DecimalFormat decimalFormat = new DecimalFormat("0");

	/**
	 * The application object cast from the mactivity argument; it supplies the money sign and the
	 * imageLoader, so that argument must be a MyApp.
	 */
	MyApp m;
	Context c;
	List<ShopBean> ls;
	int showdisticnt;

	/**
	 * Outer list to re-measure after a row expands or collapses; it stays null when the
	 * five-argument constructor is used, and neither constructor keeps the mainListView argument.
	 */
	private ListView listView;

	public ShopData3(Context c, List<ShopBean> ls,Context mactivity,ListView mainListView,int showdisticnt)
	{
		this.m = (MyApp) mactivity;
		this.c = c;
		this.ls = ls;
		this.showdisticnt = showdisticnt;
	}

	public ShopData3(Context c, List<ShopBean> ls,Context mactivity,ListView mainListView,int showdisticnt,ListView listView)
	{
		this.m = (MyApp) mactivity;
		this.c = c;
		this.ls = ls;
		this.showdisticnt = showdisticnt;
		this.listView = listView;
	}

	public void  setData(List<ShopBean> listData){
		this.ls=listData;
		notifyDataSetChanged();
	}

	/**
	 * A shop whose outrange flag is "1" is reported as disabled, so its row does not respond to
	 * item clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		boolean isEnable = true;
		if ("1".equals(ls.get(position).getOutrange())) {
			isEnable = false;
		} else {
			isEnable = true;
		}
		return isEnable;
	}


	@Override
	public int getCount()
	{
		return ls!=null?ls.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return ls.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent)
	{
		final MyHolder holder;
		View view;
		if (v == null)
		{
			holder = new MyHolder();
			view = LayoutInflater.from(c).inflate(R.layout.item_shop4, parent, false);
			holder.ll_lisetView2=view.findViewById(R.id.ll_lisetView2);
			holder.shopname = (TextView) view.findViewById(R.id.shopname);
			holder.opentype = (TextView) view.findViewById(R.id.opentype);
			holder.juli = (TextView) view.findViewById(R.id.juli);
			holder.addr = (TextView) view.findViewById(R.id.position);
			holder.shopinstro = (TextView) view.findViewById(R.id.shopinstro);
			holder.pscost = (TextView) view.findViewById(R.id.pscost);
			holder.pscost2 = (TextView) view.findViewById(R.id.pscost2);
			holder.llinear = (LinearLayout) view.findViewById(R.id.llinear);
			holder.time = (TextView) view.findViewById(androidx.media.R.id.time);
			holder.tv_sellcount = (TextView) view.findViewById(R.id.tv_sellcount111);
			holder.line = (LinearLayout) view.findViewById(R.id.line);
			holder.line2 = view.findViewById(R.id.line2);
			holder.out = (TextView) view.findViewById(R.id.out);
			holder.xiuxi = (TextView) view.findViewById(R.id.xiuxi);
			holder.yuding = (TextView) view.findViewById(R.id.yuding);
			holder.ratingBar = (StarView) view.findViewById(R.id.ratingBar);
			holder.im_sendtype = (ImageView) view.findViewById(R.id.joint);
			holder.ziti = (ImageView) view.findViewById(R.id.ziti);
			holder.im5 = (ImageView) view.findViewById(R.id.shopimg);
			holder.main_item_listview=view.findViewById(R.id.main_item_listview);

			holder.activityscount=view.findViewById(R.id.activityscount);
			holder.openicon=view.findViewById(R.id.openicon);
			holder.ll_activityscount=view.findViewById(R.id.ll_activityscount);
			// The nested adapter is created once per inflated row with the list of the position it
			// was first built for; every later bind replaces its list through setActivityBeans.
			holder.adapter=new Main_ShopActivitysAdapter(c,ls.get(position).getActivityBeans());

			holder.forground = view.findViewById(R.id.viewceng);
			view.setTag(holder);
		}else{
			holder = (MyHolder) v.getTag();
			view = v;
		}
		ShopBean bb = ls.get(position);
		m.imageLoader.displayImage(MyApp.ImgUrl(bb.getPsimg()), holder.im_sendtype, getDefaultOptions());
		if (bb.getIs_show_ztimg()) {
			Log.i("获取到了自取图片", "自取图片为:" + bb.getIs_show_ztimg());
			holder.ziti.setVisibility(View.VISIBLE);
			m.imageLoader.displayImage(MyApp.ImgUrl(bb.getZtimg()), holder.ziti, getDefaultOptions());
		} else {
			holder.ziti.setVisibility(View.GONE);
		}
		holder.adapter.setActivityBeans(bb.getActivityBeans());
		holder.main_item_listview.setAdapter(holder.adapter);
		//初始化，点击折叠
		if(bb.getTag().equals("0")){
			holder.activityscount.setTextColor(c.getResources().getColor(R.color.a999));
			holder.openicon.setImageDrawable(c.getResources().getDrawable(R.drawable.listbuttondropdown));
			if(ls.get(position).getActivityBeans().size()>2){
				holder.adapter.setActivityBeans(ls.get(position).getActivityBeans().subList(0,2));
			}
			ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
		}else{
			holder.activityscount.setTextColor(c.getResources().getColor(R.color.hearbackground));
			holder.openicon.setImageDrawable(c.getResources().getDrawable(R.drawable.reddown2));
			holder.adapter.setActivityBeans(ls.get(position).getActivityBeans());
			ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
		}
		//活动数为0时，隐藏掉
		if(bb.getActivityBeans().size()>0){
			holder.ll_lisetView2.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
		}else{
			holder.ll_lisetView2.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);

		}

		//活动数，两个以上时出现
		if(bb.getActivityBeans().size()<=2){
			//活动数小于3
			holder.ll_activityscount.setVisibility(View.GONE);
		}else{
			// The count bar, and so the toggle, appears only with three or more activities, so
			// three activities show the label 3个活动; with two or fewer, all of them already fit the
			// collapsed view.
			Log.i("ll_activityscount",""+bb.getShopName());
			holder.ll_activityscount.setVisibility(View.VISIBLE);
			holder.activityscount.setText(bb.getActivityBeans().size()+"个活动");
		}

		// The position goes into the view tag so the listener reads the row's current position;
		// the listener also captures the holder tied to this row view.
		holder.ll_activityscount.setTag(position);

		holder.ll_activityscount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				int index= (Integer) clicked.getTag();
				// Flips the bean's tag and the nested list together; keeping the state in the bean
				// rather than the holder lets a recycled row rebuild the right state at bind.
				// subList(0,2) needs at least two activities, which holds because the bar is only
				// shown with three or more.
				if(ls.get(index).getTag().equals("0")){
					holder.adapter.setActivityBeans(ls.get(index).getActivityBeans());
					holder.adapter.notifyDataSetChanged();
					ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
					holder.activityscount.setTextColor(c.getResources().getColor(R.color.hearbackground));
					holder.openicon.setImageDrawable(c.getResources().getDrawable(R.drawable.reddown2));
					ls.get(index).setTag("1");
				}else{
					holder.activityscount.setTextColor(c.getResources().getColor(R.color.a999));
					holder.openicon.setImageDrawable(c.getResources().getDrawable(R.drawable.listbuttondropdown));
					holder.adapter.setActivityBeans(ls.get(index).getActivityBeans().subList(0,2));
					holder.adapter.notifyDataSetChanged();
					ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
					ls.get(index).setTag("0");
				}
				// Expanding or collapsing changes this row's height, so the outer list is
				// re-measured when one was supplied.
				if(listView!=null){
					ScrollViewAndListView.setListViewHeightBasedOnChildren(listView);
				}


			}
		});


		holder.shopname.setText(bb.getShopName());

		// Open type picks the status block: "0" and "1" show the already-closed text, "4" the
		// sleeping text, "3" the pre-order start time, and "2" the distance and arrival time. Any
		// other value changes none of these views, so they keep what the recycled row last showed.
		String str = bb.getOpenType();

			if (str.equals("0") || (str.equals("1")) || (str.equals("4")))
			{
				if (str.equals("0") || str.equals("1")) {
					holder.xiuxi.setText(c.getString(R.string.already_close_no_yu));
				}
				if (str.equals("4")) {
					holder.xiuxi.setText(c.getString(R.string.sleeping_no_yu));
				}
				holder.xiuxi.setVisibility(View.VISIBLE);
				holder.juli.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
				holder.yuding.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}

			if (str.equals("3"))
			{
				holder.yuding.setVisibility(View.VISIBLE);
				// With an empty start time the pre-order text is left as it was.
				if (!bb.getStarttime().equals(""))
				{
				    String strStartTime = c.getString(R.string.yuding)+bb.getstarttime()+c.getString(R.string.start_ps);
					holder.yuding.setText(strStartTime);
				}
				holder.xiuxi.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);

				holder.juli.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
			}

			if (str.equals("2"))
			{
				holder.yuding.setVisibility(View.GONE);
				holder.xiuxi.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);

				holder.juli.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);

				holder.juli.setText(bb.getJuLi());
				holder.time.setText(bb.getArrivetime());

			}

		holder.ratingBar.setClick(false);


		String point = bb.getPoint();

		// point must be a numeric string, since Float.parseFloat throws on anything else; the
		// stars are display only after setClick(false).
		holder.ratingBar.setCurrentChoose(Float.parseFloat(point));
		holder.tv_sellcount.setText(c.getString(R.string.sold) + bb.getSellcount()+c.getString(R.string.single));

		holder.juli.setText(bb.getJuLi());
		holder.addr.setText(bb.getAddress());

		String pscost = bb.getpscost();

		String time = "";
		Log.e("myvalue",pscost+"   myvalue");

		// Arrival time counts only when it is neither empty nor the text "null", so "30" becomes
		// 30 followed by the min_send string. This value is written at the end of getView and
		// overwrites the time text set in the open-type "2" branch.
		if (!bb.getarrivetime().equals("") && !bb.getarrivetime().equals("null") && !bb.getarrivetime().equals(null))
		{
			time = bb.getarrivetime() + c.getString(R.string.min_send);
		}

			holder.shopinstro.setText(m.getMoneysign()+ bb.getLimitCost());

		// An empty delivery cost shows the free-delivery label instead of a price; otherwise the
		// money sign, the cost and the distribution_fee string are joined.
		if(pscost.equals("")){
			holder.pscost.setVisibility(View.GONE);
			holder.pscost2.setVisibility(View.VISIBLE);
			holder.pscost2.setText(c.getString(R.string.free_distribution_fee));
		}else{
			holder.pscost2.setVisibility(View.GONE);
			holder.pscost.setVisibility(View.VISIBLE);
			holder.pscost.setText(m.getMoneysign() + pscost+c.getString(R.string.distribution_fee));
		}

		holder.time.setText(time);
		m.imageLoader.displayImage(MyApp.ImgUrl(bb.getShopImg()), holder.im5, getDefaultOptions());

		return view;
	}

	/**
	 * Builds a new options object on each call: defaultshop for an empty address or a failed load,
	 * bg_jiazai while loading, the old image cleared before loading, caching in memory and on
	 * disk, exact stretched scaling and RGB_565 bitmaps.
	 */
	public static DisplayImageOptions getDefaultOptions(){
		DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.defaultshop).showImageOnFail(R.drawable.defaultshop).showImageOnLoading(R.drawable.bg_jiazai).resetViewBeforeLoading(Boolean.valueOf(true)).cacheOnDisk(Boolean.valueOf(true)).cacheInMemory(Boolean.valueOf(true)).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	/**
	 * Caches the views of one item_shop4 row and the nested adapter that fills its activity list,
	 * so recycled rows skip repeated findViewById calls.
	 */
	public static class MyHolder
	{
		ImageView im5, im_sendtype,ziti;
		TextView shopname, opentype, juli, addr, shopinstro, pscost,pscost2, time, tv_sellcount,xiuxi,yuding,out;
		LinearLayout llinear,line;
		StarView ratingBar;
		ShopBean bb;
		LinearLayout ll_activityscount;//活动数
		TextView activityscount;
		ImageView openicon;
		ListView main_item_listview;

		Main_ShopActivitysAdapter adapter;
		LinearLayout ll_lisetView2;

		View line2;

		View forground;
	}

}
