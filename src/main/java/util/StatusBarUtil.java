/*
 * Static helpers for the status bar: one recolors it from a color string, one hands transparency
 * to QrcodeOrderActivity.transparencyBar, and one reads its pixel height from the platform
 * dimension status_bar_height.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import com.nordatix.yonghu.QrcodeOrderActivity;

/**
 * 状态栏颜色与高度
 */
public class StatusBarUtil {

    /**
     * 把状态栏设为指定颜色，如 "#ff6e6e"
     */
    public static void setWindowStatusBarColor(Activity activity, String color) {
        Window window = activity.getWindow();
        // A window paints setStatusBarColor only while it draws the system bar background itself
        // and the status bar is not translucent, hence both flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(color));
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void hideStatusBarColor(Activity activity) {
        QrcodeOrderActivity.transparencyBar(activity);
    }

    /**
     * 状态栏高度（像素），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
