/*
 * Feeds a grid of review photos for one evaluation entry. Each cell inflates item_picture once,
 * keeps its ImageView in a holder stored as the view tag for reuse, and has Glide load the photo's
 * full URL into it. The adapter only displays images and sets no click handling of its own.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bean.MyEvaluteBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nordatix.yonghu.R;

import java.util.List;

import myapp.MyApp;

import util.GlideRoundTransform;

/**
 * 评价图片（只显示）：每张图居中裁剪后圆角显示，点击由所在的GridView处理
 */
public class PingImgsZhengAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyEvaluteBean.MsgBean.ListBean.GoodsimglistBean> dataList;

    public PingImgsZhengAdapter(Context mContext, List<MyEvaluteBean.MsgBean.ListBean.GoodsimglistBean> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing. getItem and
        // getView are only asked for positions below this count.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, parent, false);
            holder.imv = (ImageView) convertView.findViewById(R.id.imgeView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Center-crop runs before the rounding transform, so the corners are cut on the already
        // filled square rather than on the raw photo. The same default shop image covers both
        // loading and failure.
        Glide.with(mContext)
                .load(MyApp.ImgUrl(dataList.get(position).getImg()))
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                .crossFade()
                .into(holder.imv);
        return convertView;
    }

    class ViewHolder {
        private ImageView imv;
    }
}
