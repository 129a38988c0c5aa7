/*
 * Lists cart goods in a pop-up with name, quantity, formatted cost and plus/minus buttons. getView
 * binds each GoodsBean, picks themed button drawables from the "colors" shared preferences, and
 * splits a name that contains a space and a comma into two styled parts. The buttons change no
 * quantities themselves; each tap sends the constructor's handler a Message with arg1 SHOPPLUG or
 * SHOPMINUS and the row position as an Integer obj. setList does not refresh the view, so callers
 * must call notifyDataSetChanged afterwards.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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

public class PupCarAdapter extends BaseAdapter {
    private List<GoodsBean> listbean;
    private Context context;
    /**
     * These codes travel in Message.arg1 so the handler can tell a plus tap from a minus tap.
     */
    private final static int SHOPPLUG = 0x21;
    private final static int SHOPMINUS = 0x22;
    // 格式化数据
    private DecimalFormat df = new DecimalFormat("0.00");
    private Handler handler;

    public PupCarAdapter(Context context, List<GoodsBean> listbean, Handler handler) {
        this.context = context;
        this.listbean = listbean;
        this.handler = handler;
    }

    public List<GoodsBean> getList() {
        return listbean;
    }

    /**
     * Replaces the list without notifying the view.
     */
    public void setList(List<GoodsBean> listbean) {
        this.listbean = listbean;
    }

    @Override
    public int getCount() {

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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itempup_car, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) convertView.findViewById(R.id.goodscost);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            holder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);

            //获取货币符号
            MyApp myApp = (MyApp) context.getApplicationContext();
            holder.tv_money.setText(myApp.getMoneysign());

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        SharedPreferences colorsp = context.getSharedPreferences("colors", Context.MODE_PRIVATE);//存储颜色
        colorsp.getString("color", "#ff6e6e");
        String colorName = colorsp.getString("colorName", "");
        // "_green" and "_yellow" select themed plus and minus drawables; any other non-null name,
        // including the empty default, sets no background in this method.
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

        final GoodsBean bean = listbean.get(position);
        String name = bean.getname();
        // Example: for "Tea Large," the first space is at 3 and the comma at 9, the last index, so
        // the name is cut to "Tea Large" and end becomes 9. Range 0–3 is #666666 at 16dp and range
        // 4–9 is #cccccc at 14dp. A comma elsewhere leaves the name whole, and the second span
        // runs to its end.
        if (name.contains(" ") && name.contains(",")) {
            int fitst = name.indexOf(" ");
            int end = name.length();
            int e = name.indexOf(",");
            if (e == end - 1) {
                name = name.substring(0, name.indexOf(","));
                end = name.length();
            }
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, fitst, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), fitst + 1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The true flag makes the sizes dip values rather than pixels.
            style.setSpan(new AbsoluteSizeSpan(16, true), 0, fitst, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(14, true), fitst + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv1.setText(style);
        } else {
            holder.tv1.setText(name);
        }

        // Goods without a spec id show their count, and goods with one show the spec quantity.
        if (bean.getGgid() == null) {
            holder.tv2.setText(bean.getcounts());
        }
        if (bean.getGgid() != null) {//有规格的商品
            holder.tv2.setText(bean.getGgnum());
        }
        holder.tv3.setText("" + df.format(bean.getcost()));
        // The position is stored as a string tag and parsed back on click, so each listener reads
        // the row it is currently bound to.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString().trim());
                // A new Message is built per tap; obj holds the boxed position and arg1 holds the
                // action code.
                Message msg = new Message();
                msg.obj = position;
                msg.arg1 = SHOPPLUG;
                handler.sendMessage(msg);
            }
        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = position;
                msg.arg1 = SHOPMINUS;
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    /**
     * Caches the row views: tv1 holds the name, tv2 the quantity and tv3 the cost.
     */
    public final class Holder {
        public ImageView addbtn;
        public ImageView delbtn;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv_money;
    }

}
