/*
 * Shows one ReadPaperBean.MsgBean.JuanlistBean in a row inflated from item_red_paper. setFormat
 * stores the bean and rebuilds the row, filling the name, end time, cost and limit cost fields
 * plus a sign string taken from the application object.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ReadPaperBean;

import com.nordatix.yonghu.R;

import myapp.MyApp;

public class RedPaperView extends LinearLayout {

    private Context mContext;
    private ReadPaperBean.MsgBean.JuanlistBean bean;
    private TextView nameTv;
    private TextView endTimeTv;
    private TextView costTv;
    private TextView limitCostTv;

    /**
     * Each call replaces the row on screen, so the same view can be reused for another bean.
     */
    public void setFormat(ReadPaperBean.MsgBean.JuanlistBean addBean) {
        this.bean= addBean;

        addViewFormat();
    }
    public void addViewFormat() {
        // Clearing first keeps repeated calls from stacking rows. The bean must be non-null by
        // now, because every field read below dereferences it.
        removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_paper, null);
        ((TextView)view.findViewById(R.id.tv)).setText(((MyApp)(mContext.getApplicationContext())).getMoneysign());
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        endTimeTv = (TextView) view.findViewById(R.id.tv_endtime);
        costTv = (TextView) view.findViewById(R.id.tv_cost);
        limitCostTv = (TextView) view.findViewById(R.id.tv_limitcost);
        nameTv.setText(bean.getName());
        endTimeTv.setText(bean.getEndtime());
        costTv.setText(bean.getCost());
        limitCostTv.setText(bean.getLimitcost());
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

    }

    public RedPaperView(Context context) {
        this(context, null);
    }

    public RedPaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

}
