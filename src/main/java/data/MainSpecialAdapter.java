/*
 * Shows a list of ModleBean2 images in a RecyclerView, sizing each row's image height by a mode
 * string and the row position before loading the picture with Glide. The mode and list are
 * replaced together through setData, which redraws every row. Clicks go through one listener per
 * created view, which reads the row position that onBindViewHolder last stored in the view's tag.
 */
package data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bean.ModleBean2;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;

import interfaceclick.OnItemClickListener;

import java.util.List;

import myapp.MyApp;

import util.DensityUtil;
import util.GlideRoundTransform;

public class MainSpecialAdapter extends RecyclerView.Adapter<MainSpecialAdapter.ViewHolder>{

    private Context context;
    private List<ModleBean2> list;
    private MyApp myApp;

    /**
     * Height mode: "1", "2" and "3" each pick a height rule in onBindViewHolder; any other value
     * leaves the image height unchanged.
     */
    private String type = "1";
    private OnItemClickListener mOnItemClickListener=null;//声明接口
    public MainSpecialAdapter(Context context, List<ModleBean2> list, MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {//设置
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Swaps both list and mode at once so the next bind uses the new height rule for the new
     * items; notifyDataSetChanged rebinds every visible row.
     */
    public void setData(List<ModleBean2> list,String type){
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }


    @Override
    public MainSpecialAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_main_special,null);
        // The listener is attached once per created view, but the position comes from the tag that
        // each bind overwrites, so a recycled view reports its current row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,(Integer) v.getTag());
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainSpecialAdapter.ViewHolder holder, int position) {
        final ViewGroup.LayoutParams widthall = holder.specialImv.getLayoutParams();
        Log.e("widthall",widthall.width+"____");
        // Type "1" gives 128dp at every position. Type "3" makes only the first row tall: position
        // 0 gets 138dp and every later row 66dp.
        if (type.equals("1")){
            if (position == 0|| position == 1) {

                widthall.height=DensityUtil.dp(context, 128);

            } else {
                widthall.height = DensityUtil.dp(context, 128);
            }
        }else if (type.equals("2")){
            widthall.height=DensityUtil.dp(context, 66);
        }else if (type.equals("3")){
            if (position == 0) {
                widthall.height = DensityUtil.dp(context, 138);
            } else {
                widthall.height = DensityUtil.dp(context, 66);
            }
        }




        // The changed params must be set back on the view so the new height takes effect.
        holder.specialImv.setLayoutParams(widthall);
        // Loads the item's image URL, showing defaultshop while loading and on failure, and
        // applies GlideRoundTransform with 6.
        Glide.with(context)
                .load(list.get(position).getImg())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .dontAnimate()
                .fitCenter()
                .crossFade()
                .transform(new GlideRoundTransform(context, 6))
                .into(holder.specialImv)
        ;
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView specialImv;

        public ViewHolder(View itemView) {
            super(itemView);
            specialImv = itemView.findViewById(R.id.imv_special);
        }
    }
}
