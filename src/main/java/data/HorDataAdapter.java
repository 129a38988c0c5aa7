/*
 * Shows the names of a list of AdvBean items as a horizontal strip and highlights one position.
 * changeSelected moves the highlight and refreshes. getView then gives the selected row a visible
 * underline and 18sp text, and every other row a hidden underline and 15sp text. The constructor
 * reads the saved "color" and "colorName" values from the "colors" preferences into static fields,
 * so every instance and any other class reading them sees the last value loaded.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AdvBean;

import com.nordatix.yonghu.R;

import java.util.List;

public class HorDataAdapter extends BaseAdapter {
    /**
     * Index of the highlighted row. It starts at 0, so the first item is highlighted before
     * changeSelected is ever called.
     */
    int mSelect = 0;
    private Context context;
    private List<AdvBean> listbean;
    /**
     * Static, so each new adapter overwrites the value for every reader of HorDataAdapter.color,
     * not just this instance.
     */
    public static String color = "#ff6e6e";
    public static String colorName = "";
    public SharedPreferences colorPreferences=null;

    public List<AdvBean> getList() {
        return listbean;
    }

    public void setList(List<AdvBean> lis) {
        listbean = lis;
    }

    /**
     * Redraws only when the index actually changes, so tapping the already selected item triggers
     * no refresh.
     */
    public void changeSelected(int positon) { // 刷新方法
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setList, this also redraws the list, so callers that swap data while visible should
     * use this one.
     */
    public void setData(List<AdvBean> lis) {
        listbean = lis;
        notifyDataSetChanged();
    }

    public HorDataAdapter(Context context, List<AdvBean> lis) {
        this.context = context;
        this.listbean = lis;

        //取出本地存储，每次进app看之前的选择是什么
        colorPreferences=context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        // The defaults apply until something has written these keys into the "colors" preferences.
        color=colorPreferences.getString("color","#ff6e6e");
        colorName=colorPreferences.getString("colorName","");
    }
    @Override
    public int getCount() {
        // Requires a non-null list; a null passed to the constructor or setList makes this throw.
        return listbean.size();
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pin_hor, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv_video_sort);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv1.setText(listbean.get(position).GetName());

        if (mSelect == position) {
            holder.view_line.setVisibility(View.VISIBLE);
            holder.tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            holder.view_line.setVisibility(View.GONE);
            holder.tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) holder.view_line.getLayoutParams(); //取控件view_line当前的布局参数
        RelativeLayout.LayoutParams tvViewParams = (RelativeLayout.LayoutParams) holder.tv1.getLayoutParams();

        // Passing 0 for both specs measures with UNSPECIFIED mode, so tv1 reports the natural
        // width of its current text at the size just set. The underline is then stretched to
        // exactly that width. Text size must be set before this call, or the underline would match
        // the previous size.
        holder.tv1.measure(0,0);
        imageViewParams.width = holder.tv1.getMeasuredWidth();

        holder.view_line.setLayoutParams(imageViewParams);
        return convertView;
    }

    public static final class Holder {
        TextView tv1;
        View view_line;
    }
}
