/*
 * Binds a list of shop rows, plus one trailing footer row, into a RecyclerView for search results.
 * setDatas swaps the backing list and refreshes everything, getItemCount and getItemViewType
 * reserve the position after the last shop for the footer, and onBindViewHolder fills each shop
 * row. Filling a row means loading the logo with Glide, showing status views chosen by opentype,
 * tinting badges from colorname and color, then taking one of two branches on the language read at
 * construction. The "en" branch shows a collapsible ActivityView list whose open state lives in
 * the bean's tag. Other languages show label rows of four whose open state lives in a view tag.
 * Each row ends with a horizontal strip of recommended goods; releasing a touch with the strip's
 * trailing view in sight opens ShopGoodListActivity.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bean.ShopListBean;

import com.nordatix.yonghu.GoodInformationActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.bumptech.glide.DrawableRequestBuilder;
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
 * One Holder type serves shop rows and the optional header and footer views; the view type alone
 * decides whether a position is bound.
 */
public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shop rows map one to one onto this list by position; the footer sits at index mDatas.size(),
     * past its end.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private MyApp myApp;
    /**
     * Read once from myApp in the constructor, so a language change only shows after a new adapter
     * is built; "en" picks the English layout branch in onBindViewHolder.
     */
    private String language;
    public final static int TYPE_BANNER = 0;
    /**
     * getItemViewType returns this only for the footer position and TYPE_NORMAL for every other
     * one.
     */
    public final static int TYPE_BOTTOM = 6;
    public final static int TYPE_NORMAL = 5;
    /**
     * bannerView and bottomView come from their setters and are wrapped in a Holder as they are in
     * onCreateViewHolder.
     */
    private View bannerView, advertView, classificationView, specialView, preferredView, bottomView;
    /**
     * "_green", "_yellow" and "_red" each choose a set of badge backgrounds; null falls back to
     * the red set, and any other value leaves the backgrounds the row already had.
     */
    private String colorname;
    /**
     * Passed to Color.parseColor on every bind, so it must be a colour string that method accepts,
     * for example "#FF6600", or binding throws IllegalArgumentException.
     */
    private String color;
    /**
     * Pixel width that the trailing strip view's on-screen x position is compared against in the
     * touch handler.
     */
    private int width;//屏幕宽度

    /**
     * item点击方法
     */
    public interface OnItemClickListener {
        /**
         * Receives the layout position of the tapped shop row, which is also its index in mDatas.
         */
        void onItemClick(int position);
    }

    /**
     * Click handlers are only attached while a row is bound with a non-null listener, so rows
     * bound before this call get one only after they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private OnItemClickListener mListener;

    /*添加头布局*/
    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    /*添加尾部视图*/
    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Calls myApp.getLanguage() at once, so myApp must not be null; the list is kept as given, not
     * copied.
     */
    public SearchRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, int width, String colorname, String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.width = width;
        this.colorname = colorname;
        this.color = color;
        language = myApp.getLanguage();
    }

    /**
     * Stores the new list reference and redraws every row, the footer included.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> contents) {
        this.mDatas = contents;
        notifyDataSetChanged();
    }

    /**
     * With three shops, positions 0 to 2 get TYPE_NORMAL and position 3, equal to mDatas.size(),
     * gets TYPE_BOTTOM.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mDatas.size()) {
            return TYPE_BOTTOM;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same header or footer view instance is returned each time its type is requested.
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new Holder(bannerView);
        }
        if (bottomView != null && viewType == TYPE_BOTTOM) {
            return new Holder(bottomView);
        }
        // Reached for shop rows and also for the footer type when no bottomView was set; inflating
        // against parent without attaching gives the row its layout params and leaves attaching to
        // RecyclerView.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list_crv, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // These early returns stop the footer position, which equals mDatas.size(), from being
        // used as an index into mDatas, where get would throw.
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        }
        if (getItemViewType(position) == TYPE_BOTTOM) {
            return;
        }
        // The layout position at bind time is the data index here, because no header offset is
        // applied; the click listeners below capture this value.
        final int pos = getRealPosition(viewHolder);
        final ShopListBean.MsgBean.ShoplistBean shoplistBean = mDatas.get(pos);

        if (viewHolder instanceof Holder) {
            // Loads the shop logo through MyApp.ImgUrl with defaultshop as placeholder and error
            // image, crops to centre, rounds it with GlideRoundTransform, and caps the decoded
            // size at 60dp square.
            DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(MyApp.ImgUrl(shoplistBean.getShopimg())).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).transform(new CenterCrop(context), new GlideRoundTransform(context)).crossFade().override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60));//xml布局动态修改宽高
            requestBuilder.into(((Holder) viewHolder).shopImv);
            ((Holder) viewHolder).itemView.setTag(position);

            ((Holder) viewHolder).shopNameTv.setText(shoplistBean.getShopname());
            ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + shoplistBean.getLimitcost());

            ((Holder) viewHolder).ratingBar.setClick(false);
            // A null point skips the update, so a recycled holder keeps the star value of the shop
            // it showed before; a non-numeric string makes parseFloat throw NumberFormatException.
            if (shoplistBean.getPoint() != null) {
                ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(shoplistBean.getPoint()));
            }
            ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sale) + " " + shoplistBean.getMonthcount() + " " + context.getString(R.string.single));
            // As with the rating, a null distance leaves the text from the holder's previous bind.
            if (shoplistBean.getJuli() != null) {
                ((Holder) viewHolder).distanceTv.setText(shoplistBean.getJuli());
            }
            // getOpentype() must not be null, since equals is called on it directly; its value
            // decides which status views and price views are visible.
            String opentype = shoplistBean.getOpentype();
            // "0" and "1" use the already_close_no_yu text and "4" uses sleeping_no_yu; all three
            // show the status views and hide booking and start price. "3" shows the booking text,
            // "2" shows start price and distance, and any other value keeps the visibility of the
            // previous bind.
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
            } else if (opentype.equals("3")) {

                ((Holder) viewHolder).shopopentype.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).bookingTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);

                // An empty start time leaves bookingTv with its previous text; otherwise the text
                // is yuding, then the time, then start_ps.
                if (!shoplistBean.getStarttime().equals("")) {
                    ((Holder) viewHolder).bookingTv.setText(context.getString(R.string.yuding) + shoplistBean.getStarttime() + context.getString(R.string.start_ps));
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
            // The ziti badge and its English twin are shown or hidden together, so the flag from
            // getIs_show_ztimg() drives both languages.
            if (shoplistBean.getIs_show_ztimg()) {
                ((Holder) viewHolder).ziti.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_ziti_en.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).ziti.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_ziti_en.setVisibility(View.GONE);
            }
            // Calling equals on the literal keeps a null sendtype from throwing; anything other
            // than "1" gets the web_ps text.
            if ("1".equals(shoplistBean.getSendtype())) {
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.store_ps));
                ((Holder) viewHolder).tv_imv_distribution_style_en.setText(context.getString(R.string.store_ps));
            } else {
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.web_ps));
                ((Holder) viewHolder).tv_imv_distribution_style_en.setText(context.getString(R.string.web_ps));
            }
            // Both badge pairs, Chinese and English, always get the same background so the two
            // layouts match whichever one is visible.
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
            // The listener is attached again on every bind so the click reports the position of
            // the current data; with no listener set, a recycled view keeps the click handler from
            // its earlier bind.
            if (mListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }
            // English rows hide the label block and the Chinese badges and show the ActivityView
            // list instead; every other language does the opposite.
            if (language.equals("en")) {
                ((Holder) viewHolder).lllllablefa.setVisibility(View.GONE);
                ((Holder) viewHolder).cxshowinfo2.setVisibility(View.VISIBLE);
                // getCxinfo() must be non-null; an empty list hides both the activity block and
                // its divider.
                if (shoplistBean.getCxinfo().size() == 0) {
                    ((Holder) viewHolder).cxshowinfo2.setVisibility(View.GONE);
                    ((Holder) viewHolder).downline.setVisibility(View.GONE);
                } else {
                    setActivityData(viewHolder, shoplistBean, pos);
                    ((Holder) viewHolder).downline.setVisibility(View.VISIBLE);
                }
                ((Holder) viewHolder).peisong_en.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).ziti.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionStypeImv.setVisibility(View.GONE);
            } else {
                ((Holder) viewHolder).peisong_en.setVisibility(View.GONE);
                ((Holder) viewHolder).cxshowinfo2.setVisibility(View.GONE);
                ((Holder) viewHolder).lllllablefa.setVisibility(View.VISIBLE);

                ((Holder) viewHolder).lllabels.removeAllViews();
                // Row count is a ceiling division by four: 9 labels give 9 / 4 = 2 with a
                // remainder of 1, so 3 rows, and the expand arrow shows whenever there is more
                // than one row.
                final List<String> labels = shoplistBean.getCxinfox();
                int row_count = labels.size() / 4;  //每行4个  行数
                if (labels.size() % 4 != 0) {
                    row_count += 1;
                }

                if (row_count > 1) {
                    ((Holder) viewHolder).imgjiantou.setVisibility(View.VISIBLE);
                } else {
                    ((Holder) viewHolder).imgjiantou.setVisibility(View.GONE);
                }

                // Builds only the first, collapsed row, holding the first min(size, 4) labels;
                // with 9 labels that is labels 0 to 3. Each bind also resets llimgjian's tag to
                // "0", so a recycled row always starts collapsed.
                for (int i = 0; i < 1; i++) {
                    // Inflated with flowlayout as parent only to get layout params; the row is
                    // then added to lllabels.
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                    int m = i * 4;
                    int index = labels.size();
                    if (index >= 4) {
                        index = 4;
                    }
                    for (int j = m; j < index; j++) {
                        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                        TextView tv = inflate.findViewById(R.id.tv_label);
                        tv.setText(labels.get(j));
                        linearLayout.addView(inflate);
                    }
                    ((Holder) viewHolder).lllabels.addView(linearLayout);
                }

                ((Holder) viewHolder).llimgjian.setTag("0");
                ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                (((Holder) viewHolder).llimgjian).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag "0" means collapsed, so a tap expands: every row is rebuilt, and
                        // with 9 labels row 0 gets 0 to 3, row 1 gets 4 to 7, and row 2 gets only
                        // label 8 because index is capped at labels.size().
                        if ("0".equals((String) v.getTag())) {
                            (((Holder) viewHolder)).lllabels.removeAllViews();
                            int row = labels.size() / 4;  //每行4个  行数
                            if (labels.size() % 4 != 0) {
                                row += 1;
                            }
                            for (int i = 0; i < row; i++) {
                                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                                int n = i * 4;
                                int index = 0;
                                if (labels.size() >= n + 4) {
                                    index = n + 4;
                                } else {
                                    index = labels.size();
                                }
                                for (int j = n; j < index; j++) {
                                    LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                    TextView tv = inflate.findViewById(R.id.tv_label);
                                    tv.setText(labels.get(j));
                                    linearLayout.addView(inflate);
                                }
                                ((Holder) viewHolder).lllabels.addView(linearLayout);
                            }
                            // The tag flips to "1" with the huodong_0 arrow; the else branch below
                            // flips it back to "0" with huodong_1, so each tap alternates between
                            // the two states.
                            v.setTag("1");
                            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                        } else {
                            (((Holder) viewHolder)).lllabels.removeAllViews();

                            // Collapsing rebuilds just the first row, and the j < labels.size()
                            // bound keeps a list shorter than four from going out of range.
                            for (int i = 0; i < 1; i++) {
                                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                                int n = i * 4;
                                int index = n + 4;
                                for (int j = n; j < index && j < labels.size(); j++) {
                                    LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                    TextView tv = inflate.findViewById(R.id.tv_label);
                                    tv.setText(labels.get(j));
                                    linearLayout.addView(inflate);
                                }
                                ((Holder) viewHolder).lllabels.addView(linearLayout);
                            }
                            v.setTag("0");
                            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                        }
                    }
                });
            }
            ((Holder) viewHolder).horscrollview.setVisibility(View.VISIBLE);
            ((Holder) viewHolder).llgoods.removeAllViews();
            // With more than six goods, only the first six are drawn, followed by one
            // item_right_intoshop view, so llgoods ends up with exactly seven children; the touch
            // handler below depends on that count.
            if (shoplistBean.getRecomgoodslist().size() > 6) {
                for (int i = 0; i < 6; i++) {
                    View view_item = View.inflate(context, R.layout.item_search_son_item, null);
                    ImageView img_food = view_item.findViewById(R.id.img_food);
                    TextView name = view_item.findViewById(R.id.tv_name);
                    TextView mon_sign = view_item.findViewById(R.id.tv_mon_sign);
                    TextView cost = view_item.findViewById(R.id.tv_cost);
                    TextView xiaoliang = view_item.findViewById(R.id.tv_xiaoliang);
                    // The index is stored as the view's tag, so the click handler looks the good
                    // up again in recomgoodslist by that index.
                    view_item.setTag(i);
                    // Unlike the shop logo, the good's image string goes to Glide without
                    // MyApp.ImgUrl, and no size override is set.
                    Glide.with(context).load(shoplistBean.getRecomgoodslist().get(i).getImg())
                            .placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                            .transform(new CenterCrop(context), new GlideRoundTransform(context))
                            .crossFade().into(img_food);
                    name.setText(shoplistBean.getRecomgoodslist().get(i).getName());
                    mon_sign.setText(myApp.getMoneysign());
                    cost.setText(shoplistBean.getRecomgoodslist().get(i).getCost());
                    xiaoliang.setText(context.getString(R.string.sold) + shoplistBean.getRecomgoodslist().get(i).getSellcount());
                    ((Holder) viewHolder).llgoods.addView(view_item);
                    view_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens GoodInformationActivity for the tapped good, passing its shop
                            // id and good id as the "shopId" and "goodId" extras.
                            Intent intent = new Intent(context, GoodInformationActivity.class);
                            intent.putExtra("shopId", shoplistBean.getRecomgoodslist().get((int) v.getTag()).getShopid());
                            intent.putExtra("goodId", shoplistBean.getRecomgoodslist().get((int) v.getTag()).getId());
                            context.startActivity(intent);
                        }
                    });
                }
                // This seventh child is the target that the horizontal strip's touch handler
                // checks for being in view.
                View view_item = View.inflate(context, R.layout.item_right_intoshop, null);
                ((Holder) viewHolder).llgoods.addView(view_item);
            } else {
                // Six goods or fewer are all shown with no trailing view, so the child count never
                // reaches seven and a touch on the strip never opens the shop page.
                for (int i = 0; i < shoplistBean.getRecomgoodslist().size(); i++) {
                    View view_item = View.inflate(context, R.layout.item_search_son_item, null);
                    ImageView img_food = view_item.findViewById(R.id.img_food);
                    TextView name = view_item.findViewById(R.id.tv_name);
                    TextView mon_sign = view_item.findViewById(R.id.tv_mon_sign);
                    TextView cost = view_item.findViewById(R.id.tv_cost);
                    TextView xiaoliang = view_item.findViewById(R.id.tv_xiaoliang);
                    view_item.setTag(i);
                    Glide.with(context).load(shoplistBean.getRecomgoodslist().get(i).getImg())
                            .placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                            .transform(new CenterCrop(context), new GlideRoundTransform(context))
                            .crossFade().into(img_food);
                    name.setText(shoplistBean.getRecomgoodslist().get(i).getName());
                    mon_sign.setText(myApp.getMoneysign());
                    cost.setText(shoplistBean.getRecomgoodslist().get(i).getCost());
                    xiaoliang.setText(context.getString(R.string.sold) + shoplistBean.getRecomgoodslist().get(i).getSellcount());
                    ((Holder) viewHolder).llgoods.addView(view_item);
                    view_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GoodInformationActivity.class);
                            intent.putExtra("shopId", shoplistBean.getRecomgoodslist().get((int) v.getTag()).getShopid());
                            intent.putExtra("goodId", shoplistBean.getRecomgoodslist().get((int) v.getTag()).getId());
                            context.startActivity(intent);
                        }
                    });

                }
            }
            // An empty goods list hides the whole strip, overriding the VISIBLE set before the
            // list was filled.
            if (shoplistBean.getRecomgoodslist().size() == 0) {
                ((Holder) viewHolder).horscrollview.setVisibility(View.GONE);
            } else {
                ((Holder) viewHolder).horscrollview.setVisibility(View.VISIBLE);
            }
            ((Holder) viewHolder).horscrollview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a finger lift is examined, so the shop page opens once the user lets go
                    // with the trailing view scrolled into sight.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Seven children appear only in the more-than-six branch, which makes
                        // index 6 the trailing view here.
                        if (((Holder) viewHolder).llgoods.getChildCount() == 7) {
                            View child = ((Holder) viewHolder).llgoods.getChildAt(6);
                            int[] loc = new int[2];
                            child.getLocationOnScreen(loc);

                            RectF rectF = new RectF(loc[0], loc[1], loc[0] + child.getWidth(), loc[1] + child.getHeight());
                            Log.e("upupupupupupupupupup", width + "     " + loc[0] + "    " + loc[1] + "        " + "ppppppppppppppppppp");
                            // Opens the shop page when the trailing view's left edge is more than
                            // 30dp inside the right screen edge: with width 1080 and dip2px giving
                            // 90 px, any x below 990 qualifies.
                            if (loc[0] < width - DensityUtil.dip2px(context, 30)) {
                                Intent intent = new Intent();
                                intent.putExtra("shopId", shoplistBean.getShopid());
                                intent.putExtra("openType", shoplistBean.getOpentype());
                                intent.putExtra("shopType", shoplistBean.getShoptype());
                                intent.putExtra("shopLogo", shoplistBean.getShopimg());
                                // getGoodlistmodule() must not be null; "0" passes "single" and
                                // every other value passes "even" to ShopGoodListActivity.
                                if (shoplistBean.getGoodlistmodule().equals("0")) {
                                    intent.putExtra("type", "single");
                                } else {
                                    intent.putExtra("type", "even");
                                }
                                intent.setClass(context, ShopGoodListActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so the HorizontalScrollView
                    // still scrolls and flings normally.
                    return false;
                }
            });
        }
    }

    /**
     * Used only for English rows with at least one activity; it draws the list in the state stored
     * on the bean and shows the count toggle only when there are more than two activities.
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, final ShopListBean.MsgBean.ShoplistBean shoplistBean, final int pos) {
        ((Holder) viewHolder).activityCountLlay.setTag(pos);
        setActivityDisplay(viewHolder, shoplistBean);
        // With five activities the count text is "5" followed by the activity string; with two or
        // fewer everything already fits, so the toggle is hidden.
        if (shoplistBean.getCxinfo().size() <= 2) {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.GONE);
        } else {
            ((Holder) viewHolder).activityCountLlay.setVisibility(View.VISIBLE);
            ((Holder) viewHolder).activityCountTv.setText(shoplistBean.getCxinfo().size() + context.getString(R.string.activity));
        }
        ((Holder) viewHolder).activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open state is kept on the data item as "0" or "1", so it survives recycling;
                // getTag() must be non-null, and pos is the index captured at bind time.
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
     * Clears the container first so repeated toggles never stack copies; every ActivityView shares
     * one MATCH_PARENT params object.
     */
    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean shoplistBean) {
        ((Holder) viewHolder).activityContentLlay.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Tag "0" draws at most two activities with the grey count text and the dropdown icon; any
        // other tag draws all of them with the hearbackground colour and the reddown2 icon.
        if (shoplistBean.getTag().equals("0")) {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            if (shoplistBean.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(shoplistBean.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, layoutParams);
                }
            } else {
                for (int i = 0; i < shoplistBean.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(shoplistBean.getCxinfo().get(i), myApp);
                    ((Holder) viewHolder).activityContentLlay.addView(activityView, layoutParams);
                }
            }
        } else {
            ((Holder) viewHolder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            ((Holder) viewHolder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));
            for (int i = 0; i < shoplistBean.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(shoplistBean.getCxinfo().get(i), myApp);
                ((Holder) viewHolder).activityContentLlay.addView(activityView, layoutParams);
            }
        }
    }

    /**
     * Returns the layout position unchanged, which works as a data index only because no header
     * occupies a leading position.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    /**
     * The extra one is the footer slot; mDatas must be non-null here and in every other method
     * that reads it.
     */
    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    /**
     * Header and footer views are wrapped in this Holder too; lookups for ids they lack come back
     * null, and bind never touches those fields because it returns early for the footer type.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv, activityOpenImv, imgjiantou;
        private TextView outTv, shopNameTv, startPriceTv, sellCountTv, distanceTv, shopOpenTv, bookingTv, distributionStypeImv,
                activityCountTv, distributionTv, distributionTimeTv, distributionPriceTv, ziti, tv_startsend_info, tv_ziti_en, tv_imv_distribution_style_en;
        private StarView ratingBar;
        private LinearLayout activityContentLlay, shopopentype, activityCountLlay, llimgjian, llgoods,
                lllabels, lllllablefa, cxshowinfo2, peisong_en;
        private View line, line2, downline;
        private HorizontalListView horlistview;
        private HorizontalScrollView horscrollview;
        private FlowLayout flowlayout;

        /**
         * All child views are looked up once here, so binding reuses the references instead of
         * searching the view tree again on each scroll.
         */
        public Holder(View v) {
            super(v);
            shopImv = (ImageView) v.findViewById(R.id.imv_shop);
            outTv = (TextView) v.findViewById(R.id.tv_out);
            shopNameTv = (TextView) v.findViewById(R.id.tv_shop_name);
            startPriceTv = (TextView) v.findViewById(R.id.tv_start_price);
            ratingBar = (StarView) v.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) v.findViewById(R.id.tv_sell_count);
            distanceTv = (TextView) v.findViewById(R.id.tv_distance);
            shopopentype = (LinearLayout) v.findViewById(R.id.shopopentype);
            shopOpenTv = (TextView) v.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) v.findViewById(R.id.tv_booking);
            distributionStypeImv = (TextView) v.findViewById(R.id.imv_distribution_style);
            activityContentLlay = (LinearLayout) v.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) v.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) v.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) v.findViewById(R.id.imv_activity_open);
            ziti = (TextView) v.findViewById(R.id.ziti);
            flowlayout = (FlowLayout) v.findViewById(R.id.flowlayout);
            //活动标签开始
            lllabels = (LinearLayout) v.findViewById(R.id.ll_labels);
            imgjiantou = (ImageView) v.findViewById(R.id.imgjiantou);
            llimgjian = (LinearLayout) v.findViewById(R.id.ll_imgjian);
            //活动标签结束
            horlistview = (HorizontalListView) v.findViewById(R.id.hor_listview);
            horscrollview = (HorizontalScrollView) v.findViewById(R.id.hor_scrollview);
            llgoods = (LinearLayout) v.findViewById(R.id.ll_goods);
            tv_startsend_info = (TextView) v.findViewById(R.id.tv_startsend_info);
            lllllablefa = (LinearLayout) v.findViewById(R.id.ll_lllable_fa);
            cxshowinfo2 = (LinearLayout) v.findViewById(R.id.cxshowinfo2);
            peisong_en = (LinearLayout) v.findViewById(R.id.peisong_en);
            tv_ziti_en = (TextView) v.findViewById(R.id.tv_ziti_en);
            tv_imv_distribution_style_en = v.findViewById(R.id.tv_imv_distribution_style_en);
            downline = v.findViewById(R.id.downline);
        }
    }
}
