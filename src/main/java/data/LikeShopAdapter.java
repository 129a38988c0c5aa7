/*
 * RecyclerView adapter for a shop list with one header row at adapter position 0, followed by one
 * row per ShopListBean entry. getItemCount adds 1 for the header, and getRealPosition subtracts it
 * to index mDatas. onBindViewHolder fills each row with the image, prices, rating, delivery info
 * and opening state, and colors its badges by the theme name. It also builds promotion labels in
 * rows of four, which a click toggles between one row and all rows. setActivityData and
 * setActivityDisplay show a second promotion list that expands or collapses according to a "0"/"1"
 * tag kept on each bean.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bean.ShopListBean;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.StarView;
import tools.FlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

/*门店列表适配器*/
@SuppressWarnings("ALL")
public class LikeShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for position 0; only this value and TYPE_NORMAL are ever returned by
     * getItemViewType.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_NORMAL = 5;
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private MyApp myApp;
    /**
     * Of these views only bannerView is assigned, through setBannerView.
     */
    private View bannerView, bottomView, classificationView, preferredView, advertView, specialView;
    private OnItemClickListener mListener;
    private String colorname = "";
    /**
     * Must be a string Color.parseColor accepts, since every bind parses it for the pickup badge
     * text and a bad value throws IllegalArgumentException.
     */
    private String color = "#ff6e6e";

    /**
     * colorname may be null, in which case the red badge drawables are used.
     */
    public LikeShopAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, String colorname, String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.colorname = colorname;
        this.color = color;
    }


    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Should be called before the RecyclerView creates the holder for position 0; otherwise that
     * position gets an inflated shop row, which stays unbound.
     */
    public void setBannerView(View b) {
        bannerView = b;
    }

    /**
     * Replaces the list and redraws every row; the header position is kept because getItemCount
     * always adds one.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> d) {
        mDatas = d;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position, including the last, is a normal
        // shop row.
        if (position == 0) {
            return TYPE_BANNER;
        } else if (position == TYPE_BANNER + mDatas.size()) {
            return TYPE_NORMAL;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wraps the supplied banner as a Holder; its findViewById lookups may return null fields,
        // which is harmless because header positions are never bound.
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new Holder(bannerView);
        }
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The header carries no bean, so binding stops before any mDatas access.
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        }
        // Converts adapter position to data index by removing the header, e.g. layout position 3
        // maps to mDatas index 2.
        final int pos = getRealPosition(viewHolder);
        final ShopListBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        // Always true here, since onCreateViewHolder only ever returns Holder.
        if (viewHolder instanceof Holder) {
            //shopimg
            Glide.with(context)
                    .load(MyApp.ImgUrl(bean.getShopimg()))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .crossFade()
                    .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60))
                    .into(((Holder) viewHolder).shopImv);

            ((Holder) viewHolder).itemView.setTag(position);

            //shopname
            ((Holder) viewHolder).shopNameTv.setText(bean.getShopname());
            //起送价 limitcost
            ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());
            //评分 point 星星设置不能点击
            ((Holder) viewHolder).ratingBar.setClick(false);
            // point is a string parsed as a float, so non-numeric text throws
            // NumberFormatException. When point is null, the stars are cleared.
            if (bean.getPoint() != null)
                ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint()));
            else ((Holder) viewHolder).ratingBar.setCurrentChoose(0f);
            //月销售额 monthcount
            ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
            //配送费为空时 免配送费
            if (bean.getPscost().equals("")) {
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.free_distribution_fee));
            } else {
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).distributionTv.setText(context.getString(R.string.distribution_fee));
                ((Holder) viewHolder).distributionPriceTv.setText(myApp.getMoneysign() + bean.getPscost());

            }
            //距离 juli
            if (bean.getJuli() != null) ((Holder) viewHolder).distanceTv.setText(bean.getJuli());

            // getArrivetime must be non-null here, since equals is called on it. The divider is
            // made visible only when both are non-empty, and hidden otherwise.
            if (bean.getJuli() != null && !bean.getJuli().equals("") && !bean.getArrivetime().equals("")) ((Holder) viewHolder).line.setVisibility(View.VISIBLE);
            else ((Holder) viewHolder).line.setVisibility(View.GONE);

            //营业状态 opentype
            String opentype = bean.getOpentype();
            // opentype must be non-null. "0", "1" and "4" show a closed or resting label and hide
            // prices; "3" shows the booking text; "2" shows the normal price and delivery fields.
            // Any other value changes no visibility, so the row keeps whatever the recycled holder
            // showed last.
            if (opentype.equals("0") || opentype.equals("1") || opentype.equals("4")) {
                //0、1 显示已打烊，4 显示休息中
                if (opentype.equals("0") || opentype.equals("1")) ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                if (opentype.equals("4")) ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));

                ((Holder) viewHolder).shopOpenTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
            } else if (opentype.equals("3")) {
                //可预订 显示开始配送时间 starttime
                ((Holder) viewHolder).bookingTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                // With an empty starttime the booking text is cleared.
                if (!bean.getStarttime().equals("")) {
                    ((Holder) viewHolder).bookingTv.setText(context.getString(R.string.yuding) + bean.getStarttime() + context.getString(R.string.start_ps));
                } else {
                    ((Holder) viewHolder).bookingTv.setText("");
                }
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
            } else if (opentype.equals("2")) {
                ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distanceTv.setVisibility(View.VISIBLE);

            }
            //是否有自取图标 is_show_ztimg
            if (bean.getIs_show_ztimg())
                ((Holder) viewHolder).ziti.setVisibility(View.VISIBLE);
            else ((Holder) viewHolder).ziti.setVisibility(View.GONE);

            //是否是门店配送  sendtype
            if ("1".equals(bean.getSendtype()))
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.store_ps));
            else ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.web_ps));
            // A null theme falls back to the red drawables. A non-null name other than the three
            // listed leaves the backgrounds as the recycled holder had them.
            if (colorname != null) {
                if (colorname.equals("_green")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_green);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                } else if (colorname.equals("_yellow")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_yellow);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                } else if (colorname.equals("_red")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                }
            } else {
                ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
            }
            ((Holder) viewHolder).ziti.setTextColor(Color.parseColor(color));
            /**
             **Item Click*** Item Click*** Item Click*** Item Click*
             **/
            if (mListener != null)
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is captured at bind time and is the mDatas index, so the listener
                        // receives a data index rather than an adapter position.
                        mListener.onItemClick(pos);
                    }
                });

            /**
             *
             * 门店促销信息
             * */

            ((Holder) viewHolder).lllabels.removeAllViews();
            // Must be non-null; size() is called on it directly.
            final List<String> labels = bean.getCxinfox();

            // Number of label rows is the ceiling of size/4, e.g. 9 labels give 9/4 = 2 plus 1 for
            // the remainder, making 3 rows. The arrow appears only with more than one row, that
            // is, more than four labels.
            int i = labels.size() / 4;
            if (labels.size() % 4 != 0) {
                i++;
            }
            if (i > 1) {
                ((Holder) viewHolder).imgjiantou.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).imgjiantou.setVisibility(View.GONE);
            }
            // 收起状态只显示第一行
            for (int j = 0; j < 1; j++) {
                // flowlayout is passed only so the inflater can build layout params; attachToRoot
                // is false and the row is added to lllabels instead.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                for (int m = j * 4; m < (j * 4) + 4; m++) {
                    // Stops a partial row at the end of the list, e.g. with 2 labels only indices
                    // 0 and 1 are added.
                    if (m == labels.size()) {
                        break;
                    }
                    LinearLayout llai = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                    TextView tv = (TextView) llai.findViewById(R.id.tv_label);
                    tv.setText(labels.get(m));
                    linearLayout.addView(llai);
                }
                ((Holder) viewHolder).lllabels.addView(linearLayout);
            }

            ((Holder) viewHolder).llimgjian.setTag("0");
            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
            ((Holder) viewHolder).llimgjian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag on llimgjian records the state: "0" is collapsed and "1" is
                    // expanded. Binding always resets it to "0", so an expanded list collapses
                    // again whenever the row is rebound.
                    if ("0".equals(view.getTag())) {

                        ((Holder) viewHolder).lllabels.removeAllViews();
                        // Recomputed from the captured labels with the same ceiling rule, so
                        // expanding shows every row of four.
                        int i = labels.size() / 4;
                        if (labels.size() % 4 != 0) {
                            i++;
                        }
                        for (int j = 0; j < i; j++) {
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                            for (int m = j * 4; m < (j * 4) + 4; m++) {
                                if (m == labels.size()) {
                                    break;
                                }
                                LinearLayout llai = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv = (TextView) llai.findViewById(R.id.tv_label);
                                tv.setText(labels.get(m));
                                linearLayout.addView(llai);
                            }
                            ((Holder) viewHolder).lllabels.addView(linearLayout);
                        }
                        // Marks the list as expanded so the next click takes the collapse branch.
                        view.setTag("1");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                    } else {
                        ((Holder) viewHolder).lllabels.removeAllViews();
                        // Collapsing rebuilds just the first row of up to four labels, matching
                        // what binding shows initially.
                        for (int j = 0; j < 1; j++) {
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                            for (int m = j * 4; m < (j * 4) + 4; m++) {
                                if (m == labels.size()) {
                                    break;
                                }
                                LinearLayout llai = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv = (TextView) llai.findViewById(R.id.tv_label);
                                tv.setText(labels.get(m));
                                linearLayout.addView(llai);
                            }
                            ((Holder) viewHolder).lllabels.addView(linearLayout);
                        }
                        // Back to the collapsed state that binding starts from.
                        view.setTag("0");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                    }
                }
            });
        }
    }

    /**
     * @param viewHolder
     * @param bean
     * @param position   门店促销活动
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, final ShopListBean.MsgBean.ShoplistBean bean, final int position) {

        ((Holder) viewHolder).activityCountLlay.setTag(position);
        // Draws the promotion list before the count toggle is configured, using the tag already
        // stored on the bean.
        setActivityDisplay(viewHolder, bean);
        // The count toggle appears only for more than two promotions, e.g. 5 entries show "5"
        // followed by the activity string; with two or fewer everything already fits.
        if (bean.getCxinfo().size() <= 2) {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.GONE);
        } else {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.VISIBLE);
            ((Holder) viewHolder).activityCountTv.setText(bean.getCxinfo().size() + context.getString(R.string.activity));
        }

        ((Holder) viewHolder).activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state lives on the bean in mDatas, not on the holder, so it survives
                // rebinding. position is used directly as the mDatas index, and getTag must be
                // non-null.
                if (mDatas.get(position).getTag().equals("0")) {
                    mDatas.get(position).setTag("1");
                } else {
                    mDatas.get(position).setTag("0");
                }
                // Rereads the bean from mDatas so the redraw reflects the tag just flipped.
                setActivityDisplay(viewHolder, mDatas.get(position));
            }
        });

    }

    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean bean) {
        ((Holder) viewHolder).activityContentLlay.removeAllViews();
        // One params object is shared by every ActivityView added below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Tag "0" is collapsed and shows at most the first two promotions, e.g. 5 entries give 2
        // views and 1 entry gives 1; any other tag shows all of them.
        if (bean.getTag().equals("0")) {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));

            if (bean.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, layoutParams);
                }
            } else {
                for (int i = 0; i < bean.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, layoutParams);
                }
            }
        } else {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));

            // Expanded state: every promotion is added, with the highlighted count color and
            // arrow.
            for (int i = 0; i < bean.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(bean.getCxinfo().get(i), myApp);
                ((Holder) viewHolder).activityContentLlay.addView(activityView, layoutParams);
            }
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Layout position 0 yields -1, which is never used because the header returns before this
        // is called.
        return holder.getLayoutPosition() - 1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still reports 1; mDatas must be
        // non-null.
        return mDatas.size() + 1;
    }


    /**
     * Looks up every row view once at creation so binding only sets values; line2 is declared
     * without being assigned.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv;//店面缩略图
        private TextView shopNameTv;//店面名称
        private TextView startPriceTv;//起送价
        private StarView ratingBar;//评分
        private TextView sellCountTv;//月销售额
        private TextView distributionPriceTv;//配送费value
        private TextView distributionTv;//配送费Label
        private TextView distanceTv;//距离
        private View line;//分割线
        private View line2;//分割线
        private TextView distributionTimeTv;//配送时间
        private TextView shopOpenTv;//营业结束 打烊啦
        private TextView bookingTv;//是否能预订
        private TextView distributionStypeImv;//是否是商家配送 还是公司配送
        private TextView outTv;//分店暂停营业
        private LinearLayout activityContentLlay;//活动内容
        private LinearLayout activityCountLlay;//活动件数
        private ImageView activityOpenImv;//活动显示类型开关
        private TextView activityCountTv;//活动件数
        private TextView ziti;//是否有自提
        private FlowLayout flowlayout;
        private LinearLayout lllabels;
        private ImageView imgjiantou;//箭头
        private LinearLayout llimgjian;//箭头
        private TextView tv_startsend_info;//起送

        public Holder(View itemView) {
            super(itemView);
            shopImv = (ImageView) itemView.findViewById(R.id.imv_shop);
            outTv = (TextView) itemView.findViewById(R.id.tv_out);
            shopNameTv = (TextView) itemView.findViewById(R.id.tv_shop_name);
            startPriceTv = (TextView) itemView.findViewById(R.id.tv_start_price);
            ratingBar = (StarView) itemView.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) itemView.findViewById(R.id.tv_sell_count);
            distributionPriceTv = (TextView) itemView.findViewById(R.id.tv_distribution_price);
            distributionTv = (TextView) itemView.findViewById(R.id.tv_distribution);
            distanceTv = (TextView) itemView.findViewById(R.id.tv_distance);
            line = itemView.findViewById(R.id.line);
            distributionTimeTv = (TextView) itemView.findViewById(R.id.tv_distribution_time);
            shopOpenTv = (TextView) itemView.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) itemView.findViewById(R.id.tv_booking);
            distributionStypeImv = (TextView) itemView.findViewById(R.id.imv_distribution_style);
            activityContentLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) itemView.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) itemView.findViewById(R.id.imv_activity_open);
            ziti = (TextView) itemView.findViewById(R.id.ziti);//是否有自提
            flowlayout = (FlowLayout) itemView.findViewById(R.id.flowlayout);//标签
            lllabels =(LinearLayout)itemView.findViewById(R.id.ll_labels);
            imgjiantou=(ImageView) itemView.findViewById(R.id.imgjiantou);
            llimgjian=(LinearLayout)itemView.findViewById(R.id.ll_imgjian);
            tv_startsend_info=(TextView)itemView.findViewById(R.id.tv_startsend_info);
        }
    }


}
