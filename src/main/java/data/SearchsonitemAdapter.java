/*
 * Binds a capped list of recommended goods into rows of item_search_son_item, one row per item up
 * to six. The constructor or setData supplies the list, and setData also refreshes any attached
 * view. getCount decides how many rows exist, and getView reuses recycled rows through a
 * ViewHolder kept in the view tag, loading the image with rounded corners and filling name, money
 * sign, cost and a sold count.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopListBean;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import util.GlideRoundTransform;

public class SearchsonitemAdapter extends BaseAdapter {

    /**
     * May be null, and getCount then reports zero rows; getItem and getView index it directly, so
     * they rely on a non-null list.
     */
    private List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data_2 = null;
    private Context mContext;
    private DecimalFormat df = new DecimalFormat("#0");
    private MyApp myApp;

    public SearchsonitemAdapter(Context c, List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data1,MyApp method)
    {
        mContext = c;
        this.data_2 = data1;
        this.myApp = method;
    }

    public void setData(List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data1)
    {
        this.data_2  = data1;
        notifyDataSetChanged();
    }
    /**
     * Caps the row count at six: a list of 10 gives 6, a list of 6 gives 6, a list of 3 gives 3,
     * and a null list gives 0.
     */
    @Override
    public int getCount() {
        int num = 0;
        if(data_2!=null){
            num = data_2.size();
            if(num>=7){
                num=6;
            }
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        return data_2.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_son_item, parent, false);
            holder.addImv = (ImageView)convertView.findViewById(R.id.img_food);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_mon_sign = (TextView)convertView.findViewById(R.id.tv_mon_sign);
            holder.tv_cost = (TextView)convertView.findViewById(R.id.tv_cost);
            holder.tv_xiaoliang = (TextView)convertView.findViewById(R.id.tv_xiaoliang);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置圆角
        Glide.with(mContext).load(data_2.get(position).getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                .crossFade().into(holder.addImv);
        holder.tv_name.setText(data_2.get(position).getName());
        // The money sign comes from the MyApp instance passed to the constructor, so that instance
        // must be non-null before the first row is drawn.
        holder.tv_mon_sign.setText(myApp.getMoneysign());
        holder.tv_cost.setText(data_2.get(position).getCost());
        // Prefixes the sold string resource to the raw sell count, so a count of 12 yields that
        // label followed by 12.
        holder.tv_xiaoliang.setText(mContext.getString(R.string.sold)+data_2.get(position).getSellcount());
        return convertView;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private ImageView addImv;
        private TextView tv_name,tv_mon_sign,tv_cost,tv_xiaoliang;
    }
}
