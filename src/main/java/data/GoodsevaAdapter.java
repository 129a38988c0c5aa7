/*
 * Fills a ListView with goods evaluations that arrive as maps rather than beans. The keys used are
 * "username", "addtime", "content", "point", "replycontent" and "replytime". Each row shows the
 * name and time, the text (hidden when empty), a star rating parsed from the point string, and the
 * shop reply block, hidden when the reply is empty or missing. Rows are recycled through a Holder
 * kept in the view tag.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatix.yonghu.R;

import java.util.List;
import java.util.Map;

import myapp.Mylog;

import myview.StarView;

public class GoodsevaAdapter extends BaseAdapter {
    /**
     * The values are cast to String when read, so a non-String value throws ClassCastException.
     */
    private List<Map<String, Object>> listbean;
    private Context context;

    public GoodsevaAdapter(Context context, List<Map<String, Object>> listbean) {
        this.context = context;
        this.listbean = listbean;
    }

    public List<Map<String, Object>> getList() {
        return listbean;
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged to redraw.
     */
    public void setList(List<Map<String, Object>> listbean) {
        this.listbean = listbean;
    }

    @Override
    public int getCount() {
        return listbean.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public final class Holder {
        StarView rb;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv_return_message;
        LinearLayout ll_return;
        TextView tv_return_time;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            // A null root drops the layout params declared on the row's root view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_good_evaluate, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.time);
            holder.tv3 = (TextView) convertView.findViewById(R.id.con);
            holder.rb = (StarView) convertView.findViewById(R.id.rb1);
            holder.tv_return_message = convertView.findViewById(R.id.tv_return_message);
            holder.tv_return_time = convertView.findViewById(R.id.tv_return_time);
            holder.ll_return = convertView.findViewById(R.id.ll_return);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv1.setText((String) listbean.get(position).get("username"));
        holder.tv2.setText((String) listbean.get(position).get("addtime"));
        // "content" must be present, because equals is called on the value and a missing key gives
        // NullPointerException.
        if(listbean.get(position).get("content").equals("")){
            holder.tv3.setVisibility(View.GONE);
        }else{
            holder.tv3.setVisibility(View.VISIBLE);
        }
        holder.tv3.setText((String) listbean.get(position).get("content"));
        holder.rb.setClick(false);
        // Float.valueOf turns "4.5" into 4.5. A non-numeric point throws NumberFormatException,
        // and a missing one throws NullPointerException.
        holder.rb.setCurrentChoose(Float.valueOf((String)listbean.get(position).get("point")));

        Mylog.e("回复",listbean.get(position).get("replycontent")+"reply");
        // An empty or missing reply hides the block and both of its text views. Any other value,
        // including the text "null", is shown after the shop-reply label together with its time.
        if("".equals(listbean.get(position).get("replycontent")) || listbean.get(position).get("replycontent") == null || listbean.get(position).get("replycontent") == ""  ){
            holder.ll_return.setVisibility(View.GONE);
            holder.tv_return_message.setVisibility(View.GONE);
            holder.tv_return_time.setVisibility(View.GONE);

        }else{
            holder.ll_return.setVisibility(View.VISIBLE);
            holder.tv_return_message.setVisibility(View.VISIBLE);
            holder.tv_return_time.setVisibility(View.VISIBLE);
            holder.tv_return_message.setText(context.getString(R.string.shop_replay)+listbean.get(position).get("replycontent"));
            holder.tv_return_time.setText((String)listbean.get(position).get("replytime"));
        }
        return convertView;
    }
}
