/*
 * Shows a RecyclerView with a fixed four rows, each built from a header view handed in through a
 * setter: banner, classification, special and advert at positions 0 to 3. getItemViewType maps
 * each position to its TYPE constant, and onCreateViewHolder wraps the matching stored View in a
 * plain Holder. Views are chosen when holders are created, so the setters must run before the list
 * first lays out.
 */
package data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bean.ShopListBean;

import java.util.List;

import myapp.MyApp;

public class RunOrderDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shop list data; setDatas replaces it.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private MyApp myapp;

    /**
     * 事件回调监听
     */
    private OnItemClickListener mListener;

    private View bannerView, classificationView, advertView, specialView;

    private View preferredView;

    private View bottomView; // 底部

    public static final int TYPE_BANNER = 0;
    public static final int TYPE_CLASSIFICATION = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_ADVERT = 3;
    public static final int TYPE_PREFERRED = 4;
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public RunOrderDetailRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myapp) {
        this.mDatas = mDatas;
        this.context = context;
        this.myapp = myapp;
    }

    /**
     * 暴露接口
     * 设置回调监听
     */
    public void setOnItemClickListener(OnItemClickListener li) {
        this.mListener = li;
    }

    public void setBannerView(View view) {
        bannerView = view;
    }

    public void setClassificationView(View view) {
        classificationView = view;
    }

    public void setAdvertView(View view) {
        advertView = view;
    }

    public void setSpecialView(View view) {
        specialView = view;
    }

    public void setPreferredView(View view) {
        this.preferredView = view;
    }

    public void setBottomView(View view) {
        this.bottomView = view;
    }


    /**
     * Swaps the list and calls notifyDataSetChanged so every visible row is rebound.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // A type uses its stored view only when that view has been set; otherwise, and for any
        // other type, the banner view is used. So setBannerView needs a non-null view, because
        // RecyclerView.ViewHolder rejects a null itemView.
        if (bannerView != null && viewType == TYPE_BANNER) {
            holder = new Holder(bannerView);
        } else if (classificationView != null && viewType == TYPE_CLASSIFICATION) {
            holder = new Holder(classificationView);
        } else if (specialView != null && viewType == TYPE_SPECIAL) {
            holder = new Holder(specialView);
        } else if (advertView != null && viewType == TYPE_ADVERT) {
            holder = new Holder(advertView);

        } else {
            holder = new Holder(bannerView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int index = position;

        if (getItemViewType(index) == TYPE_BANNER) {

        } else if (getItemViewType(index) == TYPE_CLASSIFICATION) {

        } else if (getItemViewType(index) == TYPE_SPECIAL) {

        } else if (getItemViewType(index) == TYPE_ADVERT) {


        }


    }


    @Override
    public int getItemCount() {
        // Fixed at four rows, one per header type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 map to banner, classification, special and advert in that order; any
        // other position falls back to banner.
        if (position == 0) {
            return TYPE_BANNER;
        } else if (position == 1) {
            return TYPE_CLASSIFICATION;
        } else if (position == 2) {
            return TYPE_SPECIAL;

        } else if (position == 3) {

            return TYPE_ADVERT;
        }
        return TYPE_BANNER;
    }

    /**
     * Only wraps the row view, since binding touches no child views.
     */
    class Holder extends RecyclerView.ViewHolder {


        public Holder(View itemView) {
            super(itemView);

        }

    }


}
