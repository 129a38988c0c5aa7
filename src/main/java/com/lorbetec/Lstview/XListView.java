/*
 * Turns touch moves into header or footer growth. onTouchEvent scales each vertical move by
 * OFFSET_RADIO and passes it to updateHeaderHeight at the top or updateFooterHeight at the bottom.
 * On release it decides whether to fire the listener, then resetHeaderHeight or resetFooterHeight
 * starts a Scroller animation. computeScroll steps that animation, with mScrollBack choosing
 * between the header height and the footer margin. mPullRefreshing and mPullLoading block a second
 * refresh or load until stopRefresh or stopLoadMore clears them.
 */
package com.lorbetec.Lstview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 在顶部下拉超过头部高度松手调用 onRefresh；在底部上拉超过一定距离松手，或点击尾部，调用 onLoadMore
 * （需 setPullLoadEnable(true)）。页面加载完后调用 stopRefresh / stopLoadMore。
 * 刷新头部作为第一个HeaderView加入，所以 onItemClick 的 position 比数据下标多1，id 为数据下标。
 */
public class XListView extends ListView {

    /**
     * Values for mScrollBack that tell computeScroll which view the running Scroller animation
     * resizes.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    /**
     * Duration in milliseconds of each snap-back animation.
     */
    private static final int SCROLL_DURATION = 400;
    /** Pull-up distance past the end that starts a load when released. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger movement is divided by this, so a 90-pixel drag grows the header or footer by 50
     * pixels.
     */
    private static final float OFFSET_RADIO = 1.8f;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The footer of the most recently created or loaded XListView while it is attached to a
     * window (null otherwise); pages write its mHintView
     * after a load (e.g. "all shops shown").
     */
    public static XListViewFooter mFooterView;

    private XListViewFooter mFooter;
    private XListViewHeader mHeaderView;
    private IXListViewListener mListViewListener;
    private Scroller mScroller;
    private int mScrollBack;
    /**
     * -1 means no touch is being tracked; onTouchEvent resets to it on up or cancel and seeds it
     * from the next event.
     */
    private float mLastY = -1;
    private boolean mPullRefreshing = false;
    /**
     * Pull-up loading stays off until setPullLoadEnable(true) is called.
     */
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // DecelerateInterpolator makes each snap-back start fast and slow down near its end.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHeaderView = new XListViewHeader(context);
        addHeaderView(mHeaderView);
        mFooter = new XListViewFooter(context);
        // The footer content has zero height until pull loading is enabled.
        mFooter.hide();
        // Each new list claims the shared static footer reference at construction.
        mFooterView = mFooter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooter);
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Claims the static slot only when no other list holds it.
        if (mFooterView == null) {
            mFooterView = mFooter;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the static reference only if it still points at this list's footer, so another
        // list's claim is left in place.
        if (mFooterView == mFooter) {
            mFooterView = null;
        }
        super.onDetachedFromWindow();
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Enabling also clears mPullLoading and resets the footer hint, so calling it during a load
     * lets a new load start. Disabling hides the footer and removes its click handler.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooter.hide();
            mFooter.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooter.show();
            mFooter.setState(XListViewFooter.STATE_NORMAL);
            mFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running. Otherwise resetHeaderHeight, now seeing
        // mPullRefreshing false, animates the header down to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooter.setState(XListViewFooter.STATE_NORMAL);
        }
        // Re-points the static footer at this list even when no load was running.
        mFooterView = mFooter;
    }

    public void setRefreshTime(String time) {
        mHeaderView.setRefreshTime(time);
    }

    private void updateHeaderHeight(float delta) {
        // Adds the scaled drag to the current height; setVisibleHeight clamps anything below 0 to
        // 0.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (!mPullRefreshing) {
            // While no refresh runs, the hint switches to release-to-refresh once the header is
            // taller than its content height, and switches back when pushed below it.
            mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list pinned to its top row while the header grows.
        setSelection(0);
    }

    /** Slides the header back: fully shut, or to its full height while refreshing. */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        // There is nothing to animate when the header is already closed.
        if (height == 0) {
            return;
        }
        // During a refresh, a header at or below full content height is left as it is.
        if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
            return;
        }
        // Example: while refreshing with content height 60 and visible height 100, it animates by
        // -40 to 60; when not refreshing, it animates from 100 down to 0.
        int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // delta is positive for an upward drag because onTouchEvent negates deltaY;
        // setBottomMargin clamps negative results to 0.
        int height = mFooter.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // More than 50 pixels of margin shows release-to-load; the hint is left alone while a
            // load runs.
            mFooter.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        mFooter.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooter.getBottomMargin();
        // Only a positive margin needs animating back to 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Re-entry guard: a footer tap or pull during a load is ignored until stopLoadMore runs.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooter.setState(XListViewFooter.STATE_LOADING);
        mFooterView = mFooter;
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last position when no down event has set it.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, a downward drag, or any drag while the header is open, resizes the
                // header. Otherwise, at the last row, an upward drag or an open footer resizes the
                // footer.
                if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == getCount() - 1
                        && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends tracking so the next gesture starts from its own first event.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A header released taller than its content starts one refresh; the listener
                    // runs before the header snaps back to content height.
                    if (!mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // A load needs pull loading enabled and more than 50 pixels of pull; the
                    // footer margin is animated back to 0 either way.
                    if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
            default:
                break;
        }
        // The event always reaches ListView's own handling, so ordinary scrolling and item clicks
        // carry on alongside the header and footer changes.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its current y as the header height or the
        // footer margin and requests another frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooter.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
