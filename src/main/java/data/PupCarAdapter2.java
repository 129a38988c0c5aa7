/*
 * Feeds a cart-style ListView from a list of GoodsBean, with one row per item showing its name,
 * quantity and cost and two themed buttons. getView builds each row once into a cached Holder and
 * reads the theme name from the "colors" preferences at that point. It shows the name in two grey
 * tones when the name has both a space and a comma. Each button carries its row position as a tag.
 * A click sends a Message to the static handler DishesParticularActivity.h, with the position in
 * obj and arg1 set to 33 for addbtn or 34 for delbtn. setList only swaps the list reference, so
 * the caller has to trigger the refresh.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.nordatix.yonghu.DishesParticularActivity;
import com.nordatix.yonghu.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class PupCarAdapter2 extends BaseAdapter {

    private Context c;
    private List<GoodsBean> listbean;


    /**
     * Always two decimal places for the cost, e.g. 12.5 shows as "12.50" and 3 as "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public PupCarAdapter2(Context c, List<GoodsBean> listbean) {
        this.c = c;
        this.listbean = listbean;

    }

    public List<GoodsBean> getList() {
        return listbean;
    }

    public void setList(List<GoodsBean> listbean) {
        this.listbean = listbean;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list, since size() is called on it directly.
        return listbean.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Inflation, view lookups, the currency sign and button theming run only for a newly
        // created row, so a recycled row keeps the theme it got when it was first inflated.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) convertView.findViewById(R.id.goodscost);
            holder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            holder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);

            TextView tv_money = convertView.findViewById(R.id.tv_money);
            // The currency sign comes from the application object, so the app's Application class
            // must be MyApp or this cast throws ClassCastException.
            tv_money.setText(((MyApp) c.getApplicationContext()).getMoneysign());

            SharedPreferences sp = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
            String color = sp.getString("color", "#ff6e6e");
            String colorName = sp.getString("colorName", "");
            // Only "_green" and "_yellow" pick their own add and remove drawables; any other name,
            // including the empty default for a missing key, keeps the backgrounds from the
            // layout.
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    holder.addbtn.setBackgroundResource(R.drawable.jia_green);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_green);

                } else if (colorName.equals("_yellow")) {
                    holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);

                }
            } else {
                holder.addbtn.setBackgroundResource(R.drawable.upbtn);
                holder.delbtn.setBackgroundResource(R.drawable.downbtn);
            }

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Row content is bound on every call, after the holder is resolved, because a recycled
        // view still shows the previous item's data.
        final GoodsBean gb = listbean.get(position);

        String goodsName = gb.getname();
        // Two-tone styling applies only when the name has both a space and a comma; firstPoint is
        // the first space and endPoint the end of the light-grey range.
        if (goodsName.contains(" ") && goodsName.contains(",")) {
            int firstPoint = goodsName.indexOf(" ");
            int endPoint = goodsName.length();

            int tail = goodsName.indexOf(",");
            int lastIndex = goodsName.length() - 1;

            // A trailing comma is dropped only when the first comma is the last character. For
            // example, in "Rice Large," the comma sits at index 10 of 11 characters, so the name
            // becomes "Rice Large" and endPoint becomes 10. A comma anywhere else stays in the
            // text.
            if (tail == lastIndex) {

                goodsName = goodsName.substring(0, goodsName.indexOf(","));

                endPoint = goodsName.length();
            }

            // The text before the first space gets darker grey at 16dp and the text after it gets
            // lighter grey at 14dp; the space at firstPoint gets no span. For "Rice Large" the
            // ranges are 0–4 and 5–10.
            SpannableStringBuilder sb = new SpannableStringBuilder(goodsName);


            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#666666"));
            sb.setSpan(fcs, 0, firstPoint, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#cccccc"));
            sb.setSpan(fcs2, firstPoint + 1, endPoint, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
            sb.setSpan(ass, 0, firstPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);
            sb.setSpan(ass2, firstPoint + 1, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv1.setText(sb);

        } else {
            holder.tv1.setText(goodsName);

        }


        // Logs the possibly trimmed name at error level on every bind.
        Log.e("--------", goodsName);
        // When the item has a ggid, the spec quantity from getGgnum is shown; otherwise getcounts
        // is shown.
        if (gb.getGgid() == null) {
            holder.tv2.setText(gb.getcounts());
        }
        if (gb.getGgid() != null) {
            holder.tv2.setText(gb.getGgnum());
        }
        holder.tv3.setText(df.format(gb.getcost()));
        // The position is stored as a string tag on each button and parsed back on click, so a
        // recycled button reports the row it was last bound to.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(v.getTag().toString().trim());
                Message me = new Message();
                me.obj = tag;
                me.arg1 = 33;
                DishesParticularActivity.h.sendMessage(me);
            }
        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(v.getTag().toString().trim());
                Message me = new Message();
                me.obj = tag;
                me.arg1 = 34;
                DishesParticularActivity.h.sendMessage(me);
            }
        });
        return convertView;
    }

    /**
     * Caches the three text views and two buttons of one row, so findViewById runs only when the
     * row is inflated.
     */
    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        public ImageView addbtn, delbtn;

    }

}
