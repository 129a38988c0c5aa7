/*
 * Shows one row per shop cart: the shop name and logo, the total, optional discount and bag-cost
 * lines, a nested goods list built inside llitem, and an action button. Images load through the
 * ImageLoader from MyApp.getInstance with MyApp's default options, and amounts carry MyApp's
 * currency sign. Actions either send a Message to the static handler CartlistActivity.h, with code
 * 5 in arg1 to delete a shop cart or code 6, or start LoginActivity or CarOrderActivity directly.
 * The button background comes from the "colors" preferences and the login check from "userInfo".
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CartListBean;

import com.nordatix.yonghu.CarOrderActivity;
import com.nordatix.yonghu.CartlistActivity;
import com.nordatix.yonghu.LoginActivity;
import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class CartListAdapter extends BaseAdapter {
    private Context mContext;
    private DecimalFormat df = new DecimalFormat("#0");
    private List<CartListBean.MsgBean> data;

    private ImageLoader imageLoader;
    private MyApp myApp;

    public CartListAdapter(Context mContext, List<CartListBean.MsgBean> data,MyApp myapp) {
        this.mContext = mContext;
        this.data = data;
        this.myApp=myapp;
        // The loader is fetched once here and reused for the shop logo and every goods image.
        imageLoader = myapp.getInstance();
    }

    public void setData(List<CartListBean.MsgBean> data) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cartlist, parent, false);
            holder.tvshopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tvallcost = (TextView) convertView.findViewById(R.id.tv_allcost);

            holder.tvyouhuicost = (TextView) convertView.findViewById(R.id.tv_youhuicost);
            holder.llitem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.imgdelete = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.imgshoplogo = (ImageView) convertView.findViewById(R.id.img_shoplogo);
            holder.tvgraybtn = (TextView) convertView.findViewById(R.id.tv_graybtn);
            holder.tvgreenbtn = (TextView) convertView.findViewById(R.id.tv_greenbtn);
            holder.llbagcost = (LinearLayout) convertView.findViewById(R.id.ll_bagcost);
            holder.tvbagcost = (TextView) convertView.findViewById(R.id.tv_bagcost);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvshopname.setText(data.get(position).getShopname());
        imageLoader.displayImage(data.get(position).getShoplogo(), holder.imgshoplogo, MyApp.getDefaultOptions());
        // Only the exact text "0" hides the discount line. Any other text, such as "0.00", is
        // shown as the already_youhui string plus the amount plus the currency name.
        if ("0".equals(data.get(position).getDowncost())) {
            holder.tvyouhuicost.setVisibility(View.GONE);
        } else {
            holder.tvyouhuicost.setVisibility(View.VISIBLE);
            holder.tvyouhuicost.setText(mContext.getString(R.string.already_youhui) + data.get(position).getDowncost() + myApp.getMoneyname());
        }


        holder.tvallcost.setText(myApp.getMoneysign() + data.get(position).getAllcost());
        // The same exact-"0" rule hides the bag-cost block; otherwise it shows the currency sign
        // followed by the amount.
        if ("0".equals(data.get(position).getBagcost())) {
            holder.llbagcost.setVisibility(View.GONE);
        }else{
            holder.llbagcost.setVisibility(View.VISIBLE);
            holder.tvbagcost.setText( myApp.getMoneysign() +data.get(position).getBagcost());
        }

        // A recycled row still holds the goods views of the shop it last showed, so they are
        // cleared before this shop's goods are added. Without this, the nested list would grow on
        // each rebind.
        holder.llitem.removeAllViews();
        // Each good inflates a new child view, so a shop with 10 goods adds 10 children on every
        // bind; getGoodsinfo must not return null.
        for (int i = 0; i < data.get(position).getGoodsinfo().size(); i++) {
            View child = View.inflate(mContext, R.layout.item_cart_goodlist, null);

            ImageView imgGood = (ImageView) child.findViewById(R.id.img_good);
            TextView tvgoodname = (TextView) child.findViewById(R.id.tv_good_name);
            TextView tvgoodguige = (TextView) child.findViewById(R.id.tv_good_guige);
            TextView tvgoodcount = (TextView) child.findViewById(R.id.tv_good_count);
            TextView tvcost = (TextView) child.findViewById(R.id.tv_cost);
            TextView tvoldcost = (TextView) child.findViewById(R.id.tv_oldcost);
            TextView tvcxstatus = (TextView) child.findViewById(R.id.tv_cuxiao);
            // Prefixing with "" turns the value into text whatever its type, so a number 1 and a
            // string "1" both show the promotion tag. A null value becomes "null" and hides the
            // tag.
            if ("1".equals("" + data.get(position).getGoodsinfo().get(i).getIs_cx())) {
                tvcxstatus.setVisibility(View.VISIBLE);
            } else {
                tvcxstatus.setVisibility(View.GONE);
            }

            //商品图片
            imgGood.setScaleType(ImageView.ScaleType.FIT_XY);


            imageLoader.displayImage(data.get(position).getGoodsinfo().get(i).getImg(), imgGood, MyApp.getDefaultOptions());

            tvgoodname.setText(data.get(position).getGoodsinfo().get(i).getName());
            tvgoodguige.setText(data.get(position).getGoodsinfo().get(i).getAttrname());
            tvgoodcount.setText("×" + data.get(position).getGoodsinfo().get(i).getCount());
            tvcost.setText(myApp.getMoneysign()+ data.get(position).getGoodsinfo().get(i).getCost());
            tvoldcost.setText( myApp.getMoneysign()+data.get(position).getGoodsinfo().get(i).getOldcost());
            // Empty attribute text hides the spec label; the text is set above, so a non-empty
            // value is already in place when the label is shown.
            if("".equals(data.get(position).getGoodsinfo().get(i).getAttrname())){
                tvgoodguige.setVisibility(View.GONE);
            }else{
                tvgoodguige.setVisibility(View.VISIBLE);
            }
            // The old price shows only when its text differs from the cost text. The comparison is
            // on strings, so "5" and "5.0" count as different, and a null cost throws
            // NullPointerException.
            if (data.get(position).getGoodsinfo().get(i).getCost().equals( data.get(position).getGoodsinfo().get(i).getOldcost())) {
                tvoldcost.setVisibility(View.GONE);
            }else{
                // The child was inflated in this pass, so the strike-through set below never
                // carries over to another good's label.
                tvoldcost.setVisibility(View.VISIBLE);
                // Strike-through is added to the paint's existing flags.
                tvoldcost.getPaint().setFlags(tvoldcost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.llitem.addView(child);
        }


        //btncolor

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("colors", Context.MODE_PRIVATE);
        // Preferences are read on every bind. The default "" for colorName, like any name other
        // than "_green" or "_yellow", selects linered.
        String color = sharedPreferences.getString("color", "#ff6e6e");
        String colorName = sharedPreferences.getString("colorName", "");
        if (colorName != null) {
            if (colorName.equals("_green")) {
                holder.tvgreenbtn.setBackgroundResource(R.drawable.linegreen);
            } else if (colorName.equals("_yellow")) {
                holder.tvgreenbtn.setBackgroundResource(R.drawable.lineorange);

            } else {
                holder.tvgreenbtn.setBackgroundResource(R.drawable.linered);

            }
        } else {
            holder.tvgreenbtn.setBackgroundResource(R.drawable.linered);
        }


        // A can_click of "1" shows the active button with the server text. Any other value, null
        // included, shows the gray button, which is disabled just below on every bind.
        if ("1".equals(""+data.get(position).getCan_click())) {
            holder.tvgreenbtn.setText(data.get(position).getBtntext());
            holder.tvgreenbtn.setVisibility(View.VISIBLE);
            holder.tvgraybtn.setVisibility(View.GONE);
        } else {
            holder.tvgraybtn.setText(data.get(position).getBtntext());
            holder.tvgraybtn.setVisibility(View.VISIBLE);

            holder.tvgreenbtn.setVisibility(View.GONE);
        }

        holder.tvgraybtn.setEnabled(false);


        holder.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete request carries the shop cart id in obj and code 5 in arg1;
                // CartlistActivity.h must be set when clicked, or sending throws
                // NullPointerException.
                Message m = new Message();
                m.obj = data.get(position).getId();
                m.arg1 =5;
                CartlistActivity.h.sendMessage(m);
            }
        });

        holder.tvgreenbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String userName = sp.getString("uid", "");
                // An empty or missing uid in userInfo counts as logged out and opens LoginActivity
                // instead of any checkout step.
                if ("".equals(userName)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);

                    mContext.startActivity(intent);
                }else   if ("0".equals(data.get(position).getOpentype())) {
                    // Opentypes "0", "1" and "4" all send the same code 6 message with no shop id.
                    // Every other opentype, null included, opens CarOrderActivity with the shop id
                    // and name as extras.
                    Message m = new Message();
                    m.arg1 =6;
                    CartlistActivity.h.sendMessage(m);
                }else   if ("1".equals(data.get(position).getOpentype())) {
                    Message m = new Message();
                    m.arg1 =6;
                    CartlistActivity.h.sendMessage(m);
                }else if ("4".equals(data.get(position).getOpentype())) {
                    Message m = new Message();
                    m.arg1 =6;
                    CartlistActivity.h.sendMessage(m);
                } else {
                    Intent intent = new Intent(mContext, CarOrderActivity.class);
                    intent.putExtra("shopid", data.get(position).getId());
                    intent.putExtra("shopname", data.get(position).getShopname());
                    mContext.startActivity(intent);
                }

            }
        });

        holder.tvgraybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tvshopname, tvallcost, tvyouhuicost;
        private LinearLayout llitem;
        private TextView tvgraybtn, tvgreenbtn;
        private ImageView imgdelete, imgshoplogo;

        private LinearLayout llbagcost;

        private TextView tvbagcost;

    }


}
