/*
 * Binds menu rows from a GoodsBean list and runs the spec chooser for goods with specs. Tapping a
 * row's spec button records the row in pos and starts getShopSource, which fetches the goods on a
 * background thread, stores its products and up to two attribute levels in fields, and posts
 * message 18 to the adapter's handler. The handler then calls showSpecPopup, which builds the
 * label grids, preselects an in-stock combination and shows price and cart count. Label clicks
 * update attr1, attr2 and ind through find, and the cart buttons pass the choice to FramentOrder
 * through sendSpec. The popup's views and selection are rebuilt for every popup.
 */
package data;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.GoodsBean;
import bean.ProductBean;

import com.bumptech.glide.Glide;
import com.nordatix.yonghu.R;

import dbclass.DBOpenHelper;

import frament.FramentOrder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

/**
 * 点菜页商品列表适配器（含规格弹窗）
 * Rows of the old shop menu: a category title on the first goods of each category, a picture row
 * for special performances, and goods with plus/minus buttons or, for goods with specs, a button
 * that opens the spec chooser. Cart changes go to FramentOrder.h: 31/32 add/remove a plain goods
 * (obj = row), 42/43 add/remove the chosen spec (what = row, arg2 = goods id); the chosen spec is
 * left in the statics below for the fragment.
 */
public class GoodsAdapter extends BaseAdapter {
    /** 规格弹窗商品的规格列表 */
    public static List<ProductBean> listpro = new ArrayList<ProductBean>();
    /** 当前选中的规格在listpro中的位置 */
    public static int ind = -1;
    /** 选中的一级、二级规格值 */
    public static String attr1;
    /**
     * Empty string means this level is not chosen; find treats an empty second value as a
     * one-level spec.
     */
    public static String attr2;
    /** 规格弹窗对应的商品 */
    public static GoodsBean bbs;

    /**
     * Used only for the screen width when sizing special-performance pictures.
     */
    private DisplayMetrics dm;
    private Context context;
    private ArrayList<GoodsBean> list;
    private ListView listView;
    /**
     * Shop status code as described at setOpen; any other value leaves the cart controls to the
     * stock rules.
     */
    private String open;
    private MyApp m;
    /**
     * Opened only to read product quantities from the local cart table in showPrice.
     */
    private DBOpenHelper helper;
    /**
     * Prices are shown with two decimals, for example 12.5 becomes "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Theme color from the "colors" preferences, defaulting to "#ff6e6e"; it tints the spec button
     * text.
     */
    private String color;
    /**
     * "_green" or "_yellow" selects themed drawables; any other value, including the default empty
     * string, uses the plain ones.
     */
    private String colorname;

    /** 点击规格按钮的商品位置 */
    private int pos;
    /** 规格名称和两级规格值 */
    private List<String> attrnames = new ArrayList<String>();
    /**
     * Value names of the first spec level; listdet2 holds the second level and stays empty for
     * one-level goods.
     */
    private List<String> listdet = new ArrayList<String>();
    private List<String> listdet2 = new ArrayList<String>();
    /**
     * Labels in the current popup for each level, replaced in each popup so markLabels only
     * repaints visible labels.
     */
    private List<TextView> lb = new ArrayList<TextView>();
    private List<TextView> lb2 = new ArrayList<TextView>();
    /**
     * At most one popup is kept; showSpecPopup dismisses the previous one before building a new
     * one.
     */
    private PopupWindow mPopupWindow;
    /**
     * Reassigned by every showSpecPopup, so showPrice always updates the popup currently shown.
     */
    private TextView tv_money, old, goodsout, tv_Cart;
    private ImageView addbtn, delbtn;

    /**
     * Chooses the action by arg1, not what: 1 shows msg.obj as an alert, 18 opens the spec popup.
     * It lets getShopSource's background thread hand results to the thread that built the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    Util.alertdialog(context, context.getString(R.string.hint_msg), msg.obj.toString());
                    break;
                case 18:
                    showSpecPopup();
                    break;
            }
        }
    };

    /**
     * Theme values are read once here, so a changed theme takes effect only in a new adapter.
     */
    public GoodsAdapter(DisplayMetrics dm, Context context, ArrayList<GoodsBean> list, ListView listView, TextView tv_select_boday, String open) {
        this.dm = dm;
        this.context = context;
        this.list = list;
        this.listView = listView;
        this.open = open;
        m = (MyApp) context.getApplicationContext();
        helper = new DBOpenHelper(context);
        SharedPreferences sp = context.getSharedPreferences("colors", 0);
        color = sp.getString("color", "#ff6e6e");
        colorname = sp.getString("colorName", "");
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up on the next refresh.
     */
    public void setData(ArrayList<GoodsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** 营业状态：0、1打烊，4休息中，5不可购买 */
    public void setOpen(String open) {
        // Codes 0 and 1 show "closed", 4 shows "resting", 5 hides the cart controls with no
        // message.
        this.open = open;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Theme icons and the spec button color are set only when a row is inflated, since the
        // theme is fixed for the adapter's life.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
            holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.imv_special = (ImageView) convertView.findViewById(R.id.imv_special);
            holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
            holder.im_goods = (ImageView) convertView.findViewById(R.id.im_goods);
            holder.tv_goodname = (TextView) convertView.findViewById(R.id.tv_goodname);
            holder.tv_goodssellcount = (TextView) convertView.findViewById(R.id.tv_goodssellcount);
            holder.tv_cx = (TextView) convertView.findViewById(R.id.tv_cx);
            holder.danwei = (TextView) convertView.findViewById(R.id.danwei);
            holder.tv_goodprice = (TextView) convertView.findViewById(R.id.tv_goodprice);
            holder.fen = (TextView) convertView.findViewById(R.id.fen);
            holder.delgdbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);
            holder.goodscoust = (TextView) convertView.findViewById(R.id.goodscoust);
            holder.addgdbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            holder.bt_guige = (Button) convertView.findViewById(R.id.bt_guige);
            holder.tv_sellout = (TextView) convertView.findViewById(R.id.tv_sellout);
            // 根据主题变换加减图标
            if ("_green".equals(colorname)) {
                holder.addgdbtn.setImageResource(R.drawable.jia_green);
                holder.delgdbtn.setImageResource(R.drawable.jian_green);
            } else if ("_yellow".equals(colorname)) {
                holder.addgdbtn.setImageResource(R.drawable.jia_yellow);
                holder.delgdbtn.setImageResource(R.drawable.jian_yellow);
            } else {
                holder.addgdbtn.setImageResource(R.drawable.upbtn);
                holder.delgdbtn.setImageResource(R.drawable.downbtn);
            }
            holder.bt_guige.setTextColor(Color.parseColor(color));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every branch below sets each view's visibility, because a recycled view may come from a
        // special row or from a row of another state.
        final GoodsBean bean = list.get(position);

        // 每个分类的第一个商品上显示分类名
        if ("1".equals(bean.getFirstid())) {
            holder.ll_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(bean.getTitleName());
        } else {
            holder.ll_title.setVisibility(View.GONE);
        }

        // 特殊表演只显示图片，点击由列表的OnItemClickListener处理
        if ("special".equals(bean.getType())) {
            holder.ll_goods.setVisibility(View.GONE);
            holder.imv_special.setVisibility(View.VISIBLE);
            // The goods list is the right three quarters of the screen; the picture is half as
            // high as it is wide.
            holder.imv_special.getLayoutParams().height = dm.widthPixels * 3 / 8;
            Glide.with(context).load(MyApp.ImgUrl(bean.getimg()))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .centerCrop()
                    .into(holder.imv_special);
            // Special rows return before the buttons and listeners are bound.
            return convertView;
        }
        holder.imv_special.setVisibility(View.GONE);
        holder.ll_goods.setVisibility(View.VISIBLE);

        Glide.with(context).load(MyApp.ImgUrl(bean.getimg()))
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .centerCrop()
                .into(holder.im_goods);
        holder.tv_goodname.setText(bean.getname());
        holder.tv_goodssellcount.setText(context.getString(R.string.sale) + bean.getsellcount());
        holder.danwei.setText(m.getMoneysign());
        holder.tv_goodprice.setText(df.format(bean.getcost()));
        // A unit such as "box" is shown after the price as "/box"; null or empty shows nothing.
        if (bean.getAttr() != null && !"".equals(bean.getAttr())) {
            holder.fen.setText("/" + bean.getAttr());
        } else {
            holder.fen.setText("");
        }
        // 促销：不限购时显示折扣，限购时显示限购说明
        if ("1".equals(bean.getIs_cx())) {
            // cxnum "0" means no purchase limit: the discount is shown unless it is "0", for
            // example zhekou "8" shows "8" followed by the no-limit text. A nonzero cxnum shows
            // the server's promotion message instead.
            if ("0".equals(bean.getCxnum())) {
                if (!"0".equals(bean.getZhekou())) {
                    holder.tv_cx.setText(bean.getZhekou() + context.getString(R.string.no_limit));
                    holder.tv_cx.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_cx.setVisibility(View.GONE);
                }
            } else {
                holder.tv_cx.setText(bean.getCxmsg());
                holder.tv_cx.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_cx.setVisibility(View.GONE);
        }

        // Cart quantity and stock are parsed as integers; the cart quantity decides whether minus
        // and count are shown.
        int cart = Integer.valueOf(bean.getCart());
        holder.goodscoust.setText(String.valueOf(cart));
        holder.tv_sellout.setVisibility(View.GONE);
        // Stock of zero or less wins over the spec branch: all cart controls are hidden.
        if (Integer.valueOf(bean.getcounts()) <= 0) {
            // 已售完
            holder.tv_sellout.setText(context.getString(R.string.sold_out));
            holder.tv_sellout.setVisibility(View.VISIBLE);
            holder.bt_guige.setVisibility(View.GONE);
            holder.addgdbtn.setVisibility(View.GONE);
            holder.delgdbtn.setVisibility(View.GONE);
            holder.goodscoust.setVisibility(View.GONE);
        } else if ("1".equals(bean.getHave_det())) {
            // 多规格商品在弹窗中加购
            holder.bt_guige.setVisibility(View.VISIBLE);
            holder.addgdbtn.setVisibility(View.GONE);
            holder.delgdbtn.setVisibility(View.GONE);
            holder.goodscoust.setVisibility(View.GONE);
        } else {
            holder.bt_guige.setVisibility(View.GONE);
            holder.addgdbtn.setVisibility(View.VISIBLE);
            // With cart 0 only the plus button shows; from 1 on the minus button and count appear
            // too.
            holder.delgdbtn.setVisibility(cart > 0 ? View.VISIBLE : View.GONE);
            holder.goodscoust.setVisibility(cart > 0 ? View.VISIBLE : View.GONE);
        }
        // 店铺不在营业时不能加购
        if ("0".equals(open) || "1".equals(open) || "4".equals(open) || "5".equals(open)) {
            holder.bt_guige.setVisibility(View.GONE);
            holder.addgdbtn.setVisibility(View.GONE);
            holder.delgdbtn.setVisibility(View.GONE);
            holder.goodscoust.setVisibility(View.GONE);
            if ("4".equals(open)) {
                holder.tv_sellout.setText(context.getString(R.string.shop_rest_in));
                holder.tv_sellout.setVisibility(View.VISIBLE);
            } else if (!"5".equals(open)) {
                holder.tv_sellout.setText(context.getString(R.string.shop_closed));
                holder.tv_sellout.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are set on every bind so the captured position and bean match the row now
        // shown in a recycled view.
        holder.addgdbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加入购物车，带上按钮位置做飞入动画
                int[] start = new int[2];
                v.getLocationInWindow(start);
                Message msg = new Message();
                msg.arg1 = 31;
                // The row position goes as a boxed Integer in obj.
                msg.obj = position;
                Bundle data = new Bundle();
                data.putIntArray("start", start);
                msg.setData(data);
                FramentOrder.h.sendMessage(msg);
            }
        });
        holder.delgdbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.arg1 = 32;
                msg.obj = position;
                FramentOrder.h.sendMessage(msg);
            }
        });
        holder.bt_guige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last tapped row is kept for sendSpec, which reads its goods id when the
                // popup's buttons are used.
                pos = position;
                getShopSource(bean.getId());
            }
        });
        return convertView;
    }

    /** 获取商品详情与规格 */
    private void getShopSource(final String goodsid) {
        // The request runs off the calling thread; every outcome reaches the UI only through the
        // handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos&datatype=json";
                String json = HttpConn.getStr(url, m);
                try {
                    JSONObject jsobj = new JSONObject(json);
                    // The "error" field is compared as the string "true"; then the server's "msg"
                    // is shown and nothing is stored.
                    if (jsobj.getString("error").equals("true")) {
                        msg.arg1 = 1;
                        msg.obj = jsobj.getString("msg");
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject obj = jsobj.getJSONObject("msg").getJSONObject("goods");
                    GoodsBean goods = new GoodsBean();
                    goods.setname(obj.getString("name"));
                    List<ProductBean> products = new ArrayList<ProductBean>();
                    JSONArray product = obj.getJSONArray("product");
                    for (int j = 0; j < product.length(); j++) {
                        JSONObject p = product.getJSONObject(j);
                        ProductBean beaninfo = new ProductBean();
                        beaninfo.setId(p.getString("id"));
                        beaninfo.setAttrname(p.getString("attrname"));
                        beaninfo.setStock(p.getString("stock"));
                        beaninfo.setCost(p.getString("cost"));
                        // typeid comes from the goods object, so every product gets the same
                        // value.
                        beaninfo.setTypeid(obj.getString("typeid"));
                        // 没有原价或促销标记时按原价、不促销处理
                        beaninfo.setOldcost(p.optString("oldcost", p.getString("cost")));
                        beaninfo.setCx(p.optString("is_cx", "0"));
                        products.add(beaninfo);
                    }
                    List<String> names = new ArrayList<String>();
                    List<String> det = new ArrayList<String>();
                    List<String> det2 = new ArrayList<String>();
                    JSONArray attrarr = obj.getJSONArray("product_attr");
                    // Only the first two attribute groups are read; their values go to det and
                    // det2 in that order.
                    for (int h = 0; h < attrarr.length() && h < 2; h++) {
                        names.add(attrarr.getJSONObject(h).getString("name"));
                        JSONArray detarr = attrarr.getJSONObject(h).getJSONArray("det");
                        for (int k = 0; k < detarr.length(); k++) {
                            (h == 0 ? det : det2).add(detarr.getJSONObject(k).getString("name"));
                        }
                    }
                    // The fields are filled only after parsing has succeeded and before message 18
                    // is sent, so showSpecPopup sees a complete set.
                    bbs = goods;
                    listpro = products;
                    attrnames = names;
                    listdet = det;
                    listdet2 = det2;
                    msg.arg1 = 18;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 1;
                    msg.obj = context.getString(R.string.data_format_erroe);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /** 商品规格弹窗：默认选中第一个有库存的规格 */
    private void showSpecPopup() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.popu_goods, null);
        TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);
        TextView tv_title2 = (TextView) popupView.findViewById(R.id.tv_title2);
        TextView tv_tltie0 = (TextView) popupView.findViewById(R.id.tv_tltie0);
        ImageView tv_back = (ImageView) popupView.findViewById(R.id.tv_back);
        FlowLayout id_flowlayout = (FlowLayout) popupView.findViewById(R.id.id_flowlayout);
        FlowLayout id_flowlayout2 = (FlowLayout) popupView.findViewById(R.id.id_flowlayout2);
        tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);
        goodsout = (TextView) popupView.findViewById(R.id.goodscoust252);
        addbtn = (ImageView) popupView.findViewById(R.id.addgdbtn);
        delbtn = (ImageView) popupView.findViewById(R.id.delgdbtn);
        tv_money = (TextView) popupView.findViewById(R.id.tv_money);
        old = (TextView) popupView.findViewById(R.id.old);
        // Adds strike-through to the old price while keeping the other paint flags.
        old.getPaint().setFlags(old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if ("_green".equals(colorname)) {
            tv_Cart.setBackgroundResource(R.drawable.line3_green);
            addbtn.setImageResource(R.drawable.jia_green);
            delbtn.setImageResource(R.drawable.jian_green);
        } else if ("_yellow".equals(colorname)) {
            tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
            addbtn.setImageResource(R.drawable.jia_yellow);
            delbtn.setImageResource(R.drawable.jian_yellow);
        } else {
            tv_Cart.setBackgroundResource(R.drawable.line3);
            addbtn.setImageResource(R.drawable.upbtn);
            delbtn.setImageResource(R.drawable.downbtn);
        }
        tv_tltie0.setText(bbs.getname());

        // Clears the previous goods' selection so the statics read by FramentOrder refer to this
        // goods only.
        ind = -1;
        attr1 = "";
        attr2 = "";
        lb = new ArrayList<TextView>();
        lb2 = new ArrayList<TextView>();
        tv_title.setVisibility(View.GONE);
        id_flowlayout.setVisibility(View.GONE);
        tv_title2.setVisibility(View.GONE);
        id_flowlayout2.setVisibility(View.GONE);
        if (attrnames.size() > 0) {
            tv_title.setText(attrnames.get(0) + ":");
            tv_title.setVisibility(View.VISIBLE);
            id_flowlayout.setVisibility(View.VISIBLE);
            addLabels(id_flowlayout, listdet, lb, true);
        }
        if (attrnames.size() > 1) {
            tv_title2.setText(attrnames.get(1) + ":");
            tv_title2.setVisibility(View.VISIBLE);
            id_flowlayout2.setVisibility(View.VISIBLE);
            addLabels(id_flowlayout2, listdet2, lb2, false);
        }
        // 默认选中：一级规格取第一个有库存的值，二级规格取与之组合有库存的第一个值
        for (String val : listdet) {
            if (attrnames.size() == 1) {
                int i = find(val, "");
                if (i >= 0 && Integer.valueOf(listpro.get(i).getStock()) > 0) {
                    attr1 = val;
                    break;
                }
            } else {
                for (String val2 : listdet2) {
                    int i = find(val, val2);
                    if (i >= 0 && Integer.valueOf(listpro.get(i).getStock()) > 0) {
                        attr1 = val;
                        attr2 = val2;
                        break;
                    }
                }
                // Stops the outer loop once an inner match has set attr1.
                if (!"".equals(attr1)) {
                    break;
                }
            }
        }
        // Goods without attribute groups use their first product directly. Otherwise, if nothing
        // is in stock, attr1 and attr2 stay empty and find("", "") matches only a product with an
        // empty attrname, so ind is usually -1 and price and buttons are hidden.
        if (attrnames.size() == 0 && listpro.size() > 0) {
            ind = 0;
        } else {
            ind = find(attr1, attr2);
        }
        markLabels();
        showPrice();

        // The add-to-cart text and the plus button send the same message 42.
        tv_Cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSpec(v, 42);
            }
        });
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSpec(v, 42);
            }
        });
        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSpec(v, 43);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // The popup covers the whole window and takes focus; the background drawable lets taps
        // outside it dismiss it, which older Android versions need.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        // The list view only supplies a window token; the popup is centered.
        mPopupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
    }

    /** 添加一组规格值标签，点击时换选该值 */
    private void addLabels(FlowLayout layout, List<String> values, List<TextView> labels, final boolean first) {
        // Each label reads its value from its own text when clicked, and first says which level it
        // belongs to.
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String value : values) {
            final TextView tv = (TextView) inflater.inflate(R.layout.search_label_tv, layout, false);
            tv.setText(value);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String val = tv.getText().toString();
                    // With two levels and the other level still unchosen, the value is only
                    // recorded and ind stays -1 until both are set. Example: tapping M before any
                    // color sets attr1 to M without checking stock.
                    if (attrnames.size() > 1 && "".equals(first ? attr2 : attr1)) {
                        // 另一级规格还没选：先记下这一级
                        if (first) {
                            attr1 = val;
                        } else {
                            attr2 = val;
                        }
                        ind = -1;
                        markLabels();
                        showPrice();
                        return;
                    }
                    // Pairs the tapped value with the other level's current value, which is empty
                    // for one-level goods.
                    int i = first ? find(val, attr2) : find(attr1, val);
                    if (i < 0) {
                        Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.good_not_exit));
                        return;
                    }
                    // A combination with stock below 1 is refused and the previous selection
                    // stays.
                    if (Integer.valueOf(listpro.get(i).getStock()) < 1) {
                        Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.good_low_stocks));
                        return;
                    }
                    if (first) {
                        attr1 = val;
                    } else {
                        attr2 = val;
                    }
                    ind = i;
                    markLabels();
                    showPrice();
                }
            });
            labels.add(tv);
            layout.addView(tv);
        }
    }

    /** 规格组合"a"、"a,b"或"b,a"在listpro中的位置，没有时为-1 */
    private int find(String a, String b) {
        // Matching ignores order, so find("M", "Red") accepts "M,Red" or "Red,M"; the first match
        // in listpro wins.
        for (int i = 0; i < listpro.size(); i++) {
            String name = listpro.get(i).getAttrname();
            if ("".equals(b) ? name.equals(a) : (name.equals(a + "," + b) || name.equals(b + "," + a))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Highlights every label whose text equals the current value of its level, so duplicate values
     * are all highlighted.
     */
    private void markLabels() {
        for (TextView tv : lb) {
            mark(tv, tv.getText().toString().equals(attr1));
        }
        for (TextView tv : lb2) {
            mark(tv, tv.getText().toString().equals(attr2));
        }
    }

    private void mark(TextView tv, boolean selected) {
        if (!selected) {
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(context.getResources().getColor(R.color.a666));
            return;
        }
        if ("_green".equals(colorname)) {
            tv.setBackgroundResource(R.drawable.lineguige02_green);
        } else if ("_yellow".equals(colorname)) {
            tv.setBackgroundResource(R.drawable.lineguige02_yellow);
        } else {
            tv.setBackgroundResource(R.drawable.lineguige02);
        }
        tv.setTextColor(context.getResources().getColor(R.color.white));
    }

    /** 显示选中规格的价格、原价和购物车中的数量 */
    private void showPrice() {
        // No combination chosen: price, old price and all cart controls are hidden.
        if (ind < 0) {
            tv_money.setText("");
            old.setVisibility(View.GONE);
            tv_Cart.setVisibility(View.GONE);
            goodsout.setVisibility(View.GONE);
            addbtn.setVisibility(View.GONE);
            delbtn.setVisibility(View.GONE);
            return;
        }
        ProductBean pionfo = listpro.get(ind);
        tv_money.setText(m.getMoneysign() + pionfo.getCost());
        if ("1".equals(pionfo.getCx())) {
            old.setText(m.getMoneysign() + pionfo.getOldcost());
            old.setVisibility(View.VISIBLE);
        } else {
            old.setVisibility(View.GONE);
        }
        int num = 0;
        // Reads this product's quantity from the local cart table by product id; if several rows
        // match, the last one read wins.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select pnum from cart where pid=?", new String[]{pionfo.getId()});
        while (cursor.moveToNext()) {
            num = Integer.valueOf(cursor.getString(0));
        }
        cursor.close();
        // A quantity above zero shows the count with plus and minus; otherwise only the
        // add-to-cart button shows.
        if (num > 0) {
            goodsout.setText(String.valueOf(num));
            tv_Cart.setVisibility(View.GONE);
            goodsout.setVisibility(View.VISIBLE);
            addbtn.setVisibility(View.VISIBLE);
            delbtn.setVisibility(View.VISIBLE);
        } else {
            tv_Cart.setVisibility(View.VISIBLE);
            goodsout.setVisibility(View.GONE);
            addbtn.setVisibility(View.GONE);
            delbtn.setVisibility(View.GONE);
        }
    }

    /** 把选中的规格交给FramentOrder加减购物车，处理完后刷新弹窗中的数量 */
    private void sendSpec(View v, int what) {
        // Without a chosen combination nothing is sent and the user is asked to pick a spec.
        if (ind < 0) {
            Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.please_select_spec));
            return;
        }
        int[] popu = new int[2];
        v.getLocationInWindow(popu);
        Message msg = new Message();
        msg.arg1 = what;
        // The row goes in what and its goods id in arg2, parsed as an integer; FramentOrder reads
        // the chosen spec from the statics.
        msg.what = pos;
        msg.arg2 = Integer.valueOf(list.get(pos).getId());
        Bundle data = new Bundle();
        data.putIntArray("popu", popu);
        msg.setData(data);
        FramentOrder.h.sendMessage(msg);
        // FramentOrder.h runs on the main looper, so this runs after it has written the cart.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPrice();
            }
        });
    }

    /**
     * Views of one row, kept in the row's tag so recycled rows skip the lookups.
     */
    class Holder {
        LinearLayout ll_title, ll_goods;
        TextView tv_title, tv_goodname, tv_goodssellcount, tv_cx, danwei, tv_goodprice, fen, goodscoust, tv_sellout;
        ImageView imv_special, im_goods, delgdbtn, addgdbtn;
        Button bt_guige;
    }
}
