/*
 * Feeds a list or grid with a shop's recommended goods, one row per Recomgoodslist item, showing a
 * rounded image, the name, the app's money sign and the cost. getView builds rows with the
 * view-holder pattern, so recycled views skip inflation and lookups. setData swaps the backing
 * list and asks the list to redraw.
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

public class ChannelsonitemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list; null is read as zero rows by getCount, but getItem and getView expect a
     * position inside a non-null list.
     */
    private List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data_2;
    private MyApp myApp;

    private DecimalFormat df = new DecimalFormat("#0");


    public ChannelsonitemAdapter(Context context, List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data, MyApp myApp) {
        this.mContext = context;
        this.data_2 = data;
        this.myApp = myApp;
    }

    /**
     * Keeps the given list reference as is and calls notifyDataSetChanged so visible rows re-bind
     * against the new items.
     */
    public void setData(List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data) {
        data_2 = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data_2 != null ? data_2.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data_2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id names a different item after setData
        // changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent with attachToRoot false, so the item's layout params
            // come from the parent while the list adds the view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_channel_son_item, parent, false);
            //初始化view
            holder.addImv = (ImageView) convertView.findViewById(R.id.img_food);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_mon_sign = (TextView) convertView.findViewById(R.id.tv_mon_sign);
            holder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            //给converview添加tag便于复用
            convertView.setTag(holder);
        } else {
            //复用converview
            holder = (ViewHolder) convertView.getTag();
        }
        //加载图片圆角
        Glide.with(mContext)
                .load(data_2.get(position).getImg())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform(new CenterCrop(mContext),
                        new GlideRoundTransform(mContext))
                .crossFade()
                .into(holder.addImv);
        // Every field is rewritten on each call, because a recycled row still holds the texts of
        // the item it last showed.
        holder.tv_name.setText(data_2.get(position).getName());
        // The currency sign comes from the shared app object, not the item, so all rows show the
        // same sign.
        holder.tv_mon_sign.setText(myApp.getMoneysign());
        holder.tv_cost.setText(data_2.get(position).getCost());
        return convertView;
    }

    class ViewHolder {
        private ImageView addImv;
        private TextView tv_name;
        private TextView tv_mon_sign;
        private TextView tv_cost;
    }
}
