/*
 * Builds the flat product list for the shop menu from the category list passed in the arguments.
 * initData creates one title or special row per category, followed by that category's products,
 * and rowGroups records the category index of each row. A two-column grid shows the rows, and only
 * rows of type "even" take half the width. When scrolling changes the top row's category, the new
 * category is reported through CheckListener. setData(int) scrolls the other way, bringing a
 * chosen row to the top in one or two steps. The static list, manager and adapter are handed to
 * the shop cart view, and cart events redraw the rows.
 */
package test1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bean.GoodListBean;

import com.nordatix.yonghu.GoodInformationActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopGoodListActivity;
import com.nordatix.yonghu.SpecialActivity;

import frament.FragmentShop;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import util.EventCartMessage;

/**
 * 店铺菜单右侧商品列表：每个分类先一行标题（专题分类为专题图），再是它的商品。
 * FragmentShop 按 "标题行 + 商品数" 计算分类的位置，所以每个分类正好多占一行。
 */
public class SortDetailFragment extends Fragment {
    // ShopCarView 用它们计算列表滚动位置
    public static RecyclerView mGoodRv;
    /**
     * Static, so each new instance's onCreateView replaces them.
     */
    public static GridLayoutManager mManager;
    public static ClassifyDetailAdapter mAdapter;

    private Context mContext;
    private CheckListener checkListener;
    private ArrayList<GoodListBean.MsgBean.GoodsBean> goodList = new ArrayList<>();//分类及其商品
    private List<GoodListBean.MsgBean.GoodsBean.DetBean> mDatas = new ArrayList<>();//展开后的列表
    private List<Integer> rowGroups = new ArrayList<>();//每一行所属分类的位置
    private String type = "single";//single 单列 even 双列
    private String shopId = "0";
    private String showAll = "0";
    /**
     * Category of the current top row; scrolling reports only when this changes.
     */
    private int currentGroup = 0;
    /**
     * Set when setData(int) could only bring the target into view from below; the next scroll
     * callback finishes the move.
     */
    private boolean move = false;
    /**
     * Target row of the last setData(int).
     */
    private int mIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_detail, container, false);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getSerializable("right") != null) {
                // 复制一份：FragmentShop 之后会清空并重填它交来的列表
                goodList = new ArrayList<>((ArrayList<GoodListBean.MsgBean.GoodsBean>) bundle.getSerializable("right"));
            }
            if (bundle.getString("type") != null) {
                type = bundle.getString("type");
            }
            shopId = bundle.getString("shopId");
        }
        // Taken from FragmentShop's static when the view is created; setShowAll can change it
        // later.
        showAll = FragmentShop.showAll;
        initData(goodList);

        mGoodRv = (RecyclerView) view.findViewById(R.id.rv_good);
        mManager = new GridLayoutManager(mContext, 2);
        // 双列商品各占一格，标题、专题和单列商品占满一行
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mDatas is the adapter's own list, so the grid's positions index it directly.
                if ("even".equals(mDatas.get(position).getType())) {
                    return 1;
                }
                return 2;
            }
        });
        mGoodRv.setLayoutManager(mManager);
        mAdapter = new ClassifyDetailAdapter(mContext, mDatas, new RvListener() {
            @Override
            public void onItemClick(int viewId, int position) {
                // Skips NO_POSITION (-1) and any position outside the list.
                if (position < 0 || position >= mDatas.size()) {
                    return;
                }
                GoodListBean.MsgBean.GoodsBean.DetBean bean = mDatas.get(position);
                Intent intent = new Intent();
                // Special rows open the special page, title rows open nothing, and product rows
                // open the product details.
                if ("special".equals(bean.getType())) {
                    //专题
                    intent.setClass(mContext, SpecialActivity.class);
                    intent.putExtra("shopId", shopId);
                    // rowGroups maps the clicked row back to its category, whose id identifies the
                    // special.
                    intent.putExtra("id", goodList.get(rowGroups.get(position)).getId());
                    intent.putExtra("showAll", showAll);
                    startActivity(intent);
                } else if (!"title".equals(bean.getType())) {
                    //商品详情
                    intent.setClass(mContext, GoodInformationActivity.class);
                    intent.putExtra("goodId", bean.getId());
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("showAll", showAll);
                    intent.putExtra("qrcodeflag", FragmentShop.qrcodeflag);
                    startActivity(intent);
                }
            }
        }, FragmentShop.dddopentype, showAll);
        mGoodRv.setAdapter(mAdapter);
        mGoodRv.addOnScrollListener(new RecyclerViewListener());
        // Skipped when the cart view has not been created yet.
        if (ShopGoodListActivity.shopCarView != null) {
            ShopGoodListActivity.shopCarView.setContentLv(mGoodRv);
            ShopGoodListActivity.shopCarView.setManager(mManager);
        }
        return view;
    }

    /**
     * 把分类展开成列表：分类标题（is_zc 为 1 时是专题图）+ 该分类的商品
     */
    private void initData(List<GoodListBean.MsgBean.GoodsBean> list) {
        // Both lists are cleared in place because the adapter holds mDatas itself; a new list
        // object would not reach it.
        mDatas.clear();
        rowGroups.clear();
        for (int i = 0; i < list.size(); i++) {
            GoodListBean.MsgBean.GoodsBean goodsBean = list.get(i);
            GoodListBean.MsgBean.GoodsBean.DetBean titleBean = new GoodListBean.MsgBean.GoodsBean.DetBean();
            if ("1".equals(goodsBean.getIs_zc())) {
                titleBean.setType("special");
                titleBean.setZtimg(goodsBean.getImg());
            } else {
                titleBean.setType("title");
            }
            titleBean.setName(goodsBean.getName());
            mDatas.add(titleBean);
            // One rowGroups entry per mDatas row, so rowGroups.get(row) gives the category of any
            // position.
            rowGroups.add(i);
            if (goodsBean.getDet() != null) {
                for (int j = 0; j < goodsBean.getDet().size(); j++) {
                    GoodListBean.MsgBean.GoodsBean.DetBean bean = goodsBean.getDet().get(j);
                    // Products take the list's layout type, single or even, which the span lookup
                    // reads.
                    bean.setType(type);
                    mDatas.add(bean);
                    rowGroups.add(i);
                }
            }
        }
    }

    /**
     * 换一组分类（生活服务模式切换左侧分类时）或刷新商品
     */
    public void setData(List<GoodListBean.MsgBean.GoodsBean> list) {
        // 分类换了才回到顶部，只是刷新（如从详情页返回）时保持当前位置
        boolean changed = list.size() != goodList.size();
        for (int i = 0; !changed && i < list.size(); i++) {
            changed = list.get(i) != goodList.get(i);
        }
        // A copy, so later changes to the caller's list do not alter goodList.
        goodList = new ArrayList<>(list);
        initData(goodList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (changed) {
                // Reset together with the scroll, so the next change of top row is reported
                // relative to group 0.
                currentGroup = 0;
                mGoodRv.scrollToPosition(0);
            }
        }
    }

    /**
     * 右侧列表滚动到第 n 行（某个分类的标题行）
     */
    public void setData(int n) {
        // Ignored before the view exists or for a row outside the list.
        if (mGoodRv == null || n < 0 || n >= mDatas.size()) {
            return;
        }
        mIndex = n;
        // Stops any fling first so it cannot move the list after the jump.
        mGoodRv.stopScroll();
        int firstItem = mManager.findFirstVisibleItemPosition();
        int lastItem = mManager.findLastVisibleItemPosition();
        // At or above the first visible row, scrollToPosition puts the target at the top. If it is
        // visible, scrolling by its top does the same. If it is below, scrollToPosition only
        // brings it into view, so the move flag finishes the job.
        if (n <= firstItem) {
            mGoodRv.scrollToPosition(n);
        } else if (n <= lastItem) {
            // The child index is the position minus the first visible one, e.g. target 12 with
            // first 9 is child 3.
            int top = mGoodRv.getChildAt(n - firstItem).getTop();
            mGoodRv.scrollBy(0, top);
        } else {
            // 先滚到底部可见，滚动结束后再把它移到顶部
            mGoodRv.scrollToPosition(n);
            move = true;
        }
    }

    public void setListener(CheckListener listener) {
        this.checkListener = listener;
    }

    public void setShowAll(String showAll) {
        this.showAll = showAll;
        if (mAdapter != null) {
            mAdapter.setShowAll(showAll);
        }
    }

    private class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // If a pending move is still set when scrolling settles, it is finished with a smooth
            // scroll.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                // Same child lookup as setData(int); nothing happens if the target is not laid
                // out.
                int n = mIndex - mManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < mGoodRv.getChildCount()) {
                    mGoodRv.smoothScrollBy(0, mGoodRv.getChildAt(n).getTop());
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Whichever of the two callbacks comes first finishes a pending move and clears the
            // flag.
            if (move) {
                move = false;
                int n = mIndex - mManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < mGoodRv.getChildCount()) {
                    mGoodRv.scrollBy(0, mGoodRv.getChildAt(n).getTop());
                }
            }
            // 顶部的分类变了，通知左侧（或顶部）分类跟随
            int first = mManager.findFirstVisibleItemPosition();
            // Only a change of category at the top row is reported, not every scroll step.
            if (first >= 0 && first < rowGroups.size() && rowGroups.get(first) != currentGroup) {
                currentGroup = rowGroups.get(first);
                if (checkListener != null) {
                    checkListener.check(currentGroup, false);
                }
            }
        }
    }

    /**
     * 购物车变化后刷新商品数量
     */
    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        // Only events typed for this fragment trigger a full redraw.
        if ("SortDetailFragment".equals(event.getType()) && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus no longer delivers to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
