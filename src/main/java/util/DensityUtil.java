package util;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DensityUtil {

    /**
     * dp 转为像素，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 同 dip2px
     */
    public static int dp(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
