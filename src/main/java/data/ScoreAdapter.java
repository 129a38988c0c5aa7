/*
 * Shows a list of choices, each a map whose "text1" and "text2" entries fill two text views, with
 * at most one row marked as selected. setCurrent stores the selected position and refreshes the
 * list. getView then paints that row in the theme color passed to the constructor and shows a
 * check image chosen by colorName. Every other row hides the image and uses grey text.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatix.yonghu.R;

import java.util.List;
import java.util.Map;

public class ScoreAdapter extends BaseAdapter {

    private List<Map<String, Object>> data_2;
    private Context context;
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int current = -1;
    private String colorName;

    public void setCurrent(int current) {
        this.current = current;
        this.notifyDataSetChanged();
    }

    /**
     * Must be a string Color.parseColor accepts, such as "#RRGGBB", or binding the selected row
     * throws IllegalArgumentException.
     */
    private String color;


    public ScoreAdapter(Context context, List<Map<String, Object>> data_2, String color, String colorName) {
        this.context = context;
        this.data_2 = data_2;
        this.color = color;
        this.colorName = colorName;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return data_2 != null ? data_2.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data_2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score, null);
            viewHolder = new ViewHolder();
            viewHolder.userMoneyTv = (TextView) convertView.findViewById(R.id.tv_user_money);
            viewHolder.scoreMoneyTv = (TextView) convertView.findViewById(R.id.tv_score_money);
            viewHolder.selectImv = (ImageView) convertView.findViewById(R.id.imv_select);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Each map must hold non-null "text1" and "text2" values, since toString is called on
        // both.
        viewHolder.userMoneyTv.setText(data_2.get(position).get("text1").toString());
        viewHolder.scoreMoneyTv.setText(data_2.get(position).get("text2").toString());

        // Both branches set the image visibility and both text colors, so a recycled view never
        // keeps the previous row's selected look.
        if (current == position) {
            viewHolder.userMoneyTv.setTextColor(Color.parseColor(color));
            viewHolder.scoreMoneyTv.setTextColor(Color.parseColor(color));
            // "_green" and "_yellow" choose their own check images; any other name, or null, uses
            // xz01.
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    viewHolder.selectImv.setImageResource(R.drawable.xz03);
                } else if (colorName.equals("_yellow")) {
                    viewHolder.selectImv.setImageResource(R.drawable.xz02);
                } else {
                    viewHolder.selectImv.setImageResource(R.drawable.xz01);
                }
            } else {
                viewHolder.selectImv.setImageResource(R.drawable.xz01);
            }

            viewHolder.selectImv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectImv.setVisibility(View.GONE);
            viewHolder.userMoneyTv.setTextColor(Color.parseColor("#666666"));
            viewHolder.scoreMoneyTv.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView userMoneyTv;
        private TextView scoreMoneyTv;
        private ImageView selectImv;
    }
}
