/*
 * Builds one coupon ticket view per QuanBean, reusing inflated rows through a Holder kept as the
 * view tag. Each row shows the app's money sign and the coupon cost. Its background, label and
 * text colors depend on whether the coupon type is "1". setData swaps in a new list and asks the
 * list view to redraw.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopInfoBean;

import com.nordatix.yonghu.R;

import java.util.List;

import myapp.MyApp;

/**
 * Shop coupon strip: one ticket per coupon with its value, marked "claim" (type "0") or
 * "claimed" (type "1"). The tap that claims it is the list's item click in the activity.
 */
public class YouhuiquanAdapter extends BaseAdapter {
    private Context context;
    private List<ShopInfoBean.MsgBean.QuanBean> list;
    /**
     * Supplies the money sign that is put in front of every cost.
     */
    private MyApp myApp;

    public YouhuiquanAdapter(Context context, List<ShopInfoBean.MsgBean.QuanBean> list, MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }

    public void setData(List<ShopInfoBean.MsgBean.QuanBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no tickets rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_youhuiquan, null);
            holder.llbg = (LinearLayout) convertView.findViewById(R.id.ll_quanbg);
            holder.tvcost = (TextView) convertView.findViewById(R.id.tv_quancost);
            holder.tvinfo = (TextView) convertView.findViewById(R.id.tv_quaninfo);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both branches below set the background, the label text and both text colors, because a
        // recycled convertView still carries the previous coupon's look. Any type other than "1",
        // null included, falls to the claimable style.
        ShopInfoBean.MsgBean.QuanBean bean = list.get(position);
        // Example: a money sign of "$" and a cost of "5" give "$ 5", with one space between them.
        holder.tvcost.setText(myApp.getMoneysign() + " " + bean.getCost());
        // 已领取的券换浅色底，和顶部小券条一致
        if ("1".equals(bean.getType())) {
            holder.llbg.setBackgroundResource(R.drawable.line_quan_smallqianred);
            holder.tvinfo.setText(context.getString(R.string.already_lingqv));
            holder.tvinfo.setTextColor(Color.parseColor("#ff4c4c"));
            holder.tvcost.setTextColor(Color.parseColor("#ff4c4c"));
        } else {
            holder.llbg.setBackgroundResource(R.drawable.line_quan_smallred);
            holder.tvinfo.setText(context.getString(R.string.lingqv));
            holder.tvinfo.setTextColor(Color.parseColor("#ffffff"));
            holder.tvcost.setTextColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    class Holder {
        LinearLayout llbg;
        TextView tvcost;
        TextView tvinfo;
    }
}
