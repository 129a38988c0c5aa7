package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：开启后按资源设置窗口状态栏颜色，资源 0 表示透明
 */
public class SystemStatusManager {

    private final Activity mActivity;
    private boolean mStatusBarTintEnabled;

    public SystemStatusManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        if (!mStatusBarTintEnabled) {
            return;
        }
        int color = res == 0 ? Color.TRANSPARENT : mActivity.getResources().getColor(res);
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
