/*
 * Drag-resizable bottom panel that inflates view_shop_car and lets the user change its height by
 * dragging anywhere on it. Touch moves feed updateHeight directly. On release, heights below
 * centerHeight are animated by a Scroller, and computeScroll feeds each frame back into
 * updateHeight. maxHeight and centerHeight come from setParentView's view in onLayout, so the
 * parent must be set before layout for clamping to work. Every height change is reported to the
 * listener as a fraction of maxHeight, and all touches are intercepted so children never receive
 * them.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.yonghu.R;

import util.DensityUtil;

/**
 * 上拉界面
 */

public class ZTShopCarView extends LinearLayout {
    /**
     * Collapsed height, used by bottom() and by a release below half of centerHeight.
     */
    protected int minHeight = 1;
    /**
     * Resting height: first read from the height_center dimen, then replaced in onLayout and
     * recovery by the parent height minus allheight dp.
     */
    protected int centerHeight;
    private Scroller mScroller;
    /**
     * Stays 0 until onLayout runs with a parent view set.
     */
    protected int maxHeight;

    private float mInterceptLastY = 0;
    private float mInterceptDuration = 0;

    private Context mContext;
    /**
     * Zero means no drag is in progress; ACTION_MOVE treats zero as the start of a new drag.
     */
    public float mLastY = 0;
    public float mDuration = 0;

    /**
     * In dp, subtracted from the parent height to get centerHeight, e.g. parent 1920px, density 3,
     * allheight 155 gives 1920 - 465 = 1455.
     */
    public int allheight = 155;


    public ZTShopCarView(Context context) {
        super(context);
        initView(context);
    }

    public ZTShopCarView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initView(context);

    }

    /**
     * 初始化Header布局
     */
    private void initView(Context context) {
        this.removeAllViews();
        mContext = context;
        // Inflated without a parent, so the root's XML layout params are ignored and the explicit
        // params below apply.
        View view = LayoutInflater.from(context).inflate(R.layout.view_shop_car,null);
        addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        initData();
    }
    public void initHeight(int allheight){
        this.allheight=allheight;
    }

    private void initData() {
        centerHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.height_center);
        mScroller = new Scroller(mContext, new DecelerateInterpolator());
    }

    private RecyclerView contentLv;
    private GridLayoutManager manager;

    public void setContentLv(RecyclerView contentLv) {
        this.contentLv = contentLv;
    }
    public void setManager(GridLayoutManager manager){
        this.manager = manager;
    }

    public int getCurrentScrollY() {
        if (contentLv == null)
            return 0;
        View childView = contentLv.getChildAt(0);
        if (childView == null) {
            return 0;
        }
        // Turns an adapter position into a row index, e.g. position 9 with 3 spans is row 3;
        // manager must be set whenever contentLv is.
        int position = manager.findFirstVisibleItemPosition() / manager.getSpanCount();
        // Estimates scroll distance by assuming every row is as tall as the first visible child,
        // e.g. row 4, height 100, top -30 gives 430.
        return position * childView.getHeight() - childView.getTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down (or one after an up) stops any running animation
                // and resets the baseline, so its delta is zero.
                if(mLastY == 0){
                    stopScroll();
                    mLastY = event.getRawY();
                    mDuration = 0;
                }
                // Finger moving down gives a positive delta and a taller view; moving up shrinks
                // it.
                mDuration = event.getRawY() - mLastY;
                mLastY = event.getRawY();
                updateHeight((int) (getHeight() + mDuration));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Heights at or above centerHeight stay as released; e.g. centerHeight 1000: a
                // release at 400 snaps to minHeight, a release at 700 snaps to 1000.
                if(getHeight() < centerHeight){
                    if(getHeight() < centerHeight / 2){
                        startScroll(getHeight(), minHeight);
                    }else {
                        startScroll(getHeight(), centerHeight);
                    }
                }
                mLastY = 0;
                mDuration = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getRawY();
                mDuration = 0;
                break;
            default:

                break;
        }

        // Consumes the whole gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the animation runs, each frame applies the current Y as the height and schedules
        // another frame.
        if(mScroller.computeScrollOffset()){
            updateHeight(mScroller.getCurrY());
            this.postInvalidate();
        }
    }




    /**
     * The height is clamped to minHeight and maxHeight; the listener gets the height as a fraction of maxHeight,
     * e.g. 300 of 600 gives 0.5.
     */
    private void updateHeight(int height){
        if(height > maxHeight){
            height = maxHeight;
        }
        if(height < minHeight){
            height = minHeight;
        }
        if(scrollListener != null){
            scrollListener.scrollChange(height * 1.0f/maxHeight);
        }

        // Needs layout params, so the view must already be added to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void startScroll(int startY, int dy){
        // dy is the absolute target height, so the delta is derived from it; only Y is read back,
        // e.g. 700 to 1000 animates +300 over 1000 ms.
        mScroller.startScroll(startY, startY, dy - startY, dy - startY, 1000);
        this.invalidate();

    }

    public void recovery(int alheight){//恢复默认的高度
        allheight=alheight;
       // The new allheight changes centerHeight right away when the parent is known.
       if(parentView != null){
           centerHeight=parentView.getHeight()-DensityUtil.dip2px(mContext,allheight);
       }
       startScroll( getHeight(),centerHeight);
    }
    public void bottom(){
        startScroll( getHeight(),minHeight);
    }

    public void stopScroll(){
        // Leaves the scroller finished, so computeScroll stops overriding a new drag.
        mScroller.abortAnimation();
    }

    private View parentView;

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(parentView != null){

            // Keeps 44dp of the parent uncovered; both limits are recomputed on every layout,
            // including those caused by height changes.
            maxHeight = parentView.getHeight() - DensityUtil.dp(mContext,44);
            centerHeight=parentView.getHeight()-DensityUtil.dip2px(mContext,allheight);
        }
    }

    public interface OnScrollChangeListener{
        /**
         * Height divided by maxHeight, ranging from minHeight/maxHeight up to 1.
         */
        void scrollChange(float percent);
    }
    OnScrollChangeListener scrollListener;
    public void setScrollListener(OnScrollChangeListener scrollListener){
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every gesture to onTouchEvent instead of the children.
        return true;
    }
}
