/*
 * Shows the user's own reviews in a RecyclerView and adds one footer slot after the last review.
 * getItemCount reports the list size plus one, and getItemViewType marks the index equal to the
 * list size as the footer. onCreateViewHolder uses the view passed to setBottomView for that slot.
 * If no view was set, it inflates a normal item layout, which onBindViewHolder then leaves
 * unbound. Each review row shows its text, the shop's reply, two ratings, the shop logo and an
 * image grid. Taps open a full-screen image viewer or a shop page, and delete taps go out as an
 * EventBus message.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bean.MyEvaluteBean;

import com.nordatix.yonghu.ImageActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.RunActivity3;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.GridViewForScrollView;

import org.greenrobot.eventbus.EventBus;

import util.DensityUtil;
import util.GlideRoundTransform;
import util.OrderEventMessage;

public class EvaluateRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and swapped by setDatas. It must be non-null, because getItemCount and
     * getItemViewType call size() on it.
     */
    private List<MyEvaluteBean.MsgBean.ListBean> mDatas;
    private OnItemClickListener mListener;
    private Context context;
    /**
     * Footer view for the trailing slot. While it is null, the footer slot gets an empty item
     * layout.
     */
    private View bottomView;
    private MyApp myApp;

    /**
     * View type codes for review rows and the footer. Only their difference matters to the code
     * below.
     */
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;
    /**
     * Does not call any notify method, so the view is used only when RecyclerView next creates a
     * holder for the footer type.
     */
    public void setBottomView(View bottomView){
        this.bottomView=bottomView;
    }
    @Override
    public int getItemViewType(int position) {
        // The footer sits one past the last review. With 3 reviews, positions 0 to 2 are normal
        // and position 3 is the footer.
        if(position==mDatas.size())
        {
            return TYPE_BOTTOM;
        }

        return TYPE_NORMAL;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


    /**
     * Replaces the list reference and redraws every row, including the footer.
     */
    public void setDatas(List<MyEvaluteBean.MsgBean.ListBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Does not notify. The adapter reads the list directly, so later changes to it only show after
     * a notify call.
     */
    public EvaluateRecyclerViewAdapter(List<MyEvaluteBean.MsgBean.ListBean> datas, Context context, MyApp myApp) {
        mDatas = datas;
        this.context = context;
        this.myApp = myApp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The footer holder is returned only when a footer view exists and the type is
        // TYPE_BOTTOM. Otherwise an item layout is inflated, even for the footer slot.
        if(bottomView!=null&&viewType==TYPE_BOTTOM)
        {
            return new Holder(bottomView);
        }else{
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the row itself, while the parent
            // still supplies the layout params.
            view = inflater.inflate(R.layout.item_myevaluate, parent, false);
            return new Holder(view);
        }

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer has no bean, so it must return before mDatas.get. Position == size would
        // throw IndexOutOfBoundsException.
        if(getItemViewType(position)==TYPE_BOTTOM){
            return;
        }else{
            // Uses the holder's layout position as the list index. With no header row, this equals
            // the review's index in mDatas.
            final int pos = getRealPosition(holder);
            if (mDatas.size() == 0) {
                return;
            }
            final MyEvaluteBean.MsgBean.ListBean bean = mDatas.get(pos);
            if (holder instanceof Holder) {
                // An empty text hides the content line. The type branch below overrides this: type
                // "1" forces the line visible and type "2" hides it.
                if("".equals(bean.getContent())){
                    ((Holder) holder).tvcontent.setVisibility(View.GONE);
                }else {
                    ((Holder) holder).tvcontent.setVisibility(View.VISIBLE);
                }
                if ("".equals(bean.getReplycontent())) {
                    ((Holder) holder).tvshopreplay.setVisibility(View.GONE);
                } else {
                    ((Holder) holder).tvshopreplay.setVisibility(View.VISIBLE);
                }

                // getGoodsimglist() must be non-null. An empty image list hides the grid, but an
                // adapter is still attached for it.
                if (bean.getGoodsimglist().size() == 0) {
                    ((Holder) holder).gridviewimg.setVisibility(View.GONE);
                } else {
                    ((Holder) holder).gridviewimg.setVisibility(View.VISIBLE);
                }
                // A new grid adapter is built on every bind, so a recycled row never keeps the
                // previous review's images.
                final PingImgsZhengAdapter pingImgsZhengAdapter = new PingImgsZhengAdapter(context, bean.getGoodsimglist());
                ((Holder) holder).gridviewimg.setAdapter(pingImgsZhengAdapter);
                ((Holder) holder).gridviewimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Collects every image URL of this review. ImageActivity gets the tapped
                        // index as "position" and the full list as "imgs"; tapping the 2nd of 4
                        // images sends 1 and 4 URLs.
                        final ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < bean.getGoodsimglist().size(); i++) {
                            list.add(bean.getGoodsimglist().get(i).getImg());
                        }
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("imgs", list);
                        context.startActivity(intent);
                    }
                });

                // Type "1" shows the shop logo and the content line and labels the row as
                // business. Type "2" hides the logo and shows the content after " | " in
                // tv_buy_info. Any other type keeps the visibility set above. After this branch,
                // both ratings go through Float.parseFloat, which throws on a null or non-numeric
                // point string.
                if ("1".equals(bean.getType())) {
                    ((Holder) holder).imgshoplogo.setVisibility(View.VISIBLE);
                    ((Holder) holder).tv_buy_info.setVisibility(View.INVISIBLE);
                    ((Holder) holder).tvcontent.setVisibility(View.VISIBLE);
                    ((Holder) holder).tv_pingfeninfo1.setText(context.getString(R.string.business));
                } else if ("2".equals(bean.getType())) {
                    ((Holder) holder).imgshoplogo.setVisibility(View.GONE);
                    ((Holder) holder).tv_buy_info.setVisibility(View.VISIBLE);
                    ((Holder) holder).tv_buy_info.setText(" | " + bean.getContent());
                    ((Holder) holder).tvcontent.setVisibility(View.GONE);
                    ((Holder) holder).tv_pingfeninfo1.setText(context.getString(R.string.overall));
                }

                ((Holder) holder).tvcontent.setText(bean.getContent());
                ((Holder) holder).tvtime.setText(bean.getAddtime());
                ((Holder) holder).tvshopname.setText(bean.getShopname());
                ((Holder) holder).tvshopreplay.setText(context.getString(R.string.shop_replay) + bean.getReplycontent());
                ((Holder) holder).RatingBarshop.setRating(Float.parseFloat(bean.getShoppoint()));
                ((Holder) holder).RatingBarps.setRating(Float.parseFloat(bean.getPspoint()));
                // The logo is center-cropped, then rounded, and loaded at 35dp square. The same
                // default drawable is used while loading and on failure.
                Glide.with(context).load(bean.getShoplogo())
                        .placeholder(R.drawable.defauitshop)
                        .error(R.drawable.defauitshop)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context))
                        .crossFade().override(DensityUtil.dp(context, 35), DensityUtil.dp(context, 35)).into(((Holder) holder).imgshoplogo);

//点击删除评价
                ((Holder) holder).lldelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the "删除评价" tag with the review id on the default bus. The adapter
                        // does not change mDatas here, so the row stays until the list is
                        // replaced.
                        EventBus.getDefault().post(new OrderEventMessage("删除评价", bean.getId()));
                    }
                });
//点击店铺
                ((Holder) holder).ll_headtop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "1" opens ShopGoodListActivity with the shop id, open type and shop
                        // type. It sets "type" to "single" when goodlistmodule is "0" and "even"
                        // otherwise, and a null goodlistmodule throws here. Type "2" opens
                        // RunActivity3 with an empty "flag". Other types do nothing.
                        if ("1".equals(bean.getType())) {
                            Intent intent = new Intent();
                            intent.putExtra("shopId", bean.getShopid());
                            intent.putExtra("openType", bean.getOpentype());
                            intent.putExtra("shopType", bean.getShoptype());
                            if (bean.getGoodlistmodule().equals("0")) {
                                intent.putExtra("type", "single");
                            } else {
                                intent.putExtra("type", "even");
                            }
                            intent.setClass(context, ShopGoodListActivity.class);
                            context.startActivity(intent);
                        } else if ("2".equals(bean.getType())) {
                            Intent intent = new Intent();
                            intent.putExtra("flag", "");
                            intent.setClass(context, RunActivity3.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    /**
     * Caches the child views of one row so binding skips repeated findViewById calls. A holder
     * built on the footer view holds whatever these ids match there.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView imgshoplogo;
        private TextView tv_buy_info;
        private TextView tv_pingfeninfo1;
        private LinearLayout ll_headtop;
        private TextView tvshopname;
        private RatingBar RatingBarshop, RatingBarps;
        private TextView tvtime, tvcontent;
        private TextView tvshopreplay;
        private LinearLayout llimages;
        private LinearLayout lldelete;
        private GridViewForScrollView gridviewimg;

        public Holder(final View itemView) {
            super(itemView);
            tv_pingfeninfo1 = (TextView) itemView.findViewById(R.id.tv_pingfeninfo1);
            tv_buy_info = (TextView) itemView.findViewById(R.id.tv_buy_info);
            ll_headtop = (LinearLayout) itemView.findViewById(R.id.ll_headtop);
            imgshoplogo = (ImageView) itemView.findViewById(R.id.img_shoplogo);
            tvshopname = (TextView) itemView.findViewById(R.id.tv_shopname);
            RatingBarshop = (RatingBar) itemView.findViewById(R.id.RatingBarshop);
            RatingBarps = (RatingBar) itemView.findViewById(R.id.RatingBarps);
            tvtime = (TextView) itemView.findViewById(R.id.tv_time);
            tvcontent = (TextView) itemView.findViewById(R.id.tv_content);
            llimages = (LinearLayout) itemView.findViewById(R.id.ll_images);
            tvshopreplay = (TextView) itemView.findViewById(R.id.tv_shop_replay);
            lldelete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            gridviewimg = (GridViewForScrollView) itemView.findViewById(R.id.gridview_img);
        }
    }


    @Override
    public int getItemCount() {
        // The +1 is the footer slot. An empty list still yields one item, and that item is the
        // footer at position 0.
        return mDatas.size() + 1;
    }

    /**
     * Returns the layout position, which can differ from the adapter position while updates are
     * still pending.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

}
