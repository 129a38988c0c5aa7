package data;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import bean.AdvBean;

import com.nordatix.yonghu.AllSortActivity;
import com.nordatix.yonghu.ChannelClassfiActivity;

import java.util.List;

import myapp.MyApp;

/**
 * @描述 首页分类适配器
 * The home category grid: rows look as in the channel row, but a tap opens the category itself,
 * because only ChannelClassfiActivity listens to the channel row's EventBus message.
 */
public class MainClassificationAdapter extends ChannelClassificationAdapter {

    private Context context;
    private List<AdvBean> list;

    public MainClassificationAdapter(Context context, List<AdvBean> list, MyApp myApp) {
        super(context, list, myApp);
        this.context = context;
        this.list = list;
    }

    @Override
    public void setData(List<AdvBean> list, String color) {
        this.list = list;
        super.setData(list, color);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvBean bean = list.get(position);
                Intent intent = new Intent();
                // activity "AllSortActivity" opens the full category index; any other entry is a
                // channel (its id is the shop type) shown with its own sub-channels.
                if ("AllSortActivity".equals(bean.GetAct())) {
                    intent.setClass(context, AllSortActivity.class);
                } else {
                    intent.setClass(context, ChannelClassfiActivity.class);
                    intent.putExtra("channelid", bean.GetId());
                    intent.putExtra("channelparentid", bean.GetId());
                    intent.putExtra("channelname", bean.GetName());
                    intent.putExtra("onechannelname", bean.GetName());
                }
                context.startActivity(intent);
            }
        });
    }
}
