/*
 * Displays NoticBean items as rows with an image, a name and a time text. Building an adapter
 * configures the global Universal Image Loader singleton and keeps a reference to it. getView then
 * loads each row's image through that loader, using the options from getDefaultOptions, which
 * builds a new options object on every call. setData swaps the list and redraws it.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.NoticBean;

import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import myapp.MyApp;

public class NoticAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	List<NoticBean> mData;
	MyApp myApp;

	public ImageLoader imageLoader;

	public void setData(List<NoticBean> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	public NoticAdapter(Context context, List<NoticBean> mData, Context c) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = mData;
		// The third argument is cast to MyApp, so it must be the application object. The first
		// context is the one used for inflating rows and for the loader configuration.
		myApp = (MyApp) c;
		// Image loading runs on threads two steps below normal priority and keeps only one size of
		// each image in memory. Disk cache files are named by MD5 hash, and the most recently
		// queued request is served first, which favours rows just scrolled into view.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(configuration);

		imageLoader = ImageLoader.getInstance();

	}



	@Override
	public int getCount() {
		// mData must be non-null here, because size is called on it directly.
		return mData.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_taolvtg, null);
			holder.img = (ImageView) convertView.findViewById(R.id.imtg);
			holder.title = (TextView) convertView.findViewById(R.id.tvtg_name);
			holder.time = (TextView) convertView.findViewById(R.id.tvtg_con);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(mData.get(position).GetImg(), holder.img,
				getDefaultOptions());
		holder.title.setText(mData.get(position).GetName());
		holder.time.setText(mData.get(position).getTime());
		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView time;

	}

	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.showImageForEmptyUri(R.drawable.defaultshop);
		options.showImageOnFail(R.drawable.defaultshop);
		// A loading drawable shows during download, and the shop drawable shows for empty URIs and
		// failures. RGB_565 uses two bytes per pixel, half the memory of ARGB_8888.
		options.showImageOnLoading(R.drawable.loading);
		options.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565);
		return options.build();
	}

	
}
