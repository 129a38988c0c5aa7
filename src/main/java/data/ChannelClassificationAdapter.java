/*
 * Shows AdvBean channels in a RecyclerView as a name plus a round image, and keeps the selection
 * in each bean's type field, where "1" means selected. onBindViewHolder styles the selected item
 * in the color passed to setData and loads its image through GlideCircleTransform with that color.
 * Every other item gets gray text and a plain circular bitmap. A click clears every bean's type,
 * marks the clicked one, redraws all rows and posts an OrderEventMessage on the default EventBus,
 * so the list passed in is changed in place.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import bean.AdvBean;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

import myapp.MyApp;

import myview.GlideCircleTransform;

import org.greenrobot.eventbus.EventBus;

import util.OrderEventMessage;

/**
 * @描述 频道适配器
 */
public class ChannelClassificationAdapter extends RecyclerView.Adapter<ChannelClassificationAdapter.Holder> {

    private Context context;
    private List<AdvBean> list;
    private Intent intent = new Intent();
    /**
     * An empty color turns off highlighting: onBindViewHolder needs a non-empty color, so until
     * setData supplies one even a type "1" item is drawn gray.
     */
    private String color = "";
    /**
     * Position of the last clicked item, written by the click handler.
     */
    private int mselect = 0;
    private MyApp myApp;

    public ChannelClassificationAdapter(Context context, List<AdvBean> list,MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }

    /**
     * Replaces both list and color, then redraws every row. The color must be a string
     * Color.parseColor accepts, such as "#ff6e6e", or binding a selected row throws
     * IllegalArgumentException.
     */
    public void setData(List<AdvBean> list,String color) {
        this.list = list;
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_classification, viewGroup, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.classificationTv.setText(list.get(position).GetName());
        Log.e("Adapter","xxx"+list.get(position).GetType());

        // Both conditions must hold for the highlighted style: a bean with type "1" while color is
        // "" falls to the gray branch.
        if ("1".equals(list.get(position).GetType()) && !color.isEmpty()) {
            holder.classificationTv.setTextColor(Color.parseColor(color));

            Glide.with(context).load(list.get(position).GetImg()).centerCrop().transform(new GlideCircleTransform(context, 1,
                    Color.parseColor(color))).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.classificationImv);

        } else {
            holder.classificationTv.setTextColor(Color.parseColor("#666666"));

            // The image is loaded as a bitmap and wrapped in a circular RoundedBitmapDrawable, so
            // it is clipped to a circle without using the highlight color.
            Glide.with(context).load(list.get(position).GetImg()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.classificationImv) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.classificationImv.setImageDrawable(circularBitmapDrawable);
                }
            });
        }

        // The listener captures the position at bind time; because the click calls
        // notifyDataSetChanged, every row is rebound and gets a fresh position.
        holder.itemView.setOnClickListener(new View.OnClickListener() { //设置点击事件的监听器
            @Override
            public void onClick(View v) {
                // Every type is cleared before the clicked one is set, so after a click exactly
                // one bean in the list has type "1".
                for (int i = 0; i < list.size(); i++) {  //遍历所有的频道
                    list.get(i).SetType("0"); // 将所有频道设为未选中
                }
                AdvBean bean = list.get(position);
                bean.SetType("1"); //当前这个频道设为选中
                bean.GetAct();
                mselect = position;
                notifyDataSetChanged();
                // The payload joins id and name with "=", e.g. id 12 and name "News" give
                // "12=News".
                EventBus.getDefault().post(new OrderEventMessage("频道点击事件", bean.GetId()+"="+bean.GetName()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the image and text views of item_main_classification so binding does no lookups.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView classificationTv;
        private ImageView classificationImv;

        public Holder(View itemView) {
            super(itemView);
            classificationImv = (ImageView) itemView.findViewById(R.id.imv_classification);
            classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
        }
    }
}
