/*
 * Binds a list of SpecialBean goods into RecyclerView rows and keeps each row's cart controls in
 * step with the local cart store, reached through DBUtil and CartChangeDataBase. Items with an
 * empty product list are added or removed straight from the row. Items with products open a
 * full-screen PopupWindow where the user picks one value per attribute row; queryCount then finds
 * the matching product, and the popup's add and remove buttons change that product's cart entry.
 * The popup's state lives in shared fields (sortBean, position, attr1 to attr5, count,
 * formatCount), so initFormatPopup must run before any popup button handler. After each cart
 * change from a button, the adapter sends message 4 to SpecialActivity.cartHandler.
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
import com.nordatix.yonghu.SpecialActivity;
import com.bumptech.glide.Glide;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tools.FlowLayout;

import util.DensityUtil;

/**
 * The adapter is its own click listener, but only for the four popup controls registered in
 * initPopupLiner; row buttons use anonymous listeners created in onBindViewHolder.
 */
public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * Backing list read directly by getItemCount and every bind, so setDatas replaces it by
     * reference and then refreshes all rows.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> mDatas;
    private Context mContext;
    private Activity parentAactivity;
    /**
     * Prints prices with no fraction digits: a cost of "12.7" shows as 13 and "12.0" as 12.
     */
    private DecimalFormat df = new DecimalFormat("#0");
    /**
     * Cached width in pixels of an expanded cart control; 0 means not yet measured, and
     * setCartLlay fills it on first use.
     */
    private int showwidth=0;
    /**
     * Current format popup; set by initPopupView and cleared to null by clsoePopWindows.
     */
    private PopupWindow mPopupWindow;
    /**
     * Layout for the popup, inflated anew by every Holder constructor, so the popup uses the
     * instance from the most recently created holder.
     */
    private View popupView;
    private TextView namePopupTv,pricePopupTv,costPricePopupTv,titleOneTv,addCartPopupTv,lowStocksCartPopupTv,countPopupTv,
            titleTwoTv,titleThrTv,titleFourTv,titleFiveTv;
    private FlowLayout oneFlay,twoFlay,thrFlay,fourFlay,fiveFlay;
    private ImageView backPopupImv,addPopupImv,delPopupImv;
    /**
     * Cart quantity of the selected product, as read by queryCount or addFormatCart or returned by
     * delFormatCart.
     */
    private int formatCount=0;
    /**
     * Shared scratch value: the goods-level cart count in the row add handler, the selected
     * product's stock in queryCount and addFormatCart, and the remaining count after a row remove.
     */
    private int count=0;
    /**
     * Cart count queried by the goods id, compared with getCxnum() in addFormatCart.
     */
    private int goodCount = 0;
    /**
     * Index into sortBean.getProduct() of the product matching the chip selection; initFormatPopup
     * resets it to 0 before the first search.
     */
    private int position = 0;
    /**
     * Chosen value name for each attribute row. queryCount joins only the first
     * getProduct_attr().size() of them with commas, so values left from an earlier popup in unused
     * rows have no effect.
     */
    private String attr1="",attr2="",attr3="",attr4="",attr5="";
    /**
     * Chips of each attribute row, kept so the matching clearTextColor method can reset every chip
     * in a row before a new one is highlighted.
     */
    private List<TextView> clearTvList1 = new ArrayList<TextView>();
    private List<TextView> clearTvList2 = new ArrayList<TextView>();
    private List<TextView> clearTvList3 = new ArrayList<TextView>();
    private List<TextView> clearTvList4 = new ArrayList<TextView>();
    private List<TextView> clearTvList5 = new ArrayList<TextView>();
    public void setDatas(List<SpecialBean.MsgBean.GoodsinfoBean> data) {
        mDatas = data;
        notifyDataSetChanged();
    }
    /**
     * The context must be an Activity: the cast here, in setCartLlay and in setBackgroundAlpha
     * throws ClassCastException otherwise.
     */
    public SpecialAdapter(List<SpecialBean.MsgBean.GoodsinfoBean> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
        this.parentAactivity = (Activity)context;
    }
    /**
     * Goods item the latest row button or popup refers to; each row click handler sets it before
     * acting, and every popup method reads it.
     */
    private SpecialBean.MsgBean.GoodsinfoBean sortBean;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        View  view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_even_classify_detail, parent, false);
        Holder holder = new Holder(view);
        return  holder;
    }

    /**
     * Fills one row from mDatas.get(pos) and wires its buttons. The row shows one of three cart
     * layouts: sold-out text when getCount() equals "0", add and remove buttons when the item has
     * no products, or a choose-format button when it has. The handlers capture pos, so each click
     * reads whatever item sits at that index at click time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int pos) {
        if (viewHolder instanceof Holder) {
            final Holder holder = (Holder) viewHolder;
            holder.nameTv.setText(mDatas.get(pos).getName());
            // The default shop drawable shows both while the image loads and when the load fails.
            Glide.with(mContext).load(mDatas.get(pos).getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).fitCenter().crossFade().into(holder.iconImv);
            holder.introduceTv.setText(mDatas.get(pos).getDescgoods());
            // Sold label, sell count and getGoodattr() are joined with no separators.
            holder.saleTv.setText(mContext.getString(R.string.sold) + mDatas.get(pos).getSellcount()+mDatas.get(pos).getGoodattr());
            // getCost() must parse as a double, or parseDouble throws NumberFormatException and
            // the bind fails.
            holder.priceTv.setText(SpecialActivity.myApp.getMoneysign()+df.format(Double.parseDouble(mDatas.get(pos).getCost())));
            holder.unitTv.setVisibility(View.GONE);
            // When getIs_cx() is 1 the old cost shows next to the price; any other value hides it.
            if (mDatas.get(pos).getIs_cx() == 1) {
                holder.costPriceTv.setText(SpecialActivity.myApp.getMoneysign()+df.format(Double.parseDouble(mDatas.get(pos).getOldcost())));
                holder.costPriceTv.setVisibility(View.VISIBLE);
                // Strike-through is added to the paint's existing flags.
                holder.costPriceTv.getPaint().setFlags(holder.costPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.costPriceTv.setVisibility(View.GONE);
            }
            // The discount label is getZhekou() plus a suffix: a getCxnum() of 0 picks the
            // no-limit text, and any other number is appended after the limit text, so "3" gives
            // the getZhekou() value, the limit text, then 3. getCxnum() must parse as an int here.
            if (mDatas.get(pos).getIs_cx() == 1) {
                holder.discountTv.setVisibility(View.VISIBLE);
                if (Integer.parseInt(mDatas.get(pos).getCxnum()) == 0) {
                    holder.discountTv.setText(mDatas.get(pos).getZhekou() + mContext.getString(R.string.no_limit));
                } else {
                    holder.discountTv.setText(mDatas.get(pos).getZhekou() + mContext.getString(R.string.zhe_limint) + mDatas.get(pos).getCxnum());
                }
            } else {
                // INVISIBLE rather than GONE keeps the label's space in the row layout.
                holder.discountTv.setVisibility(View.INVISIBLE);
            }
            // No products: the row changes the cart directly; the stock string is compared with
            // "0" as text.
            if (mDatas.get(pos).getProduct().size() == 0) {
                if (mDatas.get(pos).getCount().equals("0")) {
                    holder.soldOutTv.setVisibility(View.VISIBLE);
                    holder.cartLlay.setVisibility(View.GONE);
                } else {
                    holder.cartLlay.setVisibility(View.VISIBLE);
                    holder.soldOutTv.setVisibility(View.GONE);
                    // Reads the cart quantity from the database on every bind, so a recycled row
                    // shows this item's count rather than the previous item's.
                    int count = DBUtil.queryGoodCount(mContext, mDatas.get(pos).getId());
                    if (count > 0) {
                        holder.countTv.setText("" + count);
                        holder.delImv.setVisibility(View.VISIBLE);
                        holder.countTv.setVisibility(View.VISIBLE);
                    } else {
                        holder.delImv.setVisibility(View.GONE);
                        holder.countTv.setVisibility(View.GONE);
                    }
                    // Widens the cart control to showwidth when the item is in the cart and
                    // shrinks it to the add button otherwise.
                    setCartLlay(count,holder.cartLlay);
                    holder.cartLlay.setVisibility(View.VISIBLE);
                }
                holder.chooseFormatTv.setVisibility(View.GONE);
            } else {
                // Items with products are added only through the popup, so the row's cart control
                // stays hidden and only the choose-format or sold-out view shows.
                if (mDatas.get(pos).getCount().equals("0")) {
                    holder.soldOutTv.setVisibility(View.VISIBLE);
                    holder.chooseFormatTv.setVisibility(View.GONE);
                } else {
                    holder.soldOutTv.setVisibility(View.GONE);
                    holder.chooseFormatTv.setVisibility(View.VISIBLE);
                }
                holder.cartLlay.setVisibility(View.GONE);
            }

            // 添加item监听器
            if (mListener != null) {
                // Set only when a listener was registered before this bind; a later
                // setOnItemClickListener affects rows bound afterwards.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }
            // Stores the item in sortBean before building the popup, since every popup method
            // reads it; message 5 reaches the activity's handler before the popup appears.
            holder.chooseFormatTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sortBean = mDatas.get(pos);
                    SpecialActivity.cartHandler.sendEmptyMessage(5);
                    initFormatPopup();
                }
            });
            // Row add for items without products. The cart count is read before the checks and
            // again after the add, so the shown number is what the database holds.
            holder.addImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBean = mDatas.get(pos);
                    count = DBUtil.queryGoodCount(mContext, sortBean.getId());
                    // The add is refused once the cart count reaches the goods-level stock. For
                    // example, with a stock of "5" and 5 already in the cart, only the toast
                    // appears. A non-numeric stock string throws from parseInt.
                    if(count>=Integer.parseInt(sortBean.getCount())){
                        // Stock is exhausted: only the toast shows, and the row's count and width
                        // are left unchanged.
                        ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_low_stocks));
                    }else{
                        if(sortBean.getIs_cx() == 1){
                            holder.discountTv.setVisibility(View.VISIBLE);
                            // The limit check runs only when getCxnum() is not 0: with a
                            // getCxnum() of "2" and 2 already in the cart, the limit toast shows
                            // and nothing is added.
                            if(Integer.parseInt(sortBean.getCxnum())!=0&&count == Integer.parseInt(sortBean.getCxnum())){
                                ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_limitations)+sortBean.getCxnum());
                            }else{
                                addCartOperation();
                            }
                        }else{
                            addCartOperation();
                        }
                        // Count and width are refreshed even when the limit toast refused the add;
                        // they then show the unchanged count.
                        holder.countTv.setText(""+ DBUtil.queryGoodCount(mContext,sortBean.getId()));
                        holder.delImv.setVisibility(View.VISIBLE);
                        holder.countTv.setVisibility(View.VISIBLE);
                        setCartLlay(DBUtil.queryGoodCount(mContext, sortBean.getId()),holder.cartLlay);
                    }
                    // Sent whether or not the add succeeded.
                    SpecialActivity.cartHandler.sendEmptyMessage(4);
                }
            });
            holder.delImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBean = mDatas.get(pos);
                    // delCart returns the count left after removing one, and that value drives the
                    // row; at 0 the remove button and count hide and the control shrinks.
                    count = CartChangeDataBase.delCart(mContext,sortBean.getId(),sortBean.getCost());
                    holder.countTv.setText(""+count);
                    if(count>0){
                        holder.delImv.setVisibility(View.VISIBLE);
                        holder.countTv.setVisibility(View.VISIBLE);
                    }else{
                        holder.delImv.setVisibility(View.GONE);
                        holder.countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(count,holder.cartLlay);
                    SpecialActivity.cartHandler.sendEmptyMessage(4);
                }
            });
        }
    }
    /**
     * Copies the current layout params so their other settings survive, then sets only width and
     * height. On a 1080-pixel-wide screen the expanded width is 540 minus
     * DensityUtil.dip2px(mContext,20); a count of 0 uses DensityUtil.dp(mContext,25) instead.
     */
    private void setCartLlay(int count, LinearLayout cartLlay){
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(cartLlay.getLayoutParams());
        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        // Measured once and reused for every row; only a width below 1 is measured again on the
        // next call.
        if(showwidth<1){
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            showwidth=dm.widthPixels/2- DensityUtil.dip2px(mContext,20);
        }
        if(count>0){
            Log.e("setCartLlay:+",""+showwidth+"宽度");
            layoutParams.width=showwidth;
        }else{
            layoutParams.width=DensityUtil.dp(mContext,25);
        }
        cartLlay.setLayoutParams(layoutParams);
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The popup add-cart text and the plus button run the same addFormatCart path, and each add or
     * remove then sends message 4 to cartHandler. Any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_popup_add_cart:
                addFormatCart();
                SpecialActivity.cartHandler.sendEmptyMessage(4);
                break;
            case R.id.imv_popup_back:
                clsoePopWindows();
                break;
            case R.id.imv_popup_add:
                addFormatCart();
                SpecialActivity.cartHandler.sendEmptyMessage(4);
                break;
            case R.id.imv_popup_del:
                delFormatCart();
                SpecialActivity.cartHandler.sendEmptyMessage(4);
                break;
        }
    }
    /**
     * item点击监听器
     */
    public interface OnItemClickListener {
        /**
         * Receives the adapter position captured when the row was bound.
         */
        public void onItemClick(int position);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Looks up the row views once per holder and applies the theme colours; the same holder is
     * then rebound for different items.
     */
    class Holder extends  RecyclerView.ViewHolder{
        private ImageView iconImv,delImv,addImv;
        private TextView nameTv,introduceTv,saleTv,priceTv,unitTv ,discountTv,countTv,soldOutTv,costPriceTv,chooseFormatTv;
        private LinearLayout cartLlay;

        public Holder(View itemView) {
            super(itemView);
            // Also replaces the adapter-wide popupView, so a fresh popup layout is inflated
            // whenever RecyclerView creates a holder.
            popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);
            iconImv = (ImageView) itemView.findViewById(R.id.imv_icon);
            nameTv = (TextView)itemView.findViewById(R.id.tv_name);
            introduceTv = (TextView)itemView.findViewById(R.id.tv_introduce);
            saleTv = (TextView)itemView.findViewById(R.id.tv_sale);
            priceTv = (TextView)itemView.findViewById(R.id.tv_price);
            unitTv = (TextView)itemView.findViewById(R.id.tv_unit);
            costPriceTv = (TextView)itemView.findViewById(R.id.tv_cost_price);
            discountTv = (TextView)itemView.findViewById(R.id.tv_discount);
            delImv = (ImageView) itemView.findViewById(R.id.imv_del);
            addImv = (ImageView) itemView.findViewById(R.id.imv_add);
            countTv = (TextView)itemView.findViewById(R.id.tv_count);
            soldOutTv = (TextView)itemView.findViewById(R.id.tv_sold_out);
            chooseFormatTv = (TextView)itemView.findViewById(R.id.tv_choose_format);
            cartLlay = (LinearLayout)itemView.findViewById(R.id.llay_cart);
            initColor();
        }
        /**
         * Picks plus and minus drawables from SpecialActivity.colorName: "_green" and "_yellow"
         * have their own pair, and null or any other value uses the default pair.
         * SpecialActivity.color must be a string Color.parseColor accepts, or it throws
         * IllegalArgumentException.
         */
        private void initColor() {
            if(SpecialActivity.colorName!=null){
                if(SpecialActivity.colorName.equals("_green")){
                    addImv.setImageResource(R.drawable.jia_green);
                    delImv.setImageResource(R.drawable.jian_green);
                }else if(SpecialActivity.colorName.equals("_yellow")){
                    addImv.setImageResource(R.drawable.jia_yellow);
                    delImv.setImageResource(R.drawable.jian_yellow);
                }else{
                    addImv.setImageResource(R.drawable.upbtn);
                    delImv.setImageResource(R.drawable.downbtn);
                }
            }else{
                addImv.setImageResource(R.drawable.upbtn);
                delImv.setImageResource(R.drawable.downbtn);
            }
            chooseFormatTv.setTextColor(Color.parseColor(SpecialActivity.color));
        }
    }
    /*弹出框*/
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Log.e("PopupWindow", "onDismiss");
            setBackgroundAlpha(1f);
        }
    };
    /**
     *关闭弹出框
     */
    public void clsoePopWindows() {
        // Dismissing fires mDismissListener before the field is cleared; the next initFormatPopup
        // creates a new window.
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }
    /**
     * Sets the alpha of the host activity's window; 1f is fully opaque.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(params);
    }
    //自定义弹出框
    private void initPopupView() {
        // Creates a full-screen, focusable popup over popupView, binds its child views to fields
        // and shows it centred. It runs first in initFormatPopup because initPopupColor,
        // initPopupLiner and initPopupData use the fields it sets.
        mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setFocusable(true);
        namePopupTv = (TextView)popupView.findViewById(R.id.tv_popup_name);
        pricePopupTv = (TextView)popupView.findViewById(R.id.tv_popup_price);
        costPricePopupTv = (TextView)popupView.findViewById(R.id.tv_popup_cost_price);
        backPopupImv = (ImageView)popupView.findViewById(R.id.imv_popup_back);
        titleOneTv = (TextView)popupView.findViewById(R.id.tv_title_one);
        oneFlay = (FlowLayout)popupView.findViewById(R.id.flay_one);
        titleTwoTv = (TextView)popupView.findViewById(R.id.tv_title_two);
        twoFlay = (FlowLayout)popupView.findViewById(R.id.flay_two);
        titleThrTv = (TextView)popupView.findViewById(R.id.tv_title_thr);
        thrFlay = (FlowLayout)popupView.findViewById(R.id.flay_thr);
        titleFourTv = (TextView)popupView.findViewById(R.id.tv_title_four);
        fourFlay = (FlowLayout)popupView.findViewById(R.id.flay_four);
        titleFiveTv = (TextView)popupView.findViewById(R.id.tv_title_five);
        fiveFlay = (FlowLayout)popupView.findViewById(R.id.flay_five);
        addCartPopupTv = (TextView)popupView.findViewById(R.id.tv_popup_add_cart);
        lowStocksCartPopupTv = (TextView)popupView.findViewById(R.id.tv_popup_low_stocks);
        addPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_add);
        delPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_del);
        countPopupTv = (TextView)popupView.findViewById(R.id.tv_popup_count);
        // The content view itself takes focus so that its key listener receives the back key.
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        mPopupWindow.setOnDismissListener(mDismissListener);
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A first back press (repeat count 0) closes the popup and returns false; every
                // other key event returns true and is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    clsoePopWindows();
                    return false;
                }
                return true;
            }
        });
        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }
    /**
     * Same colour choice as Holder.initColor, applied to the popup's plus and minus buttons; the
     * add-cart text gets SpecialActivity.color as its background.
     */
    private void initPopupColor() {
        if(SpecialActivity.colorName!=null){
            if(SpecialActivity.colorName.equals("_green")){
                addPopupImv.setImageResource(R.drawable.jia_green);
                delPopupImv.setImageResource(R.drawable.jian_green);
            }else if(SpecialActivity.colorName.equals("_yellow")){
                addPopupImv.setImageResource(R.drawable.jia_yellow);
                delPopupImv.setImageResource(R.drawable.jian_yellow);
            }else{
                addPopupImv.setImageResource(R.drawable.upbtn);
                delPopupImv.setImageResource(R.drawable.downbtn);
            }
        }else{
            addPopupImv.setImageResource(R.drawable.upbtn);
            delPopupImv.setImageResource(R.drawable.downbtn);
        }
        addCartPopupTv.setBackgroundColor(Color.parseColor(SpecialActivity.color));
    }
    private void initPopupLiner() {
        // Routes the four popup controls to this adapter's onClick.
        addCartPopupTv.setOnClickListener(this);
        addPopupImv.setOnClickListener(this);
        delPopupImv.setOnClickListener(this);
        backPopupImv.setOnClickListener(this);
    }
    //初始化数据
    private void initPopupData() {
        // Builds one row of chips per attribute of sortBean, up to five, highlights the first
        // value of each row and stores it in attr1 to attr5, so the first product search uses the
        // first values. getProduct_attr() and each row's getDet() must be non-empty, or get(0)
        // throws IndexOutOfBoundsException; attributes past the fifth are not shown.
        namePopupTv.setText(sortBean.getName());
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());
        attr1 = sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        //设置第一行标签
        oneFlay.removeAllViews();
        clearTvList1.clear();
        for (int i = 0; i < sortBean.getProduct_attr().get(0).getDet().size(); i++) {
            final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
            // Each chip's tag starts at "0"; clearTextColor1 sets it back to the same value.
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(0).getDet().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
            if (i == 0) {
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);
            // Selecting a chip resets the row, highlights the chip, records its text as the row's
            // value and reruns the product search.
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
        // Rows two to five start hidden and each shows only when the attribute count reaches it: a
        // size of 3 shows rows one, two and three.
        titleTwoTv.setVisibility(View.GONE);
        twoFlay.setVisibility(View.GONE);
        titleThrTv.setVisibility(View.GONE);
        thrFlay.setVisibility(View.GONE);
        titleFourTv.setVisibility(View.GONE);
        fourFlay.setVisibility(View.GONE);
        titleFiveTv.setVisibility(View.GONE);
        fiveFlay.setVisibility(View.GONE);
        if(sortBean.getProduct_attr().size()!=1){
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);
            titleTwoTv.setText(sortBean.getProduct_attr().get(1).getName());
            // Row two repeats row one's steps with attribute 1, attr2 and clearTvList2.
            attr2 = sortBean.getProduct_attr().get(1).getDet().get(0).getName();
            //设置第二行标签
            twoFlay.removeAllViews();
            clearTvList2.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(1).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(1).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0) {
                    setChooseColor(tv);
                }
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
        // Rows three to five repeat the same steps for attributes 2, 3 and 4.
        if(sortBean.getProduct_attr().size()>2){
            titleThrTv.setVisibility(View.VISIBLE);
            thrFlay.setVisibility(View.VISIBLE);
            titleThrTv.setText(sortBean.getProduct_attr().get(2).getName());
            attr3 = sortBean.getProduct_attr().get(2).getDet().get(0).getName();
            //设置第三行标签
            thrFlay.removeAllViews();
            clearTvList3.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(2).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(2).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0) {
                    setChooseColor(tv);
                }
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
        if(sortBean.getProduct_attr().size()>3){
            titleFourTv.setVisibility(View.VISIBLE);
            fourFlay.setVisibility(View.VISIBLE);
            titleFourTv.setText(sortBean.getProduct_attr().get(3).getName());
            attr4 = sortBean.getProduct_attr().get(3).getDet().get(0).getName();
            //设置第四行标签
            fourFlay.removeAllViews();
            clearTvList4.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(3).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(3).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0) {
                    setChooseColor(tv);
                }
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
        if(sortBean.getProduct_attr().size()>4){
            titleFiveTv.setVisibility(View.VISIBLE);
            fiveFlay.setVisibility(View.VISIBLE);
            titleFiveTv.setText(sortBean.getProduct_attr().get(4).getName());
            attr5 = sortBean.getProduct_attr().get(4).getDet().get(0).getName();
            //设置第五行标签
            fiveFlay.removeAllViews();
            clearTvList5.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(4).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(4).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0) {
                    setChooseColor(tv);
                }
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
     * Finds the product matching the current chip choice, then shows its prices and cart controls;
     * it runs once when the popup opens and again after each chip click.
     */
    private void queryCount(){
        int attrSize = sortBean.getProduct_attr().size();
        // This scans the products for the one whose attribute name matches the current chip
        // selection. With two attributes, either order of the names matches. With three to five,
        // only the order of the attribute rows matches. If nothing matches, position keeps its
        // value from an earlier search in this popup, or 0 when the popup has just opened.
        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            SpecialBean.MsgBean.GoodsinfoBean.ProductBean bean = sortBean.getProduct().get(i);
            // An attribute count above 5 matches no branch, so position stays unchanged.
            if(attrSize == 1){
                if(bean.getAttrname().equals(attr1)){
                    position = i;
                    break;
                }
            }else if(attrSize == 2){
                // With attr1 "Red" and attr2 "L", a product named "Red,L" or "L,Red" matches.
                if(bean.getAttrname().equals(attr1+","+attr2)||bean.getAttrname().equals(attr2+","+attr1)){
                    position = i;
                    break;
                }
            }else if(attrSize == 3){
                if(bean.getAttrname().equals(attr1+","+attr2+","+attr3)){
                    position = i;
                    break;
                }
            }else if(attrSize == 4){
                if(bean.getAttrname().equals(attr1+","+attr2+","+attr3+","+attr4)){
                    position = i;
                    break;
                }
            }else if(attrSize == 5){
                if(bean.getAttrname().equals(attr1+","+attr2+","+attr3+","+attr4+","+attr5)){
                    position = i;
                    break;
                }
            }
        }
        // Stock and cart quantity come from the product at position; a stock string that is not an
        // int throws here.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext,sortBean.getProduct().get(position).getId());
        if(sortBean.getIs_cx() == 1){
            costPricePopupTv.setVisibility(View.VISIBLE);
            costPricePopupTv.getPaint().setFlags(costPricePopupTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Prices come from the selected product, not from the goods item.
            costPricePopupTv.setText(SpecialActivity.myApp.getMoneysign()+df.format(Double.parseDouble(sortBean.getProduct().get(position).getOldcost())));
            pricePopupTv.setText(SpecialActivity.myApp.getMoneysign()+df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }else{
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText(SpecialActivity.myApp.getMoneysign()+df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }
        // Product stock is 0: if the goods-level getCount() parses above 0, the add text still
        // shows and addFormatCart repeats the stock check; otherwise, including on a parse failure
        // such as "abc", a low-stock toast shows and only the low-stock label remains.
        if(count==0){
            boolean inStock;
            try{
                inStock = Integer.parseInt(sortBean.getCount())>0;
            }catch(Exception e){
                inStock = false;
            }
            if(inStock){
                addCartPopupTv.setVisibility(View.VISIBLE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }else{
                ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_low_stocks));
                addCartPopupTv.setVisibility(View.GONE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.VISIBLE);
            }
        }else{
            // In stock: no cart entry yet shows the add text, otherwise the plus, minus and
            // quantity show.
            if(formatCount==0){
                addCartPopupTv.setVisibility(View.VISIBLE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }else{
                countPopupTv.setText(""+formatCount);
                delPopupImv.setVisibility(View.VISIBLE);
                countPopupTv.setVisibility(View.VISIBLE);
                addPopupImv.setVisibility(View.VISIBLE);
                addCartPopupTv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 删除规格商品
     */
    private void delFormatCart() {
        // delFormatCart returns the quantity left for this product; 0 swaps the plus, minus and
        // count back to the add text.
        formatCount = CartChangeDataBase.delFormatCart(mContext,sortBean.getProduct().get(position).getId(),sortBean.getProduct().get(position).getCost());
        countPopupTv.setText(""+formatCount);
        if(formatCount>0){
            delPopupImv.setVisibility(View.VISIBLE);
            countPopupTv.setVisibility(View.VISIBLE);
            addPopupImv.setVisibility(View.VISIBLE);
            addCartPopupTv.setVisibility(View.GONE);
        }else{
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            addCartPopupTv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 添加规格商品入数据库
     */
    private void addFormatCart() {
        // Reads stock and cart quantity again at click time, so a product with stock 0 is refused
        // even when the add text was showing.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext,sortBean.getProduct().get(position).getId());
        if(count==0){
            ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        }else{
            // goodCount is queried by the goods id rather than the product id, and that value, not
            // formatCount, is compared with getCxnum().
            goodCount = DBUtil.queryGoodCount(mContext,sortBean.getId());
            // Refused when the cart already holds the product's full stock: a stock of "3" with 3
            // in the cart shows the low-stock toast.
            if(formatCount>=Integer.parseInt(sortBean.getProduct().get(position).getStock())){
                ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_low_stocks));
            }else{
                if(sortBean.getIs_cx() == 1){
                    if(Integer.parseInt(sortBean.getCxnum())!=0&&goodCount == Integer.parseInt(sortBean.getCxnum())){
                        ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_limitations)+sortBean.getCxnum());
                    }else{
                        addFormatCartOperation();
                        countPopupTv.setText(""+DBUtil.queryFormatCount(mContext,sortBean.getProduct().get(position).getId()));
                        delPopupImv.setVisibility(View.VISIBLE);
                        countPopupTv.setVisibility(View.VISIBLE);
                        addPopupImv.setVisibility(View.VISIBLE);
                        addCartPopupTv.setVisibility(View.GONE);
                    }
                }else{
                    addFormatCartOperation();
                    countPopupTv.setText(""+DBUtil.queryFormatCount(mContext,sortBean.getProduct().get(position).getId()));
                    delPopupImv.setVisibility(View.VISIBLE);
                    countPopupTv.setVisibility(View.VISIBLE);
                    addPopupImv.setVisibility(View.VISIBLE);
                    addCartPopupTv.setVisibility(View.GONE);
                }
                // Reached both when the limit refused the add and when it succeeded.
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }
    }
    private void addFormatCartOperation() {
        // This local formatCount shadows the field. A first add inserts a row with count 1 and the
        // product's id, attribute name and cost; later adds write the count plus 1 through
        // updateFormatCountData.
        int formatCount = DBUtil.queryFormatCount(mContext,sortBean.getProduct().get(position).getId());
        if(formatCount==0){
            CartGoodBean data = new CartGoodBean();
            data.setShopId(sortBean.getShopid());
            data.setGoodId(sortBean.getId());
            data.setGoodscatid(sortBean.getTypeid());
            data.setName(sortBean.getName());
            data.setFormat(sortBean.getProduct().get(position).getAttrname());
            data.setPrice(sortBean.getProduct().get(position).getCost());
            data.setFormatId(sortBean.getProduct().get(position).getId());
            data.setGoodscx(""+sortBean.getIs_cx());
            // An unparsable getCxnum() or stock is stored as 0 instead of failing the insert.
            try{
                data.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            }catch(Exception e){
                data.setGoodscxnum(0);
            }
            try{
                data.setGoodstock(Integer.parseInt(sortBean.getProduct().get(position).getStock()));
            }catch(Exception e){
                data.setGoodstock(0);
            }
            data.setCount(1);
            DBUtil.insertData(mContext,data);
        }else{
            // The update gets stock and getCxnum() as strings, without the parse fallback used for
            // the insert.
            DBUtil.updateFormatCountData(mContext,formatCount+1,sortBean.getProduct().get(position).getId(),sortBean.getProduct().get(position).getStock(),""+sortBean.getIs_cx(),""+sortBean.getCxnum(),sortBean.getProduct().get(position).getCost());
        }
    }
    /**
     * 添加普通商品入数据库
     */
    private void addCartOperation() {
        // Same insert-or-increment as addFormatCartOperation, keyed by the goods id, with empty
        // format and format id and the goods-level getCount() as stock.
        int count = DBUtil.queryGoodCount(mContext,sortBean.getId());
        if(count==0){
            CartGoodBean data = new CartGoodBean();
            data.setShopId(sortBean.getShopid());
            data.setGoodId(sortBean.getId());
            data.setGoodscatid(sortBean.getTypeid());
            data.setName(sortBean.getName());
            data.setFormat("");
            data.setPrice(sortBean.getCost());
            data.setFormatId("");
            data.setCount(1);
            data.setGoodscx(""+sortBean.getIs_cx());
            try{
                data.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            }catch(Exception e){
                data.setGoodscxnum(0);
            }
            try{
                data.setGoodstock(Integer.parseInt(sortBean.getCount()));
            }catch(Exception e){
                data.setGoodstock(0);
            }
            DBUtil.insertData(mContext,data);
        }else{
            DBUtil.updateCountData(mContext,count+1,sortBean.getId(),sortBean.getCount(),""+sortBean.getIs_cx(),""+sortBean.getCxnum(),sortBean.getCost());
        }
    }
    /**
     * 初始化规格弹出框
     * */
    private void initFormatPopup() {
        // Order matters: the view fields must exist before colours, listeners and chips are set,
        // and attr1 to attr5 must hold their first values before queryCount searches. Resetting
        // position just before the search means an unmatched selection falls back to the first
        // product.
        initPopupView();
        initPopupColor();
        initPopupLiner();
        initPopupData();
        position = 0;
        queryCount();
    }
    /**
     *标签改变背景色
     * @param tv
     */
    private void setChooseColor(TextView tv) {
        // Highlights a chip with the drawable for SpecialActivity.colorName; "_red", unknown names
        // and null all use the default drawable, and the text turns white.
        if(SpecialActivity.colorName!=null){
            if(SpecialActivity.colorName.equals("_green")){
                tv.setBackgroundResource(R.drawable.lineguige02_green);
            }else if(SpecialActivity.colorName.equals("_yellow")){
                tv.setBackgroundResource(R.drawable.lineguige02_yellow);
            }else if(SpecialActivity.colorName.equals("_red")){
                tv.setBackgroundResource(R.drawable.lineguige02);
            }else{
                tv.setBackgroundResource(R.drawable.lineguige02);
            }
        }else{
            tv.setBackgroundResource(R.drawable.lineguige02);
        }
        tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
    }
    /**
     *选择标签恢复默认背景色
     */
    private void clearTextColor1() {
        // Restores every chip in row one to the unselected background and a666 text colour, so
        // only the chip highlighted next stays marked.
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }
    /**
     *选择标签恢复默认背景色
     */
    private void clearTextColor2() {
        // Same reset for row two's chips.
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(mContext,R.color.a666));
        }
    }
    /**
     *选择标签恢复默认背景色
     */
    private void clearTextColor3() {
        // Same reset for row three's chips.
        for (int i = 0; i < clearTvList3.size(); i++) {
            clearTvList3.get(i).setTag("0");
            clearTvList3.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList3.get(i).setTextColor(ContextCompat.getColor(mContext,R.color.a666));
        }
    }
    /**
     *选择标签恢复默认背景色
     */
    private void clearTextColor4() {
        // Same reset for row four's chips.
        for (int i = 0; i < clearTvList4.size(); i++) {
            clearTvList4.get(i).setTag("0");
            clearTvList4.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList4.get(i).setTextColor(ContextCompat.getColor(mContext,R.color.a666));
        }
    }
    /**
     *选择标签恢复默认背景色
     */
    private void clearTextColor5() {
        // Same reset for row five's chips.
        for (int i = 0; i < clearTvList5.size(); i++) {
            clearTvList5.get(i).setTag("0");
            clearTvList5.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList5.get(i).setTextColor(ContextCompat.getColor(mContext,R.color.a666));
        }
    }
}
