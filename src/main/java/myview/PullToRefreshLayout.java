/*
 * A container that shifts its one scrollable child by pullY and lays out a head view above it and
 * a foot view below it, both inflated from the same layout. A drag that starts with the content at
 * its top or bottom is intercepted and moves pullY by half the finger travel. On release, the
 * state becomes REFRESHING or LOADING if the head or foot is fully revealed, and an animation
 * holds it open; otherwise the content slides back. refreshFinish shows the result, waits 500ms,
 * returns to IDLE and slides back to 0. New pulls are ignored until then.
 */
package myview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordatix.yonghu.R;

/**
 * 下拉刷新、上拉加载的容器，包着一个可滚动的内容控件（布局中的子控件）。
 * 内容在顶部时下拉、在底部时上拉，超过头部（尾部）高度松手即调用 onRefresh / onLoadMore；
 * 结束时调用 refreshFinish(SUCCEED 或 FAIL)，显示结果后收回。
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Result codes for refreshFinish; any value other than SUCCEED shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * IDLE accepts new drags; REFRESHING and LOADING wait for refreshFinish; DONE covers the 500ms
     * result display.
     */
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final int DONE = 3;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private View headView;
    private View footView;
    private TextView headHint;
    private TextView footHint;
    private ProgressBar headProgress;
    private ProgressBar footProgress;
    /** Content offset: positive while pulled down, negative while pulled up. */
    private int pullY = 0;
    private int state = IDLE;
    /**
     * Y of the previous move event; each move adds half of the step since then to pullY.
     */
    private float lastY;
    /**
     * Y at touch-down, used only to test the drag against touchSlop.
     */
    private float downY;
    private boolean dragging = false;
    private final int touchSlop;
    /**
     * The running slide, kept so that a new slide can cancel it before it starts.
     */
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.pull_to_refresh_layout_head, this, false);
        // The foot reuses the head's layout; only its hint text differs.
        footView = inflater.inflate(R.layout.pull_to_refresh_layout_head, this, false);
        headHint = (TextView) headView.findViewById(R.id.pull_to_refresh_hint);
        headProgress = (ProgressBar) headView.findViewById(R.id.pull_to_refresh_progress);
        footHint = (TextView) footView.findViewById(R.id.pull_to_refresh_hint);
        footProgress = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
        headHint.setText(R.string.pull_to_refresh);
        footHint.setText(R.string.pull_to_load);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The head goes in at index 0 and the foot at the end, so the child from the layout file
        // sits at index 1.
        addView(headView, 0);
        addView(footView);
    }

    /** The scrollable child from the layout, between the head and the foot. */
    private View content() {
        // Needs a child besides the head and the foot. If the layout holds several children, only
        // the first one is treated as content.
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    private boolean contentAtTop() {
        View c = content();
        // Missing content counts as being at both the top and the bottom, so pulls still work on
        // an empty layout.
        return c == null || !c.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        View c = content();
        return c == null || !c.canScrollVertically(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        View c = content();
        // The layout is as tall as its content, within the parent's spec; the head and foot lie
        // outside that height.
        int height = c != null ? c.getMeasuredHeight() : 0;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // The head ends at the content's shifted top, so at pullY 0 it sits just above the visible
        // area.
        headView.layout(0, pullY - headView.getMeasuredHeight(), width, pullY);
        View c = content();
        // Without content, the foot starts below the view's full height.
        int contentBottom = pullY + getHeight();
        if (c != null) {
            c.layout(0, pullY, width, pullY + c.getMeasuredHeight());
            contentBottom = pullY + c.getMeasuredHeight();
        }
        footView.layout(0, contentBottom, width, contentBottom + footView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // No new pull starts while a refresh, a load or a result display is running.
                if (state != IDLE) {
                    break;
                }
                float dy = ev.getY() - downY;
                // e.g. touchSlop 8: a 12px downward move starts a pull only at the top, and a 12px
                // upward move only at the bottom.
                if ((dy > touchSlop && contentAtTop()) || (dy < -touchSlop && contentAtBottom())) {
                    dragging = true;
                    // lastY moves here so the distance covered inside the slop is not added to
                    // pullY.
                    lastY = ev.getY();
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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. an empty content area.
                downY = event.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = event.getY() - downY;
                    // Outside IDLE, moves are consumed but do nothing.
                    if (state != IDLE || Math.abs(dy) <= touchSlop) {
                        return true;
                    }
                    dragging = true;
                }
                // Half of the finger's movement, for a stretchy feel.
                setPullY(pullY + (int) ((event.getY() - lastY) / 2));
                lastY = event.getY();
                updateHints();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // release runs only after a real drag; a plain tap leaves the offset alone.
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void setPullY(int y) {
        pullY = y;
        // requestLayout re-runs onLayout, which places the head, content and foot at the new
        // offset.
        requestLayout();
    }

    private void updateHints() {
        if (pullY > 0) {
            // The hint switches once the head is fully revealed, the same test release uses.
            headHint.setText(pullY >= headView.getMeasuredHeight() ? R.string.release_to_refresh : R.string.pull_to_refresh);
        } else if (pullY < 0) {
            footHint.setText(-pullY >= footView.getMeasuredHeight() ? R.string.release_to_load : R.string.pull_to_load);
        }
    }

    private void release() {
        // e.g. a 60px head: releasing at pullY 75 refreshes and settles at 60; releasing at 40
        // slides back to 0. The pullY > 0 part stops a zero-height head from refreshing at rest.
        if (pullY >= headView.getMeasuredHeight() && pullY > 0) {
            state = REFRESHING;
            headProgress.setVisibility(VISIBLE);
            headHint.setText(R.string.refreshing);
            animateTo(headView.getMeasuredHeight());
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (-pullY >= footView.getMeasuredHeight() && pullY < 0) {
            state = LOADING;
            footProgress.setVisibility(VISIBLE);
            footHint.setText(R.string.loading_more);
            animateTo(-footView.getMeasuredHeight());
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            animateTo(0);
        }
    }

    /**
     * Ends the running refresh or load-more: shows the result for a moment, then slides back.
     */
    public void refreshFinish(int refreshResult) {
        // Does nothing unless a refresh or load is running, so a second call during the result
        // display is ignored.
        if (state != REFRESHING && state != LOADING) {
            return;
        }
        TextView hint = state == REFRESHING ? headHint : footHint;
        headProgress.setVisibility(GONE);
        // Both spinners are hidden; only the active side's hint shows the result.
        footProgress.setVisibility(GONE);
        hint.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        // DONE keeps new drags out until the delayed slide back.
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                headHint.setText(R.string.pull_to_refresh);
                footHint.setText(R.string.pull_to_load);
                // The hints are reset before the slide, so the next pull starts with the prompt
                // texts.
                state = IDLE;
                animateTo(0);
            }
        }, 500);
    }

    private void animateTo(int target) {
        if (animator != null) {
            // Cancelling stops the old animation's updates, so two animators never write pullY at
            // once.
            animator.cancel();
        }
        // Starts from the current offset, so a slide can begin in the middle of a drag or of
        // another slide.
        animator = ValueAnimator.ofInt(pullY, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullY((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
