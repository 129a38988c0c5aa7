/*
 * Shows images through the Universal Image Loader instance held by MyApp, passing each url through
 * MyApp.ImgUrl first. Every DisplayImage call builds fresh options from the app's default options
 * and then applies the two flags held here. Because of that, Yasuo and showtype take effect only
 * for displays started after they are called.
 */
package Plugclass;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import myapp.MyApp;

/**
 * 图片加载：对 MyApp 中已配置的 Universal Image Loader 的简单封装。
 */
public class ImageLoader {

    private final com.nostra13.universalimageloader.core.ImageLoader loader;
    /** true: decode a reduced (power-of-2 sampled) bitmap. */
    private boolean yasuo = false;
    /** 1: show nothing while loading or on failure; otherwise the app's placeholder images. */
    private int showtype = 0;

    public ImageLoader(Context context) {
        // The application object must be a MyApp, or this cast throws ClassCastException.
        loader = ((MyApp) context.getApplicationContext()).imageLoader;
    }

    public void DisplayImage(String url, ImageView imageView) {
        loader.displayImage(MyApp.ImgUrl(url), imageView, options());
    }

    private DisplayImageOptions options() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cloneFrom(MyApp.getDefaultOptions());
        if (showtype == 1) {
            // Resource id 0 replaces the placeholders copied from the defaults, so the view shows
            // no image while loading, for an empty uri or on failure.
            builder.showImageOnLoading(0).showImageForEmptyUri(0).showImageOnFail(0);
        }
        if (yasuo) {
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        }
        return builder.build();
    }

    /**
     * 清除内存和磁盘中的图片缓存
     */
    public void clearCache() {
        loader.clearMemoryCache();
        loader.clearDiskCache();
    }

    /**
     * 是否压缩图片
     */
    public void Yasuo(boolean yasuo) {
        this.yasuo = yasuo;
    }

    /**
     * 显示方式：1 不显示占位图，其它显示默认占位图
     */
    public void showtype(int showtype) {
        this.showtype = showtype;
    }
}
