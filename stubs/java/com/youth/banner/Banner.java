// Replacement for the 1.4-style com.youth.banner Banner (not served with this API): an image carousel on an androidx ViewPager.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * With more than one image the pager holds count + 2 pages: page 0 repeats the last image and
 * page count + 1 the first, so pages 1..count are the images and the carousel loops. A click
 * reports the image's position (0-based). Auto-play turns a page every 3 seconds.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    private static final int DELAY = 3000;
    protected ViewPager viewPager;
    protected int currentItem;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<Object>();
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private boolean started;

    /**
     * This loop keeps posting itself even while the user holds or drags a page, whereas the
     * library's Banner stops auto-play on touch down and restarts it when the touch ends.
     */
    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (!autoPlay || count < 2) {
                return;
            }
            if (currentItem > count) {
                viewPager.setCurrentItem(1, false);
            }
            viewPager.setCurrentItem(currentItem + 1);
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    /**
     * A transformer class that cannot be built makes this method throw here; the library's Banner
     * logs the failure and carries on without a page animation.
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException(transformer + " cannot be made", e);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner start() {
        viewPager.setAdapter(new Pages());
        if (images.size() > 1) {
            viewPager.setCurrentItem(1, false);
        }
        currentItem = viewPager.getCurrentItem();
        started = true;
        removeCallbacks(autoTask);
        postDelayed(autoTask, DELAY);
        return this;
    }

    private int toRealPosition(int page) {
        int count = images.size();
        return count == 0 ? 0 : (page - 1 + count) % count;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
    }

    /** When a move settles on a repeated end page, jump to the image it repeats. */
    @Override
    public void onPageScrollStateChanged(int state) {
        int count = images.size();
        if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
            if (currentItem == 0) {
                viewPager.setCurrentItem(count, false);
            } else if (currentItem == count + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(autoTask);
            postDelayed(autoTask, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoTask);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size() > 1 ? images.size() + 2 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = toRealPosition(position);
            ImageView page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(real), page);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(real);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
