/*
 * Fills the category column of a shop's goods page, mixing title rows and category rows in one
 * list on top of RvAdapter. getItemViewType reads each bean's type string, getLayoutId picks the
 * layout for it, and SortHolder finds and fills only that layout's views. A single checkedPosition
 * marks the highlighted row; setCheckedPosition changes it, posts an EventBus message and redraws
 * the whole list. Highlight colors come from the color string passed in, and drawable variants
 * come from a color name copied from ShopGoodListActivity when the adapter is built. Category rows
 * also show a badge with a goods count read from the local database.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopLeftBean;

import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.bumptech.glide.Glide;

import dbutil.DBUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

import util.DensityUtil;
import util.EventCartMessage;

public class GoodClassificationAdapter extends RvAdapter<ShopLeftBean> {


    /**
     * Starts at 0, so the first row is highlighted until setCheckedPosition is called.
     */
    private int checkedPosition;

    /**
     * Replaced by the constructor argument. It must be a string Color.parseColor accepts, such as
     * "#ff6e6e", or binding a selected row throws IllegalArgumentException.
     */
    private String color="#ff6e6e";
    /**
     * A copy of ShopGoodListActivity.colorName taken at construction. Later changes to that static
     * field are not seen here.
     */
    private String colorName="";
    private Context context;
    /**
     * opentype is only passed to RvAdapter, and context is kept for Glide loads in the holder.
     */
    public GoodClassificationAdapter(Context context,String color1, List<ShopLeftBean> list, RvListener listener,String opentype) {
        super(context, list, listener,opentype);
        this.color=color1;
        colorName=ShopGoodListActivity.colorName;
        this.context=context;
    }

    /**
     * 设置选中的条目
     */
    public void setCheckedPosition(int position) {
        Log.e("点击左边列表的条目", position+"     条目");
        // Posts this message on every call, even when the position does not change. The whole list
        // is then redrawn so the old and new rows swap their highlight.
        EventBus.getDefault().post(new EventCartMessage("店铺点击左边条目"));
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Switching on a null type string throws NullPointerException. "top" maps to 1, and "left"
        // or any other string maps to 0.
        switch (list.get(position).getType()) {
            case "top":
                return 1;
            case "left":
                return 0;
        }
        return 0;
    }

    @Override
    protected RvHolder getHolder(View view, int viewType) {
        // The view type is passed along so the holder looks up only the views that exist in that
        // layout.
        return new SortHolder(view, viewType, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Type 1 uses the title layout and type 0 uses the category layout. Other values get a
        // third layout.
        switch (viewType) {
            case 1:
                return R.layout.item_good_top_classification;
            case 0:
                return R.layout.item_good_left_classification;
            default:
                return R.layout.item_single_classify_detail;

        }
    }
    private class SortHolder extends RvHolder<ShopLeftBean> {
        private ImageView classificationImv;
        private TextView classificationTv;
        private TextView lansum;
        private View selectView;
        private View mView;
        SortHolder(View itemView, int viewType, RvListener listener) {
            super(itemView, viewType, listener);
            // Fields that belong to the other layout stay null, so bindHolder must branch on the
            // same type before touching them.
            switch (viewType) {
                case 1:
                    classificationTv = itemView.findViewById(R.id.tv_classification);
                    break;
                case 0:
                    mView=itemView;
                    classificationImv = itemView.findViewById(R.id.imv_classification);
                    classificationTv = itemView.findViewById(R.id.tv_classification);
                    selectView = itemView.findViewById(R.id.view_select);
                    lansum = itemView.findViewById(R.id.lansum);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void bindHolder(ShopLeftBean classificationBean, int position) {
            // Recomputes the type from the position, which matches the holder's layout while the
            // list is unchanged.
            int viewType = GoodClassificationAdapter.this.getItemViewType(position);
            switch (viewType) {
                case 1:
                    classificationTv.setText(classificationBean.getName());

                    // A selected title gets the theme color and an underline drawable: green for
                    // "_green", orange for "_yellow", and red otherwise or when colorName is null.
                    // An unselected title gets dark text on a gray drawable.
                    if (position == checkedPosition) {//标题选中
                        classificationTv.setTextColor(Color.parseColor(color));
                        if(colorName!=null){
                            if(colorName.equals("_green")){
                                classificationTv.setBackgroundResource(R.drawable.linezhigreen);
                            }else if(colorName.equals("_yellow")){
                                classificationTv.setBackgroundResource(R.drawable.linezhiorange);
                            }else{
                                classificationTv.setBackgroundResource(R.drawable.linezhired);
                            }
                        }else{
                            classificationTv.setBackgroundResource(R.drawable.linezhired);
                        }

                    } else {
                        classificationTv.setTextColor(Color.parseColor("#1e1d1d"));
                        classificationTv.setBackgroundResource(R.drawable.linezhigray);
                    }
                    break;
                case 0:
                    // A non-empty image URL loads a 15dp fit-center icon with the default drawable
                    // while loading and on error. An empty string hides the icon.
                    if(!"".equals(classificationBean.getImg())){
                        Glide.with(GoodClassificationAdapter.this.context)
                                .load(classificationBean.getImg())
                                .placeholder(R.drawable.defaultshop)
                                .error(R.drawable.defaultshop)
                                .fitCenter()
                                .crossFade()
                                .override(DensityUtil.dp(GoodClassificationAdapter.this.context,15),DensityUtil.dp(GoodClassificationAdapter.this.context,15)).into(classificationImv);
                        classificationImv.setVisibility(View.VISIBLE);
                    }else{
                        classificationImv.setVisibility(View.GONE);
                    }

                    classificationTv.setText(classificationBean.getName());
                    // Only "_green" and "_yellow" set a badge background. Any other name keeps
                    // whatever background the view already has.
                    if(colorName.equals("_green")){
                        lansum.setBackgroundResource(R.drawable.lineguige02_green);
                    }else if(colorName.equals("_yellow")){
                        lansum.setBackgroundResource(R.drawable.lineguige02_yellow);
                    }
                    // Counts goods for this category and its child categories from the local
                    // database. A count of 3 shows the badge reading "3", and 0 hides it.
                    int childlist= DBUtil.queryGoodByCatCount(mContext,classificationBean.getChidlistcat(),classificationBean.getId());
                    if (childlist>0) {
                        lansum.setVisibility(View.VISIBLE);
                        lansum.setText(childlist+"");
                    }else{
                        lansum.setVisibility(View.GONE);
                    }
                    Log.e("childlist",childlist+"xxx");

                    // The selected row gets a white background, theme-colored text and a visible
                    // bar in the theme color. Other rows get a light gray background, dark text
                    // and a hidden bar.
                    if (position == checkedPosition) {
                        mView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        classificationTv.setTextColor(Color.parseColor(color));
                        selectView.setBackgroundColor(Color.parseColor(color));
                        selectView.setVisibility(View.VISIBLE);
                    } else {
                        mView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                        classificationTv.setTextColor(Color.parseColor("#1e1d1d"));
                        selectView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
