// Replacement for the 1.4-style com.youth.banner ImageLoader (not served with this API): makes and fills a banner page's image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract ImageView createImageView(Context context);

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
