/*
 * Caps its height at maxHeight while measuring. On each move it decides whether a vertical drag
 * belongs to this panel or to the list inside it. The manager passed to setManager tells whether
 * the list is at its first item, and the panel's own top edge tells whether the panel can still
 * move up. Intercepted moves go to onTouchEvent, which consumes them.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可上拉的列表面板（自提页）：面板未到顶部时，或列表已在顶部而手指下拉时，
 * 由面板自己接收触摸（移动面板），否则交给里面的列表滚动。高度不超过 setMaxHeight 的值。
 */
public class LinearLayoutView extends LinearLayout {

    private AdvertiseLinearLayoutManager manager;
    private int maxHeight = 0;
    private float mDownY;
    private final int touchSlop;

    public LinearLayoutView(Context context) {
        this(context, null);
    }

    public LinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentLv(PullLoadMoreRecyclerView contentLv) {
    }

    public void setManager(AdvertiseLinearLayoutManager manager) {
        this.manager = manager;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // An unspecified spec, or a limit above maxHeight, is replaced by maxHeight. An
            // EXACTLY spec stays exact, so the panel is then exactly maxHeight tall; any other
            // mode becomes AT_MOST.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                        mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** True while the list shows its first item at its top edge. */
    private boolean isListAtTop() {
        if (manager == null) {
            // With no manager or no items, the list counts as at its top, so downward drags go to
            // the panel.
            return true;
        }
        if (manager.getItemCount() == 0) {
            return true;
        }
        View first = manager.findViewByPosition(0);
        // Position 0 must be the first visible item and its top must not be above the list's edge;
        // a partly scrolled first row counts as not at the top.
        return manager.findFirstVisibleItemPosition() == 0 && first != null && first.getTop() >= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distance unaffected by the panel moving under
                // the finger.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mDownY;
                if (Math.abs(dy) > touchSlop) {
                    // Dragging up moves the panel until it reaches the top; dragging down moves it
                    // once the list cannot scroll further up.
                    if (dy < 0 && getTop() > 0) {
                        return true;
                    }
                    if (dy > 0 && isListAtTop()) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The panel's own drag handling is set by the screen with setOnTouchListener.
        return true;
    }
}
