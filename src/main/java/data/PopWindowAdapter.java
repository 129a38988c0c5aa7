/*
 * Binds PopBean items into pop-up list rows through three HolderAdapter hooks: one inflates
 * item_cart_all, one caches its three views and one binds an item. A checked item shows both texts
 * in the hearbackground colour with the new_default_choice icon, and an unchecked one uses the
 * a333 colour with new_default.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.PopBean;

import com.nordatix.yonghu.R;

import zaldatix.listview.adapter.HolderAdapter;

import java.util.List;

public class PopWindowAdapter extends HolderAdapter<PopBean, PopWindowAdapter.ViewHolder> {

    public PopWindowAdapter(Context context, List<PopBean> listData) {
        super(context, listData);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, PopBean item, int position) {
        return inflate(R.layout.item_cart_all);
    }

    @Override
    public ViewHolder buildHolder(View convertView, PopBean item, int position) {
        ViewHolder holder = new ViewHolder();
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_pop_title);
        holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
        holder.img_check = convertView.findViewById(R.id.img_check);
        return holder;
    }

    @Override
    public void bindViewDatas(ViewHolder holder, PopBean item, int position) {
        if (item.getChecked()) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.hearbackground));
            holder.tv_value.setTextColor(context.getResources().getColor(R.color.hearbackground));
            holder.img_check.setBackgroundResource(R.drawable.new_default_choice);
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.a333));
            holder.tv_value.setTextColor(context.getResources().getColor(R.color.a333));
            holder.img_check.setBackgroundResource(R.drawable.new_default);
        }
        // Concatenating with "" makes setText receive a CharSequence, so a numeric code is shown
        // as text rather than read as a resource id.
        holder.tv_name.setText(item.getCode2() + "");
        holder.tv_value.setText(item.getName());
    }

    public static class ViewHolder {
        TextView tv_name;
        TextView tv_value;
        ImageView img_check;
    }
}
