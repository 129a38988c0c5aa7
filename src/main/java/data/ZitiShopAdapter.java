/*
 * Drives a RecyclerView of pickup shops in which adapter position 0 is a header view supplied by
 * the caller and every later position shows one shop from mDatas. Each shop row shows the image,
 * the name, a read-only star rating, monthly sales, the distance in a caller-given color and a
 * closed or resting label taken from opentype. Taps are reported through OnItemClickListener with
 * the index into mDatas, so the caller never has to subtract the header.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bean.ZitiBean;

import com.bumptech.glide.Glide;
import com.nordatix.yonghu.R;

import java.util.List;

import myapp.MyApp;

import myview.StarView;

/*自提门店列表适配器*/
public class ZitiShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter position 0 is the header (shop count), shops start at position 1, so mDatas index =
     * adapter position - 1.
     */
    public static final int TYPE_BANNER = 0;
    /**
     * Only has to differ from TYPE_BANNER, since getItemViewType returns just one of these two
     * values.
     */
    public static final int TYPE_NORMAL = 5;
    private List<ZitiBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private View bannerView;
    private OnItemClickListener mListener;
    /**
     * Default color for the distance text; the constructor replaces it with the color it receives.
     */
    private String color = "#ff6e6e";

    public ZitiShopAdapter(List<ZitiBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, String colorname, String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.color = color;
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    /**
     * pos is the index into mDatas, not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * The header has to be set before the RecyclerView creates its first holder.
     * onCreateViewHolder uses it only for TYPE_BANNER. Without it, position 0 gets an ordinary
     * shop row that onBindViewHolder leaves unfilled.
     */
    public void setBannerView(View b) {
        bannerView = b;
    }

    public void setDatas(List<ZitiBean.MsgBean.ShoplistBean> d) {
        mDatas = d;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BANNER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new RecyclerView.ViewHolder(bannerView) {
            };
        }
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ziti_shop, parent, false);
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        }
        // Shifts from adapter position to list index. With three shops the adapter reports four
        // items, and position 2 binds mDatas.get(1).
        final int pos = position - 1;
        ZitiBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        Holder holder = (Holder) viewHolder;
        Glide.with(context)
                .load(MyApp.ImgUrl(bean.getShopimg()))
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .centerCrop()
                .into(holder.shopImv);
        holder.shopNameTv.setText(bean.getShopname());
        // Turns off touch on the stars so they only display the score. The point string is parsed
        // as a float, so "4.5" passes 4.5f to the star view.
        holder.ratingBar.setClick(false);
        if (bean.getPoint() != null) {
            holder.ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint()));
        }
        holder.sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
        holder.distanceTv.setText(bean.getJuli());
        holder.distanceTv.setTextColor(Color.parseColor(color));
        // 0、1 显示已打烊，4 显示休息中，营业中不显示
        String opentype = bean.getOpentype();
        if ("0".equals(opentype) || "1".equals(opentype)) {
            holder.shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
            holder.shopOpenTv.setVisibility(View.VISIBLE);
        } else if ("4".equals(opentype)) {
            holder.shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
            holder.shopOpenTv.setVisibility(View.VISIBLE);
        } else {
            holder.shopOpenTv.setVisibility(View.GONE);
        }
        // The listener is attached at bind time, so one set after rows are bound reaches them only
        // when they are rebound. pos is captured on each bind, so a recycled row reports the shop
        // it currently shows.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header at position 0.
        return mDatas.size() + 1;
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv;//店面缩略图
        private TextView shopNameTv;//店面名称
        private StarView ratingBar;//评分
        private TextView sellCountTv;//月销售额
        private TextView distanceTv;//距离
        private TextView shopOpenTv;//打烊、休息中

        public Holder(View itemView) {
            super(itemView);
            shopImv = (ImageView) itemView.findViewById(R.id.imv_shop);
            shopNameTv = (TextView) itemView.findViewById(R.id.tv_shop_name);
            ratingBar = (StarView) itemView.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) itemView.findViewById(R.id.tv_sell_count);
            distanceTv = (TextView) itemView.findViewById(R.id.tv_distance);
            shopOpenTv = (TextView) itemView.findViewById(R.id.tv_shop_open);
        }
    }
}
