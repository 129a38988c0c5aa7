/*
 * Binds a list of shop records to a RecyclerView, with an optional banner view at adapter position
 * 0 and an optional bottom view after the last shop. getItemViewType and getItemCount reserve
 * those two extra slots, and getRealPosition subtracts one so that shop rows index into mDatas.
 * For each shop row, onBindViewHolder loads the image and fills in name, price, rating, sales and
 * distance. It also switches status views by the opentype code and applies the drawables chosen by
 * colorname and the text color parsed from color. The language read at construction picks one of
 * two promotion layouts: for "en", setActivityData and setActivityDisplay list cxinfo entries with
 * a toggle whose state lives in each bean's tag; otherwise cxinfox labels are laid out four per
 * row with an expand arrow, and recommended goods fill a horizontal list that opens
 * GoodInformationActivity.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bean.ShopListBean;

import com.nordatix.yonghu.GoodInformationActivity;
import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.HorizontalListView;
import myview.StarView;
import tools.FlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

/**
 * Uses a single Holder class for all three view types, so banner and bottom rows are wrapped in
 * the same holder even though they are never bound.
 */
public class ChannelRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shop i is shown at adapter position i + 1. The list is held by reference, and the activity
     * toggle in setActivityData writes tags back into its elements.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private MyApp myApp;
    /**
     * Read once in the constructor, so the promotion layout chosen in onBindViewHolder stays fixed
     * for the lifetime of this adapter.
     */
    private String language;
    private int width;
    int viewwidth = 0;
    /**
     * The view type constants only need to differ from one another; getItemViewType returns one of
     * these three.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;
    /**
     * Must be set before the RecyclerView first creates a holder for position 0. Otherwise that
     * slot gets an inflated shop row, which onBindViewHolder leaves unbound.
     */
    private View bannerView;
    private View bottomView;
    private View classificationView;
    private View advertView;
    private View preferredView;
    private View specialView;
    /**
     * Receives the data index into mDatas, not the adapter position.
     */
    private OnItemClickListener mListener;
    /**
     * The values "_green", "_yellow" and "_red" each select a drawable set, and null selects the
     * same set as "_red". Any other non-null value changes no backgrounds, so a recycled row keeps
     * those of its previous shop.
     */
    private String colorname;
    /**
     * Parsed with Color.parseColor on every bind, so it must be a color string that method
     * accepts, such as "#RRGGBB"; otherwise binding throws.
     */
    private String color;

    /**
     * The listener is only attached while rows bind, so rows already on screen do not get it until
     * they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Stores the data list and styling inputs as given. The language is fetched from myApp here
     * and not refreshed later.
     */
    public ChannelRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, int width, String colorname, String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.width = width;
        this.colorname = colorname;
        this.color = color;
        language = myApp.getLanguage();

    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row, including the
     * two extra slots.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * The layout has n + 2 positions. For example, with 3 shops, position 0 is the banner,
     * positions 1 to 3 are shops at data index 0 to 2, and position 4 is the bottom view.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return TYPE_BANNER;
        } else if (position == mDatas.size() + 1) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_NORMAL;
        }

    }

    /**
     * The banner and bottom types reuse the single view instances passed to the setters, so each
     * slot is created from the same View object.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new Holder(bannerView);
        } else if (bottomView != null && viewType == TYPE_BOTTOM) {
            return new Holder(bottomView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list_crv, parent, false);
            return new Holder(view);
        }
    }

    /**
     * Banner and bottom positions return at once. Every other position is bound from its bean, and
     * each visibility is set on every path because holders are recycled between shops.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        } else if (getItemViewType(position) == TYPE_BOTTOM) {
            return;
        }
        // Uses the holder's layout position minus one for the banner, giving the index into
        // mDatas. Both the item click and the activity toggle capture this value.
        final int pos = getRealPosition(viewHolder);
        final ShopListBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        if (viewHolder instanceof Holder) {
            // Loads the shop image at 60dp square, center-cropped and then rounded, showing
            // defaultshop while loading and on error.
            Glide.with(context)
                    .load(MyApp.ImgUrl(bean.getShopimg()))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .crossFade()
                    .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60))
                    .into(((Holder) viewHolder).shopImv);

            ((Holder) viewHolder).itemView.setTag(position);
            ((Holder) viewHolder).shopNameTv.setText(bean.getShopname());
            ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());
            ((Holder) viewHolder).ratingBar.setClick(false);
            // A null point leaves the stars as they were. A non-numeric string makes
            // Float.parseFloat throw NumberFormatException.
            if (bean.getPoint() != null) {
                ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint()));
            }
            ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sale) + " " + bean.getMonthcount() + " " + context.getString(R.string.single));
            // A null distance leaves whatever text the recycled row last showed.
            if (bean.getJuli() != null) {
                ((Holder) viewHolder).distanceTv.setText(bean.getJuli());
            }
            // opentype must be non-null, since equals is called on it. Values outside 0 to 4 skip
            // all three branches, leaving the visibilities from the previous bind.
            String opentype = bean.getOpentype();

            // Codes "0", "1" and "4" share one layout: the status label is shown and the price and
            // delivery views are hidden. Only the label text differs, with "0" and "1" using one
            // string and "4" another.
            if (opentype.equals("0") || opentype.equals("1") || opentype.equals("4")) {
                if (opentype.equals("0") || opentype.equals("1")) {
                    ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                }
                if (opentype.equals("4")) {
                    ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
                }

                ((Holder) viewHolder).shopopentype.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);

            } else if (opentype.equals("3")) {
                ((Holder) viewHolder).shopopentype.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).bookingTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                // The booking text is only rebuilt when starttime is non-empty. With an empty
                // starttime, bookingTv keeps its earlier text but stays visible.
                if (!bean.getStarttime().equals("")) {
                    ((Holder) viewHolder).bookingTv.setText(context.getString(R.string.yuding) + bean.getStarttime() + context.getString(R.string.start_ps));
                }
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
            } else if (opentype.equals("2")) {
                ((Holder) viewHolder).shopopentype.setVisibility(View.GONE);
                ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distanceTv.setVisibility(View.VISIBLE);
            }

            // Sets the visibility of ziti from the flag here, but the English branch below hides
            // ziti again, so this only takes effect for other languages.
            if (bean.getIs_show_ztimg()) {
                ((Holder) viewHolder).ziti.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_ziti_en.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).ziti.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_ziti_en.setVisibility(View.GONE);
            }
            // Delivery type "1" shows the store_ps label and any other value, including null,
            // shows web_ps. The same text goes to both the default and the English label views.
            if ("1".equals(bean.getSendtype())) {//店铺配送
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.store_ps));
                ((Holder) viewHolder).tv_imv_distribution_style_en.setText(context.getString(R.string.store_ps));
            } else {
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.web_ps));
                ((Holder) viewHolder).tv_imv_distribution_style_en.setText(context.getString(R.string.web_ps));
            }
            // Both the background and the text color must be set for ziti and tv_ziti_en, since
            // the drawable and the parsed color are applied separately.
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
            // Attached only when a listener is set. The closure reports the data index, so
            // position 3 calls onItemClick(2).
            if (mListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }
            // For English, the cxinfo list shown by setActivityData replaces the label rows, and
            // the English delivery views replace ziti and distributionStypeImv.
            if(language.equals("en")){
                ((Holder) viewHolder).lllllablefa.setVisibility(View.GONE);
                ((Holder) viewHolder).cxshowinfo2.setVisibility(View.VISIBLE);
                // getCxinfo must be non-null. An empty list hides both the list and its divider,
                // and otherwise the first two entries or all of them are drawn, depending on the
                // bean's tag.
                if(bean.getCxinfo().size()==0){
                    ((Holder) viewHolder).cxshowinfo2.setVisibility(View.GONE);
                    ((Holder) viewHolder).downline.setVisibility(View.GONE);
                }else{
                    setActivityData(viewHolder, bean, pos);
                    ((Holder) viewHolder).downline.setVisibility(View.VISIBLE);
                }
                ((Holder) viewHolder).peisong_en.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).ziti.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionStypeImv.setVisibility(View.GONE);
            }
            else{
                ((Holder) viewHolder).peisong_en.setVisibility(View.GONE);
                ((Holder) viewHolder).cxshowinfo2.setVisibility(View.GONE);
                //基于流式布局的活动列表展示
                ((Holder) viewHolder).lllllablefa.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).lllabels.removeAllViews();

                // 这里没有实现流式布局，所以只做了点击和收缩第一个满屏的功能
                final List<String> labels = bean.getCxinfox();
                // getCxinfox must be non-null. With no labels, the container is hidden, but the
                // row-building loop below runs without adding any labels.
                if (labels.size() == 0) {
                    ((Holder) viewHolder).lllllablefa.setVisibility(View.GONE);
                } else {
                   ((Holder) viewHolder).lllllablefa.setVisibility(View.VISIBLE);
                }
                // Ceiling of labels / 4. For example, 10 labels gives 2 full rows plus a remainder
                // of 2, so 3 rows in total and the arrow is shown. With 4 labels there is 1 row
                // and the arrow is hidden.
                int size = labels.size() / 4;
                if (labels.size() % 4 != 0) {
                    size++;
                }
                if (size > 1) {

                    ((Holder) viewHolder).imgjiantou.setVisibility(View.VISIBLE);

                } else {
                    ((Holder) viewHolder).imgjiantou.setVisibility(View.GONE);

                }
                // The collapsed state always shows just the first row. The inner bound is min(4,
                // labels.size()), so 2 labels give a row of 2.
                for (int j = 0; j < 1; j++) {
                    LinearLayout ll_lalel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                    // Each row is an item_label_fa layout filled with item_label_tab children. The
                    // rows are added to lllabels, and flowlayout is only used as the inflation
                    // parent for layout params.
                    for (int k = j * 4; k < (j * 4 + 4 > labels.size() ? labels.size() : j * 4 + 4); k++) {
                        LinearLayout ll_label = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                        TextView tv_label = ll_label.findViewById(R.id.tv_label);
                        tv_label.setText(labels.get(k));
                        ll_lalel.addView(ll_label);
                    }
                    ((Holder) viewHolder).lllabels.addView(ll_lalel);

                }
                ((Holder) viewHolder).llimgjian.setTag("0");
                ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                ((Holder) viewHolder).llimgjian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag on llimgjian holds the expand state, "0" for collapsed and "1"
                        // for expanded. It is reset to "0" on every bind, so, unlike the promotion
                        // toggle, this state does not survive recycling.
                        if ("0".equals((String) v.getTag())) {
                            ((Holder) viewHolder).lllabels.removeAllViews();

                            // Rebuilds all rows from scratch. With 10 labels, this gives rows of
                            // 4, 4 and 2, covering index ranges 0 to 3, 4 to 7 and 8 to 9.
                            int size = labels.size() / 4;
                            if (labels.size() % 4 != 0) {
                                size = size + 1;
                            }
                            for (int j = 0; j < size; j++) {
                                LinearLayout ll_lalel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                                for (int k = j * 4; k < (j * 4 + 4 > labels.size() ? labels.size() : j * 4 + 4); k++) {
                                    LinearLayout ll_label = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                    TextView tv_label = ll_label.findViewById(R.id.tv_label);
                                    tv_label.setText(labels.get(k));
                                    ll_lalel.addView(ll_label);
                                }
                                ((Holder) viewHolder).lllabels.addView(ll_lalel);
                            }
                            // The tag is flipped only after the rows are rebuilt, so the next
                            // click takes the collapse path.
                            v.setTag("1");
                            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                        } else {
                            ((Holder) viewHolder).lllabels.removeAllViews();

                            for (int j = 0; j < 1; j++) {
                                LinearLayout ll_lalel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                                for (int k = j * 4; k < (j * 4 + 4 > labels.size() ? labels.size() : j * 4 + 4); k++) {
                                    LinearLayout ll_label = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                    TextView tv_label = ll_label.findViewById(R.id.tv_label);
                                    tv_label.setText(labels.get(k));
                                    ll_lalel.addView(ll_label);
                                }
                                ((Holder) viewHolder).lllabels.addView(ll_lalel);
                            }
                            // Returns to the single-row state that onBindViewHolder produced, with
                            // the huodong_1 arrow.
                            v.setTag("0");
                            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                        }

                    }
                });

                //商家推荐商品
                if (bean.getRecomgoodslist().size() == 0) {

                    ((Holder) viewHolder).horlistview.setVisibility(View.GONE);
                } else {
                    ((Holder) viewHolder).horlistview.setVisibility(View.VISIBLE);
                    // A new adapter is built on each bind, so the horizontal list always reflects
                    // the current bean's recommended goods.
                    ChannelsonitemAdapter hAdapter = new ChannelsonitemAdapter(context, bean.getRecomgoodslist(),myApp);
                    ((Holder) viewHolder).horlistview.setAdapter(hAdapter);

                }


                ((Holder) viewHolder).horlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // Here, position is the index within the horizontal list, not the adapter
                    // position. It selects the recommended good whose shop id and good id are
                    // passed to the detail screen.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent intent = new Intent(context, GoodInformationActivity.class);
                        intent.putExtra("shopId", bean.getRecomgoodslist().get(position).getShopid());
                        intent.putExtra("goodId", bean.getRecomgoodslist().get(position).getId());
                        context.startActivity(intent);

                    }
                });
            }

        }
    }

    /**
     * The position is the data index into mDatas. The click listener reads the bean again from
     * mDatas when clicked, so the toggle acts on whatever list is current at that time.
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, final ShopListBean.MsgBean.ShoplistBean bean,  final int position) {
        ((Holder) viewHolder).activityCountLlay.setTag(position);
        setActivityDisplay(viewHolder, bean);
        // The count row only appears when there are more than two entries, because two or fewer
        // are always shown in full. For example, 5 entries show "5" followed by the activity
        // string.
        if (bean.getCxinfo().size() <= 2) {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.GONE);
        } else {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.VISIBLE);
            ((Holder) viewHolder).activityCountTv.setText(bean.getCxinfo().size() + context.getString(R.string.activity));
        }

        ((Holder) viewHolder).activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTag must be non-null. Any value other than "0" counts as expanded, and the
                // new state is stored on the bean so that a later rebind shows it unchanged.
                if (mDatas.get(position).getTag().equals("0")) {
                    mDatas.get(position).setTag("1");
                } else {
                    mDatas.get(position).setTag("0");
                }
                // Redraws only this holder's list; there is no adapter notify call, so the rest of
                // the row is not rebound.
                setActivityDisplay(viewHolder, mDatas.get(position));

            }
        });
    }

    /**
     * Clears and rebuilds the promotion list from the bean's tag. "0" shows at most two entries
     * with the grey count and dropdown icon, and any other value shows every entry with the
     * highlighted color and reddown2 icon.
     */
    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean bean) {
        ((Holder) viewHolder).activityContentLlay.removeAllViews();
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (bean.getTag().equals("0")) {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            // With more than two entries, the collapsed state shows only indices 0 and 1. With two
            // or fewer it shows them all, so collapsed and expanded then look the same apart from
            // the icon and color.
            if (bean.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i),myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, linearParams);
                }
            } else {
                for (int i = 0; i < bean.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i),myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, linearParams);
                }
            }
        } else {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));
            for (int i = 0; i < bean.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(bean.getCxinfo().get(i),myApp);
                ((Holder) viewHolder).activityContentLlay.addView(activityView, linearParams);
            }
        }
    }

    /**
     * Subtracts one for the banner at position 0. The layout position is the one on screen, so the
     * result can differ from the adapter's data index while updates are pending.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition() - 1;
    }

    /**
     * Adds two slots to the shop count, one for the banner and one for the bottom view, even when
     * mDatas is empty.
     */
    @Override
    public int getItemCount() {
        return mDatas.size() + 2;
    }

    /**
     * Looks up every child view once. When wrapping the banner or bottom view, lookups for ids
     * those views do not contain return null, which is harmless because those rows are never
     * bound.
     */
    class Holder extends RecyclerView.ViewHolder {

        private ImageView shopImv;
        private TextView outTv;
        private TextView shopNameTv;
        private TextView startPriceTv;
        private StarView ratingBar;
        private TextView sellCountTv;
        private TextView distributionPriceTv;
        private TextView distributionTv;
        private TextView distanceTv;
        private TextView distributionTimeTv;
        private TextView shopOpenTv;
        private TextView bookingTv;
        private TextView distributionStypeImv;
        private LinearLayout activityContentLlay;
        private LinearLayout activityCountLlay;
        private TextView activityCountTv;
        private ImageView activityOpenImv;
        private TextView ziti;
        private FlowLayout flowlayout;
        private LinearLayout shopopentype;
        private LinearLayout lllabels;
        private LinearLayout lllllablefa;
        private ImageView imgjiantou;
        private LinearLayout llimgjian;
        private HorizontalListView horlistview;
        private LinearLayout cxshowinfo2;
        private LinearLayout peisong_en;
        private TextView tv_ziti_en;
        private TextView tv_imv_distribution_style_en;
        private TextView tv_startsend_info;
        private View downline;
        private View line;
        private View line2;

        /**
         * The fields line, line2, outTv and distributionTimeTv are looked up or declared here but
         * not set by onBindViewHolder.
         */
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
            distributionTimeTv = (TextView) itemView.findViewById(R.id.tv_distribution_time);
            shopOpenTv = (TextView) itemView.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) itemView.findViewById(R.id.tv_booking);
            shopopentype = (LinearLayout) itemView.findViewById(R.id.shopopentype);
            distributionStypeImv = (TextView) itemView.findViewById(R.id.imv_distribution_style);
            activityContentLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) itemView.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) itemView.findViewById(R.id.imv_activity_open);
            ziti = (TextView) itemView.findViewById(R.id.ziti);
            flowlayout = itemView.findViewById(R.id.flowlayout);
            lllabels = (LinearLayout) itemView.findViewById(R.id.ll_labels);
            lllllablefa = itemView.findViewById(R.id.ll_lllable_fa);
            imgjiantou = itemView.findViewById(R.id.imgjiantou);
            llimgjian = itemView.findViewById(R.id.ll_imgjian);
            horlistview = itemView.findViewById(R.id.hor_listview);
            tv_startsend_info=itemView.findViewById(R.id.tv_startsend_info);
            cxshowinfo2 = itemView.findViewById(R.id.cxshowinfo2);
            peisong_en=itemView.findViewById(R.id.peisong_en);
            tv_ziti_en=itemView.findViewById(R.id.tv_ziti_en);
            tv_imv_distribution_style_en=itemView.findViewById(R.id.tv_imv_distribution_style_en);
            downline=itemView.findViewById(R.id.downline);
        }


    }

    /**
     * Called with the data index of the clicked shop. It is only attached to rows bound after
     * setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
