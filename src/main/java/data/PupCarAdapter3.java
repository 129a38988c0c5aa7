/*
 * Binds a list of GoodsBean to the same cart row layout for DishesActivity2. Button clicks send a
 * Message to DishesActivity2.h, with the row position in obj and arg1 set to 33 for addbtn or 34
 * for delbtn. Row views are inflated once and cached in a Holder, and the currency sign and the
 * theme from the "colors" preferences are applied only at that time. Names are shown with every
 * comma removed, costs in their plain string form, and a null list counts as empty.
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

import com.nordatix.yonghu.DishesActivity2;
import com.nordatix.yonghu.R;

import java.util.List;

import myapp.MyApp;

public class PupCarAdapter3 extends BaseAdapter {

    private Context c;
    private List<GoodsBean> listbean;


    public PupCarAdapter3(Context c, List<GoodsBean> listbean) {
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
        // A null list yields zero rows, so getView is not asked for any row until a list is
        // supplied.
        int count = 0;
        if (listbean == null) {
            count = 0;
        } else {
            count = listbean.size();

        }
        return count;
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
        // Lookups, the currency sign and theming run only for a newly inflated row; recycled rows
        // keep their original button backgrounds.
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

            SharedPreferences sp = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
            String color = sp.getString("color", "#ff6e6e");
            String colorName = sp.getString("colorName", "");
            // Only "_green" and "_yellow" set backgrounds; any other name, including the empty
            // default for a missing key, keeps the layout's drawables.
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
        final GoodsBean gb = listbean.get(position);
        // Every comma is stripped, not just a trailing one, e.g. "Rice,Large," shows as
        // "RiceLarge".
        if (gb.getname().contains(",")) {
            String newName = gb.getname().replace(",", "");
            holder.tv1.setText(newName);
        } else {
            holder.tv1.setText(gb.getname());

        }

        // When a ggid is present, the spec quantity from getGgnum is shown instead of getcounts.
        if (gb.getGgid() == null) {
            holder.tv2.setText(gb.getcounts());
        }
        if (gb.getGgid() != null) {
            holder.tv2.setText(gb.getGgnum());
        }
        // The cost is concatenated into a string with no fixed number of decimals.
        holder.tv3.setText(gb.getcost() + "");
        // The row position travels as a string tag, so each click listener reads it from the
        // clicked view rather than from a captured variable.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parsed position is boxed into obj, and arg1 33 marks the add action for the
                // DishesActivity2 handler; the delbtn listener below sends the same shape with 34.
                int tag = Integer.parseInt(v.getTag().toString().trim());
                Message me = new Message();
                me.obj = tag;
                me.arg1 = 33;
                DishesActivity2.h.sendMessage(me);
            }
        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(v.getTag().toString().trim());
                Message me = new Message();
                me.obj = tag;
                me.arg1 = 34;
                DishesActivity2.h.sendMessage(me);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views, including the currency text view, so lookups happen only at
     * inflation.
     */
    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv_money;
        public ImageView addbtn, delbtn;

    }

}
