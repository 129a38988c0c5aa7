/*
 * Colors the status bar of the activity it was built with from a color resource;
 * setStatusBarTintEnabled has an empty body, so only setStatusBarTintResource changes the window.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：按资源设置窗口状态栏颜色，资源 0 表示透明
 */
public class SystemStatusManager {

    private final Activity mActivity;

    public SystemStatusManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
    }

    public void setStatusBarTintResource(int res) {
        // Id 0 skips the resource lookup, which would throw for it.
        int color = res == 0 ? Color.TRANSPARENT : mActivity.getResources().getColor(res);
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
