/*
 * Builds shop activity rows for a ListView, each showing an image and a name, using a
 * universal-image-loader instance set up when the adapter is constructed. The constructor
 * initialises the shared ImageLoader singleton with a thread priority, memory-cache and
 * queue-order configuration, and getView then resolves each item's image address against the app's
 * web config when it is relative. Views are recycled through a MyHolder kept in each row's tag.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopdetActivityBean;

import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

public class Main_ShopActivitysAdapter2 extends BaseAdapter {
	
    private Context context;
    private List<ShopdetActivityBean> activityBeans;
    private MyApp m;
	
	public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}
	/**
	 * Setting a new list does not refresh the ListView by itself; notifyDataSetChanged must
	 * follow.
	 */
	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}
    public ImageLoader imageLoader;

	public Main_ShopActivitysAdapter2(Context context, List<ShopdetActivityBean> activityBeans) {

        this.context = context;
        this.activityBeans = activityBeans;
        // The application context is cast to MyApp because getView needs its web config to
        // complete relative image paths.
        m=(MyApp)this.context.getApplicationContext();


        // 配置imageload
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // 初始化ImageLoader
        ImageLoader.getInstance().init(configuration);
        // The field holds the same singleton that was just configured, so every row loads through
        // that configuration.
        imageLoader = ImageLoader.getInstance();
        Mylog.e("xxxx", "dododododod" + activityBeans.size());
	}
 
    @Override
    public int getCount() {
        // A null list is treated as zero rows.
        return activityBeans==null?0:activityBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return activityBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	MyHolder holder;
    	View view = null;
		if (convertView==null) {
			holder = new MyHolder();
	    	// Inflating against the parent without attaching lets the row layout's own layout
	    	// params apply.
	    	view = LayoutInflater.from(context).inflate(R.layout.item_main_shopactivity2, parent, false);
	    	holder.img=(ImageView) view.findViewById(R.id.img);
	    	holder.name=(TextView) view.findViewById(R.id.name);

			Mylog.e("xxxx", "dododododod"+position);
			view.setTag(holder);   
		} else {
			holder=(MyHolder) convertView.getTag(); 
			view=convertView;
		}  

        // An address containing "://" is used as a full URL. A relative value such as "img/a.png"
        // is prefixed with getWebConfig(). An empty value skips loading, so the view keeps
        // whatever image it already shows.
        if (activityBeans.get(position).getMigurl().contains("://")) {
            imageLoader.displayImage(activityBeans.get(position).getMigurl(), holder.img, MyApp.getDefaultOptions());
        }else if (!activityBeans.get(position).getMigurl().equals("")){
            imageLoader.displayImage(m.getWebConfig()+activityBeans.get(position).getMigurl(), holder.img, MyApp.getDefaultOptions());
        }
		holder.name.setText(activityBeans.get(position).getName());
		return view;
    	
    } 
    
    
    public static class MyHolder{
    	ImageView img;
    	TextView name;
    }
    
}
