/*
 * Feeds a list of category entries through the RvAdapter base, turning each entry's type string
 * into one of two row kinds. A "top" entry becomes view type 1, a single-label header. A "left"
 * entry, or one with any other text, becomes view type 0, a category row with a name, a shop count
 * and a highlight. getItemViewType drives both getLayoutId and the view lookups in SortHolder, so
 * all three must agree on the same numbers. The highlighted row is the one whose position equals
 * checkedPosition, which the caller changes through setCheckedPosition.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AllSortBean;

import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopGoodListActivity;

import java.util.List;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

public class AllSortLeftAdapter extends RvAdapter<AllSortBean.MsgBean.AlllistBean> {
    /**
     * Highlight color for the checked row, replaced by the constructor argument. Color.parseColor
     * must accept it, or binding the checked row throws IllegalArgumentException.
     */
    private String color="#ff6e6e";
    private String colorName ="";
    private Context context;

    /**
     * Starts at 0, so the first row is drawn as checked until setCheckedPosition is called.
     */
    private int checkedPosition;
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // Rebinds every row, so the previously checked row loses its highlight as the new one
        // gains it.
        notifyDataSetChanged();
    }
    public AllSortLeftAdapter(Context context,String color, List<AllSortBean.MsgBean.AlllistBean> list, RvListener listener, String opentype) {
        super(context, list, listener, opentype);
        this.color=color;
        this.colorName= ShopGoodListActivity.colorName;
        this.context=context;
    }

    @Override
    public int getItemViewType(int position) {
        // A switch on a String needs a non-null type; a null type throws NullPointerException
        // here.
        switch (list.get(position).getType()) {
            case "top":
                return 1;
            case "left":
                return 0;
        }
        return 0;
    }

    @Override
    protected RvHolder getHolder(View itemView, int viewType) {
        return new SortHolder(itemView, viewType, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.item_all_sort_left;
            case 1:
                return R.layout.item_good_top_classification;

        }
        return R.layout.item_single_classify_detail;
    }


    // 单一分类holder
    private class SortHolder extends RvHolder<AllSortBean.MsgBean.AlllistBean> {
        private ImageView classificationImv;
        private TextView classificationTv;
        private View selectView;
        private View mView;
        private TextView lansum;
        private LinearLayout layidtest;


        SortHolder(View itemView, int viewType, RvListener listener) {
            super(itemView, viewType, listener);
            switch (viewType) {
                case 0:
                    mView=itemView;
                    layidtest=(LinearLayout)itemView.findViewById(R.id.layid_test);
                    classificationTv = itemView.findViewById(R.id.tv_classification);
                    lansum=itemView.findViewById(R.id.tv_sort_num);
                    break;
                case 1:
                    classificationTv = itemView.findViewById(R.id.tv_classification);
                    break;

            }
        }

        @Override
        public void bindHolder(AllSortBean.MsgBean.AlllistBean data, int position) {
            // The view type is read again because the holder's constructor only looked up the
            // views for that type; a type 1 holder has no lansum or layidtest.
            int itemViewType = AllSortLeftAdapter.this.getItemViewType(position);
            switch (itemViewType) {
                case 0:
                    classificationTv.setText(data.getName());
                    lansum.setText(data.getShopcount());
                    layidtest.setBackgroundColor(context.getResources().getColor(R.color.white));
                    // Example: after setCheckedPosition(3), row 3 gets the configured color, the
                    // line_sort_num_bgwhite drawable and the normalbk background. Every other type
                    // 0 row gets the gray text colors, the gray drawable and a white background.
                    if (position == checkedPosition) {
                        classificationTv.setTextColor(Color.parseColor(color));
                        lansum.setTextColor(Color.parseColor(color));

                        lansum.setBackgroundResource(R.drawable.line_sort_num_bgwhite);

                        layidtest.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                    } else {
                        classificationTv.setTextColor(Color.parseColor("#666666"));
                        lansum.setTextColor(Color.parseColor("#999999"));

                        lansum.setBackgroundResource(R.drawable.line_sort_num_bggray);
                        layidtest.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                    break;
                case 1:
                    classificationTv.setText(data.getName());
                    break;
            }
        }
    }
}
