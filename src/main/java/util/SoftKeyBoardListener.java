/*
 * Reports the soft keyboard showing and hiding by watching the decor view's visible window height
 * on each global layout pass. setListener builds an instance, whose constructor registers the
 * layout listener, then attaches the callback. The first pass only records a baseline height.
 * Later passes report a drop of more than 200 pixels as shown and a rise of more than 200 as
 * hidden, passing the difference. The baseline moves only when a change is reported.
 */
package util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：窗口可见高度变化超过 200 像素即视为键盘状态改变
 */
public class SoftKeyBoardListener {

    private final View rootView;
    /** 上一次的可见高度，0 表示尚未测量 */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // With baseline 1800, a visible height of 1000 calls keyBoardShow(800) and sets
                // the baseline to 1000. Changes of 200 or less leave the baseline alone, so 1800
                // to 1700 to 1500 reports a drop of 300 on the second step.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        /** height: 键盘高度（像素） */
        void keyBoardShow(int height);

        /**
         * height is the rise in visible height in pixels.
         */
        void keyBoardHide(int height);
    }
}
