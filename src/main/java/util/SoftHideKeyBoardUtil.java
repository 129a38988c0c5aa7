/*
 * Shrinks the activity's content view to the visible window area while the soft keyboard is up,
 * and restores MATCH_PARENT when it closes. The constructor takes the content frame's first child
 * and registers a global layout listener on it. On each pass the visible frame's bottom is
 * compared with the last value, and only a change resizes the child and requests layout.
 */
package util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时把页面内容的高度缩到可见区域，使输入框不被键盘遮住（全屏/沉浸式状态栏下
 * adjustResize 不起作用时使用）。须在 setContentView 之后调用。
 */
public class SoftHideKeyBoardUtil {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 可见区域的底部即内容可用的高度（内容从屏幕顶部开始）
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = fullHeight - usableHeightNow;
            // A gap over a quarter of the root height counts as a keyboard: root 2000 and bottom
            // 1200 give a gap of 800, which is over 500, so the height becomes 1200; bottom 1950
            // gives 50, so the view goes back to MATCH_PARENT.
            if (heightDifference > fullHeight / 4) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightNow;
            } else {
                // 键盘收起
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // Recording the bottom makes the pass triggered by requestLayout, with the same
            // bottom, do nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
