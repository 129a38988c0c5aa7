/*
 * Renders each order as a list row with shop name, status, goods summary, total, date, delivery
 * mode and logo, plus action buttons built from the order's button list. getView fills the row
 * through a cached ViewHolder and passes each button bean to initFlowLayoutView, which styles a
 * TextView by the bean's style code and the theme colour name. Clicking a button either starts an
 * activity through the shared intent field or sends the constructor's handler a Message with what
 * 6, whose bundle "operation" key names the order action.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bean.OrderListBean;

import com.nordatix.yonghu.PayBalanceAcivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.RunActivity3;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorbetec.order.PingActivity;
import com.nordatix.yonghu.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import java.util.List;

import myapp.MyApp;

import util.DensityUtil;
import util.GlideRoundTransform;
import tools.FlowLayout;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListBean.MsgBean> dataList;// 数据数组集合
    /**
     * Reused by every button click; its extras are cleared at the start of each click so keys from
     * an earlier launch do not carry over.
     */
    private Intent intent = new Intent();
    /**
     * Reused as the data of each handler message and cleared before each click fills it.
     */
    private Bundle bundle = new Bundle();
    private Handler handler;
    /**
     * Must be a colour string that Color.parseColor accepts, such as "#rrggbb"; it colours the
     * status text and style-3 button text, and an unparseable value makes parseColor throw.
     */
    private String color = "#ff6e6e";
    /**
     * Theme suffix: "_green" and "_yellow" pick themed button drawables, and any other value or
     * null picks the default ones.
     */
    private String colorName = "";
    private MyApp myApp;

    /**
     * The application context must be a MyApp, which supplies the currency sign shown before the
     * total.
     */
    public OrderListAdapter(Context context, List<OrderListBean.MsgBean> dataList, String color, String colorName, Handler handler) {
        this.context = context;
        this.dataList = dataList;
        this.color = color;
        this.colorName = colorName;
        this.handler = handler;
        myApp = (MyApp) context.getApplicationContext();
    }

    /**
     * Replaces the backing list and redraws the list.
     */
    public void setData(List<OrderListBean.MsgBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before data arrives.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row inflates the layout and caches its views in the holder, while a recycled row
        // reuses the holder stored as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list_adapter, null);
            convertView.setTag(holder);
            holder.tv_goodinfo = convertView.findViewById(R.id.tv_goodinfo);
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            holder.statusTv = convertView.findViewById(R.id.tv_status);
            holder.shopImv = convertView.findViewById(R.id.imv_shop);
            holder.moneyTv = convertView.findViewById(R.id.tv_money);
            holder.dateTv = convertView.findViewById(R.id.tv_date);
            holder.distributionTv = convertView.findViewById(R.id.tv_distribution);
            holder.operationMyfl = convertView.findViewById(R.id.myfl_operation);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderListBean.MsgBean item = dataList.get(position);
        holder.nameTv.setText(item.getShopname());//商户名
        Log.i("获取到了订单的状态信息", "订单状态为:" + item.getSeestatus());
        holder.statusTv.setText(item.getSeestatus());//订单状态，支付/未付。。。。。。
        // Goods summary: a single name is shown alone. With several names, e.g. three, the first
        // name is followed by the and_other string, the count 3 and the good_unit string. With
        // none, only the and_other text, 0 and the unit appear.
        int goodsnamenum = item.getGoodsnamelist().size();//商品名个数
        if (goodsnamenum == 1) {
            holder.tv_goodinfo.setText(item.getGoodsnamelist().get(0));
        } else {
            if (goodsnamenum > 0) {
                holder.tv_goodinfo.setText(item.getGoodsnamelist().get(0)
                        + context.getString(R.string.and_other) + goodsnamenum + context.getString(R.string.good_unit));
            } else {
                holder.tv_goodinfo.setText(context.getString(R.string.and_other) + goodsnamenum + context.getString(R.string.good_unit));
            }
        }
        holder.statusTv.setTextColor(Color.parseColor(color));//字颜色
        holder.moneyTv.setText(context.getString(R.string.total1) + myApp.getMoneysign() + item.getAllcost());

        // Self-pickup orders show the post time and in-shop pickup text. Other orders show the add
        // time, with shop delivery when pstype is "1" and platform delivery otherwise.
        if (item.getIs_ziti()) {//自提
            holder.dateTv.setText(item.getPosttime());
            holder.distributionTv.setText((context.getString(R.string.inshop_zt)));
        } else {//配送
            holder.dateTv.setText(item.getAddtime());//时间
            if (item.getPstype().equals("1")) {
                holder.distributionTv.setText(context.getString(R.string.shop_ps));
            } else {
                holder.distributionTv.setText(context.getString(R.string.pingtai_ps));
            }
        }

        // The default shop drawable shows while loading and on failure; the logo is centre-cropped
        // before the rounded transform is applied.
        Glide.with(context).load(item.getShoplogo())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform(new CenterCrop(context), new GlideRoundTransform(context))
                .crossFade()
                .into(holder.shopImv);

        List<OrderListBean.MsgBean.ButtonsBean> buttons = item.getButtons();
        // A recycled row still holds the previous order's buttons, so they are removed before this
        // order's buttons are added in list order.
        holder.operationMyfl.removeAllViews();
        for (int i = 0; i < buttons.size(); i++) {
            initFlowLayoutView(holder.operationMyfl, buttons.get(i), item);
        }

        return convertView;
    }

    /**
     * Builds one action button for an order and adds it to the flow layout; the click listener
     * captures this button bean and this order.
     */
    private void initFlowLayoutView(FlowLayout myFlowLayout, final OrderListBean.MsgBean.ButtonsBean operation, final OrderListBean.MsgBean msgBean) {

        // Margins are 10dp left, 7dp top and 10dp bottom, converted to pixels, and the height is
        // fixed at 30dp while the width wraps the text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 获取布局参数,设置宽高
        layoutParams.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        layoutParams.height = DensityUtil.dip2px(context, 30);// dp转像素
        TextView textView = new TextView(context);
        // Style "1" is black text on line2; "2" is white text on a line3 background; "3" is text
        // in the theme colour on an order_border background; any other style keeps the TextView
        // defaults.
        textView.setText(operation.getText());
        // 设置style
        if (operation.getStyle().equals("1")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            textView.setBackgroundResource(R.drawable.line2);
        } else if (operation.getStyle().equals("2")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            // For styles 2 and 3, colorName "_green" or "_yellow" selects the matching themed
            // drawable, and any other value or null falls back to the default drawable.
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    textView.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    textView.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    textView.setBackgroundResource(R.drawable.line3);
                }
            } else {
                textView.setBackgroundResource(R.drawable.line3);
            }
        } else if (operation.getStyle().equals("3")) {
            textView.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    textView.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    textView.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    textView.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                textView.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);

        myFlowLayout.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("点击3aaa", "xxxxxxxxxxxxxxxxxx");

                Message message = new Message();
                String orderid;
                // Clearing both shared containers first keeps extras from the previous click, such
                // as "type" or "flag", out of this launch or message.
                bundle.clear();
                intent.replaceExtras((Bundle) null);
                orderid = msgBean.getId();
                Log.e("获取到了订单列表的getDotype()", "订单列表的getDotype()为:" + operation.getDotype());
                // Dotype "1", "3", "4", "5" and "7" start an activity. "2", "6" and "8" send
                // message what 6 with operation closeorder, sureorder or delorder, a title string
                // and the order id. Any other code does nothing.
                switch (operation.getDotype()) {
                    case "1"://再来一单
                        // Shop type "100" opens RunActivity3 with lowercase keys and an empty
                        // flag. Every other shop type opens ShopGoodListActivity, whose extras use
                        // camel-case keys.
                        if ("100".equals(msgBean.getShoptype())) {//跑腿
                            intent.putExtra("shopid", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shoptype", msgBean.getShoptype());
                            intent.putExtra("flag", "");
                            intent.setClass(context, RunActivity3.class);
                        } else {//普通商家
                            intent.putExtra("shopId", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shopType", msgBean.getShoptype());
                            intent.putExtra("shopLogo", msgBean.getShoplogo());
                            // A goods list module of "0" selects "single" and any other value
                            // selects "even"; an exception here, such as one from a null module,
                            // also falls back to "single".
                            try {
                                if (msgBean.getGoodlistmodule().equals("0")) {
                                    intent.putExtra("type", "single");
                                } else {
                                    intent.putExtra("type", "even");
                                }
                            } catch (Exception e) {
                                intent.putExtra("type", "single");
                            }
                            intent.setClass(context, ShopGoodListActivity.class);
                        }
                        context.startActivity(intent);
                        break;
                    case "2"://取消订单
                        Log.e("点击了订单", "xxxxxxxxxxxxxxxxxx");
                        // All three handler actions share what 6, and the receiver tells them
                        // apart by the bundle's "operation" value.
                        message.what = 6;//取消订单操作
                        bundle.putString("operation", "closeorder");
                        bundle.putString("title", context.getString(R.string.canale_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "3"://退款
                        // The refund screen receives the order id and the order's total cost.
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("allcost", msgBean.getAllcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "4"://余额支付
                        // Balance payment opens for this order with paytype "order" and an empty
                        // waitpay_cost.
                        intent.putExtra("orderid", msgBean.getId());
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", msgBean.getShopname());
                        intent.putExtra("shopid", msgBean.getShopid());

                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5"://退款信息
                        intent.putExtra("orderid", msgBean.getId());
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6"://确认收货
                        message.what = 6;
                        bundle.putString("operation", "sureorder");
                        bundle.putString("title", context.getString(R.string.sure_shoufood));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "7"://评价
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8":
                        message.what = 6;
                        bundle.putString("operation", "delorder");
                        bundle.putString("title", context.getString(R.string.delete_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    /**
     * Caches the row's views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView nameTv;
        private TextView statusTv;
        private ImageView shopImv;
        private TextView moneyTv;
        private TextView distributionTv;
        private TextView dateTv;
        private FlowLayout operationMyfl;
        private TextView tv_goodinfo;
    }
}
