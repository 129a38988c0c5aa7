package myview;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * 图片查看用的轮播：在 Banner 之上可直接跳到指定页。
 */
public class BannerView extends Banner {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given pager page at once, without animation. With more than one image, page 1 is
     * the first image.
     */
    public void setCurrentPosition(int position) {
        viewPager.setCurrentItem(position, false);
        currentItem = viewPager.getCurrentItem();
    }
}
