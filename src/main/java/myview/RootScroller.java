/*
 * ScrollView whose scroll position is set from outside: it never intercepts touches, and a parent
 * moves it by calling scrollByFather. Scrolling is clamped between 0 and the image height minus
 * the title height, and across that range the title view's alpha rises as the first content child
 * scrolls away. onSizeChanged caches that first child and its per-pixel fade step, and the first
 * global layout stretches the third content child to fill the screen below the first two.
 * setTittleView must be called before any scrolling.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nordatix.yonghu.R;
import com.nineoldandroids.view.ViewHelper;

import util.DisplayUtil;

public class RootScroller extends ScrollView {

    /**
     * 滑动view的高度
     */
    private int ViewPagerHeight;
    /**
     * 标题栏view
     */
    private View tittleView;
    /**
     * 顶部图片view
     */
    private View imgView;
    /**
     * View加载完成后，只再次初始化一次高度
     */
    private boolean isOne;
    /**
     * 根据每个像素值得出的渐变百分比
     */
    private float progressApha;
    private int screenHeight;
    private Context context;

    public void setTittleView(View imgView) {
        this.tittleView = imgView;
    }

    public RootScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        this.context = context;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The body runs only once. The listener stays registered, but later layouts return
                // here at once. The content child must be a ViewGroup with at least three
                // children, and the third must use LinearLayout params.
                if (!isOne) {
                    ViewGroup childAt = (ViewGroup) getChildAt(0);
                    View childAt3 = childAt.getChildAt(2);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt3.getLayoutParams();
                    // Example: a 1920 px screen, a 600 px first child, a 100 px second child and
                    // 40 dp at density 3 (120 px) give 1920 - 600 - 100 + 120 = 1340 px.
                    layoutParams.height = screenHeight - childAt.getChildAt(0).getHeight() - childAt.getChildAt(1).getHeight() + DisplayUtil.dip2px(context, 40);
                    childAt3.setLayoutParams(layoutParams);
                    isOne = true;
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets every touch reach the children, so scrolling happens only through
        // scrollByFather.
        return false;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        ViewGroup childAt = (ViewGroup) getChildAt(0);
        imgView = childAt.getChildAt(0);
        // Fade step per scrolled pixel. A 400 px image gives 0.0025, so 150 px of scroll leaves an
        // image alpha of 0.625.
        progressApha = 1f / imgView.getMeasuredHeight();
        Log.i("huoying", "getScrollY()" + getScrollY());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 此模式的有效处理（防抖动处理）
        // 不等于0 说明已经滑动到列表界面,并且列表界面没有完全显示
        if (getScrollY() > 0 && ViewHelper.getAlpha(tittleView) <= 0) {
            // 重置值为0
            scrollTo(0, 0);
        }
    }

    /**
     * 获取头条图片的高度
     */
    public int getImgViewHeight() {
        if (imgView == null) {
            // Thrown while onSizeChanged has not yet cached the image view.
            throw new RuntimeException(context.getString(R.string.son_view_not_null));
        }
        Log.i("huoying", "imgView.getMeasuredHeight():" + imgView.getMeasuredHeight());
        return imgView.getMeasuredHeight();
    }

    /**
     * 获取导航栏的高度
     */
    public int getTittleViewHeight() {
        if (tittleView == null) {
            throw new RuntimeException(context.getString(R.string.son_view_not_null));
        }
        Log.i("huoying", "tittleView.getMeasuredHeight():" + tittleView.getHeight());
        return tittleView.getMeasuredHeight();
    }

    /**
     * 判断scrollview是否滑动到顶部
     */
    public boolean isInTop() {
        // True once the scroll position reaches the upper clamp limit that scrollByFather
        // enforces.
        return getScrollY() >= (getImgViewHeight() - getTittleViewHeight());
    }

    /**
     * 判断scrollview是否滑动到底部
     */
    public boolean isInBottom() {
        Log.i("huoying", "getScrollY22():" + getScrollY());
        // True only at scroll position 0 or above it.
        return getScrollY() <= 0;
    }

    /**
     * 根据父控件的滑动距离
     */
    public void scrollByFather(int disX, int disY) {
        Log.i("huoying", "disY" + disY);

        scrollBy(disX, disY);
        // Clamps after scrolling. For example, a 400 px image and a 100 px title keep scrollY
        // within 0..300 whatever disY is.
        if (getScrollY() <= 0) {
            scrollTo(0, 0);
        } else if (getScrollY() >= getImgViewHeight() - getTittleViewHeight()) {
            scrollTo(0, getImgViewHeight() - getTittleViewHeight());
        }
        changeAlpha(getScrollY());
    }

    /**
     * 根据传入数值斜坡百分比
     **/
    private void changeAlpha(int disY) {
        Log.i("huoying", "progressApha:" + progressApha);
        if (disY > 0 && disY < getImgViewHeight() - getTittleViewHeight()) {
            // Image alpha falls linearly with scroll and the title gets the complement. At disY
            // 150 with a 400 px image, the title alpha is 0.375.
            float imgViewAlpha = 1 - (disY * progressApha);
            Log.i("huoying", "imgViewAlpha:" + imgViewAlpha);
            setAlpha(imgViewAlpha, 1 - imgViewAlpha);
        } else if (disY == 0) {
            // At the limit or past it (the else branch), the title is fully opaque.
            setAlpha(1, 0);
        } else {
            setAlpha(0, 1);
        }
    }

    /**
     * 根据传入的百分比进行渐变
     **/
    private void setAlpha(float imgViewAlpha, float tittleViewAlpha) {
        ViewHelper.setAlpha(tittleView, tittleViewAlpha);
    }

}
