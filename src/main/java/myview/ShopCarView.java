/*
 * Bottom panel whose own height is dragged and animated between three stops: minHeight (1 px),
 * centerHeight and maxHeight. The last two are derived from parentView's height on each layout.
 * onInterceptTouchEvent takes vertical moves from the RecyclerView inside in two cases: while the
 * panel is below full height, or when it is at full height, the list is at its top and the finger
 * moves down. onTouchEvent then turns each move into a height change. On release below
 * centerHeight, a Scroller animates the height to the nearer lower stop, and computeScroll feeds
 * each frame to updateHeight, which clamps the height and reports progress.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.yonghu.R;

import util.DensityUtil;

/**
 * 购物车view
 */

public class ShopCarView extends LinearLayout {
    /**
     * Set in onLayout. It stays 0 until a parentView is set and laid out.
     */
    protected int maxHeight;//最上面
    /**
     * 中间位置
     */
    protected int centerHeight;
    protected int minHeight = 1;//最下面
    private View parentView;
    private RecyclerView contentLv;
    private GridLayoutManager manager;
    private float mInterceptLastY = 0;//上次触摸位置
    private float mInterceptDuration = 0;//滑动距离
    private Scroller mScroller;//高度动画

    private float upjuli = 0;
    private float upInterceptLastY = 0;
    private Context mContext;

    public ShopCarView(Context context) {
        super(context);
        initView(context);
    }

    public ShopCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.removeAllViews();
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_shop_car, null);
        this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initData();
    }

    /**
     * Takes effect at the next onLayout, where centerHeight becomes parentView's height minus this
     * value converted by DensityUtil.dip2px.
     */
    public void initHeight(int h) {
        allheight = h;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Initial value from resources. onLayout replaces it whenever parentView is set.
        centerHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.height_center);
        // DecelerateInterpolator makes each snap start fast and slow down toward its target stop.
        mScroller = new Scroller(mContext, new DecelerateInterpolator());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 事件开始
                mInterceptLastY = event.getRawY();//当前位置
                // Each gesture starts with a fresh delta. upInterceptLastY keeps the down position
                // so the whole gesture can be measured on release.
                mInterceptDuration = 0;
                upInterceptLastY = event.getRawY();//当前位置
                upjuli = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                /*mInterceptDuration记录的是拉动的距离*/
                mInterceptDuration = event.getRawY() - mInterceptLastY;//拉动的距离
                mInterceptLastY = event.getRawY();//结束的位置

                Log.e("ShopCarView_down", maxHeight + "getHeightxxxx" + getHeight() + "getCurrentScrollY" + getCurrentScrollY());
                // While the panel is below maxHeight, any vertical move is taken, so the list
                // cannot scroll until the panel is fully open.
                if (getHeight() < maxHeight && mInterceptDuration != 0) {
                /*下落的距离为正，向上拉抬，挡住scrollview的事件*/
                    Log.e("ShopCarView_down", getHeight() + ":" + maxHeight + "getHeight" + mInterceptDuration);
                    return true;
                } else if (getHeight() == maxHeight && getCurrentScrollY() == 0 && mInterceptDuration > 0) {
                    return true;
                } else if (getCurrentScrollY() != 0) {
                    Log.e("ShopCarView_down", "getCurrentScrollY" + mInterceptDuration);
                } else if (mInterceptDuration == 0) {
                    Log.e("ShopCarView_down", "mInterceptDuration" + mInterceptDuration);
                }
                break;
            case MotionEvent.ACTION_UP:
                upjuli = event.getRawY() - upInterceptLastY;
                Log.e("ShopCarView_down", "弹起" + upjuli);
                upjuli = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mInterceptDuration = 0;
                break;
        }
        Log.e("ShopCarView_down", "往下走");
        // Otherwise the default LinearLayout decision applies.
        return super.onInterceptTouchEvent(event);
    }

    public void setContentLv(RecyclerView contentLv) {
        this.contentLv = contentLv;
    }

    public void setManager(GridLayoutManager manager) {
        this.manager = manager;
    }

    /**
     * Estimates the list's scrolled pixels, assuming each position is as tall as the first visible
     * child. For example, first visible position 3, top -20 and a child height of 100 give 20 +
     * 300 = 320. manager must be set once contentLv has children.
     */
    public int getCurrentScrollY() {//返回的是listview的偏移值
        if (contentLv == null) {
            return 0;
        }
        View c = contentLv.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int top = c.getTop();/**负值**/
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("ShopCarView_down", "往下走2222");
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN://down事件
                mLastY = event.getRawY();//当前位置
                mDuration = 0;//移动路程
                break;
            case MotionEvent.ACTION_MOVE:
                // After an intercepted move, this view never received the DOWN, and mLastY was
                // reset to 0 on the last release. Tracking therefore restarts here, and any
                // running snap animation is stopped.
                if (mLastY == 0) {
                    stopScroll();
                    mLastY = event.getRawY();
                    mDuration = 0;
                }
                /*拉后的路程*/
                mDuration = event.getRawY() - mLastY;
                mLastY = event.getRawY();
                // Dragging up gives a negative mDuration, which grows the panel: a height of 800
                // with a -30 px move becomes 830.
                updateHeight((int) (getHeight() - mDuration), mDuration);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released above centerHeight, the panel stays where it is. Below it, the panel
                // snaps to minHeight if under half of centerHeight, or to centerHeight otherwise.
                // For example, with centerHeight 1335, a height of 600 is under 667 and snaps to
                // 1.
                if (getHeight() < centerHeight) {
                    if (getHeight() < centerHeight / 2) {
                        startScroll(getHeight(), minHeight);
                    } else {
                        startScroll(getHeight(), centerHeight);
                    }
                }

                // Zero marks that no gesture is in progress, which the ACTION_MOVE check above
                // relies on.
                mLastY = 0;
                mDuration = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 记录down事件的最后位置
     */
    public float mLastY = 0;
    public float mDuration = 0;
    public int allheight = 155;

    /**
     * 上滑拉动效果
     */

    @Override
    public void computeScroll() {
        super.computeScroll();
        // True while the Scroller animation runs. Each frame's current y is used directly as the
        // new height.
        if (mScroller.computeScrollOffset()) {
            // 更新高度
            updateHeight(mScroller.getCurrY(), 0);
            // 动画
            postInvalidate();
        }
    }


    /**
     * 动态更新高度
     */
    private void updateHeight(int scrollY, float durtion) {
        int Y = scrollY;
        // The height is clamped to maxHeight above and to 0 below.
        if (Y > maxHeight) {
            Y = maxHeight;
        }
        if (Y < 0) {
            Y = 0;
        }
        // Progress is the height over maxHeight, so 834 of 1668 gives 0.5. A durtion of 0 marks an
        // animation frame and also reports state 2. When scrollListener is set, onScrollListener
        // must be set too, since it is called here without a null check.
        if (scrollListener != null) {
            scrollListener.scrollChange((float) Y / maxHeight, durtion);
            if (durtion == 0) {
                onScrollListener.onScrollStateChanged(2);
            }
        }
        // The height is applied through layout params, which requests a new layout and so reruns
        // onLayout.
        android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = Y;
        setLayoutParams(layoutParams);
    }

    /**
     * 设置scroll
     */
    public void startScroll(int mstartY, int mendY) {
        // The Scroller tracks both axes with the same values, but only currY is read back as the
        // height, over 1000 ms.
        mScroller.startScroll(mstartY, mstartY, mendY - mstartY, mendY
                - mstartY, 1000);
        invalidate();
    }

    /**
     * 恢复初始状态
     */
    public void recovery(int currheight) {
        // The new allheight reaches centerHeight only at the next onLayout. This animation runs
        // from minHeight to the centerHeight in effect now.
        allheight=currheight;
        startScroll(minHeight, centerHeight);
    }
    public void bottom() {
        // Animates from the current height down to minHeight.
        startScroll(getHeight(), minHeight);
    }

    /**
     * 停止动画
     */
    public void stopScroll() {
        mScroller.abortAnimation();
    }


    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (parentView != null) {
            // Recomputed on every layout, including those triggered by updateHeight. If dip2px
            // turns 155 into 465 px, a 1800 px parent gives centerHeight 1335.
            maxHeight = parentView.getHeight() - DensityUtil.dp(mContext, 44);
            centerHeight = parentView.getHeight() - DensityUtil.dip2px(mContext, allheight);
        }
    }

    public interface OnScrollChangeListener {
        /**
         * 高度变化时执行此方法
         *
         * @param progress 滑动百分比
         * @param durtion  滑动像素
         */
        void scrollChange(float progress, float durtion);
    }

    public interface OnScrollListener {
        /**
         * 滑动状态变化
         */
        void onScrollStateChanged(int scrollState);
    }

    public void setScrollListener(OnScrollChangeListener l) {
        this.scrollListener = l;
    }

    OnScrollChangeListener scrollListener;
    OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener l) {
        this.onScrollListener = l;
    }

    private AbsListView.OnScrollListener LIST_GRID_LISTENER = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        }
    };
}
