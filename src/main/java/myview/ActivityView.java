package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopInfoBean;
import bean.ShopListBean;

import com.nordatix.yonghu.R;

import myapp.MyApp;

/**
 * 店铺的一条促销活动：活动图标和活动名称。
 */
public class ActivityView extends LinearLayout {

    private Context mContext;

    public ActivityView(Context context) {
        this(context, null);
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /** A promotion of a shop list row ("cxinfo" of the shop lists). */
    public void setFormat(ShopListBean.MsgBean.ShoplistBean.CxinfoBean bean, MyApp myApp) {
        addViewFormat(bean.getImgurl(), bean.getName(), myApp);
    }

    /** A promotion of the shop page ("cxlist" of the shop info). */
    public void setCxFormat(ShopInfoBean.MsgBean.CxBean bean) {
        addViewFormat(bean.getImgurl(), bean.getName(), (MyApp) mContext.getApplicationContext());
    }

    private void addViewFormat(String imgurl, String name, MyApp myApp) {
        // Clears earlier children so repeated calls leave exactly one row inside this layout.
        removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_view, this, false);
        ImageView iconImv = (ImageView) view.findViewById(R.id.imv_activity_icon);
        TextView nameTv = (TextView) view.findViewById(R.id.tv_activity_name);
        myApp.imageLoader.displayImage(MyApp.ImgUrl(imgurl), iconImv, MyApp.getDefaultOptions());
        nameTv.setText(name);
        addView(view);
    }
}
