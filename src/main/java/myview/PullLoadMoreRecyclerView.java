/*
 * Wraps an inflated RecyclerView between a header whose height is set directly and a footer shown
 * while loading. Once the drag passes touchSlop, this layout takes over a downward drag when the
 * list cannot scroll further up, and it sizes the header to half the drag. Releasing at 50dp or
 * more calls onRefresh; otherwise the header collapses. An upward scroll that brings the last item
 * into view under a LinearLayoutManager starts a load-more. The flags isRefresh and isLoadMore
 * keep the two actions apart, and neither action fires again until setPullLoadMoreCompleted clears
 * them. Scroll steps and state changes are also forwarded to the listener.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.yonghu.R;

/**
 * 下拉刷新、上拉加载更多的RecyclerView：列表在顶部时下拉超过头部高度松手即刷新（onRefresh），
 * 向上滚动到最后一项时加载更多（onLoadMore）；两者都由 setPullLoadMoreCompleted 结束。
 * 滚动距离和滚动状态也通过监听器通知。
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private LinearLayout mHeader;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private View mFooter;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * True from a released pull or setRefreshing(true) until setRefreshing(false); while it is
     * set, no new pull or load-more starts.
     */
    private boolean isRefresh = false;
    /**
     * Set when a load-more fires; only setPullLoadMoreCompleted clears it.
     */
    private boolean isLoadMore = false;
    /**
     * Header height that triggers a refresh, 50dp, e.g. 150px at density 3.
     */
    private final int refreshHeight;
    private final int touchSlop;
    /**
     * Reference Y: the touch-down position, then reset to where the pull was recognized so the
     * header grows from zero.
     */
    private float mDownY;
    /**
     * True once this layout has taken over a drag; it sends onTouchEvent to header sizing instead
     * of LinearLayout.
     */
    private boolean mPulling = false;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();

        /** dy of each scroll step of the list, in pixels (positive when the content moves up). */
        void onScrollChanged(int dy);

        /** RecyclerView.SCROLL_STATE_IDLE, _DRAGGING or _SETTLING. */
        void onScrollState(int state);
    }

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(context).inflate(R.layout.pull_load_more_recycler_view, this, true);
        mHeader = (LinearLayout) findViewById(R.id.pull_load_more_header);
        mHeaderProgress = (ProgressBar) findViewById(R.id.pull_load_more_header_progress);
        mHeaderHint = (TextView) findViewById(R.id.pull_load_more_header_hint);
        mRecyclerView = (RecyclerView) findViewById(R.id.pull_load_more_recycler);
        mFooter = findViewById(R.id.pull_load_more_footer);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mPullLoadMoreListener != null) {
                    mPullLoadMoreListener.onScrollState(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mPullLoadMoreListener != null) {
                    mPullLoadMoreListener.onScrollChanged(dy);
                }
                // Fires only on an upward scroll (dy > 0) with neither action running, so repeated
                // onScrolled calls at the end start only one load-more.
                if (dy > 0 && !isRefresh && !isLoadMore && isAtLastItem()) {
                    isLoadMore = true;
                    mFooter.setVisibility(VISIBLE);
                    if (mPullLoadMoreListener != null) {
                        mPullLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    private boolean isAtLastItem() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        // Only a LinearLayoutManager can report the last visible position here; an empty list
        // never counts as at the end.
        if (!(lm instanceof LinearLayoutManager) || lm.getItemCount() == 0) {
            return false;
        }
        // e.g. 20 items with position 19 visible: 19 >= 19, so the list is at its end.
        return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1;
    }

    /** Shows the list vertically with an AdvertiseLinearLayoutManager. */
    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new AdvertiseLinearLayoutManager(getContext()));
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    /** Shows or hides the refreshing header; it does not call onRefresh. */
    public void setRefreshing(boolean refreshing) {
        isRefresh = refreshing;
        if (refreshing) {
            mHeaderProgress.setVisibility(VISIBLE);
            mHeaderHint.setText(R.string.refreshing);
            // While refreshing, the header is held at exactly the trigger height.
            setHeaderHeight(refreshHeight);
        } else {
            setHeaderHeight(0);
        }
    }

    /** Ends a refresh or a load-more: hides the header and the footer. */
    public void setPullLoadMoreCompleted() {
        isLoadMore = false;
        mFooter.setVisibility(GONE);
        setRefreshing(false);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        // Clamped so an upward drag, which gives a negative height, collapses the header instead
        // of setting a negative layout height.
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward drag on a list already at its top becomes a pull of the header.
                if (!isRefresh && !isLoadMore && ev.getY() - mDownY > touchSlop
                        && !mRecyclerView.canScrollVertically(-1)) {
                    mPulling = true;
                    // Re-anchored here so the header height counts from where the pull was
                    // recognized, not from the touch-down past the slop.
                    mDownY = ev.getY();
                    // Returning true takes the rest of the gesture from the RecyclerView; later
                    // events arrive in onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            // Touches this layout has not taken over get LinearLayout's normal handling.
            return super.onTouchEvent(event);
        }
        // Half the finger travel since the pull began: a 300px drag gives a 150px header.
        int height = (int) ((event.getY() - mDownY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mHeaderProgress.setVisibility(GONE);
                // The hint switches at refreshHeight, the same threshold the release test below
                // uses.
                mHeaderHint.setText(height >= refreshHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
                setHeaderHeight(height);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // Only a real ACTION_UP at or past the threshold refreshes; a cancelled gesture
                // always collapses the header.
                if (event.getAction() == MotionEvent.ACTION_UP && height >= refreshHeight) {
                    setRefreshing(true);
                    if (mPullLoadMoreListener != null) {
                        mPullLoadMoreListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
