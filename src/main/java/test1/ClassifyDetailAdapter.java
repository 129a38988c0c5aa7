/*
 * Drives a RecyclerView list of shop goods that mixes title rows, special image rows and one- or
 * two-column goods rows, and lets the user put goods into a local cart database straight from the
 * list. A goods entry with no product specs is added or removed directly from its row through
 * DBUtil and CartChangeDataBase. An entry with specs opens a full-screen popup where the user
 * picks one option per attribute group, and the matching spec then decides price, stock and which
 * cart rows are touched. Row holders and the popup share adapter state: the popup view inflated in
 * getLayoutId, the current goods in sortBean, the selected spec index in position and the chosen
 * option names. After each cart change FragmentShop.cartHandler gets message 4, and message 5 is
 * sent before the popup opens.
 */
package test1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import bean.CartGoodBean;
import bean.GoodListBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import frament.FragmentShop;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tools.FlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

/**
 * Acts as the click listener for the spec popup's back, plus, minus and add-to-cart controls; taps
 * on the list rows themselves are handled by ClassifyHolder instead.
 */
public class ClassifyDetailAdapter extends RvAdapter<GoodListBean.MsgBean.GoodsBean.DetBean> implements View.OnClickListener {
    private Context mContext;
    /**
     * Set as a side effect in getLayoutId: "single" or "even", following the last goods layout
     * inflated.
     */
    private String type = "";

    private Intent intent = new Intent();

    private static final int CHOOSE = 0;

    /**
     * Null while no popup is open: clsoePopWindows clears it after dismissing, and initPopupView
     * dismisses any earlier window before making a new one.
     */
    private PopupWindow mPopupWindow;
    /**
     * Shared by all goods rows: a fresh copy is inflated each time getLayoutId is asked for a
     * single or even layout, so the popup uses whichever was inflated last, and initPopupView
     * binds every popup field from it.
     */
    private View popupView;
    //普通商品
    private TextView namePopupTv, pricePopupTv, costPricePopupTv;
    private ImageView backPopupImv;
    private FlowLayout oneFlay, twoFlay, thrFlay, fourFlay, fiveFlay;
    private TextView titleOneTv, titleTwoTv, titleThrTv, titleFourTv, titleFiveTv, addCartPopupTv, lowStocksCartPopupTv, countPopupTv;
    private ImageView addPopupImv, delPopupImv;
    /**
     * Goods entry the open popup works on, set by initPopupData; separate from each holder's own
     * sortBean field of the same name.
     */
    private GoodListBean.MsgBean.GoodsBean.DetBean sortBean;
    /**
     * Chosen option name in attribute groups one to five; initPopupData sets each shown group to
     * its first option, and queryCount joins only the first N of them, N being the entry's number
     * of groups, so leftover values in higher fields are ignored.
     */
    private String attr1 = "", attr2 = "", attr3 = "", attr4 = "", attr5 = "";
    /**
     * Shop state code from the caller; initData hides each row's plus button when it is "0", "1"
     * or "4".
     */
    private String opentype = "";
    /**
     * Cart mode flag: "1" makes every add operation insert a new cart row and makes delete use the
     * remove-last variants; any other value keeps one row whose count is raised, and delete uses
     * delCart or delFormatCart.
     */
    private String showAll = "0";
    private String qrcodeflag = "0";//扫码标记
    /**
     * Chip views of attribute group one, kept so clearTextColor1 can reset them before the tapped
     * chip is highlighted; lists two to five serve the other groups the same way.
     */
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();
    private List<TextView> clearTvList3 = new ArrayList<>();
    private List<TextView> clearTvList4 = new ArrayList<>();
    private List<TextView> clearTvList5 = new ArrayList<>();
    /**
     * Pattern "#0" prints popup prices with no decimals, for example a cost of "12.60" is shown as
     * "13".
     */
    private DecimalFormat df = new DecimalFormat("#0");
    private int formatCount = 0;//多规格购物车商品数量
    private int count = 0;//当前规格库存
    private int goodCount = 0;//商品购物车购物车已有数量
    /**
     * Index into sortBean.getProduct() for the selected spec. Reset by initPopupData, written by
     * queryCount and read by all popup add and delete actions.
     */
    private int position = 0;//商品规格位置

    /**
     * A null showAll keeps the default "0", so the showAll.equals checks in the click paths get a
     * value; opentype goes both to the base class and to this class's own field.
     */
    public ClassifyDetailAdapter(Context context, List<GoodListBean.MsgBean.GoodsBean.DetBean> list, RvListener listener, String opentype, String showAll) {
        super(context, list, listener, opentype);
        mContext = context;
        this.opentype = opentype;
        if (showAll != null) {
            this.showAll = showAll;
        }
    }
    /**
     * Unlike the constructor, stores null as given, and a null here makes the later showAll.equals
     * calls throw NullPointerException.
     */
    public void setShowAll(String showAll){
        this.showAll = showAll;
    }
    @Override
    protected int getLayoutId(int viewType) {
        // Any view type outside 0 to 3 falls through to the single-row layout. For types 2 and 3
        // this also, as a side effect, records the row kind in type and inflates a new popup view
        // into popupView, which initPopupView later shows.
        int id = R.layout.item_single_classify_detail;
        switch (viewType) {
            case 0:
                id = R.layout.item_title;//标题
                break;
            case 1:
                id = R.layout.item_special;//专题
                break;
            case 2:
                type = "single";
                id = R.layout.item_single_classify_detail;//单行
                popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);
                break;
            case 3:
                type = "even";
                id = R.layout.item_even_classify_detail;//双行
                popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);
                break;
        }
        return id;
    }

    /**
     * Maps each entry's type string to the view types used by getLayoutId and ClassifyHolder:
     * "title" 0, "special" 1, "single" 2, "even" 3, and any other string to 0, the title row. A
     * null type makes the string switch throw NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        String type = list.get(position).getType();
        switch (type) {
            case "title":
                return 0;
            case "special":
                return 1;
            case "single":
                return 2;
            case "even":
                return 3;
        }
        return 0;
    }

    /**
     * All view types share ClassifyHolder, which looks up only the views of its own type.
     */
    @Override
    protected RvHolder getHolder(View view, int viewType) {
        return new ClassifyHolder(view, viewType, listener);
    }

    /**
     * Holds one list row and handles its plus, minus and choose-spec taps. Its own sortBean hides
     * the adapter field of that name, so row taps act on the entry last bound here while the popup
     * works on the adapter's copy.
     */
    public class ClassifyHolder extends RvHolder<GoodListBean.MsgBean.GoodsBean.DetBean> implements View.OnClickListener {
        private ImageView iconImv, specialImv, delImv, addImv;
        private LinearLayout cartLlay;
        private TextView tvTitle, nameTv, introduceTv, priceTv, costPriceTv, discountTv, saleTv, unitTv, chooseFormatTv, soldOutTv, countTv,tv_pricesign;
        private int showwidth = 0;
        /**
         * Fixed from the view type given to the constructor; RecyclerView reuses a holder only for
         * entries of the same view type.
         */
        private boolean evenRow = false;
        private GoodListBean.MsgBean.GoodsBean.DetBean sortBean = new GoodListBean.MsgBean.GoodsBean.DetBean();

        /**
         * Views that this view type does not use stay null, so bindHolder must see the same view
         * type for each entry it binds.
         */
        public ClassifyHolder(View itemView, int type, RvListener listener) {
            super(itemView, type, listener);
            evenRow = type == 3;
            switch (type) {
                case 0:
                    tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                    break;
                case 1:
                    specialImv = (ImageView) itemView.findViewById(R.id.imv_special);
                    break;
                case 2:
                case 3:
                    initView();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void bindHolder(final GoodListBean.MsgBean.GoodsBean.DetBean bean, int position) {

            // Reads the type from the adapter list rather than from the holder; both come from
            // getItemViewType for this position, so they agree for a holder made for it.
            int viewType = ClassifyDetailAdapter.this.getItemViewType(position);
            // Kept for onClick, which runs later and needs the entry this row shows now.
            sortBean = bean;
            switch (viewType) {
                case 0:
                    tvTitle.setText(bean.getName());
                    break;
                case 1:
                    Glide.with(mContext).load(bean.getZtimg()).placeholder(R.drawable.defaultshop)
                            .error(R.drawable.defaultshop).fitCenter().crossFade().into(specialImv);
                    break;
                case 2:
                case 3:
                    initData(bean);
                    break;
            }

        }

        /**
         * Row taps: plus adds directly or opens the spec popup, minus removes through
         * CartChangeDataBase, and the choose-spec text opens the popup.
         */
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.imv_add:
                    Log.e("ClassifyDetshowALL",showAll);
                    // No specs: the entry's own goods id is the cart key.
                    if(sortBean.getProduct().size() == 0){
                        int shopCount = DBUtil.queryGoodCount(mContext, sortBean.getId());

                        // Cart count at or above stock means no more can be added. A count that is
                        // not an integer makes parseInt throw.
                        if (shopCount >= Integer.parseInt(sortBean.getCount())) {
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                        } else {
                            // Promotional goods: a cxnum of 0 means no limit; otherwise adding
                            // stops once the cart count equals cxnum. With cxnum 3, a shopCount of
                            // 3 shows the limit toast and a shopCount of 2 adds one more.
                            if(sortBean.getIs_cx() == 1) {
                                if(!(sortBean.getCxnum() != 0 && shopCount == sortBean.getCxnum())){
                                    addCartOperation(sortBean);
                                    FragmentShop.cartHandler.sendEmptyMessage(4);
                                }else{
                                    ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_limitations) + sortBean.getCxnum());
                                }
                            }else{
                                addCartOperation(sortBean);
                                FragmentShop.cartHandler.sendEmptyMessage(4);
                            }
                            // The count is read back from the database after the add instead of
                            // being raised locally, so the row shows what was stored; the minus
                            // and count views are shown here also when the limit blocked the add,
                            // in which case the cart already holds cxnum items.
                            countTv.setText(DBUtil.queryGoodCount(mContext, sortBean.getId()) + "");
                            delImv.setVisibility(View.VISIBLE);
                            countTv.setVisibility(View.VISIBLE);
                            setCartLlay(DBUtil.queryGoodCount(mContext, sortBean.getId()), cartLlay);
                        }
                    } else {
                        // Entries with specs go through the popup instead, with message 5 sent
                        // before it opens.
                        FragmentShop.cartHandler.sendEmptyMessage(5);
                        initFormatPopup(sortBean);
                    }
                    break;
                case R.id.imv_del:
                    Log.e("ClassifyDetshowALL",showAll);
                    // With showAll "1" each add made its own row, so only the newest row is
                    // removed; the call returns the count left, which drives the views below.
                    int delcartshopCount = 0;
                    if(showAll.equals("1")){
                        //删掉最后一条
                        delcartshopCount = CartChangeDataBase.delCartlast(mContext,sortBean.getId(),sortBean.getCost());
                    }else{
                        //全删
                        delcartshopCount = CartChangeDataBase.delCart(mContext,sortBean.getId(),sortBean.getCost());
                    }
                    countTv.setText(delcartshopCount + "");
                    // Nothing left hides minus and count, and setCartLlay then narrows the cart
                    // area on two-column rows.
                    if (delcartshopCount > 0) {
                        delImv.setVisibility(View.VISIBLE);
                        countTv.setVisibility(View.VISIBLE);
                    } else {
                        delImv.setVisibility(View.GONE);
                        countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(delcartshopCount, cartLlay);
                    FragmentShop.cartHandler.sendEmptyMessage(4);
                    break;
                // Same popup entry as the plus button uses for entries with specs.
                case R.id.tv_choose_format:
                    FragmentShop.cartHandler.sendEmptyMessage(5);
                    initFormatPopup(sortBean);
                    break;
            }
        }

        /**
         * Binds the goods-row views, applies the theme icons and registers this holder for the
         * minus, plus and choose-spec taps; called only for view types 2 and 3.
         */
        private void initView() {
            iconImv = (ImageView) itemView.findViewById(R.id.imv_icon);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            introduceTv = (TextView) itemView.findViewById(R.id.tv_introduce);
            saleTv = (TextView) itemView.findViewById(R.id.tv_sale);
            priceTv = (TextView) itemView.findViewById(R.id.tv_price);
            tv_pricesign = (TextView)itemView.findViewById(R.id.tv_pricesign);
            unitTv = (TextView) itemView.findViewById(R.id.tv_unit);
            costPriceTv = (TextView) itemView.findViewById(R.id.tv_cost_price);
            discountTv = (TextView) itemView.findViewById(R.id.tv_discount);
            delImv = (ImageView) itemView.findViewById(R.id.imv_del);
            addImv = (ImageView) itemView.findViewById(R.id.imv_add);
            countTv = (TextView) itemView.findViewById(R.id.tv_count);
            soldOutTv = (TextView) itemView.findViewById(R.id.tv_sold_out);
            chooseFormatTv = (TextView) itemView.findViewById(R.id.tv_choose_format);
            cartLlay = (LinearLayout)itemView.findViewById(R.id.llay_cart);
            initColor();
            delImv.setOnClickListener(this);
            addImv.setOnClickListener(this);
            chooseFormatTv.setOnClickListener(this);
        }

        private void initData(final GoodListBean.MsgBean.GoodsBean.DetBean bean) {
            Log.e("营业状态",opentype + "     状态");
            // Shop state "0", "1" or "4" hides the plus button, so no goods can be added from the
            // list in those states.
            if("1".equals(opentype) || "0".equals(opentype) || "4".equals(opentype)){
                addImv.setVisibility(View.GONE);
            }else{
                addImv.setVisibility(View.VISIBLE);
            }
            nameTv.setText(bean.getName());
            // Asks for the 360 size variant by inserting "360" right after the last slash, for
            // example ".../img/a.jpg" becomes ".../img/360a.jpg"; a URL with no slash gets "360"
            // at the front, since lastIndexOf gives -1 and the insert lands at index 0.
            StringBuilder imgerUrl = new StringBuilder(bean.getImg());
            int point = imgerUrl.lastIndexOf("/");
            StringBuilder Sb_imgurl=imgerUrl.insert(point+1,"360");
            Log.e("Goodsimgurl",imgerUrl.toString());
            Glide.with(mContext).load(Sb_imgurl.toString())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On failure replaces the three characters after the last slash, the
                            // inserted "360", with "120", so ".../img/360a.jpg" becomes
                            // ".../img/120a.jpg", and loads that with the default shop image as
                            // placeholder and error drawable.
                            StringBuilder imgerUrl = new StringBuilder(model);
                            int lastpoint = imgerUrl.lastIndexOf("/");
                            imgerUrl.replace(lastpoint+1,lastpoint+4,"120");
                            //加载出错了，则改为加载120尺寸的图片
                            Glide.with(mContext).load(imgerUrl.toString())
                                    .placeholder(R.drawable.defaultshop)
                                    .error(R.drawable.defaultshop).fitCenter()
                                    .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext)).crossFade()
                                    .into(iconImv);
                            Log.e(imgerUrl.toString(),"load success");
                            // Returning true tells Glide the failure is handled, so Glide does not
                            // put its own error result on the target on top of the fallback load.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            Log.e(model,"load success");
                            // Returning false lets Glide set the loaded image on the target as
                            // usual.
                            return false;
                        }
                    })
                    .fitCenter().transform(new CenterCrop(mContext),new GlideRoundTransform(mContext)).crossFade()
                    .into(iconImv);
            // A null or empty introduction hides the view instead of leaving an empty line in the
            // row.
            if (bean.getInstro() != null && !bean.getInstro().equals("")) {
                Log.e("___shangpinmiaosu", "show" + bean.getInstro());
                introduceTv.setVisibility(View.VISIBLE);
                introduceTv.setText(bean.getInstro());
            } else {
                Log.e("___shangpinmiaosu", "hide" + bean.getInstro());
                introduceTv.setVisibility(View.GONE);
            }
            saleTv.setVisibility(View.INVISIBLE);
            Log.i("获取到了getCost()", "getCost()为:" + bean.getCost());
            // The currency sign comes from the app object held by ShopGoodListActivity, which must
            // be set before rows bind.
            tv_pricesign.setText(ShopGoodListActivity.myApp.getMoneysign());
            priceTv.setText(bean.getCost());
            unitTv.setVisibility(View.GONE);
            // The struck-through old price appears only for promotional goods that also carry an
            // old price.
            if (bean.getIs_cx() == 1 && bean.getOldcost() != null) {
                costPriceTv.setText(ShopGoodListActivity.myApp.getMoneysign()+bean.getOldcost());
                costPriceTv.setVisibility(View.VISIBLE);
                costPriceTv.getPaint().setFlags(costPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间线
            } else {
                costPriceTv.setVisibility(View.GONE);
            }
            if (bean.getIs_cx() == 1) {//特价
                discountTv.setVisibility(View.VISIBLE);
                // Discount label: a cxnum of 0 appends the no-limit text, otherwise the limit text
                // followed by the limit number.
                if(bean.getCxnum() == 0){
                    discountTv.setText(bean.getZhekou() + mContext.getString(R.string.no_limit));
                }else{
                    discountTv.setText(bean.getZhekou() + mContext.getString(R.string.zhe_limint)
                            + bean.getCxnum());
                }
            } else {
                discountTv.setVisibility(View.GONE);
            }
            // Entries without specs show their live cart count from DBUtil; a stock string of
            // exactly "0" marks the row sold out and hides the cart area.
            if (bean.getProduct().size() == 0) {
                if (bean.getCount().equals("0")) {
                    soldOutTv.setVisibility(View.VISIBLE);
                    cartLlay.setVisibility(View.GONE);
                } else {
                    soldOutTv.setVisibility(View.GONE);
                    int cartCount = DBUtil.queryGoodCount(mContext, bean.getId());
                    if (cartCount > 0) {
                        countTv.setText(cartCount + "");
                        delImv.setVisibility(View.VISIBLE);
                        countTv.setVisibility(View.VISIBLE);
                    } else {
                        delImv.setVisibility(View.GONE);
                        countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(cartCount, cartLlay);
                    cartLlay.setVisibility(View.VISIBLE);
                }
                chooseFormatTv.setVisibility(View.GONE);
            } else {
                // Entries with specs show no count on the row, since counts are kept per spec;
                // minus and count are hidden and the cart area is set as if empty, leaving the
                // plus button to open the popup.
                if (bean.getCount().equals("0")) {
                    soldOutTv.setVisibility(View.VISIBLE);
                    chooseFormatTv.setVisibility(View.GONE);
                    cartLlay.setVisibility(View.GONE);
                } else {
                    soldOutTv.setVisibility(View.GONE);
                    chooseFormatTv.setVisibility(View.GONE);
                    cartLlay.setVisibility(View.VISIBLE);
                }
                setCartLlay(0, cartLlay);
                delImv.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
            }

        }

        /**
         * Picks plus and minus icons for the "_green" and "_yellow" themes and the default icons
         * for any other or null theme name. ShopGoodListActivity.color must be a colour string
         * that Color.parseColor accepts, or it throws IllegalArgumentException.
         */
        private void initColor() {
            if(ShopGoodListActivity.colorName != null){
                if(ShopGoodListActivity.colorName.equals("_green")){
                    addImv.setImageResource(R.drawable.jia_green);
                    delImv.setImageResource(R.drawable.jian_green);
                }else if(ShopGoodListActivity.colorName.equals("_yellow")) {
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
            chooseFormatTv.setTextColor(Color.parseColor(ShopGoodListActivity.color));
        }

        /**
         * Widens the cart area to 123 dp while the entry is in the cart and shrinks it to 25 dp
         * when it is not; the new params copy the current ones and then set the height to wrap
         * content.
         */
        private void setCartLlay(int cartCount, LinearLayout cartLlay) {
            // Only two-column rows, as given by this holder's own view type, have their cart
            // area resized.
            if (evenRow) {
                // The screen width is read once per holder, on the first call; this needs mContext
                // to be an Activity, or the cast throws ClassCastException.
                if (showwidth < 1) {
                    //获取手机屏幕分辨率
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    showwidth = (displayMetrics.widthPixels / 2) - 188;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cartLlay.getLayoutParams());
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (cartCount > 0) {
                    layoutParams.width = DensityUtil.dp(mContext, 123);
                } else {
                    layoutParams.width = DensityUtil.dp(mContext, 25);
                }
                cartLlay.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Both the add-to-cart text and the plus icon run addFormatCart, so the first add and later
     * adds pass the same stock and limit checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_popup_back:
                clsoePopWindows();
                break;
            case R.id.tv_popup_add_cart:
            case R.id.imv_popup_add:
                addFormatCart();
                break;
            case R.id.imv_popup_del:
                delFormatCart();
                break;
        }
    }

    /*******************
     * 多规格弹框
     *******************/
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        // Restores full window opacity whenever the popup closes, whichever path closed it.
        @Override
        public void onDismiss() {
            Log.e("PopupWindow", "onDismiss");
            setBackgroundAlpha(1f);
        }
    };

    /**
     * Builds a new full-screen focusable window over popupView on each call and looks up every
     * popup field from it; any earlier window is dismissed first so it does not stay open under
     * the new one.
     */
    private void initPopupView() {
        Log.e("xxxxxxxxxxx","initPopupView");
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setFocusable(true);
        LinearLayout llPop = (LinearLayout) popupView.findViewById(R.id.ll_pop);
        LinearLayout llPopData = (LinearLayout) popupView.findViewById(R.id.ll_popdata);
        //普通商品
        //名称
        namePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_name);
        //售价
        pricePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_price);
        //原价
        costPricePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_cost_price);
        backPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_back);
        //选项一
        titleOneTv = (TextView) popupView.findViewById(R.id.tv_title_one);
        oneFlay = (FlowLayout) popupView.findViewById(R.id.flay_one);
        //选项二
        titleTwoTv = (TextView) popupView.findViewById(R.id.tv_title_two);
        twoFlay = (FlowLayout) popupView.findViewById(R.id.flay_two);
        //选项三
        titleThrTv = (TextView) popupView.findViewById(R.id.tv_title_thr);
        thrFlay = (FlowLayout) popupView.findViewById(R.id.flay_thr);
        //选项四
        titleFourTv = (TextView) popupView.findViewById(R.id.tv_title_four);
        fourFlay = (FlowLayout) popupView.findViewById(R.id.flay_four);
        //选项五
        titleFiveTv = (TextView) popupView.findViewById(R.id.tv_title_five);
        fiveFlay = (FlowLayout) popupView.findViewById(R.id.flay_five);
        // 加入购物车
        addCartPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_add_cart);
        // 库存不足
        lowStocksCartPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_low_stocks);
        addPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_add);
        delPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_del);
        countPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_count);

        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // 当PopupWindow消失时,恢复其为原来的颜色
        mPopupWindow.setOnDismissListener(mDismissListener);

        // Taps on the outer area around the content close the popup.
        llPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clsoePopWindows();
            }
        });
        // 拦截内容区域的点击，避免关闭弹框
        llPopData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // popupView was made focusable in touch mode above so it receives key events. Back with no
        // repeat closes the popup and returns false; every other key is consumed by returning
        // true.
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    clsoePopWindows();
                    return false;
                }

                return true;
            }
        });

        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    }

    /**
     * Needs an open popup, since mPopupWindow is used without a null check; dismissing fires
     * mDismissListener, which resets the window alpha.
     */
    public void clsoePopWindows() {
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }

    /**
     * Sets the host window's alpha, 1f being fully opaque; mContext must be an Activity for the
     * cast.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Themes the popup's plus and minus icons and the add-to-cart background: green and yellow
     * variants for "_green" and "_yellow", the default icons and red background for any other or
     * null theme name.
     */
    private void initPopupColor(){
        if(ShopGoodListActivity.colorName != null){
            if(ShopGoodListActivity.colorName.equals("_green")){
                addPopupImv.setImageResource(R.drawable.jia_green);
                delPopupImv.setImageResource(R.drawable.jian_green);
            }else if(ShopGoodListActivity.colorName.equals("_yellow")) {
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

        if(ShopGoodListActivity.colorName != null){
            if(ShopGoodListActivity.colorName.equals("_green")){
                addCartPopupTv.setBackgroundResource(R.drawable.linegreen);
            }else if(ShopGoodListActivity.colorName.equals("_yellow")) {
                addCartPopupTv.setBackgroundResource(R.drawable.lineorange);
            }else{
                addCartPopupTv.setBackgroundResource(R.drawable.linered);
            }
        }else{
            addCartPopupTv.setBackgroundResource(R.drawable.linered);
        }
    }
    /**
     * Registers the adapter itself on the popup controls, so their taps reach the adapter's
     * onClick rather than any holder.
     */
    private void initPopupLiner() {
        //普通商品
        //加入购物车
        addCartPopupTv.setOnClickListener(this);
        //添加数量
        addPopupImv.setOnClickListener(this);
        //减少数量
        delPopupImv.setOnClickListener(this);
        //返回
        backPopupImv.setOnClickListener(this);
    }

    /**
     * Rebuilds the option chips for up to five attribute groups of the given entry and preselects
     * the first option of each. It needs at least one attribute group and at least one option in
     * each shown group, since get(0) is called on them; groups past the entry's count stay hidden.
     */
    private void initPopupData(final GoodListBean.MsgBean.GoodsBean.DetBean bean) {
        sortBean = bean;
        // Resets the spec index so queryCount falls back to the first spec if no combination
        // matches.
        position = 0;
        namePopupTv.setText(bean.getName());

        titleOneTv.setText(bean.getProduct_attr().get(0).getName());
        attr1 = bean.getProduct_attr().get(0).getDet().get(0).getName();
        // Old chips and their list are cleared together, so the reset loop touches only chips now
        // on screen.
        oneFlay.removeAllViews();
        clearTvList1.clear();
        for (int i = 0; i < bean.getProduct_attr().get(0).getDet().size(); i++) {
            // oneFlay is passed only to supply layout params, since attachToRoot is false; the
            // chip is added to its group's layout below.
            final TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, oneFlay, false);
            tv.setTag("0");
            tv.setText(bean.getProduct_attr().get(0).getDet().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
            if (i == 0) {
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);

            // Tapping a chip resets the whole group, highlights this chip, stores its text as the
            // group's choice and matches the spec again.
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
        // All optional groups are hidden first and shown again below only for attribute counts
        // that need them.
        titleTwoTv.setVisibility(View.GONE);
        twoFlay.setVisibility(View.GONE);
        titleThrTv.setVisibility(View.GONE);
        thrFlay.setVisibility(View.GONE);
        titleFourTv.setVisibility(View.GONE);
        fourFlay.setVisibility(View.GONE);
        titleFiveTv.setVisibility(View.GONE);
        fiveFlay.setVisibility(View.GONE);
        // Group two appears for any count other than one; a count of zero has already thrown on
        // get(0) above.
        if (bean.getProduct_attr().size() != 1) {
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);

            titleTwoTv.setText(bean.getProduct_attr().get(1).getName());
            attr2 = bean.getProduct_attr().get(1).getDet().get(0).getName();
            twoFlay.removeAllViews();
            clearTvList2.clear();
            for (int i = 0; i < bean.getProduct_attr().get(1).getDet().size(); i++) {
                // Layout params again come from oneFlay, as in groups three to five; the chip
                // itself goes into twoFlay.
                final TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(bean.getProduct_attr().get(1).getDet().get(i).getName());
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

        // Groups three to five repeat the group-two steps for counts above two, three and four.
        if (bean.getProduct_attr().size() > 2) {
            titleThrTv.setVisibility(View.VISIBLE);
            thrFlay.setVisibility(View.VISIBLE);

            titleThrTv.setText(bean.getProduct_attr().get(2).getName());
            attr3 = bean.getProduct_attr().get(2).getDet().get(0).getName();
            thrFlay.removeAllViews();
            clearTvList3.clear();
            for (int i = 0; i < bean.getProduct_attr().get(2).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(bean.getProduct_attr().get(2).getDet().get(i).getName());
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

        if (bean.getProduct_attr().size() > 3) {
            titleFourTv.setVisibility(View.VISIBLE);
            fourFlay.setVisibility(View.VISIBLE);

            titleFourTv.setText(bean.getProduct_attr().get(3).getName());
            attr4 = bean.getProduct_attr().get(3).getDet().get(0).getName();
            fourFlay.removeAllViews();
            clearTvList4.clear();
            for (int i = 0; i < bean.getProduct_attr().get(3).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(bean.getProduct_attr().get(3).getDet().get(i).getName());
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

        if (bean.getProduct_attr().size() > 4) {
            titleFiveTv.setVisibility(View.VISIBLE);
            fiveFlay.setVisibility(View.VISIBLE);

            titleFiveTv.setText(bean.getProduct_attr().get(4).getName());
            attr5 = bean.getProduct_attr().get(4).getDet().get(0).getName();
            fiveFlay.removeAllViews();
            clearTvList5.clear();
            for (int i = 0; i < bean.getProduct_attr().get(4).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(bean.getProduct_attr().get(4).getDet().get(i).getName());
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
     * Finds the spec matching the chosen options and refreshes the popup's price, stock state and
     * cart controls from it.
     */
    private void queryCount() {
        int attr = sortBean.getProduct_attr().size();
        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            GoodListBean.MsgBean.GoodsBean.DetBean.Product bean = sortBean.getProduct().get(i);
            // Compares attrname with the choices joined by commas. With two groups both orders
            // match, so choices "Large" and "Hot" find "Large,Hot" or "Hot,Large"; with three to
            // five groups only the group order matches. A miss leaves position at its last match
            // or at 0.
            if (attr == 1) {
                if (bean.getAttrname().equals(attr1)) {
                    position = i;
                    break;
                }
            } else if (attr == 2) {
                if (bean.getAttrname().equals(attr1 + "," + attr2)
                        || bean.getAttrname().equals(attr2 + "," + attr1)) {
                    position = i;
                    break;
                }
            } else if (attr == 3) {
                if (bean.getAttrname().equals(attr1 + "," + attr2 + "," + attr3)) {
                    position = i;
                    break;
                }
            } else if (attr == 4) {
                if (bean.getAttrname().equals(attr1 + "," + attr2 + "," + attr3 + "," + attr4)) {
                    position = i;
                    break;
                }
            } else if (attr == 5) {
                if (bean.getAttrname().equals(attr1 + "," + attr2 + "," + attr3 + "," + attr4 + "," + attr5)) {
                    position = i;
                    break;
                }
            }
        }
        // The spec's stock must be an integer string, or parseInt throws here; formatCount is the
        // cart count for this spec's id.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        Log.e("商品id",sortBean.getProduct().get(position).getId() + "      id");
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());

        // Both prices are parsed as doubles and printed through df, so a non-numeric cost or old
        // cost throws NumberFormatException.
        if(sortBean.getIs_cx() == 1) {
            costPricePopupTv.setVisibility(View.VISIBLE);
            costPricePopupTv.getPaint().setFlags(costPricePopupTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间线
            costPricePopupTv.setText(ShopGoodListActivity.myApp.getMoneysign()+df.format(Double.parseDouble(sortBean.getProduct().get(position).getOldcost())));
            pricePopupTv.setText(ShopGoodListActivity.myApp.getMoneysign()+df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }else{
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText(ShopGoodListActivity.myApp.getMoneysign()+df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }
            // The two tests together mean stock above zero. In stock with nothing in the cart
            // shows only the add-to-cart text; otherwise minus, count and plus are shown.
            if (count != 0 && count >= 0) {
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
        } else {
            // Spec out of stock: if the goods' total count parses above zero, the add-to-cart text
            // stays visible, and a tap reaches addFormatCart, which checks this spec's stock again
            // and switches to the low-stock label; a zero or unparsable total shows that label at
            // once.
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                try {
                    if(Integer.parseInt(sortBean.getCount()) > 0){
                        addCartPopupTv.setVisibility(View.VISIBLE);
                        delPopupImv.setVisibility(View.GONE);
                        countPopupTv.setVisibility(View.GONE);
                        addPopupImv.setVisibility(View.GONE);
                        lowStocksCartPopupTv.setVisibility(View.GONE);
                    }else{
                        addCartPopupTv.setVisibility(View.GONE);
                        delPopupImv.setVisibility(View.GONE);
                        countPopupTv.setVisibility(View.GONE);
                        addPopupImv.setVisibility(View.GONE);
                        lowStocksCartPopupTv.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    addCartPopupTv.setVisibility(View.GONE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.VISIBLE);
                }
        }
    }

    /**
     * Removes from the selected spec's cart rows, keyed by spec id and cost, with showAll "1"
     * removing only the newest row. The count left decides between the minus, count and plus
     * controls and the add-to-cart text.
     */
    private void delFormatCart() {
        if(showAll.equals("1")){
            //删除最后一条
            formatCount = CartChangeDataBase.delFormatCartlast(mContext, sortBean.getProduct().get(position).getId(),sortBean.getProduct().get(position).getCost());
        }else{
            //删除所有
            formatCount = CartChangeDataBase.delFormatCart(mContext, sortBean.getProduct().get(position).getId(),sortBean.getProduct().get(position).getCost());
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
        FragmentShop.cartHandler.sendEmptyMessage(4);
    }

    private void addFormatCart() {
        // Stock and cart count are read again from the selected spec at tap time rather than taken
        // from queryCount.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (count != 0 && count >= 0) {
            // goodCount is the cart count for the goods id and feeds the promotion limit, while
            // the stock check uses formatCount for this spec alone. Example: stock 5 with
            // formatCount 5 gives the low-stock toast; formatCount 4 with cxnum 3 and goodCount 3
            // gives the limit toast.
            goodCount = DBUtil.queryGoodCount(mContext, sortBean.getId());
            if (formatCount >= Integer.parseInt(sortBean.getProduct().get(position).getStock())) {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                if(sortBean.getIs_cx() == 1){
                    if(!(sortBean.getCxnum()!=0&&goodCount==sortBean.getCxnum())){
                        addFormatCartOperation(sortBean);
                        countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                        delPopupImv.setVisibility(View.VISIBLE);
                        countPopupTv.setVisibility(View.VISIBLE);
                        addPopupImv.setVisibility(View.VISIBLE);
                        addCartPopupTv.setVisibility(View.GONE);
                        FragmentShop.cartHandler.sendEmptyMessage(4);
                    }else{
                        ToastUtil.showToastByThread(mContext,mContext.getString(R.string.good_limitations) + sortBean.getCxnum());
                    }
                }else{
                addFormatCartOperation(sortBean);
                countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                delPopupImv.setVisibility(View.VISIBLE);
                countPopupTv.setVisibility(View.VISIBLE);
                addPopupImv.setVisibility(View.VISIBLE);
                addCartPopupTv.setVisibility(View.GONE);
                FragmentShop.cartHandler.sendEmptyMessage(4);
                }
                // The low-stock label is hidden after any in-stock attempt, including one the
                // limit blocked.
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        } else {
            // Zero or negative stock: toast, then hide every cart control and show the low-stock
            // label.
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes one tap on a goods without specs into the cart database: a new row with count 1 and
     * empty format fields, or the existing row's count raised by one.
     */
    private void addCartOperation(GoodListBean.MsgBean.GoodsBean.DetBean bean) {
        int cartCount = DBUtil.queryGoodCount(mContext, bean.getId());
                // The single | is a non-short-circuit OR, so both sides are always evaluated. With
                // showAll "1" every tap inserts a new row with count 1; otherwise only the first
                // tap inserts and later taps rewrite that row's count to cartCount + 1. This matches
                // the delete side, where showAll "1" removes only the last row.
                if (cartCount == 0|showAll.equals("1")) {
                    final CartGoodBean cartGoodBean = new CartGoodBean();
                    cartGoodBean.setShopId(bean.getShopid());
                    cartGoodBean.setGoodId(bean.getId());
                    cartGoodBean.setName(bean.getName());
                    cartGoodBean.setGoodscatid(bean.getTypeid());
                    cartGoodBean.setFormat("");
                    cartGoodBean.setPrice(bean.getCost());
                    cartGoodBean.setFormatId("");
                    cartGoodBean.setCount(1);
                    cartGoodBean.setGoodscx(bean.getIs_cx()+"");
                    cartGoodBean.setGoodscxnum(bean.getCxnum());
                    try {
                        // A stock string that is not an integer is stored as stock 0.
                        cartGoodBean.setGoodstock(Integer.parseInt(bean.getCount()));
                    }catch (Exception e){
                        cartGoodBean.setGoodstock(0);
                    }
                    DBUtil.insertData(mContext, cartGoodBean);
                } else {
                    // Passes cartCount + 1 with the current stock, promotion flag, limit and cost,
                    // so a stored count of 2 becomes 3.
                    DBUtil.updateCountData(mContext, cartCount + 1, bean.getId(), bean.getCount(),bean.getIs_cx()+"",bean.getCxnum()+"",bean.getCost());
                }
    }

    /**
     * Same as addCartOperation for the spec at position: the row carries the spec's attrname as
     * format, its id as format id and its own cost and stock, and counts are keyed by the spec id.
     */
    private void addFormatCartOperation(GoodListBean.MsgBean.GoodsBean.DetBean bean) {
        GoodListBean.MsgBean.GoodsBean.DetBean.Product beanObject = bean.getProduct().get(position);
        int cartCount = DBUtil.queryFormatCount(mContext, beanObject.getId());
        if (cartCount == 0|showAll.equals("1")) {
            CartGoodBean cartGoodBean = new CartGoodBean();
            cartGoodBean.setShopId(bean.getShopid());
            cartGoodBean.setGoodId(bean.getId());
            cartGoodBean.setName(bean.getName());
            cartGoodBean.setFormat(bean.getProduct().get(position).getAttrname());
            cartGoodBean.setPrice(bean.getProduct().get(position).getCost());
            cartGoodBean.setFormatId(bean.getProduct().get(position).getId());
            cartGoodBean.setCount(1);
            cartGoodBean.setGoodscatid(bean.getTypeid());
            cartGoodBean.setGoodscx(bean.getIs_cx()+"");
            cartGoodBean.setGoodscxnum(bean.getCxnum());
            try {
                cartGoodBean.setGoodstock(Integer.parseInt(bean.getProduct().get(position).getStock()));
            }catch (Exception e){
                cartGoodBean.setGoodstock(0);
            }
            DBUtil.insertData(mContext, cartGoodBean);
        } else {
            Log.e("duoguigeadd",bean.getProduct().get(position).getStock());
            DBUtil.updateFormatCountData(mContext, cartCount + 1, bean.getProduct().get(position).getId(),bean.getProduct().get(position).getStock(),bean.getIs_cx()+"",bean.getCxnum()+"",bean.getProduct().get(position).getCost());
        }
    }

    /**
     * Order matters: initPopupView binds the fields the next three calls use, initPopupData sets
     * sortBean, resets position and picks the first options, and only then can queryCount match a
     * spec and fill in price and stock.
     */
    private void initFormatPopup(GoodListBean.MsgBean.GoodsBean.DetBean bean) {
        initPopupView();
        initPopupColor();
        initPopupLiner();
        initPopupData(bean);
        queryCount();
    }


    /**
     * Marks a chip as chosen with the theme's selected background and white text; "_red", any
     * other and a null theme name all get the default background.
     */
    private void setChooseColor(TextView popupTv) {
        if(ShopGoodListActivity.colorName != null){
            if(ShopGoodListActivity.colorName.equals("_green")){
                popupTv.setBackgroundResource(R.drawable.lineguige02_green);
            }else if(ShopGoodListActivity.colorName.equals("_yellow")) {
                popupTv.setBackgroundResource(R.drawable.lineguige02_yellow);
            }else if(ShopGoodListActivity.colorName.equals("_red")){
                popupTv.setBackgroundResource(R.drawable.lineguige02);
            }else{
                popupTv.setBackgroundResource(R.drawable.lineguige02);
            }
        }else{
            popupTv.setBackgroundResource(R.drawable.lineguige02);
        }
        popupTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Returns each chip of group one to the unselected look; the other four methods do the same
     * for their own groups.
     */
    private void clearTextColor1() {
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    private void clearTextColor2() {
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    private void clearTextColor3() {
        for (int i = 0; i < clearTvList3.size(); i++) {
            clearTvList3.get(i).setTag("0");
            clearTvList3.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList3.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    private void clearTextColor4() {
        for (int i = 0; i < clearTvList4.size(); i++) {
            clearTvList4.get(i).setTag("0");
            clearTvList4.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList4.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    private void clearTextColor5() {
        for (int i = 0; i < clearTvList5.size(); i++) {
            clearTvList5.get(i).setTag("0");
            clearTvList5.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList5.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }
}
