/*
 * Feeds a RecyclerView with a home-screen list made of five fixed header rows, one row per shop
 * record, and a closing footer row. Header and footer views come from outside through the setters
 * and should be set before the list is laid out. Shop rows are inflated from item_shop_list and
 * filled in onBindViewHolder. getItemViewType, getItemCount and getRealPosition all assume exactly
 * five header rows, so adapter position p maps to data index p - 5. Row clicks report that data
 * index to an OnItemClickListener, and each promotion area keeps its expanded or collapsed state
 * either on a view tag or on the shop record itself.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

public class MainRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each header type's value equals the adapter position it occupies, 0 to 4, as getItemViewType
     * assigns them; the declaration order here differs from the value order.
     */
    public static final int TYPE_BANNER = 0;//轮播广告
    public static final int TYPE_CLASSIFICATION = 1;//分类
    public static final int TYPE_ADVERT = 3;//中部广告
    public static final int TYPE_SPECIAL = 2;//主题广告
    public static final int TYPE_PREFERRED=4;  // 优选

    /**
     * TYPE_NORMAL covers every shop row, while TYPE_BOTTOM is given only to the last position,
     * mDatas.size() + 5.
     */
    public static final int TYPE_NORMAL = 5;//普通item
    public static final int TYPE_BOTTOM = 6;//底部
    /**
     * Shop records shown from position 5 on, so index i appears at adapter position i + 5; the
     * list must not be null, since getItemCount and getItemViewType call size() on it.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private OnItemClickListener mListener;
    /**
     * Header and footer views supplied from outside; while one of them is null, its row falls back
     * to a freshly inflated shop layout in onCreateViewHolder.
     */
    private View bannerView;
    private View classificationView;
    private View advertView;
    private View specialView;
    private View preferredView;
    private View bottomView;
    /**
     * Supplies the language at construction and the money sign at bind time, and is handed to
     * every ActivityView for formatting.
     */
    private MyApp myApp;
    /**
     * Theme suffix that picks the badge backgrounds; null behaves like "_red", and any value other
     * than the three checked leaves the backgrounds unchanged.
     */
    private String colorname;
    /**
     * Text colour for the self-pickup badges; it is passed to Color.parseColor on every bind, so
     * it must be a string that method accepts, such as "#RRGGBB".
     */
    private String color;
    /**
     * Read once in the constructor: "en" switches rows to the activity list, any other value to
     * the label rows, and a later language change is not seen here.
     */
    private String language;

    public MainRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, String colorname, String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.colorname = colorname;
        this.color = color;
        // myApp must be non-null here, because the language is read from it immediately.
        language = myApp.getLanguage();
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }


    //设置轮播图
    public void setBannerView(View view) {
        bannerView = view;
    }

    //设置分类
    public void setClassificationView(View view) {
        classificationView = view;
    }

    //设置中部广告
    public void setAdvertView(View view) {
        advertView = view;
    }

    //设置主题广告
    public void setSpecialView(View view) {
        specialView = view;
    }
    //设置优选商家
    public void setPreferredView(View view) {
        preferredView = view;
    }

    //设置底部
    public void setBottomView(View view) {
        bottomView = view;
    }

    /**
     * Swaps in a new list and redraws everything; a full refresh is needed because the item count
     * and the footer position both depend on the list size.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BANNER;
        }
        if (position == 1) {
            return TYPE_CLASSIFICATION;
        }
        if (position == 2) {
            return TYPE_SPECIAL;
        }
        if (position == 3) {
            return TYPE_ADVERT;
        }
        if (position == 4) {
            return TYPE_PREFERRED;
        }
        if(position==mDatas.size()+5){
            return TYPE_BOTTOM;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //轮播
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new Holder(bannerView);
        }
        //分类
        if (classificationView != null && viewType == TYPE_CLASSIFICATION) {
            return new Holder(classificationView);
        }
        //主题
        if (specialView != null && viewType == TYPE_SPECIAL) {
            return new Holder(specialView);
        }
        //大广告
        if(advertView!=null&& viewType==TYPE_ADVERT){
            return new Holder(advertView);
        }
        if(preferredView!=null&& viewType==TYPE_PREFERRED){
            return new Holder(preferredView);
        }
        //底部
        if(bottomView!=null && viewType==TYPE_BOTTOM){
            return new Holder(bottomView);
        }
        // attachToRoot is false because the RecyclerView attaches item views itself; passing
        // parent still gives the layout its params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent,false);
        return new Holder(view);
    }

    @Override
    public  void onBindViewHolder(final  RecyclerView.ViewHolder viewHolder, final int position) {
        // Header and footer rows are static views with nothing to bind, so only TYPE_NORMAL
        // positions go past these checks.
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        }
        if (getItemViewType(position) == TYPE_CLASSIFICATION) {
            return;
        }
        if (getItemViewType(position) == TYPE_SPECIAL) {
            return;
        }
        if (getItemViewType(position) == TYPE_ADVERT) {
            return;
        }

        if (getItemViewType(position) == TYPE_PREFERRED) {
            return;
        }
        if(getItemViewType(position)==TYPE_BOTTOM){
            return;
        }
        // Converts the layout position to a data index by removing the five headers; layout
        // position 7 gives mDatas index 2.
        final int pos = getRealPosition(viewHolder);
        final ShopListBean.MsgBean.ShoplistBean data = mDatas.get(pos);
        // Holds for every holder made by onCreateViewHolder, which only ever builds Holder
        // instances.
        if (viewHolder instanceof Holder) {
            // Loads the shop image centre-cropped and then rounded, decoded at a 60dp square,
            // showing the default shop drawable while loading and on failure.
            Glide.with(context)
                    .load(MyApp.ImgUrl(data.getShopimg()))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .crossFade()
                    .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60))
                    .into(((Holder) viewHolder).shopImv);
            // Only the exact string "1" shows the preferred badge; both branches set visibility
            // because a recycled row keeps whatever state it was last given.
            if ("1".equals(data.getIsforyou())) {
                ((Holder) viewHolder).tvyouxuan.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).tvyouxuan.setVisibility(View.GONE);
            }
            // The tag holds the adapter position, including the header offset, unlike pos, which
            // is the data index.
            viewHolder.itemView.setTag(position);
            ((Holder) viewHolder).shopNameTv.setText(data.getShopname());
            ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + data.getLimitcost());

            ((Holder) viewHolder).ratingBar.setClick(false);
            // The score is parsed as a float for the star view; a non-numeric string makes
            // Float.parseFloat throw NumberFormatException.
            if (data.getPoint() != null) {
                ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(data.getPoint()));
            }
            ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sale) + " " + data.getMonthcount() + " " + context.getString(R.string.single));
           if(data.getJuli()!=null){
               ((Holder) viewHolder).distanceTv.setText(data.getJuli());
        }
            // Open-state codes as handled below: "0" and "1" show a closed message, "4" a resting
            // message, "3" a booking line, and "2" the normal start price and distance. equals is
            // called on the value, so it must not be null.
            String type = data.getOpentype();
            if (type.equals("0") || type.equals("1")|| type.equals("4")) {

                if (type.equals("0") || type.equals("1")) {
                    ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                }
                if (type.equals("4")) {
                    ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
                }
             ((Holder) viewHolder).shopopentype.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
            } else if (type.equals("3")) {
                ((Holder) viewHolder).shopopentype.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).bookingTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                // The booking text is rebuilt only for a non-empty start time; the start time
                // itself must not be null here.
                if(!data.getStarttime().equals("")){
                    ((Holder) viewHolder).bookingTv.setText(context.getString(R.string.yuding)+data.getStarttime()+context.getString(R.string.start_ps));
                }
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
            } else if(type.equals("2")){
                ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distanceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).shopopentype.setVisibility(View.GONE);
            }

            // The Chinese and English self-pickup badges are toggled together; the language branch
            // further down hides the Chinese one again for "en".
            if (data.getIs_show_ztimg()) {
                ((Holder) viewHolder).ziti.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_ziti_en.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).ziti.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_ziti_en.setVisibility(View.GONE);
            }

            // Writing "1".equals puts the literal first, so a null send type falls to the else
            // branch and shows the platform delivery label.
            if ("1".equals(data.getSendtype())) {
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.store_ps));
                ((Holder) viewHolder).tv_imv_distribution_style_en.setText(context.getString(R.string.store_ps));
            } else {
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.web_ps));
                ((Holder) viewHolder).tv_imv_distribution_style_en.setText(context.getString(R.string.web_ps));
            }

            // Each theme sets the same four badge backgrounds, pairing the self-pickup badges with
            // one drawable family and the delivery badges with another.
            if (colorname != null) {
                if (colorname.equals("_green")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_green);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                    ((Holder) viewHolder).tv_imv_distribution_style_en.setBackgroundResource(R.drawable.line0111);
                    ((Holder) viewHolder).tv_ziti_en.setBackgroundResource(R.drawable.line12_green);
                } else if (colorname.equals("_yellow")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_yellow);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                    ((Holder) viewHolder).tv_imv_distribution_style_en.setBackgroundResource(R.drawable.line0111_orange);
                    ((Holder) viewHolder).tv_ziti_en.setBackgroundResource(R.drawable.line12_yellow);
                } else if (colorname.equals("_red")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                    ((Holder) viewHolder).tv_imv_distribution_style_en.setBackgroundResource(R.drawable.line0111_red);
                    ((Holder) viewHolder).tv_ziti_en.setBackgroundResource(R.drawable.line12);
                }
            } else {
                ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                ((Holder) viewHolder).tv_imv_distribution_style_en.setBackgroundResource(R.drawable.line0111_red);
                ((Holder) viewHolder).tv_ziti_en.setBackgroundResource(R.drawable.line12);
            }
            ((Holder) viewHolder).ziti.setTextColor(Color.parseColor(color));
            ((Holder) viewHolder).tv_ziti_en.setTextColor(Color.parseColor(color));

            // The click listener is attached only if one is registered when the row binds, and it
            // reports pos, the data index rather than the adapter position.
            if (mListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }

            // language was fixed in the constructor, so every shop row takes the same one of the
            // two branches below.
            Log.e("language","" +language);
                //活动部分
                if(language.equals("en")){
                    ((Holder) viewHolder).lllllablefa.setVisibility(View.GONE);
                    ((Holder) viewHolder).cxshowinfo2.setVisibility(View.VISIBLE);
                    // With no activities, both the activity block and its divider are hidden;
                    // otherwise setActivityData fills the block and the divider is shown.
                    if(data.getCxinfo().size()==0){
                        ((Holder) viewHolder).cxshowinfo2.setVisibility(View.GONE);
                        ((Holder) viewHolder).downline.setVisibility(View.GONE);
                    }else{
                        setActivityData(viewHolder, data, pos);
                        ((Holder) viewHolder).downline.setVisibility(View.VISIBLE);
                    }
                    ((Holder) viewHolder).peisong_en.setVisibility(View.VISIBLE);
                    ((Holder) viewHolder).ziti.setVisibility(View.GONE);
                    ((Holder) viewHolder).distributionStypeImv.setVisibility(View.GONE);
                }else{
                    ((Holder) viewHolder).peisong_en.setVisibility(View.GONE);
                    ((Holder) viewHolder).cxshowinfo2.setVisibility(View.GONE);
                    ((Holder) viewHolder).lllllablefa.setVisibility(View.VISIBLE);

                    ((Holder) viewHolder).lllabels.removeAllViews();
                    // labels must be non-null, because size() is called on it; it is captured as
                    // final so the arrow's click handler rebuilds from the same list.
                    final List<String> labels = data.getCxinfox();
                    if(labels.size()==0){
                        ((Holder) viewHolder).lllllablefa.setVisibility(View.GONE);
                    }else{
                        ((Holder) viewHolder).lllllablefa.setVisibility(View.VISIBLE);
                    }

                    // Ceiling division gives the number of rows of four: 9 labels give 2 + 1 = 3
                    // rows, and 8 labels give exactly 2.
                    int labelAmount = labels.size() / 4 ;
                    if (labels.size() % 4 != 0) {
                        labelAmount += 1;
                    }

                    // The expand arrow appears only when the labels need more than one row of
                    // four.
                    if (labelAmount > 1) {
                        ((Holder) viewHolder).imgjiantou.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder) viewHolder).imgjiantou.setVisibility(View.GONE);
                    }

                    // The loop runs once, so the collapsed view builds only row 0, holding labels
                    // 0 to 3, and stops earlier when there are fewer than four labels.
                    for (int i = 0; i < 1; i++) {

                        // The row is inflated against flowlayout only to get layout params; it is
                        // not attached there but added to lllabels below.
                        LinearLayout llfathers = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                        int one = 4;
                        for (int j = i * one; j < (i * one + one) && j < labels.size(); j++) {
                            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                            TextView tv = (TextView) ll.findViewById(R.id.tv_label);
                            String label = labels.get(j);
                            tv.setText(label);

                            llfathers.addView(ll);
                        }
                        ((Holder) viewHolder).lllabels.addView(llfathers);
                    }


                    ((Holder) viewHolder).llimgjian.setTag("0");
                    ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                    ((Holder) viewHolder).llimgjian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tag "0" means only the first row is showing, so the handler rebuilds
                            // every row and sets "1". Any other tag rebuilds the single first row
                            // and sets "0" again.
                            if ("0".equals(v.getTag())) {
                                ((Holder) viewHolder).lllabels.removeAllViews();
                                // The row count is recomputed from the captured list; for 6 labels
                                // it gives 1 + 1 = 2 rows.
                                int labelAmount = labels.size() / 4 ;
                                if (labels.size() % 4 != 0) {
                                    labelAmount += 1;
                                }
                                for (int i = 0; i < labelAmount; i++) {
                                    LinearLayout llfathers = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                                    int one = 4;

                                    // Row i holds indices 4i to 4i + 3, and the j != labels.size()
                                    // test ends the last row early; with 6 labels, row 1 takes
                                    // only indices 4 and 5.
                                    for (int j = i * one; j < (i * one + one) && j != labels.size(); j++) {
                                        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                        TextView tv = (TextView) ll.findViewById(R.id.tv_label);
                                        String label = labels.get(j);
                                        tv.setText(label);
                                        llfathers.addView(ll);
                                    }
                                    ((Holder) viewHolder).lllabels.addView(llfathers);
                                }
                                // The arrow drawable flips together with the tag so that the icon
                                // matches the current state.
                                v.setTag("1");
                                ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);

                            } else {
                                ((Holder) viewHolder).lllabels.removeAllViews();
                                // Same single-row build as at bind time, returning the block to
                                // its collapsed form.
                                for (int i = 0; i < 1; i++) {
                                    LinearLayout llfathers = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                                    int one = 4;
                                    for (int j = i * one; j < (i * one + one) && j < labels.size(); j++) {
                                        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                        TextView tv = (TextView) ll.findViewById(R.id.tv_label);
                                        String label = labels.get(j);
                                        tv.setText(label);
                                        llfathers.addView(ll);
                                    }
                                    ((Holder) viewHolder).lllabels.addView(llfathers);

                                }
                                v.setTag("0");
                                ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                            }
                        }
                    });
                }
            }

    }

    /**
     * 设置活动信息
     * @param viewHolder
     * @param data
     * @param pos
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, final ShopListBean.MsgBean.ShoplistBean data, final int pos) {
        ((Holder) viewHolder).activityCountLlay.setTag(pos);
        // The block is first drawn from the record's current tag. The count button is shown only
        // when there are more than two activities, because the collapsed form already shows up to
        // two.
        setActivityDisplay(viewHolder, data);
        // With 5 activities the count text reads "5" followed by the activity string, and the
        // button stays visible.
        if (data.getCxinfo().size() <= 2) {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.GONE);
        } else {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.VISIBLE);
            ((Holder) viewHolder).activityCountTv.setText(data.getCxinfo().size() + context.getString(R.string.activity));
        }
        ((Holder) viewHolder).activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the tag, then redraws from it. The tag lives on the data
                // item, so the state survives rebinding and recycling.
                if (mDatas.get(pos).getTag().equals("0")) {
                    mDatas.get(pos).setTag("1");
                } else {
                    mDatas.get(pos).setTag("0");
                }
                setActivityDisplay(viewHolder, mDatas.get(pos));
            }
        });
    }
    /**
     * 设置活动信息显示
     * @param viewHolder
     * @param data
     */
    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean data) {
        ((Holder) viewHolder).activityContentLlay.removeAllViews();
        // One params object, MATCH_PARENT in both directions, is shared by every ActivityView
        // added below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Tag "0" is the collapsed form, with grey count text, the dropdown icon and at most two
        // activities. Any other tag shows the highlight colour, the other icon and every activity.
        // getTag must not return null.
        if (data.getTag().equals("0")) {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            // 5 activities show the first 2, while 2 activities show both and an empty list shows
            // none.
            if (data.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(data.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            } else {
                for (int i = 0; i < data.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(data.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
                }
            }
        } else {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));
            // Expanded form: every activity is added in list order.
            for (int i = 0; i < data.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(data.getCxinfo().get(i), myApp);
                ((Holder) viewHolder).activityContentLlay.addView(activityView, params);
            }
        }
    }

    /**
     * Subtracts the five header rows; it gives a negative value for header positions and is called
     * only for shop rows.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition() - 5;
    }

    @Override
    public int getItemCount() {
        // Five headers plus the footer; an empty list still gives 6 rows, with the footer at
        // position 5.
        return mDatas.size()+6;
    }

    /**
     * Receives the index into the shop list, not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }



    /**
     * Looks up every shop-row view once per holder. When the holder wraps a header or footer view
     * that lacks these ids, the fields stay null, but onBindViewHolder never reads them for those
     * positions.
     */
    class Holder extends RecyclerView.ViewHolder {
        private View line;
        private View line2;
        private ImageView shopImv;
        private TextView outTv, shopNameTv, startPriceTv, sellCountTv, distanceTv, shopOpenTv, bookingTv, distributionTv, distributionPriceTv, distributionTimeTv,tv_startsend_info;
        private TextView distributionStypeImv;
        private LinearLayout shopopentype;
        private StarView ratingBar;
        private LinearLayout activityContentLlay;
        private LinearLayout activityCountLlay;
        private TextView activityCountTv;
        private ImageView activityOpenImv;
        private TextView ziti;
        private TextView tvyouxuan;
        private FlowLayout flowlayout;
        private LinearLayout llimgjian;
        private LinearLayout lllabels;
        private LinearLayout lllllablefa;
        private ImageView imgjiantou;

        private LinearLayout cxshowinfo2;
        private LinearLayout peisong_en;
        private TextView tv_ziti_en;
        private TextView tv_imv_distribution_style_en;
        private View downline;

        /**
         * The casts assume item_shop_list declares each id with the matching view type; a
         * mismatched type fails with ClassCastException when the holder is created.
         */
        public Holder(View itemView) {
            super(itemView);
            shopImv = (ImageView) itemView.findViewById(R.id.imv_shop);
            outTv = (TextView) itemView.findViewById(R.id.tv_out);
            shopNameTv = (TextView) itemView.findViewById(R.id.tv_shop_name);
            startPriceTv = (TextView) itemView.findViewById(R.id.tv_start_price);
            ratingBar = (StarView) itemView.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) itemView.findViewById(R.id.tv_sell_count);
            distanceTv = (TextView) itemView.findViewById(R.id.tv_distance);
            shopopentype = (LinearLayout) itemView.findViewById(R.id.shopopentype);
            shopOpenTv = (TextView) itemView.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) itemView.findViewById(R.id.tv_booking);
            distributionStypeImv = (TextView) itemView.findViewById(R.id.imv_distribution_style);
            activityContentLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) itemView.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) itemView.findViewById(R.id.imv_activity_open);
            ziti = (TextView) itemView.findViewById(R.id.ziti);
            flowlayout = (FlowLayout) itemView.findViewById(R.id.flowlayout);

            // lllabels receives the rows of four labels, lllllablefa is the whole label block, and
            // llimgjian is the tappable area around the expand arrow.
            lllabels = (LinearLayout) itemView.findViewById(R.id.ll_labels);
            lllllablefa = (LinearLayout) itemView.findViewById(R.id.ll_lllable_fa);
            imgjiantou = (ImageView) itemView.findViewById(R.id.imgjiantou);
            llimgjian  = (LinearLayout) itemView.findViewById(R.id.ll_imgjian);
            tvyouxuan = (TextView) itemView.findViewById(R.id.tv_youxuan);
            tv_startsend_info=(TextView) itemView.findViewById(R.id.tv_startsend_info);

            // These views belong to the English layout branch: the activity list block, the
            // English delivery badges, and the divider under the activity list.
            cxshowinfo2 = (LinearLayout) itemView.findViewById(R.id.cxshowinfo2);
            peisong_en = (LinearLayout) itemView.findViewById(R.id.peisong_en);
            tv_ziti_en = (TextView) itemView.findViewById(R.id.tv_ziti_en);
            tv_imv_distribution_style_en = (TextView) itemView.findViewById(R.id.tv_imv_distribution_style_en);

            downline  = (View) itemView.findViewById(R.id.downline);
        }
    }




}
