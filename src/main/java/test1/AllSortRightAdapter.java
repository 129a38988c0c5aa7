/*
 * RecyclerView adapter for SonlistBean items. It maps each item's type string to view types 0 to
 * 3, chooses a layout for each type, and builds a ClassifyHolder that looks up only that layout's
 * views. Title rows show the name and reveal ll_go_channel. Single and even rows share one set of
 * view ids and show the name, the shop count, and an image loaded through Glide. Special rows look
 * up their image view. Construction and click listening go through the RvAdapter base with
 * opentype.
 */
package test1;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.AllSortBean;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AllSortRightAdapter extends RvAdapter<AllSortBean.MsgBean.AlllistBean.SonlistBean> implements View.OnClickListener {
    private static final int CHOOSE=0;

    private Context mContext;
    private String type="";
    private Intent intent=new Intent();
    private String attr1="";
    private String attr2="";
    private String opentype="";
    private PopupWindow mPopupWindow;
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();
    /**
     * Formats with no decimals, e.g. 3.6 becomes "4".
     */
    private DecimalFormat df=new DecimalFormat("#0");

    public AllSortRightAdapter(Context context, List<AllSortBean.MsgBean.AlllistBean.SonlistBean> sortRightBeanList, RvListener listener,String opentype) {
        super(context, sortRightBeanList, listener,opentype);
        this.mContext = context;
        this.opentype=opentype;
    }

    /*
    对应getItemViewType 0-3
     */
    @Override
    protected int getLayoutId(int viewType) {
        // viewType is the value returned by getItemViewType.
        int layoutId;
        switch (viewType) {
            case 0:
                layoutId = R.layout.item_title;
                break;
            case 1:
                layoutId = R.layout.item_special;
                break;
            case 2:
                type="single";
                layoutId = R.layout.item_all_sort_right;
                break;
            case 3:
                type="even";
                layoutId = R.layout.item_even_classify_detail;
                break;
            default:
                layoutId = R.layout.item_single_classify_detail;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown type strings fall through to 0 and render as a title; a null type throws
        // NullPointerException, as any switch on a String does.
        String itemType = list.get(position).getType();
        int type=0;
        switch (itemType){
            case "title":
                type=0;
                break;
            case "special":
                type=1;
                break;
            case "single":
                type=2;
                break;
            case "even":
                type=3;
                break;
                default:
        }


        return type;
    }

    @Override
    protected RvHolder getHolder(View view, int viewType) {
        // Passing viewType lets the holder look up only the views its layout contains.
        return new ClassifyHolder(view, viewType, listener);
    }

    @Override
    public void onClick(View v) {

    }

    public class ClassifyHolder extends RvHolder<AllSortBean.MsgBean.AlllistBean.SonlistBean> implements View.OnClickListener{
        private ImageView iconImv, specialImv;
        private TextView nameTv, introduceTv,tvTitle;
        private LinearLayout llgochannel;
        private int showwidth=0;

        private AllSortBean.MsgBean.AlllistBean.SonlistBean sortBean=new AllSortBean.MsgBean.AlllistBean.SonlistBean();

        public ClassifyHolder(View itemView, int viewType, RvListener listener) {
            super(itemView, viewType, listener);

            // Fields belonging to other layouts stay null, so binding must use the same type the
            // holder was built with.
            switch (viewType) {
                case 0:
                    //title
                    tvTitle=itemView.findViewById(R.id.tv_title);
                    llgochannel=itemView.findViewById(R.id.ll_go_channel);
                    break;
                case 1:
                    //special
                    specialImv = (ImageView) itemView.findViewById(R.id.imv_special);
                    break;
                case 2:
                    initView();
                    break;
                case 3:
                    initView();
                    break;
            }

        }

        @Override
        public void bindHolder(final AllSortBean.MsgBean.AlllistBean.SonlistBean sortBean, final int pos) {
            // The type is recomputed from the position rather than taken from the holder, and type
            // 1 has no binding case.
            final int type = AllSortRightAdapter.this.getItemViewType(pos);
            this.sortBean=sortBean;
            switch (type){
                case 0:
                    tvTitle.setText(sortBean.getName());
                    // Set to visible on every bind, because holders are recycled.
                    llgochannel.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //classify
                    initData(sortBean);
                    break;
                case 3:
                    //classify
                    initData(sortBean);
                    break;
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
            }
        }

        /**
         * Shared by the single and even layouts, so both must contain img_sort, tv_classification
         * and tv_sort_num.
         */
        private void initView() {
            //classify
            iconImv = (ImageView) itemView.findViewById(R.id.img_sort);
            nameTv = (TextView) itemView.findViewById(R.id.tv_classification);
            introduceTv = (TextView) itemView.findViewById(R.id.tv_sort_num);
            initColor();
        }

        private void initData(AllSortBean.MsgBean.AlllistBean.SonlistBean sortBean) {
            //classify
            nameTv.setText(sortBean.getName());
            // Shows defaultshop while the image loads and if loading fails, then fades the loaded
            // image in, scaled to fit inside iconImv.
            Glide.with(mContext)
                    .load(sortBean.getImg())
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .fitCenter()
                    .crossFade()
                    .into(iconImv);
            // Shop count for the classification, shown under its name.
            introduceTv.setText(sortBean.getShopcount());




        }

        private void initColor() {

        }


    }


}
