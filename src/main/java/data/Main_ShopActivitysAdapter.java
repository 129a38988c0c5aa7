/*
 * Fills a ListView with shop activity rows, each showing an activity's image and name. Rows reuse
 * inflated views through a MyHolder stored in each view's tag, and images are loaded through the
 * image loader held by the application object.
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

import java.util.List;

import myapp.MyApp;

public class Main_ShopActivitysAdapter extends BaseAdapter {
	
    private Context context;
    private LayoutInflater inflater;
    private List<ShopdetActivityBean> activityBeans;
    private MyApp m;
	
	/**
	 * Replacing the list does not notify the ListView; the caller must call notifyDataSetChanged
	 * for the change to show.
	 */
	public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}
	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}

	public Main_ShopActivitysAdapter(Context context, List<ShopdetActivityBean> activityBeans) {

        this.context = context;
        inflater=LayoutInflater.from(context);
        this.activityBeans = activityBeans;
        // The application context must be a MyApp, since its imageLoader is used for every row's
        // picture.
        m=(MyApp)this.context.getApplicationContext();
		
	}
 
    @Override
    public int getCount() {
        // The list must be non-null; there is no empty fallback here.
        return activityBeans.size();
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
		// A new view is inflated and its child views looked up only once; recycled views get the
		// same holder back from the tag.
		if (convertView==null) {
			holder = new MyHolder();  
	    	view =inflater.inflate(R.layout.item_main_shopactivity, null);  
	    	holder.img=(ImageView) view.findViewById(R.id.img);
	    	holder.name=(TextView) view.findViewById(R.id.name);
			
			view.setTag(holder);   
		} else {
			holder=(MyHolder) convertView.getTag(); 
			view=convertView;
		}  

		// Image and name are set on every call, so a recycled row never keeps the previous item's
		// content.
		m.imageLoader.displayImage(activityBeans.get(position).getMigurl(), holder.img, MyApp.getDefaultOptions());
		holder.name.setText(activityBeans.get(position).getName());
		return view;
    	
    } 
    
    
    public static class MyHolder{
    	ImageView img;
    	TextView name;
    }
    
}
