/*
 * Lists shop activities in a ListView with a name, an image taken from a drawable resource id, and
 * a row background chosen by the activity's status. Each row's child views are found once and kept
 * in a MyHolder stored as the view's tag, so recycled views skip the lookups.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopdetActivityBean;

import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

public class Main_ShopActivitysAdapter3 extends BaseAdapter {
	
    private Context context;
    private LayoutInflater inflater;
    private List<ShopdetActivityBean> activityBeans;
    private MyApp m;
	private ImageLoader loader;

    public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}
	/**
	 * The ListView is not told about a new list here; call notifyDataSetChanged afterwards.
	 */
	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}

	public Main_ShopActivitysAdapter3(Context context, List<ShopdetActivityBean> activityBeans) {

        this.context = context;
        inflater=LayoutInflater.from(context);
        this.activityBeans = activityBeans;
        m=(MyApp)this.context.getApplicationContext();
		// The application context must be a MyApp for this cast and the instance lookup to
		// succeed.
		loader=m.getInstance();
		
	}
 
    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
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
		if (convertView==null) {
			holder = new MyHolder();  
	    	view =inflater.inflate(R.layout.item_main_shopactivity4, null);
	    	holder.img=(ImageView) view.findViewById(R.id.img);
	    	holder.name=(TextView) view.findViewById(R.id.name);
			holder.ll_subtract = (LinearLayout) view.findViewById(R.id.ll_subtract);
			
			view.setTag(holder);   
		} else {
			holder=(MyHolder) convertView.getTag(); 
			view=convertView;
		}  

		holder.name.setText(activityBeans.get(position).getName());
		// getMigurl2 supplies a resource id, so this image comes from the app's drawables, not
		// from a URL.
		holder.img.setImageResource(activityBeans.get(position).getMigurl2());

		// A status of "1" gets the highlight colour and every other status, including null, gets
		// opaque white. Both branches are needed because a recycled row would otherwise keep the
		// previous item's background.
		if ("1".equals(activityBeans.get(position).getStatus())) {
			holder.ll_subtract.setBackgroundColor(0xffffe2e2);

		}else{
			holder.ll_subtract.setBackgroundColor(0xffffffff);
		}
		return view;
    	
    } 
    
    
    public static class MyHolder{
    	ImageView img;
    	TextView name;
    	LinearLayout ll_subtract;
    }
    
}
