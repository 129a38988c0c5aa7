/*
 * Binds a list of GoodsBean to the cart row layout, showing each name unchanged, the quantity and
 * the cost rounded to a whole number. Row views are inflated once and cached in a Holder, with the
 * currency sign set at that time. The theme from the "colors" preferences is re-read and applied
 * on every getView call. Each add and delete button is tagged with its row position.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.nordatix.yonghu.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class PupCarAdapter4 extends BaseAdapter {

    private Context c;
    private List<GoodsBean> listbean;


    /**
     * Pattern "0" rounds to a whole number with no decimals, e.g. 12.7 shows as "13".
     */
    private DecimalFormat df = new DecimalFormat("0");

    public PupCarAdapter4(Context c, List<GoodsBean> listbean) {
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
        // Only the view lookups and the currency sign are handled at inflation; theming happens
        // below for every row.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) convertView.findViewById(R.id.goodscost);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            holder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);

            // The Application must be MyApp for this cast to succeed.
            holder.tv_money.setText(((MyApp) c.getApplicationContext()).getMoneysign());

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Preferences are read on each bind, so a changed theme also reaches recycled rows, at the
        // cost of one lookup per row.
        SharedPreferences sp = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = sp.getString("color", "#ff6e6e");
        String colorName = sp.getString("colorName", "");
        // "_green" and "_yellow" choose their own drawables; any other name, including the empty
        // default, keeps the current backgrounds.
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
        final GoodsBean gb = listbean.get(position);
        String goodsName = gb.getname();

        // The name is shown as stored, with no comma handling or styling.
        holder.tv1.setText(goodsName);

        // When a ggid is present, the spec quantity from getGgnum is shown instead of getcounts.
        if (gb.getGgid() == null) {
            holder.tv2.setText(gb.getcounts());
        }
        if (gb.getGgid() != null) {
            holder.tv2.setText(gb.getGgnum());
        }
        holder.tv3.setText(df.format(gb.getcost()) + "");
        // The row position is stored as a string tag, which the click listener parses back with
        // Integer.parseInt.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(v.getTag().toString().trim());
                Message me = new Message();
                me.obj = tag;
                me.arg1 = 33;
            }
        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(v.getTag().toString().trim());
                Message me = new Message();
                me.obj = tag;
                me.arg1 = 34;
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views so findViewById runs only at inflation.
     */
    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv_money;
        public ImageView addbtn, delbtn;

    }

}
