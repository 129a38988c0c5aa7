/*
 * Lists errand orders from a list of Runbean, with each row showing the order name, a label for
 * its type and its status text. getView inflates item_myrun only when no view is recycled and
 * keeps its three text views in a Holder.
 */
package data;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.Runbean;

import com.nordatix.yonghu.R;

import java.util.List;

import myapp.MyApp;

public class RunOrderData extends BaseAdapter {
    List<Runbean> ls;
    LayoutInflater lf;
    Context c;
    boolean showdel;
    int showdisticnt;
    MyApp m;
    Handler h;

    public RunOrderData(Context c, List<Runbean> ls, Context m, ListView dd, Handler h, boolean showdel) {
        // The m argument must be the MyApp instance, or this cast throws ClassCastException.
        this.m = (MyApp) m;
        this.c = c;
        this.ls = ls;
        mListView = dd;
        this.showdel = showdel;
        this.h = h;
    }

    @Override
    public int getCount() {
        return ls.size();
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
        // This local h is the row holder and hides the Handler field of the same name.
        Holder h = null;
        if (convertView == null) {
            h = new Holder();
            convertView = LayoutInflater.from(c).inflate(R.layout.item_myrun, null);
            h.tv1 = (TextView) convertView.findViewById(R.id.textView1);
            h.tv2 = (TextView) convertView.findViewById(R.id.textView2);
            h.tv3 = (TextView) convertView.findViewById(R.id.textView3);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        final Runbean b = ls.get(position);
        h.tv1.setText(b.getName());
        // A pttype of "1" selects the help_me_send label and any other value selects help_me_buy;
        // getPttype must not return null, since equals is called on it.
        if (b.getPttype().equals("1")) {
            h.tv2.setText(c.getString(R.string.help_me_send));
        } else {
            h.tv2.setText(c.getString(R.string.help_me_buy));
        }
        // Status is shown as the raw string from the bean.
        h.tv3.setText(b.getStatus());
        return convertView;
    }

    private ListView mListView;

    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }

}
