/*
 * Feeds a RecyclerView of goods search results and lets the user change cart quantities from each
 * row, or from a popup for goods that have variants. onBindViewHolder fills a row from the goods
 * list, reads the current cart count from the local database through DBUtil, and wires the plus,
 * minus and choose-format buttons. Plus and minus go through addCartOperation or
 * CartChangeDataBase, then send message 4 to the activity's cartHandler. The choose-format button
 * stores the goods in sortBean and runs initFormatPopup, which builds a PopupWindow, lays out up
 * to five attribute groups as selectable labels and calls queryCount to find the matching variant.
 * The popup's buttons route through this adapter's onClick to addFormatCart and delFormatCart,
 * which share sortBean, position, count and formatCount with queryCount; the context must be an
 * Activity because screen metrics and window alpha are read through a cast.
 */
package data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopSearchGoodsActivity;
import com.bumptech.glide.Glide;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tools.FlowLayout;

import util.DensityUtil;

/**
 * Also acts as the click listener for the popup's add, plus, minus and back buttons, which
 * initPopupLiner registers with this adapter instance.
 */
public class ShopSearchGgoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Backing list of goods; getItemCount reads its size, so the list passed to the constructor
     * must not be null.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> mDatas;
    private Context mContext;
    /**
     * Holds the last string given to querySearch; it starts empty.
     */
    private String quyerString;
    private OnItemClickListener mListener;

    /**
     * Popup layout that each Holder constructor inflates again and stores here, so the popup is
     * built around the view from the most recently created holder.
     */
    private View popupView;
    private PopupWindow mPopupWindow;
    private TextView namePopupTv, pricePopupTv, costPricePopupTv, titleOneTv, titleTwoTv,
            titleThrTv, titleFourTv, titleFiveTv, addCartPopupTv, countPopupTv, lowStocksCartPopupTv;
    private ImageView delPopupImv, addPopupImv, backPopupImv;
    private FlowLayout oneFlay, twoFlay, thrFlay, fourFlay, fiveFlay;
    /**
     * Goods item most recently touched by a row button; the popup methods and both cart operations
     * read it, so it must be set before any of them runs.
     */
    private SpecialBean.MsgBean.GoodsinfoBean sortBean;

    /**
     * showall selects the cart mode: "1" makes minus use the ...last delete calls and makes every
     * add insert a fresh cart row instead of updating one.
     */
    public ShopSearchGgoodsAdapter(List<SpecialBean.MsgBean.GoodsinfoBean> data, Context context, String showall) {
        this.mDatas = data;
        this.mContext = context;
        quyerString = "";
        // Field initializers run before the constructor body, so this value replaces the "0"
        // declared further down.
        showAll = showall;
    }

    /**
     * Cached width for a row's cart controls when its count is above zero; 0 means no row has been
     * bound yet.
     */
    private int showwidth = 0;

    public void setOnItemClickListener(OnItemClickListener li) {
        this.mListener = li;
    }

    /**
     * A null list is ignored and the current list stays in place; otherwise the adapter switches
     * to the given list and rebinds every row.
     */
    public void setDatas(List<SpecialBean.MsgBean.GoodsinfoBean> data) {
        if (data != null) {
            this.mDatas = data;
            notifyDataSetChanged();
        }
    }

    /**
     * The string is stored and every row is rebound; the list itself is left as it is, and nothing
     * happens while mDatas is null.
     */
    public void querySearch(String str) {
        if (mDatas != null) {
            quyerString = str;
            notifyDataSetChanged();
        }
    }

    /**
     * Formats prices with no decimals, so a cost of "12.6" shows as 13; a cost string that
     * Double.parseDouble can't read throws during binding.
     */
    private DecimalFormat df = new DecimalFormat("#0");
    private String showAll = "0";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        // One layout holds both the plus/minus cart controls and the choose-format label;
        // onBindViewHolder decides per goods which one shows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_even_classify_detail, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            final Holder itemHolder = (Holder) holder;
            itemHolder.nameTv.setText(mDatas.get(position).getName());
            Glide.with(mContext)
                    .load(mDatas.get(position).getImg())
                    .placeholder(R.drawable.defaultshop)     //加载过程中显示的图片
                    .error(R.drawable.defaultshop)           //加载出错时显示的图片
                    .fitCenter()
                    .crossFade()                                  //渐变动画
                    .into(itemHolder.iconImv);   //显示图片的ImageView
            itemHolder.introduceTv.setText(mDatas.get(position).getDescgoods());
            itemHolder.saleTv.setText("已售" + mDatas.get(position).getSellcount());
            // The currency sign comes from the activity's static myApp object, which must be set
            // before any row binds.
            itemHolder.priceTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(mDatas.get(position).getCost())));
            itemHolder.unitTv.setVisibility(View.GONE);

            // is_cx equal to 1 marks a promotion: the old price is shown struck through beside the
            // current one.
            if (mDatas.get(position).getIs_cx() == 1) {
                itemHolder.costPriceTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(mDatas.get(position).getOldcost())));
                itemHolder.costPriceTv.setVisibility(View.VISIBLE);
                // Strike-through is added to the paint's existing flags. The flag is never
                // cleared, but the view is hidden for rows without a promotion.
                itemHolder.costPriceTv.getPaint().setFlags(itemHolder.costPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            } else {
                // Hiding is needed because a recycled holder keeps the visibility it had for the
                // previous goods.
                itemHolder.costPriceTv.setVisibility(View.GONE);
            }
            if (mDatas.get(position).getIs_cx() == 1) {
                itemHolder.discountTv.setVisibility(View.VISIBLE);
                // cxnum "0" appends the no-limit string to the discount; any other value, such as
                // "3", is appended after the limit string, and the same number caps additions in
                // the plus handler below. It must parse as an int.
                if (Integer.parseInt(mDatas.get(position).getCxnum()) == 0)
                    itemHolder.discountTv.setText(mDatas.get(position).getZhekou() + mContext.getString(R.string.no_limit));
                else
                    itemHolder.discountTv.setText(mDatas.get(position).getZhekou() + mContext.getString(R.string.zhe_limint) + mDatas.get(position).getCxnum());
            } else {
                // INVISIBLE rather than GONE keeps the discount label's space in the layout.
                itemHolder.discountTv.setVisibility(View.INVISIBLE);
            }
            if (showwidth == 0) {
                new LinearLayout.LayoutParams(itemHolder.cartLlay.getLayoutParams());
                // a value below 1 makes setCartLlay derive the width from the screen
                showwidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Goods with no variants get plus/minus controls on the row; goods with variants hide
            // them and show the choose-format label, so the quantity is picked in the popup.
            if (mDatas.get(position).getProduct().size() == 0) {
                // Only a count string of exactly "0" marks the goods sold out and hides the cart
                // controls; any other string keeps them.
                if (mDatas.get(position).getCount().equals("0")) {
                    itemHolder.soldOutTv.setVisibility(View.VISIBLE);
                    itemHolder.cartLlay.setVisibility(View.GONE);
                } else {
                    itemHolder.cartLlay.setVisibility(View.VISIBLE);
                    itemHolder.soldOutTv.setVisibility(View.GONE);
                    // The cart count is read from the database on every bind, so a rebound row
                    // shows the stored count rather than a value cached in the holder.
                    int goodCount = DBUtil.queryGoodCount(mContext, mDatas.get(position).getId());
                    if (goodCount > 0) {
                        itemHolder.countTv.setText(goodCount + "");
                        // Both branches set visibility explicitly because holders are reused
                        // across goods with and without items in the cart.
                        itemHolder.delImv.setVisibility(View.VISIBLE);
                        itemHolder.countTv.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.delImv.setVisibility(View.GONE);
                        itemHolder.countTv.setVisibility(View.GONE);
                    }
                    // The width follows the count: wide when minus and count are visible, narrow
                    // when only the plus shows.
                    setCartLlay(goodCount, itemHolder.cartLlay);
                    itemHolder.cartLlay.setVisibility(View.VISIBLE);
                }
                itemHolder.chooseFormatTv.setVisibility(View.GONE);
            } else {
                // Sold-out goods with variants show neither the choose-format label nor the cart
                // controls.
                if (mDatas.get(position).getCount().equals("0")) {
                    itemHolder.soldOutTv.setVisibility(View.VISIBLE);
                    itemHolder.chooseFormatTv.setVisibility(View.GONE);
                } else {
                    itemHolder.soldOutTv.setVisibility(View.GONE);
                    itemHolder.chooseFormatTv.setVisibility(View.VISIBLE);
                }
                itemHolder.cartLlay.setVisibility(View.GONE);
            }
            // The row click is wired only when a listener was set before binding; a listener set
            // later takes effect on the next bind.
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onItemClick(position);
                    }
                });
            }
            itemHolder.chooseFormatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // sortBean must be assigned before initFormatPopup, since every popup method
                    // reads the variants from it.
                    sortBean = mDatas.get(position);
                    // The activity is notified through message 5 before the popup is built.
                    ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(5);
                    initFormatPopup();
                }
            });

            itemHolder.addImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stock check and the promotion check both use this goods-level cart
                    // count, kept in the shared count field.
                    sortBean = mDatas.get(position);
                    count = DBUtil.queryGoodCount(mContext, sortBean.getId());
                    // Adding stops when the cart count reaches the goods' count string, which must
                    // parse as an int.
                    if (count >= Integer.parseInt(sortBean.getCount())) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));

                    } else {
                        // Promotion example: with cxnum "3" and 2 in the cart the add goes
                        // through; with 3 in the cart the limit toast shows instead; cxnum "0"
                        // never limits.
                        if (sortBean.getIs_cx() == 1) {
                            itemHolder.discountTv.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(sortBean.getCxnum()) == 0) {
                                addCartOperation();
                            } else {
                                if (count == Integer.parseInt(sortBean.getCxnum())) {
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum());
                                } else {
                                    addCartOperation();
                                }
                            }
                        } else {
                            addCartOperation();
                        }
                        // The count is queried again rather than incremented locally, so the row
                        // shows what was stored even when the limit toast stopped the add.
                        itemHolder.countTv.setText(DBUtil.queryGoodCount(mContext, sortBean.getId()) + "");
                        itemHolder.delImv.setVisibility(View.VISIBLE);
                        itemHolder.countTv.setVisibility(View.VISIBLE);
                        setCartLlay(DBUtil.queryGoodCount(mContext, sortBean.getId()), itemHolder.cartLlay);
                    }
                    // Message 4 goes to the activity after every press, including presses stopped
                    // by the stock check.
                    ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                }
            });

            itemHolder.delImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBean = mDatas.get(position);

                    // Mode "1" uses the ...last delete; both calls take the goods id and cost and
                    // return the count left in the cart, which drives the row below.
                    if (showAll.equals("1")) {
                        count = CartChangeDataBase.delCartlast(mContext, sortBean.getId(), sortBean.getCost());
                    } else {
                        count = CartChangeDataBase.delCart(mContext, sortBean.getId(), sortBean.getCost());
                    }
                    itemHolder.countTv.setText(count + "");
                    // At zero the minus and count hide, and setCartLlay shrinks the controls to
                    // the width of the plus button.
                    if (count > 0) {
                        itemHolder.delImv.setVisibility(View.VISIBLE);
                        itemHolder.countTv.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.delImv.setVisibility(View.GONE);
                        itemHolder.countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(count, itemHolder.cartLlay);
                    ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                }
            });

        }
    }

    /**
     * Sets the cart control width: goods in the cart get showwidth, computed once as half the
     * screen width minus DensityUtil.dip2px(mContext, 20), so a 1080 px wide screen where that
     * margin comes to 60 px gives 480; goods not in the cart get DensityUtil.dp(mContext, 25).
     * Height always wraps content.
     */
    private void setCartLlay(int goodCount, LinearLayout cartLlay) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cartLlay.getLayoutParams());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // mContext is cast to Activity to read the display, so the adapter must be created with an
        // Activity context; once computed, showwidth is reused for every later row.
        if (showwidth < 1) {
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;     // 屏幕宽度（像素）
            Log.e("zongkuangdu", width + "___");
            showwidth = width / 2 - DensityUtil.dip2px(mContext, 20);
        }
        if (goodCount > 0) {
            params.width = showwidth;
            Log.e("setCartLlay:+", params.width + "宽度");
        } else {
            params.width = DensityUtil.dp(mContext, 25);
        }
        cartLlay.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds one row's views; constructing it also inflates a fresh popup layout into the shared
     * popupView field and applies the theme colors.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView iconImv, delImv, addImv;
        private TextView nameTv, introduceTv, saleTv,
                priceTv, unitTv, costPriceTv,
                discountTv, countTv, soldOutTv, chooseFormatTv;
        private LinearLayout cartLlay;
        private View holdView;

        public Holder(View itemView) {
            super(itemView);

            popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);
            iconImv = (ImageView) itemView.findViewById(R.id.imv_icon);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            introduceTv = (TextView) itemView.findViewById(R.id.tv_introduce);
            saleTv = (TextView) itemView.findViewById(R.id.tv_sale);
            priceTv = (TextView) itemView.findViewById(R.id.tv_price);
            unitTv = (TextView) itemView.findViewById(R.id.tv_unit);
            costPriceTv = (TextView) itemView.findViewById(R.id.tv_cost_price);
            discountTv = (TextView) itemView.findViewById(R.id.tv_discount);
            delImv = (ImageView) itemView.findViewById(R.id.imv_del);
            addImv = (ImageView) itemView.findViewById(R.id.imv_add);
            countTv = (TextView) itemView.findViewById(R.id.tv_count);
            soldOutTv = (TextView) itemView.findViewById(R.id.tv_sold_out);
            chooseFormatTv = (TextView) itemView.findViewById(R.id.tv_choose_format);
            cartLlay = (LinearLayout) itemView.findViewById(R.id.llay_cart);

            holdView = itemView;
            initColor();
        }

        /**
         * Chooses the plus/minus drawables by the activity's static colorName: "_green" and
         * "_yellow" get matching images, and any other value or null gets the default pair. The
         * static color string must be one Color.parseColor accepts, such as "#RRGGBB", or
         * constructing the holder throws.
         */
        private void initColor() {
            if (ShopSearchGoodsActivity.colorName != null) {
                if (ShopSearchGoodsActivity.colorName.equals("_green")) {
                    addImv.setImageResource(R.drawable.jia_green);
                    delImv.setImageResource(R.drawable.jian_green);
                } else if (ShopSearchGoodsActivity.colorName.equals("_yellow")) {
                    addImv.setImageResource(R.drawable.jia_yellow);
                    delImv.setImageResource(R.drawable.jian_yellow);
                } else {
                    addImv.setImageResource(R.drawable.upbtn);
                    delImv.setImageResource(R.drawable.downbtn);
                }
            } else {
                addImv.setImageResource(R.drawable.upbtn);
                delImv.setImageResource(R.drawable.downbtn);
            }
            chooseFormatTv.setTextColor(Color.parseColor(ShopSearchGoodsActivity.color));
        }
    }


    /**
     * Runs on every dismissal, whether from the back key or the popup's back button, and restores
     * full window opacity.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Log.e("PopupWindow", "onDismiss");
            setBackgroundAlpha(1f);
        }
    };

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * State shared by the popup and the row handlers: position is the selected variant index;
     * count holds a stock or a cart number, depending on which method wrote it last; formatCount
     * is the variant's cart count and goodCount the goods-level cart count.
     */
    private int formatCount = 0, count = 0, goodCount = 0, position = 0;

    /**
     * Only the popup's four buttons are registered here; any other id falls through the switch
     * with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_popup_back:
                clsoePopWindows();
                break;
            // The add-to-cart label and the plus icon both run addFormatCart, and every change is
            // followed by message 4 to the activity.
            case R.id.tv_popup_add_cart:
                addFormatCart();
                ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                break;
            case R.id.imv_popup_add:
                addFormatCart();
                ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                break;
            case R.id.imv_popup_del:
                delFormatCart();
                ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(4);
                break;
        }
    }


    private void initPopupView() {
        // A new window is created on each opening around the shared popupView; passing true makes
        // it focusable, so the key listener below receives the back key.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        namePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_name);
        pricePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_price);
        costPricePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_cost_price);
        backPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_back);
        titleOneTv = (TextView) popupView.findViewById(R.id.tv_title_one);
        oneFlay = (FlowLayout) popupView.findViewById(R.id.flay_one);
        titleTwoTv = (TextView) popupView.findViewById(R.id.tv_title_two);
        twoFlay = (FlowLayout) popupView.findViewById(R.id.flay_two);
        titleThrTv = (TextView) popupView.findViewById(R.id.tv_title_thr);
        thrFlay = (FlowLayout) popupView.findViewById(R.id.flay_thr);
        titleFourTv = (TextView) popupView.findViewById(R.id.tv_title_four);
        fourFlay = (FlowLayout) popupView.findViewById(R.id.flay_four);
        titleFiveTv = (TextView) popupView.findViewById(R.id.tv_title_five);
        fiveFlay = (FlowLayout) popupView.findViewById(R.id.flay_five);
        addCartPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_add_cart);
        lowStocksCartPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_low_stocks);
        addPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_add);
        delPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_del);
        countPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_count);


        // The content view must be focusable in touch mode to receive key events while it is
        // shown.
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        mPopupWindow.setOnDismissListener(mDismissListener);

        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back with a repeat count of 0 closes the popup and returns false; every other
                // key event is consumed by returning true.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    clsoePopWindows();
                    return false;
                } else {
                    return true;
                }
            }
        });
        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    }

    /**
     * Dismissing first fires mDismissListener; the reference is then dropped, so mPopupWindow must
     * be non-null here and this can run only once per opening.
     */
    public void clsoePopWindows() {
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }


    /**
     * Sets the activity window's alpha, where 1f is fully opaque; mContext must be an Activity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Uses the same color rule as the row icons for the popup's plus and minus; the add-to-cart
     * background takes the activity's static color string, which must parse.
     */
    private void initPopupColor() {
        if (ShopSearchGoodsActivity.colorName != null) {
            if (ShopSearchGoodsActivity.colorName.equals("_green")) {
                addPopupImv.setImageResource(R.drawable.jia_green);
                delPopupImv.setImageResource(R.drawable.jian_green);
            } else if (ShopSearchGoodsActivity.colorName.equals("_yellow")) {
                addPopupImv.setImageResource(R.drawable.jia_yellow);
                delPopupImv.setImageResource(R.drawable.jian_yellow);
            } else {
                addPopupImv.setImageResource(R.drawable.upbtn);
                delPopupImv.setImageResource(R.drawable.downbtn);
            }
        } else {
            addPopupImv.setImageResource(R.drawable.upbtn);
            delPopupImv.setImageResource(R.drawable.downbtn);
        }
        addCartPopupTv.setBackgroundColor(Color.parseColor(ShopSearchGoodsActivity.color));
    }

    /**
     * Routes the four popup buttons to onClick above; it must run after initPopupView has bound
     * them.
     */
    private void initPopupLiner() {
        addCartPopupTv.setOnClickListener(this);
        addPopupImv.setOnClickListener(this);
        delPopupImv.setOnClickListener(this);
        backPopupImv.setOnClickListener(this);
    }

    /**
     * Selected option name for each attribute group; queryCount joins them to find the variant.
     */
    private String attr1 = "", attr2 = "", attr3 = "", attr4 = "", attr5 = "";

    /**
     * Fills the popup from sortBean, which needs at least one attribute group with at least one
     * option, because group 0's first option is read without a check. Each group's first option
     * starts selected and its name goes into the matching attr field; clicking another option
     * clears that group's highlight, selects the clicked label, stores its name and runs
     * queryCount again. Groups two to five are hidden first and shown only when the goods have
     * that many; groups beyond five get no views.
     */
    private void initPopupData() {
        namePopupTv.setText(sortBean.getName());
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());
        attr1 = sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        // Old labels and their tracking list are cleared, so reopening the popup for other goods
        // does not stack options.
        oneFlay.removeAllViews();
        clearTvList1.clear();
        for (int i = 0; i < sortBean.getProduct_attr().get(0).getDet().size(); i++) {
            final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(0).getDet().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
            // The first option is highlighted to match the default already stored in attr1.
            if (i == 0)
                setChooseColor(tv);
            oneFlay.addView(tv);
            // Tracked so clearTextColor1 can reset every label in this group before a new one is
            // highlighted.
            clearTvList1.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearTextColor1();
                    setChooseColor(tv);
                    attr1 = tv.getText().toString();
                    queryCount();
                }
            });
        }
        titleTwoTv.setVisibility(View.GONE);
        twoFlay.setVisibility(View.GONE);
        titleThrTv.setVisibility(View.GONE);
        thrFlay.setVisibility(View.GONE);
        titleFourTv.setVisibility(View.GONE);
        fourFlay.setVisibility(View.GONE);
        titleFiveTv.setVisibility(View.GONE);
        fiveFlay.setVisibility(View.GONE);
        // Group 0 has already been read at this point, so any size other than 1 means at least two
        // groups.
        if (sortBean.getProduct_attr().size() != 1) {
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);
            titleTwoTv.setText(sortBean.getProduct_attr().get(1).getName());
            attr2 = sortBean.getProduct_attr().get(1).getDet().get(0).getName();
            twoFlay.removeAllViews();
            clearTvList2.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(1).getDet().size(); i++) {
                // oneFlay is passed only as the parent for layout params; with attachToRoot false,
                // the label is added to this group's own layout below.
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(1).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0)
                    setChooseColor(tv);
                twoFlay.addView(tv);
                clearTvList2.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor2();
                        setChooseColor(tv);
                        attr2 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }

        // The third to fifth groups follow the same pattern, each guarded by the size of the
        // attribute list.
        if (sortBean.getProduct_attr().size() > 2) {
            titleThrTv.setVisibility(View.VISIBLE);
            thrFlay.setVisibility(View.VISIBLE);
            titleThrTv.setText(sortBean.getProduct_attr().get(2).getName());
            attr3 = sortBean.getProduct_attr().get(2).getDet().get(0).getName();
            thrFlay.removeAllViews();
            clearTvList3.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(2).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(2).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0)
                    setChooseColor(tv);
                thrFlay.addView(tv);
                clearTvList3.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor3();
                        setChooseColor(tv);
                        attr3 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }
        if (sortBean.getProduct_attr().size() > 3) {
            titleFourTv.setVisibility(View.VISIBLE);
            fourFlay.setVisibility(View.VISIBLE);
            titleFourTv.setText(sortBean.getProduct_attr().get(3).getName());
            attr4 = sortBean.getProduct_attr().get(3).getDet().get(0).getName();
            fourFlay.removeAllViews();
            clearTvList4.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(3).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(3).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0)
                    setChooseColor(tv);
                fourFlay.addView(tv);
                clearTvList4.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor4();
                        setChooseColor(tv);
                        attr4 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }
        if (sortBean.getProduct_attr().size() > 4) {
            titleFiveTv.setVisibility(View.VISIBLE);
            fiveFlay.setVisibility(View.VISIBLE);
            titleFiveTv.setText(sortBean.getProduct_attr().get(4).getName());
            attr5 = sortBean.getProduct_attr().get(4).getDet().get(0).getName();
            fiveFlay.removeAllViews();
            clearTvList5.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(4).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(4).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0)
                    setChooseColor(tv);
                fiveFlay.addView(tv);
                clearTvList5.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor5();
                        setChooseColor(tv);
                        attr5 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }
    }

    /**
     * Finds the variant whose attrname equals the selected options joined by commas. For example,
     * "Large" and "Hot" match "Large,Hot"; with two groups "Hot,Large" matches too, while with
     * three or more groups only the group order matches. If no variant matches, position keeps its
     * previous value, which is 0 when the popup opens. Selections left over from a product with more groups do no harm, since only
     * the first attrCount of them are joined.
     */
    private void queryCount() {
        int attrCount = sortBean.getProduct_attr().size();
        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            SpecialBean.MsgBean.GoodsinfoBean.ProductBean product = sortBean.getProduct().get(i);
            if (attrCount == 1) {
                if (product.getAttrname().equals(attr1)) {
                    position = i;
                    break;
                }
            } else if (attrCount == 2) {
                if (product.getAttrname().equals(attr1 + "," + attr2) || product.getAttrname().equals(attr2 + "," + attr1)) {
                    position = i;
                    break;
                }
            } else if (attrCount == 3) {
                if (product.getAttrname().equals(attr1 + "," + attr2 + "," + attr3)) {
                    position = i;
                    break;
                }
            } else if (attrCount == 4) {
                if (product.getAttrname().equals(attr1 + "," + attr2 + "," + attr3 + "," + attr4)) {
                    position = i;
                    break;
                }
            } else if (attrCount == 5) {
                if (product.getAttrname().equals(attr1 + "," + attr2 + "," + attr3 + "," + attr4 + "," + attr5)) {
                    position = i;
                    break;
                }
            }
        }
        // The chosen variant's stock and its cart count are read after the search; the stock
        // string must parse as an int.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());

        if (sortBean.getIs_cx() == 1) {
            costPricePopupTv.setVisibility(View.VISIBLE);
            costPricePopupTv.getPaint().setFlags(costPricePopupTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            costPricePopupTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getOldcost())));
            pricePopupTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        } else {
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }
        // A variant with no stock still offers the add label when the goods-level count is above
        // zero: variant stock "0" with goods count "5" shows the label, and pressing it reaches
        // addFormatCart, which sees stock 0 and switches to the low-stock label.
        if (count == 0) {
            try {
                if (Integer.parseInt(sortBean.getCount()) > 0) {//库存
                    addCartPopupTv.setVisibility(View.VISIBLE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.GONE);
                    return;
                }
            } catch (Exception e) {
                // an unreadable stock count is treated as sold out
            }
            // Reached when the goods count is zero, negative or unreadable: the toast and the
            // low-stock label replace all cart controls.
            ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        } else {
            // With stock available, a variant not yet in the cart shows only the add label; one
            // already in the cart shows minus, count and plus.
            if (formatCount == 0) {

                addCartPopupTv.setVisibility(View.VISIBLE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);

            } else {
                countPopupTv.setText(formatCount + "");
                delPopupImv.setVisibility(View.VISIBLE);
                countPopupTv.setVisibility(View.VISIBLE);
                addPopupImv.setVisibility(View.VISIBLE);
                addCartPopupTv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes one unit of the selected variant with the same mode switch as the row minus; the
     * returned count decides between the plus/minus set and the add label.
     */
    private void delFormatCart() {
        if (showAll.equals("1")) {
            formatCount = CartChangeDataBase.delFormatCartlast(mContext, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getCost());
        } else {
            formatCount = CartChangeDataBase.delFormatCart(mContext, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getCost());
        }
        countPopupTv.setText(formatCount + "");
        if (formatCount > 0) {
            delPopupImv.setVisibility(View.VISIBLE);
            countPopupTv.setVisibility(View.VISIBLE);
            addPopupImv.setVisibility(View.VISIBLE);
            addCartPopupTv.setVisibility(View.GONE);
        } else {
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            addCartPopupTv.setVisibility(View.VISIBLE);
        }
    }

    private void addFormatCart() {
        // Stock and cart count are read again for the variant at position, which queryCount set
        // when the popup opened or an option changed.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());

        if (count == 0) {
            ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        } else {
            // goodCount is the cart count DBUtil.queryGoodCount returns for the goods id; it is
            // used only for the promotion limit.
            goodCount = DBUtil.queryGoodCount(mContext, sortBean.getId());
            // Adding stops once the variant's cart count reaches its stock.
            if (formatCount >= Integer.parseInt(sortBean.getProduct().get(position).getStock())) {
                ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_low_stocks));
            } else {
                if (sortBean.getIs_cx() == 1) {
                    if (Integer.parseInt(sortBean.getCxnum()) == 0) {
                        addFormatCartOperation();
                        countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                        delPopupImv.setVisibility(View.VISIBLE);
                        countPopupTv.setVisibility(View.VISIBLE);
                        addPopupImv.setVisibility(View.VISIBLE);
                        addCartPopupTv.setVisibility(View.GONE);
                    } else {
                        // The limit compares goodCount with cxnum, so cxnum "2" stops the add once
                        // that count reaches 2.
                        if (goodCount == Integer.parseInt(sortBean.getCxnum())) {
                            ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_limitations) + sortBean.getCxnum());
                        } else {
                            addFormatCartOperation();
                            countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                            delPopupImv.setVisibility(View.VISIBLE);
                            countPopupTv.setVisibility(View.VISIBLE);
                            addPopupImv.setVisibility(View.VISIBLE);
                            addCartPopupTv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    addFormatCartOperation();
                    countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                    delPopupImv.setVisibility(View.VISIBLE);
                    countPopupTv.setVisibility(View.VISIBLE);
                    addPopupImv.setVisibility(View.VISIBLE);
                    addCartPopupTv.setVisibility(View.GONE);
                }
                // Runs whether the add happened or the limit toast stopped it, clearing any
                // low-stock label left by queryCount.
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one unit of the selected variant: outside mode "1", an existing row is updated to count
     * plus one with the current stock, promotion flag, limit and cost; in mode "1", or when the
     * variant has no row yet, a new row with count 1 is inserted. An unparsable cxnum or stock is
     * stored as 0. The local formatCount hides the field of the same name.
     */
    private void addFormatCartOperation() {
        int formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (formatCount != 0 && !showAll.equals("1")) {

            DBUtil.updateFormatCountData(mContext, formatCount + 1, sortBean.getProduct().get(position).getId()
                    , sortBean.getProduct().get(position).getStock(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "", sortBean.getProduct().get(position).getCost());
        } else {
            CartGoodBean cartGood = new CartGoodBean();

            cartGood.setShopId(sortBean.getShopid());
            cartGood.setGoodId(sortBean.getId());
            cartGood.setName(sortBean.getName());
            cartGood.setGoodscatid(sortBean.getTypeid());
            cartGood.setFormat(sortBean.getProduct().get(position).getAttrname());
            cartGood.setPrice(sortBean.getProduct().get(position).getCost());
            cartGood.setFormatId(sortBean.getProduct().get(position).getId());
            cartGood.setCount(1);
            cartGood.setGoodscx(sortBean.getIs_cx() + "");
            try {
                cartGood.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            } catch (Exception e) {
                cartGood.setGoodscxnum(0);
            }
            try {
                cartGood.setGoodstock(Integer.parseInt(sortBean.getProduct().get(position).getStock()));
            } catch (Exception e) {
                cartGood.setGoodstock(0);
            }
            DBUtil.insertData(mContext, cartGood);
        }
    }

    /**
     * Works like addFormatCartOperation but is keyed by goods id for goods without variants:
     * format and format id are empty strings, and the goods count string is stored as the stock.
     */
    private void addCartOperation() {
        int goodCount = DBUtil.queryGoodCount(mContext, sortBean.getId());
        if (goodCount != 0 && !showAll.equals("1")) {
            DBUtil.updateCountData(mContext, goodCount + 1, sortBean.getId()
                    , sortBean.getCount(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "", sortBean.getCost());
        } else {
            CartGoodBean cartGood = new CartGoodBean();
            cartGood.setShopId(sortBean.getShopid());
            cartGood.setGoodId(sortBean.getId());
            cartGood.setName(sortBean.getName());
            cartGood.setGoodscatid(sortBean.getTypeid());
            cartGood.setFormat("");
            cartGood.setPrice(sortBean.getCost());
            cartGood.setFormatId("");
            cartGood.setCount(1);
            cartGood.setGoodscx(sortBean.getIs_cx() + "");
            Log.e("ShopSearchsetGoodscatid", Integer.toString(sortBean.getTypeid()));
            try {
                cartGood.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            } catch (Exception e) {
                cartGood.setGoodscxnum(0);
            }
            try {
                cartGood.setGoodstock(Integer.parseInt(sortBean.getCount()));
            } catch (Exception e) {
                cartGood.setGoodstock(0);
            }
            DBUtil.insertData(mContext, cartGood);
        }
    }

    /**
     * Order matters: the views are bound first, then colors and listeners that use them, then the
     * labels from sortBean; position is reset to 0 so that queryCount falls back to the first
     * variant when the default options match none.
     */
    private void initFormatPopup() {
        initPopupView();
        initPopupColor();
        initPopupLiner();
        initPopupData();
        position = 0;
        queryCount();
    }

    /**
     * Highlights a label: "_green" and "_yellow" get their own backgrounds, while "_red", any
     * other value and null share the default one; the text turns white.
     */
    private void setChooseColor(TextView tv) {
        if (ShopSearchGoodsActivity.colorName != null) {
            if (ShopSearchGoodsActivity.colorName.equals("_green")) {
                tv.setBackgroundResource(R.drawable.lineguige02_green);
            } else if (ShopSearchGoodsActivity.colorName.equals("_yellow")) {
                tv.setBackgroundResource(R.drawable.lineguige02_yellow);
            } else if (ShopSearchGoodsActivity.colorName.equals("_red")) {
                tv.setBackgroundResource(R.drawable.lineguige02);
            } else {
                tv.setBackgroundResource(R.drawable.lineguige02);
            }
        } else {
            tv.setBackgroundResource(R.drawable.lineguige02);
        }
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Labels of the first attribute group, refilled by initPopupData each time the popup opens.
     */
    private List<TextView> clearTvList1 = new ArrayList<>();

    /**
     * Resets every label in group one to the unselected background and grey text; clearTextColor2
     * to clearTextColor5 do the same for their groups.
     */
    private void clearTextColor1() {
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    private List<TextView> clearTvList2 = new ArrayList<>();

    private void clearTextColor2() {
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    private List<TextView> clearTvList3 = new ArrayList<>();

    private void clearTextColor3() {
        for (int i = 0; i < clearTvList3.size(); i++) {
            clearTvList3.get(i).setTag("0");
            clearTvList3.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList3.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    private List<TextView> clearTvList4 = new ArrayList<>();

    private void clearTextColor4() {
        for (int i = 0; i < clearTvList4.size(); i++) {
            clearTvList4.get(i).setTag("0");
            clearTvList4.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList4.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    private List<TextView> clearTvList5 = new ArrayList<>();

    /**
     * Covers the fifth and last group, which is filled only when the goods have five or more
     * attribute groups.
     */
    private void clearTextColor5() {
        for (int i = 0; i < clearTvList5.size(); i++) {
            clearTvList5.get(i).setTag("0");
            clearTvList5.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList5.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }
}
