package util;

import android.os.Build;

/**
 * 设备信息（刘海屏适配用）
 */
public class NotchPhoneUtils {

    /**
     * 手机品牌，如 HUAWEI、Xiaomi
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
