/*
 * Builds a RecyclerView from five fixed sections whose views are created elsewhere and handed in
 * through the setter methods. getItemViewType maps positions 0 to 4 to the banner, classification,
 * special, advert and preferred types, and onCreateViewHolder wraps the matching supplied view in
 * a Holder. The setters must be called before the RecyclerView first creates its holders, because
 * a type whose view is null falls back to the banner view. The shop list passed in is stored, but
 * it changes neither the count nor the rows.
 */
package data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bean.ShopListBean;

import java.util.List;

import myapp.MyApp;

public class OrderDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private MyApp myApp;
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_CLASSIFICATION = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_ADVERT = 3;
    public static final int TYPE_PREFERRED = 4;
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;
    private View bannerView;
    private View classificationView;
    private View specialView;
    private View advertView;
    private View preferredView;
    private View bottomView;

    public OrderDetailRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;


    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener li) {
        mListener = li;
    }

    public void setBannerView(View view) {
        this.bannerView = view;

    }

    public void setClassificationView(View view) {
        this.classificationView = view;

    }

    public void setAdvertView(View view) {
        this.advertView = view;

    }

    public void setSpecialView(View view) {
        this.specialView = view;

    }

    public void setPreferredView(View view) {
        this.preferredView = view;

    }

    public void setBottomView(View view) {
        this.bottomView = view;
    }

    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each branch needs both a non-null view and a matching type. Anything else, including
        // TYPE_BOTTOM or an unset view, reuses bannerView. If bannerView is also null, the
        // ViewHolder constructor rejects the null item view.
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new Holder(bannerView);
        } else if (classificationView != null && viewType == TYPE_CLASSIFICATION) {
            return new Holder(classificationView);
        } else if (specialView != null && viewType == TYPE_SPECIAL) {
            return new Holder(specialView);
        } else if (advertView != null && viewType == TYPE_ADVERT) {
            return new Holder(advertView);
        } else if (preferredView != null && viewType == TYPE_PREFERRED) {
            return new Holder(preferredView);
        } else {
            return new Holder(bannerView);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Every section view arrives already filled in, so binding does nothing for any of the
        // five types.
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        } else if (getItemViewType(position) == TYPE_CLASSIFICATION) {
            return;
        } else if (getItemViewType(position) == TYPE_SPECIAL) {
            return;
        } else if (getItemViewType(position) == TYPE_ADVERT) {
            return;
        } else if (getItemViewType(position) == TYPE_PREFERRED) {
            return;
        }

    }

    @Override
    public int getItemCount() {
        // The count is fixed at five, one per section, whatever mDatas holds.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BANNER;
        } else if (position == 1) {
            return TYPE_CLASSIFICATION;
        } else if (position == 2) {
            return TYPE_SPECIAL;
        } else if (position == 3) {
            return TYPE_ADVERT;
        }else if (position == 4) {
            return TYPE_PREFERRED;
        } else {
            // With a count of five this branch is never reached. Any position past 4 would be
            // treated as a banner.
            return TYPE_BANNER;
        }
    }

    /**
     * A plain wrapper. The section views carry their own content, so the holder keeps no
     * references to child views.
     */
    class Holder extends RecyclerView.ViewHolder {


        public Holder(View itemView) {
            super(itemView);
        }
    }
}
