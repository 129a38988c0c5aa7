/*
 * Lays out every adapter item once, side by side from the left padding, and scrolls them by
 * offsetting the children rather than through View scrolling. mScrollX holds how far the row is
 * shifted left, and mMaxX, computed in onLayout, caps it. Drags, flings run by mScroller through
 * computeScroll, and layout all clamp the shift into 0..mMaxX. dispatchTouchEvent feeds every
 * touch to a GestureDetector first; once a drag turns sideways, the view intercepts the touch and
 * asks its parent not to take it. Taps are hit-tested against the child bounds and reported
 * through performItemClick.
 */
package myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：按适配器的顺序从左到右排列全部条目，可横向拖动和快速滑动，
 * 点击条目时调用 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mScrollX = 0;
    private int mMaxX = 0;
    /**
     * Set at the first sideways scroll step of a gesture and cleared on up or cancel; while it is
     * set, onInterceptTouchEvent takes the touch away from the children.
     */
    private boolean mScrolling = false;
    private Scroller mScroller;
    private GestureDetector mGesture;

    /**
     * Any data change, including invalidation, rebuilds all children from scratch.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling when a new touch starts; returning true lets the detector
                // see the rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The drag starts at the first move step that is more horizontal than vertical and
                // stays on for the rest of the gesture; steps before it scroll nothing.
                if (!mScrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
                    mScrolling = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mScrolling) {
                    // distanceX is the previous x minus the current x, so moving the finger left
                    // (positive) raises mScrollX and moves the content left.
                    scrollToX(mScrollX + (int) distanceX);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated so a rightward fling scrolls toward 0; the Scroller is
                // bounded to 0..mMaxX horizontally and to 0 vertically.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The child index serves as the adapter position because rebuildChildren
                        // adds one child per item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter always starts scrolled to its beginning.
        mScrollX = 0;
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Makes one child per adapter item; the list is short, so views are not recycled. */
    private void rebuildChildren() {
        // The InLayout variants add and remove children without a layout request each; a single
        // requestLayout follows the loop.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Index -1 appends, keeping the adapter order, and true suppresses a layout
                // request for this child.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is kept exactly; wrap or match widths are measured unbounded, so each
            // item takes its natural width along the row.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // MATCH_PARENT heights are measured as wrap content, so the tallest item, not the
            // parent, sets this view's height when it wraps its content.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                    lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        // resolveSize lets an exact or at-most parent spec override the summed width; the row can
        // then be wider than the view and scroll.
        int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // Example: items totalling 900px in a 400px-wide view with no padding give mMaxX 500. When
        // the content fits, mMaxX is 0 and nothing scrolls.
        mMaxX = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        // Re-clamps after data or size changes so the row never shows past its end.
        mScrollX = Math.max(0, Math.min(mMaxX, mScrollX));
        int x = getPaddingLeft() - mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /** Scrolls the row so that x pixels of it are left of the start, kept within the content. */
    private void scrollToX(int x) {
        int target = Math.max(0, Math.min(mMaxX, x));
        // Children are shifted by the difference, so no relayout is needed; for example, going
        // from 100 to 160 moves each child 60px left.
        int dx = target - mScrollX;
        if (dx != 0) {
            mScrollX = target;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(-dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw while a fling is running and feeds the Scroller's position through the
        // same clamp that drags use.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean gesture = mGesture.onTouchEvent(ev);
        // The detector sees every event before the children do, so scrolls, flings and taps are
        // detected even when a child consumes the touch.
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mScrolling = false;
        }
        return gesture || handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the finger drags sideways the children get a cancel, so no child click fires.
        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches that reach this view so the rest of the gesture keeps arriving; the
        // real handling happens in dispatchTouchEvent.
        return true;
    }
}
