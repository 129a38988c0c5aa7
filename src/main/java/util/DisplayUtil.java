package util;

import android.content.Context;

/**
 * dp 与像素换算，同 DensityUtil
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
