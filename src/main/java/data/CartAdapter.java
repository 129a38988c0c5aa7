/*
 * Binds cart lines to a ListView row showing the name, an optional format, a whole-number price,
 * the quantity and the currency sign, with minus and plus buttons. A button click builds an
 * EventCartMessage holding the line's format id, good id and price and the operation "delCart" or
 * "addCart". That message is posted on the default EventBus under a tag chosen from the type given
 * at construction. The showAll flag decides whether the buttons appear, and ShopGoodListActivity's
 * static colorName and myApp choose the button drawables and the currency sign, all read again on
 * every bind.
 */
package data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CartGoodBean;

import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopGoodListActivity;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import util.EventCartMessage;

public class CartAdapter extends BaseAdapter {
    private Context mContext;
    private String type;
    /**
     * The pattern "#0" prints no fraction digits and rounds half-even, so a price of "12.6" shows
     * as 13 and "12.5" shows as 12.
     */
    private DecimalFormat df = new DecimalFormat("#0");
    /**
     * Any value other than "1" shows the buttons; it must not be null, because getView calls
     * equals on it.
     */
    private String showAll="0";
    private String qrcodeflag="0";
    private List<CartGoodBean> data;
    public CartAdapter(Context mContext, List<CartGoodBean> data, String type,String showAllact) {
        this.mContext = mContext;
        this.data = data;
        this.type = type;
        this.showAll=showAllact;
    }
    /**
     * This refreshes the list. The value is read on every bind, so rows that are already built
     * follow the new button visibility.
     */
    public void setShowAll(String showAllin) {
        this.showAll=showAllin;
        notifyDataSetChanged();
    }
    /**
     * Swaps the list and redraws; a null list gives zero rows through getCount.
     */
    public void setData(List<CartGoodBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        int count = 0;
        if (data != null)
            count = data.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: its views are looked up once and kept in a
        // ViewHolder tag, which recycled rows read back instead of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart_content, parent, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.formatTv = (TextView) convertView.findViewById(R.id.tv_format);
            holder.unitPriceTv = (TextView) convertView.findViewById(R.id.tv_unit_price);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            holder.delImv = (ImageView) convertView.findViewById(R.id.imv_del);
            holder.addImv = (ImageView) convertView.findViewById(R.id.imv_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            // "1" hides both buttons. This runs on every bind, so recycled rows follow the
            // current value.
            if(showAll.equals("1")){
                holder.delImv.setVisibility(View.GONE);
                holder.addImv.setVisibility(View.GONE);
            }else{
                holder.delImv.setVisibility(View.VISIBLE);
                holder.addImv.setVisibility(View.VISIBLE);
                // Only the exact names "_green" and "_yellow" pick themed drawables; a null or any
                // other name falls back to upbtn and downbtn.
                if(ShopGoodListActivity.colorName!=null){
                    if(ShopGoodListActivity.colorName.equals("_green")){
                        holder.addImv.setBackgroundResource(R.drawable.jia_green);
                        holder.delImv.setBackgroundResource(R.drawable.jian_green);
                    }else if(ShopGoodListActivity.colorName.equals("_yellow")){
                        holder.addImv.setBackgroundResource(R.drawable.jia_yellow);
                        holder.delImv.setBackgroundResource(R.drawable.jian_yellow);
                    }else{
                        holder.addImv.setBackgroundResource(R.drawable.upbtn);
                        holder.delImv.setBackgroundResource(R.drawable.downbtn);
                    }
                }else{
                    holder.addImv.setBackgroundResource(R.drawable.upbtn);
                    holder.delImv.setBackgroundResource(R.drawable.downbtn);
                }
            }
        holder.nameTv.setText(data.get(position).getName());
        // An empty format hides the label; a null format is not equal to "" and so takes the
        // visible branch.
        if("".equals(data.get(position).getFormat())){
            holder.formatTv.setVisibility(View.GONE);
        }else{
            holder.formatTv.setText(data.get(position).getFormat());
            holder.formatTv.setVisibility(View.VISIBLE);
        }

        // The price string must parse as a double, or binding throws NumberFormatException; a null
        // price throws NullPointerException.
        holder.priceTv.setText(df.format(Double.parseDouble(data.get(position).getPrice())));
        holder.countTv.setText(data.get(position).getCount() + "");//购买数量
        holder.unitPriceTv.setText(ShopGoodListActivity.myApp.getMoneysign());
        // Listeners are set again on every bind so they capture this call's position, which keeps
        // a recycled row from acting on the line it showed before.
        holder.delImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("delCart", "+++++++++++++++++++");
                EventCartMessage.Message message = new EventCartMessage.Message();
                message.setCartOperation("delCart");
                message.setFormatId(data.get(position).getFormatId());
                message.setGoodId(data.get(position).getGoodId());
                message.setCost(data.get(position).getPrice());
                // A type of "goodList" is posted under the tag "FragmentShop", and the other three
                // known types use their own name as the tag. Any other type posts nothing, and a
                // null type throws NullPointerException on click.
                if (type.equals("goodList")) {//从商品列表过来
                    EventBus.getDefault().post(new EventCartMessage("FragmentShop", message));
                } else if (type.equals("goodInformation")) {
                    EventBus.getDefault().post(new EventCartMessage("goodInformation", message));
                }
                else if (type.equals("Special")) {
                    EventBus.getDefault().post(new EventCartMessage("Special", message));
                }else if (type.equals("ShopSearchGoodsActivity")) {
                    EventBus.getDefault().post(new EventCartMessage("ShopSearchGoodsActivity", message));
                }

            }
        });
        holder.addImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("addCart", "+++++++++++++++++++");
                EventCartMessage.Message message = new EventCartMessage.Message();
                // Builds the same message and uses the same tag routing as the minus button, with
                // only the operation name changed.
                message.setCartOperation("addCart");
                message.setFormatId(data.get(position).getFormatId());
                message.setGoodId(data.get(position).getGoodId());
                message.setCost(data.get(position).getPrice());
                if (type.equals("goodList")) {      //从商品列表过来
                    EventBus.getDefault().post(new EventCartMessage("FragmentShop", message));
                } else if (type.equals("goodInformation")) {     //从商品详情过来
                    EventBus.getDefault().post(new EventCartMessage("goodInformation", message));
                }else if (type.equals("Special")) {
                    EventBus.getDefault().post(new EventCartMessage("Special", message));
                }else if (type.equals("ShopSearchGoodsActivity")) {
                    EventBus.getDefault().post(new EventCartMessage("ShopSearchGoodsActivity", message));
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView nameTv, formatTv, unitPriceTv, priceTv, countTv;
        private ImageView delImv, addImv;
    }


}
