/*
 * Lists NoticBean entries, each as an image with a name and a time line. The constructor
 * configures and initializes the shared ImageLoader singleton and keeps the MyApp passed as its
 * third argument. getView reuses row views through ViewHolder tags and loads each image with
 * options from getDefaultOptions. Relative image paths are resolved against myApp.getWebConfig().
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

public class LifeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;// 动态布局映射
    private Context context;
    /**
     * Must be non-null; getCount and getView read it with no null check.
     */
    List<NoticBean> mData;
    MyApp myApp;

    public void setData(List<NoticBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    /**
     * context drives the inflater and the image loader setup, while cc is cast to MyApp and throws
     * ClassCastException if it is any other Context.
     */
    public LifeAdapter(Context context, List<NoticBean> mData, Context cc) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mData = mData;
        myApp = (MyApp) cc;
        // 配置图片加载参数
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // 初始化图片加载
        ImageLoader.getInstance().init(configuration);
        // Holds the process-wide ImageLoader instance, so memory and disk caches are shared with
        // every other user of ImageLoader.getInstance().
        imageLoader = ImageLoader.getInstance();
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView time;
    }

    public ImageLoader imageLoader;// ImageLoader

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated only when no recycled view is offered; otherwise the holder stored
            // in the tag is reused, saving the findViewById lookups.
            convertView = mInflater.inflate(R.layout.item_taolvtg2, null);
            holder.img = (ImageView) convertView.findViewById(R.id.imtg);
            holder.title = (TextView) convertView.findViewById(R.id.tvtg_name);
            holder.time = (TextView) convertView.findViewById(R.id.tvtg_con);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any image string containing "http" is loaded as given; anything else is appended to
        // myApp.getWebConfig(). For example, "img/1.png" becomes the web config value followed by
        // "img/1.png". A null image string throws here.
        if(mData.get(position).GetImg().contains("http")){
            imageLoader.displayImage(mData.get(position).GetImg(), holder.img, getDefaultOptions());
        }else{
            imageLoader.displayImage(myApp.getWebConfig()+mData.get(position).GetImg(), holder.img, getDefaultOptions());
        }

        holder.title.setText(mData.get(position).GetName());
        holder.time.setText(mData.get(position).getTime());


        return convertView;
    }

    // 配置图片的类
    public static DisplayImageOptions getDefaultOptions() {
        // A fresh options object is built on every call, so each getView call allocates one.
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        build.showImageForEmptyUri(R.drawable.defaultshop);
        build.showImageOnFail(R.drawable.defaultshop);
        build.showImageOnLoading(R.drawable.loading);
        // Clears the recycled ImageView before loading, so a reused row never briefly shows the
        // previous row's picture.
        build.resetViewBeforeLoading(true);
        build.cacheOnDisk(true);
        build.cacheInMemory(true);
        build.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        // RGB_565 stores 2 bytes per pixel without alpha, half the memory of ARGB_8888, so
        // transparent areas render opaque.
        build.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = build.build();
        return options;
    }

}
