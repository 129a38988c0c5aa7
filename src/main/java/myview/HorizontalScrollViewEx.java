/*
 * Records the scroll position when a touch goes down. On release, snapToPage compares the drag
 * distance with a fifth of the view width to choose the target page, smooth-scrolls there, and
 * tells the listener when the page changed.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import interfaceclick.ScrollViewListener;

/**
 * 按页横向滑动的HorizontalScrollView：每页宽度等于控件宽度，松手后停在整页上，
 * 页码变化时通过 ScrollViewListener.onScrollChanged(页码) 通知（页码从0开始）。
 */
public class HorizontalScrollViewEx extends HorizontalScrollView {

    private ScrollViewListener scrollViewListener;
    /**
     * The last page reported; the listener fires only when the chosen page differs from it.
     */
    private int mIndex = 0;
    private int mDownScrollX;

    public HorizontalScrollViewEx(Context context) {
        super(context);
    }

    public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Captured on the intercept path so the starting position is known even when a child
            // receives the down event.
            mDownScrollX = getScrollX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            snapToPage();
        }
        return handled;
    }

    /**
     * Moves to the next or previous page when the drag passed a fifth of the width, otherwise
     * back to the current page. The smooth scroll replaces the fling the release started.
     */
    private void snapToPage() {
        int width = getWidth();
        if (width <= 0 || getChildCount() == 0) {
            return;
        }
        // The page count rounds the content width up; for example, 1000px of content in a 400px
        // view gives 3 pages.
        int pageCount = Math.max(1, (getChildAt(0).getWidth() + width - 1) / width);
        // The start page is rounded from the down position. With width 400, a drag from 400 to 520
        // moves 120, which is more than 80, so page 1 becomes page 2.
        int page = Math.round((float) mDownScrollX / width);
        int moved = getScrollX() - mDownScrollX;
        if (moved > width / 5) {
            page++;
        } else if (moved < -width / 5) {
            page--;
        }
        page = Math.max(0, Math.min(pageCount - 1, page));
        smoothScrollTo(page * width, 0);
        if (page != mIndex) {
            mIndex = page;
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(page);
            }
        }
    }
}
